/*
 * Covers the property payment records reached from the Arr_Prepay_Quiry screen and the e-invoice
 * flow that starts from it, with a logged-in test user on a fresh StubServer. records() builds the
 * query screen with the title extra, and pick() answers its date dialog. Each following screen is
 * built from the intent the previous one started, in this order: payment history; or bill list,
 * invoice form, invoice history, invoice detail and the PDF viewer. The checks read row views
 * taken straight from the adapters, together with the invoices the server stores.
 */
package com.mitevia.jzsq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.activity.R;
import com.mitevia.jzsq.Session;
import com.mitevia.jzsq.activity.park.BillHistoryActivity;
import com.mitevia.jzsq.activity.park.BillHistoryInfoActivity;
import com.mitevia.jzsq.activity.park.BillInfoActivity;
import com.mitevia.jzsq.activity.park.BillListsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.InvoiceMethods;
import stubserver.StubServer;

/** Property payment records (Mine 03) and the property-fee e-invoices reached from them, as 张伟. */
@RunWith(RobolectricTestRunner.class)
public class PropertyRecordsJobsTest {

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

    private static Arr_Prepay_Quiry records() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Arr_Prepay_Quiry.class);
        intent.putExtra("name", "物业缴费记录");
        // The title extra is what makes the screen the property payment records and not some other
        // query.
        return Robolectric.buildActivity(Arr_Prepay_Quiry.class, intent).setup().get();
    }

    /** Picks a month in the screen's date dialog, as the user does. */
    private static void pick(int year, int month) {
        // Expects the click just before to have opened a DatePickerDialog as the latest dialog;
        // the cast fails otherwise.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as in DatePickerDialog, so pick(2024, 8) means September; the
        // day is always set to 1.
        dialog.updateDate(year, month, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the positive button's posted work so the screen has taken the date before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void thePaymentsOfTheChosenMonthsAreListedWithTheirItems() throws Exception {
        Arr_Prepay_Quiry query = records();
        query.clickStartDate(null);
        pick(2024, 8);
        query.clickEndDate(null);
        pick(2024, 11);
        query.clickOnlineQuerya(null);
        Intent next = shadowOf(query).getNextStartedActivity();
        // Months 8 and 11 become the first day of the start month and the last day of the end
        // month, here the 31st of December.
        assertEquals("2024-09-01", next.getStringExtra("ymd"));
        assertEquals("2024-12-31", next.getStringExtra("endymd"));

        Pay_History_Quiry history = Robolectric.buildActivity(Pay_History_Quiry.class, next).setup().get();
        ListView list = history.findViewById(R.id.gridview);
        Session.waitFor(() -> list.getAdapter() != null);
        // Paid orders only, newest first: the October prepayment, then September's two bills.
        assertEquals(2, list.getAdapter().getCount());
        // Row views are built from the adapter, so their text can be read without the ListView
        // laying them out.
        View prepay = list.getAdapter().getView(0, null, list);
        assertEquals("预缴：", text(prepay, R.id.txt_moneytype));
        assertEquals("600", text(prepay, R.id.txt_totalmoney));
        View arrears = list.getAdapter().getView(1, null, list);
        assertEquals("512", text(arrears, R.id.txt_totalmoney));
        LinearLayout items = arrears.findViewById(R.id.ly_itemadd);
        // Each item of the paid order adds one child to ly_itemadd, so two items give two
        // children.
        assertEquals(2, items.getChildCount());
        assertEquals("2024-08-01至2024-08-31", text(items.getChildAt(0), R.id.tv_addview3));
    }

    @Test
    public void paidOrdersAreInvoicedTogetherAndTheInvoiceOpensAsAPdf() throws Exception {
        Arr_Prepay_Quiry query = records();
        TextView invoiceButton = query.findViewById(R.id.tvFinish);
        Session.waitFor(() -> invoiceButton.getVisibility() == View.VISIBLE);
        invoiceButton.performClick();

        BillListsActivity bills = Robolectric.buildActivity(BillListsActivity.class,
                shadowOf(query).getNextStartedActivity()).setup().get();
        ListView list = bills.findViewById(R.id.mListView);
        Session.waitFor(() -> list.getAdapter() != null);
        // The prepayment has its invoice already and the October order is unpaid.
        assertEquals(1, list.getAdapter().getCount());
        // Waiting for a real child row makes sure layout has run; only then does getWidth report
        // more than 0.
        Session.waitFor(() -> list.getChildCount() > 0);
        // the bill number beside the check box has room
        assertTrue(list.getChildAt(0).findViewById(R.id.tvBillNo).getWidth() > 0);
        list.performItemClick(null, 0, 0);
        // Checking the one bill adds its amount to the invoice total, formatted with two decimals.
        assertEquals("512.00", ((TextView) bills.findViewById(R.id.tv_invoicemoney)).getText().toString());
        bills.findViewById(R.id.bt_goinvoice).performClick();

        BillInfoActivity form = Robolectric.buildActivity(BillInfoActivity.class,
                shadowOf(bills).getNextStartedActivity()).setup().get();
        // The header of the last invoice comes back: 张伟 as a private person.
        assertEquals("张伟", ((EditText) form.findViewById(R.id.etTaiTou)).getText().toString());
        ((EditText) form.findViewById(R.id.etEmail)).setText("zhangwei@example.com");
        form.findViewById(R.id.layConfirm).performClick();
        Session.waitFor(form::isFinishing);
        assertEquals("开票成功", ShadowToast.getTextOfLatestToast());
        // Index 1 because the server already holds one invoice, the prepayment's, at index 0.
        InvoiceMethods.Invoice issued = server.data().propertyInvoices.get(1);
        // The invoice lists the one payment it covers, by id.
        assertEquals("[1]", issued.paymentIds.toString());
        assertEquals(512.0, issued.amount, 0.001);

        BillHistoryActivity history = Robolectric.buildActivity(BillHistoryActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        ListView invoices = history.findViewById(R.id.mListView);
        Session.waitFor(() -> invoices.getAdapter() != null);
        assertEquals(2, invoices.getAdapter().getCount());
        invoices.performItemClick(null, 0, 0);

        BillHistoryInfoActivity detail = Robolectric.buildActivity(BillHistoryInfoActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        TextView count = detail.findViewById(R.id.tvInfoTital);
        Session.waitFor(() -> count.getText().length() > 0);
        assertEquals("共 1 条缴费记录", count.getText().toString());
        assertEquals("512.0元", ((TextView) detail.findViewById(R.id.tvJiner)).getText().toString());

        detail.findViewById(R.id.lyLookPDF).performClick();
        // The viewer intent is started only after the PDF has been fetched, so the test waits
        // until one with the PDF type is queued.
        Session.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null
                && "application/pdf".equals(shadowOf(detail).peekNextStartedActivity().getType()));
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        // The intent's data is a file path; the file's first bytes are compared as ASCII with the
        // PDF header.
        byte[] pdf = Files.readAllBytes(new File(viewer.getData().getPath()).toPath());
        assertTrue(new String(pdf, "US-ASCII").startsWith("%PDF-1.4"));
    }

    @Test
    public void noInvoiceIsOfferedWhereThePropertyCompanyIssuesNone() throws Exception {
        // Switched off before the screen is built, because the bill list checks the company's
        // setting when it starts.
        server.data().companies.get(0).electInvoice = false;
        Robolectric.buildActivity(BillListsActivity.class).setup();
        Session.waitFor(() -> "物业公司尚未开通电子发票".equals(ShadowToast.getTextOfLatestToast()));
    }
}
