/*
 * Lets a signed-in user file a service application: it loads the user's houses into a spinner,
 * gathers contact name, phone, appointment time, description and attached pictures, and posts them
 * to a web service. Remote calls run on plain background threads through getValue, which tells its
 * two uses apart by num (1 for the house list, 2 for the submission). Those threads store results
 * in shared fields such as roomlist, result and message, then post an integer code to handler,
 * which reads those fields on the main thread and updates the views. A broadcast receiver reloads
 * owner details or the house list when other screens report changes.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.ClientCodeView;
import com.lanvezo.view.CustomerSpinner;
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

public class Fitment_Apply extends BaseActivity {
	private static final String tag = Fitment_Apply.class.getSimpleName();
	public static final String VERSION = Build.VERSION.RELEASE;
	/**
	 * Filled by a worker thread in getRoomArre and read by handler case 1 and by GetRoom, so its
	 * order must match the spinner's entries.
	 */
	private List<RoomBean> roomlist;
	private ImageButton btnback;
	private TextView txttitle;
	private ImageButton btnlist;
	private CustomerSpinner roomsp;
	private ProgressBar progres;
	private ArrayList<String> listroom;
	/**
	 * House id of the current spinner choice; it stays null until the spinner reports a selection,
	 * and it is sent as HouseId on submit.
	 */
	private String roomid = null;
	/**
	 * Raw response of the latest getValue call, written by whichever worker thread finished last.
	 */
	private String valcity = null;
	private ArrayAdapter<String> adapter;
	private Handler handler;
	/**
	 * ErrorMessage from the latest response, shown by handler cases 2, 17 and 20.
	 */
	private String result = null;
	private String state = null;
	private String message = null;
	private String methodName;
	private String nameSpace;
	private TextView showDate;
	/**
	 * Today's date as a yyyyMMdd integer, set in findViews.
	 */
	private int date = 0;
	private EditText contactphone;
	private EditText contactname;
	private EditText applycontent;
	private String dates = null;
	private Intent intent;
	private ClientCodeView clientCodeView;
	private String content = null;
	private CustomProgressDialog progressDialog;
	/**
	 * Contact name and phone: seeded from StaticBean in findViews, then overwritten with the
	 * trimmed input by clickNull before each submit.
	 */
	private String cname = null;
	private String cphone = null;
	private boolean first = false;
	private PolyAccessoriesView polyAccessoriesView;
	/**
	 * Pictures picked in onActivityResult; each is base64-encoded into PicFiles on submit.
	 */
	private List<Accessory> accessories = new ArrayList<Accessory>();
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_DATAPICK = 0;
	/**
	 * Date parts used by the date picker dialog; mMonth is zero-based, as Calendar returns it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private MyBroadCast MyBroadCast;

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		// Stores the picked date and rewrites the date text so the appointment field shows the
		// choice.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		// StrictMode does not exist on Android 2.2, so the release string guards the call;
		// permitAll lifts the main-thread disk and network checks for this thread.
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// The layout must be set before findViews, since each findViewById there would otherwise
		// return null.
		setContentView(R.layout.jz_fitment_apply);
		findViews();
		setOwnerInfo();

		// Receiver is registered here and unregistered in onDestroy; Android throws if a receiver
		// that was never registered is unregistered.
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishchange");
		filter.addAction("finishbind");
		filter.addAction("get_owner_info_success");
		MyBroadCast = new MyBroadCast();
		registerReceiver(MyBroadCast, filter);
		// Codes posted by the worker threads: 1 and 20 fill the spinner, 2 asks the user to bind a
		// client code, 3, 11 and 17 report failures, 4 to 9 report validation errors, and 12
		// reports success and closes the screen.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					startProgressDialog("正在提交...");
					break;
				case 1:
					clientCodeView.setVisibility(View.VISIBLE);
					// Names are added in roomlist order, so a spinner position is also the index
					// into roomlist that GetRoom reads.
					listroom = new ArrayList<String>();
					for (int i = 0; i < roomlist.size(); i++) {
						listroom.add(roomlist.get(i).getRoomname());
					}
					if (listroom.size() > 0) {
						roomsp.setList(listroom);
						adapter = new ArrayAdapter<String>(Fitment_Apply.this, R.layout.myspinner, listroom);// 实现spinner
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);
					}
					roomsp.setOnItemSelectedListener(new GetRoom());// Spinner绑定选择事件监听
					break;
				case 2:
					// Showing a dialog on a finishing activity fails because its window is being
					// torn down, so the prompt is skipped then.
					if (!isFinishing()) {
						new AlertDialog.Builder(Fitment_Apply.this).setTitle("" + result)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										stopProgressDialog();
										// OK opens the binding screen with param 1; Cancel closes
										// this screen.
										Intent intent = new Intent(Fitment_Apply.this, BindClientCode.class);
										intent.putExtra("param", 1);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								}).show();
					}
					break;
				case 3:
					clientCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Fitment_Apply.this, "没有相关的信息！", 3000).show();
					stopProgressDialog();
					break;
				case 4:
					Toast.makeText(Fitment_Apply.this, "相关信息没有填写完整！", 3000).show();
					break;
				case 5:
					Toast.makeText(Fitment_Apply.this, "预约时间不能小于当前时间！", 3000).show();
					break;
				case 6:
					Toast.makeText(Fitment_Apply.this, "手机号码不正确！", 3000).show();
					break;
				case 7:
					Toast.makeText(Fitment_Apply.this, "加时开始时间不能小于当前时间！", 3000).show();
					break;
				case 8:
					Toast.makeText(Fitment_Apply.this, "加时结束时间不能小于等于加时开始时间！", 3000).show();
					break;
				case 9:
					Toast.makeText(Fitment_Apply.this, "服务内容不够详细！", 3000).show();
					break;
				case 10:
					Toast.makeText(Fitment_Apply.this, "ok", 3000).show();
					break;
				case 11:
					Toast.makeText(Fitment_Apply.this, "提交失败！", 3000).show();
					stopProgressDialog();
					break;
				case 12:
					Toast.makeText(Fitment_Apply.this, "" + message, 3000).show();
					stopProgressDialog();
					finish();
					break;
				case 17:
					Toast.makeText(Fitment_Apply.this, "" + result, 3000).show();
					stopProgressDialog();
					break;
				case 20:
					clientCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Fitment_Apply.this, "" + result, 3000).show();
					// With no house available a single placeholder entry is shown and the spinner
					// is made unclickable; no selection listener is attached, so roomid stays
					// unset.
					listroom = new ArrayList<String>();
					listroom.add("没有房间");
					if (listroom.size() > 0) {
						roomsp.setList(listroom);
						adapter = new ArrayAdapter<String>(Fitment_Apply.this, R.layout.myspinner, listroom);// 实现spinner
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);
					}
					roomsp.setClickable(false);
					break;
				}
			}
		};
		// Starts the first house fetch only after handler exists, because the worker thread posts
		// to it.
		getDataRoom();
	}

	private void setOwnerInfo() {
		// Fills the contact fields from the owner data in StaticBean; it is called again when the
		// owner-info broadcast arrives.
		contactname.setText(StaticBean.NAME);
		contactphone.setText(StaticBean.PHONE);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Asks the service for the user's current client code on a background thread and, on IsSuccess
	 * "true", posts message 21 with ClientCodeToShow as its object; other responses and exceptions
	 * are only logged.
	 */
	private void getcurrentccode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "GetUserClientCode";
					String userid = StaticBean.USERID;

					JSONObject param = new JSONObject();
					try {
						param.put("userid", userid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String se = new String(param.toString());
					System.out.println(se + "------------------------------");
					String valcity = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName, se);
					Log.i("currentccode", valcity);
					if (valcity != null) {
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							item.optString("ErrorMessage");
							if (suc.equals("true")) {
								String clientcode = item.optString("ClientCodeToShow");
								Message msg = handler.obtainMessage();
								msg.what = 21;
								msg.obj = clientcode;
								handler.sendMessage(msg);

							}
						} catch (Exception e) {
							System.out.println(e + "-e----------------------------");
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 初始化控件
	 */
	public void findViews() {
		clientCodeView = (ClientCodeView) findViewById(R.id.changecode);
		roomsp = (CustomerSpinner) findViewById(R.id.rspinner);
		progres = (ProgressBar) findViewById(R.id.rspinners);
		intent = new Intent();
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("装修申请");
		btnlist = (ImageButton) findViewById(R.id.top_img_menu);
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
		// The current day seeds the picker fields and the two yyyyMMdd values below.
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		mYear = mycalendar.get(Calendar.YEAR);
		mMonth = mycalendar.get(Calendar.MONTH);
		mDay = mycalendar.get(Calendar.DAY_OF_MONTH);
		contactname = (EditText) findViewById(R.id.edcontactname);
		contactphone = (EditText) findViewById(R.id.edtcontactphone);
		applycontent = (EditText) findViewById(R.id.servicecontent);
		// Month and day are zero-padded, so month index 2 gives "03" and day 5 gives "05", placed
		// after the four-digit year to form an eight-digit number.
		date = Integer.parseInt(new StringBuilder().append(mYear).append("").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("").append((mDay < 10) ? "0" + mDay : mDay).toString());
		StaticBean.E = new StringBuilder().append(mYear).append("").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("").append((mDay < 10) ? "0" + mDay : mDay).toString();
		showDate = (TextView) findViewById(R.id.edtstarttime);
		showDate.setText(DateUtil.getCurrentFormatTime());

		contactname = (EditText) findViewById(R.id.edcontactname);
		cname = StaticBean.USERNAME;
		cphone = StaticBean.USERPHONE;
		// After two seconds, non-empty StaticBean.USERNAME and USERPHONE replace what setOwnerInfo
		// put in the contact fields.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!cname.equals("")) {
					contactname.setText("" + cname);
				}
				// 申请人手机号码
				contactphone = (EditText) findViewById(R.id.edtcontactphone);
				if (!cphone.equals("")) {
					contactphone.setText("" + cphone);
				}
			}
		}, 2000);
		polyAccessoriesView = (PolyAccessoriesView) findViewById(R.id.polyaccessories);
		try {
			// Binds the empty list first; onActivityResult rebinds it as pictures are added.
			polyAccessoriesView.bind(accessories);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 获得房间的数据
	 */
	public void getDataRoom() {
		getRooms();
	}

	/**
	 * 获得房间的数据
	 */
	public void getRooms() {
		// The spinner stays hidden behind the progress bar until handler case 1 or 20 fills it.
		roomsp.setVisibility(View.GONE);
		progres.setVisibility(View.VISIBLE);
		nameSpace = "http://tempuri.org/";
		methodName = "GetUserHouses";
		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			param.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = new String(param.toString());
		System.out.println(se + "-----------------------------");
		// num 1 sends the reply down the house-list path of getValue and getRoomArre.
		getValue(StaticBean.URL, nameSpace, methodName, se, 1);
	}

	/**
	 * 开启线程来获得数据
	 */
	public void getValue(final String urls, final String nameSpaces, final String methodNames, final String paramss, final int num) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					valcity = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramss);
					Log.e(tag, "param=" + paramss + "\nvalcity=" + valcity);
					if (valcity != null) {
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							// Stored before dispatch so the handler can show it in cases 2, 17 and
							// 20.
							result = item.optString("ErrorMessage");
							if (num == 1) {
								if (suc.equals("true")) {
									getRoomArre(valcity, num);// 解析房间的数据
								} else {
									if ("false".equals(item.optString("IsRightUser"))) {
										handler.sendEmptyMessage(2);
									} else {
										handler.sendEmptyMessage(20);
									}
								}
							} else {
								if (suc.equals("true")) {
									getRoomArre(valcity, num);
								} else {
									handler.sendEmptyMessage(17);
								}
							}
						} catch (Exception e) {
							System.out.println(e + "-e----------------------------");
							e.printStackTrace();
							if (num != 1) {
								handler.sendEmptyMessage(11);
							}
						}
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (num != 1) {
						handler.sendEmptyMessage(11);
					}
				}
			}
		}).start();
	}

	/**
	 * 解析房间的数据
	 * 
	 * @param json
	 */
	public void getRoomArre(final String json, final int num) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				switch (num) {
				case 1:
					try {
						roomlist = new ArrayList<RoomBean>();
						roomlist = SQTUtil.getRoom(json);// 调用解析返回的数据的方法来解析房间的数据
						if (roomlist.size() > 0) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					getResult(json);
					break;
				}
			}
		}).start();
	}

	/**
	 * 解析提交结果
	 * 
	 * @param json
	 */
	public void getResult(final String json) {
		if (json != null) {
			try {
				JSONObject item = new JSONObject(json);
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
				handler.sendEmptyMessage(11);
			}
		}
	}

	class ClickBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	public class GetRoom implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Relies on listroom and roomlist sharing one order; see handler case 1.
			roomid = roomlist.get(position).getRoomid();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	public void clickStartDatea(View v) {
		// Opens the shared date-time picker, which writes its choice into showDate; clickNull
		// reads it from there.
		CommonUtils.showPreDateTimeDialog(showDate, this);
	}

	/**
	 * 点击提交申请后调用的方法
	 * 
	 * @param v
	 */
	public void clickSubmitApply(View v) {
		try {
			if (clickNull() == true) {
				handler.sendEmptyMessage(0);
				new Thread(new Runnable() {
					@Override
					public void run() {
						nameSpace = "http://tempuri.org/";
						methodName = "ApplyPropertyService";
						String userid = StaticBean.USERID;
						JSONArray jsonArray = new JSONArray();
						// Each attachment path is read and base64-encoded here, off the main
						// thread, in the order the pictures were added.
						if (accessories != null && accessories.size() > 0) {

							for (int i = 0; i < accessories.size(); i++) {

								String path = accessories.get(i).getFileUrl();
								jsonArray.put(CommonUtils.getBase64(path));
							}
						}
						JSONObject param = new JSONObject();
						try {
							param.put("PicFiles", jsonArray);
							param.put("userid", userid);
							param.put("HouseId", roomid);
							param.put("ServiceTypeName", txttitle.getText().toString().trim());
							param.put("ContactName", cname);
							param.put("Phone", cphone);
							param.put("Appointment", dates);
							param.put("ServiceContent", content);
							// StartTime and EndTime both take StaticBean.DATES, while the picked
							// appointment goes in Appointment.
							param.put("StartTime", StaticBean.DATES);
							param.put("EndTime", StaticBean.DATES);
							param.put("Description", content);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String se = new String(param.toString());
						System.out.println(se + "-----------------------------");
						// num 2 routes the reply through getResult, whose codes 12 or 11 close the
						// progress dialog.
						getValue(StaticBean.URL, nameSpace, methodName, se, 2);
					}
				}).start();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 申请前的相关的输入框的非空验证和数据的获取的处理的方法
	 * 
	 * @throws ParseException
	 */
	public boolean clickNull() throws ParseException {
		boolean z = false;
		dates = showDate.getText().toString().trim();
		cname = contactname.getText().toString().trim();
		cphone = contactphone.getText().toString().trim();
		content = applycontent.getText().toString().trim();
		if (dates.equals("") || cname.equals("") || cphone.equals("") || content.equals("")) {
			handler.sendEmptyMessage(4);
		} else {
			CheckUtil check = new CheckUtil();
			if (CommonUtils.isBeforeCurrentTime(dates)) {
				handler.sendEmptyMessage(5);
			} else {
				if (check.checkMobileNO(cphone) == true) {
					if (content.length() < 1) {
						handler.sendEmptyMessage(9);
					} else {
						z = true;
					}
				} else {
					handler.sendEmptyMessage(6);
				}
			}
		}
		return z;
	}

	private void updateDateDisplay() {
		// Writes yyyy-MM-dd with zero-padded month and day, turning the zero-based mMonth into a
		// calendar month.
		showDate.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// Builds the picker once, starting on the stored date; dateSetListener receives the
			// choice.
			dialog = new DatePickerDialog(this, dateSetListener, mYear, mMonth, mDay);
			break;
		}
		return dialog;
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * Message SHOW_DATAPICK opens the date dialog through the managed-dialog calls above.
	 */
	Handler dateandtimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			}
		}
	};

	public void clickApply(View v) {
		// Opens the application list with the same type extra as the top-right button.
		intent.setClass(this, Apply_Complaint.class);
		intent.putExtra("type", "服务申请单");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	// 注销广播接收器
	@Override
	protected void onDestroy() {
		// Pairs with the registration in setUpViewAndData.
		unregisterReceiver(MyBroadCast);
		super.onDestroy();
	}

	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The owner-info action only refreshes the contact fields; the change and bind actions
			// refetch the client code and reload the house list.
			if ("get_owner_info_success".equals(intent.getAction())) {
				setOwnerInfo();
			} else {
				getcurrentccode();
				getDataRoom();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 returns a content URI that is copied to a temp file; request 2 uses the path
		// CommonUtils.theLarge holds.
		if (resultCode == Activity.RESULT_OK) {
			String path = "";
			if (requestCode == 1) {
				path = CommonUtils.getUploadTempFile(this, data.getData());
			} else if (requestCode == 2) {
				path = CommonUtils.theLarge;
			}
			try {
				if (!TextUtils.isEmpty(path)) {
					Log.i("path", path);
					File file = new File(path);
					// Only existing files are added; the name is the part after the last slash, so
					// "/a/b/pic.jpg" gives "pic.jpg".
					if (file.exists()) {
						Accessory accessory = new Accessory();
						String filename = path.substring(path.lastIndexOf("/") + 1, path.length());
						accessory.setFileUrl(path);
						accessory.setFileSize(file.length());
						accessory.setFileName(filename);
						accessories.add(accessory);
					}
				}
				if (accessories != null && accessories.size() > 0) {
					Log.i("size", String.valueOf(accessories.size()));
					// Rebinds the whole list so the new picture appears with the earlier ones.
					polyAccessoriesView.bind(accessories);
				}
			} catch (Exception e) {
			}
		}
	}
}
