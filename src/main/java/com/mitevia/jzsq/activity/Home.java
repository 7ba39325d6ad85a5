/*
 * Shows a paged list of news items fetched from a web service, where a pull-down refresh resets to
 * page 0 and a pull-up loads the next page. Each request runs on a worker thread that posts
 * numbered messages to the main-thread Handler `handle`, which then updates the list, the progress
 * dialog and the refresh header and footer. The shared `page` counter is changed before each load
 * and decremented when messages 2 or 6 report a failed or empty load. When no type extra is given
 * and a package-name check passes, a filter panel lets the user choose a time range, custom dates,
 * a category and a search key; each choice resets to page 0 and refetches. Read state is stored in
 * shared preferences under the screen title and applied to items before they are shown.
 */
package com.mitevia.jzsq.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.activity.houserentandsell.HouseRentOneAdapter;
import com.mitevia.jzsq.adapter.HomeAdapter;
import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.HouseRentBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.update.UpdateManager;
import com.mitevia.jzsq.util.ApplicationManager;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.HomeUtils;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.ClearEditText;
import com.lanvezo.view.NoScrollGridView;
import com.lanvezo.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区的文化，教育，活动
 */
public class Home extends BaseActivity implements View.OnClickListener {
	private final static String TAG = "Home";
	// 社区咨询
	public final static String SHEQU_ZIXUN = "sqzx";

	// 在售项目
	public final static String ZAISHOU_XIANGMU = "zsxm";
	// 新闻热点
	public final static String XINWEN_REDIAN = "xwrd";
	// 政府事务
	public final static String ZHENFU_SHIWU = "zfsw";
	// 通知公告
	public final static String TONGZHI_GONGGAO = "tzgg";
	// 在售楼盘
	public final static String ZAISHOU_LOUPAN = "sk_zslp";
	// 温馨提示
	public final static String WENXIN_TISHI = "wxts";
	// 社区活动
	public final static String SHEQU_HUODONG = "sqhd";

	/**
	 * Type code for the park-activities list; like the other type constants, it is compared with
	 * the "type" extra to pick the title and is sent as typeName.
	 */
	public static final String NaJin_SHEQU_HUODONG = "bl_sqhd";
	/**
	 * Value of the "type" intent extra; an empty value selects the general news mode, the only
	 * mode that can build the filter panel.
	 */
	private String type;
	/**
	 * Header text, and also the shared-preferences key for read item IDs, so each list type keeps
	 * its own read history.
	 */
	private String title;
	private Intent intent;
	// 申明控件
	private TextView txtname, txttop1;
	private ImageButton btnback;
	// 申明本地变量
	private String valcity;
	/**
	 * ErrorMessage from the latest service reply, written on the worker thread and shown by
	 * message 2.
	 */
	private String result = null;
	private String methodName, nameSpace;
	/**
	 * Receives every status message from the worker threads; it must exist before the first
	 * getDatas call because the workers post to it at once.
	 */
	public Handler handle;
	// 申明变量
	private ListView mListview;
	private HomeAdapter adapter;
	private PullToRefreshView pullToRefreshView;
	/**
	 * Backing list of the adapter; page 0 replaces its contents and later pages append to it.
	 */
	private List<HomeBean> listshows = new ArrayList<HomeBean>();
	/**
	 * Items parsed from the latest reply on a worker thread, read by the handler when
	 * Msg_Refresh_Page_Show arrives.
	 */
	private List<HomeBean> lists;
	private HomeBean home;
	/**
	 * Zero-based page sent as pageNumber: set to 0 on a refresh or filter change and incremented
	 * on a footer pull.
	 */
	private int page;
	public static boolean up = false;
	private UpdateManager mUpdateManager;
	private MyHandler handler;
	private NotificationManager nm;
	private CustomProgressDialog progressDialog;

	private List<String> list;
	private List<String> urllist;

