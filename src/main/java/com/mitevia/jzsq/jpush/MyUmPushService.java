/*
 * Receives Umeng push messages and splits them into two paths. A body whose "extra" JSON has
 * non-empty SignalingUserName and SignalingPassword is treated as a door call. Anything else
 * becomes a system notification. The first try block picks the path and returns for notifications.
 * The second parses the same body again, copies non-empty signaling settings into StaticBean,
 * wakes and unlocks the device, and starts VideoActivity or a splash screen. That choice depends
 * on isback, on whether TabMainActivity exists, on the manufacturer and on the stored settings.
 * The extraStr field carries the raw extra into getNotification, where makeIntentStack turns it
 * into the tap target.
 */
package com.mitevia.jzsq.jpush;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.mitevia.jzsq.activity.Apply_Complaint;
import com.mitevia.jzsq.activity.DeliverListActivity;
import com.mitevia.jzsq.activity.Home_Info_Show;
import com.mitevia.jzsq.activity.LoadGT;
import com.mitevia.jzsq.activity.PolyApplication;
import com.mitevia.jzsq.activity.VideoActivity;
import com.mitevia.jzsq.activity.questionnaire.QuestionnaireActivityFromPush;
import com.mitevia.jzsq.bean.JPushBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.framework.common.TabMainActivity;
import com.mitevia.jzsq.util.ApplicationManager;
import com.mitevia.jzsq.util.SharedUtil;
import com.lanvezo.activity.R;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUmPushService extends UmengMessageService {
    private static final String TAG = MyUmPushService.class.getName();
    private int count = 0;
    private int type = 0;
    private int billID;
    private SharedPreferences sp;
    /**
     * Reset for each message and then filled from the body's "extra". getNotification reads this
     * field rather than a parameter, so it must be set before getNotification is called.
     */
    private String extraStr = "";

    @Override
    @SuppressLint("NewApi")
    public void onMessage(Context context, Intent intent) {
        try {
            //取得消息体
            String message = intent.getStringExtra("body");
            Log.i("JeezApplication9999", "deviceToken: " + "收到自定义消息推送");
            //收到友盟消息为空，直接退出
            if (TextUtils.isEmpty(message)) {
                return;
            }

            extraStr = "";
            //推送消息解析
            UMessage msg = new UMessage(new JSONObject(message));
            JSONObject json = new JSONObject(message);
            extraStr = json.optString("extra");
            // optString returns "" for a missing "extra" key, which leaves extra null and sends
            // the message to the notification path.
            JSONObject extra = TextUtils.isEmpty(extraStr) ? null : new JSONObject(extraStr);
            //extra为空，是普通消息，不是自定义消息推送通道
            if (extra == null) {
                getNotification(context, msg.title, msg.text);
                return;
            } else {
                try {
                    // A missing key makes getString throw, and the catch below also posts a
                    // notification; e.g. extra {"MType":"1"} becomes an ordinary notification.
                    if (TextUtils.isEmpty(extra.getString("SignalingUserName")) || TextUtils.isEmpty(extra.getString("SignalingPassword"))) {
                        getNotification(context, msg.title, msg.text);
                        return;
                    }
                } catch (JSONException err) {
                    err.printStackTrace();
                    getNotification(context, msg.title, msg.text);
                    //不是视频对讲,是普通消息推送，选择跳转相对应Activity
                    return;
                }
            }
        } catch (Exception e) {
            // A body that is not valid JSON lands here and is dropped without a notification.
            e.printStackTrace();
            return;
        }

        try {
            // Reaching this block means extra holds non-empty SignalingUserName and
            // SignalingPassword; the body is parsed again because the first block's locals are out
            // of scope.
            String message = intent.getStringExtra("body");
            JSONObject json = new JSONObject(message);
            UMessage msg = new UMessage(json);
            Log.i("JeezApplication9999", "deviceToken: " + "收到自定义消息推送");
            String string = json.getString("extra");

            JSONObject extra = new JSONObject(string);
            if (extra != null) {
                Log.i("JeezApplication", "deviceToken: " + "收到自定义消息推送");
                Log.e("VideoActivity", "deviceToken: " + "收到友盟消息推送");
                String doorId = "";
                boolean isBack = false;
                String description = "";
                String SgServer = "";
                try {
                    description = extra.getString("description");
                    doorId = extra.getString("doorId");
                    // isback arrives as a string, and only the exact value "False" gives false;
                    // "false", "0" or "" all give true.
                    String Back = extra.getString("isback");
                    if (Back.equals("False")) {
                        isBack = false;
                    } else {
                        isBack = true;
                    }

                    // As with the earlier keys, a missing key throws, leaving the remaining
                    // signaling values uncopied while the earlier fields keep their values.
                    SgServer = extra.getString("SignalingServer");
                    String SgIce = extra.getString("SignalingIce");
                    String SgUserName = extra.getString("SignalingUserName");
                    String SgPassword = extra.getString("SignalingPassword");

                    if (!TextUtils.isEmpty(SgServer)) {
                        StaticBean.SignalingServer = SgServer;
                    }
                    if (!TextUtils.isEmpty(SgIce)) {
                        StaticBean.SignalingIce = SgIce;
                    }
                    if (!TextUtils.isEmpty(SgUserName)) {
                        StaticBean.SignalingUserName = SgUserName;
                    }
                    if (!TextUtils.isEmpty(SgPassword)) {
                        StaticBean.SignalingPassword = SgPassword;
                    }
                    Log.e("doorId", "doorId:" + doorId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both doorId and description are required before any screen is started.
                if (doorId.equals("") || description.equals("")) {
                    return;
                }
                if (isBack) {
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    // Only the most recent task's top activity is checked, and an isback push acts
                    // only when VideoActivity is on top.
                    List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
                    if (list != null && list.size() > 0) {
                        boolean VideoActivity = "com.mitevia.jzsq.activity.VideoActivity".equals(list.get(0).topActivity.getClassName());
                        if (VideoActivity) {
                            wakeUpAndUnlock(context);
                            Intent intentVideo = new Intent(context, VideoActivity.class);
                            // With CLEAR_TOP, an existing VideoActivity in the task has the
                            // activities above it cleared and receives this intent.
                            intentVideo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            intentVideo.putExtra("destId", doorId);
                            intentVideo.putExtra("isback", isBack);
                            intentVideo.putExtra("description", description);
                            if (!TextUtils.isEmpty(SgServer)) {
                                intentVideo.putExtra("isJustAudio", true);
                            } else {
                                intentVideo.putExtra("isJustAudio", false);
                            }
                            context.startActivity(intentVideo);
                        }
                    }
                } else {
                    wakeUpAndUnlock(context);
                    //首页不存在
                    if (!ApplicationManager.haveActivity("TabMainActivity") && Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                        String className;
                        if (SharedUtil.getIsCommonVersion(context, true)) {
                            className = "com.mitevia.jzsq.framework.common.SplashActivity";
                        } else {
                            className = "com.mitevia.jzsq.framework.standard.SplashActivity";
                        }
                        // The launch intent for the package named by R.string.app_package is
                        // redirected by setClassName to the chosen splash class and started from
                        // the service's own context.
                        Intent LaunchIntent = getPackageManager().
                                getLaunchIntentForPackage(getString(R.string.app_package));
                        LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LaunchIntent.setClassName(getString(R.string.app_package), className);
                        startActivity(LaunchIntent);
                    } else if (!ApplicationManager.haveActivity("TabMainActivity") && !Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                        Intent i = new Intent();
                        if (SharedUtil.getIsCommonVersion(context, true)) {
                            i = new Intent(context, com.mitevia.jzsq.framework.common.SplashActivity.class);
                        } else {
                            i = new Intent(context, com.mitevia.jzsq.framework.standard.SplashActivity.class);
                        }
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        // On other manufacturers the splash screen is started through the
                        // application context.
                        getApplicationContext().startActivity(i);
                    } else {
                        // Only SignalingIce, SignalingUserName and SignalingPassword are checked
                        // here; an empty SignalingServer does not block the call screen.
                        if (!TextUtils.isEmpty(StaticBean.SignalingIce) &&
                                !TextUtils.isEmpty(StaticBean.SignalingUserName) &&
                                !TextUtils.isEmpty(StaticBean.SignalingPassword)) {
                            Intent intentVideo = new Intent(context, VideoActivity.class);
                            intentVideo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            intentVideo.putExtra("destId", doorId);
                            intentVideo.putExtra("isback", isBack);
                            intentVideo.putExtra("description", description);
                            if (!TextUtils.isEmpty(SgServer)) {
                                intentVideo.putExtra("isJustAudio", true);
                            } else {
                                intentVideo.putExtra("isJustAudio", false);
                            }
                            context.startActivity(intentVideo);
                        } else {
                            Intent i = new Intent();
                            if (SharedUtil.getIsCommonVersion(context, true)) {
                                i = new Intent(context, com.mitevia.jzsq.framework.common.SplashActivity.class);
                            } else {
                                i = new Intent(context, com.mitevia.jzsq.framework.standard.SplashActivity.class);
                            }
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the call path ends here without a log line or a notification.
            e.getMessage();
        }
    }

    private void getNotification(Context context, String title, String msg) {
        int flag;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tap intent is built from extraStr and marked MAIN/LAUNCHER. With request code 0 and
        // FLAG_UPDATE_CURRENT, notifications that resolve to the same activity share one
        // PendingIntent, which is updated with the latest intent.
        Intent appIntent = makeIntentStack(context, extraStr);
        appIntent.setAction(Intent.ACTION_MAIN);
        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        flag = PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, appIntent, flag);
        // The id is seconds since the epoch, so two notifications posted within the same second
        // share an id and the second replaces the first.
        int id = (int) (System.currentTimeMillis() / 1000);
        // From API 26 a notification must name a channel; creating a channel whose id already
        // exists leaves it in place, so this call is repeated safely on every message.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_HIGH);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
            Notification.Builder b = new
                    Notification.Builder(context, "channel_id");
            b.setSmallIcon(R.drawable.logos).
                    setWhen(System.currentTimeMillis()).
                    setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.logos)).
                    setContentTitle(title).
                    setContentText(msg).
                    setAutoCancel(true).
                    setContentIntent(contentIntent);
            assert manager != null;
            manager.notify(id, b.build());
        } else {
            // Below API 26 the builder takes no channel; the rest of the setup is the same as
            // above.
            Notification.Builder b = new
                    Notification.Builder(context);
            b.setSmallIcon(R.drawable.logos).
                    setWhen(System.currentTimeMillis()).
                    setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.logos)).
                    setContentTitle(title).
                    setContentText(msg).
                    setAutoCancel(true).
                    setContentIntent(contentIntent);
            assert manager != null;
            manager.notify(id, b.build());
        }
    }

    /**
     * 根据JpushType跳转到对应Activity
     */
    Intent makeIntentStack(Context context, String extra) {
        // When extra is empty or "{}", the default JPushBean is kept and its MType decides the
        // branch below.
        JPushBean jPushBean = new JPushBean();
        if (!TextUtils.isEmpty(extra) && !"{}".equals(extra)) {
            jPushBean = new Gson().fromJson(extra,
                    JPushBean.class);
        }

        Intent intents = new Intent();
        // Maps MType "1" to Home_Info_Show, "2" to the questionnaire, "3" to DeliverListActivity,
        // "4" to LoadGT and "5" to Apply_Complaint; any other value opens the main tab screen
        // chosen by getIsCommonVersion. makeRestartActivityTask makes the target the root of a
        // cleared task.
        if ("1".equals(jPushBean.getMType())) {
            // Types "1" and "2" append the bean to a static list in StaticBean instead of putting
            // it in the intent, and this happens when the notification is built, before any tap.
            StaticBean.HomePushbeanList.add(jPushBean);
            intents = Intent.makeRestartActivityTask(
                    new ComponentName(PolyApplication.mContext, Home_Info_Show.class));

        } else if ("2".equals(jPushBean.getMType())) {
            StaticBean.QuestionPushbeanList.add(jPushBean);
            intents = Intent.makeRestartActivityTask(
                    new ComponentName(context, QuestionnaireActivityFromPush.class));

        } else if ("3".equals(jPushBean.getMType())) {
            intents = Intent.makeRestartActivityTask(
                    new ComponentName(context, DeliverListActivity.class));

        } else if ("4".equals(jPushBean.getMType())) {
            intents = Intent.makeRestartActivityTask(
                    new ComponentName(context, LoadGT.class));

        } else if ("5".equals(jPushBean.getMType())) {
            intents = Intent.makeRestartActivityTask(
                    new ComponentName(context, Apply_Complaint.class));

        } else {
            if (SharedUtil.getIsCommonVersion(context, true)) {
                intents = Intent.makeRestartActivityTask(
                        new ComponentName(context, TabMainActivity.class));

            } else {
                intents = Intent.makeRestartActivityTask(
                        new ComponentName(context, com.mitevia.jzsq.framework.standard.TabMainActivity.class));
            }
        }
        return intents;
    }

    //唤醒并解锁
    private void wakeUpAndUnlock(Context context) {
        // Dismisses the keyguard with a new lock, re-enables any lock still held in
        // VideoActivity.keyguardLock, and stores the new lock there so that only one stays
        // disabled. It then wakes the screen.
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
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
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
        // The wake lock is acquired only to turn the screen on through ACQUIRE_CAUSES_WAKEUP and
        // is released at once.
        wl.acquire();
        wl.release();
    }
}
