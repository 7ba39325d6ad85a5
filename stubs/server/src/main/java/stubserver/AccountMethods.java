/*
 * Login and account methods of the community web service stand-in.
 */
package stubserver;

import com.google.gson.JsonObject;

public final class AccountMethods {

    private AccountMethods() {
    }

    static void register(Registry registry) {
        registry.add("UserLogin", AccountMethods::userLogin);
        registry.add("GetUserInfo", AccountMethods::getUserInfo);
        registry.add("GetCustomerInfoPC", AccountMethods::getCustomerInfoPc);
        registry.add("CountInCenter", AccountMethods::countInCenter);
    }

    /** The user's profile ("mine" page, Personal2): names, phone, community and avatar. */
    static JsonObject getUserInfo(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        Data.Community community = data.communityOf(user);
        JsonObject o = Json.ok();
        o.addProperty("FullName", nz(user.fullName));
        o.addProperty("UserName", nz(user.userName));
        o.addProperty("PhoneNumber", nz(user.phone));
        o.addProperty("CommunityName", community == null ? "" : community.name);
        o.addProperty("HeadPortrait", WebRoot.url(data, user.headPortrait));
        return o;
    }

    /** The avatar, answered with Success and an Item as this method's callers read it. */
    static JsonObject getCustomerInfoPc(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "userid", 0));
        if (user == null) {
            JsonObject o = Json.fail("用户不存在");
            o.addProperty("Success", false);
            return o;
        }
        JsonObject item = new JsonObject();
        item.addProperty("HeadPortrait", WebRoot.url(data, user.headPortrait));
        JsonObject o = Json.ok();
        o.addProperty("Success", true);
        o.add("Item", item);
        return o;
    }

    /** The counts on the "mine" page: the user's points; coupons belong to the web shop, none here. */
    static JsonObject countInCenter(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        JsonObject o = Json.ok();
        o.addProperty("CouponCount", 0);
        o.addProperty("CustomerIntegral", ResidentMethods.integralOf(data, user.id));
        return o;
    }

    /**
     * LoginType 1: a phone number (Base64) already confirmed by one-key or SMS login; 2: user name
     * (or phone number) and password; 3: a customer code alone; 4: a phone number with WeChat
     * OpenId/UnionID, known ones or new ones confirmed by the AuthenCode sent to that phone.
     */
    static JsonObject userLogin(JsonObject p, Data data) {
        Data.User user;
        switch (Json.integer(p, "LoginType", 0)) {
            case 1:
                user = data.userByPhone(Json.phone(Json.str(p, "PhoneNumber")));
                if (user == null) {
                    return Json.fail("该手机号尚未注册");
                }
                break;
            case 2:
                user = data.userByName(Json.str(p, "UserName"));
                if (user == null || user.password == null || user.password.isEmpty()
                        || !user.password.equals(Json.str(p, "Password"))) {
                    return Json.fail("用户名或密码错误");
                }
                break;
            case 3:
                String code = Json.str(p, "ClientCode").replace(" ", "");
                if (data.customer(code) == null) {
                    return Json.fail("客户号不存在");
                }
                user = data.userOfCustomer(code);
                if (user == null) {
                    return Json.fail("该客户号尚未绑定账号");
                }
                user.currentClientCode = code;
                break;
            case 4:
                String phone = Json.phone(Json.str(p, "PhoneNumber"));
                user = data.userByPhone(phone);
                if (user == null) {
                    return Json.fail("该手机号尚未注册");
                }
                String openId = Json.str(p, "OpenId");
                String unionId = Json.str(p, "UnionID");
                if (!Json.sameId(user.openId, openId) || !Json.sameId(user.unionId, unionId)) {
                    String sent = data.smsCodes.get(phone);
                    if (sent == null || !sent.equals(Json.str(p, "AuthenCode"))) {
                        return Json.fail("验证码错误");
                    }
                    data.smsCodes.remove(phone);
                    user.openId = orPlain(Json.fromBase64(openId), openId);
                    user.unionId = orPlain(Json.fromBase64(unionId), unionId);
                }
                break;
            default:
                return Json.fail("不支持的登录方式");
        }
        user.pushId = Json.str(p, "UMRegistrationId");
        return loginAnswer(user, data);
    }

    private static String orPlain(String decoded, String plain) {
        return decoded == null || decoded.isEmpty() ? plain : decoded;
    }

    /** Who the user is now: the current customer code, its community and company. */
    static JsonObject loginAnswer(Data.User user, Data data) {
        Data.Customer customer = data.currentCustomer(user);
        Data.Community community = data.communityOf(user);
        JsonObject o = Json.ok();
        o.addProperty("UserId", String.valueOf(user.id));
        o.addProperty("PhoneNum", nz(user.phone));
        o.addProperty("CustomerName", customer != null ? customer.name : nz(user.fullName));
        o.addProperty("HeadPortrait", nz(user.headPortrait));
        o.addProperty("ClientCode", customer != null ? customer.clientCode : "");
        String peopleType = customer != null ? customer.peopleType : "";
        String peopleId = customer != null ? customer.peopleId : "";
        o.addProperty("PeopleType", peopleType);
        o.addProperty("PeopleID", peopleId);
        o.addProperty("EKey", "-b&-" + peopleType + "-" + peopleId + "-");
        o.addProperty("Title", community != null ? community.name : "");
        o.addProperty("CommunityID", community != null ? community.id : 0);
        o.addProperty("PropertyCompanyID", community != null ? community.companyId : 0);
        o.addProperty("IsCompanyMember", user.companyMember);
        // Registered by phone alone: the app then asks for a user name and password.
        o.addProperty("IsNewCustomer", nz(user.userName).isEmpty() || nz(user.password).isEmpty());
        o.addProperty("SignalingServer", data.signaling.server);
        o.addProperty("SignalingIce", data.signaling.ice);
        o.addProperty("SignalingUserName", data.signaling.userName);
        o.addProperty("SignalingPassword", data.signaling.password);
        return o;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
