package com.intel.webrtc.conference;

/**
 * this class is the acknowledgement when start record.
 */
public class RecordAck {
    private String path;
    private String streamId;
    private String recorderId;

    RecordAck() {
    }

    void setPath(String path) {
        this.path = path;
    }

    /**
     * get recording file's path
     * @return recording file's path
     */
    public String getPath() {
        return this.path;
    }

    void setStreamId(String id) {
        this.streamId = id;
    }

    /**
     * get streamId of recorded Stream.
     * @return streamId of Stream
     */
    public String getStreamId() {
        return this.streamId;
    }

    void setRecorderId(String id) {
        this.recorderId = id;
    }

    /**
     * get id of recorder
     * @return id of recorder
     */
    public String getRecorderId() {
        return this.recorderId;
    }
}
