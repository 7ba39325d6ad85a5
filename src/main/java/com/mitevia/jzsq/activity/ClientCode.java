/*
 * Lets the user view and change the customer code on their account and opens help pages about it.
 * Setup reads an int extra "param", wires the views and a main-thread handler, and starts
 * getcurrentccode, which stores the account's current code in StaticBean.ClientCode from a
 * background request. clickSubmit checks the spaced input and skips the request when the code
 * equals that stored value. Otherwise it sends BindClientCode through getValue, whose result comes
 * back as handler message 16 or 17. When param is 1, a successful bind, the back arrow and the
 * back key all set StaticBean.BindCcode; the successful bind also broadcasts finishbind and closes
 * the screen.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientCode extends BaseActivity {

	private EditText edtccode;
	private Handler handler;
	private String nameSpace;
	private String methodName;
	/**
	 * Error text for message 16, written by the worker thread before that message is sent.
	 */
	private String values;
	private String clientcode;
	private CustomProgressDialog progressDialog;

	private TextView txttitle;
	private ImageButton btnback;
	private TextView textview1;
	private TextView textview2;
	private TextView textview3;
	private TextView textview4;
	private TextView tv_ccode;
	private LinearLayout ll_ccode;
	private TextView tv_show;
	private RelativeLayout rl_title;

	/**
	 * From the "param" extra, 0 when absent; only the value 1 changes behaviour, in case 17,
	 * onBackPressed and ClickBack.
	 */
	private int param;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		// Unless VERSION is "2.2", the main thread's StrictMode policy is relaxed to permit
		// everything, network access on that thread included.
		if (!StaticBean.VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.clientcode);
		param = getIntent().getIntExtra("param", 0);
		Log.i("param", String.valueOf(param));
		findview();

		// Created on the main thread, so every case runs there; it is built during setup so it
		// exists before clickSubmit can post to it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(ClientCode.this, "您输入的客户号长度不规范", 2000)
							.show();
					break;
				// Opens the dialog that case 16 or case 17 later closes.
				case 2:
					startProgressDialog("正在提交...");
					break;
				// Sent when the entered code equals the stored one, so no request goes out.
				case 3:
					Toast.makeText(ClientCode.this, "客户号没修改", 2000).show();
					break;
				case 4:
					edtccode.setText(clientcode);
					stopProgressDialog();

					break;
				case 5:
					startProgressDialog("正在加载...");

					break;
				case 6:
					stopProgressDialog();

					break;
				case 16:
					// This only closes the progress dialog. The
					// activity stays open so the user can retry.
					stopProgressDialog();
					Toast.makeText(ClientCode.this, "" + values, 3000).show();
					break;
				// With param 1, the new code with spaces removed becomes StaticBean.ClientCode,
				// finishbind is broadcast and the screen finishes; with any other param the screen
				// stays open. The toast and the dialog close run in both cases.
				case 17:
					if (param == 1) {
						StaticBean.Change = true;
						Log.i("cyx", String.valueOf(param));
						StaticBean.BindCcode = true;

						StaticBean.ClientCode = edtccode.getText().toString()
								.replace(" ", "");
					Intent intent = new Intent();
					intent.setAction("finishbind");
					sendBroadcast(intent);
					finish();
						
					}
					Toast.makeText(ClientCode.this, "绑定成功", 2000).show();

					stopProgressDialog();

					break;
				default:
					break;
				}
			}

		};

		// Writes only StaticBean.ClientCode and posts no handler message.
		getcurrentccode();
	}

	/**
	 * 获取当前客户号
	 */
	private void getcurrentccode() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "GetUserClientCode";
					String userid = StaticBean.USERID;
					JSONObject param = new JSONObject();
					try {
						param.put("userid", userid);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String se = new String(param.toString());
					System.out.println(se
							+ "------------------------------");
					String valcity = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName, se);
					Log.i("currentccode", valcity);
					if (valcity != null) {

						try {
							JSONObject item = new JSONObject(valcity);

							String suc = item.optString("IsSuccess");

							String values = item.optString("ErrorMessage");

							// The stored code changes only on a successful reply; otherwise the
							// earlier value stays, and clickSubmit compares against it.
							if (suc.equals("true")) {
								String ccode = item.optString("ClientCode");
								StaticBean.ClientCode = ccode;
							}

						} catch (Exception e) {
							System.out.println(e
									+ "-e----------------------------");
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void findview() {
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_title.setBackgroundColor(getResources().getColor(
				R.color.yjorange));

		edtccode = (EditText) findViewById(R.id.edtccode);
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("住户认证");

		tv_ccode = (TextView) findViewById(R.id.tv_ccode);
		textview1 = (TextView) findViewById(R.id.textview1);

		textview2 = (TextView) findViewById(R.id.textview2);

		textview3 = (TextView) findViewById(R.id.textview3);

		textview4 = (TextView) findViewById(R.id.textview4);

		ll_ccode = (LinearLayout) findViewById(R.id.ll_ccode);

		tv_show = (TextView) findViewById(R.id.tv_show);
		tv_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClientCode.this,
						ClientCodeList.class);
				startActivity(intent);

			}
		});

		// Tapping the code label hides it and shows the ll_ccode container.
		tv_ccode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_ccode.setVisibility(View.GONE);
				ll_ccode.setVisibility(View.VISIBLE);

			}
		});
		// textview1 and textview2 open the same guide page; every help link passes needlogin true
		// to ClientCodeRepresent.
		textview1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClientCode.this,
						ClientCodeRepresent.class);
				intent.putExtra("url", StaticBean.baseurl1 + "center/guide.html");
				intent.putExtra("needlogin", true);
				startActivity(intent);
			}
		});

		textview2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClientCode.this,
						ClientCodeRepresent.class);
				intent.putExtra("url", StaticBean.baseurl1 + "center/guide.html");
				intent.putExtra("needlogin", true);
				startActivity(intent);
			}
		});

		textview3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClientCode.this,
						ClientCodeRepresent.class);
				intent.putExtra("url", StaticBean.baseurl1 + "center/commtel.html");
				intent.putExtra("needlogin", true);
				startActivity(intent);
			}
		});

		textview4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClientCode.this,
						ClientCodeRepresent.class);
				intent.putExtra("url", StaticBean.baseurl1
						+ "center/bindaccount.html");
				intent.putExtra("needlogin", true);
				startActivity(intent);
			}
		});

		// 输入时每4位插入一个空格
		edtccode.addTextChangedListener(new TextWatcher() {

			// State shared by the three callbacks of one edit: beforeTextChanged records the old
			// length and space count, onTextChanged copies the new text into buffer, and
			// afterTextChanged rewrites it. isChanged also marks the re-entry caused by the
			// watcher's own setText.
			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;
			int location = 0;// 记录光标的位置
			private char[] tempChar;
			private StringBuffer buffer = new StringBuffer();
			int konggeNumberB = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				// Skips when the length is unchanged, when the text is 3 characters or shorter, or
				// when the call comes from the watcher's own setText; clearing isChanged then
				// makes the nested afterTextChanged do nothing.
				if (onTextLength == beforeTextLength || onTextLength <= 3
						|| isChanged) {
					isChanged = false;
					return;
				}
				isChanged = true;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				// The old space count is later compared with the spaces inserted, to move the
				// cursor.
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ')
						konggeNumberB++;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					location = edtccode.getSelectionEnd();
					int index = 0;
					// All spaces are removed first, so pasted or misplaced spaces cannot shift the
					// grouping.
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					index = 0;
					int konggeNumberC = 0;
					// The checks run on the growing buffer: after a space goes in at 4, the next
					// four digits sit at 5 to 8, so the next space lands at 9. Example:
					// "123456789012" becomes "1234 5678 9012"; index 19 is reached only beyond 16
					// digits.
					while (index < buffer.length()) {
						if ((index == 4 || index == 9 || index == 14
								|| index == 19)) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// Example: typing a fifth digit after "1234" gives "1234 5", one new space
					// against none before, so the cursor moves from 5 to 6 and stays after the 5.
					if (konggeNumberC > konggeNumberB) {
						location = location + (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// Clamped so setSelection never gets a position outside the new text.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					// This setText enters the watcher again; the isChanged check in onTextChanged
					// makes that pass do nothing.
					edtccode.setText(str);
					Editable etable = edtccode.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		// With param 1, leaving also marks the bind as done, the same as ClickBack.
		if (param == 1) {
			StaticBean.BindCcode = true;
		}
		finish();
		super.onBackPressed();
	}

	/**
	 * 提交客户号按钮
	 * 
	 * @param v
	 */
	public void clickSubmit(View v) {
		// The spaces added by the watcher are stripped, so "1234 5678 9012" counts as 12
		// characters.
		final String txtccode = edtccode.getText().toString().replace(" ", "");
		if (txtccode.length() == 12) {
			Log.i("ccode", StaticBean.ClientCode);
			Log.i("edtcode", StaticBean.ClientCode);
			// Compared with the code getcurrentccode stored; until that request succeeds, whatever
			// value StaticBean held before is used.
			if (txtccode.equals(StaticBean.ClientCode)) {
				handler.sendEmptyMessage(3);

			} else {
				handler.sendEmptyMessage(2);

				JSONObject param = new JSONObject();
				try {
					// UserId goes as the raw string here.
					param.put("UserId", StaticBean.USERID);
					param.put("Code", txtccode);

					final String se = new String(param.toString());
					System.out.println(se
							+ "--------------------------------");
					// getValue starts a worker thread of its own, so this thread only hands the
					// request over.
					new Thread(new Runnable() {

						@Override
						public void run() {

							nameSpace = "http://tempuri.org/";
							methodName = "BindClientCode";
							getValue(StaticBean.URL, nameSpace, methodName, se);

						}
					}).start();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} else {
			handler.sendEmptyMessage(1);

		}
	}

	/**
	 * Webservice访问
	 * 
	 * @param urls
	 *            服务地址
	 * @param nameSpaces
	 *            服务号
	 * @param methodNames
	 *            服务方法
	 * @param paramss
	 *            参数
	 */
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				try {

					String valcity = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramss);

					// A null reply, a false or missing IsSuccess and any exception each send 16,
					// with values set first.
					if (valcity != null) {

						JSONObject item = new JSONObject(valcity);

						String suc = item.optString("IsSuccess");

						values = item.optString("ErrorMessage");
						if (suc.equals("true")) {
							// 解析返回的数据

							StaticBean.EKey = "-b&-" + item.optString("PeopleType") + "-"
									+ item.optString("PeopleID") + "-";
							CommonUtils.setBleEKeyString(getApplicationContext(), StaticBean.EKey);
							handler.sendEmptyMessage(17);

						} else {

							handler.sendEmptyMessage(16);

						}

					} else {
						values = "提交失败";
						handler.sendEmptyMessage(16);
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
	 * Back-arrow handler; like onBackPressed, it sets BindCcode when param is 1 before finishing.
	 */
	class ClickBack implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (param == 1) {
				StaticBean.BindCcode = true;
			}
			finish();

		}

	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog so it does not outlive the window.
		stopProgressDialog();
		super.onDestroy();
	}

}
