/*
 * Replaces the user's bound mobile number. The current number comes from the "mobile" extra and is
 * shown above an input for the new number and a verification code. Sending a code and confirming
 * the rebind each run a WebServiceUtil call on a new thread, with request codes 202 and 201 and
 * this activity's handler. The handler drives the resend countdown. On code 100 it returns the new
 * number to the caller with RESULT_OK and finishes. The mobile field is overwritten from the input
 * on every confirm or send click, and later requests read that field.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
  * 更换绑定手机号
  */
public class RebindMobileNumberActivity extends BaseActivity implements View.OnClickListener {
	private static final String tag = RebindMobileNumberActivity.class.getSimpleName();
	// 标题栏左边的ImageButton
	private ImageButton ibBack;
	// 标题栏中间的textview
	private TextView tvTitle;
	
	private TextView tvAlreadyBindMobile;
	
	private EditText etMobile;
	private EditText etVerifyCode;
	private TextView tvSendVerifyCode;
	private View layConfirm;
	
	private static final int Msg_Send_Verify_Code = 90;
	private static final int Msg_CLICK_SEND = 91;
	/**
	 * Seconds left before another code can be requested. It counts down from 60 and is reset to 60
	 * when it reaches zero.
	 */
	private int VerifyCodeWaitTime = 60;
	
	private CustomProgressDialog progressDialog;
	private String nameSpace;
	private String methodName;
	private Handler handler;
	
