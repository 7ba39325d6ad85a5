/*
 * Manages the WebRTC connection to one remote peer, named by destId, on top of the shared
 * PeerConnectionChannel base. Signaling text from the peer enters through dispatchMessage and
 * becomes ICE candidates or remote descriptions. Local offers, answers and candidates go back
 * wrapped in "chat-signal" messages. Publish and unpublish requests made before the connection is
 * CONNECTED are queued and replayed one at a time by checkWaitedList. Offer creation is serialized
 * through inProgress and renegotiationNeeded, and only the caller creates offers. An ICE
 * disconnect arms a 15-second check on timeoutThread that stops the chat, and close() ends that
 * thread.
 */
package com.intel.webrtc.p2p;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.intel.webrtc.base.ActionCallback;
import com.intel.webrtc.base.ConnectionStats;
import com.intel.webrtc.base.LocalStream;
import com.intel.webrtc.base.MediaCodec;
import com.intel.webrtc.base.PeerConnectionChannel;
import com.intel.webrtc.base.RemoteCameraStream;
import com.intel.webrtc.base.RemoteScreenStream;
import com.intel.webrtc.base.RemoteStream;
import com.intel.webrtc.base.Stream;
import com.intel.webrtc.base.WoogeenException;
import com.intel.webrtc.base.WoogeenIllegalArgumentException;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

class P2PPeerConnectionChannel extends PeerConnectionChannel {
    /**
     * Milliseconds to wait after an ICE disconnect before stopping the chat; also the delay of the
     * scheduled check.
     */
    private static final int disconnectTimeout = 15000;
	private SignalingChannelInterface signalingClient;
    private PeerClient peer;
    private static final String TAG = "WooGeen-PeerConnectionChannel";

    enum PeerConnectionState {
        READY, OFFERED, PENDING, MATCHED, CONNECTING, CONNECTED
    }
    private final Object lastDisconnectLock = new Object();
    /**
     * Time of the last ICE disconnect; Long.MAX_VALUE marks "connected or checking", which makes
     * now minus this value negative so the timeout check never fires.
     */
    private Date lastDisconnect;

    private final Object streamListLock = new Object();

    private PeerConnection.SignalingState signalingState;

    private String destId;

    private PeerConnectionState state;
    /**
     * Streams unpublished before the connection is CONNECTED, removed later by checkWaitedList;
     * created lazily on first use.
     */
    private Vector<LocalStream> removedStreamList;
    /**
     * Streams published before the connection is CONNECTED, added later by checkWaitedList;
     * guarded by streamListLock.
     */
    private Vector<LocalStream> addedStreamList = new Vector<LocalStream>();

    /**
     * Remote streams keyed by their MediaStream id, filled in onAddStreams and emptied in
     * onRemoveStreams.
     */
    private Map<String, Stream> remoteStreams = new Hashtable<String, Stream>();
    /**
     * Only one stats request may be outstanding; both fields are cleared when
     * onPeerConnectionStatsReady delivers the result.
     */
    private ActionCallback<ConnectionStats> statsCallback = null;
    private Stream streamForStats = null;

    private boolean isCaller = true;
    private boolean isDestFireFox = false;
    /**
     * True while an offer is being created and applied; cleared in onSetSuccesss, and guarded by
     * statLock in createOffers.
     */
    private boolean inProgress = false;
    private final Object statLock = new Object();

    /**
     * Every stream accepted by publish, whether already on the connection or still queued; used to
     * reject duplicates and unknown unpublishes.
     */
    private Set<LocalStream> publishedStreams = new HashSet<LocalStream>();

    /**
     * Set when another offer is wanted while one is in flight or signaling is not stable; consumed
     * by createOffers.
     */
    private boolean renegotiationNeeded;
    private final HandlerThread timeoutThread;

    P2PPeerConnectionChannel(PeerClient peer,
            SignalingChannelInterface signalingClient, String peerId, boolean isCaller) {
        this.signalingClient = signalingClient;
        this.peer = peer;
        this.isCaller = isCaller;
        peerConnectionThread = new HandlerThread("peerConnectionThread");
        dataChannelObserver = new DataChannelObserver();
        signalingState = null;
        destId = peerId;
        this.state = PeerConnectionState.READY;
        renegotiationNeeded = false;
        // Started here and only quit in close(), so each channel owns one timeout looper for its
        // whole life.
        timeoutThread = new HandlerThread("Timeout Process Thread");
        timeoutThread.start();
    }

    PeerConnectionState getState() {
        return this.state;
    }

