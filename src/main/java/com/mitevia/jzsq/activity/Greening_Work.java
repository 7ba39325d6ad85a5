/*
 * Collects a cleaning and greening service request (house, contact name, phone, appointment time,
 * description and photo attachments) and submits it to a web service. On setup the user's houses
 * are fetched on a worker thread through getRooms, getValue and getRoomArre; submission goes
 * through clickNull, then a worker that builds the JSON request, then getValue and getResult.
 * Workers never touch views directly: they write shared fields such as roomlist, result and
 * message, then post an integer code to handler, which updates the UI on the main thread.
 * findViews must run before handler is created and before getDataRoom, because the workers post to
 * handler and getRooms uses the spinner views.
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
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.SQTUtil;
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

/**
 * 
 * 类描述：清洁绿化报修
 * 
 */
public class Greening_Work extends BaseActivity
{
	private final static String tag = Greening_Work.class.getSimpleName();
	/**
	 * Compared with "2.2" in setUpViewAndData to decide whether the StrictMode thread policy is
	 * changed.
	 */
	public static final String VERSION = Build.VERSION.RELEASE; // Android 系统版本号;
	private Intent intent;
	private int mYear, mMonth, mDay;
	private static final int DATE_DIALOG_ID = 1;
	private String methodName;
	private String nameSpace;
	private String valcity = null;
	private String result = null;
	private List<RoomBean> roomlist;
	private ArrayAdapter<String> adapter;
	private ArrayList<String> listroom;
	private EditText contactname;
	private EditText contactphone;
	private EditText applycontent;
	private TextView showDate;
	private String state = null;
	private String message = null;
	/**
	 * Today's date as an int built from the year, a two-digit month and a two-digit day.
	 */
	private int date = 0;
	private String dates = null;
	private String content = null;
	private String cname = null;
	private String cphone = null;
	private ImageButton btnback;
	private ImageButton btnlist;
	private TextView txttitle;	
	private String roomid = null;	
	private Handler handler;
	private HouseCodeView houseCodeView;
	private ClientCodeView clientCodeView;
	private MyBroadCast MyBroadCast;
	private CustomProgressDialog progressDialog;
	private boolean first;
	private PolyAccessoriesView polyAccessoriesView;
	/**
	 * Attachments picked in onActivityResult; shown by polyAccessoriesView and Base64-encoded into
	 * PicFiles on submit.
	 */
	private List<Accessory> accessories = new ArrayList<Accessory>();
	private static final int SHOW_DATAPICK = 0;
	private CustomerSpinner roomsp;
	private ProgressBar progres;

