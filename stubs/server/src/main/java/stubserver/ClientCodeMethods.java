/*
 * Customer code (客户号) and house methods of the community web service stand-in: binding a code
 * (typed, or chosen from the codes of a phone confirmed by the SMS code sent to it), switching
 * the current one, unbinding, and the houses of a code.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public final class ClientCodeMethods {

    private ClientCodeMethods() {
    }

    /** The purpose of the SMS codes sent to customer-code holders (Data.smsCodes "clientcode:phone"). */
    static final String SMS_PURPOSE = "clientcode";

    static void register(Registry registry) {
        registry.add("GetUserHouses", ClientCodeMethods::getUserHouses);
        registry.add("GetUserClientCode", ClientCodeMethods::getUserClientCode);
        registry.add("GetUserClientCodeList", ClientCodeMethods::getUserClientCodeList);
        registry.add("SetDefaultClientCodeV2", ClientCodeMethods::setDefaultClientCode);
        registry.add("GetOwnerInfo", ClientCodeMethods::getOwnerInfo);
        registry.add("GetHousesByClientCode", ClientCodeMethods::getHousesByClientCode);
        registry.add("SendKHHVerCodeV2", ClientCodeMethods::sendKhhVerCode);
        registry.add("CheckAndGetClientCodeListV2", ClientCodeMethods::checkAndGetClientCodeList);
        registry.add("BindClientCode", ClientCodeMethods::bindClientCode);
        registry.add("UnBindClientCode", ClientCodeMethods::unbindClientCode);
    }

    /** The customers whose holder's phone (one of a comma-separated list) is this number. */
    static List<Data.Customer> customersOfPhone(Data data, String phone) {
        List<Data.Customer> list = new ArrayList<>();
        for (Data.Customer c : data.customers) {
            for (String p : AccountMethods.nz(c.phone).split("[,，]")) {
                if (!phone.isEmpty() && p.trim().equals(phone)) {
                    list.add(c);
                    break;
                }
            }
        }
        return list;
    }

    /** Sends a new code to the phone of a customer-code holder (see RegisterMethods); it is kept until used. */
    static JsonObject sendKhhVerCode(JsonObject p, Data data) {
        if (data.user(Json.integer(p, "UserID", 0)) == null) {
            return Json.fail("用户不存在");
        }
        String phone = Json.phone(Json.str(p, "PhoneNumber"));
        if (customersOfPhone(data, phone).isEmpty()) {
            return Json.fail("该手机号没有登记的客户号");
        }
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        data.smsCodes.put(SMS_PURPOSE + ":" + phone, code);
        System.out.println("SMS code " + code + " for " + phone + " (" + SMS_PURPOSE + ")");
        return Json.ok();
    }

    /**
     * Checks the code sent to the holder's phone and lists the holder's codes; a single code is
     * bound at once, as the app then takes the user as bound.
     */
    static JsonObject checkAndGetClientCodeList(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        String phone = Json.phone(Json.str(p, "PhoneNumber"));
        if (!RegisterMethods.checkCode(data, SMS_PURPOSE, phone, Json.str(p, "VerCode"))) {
            return Json.fail("验证码错误");
        }
        List<Data.Customer> customers = customersOfPhone(data, phone);
        if (customers.size() == 1) {
            bind(user, customers.get(0));
        }
        JsonArray codes = new JsonArray();
        for (Data.Customer c : customers) {
            JsonObject item = clientCodeItem(c, user, data);
            addIdentity(item, c, data);
            codes.add(item);
        }
        JsonObject o = Json.ok();
        o.add("ClientCodes", codes);
        return o;
    }

    /** Binds a code (Code) to the user and makes it the current one. */
    static JsonObject bindClientCode(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        String code = Json.str(p, "Code").replace(" ", "");
        Data.Customer customer = data.customer(code);
        if (customer == null) {
            return Json.fail("客户号不存在");
        }
        if (user.clientCodes.contains(code)) {
            return Json.fail("您已绑定该客户号");
        }
        bind(user, customer);
        JsonObject o = Json.ok();
        addIdentity(o, customer, data);
        return o;
    }

    /** Removes a bound code; the first code left, if any, becomes the current one. */
    static JsonObject unbindClientCode(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        String code = Json.str(p, "ClientCode");
        if (user == null || !user.clientCodes.remove(code)) {
            return Json.fail("您没有绑定该客户号");
        }
        if (code.equals(user.currentClientCode)) {
            user.currentClientCode = user.clientCodes.isEmpty() ? "" : user.clientCodes.get(0);
        }
        JsonObject o = Json.ok();
        addIdentity(o, data.currentCustomer(user), data);
        if (data.currentCustomer(user) == null) {
            // No code left: the user is back in the default community.
            Data.Community community = data.communityOf(user);
            o.addProperty("CommunityID", community == null ? 0 : community.id);
            o.addProperty("CommunityName", community == null ? "" : community.name);
        }
        return o;
    }

    private static void bind(Data.User user, Data.Customer customer) {
        if (!user.clientCodes.contains(customer.clientCode)) {
            user.clientCodes.add(customer.clientCode);
        }
        user.currentClientCode = customer.clientCode;
    }

    /** Who a customer code stands for: person, door key, community and company (all empty for null). */
    private static void addIdentity(JsonObject o, Data.Customer c, Data data) {
        Data.Community community = c == null ? null : data.community(data.communityOf(c));
        o.addProperty("PeopleType", c == null ? "" : c.peopleType);
        o.addProperty("PeopleID", c == null ? "" : c.peopleId);
        o.addProperty("EKey", c == null ? "" : eKey(c));
        o.addProperty("CommunityID", community == null ? 0 : community.id);
        o.addProperty("CommunityName", community == null ? "" : community.name);
        o.addProperty("PropertyCompanyID", community == null ? 0 : community.companyId);
    }

    /** The user's current customer code; all fields are empty while none is bound. */
    static JsonObject getUserClientCode(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "userid", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        Data.Customer customer = data.currentCustomer(user);
        JsonObject o = customer == null ? new JsonObject() : clientCodeItem(customer, user, data);
        if (customer == null) {
            o.addProperty("ClientCode", "");
            o.addProperty("ClientCodeToShow", "");
        }
        o.addProperty("IsSuccess", true);
        o.addProperty("ErrorMessage", "");
        return o;
    }

    /** The codes the user has bound, with the current one's door key and company. */
    static JsonObject getUserClientCodeList(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "userid", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        JsonArray codes = new JsonArray();
        for (String code : user.clientCodes) {
            Data.Customer c = data.customer(code);
            if (c != null) {
                codes.add(clientCodeItem(c, user, data));
            }
        }
        Data.Customer current = data.currentCustomer(user);
        Data.Community community = data.communityOf(user);
        JsonObject o = Json.ok();
        o.addProperty("EKey", current == null ? "" : eKey(current));
        o.addProperty("PropertyCompanyID", community == null ? 0 : community.companyId);
        o.add("ClientCodes", codes);
        return o;
    }

    /** Makes one of the user's bound codes the current one; answers with its identity and menus. */
    static JsonObject setDefaultClientCode(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        String code = Json.str(p, "ClientCode");
        Data.Customer customer = data.customer(code);
        if (customer == null || !user.clientCodes.contains(code)) {
            return Json.fail("您没有绑定该客户号");
        }
        user.currentClientCode = code;
        Data.Community community = data.communityOf(user);
        int communityId = community == null ? 0 : community.id;
        JsonObject o = Json.ok();
        o.addProperty("ClientCode", code);
        o.addProperty("ClientCodeToShow", code);
        o.addProperty("PeopleType", customer.peopleType);
        o.addProperty("PeopleID", customer.peopleId);
        o.addProperty("EKey", eKey(customer));
        o.addProperty("CommunityID", communityId);
        o.addProperty("CommunityName", community == null ? "" : community.name);
        o.addProperty("PropertyCompanyID", community == null ? 0 : community.companyId);
        o.add("FunctionMenus", MenuMethods.functionMenus(MenuMethods.config(data, communityId)));
        return o;
    }

    /** The owner the user now acts as: the current customer, its community and first house. */
    static JsonObject getOwnerInfo(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "userid", 0));
        Data.Customer customer = user == null ? null : data.currentCustomer(user);
        if (customer == null) {
            return notResident();
        }
        Data.Community community = data.communityOf(user);
        Data.Company company = community == null ? null : data.company(community.companyId);
        Data.House house = customer.houseIds.isEmpty() ? null : data.house(customer.houseIds.get(0));
        JsonObject o = Json.ok();
        o.addProperty("FullName", customer.name);
        o.addProperty("PhoneNumber", AccountMethods.nz(customer.phone).isEmpty() ? AccountMethods.nz(user.phone) : customer.phone);
        o.addProperty("UserName", AccountMethods.nz(user.userName));
        o.addProperty("CommunityName", community == null ? "" : community.name);
        o.addProperty("Address", house == null ? "" : data.houseName(house));
        o.addProperty("IsCompanyMember", user.companyMember);
        o.addProperty("IsShowInpDate", company == null || company.showRepairDate);
        return o;
    }

    /** The houses of one of the user's bound codes. */
    static JsonObject getHousesByClientCode(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        String code = Json.str(p, "ClientCode");
        Data.Customer customer = data.customer(code);
        if (user == null || customer == null || !user.clientCodes.contains(code)) {
            return Json.fail("您没有绑定该客户号");
        }
        JsonArray houses = new JsonArray();
        for (int id : customer.houseIds) {
            Data.House h = data.house(id);
            Data.Building b = data.building(h.buildingId);
            Data.Community c = b == null ? null : data.community(b.communityId);
            String communityName = c == null ? "" : c.name;
            JsonObject house = new JsonObject();
            house.addProperty("ID", h.id);
            house.addProperty("Number", communityName + data.houseName(h));
            house.addProperty("SimpleHouseNumber", h.number);
            house.addProperty("BuildName", b == null ? "" : b.name);
            house.addProperty("CommunityName", communityName);
            houses.add(house);
        }
        JsonObject o = Json.ok();
        o.add("Houses", houses);
        return o;
    }

    /** A customer code as the app lists it (ClientCodeBean), e.g. "100100010101 -(翠湖花园)". */
    static JsonObject clientCodeItem(Data.Customer c, Data.User user, Data data) {
        Data.Community community = data.community(data.communityOf(c));
        Data.Company company = community == null ? null : data.company(community.companyId);
        String communityName = community == null ? "" : community.name;
        JsonObject o = new JsonObject();
        o.addProperty("ClientCode", c.clientCode);
        o.addProperty("ClientCodeToShow", c.clientCode);
        o.addProperty("Name", c.name);
        o.addProperty("Phone", c.phone);
        o.addProperty("IDNumber", c.idNumber);
        o.addProperty("CommunityName", communityName);
        o.addProperty("ClientCodeWithCommunity", c.clientCode + " -(" + communityName + ")");
        o.addProperty("IsCurrent", c.clientCode.equals(user.currentClientCode));
        o.addProperty("CustomerFamilyId", c.customerFamilyId);
        o.addProperty("PropertyCompanyID", community == null ? 0 : community.companyId);
        o.addProperty("IsShowServiceType", company != null && company.showServiceType);
        o.addProperty("CanChooseLateFee", company != null && company.canChooseLateFee);
        return o;
    }

    /** The door key of the person a customer code stands for. */
    static String eKey(Data.Customer c) {
        return "-b&-" + c.peopleType + "-" + c.peopleId + "-";
    }

    /** The houses of the user's current customer code; a user without one is no verified resident. */
    static JsonObject getUserHouses(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "userid", 0));
        Data.Customer customer = user == null ? null : data.currentCustomer(user);
        if (customer == null) {
            return notResident();
        }
        JsonArray houses = new JsonArray();
        for (int id : customer.houseIds) {
            Data.House h = data.house(id);
            JsonObject house = new JsonObject();
            house.addProperty("Id", h.id);
            house.addProperty("Name", data.houseName(h));
            houses.add(house);
        }
        JsonObject o = Json.ok();
        o.addProperty("IsRightUser", true);
        o.add("Houses", houses);
        return o;
    }

    /** The answer of a method that needs a bound customer code, for a user who has none. */
    static JsonObject notResident() {
        JsonObject o = Json.fail("您还没有进行住户认证");
        o.addProperty("IsRightUser", false);
        return o;
    }
}
