/*
 * Turns a JSON object response into the bean type given as this class's type argument, using Gson.
 */
package com.mitevia.requestmanger.callback.webservice;

import com.google.gson.Gson;
import com.mitevia.requestmanger.bean.BaseBean;
import com.mitevia.requestmanger.error.RequestException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebServiceJsonCallback<T extends BaseBean> extends WebServiceAbstractCallback<T> {

    protected T bindData(String responseStr) throws RequestException {

        try {
            // Parsed only as a check: text that is not a JSON object raises JSONException, which
            // is reported as a JSON-type RequestException.
            new JSONObject(responseStr);
            Gson gson = new Gson();
            // Requires the concrete class to extend this class directly with a concrete bean type
            // argument.
            Type type = ((ParameterizedType)this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            return gson.fromJson(responseStr, type);
        } catch (JSONException e) {
            throw new RequestException(RequestException.ErrorType.JSON, e.getMessage());
        }
    }
}
