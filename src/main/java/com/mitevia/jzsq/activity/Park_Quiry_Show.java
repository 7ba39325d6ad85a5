/*
 * Loads and lists the current user's parking-card renewal payments for the date range passed in
 * the intent, then opens a detail page for a tapped row. setUpViewAndData reads the range in
 * findViews, creates two main-thread handlers and calls getDatas. getDatas posts message 0 to show
 * the progress dialog and sends a JSON request through getValue on a worker thread. A successful
 * reply goes to getPayHistory, whose parsed list is kept in quirylist and passed by message 1 to
 * MyHandler, which fills and sizes the list; messages 2 and 3 report a server error or an empty
 * result.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.Park_Quiry_Show_Adapter;
import com.mitevia.jzsq.bean.ParkBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车卡缴费情况页面
 * 
 * 
 */

public class Park_Quiry_Show extends BaseActivity {
	// 底部定义
	private ImageButton btnmenu, btnback;
	private TextView txtleft;
	// 本页面内全部变量定义
	Park_Quiry_Show_Adapter adapters;
	ListView mGridView;
	private TextView txttitle, txtsucmail;
	/**
	 * valcity and result are written on worker threads; result keeps the server's ErrorMessage
	 * text that message 2 shows.
	 */
	private String valcity = null, result = null, ymd = null, endymd = null;
	private String methodName, nameSpace;
	/**
	 * quirylist is replaced by each parse in getPayHistory; it is the list message 1 passes to the
	 * adapter and the one ClickItem indexes by position.
	 */
	private List<ParkBean> quirylist, listshow = new ArrayList<ParkBean>();
	private ParkBean park;
	private Intent intent;
	private CustomProgressDialog progressDialog;
	private Handler handlers;

