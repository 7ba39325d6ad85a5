/*
 * Shows a paged delivery list fetched from a web service, with pull-down to reload from the first
 * page and pull-up to append the next page. setUpViewAndData binds the views, creates the Handler
 * and sends the first request. getSomeDeliverInfo posts the request on a worker thread, and
 * WebServiceUtil answers through that Handler. handleMessage closes the progress dialog and then
 * either parses a page or rolls back the refresh state. pageIndex and isHeaderRefresh are shared:
 * the pull listeners set them before a request, and the parse and failure paths read and reset
 * them.
 */
package com.mitevia.jzsq.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.DeliverQueryAdapter;
import com.mitevia.jzsq.bean.DeliverBean;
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

/**
 * 快递查询
 */
public class DeliverQueryActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String tag = "DeliverQueryActivity";
	private ImageButton ibBack;
	private TextView tvTitle;
	private PullToRefreshView pullToRefresh;
	private ListView lvDeliverQuery;
	private ImageView ivNoData;
	private View view_line;

	private String nameSpace;
	private String methodName;
	/**
	 * Zero-based page number sent as "pageIndex". A pull-up adds one, a pull-down resets it to 0,
	 * and a failed pull-up takes the one back.
	 */
	private int pageIndex = 0;// 默认显示第1页
	/**
	 * Set only by the pull-down listener, so the matching completion call stops the header
	 * spinner; it is cleared once the spinner is stopped.
	 */
	private boolean isHeaderRefresh = false;// 是否下拉刷新

	/**
	 * Holds every loaded page in order; the adapter is built over this same list, so clear or
	 * addAll followed by notifyDataSetChanged updates the rows.
	 */
	private List<DeliverBean> deliverList = new ArrayList<DeliverBean>();
	private CustomProgressDialog progressDialog;
	private DeliverQueryAdapter deliverQueryAdapter;

	/**
	 * Must exist before the first request, because the worker thread hands it to WebServiceUtil to
	 * deliver the response.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_pull_to_refresh_list_activity);

		initViewAndSetListener();

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Closed before the switch, so every response code ends the dialog, including
				// codes with no case.
				stopProgressDialog();

				switch (msg.what) {
				case 107:

					ToastUtil.toastShort(DeliverQueryActivity.this, "" + msg.obj);
					endRefreshOnFailure();
					break;
				case 103:
					ToastUtil.toastShort(DeliverQueryActivity.this, "没有进行住户认证");
					endRefreshOnFailure();
					break;
				case 105:
					// 解析快递列表数据
					String deliverInfo = (String) msg.obj;
					// Page results reach the list only through this call, on the UI thread.
					parseDeliverInfo(deliverInfo);
					break;
				default:
					break;
				}
			}
		};

		// 获取部分快递信息
		getSomeDeliverInfo();
	}

	/**
	 * A JSONException leaves someList null, which is treated the same as an empty page. On page 0
	 * an empty result swaps the list for the no-data image; later pages toast that everything is
	 * loaded instead. The footer spinner is stopped on every non-first page.
	 */
	private void parseDeliverInfo(String deliverInfo) {
		List<DeliverBean> someList = null;
		try {
			someList = SQTUtil.getDeliverList(deliverInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 查看是第几号的分页
		if (pageIndex == 0) {
			if (someList == null || someList.size() == 0) {
				pullToRefresh.setVisibility(View.GONE);
				ivNoData.setVisibility(View.VISIBLE);

				view_line.setVisibility(View.GONE);
				ivNoData.setImageResource(R.drawable.jz_no_deliver);
			} else {
				// deliverList is empty here on page 0, because it starts empty and a pull-down
				// clears it, so it ends up holding exactly the first page.
				deliverList.addAll(someList);

				deliverQueryAdapter = new DeliverQueryAdapter(
						DeliverQueryActivity.this, deliverList);

				lvDeliverQuery.setAdapter(deliverQueryAdapter);
			}

			// The first load came from setUpViewAndData, not a pull, so there is no header spinner
			// to stop then.
			if (isHeaderRefresh) {
				pullToRefresh.onHeaderRefreshComplete();
				isHeaderRefresh = false;
			}
		} else {

			if (someList == null || someList.size() == 0) {
				ToastUtil.toastShort(DeliverQueryActivity.this,
						"所有数据已加载完毕");
			} else {
				deliverList.addAll(someList);
				deliverQueryAdapter.notifyDataSetChanged();
			}

			pullToRefresh.onFooterRefreshComplete();
		}
	}

	/**
	 * Undoes the state set by the request that failed. Example: a pull-up raises pageIndex from 1
	 * to 2, the request fails, pageIndex goes back to 1, and the next pull-up asks for page 2
	 * again. A failed first load changes nothing.
	 */
	private void endRefreshOnFailure() {
		if (isHeaderRefresh) {
			pullToRefresh.onHeaderRefreshComplete();
			isHeaderRefresh = false;
		} else if (pageIndex > 0) {
			pageIndex = pageIndex - 1;
			pullToRefresh.onFooterRefreshComplete();
		}
	}

	private void initViewAndSetListener() {

		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("快递查询");

		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// 下拉刷新
				pageIndex = 0;
				isHeaderRefresh = true;

				deliverList.clear();
				if (deliverQueryAdapter != null) {
					deliverQueryAdapter.notifyDataSetChanged();
				}

				getSomeDeliverInfo();
			}
		});

		pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				pageIndex = pageIndex + 1;

				getSomeDeliverInfo();
			}
		});

		lvDeliverQuery = (ListView) findViewById(R.id.lvRealList);
		ivNoData = (ImageView) findViewById(R.id.ivNoData);
		view_line = findViewById(R.id.view_line);
	}

	// 获取部分快递信息
	private void getSomeDeliverInfo() {
		// 判断网络是否连接
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			endRefreshOnFailure();
		} else {
			startProgressDialog();

			nameSpace = "http://tempuri.org/";
			methodName = "GetExpressList";

			JSONObject param = new JSONObject();
			try {
				// The request body is this JSON object with the user id and page number, sent as
				// one string.
				param.put("UserId", StaticBean.USERID);
				param.put("pageIndex", pageIndex);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			final String strEntity = new String(param.toString());

			System.out.println(strEntity + "-----------------------------");

			// The blocking web call runs off the UI thread; its result reaches the UI only as a
			// Handler message.
			new Thread(new Runnable() {

				@Override
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 202, handler);
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;

		default:
			break;
		}
	}
}
