/*
 * Shows the signed-in user's complaint and suggestion history for a date range passed in by the
 * launching intent. setUpViewAndData relaxes StrictMode, binds views and builds two main-thread
 * handlers, then getData sends the request. getValue calls the web service on a worker thread, and
 * on success getCompHistory parses the reply on another worker thread. Every outcome reaches
 * `handlers` as a code from 0 to 3. Code 1 passes the parsed list in a Bundle to MyHandler, which
 * fills the ListView. The fields valcity, result and complist are written by worker threads and
 * read on the main thread once a code arrives.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.Complaint_History_Show_Adapter;
import com.mitevia.jzsq.bean.ComplaintBean;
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
 * 投诉建议历史查询
 * 
 */
public class Complaint_History_Show extends BaseActivity {
	/**
	 * Filled by getCompHistory's worker thread; handlers only reads it after code 1, which is sent
	 * after the assignment.
	 */
	private List<ComplaintBean> complist;
	private ComplaintBean comp;
	private CustomProgressDialog progressDialog;
	private ImageButton btnback, btnmenu;
	private TextView txttitle, txtleft, txtsucmail;
	private ListView complaint;
	private String nameSpace;
	private String valcity = null;
	/**
	 * ErrorMessage from the latest response; the code 2 toast shows it, and it is "" when the
	 * field is missing.
	 */
	private String result = null;
	private String ymd = null;
	private String endymd = null;
	private String methodName;
	private Intent intent;
	/**
	 * Receives the parsed list from `handlers` code 1 and binds it to the ListView.
	 */
	public MyHandler handler;
	private Complaint_History_Show_Adapter adaptera;
	/**
	 * Main-thread dispatcher for the codes sent by the worker threads: 0 shows loading, 1 forwards
	 * the list, 2 shows the server error, 3 shows no data.
	 */
	private Handler handlers;
	public static final String VERSION = Build.VERSION.RELEASE;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	/**
	 * 1.联网前显示loading,0
	 * 2.联网成功后，返回解析好的list，注意必须将list放到msg中，并且需要序列化
	 * list 通知handler进行处理：显示listview,1
	 * 3.联网后返回的数据不是成功，提示获取不到数据，2
	 * 4.联网成功后，但是返回的数据为null,失败的话，给handler消息3
	 */
	protected void setUpViewAndData() {
		// Unless the release string is exactly "2.2", the permit-all policy stops StrictMode from
		// flagging disk or network work on the main thread.
		if (!(VERSION.equals("2.2"))) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();

			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.complaint_history_show);
		findViews();
		// Built with no Looper argument, so it binds to the calling thread's looper (the main
		// thread here) and its toasts and dialog calls run on the UI thread.
		handlers = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					startProgressDialog();
					break;
				case 1:
					// The list is copied into a Bundle under "list" for MyHandler; the cast
					// requires the list object to implement Serializable.
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable("list",
							(Serializable) complist);
					message.setData(bundle);
					Complaint_History_Show.this.handler.sendMessage(message);
					break;
				case 2:
					Toast.makeText(Complaint_History_Show.this, "" + result,
							Toast.LENGTH_LONG).show();
					// Only the progress dialog is stopped; the activity itself stays open.
					stopProgressDialog();
					break;
				case 3:
					Toast.makeText(Complaint_History_Show.this, "没有相关的咨询信息！",
							Toast.LENGTH_LONG).show();
					stopProgressDialog();
					break;

				default:
					break;
				}
			}

		};
		// Must be assigned before getData, because code 1 forwards straight to this handler.
		handler = new MyHandler();

		// Runs after findViews so that ymd and endymd are already read from the intent.
		getData();
	}

	/**
	 * 初始化控件
	 */
	public void findViews() {
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("我的投诉建议");
		txtsucmail = (TextView) findViewById(R.id.txt_retrieve_pwd);
		complaint = (ListView) findViewById(R.id.complaint);
		intent = new Intent();
		// The first Intent is replaced at once; only the launching intent's "ymd" and "endymd"
		// extras are used, and each is null when absent.
		intent = this.getIntent();
		ymd = intent.getStringExtra("ymd");
		endymd = intent.getStringExtra("endymd");
	}

	/**
	 * 获取投诉建议历史信息
	 */
	public void getData() {
		// Although code 0 is sent from a short-lived thread, it is queued on the main looper, so
		// the dialog still opens on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				handlers.sendEmptyMessage(0);
			}
		}).start();
		nameSpace = "http://tempuri.org/";
		methodName = "GetComplaintList";
		String userid = StaticBean.USERID;
		JSONObject params = new JSONObject();
		try {
			params.put("userid", userid);
			params.put("StartDate", ymd);
			// On Android's org.json, putting a null value removes the key, so a missing date extra
			// leaves that field out of the request.
			params.put("EndDate", endymd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = new String(params.toString());
		System.out.println(se + "------------------------------");
		// Returns at once; the reply arrives later as a message to `handlers`.
		getValue(StaticBean.URL, nameSpace, methodName, se);

	}

	/**
	 * 开启新线程请求网络，防止阻塞；结果通过handler通知主线程
	 */
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Blocking network call, made only on this worker thread; an exception from it
					// falls to the outer catch and gives code 3.
					valcity = WebServiceUtil.CallWebService(urls, nameSpaces,
							methodNames, paramss);
					// A null response gives code 3, the no-data notice. A response that is not
					// valid JSON is printed and also gives code 3.
					if (null != valcity) {
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							// optString returns "" when IsSuccess is missing, so a reply without
							// it counts as a failure and gives code 2.
							if (suc.equals("true")) {
								getCompHistory(valcity);
							} else {
								handlers.sendEmptyMessage(2);
							}
						} catch (Exception e) {
							System.out.println(e + "-e----------------------------");
							e.printStackTrace();
							handlers.sendEmptyMessage(3);
						}
					} else {
						handlers.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handlers.sendEmptyMessage(3);
				}

			}
		}).start();
	}

	/** 解析投诉建议历史参数 */
	public void getCompHistory(final String str) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// This empty list is replaced at once by the parsed result. If parsing throws,
					// code 3 is sent as well.
					complist = new ArrayList<ComplaintBean>();
					complist = SQTUtil.getComplaintList(str);
					// A non-empty list gives code 1 and an empty one gives code 3, so the adapter
					// is only built when there is at least one entry.
					if(complist.size()>0){
						handlers.sendEmptyMessage(1);
					}else{
						handlers.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handlers.sendEmptyMessage(3);
				}
			}
		}).start();

	}

	class ClickBack implements View.OnClickListener {
		public void onClick(View v) {
			Complaint_History_Show.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Closes a still-showing loading dialog so it does not outlive the activity.
		stopProgressDialog();
		super.onDestroy();
	}

	/**
	 * Reads the list back from the message Bundle, replaces the adapter with a new one and closes
	 * the loading dialog.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle b = new Bundle();
			b = msg.getData();
			// 获得从子线程中解析传递过来的list
			List<ComplaintBean> list = (List<ComplaintBean>) b
					.getSerializable("list");
			adaptera = new Complaint_History_Show_Adapter(
					Complaint_History_Show.this,
					Complaint_History_Show.this, list);
			complaint.setAdapter(adaptera);
			stopProgressDialog();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return for request 305 reloads; the reload reuses the ymd and endymd
		// read when the activity was created.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 305:
				getData();
				break;
			default:
				break;
			}
		}
	}
}
