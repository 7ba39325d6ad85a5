/*
 * Keeps one Socket.IO connection to a conference server on a dedicated Looper thread and turns
 * server events into calls on the owning ConferenceClient and its registered observers.
 * ConnectToRoom turns the JSON token into an http or https URL, then starts a thread that creates
 * the socket, binds the listeners and connects. On connect, the token is emitted, and the
 * acknowledgement fills in the users and streams. Outgoing requests go through the sendMsg
 * overloads, which need a live socket. Join, leave, stream-added and message notifications each
 * run on a new thread, while the other notifications run on the thread that delivers the Socket.IO
 * event.
 */
package com.intel.webrtc.conference;

import android.os.Looper;
import android.util.Log;

import com.intel.webrtc.base.RemoteCameraStream;
import com.intel.webrtc.base.RemoteScreenStream;
import com.intel.webrtc.base.RemoteStream;
import com.intel.webrtc.base.WoogeenException;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room passed to the constructor is both the target of connection-state calls and the first
 * receiver of signaling messages.
 */
class SocketClient {
    private static final String TAG = "WooGeen-SocketClient";

    /**
     * isPublication is true when the signaling message carried a streamId and false when it
     * carried a peerId instead; streamId then holds that peer id.
     */
    interface SocketClientObserver {
        void onMessage(boolean isPublication, String streamId, String message);
    }

    /**
     * Application observers told about users, streams, custom messages, recorders and loss of the
     * server connection.
     */
    private List<ConferenceClient.ConferenceClientObserver> observers
            = new ArrayList<ConferenceClient.ConferenceClientObserver>();

    private ConferenceClient room;
    /**
     * Stays null until the socket thread assigns it and is reset to null by disconnect.
     * ConnectToRoom returns before that thread runs, so a sendMsg right afterwards can still see
     * null and throw.
     */
    private Socket socketClient;
    /**
     * Holds the parsed token so the connect listener can send it back to the server in the "token"
     * event.
     */
    private JSONObject jsonToken;
    /**
     * Volatile because the socket thread writes it and disconnect reads and clears it from another
     * thread.
     */
    private volatile Looper socketLooper;

    /**
     * Socket.IO event names for requests to the server; SENDDATA maps to the "customMessage"
     * event.
     */
    public static final String PUBLISH = "publish";
    public static final String UNPUBLISH = "unpublish";
    public static final String SUBSCRIBE = "subscribe";
    public static final String UNSUBSCRIBE = "unsubscribe";
    public static final String SENDDATA = "customMessage";
    public static final String ADDEXTERNALOUTPUT = "addExternalOutput";
    public static final String UPDATEEXTERNALOUTPUT = "updateExternalOutput";
    public static final String REMOVEEXTERNALOUTPUT = "removeExternalOutput";
    public static final String SETREGION = "setRegion";
    public static final String GETREGION = "getRegion";
    public static final String STARTRECORDER = "startRecorder";
    public static final String STOPRECORDER = "stopRecorder";

    /**
     * Receivers of signaling_message_erizo payloads; this class only adds the room, in the
     * constructor, and only removes entries afterwards.
     */
    private List<SocketClientObserver> socketClientObservers = new ArrayList<SocketClientObserver>();

    /**
     * Registering the room here means it gets every signaling message from the first one until
     * removeSocketClientObserver drops it.
     */
    SocketClient(ConferenceClient arg) {
        room = arg;
        socketClientObservers.add(arg);
    }

    /**
     * Must run after socketClient is created and before connect(), so the connect and
     * connect_error events and early room events all find a listener.
     */
    private void bindCallbacks() {
        socketClient.on("add_stream", addStreamCallback)
                .on("remove_stream", removeStreamCallback)
                .on("update_stream", updateStreamCallback)
                .on("user_join", clientJoinCallback)
                .on("user_leave", clientLeaveCallback)
                .on("custom_message", messageCallback)
                .on("signaling_message_erizo", signalingMessageErizoCallback)
                .on("add_recorder", addRecorderCallback)
                .on("remove_recorder", removeRecorderCallback)
                .on("reuse_recorder", reuseRecorderCallback)
                .on("disconnect", disconnectedCallback)
                .on("connect_error", connectionErrorCallback)
                .on("connect", connectedCallback)
                .on("error", errorCallback);
    }

