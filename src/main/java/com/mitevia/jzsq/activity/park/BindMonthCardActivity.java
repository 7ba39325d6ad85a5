/*
 * Binds a parking month card to the current user by one of three inputs: a licence plate typed
 * into eight single-character cells through a custom keyboard, a month card number, or a free-text
 * special plate. On confirm, canSubmit reads the active input and sets carNum and bindType.
 * submitInfo then sends a GetAllMonthCard request on a worker thread. The handler built in
 * setUpViewAndData reacts to the reply: one record is bound at once through BindMonthCardByCardID,
 * several open a choice dialog, and none show a toast. setUpViewAndData must run before any click,
 * since it creates the keyboard helper that onClick and canSubmit use.
 */
package com.mitevia.jzsq.activity.park;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.KeyboardUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车缴费绑定月卡界面
 */
public class BindMonthCardActivity extends BaseActivity implements View.OnClickListener {

    private static final String tag = BindMonthCardActivity.class.getSimpleName();
    
    private ImageButton ibBack;
    private TextView tvTitle;
    
    private EditText etMonthCardNo;
    private RadioButton rbCarNum;
    private RadioButton rbMonthCardNo;
    private TextView tvSpecialCarNum;
    private View layConfirm;
    private View layCarNum;

    private CustomProgressDialog progressDialog;
    
    /**
     * Set just before each request and read later inside the worker thread, so each new request
     * overwrites the previous values.
     */
    private String nameSpace;
    private String methodName;
    /**
     * Created in setUpViewAndData on the main thread and passed to both service calls; every
     * dialog, toast and finish step runs in its handleMessage.
     */
    private Handler handler;
    
    /**
     * The eight plate character cells, filled in initViewAndSetListener and shared with
     * KeyboardUtil, which reads the plate back from them in canSubmit.
     */
    private TextView[] mTextView = new TextView[8];
    /**
     * Built lazily by showMyKeyBoard; onClick and canSubmit call it without a null check, so it
     * must exist before the first click.
     */
    private KeyboardUtil keyboardUtil;
    
    /**
     * 1 when carNum is a plate (standard or special), 2 when it is a month card number; it also
     * picks which not-found toast is shown.
     */
    private int bindType;
    /**
     * Holds whichever value is being looked up, plate or card number, as read by canSubmit.
     */
    private String carNum;
    
