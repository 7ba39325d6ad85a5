package com.intel.webrtc.conference;

import com.intel.webrtc.base.WoogeenException;

import org.json.JSONException;
import org.json.JSONObject;

/** Class representing a room in a service.
*/
public final class Room {

    private String id;
    private String name;

    /** Creates a Room object.
    @param name The name of room to be created.
    */
    public Room(String name) {
        // A room made by name only has a null ID.
        this.name = name;
    }

    /**
     * Both "_id" and "name" must be present as strings, or the JSON error is rethrown as a
     * WoogeenException.
     */
    public Room(JSONObject roomString) throws WoogeenException {
        try {
            this.id = roomString.getString("_id");
            this.name = roomString.getString("name");
        } catch (JSONException err) {
            throw new WoogeenException(err.getLocalizedMessage());
        }
    }

    /** Gets the ID of the room.
    @return ID
    */
    public String getId() {
        return this.id;
    }

    /** Gets the name of the room.
    @return Name
    */
    public String getName() {
        return this.name;
    }

}
