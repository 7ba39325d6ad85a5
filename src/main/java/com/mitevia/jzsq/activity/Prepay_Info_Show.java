/*
 * Shows the details of one payment record whose values arrive as string extras on the launching
 * Intent. setUpViewAndData loads the layout, binds the views in findViews, and creates the
 * main-thread handler. It then calls getData, which copies every extra into a field and posts
 * message 2. The handler writes those fields into the text views and converts bracketed date
 * strings to yyyy-MM-dd. The views must be bound and the handler created before getData runs,
 * because the message reads both the view fields and the data fields.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.lanvezo.activity.R;
import com.lanvezo.view.DashedLine;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Prepay_Info_Show extends BaseActivity{

	/**
	 * The Android release string of the device, checked in setUpViewAndData to decide whether the
	 * StrictMode policy is relaxed.
	 */
	public final static String VERSION = Build.VERSION.RELEASE;
	private CustomProgressDialog progressDialog;

	private ImageButton btnback;
	private  ImageButton btnmenu;
	private TextView txttitle;
	private TextView txtbillNo;
	private TextView txthouse;
	private TextView txttollItem;
	private TextView txtdate;
	private TextView txtamount;
	private TextView txttype;
	private TextView txtsettleType;
	private TextView txtshouldDate;
	private TextView txtcalcDate;
	private TextView txttotalAmount;
	
	private DashedLine dlJFQJ;
	private DashedLine dlYSJE;
	private DashedLine dlYSRQ;
	
	private View llJFQJ;
	private View llYSJE;
	private View llYSRQ;
	

	private Intent intent;
	
	private String billNo=null;
	private String house=null;
	private String tollItem=null;
	private String date=null;
	private String amount=null;
	private String type=null;
	private String settleType=null;
	private String shouldDate=null;
	private String calcDate=null;
	private String totalAmount=null;
	
	
	private Handler handler;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {

		// On every release except "2.2", the thread policy is replaced with one that permits all
		// operations, so disk or network work on the main thread is not flagged.
		if( !VERSION.equals("2.2"))
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.pay_history_info_item);
		findViews();
		handler=new Handler()
		{

			@SuppressLint("SimpleDateFormat")
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
				
				// Message 1 opens the progress dialog that onDestroy later closes.
				case 1:
					
					startProgressDialog("正在提交...");
					break;

				// Posted by getData, so it runs on the main thread after setUpViewAndData returns.
				// By then all views and data fields are set.
				case 2:
					
					// The ""+ concatenation turns a missing extra into the text "null" instead of
					// throwing in setText.
					txtbillNo.setText(""+billNo);
					txthouse.setText(""+house);
					txttollItem.setText(""+tollItem);
					// Dates may arrive as "/Date(millis+zone)/"
					if(date.indexOf("(")>0&&date.indexOf(")")>date.indexOf("("))
					{
						// For a value like "/Date(1400000000000+0800)/", the text between "(" and
						// the zone sign, or ")" when there is no zone ("1400000000000"), is read as
						// epoch milliseconds and shown as yyyy-MM-dd. The zone suffix is dropped,
						// so the day comes from the device's default time zone.
						int start=date.indexOf("(")+1;
						int end=date.indexOf("+");
						// With no "+", a "-" zone sign ends the number. The search starts at
						// start+1 so a leading minus on the millisecond value itself is not taken
						// as the end.
						if(end<0) end=date.indexOf("-",start+1);
						// With no zone at all, ")" ends the number. For example,
						// "/Date(1400000000000)/" gives start=6 and end=19.
						if(end<0) end=date.indexOf(")",start);
						String strs=date.substring(start,end);
						long m=Long.parseLong(strs);  
						System.out.println(m+"-+-----------------+-+--+-++--+-++--++-+-+--+");
						Date dd=new Date();
						dd.setTime(m);
						SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd" ); 
						txtdate.setText(""+sdf.format(dd));  
					}
					else
					{
						txtdate.setText(""+date);
					}
					
					
					// Same conversion as for date. For "/Date(1400000000000-0500)/", the "-"
					// search gives end=19, so only the milliseconds are parsed.
					if(shouldDate.indexOf("(")>0&&shouldDate.indexOf(")")>shouldDate.indexOf("("))
					{
						int start=shouldDate.indexOf("(")+1;
						int end=shouldDate.indexOf("+");
						if(end<0) end=shouldDate.indexOf("-",start+1);
						if(end<0) end=shouldDate.indexOf(")",start);
						String strs=shouldDate.substring(start,end);
						long n=Long.parseLong(strs);  
						System.out.println(n+"-+-----------------+-+--+-++--+-++--++-+-+--+");
						Date dd=new Date();
						dd.setTime(n);
						SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd" ); 
						txtshouldDate.setText(""+sdf.format(dd));  
					}
					else
					{
						txtshouldDate.setText(""+shouldDate);
					}
					txtcalcDate.setText(""+calcDate);
					// Both amounts are shown with a yuan sign prefixed to the raw string.
					txttotalAmount.setText("￥"+totalAmount);
					txtamount.setText("￥"+amount);
					txttype.setText(""+type);
					txtsettleType.setText(""+settleType);
					break;

				default:
					break;
				}


			}
		

		};
		getData();
	}

	public void findViews() {
		btnback=(ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
    	btnback.setVisibility(View.VISIBLE);
    	btnback.setBackgroundResource(R.drawable.btn_back_bg);
    	btnback.setOnClickListener(new ClickBack());
		
		 txttitle=(TextView) findViewById(R.id.txtname);
		 txttitle.setText("缴费详情");

		 txtbillNo=(TextView) findViewById(R.id.txt_four_01);
		 txthouse=(TextView) findViewById(R.id.txt_four_02);
		 txttollItem=(TextView) findViewById(R.id.txt_four_03);
		 txtdate=(TextView) findViewById(R.id.txt_four_04);
		 txtamount=(TextView) findViewById(R.id.txt_four_05);
		 txttype=(TextView) findViewById(R.id.txt_four_06);
		 txtsettleType=(TextView) findViewById(R.id.txt_four_07);
		 
		 txtshouldDate=(TextView) findViewById(R.id.txt_four_001);
		 txtcalcDate=(TextView) findViewById(R.id.txt_four_002);
		 txttotalAmount=(TextView) findViewById(R.id.txt_four_004);
		 
		 
		 dlJFQJ = (DashedLine)findViewById(R.id.dashedLine_jfqj);
		dlYSJE = (DashedLine)findViewById(R.id.dashedLine_ysje);
		dlYSRQ = (DashedLine)findViewById(R.id.dashedLine_ysrq);
		// The shared layout's ll_jfqj, ll_ysje and ll_ysrq rows and their dashed separators are
		// hidden, so those rows never appear on this screen.
		dlJFQJ.setVisibility(View.GONE);
		dlYSJE.setVisibility(View.GONE);
		dlYSRQ.setVisibility(View.GONE);
		llJFQJ = findViewById(R.id.ll_jfqj);
		llYSJE = findViewById(R.id.ll_ysje);
		llYSRQ = findViewById(R.id.ll_ysrq);
		llJFQJ.setVisibility(View.GONE);
		llYSJE.setVisibility(View.GONE);
		llYSRQ.setVisibility(View.GONE);
	}

	public void getData()
	{
		 intent=getIntent();
		 billNo=intent.getStringExtra("billNo");
		 house=intent.getStringExtra("house");
		 tollItem=intent.getStringExtra("tollItem");
		 date=intent.getStringExtra("date");
		 amount=intent.getStringExtra("amount");
		 type=intent.getStringExtra("type");
		 settleType=intent.getStringExtra("settleType");
		 shouldDate=intent.getStringExtra("shouldDate");
		 calcDate=intent.getStringExtra("calcDate");
		 totalAmount=intent.getStringExtra("totalAmount");
		 
		// Message 2 is posted only after every field has already been read from the Intent.
		if(intent!=null)
		{
			handler.sendEmptyMessage(2);
		}
		
	}
	
	@Override
	protected void onDestroy() 
	{
		// Closes any dialog that message 1 opened before the activity is torn down.
		stopProgressDialog();
		super.onDestroy();
	}
	
	
	class ClickBack implements View.OnClickListener
	{

		@Override
		public void onClick(View v) 
		{	
				// Closing the activity returns to whichever screen launched it.
				Prepay_Info_Show.this.finish();
		}
		
	}
}
