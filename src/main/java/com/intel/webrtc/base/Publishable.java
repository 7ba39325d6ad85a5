/*
 * Implemented by anything that can be published, so that the id assigned on publishing can be
 * stored and read back.
 */
package com.intel.webrtc.base;

/**
 * A stream that can be published to a conference; the server assigns its id.
 */
public interface Publishable {

    String getId();

    void setId(String id);
}
