/*
 * A remote stream of another party's camera and microphone; it adds nothing to RemoteStream beyond
 * its type.
 */
package com.intel.webrtc.base;

/**
 * A remote stream from another party's camera and microphone.
 */
public class RemoteCameraStream extends RemoteStream {

    /**
     * Passes every argument unchanged to RemoteStream.
     */
    public RemoteCameraStream(String id, String remoteUserId, boolean hasVideo, boolean hasAudio) {
        super(id, remoteUserId, hasVideo, hasAudio);
    }
}
