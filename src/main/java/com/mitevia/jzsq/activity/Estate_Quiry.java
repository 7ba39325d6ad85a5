/*
 * Lets the user pick a month range for a payment-history query and checks it. findViews fills the
 * spinner from items, sets the title, stores today's date as strings in StaticBean.DDATE,
 * StaticBean.E and dymd, and pre-fills the start field with last month and the end field with this
 * month. clickStartDate and clickEndDate record which field is being edited in num, open the
 * DatePickerDialog built by onCreateDialog, and hide its day column. onDateSet writes the chosen
 * year and month back as yyyy-MM. getClickNull checks the range, sends a Handler code for a toast,
 * and on success sets ymd and endymd and returns true.
 */
package com.mitevia.jzsq.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.CustomerSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;

/*******************************************************************************
 * 功能：缴费
*******************************************************************************/
public class Estate_Quiry extends BaseActivity {

    private CustomerSpinner roomsp;
    private ImageButton btnback, btnmenu;
    private Intent intent;
    private TextView txttitle, txtleft, txtsucmail;
    private int mYear, mMonth, mDay;
    /**
     * Dialog id passed to showDialog; onCreateDialog builds a dialog only for this id and returns
     * null for any other.
     */
    private static final int SHOW_DATAPICK = 0;
    private static final int DATE_DIALOG_ID = 1;
    /**
     * Set by onCreateDialog. Activity.showDialog calls onCreateDialog only the first time for an
     * id and then reuses the cached dialog, so this keeps pointing at that one dialog.
     */
    private Dialog mdialog;
    private ArrayAdapter<String> adapter;
    private Handler handler;
    /**
     * 1 while the start field is being picked, 2 for the end field; onDateSet writes to the end
     * field for any value other than 1.
     */
    private int num = 0;
    private String[] items;
    private ArrayList<String> lists;
    private TextView showDate = null;
    private TextView showEndDate = null;
    /**
     * ymd is the start as yyyy-MM-01, endymd the end as yyyy-MM-dd, both set only by a passing
     * getClickNull; dymd is today as yyyy-MM-dd.
     */
    private String ymd = null, endymd = null, dymd = null;
    private Calendar calendar = null;


    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpViewAndData() {
        setContentView(R.layout.estate_quiry);

        findViews();
        // Codes 1 to 5 each show one validation message and are sent only by getClickNull.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        Toast.makeText(Estate_Quiry.this, "请选择起止时间", 3000)
                                .show();
                        break;
                    case 2:
                        Toast.makeText(Estate_Quiry.this, "起始时间不能大于或等于当前日期",
                                3000)
                                .show();
                        break;
                    case 3:
                        Toast.makeText(Estate_Quiry.this, "起止日期不能大于6个月",
                                3000).show();
                        break;

                    case 4:
                        Toast.makeText(Estate_Quiry.this, "截止日期不能大于当前时间",
                                3000)
                                .show();
                        break;
                    case 5:
                        Toast.makeText(Estate_Quiry.this, "截止日期不能小于起始日期",
                                3000)
                                .show();
                        break;
                }

            }
        };
    }

    /*** 找控件id ***/
    public void findViews() {


        roomsp = (CustomerSpinner) findViewById(R.id.spinneres);
        lists = new ArrayList<String>();
        if (this.items != null) {
            for (int i = 0; i < this.items.length; i++) {
                lists.add(this.items[i]);
            }
        }
        if (lists.size() > 0) {
            roomsp.setList(lists);
            adapter = new ArrayAdapter<String>(this, R.layout.myspinner, lists);
            roomsp.setAdapter(adapter);
        }
        intent = new Intent();

        btnback = (ImageButton) findViewById(R.id.top_img_back);
        btnback.setImageResource(R.drawable.d_topback);
        btnback.setVisibility(View.VISIBLE);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);
        btnback.setOnClickListener(new ClickBack());
        txttitle = (TextView) findViewById(R.id.txtname);
        txttitle.setText("缴费历史");

        Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        Date mydate = new Date(); // 获取当前日期Date对象
        mycalendar.setTime(mydate);// 为Calendar对象设置时间为当前日期

        mYear = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
        // Calendar.MONTH is zero-based, hence the +1 and the zero padding wherever a month is
        // written, e.g. month index 2 becomes "03".
        mMonth = mycalendar.get(Calendar.MONTH);// 获取月份（从0开始）
        mDay = mycalendar.get(Calendar.DATE);

        // 当前月
        StaticBean.DDATE = new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).toString();
        // Today as yyyyMMdd with zero-padded month and day, so Integer.parseInt gives numbers that
        // sort in date order; getClickNull compares against it.
        StaticBean.E = mYear + "" + ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)) + "" + ((mDay) < 10 ? "0" + mDay : mDay);
        dymd = new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-").append((mDay) < 10 ? "0" + mDay : mDay).toString();

        showDate = (TextView) findViewById(R.id.edtstarttimees);
        Calendar prevcalendar = (Calendar) mycalendar.clone();
        // Calendar.add also rolls the year: month index 0 becomes December of the year before.
        prevcalendar.add(Calendar.MONTH, -1);
        int pYear = prevcalendar.get(Calendar.YEAR);
        int pMonth = prevcalendar.get(Calendar.MONTH) + 1;
        showDate.setText(new StringBuilder().append(pYear).append("-").append((pMonth) < 10 ? "0" + (pMonth) : (pMonth)).append("").toString());
        //current month

        showEndDate = (TextView) findViewById(R.id.edtendtimei);
        showEndDate.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("").toString());

    }

    public void clickStartDate(View v) {
        num = 1;
        showDialog(SHOW_DATAPICK);
        // The day column sits at different depths of the DatePicker tree: child 2 of its first
        // child below SDK 11, one level deeper above 14. SDK 11 to 14 is left alone, and cast or
        // index errors are only printed.
        int SDKVersion = getSDKVersionNumber();
        System.out.println("SDKVersion = " + SDKVersion);

        // showDialog has just run onCreateDialog, so mdialog is not null here.
        DatePicker dp = findDatePicker((ViewGroup) mdialog.getWindow()
                .getDecorView());
        try {
            if (dp != null) {
                // 隐藏DatePicker中第三个选择框
                if (SDKVersion < 11) {

                    ViewGroup mSpinners = (ViewGroup) dp.getChildAt(0); //这个DatePicker中的组件(DatePicker中的组件不是只的年月日等，我想应该是个线性布局)
                    View dayView = mSpinners.getChildAt(2);
                    dayView.setVisibility(View.GONE);
                } else if (SDKVersion > 14) {
                    ViewGroup mSpinners = (ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0);
                    View dayView = mSpinners.getChildAt(2);
                    dayView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickEndDate(View v) {
        // Must be set before the dialog can report a date, because onDateSet uses it to pick the
        // target field.
        num = 2;
        showDialog(SHOW_DATAPICK);

        int SDKVersion = getSDKVersionNumber();
        System.out.println("SDKVersion = " + SDKVersion);

        DatePicker dp = findDatePicker((ViewGroup) mdialog.getWindow()
                .getDecorView());
        try {
            if (dp != null) {
                // 隐藏DatePicker中第三个选择框
                if (SDKVersion < 11) {

                    ViewGroup mSpinners = (ViewGroup) dp.getChildAt(0); //这个DatePicker中的组件(DatePicker中的组件不是只的年月日等，我想应该是个线性布局)
                    View dayView = mSpinners.getChildAt(2);
                    dayView.setVisibility(View.GONE);
                } else if (SDKVersion > 14) {
                    ViewGroup mSpinners = (ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0);
                    View dayView = mSpinners.getChildAt(2);
                    dayView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // Cleared first, so an unknown id returns null rather than the old dialog.
        mdialog = null;
        switch (id) {
            case SHOW_DATAPICK:
                // The picker opens on the date when the dialog is first built; the cached dialog
                // keeps that date for later openings.
                calendar = Calendar.getInstance();
                mdialog =
                        new DatePickerDialog
                                (
                                        this,

                                        new DatePickerDialog.OnDateSetListener() {

                                            @Override
                                            public void onDateSet(DatePicker view, int year,
                                                                  int mMonth, int dMonth) {

                                                // The day argument is ignored, so both fields only
                                                // ever hold yyyy-MM.
                                                if (num == 1) {
                                                    showDate.setText(new StringBuilder()
                                                            .append(year).append("-").append((mMonth + 1 < 10 ? "0" + (mMonth + 1) : (mMonth + 1))).toString());
                                                } else {
                                                    showEndDate
                                                            .setText(new StringBuilder()
                                                                    .append(year).append("-").append((mMonth + 1 < 10 ? "0" + (mMonth + 1) : (mMonth + 1))).toString());
                                                }
                                            }
                                        },
                                        calendar.get(Calendar.YEAR),
                                        calendar
                                                .get(Calendar.MONTH),
                                        calendar
                                                .get(Calendar.DAY_OF_MONTH));

                break;

        }
        return mdialog;
    }

    /**
     * Depth-first search of the view tree; returns the first DatePicker found, or null when the
     * group is null or contains none.
     */
    private DatePicker findDatePicker(ViewGroup group) { //遍历寻找这个DatePickerDialog中的DatePicker组件。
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

    public static int getSDKVersionNumber() {
        int sdkVersion;
        try {
            // A non-numeric SDK string yields 0, which takes the below-11 branch in the click
            // handlers.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    /**
     * Compares dates as yyyyMMdd integers: the start is the first day of the start month, and the
     * end joins the end month with DateUtil.getDate(enddate). Checks run in order: start on or
     * after today sends 2, end on or before start sends 5, a span over 180 days sends 3, and an
     * end month that begins after today sends 4. An end month that holds today is clamped to today
     * via dymd. Returns true only when ymd and endymd were set; either field empty sends 1.
     */
    public boolean getClickNull() {

        String date = showDate.getText().toString().trim();//起始日期
        String enddate = showEndDate.getText().toString().trim();//截止日期
        boolean quiry = false;

        if (!date.equals("") && !enddate.equals("")) {
            // Appending "01" turns yyyy-MM into yyyyMM01, the first day of that month.
            int ddate = Integer.parseInt(date.replaceAll("-", "") + "01");//起始月份的第一天，如 yyyyMM01
            int zdate = Integer.parseInt(enddate.replaceAll("-", "") + DateUtil.getDate(enddate));//截止月份的最后一天
            int qdate = Integer.parseInt(StaticBean.E);//当前日期 yyyyMMdd
            String qymd = StaticBean.E.substring(4, 6);//截取当前月份

            // Joda parses a yyyy-MM string as the first day of that month, so daysBetween counts
            // between the two first days. Five months apart is at most 153 days and six months
            // apart at least 181, so code 3 fires once the end month is six or more after the
            // start.
            DateTime date1 = new DateTime(date);
            DateTime date2 = new DateTime(enddate);
            Days dayss = Days.daysBetween(date1, date2);

            // The start check comes first, so a start in the future reports code 2 even when the
            // end is also wrong.
            if (ddate >= qdate) {//起始日期不能大于或等于当前日期
                handler.sendEmptyMessage(2);
            } else if (zdate <= ddate) {//截止日期不能小于或等于起始日期
                handler.sendEmptyMessage(5);
            } else if (dayss.getDays() > 180) {
                handler.sendEmptyMessage(3);
            } else {
                // The end month reaches past today. If even its first day is after today the range
                // is refused; otherwise the end is the current month and is clamped to today.
                if (
                        zdate > qdate) {
                    int aa = Integer.parseInt(enddate.replaceAll("-", "") + "01");//截止月份的第一天
                    if (aa > qdate)
                        handler.sendEmptyMessage(4);
                    else {
                        ymd = showDate.getText() + "-01";
                        quiry = true;
                        endymd = dymd;
                    }
                } else {
                    ymd = showDate.getText() + "-01";
                    quiry = true;
                    endymd = showEndDate.getText() + "-" + DateUtil.getDate(enddate);
                }

            }
        } else {
            handler.sendEmptyMessage(1);
        }

        return quiry;
    }


    /**
     * Closes this screen when the title-bar back button is clicked.
     */
    class ClickBack implements View.OnClickListener
    //实现类似外联点击监听事件
    {
        @Override
        public void onClick(View v) {
            Estate_Quiry.this.finish();
        }
    }

}
