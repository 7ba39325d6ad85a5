/*
 * The resident's own methods of the community web service stand-in: visitor door authorisations
 * (授权管理), the profile (个人信息), points (积分), nearby places (周边) and publishing in the flea
 * market (跳蚤市场: its categories, posts and their pictures, which the browsing methods read too).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ResidentMethods {

    /** A door authorisation an owner gave a visitor: the visitor opens with pwd or the QR code. */
    public static class Authorization {
        public int id;
        public int userId;
        public int houseId;
        public String houseName;
        public String communityName;
        public String ownerName;
        public String visitName;
        public String visitPhone;
        public String visitPersonId;
        public String visitReason;
        public String visitTime;
        public String visitPwd;
        public String qrCode;
    }

    /** One change of a user's points: bigType 1 adds, else deducts; smallType says what for. */
    public static class IntegralRecord {
        public int userId;
        public String integralNo;
        public String billType;
        public int integralCount;
        public int bigType;
        public int smallType;
        public String createTime;
    }

    /** A place near the communities: a shop, clinic, bank... */
    public static class Place {
        public String name;
        public String category;
        public String address;
        public String phone;
        public double lat;
        public double lng;
    }

    /** The flea market's part of data.json ("fleaMarket"). */
    public static class FleaMarket {
        public List<Category> categories = new ArrayList<>();
        public List<FleaPost> posts = new ArrayList<>();
        /** The service's picture groups: those of the posts and of the house listings. */
        public List<Picture> pictures = new ArrayList<>();
    }

    public static class Category {
        public int id;
        public String name;
    }

    /**
     * A post: marketType 1 出售 (sell), 2 求购 (buy); checked 0 waits for the property's review,
     * 1 passed, 2 refused; status 0 open, 1 finished, 2 cancelled. pictureId groups its pictures.
     */
    public static class FleaPost {
        public int id;
        public int userId;
        public int communityId;
        public int marketType;
        public int categoryId;
        public String title;
        public String description;
        public double price;
        public String fineness;
        public String linkMan;
        public String phoneNum;
        public String publishTime;
        public int pictureId;
        public int checked;
        public int status;
        public int visitors;
    }

    /**
     * A picture of a group (a post's, or a house listing's): the Base64 JPEG the app uploaded, or
     * a picture under the web root (path).
     */
    public static class Picture {
        public int id;
        public int groupId;
        public String fileData;
        public String path;
    }

    /** A post holds at most this many pictures. */
    static final int MAX_PICTURES = 5;

    /** Places farther than this from the caller are not near. */
    static final int NEARBY_METRES = 5000;
    static final int PAGE_SIZE = 20;
    private static final SecureRandom RANDOM = new SecureRandom();

    private ResidentMethods() {
    }

    static void register(Registry registry) {
        registry.add("CreateVisitAuthorization", ResidentMethods::createVisitAuthorization);
        registry.add("GetVisitAuthorizationList", ResidentMethods::getVisitAuthorizationList);
        registry.add("SetUserInfo", ResidentMethods::setUserInfo);
        registry.add("GetCustomerIntegralList", ResidentMethods::getCustomerIntegralList);
        registry.add("GetNearbyPlaceList", ResidentMethods::getNearbyPlaceList);
        registry.add("GetFleaMarketCategoryList", ResidentMethods::getFleaMarketCategoryList);
        registry.add("PublishFleaMarket", ResidentMethods::publishFleaMarket);
        registry.add("DeletePictureByID", ResidentMethods::deletePictureById);
    }

    /** Only a verified resident may let a visitor into one of the current customer's houses. */
    static JsonObject createVisitAuthorization(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        Data.Customer customer = user == null ? null : data.currentCustomer(user);
        if (customer == null) {
            return ClientCodeMethods.notResident();
        }
        if (user.companyMember) {
            return Json.fail("您不能使用该功能，如有疑问请联系管理员");
        }
        int houseId = Json.integer(p, "HouseId", 0);
        Data.House house = data.house(houseId);
        if (house == null || !customer.houseIds.contains(houseId)) {
            return Json.fail("您没有该房间的授权权限");
        }
        String visitName = Json.str(p, "VisitName");
        String visitPhone = Json.str(p, "VisitPhone");
        String visitTime = Json.str(p, "VisitTime");
        if (visitName.isEmpty() || !visitPhone.matches("1\\d{10}") || visitTime.isEmpty()) {
            return Json.fail("访客姓名、手机号码和到访时间不能为空");
        }
        Authorization a = new Authorization();
        for (Authorization old : data.authorizations) {
            a.id = Math.max(a.id, old.id);
        }
        a.id++;
        a.userId = user.id;
        a.houseId = houseId;
        a.houseName = data.houseName(house);
        Data.Community community = data.communityOf(user);
        a.communityName = community == null ? "" : community.name;
        a.ownerName = customer.name;
        a.visitName = visitName;
        a.visitPhone = visitPhone;
        a.visitPersonId = Json.str(p, "VisitPersonID");
        a.visitReason = Json.str(p, "VisitReason");
        a.visitTime = visitTime;
        a.visitPwd = String.format("%06d", RANDOM.nextInt(1000000));
        a.qrCode = "VisitAuthorization?ID=" + a.id + "&HouseID=" + houseId + "&Pwd=" + a.visitPwd;
        data.authorizations.add(a);
        JsonObject o = Json.ok();
        addAuthorization(o, a);
        return o;
    }

    /** The user's authorisations, newest first, PAGE_SIZE a page from pageIndex 0. */
    static JsonObject getVisitAuthorizationList(JsonObject p, Data data) {
        int userId = Json.integer(p, "UserId", 0);
        List<Authorization> mine = new ArrayList<>();
        for (Authorization a : data.authorizations) {
            if (a.userId == userId) {
                mine.add(0, a);
            }
        }
        JsonArray items = new JsonArray();
        int from = Math.max(0, Json.integer(p, "pageIndex", 0)) * PAGE_SIZE;
        for (int i = from; i < mine.size() && i < from + PAGE_SIZE; i++) {
            JsonObject item = new JsonObject();
            addAuthorization(item, mine.get(i));
            items.add(item);
        }
        JsonObject o = Json.ok();
        o.addProperty("Total", mine.size());
        o.add("Items", items);
        return o;
    }

    private static void addAuthorization(JsonObject o, Authorization a) {
        o.addProperty("ID", a.id);
        o.addProperty("HouseID", a.houseId);
        o.addProperty("HouseName", a.houseName);
        o.addProperty("CommunityName", a.communityName);
        o.addProperty("OwnerName", a.ownerName);
        o.addProperty("VisitName", a.visitName);
        o.addProperty("VisitPhone", a.visitPhone);
        o.addProperty("VisitPersonID", a.visitPersonId);
        o.addProperty("VisitReason", a.visitReason);
        o.addProperty("VisitTime", a.visitTime);
        o.addProperty("VisitPwd", a.visitPwd);
        o.addProperty("QRCode", a.qrCode);
    }

    /** The profile's name (FullName) and user name (UserName, also a login name: unique, kept when empty). */
    static JsonObject setUserInfo(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        String fullName = Json.str(p, "FullName");
        String userName = Json.str(p, "UserName");
        if (fullName.isEmpty()) {
            return Json.fail("姓名不能为空");
        }
        if (!userName.isEmpty()) {
            Data.User other = data.userByName(userName);
            if (other != null && other != user) {
                return Json.fail("该用户名已被使用");
            }
            user.userName = userName;
        }
        user.fullName = fullName;
        return Json.ok();
    }

    /** The user's points now, the sum of the records. */
    static int integralOf(Data data, int userId) {
        int total = 0;
        for (IntegralRecord r : data.integralRecords) {
            if (r.userId == userId) {
                total += r.bigType == 1 ? r.integralCount : -r.integralCount;
            }
        }
        return total;
    }

    /** The points and their records, newest first. */
    static JsonObject getCustomerIntegralList(JsonObject p, Data data) {
        int userId = Json.integer(p, "UserId", 0);
        if (data.user(userId) == null) {
            return Json.fail("用户不存在");
        }
        List<IntegralRecord> mine = new ArrayList<>();
        for (IntegralRecord r : data.integralRecords) {
            if (r.userId == userId) {
                mine.add(r);
            }
        }
        mine.sort(Comparator.comparing((IntegralRecord r) -> r.createTime).reversed());
        JsonArray items = new JsonArray();
        for (IntegralRecord r : mine) {
            JsonObject item = new JsonObject();
            item.addProperty("IntegralNo", r.integralNo);
            item.addProperty("BillType", r.billType);
            item.addProperty("IntegralCount", r.integralCount);
            item.addProperty("BigType", r.bigType);
            item.addProperty("SmallType", r.smallType);
            item.addProperty("CreateTime", r.createTime);
            items.add(item);
        }
        JsonObject o = Json.ok();
        o.addProperty("CustomerIntegral", integralOf(data, userId));
        o.add("Items", items);
        return o;
    }

    /** Places within NEARBY_METRES of lat/lgn whose name, category or address hold Keyword, nearest first. */
    static JsonObject getNearbyPlaceList(JsonObject p, Data data) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(Json.str(p, "lat"));
            lng = Double.parseDouble(Json.str(p, "lgn"));
        } catch (NumberFormatException e) {
            return Json.fail("定位信息不正确");
        }
        String keyword = Json.str(p, "Keyword");
        List<JsonObject> near = new ArrayList<>();
        for (Place place : data.places) {
            int metres = distance(lat, lng, place.lat, place.lng);
            if (metres > NEARBY_METRES || !(place.name.contains(keyword) || place.category.contains(keyword)
                    || place.address.contains(keyword))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("Name", place.name);
            item.addProperty("Address", place.address);
            item.addProperty("Phone", place.phone);
            item.addProperty("Distance", metres);
            near.add(item);
        }
        Collections.sort(near, Comparator.comparingInt((JsonObject o) -> o.get("Distance").getAsInt()));
        JsonArray items = new JsonArray();
        near.forEach(items::add);
        JsonObject o = Json.ok();
        o.add("Items", items);
        return o;
    }

    static JsonObject getFleaMarketCategoryList(JsonObject p, Data data) {
        JsonArray items = new JsonArray();
        for (Category c : data.fleaMarket.categories) {
            JsonObject item = new JsonObject();
            item.addProperty("ID", c.id);
            item.addProperty("Name", c.name);
            items.add(item);
        }
        JsonObject o = Json.ok();
        o.add("Items", items);
        return o;
    }

    /**
     * A new post (ID 0) or a change to one of the user's own (ID > 0); either waits for review
     * again. PicFiles are the pictures added now; those already stored stay unless deleted.
     */
    static JsonObject publishFleaMarket(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("请先登录");
        }
        FleaMarket market = data.fleaMarket;
        int categoryId = Json.integer(p, "CategoryID", 0);
        int marketType = Json.integer(p, "MarketType", 0);
        String title = Json.str(p, "Title");
        String description = Json.str(p, "Description");
        double price;
        try {
            price = Double.parseDouble(Json.str(p, "Price"));
        } catch (NumberFormatException e) {
            price = -1;
        }
        if (category(market, categoryId) == null || (marketType != 1 && marketType != 2)) {
            return Json.fail("请选择信息类型和物品类别");
        }
        if (title.isEmpty() || description.isEmpty() || price < 0 || Json.str(p, "PhoneNum").isEmpty()) {
            return Json.fail("标题、描述、价格、联系电话不能为空");
        }
        int id = Json.integer(p, "ID", 0);
        FleaPost post = null;
        if (id > 0) {
            for (FleaPost old : market.posts) {
                if (old.id == id) {
                    post = old;
                }
            }
            if (post == null || post.userId != user.id) {
                return Json.fail("只能修改自己发布的信息");
            }
        } else {
            post = new FleaPost();
            for (FleaPost old : market.posts) {
                post.id = Math.max(post.id, old.id);
                post.pictureId = Math.max(post.pictureId, old.pictureId);
            }
            for (Picture old : market.pictures) {
                post.pictureId = Math.max(post.pictureId, old.groupId);
            }
            post.id++;
            post.pictureId++;
            post.userId = user.id;
        }
        List<String> picFiles = strings(Json.get(p, "PicFiles"));
        if (picturesOf(market, post.pictureId) + picFiles.size() > MAX_PICTURES) {
            return Json.fail("照片不能超过" + MAX_PICTURES + "张");
        }
        if (id == 0) {
            market.posts.add(post);
        }
        int communityId = Json.integer(p, "communityID", 0);
        Data.Community community = data.community(communityId) != null ? data.community(communityId) : data.communityOf(user);
        post.communityId = community == null ? 0 : community.id;
        post.marketType = marketType;
        post.categoryId = categoryId;
        post.title = title;
        post.description = description;
        post.price = price;
        post.fineness = Json.str(p, "Fineness");
        post.linkMan = Json.str(p, "LinkMan");
        post.phoneNum = Json.str(p, "PhoneNum");
        post.publishTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        post.checked = 0;
        for (String file : picFiles) {
            Picture picture = new Picture();
            for (Picture old : market.pictures) {
                picture.id = Math.max(picture.id, old.id);
            }
            picture.id++;
            picture.groupId = post.pictureId;
            picture.fileData = file;
            market.pictures.add(picture);
        }
        JsonObject o = Json.ok();
        o.addProperty("ID", post.id);
        o.addProperty("PictureID", post.pictureId);
        return o;
    }

    static JsonObject deletePictureById(JsonObject p, Data data) {
        int id = Json.integer(p, "ID", 0);
        if (!data.fleaMarket.pictures.removeIf(picture -> picture.id == id)) {
            return Json.fail("图片不存在");
        }
        return Json.ok();
    }

    static Category category(FleaMarket market, int id) {
        for (Category c : market.categories) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    static int picturesOf(FleaMarket market, int groupId) {
        int n = 0;
        for (Picture picture : market.pictures) {
            if (picture.groupId == groupId) {
                n++;
            }
        }
        return n;
    }

    /** The non-empty strings of a JSON array; an absent or other value gives none. */
    static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonPrimitive() && !item.getAsString().isEmpty()) {
                    list.add(item.getAsString());
                }
            }
        }
        return list;
    }

    /** Great-circle distance in whole metres. */
    static int distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }
}
