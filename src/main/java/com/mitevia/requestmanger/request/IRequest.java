/*
 * Minimal request contract: attach a callback and tag, run on a given Executor, and cancel.
 */
package com.mitevia.requestmanger.request;

import com.mitevia.requestmanger.callback.ICallback;

import java.util.concurrent.Executor;

public interface IRequest {

	public void setCallback(ICallback callBack);
	public void setTag(String tag);
    public void execute(Executor executor);
    public void cancel(boolean mayInterruptIfRunning);
}
