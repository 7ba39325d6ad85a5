/*
 * Lists the user's property-fee orders and lets an unpaid one be cancelled or paid. Every server
 * call goes through request, which checks the network, opens the progress dialog and runs
 * WebServiceUtil on a worker thread, passing it the shared handler. The handler closes the dialog
 * and acts on the reply according to its code. Cancelling an order and the "pay_success" broadcast
 * both end in a fresh list load. Paying takes two steps: getSupportPayWay fetches the allowed
 * methods and a popup lets the user choose one, then payWayHandler sends the order at
 * adapter.position to the matching PayUtil call.
 */
package com.mitevia.jzsq.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.activity.paymentbill.Main_UnLockPopuWindow;
import com.mitevia.jzsq.adapter.PayBillAdapter;
import com.mitevia.jzsq.bean.PayBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.PayUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费订单：列出物业缴费订单，未付款的可取消或选择支付方式继续支付。
 */
public class PaymentBillActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These codes go to WebServiceUtil with each request, and handler switches on the same values.
	 * Code 107 is shown as a plain message text.
	 */
	private final static int Msg_Get_Bill_List = 10;
	private final static int Msg_Get_Pay_Way = 11;
	private final static int Msg_Cancel_Bill = 12;

	private ImageButton btnback;
	private TextView txttitle;
	private TextView tvNoData;
	private ListView lvPaymentBill;
	private LinearLayout layRoot;

	private PayUtil payUtil;
	private PayBillAdapter adapter;
	/**
	 * The adapter is given this list, so it is cleared and refilled in place. Assigning a new list
	 * would leave the adapter showing the old rows.
	 */
	private List<PayBean> payList = new ArrayList<PayBean>();

	private Handler handler;
	private MyReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_activity_payment_bill);
		payUtil = new PayUtil(PaymentBillActivity.this);

		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(this);
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("缴费订单");
		layRoot = (LinearLayout) findViewById(R.id.layRoot);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		lvPaymentBill = (ListView) findViewById(R.id.lvPaymentBill);
		adapter = new PayBillAdapter(this, payList);
		lvPaymentBill.setAdapter(adapter);

		mReceiver = new MyReceiver();
		// Unregistered in onDestroy. A "pay_success" broadcast makes MyReceiver reload the list,
		// so an order paid elsewhere shows its new state.
		registerReceiver(mReceiver, new IntentFilter("pay_success"));

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every reply closes the dialog that request opened, including error replies.
				stopProgressDialog();
				switch (msg.what) {
				case Msg_Get_Bill_List:
					payList.clear();
					try {
						// If parsing fails, the list stays empty after the clear, so the "no data"
						// text shows instead of stale rows.
						payList.addAll(SQTUtil.getPayBillList(msg.obj.toString()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
					tvNoData.setVisibility(payList.isEmpty() ? View.VISIBLE : View.GONE);
					break;
				case Msg_Cancel_Bill:
					ToastUtil.toastShort(PaymentBillActivity.this, "订单已取消");
					getPaymentBillList();
					break;
				case Msg_Get_Pay_Way:
					String payWay = "";
					try {
						// A missing or empty "methods" value, or a reply that cannot be parsed,
						// leaves payWay empty. The user then gets the "not supported" toast
						// instead of the popup.
						payWay = new JSONObject(msg.obj.toString()).optString("methods");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (TextUtils.isEmpty(payWay)) {
						ToastUtil.toastShort(PaymentBillActivity.this, "暂不支持在线缴费");
					} else {
						// The raw methods string goes to the popup unparsed. The popup reports the
						// chosen method's code to payWayHandler.
						new Main_UnLockPopuWindow(payWayHandler, PaymentBillActivity.this, layRoot, payWay);
					}
					break;
				case 107:
					ToastUtil.toastShort(PaymentBillActivity.this, "" + msg.obj);
					break;
				default:
					break;
				}
			}
		};
		// Runs only after handler is assigned, because request hands handler to the worker thread.
		getPaymentBillList();
	}

	/**
	 * 支付方式弹窗选中后，按所选方式支付点中的订单
	 */
	private Handler payWayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The parameters are built before the method is known, because every branch sends the
			// same JSON. The order is the payList row whose index the adapter stored in its
			// position field.
			String param = getParameter(payList.get(adapter.position)).toString();
			switch (msg.what) {
			// Codes 1 and 2222 both lead to the same kft WeChat call.
			case 1:
			case 2222:
				payUtil.kftWXQuickPay(param);
				break;
			case 2:
				payUtil.wftWXQuickPay(param);
				break;
			case 5:
				payUtil.GHZHWXQuickPay(param);
				break;
			default:
				ToastUtil.toastShort(PaymentBillActivity.this, "暂不支持该支付方式");
				break;
			}
		}
	};

	/**
	 * Builds the payment body for an existing order: PaymentId carries the order's payment number
	 * and Body names its bill number. Integer.parseInt throws NumberFormatException for a
	 * non-numeric StaticBean.USERID, and only JSONException is caught here.
	 */
	private JSONObject getParameter(PayBean pay) {
		JSONObject param = new JSONObject();
		try {
			param.put("AppId", getString(R.string.WXsheraAppKey));
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
			param.put("PaymentId", pay.getPaymentNo());
			param.put("Subject", "缴费订单支付");
			param.put("Body", "您正在通过" + getString(R.string.app_name) + "支付订单" + pay.getBillNo());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	/**
	 * When offline, the method shows a toast and returns before the dialog opens, so no dialog is
	 * left open. The JSON is turned into a string before the thread starts, so later changes to
	 * param do not reach the request.
	 */
	private void request(final String method, JSONObject param, final int what) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		startProgressDialog();
		final String strEntity = param.toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse("http://tempuri.org/", method, strEntity, what, handler);
			}
		}).start();
	}

	/**
	 * UserId is sent as a number here, while getSupportPayWay sends the same value as a string.
	 */
	private JSONObject getUserParam() {
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	/**
	 * 获取缴费订单列表
	 */
	private void getPaymentBillList() {
		request("GetPaymentBillList", getUserParam(), Msg_Get_Bill_List);
	}

	/**
	 * 取消未付款的订单
	 */
	public void cancelBillById(int paymentNo) {
		// The body is the UserId object plus this order's PaymentId. When the reply arrives, the
		// handler shows a toast and reloads the list, so the row's new state comes from the
		// server.
		JSONObject param = getUserParam();
		try {
			param.put("PaymentId", paymentNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request("CancelPaymentBill", param, Msg_Cancel_Bill);
	}

	/**
	 * 获取支持的支付方式，再弹出支付方式选择
	 */
	public void getSupportPayWay() {
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", StaticBean.USERID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply comes back as Msg_Get_Pay_Way, which either opens the chooser popup or shows
		// the "not supported" toast.
		request("GetPropertyAppPaymentItems", param, Msg_Get_Pay_Way);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_img_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in setUpViewAndData.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * 微信支付成功后刷新订单
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("pay_success".equals(intent.getAction())) {
				getPaymentBillList();
			}
		}
	}
}
