/*
 * Shows the user's registered face image and lets them upload a new one. On setup it calls the
 * GetDoorFace web method with StaticBean.USERID and draws the Base64 image that comes back.
 * Choosing a picture goes through CommonUtils.showdialog and returns in onActivityResult, which
 * previews the file and keeps its Base64 text in HeadStr. Tapping the confirm layout sends HeadStr
 * to RegDoorFace, and the request callbacks report back through the handler, which closes the
 * progress dialog and, on success, returns RESULT_OK and finishes. A non-empty HeadStr marks a
 * picture not yet sent, so leaving asks for confirmation first.
 */
package com.mitevia.jzsq.activity.opendoor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import android.util.Base64;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceStringCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸注册
 * 
 */
public class DoorFace extends BaseActivity implements OnClickListener {
	private static final String tag = DoorFace.class.getSimpleName();
	/**
	 * Shared by both requests; each call overwrites them before building its WebServiceRequest.
	 */
	private String methodName;
	private String nameSpace;
	private ImageView iv_head;
	private TextView RuFace;
	private TextView txtname;
	private ImageButton btnback;
	private View layConfirm;
	private String Headurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {

		setContentView(R.layout.doorface);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText("人脸注册");

		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(this);

		RuFace = (TextView) findViewById(R.id.tv_edit);
		RuFace.setText("选择图片");
		RuFace.setVisibility(View.VISIBLE);
		RuFace.setOnClickListener(this);
		
		layConfirm=findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);

