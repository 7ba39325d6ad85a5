package com.intel.webrtc.conference;

import com.intel.webrtc.base.WoogeenException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Class representing a service.
*/
public final class Service {

    private String id;
    private String name;
    private String key;
    private List<Room> rooms;

    /** Creates a Service Object.
    @param name The name of the service.
    @param key The key of the service.
    */
    public Service(String name, String key) {
        // A service made this way has a null ID and a null rooms list until setId is called or it
        // is parsed from JSON.
        this.name = name;
        this.key = key;
    }

    /**
     * "_id", "name", "key" and a "rooms" array are all required; any missing field becomes a
     * WoogeenException.
     */
    public Service(JSONObject serviceString) throws WoogeenException {
        try {
            this.id = serviceString.getString("_id");
            this.name = serviceString.getString("name");
            this.key = serviceString.getString("key");
            this.rooms = new ArrayList<Room>();
            JSONArray roomsObj = serviceString.getJSONArray("rooms");
            for (int i = 0; i < roomsObj.length(); i++) {
                // Null entries in the rooms array are skipped rather than failing the whole
                // service.
                if (!roomsObj.isNull(i)) {
                    JSONObject rObj = roomsObj.getJSONObject(i);
                    // A malformed room throws WoogeenException, which is not caught here, so one
                    // bad room fails the whole service.
                    this.rooms.add(new Room(rObj));
                }
            }
        } catch (JSONException err) {
            throw new WoogeenException(err.getLocalizedMessage());
        }
    }

    /** Gets the ID of the service.
    @return ID
    */
    public String getId() {
        return this.id;
    }

    /** Gets the name of the service.
    @return Name
    */
    public String getName() {
        return this.name;
    }

    /** Gets the rooms in the service.
    @return A list of room objects.
    */
    public List<Room> getRooms() {
        // May be null for services built from name and key; otherwise returns the internal list
        // itself.
        return this.rooms;
    }

    /** Gets the key of the service.
    @return The key.
    */
    public String getKey() {
        return this.key;
    }

    /* package */
    void setId(String id) {
        this.id = id;
    }

}
