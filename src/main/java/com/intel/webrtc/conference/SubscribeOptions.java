package com.intel.webrtc.conference;

import android.util.Log;

import com.intel.webrtc.base.MediaCodec;

/**
 * Options for subscribing a stream.
 */
public class SubscribeOptions {
    private static final String TAG = "WooGeen-SubscribeOptions";
    /**
     * Defaults request audio and video with VP8, so a subscription made with unchanged options
     * asks for both tracks.
     */
    private MediaCodec.VideoCodec videoCodec = MediaCodec.VideoCodec.VP8;
    private boolean hasAudio = true;
    private boolean hasVideo = true;
    /**
     * 0 for both height and width means no explicit size, and the server's default mixed-stream
     * resolution applies.
     */
    private int resolutionHeight = 0;
    private int resolutionWidth = 0;

    /**
     * Set mixed stream resolution width and height when subscribing a mixed stream.
     * defaults to 0, which means use the default mixed stream resolution setup in the server side.
     * @param width Width of the mixed stream to be subscribed.
     * @param height Height of the mixed stream to be subscribed.
     */
    public void setResolution(int width, int height) {
        // The arguments are taken width first and stored without range checks; negative values are
        // kept as given.
        this.resolutionWidth = width;
        this.resolutionHeight = height;
    }

    /**
     * Get mixed stream resolution height.
     * Defaults to 0, which means use the mixed stream default resolution configured in server side.
     * @return Set up mixed stream resolution height.
     */
    public int getResolutionHeight() {
        return resolutionHeight;
    }

    /**
     * Get mixed stream resolution width.
     * Defaults to 0, which means use the mixed stream default resolution configured in server side.
     * @return Set up mixed stream resolution width.
     */
    public int getResolutionWidth() {
        return resolutionWidth;
    }

    /**
     * Get codec used by this subscription.
     * @return Video codec used by this subscription.
     */
    public MediaCodec.VideoCodec getVideoCodec() {
        return videoCodec;
    }

    /**
     * Indicate whether a stream has audio track.
     * @return true if stream has audio otherwise false.
     */
    public boolean hasAudio() {
        return hasAudio;
    }

    /**
     * Indicate whether a stream has video track.
     * @return true if stream has video otherwise false.
     */
    public boolean hasVideo() {
        return hasVideo;
    }

    /**
     * Set video codec to be used for this subscription.
     * @param videoCodec Video codec to be used; null is ignored.
     */
    public void setVideoCodec(MediaCodec.VideoCodec videoCodec) {
        // A null codec leaves the previously set codec (VP8 by default) in place.
        if (videoCodec == null) {
            Log.w(TAG, "Cannot set video codec to null.");
        } else {
            this.videoCodec = videoCodec;
        }
    }

    /**
     * Set parameter to indicate whether or not audio track is needed.
     * @param hasAudio boolean value.
     */
    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    /**
     * Set parameter to indicate whether or not video track is needed.
     * @param hasVideo boolean value.
     */
    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }
}