    /**
     * Records that an offer is wanted and creates one at once only when signaling is STABLE; a
     * null state (no exchange yet) just leaves the flag for checkWaitedList.
     */
    void dispatchRenegotiation() {
        this.renegotiationNeeded = true;
        if (this.signalingState == PeerConnection.SignalingState.STABLE) {
            createOffers();
        }
    }

    void setIsCaller(boolean is) {
        isCaller = is;
    }

    void setDestFireFox(boolean is) {
        isDestFireFox = is;
    }

    static void addIceServerInternal(PeerConnection.IceServer iceServer) {
        addIceServer(iceServer);
    }

    static void setVideoCodecInternal(MediaCodec.VideoCodec codec) {
        setVideoCodec(codec);
    }

    /**
     * Notifies the peer client only on a real transition into CONNECTED, so repeated CONNECTED
     * events from ICE do not report the chat start twice.
     */
    void changeState(PeerConnectionState state) {
        if (this.state != state) {
            this.state = state;
            Log.d(TAG, "Change state to " + state);
            if(state == PeerConnectionState.CONNECTED && peer != null) {
                peer.onChatStarted(destId);
            }
        }
    }

    /**
     * Moves from MATCHED or PENDING to CONNECTING and leaves any other state unchanged; the data
     * channel is created once, only if none exists yet.
     */
    void onAccepted() {
        if (state == PeerConnectionState.MATCHED || state == PeerConnectionState.PENDING) {
            changeState(PeerConnectionState.CONNECTING);
        }
        if (localDataChannel == null) {
            super.createDataChannel();
        }
    }

    /**
     * Keeps a single offer in flight: a request that arrives while inProgress is true only sets
     * renegotiationNeeded, and checkWaitedList replays it after signaling returns to STABLE.
     */
    private void createOffers() {
        synchronized (statLock) {
            if (inProgress) {
                renegotiationNeeded = true;
            } else {
                inProgress = true;
                renegotiationNeeded = false;
                createOffer();
            }
        }
    }

