/*
 * Shows a paged list of flea-market goods fetched from a web service, with pull-down refresh,
 * pull-up paging, a search screen and a detail screen. setUpViewAndData binds the views, creates a
 * Handler and sends the first request. getSomePublishInfo builds JSON parameters from pageIndex
 * and the stored search filters, then calls WebServiceUtil on a background thread with that
 * handler, whose cases 105, 103 and 107 either parse the goods or undo the load. pageIndex and
 * isHeaderRefresh are shared by the refresh listeners, the request, showGoodsInfo and
 * onLoadFailed, which together keep paging and the refresh indicators in step.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

/**
 * 跳蚤市场
 */
public class FleaMarketActivity extends BaseActivity implements View.OnClickListener{
	private static final String tag = "FleaMarketActivity";
	private ImageButton ibBack;
	private ImageButton ibPublish;
	private ImageButton ibSearch;
	private TextView tvTitle;
	private ImageView ivNoData;
	private ListView lvGoodsInfo;
	private GoodsAdapter goodsAdapter;
	private Handler handler;
	private PullToRefreshView pullToRefresh;
	private View view_line;
	private View layTitle;
	private CustomProgressDialog progressDialog;
	// 分页索引页
	private int pageIndex =  0;
	/**
	 * Set by the header listener so that the reply, success or failure, closes the header
	 * indicator. It is cleared afterwards.
	 */
	private boolean isHeaderRefresh =false;
	private String methodName;
	private String nameSpace;
	/**
	 * These three filters come back from the search screen. Requests send them only once
	 * searchResult is non-empty.
	 */
	private boolean isCurrentCommunity;
	// 选中的类型ID
	private int selectedCategoryId;
	private String searchResult;
	/**
	 * Backing list of the adapter; item clicks index into it by position, so it must match what
	 * the list shows.
	 */
	private List<GoodsBean> goodsList = new ArrayList<GoodsBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_pull_to_refresh_list_activity);
		initViewAndSetListener();
		
		handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The dialog is closed for every message before dispatch, whatever its code.
				stopProgressDialog();
				switch(msg.what){
				case 105:
					parseGoodsInfo((String)msg.obj);
					break;
				case 103:
					ToastUtil.toastShort(FleaMarketActivity.this,"没有进行住户认证");
					// A failed load rolls paging back through onLoadFailed.
					onLoadFailed();
					break;
				case 107:
					ToastUtil.toastShort(FleaMarketActivity.this,""+msg.obj);
					onLoadFailed();
					break;
				}
			}
		};
		
		getSomePublishInfo();
	}

	/**
	 *  获取数据
	 */
	private void getSomePublishInfo() {
		// 判断是否有网络
		if(!CommonUtils.isNetworkAvailable(this)){
			ToastUtil.toastShort(this, "没有连接网络");
			onLoadFailed();
			return;
		}else{
			startProgressDialog();
			// 请求的  NameSpace 和   Path
			nameSpace = "http://tempuri.org/";
			methodName = "GetFleaMarketList";
			JSONObject param =  new JSONObject();
			try {
				param.put("UserId", StaticBean.USERID);
				param.put("PageIndex", pageIndex);
				// With no search done, requests ask for the current community and category 0.
				// After a search they reuse the chosen filters, so paging stays within the search.
				if(TextUtils.isEmpty(searchResult)){
					param.put("IsCurrent", true);
					param.put("CategoryID", 0);
				}else{
					param.put("IsCurrent", isCurrentCommunity);
					param.put("CategoryID", selectedCategoryId);
				}
				param.put("MarketType", 0);
				param.put("communityID", CommonUtils.getDefaultCommunity(this).getId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A final copy so the Runnable can capture it.
			final String strEntity = new String(param.toString());
			Log.e(tag, "param="+strEntity.toString());
			// 另外开启一个线程获取数据
			new Thread(new Runnable() {
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
				}
			}).start();
		}
	}
	
	/**
	 * A pull-up increments pageIndex before it requests. On failure this undoes the increment, so
	 * a failed load of page 3 returns to 2 and the next pull-up retries 3. Page 0 only closes the
	 * header indicator, and only if a header refresh started the load.
	 */
	private void onLoadFailed(){
		if(pageIndex > 0){
			pageIndex -= 1;
			pullToRefresh.onFooterRefreshComplete();
		}else if(isHeaderRefresh){
			pullToRefresh.onHeaderRefreshComplete();
			isHeaderRefresh = false;
		}
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		
		ibPublish = (ImageButton) findViewById(R.id.ibMenu);
		ibPublish.setVisibility(View.VISIBLE);
		ibPublish.setImageResource(R.drawable.jz_tianjia_selector);
		ibPublish.setBackgroundResource(R.drawable.btn_back_bg);
		ibPublish.setOnClickListener(this);
		
		ibSearch = (ImageButton) findViewById(R.id.ibSearch);
		ibSearch.setVisibility(View.VISIBLE);
		ibSearch.setImageResource(R.drawable.jz_sousuo_selector);
		ibSearch.setOnClickListener(this);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("跳蚤市场");
		
		ivNoData = (ImageView) findViewById(R.id.ivNoData);
		view_line = findViewById(R.id.view_line);
		layTitle = findViewById(R.id.layTitle);
		
		lvGoodsInfo = (ListView) findViewById(R.id.lvRealList);
		lvGoodsInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ItemFourThumbnailView itemFourThumbnailView = (ItemFourThumbnailView) view.findViewById(R.id.severalThumbnailView);
				Intent detailIntent = new Intent(FleaMarketActivity.this,GoodsDetailActivity.class);
				detailIntent.putExtra("goodsId", goodsList.get(position).getGoodsId());
				// Passes the clicked row's thumbnail list to the detail screen; the cast needs the
				// list to be Serializable at runtime.
				detailIntent.putExtra("adList", (Serializable) itemFourThumbnailView.adList);
				startActivity(detailIntent);
			}
		});
		
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A header refresh always restarts from the first page, which makes showGoodsInfo
				// replace the list.
				pageIndex = 0;
				isHeaderRefresh = true;
				getSomePublishInfo();
			}
		});
		pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				pageIndex += 1;
				getSomePublishInfo();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ibBack:
			finish();
			break;
		case R.id.ibSearch:
			// 进入搜索界面
			startActivityForResult(new Intent(this, GoodsSearchActivity.class), 302);
			break;
		case R.id.ibMenu:
			CommonUtils.showPublishInfoDialog(this,ibPublish);
			break;
		}
	}
	
	private void parseGoodsInfo(String result){
		try {
			// The local list shadows the field, and showGoodsInfo merges it into the field. On a
			// JSONException only the stack trace is printed.
			List<GoodsBean> goodsList = SQTUtil.getGoodsList(result);
			showGoodsInfo(goodsList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void showGoodsInfo(List<GoodsBean> goodsList_Request){
		// Page 0 clears the list and builds a new adapter. If page 0 is empty, the list is hidden
		// and the no-data image is shown. Later pages append and notify the existing adapter, and
		// an empty later page only shows a toast saying everything is loaded.
		if(pageIndex == 0){
			goodsList.clear();
			if(goodsList_Request == null || goodsList_Request.size() == 0){
				pullToRefresh.setVisibility(View.GONE);
				view_line.setVisibility(View.GONE);
				ivNoData.setVisibility(View.VISIBLE);
				ivNoData.setImageResource(R.drawable.jz_no_flea_market_info);
			}else{
				pullToRefresh.setVisibility(View.VISIBLE);
				ivNoData.setVisibility(View.GONE);
				goodsList.addAll(goodsList_Request);
				goodsAdapter = new GoodsAdapter(this, goodsList);
				lvGoodsInfo.setAdapter(goodsAdapter);
			}
			if(isHeaderRefresh){
				pullToRefresh.onHeaderRefreshComplete();
				isHeaderRefresh = false;
			}
		}else{
			if(goodsList_Request == null || goodsList_Request.size() == 0){
				ToastUtil.toastShort(this,"所有数据已加载完毕");
			}else{
				goodsList.addAll(goodsList_Request);
				goodsAdapter.notifyDataSetChanged();
			}
			pullToRefresh.onFooterRefreshComplete();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 302:
			if(resultCode == Activity.RESULT_OK){
				// A search resets to page 0 and parses the returned string directly instead of
				// sending a new request. The stored filters (defaults true and -1) are used by
				// later paging requests.
				pageIndex = 0;
				isCurrentCommunity = data.getBooleanExtra("isCurrentCommunity", true);
				selectedCategoryId = data.getIntExtra("selectedCategoryId", -1);
				searchResult = data.getStringExtra("searchResult");
				parseGoodsInfo(searchResult);
			}
			break;
		}
	}
	
}
