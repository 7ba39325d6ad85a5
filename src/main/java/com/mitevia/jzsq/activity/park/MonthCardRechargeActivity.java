/*
 * Lets the user renew a parking month card by loading the default card with its price tiles,
 * switching cards or offering to bind one, and sending the chosen months and amount to one of
 * several payment routes. Each server call runs WebServiceUtil on a new thread, and the reply
 * comes back to the main thread through a Handler whose switch updates the views. Both handlers
 * stop the progress dialog before anything else. The request builders and the parsers share carId,
 * feeList and the nameSpace and methodName fields. Payment results arrive through onActivityResult
 * or a "pay_success" broadcast, and either one can open ParkFeeRecordActivity.
 */
package com.mitevia.jzsq.activity.park;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.alipay.AliPayUtils;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.PayUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 月卡续费页
 */
public class MonthCardRechargeActivity extends BaseActivity implements View.OnClickListener{
	private final static String tag = MonthCardRechargeActivity.class
	.getSimpleName();
	/**
	 * Codes handed to WebServiceUtil with the card-list, Alipay quick pay and UnionPay requests;
	 * the handler's switch matches on these same constants.
	 */
	private static final int Msg_Get_Month_Card_List = 10;
	private static final int Msg_Ali_Quick_Pay = 11;
	private static final int Msg_Go_To_Union_Pay = 20;
	private View layConfirm;
	private ImageButton ibBack;
	private TextView tvTitle,tvEndDate;
	private View layMonthCard;
	private TextView tvCardNo,tvCarNum;
	
