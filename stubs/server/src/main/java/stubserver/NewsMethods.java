/*
 * Community news (CMS) methods of the community web service stand-in: the banners, the news lists
 * (the home page's notices and the news page with its filters), one article, and its read count;
 * also the address of the community's butler-chat page under the web root.
 * An item of communityId 0 belongs to every community; a caller with no community (0) sees all.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class NewsMethods {

    private NewsMethods() {
    }

    /** The news part of data.json ("cms"). */
    public static class Cms {
        public List<Category> categories = new ArrayList<>();
        public List<News> news = new ArrayList<>();
        public List<Banner> banners = new ArrayList<>();
    }

    /** A news category: code is the typeName the app sends (tzgg, xwrd, sqhd, wxts, zfsw...). */
    public static class Category {
        public int id;
        public String code;
        public String name;
    }

    /** An article; date and activity times are yyyy-MM-dd HH:mm:ss, China time. */
    public static class News {
        public int id;
        public int communityId;
        public int categoryId;
        public String title;
        public String brief = "";
        /** HTML. */
        public String content = "";
        public String picture = "";
        public String date;
        public int hitCount;
        public boolean isActivity;
        public String activityBeginTime = "";
        public String activityEndTime = "";
        /** How many people an activity takes, 0 for no limit. */
        public int limitNumber;
    }

    /** A banner picture of typeId (400 the home page's top) leading to an article, or to linkUrl for 0. */
    public static class Banner {
        public int communityId;
        public int typeId;
        public String picture;
        public int newsId;
        public String linkUrl = "";
    }

    static final int PAGE_SIZE = 10;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final ZoneOffset CHINA = ZoneOffset.ofHours(8);

    static void register(Registry registry) {
        registry.add("GetNewsPicsByTypeID", NewsMethods::getNewsPicsByTypeId);
        registry.add("GetNewsList", NewsMethods::getNewsList);
        registry.add("GetNewsListByNajin", NewsMethods::getNewsList);
        registry.add("GetNewsInfo", NewsMethods::getNewsInfo);
        registry.add("AddHitCountByCmsContent", NewsMethods::addHitCount);
        registry.add("GetOnlineChatUrl", NewsMethods::getOnlineChatUrl);
    }

    private static boolean visible(int itemCommunity, int communityId) {
        return itemCommunity == 0 || communityId == 0 || itemCommunity == communityId;
    }

    static JsonObject getNewsPicsByTypeId(JsonObject p, Data data) {
        int communityId = Json.integer(p, "communityID", 0);
        int typeId = Json.integer(p, "TypeID", 0);
        JsonArray list = new JsonArray();
        for (Banner b : data.cms.banners) {
            if (b.typeId == typeId && visible(b.communityId, communityId)) {
                JsonObject item = new JsonObject();
                item.addProperty("PicUrl", WebRoot.url(data, b.picture));
                item.addProperty("LinkContentID", String.valueOf(b.newsId));
                item.addProperty("LinkUrl", b.linkUrl);
                list.add(item);
            }
        }
        JsonObject o = Json.ok();
        o.add("List", list);
        return o;
    }

    /**
     * A page (pageNumber from 0) of the community's news, newest first. typeName is a category
     * code, or 0 / absent for every category; the NJ news page filters further by CategoryID (0
     * all), Key (in the title or brief) and TimeType (1 last week, 2 last month, 3 last half year,
     * 4 StartTime to EndTime).
     */
    static JsonObject getNewsList(JsonObject p, Data data) {
        int communityId = Json.integer(p, "communityID", 0);
        String typeName = Json.str(p, "typeName");
        Category type = typeName.isEmpty() || "0".equals(typeName) ? null : category(data, typeName);
        if (type == null && !typeName.isEmpty() && !"0".equals(typeName)) {
            return list(new ArrayList<>(), 0, data);
        }
        int categoryId = type != null ? type.id : Json.integer(p, "CategoryID", 0);
        String key = Json.str(p, "Key");
        LocalDateTime from = null;
        LocalDateTime to = null;
        LocalDateTime now = LocalDateTime.now(CHINA);
        switch (Json.integer(p, "TimeType", 0)) {
            case 1:
                from = now.minusWeeks(1);
                break;
            case 2:
                from = now.minusMonths(1);
                break;
            case 3:
                from = now.minusMonths(6);
                break;
            case 4:
                LocalDate start = day(Json.str(p, "StartTime"));
                LocalDate end = day(Json.str(p, "EndTime"));
                from = start == null ? null : start.atStartOfDay();
                to = end == null ? null : end.plusDays(1).atStartOfDay();
                break;
            default:
                break;
        }
        List<News> found = new ArrayList<>();
        for (News n : data.cms.news) {
            LocalDateTime date = LocalDateTime.parse(n.date, TIME);
            if (visible(n.communityId, communityId)
                    && (categoryId == 0 || n.categoryId == categoryId)
                    && (key.isEmpty() || n.title.contains(key) || n.brief.contains(key))
                    && (from == null || !date.isBefore(from)) && (to == null || date.isBefore(to))) {
                found.add(n);
            }
        }
        found.sort(Comparator.comparing((News n) -> n.date).thenComparingInt(n -> n.id).reversed());
        return list(found, Math.max(0, Json.integer(p, "pageNumber", 0)), data);
    }

    private static JsonObject list(List<News> found, int page, Data data) {
        JsonArray list = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(found.size(), (page + 1) * PAGE_SIZE); i++) {
            list.add(item(found.get(i), data));
        }
        JsonArray categories = new JsonArray();
        for (Category c : data.cms.categories) {
            JsonObject category = new JsonObject();
            category.addProperty("ID", c.id);
            category.addProperty("Name", c.name);
            categories.add(category);
        }
        JsonObject o = Json.ok();
        o.addProperty("Total", found.size());
        o.add("List", list);
        o.add("CategoryList", categories);
        return o;
    }

    static JsonObject getNewsInfo(JsonObject p, Data data) {
        News n = news(data, Json.integer(p, "NewsId", 0));
        if (n == null) {
            return Json.fail("该资讯不存在");
        }
        JsonObject o = Json.ok();
        for (Map.Entry<String, JsonElement> e : item(n, data).entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    static JsonObject addHitCount(JsonObject p, Data data) {
        News n = news(data, Json.integer(p, "Id", 0));
        if (n == null) {
            return Json.fail("该资讯不存在");
        }
        n.hitCount++;
        return Json.ok();
    }

    /** The butler-chat page of the user's community, with the user's id for the page to know who asks. */
    static JsonObject getOnlineChatUrl(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "userid", 0));
        if (user == null) {
            return Json.fail("请先登录");
        }
        Data.Community community = data.communityOf(user);
        for (WebRoot.Page page : data.pages) {
            if (community != null && page.chatCommunityId == community.id) {
                JsonObject o = Json.ok();
                o.addProperty("URL", WebRoot.url(data, page.path) + "?userid=" + user.id);
                return o;
            }
        }
        return Json.fail("本小区暂未开通管家沟通");
    }

    /** An article as the app reads it, with dates in the service's /Date(ms+0800)/ form. */
    private static JsonObject item(News n, Data data) {
        Category c = category(data, n.categoryId);
        JsonObject item = new JsonObject();
        item.addProperty("ContentID", n.id);
        item.addProperty("Title", n.title);
        item.addProperty("BriefContent", n.brief);
        item.addProperty("Content", n.content);
        item.addProperty("PicUrl", WebRoot.url(data, n.picture));
        item.addProperty("Date", netDate(n.date));
        item.addProperty("HitCount", n.hitCount);
        item.addProperty("CategoryName", c == null ? "" : c.name);
        item.addProperty("IsActivity", n.isActivity);
        item.addProperty("ActivityBeginTime", netDate(n.activityBeginTime));
        item.addProperty("ActivityEndTime", netDate(n.activityEndTime));
        return item;
    }

    static String netDate(String time) {
        if (time == null || time.isEmpty()) {
            return "";
        }
        return "/Date(" + LocalDateTime.parse(time, TIME).toInstant(CHINA).toEpochMilli() + "+0800)/";
    }

    private static LocalDate day(String s) {
        try {
            return s.length() < 10 ? null : LocalDate.parse(s.substring(0, 10));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static News news(Data data, int id) {
        for (News n : data.cms.news) {
            if (n.id == id) {
                return n;
            }
        }
        return null;
    }

    private static Category category(Data data, String code) {
        for (Category c : data.cms.categories) {
            if (c.code.equals(code)) {
                return c;
            }
        }
        return null;
    }

    private static Category category(Data data, int id) {
        for (Category c : data.cms.categories) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }
}
