/*
 * Property-fee e-invoice methods of the community web service stand-in: where the property
 * company has opened e-invoicing, the paid orders of the current customer code that no invoice
 * covers yet can be invoiced together under one tax header; the invoices issued are listed with
 * their details, and each one's PDF is served under the web root (invoices/<id>.pdf).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InvoiceMethods {

    private InvoiceMethods() {
    }

    /** An e-invoice issued to a customer code for some of its paid orders (FeeMethods.Payment ids). */
    public static class Invoice {
        public int id;
        public String clientCode;
        public List<Integer> paymentIds = new ArrayList<>();
        /** 抬头, 纳税人识别号, type "01" company, "02" institution, "03" individual. */
        public String taxName;
        public String taxCode;
        public String taxType;
        public String email;
        /** yyyy-MM-dd HH:mm:ss */
        public String taxDate;
        public double amount;
    }

    private static final int PAGE = 10;
    private static final String SETTLE_TYPE = "线上支付";
    private static final Pattern PDF_PATH = Pattern.compile("invoices/(\\d+)\\.pdf");

    static void register(Registry registry) {
        registry.add("CheckIsOpenElectInvoice", InvoiceMethods::checkIsOpenElectInvoice);
        registry.add("GetPaymentRecordsToElect", InvoiceMethods::getPaymentRecordsToElect);
        registry.add("RequestPropertyElectronice", InvoiceMethods::requestPropertyElectronice);
        registry.add("GetPropertyElectHistory", InvoiceMethods::getPropertyElectHistory);
        registry.add("GetPropertyElectHistoryDetail", InvoiceMethods::getPropertyElectHistoryDetail);
    }

    private static Data.Customer customer(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        return user == null ? null : data.currentCustomer(user);
    }

    private static boolean open(Data.Customer customer, Data data) {
        Data.Community community = data.community(data.communityOf(customer));
        Data.Company company = community == null ? null : data.company(community.companyId);
        return company != null && company.electInvoice;
    }

    /** Whether the property company of the current customer code issues e-invoices. */
    static JsonObject checkIsOpenElectInvoice(JsonObject p, Data data) {
        Data.Customer customer = customer(p, data);
        if (customer == null) {
            return ClientCodeMethods.notResident();
        }
        JsonObject o = Json.ok();
        o.addProperty("IsOpen", open(customer, data));
        return o;
    }

    private static boolean invoiced(Data data, int paymentId) {
        for (Invoice i : data.propertyInvoices) {
            if (i.paymentIds.contains(paymentId)) {
                return true;
            }
        }
        return false;
    }

    /** The record type the app shows: 1 收款 for paid arrears, 3 预收 for a prepayment. */
    private static int recordType(FeeMethods.Payment pay) {
        return pay.type == 2 ? 3 : 1;
    }

    /** The customer's paid orders no invoice covers, newest first. */
    private static List<FeeMethods.Payment> invoiceable(Data.Customer customer, Data data) {
        List<FeeMethods.Payment> list = new ArrayList<>();
        for (FeeMethods.Payment pay : data.fees.payments) {
            if (pay.state == 1 && pay.clientCode.equals(customer.clientCode) && !invoiced(data, pay.id)) {
                list.add(pay);
            }
        }
        list.sort(Comparator.comparing((FeeMethods.Payment pay) -> pay.id).reversed());
        return list;
    }

    /** A page of the orders still to invoice (IDs below MinID; 0 the first page), with the last tax header used. */
    static JsonObject getPaymentRecordsToElect(JsonObject p, Data data) {
        Data.Customer customer = customer(p, data);
        if (customer == null) {
            return ClientCodeMethods.notResident();
        }
        if (!open(customer, data)) {
            return Json.fail("物业公司尚未开通电子发票");
        }
        int minId = Json.integer(p, "MinID", 0);
        JsonArray list = new JsonArray();
        for (FeeMethods.Payment pay : invoiceable(customer, data)) {
            if ((minId == 0 || pay.id < minId) && list.size() < PAGE) {
                JsonObject o = new JsonObject();
                o.addProperty("ID", pay.id);
                o.addProperty("BillNo", pay.number);
                o.addProperty("Date", pay.payTime);
                o.addProperty("Amount", pay.amount);
                o.addProperty("Type", recordType(pay));
                list.add(o);
            }
        }
        Invoice last = null;
        for (Invoice i : data.propertyInvoices) {
            if (i.clientCode.equals(customer.clientCode) && (last == null || i.id > last.id)) {
                last = i;
            }
        }
        JsonObject o = Json.ok();
        o.add("List", list);
        o.addProperty("TaxName", last == null ? customer.name : last.taxName);
        o.addProperty("TaxCode", last == null ? "" : last.taxCode);
        o.addProperty("TaxType", last == null ? "03" : last.taxType);
        return o;
    }

    /** Issues one invoice for the chosen orders (Ids "Type|ID,..."). */
    static JsonObject requestPropertyElectronice(JsonObject p, Data data) {
        Data.Customer customer = customer(p, data);
        if (customer == null) {
            return ClientCodeMethods.notResident();
        }
        if (!open(customer, data)) {
            return Json.fail("物业公司尚未开通电子发票");
        }
        String taxName = Json.str(p, "TaxName");
        String taxType = Json.str(p, "TaxType");
        String taxCode = Json.str(p, "TaxCode");
        String email = Json.str(p, "Email");
        if (taxName.isEmpty()) {
            return Json.fail("请填写发票抬头");
        }
        if (!Arrays.asList("01", "02", "03").contains(taxType)) {
            return Json.fail("发票类型有误");
        }
        if (!taxType.equals("03") && taxCode.isEmpty()) {
            return Json.fail("请填写纳税人识别号");
        }
        if (!email.contains("@")) {
            return Json.fail("请填写正确的邮箱地址");
        }
        Invoice invoice = new Invoice();
        List<FeeMethods.Payment> candidates = invoiceable(customer, data);
        for (String id : Json.str(p, "Ids").split(",")) {
            FeeMethods.Payment chosen = null;
            for (FeeMethods.Payment pay : candidates) {
                if (id.equals(recordType(pay) + "|" + pay.id)) {
                    chosen = pay;
                }
            }
            if (chosen == null || invoice.paymentIds.contains(chosen.id)) {
                return Json.fail("单据不存在或已开票");
            }
            invoice.paymentIds.add(chosen.id);
            invoice.amount = Math.round((invoice.amount + chosen.amount) * 100) / 100.0;
        }
        invoice.id = 1;
        for (Invoice i : data.propertyInvoices) {
            invoice.id = Math.max(invoice.id, i.id + 1);
        }
        invoice.clientCode = customer.clientCode;
        invoice.taxName = taxName;
        invoice.taxType = taxType;
        invoice.taxCode = taxType.equals("03") ? "" : taxCode;
        invoice.email = email;
        invoice.taxDate = LocalDateTime.now(ZoneOffset.ofHours(8)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        data.propertyInvoices.add(invoice);
        return Json.ok();
    }

    /** 发票代码: the code the tax office gave the property company. */
    private static String taxNo(Invoice invoice, Data data) {
        Data.Customer customer = data.customer(invoice.clientCode);
        Data.Community community = customer == null ? null : data.community(data.communityOf(customer));
        return String.format("144031%06d", community == null ? 0 : community.companyId);
    }

    /** 发票号码 */
    private static String taxNumber(Invoice invoice) {
        return String.format("%08d", invoice.id);
    }

    private static List<FeeMethods.Payment> payments(Invoice invoice, Data data) {
        List<FeeMethods.Payment> list = new ArrayList<>();
        for (FeeMethods.Payment pay : data.fees.payments) {
            if (invoice.paymentIds.contains(pay.id)) {
                list.add(pay);
            }
        }
        return list;
    }

    private static void addHeader(JsonObject o, Invoice invoice, Data data) {
        o.addProperty("Amount", invoice.amount);
        o.addProperty("TaxName", invoice.taxName);
        o.addProperty("TaxCode", invoice.taxCode);
        o.addProperty("TaxNo", taxNo(invoice, data));
        o.addProperty("TaxNumber", taxNumber(invoice));
        o.addProperty("TaxDate", invoice.taxDate);
        o.addProperty("TaxUrl", data.webRoot + "invoices/" + invoice.id + ".pdf");
    }

    /** A page of the customer's invoices, newest first (IDs below MinId; 0 the first page). */
    static JsonObject getPropertyElectHistory(JsonObject p, Data data) {
        Data.Customer customer = customer(p, data);
        if (customer == null) {
            return ClientCodeMethods.notResident();
        }
        int minId = Json.integer(p, "MinId", 0);
        List<Invoice> mine = new ArrayList<>();
        for (Invoice i : data.propertyInvoices) {
            if (i.clientCode.equals(customer.clientCode) && (minId == 0 || i.id < minId)) {
                mine.add(i);
            }
        }
        mine.sort(Comparator.comparing((Invoice i) -> i.id).reversed());
        JsonArray list = new JsonArray();
        for (Invoice invoice : mine.subList(0, Math.min(PAGE, mine.size()))) {
            List<String> kinds = new ArrayList<>();
            for (FeeMethods.Payment pay : payments(invoice, data)) {
                String kind = pay.type == 2 ? "预缴" : "欠费缴纳";
                if (!kinds.contains(kind)) {
                    kinds.add(kind);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("ID", invoice.id);
            addHeader(o, invoice, data);
            o.addProperty("Type", String.join("、", kinds));
            o.addProperty("SetType", SETTLE_TYPE);
            list.add(o);
        }
        JsonObject o = Json.ok();
        o.add("List", list);
        return o;
    }

    private static Invoice invoice(Data data, Data.Customer customer, int id) {
        for (Invoice i : data.propertyInvoices) {
            if (i.id == id && (customer == null || i.clientCode.equals(customer.clientCode))) {
                return i;
            }
        }
        return null;
    }

    /** One of the customer's invoices with the orders it covers. */
    static JsonObject getPropertyElectHistoryDetail(JsonObject p, Data data) {
        Data.Customer customer = customer(p, data);
        if (customer == null) {
            return ClientCodeMethods.notResident();
        }
        Invoice invoice = invoice(data, customer, Json.integer(p, "Id", 0));
        if (invoice == null) {
            return Json.fail("发票不存在");
        }
        JsonArray list = new JsonArray();
        for (FeeMethods.Payment pay : payments(invoice, data)) {
            JsonObject o = new JsonObject();
            o.addProperty("amount", pay.amount);
            o.addProperty("BillNo", pay.number);
            o.addProperty("Date", pay.payTime);
            o.addProperty("SettleType", SETTLE_TYPE);
            list.add(o);
        }
        JsonObject o = Json.ok();
        addHeader(o, invoice, data);
        o.add("List", list);
        return o;
    }

    /** The PDF of an invoice for a web-root path "invoices/<id>.pdf"; null for any other path. */
    static byte[] pdf(Data data, String path) {
        Matcher m = PDF_PATH.matcher(path);
        Invoice invoice = m.matches() ? invoice(data, null, Integer.parseInt(m.group(1))) : null;
        if (invoice == null) {
            return null;
        }
        List<String> lines = new ArrayList<>(Arrays.asList("Electronic invoice",
                "Invoice code: " + taxNo(invoice, data), "Invoice number: " + taxNumber(invoice),
                "Date: " + invoice.taxDate, "Buyer tax ID: " + invoice.taxCode,
                String.format("Amount: CNY %.2f", invoice.amount)));
        for (FeeMethods.Payment pay : payments(invoice, data)) {
            lines.add(String.format("  %s  %.2f", pay.number, pay.amount));
        }
        return pdf(lines);
    }

    /** A one-page PDF of these lines, in Helvetica, so in ASCII (the e-invoices of fees and of parking). */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 72 740 Td 18 TL");
        for (String line : lines) {
            text.append(" (").append(line.replaceAll("[^ -~]|[()\\\\]", "")).append(") '");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >>"
                        + " /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
