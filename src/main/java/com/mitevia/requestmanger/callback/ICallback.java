/*
 * Contract between a request and its result handler. parse turns a connection or response string
 * into T, and the other hooks report progress, results and errors. A non-null onPreRequest result
 * lets the request skip the network.
 */
package com.mitevia.requestmanger.callback;

import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.listener.OnProgressUpdateListener;

import java.net.HttpURLConnection;

public interface ICallback<T> {
	public T parse(HttpURLConnection connection) throws RequestException;
	public T parse(HttpURLConnection connection, OnProgressUpdateListener onProgressUpdateListener) throws RequestException;
    public T parse(String s) throws RequestException;
	public void onProgressUpdate(int state, int currentLen, int totalLen);
    public void onResponse(T bean);
    public void onError(RequestException e);
    public void onCancel();
    public T onPreRequest();
    public T onPostRequest(T bean);
}
