/*
 * Shows the launch screen, decides where the app starts, and signs the user in automatically from
 * stored data. setUpViewAndData sends a first run or an upgrade to FirstInActivity. Otherwise,
 * with a network, it waits 1.5 s and asks the server (CheckNewVer) for version data.
 * getUpdateManager then logs in by stored phone number, by username and password or by client
 * code, or enters as a guest. Network threads and request callbacks report every outcome as a
 * numbered message to one Handler, which opens the next screen and finishes this one; login data
 * goes into StaticBean's static fields and into preferences.
 */
package com.mitevia.jzsq.framework.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.mitevia.jzsq.activity.Arrearage_Quiry;
import com.mitevia.jzsq.activity.DeliverListActivity;
import com.mitevia.jzsq.activity.Home_Info_Show1;
import com.mitevia.jzsq.activity.LoginActivity;
import com.mitevia.jzsq.activity.Park;
import com.mitevia.jzsq.activity.PrepayPropertyFeeActivity;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.activity.opendoor.OpenDoorActivity;
import com.mitevia.jzsq.bean.LoginInfoBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.bean.UpdateInfoBean;
import com.mitevia.jzsq.controller.AppController;
import com.mitevia.jzsq.controller.AppStatusManager;
import com.mitevia.jzsq.service.CountService;
import com.mitevia.jzsq.update.UpdateManager;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.webservice.GrayService;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceJsonCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.R;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity{
	private static final String tag = SplashActivity.class.getSimpleName();
	/**
	 * Server's version name from the last check; it is only tested for being empty when choosing
	 * between messages 40 and 50.
	 */
	private static String ver = null;
	/**
	 * Installed versionName, set by findViews and sent as CurrVer; it stays null if the package
	 * lookup fails.
	 */
	private static String ve = null;
	private static String path = null;
	/**
	 * Android release string, compared exactly, so "2.2.1" does not match "2.2".
	 */
	public static final String VERSION = Build.VERSION.RELEASE;
	private ImageView BeginAnimation;
	/**
	 * Shared target of the handler's navigation cases; findViews creates it, so findViews must run
	 * before any message that calls setClass on it.
	 */
	private Intent intent;
	/**
	 * Created only in the network-available branch, on the main thread; the worker threads and
	 * callbacks report only through it, so no login or update method may run before it exists.
	 */
	private Handler handler;
	/**
	 * Raw reply of the synchronous login in getValue.
	 */
	private String values = null;
	private String nameSpace;
	private String methodName;
	/**
	 * IsSuccess text and ErrorMessage of the last login reply; value is the text that message 5
	 * shows.
	 */
	private String suc = null;
	private String value = null;
	private String valcity = null;
	private String result = null;
	public  SharedPreferences pre;
	private int id = 0;
	/**
	 * Stored login mode: 2 is username and password, 3 is client code; any other value makes
	 * getLogin send nothing.
	 */
	private int logintype;
	String name = null;
	String pwd = null;
	private SharedPreferences pref;
	private Boolean isFirstIn = false;
	private UpdateManager mUpdateManager;
	/**
	 * Client code sent for login mode 3.
	 */
	private String customenum = null;
	private CustomProgressDialog progressDialog;
	/**
	 * Phone number from the "Poly" preferences; when it is non-empty, phone login takes priority
	 * over remembered credentials.
	 */
	String  SYLoginMobilePhone = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both flags are set before super.onCreate, so they already hold while the base class's
		// onCreate runs.
		AppStatusManager.getInstance().setAppStatus(2);
		SharedUtil.setIsCommonVersion(SplashActivity.this, true);
		super.onCreate(savedInstanceState);
		// The system sets this flag when an existing task is brought forward, so this copy
		// finishes at once instead of running the startup sequence again.
		if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) !=0 )
		{
			finish();
		}
		else {
			// A builder with no detections yields a VM policy that checks nothing, which replaces
			// any policy set earlier in the process.
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}
	}

	@Override
	protected void setUpViewAndData() {

		// Started on the application context, so the service is not tied to this short-lived
		// activity.
		Intent intentService = new Intent(getApplicationContext(), GrayService.class);
		getApplicationContext().startService(intentService);

		JPushInterface.init(SplashActivity.this.getApplicationContext());//初始化极光推送
		// The registration ID read right after init is kept in StaticBean.ChannelId and persisted
		// through CommonUtils.
		StaticBean.ChannelId=JPushInterface.getRegistrationID(SplashActivity.this.getApplicationContext());
		CommonUtils.setJGChannelId(SplashActivity.this.getApplicationContext(),StaticBean.ChannelId);//存储极光推送ID
		// Every request below reads StaticBean.URL, so it must be loaded from resources first.
		StaticBean.URL = this.getApplicationContext().getResources().getString(R.string.URL);
		StaticBean.baseurl1=this.getApplicationContext().getResources().getString(R.string.baseurl);

		SharedPreferences preferencesPoly = SplashActivity.this.getSharedPreferences("Poly", MODE_PRIVATE);
		SYLoginMobilePhone = preferencesPoly.getString("SYLoginMobilePhone","");

		SplashActivity.super.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// permitAll allows network and disk work on the main thread; the StrictMode thread policy
		// API does not exist on Android 2.2, so that exact release skips it.
		if(!"2.2".equals(VERSION))
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.tween_common);
		AppController.initCommonMenuList(SplashActivity.this.getApplicationContext());

		String appVersion = CommonUtils.getCurrentVersion(SplashActivity.this);
		// The default is the current version, so a fresh install reads back its own version and is
		// not flagged here. Only a differing stored version, e.g. "1.0" stored with "1.1"
		// installed, marks this launch as a first run.
		String sharedCurrentVersion = SharedUtil.getSharedCurrentVersion(SplashActivity.this,appVersion);
		if (!sharedCurrentVersion.equals(appVersion)) {
			SharedUtil.setSharedIsFirstIn(SplashActivity.this, true);
		}
		SharedUtil.setSharedCurrentVersion(SplashActivity.this,appVersion);
		// With no stored flag, the default true treats the launch as a first run.
		boolean isFirst = SharedUtil.getSharedIsFirstIn(SplashActivity.this,
				true);
		if(isFirst){
			// The first-run flag is cleared only when this component check returns false;
			// otherwise it stays set and FirstInActivity appears again on the next launch.
			if(!CommonUtils.pageNameBl(getApplicationContext(),"com.lanvezo.GHactivity")){//判断是否启动(告警)
				SharedUtil.setSharedIsFirstIn(SplashActivity.this,false);
			}
			Intent intent = new Intent(this,FirstInActivity.class);
			startActivity(intent);
			finish();
		}else{
			// Without a network no request is made; the dialog offers a new login or, when
			// remembered credentials and getBlLis both pass, opening a door without logging in.
			if (isNetworkAvailable(this)) {// 判断网络是否可用
				// Must run before the handler is used: it sets ve, which is sent as CurrVer, and
				// the shared intent that the handler routes with.
				findViews();
				pre = getSharedPreferences("longinvalue", MODE_PRIVATE);
				handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						// Messages 0 and 1 only start a timeout check through 7; getUpdateInfo and
						// getUpdate send 1 before their request.
						switch (msg.what) {
						case 0:
							handler.sendEmptyMessage(7);

							break;
						case 1:
							handler.sendEmptyMessage(7);

							break;
						case 6: // 超时未登录，去登陆页面
							// Not once the splash has moved on (e.g. as a guest) or shows
							// the network dialog, whose choice stays with the user.
							if (isFinishing() || (CommonUtils.InfoNoticeDialog != null
									&& CommonUtils.InfoNoticeDialog.isShowing())) {
								break;
							}
						// Reached directly, or by falling through from 6 when the timeout fires.
						case 2:
							intent.setClass(SplashActivity.this,
									LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							stopProgressDialog();
							finish();
							break;

						// A login error or a null reply only shows a toast; the splash stays until
						// the 15 s check, which moves on only if NUM is still below 1.
						case 3:
							Toast.makeText(SplashActivity.this, "登录失败", Toast.LENGTH_LONG).show();

							break;
						case 4:
							// NUM of 1 keeps any pending timeout check from sending 6 after this
							// navigation.
							StaticBean.NUM=1;
							// The target is chosen by priority: a non-empty PushUrl first, then
							// the ToApp code, else TabMainActivity; e.g. an empty PushUrl with
							// ToApp "tck" opens Park.
							if(StaticBean.PushUrl !=""){
								intent.setClass(SplashActivity.this,
										Home_Info_Show1.class);
							}else if(StaticBean.ToApp=="wyf"){
								intent.setClass(SplashActivity.this,
										Arrearage_Quiry.class);
							}else if(StaticBean.ToApp=="tck"){
								intent.setClass(SplashActivity.this,
										Park.class);
							}else if(StaticBean.ToApp=="yj"){
								intent.setClass(SplashActivity.this,
										PrepayPropertyFeeActivity.class);
							}else if(StaticBean.ToApp=="kdcx"){
								intent.setClass(SplashActivity.this,
										DeliverListActivity.class);
							}else{
								intent.setClass(SplashActivity.this,
										TabMainActivity.class);
							}
							// When IsPowerOn reports the video activity, the splash only finishes
							// and the chosen target is not started.
							if(CommonUtils.IsPowerOn(SplashActivity.this,"com.mitevia.jzsq.activity.VideoActivity")){
								finish();
							}else {
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
							break;
						// The server rejected the login: its ErrorMessage, kept in value, is shown
						// and the user goes to LoginActivity.
						case 5:
							Toast.makeText(SplashActivity.this, ""+value, Toast.LENGTH_LONG)
									.show();
							intent.setClass(SplashActivity.this,
									LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							stopProgressDialog();
							finish();
							break;
						// Each 0 or 1 schedules its own 15 s check, so two such messages give two
						// checks; each check sends 6 only if NUM is still below 1 when it runs.
						case 7:
							// 15秒后仍未登录成功则发送消息6
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (StaticBean.NUM < 1) {
										handler.sendEmptyMessage(6);
									}
								}
							}, 15000);
							break;
						// NUM of 100 keeps pending timeout checks idle; UPDATE is marked before
						// LoginActivity opens.
						case 100:
							StaticBean.UPDATE=1;
							StaticBean.NUM=100;
							intent.setClass(SplashActivity.this,
									LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							stopProgressDialog();
							finish();
							break;
						case 30 :
							Toast.makeText(SplashActivity.this,"此版本为最新版本",Toast.LENGTH_LONG).show();
							stopProgressDialog();
							break;
						// The version check has finished or was rejected, so startup goes on to
						// login or guest entry.
						case 40 :
							getUpdateManager();
							break;
						// The check succeeded but ver or ve is empty: login is skipped and
						// TabMainActivity opens directly unless the video activity is on.
						case 50 :
							if(CommonUtils.IsPowerOn(SplashActivity.this,"com.mitevia.jzsq.activity.VideoActivity")){
								finish();
							}else {
								Intent video = new Intent(SplashActivity.this,TabMainActivity.class);
								SplashActivity.this.startActivity(video);
								SplashActivity.this.finish();
							}
							break;

						// Communication failure, with its text in msg.obj. The door button label
						// is passed only when getPWD finds stored credentials and getBlLis passes;
						// otherwise the label is empty.
						case 107:
							if( getPWD()&& CommonUtils.getBlLis(getApplicationContext())){
								CommonUtils.showConfirmInfoNoticeDialog(SplashActivity.this,msg.obj.toString(),"退出","手机开门");
							}else {
								CommonUtils.showConfirmInfoNoticeDialog(SplashActivity.this,msg.obj.toString(),"退出","");
							}

							// Listeners go on CommonUtils' static dialog views right after the
							// dialog is shown, so they belong to that dialog; cancel ends the
							// splash.
							CommonUtils.tvCancel.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							});
							CommonUtils.tvConfirm.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {

									// A fresh Intent replaces the shared one, and NotNetLogin is
									// set true before OpenDoorActivity starts.
									intent=new Intent();
									intent.setClass(SplashActivity.this,
											OpenDoorActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									StaticBean.NotNetLogin=true;
									startActivity(intent);
									finish();
								}
							});
							break;
						// Same dialog as 107 with a fixed timeout text; only getValue sends this,
						// on SocketTimeoutException.
						case 108:
							if( getPWD()&& CommonUtils.getBlLis(getApplicationContext())){
								CommonUtils.showConfirmInfoNoticeDialog(SplashActivity.this,"网络连接超时，请稍后再试","退出","手机开门");
							}else {
								CommonUtils.showConfirmInfoNoticeDialog(SplashActivity.this,"网络连接超时，请稍后再试","退出","");
							}

							CommonUtils.tvCancel.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							});
							CommonUtils.tvConfirm.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {

									intent=new Intent();
									intent.setClass(SplashActivity.this,
											OpenDoorActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									StaticBean.NotNetLogin=true;
									startActivity(intent);
									finish();
								}
							});
							break;
						}
					}

				};

				//加载
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						// Runs on the main thread 1.5 s after setup; every later step follows from
						// the result of this check.
						getUpdateInfo();
					}
				}, 1500);


			} else {
				// Here the cancel button opens LoginActivity instead of ending the splash as in
				// 107 and 108.
				if( getPWD()&& CommonUtils.getBlLis(getApplicationContext())){
					CommonUtils.showConfirmInfoNoticeDialog(SplashActivity.this,"网络异常,请稍后再试","重新登录","手机开门");
				}else {
					CommonUtils.showConfirmInfoNoticeDialog(SplashActivity.this,"网络异常,请稍后再试","重新登录","");
				}

				CommonUtils.tvCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						intent=new Intent();
						intent.setClass(SplashActivity.this,LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				});
				CommonUtils.tvConfirm.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						intent=new Intent();
						intent.setClass(SplashActivity.this,
								OpenDoorActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						StaticBean.NotNetLogin=true;
						startActivity(intent);
						finish();
					}
				});


			}

		}
	}
	/*******登錄************/
	public void getLogin() {
		// Mode 2 with an empty name and password and no phone goes straight to LoginActivity
		// through message 2. A mode other than 2 or 3 sends nothing and leaves the 15 s check to
		// move on.
		if (logintype == 2) {
			if(name.equals("") && pwd.equals("") && TextUtils.isEmpty(SYLoginMobilePhone)){
				handler.sendEmptyMessage(2);
			}else{
				// performLogin also handles phone login, so a stored phone number alone is enough
				// here.
				performLogin();
			}
		} else if (logintype == 3) {
			if(customenum.equals("")){
				handler.sendEmptyMessage(2);
			}else{
				getValue();
			}
		}
	}

	/**
	 * Builds the UserLogin request and runs it through RequestManager; the reply arrives as a
	 * LoginInfoBean in the callback, and every outcome becomes a handler message.
	 */
	private void performLogin() {
		nameSpace = "http://tempuri.org/";
		methodName = "UserLogin";
		JSONObject param = new JSONObject();
		try {
			// Phone login is type 4 when both the WeChat OpenId and UnionID are stored, with both
			// IDs Base64-encoded through CommonUtils; otherwise it is type 1. The phone number is
			// encoded in both cases.
			if (!TextUtils.isEmpty(SYLoginMobilePhone)){//手机号免登
				SharedPreferences preferencesPoly = SplashActivity.this.getSharedPreferences("Poly", MODE_PRIVATE);
				String OpenId = preferencesPoly.getString("WXOpenId", "");//微信Openid
				String UnionID = preferencesPoly.getString("WXUnionID", "");//微信UnionID
				if (!TextUtils.isEmpty(OpenId) && !TextUtils.isEmpty(UnionID)){
					param.put("LoginType",4);//微信手机号登录

					param.put("OpenId",CommonUtils.changeBase64(OpenId));
					param.put("UnionID",CommonUtils.changeBase64(UnionID));
					param.put("AuthenCode","");
				}else {
					param.put("LoginType",1);//手机号登录
				}
				param.put("PhoneNumber",CommonUtils.changeBase64(SYLoginMobilePhone));//手机号码

			}else{
				// Password login: type 2 with an empty phone number.
				param.put("LoginType", 2);
				param.put("PhoneNumber", "");
			}

			// Sent in every mode; org.json removes a key whose value is null, so an unread name or
			// password is left out of the request.
			param.put("UserName", name);
			param.put("Password", pwd);
			param.put("UMRegistrationId",CommonUtils.getUMChannelId(getApplicationContext()));//友盟推送ID
			param.put("DeviceType",3);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, param.toString());
		request.setCallback(new WebServiceJsonCallback<LoginInfoBean>() {

			@Override
			public void onResponse(LoginInfoBean loginInfoBean) {
				boolean success = loginInfoBean.isSuccess();
				// Rejection: message 5 shows value and opens LoginActivity.
				if (!success) {
					handler.sendEmptyMessage(5);
					value = loginInfoBean.getErrorMessage();

				} else {
					// Session data goes into static fields for later screens; NUM of 10 keeps the
					// pending timeout check idle.
					StaticBean.USERID = loginInfoBean.getUserId();
					StaticBean.LOGINBOO = true;
					StaticBean.NUM=10;
					CountService.USERID = loginInfoBean.getUserId();
					StaticBean.TITLE = loginInfoBean.getTitle();
					StaticBean.NAME = loginInfoBean.getCustomerName();
					StaticBean.PHONE = loginInfoBean.getPhoneNum();
					StaticBean.USERNECHEN = name;
					StaticBean.ClientCode = loginInfoBean.getClientCode();

					StaticBean.PEOPLE_TYPE = loginInfoBean.getPeopleType();
					// Built as "-b&-" + PeopleType + "-" + PeopleID + "-"; e.g. type 1 and ID 25
					// give "-b&-1-25-". The result is persisted through CommonUtils.
					StaticBean.EKey = "-b&-"+loginInfoBean.getPeopleType()+"-"+loginInfoBean.getPeopleID()+"-";
					CommonUtils.setBleEKeyString(getApplicationContext(), StaticBean.EKey);

					StaticBean.SignalingServer = loginInfoBean.getSignalingServer();
					StaticBean.SignalingIce = loginInfoBean.getSignalingIce();
					StaticBean.SignalingUserName = loginInfoBean.getSignalingUserName();
					StaticBean.SignalingPassword = loginInfoBean.getSignalingPassword();
					StaticBean.IsCompanyMember = loginInfoBean.isIsCompanyMember();

					CommonUtils.setDefaultCommunityId(SplashActivity.this, loginInfoBean.getCommunityID());//暂存用户首选小区ID
					// Compared with the stored ID, default -1; the broadcast goes out only on a
					// change. E.g. stored 3 and reply 5 saves 5 and broadcasts, while 5 and 5 does
					// nothing.
					if(loginInfoBean.getPropertyCompanyID() != SharedUtil.getSharedCurrentPropertyCompanyId(getApplicationContext(),-1)){
						SharedUtil.setSharedCurrentPropertyCompanyId(getApplicationContext(),loginInfoBean.getPropertyCompanyID());
						sendBroadcast(new Intent("property_company_id_changed"));
					}
					if(loginInfoBean.getCommunityID() != CommonUtils.getClientCodeCommunityId(getApplicationContext())){//首选小区ID
						CommonUtils.setClientCodeCommunityId(getApplicationContext(),loginInfoBean.getCommunityID());//保存首选小区ID
					}

					// Device info and the Bluetooth address go to CommonUtils before message 4
					// navigates away.
					CommonUtils.setUserDeviceInfo(getApplicationContext());//登录成功后首先上传用户手机信息
					CommonUtils.getBluetoothAddress(getApplicationContext());//登录成功后上传蓝牙地址

					handler.sendEmptyMessage(4);

				}
			}

			@Override
			public void onError(RequestException error) {
				// A transport failure only shows a toast; after that, only the 15 s check
				// navigates.
				handler.sendEmptyMessage(3);
			}
		});
		RequestManager.getInstance().performRequest(request);
	}
		/**
		 * Runs the login synchronously on a new thread through WebServiceUtil, then parses the
		 * reply in getRegistr on that same thread; results reach the UI only through the handler.
		 * getLogin calls it for mode 3, and the mode 2 branch sends a password request without
		 * phone login.
		 */
		public void getValue() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					nameSpace = "http://tempuri.org/";
					methodName = "UserLogin";

					if (logintype == 3) {
						JSONObject param = new JSONObject();
						param.put("LoginType", 3);
						param.put("ClientCode", customenum);
						param.put("UMRegistrationId",CommonUtils.getUMChannelId(getApplicationContext()));//友盟推送ID
						param.put("DeviceType",3);
						String se = new String(param.toString());
						/** 调用 登录验证 */
						values = WebServiceUtil.CallWebService(StaticBean.URL,
								nameSpace, methodName, se);
						// A null reply counts as a failed login and sends message 3.
						if (values != null) {
							getRegistr(values);
						} else {
							handler.sendEmptyMessage(3);
						}
					} else if (logintype == 2) {
						JSONObject param = new JSONObject();
						param.put("LoginType", 2);
						param.put("PhoneNumber", "");
						param.put("UserName", name);
						param.put("Password", pwd);
						param.put("UMRegistrationId",CommonUtils.getUMChannelId(getApplicationContext()));//友盟推送ID
						param.put("DeviceType",3);
						String se = new String(param.toString());
						/** 调用 登录验证 */
						values = WebServiceUtil.CallWebService(StaticBean.URL,
								nameSpace, methodName, se);
						if (values != null) {
							getRegistr(values);
						} else {
							handler.sendEmptyMessage(3);
						}
					}
				} catch (SocketTimeoutException e){
					// The timeout is caught before the general catch so it gets dialog 108; any
					// other failure, including a JSONException while building the request, gets
					// 107.
					handler.sendEmptyMessage(108);
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(107,"网络通信异常，请稍后再试").sendToTarget();
				}

			}
		}).start();

	}

	/**
	 * Parses the raw login reply by hand, with the same outcomes as performLogin's callback.
	 */
	public void getRegistr(String result) {

		if (result != null) {
			String va =result;
			try {

				JSONObject item = new JSONObject(va);
				suc = item.optString("IsSuccess");
				value = item.optString("ErrorMessage");

				// IsSuccess must be exactly the text "true"; a missing key gives "" and counts as
				// a rejection.
				if(suc.equals("true")){
					StaticBean.USERID = item.optString("UserId");
					StaticBean.LOGINBOO = true;
					StaticBean.NUM=10;
					CountService.USERID = item.optString("UserId");
					StaticBean.TITLE = item.optString("Title");
					StaticBean.NAME = item.optString("CustomerName");
					StaticBean.PHONE = item.optString("PhoneNum");
					StaticBean.USERNECHEN = name;
					StaticBean.ClientCode = item.optString("ClientCode");
					StaticBean.PEOPLE_TYPE = item.optString("PeopleType");
					StaticBean.EKey = "-b&-"+item.optString("PeopleType")+"-"+item.optString("PeopleID")+"-";
					CommonUtils.setBleEKeyString(getApplicationContext(),StaticBean.EKey);
					StaticBean.SignalingServer = ""+item.optString("SignalingServer");
					StaticBean.SignalingIce = ""+item.optString("SignalingIce");
					StaticBean.SignalingUserName = ""+item.optString("SignalingUserName");
					StaticBean.SignalingPassword = ""+item.optString("SignalingPassword");
					StaticBean.IsCompanyMember = item.optBoolean("IsCompanyMember",false);
					// Unlike performLogin, this path updates the default community and the
					// property company but leaves the client-code community ID as stored.
					CommonUtils.setDefaultCommunityId(this,item.optInt("CommunityID"));
					if(item.optInt("PropertyCompanyID") != SharedUtil.getSharedCurrentPropertyCompanyId(getApplicationContext(),-1)){
						SharedUtil.setSharedCurrentPropertyCompanyId(getApplicationContext(),item.optInt("PropertyCompanyID"));
						sendBroadcast(new Intent("property_company_id_changed"));
					}

					CommonUtils.setUserDeviceInfo(getApplicationContext());
					CommonUtils.getBluetoothAddress(getApplicationContext());
					handler.sendEmptyMessage(4);
				}else{
					handler.sendEmptyMessage(5);
				}

			} catch (Exception e) {
				// A malformed reply is only logged and sends no message, so only the 15 s check
				// leaves the splash, and only while NUM is below 1.
				System.out.println(e + "-e----------------------------");
				e.printStackTrace();
			}

		}
	}

	/**
	 * Thread-based twin of getUpdateInfo: it sends 1 to start the timeout check, then runs
	 * CheckNewVer through getValueV with num 1.
	 */
	public void getUpdate() {
		handler.sendEmptyMessage(1);
		nameSpace = "http://tempuri.org/";
		methodName = "CheckNewVer";
		JSONObject param = new JSONObject();
		try {
			param.put("CurrVer", ve);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String params = new String(param.toString());
		System.out.println(params + "-----------------------------");
		getValueV(StaticBean.URL, nameSpace, methodName, params, 1);

	}




	/**
	 * Calls the service on a new thread and maps the reply as getUpdateInfo does; num gates a
	 * successful reply, so 1 or 2 stores the data and sends 40 or 50, while a larger num sends
	 * nothing.
	 */
	public void getValueV(final String url,final String nameSpaceValue, final String methodNameValue,final String paramsValue, final int num) {
		/** 开启一个线程 */
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					valcity = WebServiceUtil.CallWebService(url,
							nameSpaceValue, methodNameValue, paramsValue);

					// A null reply is handled like a rejected check and moves on with 40.
					if (valcity != null) {
						Log.e("cyx",valcity);
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");


							if(suc.equals("true"))			{
								// Only num values of 2 or less store the version data and send a
								// message.
								if (num<=2) {
									ver = item.optString("Ver");
									StaticBean.NeedUpgrade=item.optBoolean("NeedUpgrade");
									StaticBean.IsMandatory=item.optBoolean("IsMandatory");
									StaticBean.UPDATEURL=item.optString("Path");
									// Both versions non-empty continues to login through 40; e.g.
									// ver "" with ve "1.2" sends 50 and opens TabMainActivity
									// without logging in.
									if (!ver.equals("") && !ve.equals("")) {
										handler.sendEmptyMessage(40);
									}else{
										handler.sendEmptyMessage(50);
									}
								}
							}else{
								handler.sendEmptyMessage(40);
							}
						} catch (Exception e) {
							// Parse failures are only logged and send no message.
							System.out.println(e + "-e----------------------------");
							e.printStackTrace();
						}

					} else {
						handler.sendEmptyMessage(40);
					}
				} catch (Exception e) {
					// A failure of the call itself shows dialog 107.
					e.printStackTrace();
					handler.obtainMessage(107,"网络通信异常，请稍后再试").sendToTarget();
				}
			}
		}).start();

	}



	//得到更新信息
	public void getUpdateInfo() {
		// Message 1 starts the 15 s check before the request goes out.
		handler.sendEmptyMessage(1);
		nameSpace = "http://tempuri.org/";
		methodName = "CheckNewVer";

		JSONObject param = new JSONObject();
		try {
			// ve comes from findViews; if it is null, org.json leaves the CurrVer key out.
			param.put("CurrVer", ve);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String params = param.toString();
		/** 请求的网络接口 */
		WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, params);
		request.setCallback(new WebServiceJsonCallback<UpdateInfoBean>() {

			@Override
			public void onResponse(UpdateInfoBean updateInfoBean) {
				boolean success = updateInfoBean.isSuccess();
				// Success stores the upgrade fields in StaticBean for other code to read; a
				// rejected check still proceeds through 40.
				if (success) {
					ver = updateInfoBean.getVer();
					StaticBean.NeedUpgrade = updateInfoBean.isNeedUpgrade();
					StaticBean.IsMandatory = updateInfoBean.isIsMandatory();
					StaticBean.UPDATEURL = updateInfoBean.getPath();
					if (!ver.equals("") && !ve.equals("")) {
						handler.sendEmptyMessage(40);
					}else{
						handler.sendEmptyMessage(50);
					}
				}else{
					handler.sendEmptyMessage(40);
				}
			}

			@Override
			public void onError(RequestException error) {
				// A transport failure shows the notice dialog instead of continuing.
				handler.obtainMessage(107,"网络通信异常，请稍后再试").sendToTarget();
			}
		});
		RequestManager.getInstance().performRequest(request);

	}




	//设置自动登录
	public boolean getPWD() {
		// Rereads the preferences on each call. name and pwd are overwritten only when isrmb is
		// true; otherwise their earlier values decide. Returns true only when both are non-empty,
		// e.g. name "a" with pwd "" gives false.
		pre = getSharedPreferences("longinvalue", MODE_PRIVATE);
		if (pre.getBoolean("isrmb", false)) {
			name = pre.getString("name", null);
			pwd = pre.getString("pass", null);
		}
		return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd);
	}

	//更新
	public void getUpdateManager() {
		// Chooses the login path by priority: a stored phone number first, then remembered
		// credentials when isrmb is set, else guest entry.
		pre = getSharedPreferences("longinvalue", MODE_PRIVATE);
		if (!TextUtils.isEmpty(SYLoginMobilePhone)) {
			performLogin();
		}else {
			if (pre.getBoolean("isrmb", false)) {
				name = pre.getString("name", null);
				pwd = pre.getString("pass", null);
				// logintype defaults to 0 and the strings to null when they were never saved.
				logintype = pre.getInt("logintype", 0);
				customenum = pre.getString("customenum", null);
				getLogin();
			} else
			{
				// Guest entry with USERID "0"; routing follows message 4 but has no "kdcx" case,
				// so that code opens TabMainActivity here.
				StaticBean.USERID="0";
				if(StaticBean.PushUrl !=""){
					intent.setClass(SplashActivity.this,
							Home_Info_Show1.class);
				}else if(StaticBean.ToApp=="wyf"){
					intent.setClass(SplashActivity.this,
							Arrearage_Quiry.class);
				}else if(StaticBean.ToApp=="tck"){
					intent.setClass(SplashActivity.this, Park.class);
				}else if(StaticBean.ToApp=="yj"){
					intent.setClass(SplashActivity.this, PrepayPropertyFeeActivity.class);
				}else{
					intent.setClass(SplashActivity.this,TabMainActivity.class);
				}
				if(CommonUtils.IsPowerOn(SplashActivity.this,"com.mitevia.jzsq.activity.VideoActivity")){
					finish();
				}else{
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		}
	}

	public void findViews() {
		// A failed package lookup is only logged and leaves ve as it was.
		PackageManager pm = getPackageManager();
		try {
			// 取得版本号
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			ve = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		intent = new Intent();

		BeginAnimation = (ImageView) findViewById(R.id.beginAnimation);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.fesein);//加载动画资源

		BeginAnimation.startAnimation(anim);    //启动动画
		anim.setFillBefore(false);
		anim.setFillAfter(true);    //动画执行完后保持结束状态
	}

	/**
	 * Returns true as soon as any network reports CONNECTED, and false when the service or the
	 * network list is missing.
	 */
	public boolean isNetworkAvailable(Activity mActivity) {
		Context context = mActivity.getApplicationContext();
		// 获取手机所有连接管理对象
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// 获取网络连接管理的对象
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	/**
	 * When the animation ends, reads isFirstIn from "myActivityName" with default true, clears it
	 * on the first run, and opens LoginActivity in both cases.
	 */
	class textAnmiListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {            //动画开始执行

		}

		@Override
		public void onAnimationRepeat(Animation animation) {        //动画重复执行

		}

		@Override
		public void onAnimationEnd(Animation animation) {            //动画结束执行
			pref = getSharedPreferences("myActivityName", MODE_PRIVATE);        //定义偏好设置的对象的名称
			isFirstIn = pref.getBoolean("isFirstIn", true);    //判断键isFirstIn是否存在，如没设置过默认是true

			Intent intent = new Intent();

			if (isFirstIn) {    //如果是第一次运行，进入登录页并记录已运行过
				intent.setClass(SplashActivity.this, LoginActivity.class);
				SharedPreferences.Editor editor = pref.edit();    //创建偏好的编译器
				editor.putBoolean("isFirstIn", false);
				editor.commit();
			} else {        //如不是第一次运行，进入登录页
				intent.setClass(SplashActivity.this, LoginActivity.class);

			}
			startActivity(intent);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
		}
	}

}