		// The current face is fetched as soon as the views exist, so iv_head is already assigned
		// when the callback draws into it.
		GetDoorFace();
	}

	private void GetDoorFace() {
		startProgressDialog();
		nameSpace = "http://tempuri.org/";
		methodName = "GetDoorFace";
		JSONObject param = new JSONObject();
		try {
			// Only UserId is sent; the reply is read for IsSuccess, ErrorMessage and the Base64
			// Face field.
			param.put("UserId", StaticBean.USERID);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		WebServiceRequest request = new WebServiceRequest(StaticBean.URL,
				nameSpace, methodName, param.toString());
		request.setCallback(new WebServiceStringCallback() {
			public void onResponse(Object result) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(result.toString());
					String success = jsonObj.optString("IsSuccess");
					String errormsg = jsonObj.optString("ErrorMessage");
					// IsSuccess is compared as text, so only the exact string "true" counts; a
					// missing key gives "" and falls into the error branch.
					if (success.equals("true")) {
						String face = jsonObj.optString("Face");
						// Flag 0 is Base64.DEFAULT; if the bytes are not a decodable image,
						// decodeByteArray returns null and setImageBitmap simply clears the view.
						byte[] decodedString = Base64.decode(face, 0);
						Bitmap decodedByte = BitmapFactory.decodeByteArray(
								decodedString, 0, decodedString.length);
						iv_head.setImageBitmap(decodedByte);
					
						stopProgressDialog();
					} else {
						// The server's ErrorMessage is preferred; the generic retry text appears
						// only when it is empty or absent.
						if (!TextUtils.isEmpty(errormsg)) {
							ToastUtil.toastShort(DoorFace.this, errormsg);
						} else {
							ToastUtil.toastShort(DoorFace.this, "请求服务失败，请稍后再试");
						}
						stopProgressDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					stopProgressDialog();
				}
			}

			public void onError(RequestException ex) {
				ToastUtil
						.toastShort(DoorFace.this, "请求服务失败，请稍后再试");
				// Message 2 has no case in the handler; it only closes the progress dialog, which
				// handleMessage does for every message.
				handler.sendEmptyMessage(2);
			}
		});
		RequestManager.getInstance().performRequest(request);
	}

	private void RegDoorFace() {
		startProgressDialog("正在注册");
		nameSpace = "http://tempuri.org/";
		methodName = "RegDoorFace";
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", StaticBean.USERID);
			// HeadStr is the Base64 text built in onActivityResult, and onClick checks it is
			// non-empty before calling this; the extension is always sent as png, whatever the
			// picked file was.
			param.put("Face", HeadStr);
			param.put("Extention", "png");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		WebServiceRequest request = new WebServiceRequest(StaticBean.URL,
				nameSpace, methodName, param.toString());
		request.setCallback(new WebServiceStringCallback() {
			public void onResponse(Object result) {
				JSONObject jsonObj = null;
				try {
					// Parsing is kept apart from the checks below so a malformed reply returns
					// early, closing the dialog through message 2.
					jsonObj = new JSONObject(result.toString());

				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
					return;
				}
				String success = jsonObj.optString("IsSuccess");
				String errormsg = jsonObj.optString("ErrorMessage");
				if (success.equals("true")) {
					// Success goes to the handler as message 1, which shows the toast, sets
					// RESULT_OK and finishes.
					handler.sendEmptyMessage(1);
				} else {
					if (!TextUtils.isEmpty(errormsg)) {
						ToastUtil.toastShort(DoorFace.this, errormsg);
					} else {
						ToastUtil.toastShort(DoorFace.this, "请求服务失败，请稍后再试");
					}
					handler.sendEmptyMessage(2);
				}
			}

			public void onError(RequestException ex) {
				ToastUtil
						.toastShort(DoorFace.this, "请求服务失败，请稍后再试");
				handler.sendEmptyMessage(2);
			}
		});
		RequestManager.getInstance().performRequest(request);
	}

	/**
	 * stopProgressDialog runs first, so both success (1) and failure (2) end the dialog; only 1
	 * has further handling.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			stopProgressDialog();
			switch (msg.what) {
			case 1:
				ToastUtil.toastShort(DoorFace.this, "注册成功");
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	};

	/**
	 * Empty until a picture is chosen; a non-empty value both enables registration and triggers
	 * the leave confirmation.
	 */
	String HeadStr = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves HeadStr and the preview unchanged.
		if (resultCode == RESULT_OK) {

			String path = "";
			// Request code 1 resolves the chosen file from the returned intent; request code 2
			// takes the path held in the static CommonUtils.theLarge.
			if (requestCode == 1) {
				path = CommonUtils.getUploadTempFile(
						DoorFace.this, data);

			} else if (requestCode == 2) {

				path = CommonUtils.theLarge;
			}
			File file = new File(path);
			// The preview is set only when the file exists, but the Base64 conversion below still
			// runs with the same path.
			if (file.exists()) {
				iv_head.setImageURI(Uri.fromFile(new File(path)));

			}

			HeadStr = CommonUtils.getBase64(path);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_edit:
			CommonUtils.showdialog(DoorFace.this, this);
			break;
		case R.id.top_img_back:
			// With an unsent picture the notice dialog opens, and only its confirm button
			// finishes; that listener is attached through the static tvConfirm after the dialog is
			// shown.
			if (!TextUtils.isEmpty(HeadStr)) {
				CommonUtils.showInfoNoticeDialog(DoorFace.this, "人脸数据未上传，是否退出？");
				CommonUtils.tvConfirm.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			} else {
				finish();
			}

			break;
		case R.id.layConfirm:
			// Without a picked image nothing is sent and the user is asked to choose again.
			if (!TextUtils.isEmpty(HeadStr)) {
				RegDoorFace();
			} else {
				ToastUtil.toastShort(DoorFace.this, "请重新选择图片");
			}
			break;
		}
	}

	/**
	 * 监听实体按钮的事件
	 * 
	 * @param keyCode
	 *            按鍵编号
	 * @param event
	 *            事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of BACK is handled; returning true stops the default back action, so
		// the activity closes only through the finish calls here, matching the top back button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!TextUtils.isEmpty(HeadStr)) {
				CommonUtils.showInfoNoticeDialog(DoorFace.this,
						"人脸数据未上传，是否退出？");
				CommonUtils.tvConfirm.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			} else {
				finish();
			}
			return true;
		} else
			// 其他事件返回系统默认的动作
			return super.onKeyDown(keyCode, event);
	}

}