    /**
     * Reused for each lookup: parseInfo clears and refills it, and its size picks the branch in
     * the handler.
     */
    private List<CarBean> carList = new ArrayList<CarBean>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void setUpViewAndData() {
        setContentView(R.layout.jz_bind_month_card);
        // Order matters here: the views must be found before setOnTouchListener reads mTextView,
        // and showMyKeyBoard creates keyboardUtil, which later clicks rely on.
        initViewAndSetListener();
        setOnTouchListener();
        showMyKeyBoard();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 100:                           // 绑定成功
                        stopProgressDialog();
                        CommonUtils.isBindSuccess = true;
                        ToastUtil.toastShort(BindMonthCardActivity.this, "月卡绑定成功");
                        finish();
                        break;
                    
                    case 105:                           // 获取月卡信息
                        // If parsing fails, parseInfo leaves the list empty, so the reply is
                        // handled as no match.
                        parseInfo((String)msg.obj);
                        // With exactly one record the progress dialog is left running, because the
                        // bind request that follows starts one again and the later cases stop it;
                        // with two or more records it is stopped before the choice dialog opens.
                        if (carList.size() == 1) {      // 若有一组月卡信息，绑定该月卡
                            bindMonthCardByCardId(carList.get(0).getCarId());
                        } else if (carList.size() > 1) {// 若有多组月卡信息，弹出选择框
                            stopProgressDialog();
                            CommonUtils.showDialogSingleChoiceListCardNum(BindMonthCardActivity.this, carList);
                        } else if (bindType == 1) { // 若无月卡信息，提示
                            stopProgressDialog();
                            ToastUtil.toastShort(getApplicationContext(), "未查到此车牌信息");
                        } else if (bindType == 2) {
                            stopProgressDialog();
                            ToastUtil.toastShort(getApplicationContext(), "未查到此卡信息");
                        }
                        break;
                        
                    case 107:                           // 显示返回的提示信息
                        stopProgressDialog();
                        ToastUtil.toastShort(BindMonthCardActivity.this, msg.obj + "");
                        break;
                        
                    case 103:                           // 未进行住户认证
                        stopProgressDialog();
                        ToastUtil.toastShort(BindMonthCardActivity.this, "没有进行住户认证");
                        break;  
                }
            }
        };

    }
    
    /**
     * 根据卡号绑定月卡
     * @param cardId
     */
    public void bindMonthCardByCardId(final int cardId) {
    	// Without a network only a toast is shown and no dialog starts; otherwise the request
    	// sends the user id and the chosen record's card id.
    	if (!CommonUtils.isNetworkAvailable(BindMonthCardActivity.this))
        {
            ToastUtil.toastShort(BindMonthCardActivity.this, "没有连接网络");
        } else {
        	startProgressDialog();
        	JSONObject param = new JSONObject();
        	try {
        		// StaticBean.USERID must hold a decimal integer string for parseInt.
        		param.put("UserId", Integer.parseInt(StaticBean.USERID));
        		param.put("CardID", cardId);
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}
        	
        	final String strEntity = new String(param.toString());
        	
        	nameSpace = "http://tempuri.org/";
        	methodName = "BindMonthCardByCardID";
            // The service call runs off the main thread; nameSpace and methodName are read when
            // the thread runs, not when it is created.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, handler);
                }
            }).start();
        }
    }
    
    /**
     * 解析获取到的月卡信息（JSON格式转Bean）
     * @param obj
     */
    private void parseInfo(String obj){
        // Cleared first so records from an earlier lookup never mix with this one; if the JSON
        // fails to parse, the list stays empty.
        carList.clear();
        try {
            carList.addAll(SQTUtil.getMonthCardListByCarNumOrCardNo(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 触摸车牌输入框时显示自定义键盘
     */
    private void setOnTouchListener() {
		// Each listener returns false, so the touch still reaches the view's normal handling after
		// the custom keyboard is shown.
		mTextView[0].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				showMyKeyBoard();
				return false;
			}
		});
		mTextView[1].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				showMyKeyBoard();
				return false;
			}
		});
		mTextView[3].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				showMyKeyBoard();
				return false;
			}
		});
		mTextView[4].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				showMyKeyBoard();
				return false;
			}
		});
		mTextView[5].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				showMyKeyBoard();
				return false;
			}
		});
		mTextView[6].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				showMyKeyBoard();
				return false;
			}
		});
		mTextView[7].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				showMyKeyBoard();
				return false;
			}
		});
	}
    
    /**
     * 显示键盘
     */
    private void showMyKeyBoard(){
    	// Created once and reused; later calls only show it again.
    	if(keyboardUtil == null){
			keyboardUtil = new KeyboardUtil(this,mTextView);
		}
		keyboardUtil.showKeyboard();
    }
    
    private void initViewAndSetListener(){
        ibBack = (ImageButton)findViewById(R.id.ibBack);
        ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
        ibBack.setOnClickListener(this);
        
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText("绑定月卡");

        rbCarNum = (RadioButton)findViewById(R.id.rbCarNum);
        rbCarNum.setOnClickListener(this);
        // Plate mode is the starting state, so canSubmit reads the cells unless the user switches.
        rbCarNum.setChecked(true);
        rbMonthCardNo = (RadioButton)findViewById(R.id.rbMonthCardNo);
        rbMonthCardNo.setOnClickListener(this);
        
        layCarNum = findViewById(R.id.layCarNum);
        etMonthCardNo = (EditText)findViewById(R.id.etMonthCardNo);
        tvSpecialCarNum = (TextView)findViewById(R.id.tvSpecialCarNum);
        tvSpecialCarNum.setOnClickListener(this);
        layConfirm = findViewById(R.id.layConfirm);
        layConfirm.setOnClickListener(this);
        
        mTextView[0] = (TextView)findViewById(R.id.edittext1);
		mTextView[1] = (TextView)findViewById(R.id.edittext2);
		mTextView[2] = (TextView)findViewById(R.id.edittext3);
		mTextView[3] = (TextView)findViewById(R.id.edittext4);
		mTextView[4] = (TextView)findViewById(R.id.edittext5);
		mTextView[5] = (TextView)findViewById(R.id.edittext6);
		mTextView[6] = (TextView)findViewById(R.id.edittext7);
		mTextView[7] = (TextView)findViewById(R.id.edittext8);
		// Only the first cell gets the highlight colour at start.
		mTextView[0].setBackgroundColor(getResources().getColor(R.color.polyblue));
    }
    
    /**
     * 校验输入并确定绑定类型
     * @return
     */
    private boolean canSubmit() {
    	// There are three modes: the plate cells, the card number field, or, when the special
    	// plate toggle has left both radio buttons unchecked, the same text field holding a
    	// special plate.
    	if (rbCarNum.isChecked()) {         // 车牌绑定月卡
    		carNum = keyboardUtil.getInput(mTextView);
    		
    		// A standard plate must be exactly seven characters, so a six-character input is
    		// rejected.
    		if (TextUtils.isEmpty(carNum) || carNum.length() != 7) {
    			ToastUtil.toastShort(getApplicationContext(), "车牌号格式不正确");
    			return false;
    		}
    		bindType = 1;
    	} else if (rbMonthCardNo.isChecked()) { // 月卡卡号绑定月卡
    		carNum = etMonthCardNo.getText().toString().trim();
    		
    		if (TextUtils.isEmpty(carNum)) {
    			ToastUtil.toastShort(getApplicationContext(), "月卡卡号不能为空");
    			return false;
    		}
    		bindType = 2;
    	} else {// 特殊车牌绑定月卡
    		carNum = etMonthCardNo.getText().toString().trim();
    		
    		if (TextUtils.isEmpty(carNum)) {
    			ToastUtil.toastShort(getApplicationContext(), "车牌号不能为空");
    			return false;
    		}
    		// Special plates are sent with bindType 1, like standard plates; only the input source
    		// and the lighter empty check differ.
    		bindType = 1;
    	}
        return true;
    }
    
    /**
     * 提交绑定信息
     */
    private void submitInfo() {
        if (!CommonUtils.isNetworkAvailable(BindMonthCardActivity.this))
        {
            ToastUtil.toastShort(BindMonthCardActivity.this, "没有连接网络");
        } else {
        	startProgressDialog();
        	JSONObject param = new JSONObject();
        	try {
        		param.put("UserId", Integer.parseInt(StaticBean.USERID));
        		// Num carries either the plate or the card number, and BindType tells which.
        		param.put("Num", carNum);
        		param.put("BindType", bindType);
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}
        	
        	final String strEntity = new String(param.toString());
        	
        	nameSpace = "http://tempuri.org/";
        	methodName = "GetAllMonthCard";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Request code 202 differs from the 201 used by the bind-by-card-id call.
                    WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:   // 返回
                BindMonthCardActivity.this.finish();
                break;
                
            case R.id.rbCarNum: // 车牌号绑定
                // Both radio buttons are set by hand so only one is checked, which decides the
                // branch canSubmit takes.
                rbCarNum.setChecked(true);
                rbMonthCardNo.setChecked(false);
                // The system keyboard is hidden before the custom one is shown for the plate
                // cells.
                CommonUtils.hideInputMethod(this);
                layCarNum.setVisibility(View.VISIBLE);
                etMonthCardNo.setVisibility(View.GONE);
                keyboardUtil.showKeyboard();
                break;
                
            case R.id.rbMonthCardNo:    // 绑定月卡卡号
                rbMonthCardNo.setChecked(true);
                rbCarNum.setChecked(false);
                etMonthCardNo.setHint("请输入您的月卡卡号");
                etMonthCardNo.setVisibility(View.VISIBLE);
                layCarNum.setVisibility(View.GONE);
                keyboardUtil.hideKeyboard();
                break;
                
            case R.id.tvSpecialCarNum:  // 特殊车牌号
                // The label text itself holds the mode: while it shows the special label the
                // screen is in a standard mode, and clicking switches to special entry.
                if (tvSpecialCarNum.getText().equals("特殊车牌号")) {
                    tvSpecialCarNum.setText("标准车牌号");
                    // Unchecking both radio buttons is what sends canSubmit into its special plate
                    // branch.
                    rbCarNum.setChecked(false);
                    rbMonthCardNo.setChecked(false);
                    etMonthCardNo.setVisibility(View.VISIBLE);
                    etMonthCardNo.setHint("请输入特殊车牌号");
                    layCarNum.setVisibility(View.GONE); 
                    keyboardUtil.hideKeyboard();
                } else {
                    tvSpecialCarNum.setText("特殊车牌号");
                    rbCarNum.setChecked(true);
                    rbMonthCardNo.setChecked(false);
                    CommonUtils.hideInputMethod(this);
                    layCarNum.setVisibility(View.VISIBLE);
                    etMonthCardNo.setVisibility(View.GONE);
                    keyboardUtil.showKeyboard();
                }
                break;
                
            case R.id.layConfirm:   // 确定
                if (canSubmit()) {
                    submitInfo();
                }
                break;
        }
    }

}
