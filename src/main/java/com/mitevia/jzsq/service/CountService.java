/*
 * Runs in the background and every five minutes asks a web service for news newer than the last
 * received time, then posts one notification per returned item. A worker thread started in
 * onCreate repeats sleep-then-getMsg until onDestroy sets threadDisable. getMsg builds the
 * request, and getValue sends it on a fresh thread, saves the server's LastNewsTime to the
 * "enddate" preferences and hands the body to msgData, which fills the static listshow and calls
 * notifyMe. The user id comes from the static USERID or from the "userids" preferences, and the
 * static handler lets other code cancel a posted notification by its index.
 */
package com.mitevia.jzsq.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.mitevia.jzsq.activity.ServiceInfo;
import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.HomeUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CountService extends Service {

	/**
	 * Created in onCreate without a Looper argument, so it delivers on the thread that ran
	 * onCreate; it stays null until the service has been created.
	 */
	public static Handler handler;
	/**
	 * A non-empty value set before the service starts is remembered in the "userids" preferences
	 * by onCreate.
	 */
	public static String USERID = "";

	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static List<HomeBean> listshow;
	/**
	 * Notification id that the handler cancels on message 1; the default 100 fails the num < 100
	 * check, so nothing is cancelled until another value is set.
	 */
	public static int num = 100;

	public SharedPreferences pre;
	public SharedPreferences pres;

	boolean threadDisable;

	public String userid = "";
	private String enddate = "";
	private String valcity = null;
	int count;
	private String result = null;
	int one = 0;

	private String nameSpace;
	private String methodName;

	/**
	 * Returning null means a client that binds gets no interface back.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Two separate preference files: "userids" holds the remembered user id and "enddate" the
		// last news time from the server, each flagged by its own "isrmb" key.
		pre = getSharedPreferences("userids", MODE_PRIVATE);
		pres = getSharedPreferences("enddate", MODE_PRIVATE);

		// A non-empty USERID is saved before the read below, so that read returns it.
		if (!USERID.equals("")) {
			pre.edit().putBoolean("isrmb", true).putString("userid", USERID).commit();
		}

		if (pre.getBoolean("isrmb", false)) {
			userid = pre.getString("userid", null);
		} else {
			userid = "";
		}

		if (one == 0) {
			one++;
		}

		// 每5分钟拉取一次新资讯
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sleeps first, so the first fetch comes five minutes after creation; the flag is
				// checked only after getMsg, so one more fetch can run after onDestroy.
				while (!threadDisable) {
					try {
						Thread.sleep(5 * 60 * 1000);
					} catch (InterruptedException e) {
					}

					getMsg();
				}
			}
		}).start();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Ids equal the list indexes used by notifyMe, so num picks which item's
					// notification is removed.
					if (num < 100) {
						getCancel(num);
					}
					break;
				}
			}
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only stops the polling loop at its next check; threads already started by getValue run
		// to their end.
		threadDisable = true;
	}

	public int getCount() {
		return count;
	}

	@SuppressLint("NewApi")
	private void notifyMe() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.logos);
		builder.setContentTitle("订阅社区资讯");
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setAutoCancel(true);
		// Posts one notification per item with id i; a later batch reuses ids 0, 1, ... and so
		// replaces earlier notifications at the same positions, while higher ids left from a
		// longer batch stay.
		for (int i = 0; i < listshow.size(); i++) {
			Intent intents = new Intent();
			intents.setClass(this, ServiceInfo.class);

			intents.putExtra("i", i);
			intents.putExtra("title", listshow.get(i).getHtitle());
			intents.putExtra("date", listshow.get(i).getHdate());
			intents.putExtra("img", listshow.get(i).getHimg());
			intents.putExtra("info", listshow.get(i).getHinfo());

			// Request code i keeps each item's PendingIntent distinct; with one shared code,
			// FLAG_UPDATE_CURRENT would overwrite the extras and every notification would open the
			// last item.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, i, intents, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// The builder is reused, so only the content intent differs between the built
			// notifications.
			builder.setContentIntent(pendingIntent);
			Notification notification = builder.build();
			manager.notify(i, notification);
		}
	}

	public void getCancel(int num) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.cancel(num);
	}

	public void getMsg() {
		System.out.println("" + format.format(new Date()));

		// Uses the saved server time when one was remembered, otherwise the current time as
		// yyyy-MM-dd HH:mm:ss.
		if (pres.getBoolean("isrmb", false)) {
			enddate = pres.getString("enddate", null);
		} else {
			enddate = "" + format.format(new Date());
		}
		// Nothing is requested without a user id.
		if (!userid.equals("") && userid != null) {
			if (enddate.equals("")) {
				nameSpace = "http://tempuri.org/";
				methodName = "GetNewsAnnList";

				JSONObject param = new JSONObject();
				try {
					param.put("userid", userid);
					param.put("LastNewsTime", "" + format.format(new Date()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String se = new String(param.toString());
				System.out.println("现在时间：" + format.format(new Date()));
				getValue(StaticBean.URL, nameSpace, methodName, se, 3);
			} else {
				// A saved value such as "/Date(1400000000000+0800)/" is reduced to the digits
				// between "(" and "+", here 1400000000000, and reformatted; any other text,
				// including an already formatted time, is replaced by the current time.
				if (enddate.indexOf("(") > 0 && enddate.indexOf("+") > 0) {
					String strs = enddate.substring(enddate.indexOf("(") + 1, enddate.indexOf("+"));

					long timeMillis = Long.parseLong(strs);
					Date d = new Date();
					d.setTime(timeMillis);
					SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					enddate = "" + DF.format(d);
					System.out.println("上次接收时间：" + enddate);
				} else {
					enddate = "" + format.format(new Date());
				}
				nameSpace = "http://tempuri.org/";
				methodName = "GetNewsAnnList";
				JSONObject param = new JSONObject();
				try {
					param.put("userid", userid);
					param.put("LastNewsTime", enddate);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String se = new String(param.toString());

				getValue(StaticBean.URL, nameSpace, methodName, se, 3);
			}
		}
	}

	/**
	 * Each call starts its own thread, so the reply arrives asynchronously and the caller gets
	 * nothing back; failures in the call or the parsing are only printed.
	 */
	public void getValue(final String urls, final String nameSpaces, final String methodNames, final String paramss, final int num) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					valcity = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramss);

					String response = valcity;
					try {
						if (response != null) {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							// Only a reply whose IsSuccess is the string "true" is used, and num
							// must exceed 2, which getMsg meets by passing 3.
							if (suc.equals("true")) {
								if (num > 2) {
									JSONObject items = new JSONObject(valcity);
									enddate = items.optString("LastNewsTime");
									// An empty LastNewsTime leaves the saved time in place, so the
									// next request sends the same cutoff again.
									if (!enddate.equals("")) {
										pres.edit().putBoolean("isrmb", true).putString("enddate", enddate).commit();
									}
									if (pres.getBoolean("isrmb", false)) {
										enddate = pres.getString("enddate", null);
									} else {
										enddate = "" + format.format(new Date());
									}

									msgData(valcity);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	public void msgData(String str) {
		// listshow is replaced, not filled in place; if parsing throws it stays this new empty
		// list, and an empty result posts nothing.
		listshow = new ArrayList<HomeBean>();
		listshow.clear();
		try {
			listshow = HomeUtil.parseNewsList(str);
			if (listshow.size() > 0) {
				notifyMe();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives a holder of this binder direct access to the running service instance.
	 */
	class ServiceBinder extends Binder {
		// 返回当前的service
		public CountService getService() {
			return CountService.this;
		}
	}
}
