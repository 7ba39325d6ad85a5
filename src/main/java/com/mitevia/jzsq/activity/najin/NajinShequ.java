/*
 * Shows a community screen with a rotating banner of ad pictures and two short news lists, all
 * fetched through WebServiceUtil on background threads. Each request builds a JSON parameter
 * string, a worker thread calls the service, and results reach the UI only as messages to the
 * shared handler, which parses them and fills the banner or a list. The list fetches replace
 * newsList_GG or newsList_HD on the worker thread before signalling the handler, so the handler
 * reads the list that was stored just before. A receiver registered in setUpViewAndData reloads
 * the banner on some account and community broadcasts and is unregistered in onDestroy. Tapping a
 * banner either opens its link in LoadUrl or loads a news item by ID and opens it in
 * Home_Info_Show.
 */
package com.mitevia.jzsq.activity.najin;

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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.activity.Home;
import com.mitevia.jzsq.activity.Home_Info_Show;
import com.mitevia.jzsq.activity.LoadUrl;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.ScrollNewsAdapter;
import com.mitevia.jzsq.bean.ADInfo;
import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.BarUtils;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DisplayUtil;
import com.mitevia.jzsq.util.HomeUtils;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.CannotScrollListView;
import com.lanvezo.view.CycleViewPager;
import com.lanvezo.view.ImageViewFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NajinShequ extends BaseActivity {
	private static final int ScrollTime = 5000;
	private static final String tag = NajinShequ.class.getSimpleName();
	private static final int Msg_Scroll_NewsGG_To_Next = 21;
	/**
	 * getDatas and invokeWebService use these two values to choose the request type name, the
	 * target list and the handler message; they are never sent to the handler themselves.
	 */
	private static final int DataType_GG = 10;
	private static final int Msg_Scroll_NewsHD_To_Next = 22;
	private static final int DataType_HD = 11;
	/**
	 * Sent to the service as TypeID, and getValue forwards a successful reply to the handler only
	 * when the request type equals this value.
	 */
	private final int Ad_Pic_Type_Top = 400;
	private View Topview;// 顶部占位空间
	private View layTopMenu;// 顶部菜单
	private MyBroadCast mReceiver;
	/**
	 * Handler message codes: 10 carries the banner JSON, 13 carries the news detail reply from
	 * WebServiceUtil.getServiceResponse, and 101 and 102 signal that a news list was replaced.
	 */
	private final int Msg_Get_Picture_Url_Success = 10;
	private final int Msg_Get_Ad_Link_Content = 13;// 广告历史详情
	private final int Msg_Get_Notice_GG = 101;
	private final int Msg_Get_Notice_HD = 102;
	/**
	 * Filled by parseUrl and read by setCycleImage, which builds the matching image views and
	 * hands both lists to the pager.
	 */
	private List<ADInfo> adInfos = new ArrayList<ADInfo>();

	private List<ImageView> views = new ArrayList<ImageView>();
	private CycleViewPager cycleViewPager;
	private TextView tvToNews_GG, tvToNews_HD;
	private String nameSpace, methodName;
	/**
	 * Set on each banner click before the detail request starts, then read by parseHomeInfo when
	 * the reply arrives, so it holds the ID of the most recent click.
	 */
	private String adNewsId;// 广告中新闻ID
	/**
	 * A 16:9 height from the screen width, e.g. a width of 1080 gives 1080 * 9 / 16 = 607 after
	 * integer division.
	 */
	private int imageheight = DisplayUtil.DisplayWidth * 9 / 16;// 滚动图片的高度
	private LinearLayout lyNews_GG, lyNews_HD;
	private int index_GG = 0;
	private int index_HD = 0;
	private CannotScrollListView lvNews_GG;
	private List<HomeBean> newsList_GG = new ArrayList<HomeBean>();
	private List<HomeBean> newsList_HD = new ArrayList<HomeBean>();
	private CannotScrollListView lvNews_HD;
	private TextView txtname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// The receiver is created only in setUpViewAndData, so this check covers a destroy that
		// happens before that setup ran.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_activity_najinshequ);
		initView();
		// The banner request and both list requests start together; their replies may arrive in
		// any order, because each case in the handler updates only its own view.
		getUrlData(Ad_Pic_Type_Top);
		// 获取通知公告和邻里互动数据
		getDatas(DataType_GG);
		getDatas(DataType_HD);

		// Eight actions are registered, but onReceive acts on only four of them; the others arrive
		// and do nothing.
		mReceiver = new MyBroadCast();
		IntentFilter filter = new IntentFilter("finishbind");
		filter.addAction("finishchange");
		filter.addAction("change_default_community");
		filter.addAction("exit_login");
		filter.addAction("property_company_id_changed");
		filter.addAction("login_success");
		filter.addAction("service_type_changed");
		filter.addAction("hujiaowuye");
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 初始化布局
	 */
	private void initView() {

		Topview = findViewById(R.id.Topview);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) Topview
				.getLayoutParams();
		// The placeholder view at the top is sized to the status bar height.
		layoutParams.height = BarUtils.getStatusBarHeight(this);
		Topview.setLayoutParams(layoutParams);
		layTopMenu = findViewById(R.id.layTopMenu);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		lyNews_GG = (LinearLayout) findViewById(R.id.lyNews_GG);
		lyNews_HD = (LinearLayout) findViewById(R.id.lyNews_HD);
		// 查看更多新闻
		tvToNews_GG = (TextView) findViewById(R.id.tvToNews_GG);
		tvToNews_HD = (TextView) findViewById(R.id.tvToNews_HD);
		tvToNews_GG.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the full list screen; the "type" extra is the same type name that getDatas
				// sends for this list.
				Intent intent = new Intent(getApplicationContext(), Home.class);
				intent.putExtra("type", "tzgg");
				startActivity(intent);
			}
		});
		tvToNews_HD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Home.class);
				intent.putExtra("type", "bl_sqhd");
				startActivity(intent);
			}
		});

		// 标题
		txtname = (TextView) findViewById(R.id.tvTitle);
		txtname.setText("招商");

		// 新闻
		lvNews_GG = (CannotScrollListView) findViewById(R.id.lvNews_GG);
		lvNews_GG.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NajinShequ.this,
						Home_Info_Show.class);
				// The modulo keeps the index inside the list, e.g. position 5 in a 3-item list
				// picks item 2.
				intent.putExtra("HomeBean",
						(Serializable) newsList_GG.get(position
								% newsList_GG.size()));
				// With CLEAR_TOP, if Home_Info_Show is already in the task, the activities above
				// it are finished instead of a second copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		// 新闻
		lvNews_HD = (CannotScrollListView) findViewById(R.id.lvNews_HD);
		lvNews_HD.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NajinShequ.this,
						Home_Info_Show.class);
				intent.putExtra("HomeBean",
						(Serializable) newsList_HD.get(position
								% newsList_HD.size()));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

	}

	/**
	 * 开始通知公告滚动事件
	 */
	private void startNewsGGScrollTask() {
		// Called each time a fresh adapter is set, so the list always starts from its first row.
		index_GG = 0;
		lvNews_GG.setSelection(index_GG);
	};

	/**
	 * 开始邻里互动滚动事件
	 */
	private void startNewsHDScrollTask() {
		index_HD = 0;
		lvNews_HD.setSelection(index_HD);
	};

	private void getUrlData(int typeID) {
		nameSpace = "http://tempuri.org/";

		methodName = "GetNewsPicsByTypeID";

		// An empty USERID is sent as 0; otherwise it is parsed as an integer.
		int userid = 0;
		if (!TextUtils.isEmpty(StaticBean.USERID)) {
			userid = Integer.valueOf(StaticBean.USERID);
		}
		JSONObject param = new JSONObject();
		try {
			param.put("userid", userid);
			param.put("communityID",
					CommonUtils.getClientCodeCommunityId(this));
			param.put("TypeID", typeID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String strEntity = new String(param.toString());
		// Runs the call on a new thread, so this method returns before any reply arrives.
		getValue(StaticBean.URL, nameSpace, methodName, strEntity, typeID);
	}

	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String strEntitys, final int type) {
		// Worker thread: it never touches views and reports to the UI thread only through the
		// handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String valcity = WebServiceUtil.CallWebService(urls,
							nameSpaces, methodNames, strEntitys);
					// A null or empty reply counts as failure and is reported with message code
					// 107.
					if (null != valcity && !valcity.equals("")) {
						try {
							JSONObject item = new JSONObject(valcity);
							String IsSuccess = item.optString("IsSuccess");
							item.optString("ErrorMessage");
							// A reply with IsSuccess "true" for any other type ID is dropped
							// without a message.
							if (IsSuccess.equals("true")) {
								if (type == Ad_Pic_Type_Top) {
									handler.obtainMessage(
											Msg_Get_Picture_Url_Success, valcity)
											.sendToTarget();
								}
							} else {
								handler.obtainMessage(107, "获取广告失败")
										.sendToTarget();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						handler.obtainMessage(107, "获取广告失败").sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	protected void parseUrl(String objString) {
		if (objString != null) {
			try {
				// A reply without a "List" array throws, and the exception is only printed,
				// leaving adInfos as it was before.
				JSONArray jsonArray = (new JSONObject(objString))
						.getJSONArray("List");
				// Clearing before the loop makes a new reply replace the old ads instead of adding
				// to them.
				adInfos.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					ADInfo info = new ADInfo();
					info.setUrl(item.optString("PicUrl"));
					// LinkContentID is stored as the ad's content; the click listener reads "0" as
					// a plain link and any other value as a news ID.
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
	private void setCycleImage() {
		cycleViewPager = (CycleViewPager) getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);

		// The pager fragment is resized to the 16:9 height before its data is set.
		cycleViewPager.getView().getLayoutParams().height = imageheight;

		views.clear();
		// 将最后一个ImageView添加进来
		if (adInfos.size() > 1) {
			// With n > 1 ads the views are the last ad, then all n ads, then the first ad, giving
			// n + 2 views, e.g. ads A, B, C give C, A, B, C, A.
			views.add(ImageViewFactory.getImageView(this,
					adInfos.get(adInfos.size() - 1).getUrl()));
			for (int i = 0; i < adInfos.size(); i++) {
				views.add(ImageViewFactory.getImageView(this, adInfos.get(i)
						.getUrl()));
			}
			// 将第一个ImageView添加进来
			views.add(ImageViewFactory
					.getImageView(this, adInfos.get(0).getUrl()));
			// Cycling is turned on only in this branch, where the extra copies at both ends exist.
			cycleViewPager.setCycle(true);
			cycleViewPager.setData(views, adInfos, mAdCycleViewListener);
		} else if (adInfos.size() == 1) {
			views.add(ImageViewFactory
					.getImageView(this, adInfos.get(0).getUrl()));
			cycleViewPager.setCycle(false);
			cycleViewPager.setData(views, adInfos, mAdCycleViewListener);
		} else {
			// With no ads, one image with a null URL is shown.
			views.add(ImageViewFactory.getImageView(this, null));
			cycleViewPager.setCycle(false);
			// An empty ADInfo is added so that views and adInfos each hold one entry when passed
			// to the pager.
			adInfos.add(new ADInfo());
			cycleViewPager.setData(views, adInfos, mAdCycleViewListener);
		}
		// 设置转圈
		if (adInfos.size() > 1) {
			// Automatic rotation is on only for more than one ad; the empty case counts as one
			// because of the placeholder added above.
			cycleViewPager.setWheel(true);
		} else {
			cycleViewPager.setWheel(false);
		}
		// 设置轮播时间，间隔2秒
		cycleViewPager.setTime(2000);
	}

	/**
	 * 滑动消息监测点击事件
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// Stored before the request so that parseHomeInfo can put this ID into the HomeBean it
			// builds.
			adNewsId = info.getContent();
			// A content of "0" marks a link ad; only URLs that start with "http" are opened in
			// LoadUrl.
			if ("0".equals(info.getContent())) {// 如果新闻ID为0，表示广告，非新闻，跳转链接
				if (!TextUtils.isEmpty(info.getLinkUrl())
						&& info.getLinkUrl().startsWith("http")) {
					Intent intent = new Intent(getApplicationContext(),
							LoadUrl.class);
					intent.putExtra("loadType", "");
					intent.putExtra("Tital", "详情");
					intent.putExtra("Url", info.getLinkUrl());
					startActivity(intent);
				} else {
					// 当前包名不匹配时才提示没有链接
					if (!CommonUtils.pageNameBl(getApplicationContext(),
							"com.lanvezo.NJactivity")) {
						// The toast is skipped when CommonUtils.pageNameBl reports true for this
						// package name.
						ToastUtil.toastShort(getApplicationContext(),
								"抱歉，没有广告链接");
					}
				}
			} else {
				// Any other content value is taken as a news ID and fetched in detail.
				getNewsInfoById(info.getContent());
			}
		}
	};

	/**
	 * 获取新闻详细
	 */
	private void getNewsInfoById(String newsId) {
		// Without a network, only a toast is shown and no request starts.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog("正在努力加载...");
			nameSpace = "http://tempuri.org/";
			methodName = "GetNewsInfo";
			JSONObject param = new JSONObject();
			int userId = 0;
			try {
				if (!TextUtils.isEmpty(StaticBean.USERID)) {
					userId = Integer.parseInt(StaticBean.USERID);
				}
				param.put("UserId", userId);
				param.put("NewsId", newsId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The parameter string is captured in a final local so that the worker thread sends
			// exactly what was built here.
			final String strEntity = new String(param.toString());
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, Msg_Get_Ad_Link_Content, handler);
				}
			}).start();
		}
	}

	/**
	 * 解析
	 */
	private void parseHomeInfo(String objString) {
		// An empty reply opens nothing.
		if (!TextUtils.isEmpty(objString)) {
			try {
				JSONObject item = new JSONObject(objString);
				HomeBean homeInfo = new HomeBean();
				// A non-numeric adNewsId throws NumberFormatException, which is caught below, so
				// no detail screen opens.
				homeInfo.setContentID(Integer.parseInt(adNewsId));
				homeInfo.setHtitle(item.optString("Title"));// 标题
				homeInfo.setHinfo(item.optString("Content"));// 内容
				homeInfo.setHdate(item.optString("Date"));// 日期
				homeInfo.sethIsActivity(item.optBoolean("IsActivity"));
				homeInfo.sethSignupStartTime(item
						.optString("ActivityBeginTime"));
				homeInfo.sethSignupEndTime(item.optString("ActivityEndTime"));
				homeInfo.sethCategoryName(item.optString("CategoryName"));
				Intent intent = new Intent(getApplicationContext(),
						Home_Info_Show.class);
				// The same HomeBean extra key is used for list taps, so Home_Info_Show receives
				// one kind of object from both paths.
				intent.putExtra("HomeBean", homeInfo);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created when the activity is constructed, so its messages are handled on the UI thread,
	 * where the views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Msg_Get_Picture_Url_Success:// 广告图url解析，以及，将广告图加载到页面中
				// The ads must be parsed into adInfos before setCycleImage reads them.
				parseUrl((String) msg.obj);
				setCycleImage();

				break;
			case Msg_Get_Ad_Link_Content:
				// The message object is turned into a string before parsing, so parseHomeInfo
				// receives the raw reply text.
				parseHomeInfo(msg.obj.toString());
				break;
			case Msg_Get_Notice_GG: {

				ScrollNewsAdapter newsAdapter = new ScrollNewsAdapter(NajinShequ.this, newsList_GG);
				// A new adapter is built on each reply because invokeWebService replaces the list
				// object rather than changing it.
				lvNews_GG.setAdapter(newsAdapter);
				startNewsGGScrollTask();
				// Each row is given 80 dp, so the list is tall enough to show every row, e.g. 3
				// rows give 240 dp, then CommonUtils.dip2px converts this for the layout.
				int imgHeight = 80;
				lyNews_GG.setVisibility(View.VISIBLE);
				if (newsList_GG != null && newsList_GG.size() > 0) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lvNews_GG
							.getLayoutParams();
					lp.height = CommonUtils.dip2px(NajinShequ.this, newsList_GG.size()
							* imgHeight);
					lvNews_GG.setLayoutParams(lp);
				} else {
					// An empty list hides the whole section and sets the list height to zero.
					lyNews_GG.setVisibility(View.GONE);
					lvNews_GG.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 0));
				}

				break;
			}

			case Msg_Get_Notice_HD: {

				// Same steps as the notice list above, applied to the HD list and its section.
				ScrollNewsAdapter newsAdapterHD = new ScrollNewsAdapter(NajinShequ.this, newsList_HD);
				lvNews_HD.setAdapter(newsAdapterHD);
				startNewsHDScrollTask();
				int imgHeightHD = 80;
				lyNews_HD.setVisibility(View.VISIBLE);
				if (newsList_HD != null && newsList_HD.size() > 0) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lvNews_HD
							.getLayoutParams();
					lp.height = CommonUtils.dip2px(NajinShequ.this, newsList_HD.size()
							* imgHeightHD);
					lvNews_HD.setLayoutParams(lp);
				} else {
					lyNews_HD.setVisibility(View.GONE);
					lvNews_HD.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 0));
				}

				break;
			}
			}
		}
	};

	/**
	 * 获取数据
	 */
	private void getDatas(final int dataType) {
		// Without a network, the request is skipped and the list keeps its current contents.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			nameSpace = "http://tempuri.org/";
			methodName = "GetNewsList";
			int userid = 0;
			if (!TextUtils.isEmpty(StaticBean.USERID)) {
				userid = Integer.valueOf(StaticBean.USERID);
			}
			JSONObject param = new JSONObject();
			try {
				param.put("UserID", userid);
				if (dataType == DataType_GG) {
					// Any dataType other than DataType_GG requests the "bl_sqhd" list.
					param.put("typeName", "tzgg");
				} else {
					param.put("typeName", "bl_sqhd");
				}
				// Only page 0 is requested, so the screen shows just the first page of each list.
				param.put("pageNumber", 0);
				param.put("communityID", CommonUtils.getClientCodeCommunityInfo(
						this).getId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String strEntity = new String(param.toString());
			// The full parameter string is logged before the request is sent.
			LogUtil.e("-----getDatas-----param=" + strEntity);
			invokeWebService(StaticBean.URL, nameSpace, methodName, strEntity,
					dataType);
		}
	}

	private void invokeWebService(final String url, final String nameSpace,
			final String methodName, final String jsonParam, final int dataType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String valcity = WebServiceUtil.CallWebService(url,
							nameSpace, methodName, jsonParam);
					// Unlike getValue, a failed or unsuccessful reply sends no message, so the
					// list section stays as it was.
					if (null != valcity) {
						try {
							JSONObject item = new JSONObject(valcity);
							String IsSuccess = item.optString("IsSuccess");
							if (IsSuccess.equals("true")) {
								if (dataType == DataType_GG) {
									// The list is replaced here on the worker thread, and then the
									// handler is signalled to rebuild the adapter from the new
									// list.
									newsList_GG = HomeUtils.parseNewsList(valcity);
									handler.sendEmptyMessage(Msg_Get_Notice_GG);
								} else if (dataType == DataType_HD) {
									newsList_HD = HomeUtils.parseNewsList(valcity);
									handler.sendEmptyMessage(Msg_Get_Notice_HD);
								}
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

	private class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Each handled action calls getUrlData, so only the banner reloads; the news lists
				// are not fetched again.
				if ("finishbind".equals(intent.getAction())
						|| "finishchange".equals(intent
								.getAction())) {
					getUrlData(Ad_Pic_Type_Top);
				} else if ("change_default_community"
						.equals(intent.getAction())) {
					getUrlData(Ad_Pic_Type_Top);
				} else if ("exit_login"
						.equals(intent.getAction())) {
					getUrlData(Ad_Pic_Type_Top);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
