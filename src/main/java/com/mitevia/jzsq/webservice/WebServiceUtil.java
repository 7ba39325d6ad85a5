/*
 * Makes one blocking SOAP 1.1 call to a .NET-style web service and turns its JSON reply into
 * Handler messages. getServiceResponse sends its request through CallWebService to StaticBean.URL.
 * It then reads the reply's IsSuccess, IsRightUser and ErrorMessage fields and sends a message
 * whose what code depends on the outcome and on requestOrSubmit. Because the network call blocks,
 * callers must run it off the main thread.
 */
package com.mitevia.jzsq.webservice;

import android.os.Handler;
import android.view.View;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.LogUtil;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * WebService的类;
 */
public class WebServiceUtil implements View.OnClickListener {

    private static final String tag = WebServiceUtil.class.getSimpleName();

    /**
     * @param url        WebService服务器地址
     * @param nameSpace  WebService命名空间
     * @param methodName 调用的方法名称
     * @param params     调用方法的参数值
     * @return 服务器返回的数据
     * @throws Exception
     */
    public static String CallWebService(String url, String nameSpace, String methodName, String params) throws Exception {
        LogUtil.e("----CallWebService-----" + methodName + "      url=" + url);
        Object result = null;
        // 使用SOAP1.1协议创建Envelop对象
        // 创建SoapObject对象
        SoapObject rpcReq = new SoapObject(nameSpace, methodName);
        SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        /**
         * 加入要传输的参数值
         */
        rpcReq.addProperty("strParams", params);
        // dotNet makes ksoap2 encode the request in the form ASP.NET services expect.
        envelop.dotNet = true;
        // 加入调用的方法名称
        envelop.setOutputSoapObject(rpcReq);
        // The timeout is 60000 ms, that is, 60 seconds.
        HttpTransportSE httpTransport = new HttpTransportSE(url, 60000);
        LogUtil.e("----CallWebService-----params=" + params);
        // The SOAPAction is the namespace and method name joined with no separator, so nameSpace
        // must end in one, e.g. a namespace ending in '/' plus "Login".
        httpTransport.call(nameSpace + methodName, envelop);
        // If getResponse returned null, toString would throw, and the caller's catch would report
        // it as a network error.
        result = envelop.getResponse();
        String res = result.toString();
        LogUtil.e("zwparams=" + params);
        LogUtil.e("zwresult=" + res);
        return res;
    }

    /**
     * 供外部调用的WebService连接方法
     *
     * @param nameSpace         WebService命名空间
     * @param methodName        调用的方法名称
     * @param mParams           调用方法的参数值
     * @param requestOrSubmit   请求类型，成功时一般作为消息的what
     * @param handler           消息传递handler
     */
    public static void getServiceResponse(final String nameSpace,
                                          final String methodName, final String mParams, final int requestOrSubmit, final Handler handler) {

        try {
            LogUtil.w("----getServiceResponse-----" + methodName + "       \nparam=" + mParams);
            String valcity = CallWebService(StaticBean.URL, nameSpace, methodName, mParams);
            if (null != valcity) {
                JSONObject valObj = new JSONObject(valcity);
                String IsSuccess = valObj.optString("IsSuccess");
                String ErrorMessage = valObj.optString("ErrorMessage");
                // On success, 202 is sent as what 105 and 201 as what 100, and any other code
                // passes through unchanged, each carrying the raw JSON. For example, request 5
                // with IsSuccess "true" sends what 5.
                if (IsSuccess.equals("true")) {
                    if (requestOrSubmit == 202) {
                        handler.obtainMessage(105, valcity).sendToTarget();
                    } else if (requestOrSubmit == 201) {
                        handler.obtainMessage(100, valcity).sendToTarget();
                    } else {
                        handler.obtainMessage(requestOrSubmit, valcity).sendToTarget();
                    }
                } else {
                    String IsRightUser = valObj.optString("IsRightUser");
                    // IsRightUser "false" sends an empty 103 for any request type. Other failures
                    // send 107 with ErrorMessage, except request 15, which gets no message at all.
                    if ("false".equals(IsRightUser)) {
                        handler.sendEmptyMessage(103);
                    } else {
                        if (requestOrSubmit != 15) {
                            handler.obtainMessage(107, ErrorMessage).sendToTarget();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w("----getServiceResponse-----" + methodName + "网络通信异常：" + e.toString());
            // Any exception, including an unparseable reply or a JSON error, reaches the handler
            // as 107 with a fixed network-error text.
            handler.obtainMessage(107, "网络通信异常").sendToTarget();
        }
    }

    @Override
    public void onClick(View v) {
    }

}
