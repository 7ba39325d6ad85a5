/*
 * Collects electronic-invoice details for a set of parking payments and submits the request to a
 * web service. The payment IDs, total and park ID arrive as intent extras. Startup loads the
 * default invoice content, and the confirm button validates the form and posts the request. Both
 * calls run WebServiceUtil on a background thread and get their replies through the shared
 * handler, whose message codes pick the parser. Title, email and tax number are saved on success
 * and used to prefill the form next time.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkInvoiceInfoActivity extends BaseActivity implements View.OnClickListener {
	private static final String tag = ParkInvoiceInfoActivity.class.getSimpleName();
	private ImageButton ibBack;// 返回键
	private TextView tvTitle;// 标题
	
	private Button layConfirm;// 确定按钮
	private TextView tvNeiRong;// 发票内容
	private EditText etJinEr;// 金额
	private EditText etTaiTou;// 发票抬头
	private EditText etEmail;// 邮箱
	private EditText etSBH;// 纳税人识别号
	private LinearLayout lySBH;// 纳税人识别号
	private CustomProgressDialog progressDialog;
	/**
	 * Created on the setup thread, so web-service replies posted from worker threads are handled
	 * here, where views can be touched.
	 */
	private Handler handler;
	private TextView tvRemark;// 更多备注内容
	private TextView tvExplain;// 说明
	private static final int SELECTED_REMARK_CODE = 8;
	/**
	 * Set just before each worker thread starts and read inside it, so each request reads whatever
	 * these hold when its thread runs.
	 */
	private String methodName;
	private String nameSpace;
	private List<String> CarIDList = new ArrayList<String>();
	private String TotalPayAmount = "0.0";
	private String ParkID = "";
	/**
	 * Invoice type code sent as QyType: 01 enterprise, 02 organisation, 03 personal; the three
	 * radio buttons set it.
	 */
	private String QyType = "01";// 企业
	private RadioButton rbQY,rbGR,rbDW;// 开发票类型

	public SharedPreferences pre;

	private String Remark="";// 发票备注
	/**
	 * Tax number from the remark screen; only passed to and from that screen and counted there,
	 * while the request's NSRSBH comes from etSBH.
	 */
	private String SBH="";// 税号
	private String Addre="";// 地址
	private String Phone="";// 电话
	private String BankZH="";// 开户行账户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void setUpViewAndData() {
		// The layout and handler must exist before initViewAndSetListener, because getContent,
		// reached from it, posts its reply to this handler.
		setContentView(R.layout.jz_list_park_invoice_info);
		
		pre = this.getSharedPreferences("longinvalue", MODE_PRIVATE);
		handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				// Every reply, whatever its code, first closes the progress dialog.
				stopProgressDialog();
				switch (msg.what) {
				// Code 99 is the default-content reply asked for by getContent.
				case 99:
					String obj = (String) msg.obj;
					parseContent(obj);
					break;
				case 103:
					ToastUtil.toastShort(ParkInvoiceInfoActivity.this, "没有进行住户认证");
					break;
				case 105:
					String info = (String) msg.obj;
					parseInfo(info);
					break;
				case 107:
					ToastUtil.toastShort(ParkInvoiceInfoActivity.this, msg.obj+"");
					break;
				}
			}
		};
		initViewAndSetListener();
	}

	private void initViewAndSetListener() {
		ParkID=getIntent().getStringExtra("ParkID");
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		lySBH=(LinearLayout) findViewById(R.id.lySBH);
		etTaiTou = (EditText) findViewById(R.id.etTaiTou);
		tvNeiRong = (TextView) findViewById(R.id.tvNeiRong);
		tvRemark=(TextView) findViewById(R.id.tvRemark);
		tvRemark.setOnClickListener(this);
		etJinEr=(EditText) findViewById(R.id.etJinEr);
		// Placeholder; replaced a few lines below by the TotalPayAmount extra. The amount is shown
		// only and is put into neither request.
		etJinEr.setText("1000.00");
		etEmail=(EditText) findViewById(R.id.etEmail);
		etSBH=(EditText) findViewById(R.id.etSBH);
		// Prefill from values that parseInfo saves after a successful submission; on first use
		// these are null.
		etTaiTou.setText(pre.getString("InvoTaiTou", null));
		etSBH.setText(pre.getString("InvoSBH", null));
		etEmail.setText(pre.getString("InvoEmail", null));
		
		layConfirm = (Button) findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);
		tvExplain=(TextView) findViewById(R.id.tvExplain);
		tvExplain.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("申请电子发票");

		rbQY = (RadioButton)findViewById(R.id.rbQY);
		rbQY.setOnClickListener(this);
		rbGR = (RadioButton)findViewById(R.id.rbGR);
		rbGR.setOnClickListener(this);
		rbDW = (RadioButton)findViewById(R.id.rbDW);
		rbDW.setOnClickListener(this);

		CarIDList=getIntent().getStringArrayListExtra("CarIDList");
		TotalPayAmount=getIntent().getStringExtra("TotalPayAmount");
		etJinEr.setText(TotalPayAmount);
		getContent();
	}
	/**
	 * Asks the service for the default invoice content of the given payments; the reply comes back
	 * as code 99 and ends up in tvNeiRong.
	 */
	private void getContent(){
		JSONObject param = new JSONObject();
		try {
			// Integer.parseInt throws NumberFormatException on a non-numeric USERID, which the
			// JSONException catch does not handle.
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < CarIDList.size(); i++) {
				jsonArray.put(CarIDList.get(i));
			}
			param.put("PaymentIdList",jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = new String(param.toString());
		nameSpace = "http://tempuri.org/";
		methodName = "GetDefaultElectroniceContent";
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 99, handler);
			}
		}).start();
	}
	private void parseContent(String obj) {
		try {
			JSONObject jsonObj = new JSONObject(obj);
			if (jsonObj != null) {
				// optString yields an empty string when "content" is missing, so the field is
				// cleared rather than left unchanged.
				tvNeiRong.setText(jsonObj.optString("content"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layConfirm:// 确定（获取发票信息）
			getInfo();
			break;
		case R.id.ibBack:
			finish();
			break;
		// RadioButtons are checked by hand, so each case unchecks the other two to keep exactly
		// one selected.
		case R.id.rbQY:
			QyType="01";
			lySBH.setVisibility(View.VISIBLE);
			rbQY.setChecked(true);
			rbGR.setChecked(false);
			rbDW.setChecked(false);
			break;
		case R.id.rbGR:
			QyType="03";
			// Personal invoices take no tax number: the row is hidden and its text cleared, so
			// NSRSBH goes out empty.
			lySBH.setVisibility(View.GONE);
			etSBH.setText("");
			rbQY.setChecked(false);
			rbGR.setChecked(true);
			rbDW.setChecked(false);

			break;
		case R.id.rbDW:
			QyType="02";
			lySBH.setVisibility(View.VISIBLE);
			rbQY.setChecked(false);
			rbGR.setChecked(false);
			rbDW.setChecked(true);
			break;
		case R.id.tvRemark:
			Intent intent = new Intent(ParkInvoiceInfoActivity.this,ParkInvoiceRemarkActivity.class);
			intent.putExtra("Remark", Remark);
			intent.putExtra("SBH", SBH);
			intent.putExtra("Addre", Addre);
			intent.putExtra("Phone", Phone);
			intent.putExtra("BankZH", BankZH);
			// The result comes back in onActivityResult under SELECTED_REMARK_CODE.
			startActivityForResult(intent, SELECTED_REMARK_CODE);
			break;
		case R.id.tvExplain:
			@SuppressWarnings("unused")
			ParkInvoiceInfoExplainPopu popu = new ParkInvoiceInfoExplainPopu(
					ParkInvoiceInfoActivity.this,
					(LinearLayout) findViewById(R.id.lyInvoiceInfo));
			break;

		}
	}
	public boolean isEmail(String email) {   
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";   
		Pattern p = Pattern.compile(str);   
		Matcher m = p.matcher(email);   
		return m.matches();
	//验证方法，返回一个boolean值   
	}
	/**
	 * Checks run in order and only the first failure is toasted: network, title, empty email,
	 * email format, then tax number.
	 */
	private void getInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		}
		else if (etTaiTou.getText().toString().equals("")) {
			ToastUtil.toastShort(this, "请填写发票抬头");
		}
		else if (etEmail.getText().toString().equals("")) {
			ToastUtil.toastShort(this, "请填写邮箱地址");
		}
		else if (!isEmail(etEmail.getText().toString())) {
			ToastUtil.toastShort(this, "请填写正确的邮箱地址");
		}
		else if (QyType.equals("01")||QyType.equals("02")?etSBH.getText().toString().equals(""):false) {
			ToastUtil.toastShort(this, "请填写纳税人识别号");
		}
		else {
			// Closed by the handler when any reply message arrives.
			startProgressDialog();
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", Integer.parseInt(StaticBean.USERID));

				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < CarIDList.size(); i++) {
					jsonArray.put(CarIDList.get(i));
				}
				param.put("PaymentIdList",jsonArray);
				param.put("Title", etTaiTou.getText().toString());
				param.put("ReceiveEmail", etEmail.getText().toString());
				param.put("NSRSBH", etSBH.getText().toString());// 纳税人识别号

				param.put("ParkID", ParkID);
				param.put("QyType", QyType);// 企业类型 01企业 02单位 03个人
				param.put("Remarks", Remark);// 备注说明
				param.put("DZ", Addre);// 地址
				param.put("DH", Phone);// 电话
				param.put("KHHZH", BankZH);// 开户行账户
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = new String(param.toString());
			nameSpace = "http://tempuri.org/";
			methodName = "RequestElectronice";
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
				}
			}).start();
		}
	}
	private void parseInfo(String obj) {
		try {
			JSONObject jsonObj = new JSONObject(obj);
			// optBoolean returns false when IsSuccess is missing, so a reply without it gets no
			// message and the screen stays open.
			Boolean IsSuccess = jsonObj.optBoolean("IsSuccess");
			if (IsSuccess) {
				ToastUtil.toastShort(this, "提交成功");
				// commit writes synchronously; these keys feed the prefill in
				// initViewAndSetListener.
				pre.edit().putString("InvoTaiTou", etTaiTou.getText().toString())
				.putString("InvoEmail", etEmail.getText().toString())
				.putString("InvoSBH", etSBH.getText().toString())
				.commit();
				Intent intent2 = new Intent(ParkInvoiceInfoActivity.this,ParkInvoiceHistoryActivity.class);
				intent2.putExtra("ParkID", ParkID);
				startActivity(intent2);
				// Finishing means Back from the history screen does not return to this form.
				finish();
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; a null data, as when the remark screen is left with Back,
		// keeps the current values.
		if (requestCode == SELECTED_REMARK_CODE && data != null) {
			Remark = data.getStringExtra("Remark");
			SBH = data.getStringExtra("SBH");
			Addre = data.getStringExtra("Addre");
			Phone = data.getStringExtra("Phone");
			BankZH = data.getStringExtra("BankZH");

			// Counts the non-empty extra fields for the label, e.g. Remark and Phone filled gives
			// "已填写2项内容". With zero the label keeps its earlier text.
			int HaveT = 0;
			if (!Remark.equals("")) {
				HaveT++;
			}
			if (!SBH.equals("")) {
				HaveT++;
			}
			if (!Addre.equals("")) {
				HaveT++;
			}
			if (!Phone.equals("")) {
				HaveT++;
			}
			if (!BankZH.equals("")) {
				HaveT++;
			}
			if (HaveT>0) {
				tvRemark.setText("已填写"+HaveT+"项内容");
			}
			
		}
	}
}
