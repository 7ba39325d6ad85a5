/*
 * Creates a visitor pass for a car plate. The screen takes a visit time from a date-time dialog, a
 * parking lot typed into a text field, and a plate entered through a custom keyboard spread over
 * eight single-character boxes. On confirm, canSubmit reads and checks the three inputs and stores
 * the plate in carNum. submitInfo then sends the user id and that plate to CreateVisitorPass on a
 * background thread. The reply comes back through handler, which closes the progress dialog and
 * shows a toast. canSubmit must run before submitInfo, because carNum is filled only there.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.VisitorPassHistoryActivity;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.KeyboardUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增访客通行页面
 */
public class AddVisitorPassActivity extends BaseActivity implements View.OnClickListener {
    private static final String tag = AddVisitorPassActivity.class.getSimpleName();
    private ImageButton ibBack;
    private ImageButton ibMenu;
    private TextView tvTitle;
    private EditText etVisitTime;
    private EditText etParkingLot;

    private View laySpecialCarNum;
    private View layConfirm;


    /**
     * Set in submitInfo just before the worker thread starts, and read by that thread when it
     * calls the web service.
     */
    private String nameSpace;
    private String methodName;

    /**
     * Filled by canSubmit and used only for its emptiness checks; neither value is placed in the
     * request.
     */
    private String visitTime;
    private String parkingLot;


    private Handler handler;
    private CustomProgressDialog progressDialog;

