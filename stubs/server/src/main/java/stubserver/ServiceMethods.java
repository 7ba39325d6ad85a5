/*
 * Property service methods of the community web service stand-in: complaints, suggestions and
 * praise (投诉建议表扬), filed as bills of a verified resident, with their pictures, and the
 * resident's history of them.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

public final class ServiceMethods {

    private ServiceMethods() {
    }

    /** The complaint part of data.json ("complaints"). */
    public static class Complaints {
        public List<ComplaintType> types = new ArrayList<>();
        public List<ComplaintBill> bills = new ArrayList<>();
    }

    /** What a complaint is about (ComplaintTypeNumber). */
    public static class ComplaintType {
        public String number;
        public String name;
    }

    /**
     * A bill: typeId 1 complaint, 2 suggestion, 3 praise; state 等待受理, 处理中 or 已完成, with the
     * property's result and, once the resident has rated it, the ratings (1-5) and visitorDate.
     */
    public static class ComplaintBill {
        public int id;
        public String billNo;
        public int userId;
        public String clientCode;
        public int typeId;
        public String typeNumber;
        public String contactName;
        public String phone;
        public String description;
        /** yyyy-MM-dd HH:mm:ss */
        public String submitDate;
        public String state;
        public String result = "";
        public int serviceAttitude;
        public int serviceOnTime;
        public int serviceSatisfy;
        public String visitorExp = "";
        public String visitorDate = "";
        public List<Attachment> files = new ArrayList<>();
    }

    /** A picture sent with a bill, kept as the Base64 text the app uploaded. */
    public static class Attachment {
        public int id;
        public String name;
        public String type;
        public int size;
        public String updateTime;
        public String fileData;
    }

    /** The kinds of bill by TypeID, and the prefix of their numbers. */
    private static final String[] KINDS = {"投诉", "建议", "表扬"};
    private static final String[] PREFIXES = {"TS", "JY", "BY"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(Registry registry) {
        registry.add("GetComplaintTypeList", ServiceMethods::getComplaintTypeList);
        registry.add("CreateComplaintBill", ServiceMethods::createComplaintBill);
        registry.add("GetComplaintList", ServiceMethods::getComplaintList);
    }

    /** The complaint types, for a verified resident. */
    static JsonObject getComplaintTypeList(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "userid", 0));
        if (user == null || data.currentCustomer(user) == null) {
            return ClientCodeMethods.notResident();
        }
        JsonArray items = new JsonArray();
        for (ComplaintType t : data.complaints.types) {
            JsonObject item = new JsonObject();
            item.addProperty("Name", t.name);
            item.addProperty("Number", t.number);
            items.add(item);
        }
        JsonObject o = Json.ok();
        o.addProperty("IsRightUser", true);
        o.add("Items", items);
        return o;
    }

    /**
     * Files a bill for the current customer code. A form the property cannot take is answered
     * with State "false" and the reason in Message; a filed one with State "true".
     */
    static JsonObject createComplaintBill(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "userid", 0));
        Data.Customer customer = user == null ? null : data.currentCustomer(user);
        if (customer == null) {
            return ClientCodeMethods.notResident();
        }
        int typeId = Json.integer(p, "TypeID", 0);
        String typeNumber = Json.str(p, "ComplaintTypeNumber");
        String contactName = Json.str(p, "ContactName");
        String phone = Json.str(p, "Phone");
        String description = Json.str(p, "Description");
        if (typeId < 1 || typeId > KINDS.length) {
            return state(false, "请选择类别");
        }
        if (type(data, typeNumber) == null) {
            return state(false, "投诉类型不存在");
        }
        if (contactName.isEmpty() || phone.isEmpty() || description.isEmpty()) {
            return state(false, "姓名、电话、内容不能为空");
        }
        ComplaintBill bill = new ComplaintBill();
        int fileId = 0;
        for (ComplaintBill old : data.complaints.bills) {
            bill.id = Math.max(bill.id, old.id);
            for (Attachment f : old.files) {
                fileId = Math.max(fileId, f.id);
            }
        }
        bill.id++;
        LocalDateTime now = LocalDateTime.now();
        bill.billNo = PREFIXES[typeId - 1] + now.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", bill.id);
        bill.userId = user.id;
        bill.clientCode = customer.clientCode;
        bill.typeId = typeId;
        bill.typeNumber = typeNumber;
        bill.contactName = contactName;
        bill.phone = phone;
        bill.description = description;
        bill.submitDate = now.format(TIME);
        bill.state = "等待受理";
        for (String file : ResidentMethods.strings(Json.get(p, "PicFiles"))) {
            Attachment a = new Attachment();
            a.id = ++fileId;
            a.name = bill.billNo + "-" + (bill.files.size() + 1) + ".jpg";
            a.type = "jpg";
            try {
                a.size = Base64.getMimeDecoder().decode(file).length;
            } catch (IllegalArgumentException e) {
                return state(false, "图片格式不正确");
            }
            a.updateTime = bill.submitDate;
            a.fileData = file;
            bill.files.add(a);
        }
        data.complaints.bills.add(bill);
        JsonObject o = state(true, "提交成功，我们会尽快处理");
        o.addProperty("BillNo", bill.billNo);
        return o;
    }

    /** The user's bills submitted from StartDate to EndDate (yyyy-MM-dd, either may be absent), newest first. */
    static JsonObject getComplaintList(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "userid", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        LocalDate from = date(Json.str(p, "StartDate"));
        LocalDate to = date(Json.str(p, "EndDate"));
        List<ComplaintBill> mine = new ArrayList<>();
        for (ComplaintBill b : data.complaints.bills) {
            LocalDate day = LocalDate.parse(b.submitDate.substring(0, 10));
            if (b.userId == user.id && (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to))) {
                mine.add(b);
            }
        }
        mine.sort(Comparator.comparing((ComplaintBill b) -> b.submitDate).reversed());
        JsonArray items = new JsonArray();
        for (ComplaintBill b : mine) {
            JsonObject item = new JsonObject();
            item.addProperty("BillNo", b.billNo);
            item.addProperty("ComplaintType", KINDS[b.typeId - 1]);
            item.addProperty("SubmitDate", b.submitDate);
            item.addProperty("Description", b.description);
            item.addProperty("State", b.state);
            item.addProperty("Result", b.result);
            item.addProperty("ServiceAttribute", b.serviceAttitude);
            item.addProperty("ServiceOnTime", b.serviceOnTime);
            item.addProperty("ServiceSatify", b.serviceSatisfy);
            item.addProperty("VisitorExp", b.visitorExp);
            item.addProperty("VisitorDate", b.visitorDate);
            JsonArray files = new JsonArray();
            for (Attachment a : b.files) {
                JsonObject file = new JsonObject();
                file.addProperty("FileID", a.id);
                file.addProperty("FileName", a.name);
                file.addProperty("FileType", a.type);
                file.addProperty("FileSize", a.size);
                file.addProperty("UpdateTime", a.updateTime);
                files.add(file);
            }
            item.add("fileItems", files);
            items.add(item);
        }
        JsonObject o = Json.ok();
        o.add("Items", items);
        return o;
    }

    private static JsonObject state(boolean filed, String message) {
        JsonObject o = Json.ok();
        o.addProperty("State", String.valueOf(filed));
        o.addProperty("Message", message);
        return o;
    }

    private static ComplaintType type(Data data, String number) {
        for (ComplaintType t : data.complaints.types) {
            if (t.number.equals(number)) {
                return t;
            }
        }
        return null;
    }

    /** A day the app sends as y-M-d ("2024-5-01" too); null when absent or not a date. */
    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s, DateTimeFormatter.ofPattern("y-M-d"));
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
