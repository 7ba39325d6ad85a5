/*
 * Exercises user 1's parking payment records and their e-invoices against a stub server started
 * before each test. The record list is switched between car parks with its spinner, and rows are
 * deleted one at a time or all together through the shared confirm view. The invoice flow goes
 * from the record list to the payment picker, the invoice form, the invoice history and an
 * invoice's detail, moving between screens with Screens.next. At the end the PDF handed to a
 * viewer is read back from disk.
 */
package com.mitevia.jzsq.activity.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvezo.activity.R;
import com.mitevia.jzsq.Session;
import com.mitevia.jzsq.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.ParkInvoiceMethods;
import stubserver.ParkMethods;
import stubserver.StubServer;

/** 张伟 (user 1)'s parking payment records and their e-invoices. */
@RunWith(RobolectricTestRunner.class)
public class ParkRecordsJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        Session.login("zhangwei", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View row(ListView list, int row) {
        return list.getAdapter().getView(row, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The viewer the screen opened for a PDF, if it has. */
    private static Intent pdfViewer(Activity from) {
        // Drains the started intents in order; those that are not PDFs are used up and lost.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null;
                i = shadowOf(from).getNextStartedActivity()) {
            if ("application/pdf".equals(i.getType())) {
                return i;
            }
        }
        return null;
    }

    private ParkMethods.Payment payment(int id) {
        for (ParkMethods.Payment p : server.data().parking.payments) {
            if (p.id == id) {
                return p;
            }
        }
        // Fails at once when the server has no payment with that id.
        throw new AssertionError(id);
    }

    @Test
    public void paymentRecordsAreListedByCarParkAndDeleted() throws Exception {
        ParkFeeRecordActivity screen = Robolectric.buildActivity(ParkFeeRecordActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.mListView);
        // The first car park shows three payments, and its invoice button is visible.
        Session.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvFinish).getVisibility());
        assertEquals("月卡续费", text(row(list, 1), R.id.tvFeeType));
        assertEquals("月卡卡号: YK1001", text(row(list, 1), R.id.tvParkingLot));

        row(list, 0).findViewById(R.id.layDelete).performClick();
        CommonUtils.tvConfirm.performClick();
        // Row 0 is payment 3, the newest; the wait is on the server's deleted flag.
        Session.waitFor(() -> payment(3).deleted);
        assertEquals(2, list.getAdapter().getCount());

        // The ground-level car park issues no e-invoices.
        ((Spinner) screen.findViewById(R.id.csProject)).setSelection(1, false);
        Session.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("缴停车费", text(row(list, 0), R.id.tvFeeType));
        assertEquals(View.GONE, screen.findViewById(R.id.tvFinish).getVisibility());

        screen.findViewById(R.id.btAddMonthCard).performClick();
        CommonUtils.tvConfirm.performClick();
        // This button, after the confirm, marks payments 1, 2 and 4 as deleted on the server.
        Session.waitFor(() -> payment(1).deleted && payment(2).deleted && payment(4).deleted);
    }

    @Test
    public void chosenPaymentsAreInvoicedOnceAndTheInvoiceMailedAndShown() throws Exception {
        ParkFeeRecordActivity records = Robolectric.buildActivity(ParkFeeRecordActivity.class).setup().get();
        ListView recordList = records.findViewById(R.id.mListView);
        Session.waitFor(() -> recordList.getAdapter() != null && recordList.getAdapter().getCount() == 3);
        records.findViewById(R.id.tvFinish).performClick();
        ParkInvoiceActivity choose = Screens.next(records, ParkInvoiceActivity.class);
        ListView list = choose.findViewById(R.id.mListView);
        // The month card's payment is on an invoice already.
        Session.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && list.getChildCount() > 0);
        // the amount beside the check box has room
        assertTrue(list.getChildAt(0).findViewById(R.id.tvFeeNum).getWidth() > 0);
        row(list, 0).findViewById(R.id.ryDefaultClientCode).performClick();
        row(list, 1).findViewById(R.id.ryDefaultClientCode).performClick();
        // Both rows are chosen and their amounts add up to 18.00.
        assertEquals("18.00", text(choose.getWindow().getDecorView(), R.id.tv_invoicemoney));
        choose.findViewById(R.id.bt_goinvoice).performClick();

        ParkInvoiceInfoActivity form = Screens.next(choose, ParkInvoiceInfoActivity.class);
        Session.waitFor(() -> "停车费".equals(text(form.getWindow().getDecorView(), R.id.tvNeiRong)));
        assertEquals("18.00", text(form.getWindow().getDecorView(), R.id.etJinEr));
        ((TextView) form.findViewById(R.id.etTaiTou)).setText("深圳前海示例科技有限公司");
        ((TextView) form.findViewById(R.id.etEmail)).setText("finance@example.com");
        form.findViewById(R.id.layConfirm).performClick();
        // Without a taxpayer number the form is refused.
        assertEquals("请填写纳税人识别号", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.etSBH)).setText("91440300MA5D000000");
        assertEquals("提交成功", Screens.toastOf(form.findViewById(R.id.layConfirm)));
        // Index 1 is the invoice this submit made; index 0 is the one already on the server.
        ParkInvoiceMethods.Invoice invoice = server.data().parking.invoices.get(1);
        assertEquals(18.0, invoice.amount, 0.001);
        // The payment ids in the order the rows were chosen.
        assertEquals("[3, 1]", invoice.paymentIds.toString());

        ParkInvoiceHistoryActivity history = Screens.next(form, ParkInvoiceHistoryActivity.class);
        ListView invoices = history.findViewById(R.id.mListView);
        Session.waitFor(() -> invoices.getAdapter() != null && invoices.getAdapter().getCount() == 2);
        assertEquals("深圳前海示例科技有限公司", text(row(invoices, 0), R.id.tvTital));
        assertEquals("邮件发送成功", Screens.toastOf(row(invoices, 0).findViewById(R.id.laymail)));
        assertEquals(2, invoice.mails);

        // Fires the item listener for position 0 without any row view.
        invoices.performItemClick(null, 0, 0);
        ParkInvoiceHisInfoActivity detail = Screens.next(history, ParkInvoiceHisInfoActivity.class);
        View page = detail.getWindow().getDecorView();
        Session.waitFor(() -> "电子发票已开具".equals(text(page, R.id.tvStatus)));
        assertEquals("18.00元", text(page, R.id.tvJiner));
        assertEquals("1 张发票  2  条消费记录", text(page, R.id.tvInfoTital));

        // The PDF is fetched from the service and handed to a viewer.
        detail.findViewById(R.id.lyLookPDF).performClick();
        Intent[] viewer = new Intent[1];
        // The one-element array holds the intent across polls, since a lambda cannot assign a
        // local variable; the first match ends the wait.
        Session.waitFor(() -> viewer[0] != null || (viewer[0] = pdfViewer(detail)) != null);
        assertEquals("application/pdf", viewer[0].getType());
        // The viewer's data URI points to a local file, whose bytes must begin with the PDF
        // signature.
        byte[] pdf = Files.readAllBytes(new File(viewer[0].getData().getPath()).toPath());
        assertTrue(new String(pdf, StandardCharsets.US_ASCII).startsWith("%PDF-"));
    }
}
