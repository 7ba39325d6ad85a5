/*
 * Shared base for the app's tab home screens. It builds a grid of quick-access icons from a
 * comma-separated menu-code string stored per activity. Each icon tap is routed to a feature
 * screen, and most features send logged-out users to RegisterDialog first. It also fills an ad
 * carousel: a subclass calls getUrlData, a worker thread fetches the ad list, and the main-thread
 * handler parses it into adInfos and feeds CycleViewPager. Subclasses supply initData and
 * getActivityName, which keys the stored menu codes. onStart refreshes the title, title button and
 * menu on every start, and the broadcast receiver repeats this when the menu configuration
 * changes.
 */
package com.mitevia.jzsq.framework.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mitevia.jzsq.activity.Apply_Complaint;
import com.mitevia.jzsq.activity.Arrearage_Quiry;
import com.mitevia.jzsq.activity.AuthorManagerActivity;
import com.mitevia.jzsq.activity.Buy;
import com.mitevia.jzsq.activity.Complaint;
import com.mitevia.jzsq.activity.ConvenientPhoneActivity;
import com.mitevia.jzsq.activity.DeliverListActivity;
import com.mitevia.jzsq.activity.FleaMarketActivity;
import com.mitevia.jzsq.activity.Home;
import com.mitevia.jzsq.activity.Home_Info_Show;
import com.mitevia.jzsq.activity.LoadUrl;
import com.mitevia.jzsq.activity.PaymentBillActivity;
import com.mitevia.jzsq.activity.PoiSearchActivity;
import com.mitevia.jzsq.activity.PraiseActivity;
import com.mitevia.jzsq.activity.PrepayPropertyFeeActivity;
import com.mitevia.jzsq.activity.RegisterDialog;
import com.mitevia.jzsq.activity.Repairs;
import com.mitevia.jzsq.activity.SatisfactionResearchActivityOne;
import com.mitevia.jzsq.activity.VisitorPassActivity;
import com.mitevia.jzsq.activity.YJClientCodeList;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.activity.houserentandsell.HouseRentAndSellActivity1;
import com.mitevia.jzsq.activity.opendoor.OpenDoorActivity;
import com.mitevia.jzsq.activity.park.LockUnlockCarActivity;
import com.mitevia.jzsq.activity.park.MonthCardRechargeActivity;
import com.mitevia.jzsq.activity.park.MyCarManageActivity;
import com.mitevia.jzsq.activity.park.MyMonthCardActivity;
import com.mitevia.jzsq.activity.park.PayParkFeeActivity;
import com.mitevia.jzsq.adapter.LifewebAdapter;
import com.mitevia.jzsq.adapter.PolyItemAdapter;
import com.mitevia.jzsq.bean.ADInfo;
import com.mitevia.jzsq.bean.EShopItem;
import com.mitevia.jzsq.bean.EShopItems;
import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.BarUtils;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DisplayUtil;
import com.mitevia.jzsq.util.InformUtil;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceStringCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.R;
import com.lanvezo.view.CycleViewPager;
import com.lanvezo.view.ImageViewFactory;
import com.lanvezo.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the title view can register the activity itself; the grid and
 * carousel listeners are separate anonymous objects.
 */
