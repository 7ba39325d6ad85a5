/*
 * Starts an Alipay payment as soon as the screen is set up. The payment string is built from an
 * OrderBean extra, or a ready payInfo extra is used instead. PayTask.pay runs on a background
 * thread and hands the raw result to a Handler on the main thread. The handler reads the status,
 * sets the StaticBean flag and broadcasts pay_success on success, and shows a toast for each
 * outcome. It then finishes the activity.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.alipay.PayResult;
import com.mitevia.jzsq.bean.OrderBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.lanvezo.activity.R;

public class AliQuickPayActivity extends BaseActivity implements View.OnClickListener {

	private static final String tag = AliQuickPayActivity.class.getSimpleName();
	private OrderBean order;
	private String payInfo = "";
	private String orderInfo = "";
	
	private ImageButton ibBack;
	private TextView tvTitle;
	private static final int SDK_PAY_FLAG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_activity_aliquickpay);
		// order may be null when no such extra was sent. aliPay checks for that before use.
		order = (OrderBean) getIntent().getSerializableExtra("order");
		payInfo = getIntent().getStringExtra("payInfo");
		initView();
		aliPay();
	}
	
	private void initView(){
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("支付宝快捷支付");
	}
	
	private void aliPay(){
		// An order with both a spec and a sign wins over the payInfo extra. For example, spec a=1
		// and sign XYZ give a=1&sign="XYZ"&sign_type="RSA". If the order is unusable and payInfo
		// is empty, no payment starts and the screen stays open with no feedback.
		if (order != null && !TextUtils.isEmpty(order.getOrderSpec()) && !TextUtils.isEmpty(order.getSign())){
			orderInfo = order.getOrderSpec();
			/**
			 * 完整的符合支付宝参数规范的订单信息
			 */
			payInfo = orderInfo + "&sign=\"" + order.getSign() + "\"&" + getSignType();
		}else if(TextUtils.isEmpty(payInfo)){
			return;
		}
		Log.e(tag, "payInfo="+payInfo);

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(AliQuickPayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				// The result string travels in msg.obj under SDK_PAY_FLAG, so the handler can
				// touch views on the main thread.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		// The thread is not kept, so nothing joins or cancels it if the activity closes first.
		payThread.start();
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Appended after the sign, so the finished payment string ends with this sign type.
		return "sign_type=\"RSA\"";
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult splits the raw string returned by the SDK. Only the status is used to
				// decide the outcome, and the activity finishes for every status, including 8000
				// while the result is still pending.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// The flag is set before the broadcast, so receivers of pay_success already
					// see it as true.
					StaticBean.ParkPayIsOK = true;
					AliQuickPayActivity.this.sendBroadcast(new Intent("pay_success"));
					Toast.makeText(AliQuickPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(AliQuickPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// “6001”代表用户取消支付
						if (TextUtils.equals(resultStatus, "6001")) {
							Toast.makeText(AliQuickPayActivity.this, "支付取消", Toast.LENGTH_SHORT).show();

						} else {
							// 其他支付失败
							Toast.makeText(AliQuickPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
				// 结束本页面
				AliQuickPayActivity.this.finish();
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		default:
			break;
		}
	}

}
