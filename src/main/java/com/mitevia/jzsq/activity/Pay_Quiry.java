/*
 * Shows the arrearage_quiry screen. It has a back button that closes the Activity and a title
 * taken from the park string resource. Its handler ignores every message code, so nothing on this
 * screen reacts to posted messages.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.lanvezo.activity.R;

/**
 * 查询对象类
 * 
 */
public class Pay_Quiry extends BaseActivity {

	private Intent intent;
	private TextView txttitle, txtleft;
	private TextView txtsucmail;
	private ImageButton btnback, btnmenu;

	private Handler handler;
	LinearLayout lay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.arrearage_quiry);
		findViews();
		// Only a default branch exists, so any message posted here is dropped.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				default:
					break;
				}
			}
		};
	}

	public void findViews() {

		intent = new Intent();
		intent = getIntent();
		intent.getStringExtra("type");
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		// ClickBack just calls finish, returning to the previous screen.
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		// The title comes from a string resource, so it follows the device locale.
		txttitle.setText(R.string.park);

	}

	class ClickBack implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			finish();
		}

	}

}
