/*
 * Carries the URL, the optional body and options. execute() wraps the request in a new
 * HttpRequestTask and starts it on the given executor; cancel() marks it cancelled, tells the
 * callback and then cancels that task.
 */
package com.mitevia.requestmanger.request.http;

import com.mitevia.requestmanger.request.AbstractBaseRequest;

import java.util.concurrent.Executor;

/**
 * Http请求
 */
public class HttpRequest extends AbstractBaseRequest {

    public enum RequestTool {URLCONNECTION, OKHTTPURLCONNECTION}

    public HttpRequestTask task;

    public String url;
    /**
     * Posted as the request body when set; without it the request is a GET.
     */
    public String content;
    public RequestTool tool = RequestTool.URLCONNECTION;
    public boolean enableProgressUpdate;

    public HttpRequest(String url, String content) {
        this.url = url;
        this.content = content;
    }

    @Override
    public void cancel(boolean force) {
        // cancel() must come after execute(), because task is only set there.
        isCancelled = true;
        callBack.onCancel();
        task.cancel(force);
    }

    @Override
    public void execute(Executor executor) {
        task = new HttpRequestTask(this);
        task.executeOnExecutor(executor);
    }
}
