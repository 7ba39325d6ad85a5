/*
 * Wraps one WebRTC peer connection behind a single worker thread so that every operation on it
 * runs in order. Public operations post a task through execute, which makes the connection on
 * first use from the shared ICE server list, then runs the task; close posts the teardown and
 * stops the thread so that no later task runs. Library callbacks are translated into stream-level
 * events by counting a remote stream's tracks, and the rest are passed straight to the abstract
 * hooks a subclass implements. The ICE server list and the video codec preference are static and
 * so apply to every channel made afterwards.
 */
package com.intel.webrtc.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpCapabilities;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;

/**
 * One peer connection and its signalling state. Subclasses speak to their own signalling server;
 * this class owns the connection, runs every call on it in order on peerConnectionThread, and
 * passes each event of the connection, its descriptions and its data channels on to the abstract
 * on...s methods.
 * <p>
 * The connection is made on first use. Streams map to tracks: publishing a stream adds each of
 * its tracks under the stream's name, and a remote stream is reported once, with the first of its
 * tracks to arrive, and removed with the last to go.
 */
public abstract class PeerConnectionChannel {

    private static final String TAG = "WooGeen-PeerConnectionChannel";
    /**
     * Shared by all channels; execute copies it when a connection is made, so an addition affects
     * only later connections.
     */
    private static final List<PeerConnection.IceServer> iceServers = new Vector<PeerConnection.IceServer>();
    /**
     * Shared by all channels and read by preferVideoCodec before every offer and answer.
     */
    private static MediaCodec.VideoCodec videoCodec = MediaCodec.VideoCodec.VP8;

    /**
     * Null until the first executed task, and again after close.
     */
    protected PeerConnection peerConnection;
    /**
     * Remote candidates held back until drainRemoteCandidate adds them to the connection.
     */
    protected List<IceCandidate> queuedRemoteCandidates = new Vector<IceCandidate>();
    protected List<IceCandidate> queuedLocalCandidates = new Vector<IceCandidate>();
    protected DataChannel localDataChannel;
    protected DataChannel.Observer dataChannelObserver;
    /**
     * Started on the first call that needs the connection; a subclass may put its own in place
     * before that.
     */
    protected HandlerThread peerConnectionThread = new HandlerThread("PeerConnectionChannel");
    protected boolean hasRemote = false;
    /**
     * Whether an offer asks to receive video and audio.
     */
    protected boolean hasVideo = true;
    protected boolean hasAudio = true;

    /**
     * Null until the first post; close also uses it to tell whether the thread was ever started.
     */
    private Handler handler;
    /**
     * Once set, post drops every task silently.
     */
    private boolean closed = false;
    /**
     * Keyed by stream, so that unpublish removes exactly the senders publish added for it.
     */
    private final Hashtable<LocalStream, List<RtpSender>> publishedSenders = new Hashtable<LocalStream, List<RtpSender>>();
    /**
     * Stream id to the stream itself, holding each remote stream that still has at least one
     * track.
     */
    private final Hashtable<String, MediaStream> remoteStreams = new Hashtable<String, MediaStream>();
    /**
     * Remote track (receiver id) to the id of the stream it came in.
     */
    private final Hashtable<String, String> remoteTrackStreams = new Hashtable<String, String>();

    protected SdpObserver sdpObserver = new SdpObserver() {
        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            onCreateSuccesss(sessionDescription);
        }

        @Override
        public void onSetSuccess() {
            onSetSuccesss();
        }

        @Override
        public void onCreateFailure(String error) {
            Log.e(TAG, "Failed to create a session description: " + error);
            onCreateFailures();
        }