	private MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 设置窗口和数据
	 */
	protected void setUpViewAndData() {
		setContentView(R.layout.park_quiry_show);
		findViews();
		// handlers is built here on the main thread, so every message the worker threads send runs
		// on it and may touch views; only codes 0 to 3 are acted on.
		handlers = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					startProgressDialog();
					break;
				case 1:
					// Case 1 puts quirylist in a Bundle under the key list and forwards it to
					// MyHandler, which does the actual list setup.
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable("list", (Serializable) quirylist);
					message.setData(bundle);
					handler.sendMessage(message);
					break;
				case 2:
					Toast.makeText(Park_Quiry_Show.this, "" + result, 3000)
							.show();
					// This only stops the progress dialog. The page
					// stays open because finish is not called.
					stopProgressDialog();
					break;
				case 3:
					Toast.makeText(Park_Quiry_Show.this, "没有相关数据", 3000).show();
					stopProgressDialog();
					break;

				default:
					break;
				}
			}

		};
		// handler must exist before getDatas starts, because case 1 of handlers sends to it.
		handler = new MyHandler();
		getDatas();
	}

	/**
	 * 获得页面上的控件
	 */
	public void findViews() {
		intent = new Intent();
		intent = getIntent();
		// ymd and endymd become StartDate and EndDate in the request that getDatas builds.
		ymd = intent.getStringExtra("ymd");
		endymd = intent.getStringExtra("endymd");
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("停车卡续费历史");
		mGridView = (ListView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// With the divider removed, the divider term in setListViewHeightBasedOnChildren adds
		// nothing.
		mGridView.setDivider(null);
		mGridView.setOnItemClickListener(new ClickItem());
	}

	/*
	 * 动态设置listview的高度
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// 固定listview的高度（多个item总高度）
		int totalHeight = 0;
		int len = listAdapter.getCount();
		// Each row is inflated and measured once; measure(0, 0) passes an unspecified spec, so
		// each row reports its natural height, and three rows of 120 px give 360.
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The divider term covers count minus one gaps; MyHandler only calls this after a
		// non-empty result, so count is at least one.
		params.height = totalHeight + listView.getDividerHeight()
				* (listAdapter.getCount() - 1);
		listView.setLayoutParams(params);

	}

	/**
	 * 布局中填充数据
	 */
	public void getDatas() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Message 0 is sent from its own thread, but handlers still runs it on the main
				// thread to show the dialog.
				handlers.sendEmptyMessage(0);
			}
		}).start();
		nameSpace = "http://tempuri.org/";
		methodName = "GetParkingCardsPayHistory";
		String userid = StaticBean.USERID;
		// The request body holds userid from StaticBean and the two dates; a put failure is only
		// printed and the request is still sent.
		JSONObject param = new JSONObject();
		try {
			param.put("userid", userid);
			param.put("StartDate", ymd);
			param.put("EndDate", endymd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String paramStr = new String(param.toString());
		System.out.println(paramStr + "-------------------------------");
		getValue(StaticBean.URL, nameSpace, methodName, paramStr);
	}

	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The web service call runs off the main thread; a null reply sends message 3,
					// the same no-data toast as an empty list.
					valcity = WebServiceUtil.CallWebService(urls, nameSpaces,
							methodNames, paramss);
					if (valcity != null) {
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							// optString gives an empty string for a missing key, so a reply
							// without IsSuccess takes the else branch and message 2 shows
							// ErrorMessage, which is empty if it is missing too.
							if (suc.equals("true")) {
								getPayHistory(valcity);
							} else {
								handlers.sendEmptyMessage(2);
							}
						} catch (Exception e) {
							// A reply that is not valid JSON is only printed; no message goes to
							// handlers on this path.
							System.out.println(e + "-e----------------------------");
							// 异常处理
							e.printStackTrace();
						}
					} else {
						handlers.sendEmptyMessage(3);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * 获取数据
	 * 
	 * @param datas
	 */
	public void getPayHistory(final String datas) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The list is parsed on one more thread; a non-empty list sends message 1 and
					// an empty one sends message 3.
					quirylist = new ArrayList<ParkBean>();
					quirylist = SQTUtil.getParkingCardsPayHistory(datas);
					if (quirylist.size() > 0) {
						handlers.sendEmptyMessage(1);
					} else {
						handlers.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 销毁刷新框
	 */
	@Override
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	}

	/**
	 * 返回事件处理
	 * 
	 */
	class ClickBack implements View.OnClickListener {
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * 列表项点击事件
	 * 
	 */
	class ClickItem implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The intent from findViews is reused, so the detail page also gets the ymd and endymd
			// extras along with the row fields added below.
			intent.setClass(Park_Quiry_Show.this, Park_Quiry_Info_Show.class);
			// position indexes quirylist, the list that case 1 passed to the adapter, so the
			// extras belong to the tapped row.
			intent.putExtra("payNumber", quirylist.get(position).getPayNumber());
			intent.putExtra("cardNumber", quirylist.get(position)
					.getCardNumber());
			intent.putExtra("payState", quirylist.get(position).getPayState());
			intent.putExtra("payTotal", quirylist.get(position).getPayTotal());
			intent.putExtra("handlingCharges", quirylist.get(position)
					.getHandlingCharge());
			intent.putExtra("processState", quirylist.get(position)
					.getProcessState());
			intent.putExtra("title", "续费详情");
			// FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing Park_Quiry_Info_Show
			// in the task instead of stacking another one.
			intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * 内部类，用来接收子线程传过来的值
	 */

	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			// 此处可以更新UI
			super.handleMessage(msg);
			Bundle b = new Bundle();
			b = msg.getData();
			List<ParkBean> list = (List<ParkBean>) (b
					.getSerializable("list"));
			// A new adapter is built for each result, and the list is sized to its rows before the
			// dialog is stopped.
			adapters = new Park_Quiry_Show_Adapter(Park_Quiry_Show.this, list);
			mGridView.setAdapter(adapters);
			setListViewHeightBasedOnChildren(mGridView);
			stopProgressDialog();
		}
	}
}
