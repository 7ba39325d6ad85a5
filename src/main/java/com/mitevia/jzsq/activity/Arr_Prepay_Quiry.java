/*
 * Lets the user choose a start month, an end month and a house, then opens either the prepaid-fee
 * history or the payment history screen, depending on the "name" extra. findViews turns today's
 * date into several strings: StaticBean.DDATE, StaticBean.E as yyyyMMdd, and dymd. It also wires
 * up the client-code and house views. The date-picker dialogs write "yyyy-MM" text into showDate
 * and showEndDate. getClickNull then checks that text against StaticBean.E and sets ymd and endymd
 * for the next screen. Whenever the client code changes, the house list is reloaded and
 * getIfOpenElectInvoice asks the server whether e-invoicing is open. That reply comes back to
 * `handler` as message 998 and can reveal the invoice button.
 */
package com.mitevia.jzsq.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.activity.park.BillListsActivity;
import com.mitevia.jzsq.bean.ArrearageBean;
import com.mitevia.jzsq.bean.HouseListBean;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.ClientCodeView;
import com.lanvezo.view.CustomerSpinner;
import com.lanvezo.view.HouseCodeView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONException;
import org.json.JSONObject;

public class Arr_Prepay_Quiry extends BaseActivity implements View.OnClickListener{
	private TextView txtleft,txttitle,Invoice;
	private ImageButton btnmenu,btnback;
	private List<ArrearageBean> complist,complists;
	private Intent intent;
	private ClientCodeView clientCodeView;
	private HouseCodeView houseCodeView;
	private List<RoomBean> roomlist;
	private CustomerSpinner roomsp;
	private MyBroadCast MyBroadCast;
	private ArrayList<String> listroom;
	private ArrayAdapter<String> adapter;
	/**
	 * Tells the shared date dialog which field to fill: 1 means the start field, and any other
	 * value means the end field.
	 */
	private int num=0;
	private String roomid = null;
	private int mYear, mMonth, mDay;
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private Dialog mdialog;
	private String methodName, nameSpace;
	private String valcity = null;
	private String result = null;
	private String handlingCharge=null;
	private Handler handler;
	private ProgressBar progres;
	/**
	 * Both fields hold "yyyy-MM" text, which getClickNull parses directly, both as digits and as a
	 * Joda date.
	 */
	private TextView showDate =null,showEndDate=null;
	private String ymd=null,endymd=null,dymd=null,titles=null;
	private Calendar calendar=null;
	private boolean first = true;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.arr_prepay_quiry);
		findViews();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishchange");
		filter.addAction("service_type_changed");
		MyBroadCast = new MyBroadCast();
		registerReceiver(MyBroadCast, filter);
		
		// Codes 1, 2, 3, 6 and 7 are validation toasts sent by getClickNull. Code 998 carries the
		// raw JSON reply in msg.obj. The invoice button is shown only when both IsSuccess and
		// IsOpen are true; otherwise it stays GONE, as getIfOpenElectInvoice left it.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(Arr_Prepay_Quiry.this, "请选择起止时间", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(Arr_Prepay_Quiry.this, "起始时间不能大于或等于当前日期", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(Arr_Prepay_Quiry.this, "起止时间不能大于6个月", Toast.LENGTH_SHORT).show();
					break;
				case 6:
					Toast.makeText(Arr_Prepay_Quiry.this, "截止日期不能大于当前时间", Toast.LENGTH_SHORT).show();
					break;
				case 7:
					Toast.makeText(Arr_Prepay_Quiry.this, "截止日期不能小于起始日期", Toast.LENGTH_SHORT).show();
					break;
				case 17:
					Toast.makeText(Arr_Prepay_Quiry.this, "" + result, Toast.LENGTH_SHORT).show();
					break;
				case 998:
					String re = (String) msg.obj;
					 JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(re);
						boolean success=jsonObj.optBoolean("IsSuccess");
						if (success) {
							boolean IsOpen=jsonObj.optBoolean("IsOpen");
							if (IsOpen) {
								Invoice.setVisibility(View.VISIBLE);
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			};
		};
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-reading the client code on return lets the change listener reload the house list and
		// the invoice check.
		clientCodeView.getCurrentClientCode();
	}
	
	public void findViews() {
		roomsp=(CustomerSpinner) this.findViewById(R.id.spinneri);
		progres=(ProgressBar) this.findViewById(R.id.spinneris);
		intent = new Intent();
		intent = this.getIntent();
		titles=intent.getStringExtra("name");
		
			btnback = (ImageButton) this.findViewById(R.id.ibBack);
			btnback.setImageResource(R.drawable.d_topback);
			btnback.setVisibility(View.VISIBLE);
			btnback.setBackgroundResource(R.drawable.btn_back_bg);
			btnback.setOnClickListener(new ClickBack());
		
		txttitle=(TextView) this.findViewById(R.id.tvTitle);
		txttitle.setText(titles);
		
		//开电子发票
		Invoice = (TextView) this.findViewById(R.id.tvFinish);
		Invoice.setText("开电子发票");
		Invoice.setOnClickListener(this);
		
		// Calendar months are zero-based, hence the +1 and the zero padding. For month index 2 and
		// day 5, DDATE ends in "-03", E ends in "0305" and dymd ends in "-03-05".
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date(); //获取当前日期Date对象
		mycalendar.setTime(mydate);//为Calendar对象设置时间为当前日期
		mYear = mycalendar.get(Calendar.YEAR); //获取Calendar对象中的年
		mMonth = mycalendar.get(Calendar.MONTH);//获取Calendar对象中的月
		mDay = mycalendar.get(Calendar.DAY_OF_MONTH);//获取这个月的第几天
		
		StaticBean.DDATE=new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).toString();
		StaticBean.E=new StringBuilder().append(mYear).append("").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)+"").append(mDay < 10 ? "0" + mDay : mDay).toString();
		dymd=new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-").append(mDay < 10 ? "0" + mDay : mDay).toString();
		showDate = (TextView) this.findViewById(R.id.edtstarttimei);
		// The start field uses mMonth without +1, so it shows the previous month. Index 4 gives
		// "-04", and index 10 gives "-10" with no padding. January (index 0) is shown as "01", the
		// same month.
		showDate.setText(new StringBuilder().append(mYear).append("-").append(mMonth<10?"0"+(mMonth==0?1:mMonth):mMonth).append("").toString());
		//显示当前年月份
		showEndDate=(TextView) this.findViewById(R.id.edtendtimei);
		showEndDate.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("").toString());
		
		clientCodeView = (ClientCodeView) findViewById(R.id.changecode);
		clientCodeView.setOnClientCodeChangedListener(new ClientCodeView.OnClientCodeChangedListener() {
			@Override
			public void onClientCodeChanged(String newClientCode) {
				houseCodeView.getHouseList();
				getIfOpenElectInvoice();
			}
			@Override
			public void onClientCodeNotBind() {
				CommonUtils.showNotBindClientCodeDialog(Arr_Prepay_Quiry.this);
			}

		});
		houseCodeView = (HouseCodeView) findViewById(R.id.house_code_view);
		houseCodeView.setOnHouseListItemSelectedListener(new HouseCodeView.OnHouseListItemSelectedListener() {
			@Override
			public void onHouseListItemSelected(int index, HouseListBean.HouseBean bean) {
					// The selected house id is kept as text, and only the prepaid-fee route passes
					// it on as "roomid".
					roomid = bean.getId()+"";
				
			}
		});
	} 
	
	private void getIfOpenElectInvoice() {
		// The button is hidden first, so it reappears only if the 998 reply confirms that
		// e-invoicing is open.
		Invoice.setVisibility(View.GONE);
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = new String(param.toString());
			nameSpace = "http://tempuri.org/";
			methodName = "CheckIsOpenElectInvoice";

			new Thread(new Runnable() {
				@Override
				public void run() {
					// The web-service call runs off the main thread, and its reply reaches
					// `handler` as message 998.
					WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 998, handler);
				}
			}).start();
		}
	}
	
	public void clickStartDate(View v) {
		num = 1;
		// showDialog builds the dialog through onCreateDialog only the first time for this id,
		// which sets mdialog, so the lookup below always has a dialog. Later calls reuse the same
		// dialog.
		showDialog(SHOW_DATAPICK);
		int SDKVersion = getSDKVersionNumber();
		System.out.println("SDKVersion = " + SDKVersion);

		DatePicker dp = findDatePicker((ViewGroup) mdialog.getWindow()
				.getDecorView());
		try {
			if (dp != null) {
				// Hides the child at index 2 of the picker's inner layout. That child sits one
				// level deeper above SDK 14, and SDK 11 to 14 is left untouched. Any layout that
				// does not match is absorbed by the catch block.
				if (SDKVersion < 11) {
					((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(
							View.GONE);
				} else if (SDKVersion > 14) {
					((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
							.getChildAt(2).setVisibility(View.GONE);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same as clickStartDate except that num is 2, so the chosen month goes into the end field.
	 */
	public void clickEndDate(View v) {
		num = 2;
		showDialog(SHOW_DATAPICK);
		int SDKVersion = getSDKVersionNumber();
		System.out.println("SDKVersion = " + SDKVersion);

		DatePicker dp = findDatePicker((ViewGroup) mdialog.getWindow()
				.getDecorView());
		try {
			if (dp != null) {
				if (SDKVersion < 11) {
					((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(
							View.GONE);
				} else if (SDKVersion > 14) {
					((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
							.getChildAt(2).setVisibility(View.GONE);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		mdialog = null;
		switch (id) {
		case SHOW_DATAPICK:
			// The picker opens on today's date. onDateSet keeps only the year and month,
			// discarding the day, and its mMonth parameter shadows the field.
			calendar = Calendar.getInstance();
			// 指定选择日期的监听者
			mdialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int mMonth, int dMonth) {
							if (num==1) {
								showDate
								.setText(new StringBuilder().append(year)
										.append("-")
										.append((mMonth + 1) < 10 ? "0"
												+ (mMonth + 1) : (mMonth + 1))
										.toString());
							}else {
								showEndDate
								.setText(new StringBuilder().append(year)
										.append("-")
										.append((mMonth + 1) < 10 ? "0"
												+ (mMonth + 1) : (mMonth + 1))
										.toString());
							}
							
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			break;
		}
		return mdialog; // 生成一个日期查询Dialog
	}

	/**
	 * Depth-first search of the view tree that returns the first DatePicker found, or null if
	 * there is none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	/**
	 * Build.VERSION.SDK is a string; if it is not numeric the result is 0, which takes the "< 11"
	 * branch in the date handlers.
	 */
	public static int getSDKVersionNumber() {
		int sdkVersion;
		try {
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}
	
	public void clickQuery(View v) {
		// Reuses the field intent, so any extras it already carries, such as "name", go along to
		// Arrearage_Quiry.
		intent.setClass(Arr_Prepay_Quiry.this, Arrearage_Quiry.class);
		intent.putExtra("type", "query");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	//点击查询
	public void clickOnlineQuerya(View v) {
		 // An empty title does nothing. Only the exact title "预缴物业费记录" opens the prepaid-fee
		 // history, with roomid added; any other title opens the payment history without it.
		 if (!titles.equals("")) {
			if (titles.equals("预缴物业费记录")) {
				if (getClickNull()) {
					intent.setClass(Arr_Prepay_Quiry.this, Prepay_History_Quiry.class);
					intent.putExtra("ymd", ymd);
					intent.putExtra("endymd", endymd);
					intent.putExtra("roomid", roomid);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}else {
				if (getClickNull()) {
					intent.setClass(Arr_Prepay_Quiry.this, Pay_History_Quiry.class);
					intent.putExtra("ymd", ymd);
					intent.putExtra("endymd", endymd);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * The checks run in order, and the first failure sends its toast code and returns false. For
	 * example, start "Y-03" becomes qdate Y0301. The end month becomes zdate from its digits
	 * followed by DateUtil.getDate, and today becomes ddate from E. Code 2 is sent if the start is
	 * not before today, and code 7 if zdate is not after qdate. Code 3 is sent if the two months'
	 * first days are more than 185 days apart. An end past today is code 6 unless its first day is
	 * still on or before today. In that case endymd becomes today's dymd.
	 */
	public boolean getClickNull() {
		boolean z = false;
		String date=showDate.getText().toString().trim();
		String enddate = showEndDate.getText().toString().trim();
		if (date.equals("") || enddate.equals("")) {
			handler.sendEmptyMessage(1);
			z = false;
		}else {
			int qdate=Integer.parseInt(date.replaceAll("-", "")+"01");
			int zdate=Integer.parseInt(enddate.replaceAll("-", "")+""+DateUtil.getDate(enddate));
			int ddate=Integer.parseInt(StaticBean.E);
			String yddate=StaticBean.E.substring(4,6);
			DateTime date1 = new DateTime(date);
			DateTime date2 = new DateTime(enddate);
			// Joda parses "yyyy-MM" as the first day of that month, so the gap is measured between
			// the first days of the two months.
			Days dayss=Days.daysBetween(date1, date2); 
			if (qdate>=ddate) {
				handler.sendEmptyMessage(2);
				z = false;
			}else if (zdate<=qdate) {
				handler.sendEmptyMessage(7);
				z = false;
			 }else if (dayss.getDays()>185) {
				handler.sendEmptyMessage(3);
				z = false;
			}else if (zdate>ddate) {
				int zdates=Integer.parseInt(enddate.replaceAll("-", "")+"01");
				if (zdates>ddate) {
					handler.sendEmptyMessage(6);
					z = false;
				}else {
					ymd=showDate.getText()+"-01";
					endymd=dymd;
					z=true;
				}
			}else {
				// ymd always starts on day "-01". endymd ends on the day that DateUtil.getDate
				// returns for the end month.
				ymd=showDate.getText()+"-01";
				endymd=showEndDate.getText()+"-"+DateUtil.getDate(enddate);
				z=true;
			}
		}
		return z;
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in setUpViewAndData.
		unregisterReceiver(MyBroadCast);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tvFinish:
				// This replaces the field intent, so clickQuery and clickOnlineQuerya afterwards
				// build on this new Intent instead of the launching one.
				intent = new Intent(Arr_Prepay_Quiry.this, BillListsActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
	}
	
	private class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("service_type_changed".equals(intent.getAction())) {
			
			}
		}
	}
	
	class ClickBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
}
