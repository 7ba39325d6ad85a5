/*
 * Turns a WebRTC statistics report into a flat list of per-track entries for sent and received
 * audio and video. The constructor walks every stats object in the report and keeps only the RTP
 * stream types, picking the sender or receiver subclass by kind. AudioLevels then reads that list
 * back and splits the audio levels into sent and received tables keyed by track id.
 */
package com.intel.webrtc.base;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;

/**
 * Statistics of one peer connection: one entry for each track it sends or receives.
 */
public class ConnectionStats {

    public final List<MediaTrackStats> mediaTracksStatsList = new ArrayList<MediaTrackStats>();

    /**
     * Built from the report's RTP streams: an outbound one names its track through its media
     * source, an inbound one names it itself.
     */
    ConnectionStats(RTCStatsReport report) {
        Map<String, RTCStats> statsMap = report.getStatsMap();
        for (RTCStats stats : statsMap.values()) {
            Map<String, Object> members = stats.getMembers();
            // Anything whose kind is not exactly "audio", including a missing kind, is treated as
            // video.
            boolean audio = "audio".equals(members.get("kind"));
            if ("outbound-rtp".equals(stats.getType())) {
                // An outbound stream carries only a reference to its media source, and the track
                // id and audio level have to be read from that source object.
                RTCStats source = statsMap.get(String.valueOf(members.get("mediaSourceId")));
                // An outbound stream with no matching source in the report produces no entry at
                // all.
                if (source == null) {
                    continue;
                }
                MediaTrackStats trackStats;
                if (audio) {
                    AudioSenderMediaTrackStats audioStats = new AudioSenderMediaTrackStats();
                    audioStats.audioLevel = level(source.getMembers().get("audioLevel"));
                    trackStats = audioStats;
                } else {
                    trackStats = new VideoSenderMediaTrackStats();
                }
                trackStats.trackId = String.valueOf(source.getMembers().get("trackIdentifier"));
                mediaTracksStatsList.add(trackStats);
            } else if ("inbound-rtp".equals(stats.getType())) {
                MediaTrackStats trackStats;
                if (audio) {
                    AudioReceiverMediaTrackStats audioStats = new AudioReceiverMediaTrackStats();
                    // An inbound stream holds its audio level itself, so no second lookup is
                    // needed.
                    audioStats.audioLevel = level(members.get("audioLevel"));
                    trackStats = audioStats;
                } else {
                    trackStats = new VideoReceiverMediaTrackStats();
                }
                trackStats.trackId = String.valueOf(members.get("trackIdentifier"));
                mediaTracksStatsList.add(trackStats);
            }
        }
    }

    /**
     * Any value that is not a number, including a missing one, counts as level 0.
     */
    private static double level(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public static class MediaTrackStats {
        public String trackId;
    }

    /**
     * audioLevel runs from 0 (silence) to 1 (loudest).
     */
    public static class AudioSenderMediaTrackStats extends MediaTrackStats {
        public double audioLevel;
    }

    public static class AudioReceiverMediaTrackStats extends MediaTrackStats {
        public double audioLevel;
    }

    public static class VideoSenderMediaTrackStats extends MediaTrackStats {
    }

    public static class VideoReceiverMediaTrackStats extends MediaTrackStats {
    }

    /**
     * The audio levels in a set of statistics, by track id: the local tracks sent and the remote
     * tracks received.
     */
    public static class AudioLevels {
        /**
         * Tables keyed by track id; if two entries share an id, the one listed later overwrites
         * the earlier one.
         */
        public final Hashtable<String, Double> sentLevels = new Hashtable<String, Double>();
        public final Hashtable<String, Double> receivedLevels = new Hashtable<String, Double>();

        public AudioLevels(ConnectionStats stats) {
            for (MediaTrackStats trackStats : stats.mediaTracksStatsList) {
                if (trackStats instanceof AudioSenderMediaTrackStats) {
                    sentLevels.put(trackStats.trackId, ((AudioSenderMediaTrackStats) trackStats).audioLevel);
                } else if (trackStats instanceof AudioReceiverMediaTrackStats) {
                    receivedLevels.put(trackStats.trackId, ((AudioReceiverMediaTrackStats) trackStats).audioLevel);
                }
            }
        }
    }
}
