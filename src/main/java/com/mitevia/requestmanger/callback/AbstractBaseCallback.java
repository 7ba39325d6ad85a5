/*
 * Base callback with default hooks: no pre-request result, and the post-request hook returns the
 * bean unchanged. Cancelling sets a flag that checkIfCancelled turns into a CANCEL exception.
 */
package com.mitevia.requestmanger.callback;

import com.mitevia.requestmanger.error.RequestException;

public abstract class AbstractBaseCallback<T> implements ICallback<T> {

    /**
     * Volatile, so a value written by onCancel on one thread is visible to checkIfCancelled on
     * another.
     */
    public volatile boolean isCancelled;

    @Override
    public T onPreRequest() {
        return null;
    }

    @Override
    public T onPostRequest(T bean) {
        return bean;
    }

    @Override
    public void onCancel() {
        isCancelled = true;
    }

    protected abstract T bindData(String s) throws RequestException;

    public void checkIfCancelled() throws RequestException {
        if (isCancelled) {
            throw new RequestException(RequestException.ErrorType.CANCEL, "the request has been cancelled");
        }
    }
}
