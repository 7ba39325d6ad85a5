/*
 * Shows the user's door-opening records as a paged, pull-to-refresh list.
 * getSomeVisitorPassHistory sends UserId and the current MaxId to the GetOpenDoorRecordsList web
 * method. getValue makes that call on a worker thread, stores the reply's MaxId and posts the raw
 * JSON (105), the server error (107) or a failure (0) to the handler. On the main thread,
 * parseVisitorPassInfo appends each page to opendoorList, which backs one adapter created on the
 * first page. Pulling down clears the list and restarts from MaxId 0; pulling up fetches more only
 * when the last page was full.
 */
package com.mitevia.jzsq.activity.opendoor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.OpenDoorBean;
import com.mitevia.jzsq.bean.StaticBean;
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

public class OpenDoorHistoryActivity extends BaseActivity implements
		OnClickListener {
	private static final String tag = OpenDoorHistoryActivity.class
			.getSimpleName();
	private ImageButton ibBack;
	private TextView tvTitle;
	private ListView lvVisitorPassHistory;
	private OpenDoorHistoryAdapter OpenDoorAdapter;
	private List<OpenDoorBean> opendoorList = new ArrayList<OpenDoorBean>();
	private String nameSpace;
	private String methodName;
	private CustomProgressDialog progressDialog;
	private Handler handler;
	private String valcity;
	/**
	 * Paging cursor: 0 asks for the first page, and each reply overwrites it with its own MaxId,
	 * which the next request sends back.
	 */
	private int MaxId = 0;
	private PullToRefreshView pullToRefresh;
	private ImageView ivNoData;
	/**
	 * The most recently parsed page, kept so the footer listener can tell whether it was full.
	 */
	List<OpenDoorBean> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_opendoorhis);

		initViewAndSetListener();
		// Created before the first request below, since the worker thread posts every result to
		// it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every message closes the progress dialog first, whatever its code.
				stopProgressDialog();
				switch (msg.what) {
				case 103:
					ToastUtil.toastShort(OpenDoorHistoryActivity.this,
							"没有进行住户认证");
					break;
				case 105:
					parseVisitorPassInfo((String) msg.obj);
					break;
				case 107:
					ToastUtil.toastShort(OpenDoorHistoryActivity.this,
							msg.obj + "");
					break;
				// Code 0, sent on any failure in getValue, ends both refresh indicators so a pull
				// gesture does not keep spinning.
				default:
					pullToRefresh.onHeaderRefreshComplete();
					pullToRefresh.onFooterRefreshComplete();
					break;
				}
			}
		};
		getSomeVisitorPassHistory();

	}

	/**
	 * 解析返回的开门记录的json数据
	 * 
	 * @param obj
	 */
	private void parseVisitorPassInfo(String obj) {
		try {
			list = SQTUtil.getOpenDoorHistoryList(obj);
			Log.e(tag, "visitorPassList=" + opendoorList.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		if (list != null && list.size() != 0) {
			pullToRefresh.onFooterRefreshComplete();
			pullToRefresh.onHeaderRefreshComplete();
			// A page of fewer than 20 records, or a reply whose MaxId was 0, counts as the last
			// page: 12 records locks pull-up, while 20 records with MaxId 140 leaves it open for a
			// request with MaxId 140.
			if (MaxId == 0 || list.size() < 20) {
				pullToRefresh.onHeaderRefreshComplete();
				pullToRefresh.lockPullUpRefresh();
			}
			opendoorList.addAll(list);
			// The adapter is built on opendoorList itself, so later pages need only
			// notifyDataSetChanged.
			if (OpenDoorAdapter == null) {
				OpenDoorAdapter = new OpenDoorHistoryAdapter(this,
						opendoorList);
				lvVisitorPassHistory.setAdapter(OpenDoorAdapter);
			} else {
				OpenDoorAdapter.notifyDataSetChanged();
			}

		} else {
			// An empty or null page means nothing more to load, so pull-up is locked.
			pullToRefresh.onHeaderRefreshComplete();
			pullToRefresh.lockPullUpRefresh();
			ToastUtil.toastShort(this, "所有数据已加载完毕");
		}
	}

	/**
	 * 获取开门记录
	 */
	private void getSomeVisitorPassHistory() {
		// 检测是否可用
		if (!CommonUtils.isNetworkAvailable(this)) {
			// 没有网络
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			// 有网络
			startProgressDialog();
			nameSpace = "http://tempuri.org/";
			methodName = "GetOpenDoorRecordsList";
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", StaticBean.USERID);
				param.put("MaxId", MaxId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String strEntity = new String(param.toString());
			System.out.println(strEntity + "-----------------------------");
			getValue(StaticBean.URL, nameSpace, methodName, strEntity);
		}
	}

	private void getValue(final String url, final String nameSpace,
			final String methodName, final String param) {

		// The web call runs off the main thread, where Android forbids network access; results go
		// back through the handler because views may only be changed on the main thread.
		new Thread(new Runnable() {

			public void run() {
				try {
					valcity = WebServiceUtil.CallWebService(url, nameSpace,
							methodName, param);
					Log.e(tag, "valcity=" + valcity);
					if (valcity != null) {
						try {
							JSONObject item = new JSONObject(valcity);
							String success = item.optString("IsSuccess");
							String error = item.optString("ErrorMessage");
							String total = item.optString("Total");
							// MaxId is stored before IsSuccess is checked; optInt gives 0 when the
							// key is absent or not a number, which then counts as the last page.
							MaxId = item.optInt("MaxId");
							Log.e(tag, "Total=" + total);
							if (success.equals("true")) {

								handler.obtainMessage(105, valcity)
										.sendToTarget();
							} else {
								handler.obtainMessage(107, error).sendToTarget();
							}
						} catch (Exception e) {
							// Any error while reading the reply is reported as code 0.
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/** 初始化布局 */
	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("开门记录");
		lvVisitorPassHistory = (ListView) findViewById(R.id.lvRealList);
		ivNoData = (ImageView) findViewById(R.id.ivNoData);

		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		pullToRefresh
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// The list is emptied and the adapter told before the request, so the
						// first page replaces the old rows instead of adding to them.
						opendoorList.clear();
						if (OpenDoorAdapter != null) {
							OpenDoorAdapter.notifyDataSetChanged();
						}
						MaxId = 0;
						getSomeVisitorPassHistory();
					}
				});
		pullToRefresh
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Same last-page test as in parseVisitorPassInfo; when it holds, the
						// footer is closed without sending a request.
						if (MaxId == 0 || list == null || list.size() < 20) {
							pullToRefresh.onFooterRefreshComplete();
						} else {
							getSomeVisitorPassHistory();
						}

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ibBack:
			finish();
			break;
		default:
			break;
		}
	}
}
