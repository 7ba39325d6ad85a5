/*
 * Month-card methods of the community web service stand-in: the month cards of the community's
 * car parks, found by plate or card number and bound to one user at a time, their prices by
 * number of months, and recharge orders, which extend a card only once the payment provider
 * reports them paid (Payments.notifyPaid).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public final class MonthCardMethods {

    private MonthCardMethods() {
    }

    /**
     * A month card of a car park: validTo yyyy-MM-dd ("" never paid), items the prices of 1, 2, …
     * months ("300,600,900"), userId the user it is bound to (0: none).
     */
    public static class MonthCard {
        public int id;
        public int parkId;
        public String cardNo;
        public String carNo = "";
        public String validTo = "";
        public String items;
        public int userId;
    }

    static void register(Registry registry) {
        registry.add("GetMyMonthCards", MonthCardMethods::getMyMonthCards);
        registry.add("GetDefaultMonthCard", MonthCardMethods::getDefaultMonthCard);
        registry.add("GetMonthCardRechargeByCardID", MonthCardMethods::getMonthCardRechargeByCardId);
        registry.add("GetAllMonthCard", MonthCardMethods::getAllMonthCard);
        registry.add("BindMonthCardByCardID", MonthCardMethods::bindMonthCardByCardId);
        registry.add("DeleteMonthCard", MonthCardMethods::deleteMonthCard);
        registry.add("MonthCradRechargeByAliQuickPay", (p, d) -> recharge(p, d, ParkMethods.Channel.ALI_QUICK_PAY));
        registry.add("MonthCradRechargeByUnionPhonePay", (p, d) -> recharge(p, d, ParkMethods.Channel.UNION_PAY));
        registry.add("MonthCradRechargeByKFTWxAppPay", (p, d) -> recharge(p, d, ParkMethods.Channel.WX_MINI_PROGRAM));
        registry.add("MonthCradRechargeByKFAliWapPay", (p, d) -> recharge(p, d, ParkMethods.Channel.ALI_WAP));
    }

    static MonthCard card(Data data, int id) {
        for (MonthCard card : data.parking.monthCards) {
            if (card.id == id) {
                return card;
            }
        }
        return null;
    }

    /** A card bound to the user, or null. */
    private static MonthCard cardOf(Data data, Data.User user, int id) {
        MonthCard card = card(data, id);
        return user != null && card != null && card.userId == user.id ? card : null;
    }

    private static String parkName(Data data, MonthCard card) {
        ParkMethods.Park park = ParkMethods.park(data, card.parkId);
        return park == null ? "" : park.name;
    }

    private static String payMethods(Data data, MonthCard card) {
        ParkMethods.Park park = ParkMethods.park(data, card.parkId);
        return park == null ? "" : park.payMethods;
    }

    static JsonObject getMyMonthCards(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        JsonArray list = new JsonArray();
        for (MonthCard card : data.parking.monthCards) {
            if (card.userId == user.id) {
                JsonObject o = new JsonObject();
                o.addProperty("ID", card.id);
                o.addProperty("CardNo", card.cardNo);
                o.addProperty("CarNo", card.carNo);
                o.addProperty("LimitedTime", card.validTo);
                o.addProperty("parkName", parkName(data, card));
                list.add(o);
            }
        }
        JsonObject o = Json.ok();
        o.add("MonthCardList", list);
        return o;
    }

    /** The first card the user has bound, with its prices; null when none is bound. */
    static JsonObject getDefaultMonthCard(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        JsonObject o = Json.ok();
        o.add("MonthCard", JsonNull.INSTANCE);
        for (MonthCard card : data.parking.monthCards) {
            if (card.userId == user.id) {
                JsonObject c = new JsonObject();
                c.addProperty("id", card.id);
                c.addProperty("validTo", card.validTo);
                c.addProperty("cardNo", card.cardNo);
                c.addProperty("carNo", card.carNo);
                c.addProperty("parkName", parkName(data, card));
                c.addProperty("items", card.items);
                c.addProperty("supportmethod", payMethods(data, card));
                o.add("MonthCard", c);
                break;
            }
        }
        return o;
    }

    static JsonObject getMonthCardRechargeByCardId(JsonObject p, Data data) {
        MonthCard card = cardOf(data, data.user(Json.integer(p, "UserId", 0)), Json.integer(p, "CardID", 0));
        if (card == null) {
            return Json.fail("月卡不存在");
        }
        JsonObject o = Json.ok();
        o.addProperty("validTo", card.validTo);
        o.addProperty("MonthCardItems", card.items);
        o.addProperty("supportmethod", payMethods(data, card));
        return o;
    }

    /** The cards of the community's car parks with this plate (BindType 1) or card number (2). */
    static JsonObject getAllMonthCard(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        if (data.currentCustomer(user) == null) {
            return ClientCodeMethods.notResident();
        }
        String num = ParkMethods.plate(Json.str(p, "Num"));
        int type = Json.integer(p, "BindType", 0);
        JsonArray list = new JsonArray();
        for (MonthCard card : data.parking.monthCards) {
            String key = type == 1 ? card.carNo : type == 2 ? card.cardNo : "";
            if (!num.isEmpty() && num.equals(ParkMethods.plate(key))
                    && ParkMethods.inCommunity(data, user, card.parkId)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", card.id);
                o.addProperty("cardNo", card.cardNo);
                o.addProperty("carNo", card.carNo);
                o.addProperty("parkName", parkName(data, card));
                list.add(o);
            }
        }
        JsonObject o = Json.ok();
        o.add("MonthCardList", list);
        return o;
    }

    static JsonObject bindMonthCardByCardId(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        if (data.currentCustomer(user) == null) {
            return ClientCodeMethods.notResident();
        }
        MonthCard card = card(data, Json.integer(p, "CardID", 0));
        if (card == null || !ParkMethods.inCommunity(data, user, card.parkId)) {
            return Json.fail("月卡不存在");
        }
        if (card.userId == user.id) {
            return Json.fail("您已绑定该月卡");
        }
        if (card.userId != 0) {
            return Json.fail("该月卡已被其他用户绑定");
        }
        card.userId = user.id;
        return Json.ok();
    }

    static JsonObject deleteMonthCard(JsonObject p, Data data) {
        MonthCard card = card(data, Json.integer(p, "ID", 0));
        if (card == null || card.userId == 0) {
            return Json.fail("月卡不存在");
        }
        card.userId = 0;
        return Json.ok();
    }

    /** An order for Months months of one of the user's cards at its price, which Total must match. */
    static JsonObject recharge(JsonObject p, Data data, ParkMethods.Channel channel) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        MonthCard card = cardOf(data, user, Json.integer(p, "CardID", 0));
        if (card == null) {
            return Json.fail("月卡不存在");
        }
        String[] prices = card.items.split(",");
        int months = Json.integer(p, "Months", 0);
        if (months < 1 || months > prices.length) {
            return Json.fail("请选择续费月数");
        }
        double total;
        try {
            total = ParkMethods.round(Double.parseDouble(Json.str(p, "Total")));
        } catch (NumberFormatException e) {
            return Json.fail("续费金额有误");
        }
        if (total != ParkMethods.round(Double.parseDouble(prices[months - 1].trim()))) {
            return Json.fail("续费金额有误");
        }
        ParkMethods.Order order = ParkMethods.order(data, user, 2, total);
        order.cardId = card.id;
        order.months = months;
        return ParkMethods.answer(data, order, channel, Json.str(p, "Subject"), Json.str(p, "Body"));
    }
}
