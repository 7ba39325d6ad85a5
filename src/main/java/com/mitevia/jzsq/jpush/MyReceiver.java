/*
 * Handles JPush broadcasts by action string. Registration, custom-message, rich-push and
 * connection broadcasts are only logged. A received notification whose extra carries door-call
 * data launches VideoActivity, and a tapped notification opens a screen chosen by its message
 * type. Door-call parsing copies non-empty signaling settings into StaticBean's static fields, and
 * the launch check reads those fields later, so one push can reuse values left by an earlier one.
 * Before a call screen opens, wakeUpAndUnlock dismisses the keyguard and stores the new lock in
 * VideoActivity.keyguardLock.
 */
package com.mitevia.jzsq.jpush;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.mitevia.jzsq.activity.Apply_Complaint;
import com.mitevia.jzsq.activity.Home_Info_Show;
import com.mitevia.jzsq.activity.LoadUrl;
import com.mitevia.jzsq.activity.VideoActivity;
import com.mitevia.jzsq.activity.questionnaire.QuestionnaireActivityFromPush;
import com.mitevia.jzsq.bean.JPushBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.SharedUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver{
	private static final String TAG = "JPush";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle bundle = intent.getExtras();
		try {
			Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
			
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
			Log.e(TAG, "ALERT======"+bundle.getString("cn.jpush.android.ALERT"));
			Log.e(TAG, "EXTRA======");
			// The extra is parsed only when it is non-empty and not the literal "{}"; otherwise
			// the broadcast ends without opening any screen.
			if(!TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA")) && !"{}".equals(bundle.getString("cn.jpush.android.EXTRA"))){
				try {
					JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA").toString());
					String contentKey = jsonObject.toString();
					Log.e("VideoActivity", "deviceToken: " + "收到极光消息推送");
					if (!contentKey.equals("")) {
						// The extra must hold a "content" field whose value is itself a JSON
						// string, so the payload is decoded twice: once for the outer extra and
						// once for content.
						String objectStr = jsonObject.getString("content");
						JSONObject object = new JSONObject(objectStr);
						String doorId = "";
						boolean isBack = false;
						String description = "";
						String SgServer = "";
						// getString and getBoolean throw JSONException on a missing key, so fields
						// read after it keep their defaults; e.g. content lacking "SignalingIce"
						// still sets description, doorId, isBack and SgServer, but copies nothing
						// into StaticBean.
						try {
							description = object.getString("description");
							doorId = object.getString("doorId");
							isBack = object.getBoolean("isback");
							SgServer = object.getString("SignalingServer");
							String SgIce = object.getString("SignalingIce");
							String SgUserName = object.getString("SignalingUserName");
							String SgPassword = object.getString("SignalingPassword");

							// Only non-empty values overwrite StaticBean, so an empty field keeps
							// whatever an earlier push stored.
							if(!TextUtils.isEmpty(SgServer)){
								StaticBean.SignalingServer = SgServer;
							}
							if(!TextUtils.isEmpty(SgIce)){
								StaticBean.SignalingIce = SgIce;
							}
							if(!TextUtils.isEmpty(SgUserName)){
								StaticBean.SignalingUserName = SgUserName;
							}
							if(!TextUtils.isEmpty(SgPassword)){
								StaticBean.SignalingPassword = SgPassword;
							}
							Log.e("doorId", "doorId:" + doorId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Both doorId and description are required; if either stayed empty, for
						// instance because its key was missing, no screen is launched.
						if (doorId.equals("") || description.equals("")) {
							return;
						}
						if(isBack){
							ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
							// Only the single most recent task is fetched, and its top activity
							// decides whether the call screen is started again.
							List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
							if (list != null && list.size() > 0) {
								// Compares the top activity's full class name; when any other
								// screen is on top, an isback push opens nothing.
								boolean VideoActivity = "com.mitevia.jzsq.activity.VideoActivity".equals(list.get(0).topActivity.getClassName());
								if(VideoActivity){
									wakeUpAndUnlock(context);
									Intent intentVideo = new Intent(context, VideoActivity.class);
									intentVideo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intentVideo.putExtra("destId", doorId);
									intentVideo.putExtra("isback", isBack);
									intentVideo.putExtra("description", description);
									// isJustAudio is true whenever this push carried a non-empty
									// SignalingServer, and false otherwise.
									if(!TextUtils.isEmpty(SgServer)){
										intentVideo.putExtra("isJustAudio", true);
									}else{
										intentVideo.putExtra("isJustAudio", false);
									}
									context.startActivity(intentVideo);
								}
							}
						}else{
							// The device is woken and unlocked before the branch below, so the
							// splash fallback also runs with the keyguard dismissed.
							wakeUpAndUnlock(context);
							// All four signaling settings must be present in StaticBean, whether
							// set by this push or a previous one, before the call screen can
							// start.
							if(!TextUtils.isEmpty(StaticBean.SignalingIce)&&
									!TextUtils.isEmpty(StaticBean.SignalingUserName)&&
									!TextUtils.isEmpty(StaticBean.SignalingPassword)&&
									!TextUtils.isEmpty(StaticBean.SignalingServer)){
								Intent intentVideo = new Intent(context, VideoActivity.class);
								intentVideo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intentVideo.putExtra("destId", doorId);
								intentVideo.putExtra("isback", isBack);
								intentVideo.putExtra("description", description);
								if(!TextUtils.isEmpty(SgServer)){
									intentVideo.putExtra("isJustAudio", true);
								}else{
									intentVideo.putExtra("isJustAudio", false);
								}
								context.startActivity(intentVideo);
							}else{
								Intent i = new Intent();
								// getIsCommonVersion selects the common or the standard splash
								// screen. FLAG_ACTIVITY_NEW_TASK is needed because a receiver's
								// context has no activity task to start into.
								if(SharedUtil.getIsCommonVersion(context, true)) {
									i = new Intent(context, com.mitevia.jzsq.framework.common.SplashActivity.class);
								}else {
									i = new Intent(context, com.mitevia.jzsq.framework.standard.SplashActivity.class);
								}
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(i);
							}
						}
					}else{
						return;
					}
				} catch (Exception e) {
					// Any parse failure, such as a missing "content" key or malformed JSON, ends
					// here and is only logged.
					Log.e("Exception", e+"");
				}
			}else{
				return;
			}
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			String data = bundle.getString("cn.jpush.android.EXTRA");
			if (!TextUtils.isEmpty(data) && !"{}".equals(data)) {
				// The tapped notification's extra is mapped onto JPushBean; MType chooses the
				// target screen, and MValue carries a numeric id for types "1" and "2".
				JPushBean jPushBean = new Gson().fromJson(data, JPushBean.class);
				if (jPushBean == null) {
					return;
				}
				if ("1".equals(jPushBean.getMType())) {
					if (!TextUtils.isEmpty(jPushBean.getMValue())) {
						Intent i = new Intent(context, Home_Info_Show.class);
						// A non-numeric MValue makes parseInt throw NumberFormatException out of
						// onReceive; e.g. "12" opens content 12.
						int contentId = Integer.parseInt(jPushBean.getMValue());
						i.putExtra("contentId", contentId);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
					} else {
						Intent i = new Intent();
						if(SharedUtil.getIsCommonVersion(context, true)) {
							i = new Intent(context, com.mitevia.jzsq.framework.common.SplashActivity.class);
						}else {
							i = new Intent(context, com.mitevia.jzsq.framework.standard.SplashActivity.class);
						}
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
					}
				} else if ("2".equals(jPushBean.getMType())) {
					// Unlike type "1", a type "2" push with an empty MValue opens nothing.
					if (!TextUtils.isEmpty(jPushBean.getMValue())) {
						Intent i = new Intent(context,
								QuestionnaireActivityFromPush.class);
						int qnaireID = Integer.parseInt(jPushBean.getMValue());
						i.putExtra("QnaireID", qnaireID);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
					}
				} else if ("3".equals(jPushBean.getMType())) {
					// Type "3" stores "kdcx" in StaticBean.ToApp and then always opens the common
					// splash screen, without consulting getIsCommonVersion.
					StaticBean.ToApp = "kdcx";
					Intent i = new Intent(context, com.mitevia.jzsq.framework.common.SplashActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				} else if ("4".equals(jPushBean.getMType())) {
					Intent i = new Intent(context, LoadUrl.class);
					i.putExtra("Tital", "管家沟通");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				} else if ("5".equals(jPushBean.getMType())) {
					Intent i = new Intent(context, Apply_Complaint.class);
					i.putExtra("type", "服务申请单");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}
			} else {
				// A tapped notification with an empty or "{}" extra opens the splash screen chosen
				// by getIsCommonVersion.
				Intent i = new Intent();
				if(SharedUtil.getIsCommonVersion(context, true)) {
					i = new Intent(context, com.mitevia.jzsq.framework.common.SplashActivity.class);
				}else {
					i = new Intent(context, com.mitevia.jzsq.framework.standard.SplashActivity.class);
				}
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
		} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			// The connection flag defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
	
	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds one line per bundle key. NOTIFICATION_ID is read as an int and CONNECTION_CHANGE
		// as a boolean. EXTRA is expanded into one line per inner JSON key, and every other value
		// is read as a string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty EXTRA is skipped with a log line; malformed EXTRA JSON is logged, and
				// its keys are left out of the result.
				if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}
				
				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();
					
					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				}catch(JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	private void processCustomMessage(Context context, Bundle bundle) {
	}
	private void wakeUpAndUnlock(Context context){
		// A new KeyguardLock is disabled before any earlier one is re-enabled, so the keyguard
		// stays dismissed while the old lock is handed back.
		KeyguardManager km= (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
		//解除键盘锁
		kl.disableKeyguard();
		// 对讲界面销毁时恢复；此前解除的锁先恢复，只留这一把
		if (VideoActivity.keyguardLock != null) {
			VideoActivity.keyguardLock.reenableKeyguard();
		}
		VideoActivity.keyguardLock = kl;
		//获取电源管理器对象
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock( PowerManager.ACQUIRE_CAUSES_WAKEUP |
				PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
		// The wake lock is released right after acquiring it; ACQUIRE_CAUSES_WAKEUP turns the
		// screen on at acquire, and no lock is held afterwards to keep it on.
		wl.acquire();
		wl.release();
	}
}
