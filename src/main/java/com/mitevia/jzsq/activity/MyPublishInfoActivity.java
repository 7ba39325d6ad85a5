/*
 * Lists the goods the current user has published, one page at a time. Pulling down reloads from
 * page 0, and pulling up appends the next page. Each request calls
 * WebServiceUtil.getServiceResponse on a new thread, and the handler receives the outcome. Code
 * 105 carries JSON parsed by SQTUtil, 103 and 107 report failures, and 100 confirms a cancel or
 * finish started by submitEditDeal. pageIndex, isHeaderRefresh and isFooterRefresh are shared by
 * the refresh listeners, the request and the result paths, and they must be reset when a refresh
 * ends.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.GoodsAdapter;
import com.mitevia.jzsq.bean.GoodsBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.ItemFourThumbnailView;
import com.lanvezo.view.PullToRefreshView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPublishInfoActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String tag = MyPublishInfoActivity.class.getSimpleName();
	
	/**
	 * Static so another screen can set it. onResume clears it and reloads the list from the first
	 * page.
	 */
	public static boolean isEditDeal = false;
	
	private Handler handler;
	private ImageButton ibBack;
	private TextView tvTitle;
	
	/**
	 * Zero-based page to request. A pull-up raises it before the request, and a failed request
	 * lowers it again: 0 becomes 1, then goes back to 0 on error.
	 */
	private int pageIndex = 0;
	private PullToRefreshView pullToRefresh;
	private ImageView ivNoData;
	public ListView lvGoodsInfo;
	private boolean isHeaderRefresh = false;
	private boolean isFooterRefresh = false;
	private List<GoodsBean> goodsList = new ArrayList<GoodsBean>();
	private GoodsAdapter goodsAdapter;
	
	private CustomProgressDialog progressDialog;
	private String nameSpace;
	private String methodName;
	/**
	 * The pending edit: 1 means cancel, 2 means finish, and -1 means none yet. It is read when the
	 * 100 reply arrives, to choose the new deal status.
	 */
	private int optionWay = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_pull_to_refresh_list_activity);
		initViewAndSetListener();
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// The progress dialog is stopped for every reply, before any branch runs.
				stopProgressDialog();
				switch (msg.what) {
				case 100://取消或完成交易成功
					if (optionWay == 1) {
						// Uses the adapter's position field to find the edited row. Cancel sets
						// deal status 2 and finish sets 1.
						goodsList.get(goodsAdapter.position).setDealStatus(2);
						goodsAdapter.notifyDataSetChanged();
						ToastUtil.toastShort(MyPublishInfoActivity.this, "取消交易成功");
					} else if (optionWay == 2) {
						goodsList.get(goodsAdapter.position).setDealStatus(1);
						goodsAdapter.notifyDataSetChanged();
						ToastUtil.toastShort(MyPublishInfoActivity.this, "交易完成");
					}
					break;
				case 105:
					parseGoodsInfo((String)msg.obj);
					break;
				case 103:
					ToastUtil.toastShort(MyPublishInfoActivity.this, "没有进行住户认证");
					finishRefreshOnError();
					break;
				case 107:
					ToastUtil.toastShort(MyPublishInfoActivity.this, msg.obj+ "");
					finishRefreshOnError();
					break;				
				}
			}
		};
		getMyPublishInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isEditDeal) {
			// Cleared before reloading so a later resume does not reload a second time.
			isEditDeal = false;
			refreshPublishInfo();
		}
	}
	
	/** 刷新我的发布信息我的发布列表 */
	private void refreshPublishInfo() {
		// The list is emptied and the adapter notified first, so old rows are not shown while page
		// 0 loads.
		pageIndex = 0;
		isHeaderRefresh = true;
		goodsList.clear();
		if (goodsAdapter != null) {
			goodsAdapter.notifyDataSetChanged();
		}
		getMyPublishInfo();
	}
	
	/**
	 * 提交取消或完成交易
	 * @param goodsId
	 * @param cancelOrFinish 1 取消交易，2 完成交易
	 */
	public void submitEditDeal(int goodsId, int cancelOrFinish) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			// Stored before the request starts, because the handler reads it when the 100 reply
			// arrives.
			optionWay = cancelOrFinish;
			startProgressDialog();
			nameSpace = "http://tempuri.org/";
			if (cancelOrFinish == 1) {
				methodName = "DeleteFleaMarket";
			} else if (cancelOrFinish == 2) {
				methodName = "FinishFleaMarket";
			}			
			JSONObject param = new JSONObject();
			try {
				param.put("ID", goodsId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = new String(param.toString());
			Log.e(tag, "param=" + strEntity.toString());
			new Thread(new Runnable() {
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, handler);
				}
			}).start();
		}
	}
	
	private void parseGoodsInfo(String obj) {
		try {
			List<GoodsBean> list  = SQTUtil.getGoodsList(obj);
			showGoodsInfo(list);
		} catch (JSONException e) {
			e.printStackTrace();
			finishRefreshOnError();
		}
	}
	
	/** 请求失败时结束下拉或上拉刷新 */
	private void finishRefreshOnError() {
		// Ends only the refresh that is in progress. For a footer failure it also rolls back
		// pageIndex, so the next pull-up asks for the same page again.
		if (isHeaderRefresh) {
			pullToRefresh.onHeaderRefreshComplete();
			isHeaderRefresh = false;
		}
		if (isFooterRefresh) {
			pageIndex--;
			pullToRefresh.onFooterRefreshComplete();
			isFooterRefresh = false;
		}
	}
	
	/**
	 * 显示商品信息
	 * @param list
	 */
	private void showGoodsInfo(List<GoodsBean> list) {
		// Page 0 replaces the list and builds a new adapter; an empty first page hides the list
		// and shows the no-publish image. Later pages are appended to the existing adapter, and an
		// empty later page only shows a toast saying all data is loaded.
		if (pageIndex == 0) {
			goodsList.clear();
			if (list == null || list.size() == 0) {
				pullToRefresh.setVisibility(View.GONE);
				ivNoData.setVisibility(View.VISIBLE);
				ivNoData.setImageResource(R.drawable.jz_no_publish_info);
			} else {
				goodsList.addAll(list);
				goodsAdapter = new GoodsAdapter(this, goodsList);
				lvGoodsInfo.setAdapter(goodsAdapter);
			}
			if (isHeaderRefresh) {
				pullToRefresh.onHeaderRefreshComplete();
				isHeaderRefresh = false;
			}			
		} else {
			if (list == null || list.size() == 0) {
				ToastUtil.toastShort(this, "所有数据已加载完毕");
			} else {
				goodsList.addAll(list);
				goodsAdapter.notifyDataSetChanged();
			}
			// The footer spinner is ended whether or not any rows arrived.
			pullToRefresh.onFooterRefreshComplete();
			isFooterRefresh = false;
		}
	}

	/**
	 * 获取我的发布信息
	 */
	private void getMyPublishInfo() {
		// With no network, any pending header or footer refresh is ended at once, including the
		// pageIndex rollback for a footer.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			finishRefreshOnError();
		} else {
			startProgressDialog();
			nameSpace = "http://tempuri.org/";
			methodName = "GetFleaMarketListByUserId";
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", StaticBean.USERID);
				// The current page is sent as is; after two pull-ups, for example, PageIndex is 2.
				param.put("PageIndex", pageIndex);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = new String(param.toString());
			Log.e(tag, "param=" + strEntity.toString());
			new Thread(new Runnable() {
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
				}
			}).start();
		}
	}
	
	/**
	 * 初始化界面和设置监听类
	 */
	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("我的发布");
		
		ivNoData = (ImageView) findViewById(R.id.ivNoData);
		lvGoodsInfo = (ListView) findViewById(R.id.lvRealList);
		// Passes the tapped row's goods id and the thumbnail view's adList to GoodsDetailActivity.
		// The cast requires adList's runtime type to be Serializable.
		lvGoodsInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ItemFourThumbnailView severalThumbnailView = (ItemFourThumbnailView)view.findViewById(R.id.severalThumbnailView);
				Intent detailIntent = new Intent(MyPublishInfoActivity.this, GoodsDetailActivity.class);
				detailIntent.putExtra("goodsId", goodsList.get(position).getGoodsId());
				detailIntent.putExtra("adList", (Serializable)severalThumbnailView.adList);
				startActivity(detailIntent);
			}
		});
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			public void onHeaderRefresh(PullToRefreshView view) {
				refreshPublishInfo();
			}
		});
		pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			public void onFooterRefresh(PullToRefreshView view) {
				// Raised before the request; finishRefreshOnError undoes it if the request fails.
				pageIndex++;
				isFooterRefresh = true;
				getMyPublishInfo();
			}
		});
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			this.finish();
			break;
		default:
			break;
		}
	}

}
