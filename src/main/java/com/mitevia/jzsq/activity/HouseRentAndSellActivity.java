/*
 * Lists houses for rent or for sale in the default community, one mode at a time, with pull-down
 * refresh and pull-up paging. isHouseRentInfo selects the mode, and each mode keeps its own list
 * and page index, so switching modes in the title dialog can reuse data already loaded.
 * getHouseRentInfo and getHouseSellInfo call the web service on a background thread and get the
 * reply back through handler. The handler parses it with SQTUtil for showHouseInfo or, on failure,
 * calls finishRefreshOnFailure. Tapping a row opens the matching detail activity with that house's
 * id.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.HouseAdapter;
import com.mitevia.jzsq.bean.HouseBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房屋出租出售
 */
public class HouseRentAndSellActivity extends BaseActivity implements View.OnClickListener {
	private static final String tag = "MyVisitorPassActivity";
	
	private ListView lvHouse;
	private PullToRefreshView pullToRefresh;
	/**
	 * Rows loaded so far in rent mode. While rent is shown, this list also backs houseAdapter, so
	 * row positions index into it.
	 */
	private List<HouseBean> houseListRent = new ArrayList<HouseBean>();
	private List<HouseBean> houseListSell = new ArrayList<HouseBean>();
	private HouseAdapter houseAdapter;
	/**
	 * Zero-based page requested next in rent mode; 0 means the list is rebuilt from the first
	 * page.
	 */
	private int pageIndexRent = 0;
	private int pageIndexSell = 0;
	/**
	 * Set by pull-down refresh and cleared once the header animation is completed, whether the
	 * request succeeded or failed.
	 */
	private boolean isHeaderRefresh = false;
	/**
	 * True for rent mode and false for sale mode; every request, parse and display path reads it
	 * to choose its list and page index.
	 */
	private boolean isHouseRentInfo = true;
	
	private TextView tvTitle;
	private TextView tvCitySelect;
	private TextView tvPriceSelect;
	private TextView tvHouseTypeSelect;
	private View laySelectCondition;
	private CustomProgressDialog progressDialog;
	
	// 标题栏返回按钮
	private ImageButton ibBack;

