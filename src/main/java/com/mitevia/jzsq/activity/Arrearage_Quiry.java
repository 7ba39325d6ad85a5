/*
 * Loads the unpaid bills for the current client code and lays them out under group headers. The
 * user ticks bills under the rules the server sends, and payment starts for the ticked ones.
 * Requests run on worker threads through WebServiceUtil and come back to the handler, which parses
 * the bill list and then, when paying is allowed, fetches the payment ways into PayUtil. Ticks
 * live in boolArray, which the current adapter owns and which is indexed like billList, so
 * chooseBill, the total and the order parameters read the same positions. A pay-success broadcast
 * or ReShow reloads the list.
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
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.arrearage.ArrearageFeeAdapter;
import com.mitevia.jzsq.activity.arrearage.ArrearageFeeGroupByYearsAdapter;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.ArrearageBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.PayUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.ClientCodeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用查询：当前客户号的欠缴物业费账单，按年（CanYearPay）或按月分组，按服务端的
 * CanChooseFeeItem / IsPayInOrder 规则勾选后通过 PayUtil 缴纳。
 */
public class Arrearage_Quiry extends BaseActivity implements View.OnClickListener {

	private final static int Msg_Get_Arrearage_List = 10;
	private final static int Msg_Get_Pay_Way = 11;

	private ImageButton btnback;
	private TextView txttitle;
	private TextView tvFeeHint;
	private TextView tvNoData;
	private TextView tvTotalMoney;
	private CheckBox cbLateFee;
	private Button btnPay;
	private ListView lvArrearage;
	private ClientCodeView clientCodeView;

	private PayUtil payUtil;
	private BaseAdapter adapter;
	/**
	 * Same instance as the adapter's boolArray, so writes here show after notifyDataSetChanged; a
	 * header row's slot is true only when every bill under it is ticked.
	 */
	private SparseBooleanArray boolArray;
	/**
	 * 账单列表，每组前插入一条 itemType 为 1 的表头
	 */
	private List<ArrearageBean> billList = new ArrayList<ArrearageBean>();
	/**
	 * 合计与缴费规则（CanPay、Reason、CanChooseFeeItem、IsPayInOrder、FeeHint）
	 */
	private ArrearageBean summary;
	private String clientCode;
	/**
	 * Starts true, so totals use full amounts until the user clears the late-fee box.
	 */
	private boolean includLateFee = true;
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
		setContentView(R.layout.jz_activity_arrearage_quiry);
		payUtil = new PayUtil(Arrearage_Quiry.this);
		findViews();

