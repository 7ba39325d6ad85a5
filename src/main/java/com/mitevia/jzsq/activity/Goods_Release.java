/*
 * Runs a goods-release request form: it collects unit name, building, contact name and phone, item
 * list, release time, an elevator choice and photo attachments. On submit, clickNull copies and
 * checks the inputs into shared string fields, then a worker thread builds a JSON parameter (with
 * attachments encoded as Base64) and calls getValue, which calls the web service on another thread
 * and passes a successful reply to getResult. Those threads report back by sending integer codes
 * to handler, which shows toasts, hides the progress dialog or finishes the activity on the main
 * thread. A broadcast receiver refreshes the contact fields when owner info arrives.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.bean.HouseListBean;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.ClientCodeView;
import com.lanvezo.view.CustomerSpinner;
import com.lanvezo.view.HouseCodeView;
import com.lanvezo.view.PolyAccessoriesView;
import com.lanvezo.view.SlipButton;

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

public class Goods_Release extends BaseActivity {

	/**
	 * Log tag used when getValue logs the request parameter and the raw response.
	 */
	private static final String tag = Goods_Release.class.getSimpleName();

	/** 系统版本号 */
	@SuppressWarnings("deprecation")
	public static final String VERSION = Build.VERSION.RELEASE;

	private ImageButton btnback, btnlist;
	private CustomerSpinner roomsp;
	private TextView txttitle;
	/**
	 * Written by the worker threads and read by handler: valcity is the raw response, result is
	 * its ErrorMessage (shown by cases 17 and 20), and message is the reply's Message (shown by
	 * case 12). state is read only inside getResult.
	 */
	private String valcity = null, result = null, unitname = null,
			unitfloor = null, roomid = null,
			state = null, message = null;

	private Intent intent;
	private ProgressBar progres;
	private EditText applycontent, contactname,contactphone, edtunitname,
			edtunitfloor;
	private ArrayAdapter<String> adapter;
	private String nameSpace, methodName;
	
	private List<RoomBean> roomlist;
	/** 按钮-给电梯 */
	private SlipButton slipBtnElevator;
	private ArrayList<String> listroom;
	private ClientCodeView clientCodeView;
	private HouseCodeView houseCodeView;
	private PolyAccessoriesView polyAccessoriesView;
	private Handler handler;
	private TextView showDate;
	/**
	 * Today's date as a yyyyMMdd number; for example, month index 2 and day 5 give the digits "03"
	 * and "05" at its end.
	 */
	private Double date = 0.0;
	/**
	 * Filled from the form by clickNull just before a submit, then read by the submit thread;
	 * checkbox holds the elevator text placed into Description.
	 */
	private String dates = null, content = null, cname = null, cphone = null,
			checkbox = null;
	private boolean first = true;
	private MyBroadCast MyBroadCast;
	private static final int DATE_DIALOG_ID = 1;
	/**
	 * Picker state; mMonth is zero-based, as Calendar and DatePickerDialog use it, so every
	 * display adds 1.
	 */
	private int mYear, mMonth, mDay, mhour, mMinute;
	private String m;
	private static final int SHOW_DATAPICK = 0;	
	/**
	 * Shared by onActivityResult, which appends picked files, polyAccessoriesView, which shows
	 * them, and the submit thread, which reads each file path.
	 */
	private List<Accessory> accessories = new ArrayList<Accessory>();
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	protected void setUpViewAndData() {
		// On any release string other than "2.2", replaces the StrictMode thread policy with one
		// that permits every operation on this thread.
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}		
		setContentView(R.layout.jz_goods_release);
		// findViews must run before setOwnerInfo, because it assigns the contactname and
		// contactphone fields that setOwnerInfo writes to.
		findViews();
        setOwnerInfo();
		// Three actions are registered, but MyBroadCast acts only on get_owner_info_success; the
		// other two are received and ignored.
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishchange");
		filter.addAction("finishbind");
		filter.addAction("get_owner_info_success");
		MyBroadCast = new MyBroadCast();
		registerReceiver(MyBroadCast, filter);
		// Codes sent by the threads: 0 shows the progress dialog, 4/5/6 report the clickNull
		// checks, 3 means no response, 17 means the server reported failure, 11 means a failed
		// submit or parse, and 12 means success and closes the screen.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 10:
					Toast.makeText(Goods_Release.this, "ok", 3000).show();
					break;
				case 3:
					clientCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Goods_Release.this, "没有相关的信息！", 3000).show();
					stopProgressDialog();
					break;
				case 20:
					clientCodeView.setVisibility(View.VISIBLE);				
					Toast.makeText(Goods_Release.this, "" + result, 3000)
							.show();
					// The list holds exactly one placeholder entry, so the spinner shows it and is
					// then made non-clickable.
					listroom = new ArrayList<String>();
					listroom.add("没有房间");
					if (listroom.size() > 0) {						
						roomsp.setList(listroom);
						adapter = new ArrayAdapter<String>(Goods_Release.this,
								R.layout.myspinner, listroom);
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);						
					}
					roomsp.setClickable(false);
					break;
				case 11:
					Toast.makeText(Goods_Release.this, "提交失败！", 3000).show();
					stopProgressDialog();		
					break;
				case 12:
					Toast.makeText(Goods_Release.this, "" + message, 3000)
							.show();
					stopProgressDialog();
					finish();					
					break;
				case 4:
					Toast.makeText(Goods_Release.this, "相关信息没有填写完整！", 3000)
							.show();
					break;
				case 5:
					Toast.makeText(Goods_Release.this, "预约时间不能小于当前时间！", 3000)
							.show();
					break;
				case 6:
					Toast.makeText(Goods_Release.this, "手机号码不正确！", 3000)
							.show();
					break;				
				case 17:
					Toast.makeText(Goods_Release.this, "" + result, 3000)
							.show();
					stopProgressDialog();					
					break;
				case 2:
					// Skips the dialog when the activity is already finishing, since a dialog
					// needs a live activity window.
					if (!isFinishing()) {
						new AlertDialog.Builder(Goods_Release.this)
								.setTitle("" + result)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												stopProgressDialog();
												Intent intent = new Intent(
														Goods_Release.this,
														BindClientCode.class);
												// Opens BindClientCode with param 1; CLEAR_TOP
												// removes activities above an existing instance
												// instead of stacking a new one.
												intent.putExtra("param", 1);														
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												finish();
											}
										}).show();
					}
					break;

				case 0:
					startProgressDialog("正在提交...");					
					break;
                case 7:
					Toast.makeText(Goods_Release.this, "加时开始时间不能小于当前时间！", 3000)
							.show();
					break;
				case 8:
					Toast.makeText(Goods_Release.this, "加时结束时间不能小于等于加时开始时间！", 3000)
							.show();
					break;
				case 9:
					Toast.makeText(Goods_Release.this, "服务内容不够详细！", 3000)
							.show();
					break;
				}
			}
		};
	}

	/**
	 * Copies the cached owner name and phone into the form; called once at setup and again on each
	 * get_owner_info_success broadcast.
	 */
	private void setOwnerInfo() {
        contactname.setText(StaticBean.NAME);
        contactphone.setText(StaticBean.PHONE);
    }

    @Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 控件初始化方法
	 */
	public void findViews() {
		clientCodeView = (ClientCodeView) findViewById(R.id.changecode);
		// A changed client code reloads the house list; an unbound code shows the binding prompt
		// instead.
		clientCodeView.setOnClientCodeChangedListener(new ClientCodeView.OnClientCodeChangedListener() {
			@Override
			public void onClientCodeChanged(String newClientCode) {
				houseCodeView.getHouseList();
			}

			@Override
			public void onClientCodeNotBind() {
				CommonUtils.showNotBindClientCodeDialog(Goods_Release.this);
			}
		});
		houseCodeView = (HouseCodeView) findViewById(R.id.house_code_view);
		houseCodeView.setOnHouseListItemSelectedListener(new HouseCodeView.OnHouseListItemSelectedListener() {
			@Override
			public void onHouseListItemSelected(int index, HouseListBean.HouseBean bean) {
				// The selected house id becomes the HouseId of the request; roomid stays null
				// until a house is selected.
				roomid = "" + bean.getId();
			}
		});
		roomsp = (CustomerSpinner) findViewById(R.id.rspinner);
		progres = (ProgressBar) findViewById(R.id.rspinners);
		intent = new Intent();
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("物品放行");
		btnlist = (ImageButton) findViewById(R.id.top_img_menu);
		btnlist.setImageResource(R.drawable.ic_work_list);
		btnlist.setVisibility(View.VISIBLE);
		btnlist.setBackgroundResource(R.drawable.btn_back_bg);
		btnlist.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Reuses the single intent field, so extras and flags set earlier on it are
				// carried along.
				intent.setClass(getApplicationContext(), Apply_Complaint.class);
				intent.putExtra("type", "服务申请单");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		// Captures today's date into the picker state, so the first DatePickerDialog opens on
		// today.
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date(); // 获取当前日期Date对象
		mycalendar.setTime(mydate);// //为Calendar对象设置时间为当前日期
		mYear = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
		mMonth = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
		mDay = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天		
		mhour = mycalendar.get(Calendar.HOUR);
		mMinute = mycalendar.get(Calendar.MINUTE);
		

		
		contactname=(EditText)findViewById(R.id.edcontactname);		
		contactphone=(EditText)findViewById(R.id.edtcontactphone);
		applycontent=(EditText)findViewById(R.id.servicecontent);
		 
		// Both values use the same zero padding; for example, month index 8 and day 7 end with
		// "09" and "07", which keeps yyyyMMdd at eight digits.
		date = Double.parseDouble(mYear
				+ ""
				+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				+ ""
				+ (mDay < 10 ? "0" + mDay : mDay));
		StaticBean.E = mYear
				+ ""
				+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				+ ""
				+ (mDay < 10 ? "0" + mDay : mDay);

		showDate = (TextView) findViewById(R.id.edtstarttime);		 
	 
		// The release time starts as the current formatted time, so the empty-field check in
		// clickNull passes unless the text is cleared.
		showDate.setText(DateUtil.getCurrentFormatTime());
		
		edtunitname=(EditText)findViewById(R.id.edcontactunit);	 
		edtunitfloor=(EditText)findViewById(R.id.edtcontactfloor);
		contactname=(EditText)findViewById(R.id.edcontactname);	
        slipBtnElevator = (SlipButton) findViewById(R.id.slipBtn);
	
		// Two seconds after setup, the delayed task writes these values into the contact fields
		// when they are non-empty, overwriting what setOwnerInfo put there; clickNull later
		// reassigns cname and cphone from the fields.
		cname = StaticBean.USERNAME;
		cphone = StaticBean.USERPHONE;
		new Handler().postDelayed(new Runnable() {
			public void run() {				 
				if (!cname.equals("")) {
					
					contactname.setText(cname + "");
				}		
				contactphone = (EditText) findViewById(R.id.edtcontactphone);
				if (!cphone.equals("")) {
					contactphone.setText(cphone + "");
				}							
			}
		}, 2000);
		
		polyAccessoriesView = (PolyAccessoriesView) findViewById(R.id.polyaccessories);
		// Binds the accessory list while it is still empty; any exception is printed and setup
		// continues.
		try{
			polyAccessoriesView.bind(accessories);			
		}catch(Exception e){
			
			e.printStackTrace();
		}
						 
	}
	/**
	 * 点击自定义按钮
	 */
    public void clickElevator(View v) {
        // Flips the elevator switch each time it is tapped; its state is read only when the
        // request is built.
        if (slipBtnElevator.isChecked()) {
            slipBtnElevator.setChecked(false);
        } else {
            slipBtnElevator.setChecked(true);
        }
    }

	/**
	 * Stores the picked date in the picker state and shows it as yyyy-MM-dd, with no time part.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	/**
	 * @param url Interface web service interface address
	 * @param nameSpace nameSpace
	 * @param methodName Interface method methodName
	 * @param params Set the parameters based on the interface input
	 * @param requestCode Interface foreground request code
	 */
	@SuppressWarnings({ "null", "static-access" })
	public void getValue(final String url, final String nameSpace,
			final String methodName, final String params, final int requestCode) {
		// The call runs on its own thread. A null response sends 3; IsSuccess "true" hands the
		// JSON to getResult; any other value sends 17; a parse or call exception sends 11.
		Thread thf = new Thread(new Runnable() {
			public void run() {
				try {
					 valcity = WebServiceUtil.CallWebService(url, nameSpace, methodName, params);
					Log.e(tag, "param=" + params + "\n" + "valcity=" + valcity);					 
				        
					if (valcity != null) {
						JSONObject item = null;
						try {
							item = new JSONObject(valcity);
							// optString returns an empty string for a missing key, so a reply
							// without IsSuccess is treated as a failure (code 17); result is set
							// first, so that toast can show ErrorMessage.
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							if (suc.equals("true")) {
								getResult(valcity);
							} else {
								handler.sendEmptyMessage(17);
							}
						} catch (Exception e1) {
							System.out.println(e1 + "-e----------------------------");
							e1.printStackTrace();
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
		});
		thf.start();
	}

	/**
	 * @param json Information returned under Json
	 */
	public void getResult(String json) {
		// A State of "true" sends 12, which shows message and finishes the activity; any other
		// State sends 11. If parsing fails, the exception is only printed and no code is sent.
		if (json != null) {
			JSONObject item = null;
			try {
				item = new JSONObject(json);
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

	/**
	 * 点击事件-选择开始时间日期
	 * @param view
	 */
	public void clickStartDatea(View view) {
		// Builds a dialog with a date picker and a 24-hour time picker. dt is an array so the
		// listeners inside it can replace the date string (dt[0]) and the time string (dt[1]).
		LayoutInflater inflater = LayoutInflater.from(Goods_Release.this);
		final View layout = inflater.inflate(R.layout.jz_date_time_picker_minute,
				null);
		DatePicker datePicker = (DatePicker) layout
				.findViewById(R.id.datepicker);
		TimePicker timePicker = (TimePicker) layout
				.findViewById(R.id.timepicker);
		TextView view1 = (TextView) layout.findViewById(R.id.tv_date);
		TextView view2 = (TextView) layout.findViewById(R.id.tv_time);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		final String[] dt = {
				year + "-"
						+ DateUtil.addZeroForSingleDigit(month + 1) + "-"
						+ DateUtil.addZeroForSingleDigit(day),
				DateUtil.addZeroForSingleDigit(hour) + ":"
						+ DateUtil.addZeroForSingleDigit(minute) };
		// The "now" used for the check is fixed when the dialog opens, not when Set is pressed.
		final String currentTime = dt[0] + " " + dt[1];
		datePicker.init(year, month, day,
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						String date = year
								+ "-"
								+ DateUtil.addZeroForSingleDigit(monthOfYear + 1)
								+ "-"
								+ DateUtil
										.addZeroForSingleDigit(dayOfMonth);
						dt[0] = date;
					}
				});

		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		timePicker
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay,
							int minute) {
						String time = DateUtil
								.addZeroForSingleDigit(hourOfDay)
								+ ":"
								+ DateUtil.addZeroForSingleDigit(minute);
						dt[1] = time;
					}
				});

		new AlertDialog.Builder(Goods_Release.this)
				.setTitle("选择日期和时间")
				.setView(layout)
				.setPositiveButton("设置",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String setTime = dt[0] + " " + dt[1];
								// Both strings are zero-padded "yyyy-MM-dd HH:mm", so comparing
								// them as text orders them like times: "09:30" is before "10:00"
								// because '0' < '1'. An earlier choice only shows a toast and
								// keeps the old value.
								if (currentTime.compareTo(setTime) > 0) {
									ToastUtil.toastShort(Goods_Release.this, "放行时间不能比当前时间早");
								} else {
									showDate.setText(setTime);
									// Clears any error marker on the field once a valid time is
									// accepted.
									showDate.setError(null);
								}
							}
						}).setNegativeButton("取消", null).show();
	}
	/**
	 * 点击事件-选择各地开始时间日期
	 * @param view
	 */
	public void clickunitnamea(View view) {
		// Opens the date dialog through dateandtimeHandler instead of directly; the message is
		// handled on this thread's looper after the click returns.
		Message msg = new Message();
		msg.what = SHOW_DATAPICK;
		dateandtimeHandler.sendMessage(msg);
	}

	Handler dateandtimeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				// showDialog builds the dialog through onCreateDialog the first time, then calls
				// onPrepareDialog before each time it is shown.
				showDialog(DATE_DIALOG_ID);
				break;			 
			}
		}
	};
	
	/**
	 * 点击事件-提交申请
	 */
	public void clickSubmitApply(View view) {
		try {
			// Validation runs on the main thread first; only if it passes is code 0 sent to show
			// progress and the request built on a new thread.
			if (clickNull()) {
				handler.sendEmptyMessage(0);           
				new Thread(new Runnable() {
					public void run() {
						nameSpace = "http://tempuri.org/";
						methodName = "ApplyPropertyService";
						String userid = StaticBean.USERID;
						JSONArray jsonArray = new JSONArray();
						// Each attachment file is read and Base64-encoded in list order, so
						// PicFiles follows the order in which the images were added.
						if (accessories != null && accessories.size() > 0) {
							for (int i = 0; i < accessories.size(); i++) {
								String path = accessories.get(i).getFileUrl();
								jsonArray.put(CommonUtils.getBase64(path));
							}
						}
						JSONObject param = new JSONObject();
						if (slipBtnElevator.isChecked()) {
       						checkbox="需要电梯";
						} else {
      						checkbox="不需要电梯";
						}						
						try {
							param.put("PicFiles", jsonArray);
							param.put("userid", userid);
							param.put("HouseId", roomid);
							param.put("ServiceTypeName", txttitle.getText().toString().trim());
							param.put("ContactName", cname);
							param.put("Phone", cphone);
							// Appointment carries the chosen release time, while StartTime and
							// EndTime both take StaticBean.DATES.
							param.put("Appointment", dates);
							param.put("StartTime", StaticBean.DATES);
							param.put("EndTime", StaticBean.DATES);
							
							// Unit name, building, elevator text and item list are joined into one
							// newline-separated Description.
							param.put("Description", "单位名称:"
									+ unitname + "\n" + "放行楼栋:"
									+  unitfloor + "\n"+checkbox+"\n"+
									"物品清单:" + content);							
						} catch (JSONException e) {
							e.printStackTrace();
						}						
						String se = new String(param.toString());
						System.out.println(se + "-----------------------------");
						// getValue starts yet another thread, so this one ends right after the
						// call; its replies arrive through handler.
						getValue(StaticBean.URL, nameSpace, methodName, se,
								2);
					}
				}).start();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/** 判断申请页面内容是否填写完整 */
	public boolean clickNull() throws ParseException {
		// Copies each input into its shared field, then checks in order: any empty field sends 4,
		// a time before now sends 5, and a phone number rejected by CheckUtil sends 6. It returns
		// true only when all checks pass, and it sends at most one code.
		boolean b = false;		
		dates = showDate.getText().toString().trim();
		unitname = edtunitname.getText().toString().trim();
		unitfloor = edtunitfloor.getText().toString().trim();
		cname = contactname.getText().toString().trim();
		cphone = contactphone.getText().toString().trim();
		content = applycontent.getText().toString().trim();
		if (dates.equals("") || unitname.equals("")
				|| unitfloor.equals("")
				 
				|| cname.equals("") || cphone.equals("")
				|| content.equals("")) {
			handler.sendEmptyMessage(4);
		} else {			 
			CheckUtil check = new CheckUtil();		 
			if (CommonUtils.isBeforeCurrentTime(dates)) {
				handler.sendEmptyMessage(5);
			} else {			 
				if (check.checkMobileNO(cphone) == true) {
					b = true;
				} else {
					handler.sendEmptyMessage(6);
				}
			}			
		}
		return b;
	}
         
	/**
	 * Writes yyyy-MM-dd with the month made one-based and padded: mMonth 0 and mDay 9 become "01"
	 * and "09".
	 */
	private void updateDateDisplay() {
		showDate.setText(new StringBuilder().append(mYear).append("-")
				.append(((mMonth + 1) < 10) ? ("0" + (mMonth + 1)) : (mMonth + 1))
				.append("-").append((mDay < 10) ? ("0" + mDay) : mDay));
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DATE_DIALOG_ID creates a dialog; any other id returns null.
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
		// Resets the reused DatePickerDialog to the stored picker state each time it is shown.
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		
		}
	}
	/**
	 * Back button handler; closes this screen.
	 */
	class ClickBack implements View.OnClickListener {
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Same navigation as the list button: opens Apply_Complaint with type "服务申请单" through the
	 * shared intent.
	 */
	public void clickApply(View v) {
		intent.setClass(this, Apply_Complaint.class);
		intent.putExtra("type", "服务申请单");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Registered in setUpViewAndData and unregistered in onDestroy.
	 */
	private class MyBroadCast extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if ("get_owner_info_success"
					.equals(intent.getAction())) {				
				setOwnerInfo();
			}
		}
	}

	@Override
	protected void onDestroy() {		 
		// Pairs with the registerReceiver call in setUpViewAndData.
		unregisterReceiver(MyBroadCast);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 resolves the gallery Uri to an upload temp file; request code 2 uses the
		// path CommonUtils.theLarge holds for the camera shot. Any other code leaves the path
		// empty.
		if (resultCode == RESULT_OK) {
			String path = "";
			// 1: 从相册选取图片, 2: 拍照
			if (requestCode == 1) {
				path = CommonUtils.getUploadTempFile(this, data.getData());
			} else if (requestCode == 2) {
				path = CommonUtils.theLarge;
			}

			try {
				if (!TextUtils.isEmpty(path)) {
					Log.i("path", path);
					File file = new File(path);
					// Only an existing file is added. Its name is the text after the last '/', so
					// "/a/b/img.jpg" gives "img.jpg", and a path with no '/' is kept whole, since
					// -1 + 1 = 0.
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
				// Rebinds the whole list to the view after each addition; exceptions in this block
				// are swallowed silently.
				if (accessories != null && accessories.size() > 0) {
					Log.i("size", String.valueOf(accessories.size()));
					polyAccessoriesView.bind(accessories);
				}
			} catch (Exception e) {
			}
		}
	}
}
