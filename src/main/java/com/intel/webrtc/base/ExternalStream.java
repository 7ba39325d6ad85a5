/*
 * Describes a stream that the conference server fetches from a URL, together with its transport
 * and buffer size. It carries no media of its own; the id assigned to it on publishing is stored
 * through setId.
 */
package com.intel.webrtc.base;

/**
 * A stream the conference server pulls from a URL (e.g. RTSP) instead of one sent from this device.
 */
public class ExternalStream implements Publishable {

    /**
     * Fixed at construction; only the id changes later.
     */
    private final String url;
    private final String transport;
    private final int bufferSize;
    /**
     * Set through setId once the stream has been published.
     */
    private String id = "";

    /**
     * An empty transport and a zero buffer size leave the server's defaults.
     */
    public ExternalStream(String url, String transport, int bufferSize) {
        this.url = url;
        this.transport = transport;
        this.bufferSize = bufferSize;
    }

    public String getUrl() {
        return url;
    }

    public String getTransport() {
        return transport;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }
}
