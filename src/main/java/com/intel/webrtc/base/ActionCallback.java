/*
 * Callback for one asynchronous action, receiving either its result or the exception that ended
 * it.
 */
package com.intel.webrtc.base;

/**
 * Result of an asynchronous client action: exactly one of the two methods is called.
 */
public interface ActionCallback<T> {

    void onSuccess(T result);

    void onFailure(WoogeenException e);
}
