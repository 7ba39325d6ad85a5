/*
 * Shows a category picker and a current-community toggle, then asks a web service for the first
 * page of goods listings and hands the raw reply back to the calling screen. On setup it requests
 * the category list on a background thread. The reply comes back through the handler, which turns
 * it into names for the grid. Tapping a grid item records its id. Confirming sends that id and the
 * toggle state, and the handler's success case returns them with the reply as the activity result.
 * The request fields nameSpace and methodName are shared and are set before each thread starts.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.SlipButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明 ：搜索分类
 */
public class GoodsSearchActivity extends BaseActivity implements View.OnClickListener{
	private final static String tag = GoodsSearchActivity.class.getSimpleName();
	private ImageButton ibBack;
	private TextView tvTitle;
	private ImageButton ibPublish;
	private CustomProgressDialog progressDialog;
	private View layTitle;
	private View layConfirm;
	private SlipButton slipBtn;
	private Handler handler;
	private String nameSpace;
	private String methodName;
	private GridView gridView;
	/**
	 * Kept in the same order as the grid's name list, so a grid position indexes straight into
	 * this list.
	 */
	private List<IdNameBean> categoryList;
	private ArrayAdapter<String> arrayAdapter;//展示类别
	/**
	 * Stays 0 until the user taps a category, and is sent as CategoryID unchanged when nothing was
	 * picked.
	 */
	private int selectedCategoryId = 0;
	/**
	 * Starts true to match the slip button's initial checked state, and is refreshed from the
	 * button only when a search request starts.
	 */
	private boolean isCurrentCommunity = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_goods_search_activity);
		initViewAndSetListener();
		// Created on the UI thread so that replies posted from the worker threads are handled
		// where views may be touched. It must exist before getAllGoodsCategory starts its thread
		// below.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The dialog is dismissed for every message, including codes that fall to the
				// default case.
				stopProgressDialog();
				switch (msg.what) {
				case 100:
					// The reply string in msg.obj is returned as searchResult, alongside the
					// toggle and category that produced it.
					Intent data = new Intent();
					data.putExtra("isCurrentCommunity", isCurrentCommunity);
					data.putExtra("selectedCategoryId", selectedCategoryId);
					data.putExtra("searchResult", (String)msg.obj); 
					setResult(RESULT_OK, data);
					finish();
					break;
				case 103:
					ToastUtil.toastShort(GoodsSearchActivity.this, "没有进行住户认证");
					break;
				case 105:
					parseCategoryInfo((String)msg.obj);
					break;
				case 107:
					ToastUtil.toastShort(GoodsSearchActivity.this, "" + msg.obj);
					break;
				default: break;
				}
			}
		};
		getAllGoodsCategory();
	}
	
	/**
	 * 解析列表数据
	 * @param obj
	 */
	private void parseCategoryInfo(String obj) {
		try {
			// If parsing fails, the method returns before the adapter is touched.
			categoryList = SQTUtil.getIdNameList(obj);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		// Builds names in bean order. For example, beans (3,"A") and (7,"B") show as A and B, and
		// tapping position 1 selects id 7.
		List<String> strList = new ArrayList<String>();
		// If parsing throws, the method returns early and the grid keeps its current contents.
		for (IdNameBean name : categoryList) {
			strList.add(name.getName());
		}
		arrayAdapter = new ArrayAdapter<String>(this, R.layout.jz_goods_category_item, strList);
		gridView.setAdapter(arrayAdapter);
	}
	
	/**
	 * 获取所有的类别数据
	 */
	private void getAllGoodsCategory() {
		if (!CommonUtils.isNetworkAvailable(GoodsSearchActivity.this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
			// These fields are read inside run() when the thread executes, not captured when it is
			// created, so each request depends on them holding its own values until then.
			nameSpace = "http://tempuri.org/";
			methodName = "GetFleaMarketCategoryList";
			JSONObject entity = new JSONObject();
			try {
				entity.put("UserId", StaticBean.USERID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The body is serialized here and captured as a final string, so the thread sends
			// exactly this snapshot.
			final String strEntity = new String(entity.toString());
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The reply is delivered by posting to handler, with 202 passed through as
					// this request's code.
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
				}
			}).start();
		}
	}
	
	private void initViewAndSetListener() {
		ibBack = (ImageButton)findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("搜索分类");
		ibPublish = (ImageButton)findViewById(R.id.ibMenu);
		ibPublish.setVisibility(View.VISIBLE);
		ibPublish.setImageResource(R.drawable.jz_tianjia_selector);
		ibPublish.setBackgroundResource(R.drawable.btn_back_bg);
		ibPublish.setOnClickListener(this);
		layTitle = findViewById(R.id.layTitle);
		layConfirm = findViewById(R.id.layConfirm);
		layConfirm.setOnClickListener(this);
		slipBtn = (SlipButton)findViewById(R.id.slipBtn);
		// Checked by default, which is also the initial value of isCurrentCommunity.
		slipBtn.setChecked(true);
		gridView = (GridView)findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// This only marks the tapped view. Earlier selections are not cleared here.
				v.setSelected(true);
				// Grid items exist only after parseCategoryInfo has filled categoryList, so the
				// list is populated by the time a tap arrives.
				selectedCategoryId = categoryList.get(position).getId();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.layConfirm:
			if (canSubmit()) {
				submitSearchInfo();
			}
			break;
		case R.id.ibBack:
			finish();
			break;
		case R.id.ibMenu:
			CommonUtils.showPublishInfoDialog(this, ibPublish);
			break;
		}
	}
	
	/**
	 * 搜索
	 */
	private void submitSearchInfo() {
		if (!CommonUtils.isNetworkAvailable(GoodsSearchActivity.this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			// Snapshot taken now so the result intent reports the toggle as it was when the
			// request was sent.
			isCurrentCommunity = slipBtn.isChecked();
			startProgressDialog();
			nameSpace = "http://tempuri.org/";
			methodName = "GetFleaMarketList";
			JSONObject entity = new JSONObject();
			try {
				entity.put("UserId", StaticBean.USERID);
				// Always requests the first page, with MarketType fixed at 0.
				entity.put("PageIndex", 0);
				entity.put("IsCurrent", slipBtn.isChecked());
				// The community id comes from the user's default community, alongside the
				// IsCurrent flag.
				entity.put("communityID", CommonUtils.getDefaultCommunity(this).getId());
				entity.put("CategoryID", selectedCategoryId);
				entity.put("MarketType", 0);
				Log.e(tag, "param=" + entity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = new String(entity.toString());
			new Thread(new Runnable() {
				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, handler);
				}
			}).start();
		}
	}
	
	private boolean canSubmit() {
		return true;
	}
	
}
