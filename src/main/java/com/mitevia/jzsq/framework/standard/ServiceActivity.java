/*
 * Builds the community "service" screen, which has payment, parking, door, property and
 * life-service sections. Each section shows only the items the user picked. Every time the screen
 * resumes, the payment, parking, door and property grids are rebuilt from comma-separated menu
 * codes read through SharedUtil. When the user is logged in, a balance and arrears request runs on
 * a background thread, and the reply, once it reaches the main-thread handler, fills the payment
 * entries with amounts. The life-service grid comes from a network shop list. A
 * "service_type_changed" broadcast rebuilds the payment, parking and property grids. Each grid
 * item's click handler switches on the drawable id stored in its view tag and opens the matching
 * screen, sending users who are not logged in to RegisterDialog.
 */
package com.mitevia.jzsq.framework.standard;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mitevia.jzsq.activity.Arrearage_Quiry;
import com.mitevia.jzsq.activity.AuthorManagerActivity;
import com.mitevia.jzsq.activity.Buy;
import com.mitevia.jzsq.activity.Complaint;
import com.mitevia.jzsq.activity.ConvenientPhoneActivity;
import com.mitevia.jzsq.activity.DeliverListActivity;
import com.mitevia.jzsq.activity.FleaMarketActivity;
import com.mitevia.jzsq.activity.Home;
import com.mitevia.jzsq.activity.LoadUrl;
import com.mitevia.jzsq.activity.PraiseActivity;
import com.mitevia.jzsq.activity.PrepayPropertyFeeActivity;
import com.mitevia.jzsq.activity.RegisterDialog;
import com.mitevia.jzsq.activity.Repairs;
import com.mitevia.jzsq.activity.SellingProjectActivity;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.activity.houserentandsell.HouseRentAndSellActivity1;
import com.mitevia.jzsq.activity.opendoor.OpenDoorActivity;
import com.mitevia.jzsq.activity.park.LockUnlockCarActivity;
import com.mitevia.jzsq.activity.park.MonthCardRechargeActivity;
import com.mitevia.jzsq.activity.park.PayParkFeeActivity;
import com.mitevia.jzsq.activity.questionnaire.QuestionnaireListActivity;
import com.mitevia.jzsq.adapter.LifewebAdapter;
import com.mitevia.jzsq.adapter.ParkServiceAdapter;
import com.mitevia.jzsq.adapter.PaymentServiceAdapter;
import com.mitevia.jzsq.adapter.PolyItemAdapter;
import com.mitevia.jzsq.adapter.PolyServiceCarItemAdapter;
import com.mitevia.jzsq.bean.EShopItem;
import com.mitevia.jzsq.bean.EShopItems;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.PayBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.BarUtils;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceStringCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.R;
import com.lanvezo.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务界面
 */
