/*
 * Changes the signed-in user's password. It reads the current password from edtpwds and the new
 * one, twice, from edtpwd and edtafpwd. After local checks, a "ModifyPassword" request with
 * StaticBean.USERID runs on a background thread, and the handler shows the outcome. On success,
 * the Intent extra "param" decides the exit: 1 sets StaticBean.CODECHANGE and just closes, and any
 * other value reopens LoginActivity. Leaving by the back button or back key also sets CODECHANGE
 * when "param" is 1.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import org.json.JSONException;
import org.json.JSONObject;


public class Revise_Pwd extends BaseActivity {
	private ImageButton btnback;
	private TextView txttitle, txtright;
	private EditText edtpwd, edtafpwd, edtpwds;
	CheckUtil check;
	private Intent intent;
	private int param;
	private Handler handler;
	private String valcity = null, result = null, methodName, nameSpace;
	public static final String VERSION = Build.VERSION.RELEASE;
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.revise_pwd);
		findViews();
		// Defaults to 0 when the extra is absent, which selects the LoginActivity exit on success.
		param=getIntent().getIntExtra("param", 0);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					startProgressDialog("正在提交...");
					break;
				case 3:
					Toast.makeText(Revise_Pwd.this, "您输入的密码长度不规范", 3000).show();
					break;
				case 4:
					Toast.makeText(Revise_Pwd.this, "您输入的密码不规范", 3000)
							.show();
					break;
				case 5:
					Toast.makeText(Revise_Pwd.this, "两次密码不一致", 3000).show();
					break;
				case 6:
					Toast.makeText(Revise_Pwd.this, "密码修改成功", 3000).show();
					// With param 1, the flag is raised for whichever screen handles it after this
					// one closes, and no new activity is started.
					if (param==1) {
						Log.i("cyx", String.valueOf(param));
						StaticBean.CODECHANGE = true;
						finish();					
					}else{
						// Reuses the empty Intent made in findViews. CLEAR_TOP finishes anything
						// stacked above an existing LoginActivity.
						intent.setClass(Revise_Pwd.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
					break;
				case 7:
					Toast.makeText(Revise_Pwd.this, "请输入密码", 3000).show();
					break;
				case 8:
					Toast.makeText(Revise_Pwd.this, "" + result, 3000).show();
					break;
				}
			}
		};
	}

	public void findViews() {
		intent = new Intent();
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText(R.string.revisepwd);
		edtpwd = (EditText) findViewById(R.id.edt_revis_pwds);
		edtafpwd = (EditText) findViewById(R.id.edt_revis_afpwdsa);
		edtpwds = (EditText) findViewById(R.id.edt_pwds);
		// Enter in the confirmation field submits. Only ACTION_DOWN counts, so one press submits
		// once.
		edtafpwd.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode&& event.getAction() == KeyEvent.ACTION_DOWN) {
					clickRevisePwds(v);
					return true;
				}
				return false;
			}
		});
	}

	class ClickBack implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (param==1) {
				StaticBean.CODECHANGE = true;
			}
			finish();
		}
	}
	
	public void onBackPressed() {
		// Same flag rule as the on-screen back button, so both ways of leaving behave alike.
		if (param==1) {
			StaticBean.CODECHANGE = true;
		}
		finish();
		super.onBackPressed();
	}
	
	public void clickRevisePwds(View v){
		check = new CheckUtil();
		String pwd = edtpwd.getText().toString().trim(),
				afpwd = edtafpwd.getText().toString().trim(),
				pwds = edtpwds.getText().toString().trim();
		// All three fields must be non-empty after trimming. Otherwise message 7 asks for a
		// password.
		if (!pwd.equals("")&&!afpwd.equals("")&&!pwds.equals("")) {
			// New password must be 6 to 16 characters, checked with checkPWD.
			if (pwd.length()>5&&pwd.length()<17) {
				if (check.checkPWD(pwd)) {
					if (pwd.equals(afpwd)) {
						// A new password equal to the current one is rejected locally with a
						// direct toast, and no request is sent.
						if (pwd.equals(pwds)) {
							Toast.makeText(Revise_Pwd.this, "新密码不能与原密码一样，请重新输入", 3000).show();
						}else {
							// Passes the current password first and the new one second. Inside
							// getRevisePwd the parameter named pwd therefore holds the old
							// password.
							getRevisePwd(pwds,pwd);
						}
					}else {
						handler.sendEmptyMessage(5);
					}
				} else {
					handler.sendEmptyMessage(4);
				}
			}else {
				handler.sendEmptyMessage(3);
			}
		}else {
			handler.sendEmptyMessage(7);
		}
		
		
	}

	public void getRevisePwd(String pwd,String newpwd){
		nameSpace = "http://tempuri.org/";
		methodName = "ModifyPassword";
		String userid = StaticBean.USERID;
		JSONObject jsonObject = new JSONObject();
		try {
			// Request body keys are "userid", "OldPassword" and "NewPassword". A JSONException
			// here is only logged, and the request is still sent.
			jsonObject.put("userid", userid);
			jsonObject.put("OldPassword", pwd);
			jsonObject.put("NewPassword", newpwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String urlname = new String(jsonObject.toString());
		getValue(StaticBean.URL, nameSpace, methodName, urlname, 1);
	}
	
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String params, final int num) {
		new Thread(new Runnable() {
			public void run() {
				try {
					valcity = WebServiceUtil.CallWebService(urls, nameSpaces,
							methodNames, params);
					if (valcity != null) {
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							// Success requires "IsSuccess" to be the exact string "true". Any
							// other value, including a missing key, shows the server's
							// "ErrorMessage".
							if (suc.equals("true")) {
								handler.sendEmptyMessage(6);
							} else {
								handler.sendEmptyMessage(8);
							}
						} catch (Exception e) {
							// A reply that fails to parse is only logged, so no message reaches
							// the handler.
							System.out.println(e
									+ "-e----------------------------");
							e.printStackTrace();
						}
					} else {
						// A null reply sends message 3.
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void getResult(final String text, final int num) {
		new Thread(new Runnable() {
			public void run() {
				switch (num) {
				case 1:
					break;

				}
			}
		}).start();
	}
	
	@Override
	protected void onDestroy() {
		// The progress dialog is stopped before the base class tears the activity down.
		stopProgressDialog();
		super.onDestroy();
	}
}
