/*
 * Resets a forgotten password in two network steps, each run on a background thread with its
 * outcome reported through numbered Handler messages on the UI thread. First, the phone number in
 * edt1 is sent to "SendPsdVerCode". On success, message 6 starts a 60-second countdown that lives
 * in the code button's label and in the shared `seconds` field. Then clickRetriPwd checks the
 * phone, the code (edt2), the new password (edt3) and its repeat (edt4), and sends them to
 * "CheckAndModifyPsd". The `num` passed to getValue picks which set of result messages is sent.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import org.json.JSONException;
import org.json.JSONObject;


public class Retrieve_Pwd extends BaseActivity {
	private ImageButton btnback, btnmenu;
	private TextView txttitle, txtleft, txtsucmail;
	private EditText edt1,edt2,edt3,edt4;
	private CheckUtil checkMail;
	/**
	 * Decremented by the countdown thread, and read and reset to 60 by the UI-thread handler.
	 */
	private int seconds =60;
	private Handler handler;
	/**
	 * valcity and result are written on the worker thread in getValue. Message 8 reads result
	 * afterwards to show the server's error text.
	 */
	private String methodName,nameSpace,valcity=null,result=null;
	private Button btnyzm;
	/**
	 * True from the moment a code request is sent until getValue posts its reset. It blocks a
	 * second request while the label still reads "获取验证码".
	 */
	private boolean codeRequesting = false;
	private TextView tv_NJhint;
	private CustomProgressDialog progressDialog;
	public static final String VERSION = Build.VERSION.RELEASE;
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		// StrictMode does not exist on Android 2.2, so the permit-all policy, which allows
		// blocking calls on this thread, is skipped only when the release string is exactly "2.2".
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.retrieve_pwd1);
		findViews();
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					startProgressDialog("正在提交...");
					break;
				// Repaints the countdown label with whatever `seconds` holds when the message is
				// handled, not when it was sent.
				case 2:
					btnyzm.setText(seconds+"秒");
					break;
				case 3:
					Toast.makeText(Retrieve_Pwd.this, "资料不完整", 3000).show();
					break;
				case 4:
					Toast.makeText(Retrieve_Pwd.this, "您输入的手机号码不正确", 3000).show();
					break;
				case 5:
					Toast.makeText(Retrieve_Pwd.this, "密码重置成功！", 3000).show();
					stopProgressDialog();
					finish();
					break;
				// Shows "60秒" at once, before the timer thread's first tick, so the label leaves
				// "获取验证码" immediately.
				case 6:
					btnyzm.setText(seconds+"秒");
					getShowTime();
					break;
				case 7:
					Toast.makeText(Retrieve_Pwd.this, "请输入密码", 3000).show();
					break;
				// `result` comes from optString, so a reply without "ErrorMessage" shows an empty
				// toast.
				case 8:
					Toast.makeText(Retrieve_Pwd.this, ""+result, 3000).show();
					stopProgressDialog();
					break;
				case 9:
					Toast.makeText(Retrieve_Pwd.this, seconds+"秒后再重试", 3000).show();break;
				// Restoring the exact label "获取验证码" is what re-enables code requests in the
				// button's click check.
				case 10:
					btnyzm.setBackgroundColor(getResources().getColor(R.color.polyorange));
					btnyzm.setText("获取验证码");
					seconds =60;
					break;
				case 11:
					Toast.makeText(Retrieve_Pwd.this,
							"您输入的密码长度不规范", 2000).show();
					break;
				case 12:
					Toast.makeText(Retrieve_Pwd.this, "您输入的密码不规范",
							2000).show();
					break;
				case 13:
					Toast.makeText(Retrieve_Pwd.this, "两次密码不一致",
							2000).show();
					break;
 				case 14:
					Toast.makeText(Retrieve_Pwd.this, "请输入手机号码",
							2000).show();
					break;
				case 15:
					stopProgressDialog();
					Toast.makeText(Retrieve_Pwd.this, "请求失败，请稍后重试",
							2000).show();
					break;
				}
			}
		};
		
	}

	@SuppressLint("ResourceAsColor")
	public void findViews() {
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText(R.string.retrieve_pwd);
		edt1 = (EditText) findViewById(R.id.edt1);
		edt2 = (EditText) findViewById(R.id.edt2);
		edt3 = (EditText) findViewById(R.id.edt3);
		edt4 = (EditText) findViewById(R.id.edt4);
		btnyzm = (Button) findViewById(R.id.btnyzm);
		btnyzm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's own label is the countdown state. A request is allowed only while
				// it reads exactly "获取验证码" and no code request is pending; any other label
				// means a countdown is running, and message 9 reports the remaining seconds.
				if (btnyzm.getText().equals("获取验证码") && !codeRequesting) {
					InputMethodManager imms = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard opened for edt1 before any toast or countdown appears.
					imms.hideSoftInputFromWindow(edt1.getWindowToken(), 0);		
					checkMail = new CheckUtil();
					String txt1= edt1.getText().toString().trim();
					if (!txt1.equals("")) {
						if (checkMail.isMobileNum(txt1)) {
							btnyzm.setBackgroundColor(getResources().getColor(R.color.polyorangeselect));
							// Set before the request starts, so a repeat tap during the network
							// call lands in the message-9 branch.
							codeRequesting = true;
							sendPsdVerCode(edt1.getText().toString().trim());
						}else {
							handler.sendEmptyMessage(4);
						}
					}else {
						handler.sendEmptyMessage(14);
					}
				}else {
					handler.sendEmptyMessage(9);
				}		
			}
		});
		// Pressing Enter in the last field submits. Only ACTION_DOWN counts, so one key press
		// submits once rather than again on key-up.
		edt4.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode&& event.getAction() == KeyEvent.ACTION_DOWN) {
					clickRetriPwd(v);
					return true;
				}
				return false;
			}
		});
		txtsucmail = (TextView) findViewById(R.id.txt_retrieve_pwd);
		tv_NJhint = (TextView) findViewById(R.id.tv_NJhint);
		// The hint is made visible only when CommonUtils.pageNameBl returns true for that name.
		// Otherwise it keeps its layout visibility.
		if (CommonUtils.pageNameBl(getApplicationContext(), "com.lanvezo.NJactivity")) {
			tv_NJhint.setVisibility(View.VISIBLE);
		}
	}

	class ClickBack implements OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	public void clickYzm(View v){
	}
	
	// Counts the resend timer down once a second, then resets the code button
	public void getShowTime() {
		new Thread() {
			public void run() {
				// Starting at 60, this sends message 2 and sleeps 60 times. The last tick is sent
				// while `seconds` is 1, and when the loop exits at 0, message 10 resets the label
				// and the counter.
				while (seconds > 0) {
					handler.sendEmptyMessage(2);
					try {
						sleep(1000);
						// If sleep is interrupted, this decrement is skipped and the same second
						// is repeated.
						seconds--;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	
				}
				handler.sendEmptyMessage(10);
			};
		}.start();
	}
	
	public void clickRetriPwd(View v){
		checkMail = new CheckUtil();
		String txt1= edt1.getText().toString().trim(),txt2= edt2.getText().toString().trim(),
				txt3=edt3.getText().toString().trim(),txt4=edt4.getText().toString().trim();
		// All four fields must be non-empty after trimming. Otherwise message 3 reports incomplete
		// data.
		if (!txt1.equals("")&&!txt2.equals("")&&!txt3.equals("")&&!txt4.equals("")) {
			InputMethodManager imms = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imms.hideSoftInputFromWindow(edt1.getWindowToken(), 0);
			// The full submit uses checkMobileNO, while the code request uses isMobileNum.
			if (checkMail.checkMobileNO(txt1)) {
				// Accepts 6 to 16 characters. For example, length 5 or 17 goes to message 11.
				if (txt3.length()>5&&txt3.length()<17) {
					if (checkMail.checkName(txt3)) {
						if (txt4.equals(txt3)) {
							// The progress dialog is queued before the request so it is showing
							// while the worker thread waits.
							handler.sendEmptyMessage(1);
							nameSpace = "http://tempuri.org/";
							methodName = "CheckAndModifyPsd";
							String userId=StaticBean.USERID;
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("PhoneNumber",  txt1);
								jsonObject.put("VerCode",  txt2);
								jsonObject.put("Password",  txt3);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String urlname = new String(jsonObject.toString());
							// num 2 routes the reply to message 5 (success, which closes the
							// screen) or message 8 (server error text).
							getValue(StaticBean.URL, nameSpace, methodName,urlname,2);	
						}else {
							handler.sendEmptyMessage(13);
						}
					} else {
						handler.sendEmptyMessage(12);
					}	
				}else {
					handler.sendEmptyMessage(11);
				}
			}else {
				handler.sendEmptyMessage(4);
			}
		} else {
			handler.sendEmptyMessage(3);
		}
	}
	
	public void sendPsdVerCode(String mobile){
		nameSpace = "http://tempuri.org/";
		methodName = "SendPsdVerCode";
		String userId=StaticBean.USERID;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("PhoneNumber",  mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String urlname = new String(jsonObject.toString());
		System.out.println(urlname+"-----------------------------");
		// num 1 routes success to message 6, which starts the countdown.
		getValue(StaticBean.URL, nameSpace, methodName,urlname,1);	
	}
	
	// num > 1: password reset request; otherwise: verification code request
	public void getValue(final String urls,final String nameSpaces,
			final String methodNames,final String params,final int num){
		 new Thread(new Runnable() {
             public void run() {
                     try {
                             // Blocking call, made off the UI thread.
                             valcity = WebServiceUtil.CallWebService(urls,nameSpaces, methodNames, params);
                             if (valcity!=null) {
                            	 try {
                            		 JSONObject item = new JSONObject(valcity);
                            		 // Success only when "IsSuccess" is the exact string "true".
                            		 // optString returns "" for a missing key, so a missing flag
                            		 // counts as failure.
                            		 String suc=item.optString("IsSuccess");
                            		 result = item.optString("ErrorMessage");
                            		 if (num>1) {
                            			 if (suc.equals("true")) {
                            				 handler.sendEmptyMessage(5);
                            			 }else {
                            				 handler.sendEmptyMessage(8);
                            			 }
									}else {
										 if (suc.equals("true")) {
                            				 handler.sendEmptyMessage(6);
                            			 }else {
                            				 handler.sendEmptyMessage(8);
                            			 }
									}
                             	}catch (Exception e) {
                            		 System.out.println(e+"-e----------------------------");
                            		 e.printStackTrace();
                            		 // A reply that is not valid JSON ends as message 15, the
                            		 // generic retry toast.
                            		 handler.sendEmptyMessage(15);
								}
							}else {
								handler.sendEmptyMessage(15);
							}
                     } catch (Exception e) {
                             e.printStackTrace();
                             handler.sendEmptyMessage(15);
                     }
                     if (num <= 1) {
                             // Posted after the result message, so the UI queue handles message 6
                             // first. On success the label already shows a countdown when the flag
                             // clears, which keeps requests blocked.
                             handler.post(new Runnable() {
                                     public void run() {
                                             codeRequesting = false;
                                     }
                             });
                     }
             }
    }).start();
	}
	
	public void getResult(final String text,final int num){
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
		stopProgressDialog();
		super.onDestroy();
	}
}
