/*
 * Robolectric tests of choosing a community and of the settings screens, each against a fresh stub
 * server. They cover picking a located community and loading its menus, the update check, cache
 * cleaning, the news subscription switch with its polling service, the feedback form and logging
 * out. Results are read from the app's shared preferences, static fields in StaticBean and
 * CommonUtils, toasts, shown dialogs and the stub's stored data. Several steps go through static
 * state, such as CommonUtils.tvConfirm, StaticBean.menuList and CountService.listshow, so the
 * tests reset or clear what they later assert on.
 */
package com.mitevia.jzsq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.activity.R;
import com.mitevia.jzsq.Session;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.service.CountService;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.SharedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import stubserver.StubServer;

/** Choosing the community, and the settings: update check, cache, news subscription, feedback, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    private StubServer server;
    /**
     * The one Robolectric application that shares its preferences and shadows with the screens
     * under test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        SharedUtil.setIsCommonVersion(app, false);
        // Static field set to the same value before every test, so no test depends on what an
        // earlier one left in it.
        LoginActivity.logins = 1;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void guestLocatedNearACommunityChoosesItAndGetsItsMenus() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5340);
        here.setLongitude(113.9310);
        // With the location permission granted and a last known GPS position set, the community
        // screen can locate the user without a real fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Cleared so that the assertion below that the menus are not empty proves this choice
        // filled them.
        StaticBean.menuList.clear();

        ActivityController<CommunityChangeActivity> controller = Robolectric.buildActivity(CommunityChangeActivity.class).setup();
        CommunityChangeActivity change = controller.get();
        ListView list = change.findViewById(R.id.lvVistorPassHistory);
        Session.waitFor(() -> list.getAdapter() != null);
        assertEquals("翠湖花园", ((TextView) change.findViewById(R.id.tvLocateCommunity)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        // The first click on the only row leaves the list at one row; only the second click
        // finishes the screen.
        list.performItemClick(null, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Session.waitFor(change::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals(1, CommonUtils.getDefaultCommunity(app).getId());
        assertEquals("翠湖花园", CommonUtils.getDefaultCommunity(app).getName());
        assertEquals("翠湖花园", StaticBean.AppTitle);
        assertFalse(StaticBean.menuList.isEmpty());
        controller.destroy();
        // Destroying the screen must unregister its receiver for "request_community_info".
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("request_community_info")));

        // a community the server doesn't know: the failed menu request leaves the menus as they were
        CommonUtils.setDefaultCommunityInfo(app, new IdNameBean(99, "无此小区"));
        CommonUtils.getCommonMenu(app);
        // Waits for the log line tagged "zw" reporting that the community does not exist.
        Session.waitFor(() -> ShadowLog.getLogsForTag("zw").stream().anyMatch(log -> log.msg.contains("小区不存在")));
        // The real-time pause and the idle after it give any late reply a chance to run, so the
        // title check that follows does not simply race it.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("翠湖花园", StaticBean.AppTitle);
    }

    @Test
    public void updateCheckAndCacheCleaning() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.clickUpdate(null);
        Session.waitFor(() -> "此版本为最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Raising the stub's current version turns the same check into an update dialog.
        server.data().appVersion.current = "1.5.0";
        settings.clickUpdate(null);
        Session.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("软件版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        File cached = new File(CommonUtils.savePath, "IMG_1.jpg");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        settings.findViewById(R.id.layCleanCache).performClick();
        // The confirm view of the cleaning dialog is held in a static field; idling runs the
        // cleaning it starts.
        CommonUtils.tvConfirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("清理缓存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }

    @Test
    public void newsSubscriptionPostsANotificationForEachNewArticle() throws Exception {
        Session.login("zhangwei", "123456");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Opening the settings screen starts the news polling service.
        assertEquals(CountService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        View subscribe = settings.findViewById(R.id.main_myslipswitch);
        // The switch reacts to touches, so tap dispatches raw down and up events to it instead of
        // a click.
        tap(subscribe);
        // Turning the switch off stores false under "isFirstIns" and stops the service; the second
        // tap starts it again.
        assertFalse(app.getSharedPreferences("two", 0).getBoolean("isFirstIns", true));
        assertEquals(CountService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        tap(subscribe);
        assertEquals(CountService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The service polls every five minutes from the time its last poll stored.
        long lastPoll = LocalDateTime.of(2025, 1, 12, 0, 0).toInstant(ZoneOffset.ofHours(8)).toEpochMilli();
        app.getSharedPreferences("enddate", 0).edit().putBoolean("isrmb", true)
                .putString("enddate", "/Date(" + lastPoll + "+0800)/").commit();
        ServiceController<CountService> service = Robolectric.buildService(CountService.class).create();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service.get().getMsg();
        // Each of the two newer articles posts its own notification.
        Session.waitFor(() -> shadowOf(notifications).size() == 2);
        assertEquals("春节期间物业服务安排", CountService.listshow.get(1).getHtitle());
        long newest = LocalDateTime.of(2025, 1, 20, 9, 0).toInstant(ZoneOffset.ofHours(8)).toEpochMilli();
        SharedPreferences polled = app.getSharedPreferences("enddate", 0);
        // After polling, the stored time becomes the newest article's time, in the same form.
        Session.waitFor(() -> polled.getString("enddate", "").equals("/Date(" + newest + "+0800)/"));
        service.destroy();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events are sent at view-local point (1, 1) with the same time, which is enough for
        // the view's touch handling to see a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void feedbackNeedsATypeAndIsFiled() throws Exception {
        Session.login("zhangwei", "123456");
        SoftSuggestionActivity feedback = Robolectric.buildActivity(SoftSuggestionActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.etSuggestionContent)).setText("首页加载太慢");
        // Without a feedback type, the form stops at a toast and sends nothing.
        feedback.findViewById(R.id.btnConfirm).performClick();
        assertEquals("意见类型不能为空", ShadowToast.getTextOfLatestToast());
        // Selecting this option sets the feedback type, which the server stores as 2.
        feedback.findViewById(R.id.tvSmoothLess).performClick();
        feedback.findViewById(R.id.btnConfirm).performClick();
        Session.waitFor(feedback::isFinishing);
        assertEquals("意见提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.data().opinions.get(0).type);
        assertEquals("首页加载太慢", server.data().opinions.get(0).content);
    }

    @Test
    public void logOutForgetsTheAccountAndTheCommunity() throws Exception {
        Session.login("zhangwei", "123456");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.clickExit(null);
        // Confirms the exit dialog through the static confirm view; idling runs the log-out steps
        // it posts.
        CommonUtils.tvConfirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertFalse(CommonUtils.isLogin());
        assertEquals("0", StaticBean.USERID);
        assertEquals(0, CommonUtils.getDefaultCommunity(app).getId());
        SharedPreferences remembered = app.getSharedPreferences("longinvalue", Context.MODE_PRIVATE);
        assertFalse(remembered.getBoolean("isrmb", true));
        // Logging out clears the remembered flag and removes the stored password.
        assertNull(remembered.getString("pass", null));
        // Other screens learn of the logout through the "exit_login" broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "exit_login".equals(i.getAction())));
    }
}
