/*
 * Runs a registration screen that fills three linked spinners (city, area, community) from a web
 * service and then submits the user's form. Every request goes through getValue, which calls the
 * service on a background thread, stores the raw reply in the shared valcity field and passes it
 * to getCity to parse by request number 1 to 4. Results reach the views only as integer codes sent
 * to handler. clickRegister validates the form and the selected ids, checkPwd checks the password
 * and submits as request 4, and getRegistr turns the reply into code 16 (error) or 17 (success,
 * open LoginActivity). cityid, areaid and commid hold the current selections, with 0 meaning none,
 * and are zeroed when a lower level loads empty.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.CityBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.AreaUtil;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.CustomerSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 * 
 */
public class Register extends BaseActivity {
	// 创建地址组件（名称、id）
	private String valcity = null;

	private String valarea = null;
	private String valcommunity = null;
	/**
	 * Ids of the selected city, area and community. 0 means nothing is chosen, and clickRegister
	 * rejects the form while any of them is 0.
	 */
	private int cityid = 0;
	private int areaid = 0;
	private int commid = 0;
	private CustomerSpinner spinnercity, spinnerarea, spinnercommunity;
	private TextView txtcomm, txtarea;
	private LinearLayout layarea, laycomm;
	/**
	 * Parsed replies for the three levels. The handler builds each name list in the same order, so
	 * spinner position i maps to element i.
	 */
	private List<CityBean> citylist, arealist, commlist;
	private ArrayList<String> listcity, listarea, listcomm;
	private ArrayAdapter<String> adaptercity, adapterarea, adaptercomm;
	private ProgressBar progress1, progress2, progress3;
	/**
	 * Set by the listener classes and checkPwd before they call getValue, which receives its own
	 * copies as parameters.
	 */
	private String methodName,nameSpace;
	private JSONObject params;
	/**
	 * Written by getRegistr on a background thread just before it sends code 16 or 17, so the
	 * handler reads values only after it has been set.
	 */
	String suc = null;
	String values = null;
	// 提示信息框
	private CustomProgressDialog progressDialog;
	// 顶部返回按钮
	private ImageButton btnback;
	/*
	 * 注册时资料填写栏（用户名、邮箱、手机号、姓名、身份证号、密码、确认密码）
	 */
	private EditText names, email, moblie, name, id, pwd, afpwd;
	// 顶部标题文本
	private TextView txttitle;

	// 定义Handler对象
	private Handler handler;

