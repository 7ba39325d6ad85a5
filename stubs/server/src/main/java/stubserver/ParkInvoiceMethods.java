/*
 * Parking e-invoice methods of the community web service stand-in: the payments of a car park
 * that can still be invoiced, invoice requests (issued at once by the stand-in's invoicing
 * platform, mailed to the given address, and served as a one-page PDF under
 * park-invoices/<id>.pdf), their history and details, and mailing an invoice again.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Keeps invoices in data.parking.invoices and checks them against data.parking.payments. Listing
 * and choosing payments use invoiced(), which counts every invoice not in state 2 as holding its
 * payments. requestElectronice stores each new invoice already issued (state 1), so link() and
 * pdf() serve it at once. The read and resend methods find an invoice only by both its id and the
 * caller's user id, while pdf() looks it up by id alone.
 */
public final class ParkInvoiceMethods {

    private ParkInvoiceMethods() {
    }

    /**
     * An invoice request for payments of one car park: qyType 01 enterprise, 02 organisation, 03
     * individual; state 0 requested, 1 issued (number, electTime), 2 failed (error); mails how
     * often it was mailed.
     */
    public static class Invoice {
        public int id;
        public int userId;
        public int parkId;
        public List<Integer> paymentIds = new ArrayList<>();
        public String title;
        public String email;
        public String taxNo = "";
        public String qyType;
        public String remarks = "";
        public String address = "";
        public String phone = "";
        public String bankAccount = "";
        public String content;
        public double amount;
        public int state;
        public String number = "";
        public String createTime;
        public String electTime = "";
        public String error = "";
        public int mails;
    }

    private static final int PAGE = 10;

    static void register(Registry registry) {
        registry.add("GetParkPaymentRecordsToElect", ParkInvoiceMethods::getParkPaymentRecordsToElect);
        registry.add("GetDefaultElectroniceContent", ParkInvoiceMethods::getDefaultElectroniceContent);
        registry.add("RequestElectronice", ParkInvoiceMethods::requestElectronice);
        registry.add("GetElectroniceRecords", ParkInvoiceMethods::getElectroniceRecords);
        registry.add("ReSendEmailForElectroniceRecord", ParkInvoiceMethods::reSendEmail);
        registry.add("GetElectroniceRecordById", ParkInvoiceMethods::getElectroniceRecordById);
    }

    /** Whether a payment is on an invoice that is requested or issued. */
    private static boolean invoiced(Data data, int paymentId) {
        for (Invoice invoice : data.parking.invoices) {
            if (invoice.state != 2 && invoice.paymentIds.contains(paymentId)) {
                return true;
            }
        }
        return false;
    }

    private static ParkMethods.Payment payment(Data data, int id) {
        for (ParkMethods.Payment pay : data.parking.payments) {
            if (pay.id == id) {
                return pay;
            }
        }
        return null;
    }

    /** The user's payments in an invoicing car park that no live invoice holds, paged as GetPaymentRecords. */
    static JsonObject getParkPaymentRecordsToElect(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        ParkMethods.Park park = ParkMethods.park(data, Json.integer(p, "ParkID", 0));
        if (park == null || !park.electInvoice) {
            return Json.fail("该车场暂不能开电子发票");
        }
        JsonArray list = new JsonArray();
        for (ParkMethods.Payment pay : ParkMethods.page(data, user.id, park.id, Json.integer(p, "MinID", 0),
                open -> !invoiced(data, open.id))) {
            JsonObject o = ParkMethods.payment(data, pay);
            o.addProperty("IsOut", !pay.outTime.isEmpty());
            o.addProperty("IsVisit", pay.fromType == 1);
            list.add(o);
        }
        JsonObject o = Json.ok();
        o.add("PaymentList", list);
        return o;
    }

    /** The user's payments by the ids the app sends (a JSON array of id texts); null when one is not the user's. */
    private static List<ParkMethods.Payment> chosen(JsonObject p, Data data, int userId) {
        JsonElement ids = Json.get(p, "PaymentIdList");
        List<ParkMethods.Payment> list = new ArrayList<>();
        if (ids == null || !ids.isJsonArray()) {
            return list;
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            ParkMethods.Payment pay = null;
            try {
                pay = payment(data, Integer.parseInt(id.getAsString()));
            } catch (RuntimeException e) {
                // not an id: the request is refused below
            }
            if (pay == null || pay.userId != userId) {
                return null;
            }
            list.add(pay);
        }
        return list;
    }

