/*
 * Loads the user's profile from the server and saves edits to the full name and nickname.
 * setUpViewAndData requests GetUserInfo, and the handler fills the fields and remembers the
 * UserName the server returned. Save sends SetUserInfo. On success it updates StaticBean and
 * possibly the stored login name, then closes with RESULT_OK. Every exit goes through close, which
 * sets StaticBean.SELFCHANGE when the screen was opened with param 1.
 */
package com.mitevia.jzsq.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息：查看并修改姓名、昵称。
 * param为1时由商城网页打开（setprofile），退出时置SELFCHANGE，商城据此重新载入原网页。
 */
public class Personal2 extends BaseActivity implements View.OnClickListener {

	private static final int HTTP_REQUEST_USER_INFO = 202;
	private static final int HTTP_REQUEST_SAVE_USER_INFO = 201;

	private ImageButton btnback;
	private TextView txttitle, tvPhone, tvCommunity;
	private EditText edtFullName, edtUserName;
	/**
	 * This is the Intent extra "param", and it is 0 when the extra is absent. Only the value 1
	 * changes behaviour, in close.
	 */
	private int param;
	/** 服务器上的昵称（登录名），保存后记住的登录名随之改变 */
	private String userName;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_personal_info);
		param = getIntent().getIntExtra("param", 0);
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(this);
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("个人信息");
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvCommunity = (TextView) findViewById(R.id.tvCommunity);
		edtFullName = (EditText) findViewById(R.id.edtFullName);
		edtUserName = (EditText) findViewById(R.id.edtUserName);
		findViewById(R.id.btnSave).setOnClickListener(this);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				// The handler switches on 105, 100 and 107, not on the request codes 202 and 201
				// that request passes to WebServiceUtil.
				case 105:// 个人信息
					try {
						JSONObject item = new JSONObject((String) msg.obj);
						edtFullName.setText(item.optString("FullName"));
						userName = item.optString("UserName");
						edtUserName.setText(userName);
						tvPhone.setText(item.optString("PhoneNumber"));
						tvCommunity.setText(item.optString("CommunityName"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 100:// 保存成功
					SharedPreferences pre = getSharedPreferences("longinvalue", MODE_PRIVATE);
					// The saved login name is replaced only when it equals the nickname loaded
					// from the server. For example, stored "amy", loaded "amy" and saved "amy2"
					// makes the stored name "amy2". If the stored name differs or is absent, it is
					// left untouched.
					if (TextUtils.equals(userName, pre.getString("name", null))) {
						pre.edit().putString("name", edtUserName.getText().toString().trim()).commit();
					}
					// The new values are read back from the fields, not from the reply, so
					// StaticBean holds exactly what was sent.
					StaticBean.USERNAME = edtFullName.getText().toString().trim();
					StaticBean.USERNECHEN = edtUserName.getText().toString().trim();
					ToastUtil.toastShort(Personal2.this, "保存成功");
					setResult(RESULT_OK);
					close();
					break;
				case 107:
					ToastUtil.toastShort(Personal2.this, msg.obj + "");
					break;
				}
			}
		};
		// An empty object is enough here because request adds UserId to every call.
		request("GetUserInfo", new JSONObject(), HTTP_REQUEST_USER_INFO);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_img_back:
			close();
			break;
		case R.id.btnSave:
			String fullName = edtFullName.getText().toString().trim();
			// Only the full name is required. An empty nickname is sent as "".
			if (TextUtils.isEmpty(fullName)) {
				ToastUtil.toastShort(this, "姓名不能为空");
				break;
			}
			JSONObject param = new JSONObject();
			try {
				param.put("FullName", fullName);
				param.put("UserName", edtUserName.getText().toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			request("SetUserInfo", param, HTTP_REQUEST_SAVE_USER_INFO);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Sending the back key through close means both back paths set SELFCHANGE when param is 1.
		close();
	}

	/** 商城打开时（param为1）关闭前置标志，商城返回后重新载入个人信息网页 */
	private void close() {
		if (param == 1) {
			StaticBean.SELFCHANGE = true;
		}
		finish();
	}

	private void request(final String methodName, JSONObject param, final int requestCode) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		startProgressDialog();
		try {
			// This changes the caller's object, so every request carries UserId without each
			// caller adding it.
			param.put("UserId", StaticBean.USERID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = param.toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse("http://tempuri.org/", methodName, strEntity, requestCode, handler);
			}
		}).start();
	}
}
