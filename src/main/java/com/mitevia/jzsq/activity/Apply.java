/*
 * Shows the service-application screen: loads the user's rooms into a spinner, keeps a date field
 * backed by a date picker, and opens the application query screen. Rooms come from
 * StaticBean.listroom when that cache is non-empty; otherwise getRooms builds a JSON request with
 * the user id, getValue calls the web service on a worker thread, and getRoomArre parses the reply
 * on another thread. Worker threads post codes to handler, which fills the spinner (1) or shows a
 * toast and stops the progress dialog (2, 3) on the thread that created it. findViews must run
 * before getDataRoom, since the handler uses the views it finds.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.ApplyBean;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.CustomerSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * * Description  服务申请
 *
 */
public class Apply extends BaseActivity {
	/**
	 * Compared against "2.2" in setUpViewAndData; on any other release string the thread policy is
	 * relaxed.
	 */
	public final static String VERSION = Build.VERSION.RELEASE;
	private ImageButton btnback;
	private ImageButton btnmenu;
	private TextView txttitle;
	private TextView txtleft;
	private TextView txtsucmail;
	/**
	 * Set by getDataRoom from the cache or by getRoomArre from the parsed reply, and read by
	 * handler code 1.
	 */
	private List<RoomBean> roomlist;// 房间数据集合
	private ArrayAdapter<String> adapter;
	private ArrayList<String> listroom;
	private TextView txtname;
	private TextView txtphone;
	private CustomerSpinner roomsp;
	private ProgressBar progres;
	/**
	 * Filled only in the num == 2 branch of getRoomArre.
	 */
	private List<ApplyBean> applylist;// 服务申请数据集合
	private String nameSpace;
	private String methodName;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Raw web-service reply, written on the worker thread in getValue and handed on to
	 * getRoomArre.
	 */
	private String valcity = null;

	// 服务端返回的错误信息
	private String result = null;

	/**
	 * SHOW_DATAPICK is a dateandtimeHandler message code, while DATE_DIALOG_ID is the dialog id
	 * passed to showDialog, onCreateDialog and onPrepareDialog.
	 */
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	/**
	 * Picker state, with the month 0-based as in Calendar, so every display adds 1.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private TextView showDate = null;
	private Handler handler;
	private Intent intent;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		// StrictMode is relaxed to permitAll on every release whose version string is not exactly
		// "2.2"; the room request itself runs on a worker thread.
		if (!VERSION.equals("2.2")) { // 设置服务器访问规则
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.apply);
		findViews();
		// 初始化Handler
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes arrive from worker threads through sendEmptyMessage; handling them here
				// keeps all view changes on the handler's thread.
				switch (msg.what) {
				case 0:
					startProgressDialog();
					break;
				case 1:// 显示房间
					// Rebuilt from roomlist each time, so a repeated code 1 replaces the spinner
					// list rather than appending to it.
					listroom = new ArrayList<String>();
					for (int i = 0; i < roomlist.size(); i++) {
						listroom.add(roomlist.get(i).getRoomname());
					}
					// With no room names the progress bar stays visible and the spinner stays
					// hidden.
					if (listroom.size() > 0) {
						roomsp.setList(listroom);
						adapter = new ArrayAdapter<String>(Apply.this,
								R.layout.myspinner, listroom);
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);
				
					}
					break;
				case 2:// 错误信息
					Toast.makeText(Apply.this, "" + result, 3000).show();
					// This only stops the progress dialog;
					// the activity stays open.
					stopProgressDialog();
					break;
				case 3:// 监听错误;
					Toast.makeText(Apply.this, "没有相关的信息！", 3000).show();
					stopProgressDialog();
					break;

				}
			}
		};

		// Must run after the handler exists, because the cached path in getDataRoom posts to it at
		// once.
		getDataRoom();
	}

	public void findViews() {
		roomsp = (CustomerSpinner) findViewById(R.id.rspinner);
		progres = (ProgressBar) findViewById(R.id.rspinners);
		intent = new Intent();

		// 返回按钮
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());

		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText(R.string.serve);
		txtname = (TextView) findViewById(R.id.txtaname);
		txtphone = (TextView) findViewById(R.id.txtaphone);
		txtsucmail = (TextView) findViewById(R.id.txt_retrieve_pwd);
		// Today's date seeds mYear, mMonth and mDay, which the date dialog opens on.
		final Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		mYear = mycalendar.get(Calendar.YEAR);
		mMonth = mycalendar.get(Calendar.MONTH);
		mDay = mycalendar.get(Calendar.DAY_OF_MONTH);
		// Publishes today as an eight-digit yyyyMMdd string shared through StaticBean; mMonth 8
		// and mDay 7 end in "0907", the padding keeping each part two digits.
		StaticBean.E = mYear
				+ ""
				+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				+ ""
				+ ((mDay) < 10 ? "0" + (mDay) : (mDay));
		showDate = (TextView) findViewById(R.id.edtstarttime);
		// Like StaticBean.E, this adds 1 to the 0-based month. In March (mMonth 2),
		// it shows "2024-03".
		showDate.setText(mYear + "-" + ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				+ "");
		showDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 发送消息，显示日期选择对话框
				Message msg = new Message();
				msg.what = SHOW_DATAPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 获得房间数据
	 */
	public void getDataRoom() {

		// 判断是否已经获得数据，如果已经获得就发送消息，没有就重新获取数据
		if (StaticBean.listroom != null) {
			// An empty cached list counts as missing, so the server is asked again.
			if (StaticBean.listroom.size() > 0) {
				roomlist = new ArrayList<RoomBean>();
				// roomlist now refers to the same list object as StaticBean.listroom.
				roomlist = StaticBean.listroom;
				handler.sendEmptyMessage(1);
			} else {
				getRooms();
			}
		} else {
			getRooms();
		}

	}