public class ServiceActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 定义一个静态常量
	 */
	private static final String tag = ServiceActivity.class.getSimpleName();
	/**
	 * 获取服务类型成功
	 */
	private static final int Msg_Get_Service_Type_Success = 10;
	/**
	 * 横向的图片列表
	 */
	private List<IdNameBean> imgsShow = new ArrayList<IdNameBean>();
	/**
	 * 生活服务
	 */
	private List<Integer> imgsLifeShow = new ArrayList<Integer>();

	/**
	 * 停车服务列表项显示
	 */
	private List<Integer> parkServiceList = new ArrayList<Integer>();
	/**
	 * Rebuilt by initDoorService from the stored door menu codes. Each entry's id is a drawable
	 * resource that the door grid's click listener later matches against the clicked view's tag.
	 */
	private List<IdNameBean> doorList = new ArrayList<IdNameBean>();

	/**
	 * 缴费菜单适配器
	 */
	private PaymentServiceAdapter paymentAdapter;

	/**
	 * Payment entries, kept in the order of the stored menu. initPaymentService replaces them with
	 * new PayBean objects, and setPaymentAmount writes server amounts into them, so a rebuild
	 * drops any amounts until the next balance reply is handled.
	 */
	private List<PayBean> paymentServiceList = new ArrayList<PayBean>();
	/**
	 * 余额总金额，欠费总金额子控件横布局的父布局
	 */
	private View layRemainMoney;
	/**
	 * 欠费金额的父布局
	 */
	private View layArrearage;
	/**
	 * 停车缴费服务图表列表
	 */
	private PolyServiceCarItemAdapter parkAdapter;
	/**
	 * 物业服务图表列表
	 */
	private PolyItemAdapter polyLifeAdapter;

	/**
	 * 物之门适配器
	 */
	private ParkServiceAdapter doorAdapter;
	/**
	 * 物业服务图标适配器
	 */
	private ParkServiceAdapter polyAdapter;
	/**
	 * 生活服务列表
	 */
	private MyGridView mGridView_Life;

	private String valcity;
	/**
	 * 余额总金额
	 */
	private TextView tvRemainMoney;
	/**
	 * 欠费金额
	 */
	private TextView tvArrearageMoney;
	/**
	 * 方法名
	 */
	private String methodName;
	/**
	 * webservice 命名空间
	 */
	private String nameSpace;

	/**
	 * gridview
	 */
	private MyGridView mGridView;
	/**
	 * 开门服务GridView
	 */
	private MyGridView mGridView_door;
	/**
	 * 开门服务标题
	 */
	private View tv_door;
	/**
	 * 停车服务列表
	 */
	private MyGridView mGridViewParkService;
	/**
	 * 缴费服务列表
	 */
	private MyGridView mGridViewPaymentService;
	/**
	 * 物业服务父布局
	 */
	private View layPropertyService;
	/**
	 * 生活服务父布局
	 */
	private View layLifeService;
	/**
	 * 停车服务父布局
	 */
	private View layParkService;
	/**
	 * 缴费服务父布局
	 */
	private View layPaymentService;
	/**
	 * 欠费缴纳控件
	 */
	private View layJiaoFei;
	/**
	 * 预缴费控件
	 */
	private View layYuJiaoFei;

	private View layTopMenu;
	private TextView tvTitle;
	/**
	 * 屏幕宽度
	 */
	private int displayWidth;
	/**
	 * Shared by all click handlers. Each handler assigns it just before startActivity, so no value
	 * carries over from one click to the next.
	 */
	private Intent intent;

	/**
	 * Stays null until setUpViewAndData registers it. The null check in onDestroy means only a
	 * receiver that was actually registered gets unregistered.
	 */
	private MyReceiver mReceiver;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The message object must be non-null here, because its toString result is parsed as
			// the JSON body carrying FeeAmount and PreBalance.
			case 105:
				parseRemainMoneyInfo(msg.obj.toString());
				break;
			case 107:
				// Prefixing an empty string makes a null message object show as "null" instead of
				// throwing.
				ToastUtil.toastShort(getApplicationContext(), "" + msg.obj);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views and listeners are set up in setUpViewAndData, not here.
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_activity_service);
		// initView must run before anything else, because every init method and onResume use the
		// views it finds and the screen width it records.
		initView();

		// 如果切换的当前小区的身份对服务列表进行修改时
		mReceiver = new MyReceiver();
		// The receiver checks this same action string again in onReceive, so senders must use
		// exactly this action.
		IntentFilter filter = new IntentFilter("service_type_changed");
		registerReceiver(mReceiver, filter);
	}

	/**
	 * 初始化缴费服务列表
	 */
	private void initPaymentService() {
		// Clearing first keeps repeated calls from onResume and from the receiver from adding
		// duplicate entries.
		paymentServiceList.clear();
		// 获取缴费菜单
		String paymentService = SharedUtil.getSharedPaymentMenu(
				getApplicationContext(), null);
		if (!TextUtils.isEmpty(paymentService)) {
			// Codes other than "01" and "02" are skipped. For example, "02,99,01" produces two
			// entries: prepayment (type 2) first, then arrears (type 1).
			String[] paymentServiceArr = paymentService.split(",");
			for (int i = 0; i < paymentServiceArr.length; i++) {
				PayBean pay = new PayBean();
				// payType代表缴费类型，1表示欠费，2表示余额
				if ("01".equals(paymentServiceArr[i])) {
					pay.setPaymentNo(R.drawable.jz_qfjn_default);
					pay.setPayType(1);
					paymentServiceList.add(paymentServiceList.size(), pay);
				} else if ("02".equals(paymentServiceArr[i])) {
					pay.setPaymentNo(R.drawable.jz_yj_default);
					pay.setPayType(2);
					paymentServiceList.add(paymentServiceList.size(), pay);
				}
			}
		}
		// An adapter is only created when at least one entry exists. Otherwise paymentAdapter
		// keeps its earlier value, which is null on the first run.
		if (paymentServiceList.size() > 0) {
			paymentAdapter = new PaymentServiceAdapter(displayWidth, this,
					paymentServiceList);
			mGridViewPaymentService.setAdapter(paymentAdapter);
			layPaymentService.setVisibility(View.VISIBLE);
			mGridViewPaymentService.setVisibility(View.VISIBLE);
		} else {
			layPaymentService.setVisibility(View.GONE);
			mGridViewPaymentService.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化停车服务列表，停车费，月卡续费，锁车解锁
	 */
	private void initParkService() {
		// This list holds drawable ids directly, and PolyServiceCarItemAdapter receives those
		// integers.
		parkServiceList.clear();
		String parkService = SharedUtil.getSharedParkServiceMenu(
				getApplicationContext(), null);
		if (!TextUtils.isEmpty(parkService)) {
			// This shows the property grid. initPropertyService runs after this method, both in
			// onResume and in the receiver, and sets that grid's final visibility.
			mGridView.setVisibility(View.VISIBLE);
			String[] parkServiceArr = parkService.split(",");
			for (int i = 0; i < parkServiceArr.length; i++) {
				IdNameBean name = new IdNameBean();
				// parkServiceArr[i]表示菜单编号
				// 04代表停车缴费
				if ("04".equals(parkServiceArr[i])) {
					name.setId(R.drawable.jz_jtcf_default);
					name.setName("缴停车费");
					// The value stored in the list is the drawable the park click listener
					// switches on: jiaotingchefei, yuekaxufei or suoche. This holds for each of
					// the three codes.
					parkServiceList.add(parkServiceList.size(),
							R.drawable.jiaotingchefei);
				}
				// 05代表月卡费用
				else if ("05".equals(parkServiceArr[i])) {
					name.setId(R.drawable.yuekaxufei);
					name.setName("月卡续费");
					parkServiceList.add(parkServiceList.size(),
							R.drawable.yuekaxufei);
				}
				// 06代表锁车解锁
				else if ("06".equals(parkServiceArr[i])) {
					name.setId(R.drawable.jz_sc_default);
					name.setName("锁车或解锁");
					parkServiceList.add(parkServiceList.size(),
							R.drawable.suoche);
				}
			}
		}
		if (parkServiceList.size() > 0) {
			parkAdapter = new PolyServiceCarItemAdapter(displayWidth, this,
					parkServiceList);
			mGridViewParkService.setAdapter(parkAdapter);
			layParkService.setVisibility(View.VISIBLE);
			mGridViewParkService.setVisibility(View.VISIBLE);
		} else {
			layParkService.setVisibility(View.GONE);
			mGridViewParkService.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		// Everything is refreshed on each resume, so menu changes made on other screens show up
		// when the user comes back.
		super.onResume();

		if (CommonUtils.isLogin()) {// 如果已登录
			// 获取余额及欠费总金额
			getRemianMoneyAndArrearageInfo();
		} else {// 未登录，不显示
			layRemainMoney.setVisibility(View.GONE);
			layArrearage.setVisibility(View.GONE);
		}

		// 初始化缴费服务
		initPaymentService();
		// 初始化停车的缴费
		initParkService();
		// 初始化开门服务
		initDoorService();
		// 初始化物业服务
		initPropertyService();

		// 初始化生活服务gridview
		initLiveService();
	}

	/**
	 * Maps FeeAmount onto arrears entries (type 1) and PreBalance onto prepayment entries (type
	 * 2). For example, {"FeeAmount":"12.5"} sets 12.5 and status 1 on every type-1 entry and
	 * leaves type-2 entries unchanged.
	 */
	private void parseRemainMoneyInfo(String obj) {
		try {
			JSONObject jsonObj = new JSONObject(obj);
			// optString returns an empty string for a missing key, so absent fields are skipped
			// rather than written as NaN.
			if (!TextUtils.isEmpty(jsonObj.optString("FeeAmount"))) {
				setPaymentAmount(1, jsonObj.optDouble("FeeAmount"));
			}
			if (!TextUtils.isEmpty(jsonObj.optString("PreBalance"))) {
				setPaymentAmount(2, jsonObj.optDouble("PreBalance"));
			}
			// The adapter can still be null when the payment menu was empty, and then there is
			// nothing to redraw.
			if (paymentAdapter != null) {
				paymentAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates every entry of the given type, so a menu such as "01,01" gets both arrears entries
	 * filled. Entries of other types are untouched.
	 */
	private void setPaymentAmount(int payType, double payAmount) {
		for (PayBean pay : paymentServiceList) {
			if (pay.getPayType() == payType) {
				pay.setPayAmount(payAmount);
				pay.setPayStatus(1);
			}
		}
	}

	/**
	 * 获取欠费，预存款
	 */
	private void getRemianMoneyAndArrearageInfo() {
		// Without a network only a toast is shown, and the previous amounts on the payment entries
		// stay as they are.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			nameSpace = "http://tempuri.org/";
			methodName = "GetPreBalanceAndFeeAmount";
			JSONObject param = new JSONObject();
			// 该action获取余额及欠费总金额
			int userId = 0;
			try {
				if (!TextUtils.isEmpty(StaticBean.USERID)) {
					userId = Integer.parseInt(StaticBean.USERID);
				}
				param.put("UserId", userId);
				param.put("HouseId", 0);// 直接传0
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The body is copied into a final local so the background Runnable can capture it.
			final String strEntity = new String(param.toString());
			// The web-service call runs off the main thread. It receives the handler so that its
			// result can be handed back to handleMessage on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 202,
							handler);
				}
			}).start();
		}
	}

	/**
	 * 初始化生活服务，从网络获取商城列表
	 */
	private void initLiveService() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			JSONObject param = new JSONObject();
			try {
				// The request is scoped to the current community, and FuncModuleId is sent as the
				// fixed value 11.
				param.put("CommunityId", CommonUtils.getClientCodeCommunityId(this));
				param.put("FuncModuleId", 11);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The callback is attached before performRequest, so the reply always has a receiver.
			WebServiceRequest request = new WebServiceRequest(StaticBean.URL,
					"http://tempuri.org/", "GetEShopHomeUrl",
					param.toString());

			request.setCallback(new WebServiceStringCallback() {

				@Override
				public void onResponse(Object result) {
					// The raw reply text is passed on, and parseData does all the JSON decoding.
					parseData(result.toString());
				}

				@Override
				public void onError(RequestException ex) {
					// 失败后的动作
					layLifeService.setVisibility(View.GONE);
					mGridView_Life.setVisibility(View.GONE);
					ToastUtil.toastShort(ServiceActivity.this, "网络异常，请稍后再试");
				}
			});
			RequestManager.getInstance().performRequest(request);
		}
	}

	private List<EShopItem> EShopList;
	private List<String> forbidUrls;

	private void parseData(String data) {
		if (data != null) {
			try {
				Gson gson = new Gson();

				// Logs the complete reply body at error level under a fixed tag.
				Log.e("gpj", data);
				EShopItems eShopItems = gson.fromJson(data, EShopItems.class);
				boolean suc = eShopItems.getSuccess();

				if (suc) {

					// EShopList is only replaced when one of the two package-name checks passes.
					// Otherwise it keeps its earlier value, which is null on the first load, so
					// the section is hidden.
					if (CommonUtils.pageNameBl(this, "com.lanvezo.activity") || 
							CommonUtils.pageNameBl(this, "com.mitevia.polypass")) {
						EShopList = eShopItems.getList();
					}
					// Taken from every successful reply and later passed to Buy when a shop is
					// clicked.
					forbidUrls = eShopItems.getForbidUrls();
					if (EShopList != null && EShopList.size() > 0) {

						LifewebAdapter adapter = new LifewebAdapter(displayWidth,
								this, EShopList);
						mGridView_Life.setAdapter(adapter);
						layLifeService.setVisibility(View.VISIBLE);
						mGridView_Life.setVisibility(View.VISIBLE);
					} else {
						layLifeService.setVisibility(View.GONE);
						mGridView_Life.setVisibility(View.GONE);
					}
				} else {
					eShopItems.getErrorMessage();
					// An unsuccessful reply hides the section just as an empty list does.
					layLifeService.setVisibility(View.GONE);
					mGridView_Life.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 初始化物业服务项，需要为物业服务的图标添加事件
	 */
	private void initPropertyService() {
		// Cleared so each call rebuilds the property grid from scratch in stored menu order.
		imgsShow.clear();
		// 获取物业服务菜单
		String propertyService = SharedUtil.getSharedPropertyServiceMenu(
				getApplicationContext(), null);
		if (!TextUtils.isEmpty(propertyService)) {
			// Only codes 07–10, 30, 31 and 33–38 are recognised. For example, "07,99,38" yields
			// two items, 在线报修 then 管家沟通, and 99 is ignored.
			String[] propertyServiceArr = propertyService.split(",");
			for (int i = 0; i < propertyServiceArr.length; i++) {
				IdNameBean name = new IdNameBean();
				if ("07".equals(propertyServiceArr[i])) {
					name.setId(R.drawable.jz_zxbx);
					name.setName("在线报修");
					imgsShow.add(imgsShow.size(), name);
				} else if ("08".equals(propertyServiceArr[i])) {
					name.setId(R.drawable.jz_tsjy);
					name.setName("投诉建议");
					imgsShow.add(imgsShow.size(), name);
				} else if ("09".equals(propertyServiceArr[i])) {
					name.setId(R.drawable.jz_woyaobiaoyang);
					name.setName("我要表扬");
					imgsShow.add(imgsShow.size(), name);
				} else if ("10".equals(propertyServiceArr[i])) {
					name.setId(R.drawable.jz_bmdh);
					name.setName("便民电话");
					imgsShow.add(imgsShow.size(), name);
				}

				else if ("30".equals(propertyServiceArr[i])) {
					name.setId(R.drawable.jz_tzsc);
					name.setName("跳蚤市场");
					imgsShow.add(imgsShow.size(), name);
				} else if ("31".equals(propertyServiceArr[i])) {
					name.setId(R.drawable.jz_fwzs);
					name.setName("房屋租售");
					imgsShow.add(imgsShow.size(), name);
				} else if ("33".equals(propertyServiceArr[i])) {
					name.setId(R.drawable.jz_zslp);
					name.setName("在售楼盘");
					imgsShow.add(imgsShow.size(), name);

				}

				else if ("34".equals(propertyServiceArr[i])) {
					name.setId(R.drawable.jz_kdcx);
					name.setName("快递查询");
					imgsShow.add(imgsShow.size(), name);
				} else if ("35".equals(propertyServiceArr[i])) {
					name.setId(R.drawable.jz_zbsj);
					name.setName("周边商家");
					imgsShow.add(imgsShow.size(), name);
				} else if ("36".equals(propertyServiceArr[i])) {
					name.setId(R.drawable.jz_zsxm);
					name.setName("在售项目");
					imgsShow.add(imgsShow.size(), name);
				} else if ("37".equals(propertyServiceArr[i])) {
					name.setId(R.drawable.service_wenjuan);
					name.setName("问卷调查");
					imgsShow.add(imgsShow.size(), name);
				} else if ("38".equals(propertyServiceArr[i])) {
					name.setId(R.drawable.service_gjgt);
					name.setName("管家沟通");
					imgsShow.add(imgsShow.size(), name);
				}
			}
		}
		// The same adapter class as the door grid is used, with IdNameBean entries whose ids are
		// the drawables the mGridView listener switches on.
		if (imgsShow.size() > 0) {

			polyAdapter = new ParkServiceAdapter(displayWidth, this, imgsShow);
			mGridView.setAdapter(polyAdapter);
			layPropertyService.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.VISIBLE);
		} else {
			layPropertyService.setVisibility(View.GONE);
			mGridView.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化物之门服务
	 */
	private void initDoorService() {
		doorList.clear();
		// 获取选择的物之门菜单
		String parkService = SharedUtil.getDoorMenu(getApplicationContext(), null);
		if (!TextUtils.isEmpty(parkService)) {
			mGridView_door.setVisibility(View.VISIBLE);
			// Only codes "20" (phone door opening) and "28" (visitor invitation) add items. An
			// input of "99" alone leaves the list empty and hides the title and the grid.
			String[] parkServiceArr = parkService.split(",");
			for (int i = 0; i < parkServiceArr.length; i++) {
				IdNameBean name = new IdNameBean();
				if ("20".equals(parkServiceArr[i])) {
					name.setId(R.drawable.yijiankaim);
					name.setName("手机开门");
					doorList.add(doorList.size(), name);
				} else if ("28".equals(parkServiceArr[i])) {
					name.setId(R.drawable.fangkeshouq);
					name.setName("访客邀请");
					doorList.add(doorList.size(), name);
				}
			}
		}
		if (doorList.size() > 0) {
			doorAdapter = new ParkServiceAdapter(displayWidth, this, doorList);
			mGridView_door.setAdapter(doorAdapter);
			tv_door.setVisibility(View.VISIBLE);
			mGridView_door.setVisibility(View.VISIBLE);
		} else {
			tv_door.setVisibility(View.GONE);
			mGridView_door.setVisibility(View.GONE);
		}
	}


	/**
	 * A spacer whose height is set to the status bar height, so the content starts below the
	 * status bar.
	 */
	private View Topview;

	/**
	 * 初始化界面，找寻控件用
	 */
	private void initView() {
		Topview = findViewById(R.id.Topview);
		// The cast requires Topview's parent to be a LinearLayout. Any other parent type throws
		// ClassCastException here.
		LinearLayout.LayoutParams params =(LinearLayout.LayoutParams)Topview.getLayoutParams();
		params.height = BarUtils.getStatusBarHeight(this);
		Topview.setLayoutParams(params);
		layTopMenu = findViewById(R.id.layTopMenu);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// This pixel width is passed into every grid adapter built later, so it has to be read
		// before any init method runs.
		displayWidth = metric.widthPixels;// 屏幕宽度
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("服务");

		layRemainMoney = findViewById(R.id.layRemainMoney);
		tvRemainMoney = (TextView) findViewById(R.id.tvRemainMoney);
		layArrearage = findViewById(R.id.layArrearage);
		tvArrearageMoney = (TextView) findViewById(R.id.tvArrearageMoney);
		layJiaoFei = findViewById(R.id.layJiaoFei);
		layJiaoFei.setOnClickListener(this);
		layYuJiaoFei = findViewById(R.id.layYuJiaoFei);
		layYuJiaoFei.setOnClickListener(this);

		layPaymentService = findViewById(R.id.layPaymentService);
		layParkService = findViewById(R.id.layParkService);
		layPropertyService = findViewById(R.id.layPropertyService);
		layLifeService = findViewById(R.id.layLifeService);
		tv_door = findViewById(R.id.tv_door);
		mGridViewPaymentService = (MyGridView) findViewById(R.id.mGridViewPaymentService);
		mGridViewParkService = (MyGridView) findViewById(R.id.mGridViewParkService);
		mGridView = (MyGridView) findViewById(R.id.mGridView);
		mGridView_Life = (MyGridView) findViewById(R.id.mGridView_Life);
		mGridView_door = (MyGridView) findViewById(R.id.mGridView_door);
		// 以上为获取控件

		// 将所有图表的添加事件都列在下面
		mGridViewParkService
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The listener relies on each item view's tag holding the drawable id that
						// was placed in parkServiceList. A null tag makes the click do nothing.
						Object obj = view.getTag();
						if (obj != null) {
							// Integer.valueOf throws NumberFormatException if the tag's text is
							// not a whole number.
							int imgId = Integer.valueOf(obj.toString());
							switch (imgId) {
							case R.drawable.yuekaxufei:
								// The same gate is used throughout: a logged-in user reaches the
								// feature screen, and anyone else is sent to RegisterDialog.
								if (CommonUtils.isLogin()) {
									intent = new Intent(
											getApplicationContext(),
											MonthCardRechargeActivity.class); // 月卡续费界面
								} else {
									intent = new Intent(
											getApplicationContext(),
											RegisterDialog.class);// 注册界面
								}
								startActivity(intent);
								break;
							case R.drawable.jiaotingchefei:
								if (CommonUtils.isLogin()) {
									intent = new Intent(
											getApplicationContext(),
											PayParkFeeActivity.class);// 停车费缴纳界面
								} else {
									intent = new Intent(
											getApplicationContext(),
											RegisterDialog.class);
								}
								startActivity(intent);
								break;
							case R.drawable.suoche:
								if (CommonUtils.isLogin()) {
									intent = new Intent(
											getApplicationContext(),
											LockUnlockCarActivity.class);// 锁车解锁界面
								} else {
									intent = new Intent(
											getApplicationContext(),
											RegisterDialog.class);
								}
								startActivity(intent);
								break;
							case R.drawable.jz_fktx_default:
								ToastUtil
										.toastShort(getApplicationContext(), "正在建设中...");
								break;
							default:
								break;
							}
						}
					}
				});
		
		mGridView_door.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object obj = view.getTag();
				if (obj != null) {
					int imgId = Integer.valueOf(obj.toString());
					switch (imgId) {
						case R.drawable.yijiankaim:
							// The network check comes before the login check, so a user who is
							// offline gets only the toast and neither screen opens.
							if(!CommonUtils.isNetworkAvailable(getApplicationContext())){
								ToastUtil.toastShort(getApplicationContext(), "没有连接网络");
								return;
							}
							if (CommonUtils.isLogin()) {
								intent = new Intent(getApplicationContext(), OpenDoorActivity.class);
							} else {
								intent = new Intent(getApplicationContext(), RegisterDialog.class);
							}
							startActivity(intent);
							break;
						case R.drawable.fangkeshouq:
							if (CommonUtils.isLogin()) {
								intent = new Intent(getApplicationContext(), AuthorManagerActivity.class);
							} else {
								intent = new Intent(getApplicationContext(), RegisterDialog.class);
							}
							startActivity(intent);
							break;
						default:
							break;
					}
				}
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object obj = view.getTag();
				if (obj != null) {
					int imgId = Integer.valueOf(obj.toString());
					switch (imgId) {
					case R.drawable.jz_bmdh: // 便民电话
						if (CommonUtils.isLogin()) {
							intent = new Intent(getApplicationContext(),
									ConvenientPhoneActivity.class);
							// The receiving screen reads this extra under the key spelled
							// "FormWhichAcivity".
							intent.putExtra("FormWhichAcivity", "ConvenientPhone");
						} else {
							intent = new Intent(getApplicationContext(),
									RegisterDialog.class);
						}
						startActivity(intent);
						break;
					case R.drawable.jz_woyaobiaoyang:
						if (CommonUtils.isLogin()) {

							intent = new Intent(getApplicationContext(),
									PraiseActivity.class);
						} else {
							intent = new Intent(getApplicationContext(),
									RegisterDialog.class);
						}
						startActivity(intent);

						break;

					case R.drawable.jz_zxbx: // 在线报修
						if (CommonUtils.isLogin()) {
							intent = new Intent(getApplicationContext(),
									Repairs.class);
						} else {
							intent = new Intent(getApplicationContext(),
									RegisterDialog.class);
						}
						startActivity(intent);

						break;
					case R.drawable.jz_tsjy: // 投诉建议
						if (CommonUtils.isLogin()) {
							intent = new Intent(getApplicationContext(),
									Complaint.class);
						} else {
							intent = new Intent(getApplicationContext(),
									RegisterDialog.class);
						}
						startActivity(intent);

						break;
					case R.drawable.jz_tzsc: // 跳蚤市场
						if (CommonUtils.isLogin()) {
							intent = new Intent(getApplicationContext(),
									FleaMarketActivity.class);
						} else {
							intent = new Intent(getApplicationContext(),
									RegisterDialog.class);
						}
						startActivity(intent);

						break;
					case R.drawable.jz_fwzs: // 房屋租售
						if (CommonUtils.isLogin()) {
							intent = new Intent(getApplicationContext(),
									HouseRentAndSellActivity1.class);
						} else {
							intent = new Intent(getApplicationContext(),
									RegisterDialog.class);
						}
						startActivity(intent);
						break;

					case R.drawable.jz_zslp: // 在售楼盘
						// 在售楼盘, 周边商家, 正售项目, 管家沟通 and 问卷调查 open without any login check.
						intent = new Intent(getApplicationContext(),
								Home.class);
						intent.putExtra("type", "sk_zslp");
						startActivity(intent);
						break;

					case R.drawable.jz_kdcx: // 快递查询
						if (CommonUtils.isLogin()) {
							intent = new Intent(getApplicationContext(),
									DeliverListActivity.class);
						} else {
							intent = new Intent(getApplicationContext(),
									RegisterDialog.class);
						}
						startActivity(intent);
						break;
					case R.drawable.jz_zbsj: // 周边商家
						intent = new Intent(getApplicationContext(),
								Buy.class);
						intent.putExtra("loadType", "around_seller");
						startActivity(intent);
						break;
					case R.drawable.jz_zsxm: // 正售项目
						intent = new Intent(getApplicationContext(),
								SellingProjectActivity.class);
						startActivity(intent);
						break;

					case R.drawable.service_gjgt:// 管家沟通
						intent = new Intent(getApplicationContext(),
								LoadUrl.class);
						// The title is passed under the extra key "Tital", exactly as spelled.
						intent.putExtra("Tital", "管家沟通");
						startActivity(intent);

						break;
						
					case R.drawable.service_wenjuan:// 问卷调查
						intent = new Intent(getApplicationContext(),
								QuestionnaireListActivity.class);
						startActivity(intent);
					
					default:
						break;
					}

				}
			}
		});
		/**
		 * 生活服务点击事件
		 */
		mGridView_Life.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes EShopList, the same list that parseData handed to
				// LifewebAdapter, so both must come from the same reply.
				EShopItem eShopItem = EShopList.get(position);
				String eShopName = eShopItem.getEShopName();
				String eShopUrl = eShopItem.getEShopHomeUrl();
				int IsAllowOtherPay = eShopItem.getIsAllowOtherPay();
				if (!TextUtils.isEmpty(eShopUrl)) {
					// 点击事件
					Intent intent = new Intent(ServiceActivity.this,
							Buy.class);
					intent.putExtra("loadType", "eshop_h5");
					intent.putExtra("UrlData", eShopUrl);
					intent.putExtra("ShopName", eShopName);
					intent.putExtra("IsAllowOtherPay", IsAllowOtherPay);
					// Passed as a serializable ArrayList extra, and it may be null when the reply
					// had no forbid list.
					intent.putExtra("ForbidUrls", (ArrayList<String>) forbidUrls);
					startActivity(intent);
				} else {
					ToastUtil.toastShort(ServiceActivity.this, "网址有误");
				}
			}
		});

	}
	

	@Override
	public void onClick(View v) {
		// Both the arrears-query id and the payment id open the same arrears screen, or
		// RegisterDialog when not logged in.
		switch (v.getId()) {
			case R.id.layQianFeiChaXun: // 查欠费
			case R.id.layJiaoFei: // 缴费
				if (CommonUtils.isLogin()) {
					intent = new Intent(getApplicationContext(), Arrearage_Quiry.class);
				} else {
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.id.layYuJiaoFei: // 预缴费
				if (CommonUtils.isLogin()) {
					intent = new Intent(getApplicationContext(), PrepayPropertyFeeActivity.class);
				} else {
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
		}
	}
	
	private long preTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A second back press within 2000 ms sends the app home. For example, a press at t=10000
		// shows the toast and stores 10000; a press at t=11500 (1500 ≤ 2000) goes home; a press
		// after t=12000 shows the toast again. Because preTime starts at 0, the first press always
		// shows the toast.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - preTime > 2000) {
				ToastUtil.toastShort(getApplicationContext(), "再点一次退出");
				preTime = System.currentTimeMillis();
			} else {
				// Launches the home screen instead of finishing, so this activity stays in its
				// task.
				Intent setIntent = new Intent(Intent.ACTION_MAIN);
				setIntent.addCategory(Intent.CATEGORY_HOME);
				setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(setIntent);
			}
			// Back presses are always consumed, so the default back handling never finishes this
			// activity.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the payment, parking and property grids are rebuilt. The door and life grids
			// stay until the next onResume, and rebuilt payment entries have no amounts until
			// another balance reply arrives.
			if ("service_type_changed".equals(intent.getAction())) {
				initPaymentService();
				initParkService();
				initPropertyService();
			}
		}
	}

}
