/*
 * A remote stream of another party's screen; it adds nothing to RemoteStream beyond its type.
 */
package com.intel.webrtc.base;

/**
 * A remote stream showing another party's screen.
 */
public class RemoteScreenStream extends RemoteStream {

    /**
     * Passes every argument unchanged to RemoteStream.
     */
    public RemoteScreenStream(String id, String remoteUserId, boolean hasVideo, boolean hasAudio) {
        super(id, remoteUserId, hasVideo, hasAudio);
    }
}
