/*
 * Shows the first page of the satisfaction survey, which collects the resident's personal details.
 * On setup it asks a web service for the owner's data on a worker thread, and the main-thread
 * handler uses the JSON reply to prefill name and address. Next turns the form into a JSON string
 * and hands it to SatisfactionResearchActivityTwo. This page closes itself when page two reports
 * result code 1.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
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
 * 满意度调查第一页：用户基本信息
 */
public class SatisfactionResearchActivityOne extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Used only as the log tag when the outgoing request parameters are printed.
	 */
	private static final String tag = "MyVisitorPassActivity";

	private ImageButton ibBack;
	private TextView tvTitle;
	private Button btNext;
	/**
	 * Created on the main thread in setUpViewAndData, so messages posted by the web-service worker
	 * thread run here and may touch views.
	 */
	private Handler handler;

	private EditText etName;
	private EditText etAddress;
	private EditText etAge;
	private EditText etPosition;
	private RadioButton rbMale;
	private RadioButton rbFemale;

	/**
	 * name, address, age and position are written only by canSubmit, as the trimmed values it has
	 * just checked.
	 */
	private String name;
	private String address;
	private int age;
	private String position;

	private View layNext;

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_satisfaction_research_one);
		initViewAndSetListener();
		// Must be assigned before getOwnerInfo runs, because the worker thread passes this field
		// to WebServiceUtil. Views are bound first because case 105 writes into the edit texts.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every reply closes the progress dialog, including codes the switch ignores, so
				// the dialog opened in getOwnerInfo never stays up after a response.
				stopProgressDialog();
				switch (msg.what) {
				case 103:
					ToastUtil.toastShort(SatisfactionResearchActivityOne.this,"没有进行住户认证");
					break;
				case 105:
					// Code 105 carries the reply body as a JSON string in msg.obj.
					parseOwnerInfo((String)msg.obj);
					break;
				case 107:
					// Code 107 carries a message object that is shown as text; the concatenation
					// turns any object into a string.
					ToastUtil.toastShort(SatisfactionResearchActivityOne.this, msg.obj+"");
					break;
				default:
					break;
				}
			}
		};
		getOwnerInfo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/** 解析业主信息：住户是否在合作公司、姓名、住址 */
	private void parseOwnerInfo(String obj) {
		try {
			JSONObject jsonObj = new JSONObject(obj);
			// A missing key gives false. The flag is kept in the shared static StaticBean, where
			// other screens can read it.
			StaticBean.IsCompanyMember = jsonObj.optBoolean("IsCompanyMember", false);// 住户是否在合作公司
			//name
			if(!TextUtils.isEmpty(jsonObj.optString("FullName")))
			{
				etName.setText(jsonObj.optString("FullName"));
			}
			//address
			if(!TextUtils.isEmpty(jsonObj.optString("CommunityName")))
			{
				// Community name and address are joined with no separator, e.g. "A小区" + "3栋2单元"
				// gives "A小区3栋2单元". A missing Address just adds nothing.
				etAddress.setText(jsonObj.optString("CommunityName")+jsonObj.optString("Address"));
			}
			
		} catch (JSONException e) {
			// If the JSON cannot be parsed, the form fields and the shared flag stay as they were.
			e.printStackTrace();
		}
	}

	/**
	 * Both are set on the UI thread before the worker starts and read inside run().
	 */
	private String methodName,nameSpace;
	/** 获取业主信息 */
	private void getOwnerInfo() {
		// With no network only a toast appears, and no dialog is opened that would need closing.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(SatisfactionResearchActivityOne.this,
					"没有连接网络");
		} else {
			startProgressDialog();
			JSONObject param = new JSONObject();
			try {
				// UserId is sent exactly as StaticBean holds it.
				param.put("UserId", StaticBean.USERID);// 用户Id
			} catch (JSONException e) {
				e.printStackTrace();
			}

			final String strEntity = new String(param.toString());
			Log.e(tag, "param=" + param.toString());
			nameSpace = "http://tempuri.org/";
			methodName = "GetOwnerInfo";

			// The blocking service call runs off the main thread. Its result comes back only as a
			// message to handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,strEntity,
							202, handler);
				}
			}).start();

		}
	}


	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("满意度调查");
		btNext = (Button) findViewById(R.id.btNext);
		btNext.setOnClickListener(this);
		etName = (EditText) findViewById(R.id.etName);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etAge = (EditText) findViewById(R.id.etAge);
		etPosition = (EditText) findViewById(R.id.etPosition);
		rbMale = (RadioButton) findViewById(R.id.rbMale);
		rbFemale = (RadioButton) findViewById(R.id.rbFemale);
		layNext = findViewById(R.id.layNext);
		layNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			// Hides the soft keyboard before finishing so it does not stay open over the previous
			// screen.
			CommonUtils.hideInputMethod(SatisfactionResearchActivityOne.this);
			finish();
			break;
		case R.id.btNext:
			{
				// Page two reads the "personalInfo" extra as the base object of its submission.
				// Request code 0 is not checked when the result comes back.
				Intent intent = new Intent(getApplicationContext(), SatisfactionResearchActivityTwo.class);
				intent.putExtra("personalInfo", getPersonalInfo());
				startActivityForResult(intent, 0);
				break;
			}
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Page two returns 1 only after a successful submit, so the whole survey closes. Back from
		// page two gives another code and leaves this page open with its input.
		if (resultCode == 1) {
			finish();
		}

	}

	/** 获取个人信息json string */
	private String getPersonalInfo() {
		// Builds the keys userName, Address, age, sex and job. Age goes in as the int 0 when
		// empty, otherwise as the trimmed text, e.g. " 35 " becomes the string "35".
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userName", etName.getText().toString().trim());
			jsonObj.put("Address", etAddress.getText().toString().trim());
			if(TextUtils.isEmpty(etAge.getText().toString().trim())){
				jsonObj.put("age",0);
			}else{
				jsonObj.put("age",etAge.getText().toString().trim());
			}
			// Sex defaults to 1 when neither radio button is checked, so only a checked female
			// button gives 2.
			int sex = 1;
			if (rbMale.isChecked()) {
				sex = 1;
			} else if (rbFemale.isChecked()) {
				sex = 2;
			}
			jsonObj.put("sex", sex);
			jsonObj.put("job", etPosition.getText().toString().trim());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	/**
	 * Checks name, address, age text, age range, sex and job in that order. The first failure
	 * shows a toast and returns false, and later fields are not checked.
	 */
	private boolean canSubmit() {
		name = etName.getText().toString().trim();
		address = etAddress.getText().toString().trim();
		position = etPosition.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.toastShort(SatisfactionResearchActivityOne.this,
					"姓名不能为空");
			return false;
		} else if (TextUtils.isEmpty(address)) {
			ToastUtil.toastShort(SatisfactionResearchActivityOne.this,
					"住址不能为空");
			return false;
		} else if (TextUtils.isEmpty(etAge.getText().toString().trim())) {
			ToastUtil.toastShort(SatisfactionResearchActivityOne.this,
					"年龄不能为空");
			return false;
		} else {
			age = Integer.parseInt(etAge.getText().toString().trim());
			// The inclusive range is 1 to 150: 0 and 151 are rejected, while 1 and 150 pass.
			if (age < 1 || age > 150) {
				ToastUtil.toastShort(SatisfactionResearchActivityOne.this,
						"年龄范围为1~150岁");
				return false;
			} else if (!rbFemale.isChecked() && !rbMale.isChecked()) {
				ToastUtil.toastShort(SatisfactionResearchActivityOne.this,
						"请选择性别");
				return false;
			} else if (TextUtils.isEmpty(position)) {
				ToastUtil.toastShort(SatisfactionResearchActivityOne.this,
						"职业不能为空");
				return false;
			}

		}
		return true;
	}
}
