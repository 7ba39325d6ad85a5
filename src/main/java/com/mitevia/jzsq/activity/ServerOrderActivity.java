/*
 * Builds a two-tab order screen on a TabHost whose tab headers are inflated custom views, each
 * holding one label. initView inflates the two header views and finds the lists. initData then
 * adds the tabs, the change listener and the adapter, so it must run after initView. updateTab
 * recolours the headers to mark the selected tab. It runs once after setup and again on every tab
 * change.
 */
package com.mitevia.jzsq.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.ServerOrderAdapter;
import com.lanvezo.activity.R;

public class ServerOrderActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back;
	private LayoutInflater inflater;
	private TabHost tabHost;
	private TabWidget tabWidget;
	private ListView lv_recent,lv_all;
	private ServerOrderAdapter adapter;
	private View recentview,allview;
	private TextView recenttv,alltv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.activity_serverorder);
		initView();
		initData();
	}

	private void initView() {
		tabHost = (TabHost) findViewById(R.id.tabhost_as);
		inflater = getLayoutInflater();
		// Each header is a separate inflation of the same layout, so each has its own tv_ts label
		// for updateTab to colour. A null parent is used because addTab attaches the view as the
		// tab indicator.
		recentview = inflater.inflate(R.layout.tab_serverorder, null);
		recenttv = (TextView) recentview.findViewById(R.id.tv_ts);
		iv_back = (ImageView) findViewById(R.id.btn_back_as);
		allview = inflater.inflate(R.layout.tab_serverorder, null);
		alltv = (TextView) allview.findViewById(R.id.tv_ts);
		lv_recent = (ListView) findViewById(R.id.lv_recent);
		lv_all = (ListView) findViewById(R.id.lv_all);

	}

	private void initData() {
		iv_back.setOnClickListener(this);
		recenttv.setText("近一个月的订单");
		alltv.setText("全部订单");
		// setup() is needed before addTab when the TabHost is found with findViewById rather than
		// through a TabActivity.
		tabHost.setup();
		tabWidget = tabHost.getTabWidget();
		tabHost.addTab(tabHost.newTabSpec("one").setIndicator(recentview)
				.setContent(R.id.recent_order_layout));
		tabHost.addTab(tabHost.newTabSpec("two").setIndicator(allview)
				.setContent(R.id.all_order_layout));
		tabHost.setCurrentTab(0);
		// Colours the headers for the initial selection, tab 0.
		updateTab(tabHost);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				tabHost.setCurrentTabByTag(tabId);
				updateTab(tabHost);

			}
		});

		// Both lists share this one adapter instance, so they show the same rows.
		adapter = new ServerOrderAdapter(this);
		lv_recent.setAdapter(adapter);
		lv_all.setAdapter(adapter);
	}

	private void updateTab(TabHost tabHost) {
		// Walks the tab header children in order. Each is an inflated tab_serverorder view, so its
		// tv_ts label is found inside it. For example, with tab 1 selected, child 0 gets a white
		// background and gray text, and child 1 gets a polyblue background and white text.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) tabHost.getTabWidget()
					.getChildAt(i).findViewById(R.id.tv_ts);
			if (tabHost.getCurrentTab() == i) {
				view.setBackgroundColor(getResources().getColor(R.color.polyblue));
				tv.setTextColor(getResources().getColor(R.color.white));
			} else {
				view.setBackgroundColor(getResources()
						.getColor(R.color.white));
				tv.setTextColor(getResources().getColor(R.color.jz_gray_light_33));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back image has a case here; other ids do nothing.
		case R.id.btn_back_as:
			finish();
			break;
		}
	}
}
