/*
 * Parses the response string into an org.json JSONObject. Malformed or non-object text becomes a
 * JSON-type RequestException carrying the parser's message.
 */
package com.mitevia.requestmanger.callback.webservice;

import com.mitevia.requestmanger.error.RequestException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebServiceJsonObjectCallback extends WebServiceAbstractCallback<Object> {

    @Override
    protected JSONObject bindData(String responseStr) throws RequestException {

        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            return jsonObject;
        } catch (JSONException e) {
            throw new RequestException(RequestException.ErrorType.JSON, e.getMessage());
        }
    }
}
