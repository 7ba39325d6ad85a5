/*
 * Drives the parking fee and month card screens under Robolectric against a server started for
 * each test, with the UnionPay control's answer set through UPPayAssistEx.setPaidForTest. Every
 * payment takes the same path: a confirm click on the screen, the PayActivity intent the screen
 * starts for its result, that control's result intent handed back with receiveResult, and then a
 * result dialog. The server's records change only when the test calls Payments.notifyPaid with the
 * order's TN, so each test checks the state both before and after that notice. The result dialog's
 * negative button leads on to the fee record screen, where the stored payment is checked.
 */
package com.mitevia.jzsq.activity.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.activity.R;
import com.mitevia.jzsq.Session;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;

import stubserver.MonthCardMethods;
import stubserver.ParkMethods;
import stubserver.Payments;
import stubserver.StubServer;

/** Paying parking fees and month cards through UnionPay, as 张伟 (user 1). */
@RunWith(RobolectricTestRunner.class)
public class ParkingFeeJobsTest {

    /**
     * Returned by Session.start; server.data() is read directly to check stays, payments and month
     * cards.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test runs logged in, and the server is started before the login call is made.
        server = Session.start();
        Session.login("zhangwei", "123456");
    }

    @After
    public void tearDown() {
        // The paid flag is static state on UPPayAssistEx, so it is cleared here; otherwise the
        // next test's first payment would already answer paid.
        UPPayAssistEx.setPaidForTest(false);
        server.stop();
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the car park's payment methods have come: no car park here takes WeChat. */
    private static boolean methodsShown(Activity screen) {
        // Tests poll this with Session.waitFor before tapping a payment method.
        return screen.findViewById(R.id.wx_pay).getVisibility() == View.GONE;
    }

    /** Confirms on the screen, lets the UnionPay control answer and hands its answer back; returns the TN. */
    private static String payByUnionPay(Activity screen) throws Exception {
        // The order is requested in the background, so the PayActivity intent is polled for rather
        // than read at once.
        screen.findViewById(R.id.layConfirm).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // A one-element array lets the lambda keep what it finds; once it is set, the
        // short-circuit || stops later polls from draining more started activities.
        Intent[] started = new Intent[1];
        Session.waitFor(() -> started[0] != null || (started[0] = unionPay(shadow)) != null);
        // The control is built from the screen's own intent, so it works on the same tn, and its
        // result intent is the one the screen would get back.
        PayActivity control = Robolectric.buildActivity(PayActivity.class, started[0]).create().get();
        // Always RESULT_OK: whether the payment went through travels inside the control's result
        // intent, which is why the unpaid case also passes here.
        shadow.receiveResult(started[0], Activity.RESULT_OK, shadowOf(control).getResultIntent());
        // The TN is what Payments.notifyPaid needs later to settle the order.
        return started[0].getStringExtra("tn");
    }

    /** The UnionPay control the screen started for its result, if it has. */
    private static Intent unionPay(ShadowActivity shadow) {
        // Drains the queue of activities started for a result; screens other than the control are
        // consumed and dropped, so a later call sees only newer starts.
        for (ShadowActivity.IntentForResult i = shadow.getNextStartedActivityForResult(); i != null;
                i = shadow.getNextStartedActivityForResult()) {
            if (PayActivity.class.getName().equals(i.intent.getComponent().getClassName())) {
                return i.intent;
            }
        }
        // Null lets Session.waitFor keep polling.
        return null;
    }

