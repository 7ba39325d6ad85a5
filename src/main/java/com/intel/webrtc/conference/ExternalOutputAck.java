package com.intel.webrtc.conference;

/**
 * this class is the acknowledgement when start external out option.
 */
public class ExternalOutputAck {
    private static final String TAG = "WooGeen-ExternalOutputAck";
    private String url = null;

    ExternalOutputAck() {
    }

    void setUrl(String url) {
        this.url = url;
    }

    /**
     * get url address
     * @return url
     */
    public String getUrl() {
        return this.url;
    }
}
