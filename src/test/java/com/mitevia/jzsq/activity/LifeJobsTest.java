/*
 * Robolectric tests that open screens from the standard home page and check them against a stub
 * server, which Session.start starts fresh for each test and tearDown stops. The screens covered
 * are the convenience phone list, the parcel list, the tab bar's centre button and the common
 * version's tab screen. Most tests reach their screen through tap, which builds the home page and
 * clicks one grid icon; the returned Intent is then used to build the target activity. The await
 * helper keeps the main looper's simulated clock moving, so delayed posts run while the test waits
 * for the server's replies.
 */
package com.mitevia.jzsq.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.activity.R;
import com.mitevia.jzsq.Session;
import com.mitevia.jzsq.framework.standard.AppStart;
import com.mitevia.jzsq.framework.standard.HomePageActivity;
import com.mitevia.jzsq.framework.standard.TabMainActivity;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SharedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The phone numbers and the parcels of 张伟's community, from the home page. */
@RunWith(RobolectricTestRunner.class)
public class LifeJobsTest {

    /**
     * Started in setUp and stopped in tearDown, so no test sees another test's server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        // Chooses the standard version before logging in; the last test switches to the common
        // version itself.
        SharedUtil.setIsCommonVersion(RuntimeEnvironment.getApplication(), false);
        Session.login("zhangwei", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As Session.waitFor, with the screens' clock running on too (their delayed steps). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each poll first moves the paused main looper on by 50 ms of simulated time and then
        // checks the condition. Without this, work posted with a delay would never run while
        // Session.waitFor polls.
        Session.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    /** Taps the home page's quick-access icon and returns the screen it starts. */
    private static Intent tap(int icon) throws InterruptedException {
        // setup() takes the activity through create, start and resume, so its grid starts loading
        // the menus.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.mGridView);
        // The grid fills only after the community's menus arrive, so the loop below must not run
        // on an empty adapter.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            // Each grid item is tagged with its icon's drawable id. Rendering every position with
            // getView and comparing the tag finds the icon whatever its position in the grid.
            if (Integer.valueOf(icon).equals(item.getTag())) {
                grid.performItemClick(item, i, i);
                // This is the intent of the screen the click started, or null if the click started
                // none.
                return shadowOf(home).getNextStartedActivity();
            }
        }
        // Reached only when no rendered item carries the icon's drawable id as its tag.
        throw new AssertionError("no such icon on the home page");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void convenientNumberIsDialled() throws Exception {
        ConvenientPhoneActivity phones = Robolectric.buildActivity(ConvenientPhoneActivity.class,
                tap(R.drawable.bianmindianhua)).setup().get();
        // The list id is used as the layout defines it.
        ListView list = phones.findViewById(R.id.lvVistorPassHistory);
        await(() -> list.getAdapter() != null);

        assertEquals("便民电话", ((TextView) phones.findViewById(R.id.tvTitle)).getText().toString());
        // The fixture holds four numbers; the third row, at index 2, is the one dialled below.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("燃气抢修", text(row, R.id.tvName));
        list.performItemClick(row, 2, 2);
        Intent dial = shadowOf(phones).getNextStartedActivity();
        // ACTION_DIAL only opens the dialler with the number filled in, so no call is placed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-86002119", dial.getDataString());
    }

    @Test
    public void parcelsOfMyHousesAreListedNewestFirst() throws Exception {
        DeliverListActivity parcels = Robolectric.buildActivity(DeliverListActivity.class,
                tap(R.drawable.kuaidichaxun)).setup().get();
        ListView list = parcels.findViewById(R.id.lvRealList);
        await(() -> list.getAdapter() != null);

        // Three parcels are listed for the user's houses. Index 0 is the newest, still
        // uncollected; index 2 is collected.
        assertEquals(3, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("JD0012345678", text(newest, R.id.tvDeliverNo));
        assertEquals("未收取", text(newest, R.id.tvDeliverState));
        assertEquals("翠湖花园1栋-102", text(newest, R.id.tvDeliverAddress));
        View collected = list.getAdapter().getView(2, null, list);
        assertEquals("已收取", text(collected, R.id.tvDeliverState));
        // For a collected parcel, the view with id tvDeliverType shows the collection time.
        assertEquals("2024-06-20 18:30:00", text(collected, R.id.tvDeliverType));
    }

    @Test
    public void centreButtonOffersToCallTheOffice() throws Exception {
        // Called before the tab screen is built.
        AppStart.phone();
        TabMainActivity tabs = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        // Runs the main looper's pending work, so the tab bar is laid out before the button's
        // position and size are read.
        shadowOf(Looper.getMainLooper()).idle();
        // a finger on the centre button of the bar, dispatched from the window as on a phone
        View centre = tabs.findViewById(R.id.radio_button2);
        int[] at = new int[2];
        centre.getLocationInWindow(at);
        // The touch point is the button's centre in window coordinates. For example, a button at x
        // 300 and 120 px wide gives x = 360.
        float x = at[0] + centre.getWidth() / 2f, y = at[1] + centre.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Dispatching from the decor view sends the touch through the whole view tree, as a real
        // finger would, rather than calling the button's click directly. The down and the up share
        // a down time t, and the up comes 50 ms later.
        tabs.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        tabs.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // the home page shows its progress dialog first, while it asks the service for the number
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_phone) != null);

        // This is the dialog with the call button, not the progress dialog that showed before it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView call = dialog.findViewById(R.id.btn_phone);
        assertEquals("拔打招商电话: 0755-86001234", call.getText().toString());
        call.performClick();
        // The started activity is read from the application's shadow, so the dial intent is found
        // whatever context the dialog starts it from.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:0755-86001234", dial.getDataString());
    }

    @Test
    public void eachCommonTabScreenShowsItsOwnWaitWhileAskingForTheOfficeNumber() throws Exception {
        AppStart.phone();
        // This test uses the common version, whose tab screen is in another package.
        SharedUtil.setIsCommonVersion(RuntimeEnvironment.getApplication(), true);
        ActivityController<com.mitevia.jzsq.framework.common.TabMainActivity> first =
                Robolectric.buildActivity(com.mitevia.jzsq.framework.common.TabMainActivity.class).setup();
        // The "hujiaowuye" broadcast asks the screen for the office call, which shows a wait
        // dialog and then the call dialog.
        first.get().sendBroadcast(new Intent("hujiaowuye"));
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_phone) != null);
        // The first screen is fully destroyed before a second one is created, as after logging out
        // and in again.
        first.pause().stop().destroy();
        // logged in again: a new tab screen, and the call asked for there
        com.mitevia.jzsq.framework.common.TabMainActivity second =
                Robolectric.buildActivity(com.mitevia.jzsq.framework.common.TabMainActivity.class).setup().get();
        second.sendBroadcast(new Intent("hujiaowuye"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog wait = null;
        // The loop keeps the last CustomProgressDialog among all dialogs shown so far. If none was
        // shown, wait stays null and the assertion below fails.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof CustomProgressDialog) {
                wait = shown;
            }
        }
        // A dialog's context wraps the activity that made it. Unwrapping it proves the wait dialog
        // belongs to the second, live screen and not to the destroyed first one.
        assertEquals(second, ((ContextWrapper) wait.getContext()).getBaseContext());
    }
}
