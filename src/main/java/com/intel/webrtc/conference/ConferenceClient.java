/*
 * Runs the client side of one conference session. Each public call checks the room state and its
 * arguments, builds a JSON request, and sends it through the SocketClient with an Ack handler that
 * reports back through an ActionCallback. join moves the state from DISCONNECTED to CONNECTING,
 * and the connect result arrives later through onRoomConnected or onRoomConnectFailed. publish and
 * subscribe first store their callback under a key, then send the request; when the server
 * acknowledges, they build a ConferencePeerConnectionChannel and send an offer, and the stored
 * callback is finished later through onStreamActionSuccess or onStreamActionFailed. Signaling data
 * from the socket layer reaches onMessage, which passes it to the channel whose stream id matches,
 * and onRoomDisconnect closes every channel and fails every pending callback.
 */
package com.intel.webrtc.conference;

import android.util.Base64;
import android.util.Log;

import com.intel.webrtc.base.ActionCallback;
import com.intel.webrtc.base.ConnectionStats;
import com.intel.webrtc.base.ExternalStream;
import com.intel.webrtc.base.LocalCameraStream;
import com.intel.webrtc.base.LocalStream;
import com.intel.webrtc.base.MediaCodec;
import com.intel.webrtc.base.Publishable;
import com.intel.webrtc.base.RemoteStream;
import com.intel.webrtc.base.Stream;
import com.intel.webrtc.base.WoogeenException;

import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;

/**
 * The conference client. It handles the connection of the conference server.
 * Its methods include join, publish, subscribe, etc.
 */
public final class ConferenceClient implements SocketClient.SocketClientObserver{

    private static final String TAG = "WooGeen-ConferenceClient";
    /**
     * Set only by the publish overload that takes options and read through getMaxVideoBw; it stays
     * 0 until such a publish and keeps its last value for later publishes made without options.
     */
    private int maxVideoBw = 0;
    /**
     * Filled together with maxVideoBw from the same PublishOptions and read through getMaxAudioBw;
     * a plain publish leaves the previous value in place.
     */
    private int maxAudioBw = 0;
    /**
     * Codec from the most recent publish with options. It is pushed into the class-wide codec
     * setting of ConferencePeerConnectionChannel just before each local publish request, so it
     * applies to the channel built in that publish's ack.
     */
    private MediaCodec.VideoCodec videoCodec = MediaCodec.VideoCodec.VP8;
    /**
     * Control codes accepted by processStreamSetting; mkCtrlPayload turns each of the four into an
     * action string and throws for any other value.
     */
    private static final int MSG_VIDEO_ON = 101;
    private static final int MSG_VIDEO_OFF = 102;
    private static final int MSG_AUDIO_ON = 103;
    private static final int MSG_AUDIO_OFF = 104;
    /**
     * Codec used by a subscription ack when subscribeOptions is null at the time the ack arrives.
     */
    private MediaCodec.VideoCodec DEFAULT_VIDEOCODEC = MediaCodec.VideoCodec.VP8;

    /**
     * One shared slot for subscription options: set by the subscribe overload that takes options,
     * read both when the request is built and again inside its ack, and cleared only in
     * onStreamActionSuccess for SUBSCRIBE.
     */
    private SubscribeOptions subscribeOptions = null;
    /**
     * Channels for published local streams, each matched by getStreamId. Entries are added in the
     * publish ack or by addLocalPeerConnectionChannel, and removed on an unpublish ack, by
     * removePeerConnectionChannel, or when the room disconnects.
     */
    private List<ConferencePeerConnectionChannel> localPCChannels = new ArrayList<ConferencePeerConnectionChannel>();
    /**
     * Channels for subscribed remote streams, with the same matching by stream id. Entries are
     * added in the subscribe ack and removed by unsubscribe, removePeerConnectionChannel or
     * onRoomDisconnect.
     */
    private List<ConferencePeerConnectionChannel> remotePCChannels = new ArrayList<ConferencePeerConnectionChannel>();
    /**
     * URL-based streams whose publish the server accepted. publish compares them by object
     * identity and unpublish compares them by URL; leave, a failed connect and a disconnect empty
     * the list.
     */
    private List<ExternalStream> externalStreams = new ArrayList<ExternalStream>();
    /**
     * Guards nearly every public call: only join runs in DISCONNECTED, and most other requests are
     * refused unless the state is CONNECTED.
     */
    private RoomState state = RoomState.DISCONNECTED;
    /**
     * Set by join only after ConnectToRoom returns without throwing. onRoomConnected or
     * onRoomConnectFailed uses it once and sets it back to null, so a second connect event finds
     * nothing to call.
     */
    private ActionCallback<User> connectCallback;
    /**
     * Pending publish callbacks keyed by the MediaStream id rather than the stream id, because the
     * stream id is assigned only later in the server ack. A key that is present also blocks a
     * second publish of the same media stream.
     */
    private Hashtable<String, ActionCallback<Void>> publishCallbacks = new Hashtable<String, ActionCallback<Void>>();
    /**
     * Pending subscribe callbacks keyed by the remote stream id. A key that is present makes a
     * repeated subscribe fail with "Stream is invalid."
     */
    private Hashtable<String, ActionCallback<RemoteStream>> subscribeCallbacks = new Hashtable<String, ActionCallback<RemoteStream>>();
    /**
     * Observers kept here and also registered with socketClient. onStreamRemoved notifies this
     * list directly.
     */
    private List<ConferenceClientObserver> roomClientObservers = new ArrayList<ConferenceClientObserver>();
    /**
     * Returned as the live list by getUsers, so callers see later additions, removals and clears.
     */
    private List<User> users = new ArrayList<>();
    /**
     * Returned as the live list by getRemoteStreams. onStreamUpdated looks up mixed streams here
     * by id.
     */
    private List<RemoteStream> remoteStreams = new ArrayList<RemoteStream>();
    /**
     * Created in the constructor with this client as its observer; every outgoing request and
     * every signaling callback passes through it.
     */
    private SocketClient socketClient;

    /**
     * The enum for connection state of the ConferenceClient
     */
    enum RoomState {
        /**
         * Only DISCONNECTED allows join, and join switches to CONNECTING before it opens the
         * connection.
         */
        CONNECTED, CONNECTING, DISCONNECTED
    }

    /**
     * The enum for stream action on client
     */
    enum ConferenceStreamAction {
        /**
         * Chooses which callback table onStreamActionSuccess, onStreamActionFailed and
         * invokeFailureOnAllCallbacks work on; UNPUBLISH and UNSUBSCRIBE lead to no action there.
         */
        PUBLISH, UNPUBLISH, SUBSCRIBE, UNSUBSCRIBE
    }

    /**
     * Observers implementing this interface will receive room and stream change events.
     */
    public interface ConferenceClientObserver {
        /**
         * An event indicating that a new user joined
         * 
         * @param user
         *            The new user joined.
         */
        void onUserJoined(User user);

        /**
         * An event indicating that a user left
         * 
         * @param user
         *            The left user.
         */
        void onUserLeft(User user);

        /**
         * An event indicating that a remote stream is added to the server.
         * 
         * @param stream
         *            The new remote stream added.
         */
        void onStreamAdded(RemoteStream stream);

        /**
         * An event indicating that a remote stream have been removed from the server.
         * 
         * @param stream
         *            The remote stream removed.
         */
        void onStreamRemoved(RemoteStream stream);

        /**
         * An event indicating that this connection to the server is disconnected.
         */
        void onServerDisconnected();

        /**
         * An event indicating that a message is received
         * 
         * @param message
         *            The message
         * @param from
         *            The sender
         * @param isPrivate
         *            Indicating whether this is a private message
         */
        void onMessageReceived(String message, String from, boolean isPrivate);

        /**
         * Each recorder event passes only a URL string to the observer.
         */
        void onRecorderAdded(String url);
        void onRecorderContinued(String url);
        void onRecorderRemoved(String url);
    }

    /**
     * Appends without checking for duplicates; null is ignored.
     */
    void addUser(User user) {
        if (user != null) {
            this.users.add(user);
        }
    }