	private String nameSpace;
	private String methodName; 
	private CustomProgressDialog progressDialog;
	/**
	 * Filled by parseMonthCardListInfo and passed to the single-choice dialog, which writes the
	 * chosen card into tvCardNo and tvCarNum.
	 */
	private List<CarBean> carList = new ArrayList<CarBean>();
	private SimpleAdapter simAdapter;
	/**
	 * ID of the card being renewed. parseInfo and getMonthCardFeeByCardId write it, and every
	 * payment builder reads it, so it must be set before confirm is pressed.
	 */
	private int carId;
	private GridView gvMonthCard;
	private Handler handler;
	private PayUtil payUtil;
	/**
	 * One map per price tile, with keys "feeAmount" and "feeMonth". After showMonthCard the
	 * adapter holds this same list object, so clear() empties the grid at its next refresh.
	 */
	private List<HashMap<String, String>> feeList = new ArrayList<HashMap<String, String>>();
	/**
	 * Receives only the replies to getSupportPayWay; case 100 updates the pay-way UI and case 107
	 * shows the message text as a toast.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			stopProgressDialog();
			switch (msg.what) {
			case 100:
				//支付信息
				parseSupportPayWayInfo(msg.obj.toString());
				break;
			case 107:
				ToastUtil.toastShort(getApplicationContext(), msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
	private MonthListAdapter monthListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_month_card_recharge);
		payUtil = new PayUtil(MonthCardRechargeActivity.this);
		initViewAndSetListener();
		// The receiver is registered here and unregistered in onDestroy; both calls have to stay
		// paired.
		mReceiver=new MyReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("pay_success");
		registerReceiver(mReceiver, myIntentFilter);
		// Must exist before getInfo runs on the next lines, because the worker thread posts its
		// reply to this field.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case Msg_Get_Month_Card_List:
					parseMonthCardListInfo(msg.obj.toString());
					// An empty list also results when parsing fails, because
					// parseMonthCardListInfo clears the list first; in that case the user is
					// offered binding instead of the card picker.
					if(carList.size() > 0){
						CommonUtils.showDialogSingleChoiceListMonthCard(MonthCardRechargeActivity.this, carList, tvCardNo,tvCarNum);						
					}else{
						showDialogNotBindMonthCard();
					}
					break;
				case Msg_Ali_Quick_Pay:
					AliPayUtils.parseOrderInfo(MonthCardRechargeActivity.this, msg.obj.toString());
					break;
				case Msg_Go_To_Union_Pay://银联支付
					parseUnionPayInfo(msg.obj.toString());
					break;
				case 100:
					//解析月卡费项数据
					parseMonthCardItemInfo(msg.obj.toString());
					// Confirm is enabled only once tiles exist. A 107 reply disables it again.
					layConfirm.setEnabled(true);
					showMonthCard();
					break;
				case 105:
					//解析月卡信息
					parseInfo((String) msg.obj);
					break;
				case 107:
					// A 107 reply resets the card labels, the tiles, the confirm row and the pay
					// area. The toast is skipped when the text is empty or the literal "null".
					tvCardNo.setText("");
					tvCarNum.setText("");
					feeList.clear();
					showMonthCard();
					layConfirm.setEnabled(false);
					line_pay.setVisibility(View.GONE);
					if(!TextUtils.isEmpty(msg.obj.toString()) && !"null".equals(msg.obj.toString())){
						ToastUtil.toastShort(MonthCardRechargeActivity.this, "" + msg.obj);
					}
					break;
				default:
					break;
				}
			}
		};
		getInfo();
	}

	private void showDialogNotBindMonthCard() {
		// The "是" label and the bind action are put on the static CommonUtils.tvConfirm right
		// after showInfoNoticeDialog. The dialog is dismissed before BindMonthCardActivity starts.
		CommonUtils.showInfoNoticeDialog("否", this, "当前没有绑定任何月卡，是否绑定？");
		CommonUtils.tvConfirm.setText("是");
		CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.dismissInfoNoticeDialog();
				Intent intent = new Intent(getApplicationContext(),BindMonthCardActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void showMonthCard(){
		// Passes the activity's own list; setData also moves the selection back to the first tile.
		monthListAdapter.setData(feeList);
	}
	
	@Override
	protected void onRestart() {
		// The flag is cleared before reloading so that later restarts do not refetch. The reload
		// happens only when the flag shared through CommonUtils is true.
		if(CommonUtils.isBindSuccess){
			CommonUtils.isBindSuccess = false;
			getInfo();	
		}
		super.onRestart();
	}
	
	private void parseMonthCardItemInfo(String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			if(jsonObj != null){
				feeList.clear();
				// An empty "validTo" hides the expiry line; otherwise it shows as "到期日：" plus the
				// value.
				if(!TextUtils.isEmpty(jsonObj.optString("validTo"))){
					tvEndDate.setText("到期日："+ jsonObj.optString("validTo"));
					tvEndDate.setVisibility(View.VISIBLE);
				}else{
					tvEndDate.setVisibility(View.GONE);
				}
				// For example, "100,200,300" gives three tiles: "100元"/"1个月", "200元"/"2个月" and
				// "300元"/"3个月". A missing key gives "", and splitting "" yields one empty element,
				// so a single "元"/"1个月" tile appears.
				String[] moneyItem = jsonObj.optString("MonthCardItems").split(",");
				for(int i=0;i<moneyItem.length;i++){
					HashMap<String, String> feeMap = new HashMap<String, String>();
					// Only indexes 0 to 11 become tiles, so a 14-price string still shows 12.
					if(i < 12){
						feeMap.put("feeAmount", moneyItem[i] + "元");// 元
						feeMap.put("feeMonth", (i + 1) + "个月");// 月
						feeList.add(feeMap);
					}
				}
				jsonObj.optString("supportmethod");
				// Asks PayUtil for the card's payment items, which relies on carId being set
				// already.
				payUtil.getParkAppPaymentItems(carId, 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**				
	 * 根据月卡id获取续费项
	 * @param cardId			月卡id
	 */
	public void getMonthCardFeeByCardId(final int cardId){
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(MonthCardRechargeActivity.this, "没有连接网络");
			return;
		}
		startProgressDialog();
		JSONObject param = new JSONObject();
		try {
			// A non-numeric StaticBean.USERID makes Integer.parseInt throw NumberFormatException,
			// which the JSONException catch does not handle.
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
			param.put("CardID", cardId);
			// Assigned here so that the later payment requests target the card whose prices are
			// being fetched.
			carId = cardId;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = new String(param.toString());
		// The worker thread reads nameSpace and methodName from the fields when it runs, not from
		// locals.
		nameSpace = "http://tempuri.org/";
		methodName = "GetMonthCardRechargeByCardID";
		new Thread(new Runnable() {

			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName,
						strEntity, 201, handler);
			}
		}).start();
	}
	
	/**
	 * 获得自己的月卡列表
	 */
	private void getMonthCardListInfo(){
		// The network check returns before startProgressDialog, so no spinner is left running
		// without a request.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(MonthCardRechargeActivity.this, "没有连接网络");
			return;
		}
		startProgressDialog();
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = new String(param.toString());
		nameSpace = "http://tempuri.org/";
		methodName = "GetMyMonthCards";
		new Thread(new Runnable() {

			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName,
						strEntity, Msg_Get_Month_Card_List, handler);
			}
		}).start();
	}

	/**				
	 * 解析默认月卡信息
	 */
	private void parseInfo(String data) {
		try {
			JSONObject info = new JSONObject(data);
			// The same pattern as the other loaders: a check, a spinner, a JSON parameter, then a
			// thread. The reply comes back as Msg_Get_Month_Card_List.
			Log.e(tag, "monthcard="+info.optString("MonthCard"));
			// On Android, optString returns the text "null" for a JSON null, which means no
			// default card. A missing key returns "" instead, and then getJSONObject throws a
			// JSONException that is caught, leaving the screen unchanged.
			if("null".equals(info.optString("MonthCard"))){
				showDialogNotBindMonthCard();
			}else{
			JSONObject jsonObj = info.getJSONObject("MonthCard");
			carId = jsonObj.optInt("id");
			if(!TextUtils.isEmpty(jsonObj.optString("validTo"))){
				tvEndDate.setText("到期日："+ jsonObj.optString("validTo"));
			}else{
				tvEndDate.setVisibility(View.GONE);
			}
			tvCardNo.setText(jsonObj.optString("cardNo"));
			if(TextUtils.isEmpty(jsonObj.optString("carNo"))){
				tvCarNum.setText("");
			}else{
				// For example, carNo "X1" and parkName "P" display as "-X1(P)".
				tvCarNum.setText("-" + jsonObj.optString("carNo") + "(" + jsonObj.optString("parkName") + ")");
			}
			feeList.clear();
			// Uses the same 12-tile split as parseMonthCardItemInfo, but reads the "items" key.
			String[] moneyItem = jsonObj.optString("items").split(",");
			for(int i=0;i<moneyItem.length;i++){
				HashMap<String, String> feeMap = new HashMap<String, String>();
				if(i < 12){
					feeMap.put("feeAmount", moneyItem[i] + "元");// 元
					feeMap.put("feeMonth", (i + 1) + "个月");// 月
					feeList.add(feeMap);
				}
			}
			showMonthCard();
			layConfirm.setEnabled(true);
			jsonObj.optString("supportmethod");
			payUtil.getParkAppPaymentItems(carId, 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the whole list on every reply, so repeated taps on the card row never produce
	 * duplicates.
	 */
	private void parseMonthCardListInfo(String data){
		carList.clear();
		try {
			carList.addAll(SQTUtil.getMonthCardList(data));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获得数据
	 */
	private void getInfo(){
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(MonthCardRechargeActivity.this, "没有连接网络");
			return;
		}
		startProgressDialog();
		JSONObject param = new JSONObject();
		try {
			param.put("UserId",Integer.parseInt(StaticBean.USERID));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = new String(param.toString());
		nameSpace = "http://tempuri.org/";
		methodName = "GetDefaultMonthCard";
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The reply to GetDefaultMonthCard is posted to handler, whose switch handles it
				// on the main thread.
				WebServiceUtil.getServiceResponse(nameSpace, methodName,
						strEntity, 202, handler);
			}
		}).start();
	}
	
	/**
	 * The pay area. It is hidden on a 107 reply or when the pay-way reply is empty.
	 */
	private LinearLayout line_pay;
	private CheckBox ZFBCheckBox;
	private CheckBox YHKCheckBox;
	private RelativeLayout zfb_pay;
	private RelativeLayout yhk_pay;
	/**
	 * 初始化views 与 设置监听
	 */
	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("月卡续费");
		tvCardNo = (TextView) findViewById(R.id.tvCardNo);
		tvCarNum = (TextView) findViewById(R.id.tvCarNum);
		tvEndDate = (TextView) findViewById(R.id.txt_end);
		layMonthCard = findViewById(R.id.layMonthCard);
		layMonthCard.setOnClickListener(this);
		
		layConfirm = findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);
		gvMonthCard = (GridView) findViewById(R.id.mGridView);
		monthListAdapter = new  MonthListAdapter();
		gvMonthCard.setAdapter(monthListAdapter);
		// Tapping a tile only moves the highlight. Payment starts from layConfirm, which reads the
		// adapter's selected position.
		gvMonthCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				monthListAdapter.setSelectedPosition(position);
			}
		});
		line_pay = (LinearLayout) findViewById(R.id.line_pay);
		zfb_pay = (RelativeLayout) findViewById(R.id.zfb_pay);
		yhk_pay = (RelativeLayout) findViewById(R.id.yhk_pay);
		ZFBCheckBox = (CheckBox) findViewById(R.id.ZFBCheckBox);
		YHKCheckBox = (CheckBox) findViewById(R.id.YHKCheckBox);
	}

	/**
	 * 获得缴费类型
	 */
	public void getFeeTypeList() {
		nameSpace = "http://tempuri.org/";
		methodName = "GetTollItemList";
		String userid = StaticBean.USERID;
		// Built by string concatenation, not JSONObject, so the keys are unquoted: a user id of 42
		// gives "{userid:42,houseId:0}".
		String str = "{userid:"+userid+",houseId:0}";
		getValue(StaticBean.URL, nameSpace, methodName, str, 2);
	}

	/**
	 * 获得数据
	 * 
	 * @param urls
	 *            网址
	 * @param paramss
	 *            发送
	 */
	private void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The call blocks this worker thread. A null reply sends empty message 3 to
					// handler, whose switch has no case 3, so only stopProgressDialog runs.
					String valcity = WebServiceUtil.CallWebService(urls,
							nameSpaces, methodNames, paramss);
					if (valcity != null) {
						Log.e("tag", valcity);
						try {
							JSONObject item = new JSONObject(valcity);
							item.optString("IsSuccess");
							item.optString("ErrorMessage");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}
	
	
	/**
	 * 获得支付方式
	 */
	private void getSupportPayWay(){
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(MonthCardRechargeActivity.this, "没有连接网络");
			return;
		}
		startProgressDialog();
		nameSpace = "http://tempuri.org/";
		methodName = "GetPropertyAppPaymentItems";
		JSONObject param = new JSONObject();
		try {
			// UserId is sent as the raw string here, while the other requests parse it to an int.
			param.put("UserId", StaticBean.USERID); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = new String(param.toString());
		Log.e(tag, "param="+strEntity.toString());
		new Thread(new Runnable() {

			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName,
						strEntity, 201, mHandler);
			}
		}).start();
	}
	
	/**
	 * 解析支付方式信息
	 * @param data
	 */
	private void parseSupportPayWayInfo(String data) {
		// Empty reply text hides the pay area. Otherwise the "methods" value is passed to PayUtil,
		// which redraws the pay-way choices.
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject info = new JSONObject(data);
				String payWay = info.optString("methods");
				payUtil.updatePayWayUI(null,payWay);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			line_pay.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * Total is parsed to a double, while Months stays a string such as "3". Because the catch
	 * takes any Exception, a failed parse leaves every key after it out of the request. The reply
	 * is handled as Msg_Ali_Quick_Pay by AliPayUtils.parseOrderInfo.
	 */
	private void aliQuickPay(final String feeAmount, final String feeMonth){
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(MonthCardRechargeActivity.this, "没有连接网络");
			return;
		}
		startProgressDialog();
		nameSpace = "http://tempuri.org/";
		methodName = "MonthCradRechargeByAliQuickPay";
		JSONObject param = new JSONObject();
		try {
			param.put("AppId", getString(R.string.WXsheraAppKey));   
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
			param.put("parkpayment", 1);
			param.put("parkpaymenttype", 2);
			param.put("accountused", 0);
			param.put("online", true);
			param.put("PayMethod", 1);
			param.put("Total", Double.parseDouble(feeAmount));
			param.put("HandlingCharge", 0.00);
			param.put("CardID", carId);
			param.put("Months", feeMonth);
			param.put("AccountUsed", 0.00);
			param.put("Subject", "月卡支付");
			param.put("Body", "您正在通过"+getString(R.string.app_name)+"续费月卡");
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String strEntity = new String(param.toString());
		new Thread(new Runnable() {

			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName,
						strEntity, Msg_Ali_Quick_Pay, handler);
			}
		}).start();
	}
	
	/**
	 * 获取微信支付参数
	 */
	private JSONObject getParameterForWft(final String feeAmount, final String feeMonth) {
		JSONObject param = new JSONObject();
		try {
			param.put("AppId", getString(R.string.WXsheraAppKey));   
			param.put("UserId", Integer.parseInt(StaticBean.USERID));
			param.put("parkpayment", 1);
			param.put("parkpaymenttype", 2);
			param.put("accountused", 0);
			param.put("online", true);
			param.put("PayMethod", 1);
			// Lower-case keys "total" and "cardid" are used here, and Months is parsed to an int.
			// For feeAmount "300" and feeMonth "3" this gives total 300.0 and Months 3.
			param.put("total", Double.parseDouble(feeAmount));
			param.put("HandlingCharge", 0.00);
			param.put("cardid", carId);
			param.put("Months", Integer.parseInt(feeMonth));
			param.put("AccountUsed", 0.00);
			param.put("Subject", "月卡支付");
			param.put("Body", "您正在通过"+getString(R.string.app_name)+"续费月卡");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param;
	}
	
	/**
	 * 银联支付(月卡付款)
	 */
	private void getUnionPay(final String feeAmount, final String feeMonth){
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(MonthCardRechargeActivity.this, "没有连接网络");
			return;
		}
		startProgressDialog();
		nameSpace = "http://tempuri.org/";
		methodName = "MonthCradRechargeByUnionPhonePay";
		JSONObject param = new JSONObject();
		try {
			param.put("UserId",Integer.parseInt(StaticBean.USERID));
			param.put("parkpayment", 1);
			param.put("parkpaymenttype", 2); 
			param.put("total", Double.parseDouble(feeAmount));
			param.put("accountused", 0); 
			param.put("cardid", carId);
			// The request shares its keys with the other builders, but has no AppId. The reply is
			// handled as Msg_Go_To_Union_Pay and goes to parseUnionPayInfo.
			param.put("Months", feeMonth); 
			param.put("online", true);
			param.put("PayMethod", 1); 
			param.put("HandlingCharge", 0.00); 
			param.put("AccountUsed", 0.00);
			param.put("Subject", "月卡支付"); 
			param.put("Body", "您正在通过"+getString(R.string.app_name)+"续费月卡"); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String par = param.toString();
		final String strEntity = new String(par);
		Log.e(tag, "param="+strEntity.toString());
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName,
						strEntity, Msg_Go_To_Union_Pay, handler);
			}
		}).start();
	}
	
	/**
	 * A non-empty "TN" starts the UnionPay activity, whose result returns through
	 * onActivityResult. An empty or missing TN shows a failure toast.
	 */
	private void parseUnionPayInfo(String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			String tn = jsonObj.optString("TN");
			if (!TextUtils.isEmpty(tn)) {
				UPPayAssistEx.startPayByJAR(MonthCardRechargeActivity.this,
						PayActivity.class, null, null, tn, "00");
			} else {
				Toast.makeText(MonthCardRechargeActivity.this, "缴费失败", Toast.LENGTH_SHORT).show();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ibBack:
			finish();
			break;
		case R.id.layMonthCard:
			// Tapping the card row fetches the user's card list; the handler then shows either the
			// picker or the bind prompt.
			getMonthCardListInfo();
			break;
		case R.id.layConfirm:
			int selectedPos = monthListAdapter.getSelectedPosition();
			// Nothing is paid while feeList has no tile at the selected position. The confirm row is
			// disabled after a 107 error, but it starts out enabled until the first load.
			if (selectedPos >= feeList.size()) {
				break;
			}
			// The strip of "元" turns a label like "300元" back into "300".
			String feeAmount = feeList.get(selectedPos).get("feeAmount").replace("元", "");
			String feeMonth = feeList.get(selectedPos).get("feeMonth").replace("个月", "");
			// 按支付方式类型分发
			if (payUtil.getPayType() == 0) {
						ToastUtil.toastShort(getApplicationContext(), "支付方式获取失败！");
			 }
			else if(payUtil.getPayType() == 5){
				String json = getParameterForWft(feeAmount, feeMonth).toString();
				payUtil.MonthCradRechargeByKFTWxAppPay(json);
				
			}else if(payUtil.getPayType() == 3){
				aliQuickPay(feeAmount, feeMonth);
			}else if(payUtil.getPayType() == 1){
				submitInfo(feeAmount, feeMonth);
			}else if(payUtil.getPayType() == 2){
				getUnionPay(feeAmount, feeMonth);
			}else if(payUtil.getPayType() == 4){
				String json = getParameterForWft(feeAmount, feeMonth).toString();
				payUtil.MonthCradRechargeByWftWxAppPay(json);
			}else {
				ToastUtil.toastShort(getApplicationContext(), "请选择支付方式！");
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 支付宝网页支付(月卡付款)
	 */
	private void submitInfo(String feeAmount, String feeMonth){
		 // A relative URL whose query carries the amount, card and months, for example
		 // total=300&cardid=7&Months=3. It goes to AliPayUtils together with handler.
		 String returnURL ="/pay/pay.html?parkpayment=1&parkpaymenttype=2&total=" + feeAmount + "&accountused=0&cardid=" + carId + "&Months=" + feeMonth + "&online=true&busiType=8";
		AliPayUtils.aliWebPay(MonthCardRechargeActivity.this, handler,returnURL);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without a result Intent, no dialog is shown. A pay_result outside the three listed
		// values leaves the message empty but still shows the dialog.
		if (data != null) {
			String msg = "";
			/*
			 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);

			builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only a "success" result opens the fee record page when the button is
							// pressed; the dialog is then closed in every case.
							if (str.equalsIgnoreCase("success")) {
								startActivity(new Intent(MonthCardRechargeActivity.this, ParkFeeRecordActivity.class));
							}
							dialog.dismiss();
						}
					});
			builder.create().show();

		}
	}
	
	private MyReceiver mReceiver;//支付成功广播
	@Override
	protected void onDestroy() {
		 // Matches the registerReceiver call in setUpViewAndData.
		 unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A "pay_success" broadcast opens the fee record page straight away, with no dialog.
			if(("pay_success").equals(intent.getAction())){
				startActivity(new Intent(MonthCardRechargeActivity.this, ParkFeeRecordActivity.class));
			}
		}
		
	}
	
	
	/**
	 * Keeps its own reference to the list and the highlighted index. With the no-argument
	 * constructor the list is null, so getCount returns 0 until setData is called.
	 */
	private class MonthListAdapter extends BaseAdapter{
		private int selectedPosition = 0;// 选中的位置
		private List<HashMap<String, String>> feeList;
		
		public MonthListAdapter() {
			super();
		}
		
		public MonthListAdapter(List<HashMap<String, String>> feeList){
			super();
			this.selectedPosition = 0;
			this.feeList = feeList;
		}
		
		public void setData(List<HashMap<String, String>> feeList){
			// Every new data set puts the highlight back on the first tile, so the confirm button
			// uses index 0 unless the user taps another tile.
			this.selectedPosition = 0;
			this.feeList = feeList;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty rather than throwing.
			return feeList == null ? 0:feeList.size();
		}

		@Override
		public Object getItem(int position) {
			return feeList == null ? null:feeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void setSelectedPosition(int position) {
			// Redraws the grid so that only the tapped tile uses the pressed background.
			selectedPosition = position;
			notifyDataSetChanged();
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		@SuppressLint("NewApi") 
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflated rows are reused: the ViewHolder kept in the tag saves the findViewById
			// lookups on each redraw.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.jz_item_month_card_recharge, null, false);
				holder = new ViewHolder();
				holder.tvMonth = (TextView) convertView.findViewById(R.id.tvMonthNum);
				holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// setBackground is the call behind the NewApi suppression above. Every row is given a
			// background, so a reused row never keeps a stale highlight.
			if(position == this.selectedPosition){
				convertView.setBackground(getResources().getDrawable(R.drawable.gouxuan_press));
			}else{
				convertView.setBackground(getResources().getDrawable(R.drawable.gouxuan_default));
			}
			holder.tvMonth.setText(feeList.get(position).get("feeMonth"));
			holder.tvMoney.setText(feeList.get(position).get("feeAmount"));
			return convertView;
		}
		
		class ViewHolder {
			TextView tvMonth;
			TextView tvMoney;
		}
		
	}
	
}