	/**
	 * 服务申请获取用户房间
	 */
	public void getRooms() {

		nameSpace = "http://tempuri.org/";
		methodName = "GetUserHouses";
		String userid = StaticBean.USERID;
		JSONObject object = new JSONObject();
		try {
			// A JSONException is only logged, so the request is still sent with whatever the
			// object holds.
			object.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = new String(object.toString());
		System.out.println(url + "-----------------------------");
		// num 1 routes a successful reply to room parsing in getRoomArre.
		getValue(StaticBean.URL, nameSpace, methodName, url, 1);
	}

	/**
	 * 获得房间数据
	 * 
	 * @param url
	 * @param nameSpace
	 * @param methodName
	 * @param sn
	 * @param num
	 */
	public void getValue(final String url, final String nameSpace,
			final String methodName, final String sn, final int num) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Blocking call on the new thread, so getValue returns at once and results
					// come back only as handler messages.
					valcity = WebServiceUtil.CallWebService(url, nameSpace,
							methodName, sn);
					if (valcity != null) {
						try {
							JSONObject json = new JSONObject(valcity);
							// Only the exact string "true" counts as success; ErrorMessage is
							// stored in result first so code 2 can show it.
							String suc = json.optString("IsSuccess");
							result = json.optString("ErrorMessage");
							if (suc.equals("true")) {
								getRoomArre(valcity, num);
							} else {
								handler.sendEmptyMessage(2);
								return;
							}

						} catch (Exception e) {
							// A reply that is not valid JSON ends here with a log line and no
							// handler message.
							System.out.println(e
									+ "-e----------------------------");
							e.printStackTrace();
						}
					} else {
						// A null reply is reported as code 3, the no-information toast.
						handler.sendEmptyMessage(3);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Parses the reply on another worker thread; num picks the parser, 1 for rooms and 2 for
	 * service applications.
	 */
	public void getRoomArre(final String json, final int num) {
		// 线程操作
		new Thread(new Runnable() {
			@Override
			public void run() {
				switch (num) {
				case 1:
					try {
						roomlist = new ArrayList<RoomBean>();
						roomlist = SQTUtil.getRoom(json);
						// An empty parsed room list is shown as code 3 instead of an empty
						// spinner.
						if (roomlist.size() > 0) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(3);
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				case 2:
					applylist = new ArrayList<ApplyBean>();
					try {
						applylist = SQTUtil.getRequestServiceList(json);
						if (applylist.size() > 0) {
							handler.sendEmptyMessage(4);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}).start();
	}

	// 接收message，显示日期选择对话框
	Handler dateandtimeHandler = new Handler() {
		// SHOW_DATAPICK opens the date dialog; the DATE_DIALOG_ID case does nothing.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			case DATE_DIALOG_ID:
				break;
			}
		}
	};

	// 日期选择事件
	public void clickStartDatea(View v) {
		// Goes through the same handler path as the showDate click listener.
		Message msg = new Message();
		msg.what = SHOW_DATAPICK;
		dateandtimeHandler.sendMessage(msg);
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Stores the picked date so onPrepareDialog reopens the picker on it next time.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	private void updateDateDisplay() {
		// After a pick the field shows year, month and day, for example monthOfYear 0 and day 5
		// give "-01-05", while findViews shows only year and month.
		showDate.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// Created only the first time this id is shown; later shows reuse the same dialog.
			dialog = new DatePickerDialog(this, dateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		// Runs before each show, so the reused dialog moves to the current mYear, mMonth and mDay.
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * 申请单
	 * 
	 * @param v
	 */
	public void clickApply(View v) {
		// Reuses the intent made in findViews; Apply_Complaint reads the type extra as its title
		// and routes this value to the service-application history screen.
		intent.setClass(Apply.this, Apply_Complaint.class);
		intent.putExtra("type", "服务申请单");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Stops the progress dialog before the window goes away.
		stopProgressDialog();
		super.onDestroy();
	}

	// 返回按钮的点击事件
	class ClickBack implements View.OnClickListener {
		public void onClick(View v) {
			finish();// 关闭当前页面
		}
	}
}
