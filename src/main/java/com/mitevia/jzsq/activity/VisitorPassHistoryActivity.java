/*
 * Shows the user's visitor pass records one page at a time, fetched from a web service. Pull-down
 * and pull-up listeners set pageIndex and isHeaderRefresh, then call getSomeVisitorPassHistory.
 * That method builds the JSON request and hands it to getValue, which calls the service on a
 * worker thread and posts a result code to the handler. On the UI thread, the handler either
 * merges the parsed page into the shared list or undoes the page step through onLoadFailed.
 * Tapping a row opens PassCodeActivity with that record.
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
import com.mitevia.jzsq.adapter.VisitorPassHistoryAdapter;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.bean.VisitorPassBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.PullToRefreshView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访客通行的使用情况历史记录界面
 */
public class VisitorPassHistoryActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton		ibBack;
	private TextView		tvTitle;
	private ListView		lvVisitorPassHistory;							// 访客通行记录
	private PullToRefreshView pullToRefresh;
	private ImageView		ivNoData;
	private VisitorPassHistoryAdapter	visitorPassAdapter;
	/**
	 * The single list the adapter displays and the item-click handler indexes into. A pull-down
	 * clears it, and each non-empty page is appended to it.
	 */
	private List<VisitorPassBean> visitorPassList = new ArrayList<VisitorPassBean>();
	private String			nameSpace;										// 命名空间
	private String			methodName;										// 获取访客通行记录的方法名
	private String			valcity;
	private Handler			handler;
	private static final String tag = "VisitorPassHistoryActivity";
	/**
	 * Zero-based page number sent as "pageIndex". 0 means the reply replaces what is shown, and a
	 * higher value means the reply is appended.
	 */
	private int pageIndex = 0;
	/**
	 * Set only by pull-down, so the header spinner is closed only when a pull-down started it.
	 */
	private boolean isHeaderRefresh = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_pull_to_refresh_list_activity);
		// Views are bound before the handler and the first request exist, because every reply path
		// touches pullToRefresh and the list.
		initViewAndSetListener();
		// Replies arrive from a worker thread; this handler posts them back to the thread that
		// created it, where views may be changed. 105 carries the raw reply string, 107 the
		// server error text and 108 a failed request; 103 is never sent from this class.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 103:
					ToastUtil.toastShort(VisitorPassHistoryActivity.this, "没有进行住户认证");
					break;
				case 105:
					parseVisitorPassInfo((String) msg.obj);
					break;
				case 107:
					ToastUtil.toastShort(VisitorPassHistoryActivity.this, msg.obj + "");
					onLoadFailed();
					break;
				case 108:
					onLoadFailed();
					break;
				}
			}
		};
		// 请求用户访客通行记录信息
		getSomeVisitorPassHistory();
	}

	private void parseVisitorPassInfo(String obj) {
		
		// This local shadows the field. Later, this.visitorPassList means the shared list. If
		// parsing throws, the local stays null and the page is treated as empty.
		List<VisitorPassBean> visitorPassList = null;
		try {
            visitorPassList = SQTUtil.getVisitorPassList(obj);
            Log.e(tag, "visitorPassList=" + VisitorPassHistoryActivity.this.visitorPassList.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On the first page, an empty result hides the list and shows the no-data image. Otherwise
		// a new adapter is built over the shared list.
		if (pageIndex == 0) {
    		// 判断是否有近期的访客通行
    		if (visitorPassList == null || visitorPassList.size() == 0) {
    			pullToRefresh.setVisibility(View.GONE);
    			ivNoData.setVisibility(View.VISIBLE);
    			ivNoData.setImageResource(R.drawable.jz_no_visitor_pass);
    		}else {
    			this.visitorPassList.addAll(visitorPassList);
    			visitorPassAdapter = new VisitorPassHistoryAdapter(VisitorPassHistoryActivity.this, this.visitorPassList);
    			lvVisitorPassHistory.setAdapter(visitorPassAdapter);
    		}
    		if (isHeaderRefresh) {
    			pullToRefresh.onHeaderRefreshComplete();
    			isHeaderRefresh = false;
            }
        } else {
            // A later page with no rows means the end was reached. The toast is shown and the
            // footer spinner still closes.
            if (visitorPassList == null || visitorPassList.size() == 0) {
                ToastUtil.toastShort(VisitorPassHistoryActivity.this, "所有数据已加载完毕");
            } else {
                this.visitorPassList.addAll(visitorPassList);
                // The adapter holds this same list object, so appending and notifying is enough.
                // It is created here if page 0 did not build it.
                if (visitorPassAdapter == null) {
                    visitorPassAdapter = new VisitorPassHistoryAdapter(VisitorPassHistoryActivity.this, this.visitorPassList);
                    lvVisitorPassHistory.setAdapter(visitorPassAdapter);
                } else {
                    visitorPassAdapter.notifyDataSetChanged();
                }
            }
            pullToRefresh.onFooterRefreshComplete();
        }
        
	}

	/**
	 * Undoes the pull-up increment so the same page is asked for again. For example, if page 2
	 * fails, pageIndex goes back to 1 and the next pull-up requests 2. On page 0 it only closes a
	 * header spinner that pull-down opened.
	 */
	private void onLoadFailed() {
		if (pageIndex > 0) {
			pageIndex -= 1;
			pullToRefresh.onFooterRefreshComplete();
		} else if (isHeaderRefresh) {
			pullToRefresh.onHeaderRefreshComplete();
			isHeaderRefresh = false;
		}
	}

	private void getSomeVisitorPassHistory() {
		// When offline, no dialog is started and onLoadFailed runs at once, so any pull spinner
		// still closes.
		if (!CommonUtils.isNetworkAvailable(VisitorPassHistoryActivity.this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			onLoadFailed();
		} else {
			startProgressDialog();
			nameSpace = "http://tempuri.org/";
			methodName = "GetVisitBillList";
			// 参数
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", StaticBean.USERID);
				// pageIndex is read when the request is built, so listeners must change it before
				// calling this method.
				param.put("pageIndex", pageIndex);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String s = new String(param.toString());
			System.out.println(s + "-----------------------------");
			getValue(StaticBean.URL, nameSpace, methodName, s);
		}
	}

	// 执行异步请求
	private void getValue(final String url, final String nameSpace,
			final String methodName, final String param) {
		// Each call starts a new thread and writes the valcity field from it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs off the UI thread. A null reply, bad JSON or any exception sends 108,
					// so the progress dialog and any pull spinner are closed.
					valcity = WebServiceUtil.CallWebService(url, nameSpace,
							methodName, param);
					Log.e(tag, "valcity=" + valcity);
					if (valcity != null) {
						JSONObject item;
						try {
							item = new JSONObject(valcity);

							String suc = item.optString("IsSuccess");
							String error = item.optString("ErrorMessage");
							String total = item.optString("Total");
							Log.e(tag, "Total=" + total);
							
							// Only the exact string "true" counts as success. A missing or
							// different value sends 107 with ErrorMessage, which may be empty.
							if (suc.equals("true")) {
								handler.obtainMessage(105, valcity).sendToTarget();
							} else {
								handler.obtainMessage(107, error).sendToTarget();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
							handler.sendEmptyMessage(108);
						}
					} else {
						handler.sendEmptyMessage(108);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(108);
				}
			}

		}).start();
	}

	/**
	 * 初始化控件并设置监听
	 */
	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("访客通行历史记录");
		lvVisitorPassHistory = (ListView) findViewById(R.id.lvRealList);
		ivNoData = (ImageView) findViewById(R.id.ivNoData);
		lvVisitorPassHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                //传递参数跳转到访客通行码详情界面
                Intent passIntent = new Intent(VisitorPassHistoryActivity.this, PassCodeActivity.class);
                // The row position is used directly as a list index because the adapter shows this
                // same list. The bean must be Serializable for the extra.
                passIntent.putExtra("passInfo", (Serializable) visitorPassList.get(position));
                startActivity(passIntent);
            }
        });
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Resets to page 0 and empties the list before requesting, so the reply rebuilds
                // the view. The notify removes the old rows at once.
                pageIndex = 0;
                isHeaderRefresh = true;
                visitorPassList.clear();
                if (visitorPassAdapter != null) {
                    visitorPassAdapter.notifyDataSetChanged();
                }
                getSomeVisitorPassHistory();
            }
        });
        pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Advances before requesting; onLoadFailed steps back if the request fails.
                pageIndex += 1;
                getSomeVisitorPassHistory();
            }
        });
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		}
	}

}