	private LinearLayout rl_NJ;
	private LinearLayout lyXuan, lyOwn;
	private TextView tvTimeSelect, tvTitalSelect;
	private TextView tvDismiss;
	private ClearEditText clearEditText;
	private NoScrollGridView gvOther;
	private CheckBox cboremacc;
	private TextView MixTime, MaxTime;
	private Button bt_Ture;
	private EditText edtmail, edtpwd;
	/**
	 * Selected time ID and category ID, sent as TimeType and CategoryID; 0 is the "all" entry in
	 * both lists, and 4 marks a custom date range.
	 */
	private int getTimePs = 0, getTitalPs = 0;
	/**
	 * Which list the filter grid shows: 0 for time ranges, 1 for categories, and -1 before any
	 * panel is opened.
	 */
	private int ChonType = -1;
	// 时间选择
	List<String> TimeListSt = new ArrayList<String>();
	// 新闻主题
	List<String> TitalListSt = new ArrayList<String>();
	/**
	 * Time entries rebuilt from TimeListSt, each with an ID equal to its index.
	 */
	private List<HouseRentBean> ListTime = new ArrayList<HouseRentBean>();
	/**
	 * Category entries rebuilt from each news reply's CategoryList, with a leading "all" entry of
	 * ID 0.
	 */
	private List<HouseRentBean> ListTital = new ArrayList<HouseRentBean>();

