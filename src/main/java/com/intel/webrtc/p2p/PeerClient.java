/*
 * Runs the client side of a peer-to-peer chat protocol over a pluggable signaling channel. It
 * tracks its own link to the signaling server and keeps one P2PPeerConnectionChannel per remote
 * peer ID. Public calls such as invite, accept, deny, stop, publish and send become JSON messages
 * or channel operations. Incoming text arrives through onMessage, which routes WebRTC signals to
 * the matching channel, records stream types, and hands chat control messages to
 * dispatchPeerMessage, which advances each channel's state. Public calls check peerState and the
 * per-peer channel state before acting, and report results through ActionCallback. Events for the
 * application go to every registered PeerClientObserver, each notification on a new thread.
 */
package com.intel.webrtc.p2p;

import android.util.Log;

import com.intel.webrtc.base.ActionCallback;
import com.intel.webrtc.base.ConnectionStats;
import com.intel.webrtc.base.LocalStream;
import com.intel.webrtc.base.RemoteStream;
import com.intel.webrtc.base.Stream;
import com.intel.webrtc.base.WoogeenException;
import com.intel.webrtc.base.WoogeenIllegalArgumentException;
import com.intel.webrtc.p2p.P2PPeerConnectionChannel.PeerConnectionState;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;

/**
 * Main class of peer to peer functionality. Contains the core methods
 * representing a peer to peer client and APIs that allow to connect to
 * signaling server, invite and accept chat and send/receive messages.
 */
public final class PeerClient implements SignalingChannelInterface.SignalingChannelObserver {

    /**
     * Connection state with the signaling server. connect moves DISCONNECTED to CONNECTING, then
     * to CONNECTED on success or back to DISCONNECTED on failure. A successful disconnect or
     * onServerDisconnected returns it to DISCONNECTED.
     */
    enum PeerClientState {
        CONNECTED,
        CONNECTING,
        DISCONNECTED
    }

    /**
     * Kind of a remote stream as announced by a stream-type message; onMessage maps the wire value
     * "screen" to SCREEN and every other value to CAMERA.
     */
    enum StreamType {
        CAMERA,
        SCREEN
    }

    private final static String TAG = "WooGeen-PeerClient";
    public static final String CLIENT_VERSION_VALUE = "3.2";
    /**
     * User-agent object sent as the "ua" field of chat-invitation and chat-accepted messages. The
     * version is concatenated without quotes, so it parses as the JSON number 3.2. The runtime
     * name is empty, so a peer running this code never sees this client as FireFox in
     * dispatchPeerMessage.
     */
    private final String uaString = "{\"runtime\":{\"name\":\"\",\"version\":\"\"},\"sdk\":{\"type\":\"Android\",\"version\":"
            + CLIENT_VERSION_VALUE + "}}";
    /**
     * Bandwidth limits taken from the PublishOptions of the most recent publish that had options.
     * They belong to the whole client rather than to one peer, are read back through getMaxVideoBw
     * and getMaxAudioBw, and stay 0 until such a publish sets them.
     */
    private int maxVideoBw = 0;
    private int maxAudioBw = 0;
    /**
     * Starts DISCONNECTED and is changed only through changeState.
     */
    private PeerClientState peerState = PeerClientState.DISCONNECTED;
    /**
     * One channel per remote peer ID. invite creates an entry as OFFERED, and an incoming
     * chat-invitation creates one as PENDING. Entries are removed by stop, deny, a remote denial
     * or close, a failed invitation, removePeerConnection, or all at once by stopAll. Methods that
     * act on an existing peer look it up here and fail when there is no entry.
     */
    private Hashtable<String, P2PPeerConnectionChannel> peerConnectionChannelsHashTable =
            new Hashtable<String, P2PPeerConnectionChannel>();
    /**
     * Maps a stream ID to its StreamType and is filled from incoming stream-type messages through
     * dispatchStreamInfo. This class only adds or overwrites entries and never removes them.
     */
    Hashtable<String, StreamType> streamTypeHashtable = new Hashtable<String, StreamType>();
    private SignalingChannelInterface signalingClient;
    /**
     * Own user ID, parsed from the "uid" field of the connect result. It is compared with a remote
     * ID to decide which side yields when both peers invite each other.
     */
    String selfId;
    /**
     * A plain ArrayList that each notification thread iterates directly, so observers are called
     * in the order they were added.
     */
    private List<PeerClientObserver> peerObservers = new ArrayList<PeerClientObserver>();

    /**
     * Callbacks for signaling server connection and invitation.
     */
    public static interface PeerClientObserver {

        /**
         * Callback triggered when receiving an invitation.
         *
         * @param peerId The ID of remote peer who sent the invitation.
         */
        public void onInvited(String peerId);

        /**
         * Callback triggered when the invitation is denied.
         *
         * @param peerId The ID of remote peer who denied the invitation.
         */
        public void onDenied(String peerId);

        /**
         * Callback triggered when the invitation is accepted.
         *
         * @param peerId The ID of remote peer who accepted the invitation.
         */
        public void onAccepted(String peerId);

        /**
         * Callback triggered when chat is started.
         *
         * @param peerId The ID of remote peer which started the chat.
         */
        public void onChatStarted(String peerId);

        /**
         * Callback triggered when chat is stopped.
         *
         * @param peerId The ID of remote peer which stopped the chat.
         */
        public void onChatStopped(String peerId);


