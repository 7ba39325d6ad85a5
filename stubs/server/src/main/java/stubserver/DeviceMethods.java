/*
 * The phone's registration for push messages, for the community web service stand-in: the app
 * sends its push ids after every login, bind and switch, and empty ones when it logs off.
 */
package stubserver;

import com.google.gson.JsonObject;

public final class DeviceMethods {

    private DeviceMethods() {
    }

    static void register(Registry registry) {
        registry.add("SetUserDeviceInfo", DeviceMethods::setUserDeviceInfo);
    }

    /** Pushes to the user go to this UMeng id from now on (none after logging off). */
    static JsonObject setUserDeviceInfo(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        if (user == null) {
            return Json.fail("用户不存在");
        }
        user.pushId = Json.str(p, "UMRegistrationId");
        return Json.ok();
    }
}