	private static final int Msg_Refresh_Page_Show = 21;
	private static final int Msg_No_More_Data = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	/**
	 * The order of steps matters: getIntents must run before findViews, which reads type, and
	 * handle must exist before getDatas starts a worker that posts to it.
	 */
	@Override
	protected void setUpViewAndData() {
		// 在该处来setContentView
		setContentView(R.layout.home);
		// 获取意图传递过来的参数
		getIntents();
		// 绑定控件
		findViews();
		// 初始化handle
		handle = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					Toast.makeText(Home.this, "账号和密码不能为空！",
							Toast.LENGTH_SHORT).show();
					break;
				// The service answered with IsSuccess other than "true": shows its message, ends
				// both refresh indicators, and undoes the page advance so the next pull asks for
				// the same page.
				case 2:
					Toast.makeText(Home.this, "" + result, Toast.LENGTH_SHORT)
							.show();
					stopProgressDialog();
					pullToRefreshView.onHeaderRefreshComplete();
					pullToRefreshView.onFooterRefreshComplete();
					if (page > 0) {
						page--;
					}
					break;
				case 3:
					startProgressDialog();
					break;
				case 5:
					finish();
					break;
				// Sent for a null reply or an empty first page; the list already cleared by the
				// queued runnable is redrawn empty.
				case 6:
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					Toast.makeText(Home.this, "暂时没有数据", Toast.LENGTH_SHORT)
							.show();
					stopProgressDialog();
					pullToRefreshView.onHeaderRefreshComplete();
					pullToRefreshView.onFooterRefreshComplete();
					if (page > 0) {
						page--;
					}
					break;
				case 7:
					// 下拉刷新新闻
					page = 0;
					getDatas();
					break;
				case 8:
					// 上拉刷新新闻
					page = page+1;
					getDatas();
					break;
				case 20:
					stopProgressDialog();
					// 所有数据已经加载完毕
					ToastUtil.toastShort(Home.this, "所有数据已加载完毕");
					pullToRefreshView.onFooterRefreshComplete();
					break;
				// On page 0 the list contents are replaced, read marks are applied and a new
				// adapter is set; later pages are appended and only trigger a notify, unless no
				// adapter exists yet.
				case Msg_Refresh_Page_Show:
					stopProgressDialog();
					LogUtil.e("-----handleMessage-------Msg_Refresh_Page_Show----lists:  " + String.valueOf(lists));
					if(page==0){	
						listshows.clear();
						refreshRead(lists);
						listshows.addAll(lists);
						adapter = new HomeAdapter(Home.this, listshows);
						mListview.setAdapter(adapter);
						// 头部刷新
						pullToRefreshView.onHeaderRefreshComplete();
					}else{					
						listshows.addAll(lists);
						if (adapter == null) {
							adapter = new HomeAdapter(Home.this, listshows);
							mListview.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						// 页尾刷新
						pullToRefreshView.onFooterRefreshComplete();
					}					
					break;
				default:
					break;
				}
			}
		};
		// 取得网站数据
		getDatas();
		// 开启页面管理
		ApplicationManager.pushActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies read marks when the screen returns, so the item saved by saveRead on click now
		// shows as read.
		if (adapter != null) {
			refreshRead(adapter.getList());
			adapter.notifyDataSetChanged();
		}
	}

	private void getIntents() {
		type = getIntent().getStringExtra("type");
	}

	public void findViews() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltoreferesh);
		mListview = (ListView) findViewById(R.id.zixun_listview);
		mListview.setOnItemClickListener(new ClickItem());
		intent = new Intent();
		txtname = (TextView) findViewById(R.id.txtname);
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		// General news mode; the filter views are looked up and wired only when the package check
		// passes.
		if (TextUtils.isEmpty(type)) {
			title = "社区资讯";
			if (CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity")) {
				title = "通知资讯";
				rl_NJ = (LinearLayout) findViewById(R.id.rl_NJ);
				rl_NJ.setVisibility(View.VISIBLE);
				lyXuan = (LinearLayout) findViewById(R.id.lyXuan);
				lyOwn = (LinearLayout) findViewById(R.id.lyOwn);

				tvTimeSelect = (TextView) findViewById(R.id.tvTimeSelect);
				tvTimeSelect.setOnClickListener(this);
				tvTitalSelect = (TextView) findViewById(R.id.tvTitalSelect);
				tvTitalSelect.setOnClickListener(this);
				tvDismiss = (TextView) findViewById(R.id.tvDismiss);
				tvDismiss.setOnClickListener(this);
				bt_Ture = (Button) findViewById(R.id.bt_Ture);
				bt_Ture.setOnClickListener(this);
				// 开始日期
				MixTime = (TextView) findViewById(R.id.tv_MixTime);
				MixTime.setOnClickListener(this);
				// 结束日期
				MaxTime = (TextView) findViewById(R.id.tv_MaxTime);
				MaxTime.setOnClickListener(this);

				gvOther = (NoScrollGridView) findViewById(R.id.gvOther);
				gvOther.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Any grid pick closes the panel and restarts from page 0.
						goneview();
						page = 0;
						switch (ChonType) {
						case 0:
							// 选择预设时间时清空自定义日期
							if (position < 4) {
								MixTime.setText("");
								MaxTime.setText("");
							}
							// For time entries the ID equals the position, so picking the third
							// entry sends TimeType 2.
							getTimePs = ListTime.get(position).getId();
							tvTimeSelect.setText(ListTime.get(position)
									.getName());
							tvTimeSelect.setTextColor(getResources().getColor(
									R.color.blue));
							getDatas();
							break;
						case 1:
							getTitalPs = ListTital.get(position).getId();
							tvTitalSelect.setText(ListTital.get(position)
									.getName());
							tvTitalSelect.setTextColor(getResources().getColor(
									R.color.blue));
							getDatas();
							break;
						}
					}
				});
				// Preset labels whose indexes 0 to 3 become the TimeType IDs.
				TimeListSt.add("全部");
				TimeListSt.add("近一周");
				TimeListSt.add("近一个月");
				TimeListSt.add("近半年");

				clearEditText = (ClearEditText) findViewById(R.id.edt_search);
				// A search action hides the keyboard and reloads page 0 with the key; an empty box
				// shakes instead. The listener returns true for every action.
				clearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						switch (actionId) {
						case EditorInfo.IME_ACTION_SEARCH:
							InputMethodManager imm = (InputMethodManager) Home.this
									.getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									clearEditText.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							if (!TextUtils.isEmpty(v.getText())) {
								page = 0;
								getDatas();
							} else {
								clearEditText.setShakeAnimation();
							}
							break;
						}
						return true;
					}
				});
			}
		} else {
			// 标题设置
			if (type.equals(ZHENFU_SHIWU)) {
				title = "政府事务";
			}
			if (type.equals(XINWEN_REDIAN)) {
				title = "新闻热点";
			}
			if (type.equals(TONGZHI_GONGGAO)) {
				title = "通知公告";
				// Under the package check the notices type gets a different title, which also
				// changes its read-history key.
				if (CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity")) {
					title = "资讯公告";
				}
			}
			if (type.equals(ZAISHOU_LOUPAN)) {
				title = "在售楼盘";
			}
			if (type.equals(SHEQU_HUODONG)) {
				title = "社区活动";
			}
			if (type.equals(WENXIN_TISHI)) {
				title = "温馨提示";
			}
			if (type.equals(ZAISHOU_XIANGMU)) {
				title = "在售项目";
			}
			if (type.equals(NaJin_SHEQU_HUODONG)) {
				title = "园区活动";
			}
		}
		txtname.setText(title);
		txttop1 = (TextView) findViewById(R.id.top_1);
		btnback.setOnClickListener(this);

		// 获取本地包名
		PackageInfo info;
		try {
			// The package info is used only for this log line.
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
			String packageNames = info.packageName;
			Log.i("packagename", packageNames);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The listeners only post messages 7 and 8, so changes to page and the reload both happen
		// on the handler thread.
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						handle.sendEmptyMessage(7);
					}
				});
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						
						handle.sendEmptyMessage(8);
					}
				});
	}

	/**
	 * Builds the JSON request for the news list; for example, a first load of type "xwrd" with an
	 * empty USERID sends UserID 0, typeName "xwrd" and pageNumber 0, plus the community ID.
	 */
	public void getDatas() {
		// 从webService在获取数据信息
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(Home.this, "没有连接网络");
		} else {
			nameSpace = "http://tempuri.org/";
			methodName = "GetNewsList";
			// Filter mode calls a different service method and adds the filter fields below.
			if (CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity")
					&& TextUtils.isEmpty(type)) {
				methodName = "GetNewsListByNajin";
			}
			int userid = 0;
			// An empty USERID is sent as 0.
			if(!TextUtils.isEmpty(StaticBean.USERID)){
				userid = Integer.valueOf(StaticBean.USERID);
			}			
			JSONObject param = new JSONObject();
			try {
				param.put("UserID", userid);
				param.put("typeName", type);
				param.put("pageNumber", page);
				param.put("communityID", CommonUtils.getClientCodeCommunityId(this));
				if (CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity")
						&& TextUtils.isEmpty(type)) {
					if (TextUtils.isEmpty(type)) {
						param.put("CategoryID", getTitalPs);
						param.put("TimeType", getTimePs);
						// The search box exists here because it is looked up in findViews under
						// the same condition; Key is sent only when the box has text.
						if (!TextUtils.isEmpty(clearEditText.getText()
								.toString())) {
							param.put("Key", clearEditText.getText().toString());
						}
						// 自定义时间
						if (!TextUtils.isEmpty(MixTime.getText().toString())
								&& !TextUtils.isEmpty(MaxTime.getText()
										.toString())) {
							param.put("StartTime", MixTime.getText().toString());
							param.put("EndTime", MaxTime.getText().toString());
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String se = new String(param.toString());
			// The value 2 routes the reply to the news-list parsing in getUrl.
			getValue(StaticBean.URL, nameSpace, methodName, se, 2);
		}

	}

	/**
	 * Requests the picture list with USERID as a string; the value 1 routes the reply to the
	 * picture parsing in getUrl.
	 */
	private void getUrlData() {
		// 从webService在获取数据信息
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(Home.this, "没有连接网络");
		} else {
			nameSpace = "http://tempuri.org/";
			methodName = "GetNewsPics";
			String userid = StaticBean.USERID;
			JSONObject param = new JSONObject();
			try {
				param.put("userid", userid);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String se = new String(param.toString());
			System.out.println(se + "-----------------------------");
			getValue(StaticBean.URL, nameSpace, methodName, se, 1);
		}

	}

	/**
	 * Runs the service call on a new thread and posts message 3 first so the progress dialog opens
	 * on the main thread.
	 */
	private void getValue(final String url, final String nameSpace,
			final String methodName, final String paramss, final int num) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handle.sendEmptyMessage(3);
				try {
					valcity = WebServiceUtil.CallWebService(url, nameSpace,
							methodName, paramss);
					if (valcity != null) {
						JSONObject item;
						try {
							item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							// IsSuccess is compared as text, so only the exact string "true"
							// counts as success.
							if (suc.equals("true")) {
								getUrl(valcity, num);
							} else {
								handle.sendEmptyMessage(2);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// A null reply is treated like an empty result and posts message 6.
						handle.sendEmptyMessage(6);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 解析返回数据：1为图片，2为新闻列表
	public void getUrl(final String str, final int num) {
		// Parsing runs on yet another thread; its results reach the UI only through messages and
		// runnables posted to handle.
		new Thread(new Runnable() {
			@Override
			public void run() {
				switch (num) {
				case 1:
					if (str != null) {
						try {
							JSONObject eff = new JSONObject(str);
							JSONArray jsonArray = eff.getJSONArray("List");
							// Builds parallel lists, so a picture URL and its link share the same
							// index.
							list = new ArrayList<String>();
							urllist = new ArrayList<String>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								list.add(item.optString("PicUrl"));
								urllist.add(item.optString("LinkUrl"));
							}
							if (list.size() > 0) {
								handle.sendEmptyMessage(4);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case 2:
					try {
						lists = HomeUtils.parseNewsList(str);
						if (lists != null && lists.size() > 0) {
							handle.sendEmptyMessage(Msg_Refresh_Page_Show);
						} else {
							// An empty later page only reports that no more data exists, while an
							// empty first page clears the list.
							if(page!=0){// 没有数据更新
								handle.sendEmptyMessage(Msg_No_More_Data);
							}else{// 第一页移除所有数据
								// The clear is posted before message 6, and the handler runs them
								// in that order, so message 6 redraws an already empty list.
								handle.post(new Runnable() {
									@Override
									public void run() {
										listshows.clear();
									}
								});
								handle.sendEmptyMessage(6);
							}
						}

						// 新闻主题列表
						JSONObject eff = new JSONObject(str);
						JSONArray CategoryjsonArray = eff
								.getJSONArray("CategoryList");
						// An empty category array keeps the previous categories.
						if (CategoryjsonArray.length() > 0) {
							ListTital.clear();
							// The leading "all" entry has ID 0 to match the default getTitalPs.
							HouseRentBean HouseBean0 = new HouseRentBean();
							HouseBean0.setName("全部");
							HouseBean0.setId(0);
							ListTital.add(HouseBean0);
							for (int i = 0; i < CategoryjsonArray.length(); i++) {
								JSONObject item = CategoryjsonArray
										.getJSONObject(i);

								HouseRentBean HouseBean = new HouseRentBean();
								HouseBean.setName(item.optString("Name"));
								HouseBean.setId(item.optInt("ID", 0));
								ListTital.add(HouseBean);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				}
			}
		}).start();
	}

	/**
	 * 点击listivew数据量，用意图转发数据。
	 */
	class ClickItem implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The position indexes listshows, the list the adapter displays; the read mark is
			// saved before navigation so onResume can show it.
			HomeBean homeBean = listshows.get(arg2);
			// 保存阅读记录
			saveRead(homeBean);
			intent.setClass(Home.this, Home_Info_Show.class);
			intent.putExtra("HomeBean", homeBean);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops messages and runnables already queued on handle before the activity goes away.
		handle.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Reads a serialized "list" from the message data, applies read marks and sets a new adapter,
	 * or shows a failure toast when the list is empty.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = new Bundle();
			data = msg.getData();
			List<HomeBean> list = (List<HomeBean>) msg.getData()
					.getSerializable("list");
			if (list != null && list.size() > 0) {
				refreshRead(list);
				adapter = new HomeAdapter(Home.this, list);
				mListview.setAdapter(adapter);
			} else {
				Toast.makeText(Home.this, "加载失败！", Toast.LENGTH_SHORT).show();
			}
			stopProgressDialog();
			pullToRefreshView.onHeaderRefreshComplete();
			pullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		// Bounds must be set because setCompoundDrawables draws with the drawable's own bounds;
		// xiala2 is shown while a panel is open and xiala1 after goneview.
		Drawable drawable = getResources().getDrawable(R.drawable.xiala2);
		Drawable drawable1 = getResources().getDrawable(R.drawable.xiala1);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());
		switch (v.getId()) {
		case R.id.tv_MixTime:
			CommonUtils.showIntervalDateTimeDialog(MixTime, this, "");
			break;
		case R.id.tv_MaxTime:
			// The end-date dialog is also given the chosen start date.
			CommonUtils.showIntervalDateTimeDialog(MaxTime, this, MixTime
					.getText().toString());
			break;
		// Confirms a custom range only when both dates are filled, then switches TimeType to 4 and
		// reloads page 0.
		case R.id.bt_Ture:
			if (!TextUtils.isEmpty(MixTime.getText())&&!TextUtils.isEmpty(MaxTime.getText())) {
				goneview();
				getTimePs = 4;
				page = 0;
				tvTimeSelect.setText("自定义");
				tvTimeSelect.setTextColor(getResources().getColor(R.color.blue));
				getDatas();
			} else {
				Toast.makeText(Home.this, "自定义开始日期和结束日期不能为空", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.tvTimeSelect:
			// Tapping a selector while the panel is open closes it instead.
			if (lyXuan.getVisibility() != View.VISIBLE) {
				tvTimeSelect.setCompoundDrawables(null, null, drawable, null);
				tvTimeSelect.setTextColor(getResources().getColor(R.color.blue));
				lyXuan.setVisibility(View.VISIBLE);
				lyOwn.setVisibility(View.VISIBLE);
				ChonType = 0;
				ListTime.clear();
				for (int i = 0; i < TimeListSt.size(); i++) {
					HouseRentBean HouseBean = new HouseRentBean();
					HouseBean.setName(TimeListSt.get(i));
					HouseBean.setId(i);
					ListTime.add(HouseBean);
				}
				// The adapter is given the current time ID along with the entries.
				HouseRentOneAdapter Adapter = new HouseRentOneAdapter(Home.this,
						ListTime, getTimePs);
				gvOther.setAdapter(Adapter);
				Adapter.notifyDataSetChanged();
			} else {
				goneview();
			}
			break;
		case R.id.tvTitalSelect:
			if (lyXuan.getVisibility() != View.VISIBLE) {
				// Categories arrive only with a successful news reply; until then the panel does
				// not open.
				if (ListTital.size() == 0) {
					Toast.makeText(Home.this, "暂未获取到新闻主题", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				tvTitalSelect.setCompoundDrawables(null, null, drawable, null);
				tvTitalSelect
						.setTextColor(getResources().getColor(R.color.blue));
				lyXuan.setVisibility(View.VISIBLE);
				// The custom-date row is hidden for categories.
				lyOwn.setVisibility(View.GONE);
				ChonType = 1;
				HouseRentOneAdapter Adapter = new HouseRentOneAdapter(Home.this,
						ListTital, getTitalPs);
				gvOther.setAdapter(Adapter);
				Adapter.notifyDataSetChanged();
			} else {
				goneview();
			}
			break;
		case R.id.tvDismiss:
			goneview();
			break;
		case R.id.top_img_back:
			// The header back button first closes an open filter panel; outside filter mode lyXuan
			// is null and the screen finishes.
			if (CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity")
					&& lyXuan != null && lyXuan.getVisibility() == View.VISIBLE) {
				goneview();
			} else {
				finish();
			}
			break;
		}
	}

	/**
	 * Hides both panels and resets the arrows; a selector label stays blue once something was
	 * picked, including an "all" entry whose text contains that word, and turns grey only for ID 0
	 * with any other text.
	 */
	private void goneview() {
		Drawable drawable = getResources().getDrawable(R.drawable.xiala2);
		Drawable drawable1 = getResources().getDrawable(R.drawable.xiala1);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());
		lyXuan.setVisibility(View.GONE);
		lyOwn.setVisibility(View.GONE);
		if (getTimePs == 0 && !tvTimeSelect.getText().toString().contains("全部")) {
			tvTimeSelect.setTextColor(getResources().getColor(R.color.color666));
		} else {
			tvTimeSelect.setTextColor(getResources().getColor(R.color.blue));
		}
		tvTimeSelect.setCompoundDrawables(null, null, drawable1, null);
		if (getTitalPs == 0 && !tvTitalSelect.getText().toString().contains("全部")) {
			tvTitalSelect
					.setTextColor(getResources().getColor(R.color.color666));
		} else {
			tvTitalSelect.setTextColor(getResources().getColor(R.color.blue));
		}
		tvTitalSelect.setCompoundDrawables(null, null, drawable1, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key closes an open panel first, like the header button, but without
		// the package check.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (lyXuan != null && lyXuan.getVisibility() == View.VISIBLE) {
				goneview();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Marks items whose ContentID appears in the stored history; for example, stored "*12*15"
	 * becomes "*12*15*", so item 15 matches "*15*" while item 1 does not, because "*1*" is absent.
	 */
	private  void refreshRead(List<HomeBean> list){
		if(list!=null){
			// 已读记录以"*"分隔保存，补上结尾分隔符后按整段匹配
			String info = SharedUtil.getSharedPreferences(this, title, "") + "*";
			for (int i = 0; i < list.size(); i++) {
				HomeBean homeBean = list.get(i);
				if(info.contains("*"+homeBean.getContentID()+"*")){
					homeBean.setRead(true);
				}
			}					
		}
	}
	
	/**
	 * Appends "*" and the ID to the history under the title key, so "" becomes "*12" and then
	 * "*12*15"; clicking an item again stores its ID again, which refreshRead still matches.
	 */
	private  void saveRead(HomeBean homeBean){
		if(!TextUtils.isEmpty(title)&&homeBean!=null){
			String info = SharedUtil.getSharedPreferences(this, title, "");
		    	info = info+"*"+homeBean.getContentID();
		    	SharedUtil.saveSharedPreferences(this, title, info);
		}
	}


}