	/**
	 * Message 0 opens the date picker through showDialog, which ends in onCreateDialog and then
	 * onPrepareDialog.
	 */
	Handler dateandtimeHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0 :
					showDialog(DATE_DIALOG_ID);
					break;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData()
	{
		// StrictMode.ThreadPolicy does not exist on Android 2.2, so the relaxed policy that
		// permits all main-thread disk and network access is only installed on other releases.
		if (!VERSION.equals("2.2"))
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		setContentView(R.layout.jz_clean_green);
		// findViews assigns the EditText fields that setOwnerInfo writes into, so it has to come
		// first.
		findViews();
		setOwnerInfo();		
		// All three actions are registered, but MyBroadCast only reacts to get_owner_info_success.
		IntentFilter MyIF = new IntentFilter();
		MyIF.addAction("finishchange");
		MyIF.addAction("finishbind");
		MyIF.addAction("get_owner_info_success");
		MyBroadCast = new MyBroadCast();
		registerReceiver(MyBroadCast, MyIF);		
	    
		// Codes posted by the workers: 0 shows the submit progress, 1 fills the room spinner, 2
		// offers binding a client code, 3 reports no data, 4 to 9 are validation errors, 11 is a
		// failed submit, 12 a successful one, 17 a server error text and 20 a failed room load.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 0:
						startProgressDialog("正在提交...");
						break;
					case 1:
						// roomlist is set on the worker thread in getRoomArre before message 1 is
						// posted, so it is filled when this runs.
						listroom = new ArrayList<String>();
						for (int i = 0; i < roomlist.size(); i++)
						{
							listroom.add(roomlist.get(i).getRoomname());
						}
						roomsp.setList(listroom);
						adapter = new ArrayAdapter<String>(Greening_Work.this,R.layout.myspinner,listroom);
						progres.setVisibility(View.GONE);
						roomsp.setVisibility(View.VISIBLE);
						roomsp.setAdapter(adapter);
						break;
					case 2:
						// A dialog is only shown while the activity is not finishing, because it
						// needs a live window.
						if (!isFinishing())
						{
							new AlertDialog.Builder(Greening_Work.this).setTitle("" + result).setPositiveButton("确定", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									stopProgressDialog();
									// The positive button opens BindClientCode with param 1; the
									// negative button closes this screen.
									Intent intent = new Intent(Greening_Work.this, BindClientCode.class);
									intent.putExtra("param", 1);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									finish();
								}
							}).show();
						}
						break;
					case 3:
						clientCodeView.setVisibility(View.VISIBLE);
						Toast.makeText(Greening_Work.this, "没有相关的信息！", Toast.LENGTH_LONG).show();
						stopProgressDialog();
						break;
					case 4:
						Toast.makeText(Greening_Work.this, "相关信息没有填写完整！", Toast.LENGTH_LONG).show();
						break;
					case 5:
						Toast.makeText(Greening_Work.this, "预约时间不能小于当前时间！", Toast.LENGTH_LONG).show();
						break;
					case 6:
						Toast.makeText(Greening_Work.this, "手机号码不正确！", Toast.LENGTH_LONG).show();
						break;
					case 7:
						Toast.makeText(Greening_Work.this, "加时开始时间不能小于当前时间！", Toast.LENGTH_LONG).show();
						break;
					case 8:
						Toast.makeText(Greening_Work.this, "加时结束时间不能小于等于加时开始时间！", Toast.LENGTH_LONG).show();
						break;
					case 9:
						Toast.makeText(Greening_Work.this, "服务内容不够详细！", Toast.LENGTH_LONG).show();
						break;
					case 10:
						Toast.makeText(Greening_Work.this, "ok", Toast.LENGTH_LONG).show();
						break;
					case 11:
						Toast.makeText(Greening_Work.this, "提交失败！", Toast.LENGTH_LONG).show();
						stopProgressDialog();
						break;
					case 12:
						Toast.makeText(Greening_Work.this, "" + message, Toast.LENGTH_LONG).show();
						stopProgressDialog();
						finish();
						break;
					case 17:
						Toast.makeText(Greening_Work.this, "" + result, Toast.LENGTH_LONG).show();
						stopProgressDialog();
						break;
					case 20:
						clientCodeView.setVisibility(View.VISIBLE);
						Toast.makeText(Greening_Work.this, "" + result, Toast.LENGTH_LONG).show();
						// When the room load fails, the spinner shows a single placeholder entry
						// and is made non-clickable.
						listroom = new ArrayList<String>();
						listroom.add("没有房间");
						if (listroom.size() > 0)
						{
							roomsp.setList(listroom);
							//原有的一个数组创建适配器;
							adapter = new ArrayAdapter<String>(Greening_Work.this,R.layout.myspinner,listroom);
							progres.setVisibility(View.GONE);							
							roomsp.setVisibility(View.VISIBLE);
							//把适配器添加到组件上;
							roomsp.setAdapter(adapter);	
							
						}
						roomsp.setClickable(false);
						break;
				}
			}
		};
		// Runs last so that the handler the room-loading threads post to already exists.
		getDataRoom();
	}	
	/**
	 * Fills the contact fields from the static owner data; it is called again when the
	 * get_owner_info_success broadcast arrives.
	 */
	private void setOwnerInfo()
	{
		contactname.setText(StaticBean.NAME);
		contactphone.setText(StaticBean.PHONE);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Reloads the current client code when the screen is shown again, for example after
		// returning from BindClientCode.
		clientCodeView.getCurrentClientCode();		
	}

	class ClickBack implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			finish();
		}
	}
	public void findViews()
	{

		clientCodeView = (ClientCodeView) findViewById(R.id.changecode);
		// A new client code reloads the house list; an unbound code shows the bind prompt instead.
		clientCodeView.setOnClientCodeChangedListener(new ClientCodeView.OnClientCodeChangedListener() {
            @Override
            public void onClientCodeChanged(String newClientCode) {
                houseCodeView.getHouseList();
            }

            @Override
            public void onClientCodeNotBind() {
                CommonUtils.showNotBindClientCodeDialog(Greening_Work.this);
            }
        });

		houseCodeView = (HouseCodeView) findViewById(R.id.house_code_view);
		houseCodeView.setOnHouseListItemSelectedListener(new HouseCodeView.OnHouseListItemSelectedListener() {
            @Override
            public void onHouseListItemSelected(int index, HouseListBean.HouseBean houseBean) {
                // roomid is null until a house is selected; the selected value is what the request
                // sends as HouseId.
                roomid = houseBean.getId() + "";
            }
        });


		roomsp = (CustomerSpinner) findViewById(R.id.rspinner);
		progres = (ProgressBar) findViewById(R.id.rspinners);
		// One Intent is shared by the list button and clickApply, and each sets its class and
		// extras before starting.
		intent = new Intent();
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());

		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("清洁绿化");		
		
		btnlist = (ImageButton) findViewById(R.id.top_img_menu);
		btnlist.setImageResource(R.drawable.ic_work_list);
		btnlist.setVisibility(View.VISIBLE);
		btnlist.setBackgroundResource(R.drawable.btn_back_bg);
		
		btnlist.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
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

		contactname = (EditText) findViewById(R.id.edcontactname);

		contactphone = (EditText) findViewById(R.id.edtcontactphone);

		applycontent = (EditText) findViewById(R.id.servicecontent);

		// The month is shifted from 0-based and each part is zero-padded, so mMonth 2 and mDay 5
		// give the year followed by "0305", which is then parsed as an int.
		date = Integer.parseInt(new StringBuilder().append(mYear).append("").append(((mMonth + 1) < 10) ? 0 + ""
				+ (mMonth + 1) : (mMonth + 1)).append("").append((mDay < 10) ? 0 + "" + (mDay) : mDay).toString());

		// Stores the same yyyyMMdd string in StaticBean.E.
		StaticBean.E = new StringBuilder().append(mYear).append("").append(((mMonth + 1) < 10) ? 0 + "" + (mMonth + 1) : (mMonth + 1))
				.append("").append((mDay < 10) ? 0 + "" + (mDay) : mDay).toString();

		showDate = (TextView) findViewById(R.id.edtstarttime);

		// Default appointment text; clickNull later reads this text and checks it against the
		// current time.
		showDate.setText(DateUtil.getCurrentFormatTime());

		contactname = (EditText) findViewById(R.id.edcontactname);
		cname = StaticBean.USERNAME;
		cphone = StaticBean.USERPHONE;
		// Two seconds after setup, the fields are overwritten with USERNAME and USERPHONE when
		// these are non-empty, replacing the values from setOwnerInfo.
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				if (!cname.equals(""))
				{
					contactname.setText(cname + "");
				}
				contactphone = (EditText) findViewById(R.id.edtcontactphone);

				if (!cphone.equals(""))
				{
					contactphone.setText(cphone + "");

				}
			}

		}, 2000);	
		polyAccessoriesView = (PolyAccessoriesView) findViewById(R.id.polyaccessories);
		try
		{
			// Binds the still-empty attachment list; onActivityResult binds it again after each
			// addition.
			polyAccessoriesView.bind(accessories);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void getDataRoom()
	{
		getRooms();
	}

	/**
	 * Hides the spinner behind a progress bar until message 1 or 20 swaps them back, then requests
	 * GetUserHouses for the current user with mode 1.
	 */
	public void getRooms()
	{
		roomsp.setVisibility(View.GONE);
		progres.setVisibility(View.VISIBLE);
		nameSpace = "http://tempuri.org/";
		methodName = "GetUserHouses";
		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try
		{
			param.put("userid", userid);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		String se = new String(param.toString());
		System.out.println(se + "-----------------------------");
		getValue(StaticBean.URL, nameSpace, methodName, se, 1);
	}

	/**
	 * Calls the service on a new thread and keeps the raw reply in valcity and its ErrorMessage in
	 * result. In mode 1, success goes to getRoomArre, IsRightUser "false" posts 2 and any other
	 * failure posts 20. In mode 2, success goes to getRoomArre and failure posts 17. A null reply
	 * posts 3 in either mode, while parse or call exceptions post 11 only in mode 2.
	 */
	public void getValue(final String urls, final String nameSpaces, final String methodNames, final String paramss, final int num)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					valcity = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramss);
					Log.e(tag, "param=" + paramss + "\nvalcity=" + valcity);
					if (valcity != null)
					{
						try
						{
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							if (num == 1)
							{
								if (suc.equals("true"))
								{
									getRoomArre(valcity, num);
								}
								else
								{
									if ("false".equals(item.optString("IsRightUser")))
									{
										handler.sendEmptyMessage(2);
									}
									else
									{
										handler.sendEmptyMessage(20);
									}
								}
							}
							else
							{
								if (suc.equals("true"))
								{
									getRoomArre(valcity, num);
								}
								else
								{
									handler.sendEmptyMessage(17);
								}

							}
						}
						catch (Exception e1)
						{
							System.out.println(e1 + "-e----------------------------");
							e1.printStackTrace();
							if (num == 2)
							{
								handler.sendEmptyMessage(11);
							}
						}
					}
					else
					{
						handler.sendEmptyMessage(3);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					if (num == 2)
					{
						handler.sendEmptyMessage(11);
					}
				}
			}
		}).start();
	}

	/**
	 * Handles a successful reply on yet another thread: mode 1 parses the rooms and posts 1 when
	 * there are any, otherwise 3; mode 2 hands the reply to getResult.
	 */
	public void getRoomArre(final String json, final int num)
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				switch (num)
				{
					case 1:
						try
						{
							roomlist = new ArrayList<RoomBean>();
							// The list created on the previous line is replaced by the one SQTUtil
							// parses; a JSONException here posts no message.
							roomlist = SQTUtil.getRoom(json);							
							if (roomlist.size() > 0)
							{
								handler.sendEmptyMessage(1);
							}
							else
							{
								handler.sendEmptyMessage(3);
							}

						}
						catch (JSONException e)
						{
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
	 * Reads State and Message from the submit reply: "true" posts 12, which shows message and
	 * closes the screen, and anything else posts 11. A null reply or a parse error posts nothing.
	 */
	public void getResult(String json)
	{
		if (json != null)
		{
			JSONObject item;
			try
			{
				item = new JSONObject(json);
				state = item.optString("State");
				message = item.optString("Message");
				if (state.equals("true"))
				{
					handler.sendEmptyMessage(12);
				}
				else
				{
					handler.sendEmptyMessage(11);
				}
			}
			catch (Exception e)
			{
				System.out.println(e + "-e----------------------------");
				e.printStackTrace();
			}
		}
	}

	public void clickStartDatea(View v)
	{
		// CommonUtils shows a date-time picker that writes its choice into showDate.
		CommonUtils.showPreDateTimeDialog(showDate, this);
	}

	/**
	 * Validation runs on the main thread. Message 0 shows the progress dialog, then a worker
	 * builds the ApplyPropertyService request and sends it through getValue in mode 2.
	 */
	public void clickSubmitApply(View view)
	{
		try
		{
			// clickNull also stores the trimmed dates, cname, cphone and content that the worker
			// thread reads.
			if (clickNull())
			{
				handler.sendEmptyMessage(0);
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						nameSpace = "http://tempuri.org/";
						methodName = "ApplyPropertyService";
						String userid = StaticBean.USERID;

						JSONArray jsonArray = new JSONArray();
						if (accessories != null && accessories.size() > 0)
						{
							for (int i = 0; i < accessories.size(); i++)
							{
								String path = accessories.get(i).getFileUrl();
								// Each attachment path is sent as a Base64 string in PicFiles, in
								// list order.
								jsonArray.put(CommonUtils.getBase64(path));
							}
						}

						JSONObject param = new JSONObject();
						try
						{
							param.put("PicFiles", jsonArray);
							param.put("userid", userid);
							param.put("HouseId", roomid);
							// The service type is the screen title text, "清洁绿化".
							param.put("ServiceTypeName", txttitle.getText().toString().trim());
							param.put("ContactName", cname);
							param.put("Phone", cphone);
							param.put("Appointment", dates);
							param.put("ServiceContent", content);
							// StartTime and EndTime both take StaticBean.DATES, and content fills
							// both ServiceContent and Description.
							param.put("StartTime", StaticBean.DATES);
							param.put("EndTime", StaticBean.DATES);
							param.put("Description", content);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						String se = new String(param.toString());
						System.out.println(se + "-----------------------------");
						getValue(StaticBean.URL, nameSpace, methodName, se, 2);
					}
				}).start();
			}
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 预约时间和其他相关信息非空判断
	 * 
	 * @return
	 * @throws ParseException
	 */
	public boolean clickNull() throws ParseException
	{
		// Checks run in order and only the first failure is reported: any empty field posts 4, an
		// appointment before now posts 5, an invalid mobile number posts 6 and content shorter
		// than one character posts 9. The method returns true only when every check passes.
		boolean flag = false;
		dates = showDate.getText().toString().trim();
		cname = contactname.getText().toString().trim();
		cphone = contactphone.getText().toString().trim();
		content = applycontent.getText().toString().trim();
		if (dates.equals("") || cname.equals("") || cphone.equals("") || content.equals(""))
		{
			handler.sendEmptyMessage(4);
		}
		else
		{
			CheckUtil check = new CheckUtil();
			if (CommonUtils.isBeforeCurrentTime(dates))
			{
				handler.sendEmptyMessage(5);
			}
			else
			{
				if (check.checkMobileNO(cphone))
				{
					if (content.length() < 1)
					{
						handler.sendEmptyMessage(9);
					}
					else
					{
						flag = true;
					}
				}
				else
				{
					handler.sendEmptyMessage(6);
				}
			}
		}

		return flag;
	}

	/**
	 * Stores the picked year, 0-based month and day, then redraws showDate.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{

			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			updateDateDisplay();
		}
	};

	/**
	 * Formats as year-MM-dd with zero padding, so mMonth 0 and mDay 7 give the year followed by
	 * "-01-07".
	 */
	private void updateDateDisplay()
	{

		showDate.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(mYear)
				.append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));
	}

	/**
	 * Builds the date picker for DATE_DIALOG_ID from the current fields; any other id returns
	 * null.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		switch (id)
		{

			case DATE_DIALOG_ID:

				dialog = new DatePickerDialog(this, dateSetListener, mYear, mMonth, mDay);

				break;

		}

		return dialog;
	}

	/**
	 * showDialog reuses the dialog object created the first time, so the picker is reset to the
	 * current fields each time it is shown.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch (id)
		{

			case DATE_DIALOG_ID:

				((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);

				break;

		}
	}

	public void clickApply(View v)
	{
		// Opens the same service-request list as the top list button.
		intent.setClass(Greening_Work.this, Apply_Complaint.class);
		intent.putExtra("type", "服务申请单");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Reacts only to get_owner_info_success by refilling the contact fields.
	 */
	private class MyBroadCast extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("get_owner_info_success".equals(intent.getAction()))
			{
				setOwnerInfo();
			}

		}

	}

	@Override
	protected void onDestroy()
	{
		// Unregisters the receiver that setUpViewAndData registered.
		unregisterReceiver(MyBroadCast);		
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			String path = "";
			if (requestCode == 1)
			{
				path = CommonUtils.getUploadTempFile(this, data.getData());
			}
			else if (requestCode == 2)
			{
				path = CommonUtils.theLarge;
			}
			try
			{
				if (!TextUtils.isEmpty(path))
				{
					Log.i("path", path);
					File file = new File(path);
					if (file.exists())
					{
						Accessory accessory = new Accessory();
						String name = path.substring(path.lastIndexOf("/") + 1, path.length());
						accessory.setFileUrl(path);
						accessory.setFileSize(file.length());
						accessory.setFileName(name);
						accessories.add(accessory);
					}
				}
				if (accessories != null && accessories.size() > 0)
				{
					Log.i("size", String.valueOf(accessories.size()));
					polyAccessoriesView.bind(accessories);
				}

			}
			catch (Exception e)
			{
			}
		}
	}
}
