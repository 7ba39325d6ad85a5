/*
 * SMS verification codes, registration and settings methods of the community web service
 * stand-in. No SMS can be sent from here: each code is kept in Data.smsCodes under its purpose
 * and phone number ("register:13800000009"), where a test reads it, and is printed on the
 * server's console for a tester; the method it confirms checks it and uses it up.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class RegisterMethods {

    private RegisterMethods() {
    }

    /** Purposes of the SMS codes. */
    static final String LOGIN = "login";
    static final String REGISTER = "register";
    static final String PASSWORD = "password";
    static final String REBIND = "rebind";

    /** Feedback on the app (软件意见): Type 1..6 as the form offers them. */
    public static class Opinion {
        public int userId;
        public int type;
        public String content;
        public String email;
        public String time;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final ZoneOffset CHINA = ZoneOffset.ofHours(8);

    static void register(Registry registry) {
        registry.add("SendSmsPhoneVerCode", (p, data) -> sendCode(p, data, LOGIN));
        registry.add("SendPhoneVerCode", (p, data) -> sendCode(p, data, REGISTER));
        registry.add("SendPsdVerCode", (p, data) -> sendCode(p, data, PASSWORD));
        registry.add("SendReBindPhoneVerCode", (p, data) -> sendCode(p, data, REBIND));
        registry.add("RegisterByPhoneNumWithoutName", RegisterMethods::registerByPhone);
        registry.add("SubmitOpinion", RegisterMethods::submitOpinion);
        registry.add("GetNewsAnnList", RegisterMethods::getNewsAnnList);
    }

    /**
     * A new 6-digit code for the phone: logging in (binding WeChat) and retrieving the password
     * need a registered phone, registering and rebinding one that nobody uses yet.
     */
    static JsonObject sendCode(JsonObject p, Data data, String purpose) {
        String phone = Json.phone(Json.str(p, "PhoneNumber"));
        if (!phone.matches("1\\d{10}")) {
            return Json.fail("手机号码格式不正确");
        }
        boolean registered = data.userByPhone(phone) != null;
        if ((LOGIN.equals(purpose) || PASSWORD.equals(purpose)) && !registered) {
            return Json.fail("该手机号尚未注册");
        }
        if (REGISTER.equals(purpose) && registered) {
            return Json.fail("该手机号已注册，请直接登录");
        }
        if (REBIND.equals(purpose) && registered) {
            return Json.fail("该手机号已被其他账号绑定");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        data.smsCodes.put(purpose + ":" + phone, code);
        System.out.println("SMS code " + code + " for " + phone + " (" + purpose + ")");
        return Json.ok();
    }

    /** Whether code is the one last sent to the phone for this purpose; a right one is used up. */
    static boolean checkCode(Data data, String purpose, String phone, String code) {
        String key = purpose + ":" + phone;
        if (code.isEmpty() || !code.equals(data.smsCodes.get(key))) {
            return false;
        }
        data.smsCodes.remove(key);
        return true;
    }

    /**
     * A new user of the phone and password. The customer codes held under that phone come back
     * for the user to choose from; a single one is bound at once.
     */
    static JsonObject registerByPhone(JsonObject p, Data data) {
        String phone = Json.phone(Json.str(p, "PhoneNumber"));
        String password = Json.str(p, "Password");
        if (data.userByPhone(phone) != null) {
            return Json.fail("该手机号已注册，请直接登录");
        }
        if (password.length() < 6 || password.length() > 16) {
            return Json.fail("密码长度应为6到16位");
        }
        if (!checkCode(data, REGISTER, phone, Json.str(p, "VerifyCode"))) {
            return Json.fail("验证码错误");
        }
        Data.User user = new Data.User();
        for (Data.User u : data.users) {
            user.id = Math.max(user.id, u.id);
        }
        user.id++;
        user.userName = "";
        user.password = password;
        user.phone = phone;
        user.fullName = "";
        user.email = "";
        user.headPortrait = "";
        user.openId = "";
        user.unionId = "";
        user.pushId = Json.str(p, "UMRegistrationId");
        List<Data.Customer> owned = ClientCodeMethods.customersOfPhone(data, phone);
        user.communityId = owned.isEmpty() ? 0 : data.communityOf(owned.get(0));
        user.currentClientCode = "";
        if (owned.size() == 1) {
            user.clientCodes.add(owned.get(0).clientCode);
            user.currentClientCode = owned.get(0).clientCode;
        }
        data.users.add(user);
        JsonArray codes = new JsonArray();
        for (Data.Customer c : owned) {
            Data.Community community = data.community(data.communityOf(c));
            JsonObject item = new JsonObject();
            item.addProperty("ClientCode", c.clientCode);
            item.addProperty("Name", c.name);
            item.addProperty("CommunityName", community == null ? "" : community.name);
            codes.add(item);
        }
        JsonObject o = Json.ok();
        o.addProperty("UserId", user.id);
        o.add("ClientCodes", codes);
        return o;
    }

    static JsonObject submitOpinion(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("请先登录");
        }
        Opinion opinion = new Opinion();
        opinion.userId = user.id;
        opinion.type = Json.integer(p, "Type", 0);
        opinion.content = Json.str(p, "Content");
        opinion.email = Json.str(p, "Email");
        if (opinion.type < 1 || opinion.type > 6 || opinion.content.isEmpty()) {
            return Json.fail("意见类型和内容不能为空");
        }
        opinion.time = LocalDateTime.now(CHINA).format(TIME);
        data.opinions.add(opinion);
        return Json.ok();
    }

    /**
     * The news of the user's community published after LastNewsTime, oldest first, for the
     * subscription's notifications; LastNewsTime comes back as a .NET date ("/Date(ms+0800)/") of
     * the newest one sent, or of the time asked about when there is none.
     */
    static JsonObject getNewsAnnList(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "userid", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        LocalDateTime since;
        try {
            since = LocalDateTime.parse(Json.str(p, "LastNewsTime"), TIME);
        } catch (DateTimeParseException e) {
            return Json.fail("时间格式不正确");
        }
        Data.Community community = data.communityOf(user);
        int communityId = community == null ? 0 : community.id;
        List<NewsMethods.News> fresh = new ArrayList<>();
        for (NewsMethods.News n : data.cms.news) {
            if ((n.communityId == 0 || communityId == 0 || n.communityId == communityId)
                    && LocalDateTime.parse(n.date, TIME).isAfter(since)) {
                fresh.add(n);
            }
        }
        fresh.sort(Comparator.comparing(n -> n.date));
        JsonArray list = new JsonArray();
        LocalDateTime last = since;
        for (NewsMethods.News n : fresh) {
            JsonObject item = new JsonObject();
            item.addProperty("Title", n.title);
            item.addProperty("Date", n.date);
            item.addProperty("Content", n.content);
            item.addProperty("PicUrl", WebRoot.url(data, n.picture));
            item.addProperty("BriefContent", n.brief);
            list.add(item);
            last = LocalDateTime.parse(n.date, TIME);
        }
        JsonObject o = Json.ok();
        o.addProperty("LastNewsTime", "/Date(" + last.toInstant(CHINA).toEpochMilli() + "+0800)/");
        o.add("List", list);
        return o;
    }
}
