/*
 * Shows the purchase-request screen, with a back button and title over the
 * jz_publish_sell_or_buy_info layout. Its handler closes any progress dialog and turns result
 * codes into toasts. Code 103 shows a fixed message about missing resident certification. Code 105
 * shows msg.obj cast to String, and code 107 shows msg.obj concatenated to text, so 107 accepts
 * any object.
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

public class PublishBuyInfoActivity extends BaseActivity implements View.OnClickListener{
	private static final String tag = "PublishBuyInfoActivity";

	// 标题栏左边的ImageButton
	private ImageButton ibBack;
	// 标题栏中间的textview
	private TextView tvTitle;
	
	private String nameSpace;
	private String methodName;
	private CustomProgressDialog progressDialog;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_publish_sell_or_buy_info);
		
		initViewAndSetListener();
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every message first dismisses the progress dialog, whichever code it carries.
				stopProgressDialog();
				switch (msg.what) {
				case 103:
					ToastUtil.toastShort(PublishBuyInfoActivity.this,"没有进行住户认证");
					break;
				case 105:
					ToastUtil.toastShort(PublishBuyInfoActivity.this, (String)msg.obj);
					break;
				case 107:
					ToastUtil.toastShort(PublishBuyInfoActivity.this,msg.obj+"");
					break;
				default:
					break;
				}
				
			}
		};
	}
	private void initViewAndSetListener() {
		ibBack = (ImageButton)findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
    	ibBack.setVisibility(View.VISIBLE);
    	ibBack.setBackgroundResource(R.drawable.btn_back_bg);
    	ibBack.setOnClickListener(this);
		
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("求购信息");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button is the only view that sets this activity as its click listener.
		case R.id.ibBack:
			finish();
			break;

		default:
			break;
		}
	}

}
