/*
 * JSON helpers of the community web service stand-in: reading strParams the way the app sends
 * them (keys in any case, numbers as numbers or strings, Base64 phone numbers and WeChat ids) and
 * the IsSuccess/ErrorMessage frame every answer carries.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public final class Json {

    private Json() {
    }

    /** strParams as an object; absent, empty or not a JSON object gives an empty one. */
    public static JsonObject params(String strParams) {
        if (strParams == null || strParams.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement e = JsonParser.parseString(strParams);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** The value under key, matched exactly first and then ignoring case (userid/UserId/UserID). */
    public static JsonElement get(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e != null) {
            return e;
        }
        for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** A string or number value as text; "" when absent or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    /** A number or numeric string; def when absent or not a number. */
    public static int integer(JsonObject o, String key, int def) {
        try {
            return Integer.parseInt(str(o, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The text a Base64 value stands for, or null when it is not Base64 text. */
    public static String fromBase64(String s) {
        if (s.isEmpty() || !s.matches("[A-Za-z0-9+/=\\s]+")) {
            return null;
        }
        try {
            return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A phone number the app sends Base64-encoded; plain digits are taken as they are. */
    public static String phone(String s) {
        String decoded = fromBase64(s);
        return decoded != null && decoded.matches("\\+?\\d{5,}") ? decoded : s;
    }

    /** Whether a value the app sends (plain or Base64) stands for the stored one. */
    public static boolean sameId(String stored, String sent) {
        return stored != null && !stored.isEmpty() && (stored.equals(sent) || stored.equals(fromBase64(sent)));
    }

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("IsSuccess", true);
        o.addProperty("ErrorMessage", "");
        return o;
    }

    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("IsSuccess", false);
        o.addProperty("ErrorMessage", message);
        return o;
    }
}
