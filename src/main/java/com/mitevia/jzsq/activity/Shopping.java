/*
 * Shows a one-item shopping grid and sends the user to either a register dialog or Buy, depending
 * on the login state held in StaticBean. setUpViewAndData finds the views, fills the grid and then
 * sets the settings-button listener, since the listener needs btnset already found. Picking the
 * item while logged out sets StaticBean.ACTNUM to 1. When the activity later resumes with
 * StaticBean.RETURNS set, onResume rechecks login, starts the matching screen and clears both
 * flags.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.lanvezo.activity.R;

public class Shopping extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.shopping);
		findViews();
		getView();
		setlistener();
	}
	private void setlistener() {
		btnset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Shopping.this,SettingActivity.class);
				startActivity(intent);
			}
		});	
	}
	private GridView myGridView;
	
	private TextView txtname,txtright;
	private ImageButton btnset;
	private int[] imgs ;
	private int[] names;
	/**
	 * The adapter is sized by imgs. Each getView call inflates a fresh service_menu view, and
	 * getItem and getItemId return 0 for every position.
	 */
	class ItemAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public Object getItem(int arg0) {
			return 0;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View v = View.inflate(Shopping.this, R.layout.service_menu, null);
			ImageView img = (ImageView) v.findViewById(R.id.itemimg);
			TextView txtnames = (TextView) v.findViewById(R.id.itemtxt);
			img.setImageResource(imgs[arg0]);
			txtnames.setText(names[arg0]);
			return v;
		}
	}
	private void findViews() {
		myGridView = (GridView) findViewById(R.id.myGridView);
		txtname = (TextView) findViewById(R.id.txtname);
		txtright = (TextView) findViewById(R.id.top_2);
		txtright.setVisibility(View.VISIBLE);
		btnset = (ImageButton)findViewById(R.id.top_img_menu);
		btnset.setVisibility(View.VISIBLE);
		btnset.setBackgroundResource(R.drawable.btn_back_bg);
	}
	@Override
	protected void onResume() {
		// RETURNS and ACTNUM are set elsewhere; only ACTNUM 1 picks a target here, reusing the
		// intent field. Both flags are cleared before startActivity, so this redirect runs once
		// per setting.
		if(StaticBean.RETURNS){
			switch (StaticBean.ACTNUM) {
			case 1:
				if(StaticBean.USERID.equals("") || !StaticBean.LOGINBOO)
				{
					intent.setClass(Shopping.this, RegisterDialog.class);
				}else{
					intent.setClass(Shopping.this, Buy.class);
				}
				break;
			}
			StaticBean.ACTNUM = 0;
			StaticBean.RETURNS = false;
			startActivity(intent);
		}
		super.onResume();
	}
	private Intent intent;
	private void getView() {
		txtname.setText("购物中心");
		// imgs is created with the same length as names (one), so getCount and getView index both
		// arrays alike.
		names = new int[]{R.string.buy};
		imgs = new int[names.length];
		// A ColorDrawable of colour 0 is fully transparent, which hides the grid's pressed
		// highlight.
		myGridView.setSelector(new ColorDrawable(0));//设置GridView的selector
		myGridView.setAdapter(new ItemAdapter());
		myGridView.setOnItemClickListener(new ClickGridView());
	}
	class ClickGridView implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			switch (arg2) {
			case 0:
				// The user counts as logged out when USERID is empty or LOGINBOO is false. In that
				// case ACTNUM 1 records the pending purchase so onResume can go on to Buy once
				// login is done.
				if(StaticBean.USERID.equals("") || !StaticBean.LOGINBOO)
				{
					intent = new Intent(Shopping.this, RegisterDialog.class);
					StaticBean.ACTNUM = 1;
				}else{
					intent = new Intent(Shopping.this, Buy.class);
				}
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
}
