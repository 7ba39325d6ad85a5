package com.intel.webrtc.conference;

import com.intel.webrtc.base.MediaCodec;

/**
 * Defaults are VP8 video and PCMU audio; a resolution of 0 by 0 means none was set.
 */
public class ExternalOutputOptions {
    private static final String TAG = "WooGeen-ExternalOutputOptions";
    private String streamId = null;
    private int resolutionHeight = 0;
    private int resolutionWidth = 0;
    private MediaCodec.VideoCodec videoCodec = MediaCodec.VideoCodec.VP8;
    private MediaCodec.AudioCodec audioCodec = MediaCodec.AudioCodec.PCMU;

    /**
     * A null codec is ignored, so the codec fields never become null.
     */
    private void setVideoCodec(MediaCodec.VideoCodec codec) {
        if (codec != null)
            videoCodec = codec;
    }

    private MediaCodec.VideoCodec getVideoCodec() {
        return videoCodec;
    }

    private void setAudioCodec(MediaCodec.AudioCodec codec) {
        if (codec != null)
            audioCodec = codec;
    }

    private MediaCodec.AudioCodec getAudioCodec() {
        return audioCodec;
    }

    /**
     * set streamId to the ExternalOutput options.
     * @param streamId to set
     */
    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    /**
     * get StreamId from the ExternalOutput options.
     * @return StreamId
     */
    public String getStreamId() {
        return this.streamId;
    }

    /**
     * set resolution to the ExternalOutput options.
     * @param Width resolution to set
     * @param Height resolution to set
     */
    public void setResolution(int Width, int Height) {
        resolutionHeight = Height;
        resolutionWidth = Width;
    }

    /**
     * get resolutionHeight from ExternalOutput options.
     * @return resolutionHeight
     */
    public int getResolutionHeight() {
        return this.resolutionHeight;
    }

    /**
     * get resolutionWidth from ExternalOutput options.
     * @return resolutionWidth
     */
    public int getResolutionWidth() {
        return this.resolutionWidth;
    }
}
