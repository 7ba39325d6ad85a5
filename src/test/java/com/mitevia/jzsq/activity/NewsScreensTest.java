/*
 * Drives the home page, the news list, the article screen and the web-page screens through
 * Robolectric against a StubServer that Session.start brings up before each test. Each test builds
 * a first activity, clicks a view, and passes the intent that activity started to next(), which
 * builds and settles the following screen. Checks read the screens' text views and WebView
 * shadows, and a few also look at the server's data afterwards. Some pages are fetched again over
 * HTTP through page() to check their contents. Tests that need a signed-in user call Session.login
 * before building the home page.
 */
package com.mitevia.jzsq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.activity.R;
import com.mitevia.jzsq.Session;
import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.framework.standard.HomePageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import stubserver.StubServer;

/** The community news on the home tab, the news page, and the web pages the home page opens. */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {

    /**
     * Started fresh for every test and stopped after it, so a change one test makes to
     * server.data() does not carry into the next.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen an activity started, built and settled (its delayed page fill included). */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call in
        // the same test sees only screens started after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails here, with both class names, when the click opened some other screen than the one
        // the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        // The condition holds at once, so Session.waitFor returns after its first check; the 100
        // ms idle below then runs any work the new screen posted with a delay.
        Session.waitFor(() -> true);
        // Advances the main looper's virtual clock rather than sleeping, so delayed messages up to
        // 100 ms ahead run before the screen is handed back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String page(String url) throws Exception {
        // The URL comes from a WebView's last load, so this fetches over real HTTP exactly what
        // the screen was told to show; the stream is closed even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            // The "\A" delimiter matches only the start of input, so the single token is the whole
            // body; an empty body makes next() throw NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    /**
     * Looks up the grid item whose view tag, as a string, equals the drawable id; this works
     * whether the adapter tags with an Integer or a String.
     */
    private static void clickGridItem(HomePageActivity home, int drawable) {
        GridView grid = home.findViewById(R.id.mGridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (Integer.valueOf(drawable).toString().equals(String.valueOf(item.getTag()))) {
                // Calls the listener directly, passing the position as the row id too, because the
                // test needs the item-click code path and not a touch.
                grid.getOnItemClickListener().onItemClick(grid, item, i, i);
                return;
            }
        }
        // Reached when the community's menus did not put this icon on the grid.
        throw new AssertionError("no such item on the home page");
    }

    @Test
    public void bannerAndNoticesOpenTheirArticlesAndCountTheReading() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ListView notices = home.findViewById(R.id.lvNews);
        // Both lists fill from the server on worker threads, so the test waits for each before it
        // reads or clicks them.
        Session.waitFor(() -> notices.getAdapter() != null);
        // The banner ViewPager is taken as the first child of the cycle fragment's root view, so
        // it depends on that fragment's layout order.
        ViewPager banner = (ViewPager) ((ViewGroup) home.getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content).getView()).getChildAt(0);
        Session.waitFor(() -> banner.getChildCount() > 0);

        banner.getChildAt(0).performClick();
        // The banner click starts the article asynchronously, so the test waits on
        // peekNextStartedActivity, which leaves the intent in the queue for next() to take.
        Session.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Home_Info_Show article = next(home, Home_Info_Show.class);
        assertEquals("翠湖花园新春游园会", text(article, R.id.homeinfotitle));
        assertEquals("报名已结束", text(article, R.id.tvSignupRemainTime));

        notices.performItemClick(null, 0, 0);
        article = next(home, Home_Info_Show.class);
        assertEquals("春节期间物业服务安排", text(article, R.id.homeinfotitle));
        // The count shows the value the server had when the article loaded; opening it then raises
        // the stored count from 36 to 37, which the last line checks.
        assertEquals("阅读量:36", text(article, R.id.tv_YDNum));
        assertTrue(shadowOf((WebView) article.findViewById(R.id.homeinfo)).getLastLoadDataWithBaseURL().data
                .contains("维修服务24小时响应"));
        // Polled because the reading is reported back on a worker thread after the screen has
        // already shown the old count.
        Session.waitFor(() -> server.data().cms.news.get(0).hitCount == 37);
    }

    @Test
    public void moreOpensTheNewsPageFilteredByTopic() throws Exception {
        Session.login("zhangwei", "123456");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.tvToNews).performClick();
        Home news = next(home, Home.class);
        ListView list = news.findViewById(R.id.zixun_listview);
        Session.waitFor(() -> list.getAdapter() != null);
        assertEquals("通知资讯", text(news, R.id.txtname));
        // Without a topic, all 8 news items of the community are listed; choosing the topic at
        // index 3 below narrows this to its 2 items.
        assertEquals(8, list.getAdapter().getCount());

        news.findViewById(R.id.tvTitalSelect).performClick();
        AdapterView<?> topics = news.findViewById(R.id.gvOther);
        topics.performItemClick(null, 3, 3);
        Session.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("社区活动", text(news, R.id.tvTitalSelect));
        assertEquals("翠湖花园新春游园会", ((HomeBean) list.getAdapter().getItem(0)).getHtitle());
        assertEquals("业主羽毛球友谊赛报名", ((HomeBean) list.getAdapter().getItem(1)).getHtitle());

        list.performItemClick(null, 1, 1);
        assertEquals("业主羽毛球友谊赛报名", text(next(news, Home_Info_Show.class), R.id.homeinfotitle));
    }

    @Test
    public void housesOnSaleAreTheirOwnNewsList() throws Exception {
        Session.login("zhangwei", "123456");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        Session.waitFor(() -> ((GridView) home.findViewById(R.id.mGridView)).getAdapter() != null);
        // The on-sale screen is the same Home activity as the news page and differs only by the
        // title and list it loads.
        clickGridItem(home, R.drawable.zaishouloupan);
        Home onSale = next(home, Home.class);
        ListView list = onSale.findViewById(R.id.zixun_listview);
        Session.waitFor(() -> list.getAdapter() != null);
        assertEquals("在售楼盘", text(onSale, R.id.txtname));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("翠湖花园二期在售房源", ((HomeBean) list.getAdapter().getItem(0)).getHtitle());
        // The back arrow only finishes the activity; no other screen is started.
        onSale.findViewById(R.id.top_img_back).performClick();
        assertTrue(onSale.isFinishing());
    }

    @Test
    public void butlerChatLoadsTheCommunitysChatPage() throws Exception {
        Session.login("zhangwei", "123456");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        Session.waitFor(() -> ((GridView) home.findViewById(R.id.mGridView)).getAdapter() != null);
        clickGridItem(home, R.drawable.guanjiagoutong);
        LoadUrl chat = next(home, LoadUrl.class);
        WebView web = chat.findViewById(R.id.info1);
        Session.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);

        String url = shadowOf(web).getLastLoadedUrl();
        // The chat page URL is built from the server's port, a per-community path and the user id
        // that the login set.
        assertEquals("http://127.0.0.1:" + server.port() + "/chat/1.html?userid=1", url);
        assertTrue(page(url).contains("翠湖花园管家"));
    }

    @Test
    public void disclaimerAndServiceAgreementAreTheServersPages() throws Exception {
        // Built without a login, because the about page and the two documents it links to need no
        // user.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.layResponsibleArticle).performClick();
        SellingProjectActivity disclaimer = next(about, SellingProjectActivity.class);
        String url = shadowOf((WebView) disclaimer.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("免责声明", text(disclaimer, R.id.tvTitle));
        assertTrue(page(url).contains("<title>免责声明</title>"));

        about.findViewById(R.id.layServiceProtocol).performClick();
        SellingProjectActivity agreement = next(about, SellingProjectActivity.class);
        url = shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + server.port() + "/ServiceProtocol.html", url);
        assertTrue(page(url).contains("<title>服务协议</title>"));
    }
}