public abstract class BaseTabActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton bt_selfinfo;
	private RelativeLayout rl_title;
	private TextView tvCommunityChange;
	private MyGridView mGridView;
	private MyGridView mWebGridView;
	/**
	 * Drawable ids of the icons to show, in menu-code order, rebuilt from scratch by
	 * getImageViewList and given to PolyItemAdapter; the grid click listener expects each cell's
	 * tag to hold one of these ids as decimal text.
	 */
	public List<Integer> imgsShow = new ArrayList<Integer>();
	private Intent intent;
	private int width;
	/**
	 * Carousel pages handed to CycleViewPager; setCycleImage clears and refills it on every ad
	 * load.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	private CycleViewPager cycleViewPager;
	/**
	 * Parsed ad entries, cleared and refilled by parseUrl; setCycleImage adds one blank ADInfo
	 * when it is empty so views and adInfos keep the same page count.
	 */
	private List<ADInfo> adInfos = new ArrayList<ADInfo>();
	protected static final int Msg_Get_Picture_Url_Success = 10;
	private PolyItemAdapter polyAdapter;
	private MyBroadCast mReceiver;
	/**
	 * Content id of the most recently tapped ad, read by parseHomeInfo when the news reply
	 * arrives, so a second tap before that reply changes which id is used.
	 */
	private String adNewsId;
	private CustomProgressDialog progressDialog;
	private View layTopMenu;
	private static final int DataType_Phone = 11;
	private String propertyPhone;

	private final int Msg_Get_Phone = 102;
	/**
	 * Shop entries from the last successful GetEShopHomeUrl reply; the web grid's click listener
	 * indexes it by position, so it must be the same list the current LifewebAdapter was built
	 * from.
	 */
	private List<EShopItem> EShopList;
	/**
	 * Passed unchanged to Buy with every shop launch.
	 */
	private List<String> forbidUrls;
	protected InformUtil informUtil;
	private String MenuCodes = "";
	private static final int Msg_Get_Ad_Link_Content = 13;
    /**
     * Drawable ids refused when StaticBean.IsCompanyMember is true; onImageViewClick checks this
     * list before dispatching.
     */
    private static int[] MemberCant = new int[]{R.drawable.feiyongchajiao, R.drawable.yujiaowuyefei, R.drawable.jiaotingchefei, R.drawable.yuekaxufei, R.drawable.zaixianbaoxiu, R.drawable.tousu, R.drawable.biaoyang, R.drawable.shangcheng};
	
	@Override
	protected void setUpViewAndData() {
		// Order matters: the layout must be set before initView looks up views, and initView runs
		// before initData so subclass code finds the view fields already bound.
		isKeyBack = true;
		setContentView(R.layout.jz_activity_homepage);
		initView();
		initData();
		initBroadcastReceiver();
		// Only FirstActivity subclasses check for a new version.
		if(this instanceof FirstActivity){
			hasNewVersion();
		}
	}
	
	/**
	 * Subclass hook, run once after initView, so mGridView, cycleViewPager and the title views are
	 * already set.
	 */
	protected abstract void initData();
	/**
	 * Key under which SharedUtil stores this screen's menu codes; two subclasses returning the
	 * same name share one menu.
	 */
	protected abstract String getActivityName();

	/**
	 * When no codes are stored, the grid keeps whatever adapter and visibility it had. When codes
	 * are stored but none match a known code, and no extra icon is appended, the grid is hidden.
	 */
	private void refreshMenu() {
		String tabMenuCode = SharedUtil.getTabMenuCode(this,getActivityName(),"");
		if (!TextUtils.isEmpty(tabMenuCode))
		{
			getImageViewList(tabMenuCode);
			if (imgsShow.size() > 0) {
				// A new adapter is built on each refresh, so the grid always reflects the freshly
				// cleared and refilled imgsShow.
				polyAdapter = new PolyItemAdapter(DisplayUtil.DisplayWidth, this, imgsShow);
				mGridView.setAdapter(polyAdapter);
				mGridView.setVisibility(View.VISIBLE);
			} else {
				mGridView.setVisibility(View.GONE);
			}
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		layTopMenu = findViewById(R.id.layTopMenu);
		// Adds a top margin equal to the status bar height so the menu starts below it; the cast
		// requires layTopMenu's parent to be a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layTopMenu.getLayoutParams();
		lp.setMargins(0, BarUtils.getStatusBarHeight(BaseTabActivity.this),0, 0);
		layTopMenu.setLayoutParams(lp);
		
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);


		rl_title.setBackgroundColor(BaseTabActivity.this.getResources()
				.getColor(R.color.app_theme_color));
		// 点击切换小区 添加下拉图标
		tvCommunityChange = (TextView) findViewById(R.id.tvTitle);
		tvCommunityChange.setVisibility(View.VISIBLE);
		tvCommunityChange.setOnClickListener(this);
		// setBounds with the minimum size is required because setCompoundDrawables, unlike its
		// WithIntrinsicBounds variant, draws nothing for drawables that have no bounds.
		Drawable drawableleft = getResources().getDrawable(
				R.drawable.top_location);
		drawableleft.setBounds(0, 0, drawableleft.getMinimumWidth(),
				drawableleft.getMinimumHeight());
		Drawable drawableright = getResources().getDrawable(
				R.drawable.jz_xiala_home_page_selector);
		drawableright.setBounds(0, 0, drawableright.getMinimumWidth(),
				drawableright.getMinimumHeight());
		tvCommunityChange.setCompoundDrawables(drawableleft, null, drawableright,
				null);
		bt_selfinfo = (ImageButton) findViewById(R.id.top_img_menu);
		bt_selfinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selfInfoBtnClick(BaseTabActivity.this);
			}
		});

		// The carousel is a fragment, not a view, so it is looked up through the fragment manager;
		// the result is null if the layout has no such fragment.
		cycleViewPager = (CycleViewPager) getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
		mGridView = (MyGridView) findViewById(R.id.mGridView);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Cells without a tag ignore taps; a tagged cell's tag must be the drawable id as
				// decimal text, or Integer.valueOf throws.
				Object obj = view.getTag();
				if (obj != null) {
					int imgId = Integer.valueOf(obj.toString());
					onImageViewClick(BaseTabActivity.this, imgId);

				}

			}
		});

		mWebGridView = (MyGridView) findViewById(R.id.mWebGridView);
		mWebGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes EShopList directly, which relies on LifewebAdapter having been
				// built from that same list in parseData.
				EShopItem eShopItem = EShopList.get(position);
				String eShopName = eShopItem.getEShopName();
				String eShopUrl = eShopItem.getEShopHomeUrl();
				int IsAllowOtherPay = eShopItem.getIsAllowOtherPay();
				if (!TextUtils.isEmpty(eShopUrl)) {
					Intent intent = new Intent(BaseTabActivity.this,
							Buy.class);
					intent.putExtra("loadType", "eshop_h5");
					intent.putExtra("UrlData", eShopUrl);
					intent.putExtra("ShopName", eShopName);
					intent.putExtra("IsAllowOtherPay", IsAllowOtherPay);
					// The cast selects the Serializable putExtra overload; Gson fills List fields
					// with ArrayList by default, so lists coming from parseData satisfy it.
					intent.putExtra("ForbidUrls", (ArrayList<String>) forbidUrls);
					startActivity(intent);
				} else {
					ToastUtil.toastShort(BaseTabActivity.this, "网址有误");
				}
			}
		});
	}
	
	/**
	 * Requests the shop list for the current client-code community. The reply goes to parseData,
	 * and a request error hides the web grid. When offline, nothing is sent and the grid stays as
	 * it was.
	 */
	private void initLiveService() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			JSONObject param = new JSONObject();
			// put throws JSONException only for invalid values such as NaN; if that happens, the
			// request still goes out with whatever keys were already added.
			try {
				param.put("CommunityId", CommonUtils.getClientCodeCommunityId(this));
				param.put("FuncModuleId", 11);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			WebServiceRequest request = new WebServiceRequest(StaticBean.URL,
					"http://tempuri.org/", "GetEShopHomeUrl", param.toString());
			request.setCallback(new WebServiceStringCallback() {

				@Override
				public void onResponse(Object result) {
					parseData(result.toString());
				}

				@Override
				public void onError(RequestException ex) {
					mWebGridView.setVisibility(View.GONE);
					ToastUtil.toastShort(BaseTabActivity.this, "网络异常，请稍后再试");
				}

			});
			RequestManager.getInstance().performRequest(request);
		}
	}

	/**
	 * The grid is shown only when Success is true and the list is non-empty, and hidden otherwise.
	 * Malformed JSON, or a reply that Gson maps to null, falls into the catch and leaves the grid
	 * unchanged.
	 */
	private void parseData(String data) {
		if (data != null) {
			Gson gson;
			try {
				gson = new Gson();
				Log.e("gpj", data);
				EShopItems eShopItems = gson.fromJson(data, EShopItems.class);
				boolean suc = eShopItems.getSuccess();
				if (suc) {// 成功加载商城
					EShopList = eShopItems.getList();
					forbidUrls = eShopItems.getForbidUrls();
					if (EShopList != null && EShopList.size() > 0) {
						LifewebAdapter adapter = new LifewebAdapter(
								DisplayUtil.DisplayWidth, this, EShopList);
						mWebGridView.setAdapter(adapter);
						mWebGridView.setVisibility(View.VISIBLE);
					} else {
						mWebGridView.setVisibility(View.GONE);
					}
				} else {// 未加载商城
					mWebGridView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onStart() {
		setTitleStyle();
		refreshTitle();
		refreshMenu();
		if(this.getClass().getSimpleName().equals("SecondActivity")){
			if(CommonUtils.pageNameBl(this,"com.lanvezo.ZYactivity")||CommonUtils.pageNameBl(this,"com.lanvezo.GHactivity")){
				initLiveService();
			}
		}
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(informUtil!=null){
			informUtil.getDatas(10);
		}
	}
	
	/**
	 * The right-hand title button is shown with its icon and background only when
	 * StaticBean.CenterLocation equals 6. This runs from onStart and on the menu-change broadcast,
	 * and subclasses may override it.
	 */
	protected void setTitleStyle() {
		if (StaticBean.CenterLocation == 6) {
			bt_selfinfo.setVisibility(View.VISIBLE);
			bt_selfinfo.setImageResource(R.drawable.ic_mine);
			bt_selfinfo.setBackgroundResource(R.drawable.btn_back_bg);
		} else {
			bt_selfinfo.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses the title in priority order: AppTitle when IsShowCommunityName is 0 and AppTitle is
	 * non-empty; else the default community's name; else StaticBean.TITLE; else one of two
	 * app-name strings chosen by the stored common-version flag, which defaults to true. For
	 * example, with IsShowCommunityName 1 and a default community named X, the title is X.
	 */
	private void refreshTitle() {
		if(StaticBean.IsShowCommunityName==0&&!TextUtils.isEmpty(StaticBean.AppTitle)){
			tvCommunityChange.setText(StaticBean.AppTitle);
		}else{
			IdNameBean community = CommonUtils.getDefaultCommunity(this);
			if(community!=null&&!community.getName().equals("")){
				tvCommunityChange.setText(community.getName());
			}else{
				if(!TextUtils.isEmpty(StaticBean.TITLE)){
					tvCommunityChange.setText(StaticBean.TITLE);
				}else{
					if(SharedUtil.getIsCommonVersion(this,true)){
						tvCommunityChange.setText(R.string.app_name);
					} else {
						tvCommunityChange.setText(R.string.app_name_standard);
					}
				}
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Both recognised values of backToWhichPage are reset to empty on restart; any other value
		// stays set.
		if ("home_page".equals(backToWhichPage)) {// 回到首页
			backToWhichPage = "";
		} else if ("shopping".equals(backToWhichPage)) {
			backToWhichPage = "";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitle:
		if(CommonUtils.isLogin()){
			if(StaticBean.SwitchMode == 0){
				communityInfo = null;
				turnToSelectCommunity();
			}else{
				Intent intent = new Intent(this,YJClientCodeList.class);
				startActivityForResult(intent, 1);
			}
		}else{
			Intent intent = new Intent(
					getApplicationContext(),
					RegisterDialog.class);
			startActivity(intent);
		}
			break;
		case R.id.mMarqueView:
			// Reuses the intent field rather than a local variable, and opens Home without a type
			// extra.
			intent = new Intent(getApplicationContext(), Home.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in setUpViewAndData; Android reports a leaked
		// receiver if it is still registered when the activity is destroyed.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Registers for several actions, but MyBroadCast acts only on tabCode_change; the other
	 * actions reach it and change nothing here.
	 */
	protected void initBroadcastReceiver() {
		mReceiver = new MyBroadCast();
		IntentFilter filter = new IntentFilter("finishbind");
		filter.addAction("finishchange");
		filter.addAction("change_default_community");
		filter.addAction("exit_login");
		
		filter.addAction("property_company_id_changed");
		filter.addAction("login_success");
		filter.addAction("service_type_changed");
		filter.addAction("hujiaowuye");
		filter.addAction("receiver_not_bind_client_code");
		filter.addAction("tabCode_change");
		
		registerReceiver(mReceiver, filter);
	}

	/**
	 * Registered without a handler, so onReceive runs on the main thread and may touch views
	 * directly.
	 */
	private class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 只有菜单配置变化时才刷新界面
			if("tabCode_change".equals(intent.getAction())){
				refreshTitle();
				refreshMenu();
				setTitleStyle();
			}
		}
	}

	/**
	 * Builds one ADInfo per entry of the reply's List array from PicUrl, LinkContentID and
	 * LinkUrl; optString yields empty text for missing keys. If List is missing, getJSONArray
	 * throws before the clear, so the old ads stay. A bad entry mid-array keeps only the entries
	 * parsed before it.
	 */
	protected void parseUrl(String json) {
		if (json != null) {
			try {
				JSONObject object = new JSONObject(json);
				JSONArray jsonArray = object.getJSONArray("List");
				adInfos.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					ADInfo info = new ADInfo();
					info.setUrl(item.optString("PicUrl"));
					info.setContent(item.optString("LinkContentID"));
					info.setLinkUrl(item.optString("LinkUrl"));
					adInfos.add(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("NewApi")
	protected void setCycleImage(CycleViewPager cycleViewPager) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		ViewGroup.LayoutParams linearParams = cycleViewPager.getView().getLayoutParams();
		linearParams.height = width * 9 / 16;
		views.clear();
		// With several ads, a copy of the last ad is put in front and a copy of the first at the
		// end. For example, ads A, B, C give views C, A, B, C, A, with cycle mode on.
		if (adInfos.size() > 1) {
			views.add(ImageViewFactory.getImageView(BaseTabActivity.this, adInfos
					.get(adInfos.size() - 1).getUrl()));
			for (int i = 0; i < adInfos.size(); i++) {
				views.add(ImageViewFactory.getImageView(BaseTabActivity.this,
						adInfos.get(i).getUrl()));
			}

			views.add(ImageViewFactory.getImageView(BaseTabActivity.this, adInfos
					.get(0).getUrl()));
			cycleViewPager.setCycle(true);
			cycleViewPager.setData(views, adInfos, mAdCycleViewListener);
		} else if (adInfos.size() == 1) {
			views.add(ImageViewFactory.getImageView(BaseTabActivity.this, adInfos
					.get(0).getUrl()));
			cycleViewPager.setCycle(false);
			cycleViewPager.setData(views, adInfos, mAdCycleViewListener);
		} else {
			views.add(ImageViewFactory.getImageView(BaseTabActivity.this, null));
			cycleViewPager.setCycle(false);
			adInfos.add(new ADInfo());
			cycleViewPager.setData(views, adInfos, mAdCycleViewListener);
		}
		// Auto-scrolling is on only for several ads; after the empty case adInfos holds one entry,
		// so it stays off.
		if (adInfos.size() > 1) {
			cycleViewPager.setWheel(true);
		} else {
			cycleViewPager.setWheel(false);
		}

		// 设置轮播时间
		cycleViewPager.setTime(2000);
	}

	/**
	 * A content id of "0" marks a link ad: only links starting with http open in LoadUrl, and
	 * otherwise a toast appears unless a package-name check passes. Any other content id is
	 * treated as a news id and fetched.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// Stored before the fetch because parseHomeInfo needs the id when the reply arrives on
			// the handler.
			adNewsId = info.getContent();
			if ("0".equals(info.getContent())) {
				if (!TextUtils.isEmpty(info.getLinkUrl())
						&& info.getLinkUrl().startsWith("http")) {
					Intent intent = new Intent(getApplicationContext(),
							LoadUrl.class);
					intent.putExtra("loadType", "");
					intent.putExtra("Tital",
							"详情");
					intent.putExtra("Url", info.getLinkUrl());
					startActivity(intent);
				} else {
					boolean bl = CommonUtils.pageNameBl(getApplicationContext(),"com.lanvezo.NJactivity");
					if(!bl){
						ToastUtil.toastShort(getApplicationContext(),
								"抱歉，没有广告链接");
					}
				}
			}else{
				getNewsInfoById(info.getContent());
			}
		}
	};

	/**
	 * Shows a progress dialog, then calls GetNewsInfo on a new thread, passing the handler and
	 * Msg_Get_Ad_Link_Content. handleMessage stops the dialog on any message it receives.
	 */
	private void getNewsInfoById(String newsId) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog("正在努力加载...");
			JSONObject param = new JSONObject();
			try {
				int userId = 0;
				// An empty USERID is sent as 0; a non-numeric one makes parseInt throw
				// NumberFormatException, which the JSONException catch does not cover.
				if(!TextUtils.isEmpty(StaticBean.USERID)){
					userId = Integer.parseInt(StaticBean.USERID);
				}
				param.put("UserId", userId);
				param.put("NewsId", newsId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Held in a final local so the anonymous Runnable can capture it.
			final String strEntity = new String(param.toString());
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse("http://tempuri.org/",
							"GetNewsInfo", strEntity,
							Msg_Get_Ad_Link_Content, handler);
				}
			}).start();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			stopProgressDialog();
			switch (msg.what) {
			case Msg_Get_Picture_Url_Success:
				parseUrl((String) msg.obj);
				// 设置循环视图
				setCycleImage(cycleViewPager);

				break;
			// 107 is the failure code posted by getValue when IsSuccess is not true; the message
			// text is shown as a toast.
			case 107:
				ToastUtil.toastShort(BaseTabActivity.this, msg.obj + "");
				break;
			case Msg_Get_Ad_Link_Content:
				parseHomeInfo(msg.obj.toString());
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Opens Home_Info_Show with a HomeBean built from the GetNewsInfo reply; missing fields arrive
	 * as empty text or false from the opt getters. FLAG_ACTIVITY_CLEAR_TOP closes any activities
	 * above an existing Home_Info_Show in the task instead of stacking another copy.
	 */
	private void parseHomeInfo(String content) {
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject item = new JSONObject(content);
				HomeBean homeInfo = new HomeBean();
				// adNewsId comes from the tapped ad, not from the reply. A non-numeric id throws
				// NumberFormatException here, which this catch block also catches.
				homeInfo.setContentID(Integer.parseInt(adNewsId));
				homeInfo.setHtitle(item.optString("Title"));
				homeInfo.setHinfo(item.optString("Content"));
				homeInfo.setHdate(item.optString("Date"));
				homeInfo.sethIsActivity(item.optBoolean("IsActivity"));
				homeInfo.sethSignupStartTime(item
						.optString("ActivityBeginTime"));
				homeInfo.sethSignupEndTime(item.optString("ActivityEndTime"));
				homeInfo.sethCategoryName(item.optString("CategoryName"));
				Intent intent = new Intent(getApplicationContext(),
						Home_Info_Show.class);
				intent.putExtra("HomeBean", homeInfo);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Carousel entry point for subclasses: builds the GetNewsPicsByTypeID request for the default
	 * community and the given type, with userid 0 when logged out. It passes num 1 to getValue, so
	 * a successful reply reaches the handler as Msg_Get_Picture_Url_Success and ends in
	 * setCycleImage.
	 */
	protected void getUrlData(Activity activity, int typeID) {
		String nameSpace = "http://tempuri.org/";
		String methodName = "GetNewsPicsByTypeID";
		int userid = 0;
		if (!TextUtils.isEmpty(StaticBean.USERID)) {
			userid = Integer.valueOf(StaticBean.USERID);
		}
		JSONObject param = new JSONObject();
		try {
			param.put("userid", userid);
			param.put("communityID",
					CommonUtils.getDefaultCommunityId(activity));
			param.put("TypeID", typeID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String paramStr = new String(param.toString());
		getValue(StaticBean.URL, nameSpace, methodName, paramStr, 1, handler);
	}

	/**
	 * Runs the web-service call on a new thread and reports only through the handler. It posts the
	 * raw reply as Msg_Get_Picture_Url_Success when IsSuccess reads true and num is 1, and posts
	 * code 107 when IsSuccess is anything else. Null or empty replies, unparseable JSON and
	 * exceptions from the call post nothing, so the carousel keeps its previous state.
	 */
	private void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num,
			final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String valcity = WebServiceUtil.CallWebService(urls,
							nameSpaces, methodNames, paramss);
					if (valcity != null&&!valcity.equals("")) {
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							String errorMessage = item.optString("ErrorMessage");
							// optString returns the text form, so both the boolean true and the
							// string "true" pass this check.
							if(suc.equals("true")){
								if (num == 1) {
									handler.obtainMessage(Msg_Get_Picture_Url_Success, valcity).sendToTarget();
								} 
							}else{
								handler.obtainMessage(107,"获取信息失败").sendToTarget();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Maps each comma-separated code to a drawable id in order. For example, "1,9,24" adds
	 * feiyongchajiao, zaixianbaoxiu and shangcheng. Codes with no branch, such as 8, 17 or " 9"
	 * with a space, are skipped, and a duplicate code adds its icon twice. The parameter shadows
	 * the MenuCodes field.
	 */
	protected void getImageViewList(String MenuCodes) {
		// Cleared first so repeated refreshes do not pile up icons.
		imgsShow.clear();
		if(!TextUtils.isEmpty(MenuCodes)){
			String[] quickAccessArr = MenuCodes.split(",");
			for (int i = 0; i < quickAccessArr.length; i++) {
				String num = quickAccessArr[i];
				// 1费用查缴 2缴物业费 3缴停车费 4月卡续费 6开门
				if ("1".equals(num)) {
					imgsShow.add(R.drawable.feiyongchajiao);
				} else if ("2".equals(num)) {
					imgsShow.add(R.drawable.yujiaowuyefei);
				} else if ("3".equals(num)) {
					imgsShow.add(R.drawable.jiaotingchefei);
				} else if ("4".equals(num)) {
					imgsShow.add(R.drawable.yuekaxufei);
				} else if ("5".equals(num)) {
					imgsShow.add(R.drawable.suoche);
				} else if ("6".equals(num)) {
					imgsShow.add(R.drawable.kaimen);
				} else if ("7".equals(num)) {
					imgsShow.add(R.drawable.shouquanguanli);
				} else if ("9".equals(num)) {
					imgsShow.add(R.drawable.zaixianbaoxiu);
				} else if ("10".equals(num)) {
					imgsShow.add(R.drawable.tousu);
				} else if ("11".equals(num)) {
					imgsShow.add(R.drawable.biaoyang);
				} else if ("12".equals(num)) {
					imgsShow.add(R.drawable.bianmindianhua);
				} else if ("13".equals(num)) {
					imgsShow.add(R.drawable.fangketongxing);
				} else if ("14".equals(num)) {
					imgsShow.add(R.drawable.manyidudiaocha);
				} else if ("15".equals(num)) {
					imgsShow.add(R.drawable.kuaidichaxun);
				} else if ("16".equals(num)) {
					imgsShow.add(R.drawable.tiaozaoshichang);
				} else if ("18".equals(num)) {
					imgsShow.add(R.drawable.fangwuzushou);
				} else if ("19".equals(num)) {
					imgsShow.add(R.drawable.zhoubian);
				} else if ("20".equals(num)) {
					imgsShow.add(R.drawable.xinwenredian);
				} else if ("21".equals(num)) {
					imgsShow.add(R.drawable.tongzhigonggao);
				} else if ("22".equals(num)) {
					imgsShow.add(R.drawable.shequhuodong);
				} else if ("23".equals(num)) {
					imgsShow.add(R.drawable.wenxintishi);
				}  else if ("24".equals(num)) {
					imgsShow.add(R.drawable.shangcheng);
				} else if ("25".equals(num)) {
					imgsShow.add(R.drawable.zhoubianshangjia);
				} else if ("26".equals(num)) {
					imgsShow.add(R.drawable.zhenfushiwu);
				} else if ("27".equals(num)) {
					imgsShow.add(R.drawable.guanjiagoutong);
				} else if ("28".equals(num)) {
					imgsShow.add(R.drawable.jiaofeidingdan);
				} else if ("30".equals(num)) {
					imgsShow.add(R.drawable.fuwudingdan);
				} else if ("34".equals(num)) {
					imgsShow.add(R.drawable.wodeyueka);
				} else if ("35".equals(num)) {
					imgsShow.add(R.drawable.wodecheliang);
				} else if ("42".equals(num)) {
					imgsShow.add(R.drawable.wuyedianhua);
				} else if ("43".equals(num)) {
					imgsShow.add(R.drawable.wode);
				} 
			}
		}
			// Runs even for empty codes and appends its icon after all coded ones; refreshMenu,
			// though, calls this only with non-empty codes.
			if(this.getClass().getSimpleName().equals("FirstActivity")){
				if(CommonUtils.pageNameBl(this,"com.lanvezo.XFHactivity")){
					imgsShow.add(R.drawable.yanglaofuwu);// 养老服务
				}
				else if(CommonUtils.pageNameBl(this,"com.lanvezo.ZYactivity")){

				}
			}
	}

	/**
	 * Dispatches on drawable id, not on menu code. For company members, any id in MemberCant is
	 * refused with a toast before the switch. Most branches require login and open RegisterDialog
	 * instead for logged-out users. The fangwuzushou, shangcheng, zhoubian, kuaidichaxun,
	 * zhoubianshangjia and Home listing branches open without that check.
	 */
	protected void onImageViewClick(Activity activity, int imgId) {
		if(StaticBean.IsCompanyMember){
			for(int i = 0; i < MemberCant.length ; i++){
				if(MemberCant[i] == imgId){
    				ToastUtil.toastShort(activity, "本账号不能使用该功能");
					return;
				}
			}
		}
		Intent intent;
		switch (imgId) {
		/* 1费用查询 */
		case R.drawable.feiyongchajiao:
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(),
						Arrearage_Quiry.class);
			} else {
				intent = new Intent(getApplicationContext(),
						RegisterDialog.class);
			}
			startActivity(intent);
			break;
		/* 2在线缴费 */
		case R.drawable.yujiaowuyefei:
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(),
						PrepayPropertyFeeActivity.class);
			} else {
				intent = new Intent(getApplicationContext(),
						RegisterDialog.class);
			}
			startActivity(intent);
			break;

		// <!-- 4月卡服务 -->

		case R.drawable.yuekaxufei:
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(),
						MonthCardRechargeActivity.class);
			} else {
				intent = new Intent(getApplicationContext(),
						RegisterDialog.class);
			}
			startActivity(intent);
			break;

		// <!-- 3停车费 -->
		case R.drawable.jiaotingchefei:
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(),
						PayParkFeeActivity.class);
				
			} else {
				intent = new Intent(getApplicationContext(),
						RegisterDialog.class);
			}
			startActivity(intent);
			break;
			
		// <!-- 28缴费订单 -->
		case R.drawable.jiaofeidingdan:
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(),
						PaymentBillActivity.class);
				
			} else {
				intent = new Intent(getApplicationContext(),
						RegisterDialog.class);
			}
			startActivity(intent);
			break;
		/* 5锁车解锁 */
		case R.drawable.suoche:
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(),
						LockUnlockCarActivity.class);
			} else {
				intent = new Intent(getApplicationContext(),
						RegisterDialog.class);
			}
			startActivity(intent);
			break;

		// Network is checked before login, so offline taps only show a toast, even for logged-out
		// users.
		case R.drawable.kaimen:
			if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
				ToastUtil.toastShort(getApplicationContext(), "没有连接网络");
			} else {
				if (CommonUtils.isLogin()) {
					intent = new Intent(getApplicationContext(),
							OpenDoorActivity.class);
				} else {
					intent = new Intent(getApplicationContext(),
							RegisterDialog.class);
				}
				startActivity(intent);
			}
			break;
		// <!-- 7授权管理 -->
		case R.drawable.shouquanguanli:
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(),
						AuthorManagerActivity.class);
			} else {
				intent = new Intent(getApplicationContext(),
						RegisterDialog.class);
			}
			startActivity(intent);
			break;
		// <!-- 9在线报修-->
		case R.drawable.zaixianbaoxiu:
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(),
						Repairs.class);
			} else {
				intent = new Intent(getApplicationContext(),
						RegisterDialog.class);
			}
			startActivity(intent);
			break;
		// <!-- 10投诉 -->
		case R.drawable.tousu:
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(),
						Complaint.class);
			} else {
				intent = new Intent(getApplicationContext(),
						RegisterDialog.class);
			}
			startActivity(intent);
			break;
		// <!-- 12便民电话-->
		case R.drawable.bianmindianhua:
			// The extra tells ConvenientPhoneActivity which entry opened it.
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(),
						ConvenientPhoneActivity.class);
				intent.putExtra("FormWhichAcivity", "ConvenientPhone");
			} else {
				intent = new Intent(getApplicationContext(),
						RegisterDialog.class);
			}
			startActivity(intent);
			break;
		case R.drawable.fangketongxing:
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(),
						VisitorPassActivity.class);
			} else {
				intent = new Intent(getApplicationContext(),
						RegisterDialog.class);
			}
			startActivity(intent);
			break;
		// <!-- 11表扬-->
		case R.drawable.biaoyang:
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(),
						PraiseActivity.class);
			} else {
				intent = new Intent(getApplicationContext(),
						RegisterDialog.class);
			}
			startActivity(intent);
			break;
		// <!-- 16跳蚤市场 -->
		case R.drawable.tiaozaoshichang:
			// These statics are reset before the login check, so they change even when
			// RegisterDialog is shown.
			StaticBean.ACTNUM = 0;
			StaticBean.RETURNS = false;
			if (CommonUtils.isLogin()) {
				startActivity(new Intent(getApplicationContext(),
						FleaMarketActivity.class));
			} else {
				startActivity(new Intent(getApplicationContext(),
						RegisterDialog.class));
			}
			break;
		// <!-- 14满意度调查 -->
		case R.drawable.manyidudiaocha:
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(),
						SatisfactionResearchActivityOne.class);
			} else {
				intent = new Intent(getApplicationContext(),
						RegisterDialog.class);
			}
			startActivity(intent);
			break;
		case R.drawable.fangwuzushou:
			intent = new Intent(getApplicationContext(), HouseRentAndSellActivity1.class);
			startActivity(intent);
			break;
		/*24商城 */
		case R.drawable.shangcheng:
			intent = new Intent(getApplicationContext(),
					Buy.class);
			intent.putExtra("loadType", "goods_category");
			startActivity(intent);
			break;
		// <!-- 周边-->
		case R.drawable.zhoubian:
			intent = new Intent(getApplicationContext(),
					PoiSearchActivity.class);
			startActivity(intent);
			break;
		// <!-- 快递查询-->
		case R.drawable.kuaidichaxun:
			intent = new Intent(getApplicationContext(),
					DeliverListActivity.class);
			startActivity(intent);
			break;
		// <!-- 快递查询1-->
		case R.drawable.kuaidichaxun1:
			intent = new Intent(getApplicationContext(),
					DeliverListActivity.class);
			startActivity(intent);
			break;
		/*周边商家*/
		case R.drawable.zhoubianshangjia:
			intent = new Intent(getApplicationContext(),Buy.class);
			intent.putExtra("loadType", "around_seller");
			startActivity(intent);
			break;
		case R.drawable.zhenfushiwu:
			// The five Home listing branches differ only in the type extra.
			startActivity(new Intent(getApplicationContext(),
					Home.class).putExtra("type", "zfsw"));
			break;
		/*新闻热点*/
		case R.drawable.xinwenredian:
			startActivity(new Intent(getApplicationContext(),
					Home.class).putExtra("type", "xwrd"));
			break;
		/*通知公告*/
		case R.drawable.tongzhigonggao:
			startActivity(new Intent(getApplicationContext(),
					Home.class).putExtra("type", "tzgg"));
			break;
		/*社区活动*/
		case R.drawable.shequhuodong:
			startActivity(new Intent(getApplicationContext(),
					Home.class).putExtra("type", "sqhd"));
			break;
		/*温馨提示*/
		case R.drawable.wenxintishi:
			startActivity(new Intent(getApplicationContext(),
					Home.class).putExtra("type", "wxts"));
			break;
		/*服务订单*/
		case R.drawable.fuwudingdan:
			// Apply_Complaint receives the request-form type as text, and CLEAR_TOP closes any
			// screens above an existing instance.
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(),Apply_Complaint.class);
				intent.putExtra("type", "服务申请单");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				intent = new Intent(getApplicationContext(),RegisterDialog.class);
			}
			startActivity(intent);
			break;
		/*我的车辆*/
		case R.drawable.wodecheliang:
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(),MyCarManageActivity.class);
			} else {
				intent = new Intent(getApplicationContext(),RegisterDialog.class);
			}
			startActivity(intent);
			break;
		/*我的月卡*/
		case R.drawable.wodeyueka:
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(),MyMonthCardActivity.class);
			} else {
				intent = new Intent(getApplicationContext(),RegisterDialog.class);
			}
			startActivity(intent);
			break;
		case R.drawable.wode:
			// Only sends the tab_wode broadcast; no activity is started here.
			sendBroadcast(new Intent("tab_wode"));
			break;
		/*管家沟通*/
		case R.drawable.guanjiagoutong:
			if (CommonUtils.isLogin()) {
				intent = new Intent(getApplicationContext(),LoadUrl.class);
				intent.putExtra("Tital", "管家沟通");
			} else {
				intent = new Intent(getApplicationContext(),RegisterDialog.class);
			}
			startActivity(intent);
			break;
		/*购买电影票*/
		case R.drawable.goudianyingpiao:
			intent = new Intent(getApplicationContext(),LoadUrl.class);
			intent.putExtra("Tital", "购电影票");
			intent.putExtra("Url", "http://www.mall.example:8082?id=3");
			startActivity(intent);
			break;
		/*话费充值*/
		case R.drawable.huafeichongzhi:
			intent = new Intent(getApplicationContext(),LoadUrl.class);
			intent.putExtra("Tital", "话费充值");
			intent.putExtra("Url", "http://www.mall.example:8082/?id=2");
			startActivity(intent);
			break;
		case R.drawable.yanglaofuwu:
			// Shows a dialog instead of opening a screen.
			CommonUtils.showNotOpenDoorDialog(this, "功能开发中，敬请期待!");
			break;
		
		case R.drawable.wuyedianhua:
			if (CommonUtils.isLogin()) {
				// MyBroadCast in this class also receives hujiaowuye but acts only on
				// tabCode_change.
				sendBroadcast(new Intent("hujiaowuye"));
			} else {
				intent = new Intent(getApplicationContext(),RegisterDialog.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}
}
