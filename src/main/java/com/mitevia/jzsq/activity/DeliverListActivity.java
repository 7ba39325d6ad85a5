/*
 * Shows the user's express delivery records page by page in a pull-to-refresh list.
 * getSomeDeliverInfo sends UserId and pageIndex on a worker thread. The main-thread handler parses
 * a 105 reply through parseDeliverInfo, and on code 107 it ends both refresh animations and steps
 * the page back. Pulling the header resets to page 0 and clears deliverList; pulling the footer
 * moves to the next page. Page 0 replaces the adapter, or shows a no-data image when it is empty.
 * Later pages append to the shared list and notify the existing adapter.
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
public class DeliverListActivity extends BaseActivity implements View.OnClickListener {
    private static final String tag = "DeliverQueryActivity";
    private CustomProgressDialog progressDialog; // 加载框
    private Handler handler;
    private String methodName; // 要访问Webservice的方法名
    private String nameSpace; // 命名空间
    private ListView lvDeliverQuery;
    private DeliverQueryAdapter deliverQueryAdapter;
    private ImageButton ibBack;
    private TextView tvTitle;
    private PullToRefreshView pullToRefresh;
    private ImageView ivNoData;
    private View view_line;
    /**
     * Holds every page loaded so far; the adapter is built on this same list, so
     * notifyDataSetChanged shows appended pages.
     */
    private List<DeliverBean> deliverList = new ArrayList<DeliverBean>();
    /**
     * Page sent as "pageIndex", starting at 0; after two successful footer pulls the next pull
     * requests page 3.
     */
    private int pageIndex = 0;
    /**
     * Set by a header pull so that parseDeliverInfo ends the header animation once page 0 arrives.
     */
    private boolean isHeaderRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpViewAndData() {
        setContentView(R.layout.jz_pull_to_refresh_list_activity);
        StaticBean.ToApp = "";
        initViewAndSetListener();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The loading dialog closes for every reply code, before the switch.
                stopProgressDialog();
                switch (msg.what) {
                    case 105:
                        parseDeliverInfo((String) msg.obj);
                        break;
                    case 107:
                        pullToRefresh.onHeaderRefreshComplete();
                        pullToRefresh.onFooterRefreshComplete();
                        // The guard keeps pageIndex from going below 0, so a failed first page
                        // stays at page 0.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                        ToastUtil.toastShort(DeliverListActivity.this, msg.obj + "");
                        break;
                    case 103:
                        ToastUtil.toastShort(DeliverListActivity.this, "没有进行住户认证");
                        break;
                    default:
                        break;
                }
            }
        };
        getSomeDeliverInfo();
    }

    private void parseDeliverInfo(String response) {
        // Stays null if parsing throws, which is then handled the same as an empty page.
        List<DeliverBean> list = null;
        try {
            list = SQTUtil.getDeliverList(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (pageIndex == 0) {
            if (list == null || list.size() == 0) {
                // An empty first page hides the list and its divider line and shows the
                // no-deliveries image instead.
                pullToRefresh.setVisibility(View.GONE);
                ivNoData.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.GONE);
                ivNoData.setImageResource(R.drawable.jz_no_deliver);
            } else {
                // deliverList was cleared by the header pull, so page 0 starts the list over with
                // a new adapter.
                deliverList.addAll(list);
                deliverQueryAdapter = new DeliverQueryAdapter(this, deliverList);
                lvDeliverQuery.setAdapter(deliverQueryAdapter);
            }
            if (isHeaderRefresh) {
                pullToRefresh.onHeaderRefreshComplete();
                isHeaderRefresh = false;
            }
        } else {
            if (list == null || list.size() == 0) {
                ToastUtil.toastShort(this, "所有数据已加载完毕");
            } else {
                deliverList.addAll(list);
                deliverQueryAdapter.notifyDataSetChanged();
            }
            // Ends the footer animation whether the page had data or not.
            pullToRefresh.onFooterRefreshComplete();
        }
    }

    /**
     * 1.初始化控件 2.设置对应事件监听
     */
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
                // Resets to page 0 and clears the list, and notifies any existing adapter so the
                // old rows vanish while page 0 reloads.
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
                // Incremented before the request; a failed request steps it back so the page is
                // requested again on the next pull.
                pageIndex++;
                getSomeDeliverInfo();
            }
        });
        lvDeliverQuery = (ListView) findViewById(R.id.lvRealList);
        ivNoData = (ImageView) findViewById(R.id.ivNoData);
        view_line = findViewById(R.id.view_line);
    }

    private void getSomeDeliverInfo() {
        // Offline, both refresh animations end and a footer pull's increment is undone, so the
        // same page is asked for on the next pull.
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
            pullToRefresh.onHeaderRefreshComplete();
            pullToRefresh.onFooterRefreshComplete();
            if (pageIndex > 0) {
                pageIndex--;
            }
        } else {
            // Opens the dialog closed by the handler when any reply code arrives.
            startProgressDialog();
            nameSpace = "http://tempuri.org/";
            methodName = "GetExpressRecord";
            JSONObject params = new JSONObject();
            try {
                params.put("UserId", StaticBean.USERID);
                params.put("pageIndex", pageIndex);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String strEntity = new String(params.toString());
            System.out.println(strEntity + "-----------------------------");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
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
        }
    }
}