    /** What the invoice is for: parking fees, month-card fees, or both. */
    private static String content(List<ParkMethods.Payment> payments) {
        boolean parking = false;
        boolean monthCard = false;
        for (ParkMethods.Payment pay : payments) {
            parking |= pay.fromType == 1;
            monthCard |= pay.fromType == 2;
        }
        return parking && monthCard ? "停车费、月卡费" : monthCard ? "月卡费" : "停车费";
    }

    static JsonObject getDefaultElectroniceContent(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        List<ParkMethods.Payment> payments = user == null ? null : chosen(p, data, user.id);
        if (payments == null || payments.isEmpty()) {
            return Json.fail("请选择开发票的内容");
        }
        JsonObject o = Json.ok();
        o.addProperty("content", content(payments));
        return o;
    }

    /** Requests an invoice for payments of the car park; the invoicing platform issues it at once. */
    static JsonObject requestElectronice(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        ParkMethods.Park park = ParkMethods.park(data, Json.integer(p, "ParkID", 0));
        if (park == null || !park.electInvoice) {
            return Json.fail("该车场暂不能开电子发票");
        }
        List<ParkMethods.Payment> payments = chosen(p, data, user.id);
        if (payments == null || payments.isEmpty()) {
            return Json.fail("请选择开发票的内容");
        }
        for (ParkMethods.Payment pay : payments) {
            if (pay.parkId != park.id || invoiced(data, pay.id)) {
                return Json.fail("所选记录已开票或不属于该车场");
            }
        }
        String qyType = Json.str(p, "QyType");
        if (!qyType.matches("0[123]")) {
            return Json.fail("请选择发票类型");
        }
        Invoice invoice = new Invoice();
        invoice.title = Json.str(p, "Title");
        invoice.email = Json.str(p, "ReceiveEmail");
        invoice.taxNo = Json.str(p, "NSRSBH");
        if (invoice.title.isEmpty()) {
            return Json.fail("请填写发票抬头");
        }
        if (!invoice.email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Json.fail("请填写正确的邮箱地址");
        }
        if (!"03".equals(qyType) && invoice.taxNo.isEmpty()) {
            return Json.fail("请填写纳税人识别号");
        }
        int id = 1;
        for (Invoice other : data.parking.invoices) {
            id = Math.max(id, other.id + 1);
        }
        invoice.id = id;
        invoice.userId = user.id;
        invoice.parkId = park.id;
        invoice.qyType = qyType;
        invoice.remarks = Json.str(p, "Remarks");
        invoice.address = Json.str(p, "DZ");
        invoice.phone = Json.str(p, "DH");
        invoice.bankAccount = Json.str(p, "KHHZH");
        invoice.content = content(payments);
        double amount = 0;
        for (ParkMethods.Payment pay : payments) {
            invoice.paymentIds.add(pay.id);
            amount += pay.amount;
        }
        invoice.amount = ParkMethods.round(amount);
        invoice.createTime = ParkMethods.now();
        invoice.state = 1;
        // This stub makes the invoice number from the id, with no invoicing platform asked: id 3
        // gives 10000003.
        invoice.number = String.format("%08d", 10000000 + id);
        invoice.electTime = invoice.createTime;
        invoice.mails = 1;
        data.parking.invoices.add(invoice);
        return Json.ok();
    }

    private static Invoice invoiceOf(Data data, int userId, int id) {
        for (Invoice invoice : data.parking.invoices) {
            if (invoice.id == id && invoice.userId == userId) {
                return invoice;
            }
        }
        return null;
    }

    /** The PDF address of an issued invoice, "" before. */
    private static String link(Data data, Invoice invoice) {
        return invoice.state == 1 ? data.webRoot + "park-invoices/" + invoice.id + ".pdf" : "";
    }