        /**
         * Callback triggered when messages are received in chat.
         *
         * @param peerId The ID of remote peer which sent the message.
         * @param message The message sent by remote peer.
         */
        public void onDataReceived(String peerId, String message);


        /**
         * Callback triggered when remote stream is added.
         *
         * @param stream The stream which is added.
         */
        public void onStreamAdded(RemoteStream stream);

        /**
         * Callback triggered when remote stream is removed.
         *
         * @param stream The stream which is removed.
         */
        public void onStreamRemoved(RemoteStream stream);

        /**
         * Callback triggered when the connection with the signaling server is
         * disconnected.
         */
        public void onServerDisconnected();

    }

    /**
     * Constructor with client configuration and signaling channel.
     */
    public PeerClient(PeerClientConfiguration configuration, SignalingChannelInterface signalingChannel) {
        // The client registers itself with the signaling channel before configuration is applied,
        // so incoming messages reach onMessage from here on.
        signalingClient = signalingChannel;
        signalingClient.addObserver(this);
        configure(configuration);
    }

    /**
     * Applies codec and ICE server settings, and a null configuration falls back to a default
     * PeerClientConfiguration. Both settings go to static methods of P2PPeerConnectionChannel, so
     * they are set at class level rather than on this client instance.
     */
    private void configure(PeerClientConfiguration configuration) {
        PeerClientConfiguration config = configuration;
        if (config == null) {
            config = new PeerClientConfiguration();
        }
        P2PPeerConnectionChannel.setVideoCodecInternal(config.getVideoCodec());
        for (PeerConnection.IceServer iceServer : config.getIceServers()) {
            P2PPeerConnectionChannel.addIceServerInternal(iceServer);
        }
    }

    /**
     * Add an observer for this {@link PeerClient} to get signaling related callbacks.
     *
     * @param observer The {@link PeerClientObserver}.
     */
    public void addObserver(PeerClientObserver observer) {
        peerObservers.add(observer);
    }

    /**
     * Remove an observer from this {@link PeerClient}.
     *
     * @param observer The {@link PeerClientObserver} which is already added to this {@link PeerClient}.
     */
    public void removeObserver(PeerClientObserver observer) {
        // ArrayList.remove(Object) removes only the first equal element, so an observer added
        // twice must be removed twice.
        peerObservers.remove(observer);
    }

