/*
 * Starts the app as its launcher would, under Robolectric with a fixed screen size and density,
 * against one stub server shared by every test in the class. Before each test, Session.newProcess
 * resets state as a fresh process would. Each test then calls AppStart.follow and checks the
 * screen it returns, the login state and the texts AppStart.texts collects. AppStart.remember
 * stores credentials before the start so that the app's automatic login runs.
 */
package com.mitevia.jzsq.framework.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.mitevia.jzsq.Session;
import com.mitevia.jzsq.activity.LoginActivity;
import com.mitevia.jzsq.activity.najin.NajinShequ;
import com.mitevia.jzsq.activity.najin.ServiceNaJinActivity;
import com.mitevia.jzsq.util.CommonUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import stubserver.StubServer;

/** The app's start from its launcher, against the web service's stand-in at the app's own URL. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(8090, StubServer.DEFAULT_DATA);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each start is that of a new process. */
    @Before
    public void newProcess() throws IOException {
        Session.newProcess();
    }

    @Test
    public void firstStartShowsTheHomeTabWithTheCommunityNewsAsAGuest() {
        // No credentials are remembered, so the start ends on the tab screen with no login while
        // still showing the news.
        Activity screen = AppStart.follow(4, false);

        assertTrue(screen instanceof TabMainActivity);
        assertFalse(CommonUtils.isLogin());
        List<String> texts = AppStart.texts(screen);
        assertTrue(texts.toString(), texts.contains("通知资讯"));
        assertTrue(texts.toString(), texts.toString().contains("春节期间物业服务安排"));
    }

    @Test
    public void rememberedUserIsLoggedInAndSeesTheirCommunity() {
        // Credentials stored before the start make the app log in by itself, and then the user's
        // community name appears.
        AppStart.remember("zhangwei", "123456");

        Activity screen = AppStart.follow(4, false);

        assertTrue(screen instanceof TabMainActivity);
        assertTrue(CommonUtils.isLogin());
        assertTrue(AppStart.texts(screen).contains("翠湖花园"));
    }

    @Test
    public void homeTabShowsTheCommunityOnceTheLoginScreenOverItCloses() throws Exception {
        Activity screen = AppStart.follow(4, false);
        assertFalse(AppStart.texts(screen).contains("翠湖花园"));

        // The screen over the tab screen is paused and stopped while the login happens. It is then
        // restarted and resumed, and the tab screen must pick up the logged-in community.
        AppStart.current.pause().stop();
        Session.login("zhangwei", "123456");
        AppStart.current.restart().resume();

        assertTrue(AppStart.texts(screen).contains("翠湖花园"));
    }

    @Test
    public void closedTabScreenLeavesNoReceiverOfItsTabs() {
        TabMainActivity tabs = (TabMainActivity) AppStart.follow(4, false);
        // Switching to the service tab and then the community tab creates both tabs' content,
        // which registers receivers. After the tab screen is destroyed, no receiver declared
        // inside NajinShequ or ServiceNaJinActivity may remain registered.
        tabs.getTabHost().setCurrentTabByTag(TabMainActivity.TAB_SERVICE);
        tabs.getTabHost().setCurrentTabByTag(TabMainActivity.TAB_COMMUNITY);

        AppStart.current.pause().stop().destroy();
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            Class<?> owner = registered.broadcastReceiver.getClass().getEnclosingClass();
            assertFalse(String.valueOf(owner), owner == NajinShequ.class || owner == ServiceNaJinActivity.class);
        }
    }

    @Test
    public void refusedRememberedLoginLandsOnTheLoginScreenWithTheServersMessage() {
        // A wrong remembered password makes the start fall back to the login screen and show the
        // server's error message.
        AppStart.remember("zhangwei", "wrong");

        Activity screen = AppStart.follow(4, false);

        assertTrue(screen instanceof LoginActivity);
        assertFalse(CommonUtils.isLogin());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
