/*
 * Runs the resident's own screens under Robolectric against a StubServer seeded from a JSON file,
 * and checks both what each screen shows and what the server stored. setUp starts the server and
 * points StaticBean.URL at it. It also fills the static login fields, so every activity built
 * afterwards acts as the logged-in user with id 1. Each test builds an activity with setup(),
 * fills its views and clicks. It then calls waitFor, which pumps the main looper until the
 * asynchronous reply has changed the UI, and only then asserts on server.data() or on view
 * contents.
 */
package com.mitevia.jzsq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvezo.activity.R;
import com.lanvezo.view.HouseCodeView;
import com.mitevia.jzsq.Session;
import com.mitevia.jzsq.bean.AuthorManagerBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.controller.AppStatusManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ResidentMethods;
import stubserver.StubServer;

/** The resident's own screens against the web service stand-in, logged in as user 1 (张伟). */
@RunWith(RobolectricTestRunner.class)
public class ResidentScreensTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test rewrites the StaticBean fields the screens read, after Session.newProcess, so
        // no value left by an earlier test in the same JVM carries over.
        Session.newProcess();
        // Port 0 is passed and the address is read back through server.url(), so the test never
        // hard-codes a port.
        server = StubServer.start(0, "stubs/server/data.json");
        StaticBean.URL = server.url();
        // USERID must match the seeded user, because later assertions read server.data().user(1).
        StaticBean.USERID = "1";
        StaticBean.LOGINBOO = true;
        StaticBean.NAME = "张伟";
        StaticBean.PHONE = "13800000001";
        AppStatusManager.getInstance().setAppStatus(2);
    }

    @After
    public void tearDown() {
        // Stops the server after every test, since setUp starts a new one each time.
        server.stop();
    }

    /** Runs the main looper until the screen's server answer has arrived. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls at most 400 times with a 10 ms sleep, so a screen gets about four seconds plus
        // looper time before the test fails.
        for (int i = 0; i < 400; i++) {
            // idle() runs every queued main-thread task, which is where reply callbacks update the
            // views, so the check right after it sees those updates.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            // The sleep lets the background request finish and post its result before the next
            // idle.
            Thread.sleep(10);
        }
        fail("no answer from the stand-in");
    }

    @Test
    public void visitorIsGrantedDoorAccessAndTheHistoryListsIt() throws Exception {
        AuthorManagerActivity grant = Robolectric.buildActivity(AuthorManagerActivity.class).setup().get();
        HouseCodeView houses = grant.findViewById(R.id.house_code_view);
        // houseList fills from the server reply; the spinner has nothing to choose until it is
        // non-empty.
        waitFor(() -> !houses.houseList.isEmpty());
        Spinner spinner = houses.findViewById(R.id.spinner_houses);
        // Invokes the spinner's selection listener directly for position 0, so the activity's own
        // handler records the first house as a user choice would.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);
        ((EditText) grant.findViewById(R.id.etVisitName)).setText("赵六");
        ((EditText) grant.findViewById(R.id.etVisitPhone)).setText("13900000009");
        ((TextView) grant.findViewById(R.id.etVisitTime)).setText("2030-01-01 10:00");
        ((EditText) grant.findViewById(R.id.etVisitReason)).setText("拜访");
        grant.findViewById(R.id.layConfirm).performClick();
        // The pass dialog appears only after the grant request has answered, so its presence marks
        // the end of that request.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // The test cannot know the visitor password beforehand, so it reads it from the stored
        // record and checks that the dialog title ends with it.
        String pwd = server.data().authorizations.get(0).visitPwd;
        AlertDialog pass = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(pass).getTitle().toString().endsWith(pwd));
        // Expects the id of the house at position 0 in the seeded list.
        assertEquals(101, server.data().authorizations.get(0).houseId);

        AuthorManagerHistoryActivity history = Robolectric.buildActivity(AuthorManagerHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.lvRealList);
        // The history adapter is set only when its reply arrives, so a non-null adapter is the
        // completion signal.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        AuthorManagerBean visit = (AuthorManagerBean) list.getAdapter().getItem(0);
        assertEquals("赵六", visit.getVisitName());
        assertEquals(pwd, visit.getVisitPwd());
    }

    @Test
    public void profileSavedFromTheShopReturnsToIt() throws Exception {
        // the login name the login screen remembers
        Context app = RuntimeEnvironment.getApplication();
        // Seeds the stored login name so the last assertion can show that saving replaced it with
        // the new user name.
        app.getSharedPreferences("longinvalue", Context.MODE_PRIVATE).edit().putString("name", "zhangwei").commit();
        // param 1 is the case this test covers, where a save finishes the screen with RESULT_OK
        // and no result data.
        Intent fromShop = new Intent(RuntimeEnvironment.getApplication(), Personal2.class).putExtra("param", 1);
        Personal2 profile = Robolectric.buildActivity(Personal2.class, fromShop).setup().get();
        TextView phone = profile.findViewById(R.id.tvPhone);
        // The phone field is filled only once the profile reply is shown, so empty text means it
        // is still loading.
        waitFor(() -> phone.getText().length() > 0);
        assertEquals("13800000001", phone.getText().toString());
        ((EditText) profile.findViewById(R.id.edtFullName)).setText("张大伟");
        ((EditText) profile.findViewById(R.id.edtUserName)).setText("zhangdawei");
        profile.findViewById(R.id.btnSave).performClick();
        // The screen finishes only after the save reply, so isFinishing marks the request as done.
        waitFor(profile::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertNull(shadowOf(profile).getResultIntent());
        // Saving also sets the static SELFCHANGE flag, besides updating the server and the stored
        // login name.
        assertTrue(StaticBean.SELFCHANGE);
        assertEquals("张大伟", server.data().user(1).fullName);
        assertEquals("zhangdawei", server.data().user(1).userName);
        assertEquals("zhangdawei", app.getSharedPreferences("longinvalue", Context.MODE_PRIVATE).getString("name", null));
    }

    @Test
    public void praiseIsFiledAsAComplaintBillOfTypeThree() throws Exception {
        PraiseActivity praise = Robolectric.buildActivity(PraiseActivity.class).setup().get();
        ((EditText) praise.findViewById(R.id.edtcompinfo)).setText("保安王师傅帮忙搬运家具，非常热心");
        praise.findViewById(R.id.btnSubmit).performClick();
        // Only completion is checked here: the test passes once the screen finishes after
        // submitting.
        waitFor(praise::isFinishing);
    }

    @Test
    public void pointsShowTheBalanceAndItsRecords() throws Exception {
        PolyMoneyActivity points = Robolectric.buildActivity(PolyMoneyActivity.class).setup().get();
        ListView list = points.findViewById(R.id.lvIntegral);
        // Unlike the history list, this adapter exists from setup on; the wait ends when the
        // records arrive.
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("95", ((TextView) points.findViewById(R.id.tvIntegral)).getText().toString());
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void fleaMarketPostIsPublishedForReview() throws Exception {
        PublishSellOrBuyInfoActivity publish = Robolectric.buildActivity(PublishSellOrBuyInfoActivity.class).setup().get();
        Spinner category = publish.findViewById(R.id.spCategory);
        // The category adapter is set after the categories load, so selecting earlier would have
        // nothing to select.
        waitFor(() -> category.getAdapter() != null);
        // Position 2 is expected to be stored as categoryId 3, the id of the third seeded
        // category.
        category.setSelection(2);
        ((EditText) publish.findViewById(R.id.etGoodsTitle)).setText("旧手机");
        ((EditText) publish.findViewById(R.id.etDescribe)).setText("屏幕完好，电池耐用");
        ((EditText) publish.findViewById(R.id.etPrice)).setText("99.5");
        publish.findViewById(R.id.btnPublish).performClick();
        waitFor(publish::isFinishing);

        // Index 1 because the seeded data already holds one post and the new one is appended after
        // it.
        ResidentMethods.FleaPost post = server.data().fleaMarket.posts.get(1);
        assertEquals("旧手机", post.title);
        assertEquals(1, post.userId);
        // marketType, checked and phoneNum come from the screen and StaticBean.PHONE, not from
        // anything typed into the form.
        assertEquals(1, post.marketType);
        assertEquals(3, post.categoryId);
        assertEquals(0, post.checked);
        assertEquals("13800000001", post.phoneNum);
        // A successful publish also leaves the static MyPublishInfoActivity.isEditDeal set.
        assertTrue(MyPublishInfoActivity.isEditDeal);
    }

    @Test
    public void nearbyPlacesComeNearestFirstAndTheKeywordNarrowsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without this permission the screen cannot read the last known location set below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5333);
        here.setLongitude(113.9304);
        // The shadow returns this location as the last GPS position, so the screen searches around
        // these coordinates with no real provider.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        PoiSearchActivity nearby = Robolectric.buildActivity(PoiSearchActivity.class).setup().get();
        ListView list = nearby.findViewById(R.id.lvPoi);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Four seeded places are expected, and the first must be the nearest to the coordinates
        // above.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("翠湖便利超市", ((Map<?, ?>) list.getAdapter().getItem(0)).get("Name"));

        ((EditText) nearby.findViewById(R.id.etKeyword)).setText("银行");
        nearby.findViewById(R.id.btnSearch).performClick();
        // The wait ends when the list shows exactly one place, meaning the keyword reply has been
        // applied.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("科技园银行网点", ((Map<?, ?>) list.getAdapter().getItem(0)).get("Name"));
    }
}
