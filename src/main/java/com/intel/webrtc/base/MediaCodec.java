/*
 * Codec choices as enums; PeerConnectionChannel matches a video codec's enum name, ignoring case,
 * against the codec names the factory reports.
 */
package com.intel.webrtc.base;

/**
 * Codecs a client can prefer or ask the server for.
 */
public class MediaCodec {

    /**
     * The names are those of the codecs in the SDP.
     */
    public enum VideoCodec {
        VP8, H264
    }

    public enum AudioCodec {
        OPUS, PCMU
    }
}
