/*
 * Shows one service bill's details and its processing history as a list. The bill comes from the
 * shared StaticBean.applyBean, and setUpViewAndData fills the header views from it before starting
 * the history request. getListData builds the JSON request, and getValue makes the web-service
 * call on a worker thread and checks IsSuccess. getCompHistory then parses the entries on another
 * thread. The workers write valcity, result and complist, then report through the handlers message
 * codes; MyHandler builds the adapter on the main thread and stops the dialog.
 */
package com.mitevia.jzsq.activity.applyhistoryinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.bean.ApplyBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.AccessoriesView;
import com.lanvezo.view.MyListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Apply_History_Info extends BaseActivity {
	private static final String tag = "Apply_History_Info";
	/**
	 * OS release string, compared against "2.2" to decide whether StrictMode is touched.
	 */
	public static final String VERSION = Build.VERSION.RELEASE;
	private ImageButton btnback, btnmenu;
	private TextView txttitle, txtleft, txtsucmail;
	private RelativeLayout layEvaluate;
	private String nameSpace;
	private String methodName;
	private Intent intent;
	private String valcity = null;
	private String result = null;
	private Handler handlers;
	private MyListView infolist;
	private Apply_History_Info_Adapter adaptera;
	private CustomProgressDialog progressDialog;
	private List<ApplyInfoBean> complist;
	public MyHandler handler;
	
	private int BillId = 0;
	private String State = "";
	private String BillNo = "";
	private ApplyBean applyBean;
	
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On any release string other than exactly "2.2", StrictMode's thread checks for the main
		// thread are switched off, so disk or network access there is not flagged.
		if(!VERSION.equals("2.2")){  
		StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();  
		StrictMode.setThreadPolicy(policy);
		}
	}
	
	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.complaint_history_info);
		getIntent().getExtras();
		// StaticBean.applyBean must already be set before this screen opens; if it is null, the
		// getBillId call below throws.
		applyBean = StaticBean.applyBean;
		BillId = applyBean.getBillId();
		State = applyBean.getState();
		BillNo = applyBean.getBillno();
		// Must come after applyBean is read, because findViews calls getApplyHistoryView, which
		// fills the header from it.
		findViews();
		// Message codes: 0 shows the progress dialog, 1 hands complist to MyHandler, 2 shows the
		// server's ErrorMessage, 3 shows the "no progress info" notice. Codes 2 and 3 only stop
		// the dialog and do not close the screen.
		handlers = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					startProgressDialog();
					break;
				case 1:
			        // The cast throws if the list returned by SQTUtil is not Serializable.
			        Message message = new Message();
			        Bundle b = new Bundle();
			        b.putSerializable("list", (Serializable) complist);
			        message.setData(b);
			        handler.sendMessage(message);
			        break;
				case 2:
					// result holds the server's ErrorMessage, assigned in getValue before code 2
					// is sent; optString makes it empty rather than null when the key is missing.
					Toast.makeText(Apply_History_Info.this, ""+result,
					Toast.LENGTH_SHORT).show();
					stopProgressDialog();
			        break;
				case 3:
					Toast.makeText(Apply_History_Info.this, "暂无相关的进度信息",
					Toast.LENGTH_SHORT).show();
					stopProgressDialog();
			        break;
				default:
					break;
				}
			}
		};
		// Assigned before getListData starts the workers, so code 1 never finds handler still
		// null.
		handler = new MyHandler();
		getListData();
	}

	public void findViews() {
		intent = new Intent();
		intent = getIntent();
		layEvaluate = (RelativeLayout) findViewById(R.id.layEvaluate);
		layEvaluate.setVisibility(View.GONE);
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("处理进度查询");
		getApplyHistoryView();
		txtsucmail = (TextView) findViewById(R.id.txt_retrieve_pwd);
		infolist = (MyListView) findViewById(R.id.infolist);
	}
	
	class ClickBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void getApplyHistoryView() {
		View view = findViewById(R.id.apply_history);
		view.setVisibility(View.VISIBLE);
		TextView billno = (TextView) findViewById(R.id.tv_billno);
		TextView room = (TextView) findViewById(R.id.txtfroom);
		TextView project = (TextView) findViewById(R.id.txtfuproject);
		TextView date = (TextView) findViewById(R.id.txtfudate);
		TextView info = (TextView) findViewById(R.id.txtfuinfo);
		TextView state = (TextView) findViewById(R.id.txtfustate);
		LinearLayout ll_servicedate = (LinearLayout) findViewById(R.id.ll_servicedate);
		TextView sdate = (TextView) findViewById(R.id.txtsdate);
		TextView edate = (TextView) findViewById(R.id.txtedate);
		TextView qkinfo = (TextView) findViewById(R.id.txtqkinfo);
		TextView jeinfo = (TextView) view.findViewById(R.id.txtjeinfo);
		TextView tv_line = (TextView) findViewById(R.id.tv_line);
		AccessoriesView accessoriesView = (AccessoriesView) findViewById(R.id.accessories);
		accessoriesView.bindActivty(this);
		
		View layServicePerson = findViewById(R.id.layServicePerson);
		TextView tvServiceName = (TextView) findViewById(R.id.tvServiceName);
		View layServicePhone = findViewById(R.id.layServicePhone);
		TextView tvServicePhone = (TextView) findViewById(R.id.tvServicePhone);
		// TextUtils.isEmpty is true for both null and "", so either hides the row.
		if (TextUtils.isEmpty(applyBean.getServicePerson())) {
			layServicePerson.setVisibility(View.GONE);
		} else {
			layServicePerson.setVisibility(View.VISIBLE);
			tvServiceName.setText(applyBean.getServicePerson());
		}
		if (TextUtils.isEmpty(applyBean.getServicePhone())) {
			layServicePhone.setVisibility(View.GONE);
		} else {
			layServicePhone.setVisibility(View.VISIBLE);
			tvServicePhone.setText(applyBean.getServicePhone());
		}
		// The accessories row appears only for a non-null, non-empty list, and any exception from
		// bind is swallowed so the rest of the header still fills.
		if (applyBean.getAccessories() != null) {
			List<Accessory> accessories = applyBean.getAccessories();
			if (accessories != null && accessories.size() > 0) {
				tv_line.setVisibility(View.VISIBLE);
				accessoriesView.setVisibility(View.VISIBLE);
				try {
					accessoriesView.bind(accessories);
				} catch (Exception e) {
				}
			}
		}
		
		billno.setText(applyBean.getBillno());
		room.setText(applyBean.getHouseNumber());
		project.setText(applyBean.getTypeName());
		String dates = applyBean.getAppointment();
		String sdates = applyBean.getStartWorkTime();
		String edates = applyBean.getEndWorkTime();
		// Appointment may come as "/Date(millis+zone)/"; take the millis between "(" and "+"
		if(dates.indexOf("(")>0 && dates.indexOf("+")>dates.indexOf("(")){
			String strs = dates.substring(dates.indexOf("(")+1,dates.indexOf("+"));
			long time = Long.parseLong(strs);
			Date d = new Date();
			d.setTime(time);
			SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date.setText("" + DF.format(d));
		}else{
			date.setText(dates);
		}
		// Null or empty amounts display as "0".
		if(TextUtils.isEmpty(applyBean.getTotalAmount())){
			jeinfo.setText("0");
		}else{
			jeinfo.setText("" + applyBean.getTotalAmount());
		}
		// String concatenation turns a null message or description into the text "null".
		qkinfo.setText("" + applyBean.getResultMsg());
		info.setText("" + applyBean.getDescription());
		
		// getState must be non-null. A state containing "待处理" or "未提交" is shown blue, exactly
		// "处理中" orange, and any other state color78.
		if(applyBean.getState().toString().contains("待处理")||
				applyBean.getState().toString().contains("未提交")){
			state.setTextColor(getResources().getColor(R.color.polyblue));
		}else if (applyBean.getState().toString().equals("处理中")) {
			state.setTextColor(getResources().getColor(R.color.polyorange));
		} else {
			state.setTextColor(getResources().getColor(R.color.color78));
		}
		state.setText("" + applyBean.getState());
		
		String startTime = DateUtil.getCommonDate(sdates);
		String endTime = DateUtil.getCommonDate(edates);
		// The service period row shows only when the state is exactly "已完成" and both converted
		// times are non-empty.
		if ("已完成".equals(applyBean.getState())&& !TextUtils.isEmpty(startTime)
				&& !TextUtils.isEmpty(endTime)) {
			ll_servicedate.setVisibility(View.VISIBLE);
			sdate.setText(startTime + " 至 " + endTime);
		}else{
			ll_servicedate.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Code 0 is posted from a separate thread, but handlers runs it on the main thread, where the
	 * dialog is shown. The request body is {"UserId", "BillId", "Type": 1}, built on the calling
	 * thread before getValue hands the call to a worker.
	 */
	public void getListData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				handlers.sendEmptyMessage(0);
			}
		}).start();
		nameSpace = "http://tempuri.org/";
		methodName = "GetProcessInfo";
		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", userid);
			param.put("BillId", BillId);
			param.put("Type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		String requestParams = new String(param.toString());
		// StaticBean.URL and USERID are read here on the calling thread; only the service call
		// itself runs in the background.
		getValue(StaticBean.URL, nameSpace, methodName, requestParams);
	}
	
	/**
	 * A null response, a thrown exception or unparsable JSON each send code 3. For IsSuccess other
	 * than "true" it sends code 2. For "true" it hands the raw response to getCompHistory.
	 * optString turns a JSON boolean true into "true", so both boolean and string forms pass.
	 */
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss) {
		new Thread(new Runnable() {
			public void run() {
				try {
					valcity = WebServiceUtil.CallWebService(urls, nameSpaces,
							methodNames, paramss);
					if (valcity != null) {
						Log.e(tag, "valcity=" + valcity);
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							if (suc.equals("true")) {
								getCompHistory(valcity);
							} else {
								handlers.sendEmptyMessage(2);
							}
						} catch (Exception e) {
							System.out.println(e+"-e----------------------------");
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

	/**
	 * Runs on its own thread and replaces complist with the parsed entries. A non-empty list sends
	 * code 1 and an empty one code 3, while a JSONException is only printed and sends no message.
	 */
	public void getCompHistory(final String json) {
		new Thread(new Runnable() {
			public void run() {
				try {
					complist = new ArrayList<ApplyInfoBean>();
					complist = SQTUtil.getApplyInfoList(json);
					if (complist.size() > 0) {
						handlers.sendEmptyMessage(1);
					}else{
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
		// Dismisses the dialog first so it is not left attached to a window being destroyed.
		stopProgressDialog();
		super.onDestroy();
	}
	
	/**
	 * Builds the adapter on the main thread from the list carried in the message, then stops the
	 * progress dialog.
	 */
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			new Bundle();
		    // The list is the complist that code 1 packed under "list"; State and BillNo come from
		    // applyBean and go to the adapter with it.
		    List<ApplyInfoBean> list = (List<ApplyInfoBean>) msg.getData().getSerializable("list");
			adaptera = new Apply_History_Info_Adapter(Apply_History_Info.this, list,State,BillNo);
			infolist.setAdapter(adaptera);
			stopProgressDialog();
		}
	}
}
