/*
 * AsyncTask that runs one request off the main thread. doInBackground first asks the callback for
 * a pre-request result and otherwise calls doRequest. onPostExecute then routes the returned
 * object to onError or onResponse.
 */
package com.mitevia.requestmanger.request;

import android.os.AsyncTask;

import com.mitevia.requestmanger.error.RequestException;

/**
 * 请求任务抽象类
 *
 */
public abstract class AbstractBaseRequestTask extends AsyncTask {

    private AbstractBaseRequest request;

    protected AbstractBaseRequestTask(AbstractBaseRequest request) {
        this.request = request;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Object doInBackground(Object[] params) {

        if (request.callBack != null) {
            Object obj = request.callBack.onPreRequest();//在正式请求之前调用
            // A non-null pre-request result skips the network call and is delivered as the
            // response.
            if (obj != null) return obj;
        }

        return doRequest(0);
    }

    protected abstract Object doRequest(int currentCount);

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        // Errors come back as values rather than being thrown, so this type check is what
        // separates failures from results.
        if (o instanceof RequestException) {
            RequestException e = (RequestException) o;
            if (request.onGlobalExceptionListener != null) {
                if (!request.onGlobalExceptionListener.handlerException(e)) {
                    request.callBack.onError(e);
                }
            } else {
                request.callBack.onError(e);
            }
        } else {
            request.callBack.onResponse(o);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
