/*
 * Builds the settings screen: a version label, a switch that starts or stops CountService, cache
 * cleaning, agreement links, and entries for profile, password and client code that detour to
 * RegisterDialog when no user is logged in. Version checks and notice lists go through getValue,
 * which calls a web service on a worker thread and reports only by posting integer codes to the
 * Handler built in setUpViewAndData. handleMessage turns those codes into progress-dialog, toast,
 * update-manager and logout actions on the main thread. A screen requested before login is
 * remembered in StaticBean.ACTNUM, and onResume consumes it together with StaticBean.RETURNS.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.service.CountService;
import com.mitevia.jzsq.update.UpdateManager;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.HomeUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.SlipButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 设置界面activity
 */
public class Set extends BaseActivity {

	/**
	 * Read in findViews from the "one" preferences with default false; when true the switch starts
	 * unchecked and the flag is written back as false.
	 */
	private Boolean isFirstIn = false;
	/**
	 * Mirrors the switch state in the "two" preferences, defaulting to true so that a fresh
	 * install shows the switch on and starts CountService.
	 */
	private Boolean isFirstIns = false;
	/**
	 * Static and shared by all instances; getNoticeList uses it to format the current time as
	 * year-month-day hour:minute:second for LastNewsTime.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static int debugCount = 0;
	private TextView txtname;
	private TextView tvVersion;
	private ImageButton btnback;
	/**
	 * Written on the worker thread from the reply's "Ver" field; an empty value makes getValue
	 * post 5 instead of 4.
	 */
	private static String remoteVersion = null;// 版本更新检测用。远程apk的版本
	/**
	 * Stays null if getPackageInfo fails in findViews.
	 */
	private static String appVersion = null;// 版本更新检测用。本apk的版本
	/**
	 * Filled from the reply's "Path" field. getUpdateManager posts code 1 only when it is
	 * non-empty, and code 1 hands it to UpdateManager.
	 */
	private static String path = null;
	private UpdateManager mUpdateManager;
	private SlipButton slipswitch_MSL;
	private SharedPreferences pref;
	public SharedPreferences pre;
	private View layCleanCache;// 清理缓存布局
	/**
	 * Set from the notice reply's LastNewsTime; a non-empty value posts code 90.
	 */
	private String enddate="";
	private String endtime="";
	private SharedPreferences sharedPref;
	private Intent intent;
	/**
	 * Created in setUpViewAndData after findViews, so every listener and worker thread that posts
	 * to it needs setUpViewAndData to have run first.
	 */
	private Handler handler;
	private View laySoftSuggestion;
	private String valcity=null;
	private String result=null;
	private String nameSpace,methodName;
	private List<HomeBean> listshow;
	private TextView tv_NJuserYS;
	private TextView tv_NJYS;
	private TextView tv_msg;
	private LinearLayout ly_NJYS;
	/**
	 * Kept apart from codes 0 to 9 so that the cache result has its own case.
	 */
	private final int Msg_Clean_Cache = 10;
	
