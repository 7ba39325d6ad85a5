/*
 * Runs an HttpRequest in the background. It opens a connection through the tool chosen on the
 * request, hands it to the callback's parse, and retries on timeout up to maxRetryCount. When
 * enabled, progress from both phases is published as (phase, current, total) triples. AsyncTask
 * relays these on the main thread to the callback's onProgressUpdate.
 */
package com.mitevia.requestmanger.request.http;

import com.mitevia.requestmanger.connectionutil.HttpUrlConnectionUtil;
import com.mitevia.requestmanger.connectionutil.OKHttpUrlConnectionUtil;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.listener.OnProgressUpdateListener;
import com.mitevia.requestmanger.request.AbstractBaseRequestTask;

import java.net.HttpURLConnection;

public class HttpRequestTask extends AbstractBaseRequestTask {
    private final HttpRequest request;

	public HttpRequestTask(HttpRequest request) {
		super(request);
        this.request = request;
	}

	@Override
	protected Object doRequest(int currentCount) {

        try {
            HttpURLConnection connection = null;
            if (request.tool == HttpRequest.RequestTool.URLCONNECTION) {
                connection = HttpUrlConnectionUtil.execute(request, request.enableProgressUpdate ? new OnProgressUpdateListener() {
                    @Override
                    public void onProgressUpdate(int currentLen, int totalLen) {
                        // Phase 1 tags progress reported while the connection util runs; a
                        // listener is passed only when enableProgressUpdate is set.
                        HttpRequestTask.this.publishProgress(1, currentLen, totalLen);
                    }
                }: null);
            } else if (request.tool == HttpRequest.RequestTool.OKHTTPURLCONNECTION){
                connection = OKHttpUrlConnectionUtil.execute(request, request.enableProgressUpdate ? new OnProgressUpdateListener() {
                    @Override
                    public void onProgressUpdate(int currentLen, int totalLen) {
                        HttpRequestTask.this.publishProgress(1, currentLen, totalLen);
                    }
                } : null);
            }

            if (request.enableProgressUpdate) {
                return request.callBack.parse(connection, new OnProgressUpdateListener() {
                    @Override
                    public void onProgressUpdate(int currentLen, int totalLen) {
                        // Phase 2 tags progress reported by the callback while it reads the
                        // response.
                        HttpRequestTask.this.publishProgress(2, currentLen, totalLen);
                    }
                });
            }
            return request.callBack.parse(connection);
        } catch (RequestException e) {
            // Only TIMEOUT is retried, by recursing with the next attempt index. Any other error,
            // or a timeout once currentCount reaches maxRetryCount, is returned for onPostExecute
            // to deliver.
            if (e.type == RequestException.ErrorType.TIMEOUT && currentCount < request.maxRetryCount) {
                return doRequest(currentCount + 1);
            } else {
                return e;
            }
        }
	}

    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
        // values is the (phase, current, total) triple from publishProgress, unboxed into the
        // callback's state, currentLen and totalLen.
        request.callBack.onProgressUpdate((Integer) values[0], (Integer) values[1], (Integer) values[2]);
    }
}
