/*
 * Community-activity methods of the community web service stand-in: an activity is a news article
 * marked isActivity, open for sign-up from activityBeginTime to activityEndTime and taking at most
 * limitNumber people (0 no limit). Verified residents sign up for one of their houses, once per
 * activity; the property's company members may not. The sign-ups count per activity, and each user
 * lists their own.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public final class ActivityMethods {

    private ActivityMethods() {
    }

    /** A sign-up: who, for which house, whom to call, and how many people come. */
    public static class Registration {
        public int newsId;
        public int userId;
        public int houseId;
        public String linkName;
        public String linkPhone;
        public int personCount;
        /** yyyy-MM-dd HH:mm:ss, China time. */
        public String time;
    }

    static void register(Registry registry) {
        registry.add("GetActivityRegiterCount", ActivityMethods::getCount);
        registry.add("SubmitActivityRegiter", ActivityMethods::submit);
        registry.add("GetActivityRegiters", ActivityMethods::getRegistrations);
    }

    private static NewsMethods.News activity(Data data, int newsId) {
        NewsMethods.News n = NewsMethods.news(data, newsId);
        return n != null && n.isActivity ? n : null;
    }

    private static int signedUp(Data data, int newsId) {
        int count = 0;
        for (Registration r : data.activityRegistrations) {
            if (r.newsId == newsId) {
                count += r.personCount;
            }
        }
        return count;
    }

    private static Registration registration(Data data, int newsId, int userId) {
        for (Registration r : data.activityRegistrations) {
            if (r.newsId == newsId && r.userId == userId) {
                return r;
            }
        }
        return null;
    }

    /** How many people have signed up, the limit, and State 1 when the caller (UserId, 0 a guest) is among them. */
    static JsonObject getCount(JsonObject p, Data data) {
        NewsMethods.News n = activity(data, Json.integer(p, "NewsId", 0));
        if (n == null) {
            return Json.fail("该活动不存在");
        }
        JsonObject o = Json.ok();
        o.addProperty("Count", signedUp(data, n.id));
        o.addProperty("State", registration(data, n.id, Json.integer(p, "UserId", 0)) != null ? 1 : 0);
        o.addProperty("LimitNumber", n.limitNumber);
        return o;
    }

    static JsonObject submit(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("请先登录");
        }
        NewsMethods.News n = activity(data, Json.integer(p, "NewsId", 0));
        if (n == null) {
            return Json.fail("该活动不存在");
        }
        LocalDateTime now = LocalDateTime.now(NewsMethods.CHINA);
        if (!n.activityBeginTime.isEmpty() && now.isBefore(LocalDateTime.parse(n.activityBeginTime, NewsMethods.TIME))) {
            return Json.fail("报名还未开始");
        }
        if (now.isAfter(LocalDateTime.parse(n.activityEndTime, NewsMethods.TIME))) {
            return Json.fail("报名已结束");
        }
        if (user.companyMember) {
            return Json.fail("您不能使用该功能，如有疑问请联系管理员");
        }
        Data.Customer customer = data.currentCustomer(user);
        if (customer == null) {
            return ClientCodeMethods.notResident();
        }
        int houseId = Json.integer(p, "HouseId", 0);
        if (!customer.houseIds.contains(houseId)) {
            return Json.fail("请选择您的房间");
        }
        String linkName = Json.str(p, "LinkName");
        String linkPhone = Json.str(p, "LinkPhone");
        int persons = Json.integer(p, "PersonCount", 0);
        if (linkName.isEmpty() || linkPhone.isEmpty()) {
            return Json.fail("联系人和联系电话不能为空");
        }
        if (persons < 1) {
            return Json.fail("人数不能小于1");
        }
        if (registration(data, n.id, user.id) != null) {
            return Json.fail("您已报名");
        }
        int left = n.limitNumber - signedUp(data, n.id);
        if (n.limitNumber != 0 && persons > left) {
            return Json.fail(left > 0 ? "剩余可报名人数为" + left + "人" : "报名人数已满");
        }
        Registration r = new Registration();
        r.newsId = n.id;
        r.userId = user.id;
        r.houseId = houseId;
        r.linkName = linkName;
        r.linkPhone = linkPhone;
        r.personCount = persons;
        r.time = now.format(NewsMethods.TIME);
        data.activityRegistrations.add(r);
        return Json.ok();
    }

    /** The activities the user signed up for, the latest sign-up first. */
    static JsonObject getRegistrations(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("请先登录");
        }
        List<Registration> mine = data.activityRegistrations.stream().filter(r -> r.userId == user.id)
                .sorted(Comparator.comparing((Registration r) -> r.time).reversed()).collect(Collectors.toList());
        JsonArray list = new JsonArray();
        for (Registration r : mine) {
            NewsMethods.News n = NewsMethods.news(data, r.newsId);
            JsonObject item = new JsonObject();
            item.addProperty("NewsId", n.id);
            item.addProperty("NewsTitle", n.title);
            item.addProperty("BriefContent", n.brief);
            item.addProperty("Content", n.content);
            item.addProperty("PicUrl", WebRoot.url(data, n.picture));
            item.addProperty("Date", NewsMethods.netDate(n.date));
            item.addProperty("EndTime", NewsMethods.netDate(n.activityEndTime));
            item.addProperty("PersonCount", r.personCount);
            list.add(item);
        }
        JsonObject o = Json.ok();
        o.add("List", list);
        return o;
    }
}
