/*
 * Shows a paged list of houses for rent or for sale, loaded from a web service, with a drop-down
 * filter panel for location (city, district, community), room type, price and area. Every request
 * runs on its own thread and posts its reply to one of two Handlers on the main thread: handler
 * for house pages and handlerShai for location lists. Filter choices live in fields where -1 means
 * unset. Each filter change closes the panel through goneview and reloads page 0 through
 * getHouseInfo. Switching between rent and sale in the title dialog resets every filter through
 * initDatas.
 */
package com.mitevia.jzsq.activity.houserentandsell;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.HouseRentDetailActivity;
import com.mitevia.jzsq.activity.HouseSellDetailActivity;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.HouseAdapter;
import com.mitevia.jzsq.bean.HouseBean;
import com.mitevia.jzsq.bean.HouseRentBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.NoScrollGridView;
import com.lanvezo.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName:  HouseRentAndSellActivity1   
 * Function: 房屋出租、出售列表及筛选
 *
 */
public class HouseRentAndSellActivity1 extends BaseActivity implements
		View.OnClickListener {

	private static final String tag = HouseRentAndSellActivity1.class.getSimpleName();
	/**
	 * Receives house-list replies on the main thread. It stops the progress dialog for every
	 * message before switching on the message code.
	 */
	private Handler handler;
	/**
	 * Receives city, district and community list replies. These requests never start the progress
	 * dialog, so this handler does not stop it.
	 */
	private Handler handlerShai;

	/**
	 * The request methods overwrite methodName and nameSpace just before starting their thread,
	 * and the thread reads them when it runs.
	 */
	private String methodName;// 调用的方法名
	private String nameSpace;// 命名空间
	private CustomProgressDialog progressDialog;

	private ImageButton ibBack;// 关闭页面按钮
	private TextView tvTitle;

	private TextView tvCitySelect;
	private TextView tvHouseTypeSelect;
	private TextView tvPriceSelect;
	private TextView tvAreaSelect;

	private TextView tvNoData;

	private ListView lvLeft;// 左边城市区域
	private ListView lvRight;// 右边城市区域

	private NoScrollGridView gvOther;// 其他筛选表格

	private PullToRefreshView pullToRefresh;
	private TextView tvDismiss;// 筛选消失文字 筛选背景

	private ListView lvHouse;// 房屋列表

	private LinearLayout lyOwn;
	private LinearLayout lyQuYu;
	private LinearLayout lyOther;
	private LinearLayout lyXuan;
	private LinearLayout lyquyu;// 选择城市区域

	private View laySelectCondition;

	/**
	 * True while the filter panel is open. Each tab click closes the panel if this is set, or
	 * opens that tab's panel if it is not.
	 */
	private boolean isShowXuan = false;

	/**
	 * ListCity, ListDistrict and ListPlot are refilled from handlerShai replies. ListDistrict also
	 * becomes the left list's contents once a district is chosen.
	 */
	private List<HouseRentBean> ListCity = new ArrayList<HouseRentBean>();// 城市
	private List<HouseRentBean> ListDistrict = new ArrayList<HouseRentBean>();// 区域
	private List<HouseRentBean> ListPlot = new ArrayList<HouseRentBean>();// 小区

	/**
	 * The four option lists below are built once in initViewAndSetListener. Their order must match
	 * the position switch in the gvOther click listener.
	 */
	private List<HouseRentBean> ListHouseType = new ArrayList<HouseRentBean>();// 户型

	private List<HouseRentBean> ListSellPrice = new ArrayList<HouseRentBean>();// 售价
	private List<HouseRentBean> ListRentPrice = new ArrayList<HouseRentBean>();// 租价
	private List<HouseRentBean> ListArea = new ArrayList<HouseRentBean>();// 面积

	private HouseAdapter houseAdapter;// 适配器

	private TextView tvCity;// 城市和城区
	private TextView tvDistrict;// 城市和城区

	/**
	 * Rent and sale results are kept apart. The lvHouse item click indexes into whichever list
	 * matches isHouseRentInfo.
	 */
	private List<HouseBean> houseListRent = new ArrayList<HouseBean>();
	private List<HouseBean> houseListSell = new ArrayList<HouseBean>();

	/**
	 * Page 0 replaces the list and rebuilds the adapter, while a higher page appends to it. Each
	 * mode keeps its own index.
	 */
	private int pageIndexRent = 0;// 出租页面数
	private int pageIndexSell = 0;// 出售页面数

	/**
	 * Records which tab opened the panel: 0 location, 1 room type, 2 rent price, 3 sale price, 4
	 * area, -1 none. The grid click and the confirm button both branch on it.
	 */
	private int ChonType = -1;// 筛选项
	/**
	 * Set to 0, 1 or 2 by getCityInfo, getDistrictInfo or getPlotInfo before the thread starts.
	 * parseQuYuInfo and showQuYuInfo read it when the reply arrives to decide which level the
	 * reply fills.
	 */
	private int GetQuYuType = -1;// 城市 城区的选择
	/**
	 * A getCityPs of 0 together with a getDistrictPs of -1 is treated as "no location chosen" when
	 * the tabs are coloured.
	 */
	private int getCityPs = 0;// 城市选择的位置
	private int getDistrictPs = -1;// 城区选择的位置
	private int getPlotPs = -1;// 小区的筛选的位置
	private int getHouseTypePs = -1;// 户型筛选的位置
	private int getRentPs = -1;// 租价筛选的位置
	private int getSellPs = -1;// 售价筛选的位置
	private int getAreaPs = -1;// 面积筛选的位置

	/**
	 * Set only by the pull-down listener. It is cleared once the header indicator has been
	 * completed, so loads started by filters do not touch the header.
	 */
	private boolean isHeaderRefresh = false;

	/**
	 * Chooses the request method, the result list, the detail activity and the price options (rent
	 * prices or sale prices).
	 */
	private boolean isHouseRentInfo = true;// 是否是出租信息
	/**
	 * While true, lvLeft shows cities and lvRight shows districts. Once a district is picked it
	 * becomes false, lvLeft shows districts and lvRight shows communities.
	 */
	private boolean isDistrictInfo = true;// 是否是要请求区域的信息

	private TextView tvDingTitel;// 面积，价格选择的标题文字

	/**
	 * The rent range, the sale range and the area range all share these two fields. Opening a tab
	 * refills them from that tab's saved strings.
	 */
	private EditText etMax;// 最大值
	private EditText etMin;// 最小值

	private Button bt_Ture;

	/******** 请求参数缓存区 ********/

	private int commID = -1;// 小区

	/**
	 * A value of -1 keeps the key out of the request. The "all" grid option stores 0 instead, and
	 * 0 is sent.
	 */
	private int minRent = -1;// 租价
	private int maxRent = -1;// 租价
	private int minArea = -1;// 面积
	private int maxArea = -1;// 面积

	private int roomType = -1;// 户型信息

	/**
	 * Stored as doubles, but the custom range entry parses them with Integer.parseInt, so only
	 * whole numbers come from the text boxes.
	 */
	private double minTotalPrice = -1;// 售价
	private double maxTotalPrice = -1;// 售价

	/**
	 * These strings are non-empty only after a custom range has been confirmed. A grid pick clears
	 * them again. They restore the text boxes and decide whether a tab turns back to grey.
	 */
	private String etMinRent = "";// 出租租价最小值
	private String etMaxRent = "";// 出租租价最大值

	private String etMinSell = "";// 出售售价最小值
	private String etMaxSell = "";// 出售售价最大值

	private String etMinArea = "";// 面积最小值
	private String etMaxArea = "";// 面积最大值

	/**
	 * Backs lvLeft and holds either cities or districts, depending on isDistrictInfo.
	 */
	HouseRentTwoAdapter CityAdapter;// 城区适配器
	/**
	 * Backs lvRight. It is recreated for each district reply and then reloaded in place with
	 * communities.
	 */
	HouseRentOneAdapter DistrictAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	/**
	 * Binds the views first because both handlers update them. It then creates the handlers on the
	 * main thread and starts the first load, which is rent mode, page 0, with no filters.
	 */
	@Override
	protected void setUpViewAndData() {

		setContentView(R.layout.jz_rent_sell_list_activity);
		initViewAndSetListener();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				// Shows the toast and ends any refresh indicator, leaving the current list
				// unchanged.
				case 103:
					ToastUtil.toastShort(HouseRentAndSellActivity1.this, "没有进行住户认证");
					completeRefresh();
					break;
				// json正确的返回
				case 105:
					// Message code 105 carries the reply string, which is parsed as a page of
					// houses.
					parseHouseInfo((String) msg.obj);
					break;
				// The message text is shown as a toast, and any pull indicator is released so the
				// list can be pulled again.
				case 107:
					ToastUtil.toastShort(HouseRentAndSellActivity1.this, msg.obj
							+ "");
					completeRefresh();
					break;
				}
			};
		};

		handlerShai = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// json正确的返回
				case 105:
					// Parses the reply as the location level named by GetQuYuType.
					parseQuYuInfo((String) msg.obj);
					break;
				case 107:
					// The error is only logged, so the panel lists keep their previous contents.
					Log.e("筛选信息错误：      ", msg.obj + "");
					break;
				}
			};
		};
		getHouseInfo();
	}

	/**
	 * 解析出城区的信息
	 * 
	 * @param string
	 */
	private void parseQuYuInfo(String string) {

		// A JSONException leaves list null. showQuYuInfo then clears the level without adding
		// anything.
		List<HouseRentBean> list = null;
		try {
			list = SQTUtil.getQuYuList(string, GetQuYuType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showQuYuInfo(list);

	}

	/**
	 * 展示出要请求的信息
	 * 
	 * @param list
	 * 
	 * */
	private void showQuYuInfo(List<HouseRentBean> list) {
		// A city reply relabels the header and chains a district request. A district reply builds
		// the right list. A community reply reloads the right list in place.
		switch (GetQuYuType) {
		case 0:// 城市
			ListCity.clear();
			if (list != null) {
				ListCity.addAll(list);
			}
			// The header labels are reset only while no location is chosen. Otherwise they keep
			// the names the user picked.
			if (getCityPs == 0 && getDistrictPs == -1) {
				if (list == null || list.size() == 0) {
					tvCity.setText("城市");
				} else {
					tvCity.setText(list.get(0).getName());
				}
				tvDistrict.setText("区域");
			}
			// A new adapter is built with getCityPs so the highlight survives reloads. With 3
			// cities and getCityPs 0, the first row is highlighted and selected.
			CityAdapter = new HouseRentTwoAdapter(this, ListCity, getCityPs);
			// 有可能数据还没有回来就要刷新了 故在此刷新点选中的为默认值
			lvLeft.setAdapter(CityAdapter);
			lvLeft.setSelection(getCityPs);
			// 在此走下下一级的请求
			if (ListCity.size() > getCityPs) {
				// Opening the panel loads two levels: the districts of the selected city are
				// requested as soon as the cities arrive. The size check skips this step when the
				// reply is empty or shorter than the saved position.
				getDistrictInfo(ListCity.get(getCityPs).getId());
			}
			break;
		case 1:// 行政区域

			ListDistrict.clear();
			if (list != null) {
				ListDistrict.addAll(list);
			}

			// Highlights getDistrictPs, where -1 highlights nothing.
			DistrictAdapter = new HouseRentOneAdapter(this, ListDistrict,
					getDistrictPs);
			lvRight.setAdapter(DistrictAdapter);
			break;
		case 2:// 小区
			ListPlot.clear();
			if (list != null) {
				ListPlot.addAll(list);
			}
			// Reuses the adapter built by an earlier district reply, swapping in the communities.
			// refreshPosition(-1) clears the highlight because no community has been picked yet.
			DistrictAdapter.refreshList(ListPlot);
			DistrictAdapter.refreshPosition(-1);
			break;
		}

	}

	/**
	 * 解析房屋出租或出售的信息
	 * 
	 * @param result
	 */
	private void parseHouseInfo(String result) {
		List<HouseBean> list = null;
		try {
			// isHouseRentInfo tells the parser which reply format to read. On a JSON error list
			// stays null.
			list = SQTUtil.getHouseList(result, isHouseRentInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showHouseInfo(list);
	}

	/**
	 * 显示房屋出租或出售的信息
	 * 
	 * @param list
	 */
	private void showHouseInfo(List<HouseBean> list) {
		// Page 0 clears the list, adds the results and sets a new adapter, so the list view always
		// shows the current mode's list. Later pages append and notify. For example, an empty
		// reply for pageIndexRent 2 shows "all loaded" and completes the footer.
		if (isHouseRentInfo) {// 出租

			if (pageIndexRent == 0) { // 第一页
				houseListRent.clear();
				if (CommonUtils.isEmpty(list)) {
					ToastUtil.toastShort(this, "暂无房屋出租信息");
				} else {
					houseListRent.addAll(list);
				}
				houseAdapter = new HouseAdapter(this, houseListRent);
				lvHouse.setAdapter(houseAdapter);
				// The header indicator is completed only when a pull-down started this load,
				// because filter reloads also use page 0.
				if (isHeaderRefresh) {
					pullToRefresh.onHeaderRefreshComplete();
					isHeaderRefresh = false;
				}
			} else {
				if (CommonUtils.isEmpty(list)) {
					ToastUtil.toastShort(this, "所有数据已加载完毕");
				} else {
					houseListRent.addAll(list);
					houseAdapter.notifyDataSetChanged();
				}
				// Only the footer pull raises the page index above 0, so a later page always ends
				// a footer refresh.
				pullToRefresh.onFooterRefreshComplete();
			}
		} else {// 出售

			if (pageIndexSell == 0) { // 第一页
				houseListSell.clear();
				if (CommonUtils.isEmpty(list)) {
					ToastUtil.toastShort(this, "暂无房屋出售信息");
				} else {
					houseListSell.addAll(list);
				}
				houseAdapter = new HouseAdapter(this, houseListSell);
				lvHouse.setAdapter(houseAdapter);
				if (isHeaderRefresh) {
					pullToRefresh.onHeaderRefreshComplete();
					isHeaderRefresh = false;
				}
			} else {
				if (CommonUtils.isEmpty(list)) {
					ToastUtil.toastShort(this, "所有数据已加载完毕");
				} else {
					houseListSell.addAll(list);
					houseAdapter.notifyDataSetChanged();
				}
				pullToRefresh.onFooterRefreshComplete();
			}
		}

	}

	/**
	 * 结束下拉或上拉的刷新状态
	 */
	private void completeRefresh() {
		// Used on paths with no data. A page index above 0 means a footer load is pending. For
		// example, pageIndexSell 1 in sale mode completes the footer.
		if (isHeaderRefresh) {
			pullToRefresh.onHeaderRefreshComplete();
			isHeaderRefresh = false;
		}
		if ((isHouseRentInfo ? pageIndexRent : pageIndexSell) > 0) {
			pullToRefresh.onFooterRefreshComplete();
		}
	}

	/**
	 * 判断要请求的信息
	 */
	private void getHouseInfo() {
		// Resets only the active mode's page index. The other mode's index is reset when that mode
		// next loads.
		if (isHouseRentInfo) {// 出租信息
			pageIndexRent = 0;
			getHouseRentInfo();
		} else {
			pageIndexSell = 0;
			getHouseSellInfo();
		}

	}

	/**
	 * 发送房屋出租信息的请求
	 */
	private void getHouseRentInfo() {
		// 先判断是否有网
		if (CommonUtils.isNetworkAvailable(HouseRentAndSellActivity1.this)) {
			// Without a network connection, the method shows a toast and releases the pull
			// indicators without starting the progress dialog.
			startProgressDialog();
			nameSpace = "http://tempuri.org/";
			methodName = "GetRentalHouseList";
			JSONObject params = new JSONObject();
			try {
				params.put("pageIndex", pageIndexRent);
				// commID is always sent, as 0 when no community is chosen. The remaining keys are
				// added only when their value is not -1.
				if (commID == -1) {
					params.put("commID", 0);
				} else {
					params.put("commID", commID);
				}
				if (minRent != -1) {
					params.put("minRent", minRent);
				}
				if (maxRent != -1) {
					params.put("maxRent", maxRent);
				}
				if (minArea != -1) {
					params.put("minArea", minArea);
				}
				if (maxArea != -1) {
					params.put("maxArea", maxArea);
				}
				if (roomType != -1) {
					params.put("roomType", roomType);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = new String(params.toString());
			// The web service call runs off the UI thread. Its result reaches handler, which was
			// created on the main thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity,
							202,
							handler);
				}
			}).start();
		} else {
			ToastUtil.toastShort(HouseRentAndSellActivity1.this, "没有连接网络");
			completeRefresh();
		}
	}

	/**
	 * 发送出售的消息
	 */
	private void getHouseSellInfo() {

		// Builds the same request shape as getHouseRentInfo, with total-price keys in place of
		// rent keys.
		startProgressDialog();
		nameSpace = "http://tempuri.org/";
		methodName = "GetSellHouseList";
		JSONObject params = new JSONObject();
		try {
			params.put("pageIndex", pageIndexSell);

			if (commID == -1) {
				params.put("commID", 0);
			} else {
				params.put("commID", commID);
			}
			if (minTotalPrice != -1) {
				params.put("minTotalPrice", minTotalPrice);
			}
			if (maxTotalPrice != -1) {
				params.put("maxTotalPrice", maxTotalPrice);
			}
			if (minArea != -1) {
				params.put("minArea", minArea);
			}
			if (maxArea != -1) {
				params.put("maxArea", maxArea);
			}
			if (roomType != -1) {
				params.put("roomType", roomType);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = new String(params.toString());
		System.out.println(strEntity + "-----------------------------");
		new Thread(new Runnable() {

			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName,
						strEntity,
						202,
						handler);
			}
		}).start();
	}

	/**
	 * 获取城市的信息
	 */
	private void getCityInfo() {
		// GetQuYuType is set before the thread starts so that the reply is read as a city list.
		// The request body is an empty JSON object.
		GetQuYuType = 0;
		nameSpace = "http://tempuri.org/";
		methodName = "GetCityList";
		JSONObject params = new JSONObject();
		final String strEntity = new String(params.toString());
		new Thread(new Runnable() {

			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName,
						strEntity,
						202,
						handlerShai);
			}
		}).start();
	}

	/***
	 * 发送请求城区的信息
	 * 
	 * @param cityid
	 */
	private void getDistrictInfo(int cityid) {
		// Sends the chosen city's id under the key CityId.
		GetQuYuType = 1;
		nameSpace = "http://tempuri.org/";
		methodName = "GetAreaList";
		JSONObject params = new JSONObject();
		try {
			params.put("CityId", cityid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = new String(params.toString());
		new Thread(new Runnable() {

			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName,
						strEntity,
						202,
						handlerShai);
			}
		}).start();
	}

	/**
	 * 发送请求小区的信息
	 * 
	 * @param cityid 城区的id
	 */
	private void getPlotInfo(int cityid) {
		// The argument is a district id, sent under the key AreaId.
		GetQuYuType = 2;
		nameSpace = "http://tempuri.org/";
		methodName = "GetCommunityList";
		JSONObject params = new JSONObject();
		try {
			params.put("AreaId", cityid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = new String(params.toString());
		new Thread(new Runnable() {

			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName,
						strEntity,
						202,
						handlerShai);
			}
		}).start();
	}

	/**
	 * 收起筛选界面或者改变筛选项颜色
	 */
	private void goneview() {
		// Closes the panel and returns the location lists to city/district mode. Every tab gets
		// the closed arrow. A tab's text turns grey only when its filter has no value; otherwise
		// it keeps the colour it was given when opened.
		isDistrictInfo = true;// 城市等选项为可选状态
		isShowXuan = false;
		GetQuYuType = -1;
		lyXuan.setVisibility(View.GONE);
		lyQuYu.setVisibility(View.GONE);
		lyOther.setVisibility(View.GONE);
		lyOwn.setVisibility(View.GONE);
		Drawable drawable = getResources().getDrawable(
				R.drawable.xiala2);
		Drawable drawable1 = getResources().getDrawable(
				R.drawable.xiala1);
		// Both arrows take their bounds from xiala2, so the open and closed arrows are drawn at
		// the same size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		drawable1.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// 设置城市区域的筛选
		if (getCityPs == 0 && getDistrictPs == -1) {
			tvCitySelect.setCompoundDrawables(null, null, drawable1, null);
			tvCitySelect.setTextColor(getResources().getColor(R.color.color666));
		} else {
			tvCitySelect.setCompoundDrawables(null, null, drawable1, null);
		}
		// 设置租价或者售价的筛选
		if (getRentPs == -1 && getSellPs == -1) {
			setPriceTextColor(drawable1);
		} else {
			tvPriceSelect.setCompoundDrawables(null, null, drawable1, null);
		}
		// 设置户型的筛选
		if (getHouseTypePs == -1) {
			tvHouseTypeSelect.setCompoundDrawables(null, null, drawable1, null);
			tvHouseTypeSelect.setTextColor(getResources().getColor(
					R.color.color666));
		} else {
			tvHouseTypeSelect
					.setCompoundDrawables(null, null, drawable1, null);
		}
		// 设置面积的筛选
		if (getAreaPs == -1) {
			setAreaTextColor(drawable1);
		} else {
			tvAreaSelect.setCompoundDrawables(null, null, drawable1, null);
		}

	}

	/**
	 * 设置面积的颜色
	 * 
	 * @param drawable1
	 */
	private void setAreaTextColor(Drawable drawable1) {
		// Turns grey unless both ends of the custom area range are filled. For example, "50" with
		// "" turns grey.
		if ("".equals(etMinArea) || "".equals(etMaxArea)) {// 判断面积有没有填写
			tvAreaSelect.setCompoundDrawables(null, null, drawable1, null);
			tvAreaSelect.setTextColor(getResources()
					.getColor(R.color.color666));
		} else {
			tvAreaSelect.setCompoundDrawables(null, null, drawable1, null);
		}
	}

	/**
	 * 设置价格的筛选
	 * 
	 * @param drawable1
	 */
	private void setPriceTextColor(Drawable drawable1) {
		// The price tab reads the rent strings or the sale strings, depending on the current mode.
		if (isHouseRentInfo) {// 设置值出租的颜色
			// 判断值出租的颜色设置
			if ("".equals(etMinRent) || "".equals(etMaxRent)) {// 判断值出租有没有填写
				tvPriceSelect.setCompoundDrawables(null, null, drawable1, null);
				tvPriceSelect.setTextColor(getResources().getColor(
						R.color.color666));
			} else {
				tvPriceSelect.setCompoundDrawables(null, null, drawable1, null);
			}
		} else {
			// 判断售卖是否有值
			if ("".equals(etMinSell) || "".equals(etMaxSell)) {// 判断售卖是否填写
				tvPriceSelect.setCompoundDrawables(null, null, drawable1, null);
				tvPriceSelect.setTextColor(getResources().getColor(
						R.color.color666));
			} else {
				tvPriceSelect.setCompoundDrawables(null, null, drawable1, null);
			}
		}
	}

	/**
	 * 初始化view,并设置监听器
	 */
	private void initViewAndSetListener() {
		// Binds every view and listener, then builds the fixed grid option lists. setUpViewAndData
		// calls this before creating the handlers.
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvDingTitel = (TextView) findViewById(R.id.tvDingTitel);

		bt_Ture = (Button) findViewById(R.id.bt_Ture);
		bt_Ture.setOnClickListener(this);

		etMax = (EditText) findViewById(R.id.etMax);
		etMin = (EditText) findViewById(R.id.etMix);

		gvOther = (NoScrollGridView) findViewById(R.id.gvOther);

		lvLeft = (ListView) findViewById(R.id.lvLeft);
		lvRight = (ListView) findViewById(R.id.lvRight);

		lyOwn = (LinearLayout) findViewById(R.id.lyOwn);
		lyOther = (LinearLayout) findViewById(R.id.lyOther);
		lyQuYu = (LinearLayout) findViewById(R.id.lyQuYu);
		lyXuan = (LinearLayout) findViewById(R.id.lyXuan);

		lyquyu = (LinearLayout) findViewById(R.id.lyquyu);
		lyquyu.setOnClickListener(this);

		tvDistrict = (TextView) findViewById(R.id.tvDistrict);
		tvCity = (TextView) findViewById(R.id.tvCity);
		tvCity.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("房屋出租");

		// The down arrow beside the title marks it as tappable. A tap opens the rent/sale dialog.
		Drawable drawable = getResources().getDrawable(
				R.drawable.jz_jiantou_xia_bai_selector);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tvTitle.setCompoundDrawables(null, null, drawable, null);
		tvTitle.setCompoundDrawablePadding(16);
		tvTitle.setOnClickListener(this);
		tvNoData = (TextView) findViewById(R.id.tvNoData);

		tvDismiss = (TextView) findViewById(R.id.tvDismiss);
		tvDismiss.setOnClickListener(this);

		tvCitySelect = (TextView) findViewById(R.id.tvCitySelect);
		tvCitySelect.setOnClickListener(this);

		tvPriceSelect = (TextView) findViewById(R.id.tvPriceSelect);
		tvPriceSelect.setOnClickListener(this);
		tvAreaSelect = (TextView) findViewById(R.id.tvAreaSelect);
		tvAreaSelect.setOnClickListener(this);

		tvHouseTypeSelect = (TextView) findViewById(R.id.tvHouseTypeSelect);
		tvHouseTypeSelect.setOnClickListener(this);

		lvHouse = (ListView) findViewById(R.id.lvRealList);
		lvHouse.setDividerHeight(CommonUtils.dip2px(this, 1));
		// position indexes the list for the current mode. This matches what is shown because
		// showHouseInfo sets that same list on the adapter.
		lvHouse.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				if (isHouseRentInfo) {
					intent = new Intent(HouseRentAndSellActivity1.this,
							HouseRentDetailActivity.class);
					intent.putExtra("houseId", houseListRent.get(position)
							.getHouseId());
				} else {
					intent = new Intent(HouseRentAndSellActivity1.this,
							HouseSellDetailActivity.class);
					intent.putExtra("houseId", houseListSell.get(position)
							.getHouseId());
				}
				startActivity(intent);

			}
		});

		lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In city mode a tap selects a city, clears the district choice and requests that
				// city's districts. In district mode the left rows are districts, so a tap moves
				// the highlight and requests that district's communities.
				if (isDistrictInfo) {
					if (ListCity.size() > position) {
						getCityPs = position;
						getDistrictPs = -1;
						CityAdapter.refreshPosition(position);
						tvCity.setText(ListCity.get(position).getName());
						tvDistrict.setText("区域");
						getDistrictInfo(ListCity.get(position).getId());
					}
				} else {
					if (ListDistrict.size() > position) {
						CityAdapter.refreshPosition(position);// 刷新position
						getDistrictPs = position;
						getPlotInfo(ListDistrict.get(position).getId());
					}
				}
			}
		});
		lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A district tap requests communities, switches to district mode and moves the
				// districts into the left adapter, so the right list can take the communities when
				// they arrive.
				if (isDistrictInfo) {

					if (ListDistrict.size() > position) {
						getPlotInfo(ListDistrict.get(position).getId());
						isDistrictInfo = false;
						getDistrictPs = position;
						// tvDistrict要赋值
						tvDistrict.setText(ListDistrict.get(position).getName());
						// 需要对左边的listview位置进行刷新操作，因为左边的数组变了
						CityAdapter.refreshList(ListDistrict);
						CityAdapter.refreshPosition(getDistrictPs);
					}
				} else {
					if (ListPlot.size() > position) {
						// Only the community id becomes a request parameter. The chosen city and
						// district are not sent.
						commID = ListPlot.get(position).getId();
						goneview();
						getHouseInfo();
					}
				}
			}
		});

		// 其他的表格筛选
		gvOther.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The grid shows the option list of the tab that opened it, so ChonType decides
				// which filter the tapped position sets.
				switch (ChonType) {
				case 1:
					switch (position) {
					case 0:
						// For room type the stored value equals the grid position, with 0 meaning
						// "all".
						roomType = 0;// 全部信息
						break;
					case 1:
						roomType = 1;
						break;
					case 2:
						roomType = 2;
						break;
					case 3:
						roomType = 3;
						break;
					case 4:
						roomType = 4;
						break;
					case 5:
						roomType = 5;
						break;
					case 6:
						roomType = 6;
						break;
					}

					// Saved so that the grid highlights this option when reopened and goneview
					// keeps the tab coloured.
					getHouseTypePs = position;

					// 改变其他Item的颜色
					goneview();
					// 请求网络,影响存值
					getHouseInfo();
					break;
				case 2:
					switch (position) {
					case 0:
						// The "all" option sends 0 for both ends rather than omitting the keys.
						minRent = 0;// 全部信息
						maxRent = 0;
						break;
					case 1:
						minRent = 0;
						maxRent = 500;
						break;
					case 2:
						minRent = 500;
						maxRent = 1000;
						break;
					case 3:
						minRent = 1000;
						maxRent = 2000;
						break;
					case 4:
						minRent = 2000;
						maxRent = 5000;
						break;
					case 5:
						minRent = 5000;
						// The top bracket has no upper end. Position 5 sends minRent 5000 with no
						// maxRent key.
						maxRent = -1;
						break;
					}
					// Clears the custom range so the text boxes reopen empty and the tab's colour
					// follows the grid choice.
					etMinRent = "";
					etMaxRent = "";
					getRentPs = position;
					goneview();
					getHouseInfo();
					break;
				case 3:
					switch (position) {
					case 0:
						// The numbers match the option labels. Position 2 sends 50 to 100, the
						// same units used in the sale price title.
						minTotalPrice = 0;// 全部信息
						maxTotalPrice = 0;
						break;
					case 1:
						minTotalPrice = 0;
						maxTotalPrice = 50;
						break;
					case 2:
						minTotalPrice = 50;
						maxTotalPrice = 100;
						break;
					case 3:
						minTotalPrice = 100;
						maxTotalPrice = 200;
						break;
					case 4:
						minTotalPrice = 200;
						maxTotalPrice = 500;
						break;
					case 5:
						minTotalPrice = 500;
						maxTotalPrice = -1;
						break;
					}
					etMinSell = "";
					etMaxSell = "";
					getSellPs = position;

					goneview();
					getHouseInfo();

					break;
				case 4:
					switch (position) {
					case 0:
						minArea = 0;// 全部信息
						maxArea = 0;
						break;
					case 1:
						minArea = 0;
						maxArea = 50;
						break;
					case 2:
						minArea = 50;
						maxArea = 70;
						break;
					case 3:
						minArea = 70;
						maxArea = 90;
						break;
					case 4:
						minArea = 90;
						maxArea = 110;
						break;
					case 5:
						// Position 5 sends minArea 110 and omits maxArea.
						minArea = 110;
						maxArea = -1;
						break;
					}
					etMinArea = "";
					etMaxArea = "";
					getAreaPs = position;
					goneview();
					getHouseInfo();

					break;
				}
			}
		});

		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		// Pulling down resets the active mode to page 0 and empties its list before requesting. It
		// also flags the load so showHouseInfo completes the header.
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				if (isHouseRentInfo) { // 出租
					pageIndexRent = 0;
					isHeaderRefresh = true;
					houseListRent.clear();
					getHouseRentInfo();
				} else { // 出售
					pageIndexSell = 0;
					isHeaderRefresh = true;
					houseListSell.clear();
					getHouseSellInfo();
				}

			}
		});

		// The page index is raised before the request, and showHouseInfo appends the reply.
		pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				if (isHouseRentInfo) { // 出租
					pageIndexRent++;
					getHouseRentInfo();
				} else { // 出售
					pageIndexSell++;
					getHouseSellInfo();
				}
			}
		});

		// The order of these labels fixes the grid positions that the gvOther switch maps to
		// values.
		List<String> HouseType = new ArrayList<String>();// 户型数组
		List<String> SellPrice = new ArrayList<String>();
		List<String> RentPrice = new ArrayList<String>();
		List<String> Area = new ArrayList<String>();

		HouseType.add("全部");
		HouseType.add("1居");
		HouseType.add("2居");
		HouseType.add("3居");
		HouseType.add("4居");
		HouseType.add("5居");
		HouseType.add("5居以上");

		SellPrice.add("全部");
		SellPrice.add("50万元以下");
		SellPrice.add("50-100万元");
		SellPrice.add("100-200万元");
		SellPrice.add("200-500万元");
		SellPrice.add("500万元以上");

		RentPrice.add("全部");
		RentPrice.add("500元以下");
		RentPrice.add("500-1000元");
		RentPrice.add("1000-2000元");
		RentPrice.add("2000-5000元");
		RentPrice.add("5000元以上");

		Area.add("全部");
		Area.add("50㎡以下");
		Area.add("50-70㎡");
		Area.add("70-90㎡");
		Area.add("90-110㎡");
		Area.add("110㎡以上");

		// Each option gets id 0. Only the names and list positions are used.
		for (int i = 0; i < HouseType.size(); i++) {
			HouseRentBean HouseBean = new HouseRentBean();
			HouseBean.setName(HouseType.get(i));
			HouseBean.setId(0);// 默认
			ListHouseType.add(HouseBean);
		}

		for (int i = 0; i < SellPrice.size(); i++) {
			HouseRentBean HouseBean = new HouseRentBean();
			HouseBean.setName(SellPrice.get(i));
			HouseBean.setId(0);// 默认
			ListSellPrice.add(HouseBean);
		}

		for (int i = 0; i < RentPrice.size(); i++) {
			HouseRentBean HouseBean = new HouseRentBean();
			HouseBean.setName(RentPrice.get(i));
			HouseBean.setId(0);// 默认
			ListRentPrice.add(HouseBean);
		}
		for (int i = 0; i < Area.size(); i++) {
			HouseRentBean HouseBean = new HouseRentBean();
			HouseBean.setName(Area.get(i));
			HouseBean.setId(0);// 默认
			ListArea.add(HouseBean);
		}

	}

	@Override
	public void onClick(View v) {

		// Rebuilt on every click: drawable is the open arrow for the tapped tab, and drawable1 is
		// the closed arrow for the others.
		Drawable drawable = getResources().getDrawable(
				R.drawable.xiala2);
		Drawable drawable1 = getResources().getDrawable(
				R.drawable.xiala1);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		drawable1.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		switch (v.getId()) {
		case R.id.bt_Ture:// 确定
			// Both fields must be filled and the maximum must not be less than the minimum. For
			// example, 100 to 50 is rejected, while 80 to 80 is accepted.
			if (etMin.getText().toString().equals("")
					|| etMax.getText().toString().equals("")) {
				ToastUtil.toastShort(getApplicationContext(), "数值不能为空");
			} else {// 数值设置正常
				// 比较大小
				if (Integer.parseInt(etMax.getText().toString()) < Integer
						.parseInt(etMin.getText().toString())) {
					ToastUtil.toastShort(getApplicationContext(), "请输入正确数值区间");
				} else {
					// Applies the range to the filter of the open tab and clears that tab's grid
					// position, so no grid option stays highlighted.
					switch (ChonType) {
					case 2:// 出租
						etMinRent = etMin.getText().toString();
						etMaxRent = etMax.getText().toString();
						minRent = Integer.parseInt(etMinRent);
						maxRent = Integer.parseInt(etMaxRent);
						getRentPs = -1;
						break;
					case 3:// 售卖
						etMinSell = etMin.getText().toString();
						etMaxSell = etMax.getText().toString();
						minTotalPrice = Integer.parseInt(etMinSell);
						maxTotalPrice = Integer.parseInt(etMaxSell);

						getSellPs = -1;
						break;
					case 4:// 面积
						etMinArea = etMin.getText().toString();
						etMaxArea = etMax.getText().toString();
						minArea = Integer.parseInt(etMinArea);
						maxArea = Integer.parseInt(etMaxArea);

						getAreaPs = -1;
						break;
					}
					// 进行刷新并关闭界面
					getHouseInfo();
					// Closing after the request starts still works, because goneview only changes
					// the view and panel state.
					goneview();
				}

			}
			break;

		// Tapping the dimmed background closes the panel without changing any filter.
		case R.id.tvDismiss:// 底色刷新
			goneview();// 背景消失
			break;
		case R.id.tvTitle:// 切换房屋功能
			showHouseRentOrSellDialog();
			break;
		case R.id.ibBack:
			finish();
			break;
		case R.id.tvCitySelect:// 城市区域
			// 点击时就收起软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The soft keyboard is hidden first, since the custom range text boxes may still have
			// focus.
			if (imm.isActive()) {
				View temp = getCurrentFocus();
				if (temp != null) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(temp.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

			// Opening the location tab requests cities, and their reply chains the district
			// request.
			if (isShowXuan) {
				// 关闭xuan
				goneview();
			} else {// 未展开
				getCityInfo();
				isShowXuan = true;
				ChonType = 0;// 设置筛选项样式
				tvCitySelect.setCompoundDrawables(null, null, drawable, null);
				tvCitySelect.setTextColor(getResources().getColor(R.color.blue));

				if (getRentPs == -1 && getSellPs == -1) {
					setPriceTextColor(drawable1);
				} else {
					tvPriceSelect
							.setCompoundDrawables(null, null, drawable1, null);
				}
				// 设置户型的筛选
				if (getHouseTypePs == -1) {
					tvHouseTypeSelect.setCompoundDrawables(null, null,
							drawable1, null);
					tvHouseTypeSelect.setTextColor(getResources().getColor(
							R.color.color666));
				} else {
					tvHouseTypeSelect.setCompoundDrawables(null, null,
							drawable1, null);
				}
				// 设置面积的筛选
				if (getAreaPs == -1) {
					setAreaTextColor(drawable1);
				} else {
					tvAreaSelect.setCompoundDrawables(null, null, drawable1,
							null);
				}

				// Shows the location lists and hides the option grid.
				lyXuan.setVisibility(View.VISIBLE);

				lyQuYu.setVisibility(View.VISIBLE);
				lyOther.setVisibility(View.GONE);
			}
			break;
		// Room type has no custom range, so the min/max row is hidden.
		case R.id.tvHouseTypeSelect:// 户型
			// 点击时就收起软键盘
			InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm1.isActive()) {
				View temp = getCurrentFocus();
				if (temp != null) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(temp.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			if (isShowXuan) {
				goneview();
			} else {// 未展开
				isShowXuan = true;
				ChonType = 1;
				tvHouseTypeSelect.setCompoundDrawables(null, null, drawable,
						null);
				tvHouseTypeSelect
						.setTextColor(getResources().getColor(R.color.blue));

				if (getCityPs == 0 && getDistrictPs == -1) {
					tvCitySelect.setCompoundDrawables(null, null, drawable1,
							null);
					tvCitySelect.setTextColor(getResources().getColor(
							R.color.color666));
				} else {
					tvCitySelect.setCompoundDrawables(null, null, drawable1,
							null);
				}

				if (getRentPs == -1 && getSellPs == -1) {
					setPriceTextColor(drawable1);
				} else {
					tvPriceSelect
							.setCompoundDrawables(null, null, drawable1, null);
				}
				// 设置面积的筛选
				if (getAreaPs == -1) {
					setAreaTextColor(drawable1);
				} else {
					tvAreaSelect.setCompoundDrawables(null, null, drawable1,
							null);
				}

				lyXuan.setVisibility(View.VISIBLE);

				lyQuYu.setVisibility(View.GONE);
				lyOther.setVisibility(View.VISIBLE);
				lyOwn.setVisibility(View.GONE);
				// 刷新gridview
				HouseRentOneAdapter HouseTypeAdapter = new HouseRentOneAdapter(
						this, ListHouseType, getHouseTypePs);
				// The new adapter carries the saved position, so the previous choice is
				// highlighted.
				gvOther.setAdapter(HouseTypeAdapter);
				HouseTypeAdapter.notifyDataSetChanged();

			}
			break;
		// The price tab shows rent or sale options and its saved range, depending on the mode.
		case R.id.tvPriceSelect:// 租價或者售卖

			// 点击时就收起软键盘
			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm2.isActive()) {
				View temp = getCurrentFocus();
				if (temp != null) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(temp.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			if (isShowXuan) {// 已经在展开状态
				goneview();
			} else {// 未展开
				isShowXuan = true;

				tvPriceSelect.setCompoundDrawables(null, null, drawable, null);
				tvPriceSelect
						.setTextColor(getResources().getColor(R.color.blue));

				if (getCityPs == 0 && getDistrictPs == -1) {
					tvCitySelect.setCompoundDrawables(null, null, drawable1,
							null);
					tvCitySelect.setTextColor(getResources().getColor(
							R.color.color666));
				} else {
					tvCitySelect.setCompoundDrawables(null, null, drawable1,
							null);
				}
				// 设置户型的筛选
				if (getHouseTypePs == -1) {
					tvHouseTypeSelect.setCompoundDrawables(null, null,
							drawable1, null);
					tvHouseTypeSelect.setTextColor(getResources().getColor(
							R.color.color666));
				} else {
					tvHouseTypeSelect.setCompoundDrawables(null, null,
							drawable1, null);
				}
				// 设置面积的筛选
				if (getAreaPs == -1) {
					setAreaTextColor(drawable1);
				} else {
					tvAreaSelect.setCompoundDrawables(null, null, drawable1,
							null);
				}

				lyXuan.setVisibility(View.VISIBLE);

				lyQuYu.setVisibility(View.GONE);
				lyOther.setVisibility(View.VISIBLE);
				lyOwn.setVisibility(View.VISIBLE);
				// Rent uses ChonType 2 and sale uses 3, which routes grid taps and the confirm
				// button to the matching fields.
				if (isHouseRentInfo) {// 出租的信息

					ChonType = 2;// 出租租价的筛选

					tvDingTitel.setText("请输入您的价格区间（元）");
					etMin.setText(etMinRent);
					etMax.setText(etMaxRent);

					// 刷新gridview
					HouseRentOneAdapter RentPriceAdapter = new HouseRentOneAdapter(
							this, ListRentPrice, getRentPs);
					gvOther.setAdapter(RentPriceAdapter);
					RentPriceAdapter.notifyDataSetChanged();

				} else {// 售卖信息

					ChonType = 3;// 售卖售价的筛选

					tvDingTitel.setText("请输入您的价格区间（万元）");
					etMin.setText(etMinSell);
					etMax.setText(etMaxSell);

					HouseRentOneAdapter SellPriceAdapter = new HouseRentOneAdapter(
							this, ListSellPrice, getSellPs);
					gvOther.setAdapter(SellPriceAdapter);
					SellPriceAdapter.notifyDataSetChanged();
				}

			}
			break;
		// The area options and custom range are the same in both modes.
		case R.id.tvAreaSelect:// 面积

			// 点击时就收起软键盘
			InputMethodManager imm3 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm3.isActive()) {
				View temp = getCurrentFocus();
				if (temp != null) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(temp.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			if (isShowXuan) {
				goneview();
			} else {// 未展开
				isShowXuan = true;
				ChonType = 4;// 面积的选择

				tvDingTitel.setText("请输入期望值区间(㎡)");

				tvAreaSelect.setCompoundDrawables(null, null, drawable, null);
				tvAreaSelect.setTextColor(getResources().getColor(R.color.blue));

				if (getCityPs == 0 && getDistrictPs == -1) {
					tvCitySelect.setCompoundDrawables(null, null, drawable1,
							null);
					tvCitySelect.setTextColor(getResources().getColor(
							R.color.color666));
				} else {
					tvCitySelect.setCompoundDrawables(null, null, drawable1,
							null);
				}
				if (getRentPs == -1 && getSellPs == -1) {
					setPriceTextColor(drawable1);
				} else {
					tvPriceSelect
							.setCompoundDrawables(null, null, drawable1, null);
				}

				// 设置户型的筛选
				if (getHouseTypePs == -1) {
					tvHouseTypeSelect.setCompoundDrawables(null, null,
							drawable1, null);
					tvHouseTypeSelect.setTextColor(getResources().getColor(
							R.color.color666));
				} else {
					tvHouseTypeSelect.setCompoundDrawables(null, null,
							drawable1, null);
				}

				lyXuan.setVisibility(View.VISIBLE);
				lyQuYu.setVisibility(View.GONE);
				lyOther.setVisibility(View.VISIBLE);
				lyOwn.setVisibility(View.VISIBLE);

				// Restores the last confirmed area range, or empty text if none was confirmed.
				etMin.setText(etMinArea);
				etMax.setText(etMaxArea);

				// 刷新gridview
				HouseRentOneAdapter AreaAdapter = new HouseRentOneAdapter(this,
						ListArea, getAreaPs);
				gvOther.setAdapter(AreaAdapter);
				AreaAdapter.notifyDataSetChanged();
			}

			break;
		// Tapping the city label inside the panel returns to city/district mode and reloads the
		// cities.
		case R.id.tvCity:// 城市信息 要切换到默认的状态
			isDistrictInfo = true;
			getCityInfo();
			break;

		}

	}

	@SuppressLint("NewApi")
	private void showHouseRentOrSellDialog() {

		// Builds a small title-less dialog with two choices, placed at the top of the window.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.jz_dialog_house_rent_or_sell, null);
		TextView tvHouseRent = (TextView) contentView
				.findViewById(R.id.tvHouseRent);
		TextView tvHouseSell = (TextView) contentView
				.findViewById(R.id.tvHouseSell);

		final Dialog dialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.addContentView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvHouseRent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Acts only when the choice differs from the title text. Choosing the current mode
				// just closes the dialog.
				if (!("房屋出租".equals(tvTitle.getText().toString().trim()))) { // 当前状态不是房屋出租
					isHouseRentInfo = true;

					// After switching mode, filters are reset first so that goneview recolours the
					// tabs from defaults, and then page 0 of the new mode is loaded.
					tvTitle.setText("房屋出租");

					// 恢复筛选条件
					initDatas();
					// 关闭筛选并请求出租信息
					goneview();
					getHouseInfo();
				}

				dialog.dismiss();
			}
		});
		tvHouseSell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!("房屋出售".equals(tvTitle.getText().toString().trim()))) { // 当前状态不是房屋出售
					tvTitle.setText("房屋出售");
					isHouseRentInfo = false;

					initDatas();
					// 关闭筛选
					// 请求数据
					goneview();
					// The same order as for rent: switch mode, reset, close the panel, then
					// reload.
					getHouseInfo();
				}
				dialog.dismiss();
			}
		});

		// dialog在button的下面
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.TOP);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		// Places the dialog 35dp below the top, just under the title bar.
		lp.y = CommonUtils.dip2px(this, 35); // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * 
	 * 恢复筛选条件为默认状态
	 */
	private void initDatas() {
		// Returns every filter value, position and saved range to its unset default. The location
		// and house lists are not cleared here. goneview resets isDistrictInfo and getHouseInfo
		// resets the page index.
		commID = -1;

		maxArea = -1;
		minArea = -1;
		roomType = -1;
		minRent = -1;
		maxRent = -1;
		minTotalPrice = -1;// 售价
		maxTotalPrice = -1;// 售价

		ChonType = -1;
		GetQuYuType = -1;// 城市 城区的选择
		getCityPs = 0;// 城市选择的位置
		getDistrictPs = -1;// 城区选择的位置
		getPlotPs = -1;// 小区的筛选的位置
		getHouseTypePs = -1;// 户型筛选的位置
		getRentPs = -1;// 租价筛选的位置
		getSellPs = -1;// 售价筛选的位置
		getAreaPs = -1;// 面积筛选的位置

		etMinRent = "";// 出租租价最小值
		etMaxRent = "";// 出租租价最大值

		etMinSell = "";// 出售售价最小值
		etMaxSell = "";// 出售售价最大值

		etMinArea = "";// 面积最小值
		etMaxArea = "";// 面积最大值

	}

}
