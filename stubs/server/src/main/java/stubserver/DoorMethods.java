/*
 * Door access (门禁) methods of the community web service stand-in: the Bluetooth doors of the
 * user's community, and which of them the user's current customer code may open; which doors ring
 * the user's phone, remote opening, the visitor passwords that a keypad lock still has to learn
 * (its auth pool, carried there by the phone), the open-door records, the door QR key and the
 * face registered for face-recognition doors.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public final class DoorMethods {

    private DoorMethods() {
    }

    /**
     * A door of a community: buildingId 0 is a gate every resident of the community may open,
     * else the door of that building, for its residents. doorType 0 scan, 1 always-on, 2 remote;
     * doorModel 1-4 open over Bluetooth, 7 and 9 (face) through the service.
     */
    public static class Door {
        public String number;
        public String name;
        public int communityId;
        public int buildingId;
        public String bleName;
        public String mac;
        public int doorType;
        public int doorModel;
    }

    /** Whether a door's calls ring the user's phone, and the push ids of that phone. */
    public static class Listen {
        public int userId;
        public String doorNumber;
        public boolean listen;
        public String deviceIds;
        public String deviceIdsIOS;
    }

    /**
     * A door opened by a user: openDoorType 1 Bluetooth, 2 card, 3 password, 4 remote; connectType
     * 1 and 3 Bluetooth, 4 remote.
     */
    public static class OpenRecord {
        public int id;
        public int userId;
        public String doorNumber;
        public int openDoorType;
        public int connectType;
        /** yyyy-MM-dd HH:mm:ss */
        public String openDoorTime;
        public String openInnerNumber;
        public String openPwd;
    }

    /** A visitor authorisation (ResidentMethods) that a keypad lock has confirmed it holds. */
    public static class AuthSync {
        public String doorNumber;
        public int authorizationId;
    }

    /** The user's current door QR key; a new one replaces it. */
    public static class QrKey {
        public int userId;
        public String code;
        public String issued;
    }

    /** The face picture a user registered for the face-recognition doors, as the Base64 text sent. */
    public static class Face {
        public int userId;
        public String face;
        public String extension;
        public String regTime;
    }

    static final int RECORD_PAGE_SIZE = 20;
    private static final Random RANDOM = new SecureRandom();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter LOCK_TIME = DateTimeFormatter.ofPattern("yyMMddHHmmss");

    static void register(Registry registry) {
        registry.add("GetBluetoothAddress", DoorMethods::getBluetoothAddress);
        registry.add("GetDoorsListenStatus", DoorMethods::getDoorsListenStatus);
        registry.add("SetDoorUserDevice", DoorMethods::setDoorUserDevice);
        registry.add("RomoteOpenDoor", DoorMethods::remoteOpenDoor);
        registry.add("GetDoorsAuthPool", DoorMethods::getDoorsAuthPool);
        registry.add("AuthConfirm", DoorMethods::authConfirm);
        registry.add("CreateOpenDoorRecords", DoorMethods::createOpenDoorRecords);
        registry.add("GetOpenDoorRecordsList", DoorMethods::getOpenDoorRecordsList);
        registry.add("CreateQRCode", DoorMethods::createQrCode);
        registry.add("GetDoorFace", DoorMethods::getDoorFace);
        registry.add("RegDoorFace", DoorMethods::regDoorFace);
    }

    /** The doors of the current customer's community, each with whether that customer may open it. */
    static JsonObject getBluetoothAddress(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        Data.Customer customer = user == null ? null : data.currentCustomer(user);
        if (customer == null) {
            return ClientCodeMethods.notResident();
        }
        int communityId = data.communityOf(customer);
        JsonArray doors = new JsonArray();
        for (Door d : data.doors) {
            if (d.communityId != communityId) {
                continue;
            }
            JsonObject door = new JsonObject();
            door.addProperty("bleName", d.bleName);
            door.addProperty("doorNumber", d.number);
            door.addProperty("macAddress", d.mac);
            door.addProperty("BluetoothMac", d.mac);
            door.addProperty("doorType", d.doorType);
            door.addProperty("doorModel", d.doorModel);
            door.addProperty("CanOpenDoor", canOpen(customer, d, data));
            doors.add(door);
        }
        JsonObject o = Json.ok();
        o.add("BleInfoList", doors);
        return o;
    }

    /** The doors the current customer may open, each with whether its calls ring this user's phone. */
    static JsonObject getDoorsListenStatus(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        Data.Customer customer = user == null ? null : data.currentCustomer(user);
        if (customer == null) {
            return notBound();
        }
        JsonArray doors = new JsonArray();
        for (Door d : data.doors) {
            if (!canOpen(customer, d, data)) {
                continue;
            }
            Listen listen = listen(data, user.id, d.number);
            JsonObject door = new JsonObject();
            door.addProperty("HouseName", d.name);
            door.addProperty("IsListen", listen != null && listen.listen);
            door.addProperty("BuildID", d.buildingId);
            door.addProperty("DoorNumber", d.number);
            door.addProperty("DoorType", d.doorModel);
            door.addProperty("IsBuild", d.buildingId != 0);
            doors.add(door);
        }
        JsonObject o = Json.ok();
        o.add("KeyHouses", doors);
        return o;
    }

    /** Lets the calls of a door the user may open ring the user's phone, or stops them. */
    static JsonObject setDoorUserDevice(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        Data.Customer customer = user == null ? null : data.currentCustomer(user);
        if (customer == null) {
            return notBound();
        }
        Door door = door(data, Json.str(p, "DoorNumber"));
        if (door == null || !canOpen(customer, door, data)) {
            return Json.fail("您没有该门禁的权限");
        }
        Listen listen = listen(data, user.id, door.number);
        if (listen == null) {
            listen = new Listen();
            listen.userId = user.id;
            listen.doorNumber = door.number;
            data.doorListens.add(listen);
        }
        listen.listen = Boolean.parseBoolean(Json.str(p, "IsListen"));
        listen.deviceIds = Json.str(p, "DeviceIds");
        listen.deviceIdsIOS = Json.str(p, "DeviceIdsIOS");
        return Json.ok();
    }

    /** Opens a door of model 7 or 9 (MchID) through the service for a user who may open it. */
    static JsonObject remoteOpenDoor(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        Data.Customer customer = user == null ? null : data.currentCustomer(user);
        if (customer == null) {
            return notBound();
        }
        Door door = door(data, Json.str(p, "DoorNumber"));
        if (door == null || !canOpen(customer, door, data)) {
            return Json.fail("您没有该门禁的开门权限");
        }
        if ((door.doorModel != 7 && door.doorModel != 9) || door.doorModel != Json.integer(p, "MchID", 0)) {
            return Json.fail("该门禁不支持远程开门");
        }
        return Json.ok();
    }

    /**
     * What the phone is to write into a keypad lock it has connected to: the server time, and
     * the passwords of the visitors of the houses behind this door whose visit day has not passed
     * and that the lock has not confirmed yet (added to what it holds, PwdType 1).
     */
    static JsonObject getDoorsAuthPool(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        Data.Customer customer = user == null ? null : data.currentCustomer(user);
        if (customer == null) {
            return notBound();
        }
        Door door = door(data, Json.str(p, "DoorNumber"));
        if (door == null || !canOpen(customer, door, data)) {
            return Json.fail("您没有该门禁的开门权限");
        }
        JsonArray pool = new JsonArray();
        for (ResidentMethods.Authorization a : pending(data, door)) {
            LocalDateTime from = visitTime(a);
            JsonObject item = new JsonObject();
            item.addProperty("AccessSerial", a.id);
            item.addProperty("Guid", guid(door, a));
            item.addProperty("OpenPwd", a.visitPwd);
            item.addProperty("InnerNumber", "");
            item.addProperty("SyncType", 0);
            item.addProperty("ValidFrom", from.format(DateTimeFormatter.ofPattern("yyMMddHH")));
            item.addProperty("ValidTo", from.format(DateTimeFormatter.ofPattern("yyMMdd")) + "23");
            pool.add(item);
        }
        JsonObject o = Json.ok();
        o.addProperty("ServerTime", LocalDateTime.now().format(LOCK_TIME));
        o.addProperty("PwdType", 1);
        o.add("AuthPoolList", pool);
        return o;
    }

    /** The lock opened after taking these pool entries (Guids): it holds them now. */
    static JsonObject authConfirm(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        Door door = door(data, Json.str(p, "DoorNumber"));
        if (user == null || door == null) {
            return Json.fail("门禁不存在");
        }
        List<String> guids = ResidentMethods.strings(Json.get(p, "AuthPoolList"));
        for (ResidentMethods.Authorization a : pending(data, door)) {
            if (guids.contains(guid(door, a))) {
                AuthSync sync = new AuthSync();
                sync.doorNumber = door.number;
                sync.authorizationId = a.id;
                data.doorAuthSyncs.add(sync);
            }
        }
        return Json.ok();
    }

    /** Keeps the openings the phone reports, each of a known door. */
    static JsonObject createOpenDoorRecords(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        JsonElement list = Json.get(p, "RecordsList");
        if (user == null || list == null || !list.isJsonArray()) {
            return Json.fail("没有开门记录");
        }
        List<OpenRecord> records = new ArrayList<>();
        int id = 0;
        for (OpenRecord old : data.openDoorRecords) {
            id = Math.max(id, old.id);
        }
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject r = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            OpenRecord record = new OpenRecord();
            record.id = ++id;
            record.userId = user.id;
            record.doorNumber = Json.str(r, "DoorNumber");
            record.openDoorType = Json.integer(r, "OpenDoorType", 0);
            record.connectType = Json.integer(r, "ConnectType", 0);
            record.openDoorTime = Json.str(r, "OpenDoorTime");
            record.openInnerNumber = Json.str(r, "OpenInnerNumber");
            record.openPwd = Json.str(r, "OpenPwd");
            try {
                LocalDateTime.parse(record.openDoorTime, TIME);
            } catch (DateTimeParseException ex) {
                return Json.fail("开门时间格式不正确");
            }
            if (door(data, record.doorNumber) == null) {
                return Json.fail("门禁不存在");
            }
            records.add(record);
        }
        data.openDoorRecords.addAll(records);
        return Json.ok();
    }

    /**
     * The user's openings, newest first, RECORD_PAGE_SIZE at a time: MaxId 0 asks for the newest,
     * else for those before that id; the answer's MaxId is the last id of the page while older
     * ones remain, else 0.
     */
    static JsonObject getOpenDoorRecordsList(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        int maxId = Json.integer(p, "MaxId", 0);
        List<OpenRecord> mine = new ArrayList<>();
        for (OpenRecord r : data.openDoorRecords) {
            if (r.userId == user.id) {
                mine.add(r);
            }
        }
        mine.sort((a, b) -> b.id - a.id);
        JsonArray items = new JsonArray();
        int last = 0;
        int next = 0;
        for (OpenRecord r : mine) {
            if (maxId > 0 && r.id >= maxId) {
                continue;
            }
            if (items.size() == RECORD_PAGE_SIZE) {
                next = last;
                break;
            }
            last = r.id;
            JsonObject item = new JsonObject();
            item.addProperty("OpenDoorTime", r.openDoorTime);
            item.addProperty("OpenDoorType", r.openDoorType);
            item.addProperty("ConnectType", r.connectType);
            item.addProperty("DoorNumber", r.doorNumber);
            items.add(item);
        }
        JsonObject o = Json.ok();
        o.addProperty("Total", mine.size());
        o.addProperty("MaxId", next);
        o.add("RecordsList", items);
        return o;
    }

    /** A new door QR key for a verified resident, which replaces the one shown before. */
    static JsonObject createQrCode(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        Data.Customer customer = user == null ? null : data.currentCustomer(user);
        if (customer == null) {
            return notBound();
        }
        QrKey key = null;
        for (QrKey k : data.doorQrCodes) {
            if (k.userId == user.id) {
                key = k;
            }
        }
        if (key == null) {
            key = new QrKey();
            key.userId = user.id;
            data.doorQrCodes.add(key);
        }
        LocalDateTime now = LocalDateTime.now();
        String code;
        do {
            code = "JZQR" + customer.peopleType + customer.peopleId + now.format(LOCK_TIME)
                    + String.format("%06d", RANDOM.nextInt(1000000));
        } while (code.equals(key.code));
        key.code = code;
        key.issued = now.format(TIME);
        JsonObject o = Json.ok();
        o.addProperty("QRCode", key.code);
        return o;
    }

    /** The face the user registered; Face is empty while there is none. */
    static JsonObject getDoorFace(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        Face face = face(data, user.id);
        JsonObject o = Json.ok();
        o.addProperty("Face", face == null ? "" : face.face);
        return o;
    }

    /** Registers (or replaces) a verified resident's face: a JPEG or PNG picture in Base64. */
    static JsonObject regDoorFace(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null || data.currentCustomer(user) == null) {
            return ClientCodeMethods.notResident();
        }
        String text = Json.str(p, "Face");
        byte[] picture;
        try {
            picture = Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            picture = new byte[0];
        }
        boolean jpeg = picture.length > 3 && (picture[0] & 0xFF) == 0xFF && (picture[1] & 0xFF) == 0xD8;
        boolean png = picture.length > 8 && new String(picture, 1, 3, StandardCharsets.US_ASCII).equals("PNG");
        if (!jpeg && !png) {
            return Json.fail("请选择人脸照片");
        }
        Face face = face(data, user.id);
        if (face == null) {
            face = new Face();
            face.userId = user.id;
            data.doorFaces.add(face);
        }
        face.face = text;
        face.extension = Json.str(p, "Extention");
        face.regTime = LocalDateTime.now().format(TIME);
        return Json.ok();
    }

    /** The door screens' answer to a user without a bound code: they offer to bind one. */
    private static JsonObject notBound() {
        JsonObject o = Json.fail("请先绑定客户号");
        o.addProperty("IsRightUser", false);
        return o;
    }

    /** A gate opens for every customer of its community, a building's door for those living there. */
    static boolean canOpen(Data.Customer customer, Door d, Data data) {
        return d.communityId == data.communityOf(customer)
                && (d.buildingId == 0 || livesIn(customer, d.buildingId, data));
    }

    static Door door(Data data, String number) {
        for (Door d : data.doors) {
            if (d.number.equals(number)) {
                return d;
            }
        }
        return null;
    }

    private static Listen listen(Data data, int userId, String doorNumber) {
        for (Listen l : data.doorListens) {
            if (l.userId == userId && l.doorNumber.equals(doorNumber)) {
                return l;
            }
        }
        return null;
    }

    private static Face face(Data data, int userId) {
        for (Face f : data.doorFaces) {
            if (f.userId == userId) {
                return f;
            }
        }
        return null;
    }

    /** The visitor authorisations for houses behind the door, visit day not passed, not yet held by the lock. */
    private static List<ResidentMethods.Authorization> pending(Data data, Door door) {
        List<ResidentMethods.Authorization> pending = new ArrayList<>();
        for (ResidentMethods.Authorization a : data.authorizations) {
            Data.House h = data.house(a.houseId);
            Data.Building b = h == null ? null : data.building(h.buildingId);
            LocalDateTime visit = visitTime(a);
            if (b == null || b.communityId != door.communityId || (door.buildingId != 0 && door.buildingId != b.id)
                    || visit == null || visit.toLocalDate().isBefore(LocalDateTime.now().toLocalDate())) {
                continue;
            }
            boolean held = false;
            for (AuthSync s : data.doorAuthSyncs) {
                held = held || (s.authorizationId == a.id && s.doorNumber.equals(door.number));
            }
            if (!held) {
                pending.add(a);
            }
        }
        return pending;
    }

    /** The visit time of an authorisation ("yyyy-MM-dd HH:mm"), or null. */
    private static LocalDateTime visitTime(ResidentMethods.Authorization a) {
        try {
            return LocalDateTime.parse(a.visitTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        } catch (DateTimeParseException | NullPointerException e) {
            return null;
        }
    }

    /** The pool entry of an authorisation for one door. */
    private static String guid(Door door, ResidentMethods.Authorization a) {
        return UUID.nameUUIDFromBytes((door.number + "/" + a.id).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static boolean livesIn(Data.Customer customer, int buildingId, Data data) {
        for (int id : customer.houseIds) {
            Data.House h = data.house(id);
            if (h != null && h.buildingId == buildingId) {
                return true;
            }
        }
        return false;
    }
}
