/*
 * A WoogeenException subtype for bad arguments, so callers can catch it alone or through its
 * parent.
 */
package com.intel.webrtc.base;

/**
 * A client method was given an argument it cannot use.
 */
public class WoogeenIllegalArgumentException extends WoogeenException {

    public WoogeenIllegalArgumentException(String message) {
        super(message);
    }
}
