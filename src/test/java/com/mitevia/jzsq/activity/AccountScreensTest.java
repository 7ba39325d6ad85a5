/*
 * Runs the account screens end to end against a fresh StubServer for each test. It covers
 * registration, login into account completion, password reset, password change, rebinding the
 * mobile number and uploading an avatar, plus the refusals for wrong codes and passwords. Each
 * test fills EditTexts and triggers a screen's click method or button. It then polls with
 * Session.waitFor until the screen finishes or a toast appears. Finally it checks both what the
 * screen did (next intent, result, toast) and what the server stored in its data. SMS codes are
 * read straight from the server's smsCodes map, keyed as purpose:phone.
 */
package com.mitevia.jzsq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvezo.activity.R;
import com.mitevia.jzsq.Session;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.framework.standard.TabMainActivity;
import com.mitevia.jzsq.util.SharedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** Registering, passwords, the bound mobile number and the avatar. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * TemporaryFolder gives each test its own directory for the picture file and removes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Session.start resets shared statics and starts the server before any screen is built.
        server = Session.start();
        SharedUtil.setIsCommonVersion(app, false);
        // The version flag and LoginActivity.logins are set before every test, so no earlier
        // test's value remains.
        LoginActivity.logins = 1;
    }

    @After
    public void tearDown() {
        // Stopping the server frees its port; a new server starts in the next setUp.
        server.stop();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Asks for the SMS code of this purpose and phone and gives back the one the server sent. */
    private String smsCode(Activity screen, int button, String purpose, String phone) throws Exception {
        screen.findViewById(button).performClick();
        // The click sends the request from a worker thread, so the code exists only once the
        // server has stored it under a key such as register:13800000004.
        Session.waitFor(() -> server.data().smsCodes.containsKey(purpose + ":" + phone));
        return server.data().smsCodes.get(purpose + ":" + phone);
    }

    @Test
    public void newResidentRegistersLogsInAndCompletesTheAccount() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.edtmobile, "13800000004");
        // Java evaluates smsCode before the outer type, so the code is requested with the mobile
        // number already filled in and typed once it arrives.
        type(register, R.id.etVerifyCode, smsCode(register, R.id.tvSendVerifyCode, "register", "13800000004"));
        type(register, R.id.edtpwd, "wq2025");
        type(register, R.id.edtafpwd, "wq2025");
        register.clickRegister(null);
        // Registration is done when the screen finishes; the new account is user 4, after the
        // three seeded users.
        Session.waitFor(register::isFinishing);
        assertEquals("100100030301", server.data().user(4).currentClientCode);
        assertTrue(SharedUtil.getAfterRegister(app, false));
        // The register screen hands over to LoginActivity; building the login screen from that
        // intent shows the registered number.
        Intent toLogin = shadowOf(register).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertEquals("13800000004", ((EditText) login.findViewById(R.id.edtmail)).getText().toString());
        login.clickLogin(null);
        // After registering, login shows a dialog before going on; USERID is already 4 by then.
        Session.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("4", StaticBean.USERID);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the positive button leads to ImproveAccount; the idle runs the click's posted
        // work before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toImprove = shadowOf(login).getNextStartedActivity();
        assertEquals(ImproveAccount.class.getName(), toImprove.getComponent().getClassName());

        ImproveAccount improve = Robolectric.buildActivity(ImproveAccount.class, toImprove).setup().get();
        type(improve, R.id.edtnames, "wangqiang");
        type(improve, R.id.edtpwd, "wq2026");
        type(improve, R.id.edtafpwd, "wq2026");
        type(improve, R.id.edtmail, "wq@example.com");
        improve.clickRegister(null);
        // Completing the account shows a toast, opens TabMainActivity, and changes the user name
        // and password on the server.
        Session.waitFor(improve::isFinishing);
        assertEquals("恭喜您，完善账号信息成功", ShadowToast.getTextOfLatestToast());
        assertEquals(TabMainActivity.class.getName(),
                shadowOf(improve).getNextStartedActivity().getComponent().getClassName());
        assertEquals("wangqiang", server.data().user(4).userName);
        assertEquals("wq2026", server.data().user(4).password);
    }

    @Test
    public void forgottenPasswordIsSetAnewWithTheSmsCode() throws Exception {
        Retrieve_Pwd retrieve = Robolectric.buildActivity(Retrieve_Pwd.class).setup().get();
        type(retrieve, R.id.edt1, "13800000001");
        // The reset code is requested under purpose password for user 1's phone.
        type(retrieve, R.id.edt2, smsCode(retrieve, R.id.btnyzm, "password", "13800000001"));
        type(retrieve, R.id.edt3, "zw2025");
        type(retrieve, R.id.edt4, "zw2025");
        retrieve.clickRetriPwd(null);
        Session.waitFor(retrieve::isFinishing);
        assertEquals("密码重置成功！", ShadowToast.getTextOfLatestToast());
        // User 1's password was 123456 before, as the login in the next test shows.
        assertEquals("zw2025", server.data().user(1).password);
    }

    @Test
    public void changedPasswordSendsTheUserToLogInAgain() throws Exception {
        // Changing a password needs a logged-in user, so the login comes first.
        Session.login("zhangwei", "123456");
        Revise_Pwd revise = Robolectric.buildActivity(Revise_Pwd.class).setup().get();
        type(revise, R.id.edt_pwds, "123456");
        type(revise, R.id.edt_revis_pwds, "zw2025");
        type(revise, R.id.edt_revis_afpwdsa, "zw2025");
        revise.clickRevisePwds(null);
        // On success the screen finishes and sends the user to LoginActivity, while the server
        // keeps the new password.
        Session.waitFor(revise::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(revise).getNextStartedActivity().getComponent().getClassName());
        assertEquals("zw2025", server.data().user(1).password);
    }

    @Test
    public void newMobileNumberIsBoundAndHandedBack() throws Exception {
        Session.login("zhangwei", "123456");
        // The bound number arrives in the mobile extra and is shown in the screen's heading text.
        Intent fromCar = new Intent(app, RebindMobileNumberActivity.class).putExtra("mobile", "13800000001");
        RebindMobileNumberActivity rebind = Robolectric.buildActivity(RebindMobileNumberActivity.class, fromCar).setup().get();
        assertEquals("您已绑定的手机号：13800000001",
                ((TextView) rebind.findViewById(R.id.tvAlreadyBindMobile)).getText().toString());
        type(rebind, R.id.edtmobile, "13900000011");
        // The code is sent to the new number under purpose rebind.
        type(rebind, R.id.etVerifyCode, smsCode(rebind, R.id.tvSendVerifyCode, "rebind", "13900000011"));
        rebind.findViewById(R.id.layConfirm).performClick();
        Session.waitFor(rebind::isFinishing);
        // The new number goes back in the result intent's mobile extra, with RESULT_OK, and the
        // server stores it for user 1.
        assertEquals(Activity.RESULT_OK, shadowOf(rebind).getResultCode());
        assertEquals("13900000011", shadowOf(rebind).getResultIntent().getStringExtra("mobile"));
        assertEquals("13900000011", server.data().user(1).phone);
    }

    @Test
    public void avatarPickedFromTheAlbumIsUploadedAndServed() throws Exception {
        Session.login("zhangwei", "123456");
        File picture = folder.newFile("me.png");
        // A 64 by 64 PNG whose pixels are all zero, written with ImageIO, serves as the album
        // picture.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The "mine" page opens the avatar screen only with an avatar address: the default one here.
        assertEquals("http://127.0.0.1:" + server.port() + "/pics/avatar-default.png", StaticBean.HeadPortrait);
        // HeadUrl carries the current avatar address into Head.
        Intent fromMine = new Intent(app, Head.class).putExtra("HeadUrl", StaticBean.HeadPortrait);
        Head head = Robolectric.buildActivity(Head.class, fromMine).setup().get();
        // The menu opens a dialog whose btn_mobilephone button starts an ACTION_PICK for a result.
        head.findViewById(R.id.top_img_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_mobilephone).performClick();
        Intent pick = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult delivers the file's Uri as the album's answer, which starts the upload;
        // Head finishes once it is done.
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Session.waitFor(head::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(head).getResultCode());

        // The server stores the new avatar path starting with avatars/1- for user 1. Fetching it
        // over HTTP shows the file is served: status 200 and at least one byte.
        String avatar = server.data().user(1).headPortrait;
        assertTrue(avatar.startsWith("avatars/1-"));
        HttpURLConnection get = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + avatar).openConnection();
        try (InputStream in = get.getInputStream()) {
            assertEquals(200, get.getResponseCode());
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void wrongCodesAndPasswordsChangeNothing() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // 13800000001 is user 1's number, so the code request is refused before any code is sent.
        type(register, R.id.edtmobile, "13800000001");
        register.findViewById(R.id.tvSendVerifyCode).performClick();
        Session.waitFor(() -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.edtmobile, "13800000009");
        String code = smsCode(register, R.id.tvSendVerifyCode, "register", "13800000009");
        type(register, R.id.edtpwd, "abc123");
        type(register, R.id.edtafpwd, "abc123");
        // Dropping the first character makes the code too short; the screen rejects it itself, so
        // the toast is checked at once without waiting.
        type(register, R.id.etVerifyCode, code.substring(1));
        register.clickRegister(null);
        assertEquals("验证码格式不正确", ShadowToast.getTextOfLatestToast());
        // A well-formed but wrong code: 111111 if the real code is 000000, otherwise 000000; this
        // one reaches the server.
        type(register, R.id.etVerifyCode, code.equals("000000") ? "111111" : "000000");
        register.clickRegister(null);
        Session.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Still the three seeded users: no failed attempt created an account.
        assertEquals(3, server.data().users.size());

        Session.login("zhangwei", "123456");
        Revise_Pwd revise = Robolectric.buildActivity(Revise_Pwd.class).setup().get();
        // A wrong old password: the screen stays open and the server keeps 123456.
        type(revise, R.id.edt_pwds, "654321");
        type(revise, R.id.edt_revis_pwds, "zw2025");
        type(revise, R.id.edt_revis_afpwdsa, "zw2025");
        revise.clickRevisePwds(null);
        Session.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(revise.isFinishing());
        assertEquals("123456", server.data().user(1).password);

        RebindMobileNumberActivity rebind = Robolectric.buildActivity(RebindMobileNumberActivity.class,
                new Intent(app, RebindMobileNumberActivity.class).putExtra("mobile", "13800000001")).setup().get();
        // 13800000002 is already bound to another account, so the code request is refused and user
        // 1's number stays.
        type(rebind, R.id.edtmobile, "13800000002");
        rebind.findViewById(R.id.tvSendVerifyCode).performClick();
        Session.waitFor(() -> "该手机号已被其他账号绑定".equals(ShadowToast.getTextOfLatestToast()));
        // The extra idle runs any work still posted after the toast before the server data is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13800000001", server.data().user(1).phone);
    }
}
