/*
 * Shows a titled screen with a back button for the visitor-pass page. The handler is built in
 * setUpViewAndData. For every message it stops the progress dialog, and for codes 105, 103 and 107
 * it shows a toast.
 */
package com.mitevia.jzsq.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.lanvezo.activity.R;

public class MyVisitorPassActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String tag = MyVisitorPassActivity.class.getSimpleName();
	
	private Handler handler;
	private ImageButton ibBack;
	private TextView tvTitle;
	
	private CustomProgressDialog progressDialog;
	private String nameSpace;
	private String methodName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setUpViewAndData() {
		// The layout must be set before initViewAndSetListener looks up views by id.
		setContentView(R.layout.jz_list_common_activity);
		initViewAndSetListener();
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Stopped first, for every message code, including codes that have no case.
				stopProgressDialog();
				switch (msg.what) {
				case 105:
					// 105 expects a String object. 107 appends an empty string, so a null or
					// non-string object still shows as text.
					ToastUtil.toastShort(MyVisitorPassActivity.this, (String)msg.obj);
					break;
				case 103:
					ToastUtil.toastShort(MyVisitorPassActivity.this, "没有绑定客户号");
					break;
				case 107:
					ToastUtil.toastShort(MyVisitorPassActivity.this, msg.obj+ "");
					break;				
				}
			}
		};		
	}
	
	/**
	 * 初始化界面和设置监听类
	 */
	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("我的访客通行");
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			this.finish();
			break;
		default:
			break;
		}
	}

}
