/*
 * WoogeenIllegalArgumentException extends this checked type, so catching it catches both.
 */
package com.intel.webrtc.base;

/**
 * Error reported by the clients, either thrown or passed to {@link ActionCallback#onFailure}.
 */
public class WoogeenException extends Exception {

    public WoogeenException(String message) {
        super(message);
    }
}
