/*
 * Entry screen for paying parking fees, offering two ways to pay. Tapping the car-number row or
 * the temporary-card row starts the matching payment activity, and this screen stays underneath on
 * the back stack. Back closes the screen.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.lanvezo.activity.R;

public class PayParkFeeActivity extends BaseActivity implements View.OnClickListener {
	private static final String tag = PayParkFeeActivity.class.getSimpleName();
	private ImageButton ibBack;// 返回键
	private TextView tvTitle;// 标题
	
	private View layCarNum,layTemporaryCard;
	/**
	 * Reused for whichever payment screen was last chosen; it is built again on each tap.
	 */
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_activity_pay_park_fee);
		
		initViewAndSetListener();
	}
	
	
	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("缴停车费");
		
		layCarNum = findViewById(R.id.layCarNum);
		layCarNum.setOnClickListener(this);
		layTemporaryCard = findViewById(R.id.layTemporaryCard);
		layTemporaryCard.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layCarNum:
			// Built with the application context; the started activity is the one that handles
			// payment by plate number.
			intent = new Intent(getApplication(),PayParkFeeByCarNumActivity.class);
			startActivity(intent);
			break;
		case R.id.layTemporaryCard:
			intent = new Intent(getApplication(),PayParkFeeByTemporaryCardActivity.class);
			startActivity(intent);
			break;
		case R.id.ibBack:
			finish();
			break;
		}
	}
}
