/*
 * Shows a form to add or edit one member and submits it to a web service. setUpViewAndData builds
 * the reply handler, reads the ID, Name, Phone and PersonId extras and fills the form; ID 0 means
 * a new member. Pressing confirm validates the fields and calls AddMember, which sends the values
 * as JSON on a worker thread through WebServiceUtil. The result comes back to the handler on the
 * UI thread, which closes the screen on success or shows a toast.
 */
package com.mitevia.jzsq.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberAddActivity extends BaseActivity implements View.OnClickListener {

	private static final String tag = MemberAddActivity.class.getSimpleName();

	private String NameStr = "";
	private String PhoneStr = "";
	private String IdcardStr = "";
	/**
	 * Member id from the launching intent: 0 means add and any other value means edit. It is sent
	 * to the server as MemberId.
	 */
	private int ID = 0;

	private ImageButton ibBack;
	private EditText etName;
	private EditText etPhone;
	private EditText etIdcard;
	private Button layConfirm;
	private TextView tvTitle;
	private CustomProgressDialog progressDialog;
	private Handler handler;

	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_memberadd);
		// The handler is created on the UI thread, so messages posted by the worker thread in
		// AddMember are handled here.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The progress dialog is stopped for every message, including codes that are not
				// handled below.
				stopProgressDialog();
				switch (msg.what) {
				case 100:
					String valcity = (String) msg.obj;
					try {
						JSONObject jsonval = new JSONObject(valcity);
						String IsSuccess = jsonval.optString("IsSuccess");
						// optString gives an empty string when the key is missing, so anything
						// other than the exact text true leaves the form open without a message.
						if (IsSuccess.equals("true")) {
							ToastUtil.toastShort(MemberAddActivity.this, "提交成功");
							finish();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				case 103:
					ToastUtil.toastShort(MemberAddActivity.this, "没有进行住户认证");
					break;
				case 107:
					ToastUtil.toastShort(MemberAddActivity.this, "提交失败");
					break;
				}
			}
		};

		intent = new Intent();
		intent = getIntent();
		// A missing extra gives 0, which puts the form in add mode.
		ID = intent.getIntExtra("ID", 0);
		NameStr = intent.getStringExtra("Name");
		PhoneStr = intent.getStringExtra("Phone");
		IdcardStr = intent.getStringExtra("PersonId");

		initViewAndSetListener();

	}

	/**
	 * 初始化布局并且设置监听器
	 */
	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		etName = (EditText) findViewById(R.id.etName);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etIdcard = (EditText) findViewById(R.id.etIdcard);

		layConfirm = (Button) findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		if (ID == 0) {
			tvTitle.setText("添加成员");
		} else {
			tvTitle.setText("修改成员");
		}
		
		// TextUtils.isEmpty also accepts null, which getStringExtra returns for an absent extra.
		if (!TextUtils.isEmpty(NameStr)) {
			etName.setText(NameStr);
		}
		if (!TextUtils.isEmpty(PhoneStr)) {
			etPhone.setText(PhoneStr);
		}
		if (!TextUtils.isEmpty(IdcardStr)) {
			etIdcard.setText(IdcardStr);
		}
		
	}

	/**
	 * 判断手机格式是否正确
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][0123456789]\\d{9}";// 第1位为数字1，后面是10位0～9的数字

		// Null or empty input fails before the regex is tried. matches must fit the whole string,
		// so 12345678901 passes and the ten-digit 1234567890 fails.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
	/**
	 * 判断身份证号格式是否正确
	 */
	public static boolean isIDCardNO(String mobiles) {
		String telRegex = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";// 15位数字，或17位数字加一位数字或X

		// Only an uppercase X is accepted as the last character, so a 17-digit number ending in a
		// lowercase x fails.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 确认按钮 */
		case R.id.layConfirm:
			// The fields are re-read here and checked in order, and the first failure shows its
			// toast and stops. The ID card is optional and is checked only when it is filled in.
			NameStr = etName.getText().toString();
			PhoneStr = etPhone.getText().toString();
			IdcardStr = etIdcard.getText().toString();
			if (TextUtils.isEmpty(NameStr)) {
				ToastUtil.toastShort(getApplicationContext(), "请输入成员姓名");
			} else if (TextUtils.isEmpty(PhoneStr)) {
				ToastUtil.toastShort(getApplicationContext(), "请输入成员手机号");
			}else if (!isMobileNO(PhoneStr)) {
				ToastUtil.toastShort(getApplicationContext(), "手机号格式不对");
			}else if (!TextUtils.isEmpty(IdcardStr)&&!isIDCardNO(IdcardStr)) {
				ToastUtil.toastShort(getApplicationContext(), "身份证号格式不对");
			} else {
				AddMember();
			}
			break;
		/** 后退按钮 */
		case R.id.ibBack:
			finish();
			break;
		}
	}
	private String nameSpace, methodName;

	private void AddMember() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			JSONObject param = new JSONObject();
			try {
				// USERID must hold a decimal integer, or parseInt throws a NumberFormatException.
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("MemberId", ID);
				param.put("Name", NameStr);
				param.put("Phone", PhoneStr);
				// May be an empty string, since the ID card field is optional.
				param.put("PersonID", IdcardStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = new String(param.toString());
			nameSpace = "http://tempuri.org/";
			methodName = "AddCompanyMember";
			// The call runs off the UI thread and its outcome reaches the handler rather than this
			// method, so AddMember returns at once.
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, MemberAddActivity.this.handler);
				}
			}).start();
		}
	}

	
}