        @Override
        public void onSetFailure(String error) {
            Log.e(TAG, "Failed to set a session description: " + error);
            onSetFailures();
        }
    };

    private final PeerConnection.Observer observer = new PeerConnection.Observer() {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            onSignalingChanges(signalingState);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            onIceConnectionChanges(iceConnectionState);
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            onIceConnectionReceivingChanges(receiving);
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            onIceGatheringChanges(iceGatheringState);
        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            onIceCandidates(iceCandidate);
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        }

        /**
         * Streams are followed through their tracks (onAddTrack, onRemoveTrack).
         */
        @Override
        public void onAddStream(MediaStream mediaStream) {
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
        }

        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
            // A track listed in several streams is recorded under each, and the last one wins in
            // remoteTrackStreams.
            for (MediaStream mediaStream : mediaStreams) {
                remoteTrackStreams.put(receiver.id(), mediaStream.getId());
                // put returns null only for a stream id not seen before; for example, the second
                // track of stream s1 finds s1 already present, so onAddStreams is not called
                // again.
                if (remoteStreams.put(mediaStream.getId(), mediaStream) == null) {
                    onAddStreams(mediaStream);
                }
            }
        }

        @Override
        public void onRemoveTrack(RtpReceiver receiver) {
            String streamId = remoteTrackStreams.remove(receiver.id());
            // The stream is removed only when no other track still maps to it: with tracks r1 and
            // r2 in s1, removing r1 keeps s1, and removing r2 then reports it.
            if (streamId != null && !remoteTrackStreams.containsValue(streamId)) {
                MediaStream mediaStream = remoteStreams.remove(streamId);
                if (mediaStream != null) {
                    onRemoveStreams(mediaStream);
                }
            }
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            onDataChannels(dataChannel);
        }

        @Override
        public void onRenegotiationNeeded() {
            onRenegotiationNeededs();
        }
    };

    /**
     * Passes a data channel's events on; register it on each data channel of this connection.
     */
    protected class DataChannelObserver implements DataChannel.Observer {

        public DataChannelObserver() {
        }

        @Override
        public void onBufferedAmountChange(long previousAmount) {
            onBufferedAmountChanges(previousAmount);
        }

        @Override
        public void onStateChange() {
            onStateChanges();
        }

        @Override
        public void onMessage(DataChannel.Buffer buffer) {
            onDataChannelMessage(buffer);
        }
    }

    /**
     * ICE servers and the preferred video codec hold for every connection made afterwards.
     */
    protected static void addIceServer(PeerConnection.IceServer iceServer) {
        iceServers.add(iceServer);
    }

    protected static void setVideoCodec(MediaCodec.VideoCodec codec) {
        videoCodec = codec;
    }

    /**
     * Synchronized so that starting the thread, creating the handler and checking closed happen
     * together with close's own checks.
     */
    private synchronized void post(Runnable task) {
        if (closed) {
            return;
        }
        if (handler == null) {
            // A HandlerThread can be started only once, which is why the handler doubles as the
            // started flag and a closed channel never restarts.
            peerConnectionThread.start();
            handler = new Handler(peerConnectionThread.getLooper());
        }
        handler.post(task);
    }

    /**
     * Runs the task on the channel's thread, making the connection first if there is none yet. If
     * it cannot be made, onErrors is called instead.
     */
    private void execute(final Runnable task) {
        post(new Runnable() {
            @Override
            public void run() {
                if (peerConnection == null) {
                    PeerConnection.RTCConfiguration configuration =
                            new PeerConnection.RTCConfiguration(new ArrayList<PeerConnection.IceServer>(iceServers));
                    configuration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
                    peerConnection = ClientContext.getPeerConnectionFactory()
                            .createPeerConnection(configuration, observer);
                    // On failure the task is dropped and peerConnection stays null, so the next
                    // executed task tries to create the connection again.
                    if (peerConnection == null) {
                        Log.e(TAG, "Failed to create the peer connection.");
                        onErrors();
                        return;
                    }
                }
                task.run();
            }
        });
    }

    protected void publish(final LocalStream stream) {
        execute(new Runnable() {
            @Override
            public void run() {
                // Every track is added under the local stream's name, which is what the remote
                // side sees as the stream id.
                List<String> streamIds = Collections.singletonList(stream.getName());
                List<RtpSender> senders = new ArrayList<RtpSender>();
                for (AudioTrack track : stream.getMediaStream().audioTracks) {
                    senders.add(peerConnection.addTrack(track, streamIds));
                }
                for (VideoTrack track : stream.getMediaStream().videoTracks) {
                    senders.add(peerConnection.addTrack(track, streamIds));
                }
                // Publishing the same stream again replaces its list with the new senders.
                publishedSenders.put(stream, senders);
            }
        });
    }

    protected void unpublish(final LocalStream stream) {
        execute(new Runnable() {
            @Override
            public void run() {
                // A stream that was never published, or was already unpublished, finds no senders
                // here and changes nothing.
                List<RtpSender> senders = publishedSenders.remove(stream);
                if (senders != null) {
                    for (RtpSender sender : senders) {
                        peerConnection.removeTrack(sender);
                    }
                }
            }
        });
    }

    protected void createOffer() {
        execute(new Runnable() {
            @Override
            public void run() {
                // Runs before every offer and answer, so video transceivers added since the last
                // one also get the codec order.
                preferVideoCodec();
                peerConnection.createOffer(sdpObserver, offerConstraints());
            }
        });
    }

    protected void createAnswer() {
        execute(new Runnable() {
            @Override
            public void run() {
                preferVideoCodec();
                peerConnection.createAnswer(sdpObserver, offerConstraints());
            }
        });
    }

    /**
     * The channel made here becomes localDataChannel; one the remote side makes is given to
     * onDataChannels.
     */
    protected void createDataChannel() {
        execute(new Runnable() {
            @Override
            public void run() {
                // Opened with the label "message" and default settings; dataChannelObserver must
                // be set before this runs, or the channel gets no observer.
                localDataChannel = peerConnection.createDataChannel("message", new DataChannel.Init());
                if (dataChannelObserver != null) {
                    localDataChannel.registerObserver(dataChannelObserver);
                }
            }
        });
    }

    protected void setLocalDescription(final SessionDescription sessionDescription) {
        execute(new Runnable() {
            @Override
            public void run() {
                peerConnection.setLocalDescription(sdpObserver, sessionDescription);
            }
        });
    }

    protected void setRemoteDescription(final SessionDescription sessionDescription) {
        execute(new Runnable() {
            @Override
            public void run() {
                peerConnection.setRemoteDescription(sdpObserver, sessionDescription);
            }
        });
    }

    protected void addCandidate(final IceCandidate candidate) {
        execute(new Runnable() {
            @Override
            public void run() {
                peerConnection.addIceCandidate(candidate);
            }
        });
    }

    /**
     * Adds the remote candidates that came before the remote description.
     */
    protected void drainRemoteCandidate() {
        execute(new Runnable() {
            @Override
            public void run() {
                // The list's own lock is held across the loop and clear, so a candidate another
                // thread adds meanwhile is not cleared without being added.
                synchronized (queuedRemoteCandidates) {
                    for (IceCandidate candidate : queuedRemoteCandidates) {
                        peerConnection.addIceCandidate(candidate);
                    }
                    queuedRemoteCandidates.clear();
                }
            }
        });
    }

    /**
     * The statistics arrive in onPeerConnectionStatsReady.
     */
    protected void getStats() {
        execute(new Runnable() {
            @Override
            public void run() {
                peerConnection.getStats(new RTCStatsCollectorCallback() {
                    @Override
                    public void onStatsDelivered(RTCStatsReport report) {
                        onPeerConnectionStatsReady(new ConnectionStats(report));
                    }
                });
            }
        });
    }

    /**
     * Closes the connection after the calls already queued, then ends the thread. Closing tells
     * onIceConnectionChanges that ICE is CLOSED. Nothing queued later runs.
     */
    public synchronized void close() {
        synchronized (this) {
            // Before the first post there is neither a thread nor a connection, so only the closed
            // flag needs setting.
            if (handler == null) {
                closed = true;
                return;
            }
        }
        // Posted before closed is set, because post drops tasks once closed is true.
        post(new Runnable() {
            @Override
            public void run() {
                if (localDataChannel != null) {
                    // The observer is removed before the channel closes, so its closing state
                    // change does not reach the hooks.
                    localDataChannel.unregisterObserver();
                    localDataChannel.close();
                    localDataChannel = null;
                }
                if (peerConnection != null) {
                    // close ends the connection and dispose then frees its native resources; the
                    // field is nulled so nothing uses it afterwards.
                    peerConnection.close();
                    peerConnection.dispose();
                    peerConnection = null;
                }
            }
        });
        synchronized (this) {
            closed = true;
            // quitSafely still runs the tasks already queued, the teardown above included, before
            // the thread stops.
            peerConnectionThread.quitSafely();
        }
    }

    private MediaConstraints offerConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        // The flags go in as the strings "true" or "false"; for example, hasVideo = false gives
        // OfferToReceiveVideo "false".
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", String.valueOf(hasAudio)));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", String.valueOf(hasVideo)));
        return constraints;
    }

    /**
     * Puts the preferred codec first on every video transceiver, the others after it.
     */
    private void preferVideoCodec() {
        RtpCapabilities capabilities = ClientContext.getPeerConnectionFactory()
                .getRtpReceiverCapabilities(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO);
        List<RtpCapabilities.CodecCapability> codecs = new ArrayList<RtpCapabilities.CodecCapability>();
        List<RtpCapabilities.CodecCapability> others = new ArrayList<RtpCapabilities.CodecCapability>();
        // The codecs reported for receiving video: with H264 preferred, [VP8, VP9, H264, rtx]
        // becomes [H264, VP8, VP9, rtx]; every entry that matches moves to the front, and the rest
        // keep their order.
        for (RtpCapabilities.CodecCapability codec : capabilities.codecs) {
            (videoCodec.name().equalsIgnoreCase(codec.name) ? codecs : others).add(codec);
        }
        codecs.addAll(others);
        // Only transceivers that already exist are reordered, so tracks have to be added before
        // the offer or answer is created.
        for (RtpTransceiver transceiver : peerConnection.getTransceivers()) {
            if (transceiver.getMediaType() == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO) {
                transceiver.setCodecPreferences(codecs);
            }
        }
    }

    /**
     * Called when the state of a data channel carrying the DataChannelObserver changes.
     */
    public abstract void onStateChanges();

    public abstract void onIceCandidates(IceCandidate candidate);

    public abstract void onIceConnectionChanges(PeerConnection.IceConnectionState newState);

    public abstract void onIceGatheringChanges(PeerConnection.IceGatheringState newState);

    public abstract void onIceConnectionReceivingChanges(boolean receiving);

    public abstract void onSignalingChanges(PeerConnection.SignalingState newState);

    /**
     * Called once for each remote stream id, when the first of its tracks arrives.
     */
    public abstract void onAddStreams(MediaStream mediaStream);

    /**
     * Called when the last track of a remote stream is removed.
     */
    public abstract void onRemoveStreams(MediaStream mediaStream);

    public abstract void onDataChannels(DataChannel dataChannel);

    public abstract void onRenegotiationNeededs();

    /**
     * Called when a connection cannot be made; the task that needed it has not run.
     */
    public abstract void onErrors();

    /**
     * Receives the offer or answer just created; it is not applied until setLocalDescription is
     * called with it.
     */
    public abstract void onCreateSuccesss(SessionDescription sessionDescription);

    public abstract void onSetSuccesss();

    public abstract void onCreateFailures();

    public abstract void onSetFailures();

    public abstract void onDataChannelMessage(DataChannel.Buffer buffer);

    public abstract void onBufferedAmountChanges(long previousAmount);

    /**
     * Receives the report from getStats, already converted into per-track entries.
     */
    public abstract void onPeerConnectionStatsReady(ConnectionStats connectionStats);
}
