package com.intel.webrtc.conference;

import android.util.Log;

import com.intel.webrtc.base.MediaCodec;

/**
 * This class represents publish options for a conference.
 */
public class PublishOptions {
    private static final String TAG = "WooGeen-ConferencePublishOptions";
    /**
     * A bandwidth of 0 means no limit is set; out-of-range values leave the previous setting
     * unchanged.
     */
    private int maxVideoBw = 0;
    private int maxAudioBw = 0;
    private MediaCodec.VideoCodec videoCodec = MediaCodec.VideoCodec.VP8;

    /**
     * Get maximum video bandwidth.
     * @return maximum video bandwidth.
     */
    public int getMaximumVideoBandwidth() {
        return maxVideoBw;
    }

    /**
     * Set maximum video bandwidth.
     * Values outside 30-10000 are ignored with a warning.
     * @param maximumVideoBandwidth maximum bandwidth of video in KB.
     */
    public void setMaximumVideoBandwidth(int maximumVideoBandwidth) {
        // Accepted range is 30 to 10000 inclusive.
        if (maximumVideoBandwidth < 30) {
            Log.w(TAG,"Maximum video bandwidth cannot smaller than 30k.");
        } else if (maximumVideoBandwidth > 10000) {
            Log.w(TAG,"Maximum video bandwidth cannot bigger than 10M.");
        } else {
            this.maxVideoBw = maximumVideoBandwidth;
        }
    }

    /**
     * Get maximum audio bandwidth.
     * @return maximum Audio Bandwidth.
     */
    public int getMaximumAudioBandwidth() {
        return maxAudioBw;
    }

    /**
     * Set maximum audio bandwidth.
     * Values not above 5 or above 600 are ignored with a warning.
     * @param maximumAudioBandwidth maximum audio Bandwidth in KB
     */
    public void setMaximumAudioBandwidth(int maximumAudioBandwidth) {
        // Accepted range is 6 to 600 inclusive; 5 itself is rejected.
        if (maximumAudioBandwidth <= 5) {
            Log.w(TAG,"Maximum audio bandwidth has to be bigger than 5k.");
        } else if (maximumAudioBandwidth > 600) {
            Log.w(TAG,"Maximum audio bandwidth cannot bigger than 600k.");
        } else {
            this.maxAudioBw = maximumAudioBandwidth;
        }
    }

    /**
     * Get video codec.
     * @return videoCodec
     */
    public MediaCodec.VideoCodec getVideoCodec() {
        return videoCodec;
    }

    /**
     * Set video codec to be used for sending video data.
     * A null codec is ignored with a warning.
     * @param videoCodec Video Codec.
     */
    public void setVideoCodec(MediaCodec.VideoCodec videoCodec) {
        if (videoCodec == null) {
            Log.w(TAG,"Cannot set video codec to null.");
        } else {
            this.videoCodec = videoCodec;
        }
    }
}
