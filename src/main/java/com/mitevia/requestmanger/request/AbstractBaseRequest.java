/*
 * Shared state of one request: callback, retry limit, tag, optional global exception listener and
 * a volatile cancel flag. Subclasses supply execute and cancel.
 */
package com.mitevia.requestmanger.request;

import com.mitevia.requestmanger.callback.ICallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.listener.OnGlobalExceptionListener;

import java.util.concurrent.Executor;

public abstract class AbstractBaseRequest implements IRequest {
    public ICallback callBack;
    /**
     * Counts retries after the first attempt. HttpRequestTask retries a TIMEOUT while the attempt
     * index is below this value, so 3 gives attempts 0, 1, 2 and 3: four in total.
     */
    public int maxRetryCount = 3;
	public String tag;
    /**
     * When set, it sees each error first; see AbstractBaseRequestTask.onPostExecute.
     */
    public OnGlobalExceptionListener onGlobalExceptionListener;
    public volatile boolean isCancelled;

    public void setCallback(ICallback callBack) {
        this.callBack = callBack;
    }

	public void setTag(String tag) {
		this.tag = tag;
	}

    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    public void setGlobalExceptionListener(OnGlobalExceptionListener onGlobalExceptionListener) {
		this.onGlobalExceptionListener = onGlobalExceptionListener;
	}

    public abstract void execute(Executor executor);

    public abstract void cancel(boolean flag);

    public void checkIfCancelled() throws RequestException {
        if (isCancelled) {
            throw new RequestException(RequestException.ErrorType.CANCEL, "the request has been cancelled");
        }
    }
}