    private static AlertDialog resultDialog(String message) {
        // Only the latest AlertDialog is checked, so this must run right after the result arrives
        // and before anything else opens a dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /**
     * Finds a parking stay in the server data by id; an unknown id fails the test with the id as
     * its message.
     */
    private ParkMethods.Stay stay(int id) {
        for (ParkMethods.Stay s : server.data().parking.stays) {
            if (s.id == id) {
                return s;
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void parkingFeeOfTheLastParkedCarIsPaidOnlyWhenUnionPaySaysSo() throws Exception {
        PayParkFeeActivity entry = Robolectric.buildActivity(PayParkFeeActivity.class).setup().get();
        entry.findViewById(R.id.layCarNum).performClick();
        PayParkFeeByCarNumActivity screen = Screens.next(entry, PayParkFeeByCarNumActivity.class);
        Session.waitFor(() -> methodsShown(screen));
        assertEquals("粤B12345", text(screen, R.id.tvCarNum));
        assertEquals("15", text(screen, R.id.tvParkFee));
        screen.findViewById(R.id.yhk_pay).performClick();
        // The count taken before paying shows later that exactly one record was added, and none
        // for the unpaid attempt.
        int recorded = server.data().parking.payments.size();

        // The control answers unpaid: the order stays open and nothing is settled.
        payByUnionPay(screen);
        resultDialog("用户取消支付");
        assertEquals(0.0, stay(501).paid, 0.001);

        UPPayAssistEx.setPaidForTest(true);
        String tn = payByUnionPay(screen);
        AlertDialog paid = resultDialog("支付成功");
        // The screen clears the fee as soon as the control says paid, before the server has heard
        // anything.
        assertEquals("0", text(screen, R.id.tvParkFee));
        // UnionPay's back end reports the order paid to the service.
        assertTrue(Payments.notifyPaid(server.data(), tn));
        assertEquals(15.0, stay(501).paid, 0.001);
        screen.findViewById(R.id.layConfirm).performClick();
        // With nothing owed, confirming only shows a toast and starts no new order.
        assertEquals("暂未产生停车费，无须支付", ShadowToast.getTextOfLatestToast());

        paid.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Running the main looper lets the dialog's click start the record screen.
        shadowOf(Looper.getMainLooper()).idle();
        ParkFeeRecordActivity list = Screens.next(screen, ParkFeeRecordActivity.class);
        ListView rows = list.findViewById(R.id.mListView);
        // The rows load from the server in the background, so the test waits until all four have
        // arrived.
        Session.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
        assertEquals(recorded + 1, server.data().parking.payments.size());
        // The first row must be this car's 15.0 parking fee.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("缴停车费", ((TextView) row.findViewById(R.id.tvFeeType)).getText().toString());
        assertEquals("15.0", ((TextView) row.findViewById(R.id.tvFeeNum)).getText().toString());
        assertEquals("车牌号: 粤B12345", ((TextView) row.findViewById(R.id.tvCarNum)).getText().toString());
    }

    @Test
    public void aTemporaryCardInTwoCarParksIsChosenAndItsFeeShown() throws Exception {
        PayParkFeeByTemporaryCardActivity screen =
                Robolectric.buildActivity(PayParkFeeByTemporaryCardActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.etTempCardNum)).setText("t0088");
        screen.findViewById(R.id.layConfirm).performClick();
        Session.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Index 1 picks the second car park in the list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        Intent next = Screens.started(screen, PayParkFeeByCarNumActivity.class);
        // The 0 default would mean the extra is missing.
        assertEquals(2, next.getIntExtra("payType", 0));
        PayParkFeeByCarNumActivity pay =
                Robolectric.buildActivity(PayParkFeeByCarNumActivity.class, next).setup().get();
        Session.waitFor(() -> methodsShown(pay));
        assertEquals("我用临时卡", text(pay, R.id.tvTitle));
        assertEquals("5", text(pay, R.id.tvParkFee));
    }

    @Test
    public void anotherBoundCarIsLookedUpAndNothingOwedIsNotPaid() throws Exception {
        PayParkFeeByCarNumActivity screen = Robolectric.buildActivity(PayParkFeeByCarNumActivity.class).setup().get();
        // Wait for the first car's fee before opening the car list, so the dialog lists the bound
        // cars.
        Session.waitFor(() -> "15".equals(text(screen, R.id.tvParkFee)));
        screen.findViewById(R.id.tvCarNum).performClick();
        Session.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The entry time is waited on because only the second car's data carries it.
        Session.waitFor(() -> text(screen, R.id.tvCarInDate).endsWith("2024-12-19 21:40:00"));
        assertEquals("0", text(screen, R.id.tvParkFee));
        screen.findViewById(R.id.layConfirm).performClick();
        assertEquals("暂未产生停车费，无须支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void monthCardIsExtendedByTheMonthsPaidOnlyOnceTheProviderReportsIt() throws Exception {
        MonthCardRechargeActivity screen = Robolectric.buildActivity(MonthCardRechargeActivity.class).setup().get();
        Session.waitFor(() -> methodsShown(screen));
        assertEquals("YK1001", text(screen, R.id.tvCardNo));
        assertEquals("到期日：2024-12-31", text(screen, R.id.txt_end));
        AdapterView<?> tiles = screen.findViewById(R.id.mGridView);
        assertEquals(6, tiles.getAdapter().getCount());
        // Position 2 is the third tile: the one that later yields three months and 900.0.
        tiles.performItemClick(null, 2, 2);
        screen.findViewById(R.id.yhk_pay).performClick();

        UPPayAssistEx.setPaidForTest(true);
        String tn = payByUnionPay(screen);
        AlertDialog paid = resultDialog("支付成功！");
        MonthCardMethods.MonthCard card = server.data().parking.monthCards.get(0);
        // Before the notice the card still shows its old end date.
        assertEquals("2024-12-31", card.validTo);
        assertTrue(Payments.notifyPaid(server.data(), tn));
        // The card had run out, so the three months paid start today.
        assertEquals(LocalDate.now(ZoneOffset.ofHours(8)).plusMonths(3).minusDays(1).toString(), card.validTo);
        // The newest payment is the last one in the list.
        ParkMethods.Payment payment = server.data().parking.payments.get(server.data().parking.payments.size() - 1);
        assertEquals(2, payment.fromType);
        assertEquals(900.0, payment.amount, 0.001);
        assertEquals("YK1001", payment.cardNo);

        paid.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only checks that the record screen was started, not its rows.
        Screens.started(screen, ParkFeeRecordActivity.class);
    }
}
