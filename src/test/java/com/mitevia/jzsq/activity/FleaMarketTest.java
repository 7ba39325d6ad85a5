/*
 * Tests the flea-market screens against a fresh stub server: the list, a post's detail and picture
 * viewer, category search, and the poster's own list with finish and cancel. Screens that would be
 * started by one another are not run by Robolectric on their own. The started helpers instead take
 * the wanted intent from the application's queue, and the test builds the next screen from that
 * intent. Post state is checked straight in server.data().fleaMarket, found through post(id).
 */
package com.mitevia.jzsq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.activity.R;
import com.lanvezo.view.ItemFourThumbnailView;
import com.lanvezo.view.SeveralThumbnailView;
import com.mitevia.jzsq.Session;
import com.mitevia.jzsq.bean.ADInfo;
import com.mitevia.jzsq.bean.GoodsBean;
import com.mitevia.jzsq.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Predicate;

import stubserver.ResidentMethods;
import stubserver.StubServer;

/** The flea market (跳蚤市场): browsing, searching, a post's detail, one's own posts. */
@RunWith(RobolectricTestRunner.class)
public class FleaMarketTest {

    /**
     * Started per test in setUp and stopped in tearDown.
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

    private ResidentMethods.FleaPost post(int id) {
        // Scans the server's posts by id; a missing id throws an AssertionError carrying the id,
        // so a wrong lookup fails the test.
        for (ResidentMethods.FleaPost p : server.data().fleaMarket.posts) {
            if (p.id == id) {
                return p;
            }
        }
        throw new AssertionError(id);
    }

    /** Waits for the screen of cls to be started, passing over those started meanwhile (the login's). */
    public static Intent started(Class<?> cls) throws InterruptedException {
        // Matches by class name; intents with no component, such as implicit ones, never match.
        return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()));
    }

    /** Waits for an intent the app starts that is the one wanted, passing over the others. */
    public static Intent started(Predicate<Intent> wanted) throws InterruptedException {
        // A one-element array lets the polling lambda store the match.
        Intent[] found = new Intent[1];
        Session.waitFor(() -> {
            // Each poll drains the start queue until a match turns up. Intents passed over are
            // used up and will not be returned by later calls, and the loop stops taking intents
            // once found[0] is set.
            for (Intent i; found[0] == null
                    && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (wanted.test(i)) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The row the list shows at position, with its thumbnails loaded. */
    private static View row(ListView list, int position) throws InterruptedException {
        View row = list.getAdapter().getView(position, null, list);
        ItemFourThumbnailView thumbnails = row.findViewById(R.id.severalThumbnailView);
        // adList is filled only after the thumbnails load; clicking before then would race that
        // load.
        Session.waitFor(() -> thumbnails.adList != null);
        return row;
    }

    @Test
    public void postOfTheCommunityOpensWithItsPicturesAndCountsTheVisit() throws Exception {
        Session.login("zhangwei", "123456");
        FleaMarketActivity market = Robolectric.buildActivity(FleaMarketActivity.class).setup().get();
        ListView list = market.findViewById(R.id.lvRealList);
        Session.waitFor(() -> list.getAdapter() != null);
        // Only the one listed post is expected in the market.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("九成新实木书桌", ((GoodsBean) list.getAdapter().getItem(0)).getGoodsTitle());

        View row = row(list, 0);
        list.performItemClick(row, 0, 0);
        // The intent is captured so the detail screen is built with its extras.
        Intent detailIntent = started(GoodsDetailActivity.class);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, detailIntent).setup().get();
        TextView title = detail.findViewById(R.id.tvGoodsTitle);
        // A non-empty title is the sign the detail request has returned and filled the screen.
        Session.waitFor(() -> title.getText().length() > 0);
        assertEquals("300.00元", ((TextView) detail.findViewById(R.id.tvPrice)).getText().toString());
        assertEquals("家具家居", ((TextView) detail.findViewById(R.id.tvCategory)).getText().toString());
        assertEquals("翠湖花园", ((TextView) detail.findViewById(R.id.tvCommunityName)).getText().toString());
        assertEquals("13人", ((TextView) detail.findViewById(R.id.tvBrowsePerson)).getText().toString());
        // The shown "13人" and the server's count must agree, which shows that opening the detail
        // recorded the visit.
        assertEquals(13, post(1).visitors);

        // A tap on a picture fetches the full-size pictures and opens the viewer at it.
        SeveralThumbnailView pictures = detail.findViewById(R.id.severalThumbnailView);
        // The picture grid is the thumbnail view's first child.
        GridView grid = (GridView) pictures.getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is the second picture, so the viewer must open at clickPos 1.
        grid.performItemClick(null, 1, 1);
        Intent viewer = started(ShowDetailPictureActivity.class);
        assertEquals(1, viewer.getIntExtra("clickPos", -1));
        List<?> urls = (List<?>) viewer.getSerializableExtra("adList");
        // adList in the viewer's intent holds the full-size pictures; index 1 must point to the
        // second picture's file.
        assertTrue(((ADInfo) urls.get(1)).getUrl().endsWith("/pics/flea-1-2.png"));
    }

    @Test
    public void searchByCategoryReplacesTheList() throws Exception {
        Session.login("zhangwei", "123456");
        FleaMarketActivity market = Robolectric.buildActivity(FleaMarketActivity.class).setup().get();
        ListView list = market.findViewById(R.id.lvRealList);
        Session.waitFor(() -> list.getAdapter() != null);

        market.findViewById(R.id.ibSearch).performClick();
        Intent searchIntent = started(GoodsSearchActivity.class);
        GoodsSearchActivity search = Robolectric.buildActivity(GoodsSearchActivity.class, searchIntent).setup().get();
        GridView categories = search.findViewById(R.id.gridView);
        Session.waitFor(() -> categories.getAdapter() != null);
        assertEquals("数码产品", categories.getAdapter().getItem(2));
        // Unlike the other clicks here, a real inflated item view is passed for position 2.
        categories.performItemClick(categories.getAdapter().getView(2, null, categories), 2, 2);
        search.findViewById(R.id.layConfirm).performClick();
        Session.waitFor(search::isFinishing);
        // The search screen must finish with RESULT_OK for the market to apply the filter.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

        // The result is handed to the market by hand, paired with searchIntent as the request that
        // produced it.
        shadowOf(market).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals(View.VISIBLE, market.findViewById(R.id.ivNoData).getVisibility());
        // No post matches the chosen category, so the empty-state image shows and the list is
        // hidden.
        assertEquals(View.GONE, market.findViewById(R.id.pullToRefresh).getVisibility());
    }

    @Test
    public void finishedDealLeavesTheMarket() throws Exception {
        Session.login("lina", "lina2024");
        MyPublishInfoActivity mine = Robolectric.buildActivity(MyPublishInfoActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.lvRealList);
        Session.waitFor(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        // The poster's own listed post offers the finish-deal action.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvFinishDeal).getVisibility());

        row.findViewById(R.id.tvFinishDeal).performClick();
        CommonUtils.tvConfirm.performClick();
        Session.waitFor(() -> "交易完成".equals(ShadowToast.getTextOfLatestToast()));
        // Status 1 marks a finished deal on the server.
        assertEquals(1, post(1).status);
        // A freshly inflated row no longer shows the edit and deal actions.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.layEditDeal).getVisibility());

        FleaMarketActivity market = Robolectric.buildActivity(FleaMarketActivity.class).setup().get();
        // The finished post was the only one in the market, so a new market screen shows the empty
        // state.
        Session.waitFor(() -> market.findViewById(R.id.ivNoData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void newPostWaitsForReviewInOnesOwnListAndStaysOutOfTheMarket() throws Exception {
        Session.login("zhangwei", "123456");
        PublishSellOrBuyInfoActivity publish = Robolectric.buildActivity(PublishSellOrBuyInfoActivity.class).setup().get();
        // The category spinner must have its adapter before publishing, since the post is sent
        // with a category.
        Session.waitFor(() -> ((AdapterView<?>) publish.findViewById(R.id.spCategory)).getAdapter() != null);
        ((EditText) publish.findViewById(R.id.etGoodsTitle)).setText("儿童自行车");
        ((EditText) publish.findViewById(R.id.etDescribe)).setText("12寸，带辅助轮");
        ((EditText) publish.findViewById(R.id.etPrice)).setText("80");
        publish.findViewById(R.id.btnPublish).performClick();
        Session.waitFor(publish::isFinishing);

        MyPublishInfoActivity mine = Robolectric.buildActivity(MyPublishInfoActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.lvRealList);
        Session.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        GoodsBean own = (GoodsBean) list.getAdapter().getItem(0);
        assertEquals("儿童自行车", own.getGoodsTitle());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.tvFinishDeal).getVisibility());
        // A post still waiting for review can only be cancelled, not finished.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvCancelDeal).getVisibility());

        row.findViewById(R.id.tvCancelDeal).performClick();
        CommonUtils.tvConfirm.performClick();
        Session.waitFor(() -> "取消交易成功".equals(ShadowToast.getTextOfLatestToast()));
        // Status 2 marks a cancelled deal; the id comes from the poster's own list.
        assertEquals(2, post(own.getGoodsId()).status);

        FleaMarketActivity market = Robolectric.buildActivity(FleaMarketActivity.class).setup().get();
        ListView marketList = market.findViewById(R.id.lvRealList);
        Session.waitFor(() -> marketList.getAdapter() != null);
        assertEquals(1, marketList.getAdapter().getCount());
        // The market still lists only the original post, so the new one never appeared there.
        assertEquals("九成新实木书桌", ((GoodsBean) marketList.getAdapter().getItem(0)).getGoodsTitle());
    }
}
