/*
 * Web-service callback base that works only from a response string. parse(String) runs bindData,
 * then onPostRequest. The connection-based parse methods are final and return null, and progress
 * updates are ignored.
 */
package com.mitevia.requestmanger.callback.webservice;

import com.mitevia.requestmanger.callback.AbstractBaseCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.listener.OnProgressUpdateListener;

import java.net.HttpURLConnection;

public abstract class WebServiceAbstractCallback<T> extends AbstractBaseCallback<T> {

	@Override
	public final T parse(HttpURLConnection connection) throws RequestException {
		return null;
	}

    @Override
    public final T parse(HttpURLConnection connection, OnProgressUpdateListener onProgressUpdateListener) throws RequestException {
        return null;
    }

    @Override
    public T parse(String responseStr) throws RequestException {
        // bindData's result goes through onPostRequest, whose inherited default returns it
        // unchanged.
        T bean = bindData(responseStr);
        return onPostRequest(bean);
    }

    @Override
    public final void onProgressUpdate(int state, int percents, int totals) {

    }
}
