/*
 * Hands push payloads to the app's entry points, shaped as the SDKs deliver them, and checks which
 * activity each one starts. JPush broadcasts go to MyReceiver, JPush callbacks to
 * PushMessageReceiver, and UMeng messages to MyUmPushService. Launches are read from the
 * application's queue of started activities. A stub server started for each test supplies
 * articles, so articleTitle can build the opened article screen and wait for its title. Some
 * routes depend on the login state or on static fields in StaticBean, which tests set or read
 * directly.
 */
package com.mitevia.jzsq.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.lanvezo.activity.R;
import com.mitevia.jzsq.Session;
import com.mitevia.jzsq.activity.Apply_Complaint;
import com.mitevia.jzsq.activity.Home_Info_Show;
import com.mitevia.jzsq.activity.LoadUrl;
import com.mitevia.jzsq.activity.VideoActivity;
import com.mitevia.jzsq.activity.questionnaire.QuestionnaireActivityFromPush;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.framework.standard.AppStart;
import com.mitevia.jzsq.framework.standard.SplashActivity;
import com.mitevia.jzsq.util.SharedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import stubserver.StubServer;

/** Push messages as the JPush and UMeng SDKs hand them to the app, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    private StubServer server;
    /**
     * Every receiver and service gets this as its context. It is also queried for started
     * activities and system services.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        app = RuntimeEnvironment.getApplication();
        // The launcher of this build marks it as the standard one when it starts.
        SharedUtil.setIsCommonVersion(app, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The article screen a push opened, once its article has come. */
    private static String articleTitle(Intent intent) throws InterruptedException {
        // The intent must target the article screen before that screen is built from it.
        assertEquals(Home_Info_Show.class.getName(), intent.getComponent().getClassName());
        Home_Info_Show article = Robolectric.buildActivity(Home_Info_Show.class, intent).setup().get();
        TextView title = article.findViewById(R.id.homeinfotitle);
        Session.waitFor(() -> {
            // Each poll idles the main looper for 100 ms so that delayed main-thread work,
            // including the article's arrival, can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return title.getText().length() > 0;
        });
        return title.getText().toString();
    }

    private Intent openedNotification(String extras) {
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = extras;
        new PushMessageReceiver().onNotifyMessageOpened(app, message);
        // Robolectric removes the intent it returns from the queue, so each call sees only the
        // next launch, or null when nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedNoticeNotificationShowsTheArticle() throws Exception {
        // The broadcast form carries its JSON under the JPush extra key. mType 1 with mValue 1004
        // opens article 1004.
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"mType\":\"1\",\"mValue\":\"1004\"}");
        new MyReceiver().onReceive(app, opened);

        assertEquals("1栋电梯年度检修通知", articleTitle(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void aPlainNoticeWithoutExtrasIsReceivedQuietly() {
        // A notification that was received but not opened, with no extras, starts nothing.
        Intent received = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7).putExtra("cn.jpush.android.ALERT", "物业通知");
        new MyReceiver().onReceive(app, received);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eachKindOfNotificationOpensItsScreen() throws Exception {
        // mType 2 opens the questionnaire, with mValue "1" passed on as the int extra QnaireID.
        Intent questionnaire = openedNotification("{\"mType\":\"2\",\"mValue\":\"1\"}");
        assertEquals(QuestionnaireActivityFromPush.class.getName(), questionnaire.getComponent().getClassName());
        assertEquals(1, questionnaire.getIntExtra("QnaireID", 0));

        // mType 3 opens the SplashActivity from the common package, not the standard one, and sets
        // StaticBean.ToApp to "kdcx".
        Intent parcel = openedNotification("{\"mType\":\"3\"}");
        assertEquals(com.mitevia.jzsq.framework.common.SplashActivity.class.getName(), parcel.getComponent().getClassName());
        assertEquals("kdcx", StaticBean.ToApp);

        Intent chat = openedNotification("{\"mType\":\"4\"}");
        assertEquals(LoadUrl.class.getName(), chat.getComponent().getClassName());
        assertEquals("管家沟通", chat.getStringExtra("Tital"));

        // As a guest, mType 5 goes to the standard splash screen. After login it opens the service
        // application form instead.
        assertEquals(SplashActivity.class.getName(), openedNotification("{\"mType\":\"5\"}").getComponent().getClassName());
        Session.login("zhangwei", "123456");
        // Clears launches left in the queue so that the next read sees only the one from the
        // logged-in message.
        shadowOf(app).clearNextStartedActivities();
        Intent service = openedNotification("{\"mType\":\"5\"}");
        assertEquals(Apply_Complaint.class.getName(), service.getComponent().getClassName());
        assertEquals("服务申请单", service.getStringExtra("type"));

        // Extras without an mType fall back to the standard splash screen.
        assertEquals(SplashActivity.class.getName(), openedNotification("{}").getComponent().getClassName());
    }

    @Test
    public void doorCallMessageRingsTheVideoScreenOnceSignalingIsKnown() {
        String call = "{\"doorId\":\"2001\",\"description\":\"翠湖花园1栋单元门\",\"isback\":false,"
                + "\"SignalingServer\":\"\",\"SignalingIce\":\"\",\"SignalingUserName\":\"\",\"SignalingPassword\":\"\"}";
        CustomMessage message = new CustomMessage();
        message.extra = call;
        // Clears the static value so that no earlier setting makes the signaling look known.
        StaticBean.SignalingServer = "";
        new PushMessageReceiver().onMessage(app, message);
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Each replace fills one empty field by exact text match, giving a message with all four
        // signaling fields set.
        message.extra = call.replace("\"SignalingServer\":\"\"", "\"SignalingServer\":\"http://127.0.0.1:8095\"")
                .replace("\"SignalingIce\":\"\"", "\"SignalingIce\":\"turn:127.0.0.1:3478\"")
                .replace("\"SignalingUserName\":\"\"", "\"SignalingUserName\":\"door\"")
                .replace("\"SignalingPassword\":\"\"", "\"SignalingPassword\":\"secret\"");
        new PushMessageReceiver().onMessage(app, message);
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals("2001", ring.getStringExtra("destId"));
        assertEquals("翠湖花园1栋单元门", ring.getStringExtra("description"));
        // The door call reaches the video screen as audio-only.
        assertTrue(ring.getBooleanExtra("isJustAudio", false));
    }

    @Test
    public void doorCallRingsOnTheVideoScreenItOpens() {
        AppStart.phone();
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created, so the test can check that the ringtone plays once
        // the call screen is up.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        CustomMessage message = new CustomMessage();
        message.extra = "{\"doorId\":\"2001\",\"description\":\"翠湖花园1栋单元门\",\"isback\":false,"
                + "\"SignalingServer\":\"http://127.0.0.1:8095\",\"SignalingIce\":\"turn:127.0.0.1:3478\","
                + "\"SignalingUserName\":\"door\",\"SignalingPassword\":\"secret\"}";
        new PushMessageReceiver().onMessage(app, message);

        Intent ring = shadowOf(app).getNextStartedActivity();
        ActivityController<VideoActivity> call = Robolectric.buildActivity(VideoActivity.class, ring).setup();
        VideoActivity video = call.get();
        assertTrue(players.get(0).isPlaying());
        assertTrue(AppStart.texts(video).contains("翠湖花园1栋单元门"));

        // the lock screen, lifted for the call, comes back when the call screen closes
        KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
        assertFalse(shadowOf(keyguard).isEnabled());
        call.destroy();
        assertTrue(shadowOf(keyguard).isEnabled());
    }

    @Test
    public void umengNoticeIsShownAsANotificationThatOpensTheArticle() throws Exception {
        // Built through Robolectric so that the service's onCreate runs before onMessage.
        MyUmPushService service = Robolectric.buildService(MyUmPushService.class).create().get();
        // The extra block carries the same mType and mValue as the JPush article case, so both
        // routes should open the same article.
        String body = "{\"msg_id\":\"uu1\",\"display_type\":\"custom\",\"body\":{\"title\":\"物业通知\","
                + "\"text\":\"1栋电梯年度检修通知\"},\"extra\":{\"mType\":\"1\",\"mValue\":\"1004\"}}";
        service.onMessage(app, new Intent().putExtra("body", body));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("物业通知", shadowOf(shown).getContentTitle());
        // The saved intent inside the notification's PendingIntent is what a tap would start.
        // articleTitle checks that it opens the article screen with the right title.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("1栋电梯年度检修通知", articleTitle(tapped));
    }
}
