/*
 * Shows a form for requesting an electronic invoice for bills passed in the intent. Title, tax
 * number and email are first prefilled from the "longinvalue" preferences, then title and tax
 * number are overwritten by intent extras. The radio buttons set QyType to "01", "02" or "03", and
 * setQytype keeps the checks and the tax-number row in line with it. Confirm validates the form
 * and sends it to RequestPropertyElectronice on a background thread. The reply arrives through
 * handler message 105; when IsSuccess is true, parseInfo saves the entered values and opens
 * BillHistoryActivity.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BillInfoActivity extends BaseActivity implements View.OnClickListener {
	private static final String tag = BillInfoActivity.class.getSimpleName();

	private ImageButton ibBack;
	private TextView tvTitle;
	private LinearLayout lySBH,lyNeiRong;
	private EditText etTaiTou,etJinEr,etEmail,etSBH;
	private TextView tvNeiRong,tvNeiRongline;
	private Button layConfirm;
	private RadioButton rbQY,rbGR,rbDW;
	/**
	 * These defaults are replaced in initViewAndSetListener by the intent extras IDList,
	 * TotalPayAmount and TaxType.
	 */
	private String IDList="",TotalPayAmount="0.0",QyType="01",SBH="";
	private CustomProgressDialog progressDialog;
	private Handler handler;
	private String nameSpace;
	private String methodName;
	private static final int SELECTED_REMARK_CODE = 8; 
	public SharedPreferences pre;
	private TextView tvExplain ,tvRemark;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_list_park_invoice_info);
		pre = getSharedPreferences("longinvalue", MODE_PRIVATE);
		// Every message stops the progress dialog first. 105 passes the reply to parseInfo, 107
		// toasts msg.obj, and 103 shows a fixed toast.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 105:
					parseInfo((String ) msg.obj);
					break;
				case 107:
					ToastUtil.toastShort(BillInfoActivity.this, "" + msg.obj);
					break;
				case 103:
					ToastUtil.toastShort(BillInfoActivity.this, "没有进行住户认证");
					break;
				default:
					break;
				}
			}
		};
		initViewAndSetListener();

	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		lySBH=(LinearLayout)findViewById(R.id.lySBH);//纳税人识别号布局
		
		etTaiTou=(EditText)findViewById(R.id.etTaiTou);
		
		lyNeiRong=(LinearLayout) findViewById(R.id.lyNeiRong);
		lyNeiRong.setVisibility(View.GONE);
		tvNeiRongline=(TextView)findViewById(R.id.tvNeiRongline);
		tvNeiRongline.setVisibility(View.GONE);
		tvNeiRong=(TextView)findViewById(R.id.tvNeiRong);
		tvRemark=(TextView)findViewById(R.id.tvRemark);
		tvRemark.setOnClickListener(this);
		
		etJinEr=(EditText)findViewById(R.id.etJinEr);
		etJinEr.setText("0.0");
		etEmail=(EditText)findViewById(R.id.etEmail);
		etSBH=(EditText)findViewById(R.id.etSBH);
		// The saved values shown here are replaced for title and tax number a few lines below by
		// the intent's TaxName and TaxCode; the saved email stays.
		etTaiTou.setText(pre.getString("InvoTaiTou", null));
		etSBH.setText(pre.getString("InvoSBH", null));
		etEmail.setText(pre.getString("InvoEmail", null));
		
		layConfirm=(Button) findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);
		
		tvExplain=(TextView)findViewById(R.id.tvExplain);
		tvExplain.setOnClickListener(this);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("申请电子发票");
		
		rbQY=(RadioButton)findViewById(R.id.rbQY);
		rbQY.setOnClickListener(this);
		rbGR=(RadioButton)findViewById(R.id.rbGR);
		rbGR.setOnClickListener(this);
		rbDW=(RadioButton)findViewById(R.id.rbDW);
		rbDW.setOnClickListener(this);
		
		IDList=getIntent().getStringExtra("IDList");
		TotalPayAmount=getIntent().getStringExtra("TotalPayAmount");
		QyType=getIntent().getStringExtra("TaxType");
		
		etTaiTou.setText(getIntent().getStringExtra("TaxName"));
		etSBH.setText(getIntent().getStringExtra("TaxCode"));
		setQytype();
		// The amount is only displayed; getInfo does not put it into the request.
		etJinEr.setText(TotalPayAmount);
	}
	
	//设置纳税人类型，显示隐藏
	private void setQytype() {
		// "01" and "02" show the tax-number row, and "03" hides it. Any other value leaves the
		// checks and visibility as they were.
		if(QyType.equals("01")){
			lySBH.setVisibility(View.VISIBLE);
			rbQY.setChecked(true);
			rbGR.setChecked(false);
			rbDW.setChecked(false);
		}else if(QyType.equals("02")){
			lySBH.setVisibility(View.VISIBLE);
			rbQY.setChecked(false);
			rbGR.setChecked(false);
			rbDW.setChecked(true);
		}else if(QyType.equals("03")){
			lySBH.setVisibility(View.GONE);
			rbQY.setChecked(false);
			rbGR.setChecked(true);
			rbDW.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layConfirm:// 确定申请
			getInfo();
			break;
		case R.id.ibBack:
			finish();
			break;
		case R.id.rbQY:
			// Radio-to-code mapping is rbQY = "01", rbDW = "02" and rbGR = "03", matching
			// setQytype.
			QyType="01";
			setQytype();
			break;
		case R.id.rbGR:
			QyType="03";
			setQytype();
			break;
		case R.id.rbDW:
			QyType="02";
			setQytype();
			break;
		case R.id.tvExplain:
			new ParkInvoiceInfoExplainPopu(BillInfoActivity.this,
					((LinearLayout) findViewById(R.id.lyInvoiceInfo)));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 验证邮箱格式
	 * @param email
	 * @return true合法，false不合法
	 */
	public boolean isEmail(String email) {     
        String regex =  "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";    
        Pattern p = Pattern.compile(regex);    
        Matcher m = p.matcher(email);   
        return m.matches();    
    }    

	// 提交电子发票申请
	private void getInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else if(etTaiTou.getText().toString().equals("")){
			ToastUtil.toastShort(this, "请填写发票抬头");
		}else if(etEmail.getText().toString().equals("")){
			ToastUtil.toastShort(this, "请填写邮箱地址");
		}else if(!isEmail(etEmail.getText().toString())){
			ToastUtil.toastShort(this, "请填写正确的邮箱地址");
		}else if((QyType.equals("01")||QyType.equals("02"))&&etSBH.getText().toString().equals("")){
			ToastUtil.toastShort(this, "请填写正确的纳税人识别号");
		} else {
			startProgressDialog();
			

			JSONObject param = new JSONObject();
			try {
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("Ids", this.IDList);
				param.put("TaxName", etTaiTou.getText().toString());
				param.put("TaxType", this.QyType);
				param.put("Email", etEmail.getText().toString());
				// For type "03" an empty TaxCode is sent even if the hidden field still holds
				// text.
				if(QyType.equals("03")){
					param.put("TaxCode", "");
				}else{
					param.put("TaxCode", etSBH.getText().toString());
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = new String(param.toString());
			nameSpace = "http://tempuri.org/";
			methodName = "RequestPropertyElectronice";

			new Thread(new Runnable() {
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 202,
							handler);
				}
			}).start();
		}
	}

	private void parseInfo(String obj) {
		try{
			JSONObject jsonObj=new JSONObject(obj);
			// optBoolean gives false when IsSuccess is missing, so an unclear reply leaves the
			// form open with no message.
			boolean success=jsonObj.optBoolean("IsSuccess");
			
			if(success){
				ToastUtil.toastShort(this, "开票成功");
				// The entered title, email and tax number are saved only after a successful
				// request; they prefill the form next time.
				pre.edit().putString("InvoTaiTou",etTaiTou.getText().toString()).putString("InvoEmail",etEmail.getText().toString())
				.putString("InvoSBH",etSBH.getText().toString()).commit();
				Intent intent=new Intent(this,BillHistoryActivity.class);
				startActivity(intent);
				finish();
			}
			
		}catch(JSONException e){
			e.printStackTrace();
		}

	}

}
