/*
 * Exercises the house rent and sale screen of HouseRentAndSellActivity1. setUp logs in, builds the
 * screen and waits for the rental list that the other steps read through listed. Each filter or
 * switch is done by clicking the screen's own views, and the list reloads asynchronously, so every
 * check first waits for the adapter count or item type it expects. Detail screens are built from
 * the intent that FleaMarketTest.started captured, then waited on until their fields are filled.
 */
package com.mitevia.jzsq.activity.houserentandsell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.activity.R;
import com.mitevia.jzsq.Session;
import com.mitevia.jzsq.activity.FleaMarketTest;
import com.mitevia.jzsq.activity.HouseRentDetailActivity;
import com.mitevia.jzsq.activity.HouseSellDetailActivity;
import com.mitevia.jzsq.bean.HouseBean;
import com.mitevia.jzsq.bean.HouseRentBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** House rent and sale listings (房屋租售): the lists, their filters and a listing's detail. */
@RunWith(RobolectricTestRunner.class)
public class HouseRentAndSellTest {

    private StubServer server;
    /**
     * Built once per test in setUp and shared with the tests, which click its selectors.
     */
    private HouseRentAndSellActivity1 houses;
    /**
     * The listing list whose adapter is replaced as filters change; listed and the waits read it.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        Session.login("zhangwei", "123456");
        houses = Robolectric.buildActivity(HouseRentAndSellActivity1.class).setup().get();
        list = houses.findViewById(R.id.lvRealList);
        // The first rental load is asynchronous, and list is unusable until its adapter is set.
        Session.waitFor(() -> list.getAdapter() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private HouseBean listed(int position) {
        // A position at or past the adapter's count throws, so tests wait for the count before
        // reading.
        return (HouseBean) list.getAdapter().getItem(position);
    }

    @Test
    public void rentalOpensWithItsPicturesAndCallsOneOfItsPhones() throws Exception {
        // Three rentals load by default, with listings 1 and 2 in the first two positions.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(1, listed(0).getHouseId());
        assertEquals(2, listed(1).getHouseId());

        // Clicking position 0 with a null view opens the detail of listing 1.
        list.performItemClick(null, 0, 0);
        Intent detailIntent = FleaMarketTest.started(HouseRentDetailActivity.class);
        HouseRentDetailActivity detail = Robolectric.buildActivity(HouseRentDetailActivity.class, detailIntent).setup().get();
        TextView rent = detail.findViewById(R.id.tvRentPrice);
        // The detail fields are filled after its own load, so the test waits for the rent text
        // first.
        Session.waitFor(() -> rent.getText().length() > 0);
        assertEquals("4500", rent.getText().toString());
        assertEquals("(押一付三)", ((TextView) detail.findViewById(R.id.tvDepositType)).getText().toString());
        assertEquals("(整租)", ((TextView) detail.findViewById(R.id.tvRentWay)).getText().toString());
        assertEquals("89平米", ((TextView) detail.findViewById(R.id.tvHouseArea)).getText().toString());
        Fragment pictures = detail.getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        // The picture pager is the first child of the cycling fragment's view. Its adapter is set
        // only once the pictures are known.
        ViewPager pager = (ViewPager) ((ViewGroup) pictures.getView()).getChildAt(0);
        Session.waitFor(() -> pager.getAdapter() != null);
        // two pictures, cycling: the last one before them and the first one after
        assertEquals(4, pager.getAdapter().getCount());

        // The call button lists the listing's two phone numbers. Picking item 1 opens the dialer
        // with the second number through ACTION_DIAL, which does not place the call.
        detail.findViewById(R.id.layCallPhone).performClick();
        AlertDialog phones = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, phones.getListView().getCount());
        shadowOf(phones).clickOnItem(1);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-86005002", dial.getDataString());
    }

    @Test
    public void saleListShowsTheTopListingFirstAndItsUnitPrice() throws Exception {
        // Tapping the title opens a dialog whose tvHouseSell entry switches the screen to sales.
        houses.findViewById(R.id.tvTitle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvHouseSell).performClick();
        // The wait checks the item type as well as the count, so that a list of two rentals is not
        // taken for the sale list.
        Session.waitFor(() -> list.getAdapter().getCount() == 2 && !listed(0).isHouseRentInfo());
        // Listing 2 is the top sale listing and comes first.
        assertEquals(2, listed(0).getHouseId());

        // Position 1 opens the other sale listing, whose detail is checked below.
        list.performItemClick(null, 1, 1);
        Intent detailIntent = FleaMarketTest.started(HouseSellDetailActivity.class);
        HouseSellDetailActivity detail = Robolectric.buildActivity(HouseSellDetailActivity.class, detailIntent).setup().get();
        TextView total = detail.findViewById(R.id.tvTotalPrice);
        Session.waitFor(() -> total.getText().length() > 0);
        assertEquals("650", total.getText().toString());
        assertEquals("54167元/平方", ((TextView) detail.findViewById(R.id.tvHouseUnitPrice)).getText().toString());
        assertEquals("2012年", ((TextView) detail.findViewById(R.id.tvHouseYear)).getText().toString());
        assertEquals("深圳市南山区翠湖路8号", ((TextView) detail.findViewById(R.id.tvAddress)).getText().toString());
    }

    @Test
    public void filtersNarrowTheRentals() throws Exception {
        // 租价 5000元以上
        houses.findViewById(R.id.tvPriceSelect).performClick();
        GridView presets = houses.findViewById(R.id.gvOther);
        // Position 5 in the preset grid is the price choice named in the comment above; only
        // listing 3 is left after it.
        presets.performItemClick(null, 5, 5);
        Session.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(3, listed(0).getHouseId());

        // 面积: a typed range needs both ends, the larger one last
        houses.findViewById(R.id.tvAreaSelect).performClick();
        EditText min = houses.findViewById(R.id.etMix);
        EditText max = houses.findViewById(R.id.etMax);
        min.setText("100");
        // With the minimum alone, confirming only shows the empty-value toast and leaves the list
        // as it was.
        houses.findViewById(R.id.bt_Ture).performClick();
        assertEquals("数值不能为空", ShadowToast.getTextOfLatestToast());
        // A maximum of 60 below the minimum of 100 is refused with the range toast.
        max.setText("60");
        houses.findViewById(R.id.bt_Ture).performClick();
        assertEquals("请输入正确数值区间", ShadowToast.getTextOfLatestToast());
        min.setText("60");
        max.setText("100");
        // A valid range of 60 to 100 reloads the list. It comes back empty, and the screen shows a
        // toast that no rentals were found.
        houses.findViewById(R.id.bt_Ture).performClick();
        Session.waitFor(() -> "暂无房屋出租信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void communityIsPickedByCityAndDistrict() throws Exception {
        houses.findViewById(R.id.tvCitySelect).performClick();
        ListView left = houses.findViewById(R.id.lvLeft);
        ListView right = houses.findViewById(R.id.lvRight);
        // The city selector fills a left list of cities and a right list of districts; the right
        // one is filled last.
        Session.waitFor(() -> right.getAdapter() != null);
        assertEquals("深圳市", ((HouseRentBean) left.getAdapter().getItem(0)).getName());
        assertEquals("南山区", ((HouseRentBean) right.getAdapter().getItem(0)).getName());

        // Clicking a district replaces the right list with its communities. Clicking a community
        // then hides the lyXuan panel and reloads the three rentals.
        right.performItemClick(null, 0, 0);
        Session.waitFor(() -> "翠湖花园".equals(((HouseRentBean) right.getAdapter().getItem(0)).getName()));
        right.performItemClick(null, 0, 0);
        Session.waitFor(() -> houses.findViewById(R.id.lyXuan).getVisibility() != View.VISIBLE);
        Session.waitFor(() -> list.getAdapter().getCount() == 3);
    }
}
