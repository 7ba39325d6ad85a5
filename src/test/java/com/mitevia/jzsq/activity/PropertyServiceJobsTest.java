/*
 * Robolectric tests of the resident's property services against a per-test stub server: repairs
 * with a photo, complaints, a cleaning order's room list, order and complaint history with rating,
 * and two refusals. Tests that use the home grid go through home(), which logs in and waits for
 * the grid, and then tap, which clicks an icon and returns the started screen's intent. The
 * history tests chain query, which picks a month range and returns the list screen's intent, and
 * rate, which fills and submits the rating screen opened from a list row. After each submission
 * the test reads server.data() to check what the stub stored. await moves the main looper's
 * simulated clock on while waiting for server replies.
 */
package com.mitevia.jzsq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvezo.activity.R;
import com.lanvezo.view.CustomerSpinner;
import com.mitevia.jzsq.Session;
import com.mitevia.jzsq.activity.applyhistoryinfo.Apply_History_Info;
import com.mitevia.jzsq.framework.standard.HomePageActivity;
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
import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.ServiceMethods;
import stubserver.StubServer;

/** Repairs, complaints and the resident's service orders, from the home page as 张伟 uses them. */
@RunWith(RobolectricTestRunner.class)
public class PropertyServiceJobsTest {

    /**
     * Gives each test its own folder, deleted after the test; it holds the gallery photo picked in
     * the repair test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Login is not done here. Two tests change the stub's data first, and the login in home()
        // must see those changes.
        server = Session.start();
        SharedUtil.setIsCommonVersion(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in and opens the home page, whose quick-access grid the community's menus fill. */
    private HomePageActivity home() throws InterruptedException {
        Session.login("zhangwei", "123456");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.mGridView);
        // Menus arrive from the server, so tap can only search the grid after this wait.
        Session.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return home;
    }

    /** Taps the home grid's icon and returns the screen it starts. */
    private static Intent tap(HomePageActivity home, int icon) {
        // This helper does not wait: home() has already waited for the grid to fill.
        GridView grid = home.findViewById(R.id.mGridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            // Grid items are tagged with their icon's drawable id. The position is found by
            // rendering each item.
            if (Integer.valueOf(icon).equals(item.getTag())) {
                grid.performItemClick(item, i, i);
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no such icon on the home page");
    }

    /** As Session.waitFor, with the screens' clock running on too (their delayed steps). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        Session.waitFor(() -> {
            // Moves the main looper on by 50 ms of simulated time on every poll, so the screens'
            // delayed posts run while waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    @Test
    public void repairRequestWithAPhotoIsFiledOnce() throws Exception {
        Intent intent = tap(home(), R.drawable.zaixianbaoxiu);
        Repairs repairs = Robolectric.buildActivity(Repairs.class, intent).setup().get();
        Spinner types = repairs.findViewById(R.id.fwSpinner);
        TextView tip = repairs.findViewById(R.id.tvTiShi);
        EditText name = repairs.findViewById(R.id.edcontactname);
        // The repair types, the tip text and the user's contact name all come from the server, so
        // all three must be present before the form is filled.
        await(() -> types.getAdapter() != null && tip.getVisibility() == View.VISIBLE && name.length() > 0);
        assertTrue(tip.getText().toString().contains("报修请写明具体位置"));
        assertEquals("张伟", name.getText().toString());
        // Selects the second repair type from the server's list.
        types.setSelection(1);

        // a photo from the gallery
        File photo = folder.newFile("leak.jpg");
        // Writes a real 40 × 30 JPEG, so the screen has a decodable image to load and send.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The photo grid is the first child of the attachment container.
        GridView photos = (GridView) ((ViewGroup) repairs.findViewById(R.id.polyaccessories)).getChildAt(0);
        // The first cell's image is tapped; it opens the source dialog, where the btn_mobilephone
        // button is chosen.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.itemimg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_mobilephone).performClick();
        // The gallery is opened for a result, so the test takes that intent and answers it with
        // the photo's file Uri.
        Intent pick = shadowOf(repairs).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(repairs).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        repairs.clickStartDatea(null);
        // Accepts the date already shown in the picker. The idle that follows runs the work posted
        // by the click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) repairs.findViewById(R.id.servicecontent)).setText("厨房下水道堵塞");
        // A second submit right after the first must not file a second bill. The stub starts with
        // three bills, so exactly four must exist afterwards, the new one at index 3.
        repairs.clickSubmitApply(null);
        repairs.clickSubmitApply(null);
        await(repairs::isFinishing);

        assertEquals("提交成功，我们会尽快安排处理", ShadowToast.getTextOfLatestToast());
        assertEquals(4, server.data().serviceRequests.bills.size());
        ServiceMethods.RequestBill bill = server.data().serviceRequests.bills.get(3);
        assertEquals("在线报修", bill.serviceTypeName);
        assertEquals("厨房下水道堵塞", bill.description);
        assertEquals(101, bill.houseId);
        assertEquals(2, bill.largeTypeId);
        assertFalse(bill.appointment.isEmpty());
        // The stored file data is Base64. Decoding it and reading a 40-px width proves a real
        // image reached the server.
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(bill.files.get(0).fileData)));
        assertEquals(40, sent.getWidth());
        assertEquals("等待受理", bill.state);
    }

    @Test
    public void complaintIsFiled() throws Exception {
        Intent intent = tap(home(), R.drawable.tousu);
        Complaint complaint = Robolectric.buildActivity(Complaint.class, intent).setup().get();
        EditText name = complaint.findViewById(R.id.edtcompname);
        CustomerSpinner types = complaint.findViewById(R.id.spinner);
        // The contact name and the spinner's types both come from the server, so the test waits
        // for both.
        await(() -> name.length() > 0 && types.getAdapter() != null);
        // the server's types, after the one of all of them
        types.performClick();
        // CustomerSpinner shows its choices in a dialog held in a static field, and the list is
        // read from there.
        ListView choices = CustomerSpinner.dialog.findViewById(R.id.formcustomspinner_list);
        assertEquals(5, choices.getAdapter().getCount());
        // The choice at position 2 is clicked with no row view.
        choices.performItemClick(null, 2, 2);
        assertEquals("环境卫生", types.getSelectedItem());
        // Picks the female option on the form; the test checks only the stored bill fields below.
        complaint.findViewById(R.id.rbFemale).performClick();
        ((EditText) complaint.findViewById(R.id.edtcompinfo)).setText("夜间装修噪音扰民");
        complaint.clickSubmit(null);
        await(complaint::isFinishing);

        assertEquals("提交成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        // The new complaint is expected at index 2 of the stub's complaint bills.
        ServiceMethods.ComplaintBill bill = server.data().complaints.bills.get(2);
        assertEquals(1, bill.typeId);
        assertEquals("101", bill.typeNumber);
        assertEquals("夜间装修噪音扰民", bill.description);
        assertEquals("张伟", bill.contactName);
        assertEquals("100100010101", bill.clientCode);
    }

    @Test
    public void complaintOpenedAsAComplaintOffersPhotos() throws Exception {
        // The "type" extra set to "1" opens the form as a complaint. The test checks the title and
        // the photo section right after setup, with no wait.
        Intent intent = tap(home(), R.drawable.tousu).putExtra("type", "1");
        Complaint complaint = Robolectric.buildActivity(Complaint.class, intent).setup().get();
        assertEquals("我要投诉", ((TextView) complaint.findViewById(R.id.txtname)).getText().toString());
        assertEquals(View.VISIBLE, complaint.findViewById(R.id.ll_photo).getVisibility());
    }

    @Test
    public void cleaningOrderListsTheUsersRooms() throws Exception {
        home();
        // Built with no intent; home() is called only to log in.
        Greening_Work order = Robolectric.buildActivity(Greening_Work.class).setup().get();
        CustomerSpinner rooms = order.findViewById(R.id.rspinner);
        // The room spinner becomes visible once the user's houses have loaded; the spinner with id
        // rspinners stays gone.
        await(() -> rooms.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, order.findViewById(R.id.rspinners).getVisibility());
        // all rooms, then each of the user's houses
        assertEquals(1 + server.data().currentCustomer(server.data().user(1)).houseIds.size(), rooms.getAdapter().getCount());
        assertEquals("全部房间", rooms.getAdapter().getItem(0));
    }

    /** Picks a month in the order query's month picker, as the user does. */
    private static void pickMonth(Runnable open, int year, int month) {
        open.run();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is 1-based, but DatePicker months are 0-based, and the day is always 1. For
        // example, (2024, 5) becomes updateDate(2024, 4, 1).
        dialog.updateDate(year, month - 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted, so the screen has the new date before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the order query with this title, picks May to July 2024 and returns the list it opens. */
    private Intent query(String title) throws Exception {
        // Logs in without home(), since the query screen is built directly from an intent.
        Session.login("zhangwei", "123456");
        Apply_Complaint query = Robolectric.buildActivity(Apply_Complaint.class,
                new Intent().putExtra("type", title)).setup().get();
        pickMonth(() -> query.clickStartDate(null), 2024, 5);
        pickMonth(() -> query.clickEndDate(null), 2024, 7);
        // Starts the list screen for the chosen range; its intent is returned to the caller.
        query.clickOnlineQuerya(null);
        return shadowOf(query).getNextStartedActivity();
    }

    /** Rates a finished bill 5, 4 and 5 stars on the rating screen the list row opens; returns that screen's intent. */
    private static Intent rate(Activity list, View row) throws Exception {
        row.findViewById(R.id.btnWaitEvaluate).performClick();
        // The rating screen is started for a result, so the caller can later send a result back to
        // the list.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        EvaluateServerActivity evaluate = Robolectric.buildActivity(EvaluateServerActivity.class, intent).setup().get();
        ((RatingBar) evaluate.findViewById(R.id.rbServiceAttitude)).setRating(5);
        ((RatingBar) evaluate.findViewById(R.id.rbServiceEfficient)).setRating(4);
        ((RatingBar) evaluate.findViewById(R.id.rbServiceQuality)).setRating(5);
        ((EditText) evaluate.findViewById(R.id.etEvaluateContent)).setText("师傅很专业");
        // Submits the ratings of 5, 4 and 5 and the comment. The tests below check the stored bill
        // fields instead of the star counts: attitude 0, timeliness 1.
        evaluate.findViewById(R.id.laySubmit).performClick();
        await(evaluate::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Returning the intent lets the caller feed a result back to the list screen, as if the
        // rating screen had returned.
        return intent;
    }

    @Test
    public void serviceOrderShowsItsProgressAndIsRated() throws Exception {
        Apply_History_Show orders = Robolectric.buildActivity(Apply_History_Show.class, query("服务申请单")).setup().get();
        ListView list = orders.findViewById(R.id.complaint);
        // The picked range holds two orders; the finished one is at index 1.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View done = list.getAdapter().getView(1, null, list);
        assertEquals("FW202406050001", ((TextView) done.findViewById(R.id.tv_billno)).getText().toString());
        assertEquals("已完成>", ((TextView) done.findViewById(R.id.txtfustate)).getText().toString());

        done.findViewById(R.id.ly_toinfo).performClick();
        Apply_History_Info info = Robolectric.buildActivity(Apply_History_Info.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        ListView steps = info.findViewById(R.id.infolist);
        // The finished order's detail has four steps, and the first row shows the completed state.
        await(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 4);
        assertEquals("已完成", ((TextView) steps.getAdapter().getView(0, null, steps).findViewById(R.id.txtfroom)).getText().toString());

        // Sends RESULT_OK back to the list. The row's button must then change to the
        // review-viewing text, which the wait below checks.
        shadowOf(orders).receiveResult(rate(orders, done), Activity.RESULT_OK, null);
        ServiceMethods.RequestBill bill = server.data().serviceRequests.bills.get(0);
        assertEquals(0, bill.serviceAttitude);
        assertEquals(1, bill.serviceOnTime);
        assertEquals("师傅很专业", bill.visitorExp);
        await(() -> "查看评价".equals(((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.btnWaitEvaluate)).getText().toString()));
    }

    @Test
    public void finishedComplaintIsRated() throws Exception {
        Intent opened = query("投诉/建议历史查询");
        // The title passed to the query screen is handed on as the list screen's "type" extra.
        assertEquals("投诉/建议历史查询", opened.getStringExtra("type"));
        Complaint_History_Show history = Robolectric.buildActivity(Complaint_History_Show.class, opened).setup().get();
        ListView list = history.findViewById(R.id.complaint);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View done = list.getAdapter().getView(1, null, list);
        assertEquals("TS202405200001", ((TextView) done.findViewById(R.id.tv_billno)).getText().toString());

        rate(history, done);
        ServiceMethods.ComplaintBill bill = server.data().complaints.bills.get(0);
        assertEquals(1, bill.serviceOnTime);
        // Rating a complaint also stores its rating date.
        assertFalse(bill.visitorDate.isEmpty());
    }

    @Test
    public void repairIsRefusedWhereTheCommunityHasNotOpenedIt() throws Exception {
        // Replaces community 1's two menu code lists before home() logs in, so the app loads these
        // lists.
        server.data().communityConfigs.get(1).functionMenus.quickMenu = "20,08,21,22";
        server.data().communityConfigs.get(1).functionMenus.propertyServiceMenu = "08,10";
        home();
        Repairs repairs = Robolectric.buildActivity(Repairs.class).setup().get();
        // Submitting the empty form is refused at once with a toast, and the stub still holds its
        // three seeded bills.
        repairs.clickSubmitApply(null);

        assertEquals("抱歉，当前客户号没有在线报修功能", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.data().serviceRequests.bills.size());
    }

    @Test
    public void complaintAsksAUserWithoutCustomerCodeToBindOne() throws Exception {
        // Leaves the user with no customer codes before login, so the complaint form finds none.
        server.data().user(1).clientCodes.clear();
        server.data().user(1).currentClientCode = "";
        Complaint complaint = Robolectric.buildActivity(Complaint.class, tap(home(), R.drawable.tousu)).setup().get();
        // other dialogs (a progress dialog, the home page's) may show first
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage) != null);

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("您还没有绑定客户号，是否现在去绑定？", ((TextView) prompt.findViewById(R.id.tvMessage)).getText().toString());
        prompt.findViewById(R.id.tvConfirm).performClick();
        // Confirming the prompt opens the binding screen.
        assertEquals(BindClientCode.class.getName(), shadowOf(complaint).getNextStartedActivity().getComponent().getClassName());
    }
}