    /**
     * Matches by getId rather than by reference and removes only the first user with that id;
     * null, or an id not in the list, changes nothing.
     */
    void removeUser(User user) {
        if (user != null) {
            for (int i = 0; i < this.users.size(); i++) {
                if (this.users.get(i).getId().equals(user.getId())) {
                    this.users.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Appends without checking for duplicates, so adding the same id twice leaves two entries that
     * removeRemoteStream takes out one at a time.
     */
    void addRemoteStream(RemoteStream stream) {
        if (stream != null) {
            this.remoteStreams.add(stream);
        }
    }

    /**
     * Removes the first stream whose id equals the argument's id; the argument need not be the
     * same object.
     */
    void removeRemoteStream(RemoteStream stream) {
        if (stream != null) {
            for (int i = 0; i < this.remoteStreams.size(); i++) {
                if (this.remoteStreams.get(i).getId().equals(stream.getId())) {
                    this.remoteStreams.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Same id search as the overload above, but returns the removed stream, or null when streamId
     * is null or no entry matches.
     */
    RemoteStream removeRemoteStream(String streamId) {
        RemoteStream remoteStream = null;
        if (streamId != null) {
            for (int i = 0; i < this.remoteStreams.size(); i++) {
                if (this.remoteStreams.get(i).getId().equals(streamId)) {
                    remoteStream = this.remoteStreams.get(i);
                    this.remoteStreams.remove(i);
                    break;
                }
            }
        }

        return remoteStream;
    }

    /**
     * The socket client is created first because it receives the observers, and configure runs
     * last and only touches ICE server settings.
     */
    public ConferenceClient(ConferenceClientConfiguration configuration) {
        super();
        // The SocketClient gets this instance as its observer, which is how onMessage and the room
        // events reach this class.
        this.socketClient = new SocketClient(this);

        Iterator<ConferenceClientObserver> itor = this.roomClientObservers.iterator();
        while (itor.hasNext()) {
            this.socketClient.addRoomClientObserver(itor.next());
        }

        this.configure(configuration);
    }

    /**
     * Configure Ice Servers.
     * @param config    Acceptable ConferenceConfiguration instance
     */
    private void configure(ConferenceClientConfiguration config) {
        // A null configuration is swapped for a default ConferenceClientConfiguration, and that
        // object's ICE server list is then used.
        if (config == null) {
            config = new ConferenceClientConfiguration();
        }
        List<PeerConnection.IceServer> servers = config.getIceServers();
        Iterator<PeerConnection.IceServer> i = servers.iterator();
        while (i.hasNext()) {
            // Each server goes to a static method of ConferencePeerConnectionChannel, so the ICE
            // list is shared by every channel that class builds, not kept per client.
            ConferencePeerConnectionChannel.addIceServerInternal(i.next());
        }
    }

    /**
     * This method adds a ConferenceClientObserver to get notification of room
     * and stream changes.
     * 
     * @param observer
     *            An observer to get notification of room and stream changes.
     */
    public void addObserver(ConferenceClientObserver observer) {
        // The same observer can be added more than once, and each copy is then notified on its
        // own.
        this.roomClientObservers.add(observer);

        // The null check covers the case where socketClient is not yet set; after construction it
        // always is.
        if (this.socketClient != null) {
            this.socketClient.addRoomClientObserver(observer);
        }
    }

    /**
     * This method removes a ConferenceClientObserver from the client.
     * 
     * @param observer
     *            The observer to be removed.
     */
    public void removeObserver(ConferenceClientObserver observer) {
        // List.remove takes out only the first matching entry, so an observer added twice needs to
        // be removed twice.
        this.roomClientObservers.remove(observer);

        if (this.socketClient != null) {
            this.socketClient.removeRoomClientObserver(observer);
        }
    }

    /**
     * This method joins a specific conference.
     * 
     * @param token
     *            The base64 encoded token generated from the server.
     * @param callback
     *            If this method returns successful, you will get a User object indicating yourself.
     */
    public void join(String token, final ActionCallback<User> callback) {
        Log.d(TAG, "Join a conference.");
        // A null or empty token fails right away without touching the state.
        if (token == null || token.equals("")) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Invalid token."));
            return;
        }

        // The token is Base64-decoded with Android's default flags, and the decoded text is what
        // ConnectToRoom receives.
        String decoded = new String(Base64.decode(token, Base64.DEFAULT));
        // A token whose decoded form is empty is rejected before any state check.
        if (decoded.equals("")) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Invalid token after decoding."));
        } else if (this.state != RoomState.DISCONNECTED) {
            if (callback != null)
                callback.onFailure(new WoogeenException(
                        "Cannot connect to conference while connecting or connected."));
        } else {
            // The state is set before connecting, so a join that arrives during the attempt hits
            // the check above.
            this.state = RoomState.CONNECTING;
            try {
                this.socketClient.ConnectToRoom(decoded);
            } catch (WoogeenException e) {
                // A synchronous failure puts the state back to DISCONNECTED so join can be called
                // again.
                this.changeState(RoomState.DISCONNECTED);
                if (callback != null)
                    callback.onFailure(e);
                return;
            }

            // The callback is kept only when ConnectToRoom did not throw; the result arrives later
            // through onRoomConnected or onRoomConnectFailed.
            this.connectCallback = callback;
        }
    }

    /**
     * This method publishes a stream to the remote server. In conference, you can publish a stream
     * with this method.
     * 
     * @param stream
     *            The stream to be published.
     * @param option
     *            Options of published stream
     * @param callback
     *            This callback will be called after publishing, on success or failure.
     */
    public synchronized void publish(Publishable stream, PublishOptions option,
            final ActionCallback<Void> callback) {
        // Without options nothing is stored and the stream is not published.
        if (option == null) {
            if (callback != null)
                callback.onFailure(new WoogeenException("publish options is null."));
            return;
        } else {
            // Bandwidth limits and codec are copied into fields before delegating, so they also
            // apply to later plain publish calls until new options replace them.
            this.maxVideoBw = option.getMaximumVideoBandwidth();
            this.maxAudioBw = option.getMaximumAudioBandwidth();
            this.videoCodec = option.getVideoCodec();

            // Both methods are synchronized on this object, so the nested call re-enters the same
            // lock without blocking.
            this.publish(stream, callback);
        }
    }

    /**
     * This method publishes a stream to the remote server. In conference, you can publish a stream
     * with this method.
     * 
     * @param stream
     *            The stream to be published.
     * @param callback
     *            This callback will be called after publishing, on success or failure.
     */
    public synchronized void publish(Publishable stream, final ActionCallback<Void> callback) {
        // Checked before the stream type, so even an ExternalStream publish fails when the client
        // is not connected.
        if (this.state != RoomState.CONNECTED) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Conference is not connected."));
            return;
        }

        // URL-based streams go through the private overload, which uses its own list and never
        // creates a peer connection channel.
        if (stream instanceof ExternalStream) {
            this.publish((ExternalStream) stream, callback);
            return;
        }

        // Every other Publishable is treated as a LocalStream. The publish is rejected when the
        // stream is null, has no media stream, or its media stream id already has an entry in
        // publishCallbacks, meaning it is pending or its completion has not yet been reported.
        if (stream == null
                || ((LocalStream) stream).getMediaStream() == null
                || this.publishCallbacks.containsKey(((LocalStream) stream).getMediaStream()
                        .getId())) {
            if (callback != null) {
                callback.onFailure(new WoogeenException(
                        "Cannot publish a null stream or published stream."));
            }
            return;
        }

        // A second duplicate check against channels that already exist, matched by stream id
        // instead of media stream id.
        for (int i = 0; i < this.localPCChannels.size(); i++) {
            ConferencePeerConnectionChannel peerConnectionChannel = this.localPCChannels.get(i);
            if (peerConnectionChannel.getStreamId().equals(stream.getId())) {
                Log.d(TAG, "Already published the stream.");
                if (callback != null)
                    callback.onFailure(new WoogeenException("Cannot publish a published stream."));
                return;
            }
        }

        Log.d(TAG, "Publish stream ");

        // The codec is set on the class before the request is sent, and the channel is built later
        // in the ack. A publish or subscribe ack that lands in between may change the class-wide
        // value first.
        ConferencePeerConnectionChannel.setVideoCodecInternal(this.videoCodec);

        try {
            JSONObject pubMsg = new JSONObject();
            JSONObject videoMsg = new JSONObject();
            JSONObject resMsg = new JSONObject();
            // Resolution is read through a LocalCameraStream cast, so a non-external stream
            // published here is expected to be a LocalCameraStream.
            resMsg.put("width", ((LocalCameraStream) stream).getResolutionWidth());
            resMsg.put("height", ((LocalCameraStream) stream).getResolutionHeight());
            videoMsg.put("device", "camera");
            videoMsg.put("resolution", resMsg);
            videoMsg.put("attributes", "");

            pubMsg.put("state", "erizo");
            // The "video" field holds the camera object when the stream has video and the literal
            // false otherwise; "audio" is a plain boolean.
            pubMsg.put("video", ((LocalStream) stream).hasVideo() ? videoMsg : false);
            pubMsg.put("audio", ((LocalStream) stream).hasAudio());

            // The callback is stored under the media stream id before sending, so the ack and
            // later channel events can find it by that key.
            this.publishCallbacks.put(((LocalStream) stream).getMediaStream().getId(), callback);

            // An empty string is passed where the ExternalStream publish passes its URL.
            this.socketClient.sendMsg("publish", pubMsg, "", new Ack() {
                @Override
                public void call(Object... args) {
                    // Only "error" or "timeout" in args[0] counts as failure; any other value,
                    // including null, is treated as success, and args[1] must then hold the new
                    // id.
                    if ((args[0] != null && (args[0].toString().equals("error") || args[0]
                            .toString().equals("timeout")))) {
                        // On failure the pending entry is removed, so the same media stream can be
                        // published again.
                        ConferenceClient.this.publishCallbacks.remove(((LocalStream) stream)
                                .getMediaStream().getId());

                        if (callback != null)
                            callback.onFailure(new WoogeenException(
                                    "Server replied with error message: " + args[0].toString()));
                    } else {
                        // The server-assigned id is set on the stream before the channel is built
                        // from it; unpublish, getConnectionStats and onMessage then find the
                        // channel by that id.
                        stream.setId(args[1].toString());

                        ConferencePeerConnectionChannel peerConnectionChannel = new ConferencePeerConnectionChannel(
                                ConferenceClient.this.socketClient, ConferenceClient.this,
                                (LocalStream) stream);
                        localPCChannels.add(peerConnectionChannel);
                        // The ack does not complete the callback; the channel's later outcome
                        // arrives through onStreamActionSuccess or onStreamActionFailed for
                        // PUBLISH.
                        peerConnectionChannel.sendOffer();
                    }
                }
            });
        } catch (WoogeenException e) {
            if (callback != null)
                callback.onFailure(e);
        } catch (JSONException e) {
            if (callback != null)
                callback.onFailure(new WoogeenException(e.getLocalizedMessage()));
        }
    }

    private synchronized void publish(final ExternalStream stream,
            final ActionCallback<Void> callback) {
        // A null stream or an empty URL fails before any duplicate check.
        if (stream == null || stream.getUrl().equals("")) {
            if (callback != null)
                callback.onFailure(new WoogeenException(
                        "Cannot publish a null stream or without a url."));
            return;
        }

        // The duplicate check uses object identity, and the list only gains streams after a
        // successful ack, so only a stream already accepted is caught here.
        for (int i = 0; i < this.externalStreams.size(); i++) {
            if (this.externalStreams.get(i) == stream) {
                Log.d(TAG, "Already published the stream.");
                if (callback != null)
                    callback.onFailure(new WoogeenException("Cannot publish a published stream."));
                return;
            }
        }

        Log.d(TAG, "Publish rtsp stream " + stream.getUrl());
        final ExternalStream s = stream;

        try {
            JSONObject pubMsg = new JSONObject();
            // Unlike a local publish, "resolution" is an empty string and "audio" is the string
            // "true" instead of a boolean.
            pubMsg.put("state", "url");

            JSONObject videoMsg = new JSONObject();
            videoMsg.put("device", "camera");
            videoMsg.put("resolution", "");
            videoMsg.put("attributes", "");

            pubMsg.put("video", videoMsg);
            pubMsg.put("audio", "true");
            // Transport is sent only when not empty.
            if (!stream.getTransport().equals("")) {
                pubMsg.put("transport", stream.getTransport());
            }

            // A buffer size of 0 leaves the field out of the request.
            if(stream.getBufferSize() != 0){
                pubMsg.put("bufferSize", stream.getBufferSize());
            }

            // The stream URL travels as the third argument to sendMsg rather than inside the JSON
            // body.
            this.socketClient.sendMsg("publish", pubMsg, stream.getUrl(), new Ack() {
                @Override
                public void call(Object... args) {
                    // Only an exact "success" counts; the new id is then read from args[1] and the
                    // stream is recorded before the callback runs.
                    if (!args[0].toString().equals("success")) {
                        if (callback != null) {
                            callback.onFailure(new WoogeenException(
                                    "Server replied with error message:" + args[0].toString()));
                        }
                    } else {
                        s.setId(args[1].toString());
                        externalStreams.add(s);
                        if (callback != null)
                            callback.onSuccess(null);
                    }
                }
            });
        } catch (WoogeenException e) {
            if (callback != null)
                callback.onFailure(e);
        } catch (JSONException e) {
            if (callback != null)
                callback.onFailure(new WoogeenException(e.getLocalizedMessage()));
        }
    }

    /**
     * The client adds an AV output to the conference server.
     * 
     * @param serverUrl
     *            - the url of the output target.
     * @param callback
     *            - callback to get the output url.
     */
    public void addExternalOutput(String serverUrl, ActionCallback<ExternalOutputAck> callback) {
        // Passing null options means the request carries only "url", with no resolution, stream id
        // or codec fields.
        addExternalOutput(serverUrl, null, callback);
    }

    /**
     * Client add an AV output to the conference server.
     * 
     * @param serverUrl
     *            - the url of the output target.
     * @param options
     *            - the resolution and stream ID.
     * @param callback
     *            - callback to get the output url.
     */
    public void addExternalOutput(String serverUrl, ExternalOutputOptions options,
            final ActionCallback<ExternalOutputAck> callback) {
        // The connection check runs before the URL check.
        if (this.state != RoomState.CONNECTED) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Conference is not connected."));
            return;
        }

        JSONObject outOptions = new JSONObject();
        try {
            if (serverUrl != null && !serverUrl.equals("")) {
                outOptions.put("url", serverUrl);
                if (options != null) {
                    // Resolution is added when either side is nonzero; for example width 640 and
                    // height 0 still sends {"height":0,"width":640}.
                    if (options.getResolutionHeight() != 0 || options.getResolutionWidth() != 0) {
                        JSONObject resObj = new JSONObject();
                        resObj.put("height", options.getResolutionHeight());
                        resObj.put("width", options.getResolutionWidth());
                        outOptions.put("resolution", resObj);
                    }
                    if (options.getStreamId() != null && !options.getStreamId().equals(""))
                        outOptions.put("streamId", options.getStreamId());

                    // The fixed h264 and aac codec fields are added only when options are given.
                    JSONObject videoOptions = new JSONObject();
                    videoOptions.put("codecs", "h264");
                    outOptions.put("video", videoOptions);

                    JSONObject audioOptions = new JSONObject();
                    audioOptions.put("codecs", "aac");
                    outOptions.put("audio", audioOptions);
                }
                // On failure the error text comes from args[1]. On success args[1] is turned into
                // a string and parsed again as JSON, and its "url" goes into the returned
                // ExternalOutputAck.
                this.socketClient.sendMsg("addExternalOutput", outOptions, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (!args[0].toString().equals("success")) {
                            if (callback != null) {
                                callback.onFailure(new WoogeenException(
                                        "Server replied with error message:" + args[1].toString()));
                            }
                        } else {
                            try {
                                Log.d(TAG, "addExternalOutput succeeded: " + args[1].toString());
                                JSONObject res = new JSONObject(args[1].toString());
                                ExternalOutputAck ack = new ExternalOutputAck();
                                ack.setUrl(res.getString("url"));
                                if(callback != null)
                                    callback.onSuccess(ack);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onFailure(new WoogeenException(e.getLocalizedMessage()));
                                }
                            }
                        }
                    }
                });
            } else {
                // A null or empty URL fails without contacting the server.
                if (callback != null) {
                    callback.onFailure(new WoogeenException("Target URL is NULL."));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(new WoogeenException(e.getLocalizedMessage()));
            }
        } catch (WoogeenException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * The client removes an AV output from the conference server.
     * 
     * @param serverUrl
     *            - the url of the output to remove.
     */
    public void removeExternalOutput(String serverUrl, final ActionCallback<Void> callback) {
        if (this.state != RoomState.CONNECTED) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Conference is not connected."));
            return;
        }

        JSONObject options = new JSONObject();
        try {
            // Only the URL is sent; the output is identified by the same URL that was given when
            // it was added.
            if (serverUrl != null && !serverUrl.equals("")) {
                options.put("url", serverUrl);
                this.socketClient.sendMsg("removeExternalOutput", options, new Ack() {
                    @Override
                    public void call(Object... args) {
                        // Any args[0] other than "success" is a failure, and args[1] supplies the
                        // error text.
                        if (!args[0].toString().equals("success")) {
                            if (callback != null) {
                                callback.onFailure(new WoogeenException(
                                        "Server replied with error message:" + args[1].toString()));
                            }
                        } else {
                            Log.d(TAG, "removeExternalOutput succeeds: " + args[1].toString());
                            if (callback != null)
                                callback.onSuccess(null);
                        }
                    }
                });
            } else if (callback != null) {
                callback.onFailure(new WoogeenException("serverUrl is invalid."));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onFailure(new WoogeenException(e.getLocalizedMessage()));
        } catch (WoogeenException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onFailure(e);
        }
    }

    /**
     * Update an AV output on the conference server.
     * 
     * @param serverUrl
     *            - The url of the RTSP/RTMP server to be updated.
     * @param callback
     *            - callback to get the output url.
     */
    public void updateExternalOutput(String serverUrl, ActionCallback<ExternalOutputAck> callback) {
        // Delegates with null options, so only "url" is sent.
        updateExternalOutput(serverUrl, null, callback);
    }

    /**
     * Update an AV output on the conference server.
     * 
     * @param serverUrl
     *            - The url of the RTSP/RTMP server to be updated.
     * @param options
     *            - the resolution and stream ID.
     * @param callback
     *            - callback to get the output url.
     */
    public void updateExternalOutput(String serverUrl, ExternalOutputOptions options,
            final ActionCallback<ExternalOutputAck> callback) {
        if (this.state != RoomState.CONNECTED) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Conference is not connected."));
            return;
        }

        JSONObject outOptions = new JSONObject();
        try {
            if (serverUrl != null && !serverUrl.equals("")) {
                outOptions.put("url", serverUrl);
                // Builds the same resolution and stream id fields as addExternalOutput, but never
                // adds codec fields.
                if (options != null) {
                    if (options.getResolutionHeight() != 0 || options.getResolutionWidth() != 0) {
                        JSONObject resObj = new JSONObject();
                        resObj.put("height", options.getResolutionHeight());
                        resObj.put("width", options.getResolutionWidth());
                        outOptions.put("resolution", resObj);
                    }
                    if (options.getStreamId() != null && !options.getStreamId().equals(""))
                        outOptions.put("streamId", options.getStreamId());
                }

                // The reply is handled like the add reply: args[1] is parsed as JSON and its "url"
                // becomes the ack.
                socketClient.sendMsg("updateExternalOutput", outOptions, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (!args[0].toString().equals("success")) {
                            if (callback != null) {
                                callback.onFailure(new WoogeenException(
                                        "Server replied with error message:" + args[1].toString()));
                            }
                        } else {

                            try {
                                Log.d(TAG, "updateExternalOutput succeeded: " + args[1].toString());
                                JSONObject res = new JSONObject(args[1].toString());
                                ExternalOutputAck ack = new ExternalOutputAck();
                                ack.setUrl(res.getString("url"));
                                if (callback != null)
                                    callback.onSuccess(ack);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onFailure(new WoogeenException(e.getLocalizedMessage()));
                                }
                            }
                        }
                    }
                });
            } else {
                if(callback != null)
                    callback.onFailure(new WoogeenException("No Rtsp/Rtmp server url."));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if(callback != null)
                callback.onFailure(new WoogeenException(e.getLocalizedMessage()));
        } catch (WoogeenException e) {
            e.printStackTrace();
            if(callback != null)
                callback.onFailure(e);
        }
    }

    /**
     * This method unpublish a stream from the remote server. After unpublishing, this stream is not
     * available for subscribing from another client.
     * 
     * @param stream
     *            The stream to be unpublished. If this stream is not previously published, the
     *            callback fails.
     * @param callback
     *            This callback will be called after unpublishing, on success or failure.
     */
    public synchronized void unpublish(Publishable stream, final ActionCallback<Void> callback) {
        // Checked before the stream type, so ExternalStream unpublish also needs a connected
        // client.
        if (this.state != RoomState.CONNECTED) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Client is not joined to a conference."));
            return;
        }

        if (stream instanceof ExternalStream) {
            this.unpublish((ExternalStream) stream, callback);
            return;
        }

        // An empty id means the server has not yet acknowledged the publish, since the id is
        // assigned in the publish ack.
        if (localPCChannels == null || stream == null || stream.getId().equals("")) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Stream is invalid."));
            return;
        }

