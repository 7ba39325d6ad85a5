/*
 * Lets the user prepay a property fee for a chosen room. Control flows in a chain: ClientCodeView
 * reports a client code, which reloads HouseCodeView's rooms, and choosing a room sets houseId and
 * fetches fee items. parseFeeList fills the spinner, reads EstateBean's flags and, if paying is
 * allowed, fetches payment methods for PayUtil to parse. pay validates the form, then calls the
 * PayUtil prepay method for the current pay type. The "pay_success" broadcast calls ReShow, which
 * clears the amount and reloads the items.
 */
package com.mitevia.jzsq.activity;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.EstateBean;
import com.mitevia.jzsq.bean.HouseListBean;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.PayUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.ClientCodeView;
import com.lanvezo.view.HouseCodeView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预缴物业费：选择房间和收费项目，输入金额后通过 PayUtil 预缴。
 */
public class PrepayPropertyFeeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The handler switches on these same codes.
	 */
	private final static int Msg_Get_Fee_List = 10;
	private final static int Msg_Get_Pay_Way = 11;

	private ImageButton btnback;
	private TextView txttitle;
	private TextView tvStartDate;
	private View layStartDate;
	private EditText etMoney;
	private Spinner spFeeItem;
	private Button btnPay;
	private ClientCodeView clientCodeView;
	private HouseCodeView houseCodeView;

	private PayUtil payUtil;
	/**
	 * This list runs parallel to the spinner: spinner item i names feeList.get(i), and
	 * getParameter relies on that.
	 */
	private List<RoomBean> feeList = new ArrayList<RoomBean>();
	/**
	 * Null until ClientCodeView reports a code. It is sent as ClientCode.
	 */
	private String clientCode;
	/**
	 * -1 means no room has been chosen yet. ReShow reloads the items only once a room is set.
	 */
	private int houseId = -1;
	/**
	 * Both requests share nameSpace and methodName. Each caller sets them just before starting its
	 * thread, which reads them when it runs.
	 */
	private String nameSpace;
	private String methodName;

	private Handler handler;
	private MyReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_activity_prepay_property_fee);
		payUtil = new PayUtil(PrepayPropertyFeeActivity.this);
		findViews();

		mReceiver = new MyReceiver();
		// Unregistered in onDestroy.
		registerReceiver(mReceiver, new IntentFilter("pay_success"));

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				stopProgressDialog();
				switch (msg.what) {
				case Msg_Get_Fee_List:
					parseFeeList(msg.obj.toString());
					break;
				case Msg_Get_Pay_Way:
					// EstateBean.reason is passed to PayUtil along with the reply.
					payUtil.parseSupportPayWayInfo(msg.obj.toString(), EstateBean.reason);
					break;
				case 103:
					CommonUtils.showNotBindClientCodeDialog(PrepayPropertyFeeActivity.this);
					break;
				case 107:
					ToastUtil.toastShort(PrepayPropertyFeeActivity.this, "" + msg.obj);
					break;
				default:
					break;
				}
			}
		};
	}

	private void findViews() {
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(this);
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("预缴物业费");

		spFeeItem = (Spinner) findViewById(R.id.spFeeItem);
		etMoney = (EditText) findViewById(R.id.etMoney);
		layStartDate = findViewById(R.id.layStartDate);
		tvStartDate = (TextView) findViewById(R.id.tvStartDate);
		tvStartDate.setOnClickListener(this);
		btnPay = (Button) findViewById(R.id.btnPay);
		btnPay.setOnClickListener(this);

		houseCodeView = (HouseCodeView) findViewById(R.id.house_code_view);
		// 预缴须落到具体房间
		houseCodeView.setShowAllRoom(false);
		houseCodeView.setOnHouseListItemSelectedListener(new HouseCodeView.OnHouseListItemSelectedListener() {
			@Override
			public void onHouseListItemSelected(int position, HouseListBean.HouseBean houseBean) {
				houseId = houseBean.getId();
				getFeeList();
			}
		});
		clientCodeView = (ClientCodeView) findViewById(R.id.changecode);
		clientCodeView.setOnClientCodeChangedListener(new ClientCodeView.OnClientCodeChangedListener() {
			@Override
			public void onClientCodeChanged(String newClientCode) {
				clientCode = newClientCode;
				// A new client code changes which rooms exist, so the room list is reloaded.
				// Picking a room then triggers getFeeList.
				houseCodeView.getHouseList();
			}

			@Override
			public void onClientCodeNotBind() {
				CommonUtils.showNotBindClientCodeDialog(PrepayPropertyFeeActivity.this);
			}
		});
	}

	/**
	 * 支付成功后清空金额并重新获取收费项目（PayUtil 与支付成功广播调用）
	 */
	public void ReShow() {
		etMoney.setText("");
		// houseId is non-negative only after a room was picked, so no request is sent for the -1
		// placeholder.
		if (houseId >= 0) {
			getFeeList();
		}
	}

	/**
	 * 获取所选房间可预缴的收费项目
	 */
	private void getFeeList() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		startProgressDialog();
		nameSpace = "http://tempuri.org/";
		methodName = "GetTollItemList";
		JSONObject param = new JSONObject();
		try {
			param.put("userid", StaticBean.USERID);
			param.put("houseId", houseId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = param.toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, Msg_Get_Fee_List, handler);
			}
		}).start();
	}

	/**
	 * 获取物业缴费支持的支付方式
	 */
	private void getSupportPayWay() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		startProgressDialog();
		nameSpace = "http://tempuri.org/";
		methodName = "GetPropertyAppPaymentItems";
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", StaticBean.USERID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = param.toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, Msg_Get_Pay_Way, handler);
			}
		}).start();
	}

	private void parseFeeList(String json) {
		feeList.clear();
		try {
			// If parsing fails, the list stays empty. The spinner is then empty, the pay button is
			// disabled and no methods are fetched.
			feeList.addAll(SQTUtil.getFeeList(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<String> names = new ArrayList<String>();
		for (RoomBean fee : feeList) {
			names.add(fee.getFeename());
		}
		// A new adapter is built on every load, so the spinner starts again at position 0.
		spFeeItem.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names));
		// The EstateBean flags are read after SQTUtil.getFeeList has run on this reply.
		layStartDate.setVisibility(EstateBean.IsShowStartDate ? View.VISIBLE : View.GONE);
		btnPay.setEnabled(!feeList.isEmpty());
		// Payment methods are fetched only when there are items and canpay is true. Otherwise
		// updatePayWayUI gets the reason and an empty methods string.
		if (EstateBean.canpay && !feeList.isEmpty()) {
			getSupportPayWay();
		} else {
			payUtil.updatePayWayUI(EstateBean.reason, "");
		}
	}

	/**
	 * 下单参数：房间、收费项目、金额和开始日期
	 */
	private JSONObject getParameter(double total) {
		JSONObject param = new JSONObject();
		try {
			param.put("AppId", getString(R.string.WXsheraAppKey));
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
			param.put("ClientCode", clientCode);
			param.put("Type", 2);// 2-预缴
			param.put("HouseId", houseId);
			// pay has already checked that feeList is non-empty and the position is not negative,
			// so this lookup has a row.
			param.put("TollItemId", feeList.get(spFeeItem.getSelectedItemPosition()).getFeeid());
			// Sends an empty string when the start date is hidden.
			param.put("StartDate", EstateBean.IsShowStartDate ? tvStartDate.getText().toString() : "");
			param.put("Total", total);
			param.put("Subject", "预缴物业费");
			param.put("Body", "您正在通过" + getString(R.string.app_name) + "预缴物业费");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	private void pay() {
		// Empty or non-numeric input becomes 0 and fails the amount check. For example, "abc"
		// gives 0 and a toast, while "100.5" passes.
		double total = 0;
		try {
			total = Double.parseDouble(etMoney.getText().toString().trim());
		} catch (NumberFormatException e) {
			total = 0;
		}
		// The checks stop at the first failure, in this order: fee item, amount, start date,
		// canpay, known method, then the call for the pay type.
		if (feeList.isEmpty() || spFeeItem.getSelectedItemPosition() < 0) {
			ToastUtil.toastShort(getApplicationContext(), "请选择收费项目");
		} else if (total <= 0) {
			ToastUtil.toastShort(getApplicationContext(), "请输入预缴金额");
		} else if (EstateBean.IsShowStartDate && TextUtils.isEmpty(tvStartDate.getText())) {
			ToastUtil.toastShort(getApplicationContext(), "请选择开始日期");
		} else if (!EstateBean.canpay) {
			ToastUtil.toastShort(getApplicationContext(), TextUtils.isEmpty(EstateBean.reason) ? "暂不支持在线缴费" : EstateBean.reason);
		} else if (payUtil.getPayType() == 0) {
			ToastUtil.toastShort(getApplicationContext(), "支付方式获取失败！");
		} else if (payUtil.getPayType() == PayUtil.PAY_WFT_WX) {
			payUtil.GetPrePaymentByWftWxAppPay(getParameter(total).toString());
		} else if (payUtil.getPayType() == PayUtil.PAY_GHZH_WX) {
			payUtil.GetPrePaymentByGHZHWxAppPay(getParameter(total).toString());
		} else if (payUtil.getPayType() == PayUtil.PAY_ZFB_WAP || payUtil.getPayType() == PayUtil.PAY_KFT_WX) {
			payUtil.GetPrePaymentByKFTAliWapPay(getParameter(total).toString());
		} else {
			ToastUtil.toastShort(getApplicationContext(), "暂不支持该支付方式");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_img_back:
			finish();
			break;
		case R.id.tvStartDate:
			Calendar calendar = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// DatePicker months start at 0, hence the +1. For example, month 0 and day 5
					// give "-01-05", with single digits padded to two.
					tvStartDate.setText(year + "-" + DateUtil.addZeroForSingleDigit(month + 1) + "-" + DateUtil.addZeroForSingleDigit(day));
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.btnPay:
			pay();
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
	 * 微信支付成功后刷新
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("pay_success".equals(intent.getAction())) {
				ReShow();
			}
		}
	}
}
