/*
 * Shows the details of one paid bill, taken entirely from the extras of the starting Intent.
 * setUpViewAndData relaxes StrictMode, binds the views, builds the handler and then calls getData.
 * getData copies the extras into fields and posts message 2, whose handler writes them into the
 * text views. For the "预收" type the handler hides the should-pay date, fee-calculation date and
 * should-pay amount rows, and both dates are cut to their first ten characters.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.activity.R;

/**
 * 已缴费记录详情
 * 
 */
public class Pay_Info_Show extends BaseActivity {

	private Intent intent;
	private TextView txttitle, txtleft;

	private ImageButton btnback, btnmenu;
	/**
	 * The Android release string of the running device, compared below.
	 */
	public static final String VERSION = Build.VERSION.RELEASE;
	private String billNo = null;
	private String house = null;
	private String tollItem = null;
	private String date = null;
	private String amount = null;
	private String type = null;
	private String settleType = null;
	private String shouldDate = null;
	private String calcDate = null;
	private TextView txtbillNo;
	private TextView txthouse;
	private TextView txttollItem;
	private TextView txtdate;
	private TextView txtamount;
	private TextView txttype;
	private TextView txtsettleType;
	private TextView txtshouldDate;
	private TextView txtcalcDate;
	/**
	 * Read with a default of 0, so a missing extra shows as "￥0.0".
	 */
	private double totalAmount;
	private TextView txttotalAmount;
	private Handler handler;

	private View layShouldPayDate;
	private View layCalculateFeeDate;
	private View layShouldPayAmount;
	private CustomProgressDialog progressDialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {

		// StrictMode first exists in Android 2.3, so it is skipped when the release is exactly
		// "2.2"; permitAll lets this thread do any disk or network work.
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.pay_history_info_item);
		findViews();

		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Message 1 shows a progress dialog with a submitting text.
				case 1:
					startProgressDialog("正在提交...");
					break;

				case 2:
					// Putting the constant first keeps a null type from throwing.
					if ("预收".equals(type)) {
						layShouldPayDate.setVisibility(View.GONE);
						layCalculateFeeDate.setVisibility(View.GONE);
						layShouldPayAmount.setVisibility(View.GONE);
					}
					txtbillNo.setText(billNo + "");
					txthouse.setText(house + "");
					txttollItem.setText(tollItem + "");
					// Needs the formatted date to be at least ten characters long, or substring
					// throws; empty or null-derived results show blank text instead.
					if (TextUtils.isEmpty(DateUtil.getCommonDate(date))) {
						txtdate.setText("");
					} else {
						txtdate.setText(DateUtil.getCommonDate(date).substring(
								0, 10));
					}
					if (TextUtils.isEmpty(DateUtil.getCommonDate(shouldDate))) {
						txtshouldDate.setText("");
					} else {
						txtshouldDate.setText(DateUtil.getCommonDate(shouldDate)
								.substring(0, 10));
					}
					txtcalcDate.setText(calcDate + "");
					// A double joined to a string keeps its decimal form, e.g. 12.5 gives "￥12.5"
					// and 100 gives "￥100.0".
					txttotalAmount.setText("￥" + totalAmount);
					txtamount.setText("￥" + amount);
					txttype.setText(type + "");
					txtsettleType.setText(settleType + "");
					break;
				default:
					break;
				}
			}
		};
		// getData posts message 2, so handler must be assigned before this call.
		getData();
	}

	public void findViews() {

		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("缴费详情");

		// Each detail field has a fixed view id in the pay_history_info_item layout.
		txtbillNo = (TextView) findViewById(R.id.txt_four_01);
		txthouse = (TextView) findViewById(R.id.txt_four_02);
		txttollItem = (TextView) findViewById(R.id.txt_four_03);
		txtdate = (TextView) findViewById(R.id.txt_four_04);
		txtamount = (TextView) findViewById(R.id.txt_four_05);
		txttype = (TextView) findViewById(R.id.txt_four_06);
		txtsettleType = (TextView) findViewById(R.id.txt_four_07);
		txtshouldDate = (TextView) findViewById(R.id.txt_four_001);
		txtcalcDate = (TextView) findViewById(R.id.txt_four_002);
		txttotalAmount = (TextView) findViewById(R.id.txt_four_004);

		// These three rows are hidden together for the "预收" type.
		layShouldPayDate = findViewById(R.id.layShouldPayDate);
		layCalculateFeeDate = findViewById(R.id.layCalculateFeeDate);
		layShouldPayAmount = findViewById(R.id.layShouldPayAmount);
	}

	class ClickBack implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			finish();
		}

	}

	/**
	 * 读取传入的缴费详情并显示
	 */
	public void getData() {
		intent = getIntent();
		billNo = intent.getStringExtra("billNo");
		house = intent.getStringExtra("house");
		tollItem = intent.getStringExtra("tollItem");
		date = intent.getStringExtra("date");
		amount = intent.getStringExtra("amount");
		type = intent.getStringExtra("type");
		settleType = intent.getStringExtra("settleType");
		shouldDate = intent.getStringExtra("shouldDate");
		calcDate = intent.getStringExtra("calcDate");
		totalAmount = intent.getDoubleExtra("totalAmount", 0D);
		if (intent != null) {
			handler.sendEmptyMessage(2);
		}

	}

	@Override
	protected void onDestroy() {
		// Closes any dialog opened by message 1 before the Activity is destroyed.
		stopProgressDialog();
		super.onDestroy();
	}
}
