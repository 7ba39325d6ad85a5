/*
 * Lets the user pick a start and end month, then opens the matching history screen for the
 * service-application or complaint type given in the launch intent's type extra. Both month fields
 * share one DatePickerDialog, and num records which field the next pick writes to. getClickNull
 * checks the range against today's yyyyMMdd in StaticBean.E and reports failures through handler
 * toasts. On success it stores ymd and endymd for clickOnlineQuerya to pass on. A broadcast
 * receiver registered in setUpViewAndData and unregistered in onDestroy shows the not-bound client
 * code dialog.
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
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.ClientCodeView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;

/*
 * * Description   服务申请单、投诉单上线查询页
 *
 */
public class Apply_Complaint extends BaseActivity implements View.OnClickListener {
	private ImageButton btnback;
	private ImageButton btnmenu;
	private TextView txttitle;
	private TextView txtleft;
	private TextView txtsucmail;
	private Intent intent;
	private String type;
	private ClientCodeView clientCodeView;
	/**
	 * Created with the activity, registered in setUpViewAndData for two actions and unregistered
	 * in onDestroy.
	 */
	private MyReceiver mReceiver = new MyReceiver();

	/**
	 * Default title and route; a non-empty type extra replaces it.
	 */
	private String titles = "服务申请单";
	/**
	 * Set by onCreateDialog; showStartTimeDialog and showEndTimeDialog read it right after
	 * showDialog, so it holds the single date dialog.
	 */
	private Dialog mdialog;

	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private Calendar calendar = null;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * 1 while the start month is being picked, 2 for the end month; read by the date listener.
	 */
	private int num = 0;
	private TextView showDate = null;
	private TextView showEndDate = null;

	private Handler handler;

	// 传递参数
	private String ymd = null;
	/**
	 * ymd and endymd are filled only when getClickNull accepts the range, then sent as extras.
	 */
	private String endymd = null;
	private String dymd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {

		setContentView(R.layout.apply_complaint);
		findViews();
		// Both actions go to mReceiver, but only the not-bound one has an effect.
		IntentFilter mFilter = new IntentFilter(
				"receiver_not_bind_client_code");
		mFilter.addAction("service_type_changed");

		registerReceiver(mReceiver, mFilter);

		// Message codes from getClickNull: 1 for missing dates, 2 for a start not before today, 3
		// for a span over 180 days, and 5 for an end not after the start.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					Toast.makeText(Apply_Complaint.this, "请选择起止日期", Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(Apply_Complaint.this,
							"起始日期不能大于当前日期", Toast.LENGTH_LONG).show();
					break;
				case 3:
					Toast.makeText(Apply_Complaint.this,
							"起止日期不能大于6个月", Toast.LENGTH_LONG).show();
					break;
				case 4:
					Toast.makeText(Apply_Complaint.this,
							"截止日期不能大于当前时间", Toast.LENGTH_LONG).show();
					break;
				case 5:
					Toast.makeText(Apply_Complaint.this,
							"截止日期不能小于起始日期", Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
	}

	public void findViews() {
		intent = new Intent();
		// intent is now the launch intent, which clickOnlineQuerya later retargets and starts, so
		// its extras go along.
		intent = getIntent();
		if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
			titles = intent.getStringExtra("type");
		}

