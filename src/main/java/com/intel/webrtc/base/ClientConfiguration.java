/*
 * Holds the ICE servers a client is configured with, refusing a null list so that later iteration
 * never has to check for one.
 */
package com.intel.webrtc.base;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.PeerConnection;

/**
 * Settings shared by the conference and peer-to-peer clients: the ICE servers.
 */
public class ClientConfiguration {

    /**
     * Starts empty, so a configuration that is never set still iterates as no servers.
     */
    private List<PeerConnection.IceServer> iceServers = new ArrayList<PeerConnection.IceServer>();

    public List<PeerConnection.IceServer> getIceServers() {
        return iceServers;
    }

    /**
     * The clients iterate the list, so it may be empty but not null.
     */
    public void setIceServers(List<PeerConnection.IceServer> iceServers) throws WoogeenIllegalArgumentException {
        if (iceServers == null) {
            throw new WoogeenIllegalArgumentException("ICE servers cannot be null.");
        }
        // The caller's list is kept as given, not copied, so later changes the caller makes to it
        // show here.
        this.iceServers = iceServers;
    }
}