    /**
     * Holds eight boxes, indexes 0 to 7, which initViewAndSetListener fills from edittext1 to
     * edittext8; KeyboardUtil writes into them and later reads the plate back from them.
     */
    private TextView[] mTextView = new TextView[8];//车牌号各位的输入框
    private KeyboardUtil keyboardUtil;
    /**
     * Written only by canSubmit from the keyboard boxes; submitInfo sends whatever was stored by
     * the last successful check.
     */
    private String carNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpViewAndData() {
        setContentView(R.layout.jz_add_visitor_pass);
        initViewAndSetListener();
        setOnTouchListener();
        // Must come after initViewAndSetListener, because the keyboard helper is given the box
        // array and every slot must already hold its view.
        keyboardUtil = new KeyboardUtil(this, mTextView);
        // A no-argument Handler binds to the looper of the thread running this method, so
        // handleMessage runs there even though the reply is posted from the worker thread in
        // submitInfo.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every reply closes the progress dialog first, whatever its code, so the spinner
                // started in submitInfo never stays up.
                stopProgressDialog();
                // Code 103 shows a fixed toast saying resident authentication has not been done,
                // and 105 shows msg.obj cast to String. Code 107 builds the text by concatenation,
                // so a null obj shows as "null" instead of throwing; any other code only closes
                // the dialog.
                switch (msg.what) {
                    case 103:
                        ToastUtil.toastShort(AddVisitorPassActivity.this,
                                "没有进行住户认证");
                        break;
                    case 105:
                        ToastUtil.toastShort(AddVisitorPassActivity.this, (String) msg.obj);
                        break;
                    case 107:
                        ToastUtil.toastShort(AddVisitorPassActivity.this, "" + msg.obj);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Each listener opens the custom keyboard and returns false, so the touch is not consumed and
     * the box still handles it normally. Listeners are attached to boxes 0, 1 and 3 through 7.
     */
    private void setOnTouchListener() {
        mTextView[0].setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showMyKeyBoard();
                return false;
            }
        });
        mTextView[1].setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showMyKeyBoard();
                return false;
            }
        });
        mTextView[3].setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showMyKeyBoard();
                return false;
            }
        });
        mTextView[4].setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showMyKeyBoard();
                return false;
            }
        });
        mTextView[5].setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showMyKeyBoard();
                return false;
            }
        });
        mTextView[6].setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showMyKeyBoard();
                return false;
            }
        });
        mTextView[7].setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showMyKeyBoard();
                return false;
            }
        });
    }

    /**
     * Rebuilds the helper if it is null, so a touch can never reach showKeyboard on a missing
     * instance.
     */
    private void showMyKeyBoard() {
        if (keyboardUtil == null) {
            keyboardUtil = new KeyboardUtil(this, mTextView);
        }
        keyboardUtil.showKeyboard();

    }

    private void initViewAndSetListener() {
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setImageResource(R.drawable.d_topback);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setBackgroundResource(R.drawable.btn_back_bg);
        ibBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("新增访客通行");

        ibMenu = (ImageButton) findViewById(R.id.ibMenu);
        ibMenu.setImageResource(R.drawable.ic_work_list);
        ibMenu.setVisibility(View.VISIBLE);
        ibMenu.setBackgroundResource(R.drawable.btn_back_bg);
        ibMenu.setOnClickListener(this);

        etVisitTime = (EditText) findViewById(R.id.etVisitTime);
        etParkingLot = (EditText) findViewById(R.id.etParkingLot);
        // The visit time is picked from a dialog on click rather than typed; onClick routes this
        // view to showPreDateTimeDialog.
        etVisitTime.setOnClickListener(this);

        laySpecialCarNum = findViewById(R.id.laySpecialCarNum);
        laySpecialCarNum.setOnClickListener(this);

        layConfirm = findViewById(R.id.layConfirm);
        layConfirm.setOnClickListener(this);

        mTextView[0] = (TextView) findViewById(R.id.edittext1);
        mTextView[1] = (TextView) findViewById(R.id.edittext2);
        mTextView[2] = (TextView) findViewById(R.id.edittext3);
        mTextView[3] = (TextView) findViewById(R.id.edittext4);
        mTextView[4] = (TextView) findViewById(R.id.edittext5);
        mTextView[5] = (TextView) findViewById(R.id.edittext6);
        mTextView[6] = (TextView) findViewById(R.id.edittext7);
        mTextView[7] = (TextView) findViewById(R.id.edittext8);

        // Highlights the first plate box as the starting position for input.
        mTextView[0].setBackgroundColor(getResources().getColor(R.color.polyblue));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ibBack:
                // Hides the soft keyboard before finishing, so it does not stay open over the next
                // screen.
                CommonUtils.hideInputMethod(this);
                finish();
                break;
            case R.id.ibMenu:
                 Intent intent = new Intent(this, VisitorPassHistoryActivity.class);
                 startActivity(intent);
                break;

            case R.id.etVisitTime:
                CommonUtils.showPreDateTimeDialog(etVisitTime, this);
                break;

            case R.id.layConfirm:
                // Sends the request only when validation passes; a failed check has already shown
                // its own toast.
                if (canSubmit()) {
                    submitInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交信息
     */
    private void submitInfo() {

        // Without a network the method shows a toast and returns before the progress dialog
        // starts, so handler never has to close it.
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
        } else {
            startProgressDialog();
            JSONObject param = new JSONObject();
            try {
                // The stored user id is converted to an int; a non-numeric id throws
                // NumberFormatException, which this catch for JSONException does not handle.
                param.put("UserId", Integer.parseInt(StaticBean.USERID));
                param.put("CarNo", carNum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String strEntity = new String(param.toString());
            nameSpace = "http://tempuri.org/";
            methodName = "CreateVisitorPass";

            // The web-service call runs off the calling thread; its result comes back as a Message
            // to handler, with 201 passed through unchanged.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity,
                            201, handler);
                }
            }).start();

        }
    }

    /**
     * 判断是否可以提交
     */
    private boolean canSubmit() {
        // Checks run in order: parking lot, then visit time, then plate. Only the first failure
        // shows its toast, and the result stays false unless all three pass.
        boolean canSubmit = false;
        visitTime = etVisitTime.getText().toString().trim();
        parkingLot = etParkingLot.getText().toString().trim();

        carNum = keyboardUtil.getInput(mTextView);
        if (TextUtils.isEmpty(parkingLot)) {
            ToastUtil.toastShort(this, "来访停车场不能为空");
        } else if (TextUtils.isEmpty(visitTime)) {
            ToastUtil.toastShort(this, "到访时间不能为空");
        } else if (TextUtils.isEmpty(carNum) || carNum.length() != 7) {
            canSubmit = false;
            ToastUtil.toastShort(getApplicationContext(), "车牌号格式不正确");
        } else {
            canSubmit = true;
        }
        return canSubmit;
    }
}