        for (int i = 0; i < localPCChannels.size(); i++) {
            final ConferencePeerConnectionChannel peerConnectionChannel = localPCChannels.get(i);
            // Finds the channel by stream id; only the first match is handled, and the loop
            // returns after it.
            if (peerConnectionChannel.getStreamId().equals(stream.getId())) {
                Log.d(TAG, "UnPublish" + stream.getId());
                try {
                    // The stream id alone is the request payload.
                    this.socketClient.sendMsg("unpublish", stream.getId(), new Ack() {
                        @Override
                        public void call(Object... args) {
                            // The channel is closed and removed only after a "success" ack; any
                            // other reply keeps it, so unpublish can be tried again.
                            if (args[0].toString().equals("success")) {
                                peerConnectionChannel.close();
                                localPCChannels.remove(peerConnectionChannel);
                                if (callback != null)
                                    callback.onSuccess(null);
                            } else if (callback != null)
                                callback.onFailure(new WoogeenException(
                                        "Unpublish stream failed because server return invalid ack."));
                        }
                    });
                } catch (WoogeenException e) {
                    if (callback != null)
                        callback.onFailure(e);
                }

                return;
            }
        }

        // Reached when no channel has this id, for example when the stream was never published or
        // its publish ack has not arrived.
        if (callback != null)
            callback.onFailure(new WoogeenException(
                    "There is no established peerconection to unpublish stream."));
    }

    private void unpublish(final ExternalStream stream, final ActionCallback<Void> callback) {
        // Requires the id that the publish ack assigned; an empty id fails here.
        if (stream == null || stream.getId().equals("")) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Stream is invalid."));
            return;
        }

        for (int i = 0; i < this.externalStreams.size(); i++) {
            final ExternalStream s = this.externalStreams.get(i);
            // Matches a published stream by URL, unlike the identity check in publish; the request
            // still sends the id of the stream passed in.
            if (s.getUrl().equals(stream.getUrl())) {
                Log.d(TAG, "UnPublish rtsp stream " + stream.getUrl());
                try {
                    this.socketClient.sendMsg("unpublish", stream.getId(), new Ack() {
                        @Override
                        public void call(Object... args) {
                            if (args[0].toString().equals("success")) {
                                // The stored object s is removed, which may be a different object
                                // from the argument when only the URLs match.
                                externalStreams.remove(s);
                                if (callback != null)
                                    callback.onSuccess(null);
                            } else if (callback != null)
                                callback.onFailure(new WoogeenException(
                                        "Unpublish stream failed because server return invalid ack."));
                        }
                    });
                } catch (WoogeenException e) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
                return;
            }
        }

        if (callback != null)
            callback.onFailure(new WoogeenException(
                    "Cannot unpublish a stream which is not published yet."));
    }

    /**
     * This method subscribes a stream available in server. After subscription you will start
     * receiving data from the remote stream.
     * 
     * @param stream
     *            The stream to be subscribed. In conference, remote stream can only be a
     *            RemoteStream.
     * @param option
     *            Options of the subscription.
     * @param callback
     *            This callback will be called after subscribing, on success or failure. On success,
     *            you will get a RemoteStream instance in callback.
     */
    public synchronized void subscribe(RemoteStream stream, SubscribeOptions option,
            final ActionCallback<RemoteStream> callback) {
        // Null stream or options fail before any resolution or media check.
        if (stream == null || option == null) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Stream or subscribe option is null."));
            return;
        } else if (option.getResolutionHeight() != 0 || option.getResolutionWidth() != 0) {
            if (!(stream instanceof RemoteMixedStream)) {
                if (callback != null)
                    callback.onFailure(new WoogeenException(
                            "Can't set resolution option for a non-mixed stream."));
                return;
            }
        }
        // At least one of audio and video has to be requested.
        if (!option.hasAudio() && !option.hasVideo()) {
            if (callback != null)
                callback.onFailure(new WoogeenException(
                        "Can't subscribe a stream without video and audio."));
            return;
        }

        // The options are kept in a field because the plain overload and its ack read them from
        // there.
        this.subscribeOptions = option;
        this.subscribe(stream, callback);
    }

    /**
     * This method subscribes a stream available in server. After subscription you will start
     * receiving data from the remote stream.
     * 
     * @param stream
     *            The stream to be subscribed. In conference, remote stream can only be a
     *            RemoteStream.
     * @param callback
     *            This callback will be called after subscribing, on success or failure. On success,
     *            you will get a RemoteStream instance in callback.
     */
    public synchronized void subscribe(RemoteStream stream, final ActionCallback<RemoteStream> callback) {
        // Checked inside the plain overload, so subscribe with options also fails here when not
        // connected.
        if (this.state != RoomState.CONNECTED) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Client is not joined to a conference."));
            return;
        }

        // An empty id or a pending subscribe for the same id fails with the same message as an
        // existing channel.
        if (stream == null || stream.getId().equals("")
                || this.subscribeCallbacks.containsKey(stream.getId())) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Stream is invalid."));
            return;
        }

        // A stream that already has a remote channel cannot be subscribed again until it is
        // unsubscribed.
        for (int i = 0; i < remotePCChannels.size(); i++) {
            final ConferencePeerConnectionChannel peerConnectionChannel = remotePCChannels.get(i);
            if (peerConnectionChannel.getStreamId().equals(stream.getId())) {
                Log.d(TAG, "Already subscribed this stream.");
                if (callback != null)
                    callback.onFailure(new WoogeenException("Stream is invalid."));
                return;
            }
        }

        Log.d(TAG, "Subscribe " + stream.getId());

        try {
            // Starts from what the publisher sent and can only narrow it: for example, published
            // audio and video with options asking for audio only gives audio true and video false.
            boolean subscribeAudio = stream.hasPublishedAudio();
            boolean subscribeVideo = stream.hasPublishedVideo();
            JSONObject videoOpt = new JSONObject();
            JSONObject resObj = new JSONObject();
            if(this.subscribeOptions != null){
                subscribeAudio = subscribeAudio && this.subscribeOptions.hasAudio();
                subscribeVideo = subscribeVideo && this.subscribeOptions.hasVideo();
                // The resolution check runs only when options exist and carry a nonzero size.
                if (this.subscribeOptions.getResolutionHeight() != 0
                        || this.subscribeOptions.getResolutionWidth() != 0) {
                    videoOpt = new JSONObject();
                    resObj.put("width", this.subscribeOptions.getResolutionWidth());
                    resObj.put("height", this.subscribeOptions.getResolutionHeight());
                    boolean isSupportRes = false;
                    if (stream instanceof RemoteMixedStream) {
                        // The requested size must exactly equal one width/height pair from
                        // getSupportedResolutions; for example 640x480 needs an entry with width
                        // 640 and height 480.
                        for (Hashtable<String, Integer> reso : ((RemoteMixedStream) stream)
                                .getSupportedResolutions()) {
                            if (reso.get("width") == this.subscribeOptions.getResolutionWidth()
                                    && reso.get("height") == this.subscribeOptions
                                            .getResolutionHeight()) {
                                isSupportRes = true;
                                break;
                            }
                        }
                        // An unsupported size fails before anything is stored in
                        // subscribeCallbacks.
                        if (!isSupportRes) {
                            if (callback != null)
                                callback.onFailure(new WoogeenException("Resolution is not supported."));
                            return;
                        }
                    }
                    videoOpt.put("resolution", resObj);
                }
            }
            JSONObject subMsg = new JSONObject();
            subMsg.put("streamId", stream.getId());
            // The ternary gives the same value as subscribeAudio itself, a plain boolean.
            subMsg.put("audio", subscribeAudio ? subscribeAudio : false);
            // "video" becomes false when video is not subscribed, true when there is no
            // resolution, and otherwise an object such as
            // {"resolution":{"width":640,"height":480}}.
            subMsg.put("video", subscribeVideo ? (!videoOpt.has("resolution") ? subscribeVideo
                    : videoOpt) : false);

            // Stored before sending, so the ack and later channel events find it by stream id.
            this.subscribeCallbacks.put(stream.getId(), callback);

            // Final copies of the flags are needed because the anonymous Ack captures them; they
            // hold the narrowed values, not what the stream published.
            final boolean tmpVideo = subscribeVideo;
            final boolean tmpAudio = subscribeAudio;

            this.socketClient.sendMsg("subscribe", subMsg, "", new Ack() {
                @Override
                public void call(Object... args) {
                    // Only "error" or "timeout" counts as failure; the pending entry is then
                    // removed so the stream can be subscribed again.
                    if (args[0] != null
                            && (args[0].toString().equals("error") || args[0].toString().equals(
                                    "timeout"))) {
                        if (callback != null)
                            callback.onFailure(new WoogeenException(
                                    "Server replied with error message: " + args[0].toString()));
                        ConferenceClient.this.subscribeCallbacks.remove(stream.getId());
                    } else {

                        // subscribeOptions is read when the ack arrives, not when the request was
                        // sent, so another subscribe with options in between decides the codec.
                        ConferencePeerConnectionChannel.setVideoCodecInternal(subscribeOptions == null ? DEFAULT_VIDEOCODEC
                                : subscribeOptions.getVideoCodec());

                        ConferencePeerConnectionChannel peerConnectionChannel = new ConferencePeerConnectionChannel(
                                ConferenceClient.this.socketClient, ConferenceClient.this, stream,
                                tmpVideo, tmpAudio);
                        remotePCChannels.add(peerConnectionChannel);
                        // The callback is completed later through onStreamActionSuccess or
                        // onStreamActionFailed for SUBSCRIBE, not by this ack.
                        peerConnectionChannel.sendOffer();
                    }
                }
            });
        } catch (WoogeenException e) {
            if (callback != null)
                callback.onFailure(e);
        } catch (JSONException e) {
            if (callback != null)
                callback.onFailure(new WoogeenException(e.getLocalizedMessage()));
        }
    }

    /**
     * This method unsubscribes a remote stream. After unsubscription this stream is not available
     * for subscribing.
     * 
     * @param stream
     *            The remote stream to be unsubscribed
     * @param callback
     *            This callback will be called after unsubscribing, on success or failure.
     */
    public synchronized void unsubscribe(RemoteStream stream, ActionCallback<Void> callback) {
        // Every early failure is thrown and caught at the end, so each one reaches
        // callback.onFailure.
        try {
            if (this.state != RoomState.CONNECTED) {
                throw new WoogeenException("Client is not joined to a conference.");
            }

            if (remotePCChannels == null || stream == null || stream.getId().equals("")) {
                throw new WoogeenException("Stream is invalid.");
            }

            for (int i = 0; i < remotePCChannels.size(); i++) {
                ConferencePeerConnectionChannel peerConnectionChannel = remotePCChannels.get(i);
                if (peerConnectionChannel.getStreamId().equals(stream.getId())) {
                    Log.d(TAG, "UnSubscribe" + stream.getId());

                    // Sent without an Ack; the channel is closed, removed and success reported at
                    // once, without waiting for the server.
                    this.socketClient.sendMsg("unsubscribe", stream.getId());
                    peerConnectionChannel.close();
                    remotePCChannels.remove(peerConnectionChannel);

                    if (callback != null)
                        callback.onSuccess(null);
                    return;
                }
            }

            // No remote channel with this id exists, for example when the subscription never got
            // its ack.
            if (callback != null)
                callback.onFailure(new WoogeenException("Invalid remote stream."));
        } catch (WoogeenException e) {
            if (callback != null)
                callback.onFailure(e);
        }
    }

    /**
     * The client try to start an AV recording.
     * 
     * @param callback
     *            - callback to get the recorder ID.
     */
    public void startRecorder(final ActionCallback<RecordAck> callback) {
        // Delegates with null options, which sends an empty JSON object.
        if (this.state == RoomState.CONNECTED) {
            this.startRecorder(null, callback);
        } else {
            if (callback != null)
                callback.onFailure(new WoogeenException("Client is not joined to a conference."));
        }
    }

    /**
     * The client try to start an AV recording.
     * 
     * @param opt
     *            - AV recording option.
     * @param callback
     *            - callback to get the recorder ID.
     */
    public void startRecorder(RecordOptions opt, final ActionCallback<RecordAck> callback) {
        if (this.state == RoomState.CONNECTED) {
            try {
                JSONObject recordArgs = new JSONObject();
                // Recorder and stream ids are left out when empty.
                if (opt != null) {
                    if (!opt.getRecorderId().equals("")) {
                        recordArgs.put("recorderId", opt.getRecorderId());
                    }
                    if (!opt.getAudioStreamId().equals("")) {
                        recordArgs.put("audioStreamId", opt.getAudioStreamId());
                    }
                    if (!opt.getVideoStreamId().equals("")) {
                        recordArgs.put("videoStreamId", opt.getVideoStreamId());
                    }
                    // Only OPUS maps to "opus" and any other audio codec sends "pcmu"; only VP8
                    // maps to "vp8" and any other video codec sends "h264".
                    recordArgs.put("audioCodec",
                            opt.getAudioCodec().equals(MediaCodec.AudioCodec.OPUS) ? "opus" : "pcmu");
                    recordArgs.put("videoCodec",
                            opt.getVideoCodec().equals(MediaCodec.VideoCodec.VP8) ? "vp8" : "h264");
                }

                // Unlike the external output replies, args[1] is cast directly to JSONObject here
                // instead of being parsed from a string.
                socketClient.sendMsg("startRecorder", recordArgs, new Ack() {
                    @Override
                    public void call(Object... args) {
                        Log.d(TAG, "startRecorder");
                        // With a null callback the reply is only logged.
                        if (callback != null) {
                            try {
                                // On success both "path" and "recorderId" must be in the reply, or
                                // the JSONException branch reports a failure.
                                if (args[0].toString().equals("success")) {
                                    JSONObject res = (JSONObject) args[1];
                                    RecordAck ack = new RecordAck();
                                    ack.setPath(res.getString("path"));
                                    ack.setRecorderId(res.getString("recorderId"));
                                    callback.onSuccess(ack);
                                } else {
                                    String errorMessage = args[1].toString();
                                    callback.onFailure(new WoogeenException(errorMessage));
                                }
                            } catch (JSONException e) {
                                if (callback != null) {
                                    callback.onFailure(new WoogeenException(
                                            "Start recorder failed."));
                                }
                            }
                        }
                    }
                });
            } catch (WoogeenException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onFailure(new WoogeenException("Start recorder failed" + e.getMessage()));
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(new WoogeenException("Client is not joined to a conference."));
            }
        }

    }

    /**
     * The client try to stop an AV recording from the conference server.
     * 
     * @param opt
     *            - AV recording option.
     * @param callback
     *            - callback to get the recorder ID.
     */
    public void stopRecorder(RecordOptions opt, final ActionCallback<RecordAck> callback) {
        if (this.state == RoomState.CONNECTED) {
            try {
                JSONObject stopArgs = new JSONObject();
                // A null options object or an empty recorder id fails without sending anything.
                if (opt != null && !opt.getRecorderId().equals("")) {
                    stopArgs.put("recorderId", opt.getRecorderId());
                } else {
                    if (callback != null) {
                        callback.onFailure(new WoogeenException("Stop recorder failed. Need options."));
                    }
                    return;
                }

                socketClient.sendMsg("stopRecorder", stopArgs, new Ack() {
                    @Override
                    public void call(Object... args) {
                        Log.d(TAG, "stopRecorder");
                        if (callback != null) {
                            try {
                                // A successful stop returns a RecordAck with only the recorder id
                                // set.
                                if (args[0].toString().equals("success")) {
                                    JSONObject res = (JSONObject) args[1];
                                    RecordAck ack = new RecordAck();
                                    ack.setRecorderId(res.getString("recorderId"));
                                    callback.onSuccess(ack);
                                } else {
                                    String errorMessage = args[1].toString();
                                    callback.onFailure(new WoogeenException(errorMessage));
                                }
                            } catch (JSONException e) {
                                if (callback != null) {
                                    callback.onFailure(new WoogeenException("Stop recorder failed."));
                                }
                            }
                        }
                    }
                });
            } catch (WoogeenException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onFailure(new WoogeenException("Stop recorder failed." + e.getMessage()));
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(new WoogeenException("Client is not joined to a conference."));
            }
        }
    }

    /**
     * This method leaves a joined conference. After leaving, you will get disconnected from the
     * server, all streams in the conference will become unavailable.
     */
    public void leave(ActionCallback<Void> callback) {
        // Leaving is allowed only when CONNECTED; a CONNECTING client gets a failure.
        if (this.state != RoomState.CONNECTED) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Client is not joined to a conference."));
        } else {
            Log.d(TAG, "DisConnect");

            // Only the socket is disconnected and the local lists are emptied; channels, pending
            // callbacks and the state are not touched here but in onRoomDisconnect.
            this.socketClient.disconnect();
            this.users.clear();
            this.remoteStreams.clear();
            this.externalStreams.clear();
            // Success is reported right after the disconnect call, without waiting for any server
            // reply.
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }

    /**
     * Gives the User to the join callback once and clears it; the state is not changed here.
     */
    void onRoomConnected(User myself) {
        if (this.connectCallback != null) {
            this.connectCallback.onSuccess(myself);
        }
        this.connectCallback = null;
    }

    /**
     * The error is wrapped with only its message. The callback is cleared before the socket is
     * disconnected and the lists are emptied.
     */
    void onRoomConnectFailed(Exception e) {
        if (connectCallback != null)
            connectCallback.onFailure(new WoogeenException(e.getMessage()));
        connectCallback = null;

        this.socketClient.disconnect();
        this.users.clear();
        this.remoteStreams.clear();
        this.externalStreams.clear();
    }

    /**
     * Each registered observer gets the stream cast to RemoteStream, so the argument must be a
     * RemoteStream.
     */
    void onStreamRemoved(Stream stream) {
        Iterator<ConferenceClientObserver> itor = this.roomClientObservers.iterator();
        while (itor.hasNext()) {
            itor.next().onStreamRemoved((RemoteStream) stream);
        }
    }

    /**
     * "id" and "event" are checked up front, but "data" is read with getString, so a message
     * without it goes to the JSONException branch and is only printed.
     */
    void onStreamUpdated(JSONObject msg) {
        if (msg != null && msg.has("id") && msg.has("event")) {
            try {
                String id = msg.getString("id");
                String event = msg.getString("event");
                String data = msg.getString("data");

                for (int i = 0; i < this.remoteStreams.size(); i++) {
                    RemoteStream stream = this.remoteStreams.get(i);
                    // Only the first stream with the id is looked at, and the method returns
                    // whatever happens next.
                    if (stream.getId().equals(id)) {
                        // Only mixed streams handle updates, and of their events only
                        // "VideoLayoutChanged" is passed on with the raw data string.
                        if (!(stream instanceof RemoteMixedStream)) {
                            Log.d(TAG, "Stream update event only supports mixed stream");
                            return;
                        } else if (!event.equals("VideoLayoutChanged")) {
                            Log.d(TAG, "Unsupported event");
                            return;
                        } else {
                            ((RemoteMixedStream) stream).onVideoLayoutChanged(data);
                        }
                        return;
                    }
                }
                // No remote stream has the given id.
                Log.d(TAG, "Invalid stream or type.");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Stream update message is invalid.");
        }
    }

    void onRoomDisconnect() {
        // Always takes the head and removes it until the list is empty, which avoids changing the
        // list while iterating over it.
        while (this.localPCChannels != null && this.localPCChannels.size() > 0) {
            ConferencePeerConnectionChannel peerConnectionChannel = localPCChannels.get(0);
            peerConnectionChannel.close();
            localPCChannels.remove(peerConnectionChannel);
        }

        while (this.remotePCChannels != null && this.remotePCChannels.size() > 0) {
            ConferencePeerConnectionChannel peerConnectionChannel = remotePCChannels.get(0);
            peerConnectionChannel.close();
            remotePCChannels.remove(peerConnectionChannel);
        }

        // Every publish still pending fails with this message and is taken out of the table.
        if (this.publishCallbacks != null && this.publishCallbacks.size() > 0) {
            invokeFailureOnAllCallbacks(ConferenceStreamAction.PUBLISH,
                    new WoogeenException("Left conference before publish complete."));
        }

        if (subscribeCallbacks != null && subscribeCallbacks.size() > 0) {
            invokeFailureOnAllCallbacks(ConferenceStreamAction.SUBSCRIBE,
                    new WoogeenException("Left conference before subscribe complete."));
        }

        // The state goes back to DISCONNECTED, so join can be called again.
        this.changeState(RoomState.DISCONNECTED);
        this.users.clear();
        this.remoteStreams.clear();
        this.externalStreams.clear();
    }

    /**
     * Called when a channel finishes an action; it completes the callback stored by publish or
     * subscribe.
     */
    void onStreamActionSuccess(ConferenceStreamAction action, Stream stream) {
        ActionCallback<Void> publishCallback;
        ActionCallback<RemoteStream> subscribeCallback;

        switch (action) {
        case PUBLISH:
            // Looked up by media stream id, the same key publish used when it stored the callback.
            publishCallback = this.publishCallbacks.get(stream.getMediaStream().getId());
            if (publishCallback != null) {
                publishCallback.onSuccess(null);
            }
            // The entry is removed even when no callback was found, which also lifts the
            // duplicate-publish block.
            this.publishCallbacks.remove(stream.getMediaStream().getId());

            break;
        case UNPUBLISH:
            break;
        case SUBSCRIBE:
            // Looked up by stream id, and the stream is handed on as a RemoteStream.
            subscribeCallback = this.subscribeCallbacks.get(stream.getId());
            if (subscribeCallback != null) {
                subscribeCallback.onSuccess((RemoteStream) stream);
            }

            this.subscribeCallbacks.remove(stream.getId());

            // Clearing the shared options means a later plain subscribe falls back to the
            // published media and the default codec.
            this.subscribeOptions = null;
            break;
        case UNSUBSCRIBE:
            break;
        }
    }

    /**
     * Mirrors onStreamActionSuccess but reports e; subscribeOptions is not cleared on failure.
     */
    void onStreamActionFailed(ConferenceStreamAction action, Stream stream, WoogeenException e) {
        String streamId = stream.getId();

        ActionCallback<Void> publishCallback;
        ActionCallback<RemoteStream> subscribeCallback;

        switch (action) {
        case PUBLISH:
            // Uses the same media stream id key as publish and onStreamActionSuccess.
            publishCallback = this.publishCallbacks.get(stream.getMediaStream().getId());
            if (publishCallback != null) {
                publishCallback.onFailure(e);
            }

            this.publishCallbacks.remove(stream.getMediaStream().getId());

            break;
        case UNPUBLISH:
            break;
        case SUBSCRIBE:
            subscribeCallback = this.subscribeCallbacks.get(streamId);
            if (subscribeCallback != null) {
                subscribeCallback.onFailure(e);
            }

            // Removing the entry lets the stream be subscribed again.
            this.subscribeCallbacks.remove(stream.getId());

            break;
        case UNSUBSCRIBE:
            break;
        }
    }

    /**
     * Fails every entry in the chosen table and removes it through the iterator, so the table is
     * empty afterwards; entries with a null value are removed without a call.
     */
    void invokeFailureOnAllCallbacks(ConferenceStreamAction action, WoogeenException e) {
        Iterator<Map.Entry<String, ActionCallback<Void>>> itor;
        Iterator<Map.Entry<String, ActionCallback<RemoteStream>>> itor2;

        Map.Entry<String, ActionCallback<Void>> entry;
        Map.Entry<String, ActionCallback<RemoteStream>> entry2;

        switch (action) {
        case PUBLISH:
            if (this.publishCallbacks != null) {
                itor = this.publishCallbacks.entrySet().iterator();
                while (itor.hasNext()) {
                    entry = itor.next();
                    if (entry.getValue() != null) {
                        entry.getValue().onFailure(e);
                    }
                    // Iterator.remove is the way to delete entries while iterating over a
                    // Hashtable's entry set without a ConcurrentModificationException.
                    itor.remove();
                }
            }

            break;
        case UNPUBLISH:
            break;
        case SUBSCRIBE:
            if (this.subscribeCallbacks != null) {
                itor2 = this.subscribeCallbacks.entrySet().iterator();
                while (itor2.hasNext()) {
                    entry2 = itor2.next();
                    if (entry2.getValue() != null) {
                        entry2.getValue().onFailure(e);
                    }
                    itor2.remove();
                }
            }

            break;
        case UNSUBSCRIBE:
            break;
        }
    }

    /**
     * An empty id means the stream was never acknowledged by the server, so no channel can match
     * it.
     */
    public void getConnectionStats(Stream stream, ActionCallback<ConnectionStats> callback) {
        if (stream == null || stream.getId().equals("")) {
            if (callback != null) {
                callback.onFailure(new WoogeenException("Invalid stream."));
            }
            return;
        }
        String id = stream.getId();
        // Published channels are searched before subscribed ones; the first channel with the same
        // id answers through getStats.
        for (ConferencePeerConnectionChannel pcc : this.localPCChannels) {
            if (pcc.getStreamId().equals(id)) {
                pcc.getStats(callback);
                return;
            }
        }
        for (ConferencePeerConnectionChannel pcc : this.remotePCChannels) {
            if (pcc.getStreamId().equals(id)) {
                pcc.getStats(callback);
                return;
            }
        }
        // Reached when no channel holds this id, for example URL-based streams, which have no
        // channel.
        if (callback != null) {
            callback.onFailure(new WoogeenException(
                    "There is no peerconnection channel to get statistics of the stream"));
        }
    }

    /**
     * Send a message to everyone.
     * 
     * @param message
     *            The message to be sent.
     * @param callback
     *            This callback will be called when message is sent, on success or failure.
     */
    public void send(String message, ActionCallback<Void> callback) {

        // A null receiver makes the overload below address the message to "all".
        send(message, null, callback);
    }


    /**
     * Send a message to everyone or a specific user.
     *
     * @param message
     *            The message to be sent.
     * @param receiver
     *            Receiver of the message, null if you want to send the message to everyone.
     * @param callback
     *            This callback will be called when message is sent, on success or failure.
     */
    public void send(String message, String receiver, final ActionCallback<Void> callback) {
        // A null message is rejected before the state check, so this failure comes first even when
        // disconnected.
        if (message == null){
            if (callback != null) {
                callback.onFailure(new WoogeenException("message cannot be null."));
            }
            return;
        }
        if (this.state == RoomState.CONNECTED) {
            try {

                // The body is {"type":"data","data":message,"receiver":receiver or "all"}, sent as
                // a "customMessage".
                JSONObject json = new JSONObject();
                json.put("type", "data");
                json.put("data", message);
                if (receiver != null) {
                    json.put("receiver", receiver);
                } else {
                    json.put("receiver", "all");
                }

                this.socketClient.sendMsg("customMessage", json, new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            if (args[0].toString().equals("success")) {
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(new WoogeenException(
                                            "Send message failed. Server returns: " + args[0].toString()));
                                }
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onFailure(new WoogeenException(
                                        "Send message failed."));
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onFailure(new WoogeenException(e.getLocalizedMessage()));
                }
            }catch (WoogeenException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(new WoogeenException("Client is not joined to a conference."));
            }
        }
    }

    /**
     * Logs only when the state actually changes; setting the same state again does nothing.
     */
    void changeState(RoomState state) {
        if (this.state != state) {
            Log.d(TAG, "Change State=" + state);

            this.state = state;
        }

    }

    void removePeerConnectionChannel(String streamId) {
        if(remotePCChannels != null) {
            ConferencePeerConnectionChannel peerConnectionChannel;
            // Walks the two lists as one sequence: with 2 local and 3 remote channels, indices 0
            // and 1 read localPCChannels and indices 2 to 4 read remotePCChannels at i minus 2.
            for(int i=0;i<(localPCChannels.size() + remotePCChannels.size());i++){
                if(i < localPCChannels.size()){
                    peerConnectionChannel = localPCChannels.get(i);
                }else {
                    peerConnectionChannel = remotePCChannels.get(i - localPCChannels.size());
                }
                if (peerConnectionChannel.getStreamId().equals(streamId)) {
                    peerConnectionChannel.close();
                    String msg;
                    // The size is checked before the removal below, so the same rule as above
                    // decides which list the channel came from.
                    if(i < localPCChannels.size()){
                        localPCChannels.remove(peerConnectionChannel);
                        msg = "unpublish";
                    }else {
                        remotePCChannels.remove(peerConnectionChannel);
                        msg = "unsubscribe";
                    }

                    try {
                        // The matching unpublish or unsubscribe is sent without an Ack; a send
                        // failure is only printed because the channel is already closed and
                        // removed.
                        this.socketClient.sendMsg(msg, streamId);
                    } catch (WoogeenException e) {
                        e.printStackTrace();
                    }

                    // Only the first channel with this stream id is handled.
                    return;
                }
            }
        }

    }

    void addLocalPeerConnectionChannel(ConferencePeerConnectionChannel pcc){
        if(pcc == null){
            return;
        }

        // Recreates the list when null, which none of the shown code sets it to.
        if(localPCChannels == null){
            localPCChannels = new ArrayList<ConferencePeerConnectionChannel>();
        }

        // contains uses equals, so the same channel is never added twice.
        if(!localPCChannels.contains(pcc)){
            localPCChannels.add(pcc);
        }
    }

    /**
     * Pause a published stream's video.
     * 
     * @param stream
     *            A Publishable instance.
     * @param callback
     *            This callback will be called when action message is sent, on success or failure.
     */
    public void pauseVideo(Publishable stream, final ActionCallback<Void> callback) {
        // local true marks a published stream, so the action reads "video-out-off" and the id is
        // looked up among local channels and external streams.
        if (stream == null) {
            if (callback != null) {
                callback.onFailure(new WoogeenException("Cannot pause video on a NULL stream."));
            }
        } else {
            processStreamSetting(stream.getId(), true, MSG_VIDEO_OFF, callback);
        }
    }

    /**
     * Pause a remote stream's video.
     * 
     * @param stream
     *            Must be a subscribed stream.
     * @param callback
     *            This callback will be called when action message is sent, on success or failure.
     */
    public void pauseVideo(RemoteStream stream, final ActionCallback<Void> callback) {
        // local false makes the action "video-in-off" and limits the lookup to subscribed
        // channels.
        if (stream == null) {
            if (callback != null) {
                callback.onFailure(new WoogeenException("Cannot pause video on a NULL stream."));
            }
        } else {
            processStreamSetting(stream.getId(), false, MSG_VIDEO_OFF, callback);
        }
    }

    /**
     * Play a published stream's video.
     * 
     * @param stream
     *            A Publishable instance.
     * @param callback
     *            This callback will be called when action message is sent, on success or failure.
     */
    public void playVideo(Publishable stream, final ActionCallback<Void> callback) {
        if (stream == null) {
            if (callback != null) {
                callback.onFailure(new WoogeenException("Cannot play video on a NULL stream."));
            }
        } else {
            // The local form of play sends "video-out-on".
            processStreamSetting(stream.getId(), true, MSG_VIDEO_ON, callback);
        }
    }

    /**
     * Play a remote stream's video.
     * 
     * @param stream
     *            A RemoteStream instance.
     * @param callback
     *            This callback will be called when action message is sent, on success or failure.
     */
    public void playVideo(RemoteStream stream, final ActionCallback<Void> callback) {
        if (stream == null) {
            if (callback != null) {
                callback.onFailure(new WoogeenException("Cannot play video on a NULL stream."));
            }
        } else {
            // The remote form of play sends "video-in-on".
            processStreamSetting(stream.getId(), false, MSG_VIDEO_ON, callback);
        }
    }

    /**
     * Pause a published stream's audio.
     * 
     * @param stream
     *            A Publishable instance.
     * @param callback
     *            This callback will be called when action message is sent, on success or failure.
     */
    public void pauseAudio(Publishable stream, final ActionCallback<Void> callback) {
        if (stream == null) {
            if (callback != null) {
                callback.onFailure(new WoogeenException("Cannot pause audio on a NULL stream."));
            }
        } else {
            // Sends "audio-out-off" for a published stream.
            processStreamSetting(stream.getId(), true, MSG_AUDIO_OFF, callback);
        }
    }

    /**
     * Pause a remote stream's audio.
     * 
     * @param stream
     *            A RemoteStream instance.
     * @param callback
     *            This callback will be called when action message is sent, on success or failure.
     */
    public void pauseAudio(RemoteStream stream, final ActionCallback<Void> callback) {
        if (stream == null) {
            if (callback != null) {
                callback.onFailure(new WoogeenException("Cannot pause audio on a NULL stream."));
            }
        } else {
            // Sends "audio-in-off" for a subscribed stream.
            processStreamSetting(stream.getId(), false, MSG_AUDIO_OFF, callback);
        }
    }

    /**
     * Play a published stream's audio.
     * 
     * @param stream
     *            A Publishable instance.
     * @param callback
     *            This callback will be called when action message is sent, on success or failure.
     */
    public void playAudio(Publishable stream, final ActionCallback<Void> callback) {
        if (stream == null) {
            if (callback != null) {
                callback.onFailure(new WoogeenException("Cannot play audio on a NULL stream."));
            }
        } else {
            // Sends "audio-out-on" for a published stream.
            processStreamSetting(stream.getId(), true, MSG_AUDIO_ON, callback);
        }
    }

    /**
     * Play a remote stream's audio.
     * 
     * @param stream
     *            A RemoteStream instance.
     * @param callback
     *            This callback will be called when action message is sent, on success or failure.
     */
    public void playAudio(RemoteStream stream, final ActionCallback<Void> callback) {
        if (stream == null) {
            if (callback != null) {
                callback.onFailure(new WoogeenException("Cannot play audio on a NULL stream."));
            }
        } else {
            // Sends "audio-in-on" for a subscribed stream.
            processStreamSetting(stream.getId(), false, MSG_AUDIO_ON, callback);
        }
    }

    /**
     * Control media stream of local publish or remote subscribe.
     * 
     * @param streamId
     *            Stream ID of local publish or remote subscribe.
     * @param local
     *            Local or remote stream. Local stream has stream ID from local PeerConnections,
     *            while Remote stream's is from the remote ones.
     * @param ctrlMsg
     *            As type of action message, e.g. MSG_VIDEO_ON.
     * @param callback
     *            This callback will be called when change attempt of stream media applies, on
     *            success or failure.
     */
    private void processStreamSetting(String streamId, boolean local, final int ctrlMsg,
            final ActionCallback<Void> callback) {
        /* 1. Check connection state */
        if (this.state != RoomState.CONNECTED) {
            if (callback != null) {
                callback.onFailure(new WoogeenException("client is not connected to any room."));
            }

            return;
        }
        /* 2. Check publication id */
        if (streamId == null || streamId.equals("")) {
            if (callback != null) {
                callback.onFailure(new WoogeenException("stream id is invalid."));
            }

            return;
        }

        /* 3. Validate target stream */
        try {
            int i = 0;
            boolean found = false;
            // A local id is searched first among published channels and then among external
            // streams; a remote id is searched only among subscribed channels.
            if (local) {
                for (i = 0; i < localPCChannels.size(); i++) {
                    if (localPCChannels.get(i).getStreamId().equals(streamId)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    for (i = 0; i < externalStreams.size(); i++) {
                        if (externalStreams.get(i).getId().equals(streamId)) {
                            found = true;
                            break;
                        }
                    }
                }
            } else {
                for (i = 0; i < remotePCChannels.size(); i++) {
                    if (remotePCChannels.get(i).getStreamId().equals(streamId)) {
                        found = true;
                        break;
                    }
                }
            }
            // An id with no match fails before any message is built.
            if (!found) {
                if (callback != null) {
                    callback.onFailure(new WoogeenException("invalid stream."));
                }

                return;
            }

        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(new WoogeenException(e.getMessage()));
            }

            return;
        }

        /* 4. Generate action message */
        JSONObject jsonObject = null;
        try {
            // mkCtrlPayload throws for an unknown control code, which the final catch below turns
            // into a failure.
            jsonObject = mkCtrlPayload(streamId, local, ctrlMsg);
            if (jsonObject == null) {
                if (callback != null) {
                    callback.onFailure(new WoogeenException("failed to generate JSON message."));
                }
                return;
            }

            // Control actions travel as "customMessage" requests, the same event name send uses
            // for chat data.
            this.socketClient.sendMsg("customMessage", jsonObject, new Ack() {
                @Override
                public void call(Object... args) {
                    // Only "success" counts; otherwise args[1] is added to the error text.
                    if (args[0].toString().equals("success")) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(new WoogeenException("stream setting failed."
                                    + args[1].toString()));
                        }
                    }
                }
            });
        } catch (WoogeenException e) {
            if (callback != null) {
                callback.onFailure(new WoogeenException(e.getMessage()));
            }
        } catch (JSONException e) {
            if (callback != null) {
                callback.onFailure(new WoogeenException(e.getMessage()));
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(new WoogeenException(e.getMessage()));
            }
        }
    }

    /**
     * Construct JSON message for stream action.
     * 
     * @param streamId
     *            Stream id
     * @param local
     *            Local or remote stream
     * @param ctrlMsg
     *            Controlling action
     * @return JSON object containing action message if successfully.
     * @throws Exception
     *            If the action is unknown or the message cannot be built.
     */
    private JSONObject mkCtrlPayload(String streamId, boolean local, int ctrlMsg) throws Exception {
        JSONObject jsonObject, tmpObject;

        jsonObject = new JSONObject();
        jsonObject.put("streamId", streamId);
        // Direction is "out" for local and "in" for remote; for example MSG_AUDIO_OFF on a local
        // stream gives the action "audio-out-off".
        switch (ctrlMsg) {
        case MSG_VIDEO_ON:
            jsonObject.put("action", "video-" + (local ? "out" : "in") + "-on");
            break;
        case MSG_VIDEO_OFF:
            jsonObject.put("action", "video-" + (local ? "out" : "in") + "-off");
            break;
        case MSG_AUDIO_ON:
            jsonObject.put("action", "audio-" + (local ? "out" : "in") + "-on");
            break;
        case MSG_AUDIO_OFF:
            jsonObject.put("action", "audio-" + (local ? "out" : "in") + "-off");
            break;
        default:
            // Any code other than the four constants throws, which processStreamSetting reports as
            // a failure.
            throw new WoogeenException("unknown action message");
        }

        // The action sits inside a wrapper:
        // {"type":"control","payload":{"streamId":id,"action":...}}.
        tmpObject = new JSONObject();
        tmpObject.put("type", "control");
        tmpObject.put("payload", jsonObject);

        return tmpObject;
    }

    /**
     * Returns the limit from the last publish with options, or 0 if there was none.
     */
    int getMaxVideoBw() {
        return this.maxVideoBw;
    }

    int getMaxAudioBw() {
        return this.maxAudioBw;
    }

    /**
     * Returns the codec from the last publish with options, VP8 until one is made.
     */
    MediaCodec.VideoCodec getVideoCodec() {
        return this.videoCodec;
    }

    /**
     * This method gets a list of users.
     */
    public List<User> getUsers() {
        // The live list is returned, not a copy, so leave and a disconnect empty what callers
        // hold.
        return this.users;
    }

    /**
     * This method gets a list of remote streams.
     */
    public List<RemoteStream> getRemoteStreams() {
        // The live list is returned, not a copy, so later additions and clears show up in the
        // caller's reference.
        return this.remoteStreams;
    }

    /**
     * This method gets a stream region near mixed view
     * 
     * @param stream
     *            The stream.
     * @param callback
     *            You will get string specific for region in the mixed stream. On failure, it will
     *            return WooGeenException.
     */
    public void getRegion(RemoteStream stream, final ActionCallback<String> callback) {
        if (this.state != RoomState.CONNECTED) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Conference is not connected."));
            return;
        }
        // The stream need not be mixed or subscribed; only its id is sent.
        if (stream == null) {
            if (callback != null)
                callback.onFailure(new WoogeenException("stream is invalid."));
            return;
        }
        Log.d(TAG, "getRegion: " + stream.getId());
        try {
            JSONObject getMsg = new JSONObject();
            getMsg.put("id", stream.getId());

            // The request is {"id":streamId}. On success args[1] is cast to JSONObject and its
            // "region" string is returned; on failure args[1] is the error text.
            this.socketClient.sendMsg("getRegion", getMsg, new Ack() {
                @Override
                public void call(Object... args) {
                    if (!args[0].toString().equals("success")) {
                        if (callback != null)
                            callback.onFailure(new WoogeenException(args[1].toString()));
                    } else {
                        try {
                            JSONObject result = (JSONObject) args[1];
                            String region = result.getString("region");
                            if (callback != null) {
                                callback.onSuccess(region);
                            }
                        } catch (JSONException e) {
                            if (callback != null) {
                                callback.onFailure(new WoogeenException(e.getLocalizedMessage()));
                            }
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onFailure(new WoogeenException(e.getLocalizedMessage()));
        } catch (WoogeenException e) {
            if (callback != null)
                callback.onFailure(e);
        }
    }

    /**
     * This method sets a participant's stream to a region on mixed stream
     * 
     * @param stream
     *            The stream.
     * @param region
     *            A region in mixed stream.
     * @param callback
     *            This callback will be called when the region is set, on success or failure.
     */
    public void setRegion(RemoteStream stream, String region, final ActionCallback<Void> callback) {
        if (this.state != RoomState.CONNECTED) {
            if (callback != null)
                callback.onFailure(new WoogeenException("Conference is not connected."));
            return;
        }
        // A null stream or region fails, but an empty region string is sent as it is.
        if (stream == null || region == null) {
            if (callback != null)
                callback.onFailure(new WoogeenException("stream or region is invalid."));
            return;
        } else {
            try {
                JSONObject setMsg = new JSONObject();
                setMsg.put("id", stream.getId());
                setMsg.put("region", region);

                Log.d(TAG, "setRegion");
                // The request is {"id":streamId,"region":region}; the reply carries no data beyond
                // success or the error text in args[1].
                this.socketClient.sendMsg("setRegion", setMsg, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (!args[0].toString().equals("success")) {
                            if (callback != null)
                                callback.onFailure(new WoogeenException(args[1].toString()));
                        } else {
                            if (callback != null)
                                callback.onSuccess(null);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null)
                    callback.onFailure(new WoogeenException(e.getLocalizedMessage()));
            } catch (WoogeenException e) {
                if (callback != null)
                    callback.onFailure(e);
            }
        }
    }

    /**
     * Receives signaling data from the SocketClient and passes it to a channel.
     */
    @Override
    public void onMessage(boolean isPublish, String streamID, String data) {
        // isPublish chooses between published and subscribed channels; the first channel whose
        // stream id matches gets the data, and data for an unknown id is dropped silently.
        List<ConferencePeerConnectionChannel> connChannels = isPublish
                ? localPCChannels : remotePCChannels;
        for (ConferencePeerConnectionChannel pcc : connChannels) {
            if (pcc.getStreamId().equals(streamID)) {
                pcc.onMessage(data);
                return;
            }
        }
    }
}
