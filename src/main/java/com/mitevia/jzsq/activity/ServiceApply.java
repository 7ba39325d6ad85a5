/*
 * Form screen where the user enters a mobile number. clickRetriPwd checks the number and reports
 * the result through a Handler that shows a toast. setUpViewAndData relaxes the StrictMode thread
 * policy, inflates the layout, binds views, and then creates the Handler, which clickRetriPwd
 * needs to exist first. Message codes: 1 opens a progress dialog, 3 means empty input, 4 an
 * invalid number, and 5 a valid number.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.util.CheckUtil;
import com.lanvezo.activity.R;

/**
 * <p>Title:ServiceApply </p>
 * <p>Description: 申请服务</p>
 */
public class ServiceApply extends BaseActivity {
    public static final String VERSION = Build.VERSION.RELEASE;
    private CheckUtil checkMail;
    private ImageButton btnback;
    private ImageButton btnmenu;
    private Handler handler;
    private TextView txttitle;
    private TextView txtleft;
    
    private EditText edtmail;
    private TextView txtsucmail;
    
    @Override
    @SuppressLint("NewApi") protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpViewAndData() {
    	// This is an exact string match on Build.VERSION.RELEASE, so only the release string "2.2"
    	// skips it; "2.2.1" still takes this branch.
    	if(!VERSION.equals("2.2")){
        	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
            .permitAll().build();
        	StrictMode.setThreadPolicy(policy);
		}
    	
    	setContentView(R.layout.apply);
		findViews();
		
    	
    	// Created on the main thread, so handleMessage runs there and can show toasts and dialogs.
    	handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
			            case 1:
			            	// Opens the BaseActivity progress dialog with a submitting message;
			            	// onDestroy closes it.
			            	startProgressDialog("正在提交...");
			            	
			                break;
			                
			            case 3:
			            	Toast.makeText(ServiceApply.this, "请输入手机号码", 3000).show();
			            	
			            	break;
			            case 4:
			            	Toast.makeText(ServiceApply.this, "您输入的手机号码不正确", 3000).show();
			            	
			            	break;
			                
					case 5:
						Toast.makeText(ServiceApply.this, "此功能正在开发", 3000).show();
						
						break;
						
				}
			}
		};
		
        
    }
    public void findViews()
	{
    	// Reuses the shared back icon and background and attaches ClickBack, which finishes the
    	// activity.
    	btnback = (ImageButton)findViewById(R.id.top_img_back);//返回按钮
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView)findViewById(R.id.txtname);//标题
		txttitle.setText(R.string.serve);
        
        txtsucmail = (TextView)findViewById(R.id.txt_retrieve_pwd);//提交
	}
    /**
     * Trims the input, then picks a message code. Empty input sends 3, a number that
     * CheckUtil.checkMobileNO accepts sends 5, and anything else sends 4. For example, input of
     * only spaces trims to "" and sends 3.
     */
    public void clickRetriPwd(View v)
	{
    	checkMail = new CheckUtil();
		String mobile = edtmail.getText().toString().trim();//获取输入框中的数据
		if(!mobile.equals("")	)//判断输入框中的数据是否为空
                {
                        //检测输入的手机号码是否正确
                        if(checkMail.checkMobileNO(mobile))
                        {
                        	
                        	handler.sendEmptyMessage(5);
                        	
                        }else{
                        	handler.sendEmptyMessage(4);
                        	
                        }
                }else{
                	
                	handler.sendEmptyMessage(3);
                }
	}
    class ClickBack implements View.OnClickListener
    {
    	
		@Override
		public void onClick(View v) {
			finish();
		}
		
    }

    /* (non-Javadoc)
     * <p>Title: onDestroy</p>
     * <p>Description:重写onDestroy方法 </p>
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
    	// Closes any open progress dialog before the window is destroyed.
    	stopProgressDialog();
    	super.onDestroy();
    }
    
}
