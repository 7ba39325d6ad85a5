/*
 * Turns JPush callbacks into screen launches for a door video intercom app. When a notification is
 * opened, the mType field of its JSON extras picks a content, questionnaire, web, complaint or
 * splash screen; the splash class is chosen by SharedUtil.getIsCommonVersion. Custom pass-through
 * messages carry intercom calls: their JSON updates the shared StaticBean signaling fields, and
 * then wakeUpAndUnlock may run and VideoActivity may start. The keyguard lock taken here is stored
 * in the static VideoActivity.keyguardLock, which both this receiver and that activity use. The
 * other callbacks only log or defer to the superclass.
 */
package com.mitevia.jzsq.jpush;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.mitevia.jzsq.activity.Apply_Complaint;
import com.mitevia.jzsq.activity.Home_Info_Show;
import com.mitevia.jzsq.activity.LoadUrl;
import com.mitevia.jzsq.activity.VideoActivity;
import com.mitevia.jzsq.activity.questionnaire.QuestionnaireActivityFromPush;
import com.mitevia.jzsq.bean.JPushBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.framework.common.SplashActivity;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.SharedUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends JPushMessageReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onMessage(Context context, CustomMessage customMessage) {
		Log.e(TAG, "[onMessage]");
		// All parsing is delegated to processCustomMessage, which catches every Throwable itself,
		// so no failure here reaches the SDK.
		processCustomMessage(context, customMessage);
	}

	@Override
	public void onNotifyMessageOpened(Context context,
			NotificationMessage message) {
		Log.e(TAG, "[onNotifyMessageOpened] " + message);
		try {
			// 推送扩展字段为空则启动主页
			boolean isCommon = true;
			String inputExtras = message.notificationExtras;
			// Null, empty and "{}" extras skip parsing and open a splash screen in the else
			// branch. A parsed bean whose mType is not "1" to "5" opens nothing.
			if (!TextUtils.isEmpty(inputExtras) && !"{}".equals(inputExtras)) {
				Gson gson = new Gson();
				JPushBean jPushBean = gson.fromJson(inputExtras, JPushBean.class);
				if (jPushBean != null) {
					// mValue is passed through Integer.parseInt, so a non-numeric value such as
					// "abc" throws NumberFormatException. The outer catch logs it and no screen
					// opens.
					if ("1".equals(jPushBean.getMType())) {// 通知消息
						if (!TextUtils.isEmpty(jPushBean.getMValue())) {// 跳转具体内容
							Intent intentToDo = new Intent(context,
									Home_Info_Show.class);
							intentToDo.putExtra("contentId",
									Integer.parseInt(jPushBean.getMValue()));
							intentToDo
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intentToDo);
						} else {
							Intent intentToDo = new Intent();
							// The empty Intent from the line above is replaced in both branches.
							// Only the chosen SplashActivity class differs.
							if (SharedUtil.getIsCommonVersion(context, isCommon)) {// 普通版本
								intentToDo = new Intent(context,
										SplashActivity.class);
							} else {// 标准版本
								intentToDo = new Intent(
										context,
										com.mitevia.jzsq.framework.standard.SplashActivity.class);
							}
							intentToDo
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intentToDo);
						}
					} else if ("2".equals(jPushBean.getMType())) {// 问卷调查
						if (!TextUtils.isEmpty(jPushBean.getMValue())) {// 跳转具体内容
							Intent intentToDo = new Intent(context,
									QuestionnaireActivityFromPush.class);
							intentToDo.putExtra("QnaireID",
									Integer.parseInt(jPushBean.getMValue()));
							intentToDo
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intentToDo);
						}
					} else if ("3".equals(jPushBean.getMType())) {// 快递查询
						// StaticBean.ToApp is a static field set before the launch. This branch
						// always uses the common-package SplashActivity, without the version
						// check.
						StaticBean.ToApp = "kdcx";
						Intent intentToDo = new Intent(context,
								SplashActivity.class);
						intentToDo
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intentToDo);
					} else if ("4".equals(jPushBean.getMType())) {// 管家沟通
						Intent intentToDo = new Intent(context,
								LoadUrl.class);
						intentToDo.putExtra("Tital", "管家沟通");
						intentToDo
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intentToDo);
					} else if ("5".equals(jPushBean.getMType())) {// 服务申请单
						// Apply_Complaint opens only for a logged-in user. Otherwise the user is
						// sent to the splash screen that matches the version.
						if (CommonUtils.isLogin()) {
							Intent intentApply = new Intent(context,
									Apply_Complaint.class);
							intentApply.putExtra("type", "服务申请单");
							intentApply.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intentApply);
						} else {
							Intent intentToDo = new Intent();
							if (SharedUtil.getIsCommonVersion(context, isCommon)) {// 普通版本
								intentToDo = new Intent(context,
										SplashActivity.class);
							} else {// 标准版本
								intentToDo = new Intent(
										context,
										com.mitevia.jzsq.framework.standard.SplashActivity.class);
							}
							intentToDo
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intentToDo);
						}
					}
				}
			} else {
				Intent intentToDo = new Intent();
				if (SharedUtil.getIsCommonVersion(context, isCommon)) {// 普通版本
					intentToDo = new Intent(context, SplashActivity.class);
				} else {// 标准版本
					intentToDo = new Intent(context,
							com.mitevia.jzsq.framework.standard.SplashActivity.class);
				}
				intentToDo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentToDo);
			}
		} catch (Throwable throwable) {
			Log.e(TAG, "[onNotifyMessageOpened] " + message + "      "
					+ throwable.toString());
		}
	}

	@Override
	public void onMultiActionClicked(Context context, Intent intent) {
		Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
		// getString returns null when the action extra is absent. That case is handled just below.
		String nActionExtra = intent.getExtras().getString(
				"cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
		// 开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
		if (nActionExtra == null) {
			Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
			return;
		}
		// The three known extra values only produce different log lines. No screen is launched for
		// any of them.
		if (nActionExtra.equals("my_extra1")) {
			Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
		} else if (nActionExtra.equals("my_extra2")) {
			Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
		} else if (nActionExtra.equals("my_extra3")) {
			Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
		} else {
			Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
		}
	}

	@Override
	public void onNotifyMessageArrived(Context context,
			NotificationMessage message) {
		Log.e(TAG, "[onNotifyMessageArrived] " + message);
	}

	/**
	 * 强制唤醒屏幕并解除键盘锁。
	 */
	@SuppressWarnings("deprecation")
	private void wakeUpAndUnlock(Context context) {
		// 屏锁管理器
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// At most one disabled lock is held at a time: any lock from an earlier call is re-enabled
		// before the new one replaces it in the static field.
		KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
		// 解锁
		kl.disableKeyguard();
		// 对讲界面销毁时恢复；此前解除的锁先恢复，只留这一把
		if (VideoActivity.keyguardLock != null) {
			VideoActivity.keyguardLock.reenableKeyguard();
		}
		VideoActivity.keyguardLock = kl;
		// 获取电源管理器对象
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire. The lock is released at once, so
		// it only triggers the wakeup and does not keep the screen lit.
		PowerManager.WakeLock wl = pm.newWakeLock(
				PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
		// 点亮屏幕
		wl.acquire();
		// 释放
		wl.release();
	}

	@Override
	public void onNotifyMessageDismiss(Context context,
			NotificationMessage message) {
		Log.e(TAG, "[onNotifyMessageDismiss] " + message);
	}

	@Override
	public void onRegister(Context context, String registrationId) {
		Log.e(TAG, "[onRegister] " + registrationId);
	}

	@Override
	public void onConnected(Context context, boolean isConnected) {
		Log.e(TAG, "[onConnected] " + isConnected);
	}

	@Override
	public void onCommandResult(Context context, CmdMessage cmdMessage) {
		Log.e(TAG, "[onCommandResult] " + cmdMessage);
	}

	@Override
	public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
		super.onTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onCheckTagOperatorResult(Context context,
			JPushMessage jPushMessage) {
		super.onCheckTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
		super.onAliasOperatorResult(context, jPushMessage);
	}

	@Override
	public void onMobileNumberOperatorResult(Context context,
			JPushMessage jPushMessage) {
		super.onMobileNumberOperatorResult(context, jPushMessage);
	}

	/**
	 * 透传消息（视频对讲）
	 */
	private void processCustomMessage(Context context,
			CustomMessage customMessage) {
		try {
			// extra is used without a null check. A null value throws at data.equals and is logged
			// by the outer catch.
			String data = customMessage.extra;
			boolean isCommon = true;
			if (!data.equals("")) {
				if (!data.equals("{}")) {
					try {
						// Keys are read in order and getString throws on the first missing one, so
						// later fields keep these defaults. For example, a message without doorId
						// leaves destId empty, and no screen opens.
						String destId = "";
						String description = "";
						boolean isBack = false;
						String SgServer = "";
						JSONObject jsonObject = new JSONObject(data);
						String contentKey = jsonObject.toString();
						Log.e("VideoActivity", "deviceToken: 收到极光消息推送");
						if (!contentKey.equals("")) {
							try {
								description = jsonObject
										.getString("description");
								destId = jsonObject.getString("doorId");
								isBack = jsonObject.getBoolean("isback");
								SgServer = jsonObject.getString("SignalingServer");
								String SgIce = jsonObject.getString("SignalingIce");
								String SgUserName = jsonObject.getString("SignalingUserName");
								String SgPassword = jsonObject.getString("SignalingPassword");
								// Each static signaling value is overwritten only by a non-empty
								// field. An empty or missing field keeps the value from an earlier
								// message.
								if(!TextUtils.isEmpty(SgServer)){
									StaticBean.SignalingServer = SgServer;
								}if(!TextUtils.isEmpty(SgIce)){
									StaticBean.SignalingIce = SgIce;
								}if(!TextUtils.isEmpty(SgUserName)){
									StaticBean.SignalingUserName = SgUserName;
								}if(!TextUtils.isEmpty(SgPassword)){
									StaticBean.SignalingPassword = SgPassword;
								}
								
								Log.e("doorId", "doorId:" + destId);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							Intent intentVideo = null;
							// Both doorId and description must be non-empty, or the message is
							// dropped without any screen.
							if (!destId.equals("") && !description.equals("")) {
								// With isback true, the message acts only when VideoActivity,
								// matched by class name, is the top activity of the most recent
								// task. Otherwise it is ignored.
								if (isBack) {
									ActivityManager ams = (ActivityManager) context
											.getSystemService(Context.ACTIVITY_SERVICE);
									List<ActivityManager.RunningTaskInfo> list = ams
											.getRunningTasks(1);
									if (list != null && list.size() > 0
											&& "com.mitevia.jzsq.activity.VideoActivity"
													.equals(list.get(0).topActivity
															.getClassName())) {// 当前视频对讲界面唤醒屏幕并且解锁
										wakeUpAndUnlock(context);
										intentVideo = new Intent(context,
												VideoActivity.class);
										intentVideo
												.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intentVideo.putExtra("destId", destId);
										intentVideo.putExtra("isback", isBack);
										intentVideo.putExtra("description",
												description);
										if(!TextUtils.isEmpty(SgServer)){
											// isJustAudio is true exactly when this message
											// carried a non-empty SignalingServer, whatever the
											// stored static values are.
											intentVideo.putExtra("isJustAudio", true);// 仅语音对讲标识
										}else{
											intentVideo.putExtra("isJustAudio", false);
										}
										context.startActivity(intentVideo);
									}
								} else {
									// With isback false, the screen is woken and the keyguard
									// disabled before the signaling check. The splash fallback
									// below therefore also runs with the keyguard dismissed.
									wakeUpAndUnlock(context);
									// 唤醒屏幕和系统锁屏解锁
									// 并且启动对讲Activity
									if (!TextUtils.isEmpty(StaticBean.SignalingIce)&&
											!TextUtils.isEmpty(StaticBean.SignalingUserName)&&
											!TextUtils.isEmpty(StaticBean.SignalingPassword)&&
											!TextUtils.isEmpty(StaticBean.SignalingServer)) {
										// Reached only when all four StaticBean signaling fields
										// are non-empty, whether they came from this message or an
										// earlier one.
										intentVideo = new Intent(context,
												VideoActivity.class);
										intentVideo
												.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intentVideo.putExtra("destId", destId);
										intentVideo.putExtra("isback", isBack);
										intentVideo.putExtra("description",
												description);
										if(!TextUtils.isEmpty(SgServer)){
											intentVideo.putExtra("isJustAudio", true);// 仅语音对讲标识
										}else{
											intentVideo.putExtra("isJustAudio", false);
										}
										context.startActivity(intentVideo);
									} else {
										// Without complete signaling data, the splash screen
										// matching the version opens instead of the intercom.
										Intent intentToDo = new Intent();
										if (SharedUtil.getIsCommonVersion(
												context, isCommon)) {// 普通版本
											intentToDo = new Intent(context,
													SplashActivity.class);
										} else {// 标准版本
											intentToDo = new Intent(
													context,
													com.mitevia.jzsq.framework.standard.SplashActivity.class);
										}
										intentToDo
												.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
														| Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intentToDo);
									}
								}
							}
						}
					} catch (Exception e) {
						// Catches JSONException from malformed text and any other Exception during
						// the intercom handling, logging it without launching anything further.
						Log.e("Exception", e + "");
					}
				}
			}
		} catch (Throwable throwable) {
			Log.e(TAG, "[onMessage] " + throwable.toString());
		}
	}

	@Override
	public void onNotificationSettingsCheck(Context context, boolean isOn,
			int source) {
		// The superclass handling runs first, then the notification switch state and its source
		// are logged.
		super.onNotificationSettingsCheck(context, isOn, source);
		Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:"
				+ source);
	}

}
