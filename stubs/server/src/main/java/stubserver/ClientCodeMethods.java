/*
 * Customer code (客户号) and house methods of the community web service stand-in.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class ClientCodeMethods {

    private ClientCodeMethods() {
    }

    static void register(Registry registry) {
        registry.add("GetUserHouses", ClientCodeMethods::getUserHouses);
    }

    /** The houses of the user's current customer code; a user without one is no verified resident. */
    static JsonObject getUserHouses(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "userid", 0));
        Data.Customer customer = user == null ? null : data.currentCustomer(user);
        if (customer == null) {
            return notResident();
        }
        JsonArray houses = new JsonArray();
        for (int id : customer.houseIds) {
            Data.House h = data.house(id);
            JsonObject house = new JsonObject();
            house.addProperty("Id", h.id);
            house.addProperty("Name", data.houseName(h));
            houses.add(house);
        }
        JsonObject o = Json.ok();
        o.addProperty("IsRightUser", true);
        o.add("Houses", houses);
        return o;
    }

    /** The answer of a method that needs a bound customer code, for a user who has none. */
    static JsonObject notResident() {
        JsonObject o = Json.fail("您还没有进行住户认证");
        o.addProperty("IsRightUser", false);
        return o;
    }
}
