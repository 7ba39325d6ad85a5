/*
 * Builds the intent that the WeChat SDK's MMessageActV2 channel would start the pay entry with,
 * for a PayResp carrying a given errCode. It then launches WXPayEntryActivity with that intent
 * under Robolectric and records which of the pay_success, pay_cancel and pay_fail broadcasts come
 * back. fromWeChat takes the started intent from the shadow application. payResults wraps the
 * launch in a receiver that is registered before and removed after, so each call sees only its own
 * broadcasts. StaticBean.ParkPayIsOK is a static flag shared across calls, so the test clears it
 * before checking it.
 */
package com.lanvezo.activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.mitevia.jzsq.bean.StaticBean;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** WeChat's answer to a payment, delivered as WeChat delivers it, reaches the screens waiting for it. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /** The intent WeChat starts the app's pay entry with, built by the SDK's own channel. */
    private static Intent fromWeChat(Application app, int errCode) {
        // errCode is the only response field the test sets; toBundle writes it into the bundle
        // that becomes the started intent's extras.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + app.getString(com.lanvezo.activity.R.string.WXsheraAppKey);
        args.bundle = bundle;
        // send returns false when it could not start the activity; asserting it keeps a failed
        // send from surfacing later as a null intent.
        assertTrue(MMessageActV2.send(app, args));
        // Robolectric does not really launch the activity: the shadow application records the
        // started intent, which is taken here and later handed to buildActivity.
        return shadowOf(app).getNextStartedActivity();
    }

    private static List<String> payResults(Application app, int errCode) {
        final List<String> actions = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("pay_success");
        filter.addAction("pay_cancel");
        filter.addAction("pay_fail");
        // The receiver is registered before the activity is built, so nothing sent during setup is
        // missed.
        app.registerReceiver(receiver, filter);
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(app, errCode)).setup();
        // Idling the main looper delivers the queued broadcasts before the receiver is removed;
        // without it the list could stay empty.
        shadowOf(Looper.getMainLooper()).idle();
        app.unregisterReceiver(receiver);
        return actions;
    }

    @Test
    public void paymentResultIsBroadcastFromHandleIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared first because StaticBean is static and may hold true from an earlier run; the
        // later assertion then shows that a success response sets it.
        StaticBean.ParkPayIsOK = false;
        List<String> paid = payResults(app, 0);
        assertEquals(1, paid.size());
        assertEquals("pay_success", paid.get(0));
        assertTrue(StaticBean.ParkPayIsOK);

        // errCode -2 must yield pay_cancel and -1 pay_fail; each call builds a new activity and a
        // new receiver.
        assertEquals("pay_cancel", payResults(app, -2).get(0));
        assertEquals("pay_fail", payResults(app, -1).get(0));
    }
}
