/*
 * Stores per-publish upper limits for video and audio bandwidth, both starting at 0. Each setter
 * stores the value only inside a fixed range. Outside it the setter logs a warning and keeps the
 * old value. The log text treats the numbers as kilo units.
 */
package com.intel.webrtc.p2p;

import android.util.Log;

public class PublishOptions {
    private static final String TAG = "WooGeen-P2PPublishOptions";
    private int maxVideoBw;
    private int maxAudioBw;

    public PublishOptions() {
        maxVideoBw = 0;
        maxAudioBw = 0;
    }

    public int getMaximumVideoBandwidth() {
        return maxVideoBw;
    }

    /**
     * Accepts 30 to 10000 inclusive. For example, 20 or 12000 only log, so a fresh object still
     * reports 0.
     */
    public void setMaximumVideoBandwidth(int maximumVideoBandwidth) {
        if (maximumVideoBandwidth < 30) {
            Log.w(TAG, "Maximum video bandwidth cannot smaller than 30k.");
        } else if (maximumVideoBandwidth > 10000) {
            Log.w(TAG, "Maximum video bandwidth cannot bigger than 10M.");
        } else {
            maxVideoBw = maximumVideoBandwidth;
        }
    }

    public int getMaximumAudioBandwidth() {
        return maxAudioBw;
    }

    /**
     * Same pattern with the range 5 to 600 inclusive. For example, 4 is rejected and 600 is
     * stored.
     */
    public void setMaximumAudioBandwidth(int maximumAudioBandwidth) {
        if (maximumAudioBandwidth < 5) {
            Log.w(TAG, "Maximum audio bandwidth cannot smaller than 5k.");
        } else if (maximumAudioBandwidth > 600) {
            Log.w(TAG, "Maximum audio bandwidth cannot bigger than 600k.");
        } else {
            maxAudioBw = maximumAudioBandwidth;
        }
    }
}
