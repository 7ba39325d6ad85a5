/*
 * Drives one WebRTC peer connection for a conference stream, either publishing a local stream or
 * subscribing to a remote one, and exchanges offers, answers and ICE candidates with the server as
 * "signaling_message" messages that carry the stream id. sendOffer creates an offer, and
 * onCreateSuccesss sends it and keeps it as localDesc. When the answer arrives in onMessage it is
 * stored, and the local description is applied first. The following onSetSuccesss applies the
 * remote one, and the success after that flushes the queued candidates both ways. ICE CONNECTED
 * moves the state to CONNECTED and reports success to the room, while errors and "bye" close the
 * channel and return it to READY.
 */
package com.intel.webrtc.conference;

import android.util.Log;

import com.intel.webrtc.base.ActionCallback;
import com.intel.webrtc.base.ConnectionStats;
import com.intel.webrtc.base.LocalStream;
import com.intel.webrtc.base.MediaCodec;
import com.intel.webrtc.base.PeerConnectionChannel;
import com.intel.webrtc.base.RemoteStream;
import com.intel.webrtc.base.Stream;
import com.intel.webrtc.base.WoogeenException;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

class ConferencePeerConnectionChannel extends PeerConnectionChannel {
    private static final String TAG = "WooGeen-ConferencePeerConnectionChannel";
    private SocketClient socketClient;
    private ConferenceClient room;
    /**
     * The stream being published or subscribed; close sets it to null, after which getStreamId
     * returns "".
     */
    private Stream stream = null;
    /**
     * READY until ICE connects; sendOffer acts only in READY and close acts only in CONNECTED.
     */
    private PCState state;
    private boolean isLocal;
    /**
     * Chooses whether candidates in either direction are used at once or queued; it becomes true
     * only in onSetSuccesss, once the peer connection reports a remote description.
     */
    private boolean remoteDescriptionSet = false;
    /**
     * The offer after its google-ice line is stripped; it is kept until the answer arrives,
     * because the local description is applied only then.
     */
    private SessionDescription localDesc = null;
    private SessionDescription remoteDesc = null;
    /**
     * Non-null while a stats request is in flight; onPeerConnectionStatsReady clears it.
     */
    private ActionCallback<ConnectionStats> statsCallback = null;

    /**
     * Shared by all public constructors so that every channel starts in READY.
     */
    private ConferencePeerConnectionChannel(SocketClient socketClient, ConferenceClient room) {
        this.socketClient = socketClient;
        this.room = room;
        state = PCState.READY;
    }

    /**
     * Publishing channel; the audio and video flags follow the local stream's own tracks.
     */
    ConferencePeerConnectionChannel(SocketClient socketClient, ConferenceClient room, LocalStream localStream) {
        this(socketClient, room);
        isLocal = true;
        this.stream = localStream;
        this.hasVideo = localStream.hasVideo();
        this.hasAudio = localStream.hasAudio();
    }

    ConferencePeerConnectionChannel(SocketClient socketClient, ConferenceClient room, RemoteStream remoteStream) {
        this(socketClient, room);
        this.stream = remoteStream;
        isLocal = false;
    }

    /**
     * Subscribing channel whose audio and video flags are given by the caller instead.
     */
    ConferencePeerConnectionChannel(SocketClient socketClient, ConferenceClient room, RemoteStream remoteStream,
                                    boolean videoEnabled, boolean audioEnabled) {
        this(socketClient, room);
        this.stream = remoteStream;
        isLocal = false;
        this.hasVideo = videoEnabled;
        this.hasAudio = audioEnabled;
    }

    static void addIceServerInternal(PeerConnection.IceServer ics) {
        addIceServer(ics);
    }

    static void setVideoCodecInternal(MediaCodec.VideoCodec videoCodec) {
        setVideoCodec(videoCodec);
    }

    public String getStreamId() {
        return stream != null ? stream.getId() : "";
    }

    /**
     * Does nothing unless READY. A publishing channel hands its local stream to the base publish
     * call before the offer is created.
     */
    public void sendOffer() {
        if (state == PCState.READY) {
            Log.d(TAG, "sendOffer");
            if (isLocal)
                super.publish((LocalStream)stream);
            super.createOffer();
        }
    }

    @Override
    public void close() {
        // Closing in READY is a no-op, so repeated calls from error paths do not dispose twice.
        if (state == PCState.CONNECTED) {
            Log.d(TAG, "StreamId=" + stream.getId() + " dispose");
            super.close();
            stream = null;
            changeState(PCState.READY);
        }
    }

    /**
     * Allows one request at a time; a second call made before the result arrives fails at once
     * with onFailure(null).
     */
    public void getStats(ActionCallback<ConnectionStats> callback) {
        if (statsCallback == null) {
            statsCallback = callback;
            super.getStats();
        } else {
            Log.d(TAG, "Last getStats() is still under going, please try it later");
            callback.onFailure(null);
        }
    }

