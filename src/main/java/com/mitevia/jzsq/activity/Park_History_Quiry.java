/*
 * Lets the user pick a start and end month for a parking renewal history query, checks the range
 * and opens Park_Quiry_Show with the resolved dates. findViews seeds both month fields and today's
 * date strings. Both date buttons share one DatePickerDialog and set num so its callback knows
 * which field to fill. getClickNull validates the fields against today before clickHistoryQuiry
 * starts the next screen, and each failed check posts a code to the handler built in
 * setUpViewAndData, which shows the matching toast.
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
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.ClientCodeView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;

/*Class Name:Park_History_Quiry.java
 * Description:停车续费历史查询
 * */

public class Park_History_Quiry extends BaseActivity{
	/**
	 * 1 while the start month is being picked, 2 for the end month; onDateSet reads it to choose
	 * which field to write.
	 */
	private int num=0;
	private ImageButton btnmenu,btnback;
	private TextView txtleft,txttitle,txtsucmail;
	private TextView showDate = null;  
	private TextView showEndDate = null;
	private Dialog mdialog;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Start and end of the query as yyyy-MM-dd strings, filled only when getClickNull returns true
	 * and then sent as extras.
	 */
	private String ymd = null;
	private String endymd =null;
	/**
	 * Today as yyyy-MM-dd, used as the end date when the chosen end month is the current month.
	 */
	private String dymd =null;
	private Intent intent;
	private ClientCodeView clientCodeView;//调用UI布局显示
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
    @Override    
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.park_history_quiry);
		findViews();
		// Must exist before getClickNull runs, since each rejected check posts one of these codes:
		// 1 an empty field, 2 start not before today, 3 span over 180 days, 4 end after today, 5
		// end not after start.
		handler =new Handler(){
			@Override
			public void handleMessage(Message msg)
	    	{
	    		switch (msg.what)
	    		{
	    		case 1:
	    	    	Toast.makeText(Park_History_Quiry.this, "请选择起止时间", 3000).show();
	    			break;
	    		case 2:
	    	    	Toast.makeText(Park_History_Quiry.this, "起始时间不能大于或等于当前日期", 3000).show();
	    			break;
	    		case 3:
	    	    	Toast.makeText(Park_History_Quiry.this, "起止日期不能大于6个月", 3000).show();
	    			 break;
	    		case 4:
	    	    	Toast.makeText(Park_History_Quiry.this, "截止日期不能大于当前时间", 3000).show();
	    	    	break;
	    		case 5:
	    	    	Toast.makeText(Park_History_Quiry.this, "截止日期不能小于起始日期", 3000).show();
	    	    	break;
	    		default:
	    			break;
	    		}
	    	}
	    };

	}
	public void findViews(){
		intent = new Intent();
		btnback = (ImageButton)findViewById(R.id.top_img_back);//返回按钮
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView)findViewById(R.id.txtname);
		txttitle.setText(R.string.park);
		
        Calendar mycalendar=Calendar.getInstance(Locale.CHINA);  
        Date mydate=new Date(); //获取当前日期Date对象
        mycalendar.setTime(mydate);//为Calendar对象设置时间为当前日期
        mYear = mycalendar.get(Calendar.YEAR); //获取Calendar对象中的年
        mMonth = mycalendar.get(Calendar.MONTH);//获取Calendar对象中的月
        mDay = mycalendar.get(Calendar.DAY_OF_MONTH);//获取这个月的第几天
        // Calendar.MONTH is zero-based, so 1 is added and single digits are zero-padded;
        // StaticBean.E holds today as an eight-digit yyyyMMdd string that getClickNull parses and
        // compares against.
        StaticBean.DDATE = mYear + "-" + ((mMonth+1)<10 ? ("0"+(mMonth+1)) : (mMonth+1));
        StaticBean.E = mYear + "" + ((mMonth+1)<10 ? ("0"+(mMonth+1)) : (mMonth+1)) +"" + ((mDay)<10 ? ("0"+(mDay)) : (mDay));
		dymd = mYear + "-" + ((mMonth+1)<10 ? ("0"+(mMonth+1)) : (mMonth+1)) +"-"+((mDay)<10 ? ("0"+(mDay)) : (mDay)); //当前日期
		showDate = (TextView)findViewById(R.id.edtstarttime);
		// Prints the zero-based month without adding 1, which shows the previous month: in May
		// mMonth is 4, giving "-04". In January mMonth is 0, which is shown as 01 instead.
		showDate.setText(mYear + "-" +(mMonth<10?"0"+(mMonth==0?1:mMonth):mMonth ) + "");
		showEndDate = (TextView)findViewById(R.id.edtendtime);
		// The end field defaults to the current month.
		showEndDate.setText(mYear + "-" + ((mMonth+1)<10 ? ("0"+(mMonth+1)) : (mMonth+1)) + "");
        clientCodeView = (ClientCodeView)findViewById(R.id.changecode);
	}
	

	public void clickStartDate(View v) {
		// Set before showDialog so the shared date callback writes into the start field.
		num=1;
            // showDialog calls onCreateDialog only the first time for this id, which is what fills
            // mdialog; later calls reuse that dialog.
            showDialog(SHOW_DATAPICK);

            int SDKVersion = getSDKVersionNumber();
            System.out.println("SDKVersion = " + SDKVersion);
            // Searches the dialog's view tree for the picker so its day column can be hidden,
            // leaving only year and month to choose.
            DatePicker dp = findDatePicker((ViewGroup) mdialog.getWindow().getDecorView());
            try {
            if( dp != null ) { 
            	// 隐藏日期选择器中的“日”选项
            	if(SDKVersion < 11){
	                ((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(View.GONE); 	
	            }else if(SDKVersion > 14){
	            ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
	            }   
            } }catch(Exception e) {
                    e.printStackTrace();
            }
	}
		
	public void clickEndDate(View v) {
		// Same flow as clickStartDate, except the callback fills the end field.
		num=2;
        showDialog(SHOW_DATAPICK);

        int SDKVersion = getSDKVersionNumber();
        System.out.println("SDKVersion = " + SDKVersion);
        DatePicker dp = findDatePicker((ViewGroup) mdialog.getWindow().getDecorView());
        try {
        if( dp != null ) { 
        	// 隐藏日期选择器中的“日”选项
        	if(SDKVersion < 11){
                ((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(View.GONE); 	
            }else if(SDKVersion > 14){
            ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
            }   
        } }catch(Exception e) {
                e.printStackTrace();
        }
	}
	
    @Override    
    protected void onDestroy(){
    	super.onDestroy();
	}

	private Handler handler ;
	private Calendar calendar = null;  
	@Override
	protected Dialog onCreateDialog(int id) {
        mdialog = null;
        switch (id) {  
	    case SHOW_DATAPICK: 
            calendar = Calendar.getInstance();  
            // Opens on the current date. dayOfMonth is ignored and only the year and the
            // one-based, padded month are written, so both fields always read yyyy-MM.
            mdialog = new DatePickerDialog(
	        		this,
	                new DatePickerDialog.OnDateSetListener() {  
	                    @Override
	                    public void onDateSet(DatePicker view, int year,  
	                            int monthOfYear, int dayOfMonth) {    
	                    	if (num==1){
		                    	showDate.setText(year + "-" +((monthOfYear+1)<10 ? ("0"+(monthOfYear+1)) : (monthOfYear+1)) + "");
	                    	} else {
	                    		showEndDate.setText(year + "-" +((monthOfYear+1)<10 ? ("0"+(monthOfYear+1)) : (monthOfYear+1)) + "");
	                    	}
	                    }  
	                },   
                calendar.get(Calendar.YEAR),   
                calendar.get(Calendar.MONTH),   
                calendar.get(Calendar.DAY_OF_MONTH)); 
            break;   
	    default:
	    	break;
       }   
        return mdialog;   
    }  
	
	/**
	 * Depth-first search returning the first DatePicker found, or null when the group is null or
	 * contains none.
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

    public static int getSDKVersionNumber() {
        int sdkVersion;
        try {
            // Build.VERSION.SDK is the API level as a string; an unparsable value gives 0, which
            // the callers treat as below 11.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        } 
        return sdkVersion;
	}
    
    public void clickHistoryQuiry(View v){
    	// ymd and endymd are assigned only by a successful getClickNull, so the values passed on
    	// match the fields just checked.
    	if (getClickNull()){
			intent.setClass(this, Park_Quiry_Show.class);
			intent.putExtra("type", "query");
			intent.putExtra("ymd", ymd);//获取查询时间 进行数据查询
			intent.putExtra("endymd", endymd);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
    
    @SuppressWarnings("deprecation")
	public boolean getClickNull(){
		String date = showDate.getText().toString().trim();
		String enddate = showEndDate.getText().toString().trim();
		int qdate;
		int zdate;
		int ddate;
		boolean x;
		// Both fields must be non-empty; otherwise code 1 is posted and false returned.
		if (!date.equals("") && !enddate.equals("")){
		// The start becomes yyyyMM01 as an int, e.g. a field ending in -05 gives a number ending
		// 0501.
		qdate =	Integer.parseInt(date.replaceAll("-", "")+"01");//将 - 去除 转int 用来结束时间不能大于起始时间比较
		 // The end becomes yyyyMM followed by the day string DateUtil.getDate returns for that
		 // month, so it compares directly with ddate.
		 zdate = Integer.parseInt(enddate.replaceAll("-", "")+DateUtil.getDate(enddate));//将 - 去除 转int 用来结束时间不能大于当前时间比较
		ddate =	Integer.parseInt(StaticBean.E);
		StaticBean.E.substring(4, 6);
		DateTime date1 = new DateTime(date);
		DateTime date2 = new DateTime(enddate);
	        // Joda reads the yyyy-MM strings as the first day of each month, so the span is
	        // counted between month starts.
	        Days days = Days.daysBetween(date1,date2);
	        // The checks run in this order and the first one that fails decides the message: start
	        // on or after today, end not after start, span over 180 days, then end beyond today.
	        if (qdate >= ddate){
				handler.sendEmptyMessage(2);
				x = false;
			} else if (zdate <= qdate) {
				handler.sendEmptyMessage(5);
				x = false;
			} else if (days.getDays() >180) {
				handler.sendEmptyMessage(3);
				x = false;
			} else if (zdate > ddate) {
					final int zdates = Integer.parseInt(enddate.replaceAll("-", "")+"01");//将 - 去除 转int 用来结束时间不能大于当前时间比较;
				if (zdates > ddate) {
					handler.sendEmptyMessage(4);
					x = false;
				} else {
					ymd = showDate.getText()+"-01";
					endymd= dymd;
					x = true;
				}
			} else {
					// Otherwise the end is the chosen month with DateUtil.getDate's day appended.
					ymd = showDate.getText()+"-01";
				endymd= showEndDate.getText()+"-"+ DateUtil.getDate(enddate);
				x = true;
			}
		} else {
			handler.sendEmptyMessage(1);
			x = false;
		}
		
		return x;
	}
    class ClickBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}		
	}
}