	// webservice
	private String methodName;
	private String nameSpace;
	
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	/***************************************************页面初始化START***************************************************/
	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_pull_to_refresh_list_activity);
		initViewAndSetListener();
		
		// Created here on the main thread so its cases can update views. Each message first closes
		// the progress dialog that the request opened.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				
				switch (msg.what) {
				case 105:
					// 请求房屋出租、出售信息成功
					String response = (String) msg.obj;
					parseHouseInfo(response);
					break;
				case 103:
					// 返回结果为：没有进行住户认证
					ToastUtil.toastShort(HouseRentAndSellActivity.this, "没有进行住户认证");
					finishRefreshOnFailure();
					break;
				// For what 107, the message object itself becomes the toast text.
				case 107:
					ToastUtil.toastShort(HouseRentAndSellActivity.this, msg.obj + "");
					finishRefreshOnFailure();
					break;
				}
			}
		};
		
		// The screen starts in rent mode with pageIndexRent at 0, so this first load builds the
		// adapter.
		getHouseRentInfo();
	}
	
	/**
	 * 解析出来房屋出租、出售信息
	 */
	private void parseHouseInfo(String response) {
		// If parsing throws, houseList stays null and is still passed on to showHouseInfo.
		List<HouseBean> houseList = null;
		try {
			houseList = SQTUtil.getHouseList(response, isHouseRentInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showHouseInfo(houseList);
	}
	
	/**
	 * 请求失败时结束下拉/上拉刷新，并恢复上拉时增加的页码
	 */
	private void finishRefreshOnFailure() {
		// Example: a pull-up in rent mode raises pageIndexRent from 2 to 3. If that request fails,
		// this lowers it back to 2, so the next pull-up asks for page 3 again. A failed first load
		// at page 0 without a pull-down has no animation to complete, so no branch runs.
		if (isHeaderRefresh) {
			pullToRefresh.onHeaderRefreshComplete();
			isHeaderRefresh = false;
		} else if (isHouseRentInfo && pageIndexRent > 0) {
			pageIndexRent--;
			pullToRefresh.onFooterRefreshComplete();
		} else if (!isHouseRentInfo && pageIndexSell > 0) {
			pageIndexSell--;
			pullToRefresh.onFooterRefreshComplete();
		}
	}
	
	/**
	 * 将解析、处理的到的房屋信息，展示出来
	 * @param houseList 封装了房屋信息的实体类对象的List集合
	 */
	private void showHouseInfo(List<HouseBean> houseList) {
		// Page 0 builds a new adapter over the mode's list even when no rows came back, so a
		// cleared list is shown empty. Later pages append to the same list and only notify the
		// existing adapter.
		if (isHouseRentInfo) {
			// 房屋出租信息
			if (pageIndexRent == 0) {
				if (CommonUtils.isEmpty(houseList)) {
					ToastUtil.toastShort(this, "暂无房屋出租信息");
				} else {
					houseListRent.addAll(houseList);
				}
				houseAdapter = new HouseAdapter(this, houseListRent);
				lvHouse.setAdapter(houseAdapter);
				
				// 判断是否用下拉刷新的方式进行加载的数据
				if (isHeaderRefresh) {
					pullToRefresh.onHeaderRefreshComplete();
					isHeaderRefresh = false;
				}
			} else {
				// No rows on a later page means the end has been reached. The list is left
				// unchanged, and the footer animation is still completed below.
				if (CommonUtils.isEmpty(houseList)) {
					ToastUtil.toastShort(this, "所有数据已加载完毕");
				} else {
					houseListRent.addAll(houseList);
					// 刷新更多的信息
					houseAdapter.notifyDataSetChanged();
				}
				pullToRefresh.onFooterRefreshComplete();
			}
		} else {
			// 房屋出售信息
			if (pageIndexSell == 0) {
				if (CommonUtils.isEmpty(houseList)) {
					ToastUtil.toastShort(this, "暂无房屋出售信息");
				} else {
					houseListSell.addAll(houseList);
				}
				houseAdapter = new HouseAdapter(this, houseListSell);
				lvHouse.setAdapter(houseAdapter);
				
				// 判断是否用下拉刷新的方式进行加载的数据
				if (isHeaderRefresh) {
					pullToRefresh.onHeaderRefreshComplete();
					isHeaderRefresh = false;
				}
			} else {
				if (CommonUtils.isEmpty(houseList)) {
					ToastUtil.toastShort(this, "所有数据已加载完毕");
				} else {
					houseListSell.addAll(houseList);
					// 刷新更多的信息
					houseAdapter.notifyDataSetChanged();
				}
				pullToRefresh.onFooterRefreshComplete();
			}
		}
	}
	
	/**
	 * 获取房屋出租信息
	 */
	private void getHouseRentInfo() {
		// Only the rent request checks connectivity first. With no network, the pull-to-refresh
		// that called it is completed and its page counter restored.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			finishRefreshOnFailure();
			return;
		}
		
		startProgressDialog();
		
		nameSpace = "http://tempuri.org/";
		methodName = "GetRentalHouseList";
		
		// The request body is the page index plus the default community's id; a JSONException here
		// would only leave that key out.
		JSONObject param = new JSONObject();
		try {
			param.put("pageIndex", pageIndexRent);
			param.put("commID", CommonUtils.getDefaultCommunity(this).getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// strEntity is captured as a final local, but the thread reads the nameSpace and
		// methodName fields only when it runs.
		final String strEntity = new String(param.toString());
		Log.e(tag, "param=" + strEntity);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The web-service call runs on this thread rather than the main thread, and its
				// result reaches the activity as messages to handler.
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity,
						202, handler);
			}
		}).start();
	}
	
	/**
	 * 获取房屋出售信息
	 */
	private void getHouseSellInfo() {
		// Same flow as getHouseRentInfo, using the sale page index and the GetSellHouseList
		// method.
		startProgressDialog();
		
		nameSpace = "http://tempuri.org/";
		methodName = "GetSellHouseList";
		
		JSONObject param = new JSONObject();
		try {
			param.put("pageIndex", pageIndexSell);
			param.put("commID", CommonUtils.getDefaultCommunity(this).getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = new String(param.toString());
		System.out.println(strEntity + "-----------------------------");
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity,
						202, handler);
			}
		}).start();
	}
	
	/**
	 * 初始化控件，并设置监听
	 */
	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("房屋出租");
		
		// 标题旁边的箭头
		Drawable drawable = getResources().getDrawable(R.drawable.jz_jiantou_xia_bai_selector);
		// setCompoundDrawables draws the drawable within its own bounds, so the bounds are set to
		// its minimum size first; with empty bounds the arrow would not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvTitle.setCompoundDrawables(null, null, drawable, null);
		tvTitle.setCompoundDrawablePadding(16);
		tvTitle.setOnClickListener(this);
		
		tvCitySelect = (TextView) findViewById(R.id.tvCitySelect);
		tvCitySelect.setOnClickListener(this);
		((View) tvCitySelect.getParent()).setVisibility(View.VISIBLE);
		
		tvPriceSelect = (TextView) findViewById(R.id.tvPriceSelect);
		tvPriceSelect.setOnClickListener(this);
		
		tvHouseTypeSelect = (TextView) findViewById(R.id.tvHouseTypeSelect);
		tvHouseTypeSelect.setOnClickListener(this);
		
		lvHouse = (ListView) findViewById(R.id.lvRealList);
		lvHouse.setDividerHeight(CommonUtils.dip2px(this, 1));
		// position indexes the current mode's list, which is the same list the adapter was built
		// on.
		lvHouse.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    Intent intent;
				if (isHouseRentInfo) {
				    intent = new Intent(HouseRentAndSellActivity.this, HouseRentDetailActivity.class);
                    intent.putExtra("houseId", houseListRent.get(position).getHouseId());
				} else {
                    intent = new Intent(HouseRentAndSellActivity.this, HouseSellDetailActivity.class);
                    intent.putExtra("houseId", houseListSell.get(position).getHouseId());
				}
				startActivity(intent);
			}
		});
		
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Clearing the list and notifying the adapter empties the visible rows at once.
				// Resetting the page to 0 then makes showHouseInfo build a fresh adapter.
				if (isHouseRentInfo) {
					pageIndexRent = 0;
					isHeaderRefresh = true;
					houseListRent.clear();
					if (houseAdapter != null) {
						houseAdapter.notifyDataSetChanged();
					}
					getHouseRentInfo();
				} else {
					pageIndexSell = 0;
					isHeaderRefresh = true;
					houseListSell.clear();
					if (houseAdapter != null) {
						houseAdapter.notifyDataSetChanged();
					}
					getHouseSellInfo();
				}
			}
		});
		
		pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				if (isHouseRentInfo) {
					// The counter is incremented before the request and is not rolled back if the
					// page comes back empty.
					pageIndexRent++;
					getHouseRentInfo();
				} else {
					pageIndexSell++;
					getHouseSellInfo();
				}
			}
		});
	}
	
	/***************************************************页面初始化END***************************************************/
	
	/***************************************************监听方法START***************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitle:
			showHouseRentOrSellDialog();
			break;
		case R.id.ibBack:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 选择房屋出租还是出售
	 */
	@SuppressLint("NewApi")
	private void showHouseRentOrSellDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.jz_dialog_house_rent_or_sell, null);
		TextView tvHouseRent = (TextView) view.findViewById(R.id.tvHouseRent);
		TextView tvHouseSell = (TextView) view.findViewById(R.id.tvHouseSell);

		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		dialog.addContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		tvHouseRent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acts only when the mode actually changes. A non-empty rent list is shown again
				// without a request, leaving pageIndexRent where it was; only an empty list is
				// fetched.
				if (!"房屋出租".equals(tvTitle.getText().toString().trim())) {
					isHouseRentInfo = true;
					tvTitle.setText("房屋出租");
					if (CommonUtils.isEmpty(houseListRent)) {
						getHouseRentInfo();
					} else {
						houseAdapter = new HouseAdapter(HouseRentAndSellActivity.this, houseListRent);
						lvHouse.setAdapter(houseAdapter);
					}
				}
				dialog.dismiss();
			}
		});
		
		tvHouseSell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Works like the rent option, but for sale mode and houseListSell.
				if (!"房屋出售".equals(tvTitle.getText().toString().trim())) {
					tvTitle.setText("房屋出售");
					isHouseRentInfo = false;
					if (CommonUtils.isEmpty(houseListSell)) {
						getHouseSellInfo();
					} else {
						houseAdapter = new HouseAdapter(HouseRentAndSellActivity.this, houseListSell);
						lvHouse.setAdapter(houseAdapter);
					}
				}
				dialog.dismiss();
			}
		});
		
		Window dialogWindow = dialog.getWindow();
		// The dialog window is anchored to the top of the screen with no horizontal offset and a
		// 35 dp vertical offset.
		dialogWindow.setGravity(Gravity.TOP);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = CommonUtils.dip2px(this, 35);
		
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
	/***************************************************监听方法END***************************************************/

}
