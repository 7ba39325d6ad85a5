/*
 * Loads and shows the news list on an activity screen. init_View binds the views and click
 * handlers, and getDatas sends a GetNewsList web service call on a new thread. parseInfo stores
 * the parsed list in newsList and posts to the handler, which shows the list on the main thread.
 * With more than four items the list gets a fixed height and scrolls itself every five seconds,
 * otherwise it is sized to fit. Whether anything shows depends on the bottom menu entry at
 * indexFrom, and init_View must run before getDatas because getDatas touches lvNews.
 */
package com.mitevia.jzsq.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.activity.Home;
import com.mitevia.jzsq.activity.Home_Info_Show;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.ScrollNewsAdapter;
import com.mitevia.jzsq.bean.ADInfo;
import com.mitevia.jzsq.bean.BottomMenuBean;
import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.CannotScrollListView;
import com.lanvezo.view.CycleViewPager;
import com.lanvezo.view.MarqueeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询信息管理类，获取服务器端的数据
 */
public class InformUtil{
	private BaseActivity activity;
	private CycleViewPager middleCycleViewPager;
	private View layFragmentPicMiddle;
	private List<ADInfo> middleAdInfos = new ArrayList<ADInfo>();
	private List<ImageView> middleViews = new ArrayList<ImageView>();
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> adInfos = new ArrayList<ADInfo>();
	
	private final int Msg_Get_Picture_Url_Success = 0xa;
	private final int Msg_Location_Finish = 0xb;
	private final int Msg_Middle_Ad_Picture_Url_Success = 0x64;
	
	private double longitude, latitude;
	
	private CannotScrollListView lvNews;
	private LinearLayout lyNews;
	private TextView tvToNews;

	private Intent intent;
	
	/**
	 * indexFrom is a 1-based position in StaticBean.menuList, read by isShowInform.
	 */
	public InformUtil(BaseActivity activity,int indexFrom) {
		super();
		this.activity = activity;
		this.indexFrom=indexFrom;
	}
	
	private CustomProgressDialog progressDialog = null;
	private int indexFrom;
	public static final int DataType_Notice = 10;
	private static final int DataType_Phone = 11;
	private static final int Msg_Get_Service_Info = 12;
	private static final int Msg_Get_Ad_Link_Content = 13;
	
	private final int Msg_Get_Notice = 0x65;
	private final int Msg_Get_Phone = 0x66;
	private String nameSpace;
	private String methodName;
	private List<HomeBean> newsList;
	private String adNewsId;
	private MarqueeView mMarqueView;
	private final int Ad_Pic_Type_Top = 0x190;
	
