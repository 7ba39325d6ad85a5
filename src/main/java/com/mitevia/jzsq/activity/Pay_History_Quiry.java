/*
 * Loads the property payment records for one house and date range from a web service and lists
 * them. findViews reads the house and dates from the Intent, and getData sends them as a JSON
 * request through getValue. getValue calls the service on a worker thread, and on success getComp
 * parses the reply on a second thread. Each outcome is posted as a message code to handlers, which
 * shows or hides the progress dialog, toasts errors, or binds the list. valcity, result and
 * paylist are written on worker threads and read when handlers processes a message.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.Pay_History_Show_Adapter;
import com.mitevia.jzsq.bean.ArrearageBean;
import com.mitevia.jzsq.bean.PayHistoryBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已缴费历史记录
 * 
 */
public class Pay_History_Quiry extends BaseActivity {

	ListView mGridView;
	/**
	 * Replaced by getComp with the parsed records; read by message 4 to build the adapter.
	 */
	private List<PayHistoryBean> paylist;
	private List<ArrearageBean> listshow = new ArrayList<ArrearageBean>();
	Pay_History_Show_Adapter adapters;
	private ArrearageBean arr;

	private Intent intent;
	private TextView txttitle, txtleft;
	private TextView txtsucmail;
	private ImageButton btnback, btnmenu;
	private String nameSpace;
	private String methodName;
	private String valcity = null;
	/**
	 * ErrorMessage from the last service reply; message 2 shows it in a toast.
	 */
	private String result = null;
	private String ymd = null; // 开始时间
	private String endymd = null; // 结束时间
	/**
	 * The default "0" is overwritten in findViews by the "roomid" extra, which is null when the
	 * Intent lacks it.
	 */
	private String roomid = "0";

	private Handler handlers;

	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.pay_history_quiry);
		findViews();
		// Message codes: 0 shows the dialog, 2 means the server reported failure, 3 means no
		// usable data, and 4 means paylist holds records to show.
		handlers = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					startProgressDialog();
					break;
				case 1:
					// Messages 1 to 4 all finish loading by closing the progress dialog.
					stopProgressDialog();
					break;
				case 2:
					Toast.makeText(Pay_History_Quiry.this, result + "", 3000).show();
					stopProgressDialog();
					break;
				case 3: // 无数据
					Toast.makeText(Pay_History_Quiry.this, "没有相关的信息！", 3000).show();
					stopProgressDialog();
					break;
				case 4:
					// The adapter is only replaced when records exist, so an empty result leaves
					// the list as it was.
					if (paylist != null && paylist.size() > 0) {
						adapters = new Pay_History_Show_Adapter(
								Pay_History_Quiry.this, paylist);
						mGridView.setAdapter(adapters);
					}
					stopProgressDialog();
					break;
				default:
					break;
				}
			}
		};
		// getData posts messages to handlers, so it must run after handlers is assigned above.
		getData();
	}

	public void findViews() {

		intent = new Intent();
		intent = getIntent();
		intent.getStringExtra("type");
		ymd = intent.getStringExtra("ymd");
		endymd = intent.getStringExtra("endymd");
		roomid = intent.getStringExtra("roomid");

		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("物业缴费记录");

		// 设置列表项间隔
		int devide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				15, getResources().getDisplayMetrics());
		mGridView = (ListView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(0));
		mGridView.setDivider(null);
		mGridView.setDividerHeight(devide);
	}

	class ClickBack implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			finish();
		}

	}

	/**
	 * Runs the SOAP call on a new thread so the UI thread never blocks on the network, then routes
	 * the reply to getComp or to a handler message.
	 */
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					valcity = WebServiceUtil.CallWebService(urls, nameSpaces,
							methodNames, paramss);
					if (valcity != null) {
						Log.e("cyx", valcity);
						JSONObject item;
						try {
							item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							// Only the exact text "true" counts as success; optString gives "" for
							// a missing flag, which goes to message 2.
							if (suc.equals("true")) {
								getComp(valcity);
							} else {
								handlers.sendEmptyMessage(2);
							}
						} catch (Exception e1) {
							// A reply that is not valid JSON is reported the same way as an empty
							// one.
							handlers.sendEmptyMessage(3);
							System.out
									.println(e1 + "-e----------------------------");
							e1.printStackTrace();
						}
					} else {
						handlers.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					handlers.sendEmptyMessage(3);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Parses the service reply into PayHistoryBean records on another thread and reports through
	 * message 4 if any were found, otherwise 3.
	 */
	public void getComp(final String json) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					paylist = new ArrayList<PayHistoryBean>();
					paylist = SQTUtil.getPaymentHistory(json);
					System.out.println(paylist + "简洁的=-=-=-=" + json);
					if (paylist.size() > 0) {
						handlers.sendEmptyMessage(4);
					} else {
						handlers.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					handlers.sendEmptyMessage(3);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 动态设置listview的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// The height is the sum of each item's measured height plus one divider between each pair,
		// e.g. 3 items of 100 px with 30 px dividers give 300 + 2 * 30 = 360; with no items the
		// result is minus one divider height.
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// Zero specs are MeasureSpec.UNSPECIFIED, so each item reports its natural size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * 获取物业缴费记录
	 */
	public void getData() {
		// Shows the progress dialog through message 0 before the request starts.
		new Thread(new Runnable() {
			public void run() {
				handlers.sendEmptyMessage(0);
			}
		}).start();

		nameSpace = "http://tempuri.org/";
		methodName = "GetPaymentHistory";
		// 使用Json格式
		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			param.put("userid", userid);
			param.put("HouseId", roomid);
			param.put("StartDate", ymd);
			param.put("EndDate", endymd);
			param.put("Version", "3.1.0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = new String(param.toString());
		System.out.println(se + "-------------------------------");
		// getValue returns at once; the result arrives later as a message to handlers.
		getValue(StaticBean.URL, nameSpace, methodName, se);
	}

	@Override
	protected void onDestroy() {
		// Closes the dialog so it does not stay open after the Activity is gone.
		stopProgressDialog();
		super.onDestroy();
	}
}