    void publish(LocalStream localStream, ActionCallback<Void> callback) {
        // For a FireFox peer, publishing fails while another stream is already published or still
        // queued.
        if (isDestFireFox && (publishedStreams.size() != 0 || addedStreamList.size() != 0)) {
            if (callback != null) {
                callback.onFailure(new WoogeenException("Cannot publish multiple streams to a FireFox client."));
            }
            return;
        }
        if (publishedStreams.contains(localStream)) {
            if (callback != null) {
                callback.onFailure(new WoogeenIllegalArgumentException("Stream has been published already."));
            }
            return;
        }
        // The stream counts as published before it reaches the connection, so a second publish
        // while it is still queued is rejected as a duplicate.
        publishedStreams.add(localStream);
        synchronized (streamListLock) {
            if (state != PeerConnectionState.CONNECTED) {
                Log.d(TAG, "Add stream to localStreamList.");
                addedStreamList.add(localStream);
                
                // Success here means "queued"; the stream is attached later, when checkWaitedList
                // drains addedStreamList.
                if (callback != null) {
                    callback.onSuccess(null);
                }
                return;
            }
            
        }
        
        super.publish(localStream);
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * For a FireFox peer every unpublish fails; otherwise only streams recorded in
     * publishedStreams can be removed.
     */
    void unpublish(LocalStream localStream, ActionCallback<Void> callback) {
        if (isDestFireFox) {
            if (callback != null) {
                callback.onFailure(new WoogeenException("Cannot unpublish when remote peer is a FireFox client."));
            }
            return;
        }

        if (! publishedStreams.contains(localStream)) {
            if (callback != null) {
                callback.onFailure(new WoogeenIllegalArgumentException("Stream hasn't been published yet or stream isn't for this peerclient."));
            }
            return;
        }
        
        synchronized (streamListLock) {
            // Before CONNECTED the removal is queued and the stream is dropped from
            // publishedStreams at once; checkWaitedList applies queued additions before queued
            // removals.
            if (state != PeerConnectionState.CONNECTED) {
                if (removedStreamList == null) {
                    removedStreamList = new Vector<LocalStream>();
                }
                Log.d(TAG, "add this stream to removedStreamList.");
                removedStreamList.add(localStream);
                
                if (publishedStreams.contains(localStream)) {
                    publishedStreams.remove(localStream);
                }
                
                if (callback != null) {
                    callback.onSuccess(null);
                }
                return;
            }
        }
        
        super.unpublish(localStream);
            
        if (publishedStreams.contains(localStream)) {
            publishedStreams.remove(localStream);
        }
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    void sendData(String message) throws WoogeenException {
        if (localDataChannel == null) {
            throw new WoogeenException("No data channel");
        }

        ByteBuffer buffer;
        buffer = ByteBuffer.allocate(message.length());
        Charset charset = Charset.forName("UTF-8");
        // The message is encoded as UTF-8 bytes and sent as a text frame (binary flag false); the
        // peer decodes it in onDataChannelMessage.
        byte[] bs = message.getBytes(charset);
        buffer = ByteBuffer.wrap(bs);
        DataChannel.Buffer buf = new DataChannel.Buffer(buffer, false);
        Log.d(TAG, "SendData");
        localDataChannel.send(buf);
    }

    void dispatchMessage(String msg) {
        // Empty signaling text is ignored; any other text must be JSON with a "type" field, and
        // parse errors are printed and dropped.
        if (msg.equals("")) {
            return;
        }
        try {
        	// Unescapes "\/" sequences to "/" before parsing, so SDP and candidate strings keep
        	// their slashes.
        	JSONObject signalingMessage = new JSONObject(msg.replaceAll("\\\\/", "/"));
            String type = signalingMessage.getString("type");
            if (type.equals("candidates")) {
                IceCandidate candidate = new IceCandidate(
                        signalingMessage.getString("sdpMid"),
                        signalingMessage.getInt("sdpMLineIndex"),
                        signalingMessage.getString("candidate"));
                // Candidates cannot be applied before a remote description exists; until
                // onSetSuccesss sets hasRemote they are held in queuedRemoteCandidates and drained
                // there.
                if (hasRemote) {
                    super.addCandidate(candidate);
                } else {
                    Log.d(TAG, "Add candidate to QueueRemoteCandidate list.");
                    if (queuedRemoteCandidates == null) {
                        this.queuedRemoteCandidates = new Vector<IceCandidate>();
                    }
                    this.queuedRemoteCandidates.add(candidate);
                }
            } else if (type.equals("offer") || type.equals("answer")) {
            	String preferredSDP = signalingMessage.getString("sdp");
            	// A non-zero bandwidth limit inserts a b=AS line after the first audio mid line;
            	// with 64 the text becomes "a=mid:audio\r\nb=AS:64\r\n". A limit of 0 leaves the
            	// SDP unchanged.
            	if(peer.getMaxAudioBw()!=0){
            		preferredSDP = preferredSDP.replaceFirst("a=mid:audio\r\n", "a=mid:audio\r\nb=AS:"+peer.getMaxAudioBw()+"\r\n");
            	}
            	// The same insertion is made for video, for example "a=mid:video\r\nb=AS:500\r\n"
            	// for 500; only the first matching line is changed.
            	if(peer.getMaxVideoBw()!=0){
            		preferredSDP = preferredSDP.replaceFirst("a=mid:video\r\n", "a=mid:video\r\nb=AS:"+peer.getMaxVideoBw()+"\r\n");
            	}
            	SessionDescription mRemoteSDP = new SessionDescription(
                        SessionDescription.Type.fromCanonicalForm(type),
                        preferredSDP.replaceAll("\\\\/", "/"));
                super.setRemoteDescription(mRemoteSDP);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so the cleanup runs once at a time; quitting the timeout thread here ends the
     * looper used for disconnect checks.
     */
    @Override
    public synchronized void close() {
        Log.d(TAG, "Dispose PeerConnectionChannel.");
        super.close();
        if (queuedRemoteCandidates != null)
            queuedRemoteCandidates.clear();
        if (addedStreamList != null)
            addedStreamList.clear();
        if (removedStreamList != null)
            removedStreamList.clear();
        timeoutThread.quit();
    }

    protected void getStats(Stream stream,
            ActionCallback<ConnectionStats> callback) {
        // A second request while one is pending fails at once rather than replacing the first
        // callback.
        if (statsCallback == null) {
            statsCallback = callback;
            streamForStats = stream;
            super.getStats();
        } else {
            Log.d(TAG,
                    "Last getStats() is still under going, please try it later");
            callback.onFailure(new WoogeenException(
                    "Last getStats() is still under going, please try it later"));
        }
    }

    // / Begin of PeerConnectionChannel listeners

    @Override
    public void onDataChannelMessage(DataChannel.Buffer bufferData) {
        try {
            Charset charset = Charset.forName("UTF-8");
            CharsetDecoder decoder = charset.newDecoder();
            // Decodes a read-only view so the buffer's own position is not advanced; decoding
            // errors are silently ignored and no data event is raised.
            ByteBuffer roBuf = bufferData.data.asReadOnlyBuffer();
            CharBuffer cb = decoder.decode(roBuf);
            if (peer != null) {
                peer.onDataReceived(destId, cb.toString());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStateChanges() {
    }

    @Override
    public void onIceCandidates(IceCandidate candidate) {
        try {
            // Builds the same {"type":"candidates","candidate","sdpMLineIndex","sdpMid"} shape
            // that dispatchMessage parses on the other side.
            JSONObject jsonCandidate = new JSONObject();
            jsonCandidate.put("type", "candidates");
            jsonCandidate.put("candidate", candidate.sdp);
            jsonCandidate.put("sdpMLineIndex", candidate.sdpMLineIndex);
            jsonCandidate.put("sdpMid", candidate.sdpMid);
            Log.d(TAG, "Sending candidate to " + destId);
            JSONObject msg = new JSONObject();
            msg.put("type", ChatActionType.SIGNAL);
            msg.put("data", jsonCandidate);
            signalingClient.sendMessage(msg.toString(), destId, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrors() {
    }

    @Override
    public void onSignalingChanges(PeerConnection.SignalingState newState) {
        this.signalingState = newState;
        // Returning to STABLE ends an offer-answer exchange, which is the point where the next
        // queued stream change or pending offer can start.
        if (signalingState == PeerConnection.SignalingState.STABLE) {
            // indicates the negotiation is done
            checkWaitedList();
        }
    }

    @Override
    public void onIceConnectionChanges(PeerConnection.IceConnectionState newState) {
        // COMPLETED is handled like CONNECTED because a direct peer-to-peer link may report only
        // COMPLETED once it is finally usable.
        if (newState == PeerConnection.IceConnectionState.COMPLETED
                || newState == PeerConnection.IceConnectionState.CONNECTED) { 
            // pure p2p approach still need the COMPLETED event
            // to determine when the final connection is ok
            changeState(PeerConnectionState.CONNECTED);
            synchronized (lastDisconnectLock) {
                // Clears any pending disconnect so a timeout check already scheduled sees a
                // negative elapsed time and does nothing.
                lastDisconnect = new Date(Long.MAX_VALUE);
            }
            checkWaitedList();
        } else {
            if (newState == PeerConnection.IceConnectionState.CHECKING) {
                synchronized (lastDisconnectLock) {
                    lastDisconnect = new Date(Long.MAX_VALUE);
                }
            } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                synchronized (lastDisconnectLock) {
                    // Example: a disconnect at t=0 is checked at t=15000, and 15000 >= 15000 stops
                    // the chat; a reconnect at t=5000 resets the time and nothing happens; a
                    // second disconnect at t=10000 makes the first check see only 5000, so only
                    // the check at t=25000 stops the chat.
                    lastDisconnect = new Date();
                }

                Handler handler = new Handler(timeoutThread.getLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "Check disconnect timeout.");
                        Date now = new Date();
                        if (now.getTime() - lastDisconnect.getTime() >= disconnectTimeout) {
                            if (destId != null && peer != null) {
                                peer.stop(destId, new ActionCallback<Void>() {

                                    @Override
                                    public void onSuccess(Void result) {
                                        Log.d(TAG, "disconnect timeout stop success");
                                    }

                                    @Override
                                    public void onFailure(WoogeenException e) {
                                        e.printStackTrace();
                                    }
                                });
                            }
                        }
                    }
                },disconnectTimeout);

            } else if (newState == PeerConnection.IceConnectionState.CLOSED) {
                // A closed ICE connection is reported to the peer client as the chat ending.
                peer.onChatStopped(destId);
            }
        }
    }

    @Override
    public void onIceGatheringChanges(PeerConnection.IceGatheringState newState) {
    }

    @Override
    public void onAddStreams(MediaStream remoteStream) {
        // Streams without exactly one audio and one video track are only logged; they are still
        // processed below.
        Log.d(TAG, "audio" + remoteStream.audioTracks.size() + "  video"+ remoteStream.videoTracks.size());
        if (remoteStream.audioTracks.size() != 1
                || remoteStream.videoTracks.size() != 1) {
            Log.e(TAG, "Weird-looking stream: " + remoteStream);
        }
        try{
        // The stream kind is looked up by MediaStream id in the peer client's table; a stream with
        // no CAMERA or SCREEN entry is dropped and never stored in remoteStreams.
        PeerClient.StreamType type = peer.streamTypeHashtable.get(remoteStream.getId());
        RemoteStream stream;
        boolean hasVideo = !remoteStream.videoTracks.isEmpty();
        boolean hasAudio = !remoteStream.audioTracks.isEmpty();
        if (PeerClient.StreamType.CAMERA == type) {
            stream = new RemoteCameraStream(remoteStream.getId(), destId, hasVideo, hasAudio);
        } else if (PeerClient.StreamType.SCREEN == type) {
            stream = new RemoteScreenStream(remoteStream.getId(), destId, hasVideo, hasAudio);
        } else {
            Log.w(TAG, "Received remote stream with unknown type, from " + destId);
            return;
        }
        // The stream is recorded before the listener is notified, so a later onRemoveStreams for
        // the same id can find it.
        if (peer != null && stream != null) {
            remoteStreams.put(remoteStream.getId(), stream);
            stream.setMediaStream(remoteStream);
            peer.onStreamAdded(destId, stream);
        }
        }
        catch(Exception e){
        	e.printStackTrace();
        	Log.e(TAG, "Error occured when create RemoteStream.");
        }
    }

    @Override
    public void onRemoveStreams(MediaStream remoteStream) {
        // The media stream is detached before notification; the id entry is removed even when the
        // stream was never recorded.
        if (peer != null && remoteStreams.containsKey(remoteStream.getId())) {
            RemoteStream stream = (RemoteStream) (remoteStreams.get(remoteStream.getId()));
            stream.setMediaStream(null);
            peer.onStreamRemoved(destId, stream);
        }
        remoteStreams.remove(remoteStream.getId());
    }

    @Override
    public void onDataChannels(DataChannel dataChannel) {
        // The first channel seen becomes the one sendData writes to; later channels only get the
        // observer so their messages are still received.
        if (localDataChannel == null) {
            localDataChannel = dataChannel;
            localDataChannel.registerObserver(dataChannelObserver);
        } else {
            // this is the datachannel created from remote
            dataChannel.registerObserver(dataChannelObserver);
        }
    }

    @Override
    public void onRenegotiationNeededs() {
        // A callee never offers: it asks the caller with a negotiation-needed message, and the
        // caller's offer arrives through dispatchMessage.
        if (!isCaller) {
            try {
                JSONObject msg = new JSONObject();
                msg.put("type", ChatActionType.NEGOTIATION_NEEDED);
                signalingClient.sendMessage(msg.toString(), destId, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            renegotiationNeeded = true;
            // For the caller, a null signaling state means no exchange has happened yet, so an
            // offer may start as it would in STABLE.
            if (signalingState == null
                    || signalingState == PeerConnection.SignalingState.STABLE) {
                createOffers();
            }
        }
    }

    // begin of sdp observer
    @Override
    public void onCreateSuccesss(SessionDescription sdp) {
        try {
            JSONObject data = new JSONObject();
            // The local description is applied before it is sent; the peer receives
            // {"type":"offer" or "answer","sdp":...} inside a chat-signal message.
            data.put("type", sdp.type.canonicalForm());
            data.put("sdp", sdp.description);
            super.setLocalDescription(sdp);
            JSONObject msg = new JSONObject();
            msg.put("type", ChatActionType.SIGNAL);
            msg.put("data", data);
            signalingClient.sendMessage(msg.toString(), destId, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSetSuccesss() {
        // Called after any local or remote description is applied; a null peerConnection means the
        // channel was closed in between, and nothing more is done.
        if (peerConnection == null) {
            Log.d(TAG, "If it runs into here, it means that the "
                    + "peerconnection is closed before it finishes building.");
        } else {
        	if (signalingState == PeerConnection.SignalingState.HAVE_REMOTE_OFFER
        			|| signalingState == PeerConnection.SignalingState.STABLE) {
        		// Once a remote description is in place, queued candidates are applied and
        		// hasRemote lets later candidates go straight to the connection.
        		if(queuedRemoteCandidates != null && queuedRemoteCandidates.size() > 0) {
        		    super.drainRemoteCandidate();
        		}
        		hasRemote = true;
        		if (signalingState == PeerConnection.SignalingState.STABLE
        				&& state == PeerConnectionState.CONNECTED) {
        			/* end of an offer-answer exchange */
        			checkWaitedList();
        		}
        	}
        	// A callee that is CONNECTING and has no local description answers the first offer
        	// here.
        	if (state == PeerConnectionState.CONNECTING
        			&& peerConnection.getLocalDescription() == null) {
        		super.createAnswer();
        	} else {
        		// Any other completed step ends the current offer round, so createOffers may start
        		// a new one; a connected side that has just received a new remote offer answers
        		// it.
        		inProgress = false;
        		if (state == PeerConnectionState.CONNECTED
        				&& signalingState == PeerConnection.SignalingState.HAVE_REMOTE_OFFER) {
        			super.createAnswer();
        		}
        	}
        }
    }

    /**
     * Failing to create a description ends the chat: the peer gets a chat-closed message and the
     * state returns to READY.
     */
    @Override
    public void onCreateFailures() {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", ChatActionType.STOP);
            signalingClient.sendMessage(msg.toString(), destId, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        changeState(PeerConnectionState.READY);
    }

    /**
     * Failing to apply a description is handled the same way: chat-closed is sent and the state
     * returns to READY.
     */
    @Override
    public void onSetFailures() {
        try {
            JSONObject msg = new JSONObject();
            msg.put("type", ChatActionType.STOP);
            signalingClient.sendMessage(msg.toString(), destId, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        changeState(PeerConnectionState.READY);
    }

    // end of sdp observer

    private void checkWaitedList() {
        // Applies at most one queued stream change per call, additions before removals; the rest
        // wait for the next call from signaling reaching STABLE, ICE connecting or an end of an
        // exchange. Only with both queues empty is renegotiationNeeded acted on: a caller offers,
        // and a callee throws a RuntimeException.
        synchronized (streamListLock) {
            if (addedStreamList != null && addedStreamList.size() > 0) {
                Log.d(TAG, "Drain localStream to peer connection.");
                super.publish(addedStreamList.get(0));
                addedStreamList.remove(0);
                return;
            } else if (removedStreamList != null
                    && removedStreamList.size() > 0) {
                Log.d(TAG, "Drain the stream from the peer connection.");
                super.unpublish(removedStreamList.get(0));
                removedStreamList.remove(0);
                return;
            }
        }
        if (renegotiationNeeded) {
            if (isCaller) {
                createOffers();
            } else {
                // the callee side only sends a request to let the caller to re-negotiate
                throw new RuntimeException("Wrong renegotiationNeeded state for a callee.");
            }
        }

    }
    @Override
    public void onPeerConnectionStatsReady(ConnectionStats connectionStats) {
        // Stats arriving with no pending request are only logged.
        if (statsCallback == null) {
            Log.d(TAG, "There is no statsCallback to get StatsReport");
        } else {
            if (connectionStats == null) {
                statsCallback.onFailure(new WoogeenException("Failed to get statistic data."));
            } else {
                // When a stream was given, video and audio entries whose track id differs from
                // that stream's first video or audio track are dropped; other entries are kept.
                if (streamForStats != null
                        && streamForStats.getMediaStream() != null) {
                	int i=0;
                	while(i<connectionStats.mediaTracksStatsList.size()) {
                		ConnectionStats.MediaTrackStats mts = connectionStats.mediaTracksStatsList.get(i);
                		if ((mts instanceof ConnectionStats.VideoSenderMediaTrackStats) || 
                				(mts instanceof ConnectionStats.VideoReceiverMediaTrackStats)) {
                			if (!mts.trackId.equals(streamForStats.getMediaStream().videoTracks.get(0).id())) {
                				// The index is not advanced after a removal because the list
                				// shifts. Example: for [videoA, videoB, audio] with wanted video
                				// track videoB, index 0 removes videoA, then videoB is checked
                				// again at index 0 and kept.
                				connectionStats.mediaTracksStatsList.remove(i);
                				continue;
                			}
                		} else if ((mts instanceof ConnectionStats.AudioSenderMediaTrackStats) ||
                				(mts instanceof ConnectionStats.AudioReceiverMediaTrackStats)) {
                			if (!mts.trackId.equals(streamForStats.getMediaStream().audioTracks.get(0).id())) {
                				connectionStats.mediaTracksStatsList.remove(i);
                				continue;
                			}
                		}
                		i++;
                	}
                }
                statsCallback.onSuccess(connectionStats);
            }
            // Clearing both fields, on success and on failure alike, lets the next getStats call
            // proceed.
            statsCallback = null;
            streamForStats = null;
        }
    }

    @Override
    public void onBufferedAmountChanges(long previousAmount) {
    }

	@Override
	public void onIceConnectionReceivingChanges(boolean receiving) {
	}
}
