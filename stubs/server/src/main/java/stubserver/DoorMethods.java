/*
 * Door access (门禁) methods of the community web service stand-in: the Bluetooth doors of the
 * user's community, and which of them the user's current customer code may open.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
        public int communityId;
        public int buildingId;
        public String bleName;
        public String mac;
        public int doorType;
        public int doorModel;
    }

    static void register(Registry registry) {
        registry.add("GetBluetoothAddress", DoorMethods::getBluetoothAddress);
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
            door.addProperty("CanOpenDoor", d.buildingId == 0 || livesIn(customer, d.buildingId, data));
            doors.add(door);
        }
        JsonObject o = Json.ok();
        o.add("BleInfoList", doors);
        return o;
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
