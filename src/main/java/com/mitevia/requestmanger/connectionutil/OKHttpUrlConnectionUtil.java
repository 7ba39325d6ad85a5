/*
 * Passes straight through to HttpUrlConnectionUtil, so choosing it behaves exactly like the plain
 * HttpURLConnection path.
 */
package com.mitevia.requestmanger.connectionutil;

import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.listener.OnProgressUpdateListener;
import com.mitevia.requestmanger.request.http.HttpRequest;

import java.net.HttpURLConnection;

/**
 * 为OkHttp预留的入口；OkHttp的HttpURLConnection接口已不再提供，故由HttpUrlConnectionUtil完成
 */
public class OKHttpUrlConnectionUtil {

    public static HttpURLConnection execute(HttpRequest request, OnProgressUpdateListener listener) throws RequestException {
        return HttpUrlConnectionUtil.execute(request, listener);
    }
}
