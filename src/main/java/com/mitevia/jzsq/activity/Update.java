/*
 * Shows the installed app version and fetches the latest version from a web service when the
 * screen is set up. setUpViewAndData relaxes the thread policy, inflates the layout, binds views,
 * creates a handler and then calls getUpdate, which starts a background thread through getValue.
 * That thread parses the JSON reply, stores the version and path in static fields, and posts
 * message 2 or 3 so the handler updates the text on the main thread. getUpdateManager compares
 * those static versions later, so it needs both to be set first.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import org.json.JSONObject;

public class Update extends BaseActivity {

	private ImageButton btnback;
	private TextView txttitle;
	private TextView txtid;
	private TextView txtids;
	private TextView txtright;
	private String valcity = null;
	/**
	 * Latest version from the service, static so getUpdateManager can read it; stays null until a
	 * reply reports success.
	 */
	private static String ver = null;
	/**
	 * Installed versionName, set in findViews.
	 */
	private static String ve = null;
	private static String path = null;
	private Intent intent;
	private String result = null;
	private String nameSpace;
	private String methodName;
	private Handler handler;
	public static final String VERSION = Build.VERSION.RELEASE;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		// Allow network access on the main thread
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.update);
		findViews();
		// Created on the main thread so messages sent from the worker thread change views there; 2
		// shows ver, 3 shows a placeholder plus the service's error message.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					startProgressDialog("正在提交...");
					break;
				case 2:
					txtids.setText(ver);
					break;
				case 3:
					txtids.setText("?");
					Toast.makeText(Update.this, "" + result, 3000).show();
					break;
				}
			}
		};
		// Runs after handler is assigned, because the worker thread posts to it.
		getUpdate();

	}

	public void findViews() {
		intent = new Intent();
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("系统更新");
		txtid = (TextView) findViewById(R.id.txt_id);
		txtids = (TextView) findViewById(R.id.txt_ids);
		PackageManager pm = this.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(this.getPackageName(), 0);
			txtid.setText(pi.versionName);
			ve = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	class ClickBack implements View.OnClickListener {
		public void onClick(View v) {
			Update.this.finish();
		}
	}

	// 获取版本号
	public void getUpdate() {
		nameSpace = "http://tempuri.org/";
		methodName = "CheckNewVer";
		System.out.println("-----------------------------");
		// Calls the CheckNewVer method with an empty parameter string.
		getValue(StaticBean.URL, nameSpace, methodName, "", 1);
	}

	public void getValue(String urls, String nameSpaces, String methodNames,
			String paramss, int num) {
		// The network call runs off the main thread, and its results reach the screen only through
		// handler messages.
		new Thread(new Runnable() {
			public void run() {

				try {
					valcity = WebServiceUtil.CallWebService(urls, nameSpaces,
							methodNames, paramss);
					if (valcity != null) {
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							// Only the literal "true" counts as success; a null reply sends
							// message 3, while a JSON parse error sends nothing.
							if (suc.equals("true")) {
								ver = item.optString("Ver");
								path = item.optString("Path");
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(3);
							}
						} catch (Exception e) {
							System.out.println(e
									+ "-e----------------------------");
							e.printStackTrace();
						}
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static String getUpdateManager() {
		// Dots are removed before parsing, so "1.2.0" becomes 120 and "1.3.0" becomes 130, giving
		// 130 > 120 and returning path; both ve and ver must be non-null numeric strings.
		int v = Integer.parseInt(ve.replace(".", ""));
		int vs = Integer.parseInt(ver.replace(".", ""));
		if (vs > v) {
			return path;
		} else {
			return null;
		}
	}

	public void getResult(String str, int num) {
		new Thread(new Runnable() {
			public void run() {
				switch (num) {

				default:
					break;
				}
			}
		}).start();
	}
	
	@Override
	protected void onDestroy() {
		// Closes any progress dialog opened by message 1 before the activity goes away.
		stopProgressDialog();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press is consumed, so leaving the screen goes through the top back
		// button, which calls finish.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0){
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
