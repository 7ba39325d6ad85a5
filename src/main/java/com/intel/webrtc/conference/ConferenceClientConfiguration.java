package com.intel.webrtc.conference;

import com.intel.webrtc.base.ClientConfiguration;
import com.intel.webrtc.base.WoogeenIllegalArgumentException;

import java.util.List;

import org.webrtc.PeerConnection;

/**
 * This class represents configuration object for {@link ConferenceClient}.
 */
public class ConferenceClientConfiguration extends ClientConfiguration {
    /**
     * Configure ICE servers that will be used in RTCPeerConnection.
     * @param iceServers IceServer to be set.
     * @throws  WoogeenIllegalArgumentException if the base configuration rejects iceServers.
     */
    @Override
    public void setIceServers(List<PeerConnection.IceServer> iceServers) throws WoogeenIllegalArgumentException {
        super.setIceServers(iceServers);
    }

    /**
     * Get ICE serves that are configured.
     * @return the iceServers
     */
    @Override
    public List<PeerConnection.IceServer> getIceServers() {
        // Returns whatever the base configuration holds; nothing is added or filtered here.
        return super.getIceServers();
    }
}
