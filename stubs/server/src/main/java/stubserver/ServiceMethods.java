/*
 * Property service methods of the community web service stand-in: complaints, suggestions and
 * praise (投诉建议表扬) and service requests such as repairs (服务申请单), filed as bills of a
 * verified resident, with their pictures; the resident's history of them, a request's progress,
 * the resident's rating of a finished bill, and the pictures downloaded again.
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
     * property's result and, once the resident has rated it, the ratings (0 best to 4 worst) and
     * visitorDate.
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

    /** The service request part of data.json ("serviceRequests"): the kinds of service and the bills. */
    public static class Requests {
        public List<LargeType> largeTypes = new ArrayList<>();
        public List<RequestBill> bills = new ArrayList<>();
    }

    /** A kind of service the repair form offers when the company shows it (SerViceLargeType). */
    public static class LargeType {
        public int id;
        public String name;
    }

    /**
     * A service request of a house: serviceTypeName is the form's title (在线报修 …); state
     * 等待受理, 处理中 or 已完成, with the worker, the work times, the property's result and the
     * amount charged, its progress and, once rated, the ratings (0 best to 4 worst).
     */
    public static class RequestBill {
        public int id;
        public String billNo;
        public int userId;
        public String clientCode;
        public int houseId;
        public String serviceTypeName;
        public int largeTypeId;
        public String contactName;
        public String phone;
        public String appointment = "";
        public String description;
        /** yyyy-MM-dd HH:mm:ss */
        public String submitDate;
        public String state;
        public String totalAmount = "0";
        public String startWorkTime = "";
        public String endWorkTime = "";
        public String resultMsg = "";
        public String serviceName = "";
        public String servicePhone = "";
        public int serviceAttitude;
        public int serviceOnTime;
        public int serviceSatisfy;
        public String visitorExp = "";
        public String visitorDate = "";
        public List<Step> process = new ArrayList<>();
        public List<Attachment> files = new ArrayList<>();
    }

    /** One step of a request's progress: what was done, by whom, when, and the remark. */
    public static class Step {
        public String title;
        public String name;
        public String dealTime;
        public String opinion = "";
    }

    /** The kinds of bill by TypeID, and the prefix of their numbers. */
    private static final String[] KINDS = {"投诉", "建议", "表扬"};
    private static final String[] PREFIXES = {"TS", "JY", "BY"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(Registry registry) {
        registry.add("GetComplaintTypeList", ServiceMethods::getComplaintTypeList);
        registry.add("CreateComplaintBill", ServiceMethods::createComplaintBill);
        registry.add("GetComplaintList", ServiceMethods::getComplaintList);
        registry.add("GetServiceLargeType", ServiceMethods::getServiceLargeType);
        registry.add("GetServiceHint", ServiceMethods::getServiceHint);
        registry.add("ApplyPropertyService", ServiceMethods::applyPropertyService);
        registry.add("GetRequestServiceList", ServiceMethods::getRequestServiceList);
        registry.add("GetProcessInfo", ServiceMethods::getProcessInfo);
        registry.add("RequestCallBack", ServiceMethods::requestCallBack);
        registry.add("ProtestCallBack", ServiceMethods::protestCallBack);
        registry.add("DownLoadFile", ServiceMethods::downLoadFile);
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
        for (ComplaintBill old : data.complaints.bills) {
            bill.id = Math.max(bill.id, old.id);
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
        if (!attach(data, p, bill.billNo, bill.submitDate, bill.files)) {
            return state(false, "图片格式不正确");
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
            item.add("fileItems", fileItems(b.files));
            items.add(item);
        }
        JsonObject o = Json.ok();
        o.add("Items", items);
        return o;
    }

    /** The kinds of service of the user's property company, for a verified resident. */
    static JsonObject getServiceLargeType(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "userid", 0));
        if (user == null || data.currentCustomer(user) == null) {
            return ClientCodeMethods.notResident();
        }
        JsonArray list = new JsonArray();
        for (LargeType t : data.serviceRequests.largeTypes) {
            JsonObject item = new JsonObject();
            item.addProperty("ID", t.id);
            item.addProperty("Name", t.name);
            list.add(item);
        }
        JsonObject o = Json.ok();
        o.add("list", list);
        return o;
    }

    /** The tip the property company of the user's community shows above the repair form. */
    static JsonObject getServiceHint(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserID", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        Data.Company company = company(data, user);
        JsonObject o = Json.ok();
        o.addProperty("Hint", company == null ? "" : AccountMethods.nz(company.serviceHint));
        return o;
    }

    /**
     * Files a service request for one of the current customer's houses. A form the property
     * cannot take is answered with State "false" and the reason in Message; a filed one with
     * State "true".
     */
    static JsonObject applyPropertyService(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "userid", 0));
        Data.Customer customer = user == null ? null : data.currentCustomer(user);
        if (customer == null) {
            return ClientCodeMethods.notResident();
        }
        int houseId = Json.integer(p, "HouseId", 0);
        String typeName = Json.str(p, "ServiceTypeName");
        String contactName = Json.str(p, "ContactName");
        String phone = Json.str(p, "Phone");
        String description = Json.str(p, "Description");
        if (!customer.houseIds.contains(houseId)) {
            return state(false, "请选择房间");
        }
        if (typeName.isEmpty() || contactName.isEmpty() || phone.isEmpty() || description.isEmpty()) {
            return state(false, "联系人、电话、服务内容不能为空");
        }
        Data.Company company = company(data, user);
        LargeType largeType = null;
        if (Json.get(p, "SerViceLargeType") != null && company != null && company.showServiceType) {
            largeType = largeType(data, Json.integer(p, "SerViceLargeType", 0));
            if (largeType == null) {
                return state(false, "请选择服务类型");
            }
        }
        RequestBill bill = new RequestBill();
        for (RequestBill old : data.serviceRequests.bills) {
            bill.id = Math.max(bill.id, old.id);
        }
        bill.id++;
        LocalDateTime now = LocalDateTime.now();
        bill.billNo = "FW" + now.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", bill.id);
        bill.userId = user.id;
        bill.clientCode = customer.clientCode;
        bill.houseId = houseId;
        bill.serviceTypeName = typeName;
        bill.largeTypeId = largeType == null ? 0 : largeType.id;
        bill.contactName = contactName;
        bill.phone = phone;
        bill.appointment = Json.str(p, "Appointment");
        bill.description = description;
        bill.submitDate = now.format(TIME);
        bill.state = "等待受理";
        Step step = new Step();
        step.title = "提交申请";
        step.name = contactName;
        step.dealTime = bill.submitDate;
        bill.process.add(step);
        if (!attach(data, p, bill.billNo, bill.submitDate, bill.files)) {
            return state(false, "图片格式不正确");
        }
        data.serviceRequests.bills.add(bill);
        JsonObject o = state(true, "提交成功，我们会尽快安排处理");
        o.addProperty("BillNo", bill.billNo);
        return o;
    }

    /** The user's service requests submitted from StartDate to EndDate (yyyy-MM-dd, either may be absent), newest first. */
    static JsonObject getRequestServiceList(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "userid", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        LocalDate from = date(Json.str(p, "StartDate"));
        LocalDate to = date(Json.str(p, "EndDate"));
        List<RequestBill> mine = new ArrayList<>();
        for (RequestBill b : data.serviceRequests.bills) {
            LocalDate day = LocalDate.parse(b.submitDate.substring(0, 10));
            if (b.userId == user.id && (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to))) {
                mine.add(b);
            }
        }
        mine.sort(Comparator.comparing((RequestBill b) -> b.submitDate).reversed());
        JsonArray items = new JsonArray();
        for (RequestBill b : mine) {
            Data.House house = data.house(b.houseId);
            LargeType largeType = largeType(data, b.largeTypeId);
            JsonObject item = new JsonObject();
            item.addProperty("BillId", b.id);
            item.addProperty("BillNo", b.billNo);
            item.addProperty("HouseAddress", house == null ? "" : data.houseName(house));
            item.addProperty("TypeName", b.serviceTypeName + (largeType == null ? "" : "-" + largeType.name));
            item.addProperty("Appointment", b.appointment);
            item.addProperty("Description", b.description);
            item.addProperty("TotalAmount", b.totalAmount);
            item.addProperty("State", b.state);
            item.addProperty("StartWorkTime", b.startWorkTime);
            item.addProperty("EndWorkTime", b.endWorkTime);
            item.addProperty("ResultMsg", b.resultMsg);
            item.addProperty("ServiceName", b.serviceName);
            item.addProperty("ServicePhone", b.servicePhone);
            item.addProperty("ServiceAttribute", b.serviceAttitude);
            item.addProperty("ServiceOnTime", b.serviceOnTime);
            item.addProperty("ServiceSatify", b.serviceSatisfy);
            item.addProperty("VisitorExp", b.visitorExp);
            item.addProperty("VisitorDate", b.visitorDate);
            item.add("fileItems", fileItems(b.files));
            items.add(item);
        }
        JsonObject o = Json.ok();
        o.add("Items", items);
        return o;
    }

    /** The progress of one of the user's requests, latest step first. */
    static JsonObject getProcessInfo(JsonObject p, Data data) {
        RequestBill bill = null;
        for (RequestBill b : data.serviceRequests.bills) {
            if (b.id == Json.integer(p, "BillId", 0) && b.userId == Json.integer(p, "UserId", 0)) {
                bill = b;
            }
        }
        if (bill == null) {
            return Json.fail("单据不存在");
        }
        JsonArray items = new JsonArray();
        for (int i = bill.process.size() - 1; i >= 0; i--) {
            Step s = bill.process.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("BillId", bill.id);
            item.addProperty("Title", s.title);
            item.addProperty("Name", s.name);
            item.addProperty("DealTime", s.dealTime);
            item.addProperty("Opinion", s.opinion);
            items.add(item);
        }
        JsonObject o = Json.ok();
        o.add("Items", items);
        return o;
    }

    /** The user's rating of a finished service request of theirs; a bill is rated once. */
    static JsonObject requestCallBack(JsonObject p, Data data) {
        for (RequestBill b : data.serviceRequests.bills) {
            if (b.billNo.equals(Json.str(p, "BillNo")) && b.userId == Json.integer(p, "UserID", 0)) {
                JsonObject refused = refusal(p, b.state, b.visitorDate);
                if (refused != null) {
                    return refused;
                }
                b.serviceAttitude = Json.integer(p, "ServiceAttribute", 0);
                b.serviceOnTime = Json.integer(p, "ServiceOnTime", 0);
                b.serviceSatisfy = Json.integer(p, "ServiceSatify", 0);
                b.visitorExp = Json.str(p, "VisitorExp");
                b.visitorDate = LocalDateTime.now().format(TIME);
                return Json.ok();
            }
        }
        return Json.fail("单据不存在");
    }

    /** The user's rating of a finished complaint or suggestion of theirs; a bill is rated once. */
    static JsonObject protestCallBack(JsonObject p, Data data) {
        for (ComplaintBill b : data.complaints.bills) {
            if (b.billNo.equals(Json.str(p, "BillNo")) && b.userId == Json.integer(p, "UserID", 0)) {
                JsonObject refused = refusal(p, b.state, b.visitorDate);
                if (refused != null) {
                    return refused;
                }
                b.serviceAttitude = Json.integer(p, "ServiceAttribute", 0);
                b.serviceOnTime = Json.integer(p, "ServiceOnTime", 0);
                b.serviceSatisfy = Json.integer(p, "ServiceSatify", 0);
                b.visitorExp = Json.str(p, "VisitorExp");
                b.visitorDate = LocalDateTime.now().format(TIME);
                return Json.ok();
            }
        }
        return Json.fail("单据不存在");
    }

    /** Why a bill cannot be rated now, or null: it must be finished, not rated yet, and each rating 0 to 4. */
    private static JsonObject refusal(JsonObject p, String state, String visitorDate) {
        if (!"已完成".equals(state)) {
            return Json.fail("单据尚未完成，不能评价");
        }
        if (!visitorDate.isEmpty()) {
            return Json.fail("该单据已评价");
        }
        for (String key : new String[] {"ServiceAttribute", "ServiceOnTime", "ServiceSatify"}) {
            int rating = Json.integer(p, key, -1);
            if (rating < 0 || rating > 4) {
                return Json.fail("评分不正确");
            }
        }
        return null;
    }

    /** A picture of one of the user's bills, as the Base64 text it was uploaded as. */
    static JsonObject downLoadFile(JsonObject p, Data data) {
        int userId = Json.integer(p, "userid", 0);
        int fileId = Json.integer(p, "fileID", 0);
        List<Attachment> mine = new ArrayList<>();
        for (ComplaintBill b : data.complaints.bills) {
            if (b.userId == userId) {
                mine.addAll(b.files);
            }
        }
        for (RequestBill b : data.serviceRequests.bills) {
            if (b.userId == userId) {
                mine.addAll(b.files);
            }
        }
        for (Attachment a : mine) {
            if (a.id == fileId) {
                JsonObject o = Json.ok();
                o.addProperty("fileData", a.fileData);
                return o;
            }
        }
        return Json.fail("文件不存在");
    }

    /**
     * Adds the pictures in PicFiles to a bill's files, numbered on from every bill's files; false
     * when one is not Base64.
     */
    private static boolean attach(Data data, JsonObject p, String billNo, String time, List<Attachment> files) {
        int fileId = 0;
        List<Attachment> all = new ArrayList<>();
        for (ComplaintBill b : data.complaints.bills) {
            all.addAll(b.files);
        }
        for (RequestBill b : data.serviceRequests.bills) {
            all.addAll(b.files);
        }
        for (Attachment f : all) {
            fileId = Math.max(fileId, f.id);
        }
        for (String file : ResidentMethods.strings(Json.get(p, "PicFiles"))) {
            Attachment a = new Attachment();
            a.id = ++fileId;
            a.name = billNo + "-" + (files.size() + 1) + ".jpg";
            a.type = "jpg";
            try {
                a.size = (Base64.getMimeDecoder().decode(file).length + 1023) / 1024;
            } catch (IllegalArgumentException e) {
                return false;
            }
            a.updateTime = time;
            a.fileData = file;
            files.add(a);
        }
        return true;
    }

    /** A bill's pictures as the history lists show them (size in KB). */
    private static JsonArray fileItems(List<Attachment> attachments) {
        JsonArray files = new JsonArray();
        for (Attachment a : attachments) {
            JsonObject file = new JsonObject();
            file.addProperty("FileID", a.id);
            file.addProperty("FileName", a.name);
            file.addProperty("FileType", a.type);
            file.addProperty("FileSize", a.size);
            file.addProperty("UpdateTime", a.updateTime);
            files.add(file);
        }
        return files;
    }

    /** The company that runs the user's community, or null. */
    private static Data.Company company(Data data, Data.User user) {
        Data.Community community = data.communityOf(user);
        return community == null ? null : data.company(community.companyId);
    }

    private static LargeType largeType(Data data, int id) {
        for (LargeType t : data.serviceRequests.largeTypes) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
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
