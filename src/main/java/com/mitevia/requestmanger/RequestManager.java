/*
 * A lazily created singleton that hands each request the same cached thread pool to run on.
 */
package com.mitevia.requestmanger;

import com.mitevia.requestmanger.request.AbstractBaseRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求管理：所有请求经此执行
 */
public class RequestManager {

    private static RequestManager instance;

    /**
     * A cached pool makes threads as needed and reuses idle ones, so the number of requests
     * running at once has no fixed limit.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private RequestManager() {
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void performRequest(AbstractBaseRequest request) {
        request.execute(executor);
    }
}
