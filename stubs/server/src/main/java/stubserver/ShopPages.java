/*
 * The web shop's pages under the web root of the community web service stand-in, plain markup
 * made from the data: the sign-on jump (Jump.html, app/home/jump: a credit from GetLoginCredit
 * becomes the page session's cookie), the shop's home, the goods orders, the venue and visit
 * booking records, the coupons, nearby merchants, the park's premises on offer and the enterprise
 * user certification. Their links carry the commands the app's web container handles
 * (jeezcn://..., tel:); a page that needs a user and has none offers jeezcn://LoginNow.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class ShopPages {

    static final String HOME = "app/Shop/Index";
    static final String ORDERS = "center/orders.html";
    static final String COUPONS = "center/coupons.html";
    static final String VENUE_RECORDS = "app/SiteRent/Records";
    static final String VISIT_RECORDS = "app/Business/Records";
    static final String INVESTMENT = "app/Business/Index";
    static final String CERTIFICATION = "app/Account/RegisterCertification";
    private static final String COOKIE = "ShopUid";

    private ShopPages() {
    }

    /** Answers a shop page; false when the path is none of them. */
    static boolean serve(HttpExchange exchange, String path, Data data) throws IOException {
        path = path.replaceFirst("^/+", "");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String html;
        synchronized (data) {
            Data.User user = ShopMethods.userOfCredit(data, cookie(exchange));
            if (path.equals("Jump.html") || path.equalsIgnoreCase("app/home/jump")) {
                jump(exchange, query, data);
                return true;
            } else if (path.equals(HOME)) {
                html = home(data, user, query);
            } else if (path.equals(ORDERS)) {
                html = orders(data, user, ShopMethods.GOODS, ORDERS, "商品订单", query);
            } else if (path.equals(COUPONS)) {
                html = coupons(data, user);
            } else if (path.equals(VENUE_RECORDS)) {
                html = orders(data, user, ShopMethods.VENUE, VENUE_RECORDS, "会场预约记录", query);
            } else if (path.equals(VISIT_RECORDS)) {
                html = orders(data, user, ShopMethods.VISIT, VISIT_RECORDS, "招商预约记录", query);
            } else if (path.matches("union/list_\\d+\\.html")) {
                html = merchants(data, Integer.parseInt(path.replaceAll("\\D", "")));
            } else if (path.equals(INVESTMENT)) {
                html = investments(data);
            } else if (path.equals(CERTIFICATION)) {
                html = certification(user, query);
            } else {
                return false;
            }
        }
        send(exchange, 200, html);
        return true;
    }

    /**
     * The sign-on: a known credit (uid) becomes the session's cookie and the browser goes on to
     * returnurl, with the other parameters; an unknown one asks to log in again.
     */
    private static void jump(HttpExchange exchange, Map<String, String> query, Data data) throws IOException {
        String credit = query.remove("uid");
        String target = query.containsKey("returnurl") ? query.remove("returnurl").replaceFirst("^/+", "") : "";
        for (Map.Entry<String, String> e : query.entrySet()) {
            target += (target.contains("?") ? "&" : "?") + e.getKey() + "=" + encode(e.getValue());
        }
        if (ShopMethods.userOfCredit(data, credit) == null) {
            send(exchange, 200, page("请登录", "<p>登录已失效</p>" + loginNow(target)));
            return;
        }
        exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + credit + "; Path=/");
        exchange.getResponseHeaders().set("Location", data.webRoot + target);
        exchange.sendResponseHeaders(302, -1);
    }

    /** The shop of the community (LocationCommunityID, else the user's): its goods and the user's links. */
    private static String home(Data data, Data.User user, Map<String, String> query) {
        int communityId = number(query.get("LocationCommunityID"));
        if (communityId <= 0 && user != null && data.communityOf(user) != null) {
            communityId = data.communityOf(user).id;
        }
        String name = "社区商城";
        for (ShopMethods.EShop s : data.shop.eShops) {
            if (s.communityId == communityId) {
                name = s.name;
            }
        }
        MenuMethods.CommunityConfig config = MenuMethods.config(data, communityId);
        StringBuilder body = new StringBuilder("<ul>");
        for (MenuMethods.Product g : config.products) {
            body.append("<li>").append(escape(g.name)).append(" ¥").append(money(g.nowPrice)).append("</li>");
        }
        body.append("</ul>");
        if (user == null) {
            body.append(loginNow(HOME));
        } else {
            body.append("<p>").append(escape(user.fullName)).append("</p>")
                    .append(link(ORDERS, "我的订单"))
                    .append(link("jeezcn://setprofile[" + HOME + "]", "个人资料"))
                    .append(link("jeezcn://setpassword[" + HOME + "]", "修改密码"));
        }
        if (!config.propertyPhone.isEmpty()) {
            body.append(link("tel:" + config.propertyPhone, "客服电话"));
        }
        return page(name, body.toString());
    }

    /**
     * The user's orders of a kind, newest first, each unpaid one (of a kind that is paid for)
     * with its pay commands; paid=, failed= or cancelled= names the order a payment ended with.
     */
    private static String orders(Data data, Data.User user, int kind, String path, String title, Map<String, String> query) {
        if (user == null) {
            return page(title, loginNow(path));
        }
        StringBuilder body = new StringBuilder();
        if (query.containsKey("paid")) {
            ShopMethods.Order paid = ShopMethods.order(data, user.id, kind, query.get("paid"));
            body.append("<p>").append(paid != null && paid.state == 1 ? "支付成功" : "支付结果确认中").append("</p>");
        } else if (query.containsKey("failed") || query.containsKey("cancelled")) {
            body.append("<p>订单未支付</p>");
        }
        body.append("<ul>");
        for (int i = data.shop.orders.size() - 1; i >= 0; i--) {
            ShopMethods.Order o = data.shop.orders.get(i);
            if (o.userId != user.id || o.kind != kind) {
                continue;
            }
            body.append("<li>").append(escape(o.number)).append(" ").append(escape(o.subject));
            if (o.amount > 0) {
                body.append(" ¥").append(money(o.amount));
            }
            body.append(" ").append(o.state == 2 ? "已取消" : o.state == 1 ? (o.amount > 0 ? "已支付" : "已确认")
                    : o.amount > 0 ? "待支付" : "待确认");
            if (o.state == 0 && o.amount > 0) {
                if (kind == ShopMethods.GOODS) {
                    body.append(link(command("PayOrderWithKFTWxAppPay", o, data, 0), "支付宝支付"))
                            .append(link(command("PayOrderWithAliQuickPay", o, data, 0), "支付宝快捷支付"))
                            .append(link(command("PayOrderWithWftWxAppPay", o, data, 0), "微信支付"))
                            .append(link("jeezcn://RequestPay?PayToken=" + o.number, "商城支付"));
                } else {
                    body.append(link(command("SiteRentPayWithKFTAppPay", o, data, 36), "支付宝支付"))
                            .append(link(command("SiteRentPayWithKFTAppPay", o, data, 37), "微信支付"));
                }
            }
            body.append("</li>");
        }
        return page(title, body.append("</ul>").toString());
    }

    /** The user's coupons. */
    private static String coupons(Data data, Data.User user) {
        if (user == null) {
            return page("我的优惠券", loginNow(COUPONS));
        }
        StringBuilder body = new StringBuilder("<ul>");
        for (ShopMethods.Coupon c : data.shop.coupons) {
            if (c.userId == user.id) {
                body.append("<li>").append(escape(c.name)).append(" ¥").append(money(c.amount))
                        .append(" 有效期至").append(escape(c.validTo)).append("</li>");
            }
        }
        return page("我的优惠券", body.append("</ul>").toString());
    }

    /** A pay command: jeezcn:// and the JSON {Name, Arguements} the app reads. */
    private static String command(String name, ShopMethods.Order o, Data data, int payMethod) {
        JsonObject args = new JsonObject();
        args.addProperty("PaymentID", String.valueOf(o.id));
        args.addProperty("Orders", o.number);
        args.addProperty("Total", o.amount);
        args.addProperty("Subject", o.subject);
        if (payMethod != 0) {
            args.addProperty("PayMethod", payMethod);
        }
        ShopMethods.addPageUrls(args, data, o, "SuccessUrl", "FailUrl", "CancelUrl");
        JsonObject command = new JsonObject();
        command.addProperty("Name", name);
        command.add("Arguements", args);
        return "jeezcn://" + encode(command.toString());
    }

    /** The places within reach of the community, with their phones. */
    private static String merchants(Data data, int communityId) {
        Data.Community c = data.community(communityId);
        if (c == null) {
            return page("周边商家", "<p>请先选择小区</p>");
        }
        StringBuilder body = new StringBuilder("<ul>");
        for (ResidentMethods.Place place : data.places) {
            int metres = ResidentMethods.distance(c.lat, c.lng, place.lat, place.lng);
            if (metres <= ResidentMethods.NEARBY_METRES) {
                body.append("<li>").append(escape(place.name)).append(" ").append(escape(place.address)).append(" ")
                        .append(metres).append("米").append(link("tel:" + place.phone, place.phone)).append("</li>");
            }
        }
        return page("周边商家", body.append("</ul>").toString());
    }

    private static String investments(Data data) {
        StringBuilder body = new StringBuilder("<ul>");
        for (ShopMethods.Investment i : data.shop.investments) {
            body.append("<li>").append(escape(i.title)).append(" ").append(i.area).append("㎡ ").append(escape(i.price))
                    .append(link("tel:" + i.phone, "预约看房")).append("</li>");
        }
        return page("在线招商", body.append("</ul>").toString());
    }

    /** The user's certification as a park enterprise user; one not yet certified binds a code. */
    private static String certification(Data.User user, Map<String, String> query) {
        String path = CERTIFICATION + "?id=" + encode(query.getOrDefault("id", ""));
        if (user == null || !String.valueOf(user.id).equals(query.get("id"))) {
            return page("园区企业用户认证", loginNow(path));
        }
        if (user.companyMember) {
            return page("园区企业用户认证", "<p>" + escape(user.fullName) + " 已认证为园区企业用户</p>");
        }
        JsonObject args = new JsonObject();
        args.addProperty("Url", path);
        JsonObject command = new JsonObject();
        command.addProperty("Name", "BindClientCode");
        command.add("Arguements", args);
        return page("园区企业用户认证", "<p>" + escape(user.fullName) + " 尚未认证</p>"
                + link("jeezcn://" + encode(command.toString()), "企业管理员认证"));
    }

    private static String loginNow(String returnUrl) {
        return link("jeezcn://LoginNow[" + returnUrl + "]", "请先登录");
    }

    private static String link(String href, String text) {
        return "<a href=\"" + escape(href) + "\">" + escape(text) + "</a>";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static int number(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The query's parameters (the first value of each), decoded. */
    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!key.isEmpty() && !map.containsKey(key)) {
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String cookie(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
