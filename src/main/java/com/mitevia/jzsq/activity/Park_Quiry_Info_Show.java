/*
 * Shows one parking renewal's details read from the launching Intent's extras. setUpViewAndData
 * relaxes the thread policy, inflates the layout, finds the text views and builds the handler,
 * then calls getData. getData stores the extras in fields and posts message 2, which copies them
 * into the views. Message 1 shows a progress dialog, which onDestroy stops.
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

/*Class Name: Park_Quiry_Info_Show.java
 * Description:用于展示停车续费详情
 */
public class Park_Quiry_Info_Show extends BaseActivity{
	private Intent intent;
	private TextView txtleft,txttitle;
	private ImageButton btnback,btnmenu;
	private Handler handler;
	private CustomProgressDialog progressDialog = null;
	private TextView txtcardNumber,txtdjpayNumber,txthandlingCharge,txtpayTotal,txtprocessState,txtpayState;
	private String cardNumber=null,payNumber=null,handlingCharge=null,payTotal=null,processState=null,payState=null,title=null;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	//for 2.2
	public static final String VERSION = Build.VERSION.RELEASE;
	@Override
	protected void setUpViewAndData() {
		// StrictMode.ThreadPolicy needs API 9, so it is skipped on 2.2. Elsewhere all thread
		// policy checks are turned off, which allows work such as network access on the main
		// thread.
		if(!(VERSION.equals("2.2"))) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        	// 非2.2系统放开所有线程策略限制
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.park_quiry_info_show);
		findViews();
		
	    handler =new Handler(){
		@Override
		public void handleMessage(Message msg)
    	{
    		switch (msg.what)
    		{
    		case 1:
    	    	startProgressDialog("正在提交...");
    			break;
    		case 2:
    			// The empty-string prefix turns a missing extra into the text "null" rather than
    			// passing null.
    			txttitle.setText(""+title);
    			txtcardNumber.setText(""+cardNumber);
    			txtdjpayNumber.setText(""+payNumber);
    			// Amounts are shown after a yuan sign.
    			txthandlingCharge.setText("￥"+handlingCharge);
    			txtpayTotal.setText("￥"+payTotal);
    			txtprocessState.setText(""+processState);
    			txtpayState.setText(""+payState);
    			break;
    		default:
    			break;
    		}
    		
    	}
	};
		// Must come after the handler is created because getData posts to it.
		getData();
    	
	}
	public void findViews(){
		btnback = (ImageButton)findViewById(R.id.top_img_back);//返回按钮
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView)findViewById(R.id.txtname);
        txtcardNumber = (TextView)findViewById(R.id.txtkh);
        txtdjpayNumber= (TextView)findViewById(R.id.txtdj);
        txthandlingCharge= (TextView)findViewById(R.id.txtsx);
        txtpayTotal= (TextView)findViewById(R.id.txthj);
        txtprocessState= (TextView)findViewById(R.id.txtzt);
        txtpayState= (TextView)findViewById(R.id.txtfs);
	}

	public void getData() {	     
		intent = getIntent();
		// Each field is null when the Intent lacks its key. The keys read are cardNumber,
		// payNumber, handlingCharges, payTotal, processState, payState and title.
		cardNumber =intent.getStringExtra("cardNumber");
		payNumber =intent.getStringExtra("payNumber");
		handlingCharge =intent.getStringExtra("handlingCharges");
		payTotal =intent.getStringExtra("payTotal");
		processState =intent.getStringExtra("processState");
		payState =intent.getStringExtra("payState");
		title =intent.getStringExtra("title");
		if (intent!= null) {
		handler.sendEmptyMessage(2);
		}
	}
  
    class ClickBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}		
	}

	@Override    
    protected void onDestroy(){
    	// Dismisses any progress dialog left open by message 1 before the activity is destroyed.
    	stopProgressDialog();
    	super.onDestroy();
    }
   
}
