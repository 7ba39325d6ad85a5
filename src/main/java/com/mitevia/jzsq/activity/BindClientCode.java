/*
 * Binds the signed-in user to a client code after SMS verification. The user enters a phone number
 * and taps send; a good number calls the send-code service, and on success a one-second timer
 * counts down the send button. Submitting the code asks the server for the matching client codes.
 * One result is bound straight away; several open a selection dialog, and the picked entry goes to
 * the BindClientCode service. Worker threads run every web call and write shared fields such as
 * values, propertyCompanyId, communityId and communityName, then pass UI work to the handler
 * through message numbers: 21 saves the binding and fetches owner info, and 22 finishes the
 * screen.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.ListviewAdapter;
import com.mitevia.jzsq.bean.ClientCodeAllBean;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.SelectDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定用户的客户号功能
 */
public class BindClientCode extends BaseActivity implements
		OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = BindClientCode.class.getSimpleName();
	private EditText yanzhengma, phoneNumber;
	private ImageButton btnback;
	private TextView history;
	private RadioButton send_yanz_ma;
	private Timer timer;
	/**
	 * Seconds left on the send-code countdown; chageButtonState lowers it on each tick and puts it
	 * back to 60 when it drops below 1.
	 */
	private int countSecond = 60;
	private String phone;
	/**
	 * values holds the last ErrorMessage or failure text, which message 16 shows; nameSpace is set
	 * by clickSubmit or sendYanzMa and later reused by bindClientCode.
	 */
	private String values, nameSpace, methodName;
	private CustomProgressDialog progressDialog;
	/**
	 * Taken from the "param" intent extra; when it is 1, going back or message 17 sets
	 * StaticBean.BindCcode.
	 */
	private int param;
	private TextView txttitle;
	private AlertDialog dialog;
	private ArrayList<String> strs;
	private ArrayList<String> Namestrs;
	/**
	 * Client codes from the last verification reply; dialog positions index this list, because
	 * strs and Namestrs are built in the same order.
	 */
	private List<ClientCodeAllBean> lists;
	private String code, clientcode;
	private ImageButton btnlist;
	/**
	 * Company and community of the entry being bound, stored before binding and read by message
	 * 21.
	 */
	private int propertyCompanyId;
	private int communityId;
	private String communityName;
	/**
	 * handler更新数据
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.bind_phone_number);
		// 0 when the extra is missing, so the param == 1 branches do not run.
		param=getIntent().getIntExtra("param", 0);//默认值是0
		Log.e(TAG , "param="+param);
		Log.e(TAG , "clientCode"+StaticBean.ClientCode);
		strs = new ArrayList<>();
		Namestrs = new ArrayList<>();
		findview();
		// The handler is created before getCurrentCode starts its thread, so every worker thread
		// below finds it ready when it posts a message.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						Toast.makeText(BindClientCode.this, "您输入的客户号长度不规范", Toast.LENGTH_SHORT).show();
						break;
					case 2:
						startProgressDialog("正在提交...");
						break;

					case 3:
						Toast.makeText(BindClientCode.this, "客户号没修改", Toast.LENGTH_SHORT).show();
						break;

					case 4:
						stopProgressDialog();
						break;

					case 5:
						startProgressDialog("正在加载...");
						break;

					case 6:
						stopProgressDialog();
						break;
					// Shows values, which getValue set on its worker thread just before posting
					// 16, and closes any progress dialog.
					case 16:
						Toast.makeText(BindClientCode.this, "" + values, Toast.LENGTH_SHORT).show();
						stopProgressDialog();
						break;
					case 17:
						if (param == 1) {
							StaticBean.Change=true;
							Log.i("cyx", String.valueOf(param));
							StaticBean.BindCcode=true;
							Intent intent=new Intent();
							intent.setAction("finishbind");
							sendBroadcast(intent);
							CommonUtils.setUserDeviceInfo(getApplicationContext());
							finish();
						}
						break;
					// Posted once per second by the timer that sendOnScend starts.
					case 18:
						chageButtonState();
						break;
					case 19:
						sendOnScend();
						break;
					//	显示选择客户号的弹框
					case 20:
						for (int i = 0; i < strs.size(); i++) {
							System.out.println("str=" + strs.get(i));
						}
						showDialog();
						break;
					// Reached after a single code is found or a code is bound; it stores the
					// choice, broadcasts it and chains to getUserInfo, which posts 22 only on
					// success.
					case 21:
						//绑定成功，选中该propertyCompanyId
						SharedUtil.setSharedCurrentPropertyCompanyId(getApplicationContext(), propertyCompanyId);
						//保存默认的小区信息
						CommonUtils.setDefaultCommunityInfo(getApplicationContext(), new IdNameBean(
								communityId, communityName));
						CommonUtils.setClientCodeCommunityInfo(getApplicationContext(), new IdNameBean(
								communityId,communityName));
						//发送广播
						sendBroadcast(new Intent("property_company_id_changed"));
						getUserInfo();
						CommonUtils.setUserDeviceInfo(getApplicationContext());
						break;
					case 22:
						stopProgressDialog();
						Toast.makeText(BindClientCode.this, "您已成功进行住户认证", Toast.LENGTH_SHORT).show();
						StaticBean.Change=true;
						StaticBean.BindCcode=true;
						sendBroadcast(new Intent("get_owner_info_success"));
						sendBroadcast(new Intent("finishbind"));
						CommonUtils.setUserDeviceInfo(getApplicationContext());
						CommonUtils.getCommonMenu(BindClientCode.this);
						finish();
						break;

					default:
						break;
				}
			}

			;
		};
		// Only refreshes StaticBean.ClientCode in the background; no message is posted, so the
		// screen does not wait for it.
		getCurrentCode();

	}

	private void setPhoneInfo() {
		phoneNumber.setText(StaticBean.USERPHONE);
	}
	//通过接口获取当前用户的姓名，电话，小区信息
	private void getUserInfo() {
		// Fetches owner name, phone, community name and company-member flag into StaticBean, then
		// posts 22 to close the screen.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "GetOwnerInfo";
					String userid = StaticBean.USERID;
					JSONObject param = new JSONObject();
					try {
						param.put("userid", userid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String se = new String(param.toString());
					String valcity = WebServiceUtil.CallWebService(StaticBean.URL,
							nameSpace, methodName, se);
					if (valcity != null) {
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							item.optString("ErrorMessage");
							// optString gives an empty string when IsSuccess is missing, so only a
							// literal "true" counts as success.
							if (suc.equals("true")) {
								JSONObject jsonObject = new JSONObject(valcity);
								StaticBean.NAME = jsonObject.optString("FullName");
								StaticBean.PHONE = jsonObject.optString("PhoneNumber");
								StaticBean.TITLE = jsonObject.optString("CommunityName");

								// A missing IsCompanyMember field is read as false.
								StaticBean.IsCompanyMember = jsonObject.optBoolean("IsCompanyMember", false);
								handler.sendEmptyMessage(22);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Each tick shows the current count, then lowers it. Trace: the first tick shows 60 and leaves
	 * 59; the tick that shows 1 leaves 0, so the same call cancels the timer, re-enables the
	 * button and replaces the "1" with the original label before it is drawn.
	 */
	private void chageButtonState() {
		String str = getString(R.string.remail_time);
		String name = String.format(str, countSecond);

		send_yanz_ma.setText(name);
		countSecond = countSecond - 1;
		send_yanz_ma.setFocusable(true);
		if (countSecond < 1) {
			timer.cancel();
			send_yanz_ma.setChecked(false);
			send_yanz_ma.setBackgroundColor(getResources().getColor(
					R.color.polyorange));
			send_yanz_ma.setClickable(true);
			countSecond = 60;
			send_yanz_ma.setText("获取验证码");
		}

	}

	/**
	 * Asks the server for the user's current client code and, on success, stores it in
	 * StaticBean.ClientCode; failures are only printed.
	 */
	private void getCurrentCode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "GetUserClientCode";// 要调用的方法名称
					String userid = StaticBean.USERID;
					JSONObject param = new JSONObject();
					try {
						param.put("userid", userid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String se = new String(param.toString());
					String valcity = WebServiceUtil.CallWebService(StaticBean.URL,
							nameSpace, methodName, se);
					if (valcity != null) {
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							item.optString("ErrorMessage");
							if (suc.equals("true")) {
								String clientcode = item.optString("ClientCode");
								StaticBean.ClientCode = clientcode;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 查找控件
	private void findview() {
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		phoneNumber = (EditText) findViewById(R.id.phone_number);
		history = (TextView) findViewById(R.id.history);
		send_yanz_ma = (RadioButton) findViewById(R.id.send_yanz_ma);
		send_yanz_ma.setOnClickListener(this);
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		// 替换图标
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(this);
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("住户认证");
		// Uses a different title when CommonUtils.pageNameBl matches the given activity name.
		if (CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity")) {
			txttitle.setText("园区企业管理员认证");
		}
		history.setOnClickListener(this);
		btnlist = (ImageButton) findViewById(R.id.top_img_menu);
		// 替换图标
		btnlist.setImageResource(R.drawable.ic_work_list);
		btnlist.setVisibility(View.VISIBLE);
		btnlist.setBackgroundResource(R.drawable.btn_back_bg);
		// The top-right list button opens ClientCodeList.
		btnlist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BindClientCode.this, ClientCodeList.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 返回健监听事件
	 */
	public void onBackPressed() {
		// Back with param 1 sets StaticBean.BindCcode the same way the back image button does.
		if(param==1){
			StaticBean.BindCcode=true;
		}
		CommonUtils.hideInputMethod(this);
		finish();
		super.onBackPressed();
	}

	/**
	 * Bound to the submit view; an empty code only shows a toast, otherwise the phone and code are
	 * sent as a type 2 request.
	 */
	public void clickSubmit(View v) {
		phone = phoneNumber.getText().toString().trim();
		String txtCode = yanzhengma.getText().toString().trim();
		if (TextUtils.isEmpty(txtCode)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		}
		else {
			// 提交
			handler.sendEmptyMessage(2);
			// This local JSONObject hides the int field param inside this block.
			JSONObject param = new JSONObject();
			try {
				// The user id is sent as a number, so a USERID that is not numeric throws here and
				// the catch only prints it.
				int userid = Integer.valueOf(StaticBean.USERID);
				param.put("UserId", userid);
				param.put("VerCode", txtCode); // 验证码
				param.put("PhoneNumber", phone);
				String se = new String(param.toString());
				nameSpace = "http://tempuri.org/";
				methodName = "CheckAndGetClientCodeListV2";
				getValue(StaticBean.URL, nameSpace, methodName, se, 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 发送验证码
	private void sendYanzMa() {
		// Also sets the shared nameSpace field. onClick reaches this only after
		// CheckUtil.isMobileNum accepts the phone.
		nameSpace = "http://tempuri.org/";
		methodName = "SendKHHVerCodeV2";
		try {
			JSONObject param = new JSONObject();
			phone = phoneNumber.getText().toString().trim();
			param.put("PhoneNumber", phone);
			param.put("UserID", Integer.valueOf(StaticBean.USERID)); // 用户ID
			String se = param.toString();
			getValue(StaticBean.URL, nameSpace, methodName, se, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// type 1 发送验证码 2 提交查询绑定的客户号 3 绑定客户号
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String valcity = WebServiceUtil.CallWebService(urls,
							nameSpaces, methodNames, paramss);
					if (valcity != null) {
						JSONObject item = new JSONObject(valcity);
						String suc = item.optString("IsSuccess");
						// ErrorMessage is saved even on success, so values always holds the latest
						// reply's message.
						values = item.optString("ErrorMessage");
						if (suc.equals("true")) {
							if (type == 1) {
								// 发送验证码
								handler.sendEmptyMessage(19);
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(BindClientCode.this, "验证码发送成功",
												Toast.LENGTH_SHORT).show();

									}
								});

							} else if (type == 2) {
								// 解析返回的客户号列表
								handler.sendEmptyMessage(4);
								parserClientCode(item);
							} else if (type == 3) {
								// The key is built as "-b&-" + PeopleType + "-" + PeopleID + "-";
								// for example PeopleType "1" and PeopleID "25" give "-b&-1-25-".
								StaticBean.EKey = "-b&-"+item.optString("PeopleType")+"-"+item.optString("PeopleID")+"-";
								CommonUtils.setBleEKeyString(getApplicationContext(),StaticBean.EKey);
								showBindSuc(code);
							}

						} else {// 请求错误
							handler.sendEmptyMessage(16);

						}
					} else {
						values = "请求失败，请稍后重试";
						handler.sendEmptyMessage(16);
					}
				} catch (Exception e) {
					e.printStackTrace();
					values = "请求失败，请稍后重试";
					handler.sendEmptyMessage(16);
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so no tick posts 18 after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		stopProgressDialog();
		super.onDestroy();
	}

	// 发送验证码后业务流程
	private void sendOnScend() {
		// Delay 0 and period 1000 ms, so the first tick comes at once. TimerTask runs on the
		// timer's own thread, so it posts 18 and does not touch the button itself.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(18);
			}
		}, 0, 1000);
		// The button stays disabled until chageButtonState ends the countdown.
		send_yanz_ma.setClickable(false);
		send_yanz_ma.setChecked(true);
		send_yanz_ma.setBackgroundColor(getResources().getColor(
				R.color.polyorangeselect));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 发送验证码
		case R.id.send_yanz_ma:
			// The button's look is reset before the phone check, so a rejected number leaves it
			// unchecked.
			send_yanz_ma.setChecked(false);
			send_yanz_ma.setBackgroundColor(getResources().getColor(
					R.color.polyorange));
			phone = phoneNumber.getText().toString().trim();
			if (CheckUtil.isMobileNum(phone)) {
				sendYanzMa();
			} else {
				ToastUtil.toastShort(getApplicationContext(), "手机号码格式不正确");
			}
			break;

		case R.id.history://查看历史
			Intent intent=new Intent(this,BindCustomerNumActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing BindCustomerNumActivity instance on the
			// stack and clears the activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.top_img_back:// 返回
			if(param==1){
				StaticBean.BindCcode=true;
			}
			CommonUtils.hideInputMethod(this);
			finish();
			break;

		default:
			break;
		}
	}

	// 解析当前用户所有的客户号
	private void parserClientCode(JSONObject item) throws JSONException {
		// Runs on getValue's worker thread. getJSONArray throws when ClientCodes is missing or not
		// an array, and getValue's catch turns that into message 16.
		lists = new ArrayList<ClientCodeAllBean>();
		JSONArray jsonArray = item.getJSONArray("ClientCodes");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.optJSONObject(i);
				ClientCodeAllBean cca = new ClientCodeAllBean();
				cca.setClientCode(obj.optString("ClientCode"));
				cca.setClientCodeToShow(obj.optString("ClientCodeToShow"));
				cca.setClientCodeWithCommunity(obj.optString("ClientCodeWithCommunity"));
				cca.setIDNumber(obj.optString("IDNumber"));
				cca.setName(obj.optString("Name"));
				cca.setCustomerFamilyId(obj.optInt("CustomerFamilyId"));
				cca.setPropertyCompanyId(obj.optInt("PropertyCompanyID"));
				cca.setCommunityName(obj.optString("CommunityName"));
				cca.setCommunityId(obj.optInt("CommunityID"));
				cca.setEKey(obj.optString("EKey"));
				cca.setPeopleType(obj.optString("PeopleType"));
				cca.setPeopleID(obj.optString("PeopleID"));
				lists.add(cca);
			}
			// With exactly one code the BindClientCode service is not called. The key is built
			// from that entry and message 21 is posted directly.
			if (lists.size() == 1) {
				String code = lists.get(0).getClientCode();
				propertyCompanyId = lists.get(0).getPropertyCompanyId();
				communityId = lists.get(0).getCommunityId();
				communityName = lists.get(0).getCommunityName();
				//获取秘钥
				StaticBean.EKey = "-b&-"+lists.get(0).getPeopleType()+"-"+lists.get(0).getPeopleID()+"-";
				CommonUtils.setBleEKeyString(getApplicationContext(),StaticBean.EKey);

				showBindSuc(code);
			} else {
				strs.clear();
				Namestrs.clear();
				for (ClientCodeAllBean cca : lists) {
					// Each row label is "Name（ClientCode）" with full-width brackets, and the
					// community name goes in the parallel Namestrs list.
					strs.add(cca.getName() + "（" + cca.getClientCode() + "）");
					Namestrs.add(cca.getCommunityName());
				}

				handler.sendEmptyMessage(20);
			}
		}

	}

	// 显示客户号选择弹框
	private void showDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.formcustomspinner, null);
		ListView listview = (ListView) view.findViewById(R.id.formcustomspinner_list);
		LinearLayout ll_bottom=(LinearLayout) view.findViewById(R.id.ll_bottom);
		ll_bottom.setVisibility(View.VISIBLE);
		TextView tv_bind=(TextView) view.findViewById(R.id.tv_bind);
		tv_bind.setVisibility(View.GONE);
		TextView tv_cancle=(TextView) view.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
		ListviewAdapter adapters = new ListviewAdapter(
				BindClientCode.this, strs, Namestrs);
		listview.setAdapter(adapters);
		listview.setOnItemClickListener(this);
		//计算显示的弹框高度
		int listheight=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strs.size()*50+101, getResources().getDisplayMetrics());
		dialog = new SelectDialog(BindClientCode.this);
		int marginright = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		int margintop = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,100,getResources().getDisplayMetrics());
		//获取当前手机所占的屏幕
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int fullwidth = metrics.widthPixels;//单位像素
		int fullheight = metrics.heightPixels;
		int width = fullwidth - marginright;
		int height = fullheight;
		// Raw pixel heights are compared with 450 and 640. For example 1920 px is above 640 and
		// becomes 1280; 500 px falls in between and becomes 400 dp.
		if(height < 450){
			height -=margintop;
		}else if(height > 640){
			height = height*2/3;
		}else{
			height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,400,getResources().getDisplayMetrics());
		}
		//按照实际的高度进行设置
		if (listheight < height) {
			height = listheight;
		}
		LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LinearLayout. LayoutParams.MATCH_PARENT,height);
		// The dialog is shown before the content view is added.
		dialog.show();
		dialog.addContentView(view,params);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = width;
		wl.height = height;
		window.setGravity(Gravity.CENTER);

		dialog.setCanceledOnTouchOutside(true);
		// This listener replaces the activity listener set above, so taps on rows are handled
		// here.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				String codes = lists.get(position).getClientCode();
				clientcode=lists.get(position).getClientCodeToShow();
				// 绑定code
				startProgressDialog("正在提交...");
				// These are stored before binding so that message 21 saves the chosen entry's
				// company and community.
				propertyCompanyId = lists.get(position).getPropertyCompanyId();
				communityId = lists.get(position).getCommunityId();
				communityName = lists.get(position).getCommunityName();
				bindClientCode(codes, lists.get(position).getCustomerFamilyId());
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

	}

	// 绑定客户号
	private void bindClientCode(String code,int CustomerFamilyId) {
		JSONObject params = new JSONObject();
		try {
			params.put("UserId", Integer.valueOf(StaticBean.USERID));
			params.put("Code", code);
			params.put("CustomerFamilyId", CustomerFamilyId);
			String se = params.toString();
			getValue(StaticBean.URL, nameSpace, "BindClientCode", se, 3);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showBindSuc(String code) {
		// Posts 21 so that saving company and community info and broadcasting run on the UI
		// thread, whichever thread calls this.
		handler.sendEmptyMessage(21);
	}

}
