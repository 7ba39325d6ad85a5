/*
 * Declares the contract for a signaling transport. Observers receive incoming peer messages and
 * server disconnects. Callers connect with a token, send text to a named receiver and disconnect.
 * Each action reports its outcome through an ActionCallback.
 */
package com.intel.webrtc.p2p;

import com.intel.webrtc.base.ActionCallback;

public interface SignalingChannelInterface {

    public interface SignalingChannelObserver {
        void onMessage(String peerId, String message);

        void onServerDisconnected();
    }

    public void addObserver(SignalingChannelObserver observer);

    public void removeObserver(SignalingChannelObserver observer);

    public void sendMessage(String message, String receiver, final ActionCallback<Void> callback);

    public void connect(final String token, final ActionCallback<String> callback);

    public void disconnect(ActionCallback<Void> callback);
}
