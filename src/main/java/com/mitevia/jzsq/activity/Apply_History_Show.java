/*
 * Loads the signed-in user's service request records for the date range passed in the launching
 * intent and shows them in a list. getData shows a progress dialog, builds a JSON query and hands
 * it to getValue, which calls the web service on a worker thread. A successful reply goes to
 * getCompHistory, which parses it on a further thread. Each worker thread reports back through
 * `handlers` by message code, and code 1 is passed on to MyHandler to fill the list. The fields
 * complist and result are written on worker threads and read on the main thread, so each value is
 * set before its message is sent.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.Apply_History_Show_Adapter;
import com.mitevia.jzsq.bean.ApplyBean;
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

public class Apply_History_Show extends BaseActivity {
	private ImageButton btnmenu,btnback;
	private TextView txtleft,txttitle,txtsucmail;
	private Intent intent;
	private ApplyBean comp;
	private String methodName, nameSpace;
	private String valcity = null;
	private String result = null;
	private ListView complaint;
	public MyHandler handler;
	private Handler handlers;
	private CustomProgressDialog progressDialog;
	private List<ApplyBean> complist;
	private String ymd=null,endymd=null;
	private Apply_History_Show_Adapter adaptera;
	public static final String VERSION = Build.VERSION.RELEASE;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		// The check is an exact string match on the release name, so only a device reporting "2.2"
		// keeps its default thread policy; every other release gets a policy that permits
		// everything.
		if (!VERSION.equals("2.2")) {
			 StrictMode.ThreadPolicy policy = new
			 StrictMode.ThreadPolicy.Builder()
			 .permitAll().build();
			 StrictMode.setThreadPolicy(policy);
			}
		
		setContentView(R.layout.complaint_history_show);
		findViews();
		// Main-thread dispatcher for the worker threads: 0 shows the progress dialog, 1 hands the
		// parsed list on, 2 shows the server's ErrorMessage, and 3 reports an empty or missing
		// reply.
		handlers=new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					startProgressDialog();
					break;
				case 1:
					// Repackages the field complist under the key "list" in a fresh Message;
					// MyHandler ignores msg.what and reads only that key.
					Message message=new Message();
					Bundle bundle=new Bundle();
					bundle.putSerializable("list",(Serializable)complist);
					message.setData(bundle);
					handler.sendMessage(message);
					break;
				case 2:
					Toast.makeText(Apply_History_Show.this,""+result, Toast.LENGTH_LONG).show();
					// This only stops the progress dialog.
					// It does not finish the activity, so the screen stays open.
					stopProgressDialog();
					break;
				case 3:
					Toast.makeText(Apply_History_Show.this,"没有相关的咨询信息！", Toast.LENGTH_LONG).show();
					stopProgressDialog();
					break;

				default:
					break;
				}
			};
		};
		// Both handlers must exist before getData runs, because the worker threads it starts post
		// to them straight away.
		handler=new MyHandler();
		getData();
	}
	
	public void findViews() {
		intent = new Intent();
		intent = this.getIntent();
		// If an extra is absent the value is null, and org.json's put then leaves StartDate or
		// EndDate out of the request rather than sending a null.
		ymd=intent.getStringExtra("ymd");
		endymd=intent.getStringExtra("endymd");
		
		btnback = (ImageButton) this.findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());

		txttitle=(TextView) this.findViewById(R.id.txtname);
		txttitle.setText("服务申请单");
		
		txtsucmail=(TextView) this.findViewById(R.id.txt_retrieve_pwd);
	
		complaint=(ListView) this.findViewById(R.id.complaint);
	
	}
	
	public void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request to show the dialog is posted from a new thread, but `handlers` was
				// created on the main thread, so startProgressDialog still runs there.
				handlers.sendEmptyMessage(0);
			}
		}).start();
		
		nameSpace = "http://tempuri.org/";
		methodName = "GetRequestServiceList";
		String userid = StaticBean.USERID;
		

		JSONObject param = new JSONObject();
		try {
			param.put("userid", userid);
			param.put("StartDate", ymd);
			param.put("EndDate", endymd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = new String(param.toString());
		System.out.println(se+"------------------------------");
		getValue(StaticBean.URL,nameSpace,methodName,se);
	}

	public void getValue(final String urls,final String nameSpaces, final String methodNames, final String paramss) {
		new Thread(new Runnable() {
			public void run() {
				try {
					valcity = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramss);
					if (valcity != null) {
						Log.e("valcity", "valcity=" + valcity);
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							// optString returns "" when IsSuccess is absent, so anything other
							// than the literal text "true" counts as failure; message 2 then
							// toasts result, which may itself be "".
							if (suc.equals("true")) {
								getCompHistory(valcity);
							} else {
								handlers.sendEmptyMessage(2);
							}
						} catch (Exception e1) {
							System.out.println(e1+"-e----------------------------");
							e1.printStackTrace();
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
	
	public void getCompHistory(final String str) {
		new Thread(new Runnable() {
			public void run() {
				try {
					
					complist = new ArrayList<ApplyBean>();
					
					// The freshly allocated list is replaced by the parser's result; a size of 0
					// gives message 3 instead of a list.
					complist=SQTUtil.getRequestServiceList(str);
					
					if (complist.size()>0) {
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
	
	@Override
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 303 returning RESULT_OK triggers a reload, which repeats the whole
		// query with the same ymd and endymd.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case 303:
					getData();
				break;

			default:
				break;
			}
		}
		
	}
	
	class ClickBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle=new Bundle();
			// This local list shadows the field complist; the adapter is built from the copy
			// carried in the Bundle.
			List<ApplyBean> complist=(List<ApplyBean>) msg.getData().getSerializable("list");
			adaptera=new Apply_History_Show_Adapter(Apply_History_Show.this,Apply_History_Show.this,complist);
			complaint.setAdapter(adaptera);
			stopProgressDialog();
		}
		
	}
}
