/*
 * Base for local and remote streams: subclasses set id and mediaStream, and attach feeds every
 * video track of the current media into a renderer.
 */
package com.intel.webrtc.base;

import org.webrtc.MediaStream;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

/**
 * A set of audio and video tracks, local or remote, that share one id.
 */
public abstract class Stream {

    protected String id = "";
    /**
     * Null until a subclass sets it; attach throws while it is null.
     */
    protected MediaStream mediaStream;

    public String getId() {
        return id;
    }

    public MediaStream getMediaStream() {
        return mediaStream;
    }

    /**
     * Shows the stream's video in the renderer. A stream without video shows nothing; one whose
     * media is gone (closed, or removed by the remote side) cannot be attached.
     */
    public void attach(VideoSink renderer) throws WoogeenException {
        if (mediaStream == null) {
            throw new WoogeenException("The stream has no media to attach.");
        }
        // With several video tracks, frames from each reach the same renderer.
        for (VideoTrack track : mediaStream.videoTracks) {
            track.addSink(renderer);
        }
    }
}
