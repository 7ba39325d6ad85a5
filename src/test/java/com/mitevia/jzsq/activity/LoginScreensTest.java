/*
 * Tests the login screen against a fresh stub server: account login with remember-me,
 * customer-code login, the guest fallback, the WeChat bind-then-login path and a failed one-key
 * login. setUp sets LoginActivity.logins to 1, so the screen behaves as opened from a prompt and
 * does not act on its own. Tests that set logins to 0 instead follow the start-page path, where a
 * remembered account logs in by itself and no saved login means going on as a guest. WeChat is
 * simulated by writing its response into preferences and broadcasting "exit_login".
 */
package com.mitevia.jzsq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lanvezo.activity.R;
import com.mitevia.jzsq.Session;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.framework.standard.TabMainActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** The login screen: account and customer-code login, remember me, guest, WeChat and one-key login. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private StubServer server;
    /**
     * The Robolectric application, used for preferences, broadcasts and the start queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        // Set before any screen is built so the login screen reads a fixed version flag.
        SharedUtil.setIsCommonVersion(app, false);
        // Opened from a login prompt, which counts each opening.
        LoginActivity.logins = 1;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static LoginActivity openLogin() {
        // setup runs create, start and resume, so any work the screen does on opening has already
        // begun.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    @Test
    public void rememberedAccountLogsInByItselfWhenTheAppOpensTheLoginAgain() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.edtmail, "zhangwei");
        type(login, R.id.edtpwd, "123456");
        login.clickLogin(null);
        Session.waitFor(login::isFinishing);
        assertEquals("1", StaticBean.USERID);
        // After account login the static state holds user 1 and that user's current customer code.
        assertEquals("100100010101", StaticBean.ClientCode);
        assertEquals(TabMainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences remembered = app.getSharedPreferences("longinvalue", Context.MODE_PRIVATE);
        assertTrue(remembered.getBoolean("isrmb", false));
        // The "longinvalue" preferences keep the remember flag and the login type, with 2 recorded
        // for account login.
        assertEquals(2, remembered.getInt("logintype", 0));

        // The start page opens the login again (logins 0) after its own login failed.
        StaticBean.LOGINBOO = false;
        StaticBean.USERID = "0";
        // Resetting the static login state makes the new screen start as if logged out.
        LoginActivity.logins = 0;
        LoginActivity again = openLogin();
        // The remembered login runs after a delay, so the looper's clock is moved on one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Session.waitFor(CommonUtils::isLogin);
        // The remembered account name is also filled back into the field.
        assertEquals("zhangwei", ((EditText) again.findViewById(R.id.edtmail)).getText().toString());
        assertEquals("1", StaticBean.USERID);
    }

    @Test
    public void customerCodeLogsInAsTheUserItIsBoundTo() throws Exception {
        LoginActivity login = openLogin();
        // Switches the screen to customer-code login.
        login.clickChange(null);
        type(login, R.id.et_customnum, "100100010101");
        // The code is shown in groups of four as it is typed; the grouped text must still log in.
        assertEquals("1001 0001 0101", ((EditText) login.findViewById(R.id.et_customnum)).getText().toString());
        login.clickLogin(null);
        Session.waitFor(CommonUtils::isLogin);
        assertEquals("1", StaticBean.USERID);
        assertEquals("-b&-1-2001-", StaticBean.EKey);
        SharedPreferences remembered = app.getSharedPreferences("longinvalue", Context.MODE_PRIVATE);
        // Login type 3 for customer-code login is saved after the login itself, so it is awaited.
        Session.waitFor(() -> remembered.getInt("logintype", 0) == 3);
        assertEquals("100100010101", remembered.getString("customenum", null));
    }

    @Test
    public void withNothingRememberedTheAppGoesOnAsAGuest() {
        LoginActivity.logins = 0;
        LoginActivity login = openLogin();
        // With logins at 0 and nothing remembered, the screen finishes at once and opens the tabs
        // with no user.
        assertTrue(login.isFinishing());
        assertEquals("0", StaticBean.USERID);
        assertFalse(CommonUtils.isLogin());
        assertEquals(TabMainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatAccountIsBoundToAPhoneBySmsCodeThenLogsInStraightAway() throws Exception {
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = first.get();
        // Stands in for the WeChat callback before the first answer is handled.
        weChatAnswers("o-wx-lina", "u-wx-lina");
        View phonePanel = login.findViewById(R.id.ll_ph);
        // This WeChat account is not yet bound, so the phone panel appears for the SMS step.
        Session.waitFor(() -> phonePanel.getVisibility() == View.VISIBLE);

        type(login, R.id.edtmobile, "13800000002");
        login.findViewById(R.id.tvSendVerifyCode).performClick();
        // The server keys login codes as "login:" plus the phone, so its presence shows the code
        // was sent.
        Session.waitFor(() -> server.data().smsCodes.containsKey("login:13800000002"));
        type(login, R.id.etVerifyCode, server.data().smsCodes.get("login:13800000002"));
        login.findViewById(R.id.button3).performClick();
        Session.waitFor(CommonUtils::isLogin);
        assertEquals("2", StaticBean.USERID);
        assertEquals("o-wx-lina", server.data().user(2).openId);
        assertEquals("u-wx-lina", server.data().user(2).unionId);
        // The first screen is destroyed so that its receiver does not also handle the next
        // broadcast.
        destroy(first);

        StaticBean.LOGINBOO = false;
        StaticBean.USERID = "0";
        LoginActivity next = openLogin();
        weChatAnswers("o-wx-lina", "u-wx-lina");
        Session.waitFor(CommonUtils::isLogin);
        assertEquals("2", StaticBean.USERID);
        // Now that the account is bound, login goes straight through and the phone panel stays
        // hidden.
        assertEquals(View.GONE, next.findViewById(R.id.ll_ph).getVisibility());
    }

    /** Destroys the screen as Android does, which also drops the receivers it left registered. */
    private void destroy(ActivityController<LoginActivity> screen) {
        // Destroying the controller alone leaves the receiver registered, so it is removed by hand
        // below.
        screen.pause().stop().destroy();
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent("exit_login"))) {
            // Only receivers nested in LoginActivity and registered for "exit_login" are removed.
            if (r.getClass().getEnclosingClass() == LoginActivity.class) {
                app.unregisterReceiver(r);
            }
        }
    }

    /** What the WeChat callback screen stores and broadcasts once WeChat has authorised the app. */
    private void weChatAnswers(String openId, String unionId) {
        app.getSharedPreferences("Poly", Context.MODE_PRIVATE).edit()
                .putString("responseInfo", "{\"openid\":\"" + openId + "\",\"unionid\":\"" + unionId + "\"}").commit();
        app.sendBroadcast(new Intent("exit_login"));
    }

    @Test
    public void oneKeyLoginThatCannotBeHadSaysSoAndTheAccountLoginStillWorks() throws Exception {
        LoginActivity login = openLogin();
        login.SYlogin(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal comes back on the main looper, so idling is enough to see its toast.
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        // The overlay (ve_zhe) must be hidden again so the account fields can be used.
        assertEquals(View.GONE, login.findViewById(R.id.ve_zhe).getVisibility());

        type(login, R.id.edtmail, "lina");
        type(login, R.id.edtpwd, "lina2024");
        login.clickLogin(null);
        Session.waitFor(CommonUtils::isLogin);
        assertEquals("2", StaticBean.USERID);
    }

    @Test
    public void refusalsKeepTheUserLoggedOut() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.edtmail, "zhangwei");
        type(login, R.id.edtpwd, "654321");
        login.clickLogin(null);
        Session.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        login.clickChange(null);
        // Eleven digits fail the length check on the screen itself, with no request, so idling the
        // looper is enough.
        type(login, R.id.et_customnum, "10010001010");
        login.clickLogin(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您输入的客户号长度不规范", ShadowToast.getTextOfLatestToast());

        weChatAnswers("o-wx-new", "u-wx-new");
        Session.waitFor(() -> login.findViewById(R.id.ll_ph).getVisibility() == View.VISIBLE);
        type(login, R.id.edtmobile, "13800000001");
        login.findViewById(R.id.tvSendVerifyCode).performClick();
        Session.waitFor(() -> server.data().smsCodes.containsKey("login:13800000001"));
        // Five digits fail the format check at once, so the toast is read without waiting.
        type(login, R.id.etVerifyCode, "12345");
        login.findViewById(R.id.button3).performClick();
        assertEquals("验证码格式不正确", ShadowToast.getTextOfLatestToast());
        // Picks a six-digit code that always differs from the one sent.
        String wrong = server.data().smsCodes.get("login:13800000001").equals("000000") ? "111111" : "000000";
        type(login, R.id.etVerifyCode, wrong);
        login.findViewById(R.id.button3).performClick();
        Session.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(CommonUtils.isLogin());
        // The failed bind leaves user 1's own openId unchanged.
        assertEquals("o-wx-zhangwei", server.data().user(1).openId);
        // The sent code stays stored after a wrong attempt.
        assertNotNull(server.data().smsCodes.get("login:13800000001"));
    }
}
