package com.mitevia.requestmanger.callback.webservice;

import com.mitevia.requestmanger.error.RequestException;

public abstract class WebServiceStringCallback extends WebServiceAbstractCallback<Object> {
    /**
     * You may override this method to handler data
     * @param responseString the response string
     */
    @Override
    protected String bindData(String responseString) throws RequestException {

        // Default passes the text through untouched; override to convert it.
        return responseString;
    }
}
