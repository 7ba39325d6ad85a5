/*
 * Collects a licence plate in eight cells through a custom keyboard and submits it to bind a car
 * to the current user. The eight TextViews go to KeyboardUtil, which fills them, and touching a
 * cell reopens the keyboard. On confirm, canSubmit reads the input through KeyboardUtil and
 * accepts exactly seven characters. submitInfo then sends the request on a background thread, and
 * the reply returns through handler. Message 100 sets the static CommonUtils.isBindSuccess flag
 * and closes the screen, and onRestart also closes it whenever that flag is already set when the
 * screen returns to view.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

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

public class BindCarNumActivity extends BaseActivity implements View.OnClickListener {
	
	private final static String tag = BindCarNumActivity.class.getSimpleName(); // 获取运行时类名
	private ImageButton ibBack;
	private TextView tvTitle,tvSpecialCarNum;
	private Handler handler;
	private String nameSpace,carNum,methodName;
	private View layConfirm;
	private Intent intent;
	private	CustomProgressDialog progressDialog;
	private KeyboardUtil keyboardUtil;
	/**
	 * Eight input cells; canSubmit still accepts only a seven-character result.
	 */
	private TextView mTextView[] = new TextView[8];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_bind_car_num);

		// The cells must be looked up before setOnTouchListener and showMyKeyBoard use the array.
		initViewAndSetListener();
		setOnTouchListener();
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch(msg.what){
					case 100:
						// The flag is static and stays set after this screen closes; onRestart
						// checks it.
						CommonUtils.isBindSuccess=true;
						ToastUtil.toastShort(BindCarNumActivity.this, "车牌绑定成功");	
						finish();
						break;
					case 103:
						ToastUtil.toastShort(BindCarNumActivity.this, "没有进行住户认证");	
						break;
					case 107:
						ToastUtil.toastShort(BindCarNumActivity.this, msg.obj+"");
						break;
				}
			}
		};
		// Shows the keyboard as soon as the layout is ready, which also creates keyboardUtil for
		// later touches and the back key.
		showMyKeyBoard();
	}
	private void showMyKeyBoard() {
		// Created once and reused, so every touch acts on the same keyboard instance.
		if(keyboardUtil==null)
			keyboardUtil = new KeyboardUtil(this,mTextView);
		keyboardUtil.showKeyboard();
	}
	private void setOnTouchListener() {
		mTextView[0].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showMyKeyBoard();
				// Returning false leaves the touch unconsumed, so the cell still gets its normal
				// touch handling after the keyboard is shown.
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

	private void initViewAndSetListener() {
		ibBack = (ImageButton)findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle= (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("车辆绑定");
		layConfirm= findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);
		tvSpecialCarNum= (TextView) findViewById(R.id.tvSpecialCarNum);
		tvSpecialCarNum.setOnClickListener(this);
		
		mTextView[0] = (TextView) findViewById(R.id.edittext1);
		mTextView[1] = (TextView) findViewById(R.id.edittext2);
		mTextView[2] = (TextView) findViewById(R.id.edittext3);
		mTextView[3] = (TextView) findViewById(R.id.edittext4);
		mTextView[4] = (TextView) findViewById(R.id.edittext5);
		mTextView[5] = (TextView) findViewById(R.id.edittext6);
		mTextView[6] = (TextView) findViewById(R.id.edittext7);
		mTextView[7] = (TextView) findViewById(R.id.edittext8);
		// Gives the first cell a distinct background at start.
		mTextView[0].setBackgroundColor(getResources().getColor(R.color.polyblue));
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
        if (CommonUtils.isBindSuccess){
            this.finish();
        }
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.layConfirm:
				if(canSubmit()){
					submitInfo();
				}
				break;
			case R.id.tvSpecialCarNum:
				intent =new Intent(this,BindSpecialCarNumActivity.class);
				startActivity(intent);
				break;
			case R.id.ibBack:
				finish();
				break;
			default:
				break;
		}
	}

	private boolean canSubmit() {
		// Example: six characters of input, or eight, fail the length check, so the user sees a
		// toast and no request is sent.
		carNum = keyboardUtil.getInput(mTextView);
		boolean flag=true;
		if(TextUtils.isEmpty(carNum)||carNum.length()!=7){
			flag=false;
			ToastUtil.toastShort(getApplicationContext(), "车牌号格式不正确");					
		}
		return flag;
	}

	//绑定车辆
	private void submitInfo() {
		if(CommonUtils.isNetworkAvailable(this)){
			startProgressDialog();
			JSONObject param = new JSONObject();
			try {
				// USERID is parsed as an int, so it must contain only digits; the plate is sent as
				// read in canSubmit.
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("CarNo", carNum);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity =new String(param.toString());
			// Stored in fields because the worker thread reads them.
			nameSpace = "http://tempuri.org/";
			methodName="BindCar";
			new Thread(
					new Runnable() {
						@Override
						public void run() {
							// The network call runs off the main thread, and its result arrives at
							// handler; 201 is passed along as the request code.
							WebServiceUtil.getServiceResponse(nameSpace, methodName,strEntity, 201,handler);
						}
					}).start();
		}else{
			ToastUtil.toastShort(this, "没有连接网络");
		}
	}
	@Override
	public void onBackPressed() {
		// While the custom keyboard is open, the first back press only hides it and a second press
		// leaves the screen; keyboardUtil is set by showMyKeyBoard.
		if (keyboardUtil.isShow()) {
			keyboardUtil.hideKeyboard();
		} else {
			super.onBackPressed();
		}
	}
}
