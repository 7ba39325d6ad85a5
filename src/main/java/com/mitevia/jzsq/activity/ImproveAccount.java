/*
 * Collects a nickname, a password with its confirmation and an optional mobile number and email,
 * checks them on the UI thread and sends them with StaticBean.USERID to the SetUserLoginInfo web
 * service. clickRegister either posts a numbered message to handler or calls submit. submit shows
 * a progress dialog and starts a worker thread, and getValue makes the call on a further thread,
 * where getRegistr turns the JSON reply into message 16 or 17. The worker threads and the handler
 * share the values field for the failure text. On success, and on either back path, the activity
 * opens the main tab screen and finishes.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.framework.common.TabMainActivity;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import org.json.JSONObject;

/**
 * 完善账号信息
 * 
 */
public class ImproveAccount extends BaseActivity{
	private EditText edtnames,edtpwd,edtafpwd,edtmobile,edtmail;
	/**
	 * Trimmed copies of the inputs, written by clickRegister and read later by submit, so submit
	 * relies on clickRegister having filled them first.
	 */
	private String txtnames,txtpwd,txtafpwd,txtemail,txtmobile;
	private ImageButton btnback;   //返回按钮
	String suc=null;    			//提交成功标示
	/**
	 * Written on a worker thread just before message 16 is sent, then read by the handler when it
	 * builds that toast.
	 */
	String values=null; 			//失败的提示信息
	/**
	 * Raw service reply, set by the thread started in getValue.
	 */
	private String valcity=null;
	private CustomProgressDialog progressDialog;
	private Handler handler;
	private String nameSpace;
	private String methodName;
	private TextView txttitle; 
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setUpViewAndData() {
		// StrictMode does not exist on Android 2.2, so the relaxed thread policy is only installed
		// when StaticBean.VERSION is not "2.2"; permitAll switches off every thread-policy check.
		if (!StaticBean.VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.improveaccount);
		findViews();
		// Built here on the UI thread, so messages sent from the worker threads are handled on the
		// UI thread, where toasts and the dialog can be touched. Codes 7 to 13 and 20 are input
		// toasts, 15 opens the progress dialog, 16 closes it and shows values, and 17 closes it
		// and leaves for the main screen.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 7:
					Toast.makeText(ImproveAccount.this, "您的资料还没填写完整", 2000).show();
					break;
				case 8:
					Toast.makeText(ImproveAccount.this, "您输入的用户名不规范", 2000).show();
					break;
				case 9:
					Toast.makeText(ImproveAccount.this, "您输入的手机号码不正确", 2000).show();
					break;
				case 10:
					Toast.makeText(ImproveAccount.this, "您输入的邮箱不正确", 2000).show();
					break;
				case 11:
					Toast.makeText(ImproveAccount.this, "您输入的密码长度不规范", 2000).show();
					break;
				case 12:
					Toast.makeText(ImproveAccount.this, "您输入的密码不规范", 2000).show();
					break;
				case 13:
					Toast.makeText(ImproveAccount.this, "两次密码不一致", 2000).show();
					break;
				case 15:
					startProgressDialog("正在提交...");
					break;
				case 16:
					stopProgressDialog();
					// values holds either the service's ErrorMessage or the local failure text set
					// in getValue or getRegistr.
					Toast.makeText(ImproveAccount.this, "" + values, 3000)
							.show();
					break;
				case 17:
					stopProgressDialog();
					Toast.makeText(ImproveAccount.this, "恭喜您，完善账号信息成功",
							2000).show();
					go2MainActivity();
					finish();
					break;
				case 20:
					Toast.makeText(ImproveAccount.this, "手机号和邮箱必填一项", 2000).show();
					break;
				}
			};
		};
		
	}

	/**
	 * 实例化控件
	 */
	public void findViews(){
		edtnames=(EditText) findViewById(R.id.edtnames);                // 昵称
		edtpwd=(EditText) findViewById(R.id.edtpwd);                    // 输入密码
		edtafpwd=(EditText) findViewById(R.id.edtafpwd);                // 确认密码
		edtmobile=(EditText) findViewById(R.id.edtmobile);              // 输入手机号
		edtmail=(EditText) findViewById(R.id.edtmail);                  // 输入邮箱
		
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback); 
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("完善账号信息");
	}
	
	/**
	 * Picks the common or the standard TabMainActivity from the SharedUtil flag;
	 * FLAG_ACTIVITY_CLEAR_TOP brings an instance already in the task to the top and closes the
	 * activities above it.
	 */
	private void go2MainActivity() {
		Intent intent = new Intent();
		if (SharedUtil.getIsCommonVersion(this, true)) {
			intent.setClass(this, TabMainActivity.class);
		} else {
			intent.setClass(this,
					com.mitevia.jzsq.framework.standard.TabMainActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	class ClickBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			go2MainActivity();
			finish();

		}
	}
	
	/**
	 * Same path as the title-bar back button, so each way out lands on the main screen; super then
	 * runs the default back handling on an activity that is already finishing.
	 */
	@Override
	public void onBackPressed() {
		go2MainActivity();
		finish();
		super.onBackPressed();
	}
	
	//完善账号信息按钮
	public void clickRegister(View v){
		// Every field is trimmed, so input made only of spaces counts as empty. Nickname, password
		// and confirmation must all be non-empty, otherwise message 7 is sent.
		txtnames=edtnames.getText().toString().trim();
		txtpwd=edtpwd.getText().toString().trim();
		txtafpwd=edtafpwd.getText().toString().trim();
		txtmobile=edtmobile.getText().toString().trim();
		txtemail=edtmail.getText().toString().trim();
		/**
		 * 用户名和密码必填；邮箱、手机号选填，填写时校验格式
		 */
		if (!txtnames.equals("") && !txtpwd.equals("") && !txtafpwd.equals("")) {
			// The checks run in a fixed order and only the first failure is reported: name format,
			// password length, password format, then mismatch. For example, the password "abc12"
			// passes the empty check but has length 5, below 6, so message 11 is sent. checkName
			// is applied to the password as well, so it must meet the same format rule as the
			// nickname.
			CheckUtil check=new CheckUtil();
			if (check.checkName(txtnames)) {
				if (txtpwd.length()>=6&&txtpwd.length()<=16) {
					if (check.checkName(txtpwd)) {
						if (txtafpwd.equals(txtpwd)) {
							// The four branches cover each combination of empty and filled email
							// and mobile. A filled field must pass its check, and with both empty
							// the form is submitted without them. When both are filled, email is
							// checked first, so a bad email gives 10 even if the mobile number is
							// also wrong.
							if (!txtemail.equals("") && txtmobile.equals("")) {
								if (CheckUtil.checkEmail(txtemail)) {
									submit();	
								}else {
									handler.sendEmptyMessage(10);
								}
								
							}else if (!txtmobile.equals("") && txtemail.equals("")) {
								if (check.checkMobileNO(txtmobile)) {
									submit();
								}else {
									handler.sendEmptyMessage(9);
								}
								
							}else if (!txtemail.equals("") && !txtmobile.equals("")) {
								if (CheckUtil.checkEmail(txtemail)) {
									if (check.checkMobileNO(txtmobile)) {
										submit();
									}else {
										handler.sendEmptyMessage(9);
									}
									
								}else {
									handler.sendEmptyMessage(10);
								}
								
							}else if (txtemail.equals("") && txtmobile.equals("")) {
								submit();
							}
						}else {
							handler.sendEmptyMessage(13);
						}
					}else {
						handler.sendEmptyMessage(12);
					}
				}else {
					handler.sendEmptyMessage(11);
				}
			}else {
				handler.sendEmptyMessage(8);
			}
		}else {
			handler.sendEmptyMessage(7);
		}
	}
	
	/**
	 * 提交
	 */
	private void submit() {
		// The dialog is requested through the handler so that it opens on the UI thread.
		handler.sendEmptyMessage(15);  
		//将需要传递的参数添加一个jsonObject对象内，使用值与键的方式传递
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", StaticBean.USERID);//用户的唯一标识
			param.put("UserName", txtnames);//用户昵称
			param.put("Password", txtpwd);//用户登录密码
			param.put("Phone", txtmobile);//用户手机号码
			param.put("Email", txtemail);//用户邮箱
			//使用String序列化对象,用来传递多参数
			final String se = new String(param.toString());
			// This thread only sets nameSpace and methodName and hands over to getValue, which
			// starts its own thread, so the reply is processed on that second thread. Empty phone
			// and email go out as empty strings.
			new Thread(new Runnable() {//开一个线程
				@Override
				public void run() {
					nameSpace = "http://tempuri.org/";
					methodName = "SetUserLoginInfo";
					
					getValue(StaticBean.URL, nameSpace,  
							methodName, se, 4);
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加子线程
	 * @param urls
	 * @param nameSpaces
	 * @param methodNames
	 * @param paramss
	 * @param num
	 */
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {

		
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Any exception from the call becomes message 16 with the failure text. A
						// null reply is ignored and no message is posted.
						valcity =  WebServiceUtil.CallWebService(urls, nameSpaces,
								methodNames, paramss);

						if (valcity != null) {
							getRegistr(valcity);
						}
					} catch (Exception e) {
						e.printStackTrace();
						values = "提交失败";
						handler.sendEmptyMessage(16);
					}

				}

			}).start(); 

	}

	/**
	 * 获取子线程中的值
	 * @param str
	 */
	protected void getRegistr(String str) {
		if (str != null) {
			try {
				// 把json串转换成json对象
				JSONObject item = new JSONObject(str);
				// optString returns "" for a missing key, so a reply without IsSuccess counts as
				// failure; only the exact string "true" counts as success.
				suc = item.optString("IsSuccess");
				values = item.optString("ErrorMessage");
				if (suc.equals("true")) {
					handler.sendEmptyMessage(17);// 账号完善成功
				} else {
					handler.sendEmptyMessage(16);// 账号完善失败

				}
			} catch (Exception e) {
				// A reply that is not a JSON object ends up here and is reported the same way as a
				// failed call.
				System.out.println(e + "-e----------------------------");
				e.printStackTrace();
				values = "提交失败";
				handler.sendEmptyMessage(16);
			}
		}
	}

	/**
	 * Closes a progress dialog that may still be open before the activity is torn down.
	 */
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	};
}
