/*
 * Shows the details of one payment record whose fields arrive as intent extras. setUpViewAndData
 * relaxes StrictMode, binds the views in findViews and creates a main-thread handler before
 * calling getData. getData copies the extras into fields and sends message 2, which writes them
 * into the text views. The pay time is read as a serialized date holding milliseconds and an
 * offset, and is shown as a formatted local time.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.lanvezo.activity.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 缴费记录详细列表页面
 * 
 * 
 */

public class Pay_History_Info_Show extends BaseActivity {
	// 底部定义
	private ImageButton btnmenu, btnback;
	private TextView txtleft;
	private TextView txttitle, txtbillNo, txttotalAmount, txthandlingCharges, txtamount, txtpayTime, txtpayMethod;
	public static final String VERSION = Build.VERSION.RELEASE;
	private Handler handler;
	private String billNo = null, payTotal = null, handlingCharges = null, baseTotal = null, payTime = null,
			payMethod = null, title = null;
	private Intent intent;
	private CustomProgressDialog progressDialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 设置窗口和数据
	 */
	protected void setUpViewAndData() {
		// StrictMode exists from Android 2.3, so the call is skipped when the release string is
		// exactly 2.2; other versions get a policy that permits every operation on this thread.
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		setContentView(R.layout.pay_history_info_show);
		findViews();
		// The handler is created before getData because getData sends it message 2, which runs on
		// the main thread after this method returns.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					startProgressDialog("正在提交...");
					break;
				case 2:
					txtbillNo.setText("" + billNo);
					txttotalAmount.setText("￥" + payTotal);
					txthandlingCharges.setText("￥" + handlingCharges);
					txtamount.setText("￥" + baseTotal);
					// 时间格式形如 /Date(毫秒数+时区)/
					if (payTime.indexOf("(") > 0 && payTime.indexOf("+") > 0) {
						// For /Date(1500000000000+0800)/ the digits between ( and + are parsed as
						// milliseconds; the offset is not applied and the format uses the device's
						// default time zone, and without a ( past index 0 and a + the pay time
						// view is left unset.
						String timeString = payTime.substring(payTime.indexOf("(") + "(".length(), payTime.indexOf("+"));
						long time = Long.parseLong(timeString);
						System.out.println(time+"-+-----------------+-+--+-++--+-++--++-+-+--+");
						Date d = new Date();
						d.setTime(time);
						SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						txtpayTime.setText("" + DF.format(d));
					}
					txtpayMethod.setText("" + payMethod);
					break;
				default:
					break;
				}
			}
			
		};
		getData();
		
	}

	/**
	 * 获得页面上的控件
	 */
	public void findViews() {
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("缴费详情");
		txtbillNo = (TextView) findViewById(R.id.txt_pay_dh);
		txttotalAmount = (TextView) findViewById(R.id.txt_pay_je);
		txthandlingCharges = (TextView) findViewById(R.id.txt_pay_sx);
		txtamount = (TextView) findViewById(R.id.txt_pay_hj);
		txtpayTime = (TextView) findViewById(R.id.txt_pay_sj);
		txtpayMethod = (TextView) findViewById(R.id.txt_pay_fs);
	}

	/**
	 * 布局中填充数据
	 */
	public void getData() {
		intent = getIntent();
		// A missing extra is null, which message 2 shows as the text null through string
		// concatenation.
		billNo = intent.getStringExtra("billNo");
		payTotal = intent.getStringExtra("payTotal");
		handlingCharges = intent.getStringExtra("handlingCharges");
		baseTotal = intent.getStringExtra("baseTotal");
		payTime = intent.getStringExtra("payTime");
		payMethod = intent.getStringExtra("payMethod");
		if(intent!=null){
			handler.sendEmptyMessage(2);
		}
	}
	/**销毁刷新框*/
	@Override
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	}
	/**
	 * 返回事件处理
	 * 
	 */
	class ClickBack implements View.OnClickListener {
		public void onClick(View v) {
			finish();
		}
	}

}
