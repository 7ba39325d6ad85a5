package com.mitevia.requestmanger.callback.http;

import com.mitevia.requestmanger.error.RequestException;

/**
 * Result is the path of the downloaded file, passed through unchanged by default.
 */
public abstract class HttpFileCallback extends HttpAbstractCallback<String> {

    /**
     * You may override this method to handle data
     * @param path the path of the downloaded file
     */
    @Override
    protected String bindData(String path) throws RequestException {
        return path;
    }
}
