/*
 * The web shop's methods of the community web service stand-in: the shops of a community, the
 * single sign-on credit the app hands the shop's pages (ShopPages), and the payment of the
 * orders those pages list: goods orders (PayOrder... commands) and venue bookings
 * (SiteRentPayWithKFTAppPay). The answer to a payment is what the app hands to Alipay or WeChat;
 * the order stays unpaid until the payment provider reports it paid (Payments.notifyPaid).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class ShopMethods {

    /** Order kinds: a goods order, and the booking records of the "mine" page (their codes). */
    static final int GOODS = 1;
    static final int VENUE = 101;
    static final int VISIT = 102;

    private ShopMethods() {
    }

    /** The web shop's part of data.json ("shop"). */
    public static class Shop {
        public List<EShop> eShops = new ArrayList<>();
        /** Pages of third-party payments a shop that allows no other payment may not open. */
        public List<String> forbidUrls = new ArrayList<>();
        public List<Investment> investments = new ArrayList<>();
        public List<Order> orders = new ArrayList<>();
        public List<Coupon> coupons = new ArrayList<>();
        /** The credits given out (CreditId to user id); the shop's pages take them as sign-on. */
        public transient Map<String, Integer> credits = new HashMap<>();
    }

    /** A shop of a community, its home page a path of the web root. */
    public static class EShop {
        public int communityId;
        public String name;
        public String homeUrl;
        public String logo = "";
        public int isAllowOtherPay;
    }

    /** Premises of the park on offer (在线招商). */
    public static class Investment {
        public String title;
        public int area;
        public String price;
        public String phone;
    }

    /**
     * An order of a user: kind GOODS, VENUE (a venue booking, paid) or VISIT (a visit booking,
     * free); state 0 unpaid (or pending), 1 paid, 2 cancelled. Its id is its payment id.
     */
    public static class Order {
        public int id;
        public String number;
        public int userId;
        public int kind;
        public String subject;
        public double amount;
        /** yyyy-MM-dd HH:mm:ss */
        public String time;
        public int state;
        public String payTime = "";
        public String payMethod = "";
        /** The number of the trade the order was last handed to the provider in. */
        public String tradeNo = "";
    }

    /** A coupon of the shop that a user holds, worth amount yuan until validTo (yyyy-MM-dd). */
    public static class Coupon {
        public int userId;
        public String name;
        public double amount;
        public String validTo;
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(Registry registry) {
        registry.add("GetEShopHomeUrl", ShopMethods::getEShopHomeUrl);
        registry.add("GetLoginCredit", ShopMethods::getLoginCredit);
        registry.add("GetLoginToken", ShopMethods::getLoginToken);
        registry.add("EShopPay", ShopMethods::eShopPay);
        registry.add("GetOrderPaymentByAliQuickPay", ShopMethods::getOrderPaymentByAliQuickPay);
        registry.add("OrderPaymentByKFTAliWapPay", (p, d) -> payOrder(p, d, GOODS, "KFTAliWap"));
        registry.add("OrderPaymentByWftWxAppPay", (p, d) -> payOrder(p, d, GOODS, "WftWxApp"));
        registry.add("SiteRentByKFTAliWapPay", (p, d) -> payOrder(p, d, VENUE, "KFTAliWap"));
        registry.add("SiteRentByKFTWxAppPay", (p, d) -> payOrder(p, d, VENUE, "KFTWxApp"));
    }

    /** The shops of the community, and the pages of payments they may forbid. */
    static JsonObject getEShopHomeUrl(JsonObject p, Data data) {
        int communityId = Json.integer(p, "CommunityId", 0);
        JsonArray list = new JsonArray();
        for (EShop s : data.shop.eShops) {
            if (s.communityId == communityId) {
                JsonObject item = new JsonObject();
                item.addProperty("EShopHomeUrl", s.homeUrl);
                item.addProperty("EShopName", s.name);
                item.addProperty("EShopLogo", WebRoot.url(data, s.logo));
                item.addProperty("IsAllowOtherPay", s.isAllowOtherPay);
                list.add(item);
            }
        }
        JsonArray forbid = new JsonArray();
        data.shop.forbidUrls.forEach(forbid::add);
        JsonObject o = Json.ok();
        o.add("EShopList", list);
        o.add("ForbidUrls", forbid);
        return o;
    }

    /** A new sign-on credit of the user for the shop's pages (Jump.html?uid=CreditId). */
    static JsonObject getLoginCredit(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "Userid", 0));
        if (user == null) {
            return Json.fail("请先登录");
        }
        String credit = UUID.randomUUID().toString();
        data.shop.credits.put(credit, user.id);
        JsonObject o = Json.ok();
        o.addProperty("CreditId", credit);
        return o;
    }

    /** The same credit in the form the shop's newer pages take (token=...). */
    static JsonObject getLoginToken(JsonObject p, Data data) {
        JsonObject credit = getLoginCredit(p, data);
        JsonObject o = new JsonObject();
        o.addProperty("success", credit.get("IsSuccess").getAsBoolean());
        o.addProperty("message", credit.get("ErrorMessage").getAsString());
        JsonObject item = new JsonObject();
        item.addProperty("logintoken", credit.has("CreditId") ? credit.get("CreditId").getAsString() : "");
        o.add("item", item);
        return o;
    }

    /** The user behind a credit, or null. */
    static Data.User userOfCredit(Data data, String credit) {
        Integer id = credit == null ? null : data.shop.credits.get(credit);
        return id == null ? null : data.user(id);
    }

    /** The pay token of a goods order page (its number): the pages to go to after paying it. */
    static JsonObject eShopPay(JsonObject p, Data data) {
        Order order = order(data, Json.integer(p, "userid", 0), GOODS, Json.str(p, "PayToken"));
        if (order == null) {
            return Json.fail("订单不存在");
        }
        if (order.state != 0) {
            return Json.fail("订单已支付或已取消");
        }
        JsonObject o = Json.ok();
        o.addProperty("TokenID", digest(order.number + order.amount).substring(0, 16));
        addPageUrls(o, data, order, "SuccessUrl", "FailedUrl", "CancelUrl");
        return o;
    }

    /** The pages after paying (paid=, failed= or cancelled= the order number), under the keys given. */
    static void addPageUrls(JsonObject o, Data data, Order order, String success, String failed, String cancelled) {
        String page = data.webRoot + (order.kind == VENUE ? ShopPages.VENUE_RECORDS : ShopPages.ORDERS) + "?";
        o.addProperty(success, page + "paid=" + order.number);
        o.addProperty(failed, page + "failed=" + order.number);
        o.addProperty(cancelled, page + "cancelled=" + order.number);
    }

    /**
     * Alipay quick pay of the user's unpaid goods orders (Orders: their numbers, comma separated),
     * whose sum must be Total, in one trade under the first order's number: the order string for
     * the Alipay SDK and its signature.
     */
    static JsonObject getOrderPaymentByAliQuickPay(JsonObject p, Data data) {
        int userId = Json.integer(p, "UserId", 0);
        List<Order> orders = new ArrayList<>();
        double sum = 0;
        for (String number : Json.str(p, "Orders").split(",")) {
            Order order = order(data, userId, GOODS, number.trim());
            if (order == null || order.state != 0) {
                return Json.fail("订单不存在或已支付");
            }
            orders.add(order);
            sum += order.amount;
        }
        double total;
        try {
            total = Double.parseDouble(Json.str(p, "Total"));
        } catch (NumberFormatException e) {
            total = -1;
        }
        if (Math.abs(sum - total) > 0.001) {
            return Json.fail("订单金额有误");
        }
        String spec = "partner=\"2088000000000000\"&out_trade_no=\"" + orders.get(0).number + "\"&subject=\""
                + Json.str(p, "Subject") + "\"&body=\"" + Json.str(p, "Body") + "\"&total_fee=\""
                + String.format(Locale.ROOT, "%.2f", total) + "\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"";
        for (Order order : orders) {
            handOver(order, "AliQuickPay", orders.get(0).number);
        }
        JsonObject o = Json.ok();
        o.addProperty("OrderSpec", spec);
        o.addProperty("SignType", "SHA256");
        o.addProperty("Sign", digest(spec));
        return o;
    }

    /**
     * Hands the user's unpaid order of the kind (PaymentID) to the provider through the channel:
     * Alipay WAP answers the Alipay app's address, WeChat the mini program's page.
     */
    static JsonObject payOrder(JsonObject p, Data data, int kind, String channel) {
        Order order = null;
        for (Order o : data.shop.orders) {
            if (o.id == Json.integer(p, "PaymentID", 0) && o.userId == Json.integer(p, "UserId", 0) && o.kind == kind) {
                order = o;
            }
        }
        if (order == null) {
            return Json.fail("订单不存在");
        }
        if (order.state != 0) {
            return Json.fail("订单已支付或已取消");
        }
        handOver(order, channel, order.number);
        JsonObject o = Json.ok();
        o.addProperty("url", channel.endsWith("AliWap")
                ? "alipay://platformapi/startapp?appId=20000067&paymentNo=" + order.number
                : "pages/pay/index?paymentNo=" + order.number);
        return o;
    }

    /** The order goes to the provider through the channel, in the trade of this number. */
    private static void handOver(Order order, String channel, String tradeNo) {
        order.payMethod = channel;
        order.tradeNo = tradeNo;
    }

    /** Settles the unpaid orders of the trade with this number on the provider's notice (Payments.notifyPaid). */
    static boolean paid(Data data, String tradeNo) {
        boolean found = false;
        for (Order o : data.shop.orders) {
            if (o.state == 0 && o.tradeNo.equals(tradeNo)) {
                o.state = 1;
                o.payTime = LocalDateTime.now(ZoneOffset.ofHours(8)).format(TIME);
                found = true;
            }
        }
        return found;
    }

    /** The user's order of the kind with this number, or null. */
    static Order order(Data data, int userId, int kind, String number) {
        for (Order o : data.shop.orders) {
            if (o.userId == userId && o.kind == kind && o.number.equals(number)) {
                return o;
            }
        }
        return null;
    }

    private static String digest(String text) {
        try {
            return Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