		mReceiver = new MyReceiver();
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mReceiver, new IntentFilter("pay_success"));

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every reply closes the progress dialog before it is handled.
				stopProgressDialog();
				switch (msg.what) {
				case Msg_Get_Arrearage_List:
					parseArrearageInfo(msg.obj.toString());
					break;
				case Msg_Get_Pay_Way:
					// summary is already set at this point, since getSupportPayWay is only called
					// from parseArrearageInfo.
					payUtil.parseSupportPayWayInfo(msg.obj.toString(), summary.getReason());
					break;
				case 103:
					CommonUtils.showNotBindClientCodeDialog(Arrearage_Quiry.this);
					break;
				case 107:
					ToastUtil.toastShort(Arrearage_Quiry.this, "" + msg.obj);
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
		txttitle.setText("费用查询");

		tvFeeHint = (TextView) findViewById(R.id.tvFeeHint);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		tvTotalMoney = (TextView) findViewById(R.id.tvTotalMoney);
		btnPay = (Button) findViewById(R.id.btnPay);
		btnPay.setOnClickListener(this);
		cbLateFee = (CheckBox) findViewById(R.id.cbLateFee);
		cbLateFee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				includLateFee = isChecked;
				// The box state goes to whichever adapter is current; then the list and the total
				// are redrawn so the amounts switch between full and base.
				if (adapter instanceof ArrearageFeeAdapter) {
					((ArrearageFeeAdapter) adapter).setIncludLateFee(isChecked);
				} else if (adapter instanceof ArrearageFeeGroupByYearsAdapter) {
					((ArrearageFeeGroupByYearsAdapter) adapter).setIncludLateFee(isChecked);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				showTotal();
			}
		});

		lvArrearage = (ListView) findViewById(R.id.lvArrearage);
		lvArrearage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseBill(position);
			}
		});

		clientCodeView = (ClientCodeView) findViewById(R.id.changecode);
		clientCodeView.setOnClientCodeChangedListener(new ClientCodeView.OnClientCodeChangedListener() {
			@Override
			public void onClientCodeChanged(String newClientCode) {
				// Each client code change reloads the bills for that code; in this class
				// clientCode is only set here.
				clientCode = newClientCode;
				getArrearageList();
			}

			@Override
			public void onClientCodeNotBind() {
				CommonUtils.showNotBindClientCodeDialog(Arrearage_Quiry.this);
			}
		});
	}

	/**
	 * 支付成功后重新查询欠费（PayUtil 与支付成功广播调用）
	 */
	public void ReShow() {
		getArrearageList();
	}

	/**
	 * 获取当前客户号的欠费账单
	 */
	private void getArrearageList() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		startProgressDialog();
		nameSpace = "http://tempuri.org/";
		methodName = "GetArrearageList";
		JSONObject param = new JSONObject();
		try {
			// Integer.parseInt sits outside the JSONException handling, so USERID must be a
			// numeric string here.
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
			param.put("ClientCode", clientCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = param.toString();
		// The reply reaches handler on the main thread as Msg_Get_Arrearage_List.
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, Msg_Get_Arrearage_List, handler);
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

	/**
	 * 账单按应缴日期分组（按年缴费时按年，否则按月），每组前加一条表头
	 */
	private void parseArrearageInfo(String json) {
		billList.clear();
		try {
			// The first entry of getArrearageInfos carries the totals and the paying rules.
			summary = SQTUtil.getArrearageInfos(json).get(0);
			String group = null;
			for (ArrearageBean bill : SQTUtil.getArrearageInfo(json)) {
				// Bills are grouped only with their neighbours: keys A, A, B give header A, bill,
				// bill, header B, bill, while keys A, B, A would give two A headers, so the order
				// the bills arrive in decides the groups.
				String key = DateUtil.getDateToMonth(this, bill.getShouldDate());
				if (!key.equals(group)) {
					ArrearageBean header = new ArrearageBean();
					header.setItemType(1);
					header.setShouldDate(key);
					billList.add(header);
					group = key;
				}
				billList.add(bill);
			}
		} catch (Exception e) {
			e.printStackTrace();
			summary = new ArrearageBean();
			billList.clear();
		}

		boolean canChooseLateFee = clientCodeView.getCanChooseLateFee();
		// A new adapter brings a new boolArray, so every reload drops the previous ticks.
		if (StaticBean.CanYearPay) {
			ArrearageFeeGroupByYearsAdapter yearsAdapter = new ArrearageFeeGroupByYearsAdapter(this, billList, includLateFee, canChooseLateFee);
			boolArray = yearsAdapter.boolArray;
			adapter = yearsAdapter;
		} else {
			ArrearageFeeAdapter feeAdapter = new ArrearageFeeAdapter(this, billList, includLateFee, canChooseLateFee);
			boolArray = feeAdapter.boolArray;
			adapter = feeAdapter;
		}
		lvArrearage.setAdapter(adapter);

		tvFeeHint.setText(summary.getFeeHint());
		tvFeeHint.setVisibility(TextUtils.isEmpty(summary.getFeeHint()) ? View.GONE : View.VISIBLE);
		cbLateFee.setVisibility(canChooseLateFee ? View.VISIBLE : View.GONE);
		// With no bills the pay button is off and only the reason is shown.
		if (billList.isEmpty()) {
			tvNoData.setVisibility(View.VISIBLE);
			btnPay.setEnabled(false);
			payUtil.updatePayWayUI(summary.getReason(), "");
		} else {
			tvNoData.setVisibility(View.GONE);
			btnPay.setEnabled(true);
			// Payment ways are fetched only when the server allows paying.
			if (summary.isCanpay()) {
				getSupportPayWay();
			} else {
				payUtil.updatePayWayUI(summary.getReason(), "");
			}
		}
		showTotal();
	}

	/**
	 * 勾选账单。点表头或按月缴费时整组一起选；须按顺序缴费时，选中一项则其前面的账单都选中，
	 * 取消一项则其后面的账单都取消。
	 */
	public void chooseBill(int position) {
		// When the server does not allow choosing, every tap is refused with a toast and no tick
		// changes.
		if (!summary.isCanChooseFeeItem()) {
			ToastUtil.toastShort(this, "当前账单须全部缴纳，不能单独选择");
			return;
		}
		int start = position;
		int end = position;
		// A header tap, or any tap while CanMonthPay is set, widens [start, end] to the whole
		// group, from its header to the row before the next header.
		if (billList.get(position).getItemType() == 1 || StaticBean.CanMonthPay) {
			// The backward walk stops at index 0 at the latest, because parseArrearageInfo always
			// puts a header first.
			while (billList.get(start).getItemType() != 1) {
				start--;
			}
			while (end + 1 < billList.size() && billList.get(end + 1).getItemType() != 1) {
				end++;
			}
		}
		// The new state is the inverse of the tapped row, so tapping the header of a fully ticked
		// group clears the whole group.
		boolean checked = !boolArray.get(position);
		for (int i = start; i <= end; i++) {
			boolArray.put(i, checked);
		}
		// With [H0, a1, H2, b3, b4], ticking b3 also ticks every earlier row, and clearing a1 also
		// clears every later row; the loop below then fixes the header slots.
		if (summary.isIsPayInOrder()) {
			if (checked) {
				for (int i = 0; i < start; i++) {
					boolArray.put(i, true);
				}
			} else {
				for (int i = end + 1; i < billList.size(); i++) {
					boolArray.put(i, false);
				}
			}
		}
		// 表头在本组账单全部选中时才选中
		int header = 0;
		// i == billList.size() acts as a sentinel that closes the last group; when a group closes,
		// its header slot gets the AND of the bill slots up to the next header.
		for (int i = 0; i <= billList.size(); i++) {
			if (i == billList.size() || (i > 0 && billList.get(i).getItemType() == 1)) {
				boolean all = true;
				for (int j = header + 1; j < i; j++) {
					all = all && boolArray.get(j);
				}
				boolArray.put(header, all);
				header = i;
			}
		}
		adapter.notifyDataSetChanged();
		showTotal();
	}

	private double getChosenTotal() {
		double total = 0;
		boolean canChooseLateFee = clientCodeView.getCanChooseLateFee();
		for (int i = 0; i < billList.size(); i++) {
			ArrearageBean bill = billList.get(i);
			if (bill.getItemType() != 1 && boolArray.get(i)) {
				// With the late-fee choice offered and cleared, base amounts are summed, otherwise
				// full amounts; an amount string that is not a number throws.
				total += Double.parseDouble(canChooseLateFee && !includLateFee ? bill.getBaseAmount() : bill.getAmount());
			}
		}
		return total;
	}

	private void showTotal() {
		tvTotalMoney.setText(CommonUtils.getRemainTwoDecimal(getChosenTotal()));
	}

	private List<String> getChosenBillNos() {
		List<String> billNos = new ArrayList<String>();
		for (int i = 0; i < billList.size(); i++) {
			if (billList.get(i).getItemType() != 1 && boolArray.get(i)) {
				billNos.add(billList.get(i).getBillNo());
			}
		}
		return billNos;
	}

	/**
	 * 下单参数：所选账单号与金额
	 */
	private JSONObject getParameter() {
		JSONObject param = new JSONObject();
		try {
			param.put("AppId", getString(R.string.WXsheraAppKey));
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
			param.put("ClientCode", clientCode);
			param.put("Type", 1);// 1-欠缴
			// Ticked bill numbers in list order, joined as e.g. "B1,B2"; Total comes from the same
			// ticks, so both describe one selection.
			param.put("BillNos", TextUtils.join(",", getChosenBillNos()));
			param.put("IncludLateFee", includLateFee);
			param.put("Total", getChosenTotal());
			param.put("Subject", "物业费缴纳");
			param.put("Body", "您正在通过" + getString(R.string.app_name) + "缴纳物业费");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_img_back:
			finish();
			break;
		case R.id.btnPay:
			// Checks run in order: something ticked, paying allowed, a payment way loaded, and
			// then the way picks the prepayment call.
			if (getChosenBillNos().isEmpty()) {
				ToastUtil.toastShort(getApplicationContext(), "请选择要缴纳的账单");
			} else if (!summary.isCanpay()) {
				ToastUtil.toastShort(getApplicationContext(), TextUtils.isEmpty(summary.getReason()) ? "暂不支持在线缴费" : summary.getReason());
			} else if (payUtil.getPayType() == 0) {
				ToastUtil.toastShort(getApplicationContext(), "支付方式获取失败！");
			} else if (payUtil.getPayType() == PayUtil.PAY_WFT_WX) {
				payUtil.GetPrePaymentByWftWxAppPay(getParameter().toString());
			} else if (payUtil.getPayType() == PayUtil.PAY_GHZH_WX) {
				payUtil.GetPrePaymentByGHZHWxAppPay(getParameter().toString());
			} else if (payUtil.getPayType() == PayUtil.PAY_ZFB_WAP || payUtil.getPayType() == PayUtil.PAY_KFT_WX) {
				payUtil.GetPrePaymentByKFTAliWapPay(getParameter().toString());
			} else {
				ToastUtil.toastShort(getApplicationContext(), "暂不支持该支付方式");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * 微信支付成功后刷新欠费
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
