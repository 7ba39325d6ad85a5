/*
 * Drives the Buy web container against the server that Session.start returns in setUp and that
 * tearDown stops. open builds a Buy and waits until its loaded URL carries uid=. shown fetches
 * that URL over HTTP, following the sign-on's redirects. link reads a link's target out of the
 * page, and tap hands it to the app's WebViewClient. FleaMarketTest.started then checks which
 * activity or intent the app launched. The cookie field carries the session across every shown
 * call of one test, and payment tests check an order's state through order() before and after
 * Payments.notifyPaid.
 */
package com.mitevia.jzsq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.activity.R;
import com.mitevia.jzsq.Session;
import com.mitevia.jzsq.activity.najin.ServiceNaJinActivity;
import com.mitevia.jzsq.framework.standard.HomePageActivity;
import com.mitevia.jzsq.framework.standard.MineActivityStandard;
import com.mitevia.jzsq.util.SharedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.MenuMethods;
import stubserver.Payments;
import stubserver.ShopMethods;
import stubserver.StubServer;

/**
 * The web shop and the park's web pages in the app's web container (Buy): the sign-on, the
 * commands their links and its bridge give the app, and paying an order or a booking; the groups
 * of the service tab. Robolectric's WebView loads nothing, so the test fetches each page the web
 * view was told to load, as its browser would, and follows a link of it by handing it to the
 * app's WebViewClient.
 */
@RunWith(RobolectricTestRunner.class)
public class WebShopTest {

    /**
     * Used to build the tests' intents and to send the broadcast that the service tab listens for.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    /** The browser's cookie: the shop's session, set by the sign-on. */
    private String cookie = "";

    @Before
    public void setUp() throws Exception {
        // The returned server's data is read and edited in place by the tests, such as
        // server.data().shop.orders or a community's serviceGroups.
        server = Session.start();
        // Set to false before any activity is built, so every test runs with this flag off.
        SharedUtil.setIsCommonVersion(app, false);
    }

    @After
    public void tearDown() {
        // JUnit runs this even when a test fails, so a failed test still stops its server.
        server.stop();
    }

    /**
     * A linear search by id over the server's live order list. An unknown id fails the test with
     * that id as the message instead of returning null.
     */
    private ShopMethods.Order order(int id) {
        for (ShopMethods.Order o : server.data().shop.orders) {
            if (o.id == id) {
                return o;
            }
        }
        throw new AssertionError(id);
    }

    private static String loaded(Buy buy) {
        // The shadow returns null until the web view is asked to load something. Mapping that to
        // an empty string lets open's waitFor and the endsWith checks poll before the first load
        // without a null check.
        String url = shadowOf(buy.buyinfo).getLastLoadedUrl();
        return url == null ? "" : url;
    }

    /** Opens the web container as the caller's intent asks and waits for its signed-on page. */
    private static ActivityController<Buy> open(Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start and resume. The signed-on URL arrives
        // later, so the wait polls until it contains uid=.
        ActivityController<Buy> controller = Robolectric.buildActivity(Buy.class, intent).setup();
        Session.waitFor(() -> loaded(controller.get()).contains("uid="));
        return controller;
    }