	private String mobile;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_activity_bind_mobile_number);
		
		mobile = getIntent().getStringExtra("mobile");
		
		initViewAndSetListener();
		
		handler=new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// This runs for every message, including each countdown tick.
				stopProgressDialog();
				switch (msg.what) 
				{
				case Msg_Send_Verify_Code:
					// Each tick subtracts one second and re-posts itself after 1000 ms. Starting
					// from 60, the label shows "59秒" down to "1秒". The next tick reaches 0,
					// restores "获取验证码", resets the value to 60 and makes the button clickable
					// again.
					VerifyCodeWaitTime--;
					tvSendVerifyCode.setClickable(false);
					tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorangeselect));
					if(VerifyCodeWaitTime<=0)
					{
						VerifyCodeWaitTime = 60;
						tvSendVerifyCode.setText("获取验证码");
						tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorange));
						tvSendVerifyCode.setClickable(true);
					}else{
						tvSendVerifyCode.setText(VerifyCodeWaitTime+"秒");
						handler.sendEmptyMessageDelayed(Msg_Send_Verify_Code, 1000L);
					}
					break;
				case 100:
					Toast.makeText(RebindMobileNumberActivity.this, "成功绑定新手机号", 2000).show();
					Intent intent = new Intent();
					// mobile holds the trimmed input from the last click, so the caller receives
					// the newly entered number.
					intent.putExtra("mobile", mobile);
					setResult(Activity.RESULT_OK, intent);
					finish();
					break;
					
				case 105:
					tvSendVerifyCode.setClickable(false);
					tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorangeselect));
					// A successful send cancels the 10-second fallback, so it cannot re-enable the
					// button in the middle of the countdown.
					handler.removeMessages(Msg_CLICK_SEND);
					handler.sendEmptyMessageDelayed(Msg_Send_Verify_Code, 1000L);
					break;
				case Msg_CLICK_SEND:
					// Fallback posted by sendVerifyCode. If no 105 reply arrives within 10
					// seconds, the button becomes clickable again without a countdown.
					tvSendVerifyCode.setClickable(true);
					break;
					
				case 107:
					ToastUtil.toastShort(RebindMobileNumberActivity.this.getApplicationContext(), msg.obj.toString());
					break;
					
				default:
					break;
				}
			}
		};
		
	}

	private void initViewAndSetListener() 
	{
		ibBack = (ImageButton)findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
    	ibBack.setVisibility(View.VISIBLE);
    	ibBack.setBackgroundResource(R.drawable.btn_back_bg);
    	ibBack.setOnClickListener(this);
		
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("更换绑定手机号");
		
		tvAlreadyBindMobile = (TextView)findViewById(R.id.tvAlreadyBindMobile);
		tvAlreadyBindMobile.setText("您已绑定的手机号："+mobile);
		
		etMobile = (EditText) findViewById(R.id.edtmobile);
		etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
		tvSendVerifyCode = (TextView)findViewById(R.id.tvSendVerifyCode);
		tvSendVerifyCode.setOnClickListener(this);
		
		
		layConfirm = findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		LogUtil.e("------onClick--------v:  "+v);
		
		switch (v.getId()) {
			case R.id.layConfirm:
				// The field is refreshed from the input before validation, so submitInfo sends
				// what is currently typed.
				mobile = etMobile.getText().toString().trim();
				if(canSubmit())
				{		
					submitInfo();
				}
				break;
			case R.id.tvSendVerifyCode:
				mobile = etMobile.getText().toString().trim();
				if(!CheckUtil.isMobileNum(mobile)){
					ToastUtil.toastShort(RebindMobileNumberActivity.this.getApplicationContext(), "手机号码格式不正确");
				}else{
					sendVerifyCode();
				}
				break;
			case R.id.ibBack:
				finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 提交
	 */
	private void submitInfo() 
	{
		
		if(!CommonUtils.isNetworkAvailable(this)){
			ToastUtil.toastShort(RebindMobileNumberActivity.this, "没有连接网络");
		}else{
					nameSpace = "http://tempuri.org/";
					methodName = "ReBindPhoneNum";
					
					JSONObject param = new JSONObject();
					try {
			    		// UserId is sent as an integer parsed from StaticBean.USERID. The
			    		// verification code is trimmed here, although canSubmit checks its
			    		// untrimmed length.
			    		param.put("UserId", Integer.parseInt(StaticBean.USERID));
			    		param.put("PhoneNumber", mobile);
			    		param.put("VerifyCode", etVerifyCode.getText().toString().trim());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
			    	final String strEntity = new String(param.toString());
			    	
			    	new Thread (new Runnable()
					{
			    		public void run()
			    		{
			    			 // The worker thread reads the nameSpace and methodName fields when it
			    			 // runs, not when it is created.
			    			 WebServiceUtil.getServiceResponse(nameSpace,methodName,strEntity,201,handler);
			    		}
					}).start();
		}
	}

	private boolean canSubmit() 
	{
		// The mobile check runs first, so at most one toast is shown. The code must be exactly 6
		// characters long.
		boolean canSubmit = true;
		String verifyCode = etVerifyCode.getText().toString();
		if(!CheckUtil.isMobileNum(mobile))
		{
			canSubmit = false;
			ToastUtil.toastShort(getApplicationContext(), "手机号码格式不正确");
		}else if(TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6){
			canSubmit = false;
			ToastUtil.toastShort(getApplicationContext(), "验证码格式不正确");
		}
		
		return canSubmit;
	}

	/**
	 * 发送验证码
	 */
	private void sendVerifyCode()
	{
		if(!CommonUtils.isNetworkAvailable(this)){
			ToastUtil.toastShort(this, "没有连接网络");
		}else{
			// Clickability works as the send lock. It is false during the 10-second wait and the
			// countdown, so repeated taps send nothing.
			if(tvSendVerifyCode.isClickable())
			{
				tvSendVerifyCode.setClickable(false);
				
				handler.sendEmptyMessageDelayed(Msg_CLICK_SEND, 10000);
				nameSpace = "http://tempuri.org/";
				methodName = "SendReBindPhoneVerCode";
				
				JSONObject param = new JSONObject();
				try {
		    		param.put("PhoneNumber", mobile);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
		    	final String strEntity = new String(param.toString());
		    	
		    	new Thread (new Runnable()
				{
		    		public void run()
		    		{
		    			WebServiceUtil.getServiceResponse(nameSpace,methodName,strEntity,202,handler);
		    		}
				}).start();
			}
		}
	}

}
