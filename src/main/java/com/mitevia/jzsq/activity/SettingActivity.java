/*
 * Runs the settings screen: it binds the layout, reflects and toggles a stored notification switch
 * that starts or stops CountService, and routes taps to other screens, the cache cleaner, logout
 * and the version check. A single Handler built in setUpViewAndData carries work to the main
 * thread by message code: the version check posts 0 to open a progress dialog, getValue calls the
 * web service on a new thread and answers with 3, 4 or 5, and 4 leads through getUpdateManager to
 * 1, which opens UpdateManager. Logout confirms, then posts 2, which clears the stored identity
 * and cookies and finishes. Login gating shares static state in StaticBean: when no one is logged
 * in, a click stores its destination in ACTNUM and opens RegisterDialog, and onResume continues to
 * that destination once RETURNS is set.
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
import com.mitevia.jzsq.framework.standard.TabMainActivity;
import com.mitevia.jzsq.service.CountService;
import com.mitevia.jzsq.update.UpdateManager;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.HomeUtil;
import com.mitevia.jzsq.util.SharedUtil;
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

public class SettingActivity extends BaseActivity {

	private SlipButton slipswitch_MSL;
	/**
	 * Static, so every instance shares one formatter; getNoticeList uses it to stamp the current
	 * time as LastNewsTime.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat(
		"yyyy-MM-dd HH:mm:ss");
	private TextView txtname;
	/**
	 * Preferences "one" hold isFirstIn; "two" (pre) hold isFirstIns, the stored on/off state of
	 * the notification switch.
	 */
	private SharedPreferences pref;
	public SharedPreferences pre;
	private SharedPreferences sharedPref;
	private Handler handler;
	private UpdateManager mUpdateManager;

	private TextView txttop1;

	/**
	 * Loop counter of notifyMe, kept as a static field, so the value printed when the switch is
	 * turned off is whatever the last loop left, 5 after a full run.
	 */
	private static int i = 0;
	private static String ver = null;
	private static String ve = null;// 当前版本号  
	private static String path = null;//apk路径
	private View ly_about, layShare;
	private View layCleanCache, laySoftSuggestion;
	private LinearLayout ly_YS;
	public static final String VERSION = Build.VERSION.RELEASE;
	private String methodName, nameSpace;

	private TextView tvVersion;
	private Boolean isFirstIn = false, isFirstIns = false;
	private String enddate = "", endtime = "";// 消息最后一条的时间
	private ImageButton btnback;
	/**
	 * Reused by the navigation methods, which only retarget it with setClass; findViews replaces
	 * it with a fresh Intent.
	 */
	private Intent intent = new Intent();

	/**
	 * Written by the worker thread in getValue: the raw response here and its ErrorMessage in
	 * result.
	 */
	private String valcity = null;
	private String result = null;
	private TextView tv_msg, tv_userYS, tv_YS; // 消息
	private List<HomeBean> listshow;
	/**
	 * Same value as case 10 in the handler, which reports the cache cleaning outcome.
	 */
	private final int Msg_Clean_Cache = 10;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		// The check is an exact string compare, so only a release string of exactly "2.2" skips
		// it; "2.2.1" would still get permitAll, which lets main-thread work pass without
		// StrictMode penalties.
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// The layout must be set before findViews, and getView needs txtname, which findViews
		// binds.
		setContentView(R.layout.set);
		findViews();
		getView();
		setlistener();
		// Holds the remembered login fields that logout (message 2) clears.
		sharedPref = getSharedPreferences("longinvalue", MODE_PRIVATE);
		// Built without a Looper argument, so it binds to the thread running this method;
		// getValue's worker thread posts here so that toasts and dialogs run on that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 10:
						// Success is judged only by whether savePath still exists after
						// deleteFileOrDirectory ran.
						if (new File(CommonUtils.savePath).exists()) {
							ToastUtil.toastShort(SettingActivity.this, "清理缓存失败");
						} else {
							ToastUtil.toastShort(SettingActivity.this, "清理缓存成功");
						}
						break;
					case 2://退出
						// Resets the stored session: device info, property company id set to 0,
						// default and client-code community set to empty IdNameBean objects, and
						// the BLE MAC string set to "".
						CommonUtils
							.cleanDeviceInfoWhenLogOff(getApplicationContext());
						SharedUtil.setSharedCurrentPropertyCompanyId(
							getApplicationContext(), 0);
						CommonUtils
							.setDefaultCommunityInfo(getApplicationContext(), new IdNameBean());
						CommonUtils
							.setClientCodeCommunityInfo(getApplicationContext(),
								new IdNameBean());
						CommonUtils.setBleMACNAString(SettingActivity.this, "");
						// Lets any receiver registered for "exit_login" react to the logout.
						sendBroadcast(new Intent("exit_login"));
						// Empties SYLoginMobilePhone, WXUnionID and WXOpenId in the "Poly"
						// preferences; commit writes synchronously before the screen closes.
						SharedPreferences spf = getSharedPreferences("Poly", Context.MODE_PRIVATE);
						SharedPreferences.Editor et = spf.edit();
						et.putString("SYLoginMobilePhone", "");
						et.putString("WXUnionID", "");
						et.putString("WXOpenId", "");
						et.commit();
						LoginActivity.login = 1;
						LoginActivity.logins++;
						intent.setClass(SettingActivity.this, TabMainActivity.class);
						/* 跳转后，前面活动界面失效，只保留主界面 */
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						//去掉记录
						sharedPref.edit()
							.putBoolean("isrmb", false)
							.putString("pass", null)
							.putString("customenum", null)
							.commit();

						// Creates the CookieSyncManager singleton before CookieManager is used,
						// which older platform versions expect.
						CookieSyncManager.createInstance(getApplicationContext());
						CookieManager.getInstance().removeAllCookie();

						finish();
						break;

					// Posted first by getUpdate, so the dialog is queued before the network thread
					// starts.
					case 0:
						startProgressDialog();
						break;

					// Mode 1 is passed to UpdateManager for a mandatory upgrade and 11 otherwise;
					// both then call checkUpdateInfo. Nothing happens when NeedUpgrade is false.
					case 1:
						if (StaticBean.NeedUpgrade) {
							if (StaticBean.IsMandatory) {
								mUpdateManager = new UpdateManager(
									SettingActivity.this, path, 1);
								//检查软件更新  			  
								mUpdateManager.checkUpdateInfo();
							} else {
								mUpdateManager = new UpdateManager(
									SettingActivity.this, path, 11);
								//检查软件更新  			  
								mUpdateManager.checkUpdateInfo();
							}
						}
						break;

					case 3:
						Toast.makeText(SettingActivity.this, "此版本为最新版本",
							Toast.LENGTH_SHORT).show();
						// Each result message closes the
						// progress dialog opened by message 0. The activity stays on screen.
						stopProgressDialog();
						break;

					// getUpdateManager only queues message 1 or 3, so the dialog closes here first
					// and the queued message is handled afterwards.
					case 4:
						getUpdateManager();
						stopProgressDialog();
						break;

					// Sent by getValue when Ver or the local version is empty, or when any step
					// throws.
					case 5:
						Toast.makeText(SettingActivity.this, "检测出错！",
							Toast.LENGTH_SHORT).show();
						stopProgressDialog();
						break;

					// Sent by msgData when the parsed news list is empty.
					case 8:
						Toast.makeText(SettingActivity.this, "检测出错！",
							Toast.LENGTH_SHORT).show();
						stopProgressDialog();
						break;

					case 9:
						Toast.makeText(SettingActivity.this, "检测出错！",
							Toast.LENGTH_SHORT).show();
						stopProgressDialog();
						break;
					// Other codes, such as 7, 80 and 90 from the news path, reach this branch and
					// do nothing.
					default:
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

		// findViews sets this row to GONE, so the listener gets clicks only if the row is shown
		// again.
		laySoftSuggestion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this,
					SoftSuggestionActivity.class));
			}
		});
	}

	/**
	 * Filled from PackageInfo in findViews; if the lookup fails it stays "", and every package
	 * comparison below is false.
	 */
	String PackageName = "";

	public void findViews() {

		// 获取packagemanager的实例  
		PackageManager pm = getPackageManager();
		// getPackageName()是你当前类的包名  
		try {
			// Flags 0 is enough for versionName and packageName; versionName becomes ve, sent as
			// CurrVer by getUpdate.
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			ve = pi.versionName;
			PackageName = pi.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		intent = new Intent();
		txtname = (TextView) findViewById(R.id.txtname);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText("V" +
			CommonUtils.getCurrentVersion(this));
		ly_about = findViewById(R.id.ly_about);
		// The About row and the privacy links are shown only when pageNameBl matches the given
		// package name. The share row is shown only for package "com.lanvezo.activity".
		if (CommonUtils.pageNameBl(getApplicationContext(), "com.mitevia.polypass")) {
			ly_about.setVisibility(View.VISIBLE);
		}

		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setVisibility(View.VISIBLE);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);

		slipswitch_MSL = (SlipButton) findViewById(R.id.main_myslipswitch);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		laySoftSuggestion = findViewById(R.id.laySoftSuggestion);
		laySoftSuggestion.setVisibility(View.GONE);
		// Defaults matter: with no keys stored, isFirstIn reads false and isFirstIns reads true,
		// so a first visit turns the switch on and starts CountService.
		pref = getSharedPreferences("one", MODE_PRIVATE);
		pre = getSharedPreferences("two", MODE_PRIVATE);
		isFirstIn = pref.getBoolean("isFirstIn", false);
		isFirstIns = pre.getBoolean("isFirstIns", true);
		// Three outcomes: isFirstIn true gives off, and storing false sends later visits to the
		// next branches; isFirstIns true gives on and starts the service on every visit; both
		// false give off.
		if (isFirstIn) {
			slipswitch_MSL.setChecked(false);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("isFirstIn", false);
			editor.commit();
		} else if (isFirstIns) {
			slipswitch_MSL.setChecked(true);
			SharedPreferences.Editor editor = pre.edit();
			// Writing true keeps the key present even when it was read from the default.
			editor.putBoolean("isFirstIns", true);
			editor.commit();
			Intent intent = new Intent(SettingActivity.this, CountService.class);
			startService(intent);
		} else {
			slipswitch_MSL.setChecked(false);
		}
		// Turning on stores true and starts CountService; turning off stores false, cancels every
		// notification this app posted and stops the service, so the next visit shows the stored
		// state.
		slipswitch_MSL.SetOnChangedListener("",
			new SlipButton.OnChangedListener() {
				public void OnChanged(String strName, boolean CheckState) {
					if (CheckState) {
						SharedPreferences.Editor editor = pre.edit();
						editor.putBoolean("isFirstIns", true);
						editor.commit();

						Intent intent = new Intent(SettingActivity.this, CountService.class);
						startService(intent);
					} else {
						SharedPreferences.Editor editor = pre.edit();
						editor.putBoolean("isFirstIns", false);
						editor.commit();
						Intent intent = new Intent(SettingActivity.this, CountService.class);
						NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						System.out.println(i + "-------------------------");
						manager.cancelAll();
						stopService(intent);
					}
				}
			});

		layShare = findViewById(R.id.layShare);
		// The share row appears only when this app's package name equals that string exactly.
		if (PackageName.equals("com.lanvezo.activity")) {
			layShare.setVisibility(View.VISIBLE);
		}
		layShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this,
					ShareActivity.class));
			}
		});

		layCleanCache = findViewById(R.id.layCleanCache);
		// Deletion runs synchronously in the confirm click, then message 10 checks the result on
		// the handler.
		layCleanCache.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.showInfoNoticeDialog(SettingActivity.this, "您确定要清理缓存吗？");
				// Read after showInfoNoticeDialog returns, so the listener goes on the confirm
				// view of the dialog just shown.
				CommonUtils.tvConfirm.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.dismissInfoNoticeDialog();
						CommonUtils.deleteFileOrDirectory(new File(CommonUtils.savePath));
						handler.sendEmptyMessage(Msg_Clean_Cache);
					}
				});
			}
		});
		getView();
		ly_YS = (LinearLayout) findViewById(R.id.ly_NJYS);
		tv_userYS = (TextView) findViewById(R.id.tv_NJuserYS);
		// setFlags replaces the paint's whole flag set, so these two links are drawn with only the
		// underline flag.
		tv_userYS.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_YS = (TextView) findViewById(R.id.tv_NJYS);
		tv_YS.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_userYS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Agreement.class);
				// The two links open the same Agreement screen and differ only in this Type extra,
				// 1 here and 2 below.
				intent.putExtra("Type", 1);
				startActivity(intent);
			}
		});
		tv_YS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Agreement.class);
				intent.putExtra("Type", 2);
				startActivity(intent);
			}
		});
		if (CommonUtils.pageNameBl(getApplicationContext(), "com.lanvezo.FXactivity")) {
			ly_YS.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Builds one notification and posts it under ids 0 to 4, one per entry of listshow; listshow
	 * must hold at least five items or get throws.
	 */
	@SuppressLint("NewApi")
	private void notifyMe() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder1 = new Notification.Builder(this);
		builder1.setSmallIcon(R.drawable.logos);
		builder1.setContentTitle("通知订阅");
		builder1.setWhen(System.currentTimeMillis());
		builder1.setDefaults(Notification.DEFAULT_ALL);

		builder1.setAutoCancel(true);  
		Notification notification = builder1.build();

		for (i = 0; i < 5; i++) {
			final Intent intents = new Intent();
			intents.setClass(this, Home_Info_Show.class);
			intents.putExtra("title", listshow.get(i).getHtitle());
			intents.putExtra("date", listshow.get(i).getHdate());
			intents.putExtra("img", listshow.get(i).getHimg());
			intents.putExtra("info", listshow.get(i).getHinfo());

			final PendingIntent pendingIntent = PendingIntent.getActivity(this,
				0, intents, 0);
			builder1.setContentIntent(pendingIntent);
			manager.notify(i, notification);
		}

	}

	public void getView() {
		txtname.setText(R.string.set);
	}

	/**
	 * Continues a navigation cut short by login: ACTNUM 1, 2 or 3 (set by getPersonal,
	 * clickRevisePwd and ClientCode) opens Personal2, Revise_Pwd or BindClientCode when logged in,
	 * or RegisterDialog again. Both flags are reset before startActivity so the next resume does
	 * not repeat it.
	 */
	@Override
	protected void onResume() {
		if (StaticBean.RETURNS) {
			switch (StaticBean.ACTNUM) {
				case 1:
					// Logged in means a non-empty USERID and LOGINBOO true; USERID must not be
					// null here.
					if (!(StaticBean.USERID.equals("")) && StaticBean.LOGINBOO) {
						intent.setClass(this, Personal2.class);
					} else {
						intent.setClass(this, RegisterDialog.class);
					}
					StaticBean.RETURNS = false;
					StaticBean.ACTNUM = 0;
					startActivity(intent);
					break;

				case 2:
					if (!(StaticBean.USERID.equals("")) && StaticBean.LOGINBOO) {
						intent.setClass(this, Revise_Pwd.class);
					} else {
						intent.setClass(this, RegisterDialog.class);
					}
					StaticBean.RETURNS = false;
					StaticBean.ACTNUM = 0;
					startActivity(intent);
					break;

				case 3:
					if (!(StaticBean.USERID.equals("")) && StaticBean.LOGINBOO) {
						intent.setClass(this, BindClientCode.class);
					} else {
						intent.setClass(this, RegisterDialog.class);
					}
					StaticBean.RETURNS = false;
					StaticBean.ACTNUM = 0;
					startActivity(intent);

					break;
			}
		}
		super.onResume();
	}

	/**
	 * Example: tapped while logged out, ACTNUM becomes 3 and RegisterDialog opens; on a later
	 * resume with RETURNS true and a login in place, onResume opens BindClientCode.
	 */
	public void ClientCode(View v) {
		if (!(StaticBean.USERID.equals("")) && StaticBean.LOGINBOO) {
			intent.setClass(this, BindClientCode.class);
		} else {
			StaticBean.ACTNUM = 3;
			intent.setClass(this, RegisterDialog.class);
		}
		startActivity(intent);
	}

	public void getPersonal(View v) {
		if (!(StaticBean.USERID.equals("")) && StaticBean.LOGINBOO) {
			intent.setClass(this, Personal2.class);
		} else {
			StaticBean.ACTNUM = 1;
			intent.setClass(this, RegisterDialog.class);

		}
		startActivity(intent);
	}

	/**
	 * The confirm click only posts message 2, so the logout steps run on the handler's thread.
	 */
	public void clickExit(View v) {
		CommonUtils.showInfoNoticeDialog(SettingActivity.this, "您确定要退出登录吗？");
		CommonUtils.tvConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.dismissInfoNoticeDialog();
				handler.sendEmptyMessage(2);
			}
		});
	}

	public void clickMsg(View v) {
	}

	public void clickUpdate(View v) {
		getUpdate();
	}

	public void clickRevisePwd(View v) {
		if (!(StaticBean.USERID.equals("")) && StaticBean.LOGINBOO) {
			intent.setClass(this, Revise_Pwd.class);
		} else {
			StaticBean.ACTNUM = 2;
			intent.setClass(this, RegisterDialog.class);
		}
		startActivity(intent);
	}

	public void clickAbout(View v) {
		intent.setClass(this, AboutActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens the dialog with message 0, then sends CurrVer and, for the two listed package names
	 * only, an AppName; the answer is handled by getValue with num 1. If ve is null, put removes
	 * CurrVer instead of storing it.
	 */
	public void getUpdate() {
		handler.sendEmptyMessage(0);
		nameSpace = "http://tempuri.org/";
		methodName = "CheckNewVer";
		JSONObject param = new JSONObject();
		try {
			param.put("CurrVer", ve);
			if (PackageName.equals("com.lanvezo.TFactivity")) {
				param.put("AppName", "shenye");
			}
			if (PackageName.equals("com.lanvezo.FXactivity")) {
				param.put("AppName", "fuxing");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = new String(param.toString());
		getValue(StaticBean.URL, nameSpace, methodName, se, 1);
	}

	/**
	 * Requests the news list from the current time onwards; num 3 routes the answer to the news
	 * branch of getValue.
	 */
	private void getNoticeList() {

		nameSpace = "http://tempuri.org/";
		methodName = "GetNewsAnnList";
		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			param.put("userid", userid);
			param.put("LastNewsTime", "" + format.format(new Date()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = new String(param.toString());
		System.out.println(se + "-------------------------------");
		getValue(StaticBean.URL, nameSpace, methodName, se, 3);
	}

	/**
	 * Runs the call on a new thread. A null response, or an IsSuccess other than "true", posts 3;
	 * num above 2 takes the news branch, num 1 the version branch, and num 2 with success posts
	 * nothing. optString turns a JSON boolean true into "true", so both forms pass.
	 */
	public void getValue(final String urls, final String nameSpaces,
	                     final String methodNames, final String paramss, final int num) {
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

							if (suc.equals("true")) {
								// Fields are written before each message is sent, so the handler
								// reads the updated values when it runs.
								if (num > 2) {
									JSONObject items = new JSONObject(valcity);
									enddate = items.optString("LastNewsTime");
									if (!enddate.equals("")) {
										handler.sendEmptyMessage(90);
									}
									handler.sendEmptyMessage(80);
									msgData(valcity);
								} else if (num == 1) {
									// optString yields "" for a missing Ver or Path, which the
									// empty checks below and in getUpdateManager rely on.
									ver = item.optString("Ver");//版本号
									StaticBean.NeedUpgrade = item
										.optBoolean("NeedUpgrade");// 是否需要更新
									StaticBean.IsMandatory = item
										.optBoolean("IsMandatory");//是否强制更新
									path = item.optString("Path");//更新路径  
									// ve is null if the package lookup in findViews failed, and
									// then this line throws. That exception is caught below and
									// reported with message 5, which closes the progress dialog.
									if (ver.equals("") || ve.equals("")) {
										handler.sendEmptyMessage(5);
									} else {
										handler.sendEmptyMessage(4);
									}
								}

							} else {
								handler.sendEmptyMessage(3);
							}
						} catch (Exception e) {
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
	 * listshow is set to an empty list first, so a JSONException leaves it empty rather than
	 * holding an old list; then 7 means items were found and 8 means none.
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
	 * Called on the handler's thread from message 4. NeedUpgrade with a non-empty path queues 1;
	 * NeedUpgrade with path "" queues nothing, so only the progress dialog closes; no upgrade
	 * queues 3.
	 */
	public void getUpdateManager() {

		if (StaticBean.NeedUpgrade) {//如果需要更新  

			if (!path.equals("")) {
				handler.sendEmptyMessage(1);
			}
		} else {//否则  

			handler.sendEmptyMessage(3);
		}

	}

	/**
	 * Closes a progress dialog still open, for example when the screen is left during a version
	 * check.
	 */
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	}

}
