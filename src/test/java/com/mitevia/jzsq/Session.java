/*
 * Prepares a run against StubServer. start resets the app's shared static state, fixes the default
 * time zone, starts the server and writes its address into StaticBean. login then signs in through
 * the real LoginActivity. newProcess must run before those assignments, because it overwrites
 * every non-final static field of the listed classes with its initial value. waitFor is the
 * polling loop the screen tests use: it lets worker threads reach the server while main-looper
 * callbacks are delivered.
 */
package com.mitevia.jzsq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.lanvezo.activity.R;
import com.mitevia.jzsq.activity.LoginActivity;
import com.mitevia.jzsq.activity.MyPublishInfoActivity;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.activity.opendoor.OpenDoorCommon;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.controller.AppStatusConstant;
import com.mitevia.jzsq.controller.AppStatusManager;
import com.mitevia.jzsq.framework.standard.HomePageActivity;
import com.mitevia.jzsq.util.CommonUtils;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test helper: the app as it stands after its start in a new process — the web service's stand-in
 * on a free port with the seed data, the phone in the community's time zone — and a login through
 * the login screen, as a user makes it.
 */
public final class Session {

    /** The app's classes that keep what its screens share in static fields. */
    private static final Class<?>[] SHARED = {StaticBean.class, CommonUtils.class, LoginActivity.class,
            BaseActivity.class, HomePageActivity.class, MyPublishInfoActivity.class, OpenDoorCommon.class};

    private Session() {
    }

    /** Starts the stand-in and points the app at it, as the splash screen does, in a new process. */
    public static StubServer start() throws IOException {
        // The reset comes first; the lines below then set fields it has just restored to their
        // initial values.
        newProcess();
        // A fixed zone keeps date strings and remaining-time checks the same on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // Port 0 lets the server take any free port, which is then read back through url and port.
        StubServer server = StubServer.start(0, StubServer.DEFAULT_DATA);
        StaticBean.URL = server.url();
        StaticBean.baseurl1 = "http://127.0.0.1:" + server.port() + "/";
        // The run starts logged out, with user id 0 and normal app status.
        StaticBean.USERID = "0";
        StaticBean.LOGINBOO = false;
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        return server;
    }

    /**
     * Gives the static fields of the app's shared classes the values a newly started process gives
     * them, taken from a new copy of each class (its own initialisers run): Robolectric keeps the
     * app's classes loaded from one test class to the next, with what the earlier tests left.
     */
    public static void newProcess() throws IOException {
        for (Class<?> shared : SHARED) {
            ByteArrayOutputStream code = new ByteArrayOutputStream();
            // The class's bytes come from the loader that loaded it; a missing resource gives a
            // null stream, and the read then fails.
            try (InputStream in = shared.getClassLoader().getResourceAsStream(shared.getName().replace('.', '/') + ".class")) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    code.write(buffer, 0, n);
                }
            }
            // A new loader with the original loader as parent defines the class again under the
            // same name; classes it refers to still resolve through the parent.
            Class<?> copy = new ClassLoader(shared.getClassLoader()) {
                Class<?> define() {
                    return defineClass(shared.getName(), code.toByteArray(), 0, code.size());
                }
            }.define();
            try {
                for (Field field : shared.getDeclaredFields()) {
                    // Only non-final statics are copied: final ones cannot be set through
                    // Field.set and are assigned only once.
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        Field initial = copy.getDeclaredField(field.getName());
                        initial.setAccessible(true);
                        field.setAccessible(true);
                        // Reading the copy's static field initialises the copy, so its
                        // initialisers run and the original field receives the values a fresh
                        // process would start with.
                        field.set(null, initial.get(null));
                    }
                }
            } catch (ReflectiveOperationException e) {
                // Any reflection failure ends setup with an unchecked exception.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Logs in on the login screen with user name and password. */
    public static void login(String name, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtmail)).setText(name);
        ((EditText) login.findViewById(R.id.edtpwd)).setText(password);
        // The login click is made with a null View; waitFor then polls until CommonUtils reports a
        // login.
        login.clickLogin(null);
        waitFor(CommonUtils::isLogin);
    }

    /** Runs the main looper while the screens' worker threads talk to the stand-in (at most 10 s). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of about 20 ms each, which gives the 10 s bound; each round delivers
        // main-looper work posted by worker threads.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle and check run after the loop, so a condition met during the final sleep
        // still passes and one never met fails with timed out.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