	/**
	 * The platform release string, compared as text against "2.2" below.
	 */
	public static final String VERSION = Build.VERSION.RELEASE;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		// Any release string other than exactly "2.2" applies the permit-all policy, including for
		// example "2.2.1", so that disk and network work on the main thread does not trigger
		// StrictMode.
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy); // 放开主线程的严格模式限制
		}
		// The layout must be inflated before findViews looks up its views, and getView needs
		// txtname, which findViews assigns.
		setContentView(R.layout.set);
		findViews();
		getView();
		setlistener();
		// Holds the remembered login; logout clears "isrmb", "pass" and "customenum" here.
		sharedPref = getSharedPreferences("longinvalue", Context.MODE_PRIVATE);

		handler = new Handler() {// handler就是Handler 这里可以进行消息接收 并处理
			@Override
			public void handleMessage(Message msg) {// 在这里可以进行UI操作
				// Codes are posted by getUpdate, getValue, msgData, getUpdateManager, the exit
				// dialog and the cache dialog; a code with no case, such as 7, 80 or 90, does
				// nothing here.
				switch (msg.what) {
				case 0:
					startProgressDialog();
					break;
				case 1:
					// Passes 1 as UpdateManager's third argument for a mandatory upgrade and 11
					// otherwise, then lets it check the update info.
					if (StaticBean.NeedUpgrade) {
						if (StaticBean.IsMandatory) {
							mUpdateManager = new UpdateManager(Set.this, path, 1);
							mUpdateManager.checkUpdateInfo();
						} else {
							mUpdateManager = new UpdateManager(Set.this, path, 11);
							mUpdateManager.checkUpdateInfo();
						}
					}
					break;
				case 2: {
					// Logout clears stored device data, the default and client-code community
					// info, and the BLE string, then reloads the common menu.
					CommonUtils.cleanDeviceInfoWhenLogOff(Set.this);
					//退出登录时将默认小区信息清空
					CommonUtils.setDefaultCommunityInfo(getApplicationContext(),new IdNameBean());
					CommonUtils.setClientCodeCommunityInfo(getApplicationContext(),new IdNameBean());
					CommonUtils.getCommonMenu(Set.this);
					CommonUtils.setBleMACNAString(Set.this, "");
					// These broadcasts let any receiver registered for these actions react to the
					// logout.
					sendBroadcast(new Intent("change_ad_picture"));
					sendBroadcast(new Intent("exit_login"));
					// Blanks the stored account and WeChat ids in the "Poly" preferences with
					// commit, which writes synchronously before navigation.
					SharedPreferences preferences = getSharedPreferences("Poly", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("SYLoginMobilePhone", "");// 长租公寓登陆账号SYLoginMobilePhone；
					editor.putString("WXUnionID","");//可读取微信登录返回参数UnionID;
					editor.putString("WXOpenId","");//可读取微信登录返回参数OpenId;
					editor.commit();
					// Static fields on LoginActivity are set before it is started.
					LoginActivity.login = 1;
					LoginActivity.logins = LoginActivity.logins + 1;
					// Reuses the shared intent field; FLAG_ACTIVITY_CLEAR_TOP brings an existing
					// LoginActivity to the front and removes the activities above it in the task.
					intent.setClass(Set.this, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// 点击退出，清理密码以及客户证号
					sharedPref.edit().putBoolean("isrmb", false).putString("pass", null).putString("customenum", null).commit();
					
					//清空Cookie
					CookieSyncManager.createInstance(getApplicationContext());
                    // CookieSyncManager.createInstance must have been called before CookieManager
                    // is used on older platforms.
                    CookieManager cookie = CookieManager.getInstance();
                    cookie.removeAllCookie();
					// The login screen is started before this activity finishes, so the task is
					// not left empty in between.
					startActivity(intent);
					finish();
				}
					break;
				case 3:
					Toast.makeText(Set.this, "\u6b64\u7248\u672c\u4e3a\u6700\u65b0\u7248\u672c", Toast.LENGTH_SHORT).show();
					// Codes 3, 4, 5, 8 and 9 stop the progress dialog.
					// This does not finish the activity.
					stopProgressDialog();
					break;
				case 4:
					getUpdateManager();
					stopProgressDialog();
					break;
				case 5:
					Toast.makeText(Set.this, "\u68c0\u6d4b\u51fa\u9519\uff01", Toast.LENGTH_SHORT).show();
					stopProgressDialog();
					break;
				case 8:// 加载通知
					Toast.makeText(Set.this, "\u68c0\u6d4b\u51fa\u9519\uff01", Toast.LENGTH_SHORT).show();
					stopProgressDialog();
					break;
				case 9:
					Toast.makeText(Set.this, "\u68c0\u6d4b\u51fa\u9519\uff01", Toast.LENGTH_SHORT).show();
					stopProgressDialog();
					break;
				case Msg_Clean_Cache:// 清理缓存
					// Success is judged only by whether savePath is gone after deletion: the first
					// toast appears when it no longer exists and the second when it remains.
					if(!(new File(CommonUtils.savePath).exists())){
						ToastUtil.toastShort(Set.this, "\u6e05\u7406\u7f13\u5b58\u6210\u529f");
					}else {
						ToastUtil.toastShort(Set.this, "\u6e05\u7406\u7f13\u5b58\u5931\u8d25");
					}
					break;
				}
			}
		};

	}

	private void setlistener() {
		btnback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 软件建议
		laySoftSuggestion.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Set.this, SoftSuggestionActivity.class));
			}
		});

	}

	/**
	 * Besides binding views, this reads the package versionName into appVersion and restores the
	 * switch state from preferences.
	 */
	public void findViews() {
		PackageManager pm = this.getPackageManager();// 得到PackageManager对象
		try {
			// 得到pi对象
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			appVersion = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// This one Intent is reused by the navigation handlers; each call to setClass replaces the
		// target before startActivity.
		intent = new Intent();
		txtname = (TextView) findViewById(R.id.txtname);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		// Prefixes the current version with "V", for example "3.1" becomes "V3.1".
		tvVersion.setText("V"+CommonUtils.getCurrentVersion(this));
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setVisibility(View.VISIBLE);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);

		slipswitch_MSL = (SlipButton) findViewById(R.id.main_myslipswitch);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		laySoftSuggestion=findViewById(R.id.laySoftSuggestion);
		pref = getSharedPreferences("one", MODE_PRIVATE);
		pre = getSharedPreferences("two", MODE_PRIVATE);
		isFirstIn = pref.getBoolean("isFirstIn", false);
		isFirstIns = pre.getBoolean("isFirstIns", true);

		// 判断程序是否第一次运行
		if (isFirstIn) {
			slipswitch_MSL.setChecked(false);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("isFirstIn", false);
			editor.commit();
		} else if (isFirstIns) {
			slipswitch_MSL.setChecked(true);
			SharedPreferences.Editor editor = pre.edit();
			editor.putBoolean("isFirstIns", true);
			editor.commit();
			Intent intent = new Intent(this, CountService.class);// 启动一个Service
			startService(intent);
		} else {
			slipswitch_MSL.setChecked(false);
		}
		// Each toggle persists the new state in the "two" preferences; turning it off also cancels
		// all of this app's notifications before stopping CountService.
		slipswitch_MSL.SetOnChangedListener("", new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(String strName, boolean CheckState) {

				if (CheckState) {
					SharedPreferences.Editor editor = pre.edit();
					editor.putBoolean("isFirstIns", true);
					editor.commit();
					Intent intent = new Intent(Set.this, CountService.class);// 启动一个Service
					startService(intent);
				} else {
					SharedPreferences.Editor editor = pre.edit();
					editor.putBoolean("isFirstIns", false);
					editor.commit();
					Intent intent = new Intent(Set.this, CountService.class);
					NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					System.out.println(debugCount + "-------------------------");
					manager.cancelAll();// 取消通知
					stopService(intent);
				}
			}
		});
		
		/*********************************** 设置清理缓存事件 *************************************************/
		layCleanCache=findViewById(R.id.layCleanCache);
		// CommonUtils.tvConfirm belongs to the dialog just shown, so its listener must be attached
		// after showInfoNoticeDialog.
		layCleanCache.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //显示清理缓存框
            	CommonUtils.showInfoNoticeDialog(Set.this, "\u60a8\u786e\u5b9a\u8981\u6e05\u7406\u7f13\u5b58\u5417\uff1f");
            	//按键事件
				CommonUtils.tvConfirm.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {//清理缓存
						CommonUtils.dismissInfoNoticeDialog();
						// Deletion runs on the main thread, so by the time the message is handled
						// the result can be checked by file existence.
						CommonUtils.deleteFileOrDirectory(new File(CommonUtils.savePath));
						//handler发送消息
                        handler.sendEmptyMessage(Msg_Clean_Cache);
					}
				});
            }
        });
		/*********************************** 设置清理缓存事件 *************************************************/
		getView();
		// 拿到协议链接的显示模块
		ly_NJYS = (LinearLayout) findViewById(R.id.ly_NJYS);
		
		tv_NJuserYS = (TextView) findViewById(R.id.tv_NJuserYS);
		// 添加下划线
		tv_NJuserYS.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_NJYS = (TextView) findViewById(R.id.tv_NJYS);
		// 添加下划线
		tv_NJYS.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		tv_NJuserYS.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {//用户条款显示
				Intent intent =new Intent(getApplicationContext(),Agreement.class);
				// Agreement receives Type 1 here and Type 2 from the other link.
				intent.putExtra("Type", 1);
				startActivity(intent);
			}
		});
		tv_NJYS.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {//隐私政策
				Intent intent =new Intent(getApplicationContext(),Agreement.class);
				intent.putExtra("Type", 2);
				startActivity(intent);
			}
		});
		
		// 特定包名下才显示协议链接模块
		if (CommonUtils.pageNameBl(getApplicationContext(),"com.lanvezo.LMactivity")) {
			// The link block becomes visible only when pageNameBl returns true; otherwise it keeps
			// its layout visibility.
			ly_NJYS.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Needs listshow to have been filled by msgData before it runs; an empty list posts no
	 * notification.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings({ "unused", "deprecation" })
	private void notifyMe() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder1 = new Notification.Builder(this);
		builder1.setSmallIcon(R.drawable.logos); // 设置图标
		builder1.setContentTitle("\u901a\u77e5\u8ba2\u9605"); // 设置标题
		builder1.setWhen(System.currentTimeMillis());
		builder1.setDefaults(Notification.DEFAULT_ALL);
		builder1.setAutoCancel(true);
		Notification notification = builder1.build();

		// Every notification shares the one Notification built before the loop. Calling
		// setContentIntent on the builder afterwards does not change it, so each id i shows the
		// same content.
		for (int i = 0; i < listshow.size(); i++) {
			Intent intents = new Intent();
			intents.setClass(Set.this, ServiceInfo.class);
			intents.putExtra("i", i);
			intents.putExtra("title", listshow.get(i).getHtitle());
			intents.putExtra("date", listshow.get(i).getHdate());
			intents.putExtra("img", listshow.get(i).getHimg());
			intents.putExtra("info", listshow.get(i).getHinfo());
			// Using i as the request code keeps each PendingIntent separate; FLAG_UPDATE_CURRENT
			// replaces the extras of an earlier one with the same code.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, i, intents, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder1.setContentIntent(pendingIntent);
			manager.notify(i, notification);// 显示通知
		}

	}

	public void getView() {
		txtname.setText(R.string.set);
	}

	/**
	 * Resumes a navigation that was interrupted by login: for example, clickRevisePwd while logged
	 * out sets ACTNUM to 2, and once RETURNS is true and the user is logged in, this opens
	 * Revise_Pwd.
	 */
	@Override
	protected void onResume() {
		if (StaticBean.RETURNS) {
			switch (StaticBean.ACTNUM) {
			case 1:// 个人信息
				if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
					intent.setClass(this, Personal2.class);
				} else {
					intent.setClass(this, RegisterDialog.class);
				}
				// Both flags are cleared before starting the next screen so that a later onResume
				// does not repeat the navigation.
				StaticBean.RETURNS=false;
				StaticBean.ACTNUM=0;
				startActivity(intent);
				break;
			case 2:// 修改密码
				if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
					intent.setClass(this, Revise_Pwd.class);
				} else {
					intent.setClass(this, RegisterDialog.class);
				}
				StaticBean.RETURNS=false;
				StaticBean.ACTNUM=0;
				startActivity(intent);
				break;
			case 3:// 绑定客户证号
				if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
					intent.setClass(this, BindClientCode.class);
				} else {
					intent.setClass(this, RegisterDialog.class);
				}
				StaticBean.RETURNS=false;
				StaticBean.ACTNUM=0;
				startActivity(intent);
				break;
			}
		}
		super.onResume();
	}
	
	//绑定客户证号
	public void ClientCode(View v) {
		// A user counts as logged in only with a non-empty USERID and LOGINBOO set; otherwise
		// ACTNUM records the target for onResume.
		if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
			intent.setClass(this, BindClientCode.class);
		} else {
			StaticBean.ACTNUM = 3;// 作标记
			intent.setClass(this, RegisterDialog.class);
		}
		startActivity(intent);
	}

	public void getPersonal(View v) {// 个人信息
		if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
			intent.setClass(this, Personal2.class);
		} else {
			StaticBean.ACTNUM = 1;// 作标记
			intent.setClass(this, RegisterDialog.class);
		}
		startActivity(intent);
	}

	/**
	 * Logout is not run directly; confirming posts code 2 so the handler performs it.
	 */
	public void clickExit(View v) {// 退出
		/* 退出提示框 */
		CommonUtils.showInfoNoticeDialog(this, "\u60a8\u786e\u5b9a\u8981\u9000\u51fa\u767b\u5f55\u5417\uff1f");
		//按键事件
		CommonUtils.tvConfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.dismissInfoNoticeDialog();
				handler.sendEmptyMessage(2);
			}
		});
	}

	public void clickMsg(View v) {// 消息

	}

	public void clickUpdate(View v) {// 更新
		getUpdate();
	}

	public void clickRevisePwd(View v) {// 修改密码
		if (!StaticBean.USERID.equals("") && StaticBean.LOGINBOO) {
			intent.setClass(this, Revise_Pwd.class);
		} else {
			StaticBean.ACTNUM = 2;// 作标记
			intent.setClass(this, RegisterDialog.class);
		}
		startActivity(intent);
		
	}
	public void clickAbout(View v) {// 关于我们
		intent.setClass(this,AboutActivity.class);
		startActivity(intent);
		
	}

	/**
	 * Posts 0 first so the progress dialog shows while the worker thread runs; the dialog closes
	 * on codes 3, 4 or 5.
	 */
	public void getUpdate() { // 检测APK更新方法
		handler.sendEmptyMessage(0);// 在这里做了弹出正在检测的dialog

		nameSpace = "http://tempuri.org/";
		methodName = "CheckNewVer";
		JSONObject param = new JSONObject();
		try {
			// If appVersion is null, JSONObject.put removes the key, so CurrVer is left out of the
			// request.
			param.put("CurrVer", appVersion);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String se = new String(param.toString());
		// num 1 selects the version-check branch in getValue.
		getValue(StaticBean.URL, nameSpace, methodName, se, 1);
	}

	public void getNoticeList() { // 访问物业公告方法
		nameSpace = "http://tempuri.org/";
		methodName = "GetNewsAnnList";
		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			param.put("userid", userid);
			// Sends the current time formatted by the shared format field.
			param.put("LastNewsTime", "" + format.format(new Date()));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String se = new String(param.toString());
		System.out.println(se + "-------------------------------");
		// num 3 selects the notice branch in getValue.
		getValue(StaticBean.URL, nameSpace, methodName, se, 3);
	}

	/**
	 * Runs the web-service call on a new thread and reports only through handler message codes.
	 * num 1 is the version check, and any num above 2 is the notice list. A null reply or
	 * IsSuccess other than "true" posts 3; parse and network errors post 5, which closes the
	 * progress dialog from code 0.
	 */
	public void getValue(final String urls, final String nameSpaces, final String methodNames, final String paramss, final int num) {
		// valcity, result, enddate, remoteVersion and path are written from this thread; the
		// handler then reads them on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					valcity = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramss);
					if (valcity != null) {
						try {
							JSONObject item = new JSONObject(valcity);
							// optString returns an empty string for a missing key, so these equals
							// calls do not meet null.
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							if (suc.equals("true")) {
								// Any num above 2 is treated as the notice request, so
								// getNoticeList passes 3. Codes 90, 80 and 7 have no case in
								// handleMessage and are dropped silently.
								if (num > 2) {
									JSONObject items = new JSONObject(valcity);
									enddate = items.optString("LastNewsTime");
									if (!enddate.equals("")) {
										handler.sendEmptyMessage(90);
									}
									handler.sendEmptyMessage(80);
									msgData(valcity);

								} else if (num == 1) {
									remoteVersion = item.optString("Ver");
									StaticBean.NeedUpgrade = item.optBoolean("NeedUpgrade");
									StaticBean.IsMandatory = item.optBoolean("IsMandatory");
									path = item.optString("Path");
									// An empty "Ver" from the server or an empty local versionName
									// posts 5 instead of 4. appVersion stays null if
									// getPackageInfo failed in findViews, and then equals throws,
									// which the catch below reports with code 5.
									if (remoteVersion.equals("") || appVersion.equals("")) {
										handler.sendEmptyMessage(5);
									} else {
										handler.sendEmptyMessage(4);
									}

								}
							} else {
								handler.sendEmptyMessage(3);
							}

						} catch (Exception e) {
							System.out.println(e + "-e----------------------------");
							e.printStackTrace();
							handler.sendEmptyMessage(5);
						}
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(5);
				}
			}
		}).start();
	}

	/**
	 * Runs on the worker thread. It posts 7 for a non-empty list and 8 for an empty one, which
	 * shows the error toast and stops the dialog. A JSONException posts nothing and leaves
	 * listshow empty.
	 */
	public void msgData(String str) {
		listshow = new ArrayList<HomeBean>();
		try {
			listshow = HomeUtil.parseNewsList(str);
			if (listshow.size() > 0) {
				handler.sendEmptyMessage(7);
			} else {
				handler.sendEmptyMessage(8);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called from code 4 on the main thread. NeedUpgrade with a non-empty path posts 1, while no
	 * upgrade posts 3 for the latest-version toast. NeedUpgrade with an empty path posts nothing
	 * further.
	 */
	public void getUpdateManager() { // 版本更新数据处理方法
		if (StaticBean.NeedUpgrade) {
			if (!path.equals("")) {
				handler.sendEmptyMessage(1);
			}
		} else {
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * Stops the progress dialog so that it does not outlive the activity's window.
	 */
	@Override
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	}

}