	public void init_View() {
		lyNews=(LinearLayout) activity.findViewById(R.id.lyNews);
		tvToNews=(TextView) activity.findViewById(R.id.tvToNews);
		
		
		tvToNews.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent=new Intent(activity,Home.class);
				activity.startActivity(intent);
				
			}
		});
		
		lvNews=(CannotScrollListView) activity.findViewById(R.id.lvNews);
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent=new Intent(activity,Home_Info_Show.class);
				// The modulo maps a row position onto the list, for example position 7 with 5
				// items gives item 2; newsList is only set once a Msg_Get_Notice result has
				// arrived.
				HomeBean homeBean=newsList.get(position % newsList.size());
				intent.putExtra("HomeBean", (Serializable)homeBean);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}
		});
		
		layFragmentPicMiddle = activity.findViewById(R.id.layFragmentPicMiddle);
		mMarqueView = (MarqueeView) activity.findViewById(R.id.mMarqueView);
		
		//底部菜单是否显示各个界面
		
		if (isShowInform(indexFrom)) {
			lvNews.setVisibility(View.VISIBLE);
			lyNews.setVisibility(View.GONE);
		} else {
			lvNews.setVisibility(View.GONE);
			lyNews.setVisibility(View.GONE);
			layFragmentPicMiddle.setVisibility(View.GONE);
		}

	}
	
	
	/**
	 * Gives true only when menuList is non-null, has at least index entries and entry index-1 has
	 * menuUseNews equal to 1; for example index 3 with two entries gives false.
	 */
	private boolean isShowInform(int index){
		boolean isShow=false;
		if (StaticBean.menuList!=null) {
			if(StaticBean.menuList.size()<index){
				
			}else{
				BottomMenuBean bottomMenuBean=StaticBean.menuList.get(index-1);
				if (bottomMenuBean.getMenuUseNews()==1) {
					isShow=true;
				}else{
					isShow=false;
				}
			}
		}
		return isShow;
	
	}
	
	/**数据显示
	 * 设置listview高度
	 * 开始启动listview自动滑动表示新闻
	 */
	private void startNewsScrollTask() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lvNews
				.getLayoutParams();
		// While scrolling, the list keeps a fixed 243 dp height, showing only part of the items at
		// a time.
		layoutParams.height = CommonUtils.dip2px(activity, 243.0F);
		lvNews.setLayoutParams(layoutParams);
		
		// Removing pending scroll messages before sending a new one keeps a single
		// self-rescheduling chain, so calling this twice does not double the scroll speed.
		index = 0;
		handler.removeMessages(Msg_Scroll_News_To_Next);
		handler.sendEmptyMessage(Msg_Scroll_News_To_Next);
	}
	
	private void stopNewsScrollTask() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lvNews
				.getLayoutParams();
		// Each item takes 60 dp plus a 1 dp gap between items, for example 3 items give
		// 3*60+(3-1)=182 dp.
		layoutParams.height = CommonUtils.dip2px(activity, (float) newsList.size()*60+(newsList.size()*1-1));
		lvNews.setLayoutParams(layoutParams);
		
		index = 0;
		handler.removeMessages(Msg_Scroll_News_To_Next);
	}
	
	private int index = 0;
	private static final int Msg_Scroll_News_To_Next = 14;
	private static final int ScrollTime = 5000;
	private static final int NewsNu = 4;
	private String propertyPhone;
	
	/**
	 * Every message first dismisses any progress dialog, then is dispatched by its what code.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			stopProgressDialog();
			switch (msg.what) {
			case Msg_Scroll_News_To_Next:
				// When the activity is finishing, no further scroll message is posted, which ends
				// the chain.
				if (activity.isFinishing()) {
					break;
				}
				// Scrolls position index to the top over 500 ms, then schedules the next step
				// after ScrollTime (5000 ms); index keeps growing on each tick.
				lvNews.smoothScrollToPositionFromTop(index, 0, 500);
				index++;
				handler.sendEmptyMessageDelayed(Msg_Scroll_News_To_Next, ScrollTime);
				break;
			case Msg_Get_Notice:
				if (newsList == null||newsList.size()==0) {
					lvNews.setVisibility(View.GONE);
					lyNews.setVisibility(View.GONE);
				} else {
					lvNews.setVisibility(View.VISIBLE);
					lyNews.setVisibility(View.GONE);
					
					ScrollNewsAdapter newsAdapter = new ScrollNewsAdapter(activity, newsList);
					lvNews.setAdapter(newsAdapter);
					// Above NewsNu (4) items the list scrolls, otherwise it stops scrolling and
					// grows to show every item.
					if (newsList.size() > NewsNu) {
						startNewsScrollTask();
					}else {
						stopNewsScrollTask();
					}
				}
				break;
			case Msg_Get_Phone:
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	

	/**
	 * Reuses the dialog if one exists, and a null message falls back to the default loading text.
	 */
	private void startProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(activity);
		}
		if (message == null) {
			progressDialog.setMessage("数据加载中...");
		} else {
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}


	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the reference makes the next startProgressDialog build a new dialog.
			progressDialog = null;
		}
	}
	

	public void getDatas(int dataType) {
		
		// Both views stay hidden until a Msg_Get_Notice result arrives with at least one item.
		lvNews.setVisibility(View.GONE);
		lyNews.setVisibility(View.GONE);
		
		if (isShowInform(indexFrom)) {
			if (!CommonUtils.isNetworkAvailable(activity)) {
				ToastUtil.toastShort(activity, "没有连接网络");
			} else {
				nameSpace = "http://tempuri.org/";

				methodName = "GetNewsList";
				int userid = 0;
				if (!TextUtils.isEmpty(StaticBean.USERID)) {
					// Integer.valueOf throws NumberFormatException for a non-numeric USERID, and
					// nothing here catches it; an empty USERID sends 0.
					userid = Integer.valueOf(StaticBean.USERID);
				}
				// The parameters go to the service as one JSON string, with typeName and
				// pageNumber fixed at 0.
				JSONObject param = new JSONObject();
				try {
					param.put("UserID", userid);
					param.put("typeName", 0);
					param.put("pageNumber", 0);
					param.put("communityID", CommonUtils.getClientCodeCommunityId(activity));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				String se = new String(param.toString());
				invokeWebService(StaticBean.URL, nameSpace, methodName, se, dataType);
			}
		
		}
		
		
	}

	

	/**
	 * The network call runs off the main thread; results reach the UI only through handler
	 * messages sent from parseInfo.
	 */
	private void invokeWebService(final String uRL, final String nameSpace, final String methodName, final String se,
			final int dataType) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String valcity = WebServiceUtil.CallWebService(uRL, nameSpace, methodName, se);
					if (valcity != null) {
						try {
							JSONObject jsonObj = new JSONObject(valcity);
							String isSuccess = jsonObj.optString("IsSuccess");
							// Only a response whose IsSuccess reads "true" is parsed; any other
							// response or exception is printed and dropped, and the views stay
							// hidden.
							if (isSuccess.equals("true")) {
								parseInfo(valcity, dataType);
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
 * Runs on the worker thread and assigns newsList or propertyPhone before posting, so the handler
 * reads the new value on the main thread; other data types are ignored.
 */
private void parseInfo(String valcity, int dataType) {
		switch (dataType) {
		case DataType_Notice:
			try {
				newsList = HomeUtils.parseNewsList(valcity);
				handler.sendEmptyMessage(Msg_Get_Notice);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case DataType_Phone:
			try {
				JSONObject jsonObj = new JSONObject(valcity);
				propertyPhone = jsonObj.optString("PhoneNum");
				handler.obtainMessage(Msg_Get_Phone).sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}



}
