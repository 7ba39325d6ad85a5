/*
 * Property-fee methods of the community web service stand-in: the unpaid bills of a customer code
 * (arrears) under the company's choosing rules, the toll items that can be prepaid, payment orders
 * (made by the GetPrePayment* calls, handed to the provider again by the *Token calls, or
 * cancelled), the paid history and the payment methods offered. An order stays unpaid until the
 * payment provider reports it paid (Payments.notifyPaid).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class FeeMethods {

    private FeeMethods() {
    }

    /** The property-fee part of data.json ("fees"). */
    public static class Fees {
        /** The payment method tokens offered for property fees, as one string (PayUtil's "methods"). */
        public String payMethods = "";
        public boolean canPay = true;
        /** Why online payment is closed, shown while canPay is false. */
        public String reason = "";
        public boolean canChooseFeeItem = true;
        /** Bills must be paid oldest first. */
        public boolean isPayInOrder;
        public boolean canMonthPay;
        public boolean canYearPay;
        public String feeHint = "";
        /** Prepaying asks for the date the prepaid period starts. */
        public boolean showStartDate;
        public List<TollItem> tollItems = new ArrayList<>();
        public List<Bill> bills = new ArrayList<>();
        public List<Payment> payments = new ArrayList<>();
    }

    public static class TollItem {
        public int id;
        public String name;
    }

    /** A bill of a house (dates yyyy-MM-dd); paymentId is the order holding it, 0 while none does. */
    public static class Bill {
        public String billNo;
        public int houseId;
        public String tollItem;
        public String shouldDate;
        public String calcDate;
        public double baseAmount;
        /** The late fee still owed, after any reduction. */
        public double lateFee;
        public double reduceLateFee;
        public int paymentId;
    }

    /** A payment order: type 1 arrears (its bills), 2 prepay; state 0 unpaid, 1 paid, 2 cancelled. */
    public static class Payment {
        public int id;
        public String number;
        public int userId;
        public String clientCode;
        public int type;
        public int state;
        /** yyyy-MM-dd HH:mm:ss */
        public String createTime;
        public String payTime = "";
        public double amount;
        public List<String> billNos = new ArrayList<>();
        public int houseId;
        public String tollItem;
        public String startDate = "";
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final ZoneOffset CHINA = ZoneOffset.ofHours(8);

    /** How the stand-in's payment provider answers, by the app's payment channel. */
    private enum Channel { WX_MINI_PROGRAM, WX_APP, ALI_WAP }

    static void register(Registry registry) {
        registry.add("GetArrearageList", FeeMethods::getArrearageList);
        registry.add("GetPreBalanceAndFeeAmount", FeeMethods::getPreBalanceAndFeeAmount);
        registry.add("GetTollItemList", FeeMethods::getTollItemList);
        registry.add("GetPropertyAppPaymentItems", FeeMethods::getPropertyAppPaymentItems);
        registry.add("GetPrePaymentByKFTWxAppPay", (p, d) -> prePayment(p, d, Channel.WX_MINI_PROGRAM));
        registry.add("GetPrePaymentByBOCWxAppPay", (p, d) -> prePayment(p, d, Channel.WX_APP));
        registry.add("GetPrePaymentByKFTAliWapPay", (p, d) -> prePayment(p, d, Channel.ALI_WAP));
        registry.add("GetKFTWxAppToken", (p, d) -> payOrder(p, d, Channel.WX_MINI_PROGRAM));
        registry.add("GetBOCWxAppToken", (p, d) -> payOrder(p, d, Channel.WX_APP));
        registry.add("GetKFTAliWapToken", (p, d) -> payOrder(p, d, Channel.ALI_WAP));
        registry.add("GetPaymentBillList", FeeMethods::getPaymentBillList);
        registry.add("CancelPaymentBill", FeeMethods::cancelPaymentBill);
        registry.add("GetPaymentHistory", FeeMethods::getPaymentHistory);
        registry.add("GetPrepayHistory", FeeMethods::getPrepayHistory);
    }

    /** The customer code asked for when the user has bound it, else the user's current one. */
    private static Data.Customer customer(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return null;
        }
        String code = Json.str(p, "ClientCode");
        return user.clientCodes.contains(code) ? data.customer(code) : data.currentCustomer(user);
    }

    /** The customer's bills no order holds, oldest first. */
    private static List<Bill> unpaidBills(Data.Customer customer, Data data) {
        List<Bill> bills = new ArrayList<>();
        for (Bill b : data.fees.bills) {
            if (b.paymentId == 0 && customer.houseIds.contains(b.houseId)) {
                bills.add(b);
            }
        }
        bills.sort(Comparator.comparing((Bill b) -> b.shouldDate).thenComparing(b -> b.billNo));
        return bills;
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static double amount(Bill b, boolean includeLateFee) {
        return round(b.baseAmount + (includeLateFee ? b.lateFee : 0));
    }

    /** A date or time as the service's /Date(ms+0800)/ text. */
    private static String netDate(String date) {
        if (date == null || date.isEmpty()) {
            return "";
        }
        LocalDateTime t = date.length() > 10 ? LocalDateTime.parse(date, TIME) : LocalDate.parse(date).atStartOfDay();
        return "/Date(" + t.toInstant(CHINA).toEpochMilli() + "+0800)/";
    }

    private static String houseName(Data data, int houseId) {
        Data.House h = data.house(houseId);
        return h == null ? "" : data.houseName(h);
    }

    static JsonObject getArrearageList(JsonObject p, Data data) {
        Data.Customer customer = customer(p, data);
        if (customer == null) {
            return ClientCodeMethods.notResident();
        }
        Fees fees = data.fees;
        JsonArray lateFees = new JsonArray();
        double base = 0;
        double late = 0;
        double reduced = 0;
        List<Bill> bills = unpaidBills(customer, data);
        for (Bill b : bills) {
            JsonObject bill = new JsonObject();
            bill.addProperty("HouseNumber", houseName(data, b.houseId));
            bill.addProperty("TollItem", b.tollItem);
            bill.addProperty("BillNo", b.billNo);
            bill.addProperty("BaseAmount", b.baseAmount);
            bill.addProperty("Latefee", b.lateFee);
            bill.addProperty("ReduceLatefee", b.reduceLateFee);
            bill.addProperty("Amount", amount(b, true));
            bill.addProperty("ShouldDate", netDate(b.shouldDate));
            bill.addProperty("CalcDate", b.calcDate);
            lateFees.add(bill);
            base += b.baseAmount;
            late += b.lateFee;
            reduced += b.reduceLateFee;
        }
        JsonObject o = Json.ok();
        o.add("LateFees", lateFees);
        o.addProperty("TotalAmount", round(base + late));
        o.addProperty("TotalBaseAmount", round(base));
        o.addProperty("TotalLatefee", round(late));
        o.addProperty("TotalReduceLatefee", round(reduced));
        o.addProperty("TotalHandlingCharge", 0);
        o.addProperty("Quantity", bills.size());
        o.addProperty("CanPay", fees.canPay);
        o.addProperty("Reason", fees.reason);
        o.addProperty("TotalDiscount", 0);
        o.addProperty("TotalRealAmount", round(base + late));
        o.addProperty("UseIntegral", 0);
        o.addProperty("ExchangeTotal", 0);
        o.addProperty("LockIntegral", 0);
        o.addProperty("IntegralLimit", 0);
        o.addProperty("CanChooseFeeItem", fees.canChooseFeeItem);
        o.addProperty("FeeHint", fees.feeHint);
        o.addProperty("IsPayInOrder", fees.isPayInOrder);
        o.addProperty("CanMonthPay", fees.canMonthPay);
        o.addProperty("CanYearPay", fees.canYearPay);
        return o;
    }

    /** The arrears total and the prepaid total of the user's current customer code. */
    static JsonObject getPreBalanceAndFeeAmount(JsonObject p, Data data) {
        Data.Customer customer = customer(p, data);
        if (customer == null) {
            return ClientCodeMethods.notResident();
        }
        double fee = 0;
        for (Bill b : unpaidBills(customer, data)) {
            fee += amount(b, true);
        }
        double prepaid = 0;
        for (Payment pay : data.fees.payments) {
            if (pay.type == 2 && pay.state == 1 && pay.clientCode.equals(customer.clientCode)) {
                prepaid += pay.amount;
            }
        }
        JsonObject o = Json.ok();
        o.addProperty("FeeAmount", round(fee));
        o.addProperty("PreBalance", round(prepaid));
        return o;
    }

    /** The toll items a house can prepay, with the company's payment rules. */
    static JsonObject getTollItemList(JsonObject p, Data data) {
        Data.Customer customer = customer(p, data);
        if (customer == null) {
            return ClientCodeMethods.notResident();
        }
        int houseId = Json.integer(p, "houseId", 0);
        if (houseId != 0 && !customer.houseIds.contains(houseId)) {
            return Json.fail("房间不存在");
        }
        JsonArray items = new JsonArray();
        for (TollItem t : data.fees.tollItems) {
            JsonObject item = new JsonObject();
            item.addProperty("Id", t.id);
            item.addProperty("Name", t.name);
            items.add(item);
        }
        JsonObject o = Json.ok();
        o.add("Items", items);
        o.addProperty("CanPay", data.fees.canPay);
        o.addProperty("Reason", data.fees.reason);
        o.addProperty("IsShowStartDate", data.fees.showStartDate);
        return o;
    }

    static JsonObject getPropertyAppPaymentItems(JsonObject p, Data data) {
        if (data.user(Json.integer(p, "UserId", 0)) == null) {
            return Json.fail("用户不存在");
        }
        JsonObject o = Json.ok();
        o.addProperty("methods", data.fees.canPay ? data.fees.payMethods : "");
        return o;
    }

    /**
     * Makes an order for the chosen bills (Type 1: BillNos, checked against the choosing rules and
     * the Total the app shows) or for a prepayment (Type 2: HouseId, TollItemId, Total), and hands
     * it to the payment provider.
     */
    static JsonObject prePayment(JsonObject p, Data data, Channel channel) {
        Data.Customer customer = customer(p, data);
        if (customer == null) {
            return ClientCodeMethods.notResident();
        }
        Fees fees = data.fees;
        if (!fees.canPay) {
            return Json.fail(fees.reason);
        }
        double total;
        try {
            total = round(Double.parseDouble(Json.str(p, "Total")));
        } catch (NumberFormatException e) {
            return Json.fail("缴费金额有误");
        }
        Payment pay = new Payment();
        pay.type = Json.integer(p, "Type", 1);
        if (pay.type == 1) {
            List<Bill> unpaid = unpaidBills(customer, data);
            List<String> chosen = Arrays.asList(Json.str(p, "BillNos").split(","));
            List<Bill> bills = new ArrayList<>();
            for (Bill b : unpaid) {
                if (chosen.contains(b.billNo)) {
                    bills.add(b);
                }
            }
            if (bills.isEmpty() || bills.size() != chosen.size()) {
                return Json.fail("账单不存在或已缴纳");
            }
            if (!fees.canChooseFeeItem && bills.size() != unpaid.size()) {
                return Json.fail("当前账单须全部缴纳");
            }
            if (fees.isPayInOrder && !unpaid.subList(0, bills.size()).equals(bills)) {
                return Json.fail("请从最早的账单开始缴纳");
            }
            String include = Json.str(p, "IncludLateFee");
            double sum = 0;
            for (Bill b : bills) {
                sum += amount(b, !"false".equals(include));
            }
            if (round(sum) != total) {
                return Json.fail("缴费金额有误");
            }
            for (Bill b : bills) {
                pay.billNos.add(b.billNo);
            }
        } else {
            pay.houseId = Json.integer(p, "HouseId", 0);
            if (!customer.houseIds.contains(pay.houseId)) {
                return Json.fail("请选择房间");
            }
            int tollItemId = Json.integer(p, "TollItemId", 0);
            for (TollItem t : fees.tollItems) {
                if (t.id == tollItemId) {
                    pay.tollItem = t.name;
                }
            }
            if (pay.tollItem == null) {
                return Json.fail("请选择收费项目");
            }
            if (total <= 0) {
                return Json.fail("请输入预缴金额");
            }
            pay.startDate = Json.str(p, "StartDate");
        }
        int id = 1;
        for (Payment other : fees.payments) {
            id = Math.max(id, other.id + 1);
        }
        LocalDateTime now = LocalDateTime.now(CHINA);
        pay.id = id;
        pay.number = "JF" + now.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", id);
        pay.userId = Json.integer(p, "UserId", 0);
        pay.clientCode = customer.clientCode;
        pay.createTime = now.format(TIME);
        pay.amount = total;
        for (Bill b : fees.bills) {
            if (pay.billNos.contains(b.billNo)) {
                b.paymentId = id;
            }
        }
        fees.payments.add(pay);
        return answer(pay, channel, Json.str(p, "AppId"));
    }

    /** Hands an unpaid order of the user (PaymentId) to the provider again, through the channel chosen now. */
    static JsonObject payOrder(JsonObject p, Data data, Channel channel) {
        Payment pay = payment(p, data);
        if (pay == null) {
            return Json.fail("订单不存在");
        }
        if (pay.state != 0) {
            return Json.fail("订单已支付或已取消");
        }
        return answer(pay, channel, Json.str(p, "AppId"));
    }

    private static Payment payment(JsonObject p, Data data) {
        int userId = Json.integer(p, "UserId", 0);
        int id = Json.integer(p, "PaymentId", 0);
        for (Payment pay : data.fees.payments) {
            if (pay.id == id && pay.userId == userId) {
                return pay;
            }
        }
        return null;
    }

    /** What the app hands to the payment channel for the order. */
    private static JsonObject answer(Payment pay, Channel channel, String appId) {
        JsonObject o = Json.ok();
        switch (channel) {
            case WX_MINI_PROGRAM:
                o.addProperty("url", "pages/pay/index?paymentNo=" + pay.number);
                break;
            case WX_APP:
                // The fields in this case follow the shape of WeChat Pay's app payment parameters.
                // Here prepayId, nonceStr and paySign are only built from the order number and
                // amount. In WeChat Pay, the prepay id is issued by WeChat Pay and the sign is
                // computed with the merchant's key, so these values would not start a real WeChat
                // payment.
                o.addProperty("appId", appId);
                o.addProperty("partnerId", "1900000109");
                o.addProperty("prepayId", "wx" + pay.number);
                o.addProperty("nonceStr", Integer.toHexString(pay.number.hashCode()));
                o.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                o.addProperty("package", "Sign=WXPay");
                o.addProperty("paySign", Integer.toHexString((pay.number + pay.amount).hashCode()).toUpperCase());
                break;
            default:
                o.addProperty("url", "alipay://platformapi/startapp?appId=20000067&paymentNo=" + pay.number);
                break;
        }
        return o;
    }

    /** Settles the unpaid order with this number on the provider's notice (Payments.notifyPaid). */
    static boolean paid(Data data, String number) {
        for (Payment pay : data.fees.payments) {
            if (pay.number.equals(number) && pay.state == 0) {
                pay.state = 1;
                pay.payTime = LocalDateTime.now(CHINA).format(TIME);
                return true;
            }
        }
        return false;
    }

    /** The user's orders, newest first, cancelled ones left out. */
    static JsonObject getPaymentBillList(JsonObject p, Data data) {
        int userId = Json.integer(p, "UserId", 0);
        List<Payment> mine = new ArrayList<>();
        for (Payment pay : data.fees.payments) {
            if (pay.userId == userId && pay.state != 2) {
                mine.add(pay);
            }
        }
        mine.sort(Comparator.comparing((Payment pay) -> pay.createTime).reversed());
        JsonArray payments = new JsonArray();
        for (Payment pay : mine) {
            JsonObject o = new JsonObject();
            o.addProperty("PaymentId", pay.id);
            o.addProperty("Number", pay.number);
            o.addProperty("CreateTime", netDate(pay.createTime));
            o.addProperty("Amount", pay.amount);
            o.addProperty("Type", pay.type);
            o.addProperty("State", pay.state);
            o.addProperty("PayTime", netDate(pay.payTime));
            o.addProperty("UseIntegral", 0);
            payments.add(o);
        }
        JsonObject o = Json.ok();
        o.add("Payments", payments);
        return o;
    }

    /** Cancels an unpaid order; its bills are owed again. */
    static JsonObject cancelPaymentBill(JsonObject p, Data data) {
        Payment pay = payment(p, data);
        if (pay == null) {
            return Json.fail("订单不存在");
        }
        if (pay.state != 0) {
            return Json.fail("订单已支付，不能取消");
        }
        pay.state = 2;
        for (Bill b : data.fees.bills) {
            if (b.paymentId == pay.id) {
                b.paymentId = 0;
            }
        }
        return Json.ok();
    }

    /** The paid orders of the current customer paid between StartDate and EndDate, for HouseId (0 or none: all). */
    private static List<Payment> paid(JsonObject p, Data data, Data.Customer customer, int type) {
        String start = Json.str(p, "StartDate");
        String end = Json.str(p, "EndDate");
        int houseId = Json.integer(p, "HouseId", 0);
        List<Payment> list = new ArrayList<>();
        for (Payment pay : data.fees.payments) {
            String day = pay.payTime.length() >= 10 ? pay.payTime.substring(0, 10) : "";
            if (pay.state == 1 && pay.clientCode.equals(customer.clientCode) && (type == 0 || pay.type == type)
                    && (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)
                    && (houseId == 0 || houseIds(pay, data).contains(houseId))) {
                list.add(pay);
            }
        }
        list.sort(Comparator.comparing((Payment pay) -> pay.payTime).reversed());
        return list;
    }

    private static List<Integer> houseIds(Payment pay, Data data) {
        List<Integer> ids = new ArrayList<>();
        if (pay.type == 2) {
            ids.add(pay.houseId);
        }
        for (Bill b : data.fees.bills) {
            if (b.paymentId == pay.id) {
                ids.add(b.houseId);
            }
        }
        return ids;
    }

    /** The items a paid order settled: its bills, or the prepayment itself. */
    private static JsonArray paidItems(Payment pay, Data data, boolean netDates) {
        JsonArray items = new JsonArray();
        String date = netDates ? netDate(pay.payTime) : pay.payTime;
        if (pay.type == 2) {
            JsonObject o = new JsonObject();
            o.addProperty("BillNo", pay.number);
            o.addProperty("House", houseName(data, pay.houseId));
            o.addProperty("TollItem", pay.tollItem);
            o.addProperty("ShouldDate", "");
            o.addProperty("Date", date);
            o.addProperty("CalcDate", pay.startDate);
            o.addProperty("Amount", pay.amount);
            o.addProperty("ActualAmount", pay.amount);
            o.addProperty("Type", "预缴");
            o.addProperty("SettleType", "线上支付");
            items.add(o);
        }
        for (Bill b : data.fees.bills) {
            if (b.paymentId == pay.id) {
                JsonObject o = new JsonObject();
                o.addProperty("BillNo", b.billNo);
                o.addProperty("House", houseName(data, b.houseId));
                o.addProperty("TollItem", b.tollItem);
                o.addProperty("ShouldDate", netDate(b.shouldDate));
                o.addProperty("Date", date);
                o.addProperty("CalcDate", b.calcDate);
                o.addProperty("Amount", amount(b, true));
                o.addProperty("ActualAmount", amount(b, true));
                o.addProperty("Type", "欠费缴纳");
                o.addProperty("SettleType", "线上支付");
                items.add(o);
            }
        }
        return items;
    }

    /** Paid orders as journals, each with the items it settled. */
    static JsonObject getPaymentHistory(JsonObject p, Data data) {
        Data.Customer customer = customer(p, data);
        if (customer == null) {
            return ClientCodeMethods.notResident();
        }
        JsonArray journals = new JsonArray();
        for (Payment pay : paid(p, data, customer, 0)) {
            JsonArray items = paidItems(pay, data, false);
            JsonObject o = new JsonObject();
            o.addProperty("JnlBillNo", pay.number);
            o.addProperty("PayTotal", pay.amount);
            o.addProperty("ActualTotal", pay.amount);
            o.addProperty("Quantity", items.size());
            o.add("PaidList", items);
            journals.add(o);
        }
        JsonObject o = Json.ok();
        o.add("PaidList", journals);
        return o;
    }

    /** Paid prepayments, one item each. */
    static JsonObject getPrepayHistory(JsonObject p, Data data) {
        Data.Customer customer = customer(p, data);
        if (customer == null) {
            return ClientCodeMethods.notResident();
        }
        JsonArray items = new JsonArray();
        for (Payment pay : paid(p, data, customer, 2)) {
            items.addAll(paidItems(pay, data, true));
        }
        JsonObject o = Json.ok();
        o.add("PaidList", items);
        return o;
    }
}
