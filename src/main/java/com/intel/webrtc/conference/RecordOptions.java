package com.intel.webrtc.conference;

import com.intel.webrtc.base.MediaCodec;

/** Contains Room Recording options.
*/
public class RecordOptions {

    /**
     * Fields start as empty strings and the default codecs, so getters never return null unless a
     * setter is bypassed.
     */
    private String videoStreamId = "";
    private String audioStreamId = "";
    private String recorderId = "";
    private MediaCodec.VideoCodec videoCodec = MediaCodec.VideoCodec.VP8;
    private MediaCodec.AudioCodec audioCodec = MediaCodec.AudioCodec.PCMU;

    /** Set the ID of video stream to be recorded.
    @param id A video stream ID.
    */
    public void setVideoStreamId(String id) {
        // A null argument is ignored and the previous value kept, so passing null cannot clear the
        // ID back to empty.
        if (id != null) {
            this.videoStreamId = id;
        }
    }

    /** Get the videoStreamId property.
    @return Video stream ID.
    */
    public String getVideoStreamId() {
        return this.videoStreamId;
    }

    /** Set the ID of audio stream to be recorded.
    @param id An audio stream ID.
    */
    public void setAudioStreamId(String id) {
        // Same rule as the video ID: null leaves the current audio stream ID unchanged.
        if (id != null) {
            this.audioStreamId = id;
        }
    }

    /** Get the audioStreamId property.
    @return Audio stream ID.
    */
    public String getAudioStreamId() {
        return this.audioStreamId;
    }

    /** Set the recorder ID.
    @param id A recorder ID.
    */
    public void setRecorderId(String id) {
        // Null is ignored; the recorder ID stays empty until a non-null value is given.
        if (id != null) {
            this.recorderId = id;
        }
    }

    /** Get the recorderId property.
    @return The ID of recorder.
    */
    public String getRecorderId() {
        return this.recorderId;
    }

    /** Set video compressing codec.
    @param codec Video codec, MediaCodec.VideoCodec.VP8 by default.
    */
    public void setVideoCodec(MediaCodec.VideoCodec codec) {
        // Null keeps the current codec, so the video codec is never null and falls back to VP8 if
        // never set.
        if (codec != null) {
            this.videoCodec = codec;
        }
    }

    /** Get selected video codec for recording.
    @return Video codec.
    */
    public MediaCodec.VideoCodec getVideoCodec() {
        return this.videoCodec;
    }

    /** Set audio compressing codec.
    @param codec Audio codec, MediaCodec.AudioCodec.PCMU by default.
    */
    public void setAudioCodec(MediaCodec.AudioCodec codec) {
        // Null keeps the current codec, so the audio codec is never null and falls back to PCMU if
        // never set.
        if (codec != null) {
            this.audioCodec = codec;
        }
    }

    /** Get selected audio codec for recording.
    @return Audio codec.
    */
    public MediaCodec.AudioCodec getAudioCodec() {
        return this.audioCodec;
    }
}
