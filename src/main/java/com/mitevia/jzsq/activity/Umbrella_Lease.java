/*
 * Collects an umbrella lease request and submits it to a web service: contact name and phone, unit
 * name, count, borrow and return times, extra requirements, the selected house and any attached
 * files. clickSubmitApply checks the inputs through clickNull, then a worker thread builds a JSON
 * payload and hands it to getValue. getValue calls WebServiceUtil.CallWebService on another thread
 * and checks IsSuccess, and getResult then checks State. Worker threads report back only through
 * numbered messages to handler, so setUpViewAndData must create handler and the views before any
 * submit. The input fields (startdate, cname, content and the rest) are filled on the UI thread
 * and read by those worker threads.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.bean.HouseListBean;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.ClientCodeView;
import com.lanvezo.view.CustomerSpinner;
import com.lanvezo.view.HouseCodeView;
import com.lanvezo.view.PolyAccessoriesView;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Umbrella_Lease extends BaseActivity {

	private static final String tag = Umbrella_Lease.class.getSimpleName();
	/**
	 * Android release string of the running device; setUpViewAndData skips the StrictMode setup
	 * when it equals "2.2".
	 */
	public static final String VERSION = Build.VERSION.RELEASE;
	/**
	 * Raw reply text of the last web service call, written on the background thread in getValue.
	 */
	private String valcity = null;
	private Handler handler;
	private Intent intent;
	private EditText untilname;
	private ArrayAdapter<String> adapter;
	private ImageButton btnback,btnlist;
	// 联系人输入框
	private EditText contactname;
	// 联系人电话
	private EditText contactphone;
	// 申请内容
	private EditText applycontent;
	// 显示日期
	private TextView showDate;
	// 借出时间
	private TextView addstartdate;
	// 归还时间
	private TextView addenddate;

	private String methodName;
	private String nameSpace;

	private List<RoomBean> roomlist;

	private ArrayList<String> listroom;

	private CustomerSpinner roomsp;
	// 借租数量
	private EditText untilcount;
	private ClientCodeView clientCodeView;
	private HouseCodeView houseCodeView;
	/**
	 * result holds the ErrorMessage of the last reply and is shown by handler messages 2, 17 and
	 * 20; startdate and enddate are the trimmed time texts that clickNull captures and the payload
	 * sends as StartTime and EndTime.
	 */
	private String result = null, startdate = null, enddate = null;
	private String uname = null;
	private String count = null;
	/**
	 * Set only when a house list item is selected, so it stays null until then and is sent that
	 * way as HouseId.
	 */
	private String roomid = null;
	private String cname = null;
	private String cphone = null;
	private PolyAccessoriesView polyAccessoriesView;

	// 页面标题
	private TextView txttitle;
	/**
	 * Attachments added by onActivityResult; at submit time each entry's file path is read and
	 * Base64-encoded into PicFiles.
	 */
	private List<Accessory> accessories = new ArrayList<Accessory>();

	/**
	 * Filled from the current time in findViews; mMonth is zero-based like Calendar.MONTH, so May
	 * is 4.
	 */
	private int mYear, mMonth, mDay, mhour, mMinute;
	private static final int DATE_DIALOG_ID = 1;
	static final private int SHOW_DATAPICK = 0;
	/**
	 * Computed once in findViews, so on a page left open, "now" stays at the moment the page was
	 * built.
	 */
	private long datetime;
	private ProgressBar progres;
	/**
	 * Stores the picked date in mYear, mMonth and mDay and rewrites showDate, so a reopened picker
	 * starts from the last choice.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	/**
	 * Turns message SHOW_DATAPICK into showDialog(DATE_DIALOG_ID), which the framework builds once
	 * through onCreateDialog.
	 */
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			}
		}
	};

	private boolean first;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Order matters here: the layout must be set before findViews looks up views, and setOwnerInfo
	 * needs the EditTexts that findViews assigns.
	 */
	@Override
	protected void setUpViewAndData() {

		// StrictMode only exists from Android 2.3 (API 9), so it is skipped on 2.2; elsewhere
		// permitAll lets main-thread code do network and disk work without a policy violation.
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.jz_umbrella_rent_borrow);
		findViews();

		setOwnerInfo();

		IntentFilter filter = new IntentFilter();

		filter.addAction("finishchange");
		filter.addAction("finishbind");
		filter.addAction("get_owner_info_success");
		MyBroadCast = new MyBroadCast();
		// Unregistered in onDestroy; of the three actions, only get_owner_info_success triggers
		// work in the receiver.
		registerReceiver(MyBroadCast, filter);

		// Built on the main thread, so messages sent from the worker threads run their UI work
		// here. Codes: 0 shows the progress dialog, 4 to 9 are validation messages, 11 is a
		// failure, 12 is success, 17 is a server error text, and 3 and 20 reveal the client code
		// view.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 0:
					startProgressDialog("正在提交...");
					break;

				case 2:
					// A dialog shown on a finishing activity can fail to attach to its window.
					// Confirming opens BindClientCode with param 1; cancelling closes this page.
					if (!isFinishing()) {
						new AlertDialog.Builder(Umbrella_Lease.this)
								.setTitle("" + result)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												stopProgressDialog();
												Intent intent = new Intent(
														Umbrella_Lease.this,
														BindClientCode.class);
												intent.putExtra("param", 1);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
											}
										}).show();
					}
					break;
				// Sent when the service call returned null.
				case 3:
					clientCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Umbrella_Lease.this, "没有相关的信息！",
							Toast.LENGTH_LONG).show();
					stopProgressDialog();
					break;
				case 4:
					Toast.makeText(Umbrella_Lease.this, "相关信息没有填写完整！",
							Toast.LENGTH_LONG).show();
					break;
				case 5:
					Toast.makeText(Umbrella_Lease.this, "预约时间不能小于当前时间！",
							Toast.LENGTH_LONG).show();
					break;
				case 6:
					Toast.makeText(Umbrella_Lease.this, "手机号码不正确！",
							Toast.LENGTH_LONG).show();
					break;
				case 7:
					Toast.makeText(Umbrella_Lease.this, "租借日期不能小于当前日期！",
							Toast.LENGTH_LONG).show();
					break;
				case 8:
					Toast.makeText(Umbrella_Lease.this, "归还日期不能小于等于租借日期！",
							Toast.LENGTH_LONG).show();
					break;
				case 9:
					Toast.makeText(Umbrella_Lease.this, "服务内容不够详细！",
							Toast.LENGTH_LONG).show();
					break;
				case 10:
					Toast.makeText(Umbrella_Lease.this, "ok", Toast.LENGTH_LONG)
							.show();
					break;
				case 11:
					Toast.makeText(Umbrella_Lease.this, "提交失败！",
							Toast.LENGTH_LONG).show();
					stopProgressDialog();
					break;
				// Success after State is "true": shows the server's Message and closes the page.
				case 12:
					Toast.makeText(Umbrella_Lease.this, "" + message,
							Toast.LENGTH_LONG).show();
					stopProgressDialog();
					finish();
					break;
				// IsSuccess was not "true"; shows ErrorMessage and stops the progress dialog.
				case 17:
					Toast.makeText(Umbrella_Lease.this, "" + result,
							Toast.LENGTH_LONG).show();
					stopProgressDialog();
					break;
				// Fills the spinner with a single placeholder entry, so the size check passes, and
				// then makes the spinner unclickable.
				case 20:
					clientCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Umbrella_Lease.this, "" + result,
							Toast.LENGTH_LONG).show();
					listroom = new ArrayList<String>();

					listroom.add("没有房间");

					if (listroom.size() > 0) {
						roomsp.setList(listroom);
						adapter = new ArrayAdapter<String>(
								Umbrella_Lease.this, R.layout.myspinner,
								listroom);
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);
					}
					roomsp.setClickable(false);
					break;
				}
			}

		};

	}

	/**
	 * Called during setup and again whenever the owner info broadcast arrives, so later StaticBean
	 * values replace the fields.
	 */
	private void setOwnerInfo() {
		contactname.setText(StaticBean.NAME);
		contactphone.setText(StaticBean.PHONE);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	public void findViews() {

		clientCodeView = (ClientCodeView) findViewById(R.id.changecode);
		// A changed client code reloads the house list, and picking a house there sets roomid.
		clientCodeView
				.setOnClientCodeChangedListener(new ClientCodeView.OnClientCodeChangedListener() {
					public void onClientCodeNotBind() {
						CommonUtils
								.showNotBindClientCodeDialog(Umbrella_Lease.this);
					}

					public void onClientCodeChanged(String newClientCode) {
						houseCodeView.getHouseList();
					}
				});

		houseCodeView = (HouseCodeView) findViewById(R.id.house_code_view);
		houseCodeView
				.setOnHouseListItemSelectedListener(new HouseCodeView.OnHouseListItemSelectedListener() {

					@Override
					public void onHouseListItemSelected(int index, HouseListBean.HouseBean bean) {
						roomid = bean.getId() + "";
					}
				});

		roomsp = (CustomerSpinner) findViewById(R.id.rspinner);
		progres = (ProgressBar) findViewById(R.id.rspinners);
		// This one Intent is reused by the menu button and clickApply, so extras and flags build
		// up on the same object.
		intent = new Intent();
		btnback = (ImageButton)findViewById(R.id.top_img_back);
    	btnback.setImageResource(R.drawable.d_topback);
    	btnback.setVisibility(View.VISIBLE);
    	btnback.setBackgroundResource(R.drawable.btn_back_bg);
    	btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView)findViewById(R.id.txtname);
		txttitle.setText("雨伞租借");
		btnlist = (ImageButton)findViewById(R.id.top_img_menu);
		btnlist.setImageResource(R.drawable.ic_work_list);
		btnlist.setVisibility(View.VISIBLE);
		btnlist.setBackgroundResource(R.drawable.btn_back_bg);
		btnlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(getApplicationContext(), Apply_Complaint.class);
				intent.putExtra("type", "服务申请单");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		   		startActivity(intent);				
			}
		});
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date(); // 获取当前日期Date对象
		mycalendar.setTime(mydate);// 为Calendar对象设置时间为当前日期
		mYear = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
		mMonth = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
		mDay = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天
		mhour = mycalendar.get(Calendar.HOUR_OF_DAY);// 时
		mMinute = mycalendar.get(Calendar.MINUTE);// 分

		contactname = (EditText) findViewById(R.id.edcontactname);
		contactphone = (EditText) findViewById(R.id.edtcontactphone);
		applycontent = (EditText) findViewById(R.id.servicecontent);

		// Encodes the current local time as a yyyyMMddHHmm number so it can be compared with
		// getDate() output; e.g. 2 May 2024 09:05 gives 202405020905. Calendar.HOUR_OF_DAY is the
		// 24-hour field (0-23).
		datetime = Long.parseLong(mYear
				+ ""
				+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				+ ""
				+ ((mDay < 10) ? "0" + mDay : mDay)
				+ ((mhour < 10) ? "0" + mhour : mhour)
				+ ((mMinute < 10) ? "0" + mMinute : mMinute));

		// StaticBean.E receives today's date as yyyyMMdd; for example, 2 May 2024 gives
		// "20240502".
		StaticBean.E = mYear
				+ ""
				+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				+ "" + ((mDay < 10) ? "0" + mDay : mDay);

		// 显示借出时间
		addstartdate = (TextView) findViewById(R.id.edtaddtime);
		// Only the borrow time is prefilled; the return time stays empty, so clickNull rejects the
		// form until one is picked.
		addstartdate.setText(DateUtil.getCurrentFormatTime());
		// 显示归还时间
		addenddate = (TextView) findViewById(R.id.edtaddendtime);
		contactname = (EditText) findViewById(R.id.edcontactname);

		// Values from StaticBean.USERNAME and USERPHONE; the delayed task writes them into the
		// fields after setOwnerInfo has run, but only when they are non-empty.
		cname = StaticBean.USERNAME;
		cphone = StaticBean.USERPHONE;

		untilname = (EditText) findViewById(R.id.edcontactunitsname);
		untilcount = (EditText) findViewById(R.id.edtcontactcount);

		// Runs on the main thread 2000 ms after setup, so in that case these values replace what
		// setOwnerInfo wrote.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!cname.equals("")) {
					contactname.setText("" + cname);
				}
				contactphone = (EditText) findViewById(R.id.edtcontactphone);
				if (!cphone.equals("")) {
					contactphone.setText("" + cphone);
				}

			}
		}, 2000);

		polyAccessoriesView = (PolyAccessoriesView) findViewById(R.id.polyaccessories);
		// The list is empty at this point; a failure while binding is printed and the page carries
		// on.
		try {
			polyAccessoriesView.bind(accessories);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * @param urls 服务器地址
	 * 
	 * @param nameSpaces 命名空间
	 * 
	 * @param methodNames 方法名字
	 * 
	 * @param paramss 参数
	 */

	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {
		// The network call runs on its own thread; every outcome reaches the UI only as a handler
		// message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					valcity = WebServiceUtil.CallWebService(urls, nameSpaces,
							methodNames, paramss);
					Log.e(tag, "param=" + paramss + "\n" + "valcity=" + valcity);
					// A null reply means the service returned nothing and shows message 3. An
					// unparsable reply is logged and shows message 11, which closes the progress
					// dialog started by message 0.
					if (valcity != null) {
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");

							// optString returns "" for a missing key, so a reply without IsSuccess
							// takes the message 17 path.
							if (suc.equals("true")) {

								getResult(valcity);

							} else {
								handler.sendEmptyMessage(17);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(11);
						}

					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(11);
				}
			}
		}).start();
	}

	private String state = null, message = null;

	/**
	 * Second-level check of a successful reply: State "true" sends 12, which shows Message and
	 * finishes; any other State sends 11.
	 */
	public void getResult(String str) {
		if (str != null) {
			try {
				JSONObject item = new JSONObject(str);
				state = item.optString("State");
				message = item.optString("Message");

				if (state.equals("true")) {
					handler.sendEmptyMessage(12);
				} else {
					handler.sendEmptyMessage(11);
				}
			} catch (Exception e) {
				System.out.println(e + "-e----------------------------");
				e.printStackTrace();
			}
		}
	}

	public void clickStartDatea(View v) {
		CommonUtils.showPreDateTimeDialog(showDate, this);
	}

	public void clickAddStartDate(View v) {

		// The CommonUtils dialog writes the chosen time into addstartdate, and clickNull later
		// reads it back from that view.
		CommonUtils.showBorrowOrReturnDateTimeDialog(this, addstartdate,"借出时间");
	}

	public void clickAddEndDate(View v) {

		CommonUtils.showBorrowOrReturnDateTimeDialog(this, addenddate,"归还时间");
	}

	private String content = null;

	public void clickSubmitApply(View v) {

		try {
			if (clickNull()) {
				handler.sendEmptyMessage(0);

				new Thread(new Runnable() {
					@Override
					public void run() {
						nameSpace = "http://tempuri.org/";
						methodName = "ApplyPropertyService";

						String userid = StaticBean.USERID;

						JSONArray jsonArray = new JSONArray();
						if (accessories != null && accessories.size() > 0) {
							// Each attachment becomes one Base64 string in PicFiles, in the order
							// the files were added.
							for (int i = 0; i < accessories.size(); i++) {
								String path = accessories.get(i).getFileUrl();
								jsonArray.put(CommonUtils.getBase64(path));
							}
						}
						JSONObject param = new JSONObject();
						// content is optional in clickNull; an empty value is replaced by a fixed
						// text before it goes into Description.
						if (content.equals("")) {
							content = "\u65e0";
						}
						try {
							param.put("PicFiles", jsonArray);
							param.put("userid", userid);
							param.put("HouseId", roomid);
							// The service type is the page title text set in findViews.
							param.put("ServiceTypeName",txttitle.getText().toString().trim());
							param.put("ContactName", cname);
							param.put("Phone", cphone);
							// Appointment comes from StaticBean.DATES, not from any field on this
							// page.
							param.put("Appointment", StaticBean.DATES);
							param.put("StartTime", startdate);
							param.put("EndTime", enddate);
							// Joins the unit name, lease count and other requirements into one
							// labelled text, one item per line.
							param.put("Description","单位名称:"+uname+"\n"+"借租数量:"+count+"\n"+"其它要求:"+content);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						String se = new String(param.toString());
						System.out.println(se + "-----------------------------");
						// getValue starts yet another thread, so this worker ends once the call
						// has been handed off.
						getValue(StaticBean.URL, nameSpace, methodName, se, 2);
					}
				}).start();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads every input into the shared fields, then checks in order and sends at most one
	 * message: a missing required field gives 4, a bad mobile number gives 6, a start before
	 * datetime gives 7, and an end not after the start gives 8. Example: a start of 2024-05-02
	 * 09:00 becomes 202405020900; with datetime 202405020905 this sends 7. The method returns true
	 * only when every check passes.
	 */
	public boolean clickNull() throws ParseException {
		boolean flags = false;
		startdate = addstartdate.getText().toString().trim();
		enddate = addenddate.getText().toString().trim();
		cname = contactname.getText().toString().trim();
		cphone = contactphone.getText().toString().trim();
		content = applycontent.getText().toString().trim();
		uname = untilname.getText().toString().trim();
		count = untilcount.getText().toString().trim();

		if (startdate.equals("") || enddate.equals("") || cname.equals("")
				|| cphone.equals("") || uname.equals("")
				|| count.equals("")) {
			handler.sendEmptyMessage(4);
		} else {
			CheckUtil check = new CheckUtil();
			if (check.checkMobileNO(cphone)) {
				System.out.println(datetime + "当年时分");

				if ((getDate(startdate) < datetime)) {
					handler.sendEmptyMessage(7);
				} else {

					// Equal times also fail, because the end must be strictly greater than the
					// start.
					if (!(getDate(enddate) > getDate(startdate))) {
						handler.sendEmptyMessage(8);
					} else {
						flags = true;
					}
				}
			} else {
				handler.sendEmptyMessage(6);
			}
		}

		return flags;
	}

	// 去掉日期时间中的分隔符，转成可比较大小的数字
	public Long getDate(String str) {

		// Strips hyphens, colons, spaces and full-width spaces; "2024-05-02 09:00" becomes
		// 202405020900. Comparing the result with datetime only lines up when the text ends at
		// minutes, giving the same 12 digits.
		String digits = str.replaceAll("-", "").replaceAll(":", "")
				.replaceAll(" ", "").replaceAll("\u3000", "");
		return Long.parseLong(digits);
	}

	private void updateDateDisplay() {
		// Formats the picked date as yyyy-MM-dd with zero padding; month 4 and day 2 give
		// "2024-05-02".
		showDate.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, dateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * Same navigation as the menu button and uses the same shared Intent.
	 */
	public void clickApply(View v) {
		intent.setClass(Umbrella_Lease.this, Apply_Complaint.class);
		intent.putExtra("type", "服务申请单");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   		startActivity(intent);
	}

	private MyBroadCast MyBroadCast;

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in setUpViewAndData.
		unregisterReceiver(MyBroadCast);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String path = "";
			switch (requestCode) {
			case 1:
				path = CommonUtils.getUploadTempFile(this, data.getData());
				break;
			case 2:
				path = CommonUtils.theLarge;
				break;
			}

			try {
				if (!TextUtils.isEmpty(path)) {
					Log.i("path", path);
					File file = new File(path);
					if (file.exists()) {
						Accessory accessory = new Accessory();
						String filename = path.substring(path.lastIndexOf("/") + 1,
								path.length());
						accessory.setFileUrl(path);
						accessory.setFileSize(file.length());
						accessory.setFileName(filename);
						accessories.add(accessory);
					}
				}

				if (accessories != null && accessories.size() > 0) {
					Log.i("size", String.valueOf(accessories.size()));
					polyAccessoriesView.bind(accessories);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Refreshes the contact fields when the owner info load finishes; the other registered actions
	 * are ignored.
	 */
	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ("get_owner_info_success".equals(action)) {
				setOwnerInfo();
			}
		}

	}
	
	/**
	 * Closes the page when the back button in the top bar is pressed.
	 */
	class ClickBack implements View.OnClickListener {
    	
        @Override
        public void onClick(View v) {
        	finish();
        }
    }

}