    /** The page the web view was last told to load, following the sign-on's redirect. */
    private String shown(Buy buy) throws IOException {
        String url = loaded(buy);
        // At most three requests. For example, a sign-on URL answering 302 and then a page
        // answering 200 returns on the second hop; a third redirect in a row fails the test with
        // the last URL.
        for (int hop = 0; hop < 3; hop++) {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are followed by hand, so that each Set-Cookie header sent with a 302 is
            // caught before moving on.
            c.setInstanceFollowRedirects(false);
            // Empty on a test's first fetch; afterwards it is the session taken from an earlier
            // response.
            c.setRequestProperty("Cookie", cookie);
            if (c.getHeaderField("Set-Cookie") != null) {
                // Only the name=value part before the first ';' is kept, dropping attributes such
                // as Path. A newer Set-Cookie replaces the stored one.
                cookie = c.getHeaderField("Set-Cookie").split(";")[0];
            }
            if (c.getResponseCode() != HttpURLConnection.HTTP_MOVED_TEMP) {
                // Any answer other than a 302 must be 200; the failure message is the URL that was
                // fetched.
                assertEquals(url, HttpURLConnection.HTTP_OK, c.getResponseCode());
                try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                    // With "\\A" as the delimiter the Scanner returns the whole body as one token.
                    // An empty body would make next() throw.
                    return s.useDelimiter("\\A").next();
                }
            }
            // The Location value is used as it stands, so it has to be an absolute URL for the
            // next new URL call.
            url = c.getHeaderField("Location");
        }
        throw new AssertionError(url);
    }

    /** Where the link with this text on the page leads. */
    private static String link(String page, String text) {
        // Matches only an anchor whose sole attribute is href and whose whole text equals the
        // given text. The text is quoted, so characters in it are not read as regex. The first
        // such link on the page is used.
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(page);
        assertTrue(page, m.find());
        // Undoes HTML escaping in the href, with &amp; last. That way "&amp;quot;" becomes
        // "&quot;" and not a bare quote.
        return m.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    /** The user follows a link: the web view asks the app's WebViewClient first. */
    private static void tap(Buy buy, String url) {
        // Per WebViewClient's contract, true means the app takes the link itself instead of the
        // web view loading it. Each tapped link must be one of those.
        assertTrue(url, shadowOf(buy.buyinfo).getWebViewClient().shouldOverrideUrlLoading(buy.buyinfo, url));
    }

    private static boolean alipayApp(Intent intent) {
        // Accepts only intents whose data URI begins with the alipayqr start-app path; an intent
        // with no data never matches.
        return intent.getDataString() != null && intent.getDataString().startsWith("alipayqr://platformapi/startapp");
    }

    /** 张伟's "mine" page, once his home page has loaded his community's menus. */
    private MineActivityStandard mine() throws Exception {
        // The mine page is built only after the home page's grid holds at least one menu item.
        // Tests then look up tiles such as layout5_HC or tv_NJRenZhen on that page.
        Session.login("zhangwei", "123456");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.mGridView);
        Session.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return Robolectric.buildActivity(MineActivityStandard.class).setup().get();
    }

    @Test
    public void guestIsAskedToLogInAndComesBackToTheShopSignedOn() throws Exception {
        // as the home page's shop tile (GetEShopHomeUrl) opens it
        Intent tile = new Intent(app, Buy.class).putExtra("loadType", "").putExtra("Tital", "翠湖优选")
                .putExtra("Url", server.data().shop.eShops.get(0).homeUrl);
        // No login happens before this, so the shop page is fetched as a guest and lacks the
        // orders link.
        Buy shop = Robolectric.buildActivity(Buy.class, tile).setup().get();
        String page = shown(shop);
        assertFalse(page.contains("我的订单"));

        tap(shop, link(page, "请先登录"));
        // The login link starts LoginActivity. The test logs in on the server itself and hands
        // RESULT_OK back to the shop, which must then reload a uid= URL.
        Intent login = FleaMarketTest.started(LoginActivity.class);
        Session.login("zhangwei", "123456");
        shadowOf(shop).receiveResult(login, Activity.RESULT_OK, null);
        Session.waitFor(() -> loaded(shop).contains("uid="));
        page = shown(shop);
        assertTrue(page.contains("张伟"));
        assertTrue(page.contains("有机蔬菜礼盒"));

        tap(shop, link(page, "个人资料"));
        // Both profile links are expected to pass the extra param as 1; a missing extra would read
        // as 0.
        assertEquals(1, FleaMarketTest.started(Personal2.class).getIntExtra("param", 0));
        tap(shop, link(page, "修改密码"));
        assertEquals(1, FleaMarketTest.started(Revise_Pwd.class).getIntExtra("param", 0));
    }

    @Test
    public void goodsOrderIsPaidOnceThroughTheAlipayApp() throws Exception {
        Session.login("zhangwei", "123456");
        // as the "mine" page's 商品订单 opens it
        ActivityController<Buy> controller = open(new Intent(app, Buy.class).putExtra("loadType", "goods_order"));
        Buy orders = controller.get();
        String page = shown(orders);
        assertTrue(page.contains("SO202405200001 有机蔬菜礼盒 ×1 ¥68.00 待支付"));
        assertFalse(page.contains("SO202405210003"));

        // The payment link is kept so the same stale link can be tapped again after the order is
        // paid.
        String pay = link(page, "支付宝支付");
        tap(orders, pay);
        FleaMarketTest.started(WebShopTest::alipayApp);
        // the order is paid once Alipay's notice has come
        assertEquals(0, order(1).state);
        assertTrue(Payments.notifyPaid(server.data(), "SO202405200001"));
        assertEquals(1, order(1).state);

        // back from Alipay, the shop shows how the payment ended
        controller.pause().resume();
        assertTrue(loaded(orders).endsWith("center/orders.html?paid=SO202405200001"));
        assertTrue(shown(orders).contains("支付成功"));

        // the old page's link does not pay it twice
        tap(orders, pay);
        Session.waitFor(() -> "调用第三方收款方式失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void minePageCountsTheUsersCoupons() throws Exception {
        TextView coupons = mine().findViewById(R.id.tv_am);
        // The count is filled in asynchronously, so the test waits for any text before comparing.
        Session.waitFor(() -> coupons.length() > 0);
        assertEquals("2", coupons.getText().toString());
    }

    @Test
    public void venueBookingIsPaidFromItsRecordOnTheMinePage() throws Exception {
        View venue = mine().findViewById(R.id.layout5_HC);
        assertEquals(View.VISIBLE, venue.getVisibility());
        // The click starts a Buy. open builds it from that very intent and waits for its signed-on
        // URL.
        venue.performClick();
        ActivityController<Buy> controller = open(FleaMarketTest.started(Buy.class));
        Buy records = controller.get();
        String page = shown(records);
        assertTrue(page.contains("会场预约记录"));
        assertTrue(page.contains("HC202406010001"));

        tap(records, link(page, "支付宝支付"));
        FleaMarketTest.started(WebShopTest::alipayApp);
        assertTrue(Payments.notifyPaid(server.data(), "HC202406010001"));
        // The booking paid here is order 4 in the server's data, and its state goes to 1 just as a
        // goods order's does.
        assertEquals(1, order(4).state);
        controller.pause().resume();
        assertTrue(shown(records).contains("支付成功"));
    }

    @Test
    public void visitBookingRecordsListTheUsersVisits() throws Exception {
        View visits = mine().findViewById(R.id.layout5_YY);
        assertEquals(View.VISIBLE, visits.getVisibility());
        visits.performClick();
        String page = shown(open(FleaMarketTest.started(Buy.class)).get());
        assertTrue(page.contains("招商预约记录"));
        assertTrue(page.contains("ZS202406050001 科创大厦A座12层 参观 2024-06-05 14:00 待确认"));
    }

    @Test
    public void enterpriseCertificationLeadsToBindingTheCompanysCode() throws Exception {
        // The certification link starts a Buy, whose page shows the user as not yet certified.
        mine().findViewById(R.id.tv_NJRenZhen).performClick();
        Buy certification = open(FleaMarketTest.started(Buy.class)).get();
        String page = shown(certification);
        assertTrue(page.contains("张伟 尚未认证"));

        tap(certification, link(page, "企业管理员认证"));
        assertEquals(1, FleaMarketTest.started(BindClientCode.class).getIntExtra("param", 0));
    }

    @Test
    public void investmentPageCallsAboutThePremises() throws Exception {
        Session.login("zhangwei", "123456");
        // as the NJ tab "在线招商" opens it
        Buy investment = open(new Intent(app, Buy.class).putExtra("loadType", "").putExtra("Tital", "在线招商")
                .putExtra("Url", "app/Business/Index")).get();
        String page = shown(investment);
        assertTrue(page.contains("科创大厦B座3层办公室 260㎡"));

        tap(investment, link(page, "预约看房"));
        // The booking link leaves the app as an ACTION_VIEW intent with a tel: URI.
        Intent call = FleaMarketTest.started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("tel:0755-86007001", call.getDataString());
    }

    @Test
    public void pageOffersItselfForSharingThroughTheBridge() throws Exception {
        Buy investment = Robolectric.buildActivity(Buy.class, new Intent(app, Buy.class).putExtra("loadType", "")
                .putExtra("Tital", "在线招商").putExtra("Url", "app/Business/Index")).setup().get();
        View share = investment.findViewById(R.id.ibShare);
        // onPageStarted is called by hand because Robolectric's WebView never starts a page. The
        // share button must be hidden at that point.
        shadowOf(investment.buyinfo).getWebViewClient().onPageStarted(investment.buyinfo, loaded(investment), null);
        assertEquals(View.GONE, share.getVisibility());

        // the page calls the bridge on the web view's own thread
        Buy.JZJavaScriptInterface bridge = (Buy.JZJavaScriptInterface) shadowOf(investment.buyinfo).getJavascriptInterface("jzAndroid");
        Throwable[] failed = new Throwable[1];
        // An exception on this thread would not fail the test by itself, so it is caught into
        // failed and asserted after join.
        Thread page = new Thread(() -> {
            try {
                bridge.ShareMessage(loaded(investment), "在线招商", "科创大厦招租", "", "科创大厦招租");
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        page.start();
        page.join();
        // Runs whatever the bridge posted to the main thread; without it the share button's change
        // would not be visible yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, failed[0]);
        assertEquals(View.VISIBLE, share.getVisibility());
        // The bridge call stores its share text on the activity, where the test reads it back.
        assertEquals("科创大厦招租", investment.ShareMessageContent);
    }

    @Test
    public void serviceTabsPayTileOpensTheArrears() throws Exception {
        Session.login("zhangwei", "123456");
        ServiceNaJinActivity services = Robolectric.buildActivity(ServiceNaJinActivity.class).setup().get();
        // layJiaoFei is the pay tile; clicking it must start Arrearage_Quiry.
        services.findViewById(R.id.layJiaoFei).performClick();
        FleaMarketTest.started(Arrearage_Quiry.class);
    }

    @Test
    public void serviceTabShowsEachGroupOnceWhenTheServiceTypesChange() throws Exception {
        ServiceNaJinActivity services = Robolectric.buildActivity(ServiceNaJinActivity.class).setup().get();
        LinearLayout groups = services.findViewById(R.id.NajinView);
        // The tab starts with one group from the first community's config.
        Session.waitFor(() -> groups.getChildCount() == 1);

        MenuMethods.ServiceGroup parking = new MenuMethods.ServiceGroup();
        parking.funcModuleId = 11;
        parking.name = "停车服务";
        // The group is added to the server's config, and the broadcast makes the tab load its
        // groups again.
        server.data().communityConfigs.get(0).serviceGroups.add(parking);
        app.sendBroadcast(new Intent("service_type_changed"));
        // The wait ends on any change of count. Exactly two then proves the group already shown
        // was not added a second time.
        Session.waitFor(() -> groups.getChildCount() != 1);
        assertEquals(2, groups.getChildCount());
        assertEquals("停车服务", ((TextView) groups.getChildAt(1).findViewById(R.id.itemName)).getText().toString());
    }
}