    /**
     * Connect to Signaling Server.
     * 
     * @param callback callback on success or failure
     */
    public synchronized void connect(final String token, final ActionCallback<String> callback) {
        // Only a DISCONNECTED client may connect. A call while CONNECTING or CONNECTED fails at
        // once without touching the signaling channel.
        if (peerState != PeerClientState.DISCONNECTED) {
            if (callback != null) {
                callback.onFailure(new WoogeenP2PException("PeerClient is connected or connecting to a signaling server.",
                        WoogeenP2PException.Code.P2P_CLIENT_INVALID_STATE));
            }
            return;
        }

        if (token == null || token.equals("")) {
            if (callback != null) {
                callback.onFailure(new WoogeenIllegalArgumentException("Token is invalid."));
            }
            return;
        }

        if (signalingClient == null) {
            if (callback != null) {
                callback.onFailure(new WoogeenIllegalArgumentException("Signaling channel is invalid."));
            }
            return;
        }

        // The state moves to CONNECTING before the asynchronous connect starts. A second connect
        // made before the result arrives is therefore rejected by the check above, since the
        // method is synchronized and sees the new state.
        changeState(PeerClientState.CONNECTING);
        signalingClient.connect(token, new ActionCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // The caller's callback receives the raw result before selfId is parsed from it,
                // so code inside that callback still sees the previous selfId. A result that is
                // not JSON or has no "uid" is only logged; selfId stays as it was while the state
                // stays CONNECTED.
                changeState(PeerClientState.CONNECTED);
                if (callback != null) {
                    callback.onSuccess(result);
                }
                try {
                    JSONObject tokenObject = new JSONObject(result);
                    selfId = tokenObject.getString("uid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(WoogeenException e) {
                // Any connect failure returns the client to DISCONNECTED, which lets connect be
                // called again.
                changeState(PeerClientState.DISCONNECTED);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });

    }

    /**
     * Disconnect from the Signaling Server.
     * 
     * @param callback callback on success or failure
     */
    public synchronized void disconnect(final ActionCallback<Void> callback) {

        // Disconnect is allowed from CONNECTING as well as from CONNECTED.
        if (peerState == PeerClientState.DISCONNECTED) {
            if (callback != null) {
                callback.onFailure(new WoogeenP2PException("PeerClient haven't connect to a signaling server.",
                        WoogeenP2PException.Code.P2P_CLIENT_INVALID_STATE));
            }
            return;
        }

        // Peer channels are told chat-closed and torn down while the signaling link still exists,
        // because those closing messages travel over it.
        Log.d(TAG, "Disconnect.");
        // Disconnect the server connection and stop all peer connections.
        stopAll();

        if (signalingClient == null) {
            callback.onFailure(new WoogeenP2PException("PeerClient haven't connect to a signaling server.",
                    WoogeenP2PException.Code.P2P_CLIENT_INVALID_STATE));
            changeState(PeerClientState.DISCONNECTED);
            return;
        }

        // Only a successful server disconnect sets DISCONNECTED. On failure the state is left as
        // it was, even though stopAll has already closed every peer channel.
        signalingClient.disconnect(new ActionCallback<Void>() {

            @Override
            public void onSuccess(Void result) {
                changeState(PeerClientState.DISCONNECTED);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(WoogeenException exception) {
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        });
    }

    /**
     * Invite another peer for chat.
     * 
     * @param peerId ID of the target peer
     * @param callback callback on success or failure
     */
    public void invite(String peerId, final ActionCallback<Void> callback) {
        Log.d(TAG, "Invite " + peerId);
        // Unlike accept, deny, publish and send, invite requires CONNECTED, so a client that is
        // still CONNECTING is rejected here.
        if (peerState != PeerClientState.CONNECTED) {
            if (callback != null) {
                callback.onFailure(new WoogeenP2PException("PeerClient haven't connect to a signaling server.",
                        WoogeenP2PException.Code.P2P_CLIENT_INVALID_STATE));
            }
            return;
        }
        if (peerId == null || peerId.equals("")) {
            if (callback != null) {
                callback.onFailure(new WoogeenIllegalArgumentException("Peer ID is invalid."));
            }
            return;
        }
        // If a peer connection channel already exists for this peer, fail when it
        // is matched, connecting or connected; otherwise close it and start a new one.
        if (peerConnectionChannelsHashTable.containsKey(peerId)) {
            final P2PPeerConnectionChannel pcc = peerConnectionChannelsHashTable.get(peerId);
            if (pcc.getState() == PeerConnectionState.MATCHED || pcc.getState() == PeerConnectionState.CONNECTING
                || pcc.getState() == PeerConnectionState.CONNECTED) {
                if (callback != null) {
                    callback.onFailure(new WoogeenIllegalArgumentException("Peer ID is already invited"));
                }
                return;
            } else {
                // Any other state, such as a leftover OFFERED or PENDING channel, is closed and
                // dropped, so the new invitation starts from a fresh channel.
                pcc.close();
                peerConnectionChannelsHashTable.remove(peerId);
            }
        }
        // The new channel is created with true, where dispatchPeerMessage uses false for incoming
        // invitations. It is marked OFFERED before any message goes out, so a crossing
        // chat-invitation from the same peer is treated as a mutual invitation.
        final P2PPeerConnectionChannel peerConnectionChannel =
                new P2PPeerConnectionChannel(this, signalingClient, peerId, true);
        peerConnectionChannel.changeState(PeerConnectionState.OFFERED);
        peerConnectionChannelsHashTable.put(peerId, peerConnectionChannel);
        if (signalingClient == null) {
            if (callback != null) {
                callback.onFailure(new WoogeenIllegalArgumentException("Signaling channel is invalid."));
            }
            return;
        }
        // A chat-closed is sent first, with no callback, so the remote drops any channel it still
        // holds for this client before the invitation arrives. The remote's dispatchPeerMessage
        // ignores chat-closed while its channel is OFFERED, which keeps a crossing invitation
        // alive.
        try {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put("type", "chat-closed");
            signalingClient.sendMessage(jsonMsg.toString(), peerId, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If the invitation cannot be delivered, the setup above is undone: the OFFERED channel is
        // closed and removed, and the caller gets P2P_MESSAGING_TARGET_UNREACHABLE whatever the
        // underlying error was. Success means only that the message was sent; acceptance or denial
        // arrives later through onAccepted or onDenied.
        ActionCallback<Void> msgCallback = new ActionCallback<Void>() {
            @Override
            public void onFailure(WoogeenException exception) {
                peerConnectionChannel.close();
                peerConnectionChannelsHashTable.remove(peerId);
                if (callback != null) {
                    callback.onFailure(new WoogeenP2PException("Target user is unreachable.",
                            WoogeenP2PException.Code.P2P_MESSAGING_TARGET_UNREACHABLE));

                }
            }

            @Override
            public void onSuccess(Void result) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        };

        try {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put("type", "chat-invitation");
            jsonMsg.put("ua", new JSONObject(uaString));
            signalingClient.sendMessage(jsonMsg.toString(), peerId, msgCallback);
        } catch (JSONException e) {
            callback.onFailure(new WoogeenException(e.getLocalizedMessage()));
        }

    }

    /**
     * Stop the chat with another peer.
     * 
     * @param peerId ID of the target peer
     * @param callback callback on success or failure
     */
    public void stop(String peerId, final ActionCallback<Void> callback) {

        // Like invite, stop requires CONNECTED.
        if (peerState != PeerClientState.CONNECTED) {
            if (callback != null) {
                callback.onFailure(new WoogeenP2PException("PeerClient haven't connect to a signaling server.",
                        WoogeenP2PException.Code.P2P_CLIENT_INVALID_STATE));
            }
            return;
        }

        if (peerId == null || peerId.equals("")) {
            if (callback != null) {
                callback.onFailure(new WoogeenIllegalArgumentException("Peer ID is invalid."));
            }
            return;
        }

        if (peerConnectionChannelsHashTable.containsKey(peerId)) {
            P2PPeerConnectionChannel pcc = peerConnectionChannelsHashTable.get(peerId);
            // Hashtable cannot hold null values, so this branch is reached only if the entry
            // disappears between containsKey and get. In that case the peer counts as already
            // stopped.
            if (pcc == null) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
                return;
            }

            if (pcc.getState() == PeerConnectionState.READY && callback != null) {
                callback.onFailure(new WoogeenP2PException("Another PeerClient haven't connect to me before stop!",
                        WoogeenP2PException.Code.P2P_CLIENT_INVALID_STATE));
                return;
            }

            if (signalingClient == null) {
                if (callback != null) {
                    callback.onFailure(new WoogeenIllegalArgumentException("Signaling channel is invalid."));
                }
                return;
            }

            try {
                ActionCallback<Void> msgCallback = new ActionCallback<Void>() {
                    @Override
                    public void onFailure(WoogeenException exception) {
                        Log.d(TAG, "SendMessage failed");
                    }

                    @Override
                    public void onSuccess(Void result) {
                        Log.d(TAG, "SendMessage successfully");
                    }
                };
                JSONObject jsonMsg = new JSONObject();
                jsonMsg.put("type", "chat-closed");
                // The outcome of chat-closed is only logged. The local channel is closed, removed
                // and reported as stopped right after the send, without waiting for delivery. The
                // remote closes its own side on receipt unless its channel is OFFERED.
                signalingClient.sendMessage(jsonMsg.toString(), peerId, msgCallback);
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onFailure(new WoogeenException(e.getLocalizedMessage()));
                }
                return;

            }

            pcc.close();
            peerConnectionChannelsHashTable.remove(peerId);

            if (callback != null) {
                callback.onSuccess(null);
            }

        } else {
            if (callback != null) {
                callback.onFailure(new WoogeenIllegalArgumentException("Invalid Peer ID."));
            }
        }

    }

    /**
     * Accept the chat invitation sent by another peer.
     * 
     * @param peerId ID of the target peer
     * @param callback callback on success or failure
     */
    public void accept(String peerId, final ActionCallback<Void> callback) {

        // accept rejects only DISCONNECTED, so it also runs while the client is CONNECTING.
        if (peerState == PeerClientState.DISCONNECTED) {
            if (callback != null) {
                callback.onFailure(new WoogeenP2PException("PeerClient haven't connect to a signaling server.",
                        WoogeenP2PException.Code.P2P_CLIENT_INVALID_STATE));
            }
            return;
        }

        if (peerId == null || peerId.equals("")) {
            if (callback != null) {
                callback.onFailure(new WoogeenIllegalArgumentException("Invalid Peer ID."));
            }
            return;
        }
        Log.d(TAG, "Accept " + peerId);
        if (peerConnectionChannelsHashTable.containsKey(peerId)) {
            P2PPeerConnectionChannel peerConnectionChannel = peerConnectionChannelsHashTable.get(peerId);
            if (peerConnectionChannel == null) {
                return;
            }
            // Only a PENDING channel, which is created by an incoming chat-invitation, can be
            // accepted. It becomes MATCHED before chat-accepted is sent, so the first signaling
            // message that follows moves it to CONNECTING in dispatchSignalingMsg.
            if (peerConnectionChannel.getState() == PeerConnectionState.PENDING) {
                peerConnectionChannel.changeState(PeerConnectionState.MATCHED);
                if (signalingClient == null) {
                    if (callback != null) {
                        callback.onFailure(new WoogeenIllegalArgumentException("Signaling channel is invalid."));
                    }
                    return;
                }
                try {
                    JSONObject jsonMsg = new JSONObject();
                    jsonMsg.put("type", "chat-accepted");
                    jsonMsg.put("ua", new JSONObject(uaString));

                    ActionCallback<Void> msgCallback = new ActionCallback<Void>() {
                        @Override
                        public void onFailure(WoogeenException exception) {
                            Log.d(TAG, "SendMessage Accept failed");
                        }

                        @Override
                        public void onSuccess(Void result) {
                            Log.d(TAG, "SendMessage Accept successfully");
                        }
                    };
                    // Delivery of chat-accepted is only logged. Success below is reported as soon
                    // as the message is handed to the signaling channel.
                    signalingClient.sendMessage(jsonMsg.toString(), peerId, msgCallback);
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onFailure(new WoogeenException(e.getLocalizedMessage()));
                    }
                    return;

                }
                if (callback != null) {
                    callback.onSuccess(null);
                }
            } else {
                // Any state other than PENDING, including an already MATCHED channel, is reported
                // as an invalid peer ID, and the channel is left untouched.
                if (callback != null) {
                    callback.onFailure(new WoogeenIllegalArgumentException("Invalid Peer ID."));
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(new WoogeenIllegalArgumentException("Invalid Peer ID."));
            }
        }
    }

    /**
     * Deny the chat invitation sent by another peer.
     * 
     * @param peerId ID of the target peer
     * @param callback callback on success or failure
     */
    public void deny(String peerId, final ActionCallback<Void> callback) {

        if (peerState == PeerClientState.DISCONNECTED) {
            if (callback != null) {
                callback.onFailure(new WoogeenP2PException("PeerClient haven't connect to a signaling server.",
                        WoogeenP2PException.Code.P2P_CLIENT_INVALID_STATE));
            }
            return;
        }

        if (peerId == null || peerId.equals("")) {
            if (callback != null) {
                callback.onFailure(new WoogeenIllegalArgumentException("Peer ID is invalid."));
            }
            return;
        }

        Log.d(TAG, "Deny peer:" + peerId);
        if (peerConnectionChannelsHashTable.containsKey(peerId)) {
            P2PPeerConnectionChannel peerConnectionChannel = peerConnectionChannelsHashTable.get(peerId);
            // Only a PENDING invitation can be denied. The inviter, still OFFERED, closes its
            // channel and fires onDenied when chat-denied arrives.
            if (peerConnectionChannel.getState() == PeerConnectionState.PENDING) {
                if (signalingClient == null) {
                    if (callback != null) {
                        callback.onFailure(new WoogeenIllegalArgumentException("Signaling Channel is invalid."));
                    }
                    return;
                }
                try {
                    JSONObject jsonMsg = new JSONObject();
                    jsonMsg.put("type", "chat-denied");
                    ActionCallback<Void> msgCallback = new ActionCallback<Void>() {
                        @Override
                        public void onFailure(WoogeenException exception) {
                            Log.d(TAG, "SendMessage failed");
                        }

                        @Override
                        public void onSuccess(Void result) {
                            Log.d(TAG, "SendMessage successfully");
                        }
                    };
                    signalingClient.sendMessage(jsonMsg.toString(), peerId, msgCallback);

                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onFailure(new WoogeenException(e.getLocalizedMessage()));
                    }
                    return;

                }
                // The entry is dropped right after the send, so a later chat-invitation from the
                // same peer creates a fresh PENDING channel here.
                peerConnectionChannelsHashTable.remove(peerId);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            } else {
                if (callback != null) {
                    callback.onFailure(new WoogeenIllegalArgumentException("Invalid Peer ID."));
                }
                return;
            }
        } else {
            if (callback != null) {
                callback.onFailure(new WoogeenIllegalArgumentException("Invalid Peer ID."));
            }
            return;
        }
    }

    /**
     * Publish a stream to a remote peer.
     *
     * @param stream stream to publish
     * @param peerId ID of the target peer
     * @param option options for publish
     * @param callback callback on success or failure
     */
    public void publish(LocalStream stream, String peerId, PublishOptions option, ActionCallback<Void> callback) {
        // The limits are stored before the delegate runs its checks, so they change even when the
        // publish is then rejected. They also stay in force for later publishes made without
        // options.
        maxVideoBw = option.getMaximumVideoBandwidth();
        maxAudioBw = option.getMaximumAudioBandwidth();
        publish(stream, peerId, callback);
    }

    /**
     * Publish a stream to a remote peer.
     *
     * @param stream stream to publish
     * @param peerId ID of the target peer
     * @param callback callback on success or failure
     */
    public void publish(LocalStream stream, String peerId, ActionCallback<Void> callback) {
        if (peerState == PeerClientState.DISCONNECTED) {
            if (callback != null) {
                callback.onFailure(new WoogeenP2PException("PeerClient haven't connect to a signaling server.",
                        WoogeenP2PException.Code.P2P_CLIENT_INVALID_STATE));
            }
            return;
        }

        // The stream must already carry a media stream, and the peer ID must be non-empty.
        if (stream == null || stream.getMediaStream() == null || peerId == null || peerId.equals("")) {
            if (callback != null) {
                callback.onFailure(new WoogeenIllegalArgumentException("Peer ID or stream is invalid."));
            }
            return;
        }

        Log.d(TAG, "Publish stream");

        if (peerConnectionChannelsHashTable.containsKey(peerId)) {
            P2PPeerConnectionChannel peerConnectionChannel = peerConnectionChannelsHashTable.get(peerId);
            if (peerConnectionChannel.getState() != PeerConnectionState.CONNECTED && callback != null) {
                callback.onFailure(new WoogeenP2PException("Another PeerClient haven't connect to me before publish stream!",
                        WoogeenP2PException.Code.P2P_CLIENT_INVALID_STATE));
            } else {
                // The remote is sent a stream-type notice with the stream's name and the fixed
                // type "video" before the channel publishes. The receiving onMessage turns "video"
                // into CAMERA.
                sendStreamInfo(stream.getName(), peerId);
                peerConnectionChannel.publish(stream, callback);
            }
        } else {
            if (callback != null) {
                callback.onFailure(new WoogeenIllegalArgumentException("Connection to remote Peer is not established."));
            }
        }

    }

    /**
     * Unpublish a stream from a remote peer.
     * 
     * @param stream stream to unpublish
     * @param peerId ID of the target peer
     * @param callback callback on success or failure
     */
    public void unpublish(LocalStream stream, String peerId, ActionCallback<Void> callback) {

        if (peerState == PeerClientState.DISCONNECTED) {
            if (callback != null) {
                callback.onFailure(new WoogeenP2PException("PeerClient haven't connect to a signaling server.",
                        WoogeenP2PException.Code.P2P_CLIENT_INVALID_STATE));
            }
            return;
        }

        if (stream == null || stream.getMediaStream() == null || peerId == null || peerId.equals("")) {
            if (callback != null) {
                callback.onFailure(new WoogeenIllegalArgumentException("Invalid Stream or Peer ID."));
            }
            return;
        }

        Log.d(TAG, "Un-Publish peerId:" + peerId);
        // Unpublish needs an existing channel and sends no stream-type message, so the remote
        // keeps whatever type it recorded for the stream.
        if (peerConnectionChannelsHashTable.containsKey(peerId)) {
            P2PPeerConnectionChannel peerConnectionChannel = peerConnectionChannelsHashTable.get(peerId);
            if (peerConnectionChannel.getState() != PeerConnectionState.CONNECTED && callback != null) {
                callback.onFailure(new WoogeenP2PException("Another PeerClient haven't connect to me before unpublish stream!",
                        WoogeenP2PException.Code.P2P_CLIENT_INVALID_STATE));
            } else {
                peerConnectionChannel.unpublish(stream, callback);
            }
        } else {
            if (callback != null) {
                callback.onFailure(new WoogeenIllegalArgumentException("Invalid Peer ID."));
            }
        }

    }
    /**
     * Query Connection Stats by peerId. On success, will call onSuccess(ConnectionStats)
     * @param peerId
     *
     * @param callback callback, it can not be null.
     */
    public void getConnectionStats(String peerId, ActionCallback<ConnectionStats> callback) {
        getConnectionStats(peerId, null,callback);
    }
    /**
     * Query Stream's Connection Stats by peerId. On success, will call onSuccess(ConnectionStats)
     * @param peerId
     * @param stream
     * @param callback callback, it can not be null.
     */
    public void getConnectionStats(String peerId, Stream stream, ActionCallback<ConnectionStats> callback) {
        // There is no peerState check here. Stats are served for any peer that has a channel in
        // the table, whatever its state. An unknown peer fails at once through the callback, which
        // therefore must not be null.
        P2PPeerConnectionChannel channel = peerConnectionChannelsHashTable.get(peerId);
        if (channel != null) {
            channel.getStats(stream, callback);
        } else {
            callback.onFailure(new WoogeenException("peerId is invalid."));
        }
    }

    /**
     * Get audio levels of remote peer. On success, will call onSuccess(AudioLevels)
     * @param peerId
     * @param callback callback, it can not be null.
     */
    public void getAudioLevels(String peerId, final ActionCallback<ConnectionStats.AudioLevels> callback) {
        // Adapter that converts a stats result into AudioLevels. Any failure is replaced by a
        // generic message, so the caller does not see the underlying exception.
        final ActionCallback<ConnectionStats> getStatsCallback = new ActionCallback<ConnectionStats>() {
            @Override
            public void onSuccess(ConnectionStats result) {
                ConnectionStats.AudioLevels levels = new ConnectionStats.AudioLevels(result);
                if (callback != null) {
                    callback.onSuccess(levels);
                }
            }

            @Override
            public void onFailure(WoogeenException exception) {
                if (callback != null) {
                    callback.onFailure(new WoogeenException("Failed to get connection stats."));
                }
            }
        };
        getConnectionStats(peerId, getStatsCallback);
    }

    /**
     * Stops all existing connections.
     */
    private void stopAll() {

        // Each peer is sent chat-closed, fire-and-forget, before its channel is closed. Entries
        // are removed only by clear() after the loop, so the key set is not changed while it is
        // being iterated.
        for (String peerId : peerConnectionChannelsHashTable.keySet()) {

            if (signalingClient != null) {
                try {
                    JSONObject jsonMsg = new JSONObject();
                    jsonMsg.put("type", "chat-closed");
                    signalingClient.sendMessage(jsonMsg.toString(), peerId, null);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            P2PPeerConnectionChannel peerConnectionChannel = peerConnectionChannelsHashTable.get(peerId);
            if (peerConnectionChannel == null) {
                continue;
            }
            peerConnectionChannel.close();
        }
        peerConnectionChannelsHashTable.clear();
    }

    /**
     * Handles chat control messages from a peer. The type and the optional ua are read first, and
     * a message that fails to parse is dropped. isFireFox is true only when ua.runtime.name is
     * exactly "FireFox".
     */
    void dispatchPeerMessage(JSONObject jsonMsg, String fromId) {
        String msgType = "";
        boolean isFireFox = false;
        try {
            msgType = jsonMsg.getString("type");
            if (jsonMsg.has("ua")) {
                JSONObject ua = jsonMsg.getJSONObject("ua");
                isFireFox = ua.getJSONObject("runtime").getString("name").equals("FireFox");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if (msgType.equals("chat-invitation")) {
            // A first invitation from this peer creates a channel in PENDING and notifies
            // observers through onInvited; the application then answers with accept or deny.
            if (!peerConnectionChannelsHashTable.containsKey(fromId)) {
                P2PPeerConnectionChannel peerConnectionChannel =
                        new P2PPeerConnectionChannel(this, signalingClient, fromId, false);
                peerConnectionChannel.setDestFireFox(isFireFox);
                peerConnectionChannelsHashTable.put(fromId, peerConnectionChannel);
                peerConnectionChannel.changeState(PeerConnectionState.PENDING);
                onInvited(fromId);
            } else {
                // Both wants to invite with each other.
                P2PPeerConnectionChannel peerConnectionChannel = peerConnectionChannelsHashTable.get(fromId);
                // Mutual invitation, where both sides hold an OFFERED channel; an invitation
                // arriving in any other state is ignored. The side whose selfId sorts before
                // fromId accepts and becomes callee. Example: with selfId "alice" and fromId
                // "bob", "bob".compareTo("alice") > 0, so alice sends chat-accepted and goes
                // MATCHED. bob sees fromId "alice" sort below "bob", stays caller, and moves to
                // MATCHED when that chat-accepted arrives.
                if (peerConnectionChannel.getState() == PeerConnectionState.OFFERED) {
                    if (signalingClient != null && fromId.compareTo(selfId) > 0) {
                        try {
                            JSONObject objActionAccepted = new JSONObject();
                            objActionAccepted.put("type", "chat-accepted");
                            objActionAccepted.put("ua", new JSONObject(uaString));
                            signalingClient.sendMessage(objActionAccepted.toString(),
                                    fromId, null);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        peerConnectionChannel.setIsCaller(false);
                        peerConnectionChannel.changeState(PeerConnectionState.MATCHED);

                    } else {
                        peerConnectionChannel.setIsCaller(true);
                        peerConnectionChannel.setDestFireFox(isFireFox);
                    }
                }

            }
        } else {
            // Every type other than chat-invitation is ignored unless a channel already exists for
            // the sender.
            if (peerConnectionChannelsHashTable.containsKey(fromId)) {
                P2PPeerConnectionChannel peerConnectionChannel = peerConnectionChannelsHashTable.get(fromId);
                if (msgType.equals("chat-denied")) {
                    // A denial counts only while this side is still OFFERED; in any other state it
                    // is ignored.
                    if (peerConnectionChannel.getState() == PeerConnectionState.OFFERED) {
                        peerConnectionChannel.close();
                        peerConnectionChannelsHashTable.remove(fromId);
                        onDenied(fromId);
                    }
                } else if (msgType.equals("chat-accepted")) {
                    // Acceptance moves OFFERED or PENDING to MATCHED and records the remote
                    // runtime. The channel reacts through onAccepted before observers are
                    // notified.
                    if (peerConnectionChannel.getState() == PeerConnectionState.OFFERED ||
                        (peerConnectionChannel.getState() == PeerConnectionState.PENDING)) {
                        peerConnectionChannel.changeState(PeerConnectionState.MATCHED);
                        peerConnectionChannel.setDestFireFox(isFireFox);
                        peerConnectionChannel.onAccepted();
                        onAccepted(fromId);
                    }
                } else if (msgType.equals("chat-closed")) {
                    // chat-closed is ignored while OFFERED because invite sends chat-closed right
                    // before its chat-invitation. Without this check, a client that had just sent
                    // its own invitation would close that channel on receiving the other side's
                    // pre-invitation chat-closed.
                    if (peerConnectionChannel.getState() != PeerConnectionState.OFFERED) {
                        peerConnectionChannel.close();
                        peerConnectionChannelsHashTable.remove(fromId);
                    }
                } else if (msgType.equals("chat-negotiation-needed")) {
                    // Renegotiation requests are forwarded to the channel whatever its state.
                    peerConnectionChannel.dispatchRenegotiation();
                }
            }
        }
    }

    /**
     * Sends a stream-type message whose data holds the stream name as streamId and the type
     * "video". Delivery is not tracked, and a JSON error is only logged.
     */
    private void sendStreamInfo(String streamName, String peerId) {
        try {
            JSONObject message = new JSONObject();
            message.put("streamId", streamName);
            message.put("type", "video");
            JSONObject signaling = new JSONObject();
            signaling.put("type", "stream-type");
            signaling.put("data", message);
            signalingClient.sendMessage(signaling.toString(), peerId, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites any type recorded earlier for the same stream ID.
     */
    void dispatchStreamInfo(String streamId, StreamType streamtype) {
        streamTypeHashtable.put(streamId, streamtype);
    }

    void dispatchSignalingMsg(String fromId, String message) {
        if (peerConnectionChannelsHashTable.containsKey(fromId)) {
            P2PPeerConnectionChannel peerConnectionChannel = peerConnectionChannelsHashTable.get(fromId);
            // The first signaling message after a match moves the channel from MATCHED to
            // CONNECTING; later moves are left to the channel. Messages from peers without a
            // channel are dropped.
            if (peerConnectionChannel.getState() == PeerConnectionState.MATCHED) {
                peerConnectionChannel.changeState(PeerConnectionState.CONNECTING);
            }
            peerConnectionChannel.dispatchMessage(message);
        }
    }

    /**
     * Send a message to a remote peer.
     * 
     * @param message the message to send
     * @param peerId ID of the target peer
     * @param callback callback on success or failure
     */
    public void send(String message, String peerId, ActionCallback<Void> callback) {
        if (peerState == PeerClientState.DISCONNECTED) {
            if (callback != null) {
                callback.onFailure(new WoogeenP2PException("PeerClient haven't connect to a signaling server.",
                        WoogeenP2PException.Code.P2P_CLIENT_INVALID_STATE));
            }
            return;
        }

        // Empty messages are refused as well as null ones.
        if (peerId == null || message == null || peerId.equals("") || message.equals("")) {
            if (callback != null) {
                callback.onFailure(new WoogeenIllegalArgumentException("Peer ID or message is invalid."));
            }
            return;
        }

        // The limit counts UTF-16 chars from String.length, not bytes. A string of 65535
        // characters passes, and one of 65536 fails.
        if (message.length() > 65535) {
            if (callback != null) {
                callback.onFailure(new WoogeenIllegalArgumentException("The message should be shorter than 64KB."));
            }
            return;
        }

        if (peerConnectionChannelsHashTable.containsKey(peerId)) {
            Log.d(TAG, "Send data:" + message + " to peer:" + peerId);
            P2PPeerConnectionChannel peerConnectionChannel = peerConnectionChannelsHashTable.get(peerId);
            if (peerConnectionChannel == null) {
                if (callback != null) {
                    callback.onFailure(new WoogeenIllegalArgumentException("Invalid Peer ID."));
                }
                return;
            }

            // Data goes only over a CONNECTED channel. An exception thrown by sendData goes to the
            // callback, and success is reported once sendData returns.
            if (peerConnectionChannel.getState() == PeerConnectionState.CONNECTED) {
                try {
                    peerConnectionChannel.sendData(message);
                } catch (WoogeenException e) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(null);
                }
            } else {
                if (callback != null) {
                    callback.onFailure(new WoogeenIllegalArgumentException("PeerConnection state invalid."));
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(new WoogeenIllegalArgumentException("Invalid Peer ID."));
            }
        }

    }

    /**
     * Logs only real transitions; setting the current state again does nothing.
     */
    void changeState(PeerClientState newState) {
        if (peerState != newState) {
            peerState = newState;
            Log.d(TAG, "PeerClient State:" + peerState);
        }
    }

    PeerClientState getPeerState() {
        return peerState;
    }

    /**
     * Ends one chat. The peer is sent chat-closed, which it acts on unless its channel is OFFERED,
     * and then the local channel is closed and removed. Unknown peer IDs are ignored.
     */
    void removePeerConnection(String peerId) {
        if (peerConnectionChannelsHashTable.containsKey(peerId)) {
            if (signalingClient != null) {
                try {
                    JSONObject jsonMsg = new JSONObject();
                    jsonMsg.put("type", "chat-closed");
                    signalingClient.sendMessage(jsonMsg.toString(), peerId, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            P2PPeerConnectionChannel peerConnectionChannel = peerConnectionChannelsHashTable.get(peerId);
            peerConnectionChannel.close();
            peerConnectionChannelsHashTable.remove(peerId);
        }
    }

    /**
     * Each observer notification runs on a new thread started per event. Callers therefore return
     * without waiting for observers, and two events may reach observers in either order or at the
     * same time.
     */
    void onInvited(final String peerId) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (PeerClientObserver observer : peerObservers) {
                    observer.onInvited(peerId);
                }
            }
        };
        thread.start();
    }

    void onDenied(final String peerId) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (PeerClientObserver observer : peerObservers) {
                    observer.onDenied(peerId);
                }
            }
        };
        thread.start();
    }

    void onAccepted(final String peerId) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (PeerClientObserver observer : peerObservers) {
                    observer.onAccepted(peerId);
                }
            }
        };
        thread.start();
    }

    void onChatStarted(final String peerId) {

        Thread thread = new Thread() {
            @Override
            public void run() {
                for (PeerClientObserver observer : peerObservers) {
                    observer.onChatStarted(peerId);
                }
            }
        };
        thread.start();


    }

    void onChatStopped(final String peerId) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (PeerClientObserver observer : peerObservers) {
                    observer.onChatStopped(peerId);
                }
            }
        };
        thread.start();
    }

    void onDataReceived(final String peerId, final String message) {

        // The received message text is handed to every observer unchanged, on its own thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (PeerClientObserver observer : peerObservers) {
                    observer.onDataReceived(peerId, message);
                }
            }

        };
        thread.start();

    }

    /**
     * Observers receive the stream cast to RemoteStream, so only remote streams may be passed in,
     * or the cast throws on the notification thread.
     */
    void onStreamAdded(final String peerId, final Stream stream) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (PeerClientObserver observer : peerObservers) {
                    observer.onStreamAdded((RemoteStream)stream);
                }
            }
        };
        thread.start();
    }

    void onStreamRemoved(final String peerId, final Stream stream) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (PeerClientObserver observer : peerObservers) {
                    observer.onStreamRemoved((RemoteStream)stream);
                }
            }
        };
        thread.start();
    }

    @Override
    public void onServerDisconnected() {
        // The state is set on the calling thread before observers are notified, so a connect made
        // from an observer callback finds DISCONNECTED. Peer channels stay in the table.
        changeState(PeerClientState.DISCONNECTED);
        Thread thread = new Thread() {
            @Override
            public void run() {
                for (PeerClientObserver observer : peerObservers) {
                    observer.onServerDisconnected();
                }
            }
        };
        thread.start();
    }

    /**
     * Closes every peer channel and sends chat-closed to each, without changing peerState.
     */
    void onForceDisconnect() {
        stopAll();
    }

    int getMaxVideoBw() {
        return maxVideoBw;
    }

    int getMaxAudioBw() {
        return maxAudioBw;
    }

    /**
     * Entry point for all text from the signaling channel; each message is a JSON object with a
     * type. chat-signal carries a string data that is forwarded to the sender's channel, and
     * stream-type carries an object with streamId and type. All other types go to
     * dispatchPeerMessage, and unparsable messages are logged and dropped.
     */
    @Override
    public void onMessage(String senderId, String message) {
        try {
            JSONObject jsonMsg = new JSONObject(message);
            String msgType = jsonMsg.getString("type");
            if (msgType.equals("chat-signal")) {
                String data = jsonMsg.getString("data");
                dispatchSignalingMsg(senderId, data);
            } else if (msgType.equals("stream-type")) {
                    JSONObject data = jsonMsg.getJSONObject("data");
                    String type = data.getString("type");
                    String streamId = data.getString("streamId");
                    // Defaults to CAMERA, so "video" and any unknown type map to CAMERA and only
                    // "screen" maps to SCREEN. For example, data {"streamId":"s1","type":"screen"}
                    // records s1 as SCREEN.
                    StreamType streamType = StreamType.CAMERA;
                    if ("video".equals(type)) {
                        streamType = StreamType.CAMERA;
                    } else {
                        if ("screen".equals(type)) {
                            streamType = StreamType.SCREEN;
                        }
                    }
                    dispatchStreamInfo(streamId, streamType);
            } else {
                dispatchPeerMessage(jsonMsg, senderId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
