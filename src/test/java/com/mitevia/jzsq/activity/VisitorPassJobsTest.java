/*
 * Follows the visitor pass function from the home page through the form, the pass code screen and
 * the history. It also checks the refusals for an invalid form, a code without the function and a
 * user with no bound code. home() logs in and waits for the menu grid. tapVisitorPass finds the
 * icon by its drawable tag and returns the intent the home page started. form() builds the form
 * from that intent and waits until the house spinner shows a house. fill() enters the visitor and
 * accepts the time picker. Results are read from the server's visitBills and from the activities
 * the screens start.
 */
package com.mitevia.jzsq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvezo.activity.R;
import com.mitevia.jzsq.Session;
import com.mitevia.jzsq.framework.standard.HomePageActivity;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.SharedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.MenuMethods;
import stubserver.StubServer;
import stubserver.VisitorMethods;

/** Visitor passes (home 27, mine 26): announce a visit, share its code, look it up again. */
@RunWith(RobolectricTestRunner.class)
public class VisitorPassJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        // The NJ build's splash marks the standard version, whose menus grant the functions.
        SharedUtil.setIsCommonVersion(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 张伟's home page, once it has loaded the menus of his code. */
    private HomePageActivity home() throws Exception {
        // Logs in before the home page is built, so it loads the menus of this user's code.
        Session.login("zhangwei", "123456");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.mGridView);
        // The grid adapter can exist before the menus arrive, so the wait also requires at least
        // one item.
        Session.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return home;
    }

    /** Taps the visitor pass icon of the home page. */
    private static Intent tapVisitorPass(HomePageActivity home) {
        GridView grid = home.findViewById(R.id.mGridView);
        // Builds each item with getView instead of reading laid-out children, so the icon is found
        // at any position.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            // Items carry their icon resource id as the tag, so the visitor pass is recognized by
            // its drawable, not by where it sits.
            if (Integer.valueOf(R.drawable.fangketongxing).equals(item.getTag())) {
                grid.performItemClick(item, i, i);
                return shadowOf(home).getNextStartedActivity();
            }
        }
        // Reached when the loaded menus have no visitor pass icon.
        throw new AssertionError("no visitor pass on the home page");
    }

    /** The form, once the code and its first house have loaded. */
    private static VisitorPassActivity form(Intent intent) throws Exception {
        VisitorPassActivity form = Robolectric.buildActivity(VisitorPassActivity.class, intent).setup().get();
        // the spinner shows from the start; wait until it shows the first house of the loaded code
        Spinner spinner = form.findViewById(R.id.spinner_houses);
        // A selected view exists only once the adapter has rows and one is chosen.
        Session.waitFor(() -> spinner.getAdapter() != null && spinner.getSelectedView() != null);
        return form;
    }

    private static void fill(VisitorPassActivity form, String name, String count) {
        ((EditText) form.findViewById(R.id.etVisitorName)).setText(name);
        ((EditText) form.findViewById(R.id.etVisitorNum)).setText(count);
        // The time field opens a picker; accepting it keeps the preset value, which the bill check
        // expects to be today.
        form.findViewById(R.id.etVisitTime).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks the picker's positive button posted, so the chosen time is shown before
        // the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aPassIsIssuedSharedAndFoundAgainInTheHistory() throws Exception {
        VisitorPassActivity form = form(tapVisitorPass(home()));
        fill(form, "王小明", "2");
        View drive = form.findViewById(R.id.slipBtnIsDrive);
        // Toggles the drive switch with a touch at (5,5), so the car entry below applies to the
        // pass.
        long now = SystemClock.uptimeMillis();
        drive.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        drive.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        ((EditText) form.findViewById(R.id.etCarNum)).setText("粤B12345");
        // Adds the typed plate before confirming; the stored bill is expected to carry it as
        // carNo.
        form.findViewById(R.id.tvAddCar).performClick();
        form.findViewById(R.id.layConfirm).performClick();
        Session.waitFor(form::isFinishing);

        VisitorMethods.VisitBill bill = server.data().visitBills.get(0);
        // The house name is the first house of the loaded code, the one the spinner shows after
        // form().
        assertEquals("1栋-101", bill.houseName);
        assertEquals(2, bill.visitNum);
        assertEquals("粤B12345", bill.carNo);
        // Only the date part is compared, since the time part depends on when the test runs.
        assertEquals(LocalDate.now().toString(), bill.visitTime.substring(0, 10));
        // The form starts PassCodeActivity when it succeeds; that intent is replayed to build the
        // pass screen.
        Intent shown = shadowOf(form).getNextStartedActivity();
        PassCodeActivity pass = Robolectric.buildActivity(PassCodeActivity.class, shown).setup().get();
        // The shown code must equal the accessCode the server stored for the bill.
        assertEquals(bill.accessCode, text(pass.getWindow().getDecorView(), R.id.tvPassCode));
        assertEquals("翠湖花园", text(pass.getWindow().getDecorView(), R.id.tvAreaName));

        // Robolectric has no WeChat app and the QQ stand-in cannot share.
        pass.findViewById(R.id.tvWebChatShare).performClick();
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
        pass.findViewById(R.id.tvQQShare).performClick();
        // The QQ result arrives later than the WeChat check, so that toast is waited for.
        Session.waitFor(() -> "没安装QQ或分享失败".equals(ShadowToast.getTextOfLatestToast()));

        VisitorPassHistoryActivity history = Robolectric.buildActivity(VisitorPassHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.lvRealList);
        Session.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("王小明", text(list.getAdapter().getView(0, null, list), R.id.tvVisitorName));
        // Clicking the row starts the pass screen again, which must show the same code.
        list.performItemClick(null, 0, 0);
        PassCodeActivity again = Robolectric.buildActivity(PassCodeActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        assertEquals(bill.accessCode, text(again.getWindow().getDecorView(), R.id.tvPassCode));
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() throws Exception {
        VisitorPassActivity form = form(tapVisitorPass(home()));
        fill(form, "王小明", "");
        form.findViewById(R.id.layConfirm).performClick();
        // An empty count and a count of 0 are refused with separate toasts, and neither sends a
        // request.
        assertEquals("到访人数不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.etVisitorNum)).setText("0");
        form.findViewById(R.id.layConfirm).performClick();
        assertEquals("人数不能小于1", ShadowToast.getTextOfLatestToast());
        assertTrue(server.data().visitBills.isEmpty());
    }

    @Test
    public void aCodeWithoutTheVisitorFunctionIsRefused() throws Exception {
        for (MenuMethods.CommunityConfig c : server.data().communityConfigs) {
            // Removing the ",27" entry from every community's quickMenu takes the visitor function
            // away and leaves the other menus.
            c.functionMenus.quickMenu = c.functionMenus.quickMenu.replace(",27", "");
        }
        home();
        // The form is opened directly, because the home page no longer shows the icon.
        VisitorPassActivity form = form(new Intent(RuntimeEnvironment.getApplication(), VisitorPassActivity.class));
        fill(form, "王小明", "2");
        form.findViewById(R.id.layConfirm).performClick();
        // The refusal comes at confirm time, after the form has been filled, and no bill is
        // stored.
        assertEquals("抱歉，当前客户号没有访客通行功能", ShadowToast.getTextOfLatestToast());
        assertTrue(server.data().visitBills.isEmpty());
    }

    @Test
    public void aUserWithoutABoundCodeIsAskedToBindOne() throws Exception {
        // Empties both the list of bound codes and the current code, so the user has no code at
        // all.
        server.data().user(1).clientCodes.clear();
        server.data().user(1).currentClientCode = "";
        Session.login("zhangwei", "123456");
        VisitorPassActivity form = Robolectric.buildActivity(VisitorPassActivity.class).setup().get();
        // Instead of loading houses, the form shows a dialog asking to bind a code.
        Session.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("去绑定", CommonUtils.tvConfirm.getText().toString());
        CommonUtils.tvConfirm.performClick();
        // Confirming starts BindClientCode from the form.
        assertEquals(BindClientCode.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
