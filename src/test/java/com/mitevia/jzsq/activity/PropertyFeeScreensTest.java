/*
 * Runs the arrears, prepayment, payment-bill, payment-history and Alipay screens against a
 * StubServer and watches how the server's bills and payments change. setUp starts a new process
 * state, sets the JVM default time zone, and writes the server URL, user id and login flag
 * straight into StaticBean's statics instead of logging in. The local waitFor pumps the main
 * looper while the screens' worker threads call the server. bill() and alipayLaunched() read the
 * results from the server data and from the started intents. tearDown puts the time zone back,
 * since it is shared by the whole JVM.
 */
package com.mitevia.jzsq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvezo.activity.R;
import com.mitevia.jzsq.Session;
import com.mitevia.jzsq.adapter.PayBillAdapter;
import com.mitevia.jzsq.bean.ArrearageBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.controller.AppStatusConstant;
import com.mitevia.jzsq.controller.AppStatusManager;
import com.mitevia.jzsq.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubserver.FeeMethods;
import stubserver.Payments;
import stubserver.StubServer;

/** The property-fee screens against the web service stand-in, as user 1 (customer 100100010101). */
@RunWith(RobolectricTestRunner.class)
public class PropertyFeeScreensTest {

    private StubServer server;
    /**
     * Holds the default zone that was in place before the test, so tearDown can restore it.
     */
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        Session.newProcess();
        // The service's /Date(ms+0800)/ dates are China days; the phone is in China too.
        zone = TimeZone.getDefault();
        // Has to be set before any screen parses a date; otherwise the day and year headers could
        // move across a midnight boundary.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        server = StubServer.start(0, StubServer.DEFAULT_DATA);
        // These statics are what the screens read for the service address and the signed-in user,
        // so they must be set before any activity is built.
        StaticBean.URL = server.url();
        StaticBean.USERID = "1";
        StaticBean.LOGINBOO = true;
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    /** Runs the main looper while the screens' worker threads talk to the stand-in. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of idle plus a 20 ms sleep, so about 5 s of real time in all; the
        // sleep gives the worker threads time to answer.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after the loop runs whatever the last answer posted, and the assert then
        // fails the test when the condition never came true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Linear search over the server's bills; the bill number becomes the failure message when no
     * such bill exists.
     */
    private FeeMethods.Bill bill(String billNo) {
        for (FeeMethods.Bill b : server.data().fees.bills) {
            if (b.billNo.equals(billNo)) {
                return b;
            }
        }
        throw new AssertionError(billNo);
    }

    private static String alipayLaunched(Activity activity) {
        // Peeks rather than takes the intent, so repeated checks inside waitFor do not use it up,
        // and "" stands for nothing started so that startsWith never meets null.
        Intent launched = shadowOf(activity).peekNextStartedActivity();
        return launched == null ? "" : launched.getDataString();
    }

    @Test
    public void arrearsAreGroupedByYearChosenOldestFirstAndPaid() throws Exception {
        Arrearage_Quiry activity = Robolectric.buildActivity(Arrearage_Quiry.class).setup().get();
        ListView list = activity.findViewById(R.id.lvArrearage);
        TextView total = activity.findViewById(R.id.tvTotalMoney);
        // Seven rows: a year header at rows 0 and 4, with the bills of each year under it.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        assertEquals("2024年", ((ArrearageBean) list.getAdapter().getItem(0)).getShouldDate());
        assertEquals("2025年", ((ArrearageBean) list.getAdapter().getItem(4)).getShouldDate());
        assertEquals("1023.70", total.getText().toString());

        // IsPayInOrder: dropping a December bill drops every later one too...
        list.performItemClick(null, 2, 2);
        // Dropping row 2 also drops every later bill, so the total falls from 1023.70 to 275.20.
        assertEquals("275.20", total.getText().toString());
        // ...and choosing a January bill takes every older one with it.
        list.performItemClick(null, 5, 5);
        // Choosing row 5 pulls in every older unchosen bill as well, which brings the total to
        // 985.20.
        assertEquals("985.20", total.getText().toString());

        // The stand-in offers KFTWxAppPay, which PayUtil pays through the Alipay app.
        waitFor(() -> activity.findViewById(R.id.line_pay).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btnPay).performClick();
        // Both chosen bills end up with the same paymentId, so one order covers them; the bill
        // left unchosen stays at 0.
        waitFor(() -> bill("B2025010101").paymentId != 0);
        assertEquals(bill("B2024110101").paymentId, bill("B2025010101").paymentId);
        assertEquals(0, bill("B2025010102").paymentId);
        waitFor(() -> alipayLaunched(activity).startsWith("alipayqr://platformapi"));

        // Alipay takes the money and the payment provider tells the service.
        int order = bill("B2025010101").paymentId;
        // The paid order is found by the id stored on the bill, and its number is passed to
        // Payments.notifyPaid, which returns true when it marks the payment paid.
        assertTrue(Payments.notifyPaid(server.data(),
                server.data().fees.payments.stream().filter(p -> p.id == order).findFirst().get().number));
        activity.sendBroadcast(new Intent("pay_success"));
        // The pay_success broadcast makes the screen reload, leaving one header and one bill;
        // 1023.70 minus 985.20 gives the 38.50 still owed.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("38.50", total.getText().toString());
    }

