/*
 * Activity for the history layout; setUpViewAndData only sets the content view and creates a
 * handler with no message cases. findViews looks up the header views, and getView gives them the
 * history title, a visible back button with its image and background, and a visible top_1 text.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.lanvezo.activity.R;

public class History extends BaseActivity {
	private ImageButton btnback;
	private TextView txttop1, txtname;
	private Handler handler;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.history);
		
		handler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				
				}

			}
		};
	}

	/**
	 * getView reads the fields assigned here, so it must run after these lookups.
	 */
	public void findViews() {
		intent = new Intent();
		txtname = (TextView) findViewById(R.id.txtname);
		txttop1 = (TextView) findViewById(R.id.top_1);
		btnback = (ImageButton) findViewById(R.id.top_img_back);

		getView();

	}

	public void getView() {
		txtname.setText(R.string.history);
		btnback.setVisibility(View.VISIBLE);
		btnback.setImageResource(R.drawable.landingback_);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		txttop1.setVisibility(View.VISIBLE);
	}
}
