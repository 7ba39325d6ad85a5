package com.mitevia.jzsq.framework.standard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvezo.activity.R;
import com.mitevia.jzsq.activity.opendoor.BluetoothLeService;
import com.mitevia.jzsq.webservice.GrayService;
import com.mitevia.jzsq.webservice.RomoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The host's part: starts the app's launcher as a phone does, with Robolectric as the phone, lets
 * the main looper and the background work run until each screen settles, follows the screens the
 * app itself starts, and prints each screen's class and visible texts and saves a PNG of it in
 * target/start. On the tab screen it goes on as a user does: agrees to what the dialogs ask and
 * taps 首页, 社区 and 我的. The README's start command runs it after starting the stand-in servers:
 * mvn -q test -Dtest=AppStart, with -Dstart.user and -Dstart.password for a user who logged in
 * before with "remember me".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void run() {
        // Stored credentials are written before the launcher starts, and only when start.user is
        // set and not empty.
        if (!System.getProperty("start.user", "").isEmpty()) {
            remember(System.getProperty("start.user"), System.getProperty("start.password", ""));
        }
        // Follows at most six screens and prints each one; the tabs are tapped only if the app
        // settles on TabMainActivity.
        Activity screen = follow(6, true);
        if (screen instanceof TabMainActivity) {
            String[] names = {"home", "community", "mine"};
            int[] tabs = {R.id.radio_button0, R.id.radio_button3, R.id.radio_button4};
            for (int i = 0; i < tabs.length; i++) {
                // Open dialogs are answered before every tap, so the tap reaches the tab; dialogs
                // that were shown and have since closed are skipped.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing()) {
                        agree(dialog.getWindow().getDecorView());
                    }
                }
                screen.findViewById(tabs[i]).performClick();
                settle(screen);
                show(names[i], screen);
                // A screen that a tab starts is only printed, not followed.
                Intent other = shadowOf(screen.getApplication()).getNextStartedActivity();
                if (other != null) {
                    System.out.println("   -> " + other);
                }
            }
        }
    }

    /** The credentials that "remember me" stored at an earlier login. */
    public static void remember(String name, String password) {
        // Uses commit rather than apply, so the values are written to disk before follow() starts
        // the launcher.
        RuntimeEnvironment.getApplication().getSharedPreferences("longinvalue", Context.MODE_PRIVATE).edit()
                .putBoolean("isrmb", true).putString("name", name).putString("pass", password)
                .putInt("logintype", 2).commit();
    }

    /** Taps the dialog's 同意 or 确定. */
    private static void agree(View view) {
        // Searches the view tree depth first and clicks every clickable TextView that reads 同意 or
        // 確定, not only the first; idling after each click lets the dialog's handler run.
        if (view instanceof TextView && view.hasOnClickListeners()
                && ("同意".contentEquals(((TextView) view).getText()) || "确定".contentEquals(((TextView) view).getText()))) {
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                agree(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Starts the launcher and follows the screens the app starts, at most maxScreens of them;
     * returns the screen where the app settled.
     */
    public static Activity follow(int maxScreens, boolean show) {
        Application app = phone();
        // A null launch intent skips the loop, and follow() then returns null.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // Screens are numbered from 1; the number names both the printout and the PNG.
        for (int n = 1; n <= maxScreens && intent != null; n++) {
            screen = start(intent);
            settle(screen);
            if (show) {
                show(String.valueOf(n), screen);
            }
            // settle() only peeks at the started queue, so the intent is still here to take.
            intent = shadowOf(app).getNextStartedActivity();
            // An intent without a component points at another app. It is printed and skipped, and
            // if none with a component follows, the loop ends on the current screen.
            while (intent != null && intent.getComponent() == null) {
                // another app's screen (settings, dialler, browser): the app stays where it is
                if (show) {
                    System.out.println("   -> " + intent);
                }
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        // The last screen started, even if it has finished since.
        return screen;
    }

    /**
     * What a phone gives the app beside its screens: the community's time zone, the permissions it
     * asks for granted, its raw sounds playable, the media provider that scans the files it hands
     * to the camera, and its bound services answering binds with their own binder.
     */
    public static Application phone() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the default time zone for the whole JVM, not just for the app.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // Cleared so that each call builds and lists its services afresh.
        services.clear();
        runningServices.clear();
        try {
            // Grants every permission the manifest requests.
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            // Each raw resource is registered by its android.resource uri with empty media info;
            // without that, ShadowMediaPlayer has no info for the data source when a sound is
            // played.
            for (Field raw : R.raw.class.getFields()) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName()
                        + "/" + raw.getInt(null)), new ShadowMediaPlayer.MediaInfo());
            }
        } catch (PackageManager.NameNotFoundException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Registers MediaScanner under the MediaStore authority, so resolver calls to that
        // authority reach it.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        // All binders are registered before any bound service is created, so a bind made while one
        // of them is created already finds its binder.
        for (Class<? extends Service> cls : BOUND_SERVICES) {
            Intent bind = new Intent(app, cls);
            // get() hands over the service instance before onCreate, and its binder is kept for
            // every later bind to that service.
            IBinder binder = service(cls).get().onBind(bind);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);
        }
        for (Class<? extends Service> cls : BOUND_SERVICES) {
            service(cls).create();
            running(cls);
        }
        return app;
    }

    /** The media provider's scan of a file handed to another app: it answers with a content uri for the file. */
    public static class MediaScanner extends ContentProvider {

        /**
         * Gives each scanned path a number from 1, in the order of first scan.
         */
        private final Map<String, Integer> ids = new HashMap<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Any method other than scan_file gets null.
            if (!"scan_file".equals(method)) {
                return null;
            }
            Bundle out = new Bundle();
            // ids.size() is read before the entry is added, so the first path gets 1 and a second
            // gets 2, while scanning the first path again still gives 1.
            out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY,
                    ids.computeIfAbsent(arg, path -> ids.size() + 1)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // The other provider methods do nothing; only call() is used.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The app's services that its screens and services bind: on a phone they answer with their binder. */
    private static final List<Class<? extends Service>> BOUND_SERVICES = Arrays.asList(
            BluetoothLeService.class, GrayService.class, RomoService.class);

    /**
     * One controller per service class, shared by phone(), service() and runStartedServices(), so
     * a started service is the same instance whose binder was registered.
     */
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    private static ServiceController<? extends Service> service(Class<? extends Service> cls) {
        ServiceController<? extends Service> service = services.get(cls);
        // Built on first use. A service outside BOUND_SERVICES is created and listed as running
        // here; bound ones are left for phone() to create once every binder is in place.
        if (service == null) {
            service = Robolectric.buildService(cls);
            services.put(cls, service);
            if (!BOUND_SERVICES.contains(cls)) {
                service.create();
                running(cls);
            }
        }
        return service;
    }

    /**
     * Accumulates every running service; the whole list is handed to the ActivityManager each time
     * one is added.
     */
    private static final List<ActivityManager.RunningServiceInfo> runningServices = new ArrayList<>();

    /** ActivityManager lists the services that run, as on a phone. */
    private static void running(Class<? extends Service> cls) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, cls);
        runningServices.add(info);
        // setServices replaces the list, which is why the full accumulated list is passed.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(runningServices);
    }

    /** The services the app starts run, as on a phone. */
    private static void runStartedServices() {
        Intent intent;
        // Drains the started-service queue. Each intent goes to its class's shared instance
        // through onStartCommand, with flags 0 and start id 1.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                service(cls).get().onStartCommand(intent, 0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The screen the app last started, to take it through its lifecycle as a phone does. */
    public static ActivityController<? extends Activity> current;

    private static Activity start(Intent intent) {
        try {
            // setup() takes the screen through create, start, resume and visible.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(cls, intent).setup();
            return current.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper in step with real time, so that the background work's answers come in,
     * until the screen starts another or its texts stay the same for three seconds (at most 40 s).
     */
    public static void settle(Activity screen) {
        // Each step idles the main looper for 100 ms and then sleeps 100 ms of real time. Thirty
        // unchanged steps in a row, about 3 s, count as settled; 400 steps cap the wait at about
        // 40 s of sleep.
        Application app = RuntimeEnvironment.getApplication();
        String last = null;
        int quiet = 0;
        for (int step = 0; step < 400 && quiet < 30; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Services started during the idle run before the texts are compared.
            runStartedServices();
            // Only peeks, so the started screen stays queued for follow().
            if (shadowOf(app).peekNextStartedActivity() != null) {
                return;
            }
            String now = String.join("|", texts(screen));
            // The count goes back to 0 whenever the texts change; on the first step last is null,
            // so it starts at 0.
            quiet = now.equals(last) ? quiet + 1 : 0;
            last = now;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interruption ends the wait early.
                return;
            }
        }
    }

    /** The texts a user sees: the screen's, then those of its open dialogs. */
    public static List<String> texts(Activity screen) {
        List<String> out = new ArrayList<>();
        // The screen's texts come first, then those of each open dialog in the order they were
        // shown.
        collect(screen.getWindow().getDecorView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty EditText contributes its hint, as a user would see it; text that is blank
            // after trimming is dropped.
            CharSequence text = tv.getText().length() == 0 && tv instanceof EditText ? tv.getHint() : tv.getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static void show(String n, Activity screen) {
        System.out.println("== " + n + ". " + screen.getClass().getName()
                + (screen.isFinishing() ? " (finished)" : ""));
        for (String text : texts(screen)) {
            System.out.println("   " + text.replace('\n', ' '));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
            // Cleared so the same toast is not printed again under the next screen.
            ShadowToast.reset();
        }
        File png = new File("target/start", n + "-" + screen.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        View decor = screen.getWindow().getDecorView();
        // A window that was never laid out has no size, so only the texts are printed for it.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View d = dialog.getWindow().getDecorView();
            if (dialog.isShowing() && d.getWidth() > 0) {
                // Each open dialog is drawn centred over a half-transparent black wash; the wash
                // is applied once per dialog, so stacked dialogs darken the screen further.
                canvas.drawARGB(0x80, 0, 0, 0);
                canvas.save();
                canvas.translate((bitmap.getWidth() - d.getWidth()) / 2f, (bitmap.getHeight() - d.getHeight()) / 2f);
                d.draw(canvas);
                canvas.restore();
            }
        }
        // A failure to write the PNG is printed and does not fail the run.
        try (FileOutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            System.out.println("   (" + png.getPath() + ")");
        } catch (Exception e) {
            System.out.println("   (no picture: " + e + ")");
        }
    }
}