    /**
     * Forwards server signaling to each SocketClientObserver, routing on whether the payload names
     * a stream or a peer.
     */
    private Emitter.Listener signalingMessageErizoCallback = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            try {
                if (args == null || args[0] == null) {
                    Log.e(TAG, "signaling_message_erizo callback replied with unexpected message.");
                } else {
                    JSONObject msg = (JSONObject) args[0];
                    boolean isPublication;
                    String streamId;
                    // For example, {"streamId":"s1","mess":"m"} gives onMessage(true,"s1","m") and
                    // {"peerId":"p2","mess":"m"} gives onMessage(false,"p2","m"). A missing "mess"
                    // or peerId throws JSONException, which is printed, and no observer is called.
                    if (msg.has("streamId")) {
                        isPublication = true;
                        streamId = msg.getString("streamId");
                    } else {
                        isPublication = false;
                        streamId = msg.getString("peerId");
                    }
                    String message = msg.getString("mess");

                    for (SocketClient.SocketClientObserver observer : socketClientObservers) {
                        observer.onMessage(isPublication, streamId, message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The room is updated before the observers, so observers that query the room already see the
     * disconnected state it sets.
     */
    private Emitter.Listener disconnectedCallback = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            Log.d(TAG, "onDisconnect");
            room.onRoomDisconnect();
            for (ConferenceClient.ConferenceClientObserver observer : observers) {
                observer.onServerDisconnected();
            }
        }
    };

    /**
     * Reported to the room as a failed connect, with the Socket.IO error text appended; args[0] is
     * expected to be present.
     */
    private Emitter.Listener connectionErrorCallback = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            String errString = args[0].toString();
            Log.e(TAG, "Socket.IO is not connected:" + errString);
            room.onRoomConnectFailed(new WoogeenException("Socket.IO connected failed: "
                    + errString));
        }
    };

