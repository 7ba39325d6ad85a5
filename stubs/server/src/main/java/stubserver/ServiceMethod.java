/*
 * One method of the community web service stand-in: the parsed strParams (an empty object when
 * absent, empty or not JSON) and the in-memory data in, the JSON answer out.
 */
package stubserver;

import com.google.gson.JsonObject;

public interface ServiceMethod {

    JsonObject call(JsonObject params, Data data);
}
