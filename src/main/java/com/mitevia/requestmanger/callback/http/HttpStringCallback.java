package com.mitevia.requestmanger.callback.http;

import com.mitevia.requestmanger.error.RequestException;

/**
 * Result is the response body as text, unchanged unless bindData is overridden.
 */
public abstract class HttpStringCallback extends HttpAbstractCallback<String> {

    /**
     * You may override this method to handler data
     * @param responseString the response string
     */
    @Override
    protected String bindData(String responseString) throws RequestException {
        return responseString;
    }
}
