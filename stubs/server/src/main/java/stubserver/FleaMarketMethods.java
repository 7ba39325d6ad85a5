/*
 * Browsing the flea market (跳蚤市场) of the community web service stand-in: the posts that passed
 * the property's review, one post (each look counts a visitor), the user's own posts, cancelling
 * or finishing a deal, and the addresses of a picture group (a post's or a house listing's), which
 * the web root serves (an uploaded one from here). Publishing is ResidentMethods'; both work on data.json "fleaMarket".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

public final class FleaMarketMethods {

    /** Where the web root serves the pictures the app uploaded, by id: uploads/12.jpg. */
    static final String UPLOADS = "uploads/";

    /** Posts a page of a list holds. */
    static final int PAGE_SIZE = 10;

    private FleaMarketMethods() {
    }

    static void register(Registry registry) {
        registry.add("GetFleaMarketList", FleaMarketMethods::getFleaMarketList);
        registry.add("GetFleaMarketByID", FleaMarketMethods::getFleaMarketById);
        registry.add("GetFleaMarketListByUserId", FleaMarketMethods::getFleaMarketListByUserId);
        registry.add("DeleteFleaMarket", (p, d) -> closeDeal(p, d, 2));
        registry.add("FinishFleaMarket", (p, d) -> closeDeal(p, d, 1));
        registry.add("GetPictureUrlListByID", FleaMarketMethods::getPictureUrlListById);
    }

    /**
     * The open posts that passed review, newest first: of the community asked for (else the
     * user's) when IsCurrent, of one category (CategoryID > 0) and one type (MarketType 1 sell,
     * 2 buy; 0 both).
     */
    static JsonObject getFleaMarketList(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("请先登录");
        }
        int communityId = Json.integer(p, "communityID", 0);
        if (communityId <= 0) {
            Data.Community own = data.communityOf(user);
            communityId = own == null ? 0 : own.id;
        }
        boolean current = !"false".equals(Json.str(p, "IsCurrent"));
        int categoryId = Json.integer(p, "CategoryID", 0);
        int marketType = Json.integer(p, "MarketType", 0);
        List<ResidentMethods.FleaPost> found = new ArrayList<>();
        for (ResidentMethods.FleaPost post : data.fleaMarket.posts) {
            if (post.checked == 1 && post.status == 0 && (!current || post.communityId == communityId)
                    && (categoryId <= 0 || post.categoryId == categoryId)
                    && (marketType <= 0 || post.marketType == marketType)) {
                found.add(post);
            }
        }
        return page(found, Json.integer(p, "PageIndex", 0), data);
    }

    /** The user's own posts in any state, newest first. */
    static JsonObject getFleaMarketListByUserId(JsonObject p, Data data) {
        int userId = Json.integer(p, "UserId", 0);
        if (data.user(userId) == null) {
            return Json.fail("请先登录");
        }
        List<ResidentMethods.FleaPost> mine = new ArrayList<>();
        for (ResidentMethods.FleaPost post : data.fleaMarket.posts) {
            if (post.userId == userId) {
                mine.add(post);
            }
        }
        return page(mine, Json.integer(p, "PageIndex", 0), data);
    }

    private static JsonObject page(List<ResidentMethods.FleaPost> posts, int pageIndex, Data data) {
        posts.sort(Comparator.comparing((ResidentMethods.FleaPost post) -> post.publishTime)
                .thenComparingInt(post -> post.id).reversed());
        JsonArray items = new JsonArray();
        int from = Math.max(0, pageIndex) * PAGE_SIZE;
        for (int i = from; i < posts.size() && i < from + PAGE_SIZE; i++) {
            items.add(post(posts.get(i), data));
        }
        JsonObject o = Json.ok();
        o.addProperty("Total", posts.size());
        o.add("Items", items);
        return o;
    }

    /** One post; looking at it counts one more visitor. */
    static JsonObject getFleaMarketById(JsonObject p, Data data) {
        ResidentMethods.FleaPost post = find(data, Json.integer(p, "ID", 0));
        if (post == null) {
            return Json.fail("该信息不存在或已删除");
        }
        post.visitors++;
        JsonObject o = post(post, data);
        o.addProperty("IsSuccess", true);
        o.addProperty("ErrorMessage", "");
        return o;
    }

    /** Ends an open deal: status 2 cancelled (DeleteFleaMarket) or 1 finished (FinishFleaMarket). */
    static JsonObject closeDeal(JsonObject p, Data data, int status) {
        ResidentMethods.FleaPost post = find(data, Json.integer(p, "ID", 0));
        if (post == null) {
            return Json.fail("该信息不存在或已删除");
        }
        if (post.status != 0) {
            return Json.fail("该交易已结束");
        }
        if (status == 1 && post.checked != 1) {
            return Json.fail("审核通过后才能完成交易");
        }
        post.status = status;
        return Json.ok();
    }

    /** The pictures of a group, oldest first; a group without pictures has none. */
    static JsonObject getPictureUrlListById(JsonObject p, Data data) {
        int groupId = Json.integer(p, "ID", 0);
        JsonArray items = new JsonArray();
        for (ResidentMethods.Picture picture : data.fleaMarket.pictures) {
            if (picture.groupId == groupId) {
                JsonObject item = new JsonObject();
                item.addProperty("ImgUrl", pictureUrl(data, picture));
                item.addProperty("Content", "");
                item.addProperty("PictureID", picture.id);
                items.add(item);
            }
        }
        JsonObject o = Json.ok();
        o.add("Items", items);
        return o;
    }

    /** Where the web root serves a picture: its own path, or the upload's. */
    static String pictureUrl(Data data, ResidentMethods.Picture picture) {
        return WebRoot.url(data, picture.path != null ? picture.path : UPLOADS + picture.id + ".jpg");
    }

    /** Answers a picture the app uploaded (UPLOADS + its id + ".jpg"); false for any other path. */
    static boolean serveUpload(HttpExchange exchange, String path, Data data) throws IOException {
        byte[] jpeg = null;
        synchronized (data) {
            for (ResidentMethods.Picture p : data.fleaMarket.pictures) {
                if (path.equals(UPLOADS + p.id + ".jpg") && p.fileData != null) {
                    jpeg = Base64.getMimeDecoder().decode(p.fileData);
                }
            }
        }
        if (jpeg == null) {
            return false;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, jpeg.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(jpeg);
        }
        return true;
    }

    static ResidentMethods.FleaPost find(Data data, int id) {
        for (ResidentMethods.FleaPost post : data.fleaMarket.posts) {
            if (post.id == id) {
                return post;
            }
        }
        return null;
    }

    /** A post as the lists and the detail give it (MarketType as the words the app shows). */
    private static JsonObject post(ResidentMethods.FleaPost post, Data data) {
        ResidentMethods.Category category = ResidentMethods.category(data.fleaMarket, post.categoryId);
        Data.Community community = data.community(post.communityId);
        JsonObject o = new JsonObject();
        o.addProperty("ID", post.id);
        o.addProperty("MarketType", post.marketType == 2 ? "求购" : "出售");
        o.addProperty("Price", post.price);
        o.addProperty("Title", post.title);
        o.addProperty("Description", post.description);
        o.addProperty("PublishTime", post.publishTime);
        o.addProperty("Fineness", post.fineness);
        o.addProperty("PictureID", ResidentMethods.picturesOf(data.fleaMarket, post.pictureId) > 0 ? post.pictureId : 0);
        o.addProperty("Checked", post.checked);
        o.addProperty("Status", post.status);
        o.addProperty("LinkMan", post.linkMan);
        o.addProperty("PhoneNum", post.phoneNum);
        o.addProperty("CategoryName", category == null ? "" : category.name);
        o.addProperty("Visitors", post.visitors);
        o.addProperty("CommunityName", community == null ? "" : community.name);
        return o;
    }
}
