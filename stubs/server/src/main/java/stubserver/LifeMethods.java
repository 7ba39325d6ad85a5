/*
 * Everyday-life methods of the community web service stand-in: the community's phone book
 * (convenience numbers and contact-us numbers) and the parcels the property has taken in for a
 * resident's houses.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class LifeMethods {

    private LifeMethods() {
    }

    /** Parcels a page of the parcel list holds. */
    static final int PAGE_SIZE = 10;

    /** A number of a community's phone book: type 0 convenience number, 1 contact-us number. */
    public static class Phone {
        public int communityId;
        public int type;
        public String name;
        public String phone;
    }

    /**
     * A parcel taken in for a house: what and by which courier (content), for whom, when it came
     * in (yyyy-MM-dd HH:mm:ss) and, once collected, when.
     */
    public static class Parcel {
        public int id;
        public int houseId;
        public String expressNum;
        public String content;
        public String receiver;
        public String arriveTime;
        public boolean signed;
        public String signTime = "";
    }

    static void register(Registry registry) {
        registry.add("GetServicePhoneList", LifeMethods::getServicePhoneList);
        registry.add("GetExpressRecord", LifeMethods::getExpressRecord);
    }

    /** The phone book of the community asked for (else the user's), of one type or, without Type, all. */
    static JsonObject getServicePhoneList(JsonObject p, Data data) {
        int communityId = MenuMethods.communityId(p, "CommunityID", data);
        if (communityId < 0) {
            return Json.fail("小区不存在");
        }
        int type = Json.integer(p, "Type", -1);
        JsonArray items = new JsonArray();
        for (Phone phone : data.phones) {
            if (phone.communityId == communityId && (type < 0 || phone.type == type)) {
                JsonObject item = new JsonObject();
                item.addProperty("Name", phone.name);
                item.addProperty("Phone", phone.phone);
                items.add(item);
            }
        }
        JsonObject o = Json.ok();
        o.add("Items", items);
        return o;
    }

    /** The parcels of the current customer's houses, newest first, a page (pageIndex from 0) at a time. */
    static JsonObject getExpressRecord(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        Data.Customer customer = user == null ? null : data.currentCustomer(user);
        if (customer == null) {
            return ClientCodeMethods.notResident();
        }
        List<Parcel> mine = new ArrayList<>();
        for (Parcel parcel : data.parcels) {
            if (customer.houseIds.contains(parcel.houseId)) {
                mine.add(parcel);
            }
        }
        mine.sort(Comparator.comparing((Parcel parcel) -> parcel.arriveTime).reversed());
        int from = Math.max(Json.integer(p, "pageIndex", 0), 0) * PAGE_SIZE;
        JsonArray items = new JsonArray();
        for (Parcel parcel : mine.subList(Math.min(from, mine.size()), Math.min(from + PAGE_SIZE, mine.size()))) {
            Data.House house = data.house(parcel.houseId);
            Data.Building building = data.building(house.buildingId);
            Data.Community community = building == null ? null : data.community(building.communityId);
            JsonObject item = new JsonObject();
            item.addProperty("ExpressNum", parcel.expressNum);
            item.addProperty("Content", parcel.content);
            item.addProperty("Receiver", parcel.receiver);
            item.addProperty("Address", (community == null ? "" : community.name) + data.houseName(house));
            item.addProperty("IsSigned", parcel.signed);
            item.addProperty("SignTime", parcel.signTime);
            items.add(item);
        }
        JsonObject o = Json.ok();
        o.add("Items", items);
        return o;
    }
}
