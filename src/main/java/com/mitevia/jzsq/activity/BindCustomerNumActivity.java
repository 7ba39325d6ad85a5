/*
 * Binds the signed-in user to a 12-character customer code and then reloads the user's profile. A
 * click checks the input and calls bindClientCode, which sends a BindClientCode request through
 * getValue on a worker thread. The reply is parsed on that thread and turned into handler messages
 * that run on the main thread. Message 1 stores the returned property company and community, then
 * getUserInfo sends a second, GetOwnerInfo request whose answer posts message 3, which closes the
 * screen; message 2 shows the error text. The worker threads pass values, propertyCompanyId,
 * communityId and communityName to the handler through fields they write before sending each
 * message.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定客户号
 */
public class BindCustomerNumActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String tag =BindCustomerNumActivity.class.getSimpleName();
	// 返回
	private ImageButton back;
	// 确定进行下一步
	private Button bindbtn;
	private TextView tv;
	// 提示信息
	private String values;
	// 服务号
	private String nameSpace;
	private String code;
	private CustomProgressDialog progressDialog;
	private EditText etnum;
	private String clientcode;
	/**
	 * Written by the worker thread from a successful bind reply and read by message 1; optInt and
	 * optString give 0 and "" when a key is absent.
	 */
	private int communityId;
	private String communityName;
	private int propertyCompanyId;
	/**
	 * Built during construction on the main thread, so handleMessage runs there even though every
	 * message is sent from a worker thread; the UI calls and the finish in case 3 depend on that.
	 */
	private Handler handler=new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				//验证成功,发送广播,切换物业公司
				sendBroadcast(new Intent("property_company_id_changed"));
				// Saved before getUserInfo starts, so the stored company and community match the
				// bind reply; both community records get the same id and name.
				SharedUtil.setSharedCurrentPropertyCompanyId(
						getApplicationContext(), propertyCompanyId);
				CommonUtils.setDefaultCommunityInfo(getApplicationContext(), new IdNameBean(
						communityId, communityName));
				CommonUtils.setClientCodeCommunityInfo(getApplicationContext(), new IdNameBean(
						communityId, communityName));
				CommonUtils.getBluetoothAddress(getApplicationContext());
				// getUserInfo starts a second request. Message 3, which closes the screen, comes
				// once that request answers or returns nothing, even if the profile was not loaded.
				getUserInfo();
				// Runs at once on the main thread, before the profile request answers; case 3
				// calls it again once that request has finished.
				CommonUtils.setUserDeviceInfo(getApplicationContext());
				break;
			// Failure path: values holds the server's ErrorMessage, or the fixed failure text when
			// there was no reply or an exception was thrown.
			case 2:
				Toast.makeText(BindCustomerNumActivity.this,
						"" + values, Toast.LENGTH_SHORT).show();
				stopProgressDialog();
				break;
				
			// Sets the static flags and sends the finishbind broadcast before finish, so any
			// receiver sees the new state.
			case 3:
				stopProgressDialog();
				Toast.makeText(BindCustomerNumActivity.this,
						"您已成功进行住户认证", Toast.LENGTH_SHORT).show();
				StaticBean.Change = true;
				StaticBean.BindCcode = true;
				Intent intent=new Intent();
				intent.setAction("finishbind");
				sendBroadcast(intent);
				CommonUtils.setUserDeviceInfo(getApplicationContext());
				CommonUtils.getCommonMenu(BindCustomerNumActivity.this);
				BindCustomerNumActivity.this.finish();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		// The layout must be set before initView looks up views, and initView must run before
		// initData uses them.
		setContentView(R.layout.activity_bindcustomernum);
		initView();
		initData();
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.top_img_back);
		tv = (TextView) findViewById(R.id.txtname);
		bindbtn = (Button) findViewById(R.id.btn_bindnum_ab);
		etnum = (EditText) findViewById(R.id.phone_number);

	}

	private void initData() {
		// SOAP namespace passed to every request from this screen.
		nameSpace = "http://tempuri.org/";
		back.setImageResource(R.drawable.d_topback);
		back.setVisibility(View.VISIBLE);
		back.setBackgroundResource(R.drawable.btn_back_bg);
		back.setOnClickListener(this);
		tv.setText("住户认证");
		// When CommonUtils.pageNameBl reports a match for that package name, the title text is
		// replaced.
		if(CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity")){
			tv.setText("园区企业管理员认证");
		}
		bindbtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_img_back:
			finish();
			break;
		case R.id.btn_bindnum_ab:
			// Any 12 characters pass, letters and inner spaces included; 11 or 13 characters give
			// the format toast and open no dialog.
			String str = etnum.getText().toString().trim();
			clientcode = etnum.getText().toString().trim();
			if (!TextUtils.isEmpty(str) && str.length() == 12) {
				// The dialog opened here is closed only by message 2 or message 3.
				startProgressDialog("正在提交...");
				bindClientCode(str);
			} else {
				Toast.makeText(BindCustomerNumActivity.this, "请输入正确的客户号格式", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 验证客户号
	 * 
	 * @param values
	 */
	private void bindClientCode(String values) {
		JSONObject params = new JSONObject();
		try {
			// UserId goes as a number, so a non-numeric StaticBean.USERID throws
			// NumberFormatException; it is printed and no request is sent.
			params.put("UserId", Integer.valueOf(StaticBean.USERID));
			params.put("Code", values);
			String se = params.toString();
			// Type 3 tells getValue to read the bind fields from a successful reply.
			getValue(StaticBean.URL, nameSpace, "BindClientCode", se, 3);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 住户验证
	 * 
	 * @param urls
	 *            服务地址
	 * @param nameSpaces
	 *            服务号
	 * @param methodNames
	 *            服务方法
	 * @param paramss
	 *            参数
	 * 
	 */
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int type) {
		// The web service call blocks, so it runs off the main thread, and each outcome reaches
		// the UI only through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String valcity = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramss);
					if (valcity != null) {
						Log.e(tag, "valcity="+valcity);// 打印的是返回的json数据
						JSONObject item = new JSONObject(valcity);
						// 判断提交是否成功
						String suc = item.optString("IsSuccess");
						values = item.optString("ErrorMessage");
						// optString turns both a JSON true and the string "true" into "true"; a
						// missing IsSuccess gives "" and counts as failure.
						if (suc.equals("true")) {
							// With any other type, a successful reply sends no message.
							if (type == 3) {
								// 提交住户信息成功
								//保存权限信息和社区信息到本地,并发送广播重新设定标题和服务权限信息
								propertyCompanyId = item.optInt("PropertyCompanyID");
								communityId = item.optInt("CommunityID");
								communityName = 	item.optString("CommunityName");
								// Example: PeopleType 2 and PeopleID 381 give "-b&-2-381-", which
								// setBleEKeyString then saves.
								StaticBean.EKey = "-b&-" + item.optString("PeopleType") + "-"
										+ item.optString("PeopleID") + "-";
								CommonUtils.setBleEKeyString(getApplicationContext(), StaticBean.EKey);
								// Sent last, after every field is written, so message 1 reads the
								// new values.
								handler.sendEmptyMessage(1);
							}
						} else {
							// 提交失败
							handler.sendEmptyMessage(2);
						}

					} else {
						values = "提交失败";
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					values = "提交失败";
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Fetches the owner profile into StaticBean after binding. Message 3 is sent when the
	 * request answers or returns nothing; the profile is stored only when IsSuccess is "true".
	 */
	private void getUserInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "GetOwnerInfo";
					String userid = StaticBean.USERID;

					JSONObject param = new JSONObject();

					try {
						// userid goes as a string here, unlike the numeric UserId in
						// bindClientCode.
						param.put("userid", userid);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String se = new String(param.toString());
					System.out.println(se
							+ "------------------------------");

					String valcity = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName, se);

					// The "" + prefix keeps Log.i from throwing when valcity is null, so the null
					// check below handles that case.
					Log.i("cyx", "" + valcity);
					if (valcity != null) {

						try {
							JSONObject item = new JSONObject(valcity);

							String suc = item.optString("IsSuccess");

							String values = item.optString("ErrorMessage");

							// The reply is parsed a second time; its fields replace the StaticBean
							// profile values.
							if (suc.equals("true")) {
								JSONObject jsonObject = new JSONObject(valcity);
								StaticBean.NAME = jsonObject.optString("FullName");
								StaticBean.PHONE = jsonObject
										.optString("PhoneNumber");
								StaticBean.PHONE = jsonObject
										.optString("PhoneNumber");
								StaticBean.USERNAME = jsonObject
										.optString("UserName");
								//记录用户当前所在的小区名称(切换后用户个人信息界面要更新显示)
								StaticBean.TITLE = jsonObject.optString("CommunityName");
								// Falls back to false when the key is missing or cannot be read as
								// a boolean.
								StaticBean.IsCompanyMember =jsonObject.optBoolean("IsCompanyMember", false);
								handler.sendEmptyMessage(3);
							} else {
								handler.sendEmptyMessage(3);
							}

						} catch (Exception e) {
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

}
