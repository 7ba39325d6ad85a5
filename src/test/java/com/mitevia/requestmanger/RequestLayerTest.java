package com.mitevia.requestmanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mitevia.requestmanger.bean.BaseBean;
import com.mitevia.requestmanger.callback.ICallback;
import com.mitevia.requestmanger.callback.webservice.WebServiceJsonCallback;
import com.mitevia.requestmanger.callback.webservice.WebServiceJsonObjectCallback;
import com.mitevia.requestmanger.callback.webservice.WebServiceStringCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** The request layer as the screens use it, against the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    private static final String NS = "http://tempuri.org/";

    private StubServer server;
    /**
     * Written by whichever callback fires; null means nothing has arrived yet, which is what
     * perform waits on.
     */
    private final AtomicReference<Object> outcome = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        // A fresh server on a free port per test; unlike WebServiceUtil, requests carry the
        // address themselves.
        server = StubServer.start(0, StubServer.DEFAULT_DATA);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Same login JSON as the screens build, with both user name and password varying per test.
     */
    private static String accountLogin(String userName, String password) throws Exception {
        return new JSONObject().put("LoginType", 2).put("PhoneNumber", "").put("UserName", userName)
                .put("Password", password).put("UMRegistrationId", "").put("DeviceType", 3).toString();
    }

    /** Performs the request as the screens do and runs the main looper until a callback came. */
    private Object perform(String url, String method, String params, ICallback<?> callback) throws Exception {
        WebServiceRequest request = new WebServiceRequest(url, NS, method, params);
        request.setCallback(callback);
        // The singleton manager runs the request and posts the callback to the main looper.
        RequestManager.getInstance().performRequest(request);
        // Up to 500 rounds of idle plus a 20 ms sleep, about ten seconds; if no callback came,
        // null is returned and the test's cast or assertion then fails.
        for (int i = 0; i < 500 && outcome.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return outcome.get();
    }

    @Test
    public void stringCallbackGetsTheAnswerText() throws Exception {
        Object result = perform(server.url(), "UserLogin", accountLogin("zhangwei", "123456"),
                new WebServiceStringCallback() {
                    @Override
                    public void onResponse(Object bean) {
                        outcome.set(bean);
                    }

                    @Override
                    public void onError(RequestException e) {
                        outcome.set(e);
                    }
                });
        // The string callback hands over the answer text unparsed, so the test parses it itself.
        JSONObject answer = new JSONObject((String) result);
        assertTrue(answer.getBoolean("IsSuccess"));
        assertEquals("1", answer.getString("UserId"));
    }

    @Test
    public void jsonObjectCallbackGetsTheParsedAnswer() throws Exception {
        Object result = perform(server.url(), "UserLogin", accountLogin("lina", "lina2024"),
                new WebServiceJsonObjectCallback() {
                    @Override
                    public void onResponse(Object bean) {
                        outcome.set(bean);
                    }

                    @Override
                    public void onError(RequestException e) {
                        outcome.set(e);
                    }
                });
        // This callback has already parsed the answer into a JSONObject.
        JSONObject answer = (JSONObject) result;
        assertEquals("100100020201", answer.getString("ClientCode"));
        // The EKey text comes through unchanged, including its & and dashes.
        assertEquals("-b&-1-2002-", answer.getString("EKey"));
    }

    @Test
    public void gsonCallbackBindsAFailedLogin() throws Exception {
        Object result = perform(server.url(), "UserLogin", accountLogin("zhangwei", "654321"),
                new WebServiceJsonCallback<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean bean) {
                        outcome.set(bean);
                    }

                    @Override
                    public void onError(RequestException e) {
                        outcome.set(e);
                    }
                });
        BaseBean bean = (BaseBean) result;
        assertFalse(bean.isSuccess());
        // The service's error text reaches the bean as it was sent.
        assertEquals("用户名或密码错误", bean.getErrorMessage());
    }

    @Test
    public void onErrorWhenTheServiceFailsOrIsNotThere() throws Exception {
        ICallback<Object> callback = new WebServiceStringCallback() {
            @Override
            public void onResponse(Object bean) {
                outcome.set(bean);
            }

            @Override
            public void onError(RequestException e) {
                outcome.set(e);
            }
        };
        // A method the service does not know is answered with a SOAP fault.
        Object fault = perform(server.url(), "NoSuchMethod", "{}", callback);
        // An unknown method comes back from the service as a SOAP fault, which is reported as
        // ErrorType.ERROR.
        assertEquals(RequestException.ErrorType.ERROR, ((RequestException) fault).type);

        // Cleared so the next perform does not return at once with the fault still held.
        outcome.set(null);
        // Starting and stopping a server yields an address where nothing listens any more.
        StubServer gone = StubServer.start(0, StubServer.DEFAULT_DATA);
        String url = gone.url();
        gone.stop();
        Object refused = perform(url, "UserLogin", accountLogin("zhangwei", "123456"), callback);
        // A refused connection is reported with the same ERROR type as a fault.
        assertEquals(RequestException.ErrorType.ERROR, ((RequestException) refused).type);
    }
}
