/*
 * Shows the user's current avatar, loaded with Glide from the URL in the "HeadUrl" intent extra,
 * and lets the user replace it. The menu button opens CommonUtils.showdialog with this activity,
 * and the chosen image comes back through onActivityResult. That method base64-encodes the image
 * into HeadStr and calls getURL, which sends it to the SetHeadPortrait web service. A successful
 * reply goes through handler message 1, which shows a success toast, sets RESULT_OK for the caller
 * and closes the screen.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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

public class Head extends BaseActivity implements View.OnClickListener {
	private static final String tag = Head.class.getSimpleName();

	private ImageView iv_head;
	private String Headurl;
	private ImageButton btnback,top_img_menu;
	private TextView txtname;
	// webservice
	private String methodName;
	private String nameSpace;

	/**
	 * The handler is created along with the activity on the main thread, so handleMessage runs
	 * there even when the web-service callback posts from another thread. Only what 1, sent on
	 * success, has a case; the what 2 messages sent on failure match no case here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtil.toastShort(Head.this, "修改成功");
				setResult(RESULT_OK);
				finish();

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.head);
		findview();
		filldata();
	}

	/**
	 * Glide loads the image asynchronously into iv_head, so findview must have run first to assign
	 * iv_head.
	 */
	private void filldata() {
		Headurl = getIntent().getStringExtra("HeadUrl");
		Glide.with(Head.this).load(Headurl)
		.into(iv_head);
	}

	private void findview() {
		iv_head = (ImageView) findViewById(R.id.iv_head);
		txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText("头像");
		btnback=(ImageButton)findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(this);
		top_img_menu=(ImageButton)findViewById(R.id.top_img_menu);
		top_img_menu.setImageResource(R.drawable.ic_bianji_default);
		top_img_menu.setVisibility(View.VISIBLE);
		top_img_menu.setBackgroundResource(R.drawable.btn_back_bg);
		top_img_menu.setOnClickListener(this);
	}

	/**
	 * Builds the JSON argument from the logged-in user id, the base64 image in HeadStr and a fixed
	 * png extension, then queues the request with RequestManager. HeadStr must already hold the
	 * encoded image, which is why onActivityResult fills it before calling this.
	 */
	private void getURL() {
		nameSpace = "http://tempuri.org/";
		methodName = "SetHeadPortrait";

		JSONObject param = new JSONObject();
		try {
			param.put("UserId", StaticBean.USERID);
			param.put("PicFile", HeadStr);
			param.put("Extention", "png");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, param.toString());
		request.setCallback(new WebServiceStringCallback() {
			
			@Override
			public void onResponse(Object result) {
				JSONObject jsonObj = null;
				try {
					// If parsing fails, the request is reported as failed.
					jsonObj = new JSONObject(result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.toastShort(Head.this, "请求服务失败，请稍后再试");
					handler.sendEmptyMessage(2);
					return;
				}
				
				// optString returns an empty string for a missing key, so a reply without
				// IsSuccess takes the failure branch. Only the exact text "true" counts as
				// success, and a non-empty ErrorMessage replaces the generic failure toast.
				String success = jsonObj.optString("IsSuccess");
				String errorMsg = jsonObj.optString("ErrorMessage");
				
				if (success.equals("true")) {
					handler.sendEmptyMessage(1);
				} else {
					String msg = "请求服务失败，请稍后再试";
					if (!TextUtils.isEmpty(errorMsg)) {
						msg = errorMsg;
					}
					ToastUtil.toastShort(Head.this, msg);
					handler.sendEmptyMessage(2);
				}
			}
			
			@Override
			public void onError(RequestException ex) {
				ToastUtil.toastShort(Head.this, "请求服务失败，请稍后再试");
				handler.sendEmptyMessage(2);
			}
		});
		
		RequestManager.getInstance().performRequest(request);
	}

	/**
	 * Base64 text of the chosen image; it stays empty until onActivityResult assigns it.
	 */
	String HeadStr = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		
			// A cancelled result does nothing. Request code 1 resolves a file path from the
			// returned intent, and code 2 takes the path held in CommonUtils.theLarge. Any other
			// code leaves path empty, and that empty path is still passed to getHeadBase64 and
			// uploaded.
			if(resultCode==RESULT_OK){
				
			String path="";
			switch (requestCode) {//判断返回的类型

			case 1:
				path = CommonUtils.getUploadTempFile(Head.this,data);
				break;
			case 2:
				path = CommonUtils.theLarge;
				break;
			}
			HeadStr= CommonUtils.getHeadBase64(path);
			getURL();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_img_menu:
			// Opens the image source dialog; what the user picks arrives later in
			// onActivityResult.
			CommonUtils.showdialog(Head.this, Head.this);
			break;
		case R.id.top_img_back:
			finish();
		default:
			break;
		}

	}
}
