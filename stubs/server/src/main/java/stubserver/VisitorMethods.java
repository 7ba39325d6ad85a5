/*
 * Visitor pass (访客通行) methods of the community web service stand-in: a resident announces a
 * visit to one of the houses of a bound customer code and gets its access code, which the visitor
 * shows at the gate; the resident's passes are listed newest first.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class VisitorMethods {

    private VisitorMethods() {
    }

    /** A visitor pass: who visits which house when, with which cars, and the code to show. */
    public static class VisitBill {
        public int id;
        public int userId;
        public String clientCode;
        public int houseId;
        public String houseName;
        public String communityName;
        public String ownerName;
        public String visitName;
        public int visitNum;
        /** yyyy-MM-dd HH:mm:ss */
        public String visitTime;
        public boolean isCar;
        /** The plates, comma-separated. */
        public String carNo;
        public String accessCode;
        public String createTime;
    }

    static final int PAGE_SIZE = 10;
    private static final Random RANDOM = new SecureRandom();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(Registry registry) {
        registry.add("CreateVisitBill", VisitorMethods::createVisitBill);
        registry.add("GetVisitBillList", VisitorMethods::getVisitBillList);
    }

    /** Issues a pass for a house of one of the user's bound codes; the visit must not lie in the past. */
    static JsonObject createVisitBill(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null || data.currentCustomer(user) == null) {
            return ClientCodeMethods.notResident();
        }
        String code = Json.str(p, "ClientCode");
        Data.Customer customer = data.customer(code);
        if (customer == null || !user.clientCodes.contains(code)) {
            return Json.fail("您没有绑定该客户号");
        }
        int houseId = Json.integer(p, "HouseId", 0);
        Data.House house = data.house(houseId);
        if (house == null || !customer.houseIds.contains(houseId)) {
            return Json.fail("该客户号下没有这个房间");
        }
        String visitName = Json.str(p, "vName");
        int visitNum = Json.integer(p, "vNum", 0);
        if (visitName.isEmpty() || visitNum < 1) {
            return Json.fail("访客姓名不能为空，人数不能小于1");
        }
        LocalDateTime visitTime;
        try {
            visitTime = LocalDateTime.parse(Json.str(p, "vTime"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        } catch (DateTimeParseException e) {
            return Json.fail("到访时间格式不正确");
        }
        if (visitTime.toLocalDate().isBefore(LocalDate.now())) {
            return Json.fail("到访时间不能比当前时间早");
        }
        VisitBill bill = new VisitBill();
        List<String> codes = new ArrayList<>();
        for (VisitBill old : data.visitBills) {
            bill.id = Math.max(bill.id, old.id);
            codes.add(old.accessCode);
        }
        bill.id++;
        do {
            bill.accessCode = String.format("%06d", RANDOM.nextInt(1000000));
        } while (codes.contains(bill.accessCode));
        Data.Community community = data.community(data.communityOf(customer));
        bill.userId = user.id;
        bill.clientCode = code;
        bill.houseId = houseId;
        bill.houseName = data.houseName(house);
        bill.communityName = community == null ? "" : community.name;
        bill.ownerName = customer.name;
        bill.visitName = visitName;
        bill.visitNum = visitNum;
        bill.visitTime = visitTime.format(TIME);
        bill.isCar = Boolean.parseBoolean(Json.str(p, "IsCar"));
        bill.carNo = bill.isCar ? Json.str(p, "CarNo") : "";
        bill.createTime = LocalDateTime.now().format(TIME);
        data.visitBills.add(bill);
        JsonObject o = Json.ok();
        addBill(o, bill);
        return o;
    }

    /** The user's passes, newest first, PAGE_SIZE a page from pageIndex 0. */
    static JsonObject getVisitBillList(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        List<VisitBill> mine = new ArrayList<>();
        for (VisitBill b : data.visitBills) {
            if (b.userId == user.id) {
                mine.add(0, b);
            }
        }
        JsonArray items = new JsonArray();
        int from = Math.max(0, Json.integer(p, "pageIndex", 0)) * PAGE_SIZE;
        for (int i = from; i < mine.size() && i < from + PAGE_SIZE; i++) {
            JsonObject item = new JsonObject();
            addBill(item, mine.get(i));
            items.add(item);
        }
        JsonObject o = Json.ok();
        o.addProperty("Total", mine.size());
        o.add("Items", items);
        return o;
    }

    private static void addBill(JsonObject o, VisitBill b) {
        o.addProperty("ID", b.id);
        o.addProperty("AccessCode", b.accessCode);
        o.addProperty("VisitTime", b.visitTime);
        o.addProperty("VisitName", b.visitName);
        o.addProperty("VisitNum", b.visitNum);
        o.addProperty("HouseName", b.houseName);
        o.addProperty("CommunityName", b.communityName);
        o.addProperty("OwnerName", b.ownerName);
        o.addProperty("IsCar", b.isCar);
        o.addProperty("CarNo", b.carNo);
    }
}
