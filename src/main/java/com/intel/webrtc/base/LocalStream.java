/*
 * Base for streams made on this device, holding the media stream whose tracks can be switched on
 * and off as a group and released. The media stream field comes from Stream and is filled in by a
 * subclass; after close it is null, and every method here then becomes a no-op or reports no
 * tracks.
 */
package com.intel.webrtc.base;

import org.webrtc.AudioTrack;
import org.webrtc.MediaStreamTrack;
import org.webrtc.VideoTrack;

/**
 * A stream made on this device. Its name is the id of its media stream, which the remote side
 * sees as the stream's id.
 */
public class LocalStream extends Stream implements Publishable {

    /**
     * Set by the subclass when it creates the media stream.
     */
    protected String name;

    public String getName() {
        return name;
    }

    /**
     * Stores the id on the id field inherited from Stream.
     */
    @Override
    public void setId(String id) {
        this.id = id;
    }

    public boolean hasVideo() {
        // False once the stream has been closed, because the media stream is then null.
        return mediaStream != null && !mediaStream.videoTracks.isEmpty();
    }

    public boolean hasAudio() {
        return mediaStream != null && !mediaStream.audioTracks.isEmpty();
    }

    /**
     * A disabled track keeps its place in the connection but sends black frames or silence.
     */
    public void enableVideo() {
        setVideoEnabled(true);
    }

    public void disableVideo() {
        setVideoEnabled(false);
    }

    public void enableAudio() {
        setAudioEnabled(true);
    }

    public void disableAudio() {
        setAudioEnabled(false);
    }

    /**
     * Applies to every video track in the stream; it is a no-op once the stream has been closed.
     */
    private void setVideoEnabled(boolean enabled) {
        if (mediaStream != null) {
            for (VideoTrack track : mediaStream.videoTracks) {
                track.setEnabled(enabled);
            }
        }
    }

    private void setAudioEnabled(boolean enabled) {
        if (mediaStream != null) {
            for (AudioTrack track : mediaStream.audioTracks) {
                track.setEnabled(enabled);
            }
        }
    }

    /**
     * Releases the tracks; the stream has no media afterwards.
     */
    public void close() {
        // Nulling the field makes a second close do nothing.
        if (mediaStream != null) {
            mediaStream.dispose();
            mediaStream = null;
        }
    }
}