    /**
     * Handles one signaling message from the server; malformed JSON is printed and the message
     * dropped.
     */
    protected void onMessage(String message) {
        try {
            JSONObject jsonMessage = new JSONObject(message);
            final String type = (String) jsonMessage.get("type");
            if (type.equals("candidate")) {
                JSONObject jsonCandidate = jsonMessage.getJSONObject("candidate");
                IceCandidate remoteIceCandidate = new IceCandidate(
                        jsonCandidate.getString("sdpMid"),
                        jsonCandidate.getInt("sdpMLineIndex"),
                        jsonCandidate.getString("candidate")
                );

                // Remote candidates that arrive before the answer is applied are held and added in
                // onSetSuccesss.
                if (remoteDescriptionSet) {
                    peerConnection.addIceCandidate(remoteIceCandidate);
                } else {
                    queuedRemoteCandidates.add(remoteIceCandidate);
                }
            } else if (type.equalsIgnoreCase("answer")) {
                String sdpString = jsonMessage.getString("sdp");
                if (room.getMaxAudioBw() != 0) {
                    sdpString = sdpString.replaceFirst("a=mid:audio\r\n",
                            "a=mid:audio\r\nb=AS:" + room.getMaxAudioBw() + "\r\n");
                }
                if (room.getMaxVideoBw() != 0) {
                    sdpString = sdpString.replaceFirst("a=mid:video\r\n",
                            "a=mid:video\r\nb=AS:" + room.getMaxVideoBw() + "\r\n");
                }

                // The regex matches a backslash followed by a slash, so an escaped "\/" in the SDP
                // becomes "/".
                remoteDesc = new SessionDescription(
                        SessionDescription.Type.fromCanonicalForm(type),
                        sdpString.replaceAll("\\\\/", "/")
                );

                // Only the local offer is applied here; remoteDesc is applied in onSetSuccesss
                // after this call succeeds.
                peerConnection.setLocalDescription(sdpObserver, localDesc);
            } else if (type.equals("offer")) {
                Log.d(TAG, "Receiving an OFFER is unexpected.");
            } else if (type.equals("bye")) {
                close();
            } else if (type.equals("ready")) {
                Log.d(TAG, "Peer connection is ready");
            } else {
                Log.d(TAG, "Receiving an unexpected message." + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStateChanges() {

    }

    @Override
    public void onDataChannelMessage(DataChannel.Buffer buffer) {

    }

    @Override
    public void onIceCandidates(IceCandidate candidate) {
        // Until the remote description is set, local candidates are queued and sent later by
        // onSetSuccesss.
        if (remoteDescriptionSet) {
            JSONObject canMsg = new JSONObject();
            JSONObject canMs = new JSONObject();
            try {
                canMs.put("sdpMLineIndex", candidate.sdpMLineIndex);
                canMs.put("sdpMid", candidate.sdpMid);
                // Candidate text not starting with "a=" gets it prepended, so "candidate:1 1 udp
                // ..." is sent as "a=candidate:1 1 udp ...".
                if (candidate.sdp.indexOf("a=") != 0) {
                    canMs.put("candidate", "a=" + candidate.sdp);
                } else {
                    canMs.put("candidate", candidate.sdp);
                }

                canMsg.put("type", "candidate");
                canMsg.put("candidate", canMs);

                socketClient.sendMsg("signaling_message", composeMsg(canMsg), "", null);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (WoogeenException e) {
                e.printStackTrace();
            }
        } else {
            queuedLocalCandidates.add(candidate);
        }
    }

    @Override
    public void onIceConnectionChanges(PeerConnection.IceConnectionState newState) {
        if (newState == PeerConnection.IceConnectionState.FAILED) {
            // The room is told and the channel removed while stream is still set, because close
            // then nulls it.
            if (state == PCState.CONNECTED) {
                room.onStreamActionFailed(ConferenceClient.ConferenceStreamAction.PUBLISH, stream,
                        new WoogeenException("Ice connection state failed" +
                                ", please check your network condition."));
                room.removePeerConnectionChannel(stream.getId());
            }
            close();
        }

        // Reports PUBLISH for a local channel and SUBSCRIBE for a remote one.
        if (newState == PeerConnection.IceConnectionState.CONNECTED) {
            changeState(PCState.CONNECTED);
            if (isLocal) {
                room.onStreamActionSuccess(ConferenceClient.ConferenceStreamAction.PUBLISH, stream);
            } else {
                room.onStreamActionSuccess(ConferenceClient.ConferenceStreamAction.SUBSCRIBE, stream);
            }
        }
    }

    @Override
    public void onIceGatheringChanges(PeerConnection.IceGatheringState newState) {

    }

    @Override
    public void onErrors() {
        // Removes the channel from the room by id before close clears the stream.
        if (state == PCState.CONNECTED) {
            room.removePeerConnectionChannel(getStreamId());
        }
        close();
    }

    @Override
    public void onSignalingChanges(PeerConnection.SignalingState newState) {

    }

    @Override
    public void onAddStreams(MediaStream mediaStream) {
        Log.d(TAG, "audio" + mediaStream.audioTracks.size() + "  video" + mediaStream.videoTracks.size());

        // A stream without exactly one audio and one video track is only logged, not rejected.
        if ((mediaStream.audioTracks.size() != 1) || (mediaStream.videoTracks.size() != 1)) {
            Log.d(TAG, "Weird-looking stream: " + stream);
        }

        // Only a subscribing channel attaches the received media to its RemoteStream.
        if (!isLocal) {
            ((RemoteStream) stream).setMediaStream(mediaStream);
        }
        room.onStreamActionSuccess(ConferenceClient.ConferenceStreamAction.SUBSCRIBE, stream);
    }

    /**
     * Detaches the media and tells the room the remote stream is gone.
     */
    @Override
    public void onRemoveStreams(MediaStream mediaStream) {
        ((RemoteStream)stream).setMediaStream(null);
        room.onStreamRemoved((RemoteStream)stream);
    }

    @Override
    public void onDataChannels(DataChannel dataChannel) {

    }

    @Override
    public void onRenegotiationNeededs() {

    }

    @Override
    public void onCreateSuccesss(SessionDescription sessionDescription) {
        try {
            JSONObject sdpMsg = new JSONObject();

            // Removes every "a=ice-options:google-ice" line before the description is sent and
            // stored.
            sessionDescription = new SessionDescription(
                    sessionDescription.type,
                    sessionDescription.description.replaceAll("a=ice-options:google-ice\r\n", ""));

            // The type is sent in lower case, so OFFER goes out as "offer".
            sdpMsg.put("type", sessionDescription.type.toString().toLowerCase(Locale.US));
            sdpMsg.put("sdp", sessionDescription.description);

            socketClient.sendMsg("signaling_message", composeMsg(sdpMsg), "", null);
            localDesc = sessionDescription;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (WoogeenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after each successful set call. The first, for the local description, finds no remote
     * description yet and applies remoteDesc. The next sets the flag and flushes both candidate
     * queues.
     */
    @Override
    public void onSetSuccesss() {
        if (peerConnection.getRemoteDescription() == null) {
            peerConnection.setRemoteDescription(sdpObserver, this.remoteDesc);
        } else {
            remoteDescriptionSet = true;

            Iterator<IceCandidate> iterator;
            // The update part of the loop adds each queued remote candidate; the body is empty.
            for (iterator = queuedRemoteCandidates.iterator(); iterator.hasNext(); peerConnection
                    .addIceCandidate(iterator.next())) ;

            queuedRemoteCandidates.clear();
            for (iterator = queuedLocalCandidates.iterator(); iterator.hasNext(); ) {
                IceCandidate candidate = iterator.next();

                JSONObject msg = new JSONObject();
                JSONObject ms = new JSONObject();
                try {
                    ms.put("sdpMLineIndex", candidate.sdpMLineIndex);
                    ms.put("sdpMid", candidate.sdpMid);
                    // Same "a=" prefix rule as in onIceCandidates.
                    if (candidate.sdp.indexOf("a=") != 0) {
                        ms.put("candidate", "a=" + candidate.sdp);
                    } else {
                        ms.put("candidate", candidate.sdp);
                    }

                    msg.put("type", "candidate");
                    msg.put("candidate", ms);

                    socketClient.sendMsg("signaling_message", composeMsg(msg), "", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (WoogeenException e) {
                    e.printStackTrace();
                }
            }

            queuedLocalCandidates.clear();
        }
    }

    @Override
    public void onCreateFailures() {
        close();
    }

    /**
     * Returning to READY lets sendOffer run again.
     */
    @Override
    public void onSetFailures() {
        changeState(PCState.READY);
    }

    /**
     * Delivers one result to the waiting callback, with null stats turned into onFailure(null). It
     * then clears the callback so the next getStats can proceed.
     */
    @Override
    public void onPeerConnectionStatsReady(ConnectionStats stats) {
        if (statsCallback == null) {
            Log.d(TAG, "There is no statsCallback to get StatsReport");
            return;
        }
        if (stats == null) {
            statsCallback.onFailure(null);
        } else {
            statsCallback.onSuccess(stats);
        }
        statsCallback = null;
    }

    @Override
    public void onIceConnectionReceivingChanges(boolean receiving) {

    }

    @Override
    public void onBufferedAmountChanges(long previousAmount) {

    }

    /**
     * Logs only when the state actually changes.
     */
    void changeState(PCState state) {
        if (this.state != state) {
            Log.d(TAG, "Change State=" + state);
            this.state = state;
        }
    }

    /**
     * Wraps a signaling payload with this channel's stream id; stream must be non-null, which
     * rules out use after close.
     */
    private JSONObject composeMsg(JSONObject sdpMsg) throws JSONException {
        JSONObject main = new JSONObject();
        main.put("streamId", stream.getId());
        main.put("msg", sdpMsg);
        return main;
    }

    /**
     * Only two states: READY for not yet, or no longer, connected, and CONNECTED once ICE
     * connects.
     */
    enum PCState {
        CONNECTED, READY
    }
}