    /**
     * Runs each time the socket connects. It sends the token and handles the join reply in the
     * acknowledgement below.
     */
    private Emitter.Listener connectedCallback = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d(TAG, "onConnection successfully");
            // The reply is either "success" followed by a room-info object with clientId, users
            // and streams, or any other first value followed by a reason string in args[1].
            Ack connectAck = new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        if (args == null || args[0] == null) {
                            room.onRoomConnectFailed(new WoogeenException(
                                    "connect callback replied with unexpected message."));
                            return;
                        }
                        Log.d(TAG, "args:" + args[0].toString());
                        if (((String) args[0]).equals("success")) {
                            JSONObject roomInfo = (JSONObject) args[1];
                            User localUser = null;
                            String localUserId = roomInfo.getString("clientId");
                            // The users list includes the local client. Every entry is added to
                            // the room, and the one whose id equals clientId becomes the local
                            // user.
                            JSONArray remoteUsers = roomInfo.getJSONArray("users");
                            for (int i = 0; i < remoteUsers.length(); i++) {
                                User remoteUser = new User(remoteUsers.getJSONObject(i));
                                room.addUser(remoteUser);
                                if (remoteUser.getId().equals(localUserId)) {
                                    localUser = remoteUser;
                                }
                            }
                            // Without a matching id the join is reported as failed, although the
                            // users from the list have already been added to the room.
                            if (localUser != null) {
                                // The state is set to CONNECTED and onRoomConnected fires before
                                // any stream is announced, so observers never get a stream ahead
                                // of the connect callback.
                                room.changeState(ConferenceClient.RoomState.CONNECTED);
                                room.onRoomConnected(localUser);
                            } else {
                                room.onRoomConnectFailed(
                                        new WoogeenException(
                                                "Received message invalid. "
                                                        + "Failed to find myself information."));
                                return;
                            }
                            // Callbacks of addStream should be after room.onConnected().
                            JSONArray remoteStreams = roomInfo.getJSONArray("streams");
                            for (int i = 0; i < remoteStreams.length(); i++) {
                                JSONObject streamInfo = remoteStreams.getJSONObject(i);
                                RemoteStream stream = buildRemoteStream(streamInfo);
                                // A stream that buildRemoteStream cannot parse is logged and
                                // skipped, and the rest of the list is still handled.
                                if (stream == null) {
                                    Log.e(TAG, "Skipped a stream that could not be parsed.");
                                    continue;
                                }
                                room.addRemoteStream(stream);
                                for (ConferenceClient.ConferenceClientObserver observer
                                        : observers) {
                                    invokeOnStreamAdded(observer, stream);
                                }
                            }
                        } else {
                            // Failed to join.
                            String failedMessage = (String) args[1];
                            room.onRoomConnectFailed(
                                    new WoogeenException("Received unexpected data from server."
                                            + failedMessage));
                        }
                    } catch (JSONException e) {
                        // Covers missing clientId, users or streams keys and a bad user entry in
                        // the JSON, all turned into one join failure.
                        room.onRoomConnectFailed(
                                new WoogeenException("Received unexpected message "
                                        + "from server while joining a conference."));
                        e.printStackTrace();
                    } catch (WoogeenException e) {
                        // A WoogeenException here comes from building a User, and it is passed to
                        // the room unchanged.
                        room.onRoomConnectFailed(e);
                        e.printStackTrace();
                    }
                }
            };
            // The acknowledgement runs only when the server replies to this "token" event.
            socketClient.emit("token", jsonToken, connectAck);
        }
    };

    /**
     * A socket error is handled as leaving the room with a null argument, and then every observer
     * is told the server is gone.
     */
    private Emitter.Listener errorCallback = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            Log.d(TAG, "onError");
            room.leave(null);
            for (ConferenceClient.ConferenceClientObserver observer : observers) {
                observer.onServerDisconnected();
            }
        }
    };

    /**
     * Expects {"user":{...}}. The user is built from that object, removed from the room, and each
     * observer is notified on its own thread.
     */
    private Emitter.Listener clientLeaveCallback = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            if (args == null || args[0] == null) {
                Log.e(TAG, "client leave callback replied with unexpected message.");
                return;
            }
            JSONObject response = (JSONObject) args[0];
            Log.d(TAG, "ClientLeave Receive event: " + response.toString());
            try {
                JSONObject user = response.getJSONObject("user");
                try {
                    User u = new User(user);
                    // The room is updated before observers hear of the departure.
                    room.removeUser(u);
                    for (ConferenceClient.ConferenceClientObserver observer : observers) {
                        invokeOnUserLeft(observer, u);
                    }
                } catch (WoogeenException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Expects {"user":{...}}. A User that fails to build is printed and dropped without reaching
     * the room or any observer.
     */
    private Emitter.Listener clientJoinCallback = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            if (args == null || args[0] == null) {
                Log.e(TAG, "client join callback replied with unexpected message.");
                return;
            }
            JSONObject response = (JSONObject) args[0];
            Log.d(TAG, "ClientJoin Receive event: " + response.toString());
            try {
                JSONObject user = response.getJSONObject("user");
                try {
                    User u = new User(user);
                    // The user is added to the room before observers are notified, so they can
                    // already find it there.
                    room.addUser(u);
                    for (ConferenceClient.ConferenceClientObserver observer : observers) {
                        invokeOnUserJoined(observer, u);
                    }
                } catch (WoogeenException e1) {
                    e1.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Observers added here receive every later event; the list is not deduplicated, so adding one
     * twice doubles its notifications.
     */
    void addRoomClientObserver(ConferenceClient.ConferenceClientObserver observer) {
        Log.d(TAG, "Add a RoomClientObserver for SocketClient.");
        observers.add(observer);
    }

    void removeRoomClientObserver(ConferenceClient.ConferenceClientObserver observer) {
        observers.remove(observer);
    }

    void removeSocketClientObserver(SocketClientObserver observer) {
        socketClientObservers.remove(observer);
    }

    /**
     * Each call starts a new thread for one observer and one event, so callbacks run apart from
     * the socket thread and each other, and their order is not fixed.
     */
    void invokeOnUserJoined(final ConferenceClient.ConferenceClientObserver observer,
            final User user) {
        Thread t = new Thread() {
            public void run() {
                observer.onUserJoined(user);
            }
        };
        t.start();
    }

    void invokeOnUserLeft(final ConferenceClient.ConferenceClientObserver observer,
            final User user) {
        Thread t = new Thread() {
            public void run() {
                observer.onUserLeft(user);
            }
        };
        t.start();
    }

    /**
     * Used both for the initial streams in the join reply and for later add_stream events.
     */
    void invokeOnStreamAdded(final ConferenceClient.ConferenceClientObserver observer,
            final RemoteStream stream) {
        Thread t = new Thread() {
            public void run() {
                observer.onStreamAdded(stream);
            }
        };
        t.start();
    }

    void invokeOnStreamRemoved(final ConferenceClient.ConferenceClientObserver observer,
            final RemoteStream stream) {
        Thread t = new Thread() {
            public void run() {
                observer.onStreamRemoved(stream);
            }
        };
        t.start();
    }

    /**
     * Reads "from", "data" and "to" on the caller's thread and only runs the observer callback on
     * a new thread. isBroadcasting is true only when "to" is exactly "all"; if any key is missing,
     * the exception is printed and no thread starts.
     */
    void invokeOnMessageReceived(final ConferenceClient.ConferenceClientObserver observer,
            final JSONObject message) {
        try {
            final String sender = message.getString("from");
            final String data = message.getString("data");
            String msgAddress = message.getString("to");
            final boolean isBroadcasting = msgAddress.equals("all");
            Thread t = new Thread() {
                public void run() {
                    observer.onMessageReceived(sender, data, isBroadcasting);
                }
            };
            t.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the whole custom-message object to each observer; field checks happen in
     * invokeOnMessageReceived, once per observer.
     */
    private Emitter.Listener messageCallback = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            if (args == null || args[0] == null) {
                Log.e(TAG, "message callback replied with unexpected message.");
                return;
            }
            JSONObject response = (JSONObject) args[0];
            Log.d(TAG, "Received custom message." + response.toString());
            for (ConferenceClient.ConferenceClientObserver observer : observers) {
                invokeOnMessageReceived(observer, response);
            }
        }
    };

    /**
     * Builds a RemoteStream from the event and adds it only if the room has no stream with the
     * same id, so a repeated add_stream does nothing.
     */
    private Emitter.Listener addStreamCallback = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args == null || args[0] == null) {
                Log.e(TAG, "add stream callback replied with unexpected message.");
                return;
            }
            JSONObject response = (JSONObject) args[0];
            Log.d(TAG, "Receive addStream : " + response.toString());
            try {
                // Reading the id first means a payload without "id" fails with JSONException
                // before any parsing.
                String streamId = response.getString("id");
                RemoteStream stream = buildRemoteStream(response);
                if (stream == null) {
                    // Thrown only to reach the catch below, which prints it; an unparseable stream
                    // is dropped.
                    throw new WoogeenException("received unknown stream");
                }
                boolean contains = false;
                for (RemoteStream s : room.getRemoteStreams()) {
                    if (s.getId().equals(streamId)) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    room.addRemoteStream(stream);
                    for (ConferenceClient.ConferenceClientObserver observer : observers) {
                        invokeOnStreamAdded(observer, stream);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (WoogeenException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Unlike the added event, onStreamRemoved runs right on the event thread, once per observer,
     * after the room has removed the stream.
     */
    private Emitter.Listener removeStreamCallback = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            if (args == null || args[0] == null) {
                Log.e(TAG, "remove stream callback replied with unexpected message.");
                return;
            }
            JSONObject response = (JSONObject) args[0];
            Log.d(TAG, "Receive removeStream : " + response.toString());
            try {
                String streamId = response.getString("id");
                RemoteStream stream = room.removeRemoteStream(streamId);
                // A null result means the room had no stream with that id, so observers hear
                // nothing.
                if (stream != null) {
                    for (ConferenceClient.ConferenceClientObserver observer : observers) {
                        observer.onStreamRemoved(stream);
                    }
                } else {
                    Log.e(TAG, "removeStream is unknown.");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The raw update object goes to the room, which does the parsing; observers are not called
     * here.
     */
    private Emitter.Listener updateStreamCallback = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args == null || args[0] == null) {
                Log.e(TAG, "update stream callback replied with unexpected message.");
                return;
            }
            Log.d(TAG, "Receive updateStream");
            JSONObject response = (JSONObject) args[0];
            room.onStreamUpdated(response);
        }

    };

    /**
     * The log line reads "id" first, so a payload without it fails before any observer is
     * notified.
     */
    private Emitter.Listener addRecorderCallback = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            if (args == null || args[0] == null) {
                Log.e(TAG, "add recorder callback replied with unexpected message.");
                return;
            }
            JSONObject response = (JSONObject) args[0];
            try {
                Log.d(TAG, "Add recorder " + response.getString("id"));
                for (ConferenceClient.ConferenceClientObserver observer : observers) {
                    observer.onRecorderAdded(response.getString("id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener removeRecorderCallback = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            if (args == null || args[0] == null) {
                Log.e(TAG, "remove recorder callback replied with unexpected message.");
                return;
            }
            JSONObject response = (JSONObject) args[0];
            try {
                Log.d(TAG, "Remove recorder " + response.getString("id"));
                for (ConferenceClient.ConferenceClientObserver observer : observers) {
                    observer.onRecorderRemoved(response.getString("id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A reused recorder is reported through onRecorderContinued with the recorder id.
     */
    private Emitter.Listener reuseRecorderCallback = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            if (args == null || args[0] == null) {
                Log.e(TAG, "remove recorder callback replied with unexpected message.");
                return;
            }
            JSONObject response = (JSONObject) args[0];
            try {
                Log.d(TAG, "Reuse recorder " + response.getString("id"));
                for (ConferenceClient.ConferenceClientObserver observer : observers) {
                    observer.onRecorderContinued(response.getString("id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public void ConnectToRoom(String token) throws WoogeenException {
        Log.d(TAG, "Token received.");
        String tempPath;
        try {
            jsonToken = new JSONObject(token);
            String host = jsonToken.getString("host");
            boolean isSecured = jsonToken.getBoolean("secure");
            String protocol = "http";
            if (isSecured)
                protocol = "https";
            tempPath = protocol + "://" + host;
        } catch (JSONException e2) {
            // Thrown for text that is not JSON and for a missing host or secure field.
            throw new WoogeenException("Invalid token.");
        }

        final String url = tempPath;
        Thread socketClientThread = new Thread() {
            public void run() {
                // The thread gets its own Looper so disconnect can end it by quitting
                // socketLooper.
                Looper.prepare();
                socketLooper = Looper.myLooper();
                Log.d(TAG, "Socket thread is started.");

                IO.Options opt = new IO.Options();
                // forceNew makes a separate connection manager for each call; reconnection lets
                // Socket.IO retry on its own after a drop.
                opt.forceNew = true;
                opt.reconnection = true;

                try {
                    socketClient = IO.socket(url, opt);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    Log.d(TAG, "Exception is in ConnectToRoom.");
                    return;
                }

                bindCallbacks();

                socketClient.connect();
                // Blocks this thread until disconnect quits the looper.
                Looper.loop();
            }
        };
        socketClientThread.start();
    }

    /**
     * Every overload throws before emitting when there is no socket, whether ConnectToRoom has not
     * made it yet or disconnect has cleared it.
     */
    public void sendMsg(String msg, JSONObject content) throws WoogeenException {
        if (socketClient == null) {
            throw new WoogeenException("Conference is disconnected.");
        }
        socketClient.emit(msg, content);
    }

    public void sendMsg(String msg, String content) throws WoogeenException {
        if (socketClient == null) {
            throw new WoogeenException("Conference is disconnected.");
        }
        socketClient.emit(msg, content);
    }

    public void sendMsg(String msg, JSONObject content, Ack ack) throws WoogeenException {
        if (socketClient == null) {
            throw new WoogeenException("Conference is disconnected.");
        }
        socketClient.emit(msg, content, ack);
    }

    public void sendMsg(String msg, String content, Ack ack) throws WoogeenException {
        if (socketClient == null) {
            throw new WoogeenException("Conference is disconnected.");
        }
        socketClient.emit(msg, content, ack);
    }

    /**
     * Emits two payloads, a JSON object and then a string, followed by the acknowledgement.
     */
    public void sendMsg(String msg, JSONObject content1, String tempString, Ack ack)
            throws WoogeenException {
        if (socketClient == null) {
            throw new WoogeenException("Conference is disconnected.");
        }
        socketClient.emit(msg, content1, tempString, ack);
    }

    /**
     * Does nothing when no socket exists; the looper is only quit when a socket was present.
     */
    public void disconnect() {
        if (socketClient != null) {
            Log.d(TAG, "SocketIOClient Disconnected.");
            socketClient.disconnect();
            // Clearing the field makes later sendMsg calls throw instead of emitting on a closed
            // socket.
            socketClient = null;
            if (socketLooper != null) {
                socketLooper.quit();
                socketLooper = null;
            }
        }
    }

    /**
     * Returns null on any parsing error. The stream type follows the "video" field: a boolean
     * gives a camera stream, an object with device "mcu" a mixed stream, "screen" a screen stream,
     * and anything else a camera stream.
     */
    private RemoteStream buildRemoteStream(JSONObject info) {
        RemoteStream remoteStream = null;
        try {
            String id = info.getString("id");
            String fromUser = info.getString("from");
            boolean hasAudio = false;
            // A missing "audio" means no audio, and any present value whose text is not "false"
            // means audio, for example true or an object.
            if (info.has("audio")) {
                if (!info.getString("audio").equals("false")) {
                    hasAudio = true;
                }
            }
            boolean hasVideo;
            // Boolean video values read as "true" or "false" here, so this branch takes plain
            // flags. A missing "video" key throws and the method returns null.
            if (info.getString("video").equals("true") || info.getString("video").equals("false")) {
                hasVideo = info.getBoolean("video");
                remoteStream = new RemoteCameraStream(id, fromUser, hasVideo, hasAudio);
            } else {
                // Stream object
                JSONObject videoObject = info.getJSONObject("video");
                // A video object without "device" is treated as a camera stream with video.
                if (!videoObject.has("device")) {
                    remoteStream = new RemoteCameraStream(id, fromUser, true, hasAudio);
                } else if (videoObject.getString("device").equals("mcu")) {
                    // Mixed streams have no sending user, so fromUser is not passed on.
                    remoteStream = new RemoteMixedStream(id, true, hasAudio);
                    JSONArray resolutions = videoObject.getJSONArray("resolutions");
                    for (int k = 0; k < resolutions.length(); k++) {
                        if (resolutions.get(k) == null) {
                            break;
                        }
                        JSONObject res = (JSONObject) resolutions.get(k);
                        int resH = res.getInt("height");
                        // addSupportedResolution takes height first, so a
                        // {"width":640,"height":480} entry is passed as (480, 640).
                        int resW = res.getInt("width");
                        ((RemoteMixedStream) remoteStream).addSupportedResolution(resH, resW);
                    }
                    ((RemoteMixedStream) remoteStream)
                            .setCurrentRegions(videoObject.getString("layout"));
                } else if (videoObject.getString("device").equals("screen")) {
                    // A screen share always has video; audio follows the flag worked out above.
                    remoteStream = new RemoteScreenStream(id, fromUser, true, hasAudio);
                } else {
                    remoteStream = new RemoteCameraStream(id, fromUser, true, hasAudio);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Unexpected JSON format from MCU");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "Exception happened when handling message from MCU.");
            e.printStackTrace();
        }
        return remoteStream;
    }

}
