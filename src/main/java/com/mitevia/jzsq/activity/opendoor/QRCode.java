/*
 * Activity that shows a door-opening QR code fetched from a web service for the current user and
 * refreshed every 10 seconds while it is in the foreground. onResume fetches once and starts a
 * TimeCountGetRQ, whose onFinish fetches again and restarts the same timer. This loop runs until
 * onPause cancels the timer. Each fetch opens a progress dialog, which the success callback closes
 * directly and the error path closes through the handler.
 */
package com.mitevia.jzsq.activity.opendoor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceStringCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCode extends BaseActivity implements View.OnClickListener{
	private static final String tag = QRCode.class.getSimpleName();
	private ImageButton btnback;
	private ImageView iv_QRCode;
	private TextView txtname;
	private String nameSpace;
	private String methodName;
	private TimeCountGetRQ timeCountgetRQ;
	/**
	 * Every message closes the progress dialog regardless of its what value; onError relies on
	 * this by sending 2.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			stopProgressDialog();
			switch (msg.what) {

				default:
					break;
			}
		}
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		GetQRCode();
		changeWindowBrightness();
		// Total and interval are both 10000 ms, so the timer's only effect is one onFinish ten
		// seconds later. A new timer is made on each resume, and onPause cancels whichever is
		// current.
		timeCountgetRQ=new TimeCountGetRQ(10000, 10000);
		timeCountgetRQ.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(timeCountgetRQ!=null){
			timeCountgetRQ.cancel();
		}
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.qrcode);
		iv_QRCode=(ImageView) findViewById(R.id.iv_QRCode);
		txtname=(TextView) findViewById(R.id.txtname);
		txtname.setText("开门二维码");
		btnback=(ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(this);
	}

	private void GetQRCode() {
		startProgressDialog();
		nameSpace = "http://tempuri.org/";
		methodName="CreateQRCode";
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", StaticBean.USERID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole request body is the JSON string built above, a single UserId key holding
		// StaticBean.USERID, sent to the CreateQRCode method.
		WebServiceRequest request = new WebServiceRequest(StaticBean.URL,nameSpace,methodName,param.toString());
		request.setCallback(new WebServiceStringCallback() {
			@Override
			public void onResponse(Object result) {
				stopProgressDialog();
				try {
					String jsonStr=result.toString();
					JSONObject jsonObj = new JSONObject(jsonStr);
					String success=jsonObj.optString("IsSuccess");
					String errorMsg=jsonObj.optString("ErrorMessage");
					// optString turns a JSON boolean true into "true", so the check accepts either
					// a boolean or the string form of IsSuccess.
					if (success.equals("true")) {
						
						String QRCode=jsonObj.optString("QRCode");
						if(QRCode!=null){
							// The returned QRCode text goes to CommonUtils.createImage at 300 by
							// 300, replacing the previous image on each refresh.
							iv_QRCode.setImageBitmap(CommonUtils.createImage(getApplicationContext(),
									QRCode, 300, 300));
						}
					}else {
						// Falls back to a generic message when the service sends no ErrorMessage.
						String msg = !TextUtils.isEmpty(errorMsg) ? errorMsg : "请求服务失败，请稍后再试";
						ToastUtil.toastShort(QRCode.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(RequestException e) {
				ToastUtil.toastShort(QRCode.this, "请求服务失败，请稍后再试");
				handler.sendEmptyMessage(2);
			}
		});
		RequestManager.getInstance().performRequest(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_img_back:
			finish();
			break;

		default:
			break;
		}
	}
	// 定时重新获取开门二维码的计时器
	@SuppressLint("ResourceAsColor")
	class TimeCountGetRQ extends CountDownTimer {
		public TimeCountGetRQ(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}


		@Override
		@SuppressLint("ResourceAsColor")
		public void onFinish() {// 计时完毕时触发
			GetQRCode();
			// Calling start on a finished CountDownTimer begins a fresh 10-second countdown, which
			// keeps the refresh loop going.
			timeCountgetRQ.start();
			
		}


		@Override
		@SuppressLint("ResourceAsColor")
		public void onTick(long millisUntilFinished) {
		}
	}
}