	/**
	 * Only the superclass runs here. The layout, views, handler and first request are set up in
	 * setUpViewAndData.
	 */
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	};

	// 创建的时候调用
	protected void setUpViewAndData() {

		// Unless StaticBean.VERSION is "2.2", the thread policy is relaxed so that it permits all
		// operations on this thread.
		if (!(StaticBean.VERSION.equals("2.2"))) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// The layout must be set before findViews, or findViewById returns null.
		setContentView(R.layout.register);
		// 1调用方法，实现绑定
		findViews();

		// 绑定Handler，处理接受的消息
		handler = new Handler() {
			// Runs on the thread that created the handler. The background threads in getValue and
			// getCity only send codes here, so every view change happens in this method.
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Toast.makeText(Register.this, "账号和密码不能为空！", 1000)
							.show();
					break;

				// Names are copied in citylist order so that the position GetCity receives indexes
				// citylist directly. The listener is attached only after the list and adapter are
				// in place.
				case 1:
					listcity = new ArrayList<String>();
					for (int i = 0; i < citylist.size(); i++) {
						listcity.add(citylist.get(i).getCityname());
					}
					spinnercity.setList(listcity);
					adaptercity = new ArrayAdapter<String>(Register.this,
							R.layout.myspinner, listcity);
					spinnercity.setAdapter(adaptercity);
					progress1.setVisibility(View.GONE);
					spinnercity.setVisibility(View.VISIBLE);
					spinnercity.setOnItemSelectedListener(new GetCity());
					break;
				// Shows the area row with its loaded names and hides its progress bar. GetArea
				// maps the selected position back into arealist.
				case 2:
					listarea = new ArrayList<String>();
					for (int i = 0; i < arealist.size(); i++) {
						listarea.add(arealist.get(i).getAreaname());
					}
					spinnerarea.setList(listarea);
					adapterarea = new ArrayAdapter<String>(Register.this,
							R.layout.myspinner, listarea);
					spinnerarea.setAdapter(adapterarea);
					txtarea.setVisibility(View.VISIBLE);
					layarea.setVisibility(View.VISIBLE);
					progress2.setVisibility(View.GONE);
					spinnerarea.setVisibility(View.VISIBLE);
					spinnerarea.setOnItemSelectedListener(new GetArea());
					break;
				case 3:
					listcomm = new ArrayList<String>();
					for (int i = 0; i < commlist.size(); i++) {
						listcomm.add(commlist.get(i).getCommunityname());
					}
					spinnercommunity.setList(listcomm);
					adaptercomm = new ArrayAdapter<String>(Register.this,
							R.layout.myspinner, listcomm);
					spinnercommunity.setAdapter(adaptercomm);
					txtcomm.setVisibility(View.VISIBLE);
					laycomm.setVisibility(View.VISIBLE);
					progress3.setVisibility(View.GONE);
					spinnercommunity.setVisibility(View.VISIBLE);
					spinnercommunity
							.setOnItemSelectedListener(new GetCommunitys());
					break;
				case 4:
					Toast.makeText(Register.this, "没有数据", 1000).show();
					break;
				// Sent when the city or area list comes back empty. It hides both lower rows and
				// zeroes their ids, so clickRegister reports the form as incomplete instead of
				// using an old selection.
				case 5:
					txtarea.setVisibility(View.GONE);
					layarea.setVisibility(View.GONE);
					txtcomm.setVisibility(View.GONE);
					laycomm.setVisibility(View.GONE);
					areaid = 0;
					commid = 0;
					break;
				// Sent when the community list is empty. Only the community row is hidden and its
				// id cleared; the area selection stays.
				case 6:
					txtcomm.setVisibility(View.GONE);
					laycomm.setVisibility(View.GONE);
					commid = 0;
					break;
				case 7:
					Toast.makeText(Register.this, "您的资料还没填写完整", 2000)
							.show();
					break;
				case 8:
					Toast.makeText(Register.this, "您输入的用户名不规范", 2000).show();
					break;
				case 9:
					Toast.makeText(Register.this, "您输入的手机号码不正确", 2000)
							.show();
					break;
				case 10:
					Toast.makeText(Register.this, "您输入的邮箱不正确", 2000).show();
					break;
				case 11:
					Toast.makeText(Register.this, "您输入的密码长度不规范", 2000)
							.show();
					break;
				case 12:
					Toast.makeText(Register.this, "您输入的密码不规范", 2000).show();
					break;
				case 13:
					Toast.makeText(Register.this, "两次密码不一致", 2000).show();
					break;
				case 14:
					Toast.makeText(Register.this, "您输入的身份证号不正确", 2000)
							.show();
					break;
				// Opens the submit dialog, which codes 16 and 17 close.
				case 15:
					startProgressDialog("正在提交...");
					break;
				// This closes the dialog opened by code 15 before the server's
				// ErrorMessage is shown.
				case 16:

					stopProgressDialog();
					Toast.makeText(Register.this, "" + values, 3000).show();

					break;
				// On success, the typed user name and password are passed to LoginActivity and
				// LoginActivity.login is set to 1. FLAG_ACTIVITY_CLEAR_TOP reuses a running
				// LoginActivity and removes activities above it, and finish closes this screen.
				case 17:
					stopProgressDialog();
					Toast.makeText(Register.this, "恭喜您，注册成功", 2000).show();

					Intent intent = new Intent();
					LoginActivity.login=1;
					intent.setClass(Register.this, LoginActivity.class);
					intent.putExtra("name", names.getText().toString());
					intent.putExtra("pwd", pwd.getText().toString());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					break;

				// Sent when both the phone number and the ID number are empty.
				case 20:
					Toast.makeText(Register.this, "手机号和身份证号填一项", 2000).show();
					break;

				}
			}
		};
		// 开启获取城市
		nameSpace = "http://tempuri.org/";
		methodName = "GetCityList";
		// Request 1 sends no parameters. Its reply fills the city spinner through code 1, or code
		// 5 if empty.
		getValue(StaticBean.URL, nameSpace, methodName, null, 1);

	}

	/**
	 * 绑定控件
	 */
	public void findViews() {
		// 手机号码
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		tm.getLine1Number(); // 手机号码
		// 注册输入信息
		names = (EditText) findViewById(R.id.edtnames);
		name = (EditText) findViewById(R.id.edtname);
		moblie = (EditText) findViewById(R.id.edtmobile);
		id = (EditText) findViewById(R.id.edtid);
		email = (EditText) findViewById(R.id.edtmail);
		pwd = (EditText) findViewById(R.id.edtpwd);
		afpwd = (EditText) findViewById(R.id.edtafpwd);
		// 确认密码框按回车键时提交注册
		afpwd.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ENTER key-down submits and is consumed. The key-up and all other keys
				// return false and are handled normally.
				boolean flag = false;
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					clickRegister(v);
					flag = true;
				}
				return flag;
			}
		});
		// 选择城市、地区和小区
		spinnercity = (CustomerSpinner) findViewById(R.id.spinnercity);
		spinnerarea = (CustomerSpinner) findViewById(R.id.spinnerarea);
		spinnercommunity = (CustomerSpinner) findViewById(R.id.spinnercommunity);
		txtarea = (TextView) findViewById(R.id.txt_area_community);
		txtcomm = (TextView) findViewById(R.id.txt_community_area);
		layarea = (LinearLayout) findViewById(R.id.layarea);
		laycomm = (LinearLayout) findViewById(R.id.laycommunity);

		// The shared top bar is reused here: its back image is shown and wired to ClickBack.
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());

		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText(R.string.register);

		// 进度显示
		progress1 = (ProgressBar) findViewById(R.id.spinnerpuiry1);
		progress2 = (ProgressBar) findViewById(R.id.spinnerpuiry2);
		progress3 = (ProgressBar) findViewById(R.id.spinnerpuiry3);

	}

	/*
	 * 在后台线程调用 WebService，并处理返回结果
	 */
	public void getValue(final String url, final String nameSpace,
			final String methodName, final String jsonParams, final int num) {
		// Each call starts its own thread, so several requests can run at once and all write the
		// same valcity field. A null reply sends code 4. An exception is only printed and sends no
		// code.
		new Thread(new Runnable() {
			public void run() {
				try {
					valcity = WebServiceUtil.CallWebService(url, nameSpace,
							methodName, jsonParams);
					if (valcity != null) {
						getCity(valcity, num);
					} else {
						handler.sendEmptyMessage(4);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/*
	 * 按请求类型解析返回结果
	 */

	public void getCity(final String response, final int num) {
		// Parses on a second thread. Cases 1 to 3 read the shared valcity field rather than
		// response, and case 4 hands response to getRegistr. An empty city or area list sends 5,
		// an empty community list sends 6, and any other num does nothing.
		new Thread(new Runnable() {
			public void run() {
				try {
					switch (num) {
					case 1:
						citylist = new ArrayList<CityBean>();
						citylist = SQTUtil.getCity(valcity);
						if (citylist.size() > 0) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(5);
						}
						break;
					case 2:
						arealist = new ArrayList<CityBean>();
						arealist = AreaUtil.getCity(valcity);
						if (arealist.size() > 0) {
							handler.sendEmptyMessage(2);
						} else {
							handler.sendEmptyMessage(5);
						}
						break;
					case 3:
						commlist = new ArrayList<CityBean>();
						commlist = CommUtil.getCity(valcity);
						if (commlist.size() > 0) {
							handler.sendEmptyMessage(3);
						} else {
							handler.sendEmptyMessage(6);
						}
						break;
					case 4:
						getRegistr(response);
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获取注册后的信息
	 * 
	 * @param response
	 */

	public void getRegistr(final String response) {

		// Reached through getValue, response is never null. optString returns "" for a missing
		// key, so a reply without IsSuccess counts as a failure and code 16 shows ErrorMessage,
		// possibly empty. For example, {"IsSuccess":true} gives "true" and code 17.
		if (response != null) {
			try {
				JSONObject item = new JSONObject(response);
				suc = item.optString("IsSuccess");
				values = item.optString("ErrorMessage");

				if (suc.equals("true")) {
					handler.sendEmptyMessage(17);
				} else {
					handler.sendEmptyMessage(16);
				}
			} catch (Exception e) {
				// A reply that is not valid JSON is only logged, and no code is sent.
				System.out.println(e + "-e----------------------------");
				e.printStackTrace();
			}
		}
	}

	/*
	 * 注册按钮的监听事件
	 */
	public void clickRegister(View v) {
		// 获取注册用得变量
		final String txtnames = names.getText().toString().trim();
		final String txtname = name.getText().toString().trim();
		final String txtmoblie = moblie.getText().toString().trim();

		final String txtid = id.getText().toString().trim();
		final String txtemail = email.getText().toString().trim();
		final String txtpwd = pwd.getText().toString().trim();
		final String txtafpwd = afpwd.getText().toString().trim();

		// The selected ids are read once at click time and passed down to checkPwd and the
		// request.
		final int txtcity = cityid;
		final int txtarea = areaid;
		final int txtcomm = commid;
		// Checks run in this order: required text fields and all three ids (7), then at least one
		// of phone or ID number (20), then user name format (8), then phone (9), ID number (14)
		// and e-mail (10), each only when filled, and finally checkPwd. Example: empty phone,
		// valid ID number and empty e-mail reach checkPwd through the ID-only branch.
		if (txtnames.equals("") || txtname.equals("") || txtpwd.equals("")
				|| txtafpwd.equals("") || txtcity == 0 || txtarea == 0
				|| txtcomm == 0) {
			// 填写信息不完整
			handler.sendEmptyMessage(7);
		} else if (!(txtmoblie.equals("")) || !(txtid.equals(""))) {
			// 手机和身份证号填一项为必填项
			CheckUtil check = new CheckUtil();

			if (check.checkName(txtnames)) {
				// A filled phone number is checked first, so an invalid phone reports 9 even when
				// the ID number is also wrong.
				if (!(txtmoblie.equals(""))) {
					if (check.checkMobileNO(txtmoblie)) {
						if (!(txtid.equals(""))) {
							// An ID number is rejected only when both checkId and checkIds fail.
							// Passing either one is enough.
							if (!(check.checkId(txtid))
									&& !(check.checkIds(txtid))) {
								// 您输入的身份证号不正确
								handler.sendEmptyMessage(14);// 不对返回
							} else {
								if (!(txtemail.equals(""))) {
									if (CheckUtil.checkEmail(txtemail)) {
										checkPwd(txtnames, txtname, txtmoblie,
												txtid, txtemail, txtpwd,
												txtafpwd, txtcity, txtarea,
												txtcomm);
									} else {
										// 您输入的邮箱不正确
										handler.sendEmptyMessage(10);// 不对的
									}
								} else {
									checkPwd(txtnames, txtname, txtmoblie,
											txtid, txtemail, txtpwd, txtafpwd,
											txtcity, txtarea, txtcomm);
								}

							}
						} else {
							// 验证邮箱
							if (!(txtemail.equals(""))) {
								if (CheckUtil.checkEmail(txtemail)) {
									checkPwd(txtnames, txtname, txtmoblie,
											txtid, txtemail, txtpwd, txtafpwd,
											txtcity, txtarea, txtcomm);
								} else {
									// 您输入的邮箱不正确
									handler.sendEmptyMessage(10);
								}
							} else {
								checkPwd(txtnames, txtname, txtmoblie, txtid,
										txtemail, txtpwd, txtafpwd, txtcity,
										txtarea, txtcomm);
							}

						}
					} else {
						// 您输入的手机号码不正确
						handler.sendEmptyMessage(9);// 不对的
					}
				} else if (!(txtid.equals(""))) {
					if (!(check.checkId(txtid)) && !(check.checkIds(txtid))) {
						// 您输入的身份证号不正确
						handler.sendEmptyMessage(14);
					} else {
						if (!(txtemail.equals(""))) {
							if (CheckUtil.checkEmail(txtemail)) {
								checkPwd(txtnames, txtname, txtmoblie, txtid,
										txtemail, txtpwd, txtafpwd, txtcity,
										txtarea, txtcomm);
							} else {
								// 您输入的邮箱不正确
								handler.sendEmptyMessage(10);
							}
						} else {
							checkPwd(txtnames, txtname, txtmoblie, txtid,
									txtemail, txtpwd, txtafpwd, txtcity,
									txtarea, txtcomm);
						}
					}
				} else {
					if (!(txtemail.equals(""))) {
						if (CheckUtil.checkEmail(txtemail)) {
							checkPwd(txtnames, txtname, txtmoblie, txtid,
									txtemail, txtpwd, txtafpwd, txtcity,
									txtarea, txtcomm);
						} else {
							// 您输入的邮箱不正确
							handler.sendEmptyMessage(10);
						}
					} else {
						checkPwd(txtnames, txtname, txtmoblie, txtid, txtemail,
								txtpwd, txtafpwd, txtcity, txtarea, txtcomm);
					}
				}
			} else {
				// 您输入的用户名不规范
				handler.sendEmptyMessage(8);
			}

		} else {
			// 手机和身份证号填一项
			handler.sendEmptyMessage(20);
		}

	}

	/**
	 * 密码验证结果
	 */
	public void checkPwd(String names, String name, String moblie, String id,
			String email, String pwd, String afpwd, int city, int area,
			int comm) {
		CheckUtil check = new CheckUtil();
		// Length is measured on the trimmed password: 6 to 16 characters pass, while 5 or 17
		// characters give code 11. The confirmation was trimmed too, so trailing spaces do not
		// cause a mismatch.
		if (pwd.length() > 5 && pwd.length() < 17) { // 密码长度规定6-16位
			// The password must pass the same checkName rule as the user name.
			if (check.checkName(pwd)) {
				if (afpwd.equals(pwd)) {
					// 提交 数据
					handler.sendEmptyMessage(15);
					JSONObject param = new JSONObject();
					try {
						param.put("UserName", names);
						param.put("Password", pwd);
						param.put("FullName", name);
						param.put("PhoneNumber", moblie);
						param.put("IDNumber", id);
						param.put("Email", email);
						// The three ids are sent as strings, while DeviceType is sent as a JSON
						// number.
						param.put("CityId", "" + city);
						param.put("AreaId", "" + area);
						param.put("CommunityId", "" + comm);
						param.put("RegistrationId", CommonUtils.getJGChannelId(getApplicationContext()));
						param.put("UMRegistrationId", CommonUtils.getUMChannelId(getApplicationContext()));
						param.put("DeviceType", 3);
						final String se = new String(param.toString());
						// The submit goes through getValue as request 4, so its reply reaches
						// getRegistr via getCity. This extra thread only sets the shared nameSpace
						// and methodName before getValue starts its own thread.
						new Thread(new Runnable() {
							public void run() {

								nameSpace = "http://tempuri.org/";
								methodName = "UserRegister";

								getValue(StaticBean.URL, nameSpace,
										methodName, se, 4);

							}

						}).start();

					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else {
					// 两次输入的密码不一致
					handler.sendEmptyMessage(13);
				}
			} else {
				// 您输入的密码不规范
				handler.sendEmptyMessage(12);
			}
		} else {
			// 您输入的密码长度不规范
			handler.sendEmptyMessage(11);
		}

	}

	// 销毁时调用
	protected void onDestroy() {
		// Closes any submit dialog still showing before the activity is torn down, so it does not
		// outlive the activity's window.
		stopProgressDialog();
		super.onDestroy();
	}

	/**
	 * Closes the screen without submitting anything.
	 */
	class ClickBack implements View.OnClickListener {

		public void onClick(View v) {
			// 关闭当前窗口
			finish();
		}

	}

	// 点击城市事件，加载对应地区
	class GetCity implements AdapterView.OnItemSelectedListener {
		/**
		 * Hides the area spinner and shows its progress bar until code 2 or 5 arrives. parseInt
		 * throws NumberFormatException if the id text is not a whole number. The id text goes
		 * unquoted into the request, so id "12" gives {"CityId":12}.
		 */
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long rowId) {
			spinnerarea.setVisibility(View.GONE);
			progress2.setVisibility(View.VISIBLE);
			cityid = 0;
			cityid = Integer
					.parseInt(citylist.get(position).getCityid().toString());
			nameSpace = "http://tempuri.org/";
			methodName = "GetAreaList";
			String  jsonParam="{\"CityId\":"+citylist.get(position).getCityid().toString()+"}";
			getValue(StaticBean.URL, nameSpace, methodName, jsonParam, 2);
		}

		/**
		 * Nothing is cleared when the selection goes empty, so the previous cityid stays.
		 */
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/*
	 * 点击地区触发事件
	 */
	class GetArea implements AdapterView.OnItemSelectedListener {

		/**
		 * Same pattern one level down: it records areaid and requests the communities for the
		 * chosen area as request 3, for example {"AreaId":5}. The reply leads to code 3 or 6.
		 */
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long rowId) {
			spinnercommunity.setVisibility(View.GONE);
			progress3.setVisibility(View.VISIBLE);
			areaid = 0;
			areaid = Integer.parseInt(arealist.get(position).getAreaid()
					.toString());
			nameSpace = "http://tempuri.org/";
			methodName = "GetCommunityList";
			String  jsonParam="{\"AreaId\":"+arealist.get(position).getAreaid().toString()+"}";
			getValue(StaticBean.URL, nameSpace, methodName, jsonParam, 3);
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	// 点击小区触发的事件
	class GetCommunitys implements AdapterView.OnItemSelectedListener {

		/**
		 * Only records the chosen community id; no further request follows.
		 */
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long rowId) {
			commid = 0;
			commid = Integer.parseInt(commlist.get(position).getCommunityid()
					.toString());

		}

		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

}
