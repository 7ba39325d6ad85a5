package com.mitevia.requestmanger.request.webservice;

import android.os.Build;

import com.mitevia.requestmanger.request.AbstractBaseRequest;

import java.util.concurrent.Executor;

/**
 * webService请求
 */
public class WebServiceRequest extends AbstractBaseRequest {

    public WebServiceRequestTask task;

    public String url;
    public String nameSpace;
    public String methodName;
    public String params;

    /**
     * @param url        路径
     * @param nameSpace  命名空间
     * @param methodName 方法名
     * @param params     参数
     */
    public WebServiceRequest(String url, String nameSpace, String methodName, String params) {
        this.url = url;
        this.nameSpace = nameSpace;
        this.methodName = methodName;
        this.params = params;
    }

    @Override
    public void cancel(boolean force) {
        isCancelled = true;
        callBack.onCancel();
        // The task is created in execute, so cancelling before execute throws a
        // NullPointerException here; the callback is told before the task is stopped.
        task.cancel(force);
    }

    @Override
    public void execute(Executor executor) {
        task = new WebServiceRequestTask(this);
        // On SDK level 11 and above the task runs on the given executor; below 11 the executor is
        // only passed to the task as a parameter.
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(executor);
        } else {
            task.execute(executor);
        }
    }
}
