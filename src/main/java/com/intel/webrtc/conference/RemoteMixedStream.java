package com.intel.webrtc.conference;

import com.intel.webrtc.base.RemoteStream;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Instance of RemoteMixedStream represents a stream which is composed by<br>
 * the same type streams.<br>
 * Video stream can represent a multi-layout stream, consist of video information,<br>
 * audio stream becomes a commonly mixed audio.
 */

public class RemoteMixedStream extends RemoteStream{
    private static String TAG = "Woogeen-RemoteMixedStream";
    private java.util.List<Region> currentRegions = null;
    private java.util.List<Hashtable<String, Integer>> supportedResolutions = new ArrayList<>();
    public interface RemoteMixedStreamObserver extends StreamObserver{
        /** Notify user of changing of region allocation and stream
         */
        public void onVideoLayoutChanged();
    }

    /* package */ void onVideoLayoutChanged(String regionsString) {

        // The regions are parsed before observers are told, so a callback calling
        // getCurrentRegions sees the new layout.
        setCurrentRegions(regionsString);
        for (StreamObserver obs : observers) {
            if (obs instanceof RemoteMixedStreamObserver) {
                ((RemoteMixedStreamObserver)obs).onVideoLayoutChanged();
            }
        }
    }

    /* package */ void addSupportedResolution(int height, int width) {
        // Each resolution is a map with keys "height" and "width"; the same pair added twice gives
        // two entries.
        Hashtable<String, Integer> resolution = new Hashtable<String, Integer>();
        resolution.put("height", height);
        resolution.put("width", width);
        supportedResolutions.add(resolution);
    }

    public RemoteMixedStream(String id, boolean hasVideo, boolean hasAudio) {
        super(id, hasVideo, hasAudio);
    }

    /** Get the supported resolution of RemoteMixedStream.<br>
     * @return List of supported video resolutions.
    */
    public java.util.List<Hashtable<String, Integer>> getSupportedResolutions() {
        // Returns the live list, not a copy, so callers share it with later additions.
        return supportedResolutions;
    }
    /** Get all current regions in a video mixed stream.<br>
     * @return List of current regions.
    */
    public java.util.List<Region> getCurrentRegions() {
        // Null until the first layout arrives; afterwards the same list object is cleared and
        // refilled on each update.
        return currentRegions;
    }

    /* Package */void setCurrentRegions(String regionsString) {

        try {
            JSONArray regionsJson;
            // Parsing happens before the list is cleared, so unparseable input leaves the previous
            // regions in place.
            regionsJson = new JSONArray(regionsString);
            if (currentRegions != null) {
                currentRegions.clear();
            } else {
                currentRegions = new ArrayList<>();
            }
            // A missing or mistyped key in any entry stops the loop, leaving only the regions
            // added before it; the error is printed and not rethrown.
            for (int reg = 0; reg < regionsJson.length(); reg++) {
                Region region = new Region(((JSONObject) regionsJson.get(reg)).getInt("id"),
                		((JSONObject) regionsJson.get(reg)).getString("streamID"),
                		((JSONObject) regionsJson.get(reg)).getDouble("left"),
                		((JSONObject) regionsJson.get(reg)).getDouble("top"),
                		((JSONObject) regionsJson.get(reg)).getDouble("relativeSize"));
                currentRegions.add(region);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
