/*
 * Parking methods of the community web service stand-in: the car parks of each community, the
 * cars users bind (and lock so that the gate keeps them in), the cars parked now with the fee they
 * owe (found by plate, by temporary card or by id), payment orders for parking fees and month
 * cards, and the user's parking payment records. An order stays unpaid until the payment
 * provider reports it paid (Payments.notifyPaid); only then is the fee settled or the month card
 * extended, and the payment recorded.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;

public final class ParkMethods {

    private ParkMethods() {
    }

    /** The parking part of data.json ("parking"). */
    public static class Parking {
        public List<Park> parks = new ArrayList<>();
        public List<Car> cars = new ArrayList<>();
        public List<Stay> stays = new ArrayList<>();
        public List<MonthCardMethods.MonthCard> monthCards = new ArrayList<>();
        public List<Payment> payments = new ArrayList<>();
        public List<ParkInvoiceMethods.Invoice> invoices = new ArrayList<>();
        public List<Order> orders = new ArrayList<>();
    }

    /** A car park of a community: the payment methods it takes and whether it issues e-invoices. */
    public static class Park {
        public int id;
        public int communityId;
        public String name;
        public String payMethods = "";
        public boolean electInvoice;
    }

    /** A car a user has bound, by plate; a locked car may not leave the car park. */
    public static class Car {
        public int id;
        public int userId;
        public String carNo;
        public boolean locked;
    }

    /**
     * A car in a car park now, by plate or by the temporary card it took at the gate; fee is what
     * the stay has cost so far, paid what has been paid of it (times yyyy-MM-dd HH:mm:ss).
     */
    public static class Stay {
        public int id;
        public int parkId;
        public String carNo = "";
        public String cardNo = "";
        public String inTime;
        public double fee;
        public double paid;
    }

    /** A payment of a user: fromType 1 a parking fee, 2 a month card; deleted ones are off the user's list. */
    public static class Payment {
        public int id;
        public int userId;
        public int fromType;
        public int parkId;
        public String carNo = "";
        public String cardNo = "";
        public double amount;
        public String inTime = "";
        public String outTime = "";
        public String payTime;
        public boolean deleted;
    }

    /** A payment order: kind 1 a parking fee (stayId), 2 a month card (cardId, months). */
    public static class Order {
        public String number;
        public int userId;
        public int kind;
        public int stayId;
        public int cardId;
        public int months;
        public double amount;
        public String createTime;
        public boolean paid;
    }

    /** How the order goes to the payment provider, by the app's payment channel. */
    enum Channel { UNION_PAY, ALI_QUICK_PAY, WX_MINI_PROGRAM, ALI_WAP }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final ZoneOffset CHINA = ZoneOffset.ofHours(8);
    private static final int PAGE = 10;

    static void register(Registry registry) {
        registry.add("GetMyCarList", (p, d) -> cars(p, d, "CarID", false));
        registry.add("GetBindCarInfo", (p, d) -> cars(p, d, "CarId", true));
        registry.add("BindCar", ParkMethods::bindCar);
        registry.add("DeleteBindCar", ParkMethods::deleteBindCar);
        registry.add("SendLockCarVerCode", ParkMethods::sendLockCarVerCode);
        registry.add("LockCar", ParkMethods::lockCar);
        registry.add("GetLastParkCarInfo", ParkMethods::getLastParkCarInfo);
        registry.add("GetParkCarInfoByCarNo", ParkMethods::getParkCarInfoByCarNo);
        registry.add("GetParkCarInfoByTmpCard", ParkMethods::getParkCarInfoByTmpCard);
        registry.add("GetParkCarInfoByID", ParkMethods::getParkCarInfoById);
        registry.add("GetParkAppPaymentItems", ParkMethods::getParkAppPaymentItems);
        registry.add("PayParkFeeByUnionPhonePay", (p, d) -> payParkFee(p, d, Channel.UNION_PAY));
        registry.add("PayParkFeeByAliQuickPay", (p, d) -> payParkFee(p, d, Channel.ALI_QUICK_PAY));
        registry.add("PayParkFeeByKFTWxAppPay", (p, d) -> payParkFee(p, d, Channel.WX_MINI_PROGRAM));
        registry.add("PayParkFeeByKFTAliWapPay", (p, d) -> payParkFee(p, d, Channel.ALI_WAP));
        registry.add("GetParksHadPayByCustomer", ParkMethods::getParksHadPayByCustomer);
        registry.add("GetPaymentRecords", ParkMethods::getPaymentRecords);
        registry.add("DeletePaymentByID", ParkMethods::deletePaymentById);
        registry.add("DeleteAllPaymentRecords", ParkMethods::deleteAllPaymentRecords);
    }

    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    static String now() {
        return LocalDateTime.now(CHINA).format(TIME);
    }

    /** A plate or card number as the car park's system keeps it. */
    static String plate(String s) {
        return s.replace(" ", "").toUpperCase();
    }

    static Park park(Data data, int id) {
        for (Park park : data.parking.parks) {
            if (park.id == id) {
                return park;
            }
        }
        return null;
    }

    /** Whether the park belongs to the community the user now belongs to. */
    static boolean inCommunity(Data data, Data.User user, int parkId) {
        Park park = park(data, parkId);
        Data.Community community = data.communityOf(user);
        return park != null && community != null && park.communityId == community.id;
    }

    /** The user's bound cars, with the key casing of each caller (CarID or CarId); with the phone for locking. */
    static JsonObject cars(JsonObject p, Data data, String idKey, boolean withPhone) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        JsonArray cars = new JsonArray();
        for (Car car : data.parking.cars) {
            if (car.userId == user.id) {
                JsonObject o = new JsonObject();
                o.addProperty(idKey, car.id);
                o.addProperty("CarNum", car.carNo);
                o.addProperty("IsLock", car.locked);
                cars.add(o);
            }
        }
        JsonObject o = Json.ok();
        if (withPhone) {
            o.addProperty("PhoneNum", AccountMethods.nz(user.phone));
        }
        o.add("BindCars", cars);
        return o;
    }

    /** Binds a plate to a verified resident; each plate once per user. */
    static JsonObject bindCar(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        if (data.currentCustomer(user) == null) {
            return ClientCodeMethods.notResident();
        }
        String carNo = plate(Json.str(p, "CarNo"));
        if (carNo.isEmpty()) {
            return Json.fail("车牌号不能为空");
        }
        int id = 1;
        for (Car car : data.parking.cars) {
            if (car.userId == user.id && car.carNo.equals(carNo)) {
                return Json.fail("该车辆已绑定");
            }
            id = Math.max(id, car.id + 1);
        }
        Car car = new Car();
        car.id = id;
        car.userId = user.id;
        car.carNo = carNo;
        data.parking.cars.add(car);
        return Json.ok();
    }

    static JsonObject deleteBindCar(JsonObject p, Data data) {
        int id = Json.integer(p, "CarID", 0);
        if (!data.parking.cars.removeIf(car -> car.id == id)) {
            return Json.fail("车辆不存在");
        }
        return Json.ok();
    }

    /** Sends a new code to the phone the user has bound, the one GetBindCarInfo shows. */
    static JsonObject sendLockCarVerCode(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        String phone = Json.phone(Json.str(p, "PhoneNumber"));
        if (phone.isEmpty() || !phone.equals(user.phone)) {
            return Json.fail("请使用绑定的手机号接收验证码");
        }
        data.smsCodes.put(phone, String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
        return Json.ok();
    }

    /** Type 0 locks, 1 unlocks one of the user's cars, with the code sent to the user's phone. */
    static JsonObject lockCar(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        String carNo = plate(Json.str(p, "CarNo"));
        Car car = null;
        for (Car c : data.parking.cars) {
            if (c.userId == user.id && c.carNo.equals(carNo)) {
                car = c;
            }
        }
        if (car == null) {
            return Json.fail("请选择车辆");
        }
        String phone = Json.phone(Json.str(p, "PhoneNum"));
        String sent = data.smsCodes.get(phone);
        if (!phone.equals(user.phone) || sent == null || !sent.equals(Json.str(p, "Code"))) {
            return Json.fail("验证码错误");
        }
        int type = Json.integer(p, "Type", -1);
        if (type != 0 && type != 1) {
            return Json.fail("请选择锁车或解锁");
        }
        if (car.locked == (type == 0)) {
            return Json.fail(car.locked ? "车辆已锁定" : "车辆未锁定");
        }
        data.smsCodes.remove(phone);
        car.locked = type == 0;
        return Json.ok();
    }

    /** What a stay still owes. */
    static double owed(Stay stay) {
        return round(Math.max(0, stay.fee - stay.paid));
    }

    static JsonObject carInfo(Data data, Stay stay) {
        Park park = park(data, stay.parkId);
        JsonObject o = new JsonObject();
        o.addProperty("id", stay.id);
        o.addProperty("supportmethod", park.payMethods);
        o.addProperty("carnum", stay.carNo);
        o.addProperty("cardnum", stay.cardNo);
        o.addProperty("parkname", park.name);
        o.addProperty("intime", stay.inTime);
        o.addProperty("shouldAmount", owed(stay));
        o.addProperty("amount", owed(stay));
        return o;
    }

    /** The stay of a plate in the user's community, or null. */
    private static Stay stayOfPlate(Data data, Data.User user, String carNo) {
        for (Stay stay : data.parking.stays) {
            if (!stay.carNo.isEmpty() && stay.carNo.equals(plate(carNo)) && inCommunity(data, user, stay.parkId)) {
                return stay;
            }
        }
        return null;
    }

    /** The fee of the user's bound car that entered last; CarNo "-1" when the user has bound none. */
    static JsonObject getLastParkCarInfo(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        Stay last = null;
        boolean bound = false;
        for (Car car : data.parking.cars) {
            if (car.userId == user.id) {
                bound = true;
                Stay stay = stayOfPlate(data, user, car.carNo);
                if (stay != null && (last == null || stay.inTime.compareTo(last.inTime) > 0)) {
                    last = stay;
                }
            }
        }
        if (!bound) {
            JsonObject o = Json.ok();
            o.addProperty("CarNo", "-1");
            return o;
        }
        if (last == null) {
            return Json.fail("您绑定的车辆不在停车场");
        }
        JsonObject o = Json.ok();
        o.addProperty("CarNo", last.carNo);
        o.add("CarInfo", carInfo(data, last));
        return o;
    }

    static JsonObject getParkCarInfoByCarNo(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        String carNo = plate(Json.str(p, "CarNo"));
        Stay stay = stayOfPlate(data, user, carNo);
        if (stay == null) {
            JsonObject o = Json.fail("车辆" + carNo + "不在停车场");
            o.addProperty("CarNo", carNo);
            return o;
        }
        JsonObject o = Json.ok();
        o.addProperty("CarNo", carNo);
        o.add("CarInfo", carInfo(data, stay));
        return o;
    }

    /** The stays of a temporary card number in the car parks of the user's community (one per park at most). */
    static JsonObject getParkCarInfoByTmpCard(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        String cardNo = plate(Json.str(p, "CardNo"));
        JsonArray list = new JsonArray();
        for (Stay stay : data.parking.stays) {
            if (!cardNo.isEmpty() && stay.cardNo.equals(cardNo) && inCommunity(data, user, stay.parkId)) {
                list.add(carInfo(data, stay));
            }
        }
        JsonObject o = Json.ok();
        o.add("CarInfoList", list);
        return o;
    }

    static Stay stay(Data data, int id) {
        for (Stay stay : data.parking.stays) {
            if (stay.id == id) {
                return stay;
            }
        }
        return null;
    }

    static JsonObject getParkCarInfoById(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        Stay stay = stay(data, Json.integer(p, "ID", 0));
        if (user == null || stay == null || !inCommunity(data, user, stay.parkId)) {
            return Json.fail("停车记录不存在");
        }
        JsonObject o = Json.ok();
        o.add("CarInfo", carInfo(data, stay));
        return o;
    }

    /** The payment methods of the car park of a month card (MCardID) or of a stay (CurInID). */
    static JsonObject getParkAppPaymentItems(JsonObject p, Data data) {
        MonthCardMethods.MonthCard card = MonthCardMethods.card(data, Json.integer(p, "MCardID", 0));
        Stay stay = stay(data, Json.integer(p, "CurInID", 0));
        Park park = card != null ? park(data, card.parkId) : stay != null ? park(data, stay.parkId) : null;
        if (data.user(Json.integer(p, "UserId", 0)) == null || park == null) {
            return Json.fail("停车场不存在");
        }
        JsonObject o = Json.ok();
        o.addProperty("methods", park.payMethods);
        return o;
    }

    /** An order for what a stay (CurInID) owes now, which Total must match. */
    static JsonObject payParkFee(JsonObject p, Data data, Channel channel) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        Stay stay = stay(data, Json.integer(p, "CurInID", 0));
        if (user == null || stay == null || !inCommunity(data, user, stay.parkId)) {
            return Json.fail("停车记录不存在");
        }
        double total;
        try {
            total = round(Double.parseDouble(Json.str(p, "Total")));
        } catch (NumberFormatException e) {
            return Json.fail("缴费金额有误");
        }
        if (owed(stay) <= 0) {
            return Json.fail("暂未产生停车费，无须支付");
        }
        if (total != owed(stay)) {
            return Json.fail("停车费已变化，请重新查询");
        }
        Order order = order(data, user, 1, total);
        order.stayId = stay.id;
        return answer(data, order, channel, Json.str(p, "Subject"), Json.str(p, "Body"));
    }

    /** A new unpaid order; its number serves as the UnionPay TN and the Alipay trade number. */
    static Order order(Data data, Data.User user, int kind, double amount) {
        Order order = new Order();
        order.createTime = now();
        order.number = order.createTime.replaceAll("\\D", "") + String.format("%04d", data.parking.orders.size() + 1);
        order.userId = user.id;
        order.kind = kind;
        order.amount = amount;
        data.parking.orders.add(order);
        return order;
    }

    /** What the app hands to the payment channel for the order. */
    static JsonObject answer(Data data, Order order, Channel channel, String subject, String body) {
        JsonObject o = Json.ok();
        switch (channel) {
            case UNION_PAY:
                o.addProperty("TN", order.number);
                break;
            case ALI_QUICK_PAY:
                String notifyUrl = data.webRoot + "pay/notify";
                String spec = "partner=\"2088000000000001\"&seller_id=\"2088000000000001\"&out_trade_no=\""
                        + order.number + "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\""
                        + order.amount + "\"&notify_url=\"" + notifyUrl
                        + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
                o.addProperty("Service", "mobile.securitypay.pay");
                o.addProperty("Partner", "2088000000000001");
                o.addProperty("SellerId", "2088000000000001");
                o.addProperty("CharSet", "utf-8");
                o.addProperty("SignType", "RSA");
                // SignType says RSA, but this Sign is only a keyless SHA-256 hash of the order
                // spec, not an RSA signature made with a private key as that sign type means, so
                // it cannot be checked against a public key.
                o.addProperty("Sign", digest(spec));
                o.addProperty("NotifyUrl", notifyUrl);
                o.addProperty("PayTotal", order.amount);
                o.addProperty("PaymentNumber", order.number);
                o.addProperty("Subject", subject);
                o.addProperty("Body", body);
                o.addProperty("PaymentType", 1);
                o.addProperty("OrderSpec", spec);
                break;
            case WX_MINI_PROGRAM:
                o.addProperty("url", "pages/pay/index?paymentNo=" + order.number);
                break;
            default:
                o.addProperty("url", "alipay://platformapi/startapp?appId=20000067&paymentNo=" + order.number);
                break;
        }
        return o;
    }

    /** The stand-in's signature of an order text: its SHA-256, Base64. */
    private static String digest(String text) {
        try {
            return Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Settles the unpaid parking order with this number on the payment provider's notice
     * (Payments.notifyPaid): the stay's fee or the month card's months are settled and the payment
     * recorded. False when no unpaid parking order has this number.
     */
    static boolean paid(Data data, String number) {
        Order order = null;
        for (Order o : data.parking.orders) {
            if (o.number.equals(number) && !o.paid) {
                order = o;
            }
        }
        if (order == null) {
            return false;
        }
        order.paid = true;
        Payment pay = new Payment();
        pay.userId = order.userId;
        pay.fromType = order.kind;
        pay.amount = order.amount;
        pay.payTime = now();
        if (order.kind == 1) {
            Stay stay = stay(data, order.stayId);
            stay.paid = round(stay.paid + order.amount);
            pay.parkId = stay.parkId;
            pay.carNo = stay.carNo;
            pay.cardNo = stay.cardNo;
            pay.inTime = stay.inTime;
        } else {
            MonthCardMethods.MonthCard card = MonthCardMethods.card(data, order.cardId);
            LocalDate today = LocalDate.now(CHINA);
            LocalDate validTo = card.validTo.isEmpty() ? today.minusDays(1) : LocalDate.parse(card.validTo);
            LocalDate from = validTo.isBefore(today) ? today : validTo.plusDays(1);
            card.validTo = from.plusMonths(order.months).minusDays(1).toString();
            pay.parkId = card.parkId;
            pay.carNo = card.carNo;
            pay.cardNo = card.cardNo;
        }
        int id = 1;
        for (Payment other : data.parking.payments) {
            id = Math.max(id, other.id + 1);
        }
        pay.id = id;
        data.parking.payments.add(pay);
        return true;
    }

    /** The car parks the user has paid in. */
    static JsonObject getParksHadPayByCustomer(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        JsonArray parks = new JsonArray();
        for (Park park : data.parking.parks) {
            for (Payment pay : data.parking.payments) {
                if (pay.userId == user.id && pay.parkId == park.id) {
                    JsonObject o = new JsonObject();
                    o.addProperty("ID", String.valueOf(park.id));
                    o.addProperty("Name", park.name);
                    o.addProperty("IsOpenElectInvoice", park.electInvoice);
                    parks.add(o);
                    break;
                }
            }
        }
        JsonObject o = Json.ok();
        o.add("ProParkList", parks);
        return o;
    }

    /** The user's payments in a park that keep takes, newest (highest id) first, a page below MinID (0: the first). */
    static List<Payment> page(Data data, int userId, int parkId, int minId, Predicate<Payment> keep) {
        List<Payment> list = new ArrayList<>();
        for (Payment pay : data.parking.payments) {
            if (pay.userId == userId && pay.parkId == parkId && (minId == 0 || pay.id < minId) && keep.test(pay)) {
                list.add(pay);
            }
        }
        list.sort(Comparator.comparingInt((Payment pay) -> pay.id).reversed());
        return list.size() > PAGE ? list.subList(0, PAGE) : list;
    }

    static JsonObject payment(Data data, Payment pay) {
        Park park = park(data, pay.parkId);
        JsonObject o = new JsonObject();
        o.addProperty("id", pay.id);
        o.addProperty("fromtype", pay.fromType);
        o.addProperty("cardno", pay.cardNo);
        o.addProperty("carno", pay.carNo);
        o.addProperty("amount", pay.amount);
        o.addProperty("intime", pay.inTime);
        o.addProperty("outtime", pay.outTime);
        o.addProperty("parkname", park == null ? "" : park.name);
        o.addProperty("paytime", pay.payTime);
        return o;
    }

    static JsonObject getPaymentRecords(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        JsonArray list = new JsonArray();
        int parkId = Json.integer(p, "ParkID", 0);
        for (Payment pay : page(data, user.id, parkId, Json.integer(p, "MinID", 0), listed -> !listed.deleted)) {
            list.add(payment(data, pay));
        }
        JsonObject o = Json.ok();
        o.add("PaymentList", list);
        return o;
    }

    /** Takes a payment off the user's list; it still counts for invoices. */
    static JsonObject deletePaymentById(JsonObject p, Data data) {
        int id = Json.integer(p, "ID", 0);
        for (Payment pay : data.parking.payments) {
            if (pay.id == id && !pay.deleted) {
                pay.deleted = true;
                return Json.ok();
            }
        }
        return Json.fail("记录不存在");
    }

    static JsonObject deleteAllPaymentRecords(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        for (Payment pay : data.parking.payments) {
            if (pay.userId == user.id) {
                pay.deleted = true;
            }
        }
        return Json.ok();
    }
}
