/*
 * Version methods of the community web service stand-in.
 */
package stubserver;

import com.google.gson.JsonObject;

public final class VersionMethods {

    private VersionMethods() {
    }

    static void register(Registry registry) {
        registry.add("CheckNewVer", VersionMethods::checkNewVer);
    }

    /**
     * CurrVer (the app's versionName) against the server's current and minimum versions; without
     * CurrVer (the Update screen sends "") nothing is known to be old.
     */
    static JsonObject checkNewVer(JsonObject p, Data data) {
        String current = Json.str(p, "CurrVer");
        Data.AppVersion v = data.appVersion;
        boolean old = !current.isEmpty() && compare(current, v.current) < 0;
        JsonObject o = Json.ok();
        o.addProperty("Ver", v.current);
        o.addProperty("NeedUpgrade", old);
        o.addProperty("IsMandatory", old && compare(current, v.minimum) < 0);
        o.addProperty("Path", WebRoot.url(data, v.path));
        return o;
    }

    /** Dotted versions compared part by part as numbers ("1.10" is after "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        String digits = parts[i].replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
