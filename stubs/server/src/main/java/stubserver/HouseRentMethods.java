/*
 * House rent and sale listings (房屋租售) of the community web service stand-in: the cities,
 * districts and communities to pick from, the listings of a community (or all) under the price,
 * area and room filters, top ones first, and one listing. Listings live in data.json
 * "houseListings"; their pictures are picture groups of "fleaMarket" (GetPictureUrlListByID).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class HouseRentMethods {

    /** Listings a page holds. */
    static final int PAGE_SIZE = 10;

    private HouseRentMethods() {
    }

    /** The listings of data.json ("houseListings"). */
    public static class Listings {
        public List<Listing> rentals = new ArrayList<>();
        public List<Listing> sales = new ArrayList<>();
    }

    /**
     * A house to let (rent in yuan a month, rentStyle 整租/合租, rentType the deposit terms) or to
     * sell (totalPrice in 10 000 yuan, year built); roomType is the number of bedrooms, roomArea
     * square metres. isTop listings come first.
     */
    public static class Listing {
        public int id;
        public int communityId;
        public int pictureId;
        public int roomType;
        public int roomArea;
        public String floor = "";
        public String decoration = "";
        public String orientation = "";
        public String phoneNum = "";
        public String remarks = "";
        public boolean isTop;
        /** yyyy-MM-dd HH:mm:ss */
        public String publishTime = "";
        public int rent;
        public String rentStyle = "";
        public String rentType = "";
        public int totalPrice;
        public String year = "";
    }

    static void register(Registry registry) {
        registry.add("GetCityList", HouseRentMethods::getCityList);
        registry.add("GetAreaList", HouseRentMethods::getAreaList);
        registry.add("GetCommunityList", HouseRentMethods::getCommunityList);
        registry.add("GetRentalHouseList", (p, d) -> list(p, d, true));
        registry.add("GetSellHouseList", (p, d) -> list(p, d, false));
        registry.add("GetRentalHouseByID", (p, d) -> detail(p, d, true));
        registry.add("GetSellHouseByID", (p, d) -> detail(p, d, false));
    }

    /** The cities that have communities. */
    static JsonObject getCityList(JsonObject p, Data data) {
        JsonArray citys = new JsonArray();
        List<Integer> seen = new ArrayList<>();
        for (Data.Community c : data.communities) {
            if (!seen.contains(c.cityId)) {
                seen.add(c.cityId);
                citys.add(idName(c.cityId, c.cityName));
            }
        }
        JsonObject o = Json.ok();
        o.add("Citys", citys);
        return o;
    }

    /** The districts of the city (CityId) that have communities. */
    static JsonObject getAreaList(JsonObject p, Data data) {
        int cityId = Json.integer(p, "CityId", 0);
        JsonArray areas = new JsonArray();
        List<Integer> seen = new ArrayList<>();
        for (Data.Community c : data.communities) {
            if (c.cityId == cityId && !seen.contains(c.areaId)) {
                seen.add(c.areaId);
                areas.add(idName(c.areaId, c.areaName));
            }
        }
        JsonObject o = Json.ok();
        o.add("Areas", areas);
        return o;
    }

    /** The communities of the district (AreaId). */
    static JsonObject getCommunityList(JsonObject p, Data data) {
        int areaId = Json.integer(p, "AreaId", 0);
        JsonArray communitys = new JsonArray();
        for (Data.Community c : data.communities) {
            if (c.areaId == areaId) {
                communitys.add(idName(c.id, c.name));
            }
        }
        JsonObject o = Json.ok();
        o.add("Communitys", communitys);
        return o;
    }

    private static JsonObject idName(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", id);
        o.addProperty("Name", name);
        return o;
    }

    /**
     * The listings of commID (0 any) whose price (minRent/maxRent yuan, minTotalPrice/maxTotalPrice
     * 10 000 yuan) and area (minArea/maxArea) lie within the bounds given (a bound absent, or an
     * upper bound of 0, leaves that side open) and with roomType bedrooms (0 any, 6 more than 5);
     * top ones first, then the newest.
     */
    static JsonObject list(JsonObject p, Data data, boolean rentals) {
        int communityId = Json.integer(p, "commID", 0);
        int roomType = Json.integer(p, "roomType", 0);
        String price = rentals ? "Rent" : "TotalPrice";
        List<Listing> found = new ArrayList<>();
        for (Listing l : rentals ? data.houseListings.rentals : data.houseListings.sales) {
            if ((communityId <= 0 || l.communityId == communityId)
                    && within(p, "min" + price, "max" + price, rentals ? l.rent : l.totalPrice)
                    && within(p, "minArea", "maxArea", l.roomArea)
                    && (roomType <= 0 || (roomType >= 6 ? l.roomType > 5 : l.roomType == roomType))) {
                found.add(l);
            }
        }
        found.sort(Comparator.comparing((Listing l) -> !l.isTop)
                .thenComparing(Comparator.comparing((Listing l) -> l.publishTime).reversed()));
        JsonArray items = new JsonArray();
        int from = Math.max(0, Json.integer(p, "pageIndex", 0)) * PAGE_SIZE;
        for (int i = from; i < found.size() && i < from + PAGE_SIZE; i++) {
            Listing l = found.get(i);
            Data.Community c = data.community(l.communityId);
            JsonObject item = new JsonObject();
            item.addProperty("ID", l.id);
            item.addProperty("PictureUrl", firstPicture(data, l.pictureId));
            item.addProperty("CommunityName", c == null ? "" : c.name);
            item.addProperty("RoomArea", l.roomArea);
            item.addProperty("RoomType", l.roomType);
            item.addProperty("IsTop", l.isTop);
            if (rentals) {
                item.addProperty("RentType", l.rentType);
                item.addProperty("Rent", l.rent);
                item.addProperty("RentStyle", l.rentStyle);
            } else {
                item.addProperty("TotalPrice", l.totalPrice);
                item.addProperty("AreaName", c == null ? "" : c.areaName);
            }
            items.add(item);
        }
        JsonObject o = Json.ok();
        o.addProperty("Total", found.size());
        o.add("Items", items);
        return o;
    }

    private static boolean within(JsonObject p, String minKey, String maxKey, double value) {
        double max = number(p, maxKey);
        return value >= number(p, minKey) && (max <= 0 || value <= max);
    }

    /** A bound sent as a number; 0 when absent. */
    private static double number(JsonObject p, String key) {
        try {
            return Double.parseDouble(Json.str(p, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The address of the first picture of the group, "" without one. */
    private static String firstPicture(Data data, int groupId) {
        for (ResidentMethods.Picture picture : data.fleaMarket.pictures) {
            if (groupId > 0 && picture.groupId == groupId) {
                return FleaMarketMethods.pictureUrl(data, picture);
            }
        }
        return "";
    }

    /** One listing; UPrice of a sale is yuan a square metre. */
    static JsonObject detail(JsonObject p, Data data, boolean rentals) {
        int id = Json.integer(p, "ID", 0);
        Listing found = null;
        for (Listing l : rentals ? data.houseListings.rentals : data.houseListings.sales) {
            if (l.id == id) {
                found = l;
            }
        }
        if (found == null) {
            return Json.fail("该房源不存在或已下架");
        }
        JsonObject o = Json.ok();
        o.addProperty("ID", found.id);
        o.addProperty("PictureID", found.pictureId);
        o.addProperty("RoomType", found.roomType);
        o.addProperty("RoomArea", found.roomArea);
        o.addProperty("Floor", found.floor);
        o.addProperty("Decoration", found.decoration);
        o.addProperty("Orientation", found.orientation);
        o.addProperty("PhoneNum", found.phoneNum);
        o.addProperty("Remarks", found.remarks);
        if (rentals) {
            o.addProperty("RentStyle", found.rentStyle);
            o.addProperty("Rent", found.rent);
            o.addProperty("RentType", found.rentType);
        } else {
            Data.Community c = data.community(found.communityId);
            o.addProperty("CommunityName", c == null ? "" : c.name);
            o.addProperty("UPrice", found.roomArea <= 0 ? 0 : Math.round(found.totalPrice * 10000.0 / found.roomArea));
            o.addProperty("TPrice", found.totalPrice);
            o.addProperty("Year", found.year);
            o.addProperty("Address", c == null ? "" : c.address);
        }
        return o;
    }
}
