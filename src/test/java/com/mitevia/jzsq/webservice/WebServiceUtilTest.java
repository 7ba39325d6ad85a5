package com.mitevia.jzsq.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mitevia.jzsq.bean.StaticBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** getServiceResponse's what codes, as the screens' handlers receive them, from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceUtilTest {

    /**
     * SOAP namespace passed with every call.
     */
    private static final String NS = "http://tempuri.org/";

    private StubServer server;
    private final List<Message> received = new ArrayList<>();
    /**
     * Runs on the main looper, which the test drains itself with idle().
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a Message after handleMessage returns, so a copy is kept instead
            // of the original.
            Message copy = new Message();
            copy.copyFrom(msg);
            received.add(copy);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, StubServer.DEFAULT_DATA);
        // getServiceResponse reads its address from this static field, so it must be set before
        // every call.
        StaticBean.URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds the login JSON the screens send; only the password varies between success and
     * failure.
     */
    private static String accountLogin(String password) throws Exception {
        return new JSONObject().put("LoginType", 2).put("PhoneNumber", "").put("UserName", "zhangwei")
                .put("Password", password).put("UMRegistrationId", "").put("DeviceType", 3).toString();
    }

    /** One call as a screen's worker thread makes it; the messages its handler then gets. */
    private List<Message> call(String method, String params, int requestOrSubmit) {
        // Cleared first so each call returns only its own messages.
        received.clear();
        WebServiceUtil.getServiceResponse(NS, method, params, requestOrSubmit, handler);
        // Delivers whatever was posted to the main looper; the call must have posted its messages
        // by the time it returns, since idle runs only what is already queued.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns a copy so the next call's clear does not empty a list a test still holds.
        return new ArrayList<>(received);
    }

    @Test
    public void successPostsTheCallersCodeWithTheAnswer() throws Exception {
        List<Message> plain = call("UserLogin", accountLogin("123456"), 99);
        assertEquals(1, plain.size());
        // With an ordinary request code, success posts that same code back with the answer text.
        assertEquals(99, plain.get(0).what);
        assertEquals("1", new JSONObject((String) plain.get(0).obj).getString("UserId"));

        // Codes 201 and 202 are not echoed: success is posted as 100 and 105 respectively.
        assertEquals(100, call("UserLogin", accountLogin("123456"), 201).get(0).what);
        assertEquals(105, call("UserLogin", accountLogin("123456"), 202).get(0).what);
    }

    @Test
    public void failurePostsTheErrorMessageExceptForCode15() throws Exception {
        List<Message> failed = call("UserLogin", accountLogin("654321"), 99);
        assertEquals(1, failed.size());
        // A rejected login posts 107 with the service's error text as obj.
        assertEquals(107, failed.get(0).what);
        assertEquals("用户名或密码错误", failed.get(0).obj);

        // For code 15 a failure posts nothing at all, so a handler waiting on that code hears
        // nothing.
        assertTrue(call("UserLogin", accountLogin("654321"), 15).isEmpty());
    }

    @Test
    public void userWithoutCustomerCodeGets103() throws Exception {
        // User 3 signed up by phone and has bound no customer code.
        List<Message> messages = call("GetUserHouses", new JSONObject().put("userid", "3").toString(), 1);
        assertEquals(1, messages.size());
        // This case gets its own code, 103, with no payload.
        assertEquals(103, messages.get(0).what);
        assertNull(messages.get(0).obj);
    }

    @Test
    public void noServerPostsTheNetworkError() throws Exception {
        // Starting and stopping a server yields an address where nothing listens any more.
        StubServer gone = StubServer.start(0, StubServer.DEFAULT_DATA);
        StaticBean.URL = gone.url();
        gone.stop();
        List<Message> messages = call("UserLogin", accountLogin("123456"), 99);
        assertEquals(1, messages.size());
        // An unreachable server gives the same 107 as a rejected login; only the message text
        // tells them apart.
        assertEquals(107, messages.get(0).what);
        assertEquals("网络通信异常", messages.get(0).obj);
    }
}
