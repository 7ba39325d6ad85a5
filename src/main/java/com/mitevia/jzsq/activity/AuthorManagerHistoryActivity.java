/*
 * Shows the visitor grants this user has created, one server page at a time. pageIndex is set
 * before each request: 0 for a pull-down, one more for a pull-up. parseAuthorInfo replaces the
 * list for page 0 and appends for later pages. A failure calls onRequestFailed, which steps
 * pageIndex back and closes whichever refresh indicator is open. Tapping a row reopens its
 * password dialog through AuthorManagerActivity.showAuthorPass.
 */
package com.mitevia.jzsq.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.AuthorManagerHistoryAdapter;
import com.mitevia.jzsq.bean.AuthorManagerBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访客邀请（授权管理）的历史记录界面
 */
public class AuthorManagerHistoryActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ibBack;
	private TextView tvTitle;
	private ListView lvAuthorHistory;
	private PullToRefreshView pullToRefresh;
	private ImageView ivNoData;
	private AuthorManagerHistoryAdapter authorAdapter;
	private List<AuthorManagerBean> authorList = new ArrayList<AuthorManagerBean>();
	private Handler handler;
	/**
	 * The page last asked for; parseAuthorInfo and onRequestFailed read it to tell a refresh from
	 * a load of more rows.
	 */
	private int pageIndex = 0;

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
				stopProgressDialog();
				switch (msg.what) {
				case 103:
					ToastUtil.toastShort(AuthorManagerHistoryActivity.this, "没有进行住户认证");
					onRequestFailed();
					break;
				case 105:
					parseAuthorInfo((String) msg.obj);
					break;
				case 107:
					ToastUtil.toastShort(AuthorManagerHistoryActivity.this, msg.obj + "");
					onRequestFailed();
					break;
				}
			}
		};
		// The first load asks for page 0.
		getAuthorHistory();
	}

	/**
	 * 每条记录的键与AuthorManagerBean的字段同名，直接由Gson转换
	 */
	private void parseAuthorInfo(String obj) {
		List<AuthorManagerBean> list = null;
		try {
			// A parse failure leaves list null, which is then handled like an empty page.
			list = new Gson().fromJson(new JSONObject(obj).optString("Items"), new TypeToken<List<AuthorManagerBean>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (pageIndex == 0) {
			authorList.clear();
			pullToRefresh.onHeaderRefreshComplete();
			// An empty first page hides the whole pull-to-refresh list and shows the no-visitor
			// image instead.
			if (list == null || list.size() == 0) {
				pullToRefresh.setVisibility(View.GONE);
				ivNoData.setVisibility(View.VISIBLE);
				ivNoData.setImageResource(R.drawable.jz_no_visitor_pass);
				return;
			}
		} else {
			pullToRefresh.onFooterRefreshComplete();
			// An empty later page only shows a toast and keeps the rows already loaded.
			if (list == null || list.size() == 0) {
				ToastUtil.toastShort(this, "所有数据已加载完毕");
				return;
			}
		}
		authorList.addAll(list);
		// The adapter is built once over authorList itself, so later pages need only
		// notifyDataSetChanged.
		if (authorAdapter == null) {
			authorAdapter = new AuthorManagerHistoryAdapter(this, authorList);
			lvAuthorHistory.setAdapter(authorAdapter);
		} else {
			authorAdapter.notifyDataSetChanged();
		}
	}

	private void onRequestFailed() {
		// Example: a failed load of page 2 sets pageIndex back to 1, so the next pull-up asks for
		// page 2 again.
		if (pageIndex > 0) {
			pageIndex -= 1;
			pullToRefresh.onFooterRefreshComplete();
		} else {
			pullToRefresh.onHeaderRefreshComplete();
		}
	}

	private void getAuthorHistory() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			// Without a network the step-back still runs, so the indicator closes and pageIndex
			// matches the rows shown.
			onRequestFailed();
			return;
		}
		startProgressDialog();
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", StaticBean.USERID);
			param.put("pageIndex", pageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = param.toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebServiceUtil.getServiceResponse("http://tempuri.org/", "GetVisitAuthorizationList", strEntity, 202, handler);
			}
		}).start();
	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("访客邀请记录");
		ivNoData = (ImageView) findViewById(R.id.ivNoData);
		lvAuthorHistory = (ListView) findViewById(R.id.lvRealList);
		lvAuthorHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is used directly as an index into authorList.
				AuthorManagerActivity.showAuthorPass(AuthorManagerHistoryActivity.this, authorList.get(position));
			}
		});
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A pull-down restarts at page 0, so the next reply replaces the list.
				pageIndex = 0;
				getAuthorHistory();
			}
		});
		pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// A pull-up asks for the next page, which parseAuthorInfo appends.
				pageIndex += 1;
				getAuthorHistory();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		}
	}
}
