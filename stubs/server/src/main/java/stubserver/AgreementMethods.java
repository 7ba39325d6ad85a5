/*
 * The user agreement and privacy policy of the community web service stand-in (GetExplainConfigure).
 */
package stubserver;

import com.google.gson.JsonObject;

public final class AgreementMethods {

    private AgreementMethods() {
    }

    /** The texts and their version (data.json "agreements"); the app asks again when the version changes. */
    public static class Agreements {
        public String version = "";
        public Text registration = new Text();
        public Text privacy = new Text();
    }

    public static class Text {
        public String name = "";
        /** HTML. */
        public String content = "";
    }

    static void register(Registry registry) {
        registry.add("GetExplainConfigure", AgreementMethods::getExplainConfigure);
    }

    /**
     * With Type (1 the user agreement, 2 the privacy policy): Success and that text as Item{Name,
     * Content}. Otherwise (Version sent): the current version with both texts.
     */
    static JsonObject getExplainConfigure(JsonObject p, Data data) {
        Agreements a = data.agreements;
        if (Json.get(p, "Type") != null) {
            int type = Json.integer(p, "Type", 0);
            if (type != 1 && type != 2) {
                JsonObject o = Json.fail("没有该类型的协议");
                o.addProperty("Success", false);
                return o;
            }
            Text text = type == 1 ? a.registration : a.privacy;
            JsonObject item = new JsonObject();
            item.addProperty("Name", text.name);
            item.addProperty("Content", text.content);
            JsonObject o = Json.ok();
            o.addProperty("Success", true);
            o.add("Item", item);
            return o;
        }
        JsonObject o = Json.ok();
        o.addProperty("Version", a.version);
        o.addProperty("RegistrationAgreement", a.registration.content);
        o.addProperty("PrivacyAgreement", a.privacy.content);
        return o;
    }
}
