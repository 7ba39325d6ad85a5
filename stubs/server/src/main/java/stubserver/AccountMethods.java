/*
 * Login, password and profile methods of the community web service stand-in.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Base64;

public final class AccountMethods {

    private AccountMethods() {
    }

    static void register(Registry registry) {
        registry.add("UserLogin", AccountMethods::userLogin);
        registry.add("GetUserInfo", AccountMethods::getUserInfo);
        registry.add("GetCustomerInfoPC", AccountMethods::getCustomerInfoPc);
        registry.add("CountInCenter", AccountMethods::countInCenter);
        registry.add("GetPhoneByOpenIdAndUnionId", AccountMethods::getPhoneByWeChat);
        registry.add("SetUserLoginInfo", AccountMethods::setUserLoginInfo);
        registry.add("ModifyPassword", AccountMethods::modifyPassword);
        registry.add("CheckAndModifyPsd", AccountMethods::checkAndModifyPsd);
        registry.add("ReBindPhoneNum", AccountMethods::reBindPhoneNum);
        registry.add("SetHeadPortrait", AccountMethods::setHeadPortrait);
    }

    /** The phone of the user this WeChat account is bound to, read as Success and Code. */
    static JsonObject getPhoneByWeChat(JsonObject p, Data data) {
        String openId = Json.str(p, "OpenId");
        String unionId = Json.str(p, "UnionID");
        for (Data.User u : data.users) {
            if (Json.sameId(u.openId, openId) && Json.sameId(u.unionId, unionId)) {
                JsonObject o = Json.ok();
                o.addProperty("Success", true);
                o.addProperty("Code", u.phone);
                return o;
            }
        }
        JsonObject o = Json.fail("该微信尚未绑定手机号");
        o.addProperty("Success", false);
        return o;
    }

    /** A user registered by phone alone gives himself a user name and password (and email, phone). */
    static JsonObject setUserLoginInfo(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        String userName = Json.str(p, "UserName");
        String password = Json.str(p, "Password");
        String phone = Json.str(p, "Phone");
        if (userName.isEmpty() || password.length() < 6 || password.length() > 16) {
            return Json.fail("用户名和密码（6到16位）不能为空");
        }
        Data.User other = data.userByName(userName);
        if (other != null && other != user) {
            return Json.fail("该用户名已被使用");
        }
        other = phone.isEmpty() ? null : data.userByPhone(phone);
        if (other != null && other != user) {
            return Json.fail("该手机号已被其他账号绑定");
        }
        user.userName = userName;
        user.password = password;
        if (!phone.isEmpty()) {
            user.phone = phone;
        }
        user.email = Json.str(p, "Email");
        return Json.ok();
    }

    static JsonObject modifyPassword(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "userid", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        String newPassword = Json.str(p, "NewPassword");
        if (!nz(user.password).equals(Json.str(p, "OldPassword"))) {
            return Json.fail("原密码错误");
        }
        if (newPassword.length() < 6 || newPassword.length() > 16) {
            return Json.fail("密码长度应为6到16位");
        }
        user.password = newPassword;
        return Json.ok();
    }

    /** A forgotten password is set anew with the code sent to the user's phone. */
    static JsonObject checkAndModifyPsd(JsonObject p, Data data) {
        String phone = Json.phone(Json.str(p, "PhoneNumber"));
        Data.User user = data.userByPhone(phone);
        if (user == null) {
            return Json.fail("该手机号尚未注册");
        }
        String password = Json.str(p, "Password");
        if (password.length() < 6 || password.length() > 16) {
            return Json.fail("密码长度应为6到16位");
        }
        if (!RegisterMethods.checkCode(data, RegisterMethods.PASSWORD, phone, Json.str(p, "VerCode"))) {
            return Json.fail("验证码错误");
        }
        user.password = password;
        return Json.ok();
    }

    /** The user's phone becomes the new number, confirmed by the code sent to it. */
    static JsonObject reBindPhoneNum(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        String phone = Json.phone(Json.str(p, "PhoneNumber"));
        Data.User other = data.userByPhone(phone);
        if (other != null && other != user) {
            return Json.fail("该手机号已被其他账号绑定");
        }
        if (!RegisterMethods.checkCode(data, RegisterMethods.REBIND, phone, Json.str(p, "VerifyCode"))) {
            return Json.fail("验证码错误");
        }
        user.phone = phone;
        return Json.ok();
    }

    /** The uploaded picture (Base64) becomes the user's avatar under the web root. */
    static JsonObject setHeadPortrait(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        byte[] content;
        try {
            content = Base64.getMimeDecoder().decode(Json.str(p, "PicFile"));
        } catch (IllegalArgumentException e) {
            content = new byte[0];
        }
        if (content.length == 0) {
            return Json.fail("请选择头像图片");
        }
        String extension = Json.str(p, "Extention").replaceAll("\\W", "");
        WebRoot.Picture picture = new WebRoot.Picture();
        picture.path = "avatars/" + user.id + "-" + System.currentTimeMillis() + "." + (extension.isEmpty() ? "png" : extension);
        picture.content = content;
        String old = user.headPortrait;
        data.pictures.removeIf(pic -> pic.path.equals(old));
        data.pictures.add(picture);
        user.headPortrait = picture.path;
        return Json.ok();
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
        o.addProperty("HeadPortrait", avatar(user, data));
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
        item.addProperty("HeadPortrait", avatar(user, data));
        JsonObject o = Json.ok();
        o.addProperty("Success", true);
        o.add("Item", item);
        return o;
    }

    /** The counts on the "mine" page: the user's coupons of the web shop and points. */
    static JsonObject countInCenter(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        int coupons = 0;
        for (ShopMethods.Coupon c : data.shop.coupons) {
            coupons += c.userId == user.id ? 1 : 0;
        }
        JsonObject o = Json.ok();
        o.addProperty("CouponCount", coupons);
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
                    if (!RegisterMethods.checkCode(data, RegisterMethods.LOGIN, phone, Json.str(p, "AuthenCode"))) {
                        return Json.fail("验证码错误");
                    }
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
        o.addProperty("HeadPortrait", avatar(user, data));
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

    /** The address of the user's avatar, the default picture while none is uploaded. */
    static String avatar(Data.User user, Data data) {
        return WebRoot.url(data, nz(user.headPortrait).isEmpty() ? data.defaultAvatar : user.headPortrait);
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