		// 返回按钮
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());

		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("" + titles);

		final Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		mYear = mycalendar.get(Calendar.YEAR);
		mMonth = mycalendar.get(Calendar.MONTH);
		mDay = mycalendar.get(Calendar.DAY_OF_MONTH);

		// 当前年月
		StaticBean.DDATE = mYear
				+ "-"
				+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1));

		// Refreshes today's yyyyMMdd in StaticBean.E, which getClickNull compares against.
		StaticBean.E = mYear
				+ ""
				+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				+ ""
				+ ((mDay) < 10 ? "0" + (mDay) : (mDay));

		dymd = mYear
				+ "-"
				+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				+ "-" + ((mDay) < 10 ? "0" + (mDay) : (mDay));

		showDate = (TextView) findViewById(R.id.edtstarttimeac);
		showDate.setOnClickListener(this);
		// The start field's month comes from mMonth itself, with index 0 shown as "01"; for mMonth
		// 5 it shows "05", while the end field below shows mMonth + 1, giving "06".
		showDate.setText(mYear + "-"
				+ (mMonth < 10 ? "0" + ((mMonth == 0) ? mMonth + 1 : mMonth)
						: mMonth) + "");

		showEndDate = (TextView) findViewById(R.id.edtendtimeac);
		showEndDate.setOnClickListener(this);
		showEndDate.setText(mYear + "-"
				+ (mMonth + 1 < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				+ "");

		// onClientCodeNotBind opens the same dialog as the broadcast receiver; a code change is
		// ignored.
		clientCodeView = (ClientCodeView) findViewById(R.id.changecode);
		clientCodeView
				.setOnClientCodeChangedListener(new ClientCodeView.OnClientCodeChangedListener() {
					@Override
					public void onClientCodeNotBind() {
						CommonUtils.showNotBindClientCodeDialog(Apply_Complaint.this);
					}

					@Override
					public void onClientCodeChanged(String newClientCode) {
					}
				});
	}

	private void showStartTimeDialog() {
		// Set before showDialog so the shared listener writes into the start field.
		num = 1;
		// The first call builds the dialog through onCreateDialog and sets mdialog; later calls
		// reuse it.
		showDialog(SHOW_DATAPICK);
		int SDKVersion = getSDKVersionNumber();
		System.out.println("SDKVersion = " + SDKVersion);
		// Searches the dialog's view tree for its DatePicker so its layout can be changed.
		DatePicker dp = findDatePicker((ViewGroup) (mdialog.getWindow()
				.getDecorView()));
		try {
			if (dp != null) {
				// 对于3.0以前
				if (SDKVersion < 11) {
					((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(
							View.GONE);

				}
				// 对于4.0.3以上
				else if (SDKVersion > 14) {
					// On SDK above 14 the hidden child sits one level deeper; SDK 11 to 14 leaves
					// the picker unchanged, and any layout mismatch is caught and logged.
					ViewGroup parent = (ViewGroup) dp.getChildAt(0);
					ViewGroup viewGroup = (ViewGroup) parent.getChildAt(0);
					viewGroup.getChildAt(2).setVisibility(View.GONE);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 服务申请显示开始日期框
	 * 
	 * @param v
	 */
	public void clickStartDate(View v) {
		showStartTimeDialog();
	}

	private void showEndTimeDialog() {
		// Same steps as showStartTimeDialog, but num 2 sends the pick to the end field.
		num = 2;
		showDialog(SHOW_DATAPICK);
		int SDKVersion = getSDKVersionNumber();
		System.out.println("SDKVersion = " + SDKVersion);
		DatePicker dp = findDatePicker((ViewGroup) (mdialog.getWindow()
				.getDecorView()));
		try {
			if (dp != null) {
				// 对于3.0以前
				if (SDKVersion < 11) {
					((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(
							View.GONE);

				}
				// 对于4.0.3以上
				else if (SDKVersion > 14) {
					ViewGroup parent = (ViewGroup) dp.getChildAt(0);
					ViewGroup viewGroup = (ViewGroup) parent.getChildAt(0);
					viewGroup.getChildAt(2).setVisibility(View.GONE);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 服务申请显示结束日期框
	 * 
	 * @param v
	 */
	public void clickEndDate(View v) {
		showEndTimeDialog();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		mdialog = null;
		switch (id) {
		case SHOW_DATAPICK:
			// The dialog opens on today's date, taken when it is first created.
			calendar = Calendar.getInstance();
			// Writes only year and month; the listener's month parameter shadows the field mMonth,
			// so the stored mMonth is unchanged.
			mdialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int mMonth,
						int dMonth) {
					// 根据num设置开始或结束年月
					if (num == 1) {
						// Any num other than 1 sends the pick to the end field.
						showDate.setText(year
								+ "-"
								+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1)
										: (mMonth + 1)));
					} else {
						showEndDate.setText(year
								+ "-"
								+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1)
										: (mMonth + 1)));
					}
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
		}
		return mdialog;
	}

	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			// Depth-first: returns the first DatePicker in child order, searching each nested
			// ViewGroup before the next sibling, and null when none is found or group is null.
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

	public static int getSDKVersionNumber() {
		int sdkVersion;
		try {
			// Build.VERSION.SDK is a string; a non-numeric value yields 0, which the callers treat
			// as below 11.
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}

	/**
	 * 视图销毁的时候注销接收器
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {

		// Pairs with registerReceiver in setUpViewAndData.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// service_type_changed is received but does nothing.
			if ("receiver_not_bind_client_code".equals(intent.getAction())) {
				CommonUtils.showNotBindClientCodeDialog(Apply_Complaint.this);
			} else if ("service_type_changed".equals(intent.getAction())) {
			}
		}
	}

	// 返回按钮的点击事件
	class ClickBack implements View.OnClickListener {
		public void onClick(View v) {
			finish();// 关闭当前页面
		}
	}

	/**
	 * 申请单在线查询.
	 * 
	 * @param v
	 */
	public void clickOnlineQuerya(View v) {
		// An empty title does nothing; "服务申请单" goes to Apply_History_Show, and any other title
		// goes to Complaint_History_Show, which also gets the title as type.
		if (!titles.equals("")) {
			if (titles.equals("服务申请单")) {
				if (getClickNull()) {
					// Reached only after getClickNull returns true, which also sets ymd and
					// endymd.
					intent.setClass(Apply_Complaint.this,
							Apply_History_Show.class);
					intent.putExtra("ymd", ymd);
					intent.putExtra("endymd", endymd);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			} else {
				if (getClickNull()) {
					intent.setClass(Apply_Complaint.this,
							Complaint_History_Show.class);

					intent.putExtra("ymd", ymd);
					intent.putExtra("endymd", endymd);
					intent.putExtra("type", titles);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * 查询日期判断条件
	 * 
	 * @return
	 */
	public boolean getClickNull() {
		boolean flag = false;
		String date = showDate.getText().toString().trim();
		String enddate = showEndDate.getText().toString().trim();
		if (!date.equals("") && !enddate.equals("")) {
			// Start text "yyyy-MM" becomes the integer yyyyMM01, so a start in month 03 ends in
			// "0301".
			int qdate = Integer.parseInt(date.replaceAll("-", "") + "01");
			// The end becomes yyyyMM followed by the day string DateUtil.getDate returns for that
			// month text.
			String zeymd = enddate.replaceAll("-", "")
					+ DateUtil.getDate(enddate);
			int zdate = Integer.parseInt(zeymd);

			// Today as yyyyMMdd from StaticBean.E, set in findViews.
			int ddate = Integer.parseInt(StaticBean.E);
			String nowdate = StaticBean.E.substring(4, 6);

			// Joda parses "yyyy-MM" as the first day of that month, so d counts the days between
			// the two month starts.
			DateTime startDate = new DateTime(date);
			DateTime endDate = new DateTime(enddate);

			Days d = Days.daysBetween(startDate, endDate);

			// Comparisons are numeric on yyyyMMdd values: a start in the current month gives
			// yyyyMM01, which passes only once today's day is past 01.
			if (qdate >= ddate) {
				handler.sendEmptyMessage(2);
			} else {
				// The start check runs first, then the end check, then the span check, so each
				// click shows at most one toast.
				if (zdate <= qdate) {
					handler.sendEmptyMessage(5);
				} else {
					// A start in January and an end in July of the same common year are 181 days
					// apart and fail, while January to June is 151 days and passes.
					if (d.getDays() > 180) {
						handler.sendEmptyMessage(3);
					} else {
						flag = true;
						// ymd is the start month's first day as yyyy-MM-01, and endymd appends the
						// DateUtil day to the end month.
						ymd = showDate.getText() + "" + "-01";
						endymd = showEndDate.getText() + "-"
								+ DateUtil.getDate(enddate);
					}
				}
			}
		} else {
			handler.sendEmptyMessage(1);
		}
		return flag;

	}

	@Override
	public void onClick(View v) {
		// Field clicks open the same dialogs as clickStartDate and clickEndDate.
		switch (v.getId()) {
		case R.id.edtstarttimeac:
			showStartTimeDialog();
			break;
		case R.id.edtendtimeac:
			showEndTimeDialog();
			break;
		default:
			break;
		}

	}
}