    @Test
    public void prepaymentIsPaidForTheChosenHouseAndTollItem() throws Exception {
        PrepayPropertyFeeActivity activity = Robolectric.buildActivity(PrepayPropertyFeeActivity.class).setup().get();
        Spinner feeItems = activity.findViewById(R.id.spFeeItem);
        waitFor(() -> feeItems.getAdapter() != null && feeItems.getAdapter().getCount() == 2);
        waitFor(() -> activity.findViewById(R.id.line_pay).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layStartDate).getVisibility());

        TextView money = activity.findViewById(R.id.etMoney);
        money.setText("300");
        activity.findViewById(R.id.btnPay).performClick();
        // The first tap checks that a start date is required before anything is sent.
        assertEquals("请选择开始日期", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.tvStartDate)).setText("2025-03-01");
        // The count is taken before the second tap, so the new payment is the one at that index.
        int before = server.data().fees.payments.size();
        activity.findViewById(R.id.btnPay).performClick();
        waitFor(() -> server.data().fees.payments.size() == before + 1);
        FeeMethods.Payment prepay = server.data().fees.payments.get(before);
        // A prepayment is stored with type 2 and state 0 (unpaid) until notifyPaid changes its
        // state to 1.
        assertEquals(2, prepay.type);
        assertEquals(101, prepay.houseId);
        assertEquals("物业管理费", prepay.tollItem);
        assertEquals(300.0, prepay.amount, 0.001);
        assertEquals(0, prepay.state);
        assertTrue(Payments.notifyPaid(server.data(), prepay.number));
        assertEquals(1, prepay.state);
    }

    @Test
    public void cancellingAnUnpaidOrderMakesItsBillOwedAgain() throws Exception {
        PaymentBillActivity activity = Robolectric.buildActivity(PaymentBillActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvPaymentBill);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The bill is tied to unpaid order 2 before the cancel.
        assertEquals(2, bill("B2024100101").paymentId);

        // Newest first: the unpaid order of October's water and electricity.
        PayBillAdapter adapter = (PayBillAdapter) list.getAdapter();
        // Builds the first row's view straight from the adapter and clicks its cancel control; row
        // 0 is the newest order.
        adapter.getView(0, null, list).findViewById(R.id.layCancelBill).performClick();
        // The confirm button is read from a static field of CommonUtils, so the dialog must have
        // been shown by the line just above.
        CommonUtils.tvConfirm.performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(0, bill("B2024100101").paymentId);
    }

    @Test
    public void propertyPaymentRecordsListThePaidJournals() throws Exception {
        // As Arr_Prepay_Quiry starts it for "物业缴费记录" (Mine 03).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pay_History_Quiry.class);
        intent.putExtra("ymd", "2024-09-01");
        intent.putExtra("endymd", "2024-10-31");
        Pay_History_Quiry activity = Robolectric.buildActivity(Pay_History_Quiry.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.gridview);
        // Only the list's length is checked: two paid journals fall between the two dates in the
        // extras.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    public void alipayPageHandsAlipayLinksOnAndReportsBackToItsCaller() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZfbPay.class);
        intent.putExtra("url", "http://127.0.0.1:" + server.port() + "/pay/pay.html");
        ZfbPay activity = Robolectric.buildActivity(ZfbPay.class, intent).setup().get();
        // A calling activity has to be set, because the screen returns its result to whoever
        // started it.
        shadowOf(activity).setCallingActivity(new ComponentName(activity, Buy.class));
        WebView web = activity.findViewById(R.id.wvPay);

        // true means the WebView client took over the alipays link instead of loading it, and the
        // next line shows it started an intent with that same link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startApp?appId=10000007"));
        assertEquals("alipays://platformapi/startApp?appId=10000007", alipayLaunched(activity));

        // Cleared first, so the final assertion shows that the back press set the flag and not an
        // earlier test.
        StaticBean.ZfbPay = false;
        activity.findViewById(R.id.top_img_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(StaticBean.ZfbPay);
    }
}
