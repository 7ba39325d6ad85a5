/*
 * Holds what is known about a stream another party published: its id, its publisher's id (null for
 * a mixed stream) and the video and audio flags, all fixed at construction. The media itself comes
 * later through setMediaStream and is read by Stream.attach. Subclasses keep their listeners in
 * observers and notify them.
 */
package com.intel.webrtc.base;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.MediaStream;

/**
 * A stream published by another party. Its media arrives when the connection carrying it is up
 * and is taken away when the stream is removed.
 */
public class RemoteStream extends Stream {

    /**
     * Base of the listeners that the kinds of remote stream notify of their own changes.
     */
    public interface StreamObserver {
    }

    /**
     * Listeners are only ever added here; one added twice is kept twice.
     */
    protected List<StreamObserver> observers = new ArrayList<StreamObserver>();
    private final String remoteUserId;
    /**
     * The flags tell what was published, not whether any media has arrived yet.
     */
    private final boolean hasVideo;
    private final boolean hasAudio;

    /**
     * A stream with no single publisher, such as a conference's mixed stream.
     */
    public RemoteStream(String id, boolean hasVideo, boolean hasAudio) {
        this(id, null, hasVideo, hasAudio);
    }

    protected RemoteStream(String id, String remoteUserId, boolean hasVideo, boolean hasAudio) {
        this.id = id;
        this.remoteUserId = remoteUserId;
        this.hasVideo = hasVideo;
        this.hasAudio = hasAudio;
    }

    public void addObserver(StreamObserver observer) {
        observers.add(observer);
    }

    public String getRemoteUserId() {
        return remoteUserId;
    }

    public boolean hasPublishedVideo() {
        return hasVideo;
    }

    public boolean hasPublishedAudio() {
        return hasAudio;
    }

    public void setMediaStream(MediaStream mediaStream) {
        this.mediaStream = mediaStream;
    }
}
