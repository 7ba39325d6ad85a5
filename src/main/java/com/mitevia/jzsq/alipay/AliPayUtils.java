/*
 * Starts Alipay payments in two ways. aliWebPay asks the web service for a credit id on a
 * background thread, builds a jump-page url that carries the id and the encoded return url, opens
 * ZfbPay with it, and reports back to the handler. parseOrderInfo turns a JSON order reply into an
 * OrderBean and opens AliQuickPayActivity with it. getOutTradeNo builds a 15-character trade
 * number from the current time and a random integer.
 */
package com.mitevia.jzsq.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.mitevia.jzsq.activity.AliQuickPayActivity;
import com.mitevia.jzsq.activity.ZfbPay;
import com.mitevia.jzsq.bean.OrderBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.webservice.WebServiceUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayUtils {
    /**
     * 获取目标地址支付宝url
     *
     * @param activity
     * @param handler
     */
    public static void aliWebPay(final Activity activity, final Handler handler, final String returnURL) {
        //获取支付宝支付地址
        final String nameSpace = "http://tempuri.org/";
        final String methodName = "GetLoginCredit";
        // The web-service call runs off the calling thread, so callers learn the outcome only
        // through handler messages 109 and 107.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取支付宝支付地址
                JSONObject param = new JSONObject();
                try {
                    // A failure to add the user id is only printed, and the request is still sent
                    // with whatever param holds.
                    param.put("userid", StaticBean.USERID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("userid", StaticBean.USERID);
                String se = new String(param.toString());
                getzfbValue(StaticBean.URL, nameSpace, methodName, se, activity, handler, returnURL);
            }
        }).start();

    }


    private static void getzfbValue(String urls, String nameSpaces, String methodNames, String paramss,
                                    Activity activity, Handler handler, String returnURL) {
        try {
            String valcity = WebServiceUtil.CallWebService(urls, nameSpaces,
                    methodNames, paramss);
            if (valcity != null) {
                try {
                    JSONObject item = new JSONObject(valcity);
                    // A missing or null response, or a parse failure, is reported to the handler
                    // as 107 with an error text.
                    if (item.optString("IsSuccess").equals("true")) {

                        String guid = item.optString("CreditId");

                        if (guid != null) {
                            //获取域名
                            String baseurl = StaticBean.baseurl1 + "jump"
                                    + ".html?uid=" + guid + "&returnurl=";
                            // The jump-page host depends on baseurl1. One fixed mall address maps
                            // to a fixed app host. Any other base ending in mall/ has that segment
                            // removed, so .../shop/mall/ becomes .../shop/jump.html?uid=... Any
                            // other base keeps baseurl1 followed by jump.html.
                            if (StaticBean.baseurl1
                                    .equals("http://wx.m.shop.example/mall/")) {
                                baseurl = "http://app.m.shop.example/jump.html?uid="
                                        + guid + "&returnurl=";

                            } else if (StaticBean.baseurl1.endsWith("mall/")) {
                                baseurl = StaticBean.baseurl1.replace("mall/",
                                        "") + "jump.html?uid=" + guid + "&returnurl=";
                            }

                            Log.e("url", "returnURL=" + returnURL);
                            // The return url is percent-encoded so that its own ? and & characters
                            // stay inside the returnurl parameter of the jump url.
                            returnURL = URLEncoder
                                    .encode(returnURL);
                            String url = baseurl + returnURL;
                            Intent intent3 = new Intent(activity,
                                    ZfbPay.class);
                            intent3.putExtra("url", url);
                            activity.startActivity(intent3);

                            // Message 109 is sent only after ZfbPay has been asked to start.
                            handler.obtainMessage(109).sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(107,
                                "网络通信错误").sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(107,
                            "网络通信错误").sendToTarget();
                }
            } else {
                handler.obtainMessage(107,
                        "网络通信错误").sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.obtainMessage(107,
                    "网络通信错误").sendToTarget();
        }
    }

    /**
     * Formats month, day, hour, minute and second as ten digits and appends the text of a random
     * int. It then keeps the first 15 characters, which are the ten time digits plus the first
     * five characters of the random number, and these may start with a minus sign.
     */
    public static String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * 解析返回的订单信息
     *
     * @param string
     */
    public static void parseOrderInfo(Context context, String string) {
        // Missing keys fall back to an empty string from optString, NaN from optDouble and 0 from
        // optInt. A parse failure is only printed, and the activity still starts with whatever
        // fields were already set.
        OrderBean order = new OrderBean();

        try {
            JSONObject jsonObj = new JSONObject(string);
            order.setService(jsonObj.optString("Service"));
            order.setPartner(jsonObj.optString("Partner"));
            order.setSellerId(jsonObj.optString("SellerId"));
            order.setCharset(jsonObj.optString("CharSet"));
            order.setSignType(jsonObj.optString("SignType"));
            order.setSign(jsonObj.optString("Sign"));
            order.setNotifyUrl(jsonObj.optString("NotifyUrl"));
            order.setPayTotal(jsonObj.optDouble("PayTotal"));
            order.setPaymentNo(jsonObj.optString("PaymentNumber"));
            order.setSubject(jsonObj.optString("Subject"));
            order.setBody(jsonObj.optString("Body"));
            order.setPaymentType(jsonObj.optInt("PaymentType"));
            order.setOrderSpec(jsonObj.optString("OrderSpec"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(context, AliQuickPayActivity.class);
        // The OrderBean travels as an intent extra under the key order.
        intent.putExtra("order", order);
        context.startActivity(intent);
    }
}
