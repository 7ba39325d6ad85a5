/*
 * What the app offers in each community, for the community web service stand-in: the bottom menus
 * and app settings (GetCommonMenu), the feature menus behind the home grid, the service tab and
 * the "mine" page (GetFunctionConfigs), the service groups of the NJ service tab, the recommended
 * goods, the property phone, and the community found by position. A community without its own
 * configuration, and a caller with no community at all, get the one of communityId 0.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class MenuMethods {

    private MenuMethods() {
    }

    /** The configuration of one community (data.json "communityConfigs"). */
    public static class CommunityConfig {
        public int communityId;
        /** 0 no switching, 1 to 择邻 only, 2 to door access only. */
        public int switchMode;
        public int centerLocation;
        /** 1 MAXLINK, 2 择邻 devices, 3 platform. */
        public int connectMode;
        public String searchTag = "";
        public String appTitle = "";
        public int isShowCommunityName;
        public List<BottomMenu> commonMenus = new ArrayList<>();
        public FunctionMenus functionMenus = new FunctionMenus();
        public String propertyPhone = "";
        public List<ServiceGroup> serviceGroups = new ArrayList<>();
        public List<Product> products = new ArrayList<>();
    }

    /** A bottom menu of the common version: menuType 1-6 is its place, menuCodes its features. */
    public static class BottomMenu {
        public int menuType;
        public int menuMode;
        public int menuUseNews;
        public String menuCodes = "";
    }

    /** Comma lists of feature codes (Appendix A of the notes) for each part of the standard version. */
    public static class FunctionMenus {
        public String quickMenu = "";
        public String doorMenu = "";
        public String propertyPaymentMenu = "";
        public String propertyServiceMenu = "";
        public String parkServiceMenu = "";
        public String centerMenu = "";
        public String centerMenuFirstDisplay = "";
        public String oneTouchMenu = "";
        public List<RecordUrl> recordUrls = new ArrayList<>();
    }

    /** A booking-record page of the "mine" page (code 101 venue, 102 investment). */
    public static class RecordUrl {
        public String code;
        public String url;
        public String name;
    }

    /** A group of the service tab; the app dispatches its services by name (费用查询, 物业报修...). */
    public static class ServiceGroup {
        public int id;
        public int funcModuleId;
        public String name;
        public String url = "";
        public String logo = "";
        public List<Service> services = new ArrayList<>();
    }

    public static class Service {
        public String name;
        public String url = "";
        public String logo = "";
    }

    /** A good of the web shop recommended on the home page. */
    public static class Product {
        public int id;
        public String name;
        public double nowPrice;
        public double oldPrice;
        public String picture = "";
        public String proUrl = "";
    }

    static void register(Registry registry) {
        registry.add("GetCommonMenu", MenuMethods::getCommonMenu);
        registry.add("GetFunctionConfigs", MenuMethods::getFunctionConfigs);
        registry.add("GetServiceTypesList", MenuMethods::getServiceTypesList);
        registry.add("GetIndexRecommendProductList", MenuMethods::getIndexRecommendProductList);
        registry.add("GetPhoneByUserID", MenuMethods::getPhoneByUserId);
        registry.add("GetCommunitiesByPosition", MenuMethods::getCommunitiesByPosition);
    }

    /**
     * The community a call is about: the one asked for, else the user's own (that of the current
     * customer code, else the default one); 0 for a guest who has chosen none. -1 when the one
     * asked for does not exist.
     */
    static int communityId(JsonObject p, String key, Data data) {
        int asked = Json.integer(p, key, 0);
        if (asked > 0) {
            return data.community(asked) == null ? -1 : asked;
        }
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        Data.Community own = user == null ? null : data.communityOf(user);
        return own == null ? 0 : own.id;
    }

    /** The configuration of the community, else the default one (communityId 0). */
    static CommunityConfig config(Data data, int communityId) {
        CommunityConfig fallback = new CommunityConfig();
        for (CommunityConfig c : data.communityConfigs) {
            if (c.communityId == communityId) {
                return c;
            }
            if (c.communityId == 0) {
                fallback = c;
            }
        }
        return fallback;
    }

    private static JsonObject noSuchCommunity() {
        return Json.fail("小区不存在");
    }

    /** The app settings and bottom menus of the community (the app binds them to AppConfigBean). */
    static JsonObject getCommonMenu(JsonObject p, Data data) {
        int communityId = communityId(p, "CommunityID", data);
        if (communityId < 0) {
            return noSuchCommunity();
        }
        CommunityConfig c = config(data, communityId);
        JsonObject o = Json.ok();
        o.addProperty("SwitchMode", c.switchMode);
        o.addProperty("CenterLocation", c.centerLocation);
        o.addProperty("ConnectMode", c.connectMode);
        o.addProperty("SearchTag", c.searchTag);
        o.addProperty("AppTitle", c.appTitle);
        o.addProperty("IsShowCommunityName", c.isShowCommunityName);
        JsonArray menus = new JsonArray();
        for (BottomMenu m : c.commonMenus) {
            JsonObject menu = new JsonObject();
            menu.addProperty("MenuType", m.menuType);
            menu.addProperty("MenuMode", m.menuMode);
            menu.addProperty("MenuUseNews", m.menuUseNews);
            menu.addProperty("MenuCodes", m.menuCodes);
            menus.add(menu);
        }
        o.add("CommonMenus", menus);
        return o;
    }

    /**
     * The feature menus of the community, with the community itself (the app makes it its default
     * one) and, for a user with a customer code, the code and the person it stands for (the door
     * key). A guest gets the community's menus with no code.
     */
    static JsonObject getFunctionConfigs(JsonObject p, Data data) {
        int communityId = communityId(p, "CommunityID", data);
        if (communityId < 0) {
            return noSuchCommunity();
        }
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        Data.Customer customer = user == null ? null : data.currentCustomer(user);
        Data.Community community = data.community(communityId);
        JsonObject o = Json.ok();
        o.addProperty("ClientCode", customer == null ? "" : customer.clientCode);
        o.addProperty("PeopleType", customer == null ? "" : customer.peopleType);
        o.addProperty("PeopleID", customer == null ? "" : customer.peopleId);
        o.addProperty("CommunityID", communityId);
        o.addProperty("CommunityName", community == null ? "" : community.name);
        o.addProperty("PropertyCompanyID", community == null ? 0 : community.companyId);
        o.add("FunctionMenus", functionMenus(config(data, communityId)));
        return o;
    }

    /** The FunctionMenus object as the app reads it (also bound by Gson, so ConnectMode is a number). */
    static JsonObject functionMenus(CommunityConfig c) {
        FunctionMenus f = c.functionMenus;
        JsonObject o = new JsonObject();
        o.addProperty("QuickMenu", f.quickMenu);
        o.addProperty("DoorMenu", f.doorMenu);
        o.addProperty("PropertyPaymentMenu", f.propertyPaymentMenu);
        o.addProperty("PropertyServiceMenu", f.propertyServiceMenu);
        o.addProperty("ParkServiceMenu", f.parkServiceMenu);
        o.addProperty("CenterMenu", f.centerMenu);
        o.addProperty("CenterMenuFirstDisplay", f.centerMenuFirstDisplay);
        o.addProperty("OneTouchMenu", f.oneTouchMenu);
        o.addProperty("SearchTag", c.searchTag);
        o.addProperty("ConnectMode", c.connectMode);
        JsonArray urls = new JsonArray();
        for (RecordUrl r : f.recordUrls) {
            JsonObject url = new JsonObject();
            url.addProperty("Code", r.code);
            url.addProperty("Url", r.url);
            url.addProperty("Name", r.name);
            urls.add(url);
        }
        o.add("RecordUrls", urls);
        return o;
    }

    /** The service groups of the community for the function module asked for (11: the service tab). */
    static JsonObject getServiceTypesList(JsonObject p, Data data) {
        int communityId = communityId(p, "CommunityId", data);
        if (communityId < 0) {
            return noSuchCommunity();
        }
        int module = Json.integer(p, "FuncModuleId", 0);
        JsonArray groups = new JsonArray();
        for (ServiceGroup g : config(data, communityId).serviceGroups) {
            if (g.funcModuleId != module) {
                continue;
            }
            JsonArray services = new JsonArray();
            for (Service s : g.services) {
                JsonObject service = new JsonObject();
                service.addProperty("Name", s.name);
                service.addProperty("Url", s.url);
                service.addProperty("LogoUrl", WebRoot.url(data, s.logo));
                services.add(service);
            }
            JsonObject group = new JsonObject();
            group.addProperty("ID", String.valueOf(g.id));
            group.addProperty("Name", g.name);
            group.addProperty("IsAppShow", !services.isEmpty());
            group.addProperty("Url", g.url);
            group.addProperty("LogoUrl", WebRoot.url(data, g.logo));
            group.add("List", services);
            groups.add(group);
        }
        JsonObject o = Json.ok();
        o.add("List", groups);
        return o;
    }

    /** The goods recommended in the community; prices go as numeric strings, as the app parses them. */
    static JsonObject getIndexRecommendProductList(JsonObject p, Data data) {
        int communityId = communityId(p, "CommunityID", data);
        if (communityId < 0) {
            return noSuchCommunity();
        }
        JsonArray list = new JsonArray();
        for (Product g : config(data, communityId).products) {
            JsonObject item = new JsonObject();
            item.addProperty("ProductID", g.id);
            item.addProperty("Name", g.name);
            item.addProperty("NowPrice", String.format(Locale.ROOT, "%.2f", g.nowPrice));
            item.addProperty("OldPrice", String.format(Locale.ROOT, "%.2f", g.oldPrice));
            item.addProperty("PicUrl", WebRoot.url(data, g.picture));
            item.addProperty("ProUrl", g.proUrl);
            list.add(item);
        }
        JsonObject o = Json.ok();
        o.add("List", list);
        return o;
    }

    /** The property's phone in the community ("" when it has none). */
    static JsonObject getPhoneByUserId(JsonObject p, Data data) {
        int communityId = communityId(p, "CommunityID", data);
        if (communityId < 0) {
            return noSuchCommunity();
        }
        JsonObject o = Json.ok();
        o.addProperty("PhoneNum", config(data, communityId).propertyPhone);
        return o;
    }

    /**
     * The nearest community within reach of the position (none at 0,0, the app's "no fix"), and
     * every community, nearest first, for the manual choice.
     */
    static JsonObject getCommunitiesByPosition(JsonObject p, Data data) {
        double lng = number(p, "lgn");
        double lat = number(p, "lat");
        boolean located = lng != 0 || lat != 0;
        List<Data.Community> all = new ArrayList<>(data.communities);
        if (located) {
            all.sort(Comparator.comparingInt(c -> ResidentMethods.distance(lat, lng, c.lat, c.lng)));
        }
        Data.Community nearest = located && !all.isEmpty()
                && ResidentMethods.distance(lat, lng, all.get(0).lat, all.get(0).lng) <= ResidentMethods.NEARBY_METRES
                ? all.get(0) : null;
        JsonArray items = new JsonArray();
        for (Data.Community c : all) {
            JsonObject item = new JsonObject();
            item.addProperty("ID", c.id);
            item.addProperty("CommunityName", c.name);
            item.addProperty("CityID", c.cityId);
            item.addProperty("CityName", c.cityName);
            items.add(item);
        }
        JsonObject o = Json.ok();
        o.addProperty("LocationCommunityID", nearest == null ? 0 : nearest.id);
        o.addProperty("LocationCommunityName", nearest == null ? "" : nearest.name);
        o.add("Items", items);
        return o;
    }

    private static double number(JsonObject p, String key) {
        try {
            return Double.parseDouble(Json.str(p, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