    /** The user's invoices of a car park (no ParkID: of all), newest first, page PageIndex (0, 1, …). */
    static JsonObject getElectroniceRecords(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        int parkId = Json.integer(p, "ParkID", 0);
        List<Invoice> mine = new ArrayList<>();
        for (Invoice invoice : data.parking.invoices) {
            if (invoice.userId == user.id && (parkId == 0 || invoice.parkId == parkId)) {
                mine.add(invoice);
            }
        }
        mine.sort(Comparator.comparingInt((Invoice invoice) -> invoice.id).reversed());
        int from = Math.max(0, Json.integer(p, "PageIndex", 0)) * PAGE;
        JsonArray list = new JsonArray();
        for (Invoice invoice : mine.subList(Math.min(from, mine.size()), Math.min(from + PAGE, mine.size()))) {
            ParkMethods.Payment first = payment(data, invoice.paymentIds.get(0));
            ParkMethods.Park park = ParkMethods.park(data, invoice.parkId);
            JsonObject o = new JsonObject();
            o.addProperty("ID", invoice.id);
            o.addProperty("Amount", invoice.amount);
            o.addProperty("CreateTime", invoice.createTime);
            o.addProperty("Content", invoice.content);
            o.addProperty("State", invoice.state);
            o.addProperty("ProParkName", park == null ? "" : park.name);
            o.addProperty("ErrorMessage", invoice.error);
            o.addProperty("Title", invoice.title);
            o.addProperty("Link", link(data, invoice));
            o.addProperty("fromtype", first.fromType);
            o.addProperty("cardno", first.cardNo);
            o.addProperty("CarNo", first.carNo);
            o.addProperty("intime", first.inTime);
            o.addProperty("outtime", first.outTime);
            list.add(o);
        }
        JsonObject o = Json.ok();
        o.add("ElectList", list);
        return o;
    }

    /** Mails an issued invoice to its address again. */
    static JsonObject reSendEmail(JsonObject p, Data data) {
        Invoice invoice = invoiceOf(data, Json.integer(p, "UserId", 0), Json.integer(p, "RecordId", 0));
        if (invoice == null) {
            return Json.fail("发票不存在");
        }
        if (invoice.state != 1) {
            return Json.fail("发票尚未开具，不能发送邮件");
        }
        // Only the count rises and this stub sends no mail, unlike the service, which mails the
        // invoice again.
        invoice.mails++;
        return Json.ok();
    }

    static JsonObject getElectroniceRecordById(JsonObject p, Data data) {
        Invoice invoice = invoiceOf(data, Json.integer(p, "UserId", 0), Json.integer(p, "ElectId", 0));
        if (invoice == null) {
            return Json.fail("发票不存在");
        }
        JsonArray list = new JsonArray();
        for (int id : invoice.paymentIds) {
            ParkMethods.Payment pay = payment(data, id);
            JsonObject o = ParkMethods.payment(data, pay);
            o.addProperty("IsOut", !pay.outTime.isEmpty());
            o.addProperty("IsVisit", pay.fromType == 1);
            list.add(o);
        }
        JsonObject o = Json.ok();
        o.add("PaymentList", list);
        o.addProperty("State", invoice.state);
        o.addProperty("ElectTime", invoice.electTime);
        o.addProperty("Email", invoice.email);
        o.addProperty("Title", invoice.title);
        o.addProperty("Content", invoice.content);
        o.addProperty("Amount", String.format(Locale.ROOT, "%.2f", invoice.amount));
        o.addProperty("CreateTime", invoice.createTime);
        o.addProperty("LinkAddress", link(data, invoice));
        return o;
    }

    /** The PDF of an issued invoice for a web root path "park-invoices/<id>.pdf", or null. */
    static byte[] pdf(Data data, String path) {
        if (!path.matches("park-invoices/\\d{1,9}\\.pdf")) {
            return null;
        }
        int id = Integer.parseInt(path.substring(14, path.length() - 4));
        Invoice invoice = null;
        for (Invoice i : data.parking.invoices) {
            if (i.id == id && i.state == 1) {
                invoice = i;
            }
        }
        if (invoice == null) {
            return null;
        }
        return InvoiceMethods.pdf(Arrays.asList("E-invoice No. " + invoice.number, "Issued " + invoice.electTime,
                "Amount CNY " + String.format(Locale.ROOT, "%.2f", invoice.amount)));
    }
}
