/*
 * Edits the optional invoice extras: remark, tax number, address, phone and bank account. It
 * receives their current values as intent extras and fills the fields. Confirm returns all five as
 * extras under the same keys, with result code 1, and finishes. Back finishes without result data,
 * so the caller keeps its old values.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.lanvezo.activity.R;

public class ParkInvoiceRemarkActivity extends BaseActivity implements View.OnClickListener {
	private static final String tag = ParkInvoiceRemarkActivity.class.getSimpleName();
	private ImageButton ibBack;// 返回键
	private TextView tvTitle;// 标题
	
	private Button layConfirm;// 确定按钮
	private EditText etRemark,etSBH,etAddre,etPhone,etBankZH;// 备注内容、纳税识别号、地址、电话、开户行账号
	private TextView tvExplain;// 说明

	private String Remark="";// 发票备注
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
		setContentView(R.layout.jz_list_park_invoice_remark);
		
		initViewAndSetListener();
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		etRemark = (EditText) findViewById(R.id.etRemark);
		etSBH = (EditText) findViewById(R.id.etSBH);
		etAddre = (EditText) findViewById(R.id.etAddre);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etBankZH = (EditText) findViewById(R.id.etBankZH);
		
		layConfirm = (Button) findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);
		tvExplain=(TextView) findViewById(R.id.tvExplain);
		tvExplain.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("开发票");

		// Keys match those the invoice screen puts in and reads back in onActivityResult.
		Remark=getIntent().getStringExtra("Remark");
		SBH=getIntent().getStringExtra("SBH");
		Addre=getIntent().getStringExtra("Addre");
		Phone=getIntent().getStringExtra("Phone");
		BankZH=getIntent().getStringExtra("BankZH");
		
		etRemark.setText(Remark);
		etSBH.setText(SBH);
		etAddre.setText(Addre);
		etPhone.setText(Phone);
		etBankZH.setText(BankZH);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layConfirm:// 确定（获取发票信息）
			Intent intent = new Intent();
			// Each value goes back as a non-null string, possibly empty, which the caller's equals
			// checks rely on when counting filled fields.
			intent.putExtra("Remark",""+ etRemark.getText().toString());
			intent.putExtra("SBH",""+ etSBH.getText().toString());
			intent.putExtra("Addre",""+ etAddre.getText().toString());
			intent.putExtra("Phone",""+ etPhone.getText().toString());
			intent.putExtra("BankZH",""+ etBankZH.getText().toString());
			// The caller reads the data without checking this code.
			setResult(1, intent);
			finish();
			break;
		case R.id.ibBack:
			finish();
			break;
		case R.id.tvExplain:
			@SuppressWarnings("unused")
			ParkInvoiceInfoExplainPopu popu = new ParkInvoiceInfoExplainPopu(
					ParkInvoiceRemarkActivity.this,
					(LinearLayout) findViewById(R.id.lyInvoiceInforemark));
			break;

		}
	}
}
