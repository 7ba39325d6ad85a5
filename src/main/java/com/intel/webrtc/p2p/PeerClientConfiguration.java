/*
 * Holds the settings for a peer-to-peer client. The video codec starts as VP8 and the setter
 * refuses null, so the field is never null. The ICE server accessors pass straight through to the
 * base configuration class.
 */
package com.intel.webrtc.p2p;

import com.intel.webrtc.base.ClientConfiguration;
import com.intel.webrtc.base.MediaCodec;
import com.intel.webrtc.base.WoogeenIllegalArgumentException;

import java.util.List;

import org.webrtc.PeerConnection;

public class PeerClientConfiguration extends ClientConfiguration {

    private MediaCodec.VideoCodec videoCodec;

    public PeerClientConfiguration() {
        videoCodec = MediaCodec.VideoCodec.VP8;
    }

    /**
     * Throws instead of storing null, so getVideoCodec keeps returning a codec. Any non-null value
     * replaces the previous one.
     */
    public void setVideoCodec(MediaCodec.VideoCodec videoCodec) throws WoogeenIllegalArgumentException {
        if (videoCodec == null) {
            throw new WoogeenIllegalArgumentException("Video codec cannot be null.");
        }
        this.videoCodec = videoCodec;
    }

    public MediaCodec.VideoCodec getVideoCodec() {
        return videoCodec;
    }

    /**
     * The override adds nothing: the list is stored and checked only by the base class.
     */
    @Override
    public void setIceServers(List<PeerConnection.IceServer> iceServers) throws WoogeenIllegalArgumentException {
        super.setIceServers(iceServers);
    }

    @Override
    public List<PeerConnection.IceServer> getIceServers() {
        return super.getIceServers();
    }
}
