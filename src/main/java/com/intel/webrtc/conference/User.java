/*
 * Builds a conference participant record from the participant JSON sent by the server. Missing
 * "name", "role" or "id" keys leave empty strings, and a missing "permissions" key leaves the
 * permission null. Any JSON type error while reading is rethrown as WoogeenException carrying the
 * same message.
 */
package com.intel.webrtc.conference;

import com.intel.webrtc.base.WoogeenException;

import org.json.JSONException;
import org.json.JSONObject;

/** Participants join conference with role name and permission */
public final class User {

    /**
     * Publish, subscribe and record rights parsed from the "permissions" object; every flag starts
     * false and only keys that are present change it.
     */
    public final class Permission {
        private boolean subscribe = false;
        private boolean record = false;
        private boolean audioPublish = false;
        private boolean videoPublish = false;
        private boolean screenPublish = false;
        private boolean dataPublish = false;

        Permission(JSONObject permJson) throws WoogeenException {
            try{
                if(permJson.has("subscribe")){
                    subscribe = permJson.getBoolean("subscribe");
                }
                if(permJson.has("record")){
                    record = permJson.getBoolean("record");
                }
                if(permJson.has("publish")){
                    // "publish" takes one of two forms: a flag that applies to all four media
                    // kinds, or an object whose per-kind keys override a default of true.
                    if(permJson.getString("publish").equals("true") || permJson.getString("publish").equals("false")) {
                        audioPublish = permJson.getBoolean("publish");
                        videoPublish = permJson.getBoolean("publish");
                        screenPublish = permJson.getBoolean("publish");
                        dataPublish = permJson.getBoolean("publish");

                    } else {
                        // In the object form, kinds that are not listed stay allowed, so
                        // {"audio":false} still leaves video, screen and data publishing true.
                        audioPublish = true;
                        videoPublish = true;
                        screenPublish = true;
                        dataPublish = true;
                        JSONObject publishJson = permJson.getJSONObject("publish");
                        if(publishJson.has("audio")){
                            audioPublish = publishJson.getBoolean("audio");
                        }
                        if(publishJson.has("screen")){
                            screenPublish = publishJson.getBoolean("screen");
                        }
                        if(publishJson.has("video")){
                            videoPublish = publishJson.getBoolean("video");
                        }
                        if(publishJson.has("data")){
                            dataPublish = publishJson.getBoolean("data");
                        }
                    }
                }
            } catch (JSONException e){
                throw new WoogeenException(e.getLocalizedMessage());
            }
        }

        public boolean canSubscribe(){
            return subscribe;
        }
        public boolean canRecord(){
            return record;
        }
        /**
         * True when any single kind may be published; with
         * {"audio":false,"video":false,"screen":false,"data":false} it returns false.
         */
        public boolean canPublish(){
            return screenPublish || audioPublish || videoPublish || dataPublish;
        }
    }

    private String role;
    private String name;
    private String id;

    private Permission permission;

    public User(JSONObject participantJson) throws WoogeenException {
        role = "";
        name = "";
        id = "";

        try{
            if(participantJson.has("name")) {
                name = participantJson.getString("name");
            }
            if(participantJson.has("role")) {
                role = participantJson.getString("role");
            }
            if(participantJson.has("id")) {
                id = participantJson.getString("id");
            }
            if(participantJson.has("permissions")) {
                // Callers must handle a null result from getPermission when the server sent no
                // "permissions" key.
                permission = new Permission(participantJson.getJSONObject("permissions"));
            }
        } catch (JSONException e) {
            throw new WoogeenException(e.getLocalizedMessage());
        }
    }
    /** Get the permission */
    public Permission getPermission(){
        return permission;
    }

    public String getRole(){
        return role;
    }

    public String getName(){
        return name;
    }

    public String getId(){
        return id;
    }
}
