/*
 * Performs the SOAP call for a WebServiceRequest on behalf of its base task. doRequest sends the
 * request's params as a single strParams property to the request's URL and hands the text reply to
 * the request's callback parser. Failures come back as RequestException values rather than being
 * thrown, and socket timeouts are retried by recursion.
 */
package com.mitevia.requestmanger.request.webservice;

import android.text.TextUtils;
import android.util.Log;

import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.AbstractBaseRequestTask;

import java.net.SocketTimeoutException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * WebService请求任务
 */
public class WebServiceRequestTask extends AbstractBaseRequestTask {

    private final WebServiceRequest request;

    protected WebServiceRequestTask(final WebServiceRequest request) {
        super(request);
        this.request = request;
    }

    @Override
    protected Object doRequest(int currentCount) {
        Object output;
        try {
            // The cancellation check runs before the network call and again after it, just before
            // parsing.
            request.checkIfCancelled();
            // 指定webservice的命名空间和调用的方法名
            SoapObject rpc = new SoapObject(request.nameSpace, request.methodName);

            // 生成调用WebService方法的SOAP请求信息,并指定SOAP
            // 的版本

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    110);

            // 往参数里面添加参数名和参数值
            rpc.addProperty("strParams", request.params);

            // dotNet属性表明使用.DotNet开发的webservice
            envelope.dotNet = true;
            envelope.setOutputSoapObject(rpc);

            HttpTransportSE httpTransport = new HttpTransportSE(
                    request.url);
            // 调用WebService
            httpTransport.call(request.nameSpace + request.methodName, envelope);

            // 获取返回的数据
            Object result = envelope.getResponse();

            // An empty reply becomes a SERVER error rather than being parsed.
            if (TextUtils.isEmpty(result.toString())) {
                output = new RequestException(
                        RequestException.ErrorType.SERVER, "server return null");
            } else {
                String resultText = result.toString();
                Log.e("zw", request.methodName);
                Log.e("zw", request.params);
                Log.e("zw", resultText);
                request.checkIfCancelled();
                output = request.callBack.parse(resultText);
            }
        }catch (SocketTimeoutException e) {
            // Each timeout recurses with currentCount + 1; starting at 0 with maxRetryCount 2,
            // attempts run at counts 0, 1 and 2, and a further timeout returns a TIMEOUT error.
            if (currentCount < request.maxRetryCount) {
                output = doRequest(currentCount + 1);
            } else {
                output = new RequestException(RequestException.ErrorType.TIMEOUT, e.getMessage());
            }
        } catch (RequestException e) {
            output = e;
        } catch (Exception e) {
            output = new RequestException(RequestException.ErrorType.ERROR, e.getMessage());
        }
        return output;
    }
}
