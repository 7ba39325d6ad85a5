/*
 * Drives the community activity sign-up flow, against a fresh StubServer per test. The flow runs
 * from the news list Home to the article Home_Info_Show, the sign-up form and the list of my
 * sign-ups. next follows the intent a screen started, builds the target screen from it, and gives
 * worker threads and posted callbacks time to run. openArticle and pickHouse wait for the server
 * data each screen loads before touching it. The tests check what the screens show or toast and
 * what the server recorded in activityRegistrations.
 */
package com.mitevia.jzsq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvezo.activity.R;
import com.lanvezo.view.HouseCodeView;
import com.mitevia.jzsq.Session;
import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.ActivityMethods;
import stubserver.StubServer;

/** Signing up for a community activity from its article, and the list of my sign-ups. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySignupTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The started screen's type is checked before it is built from the same intent, so its
        // extras carry over.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        // waitFor with a condition that is already true is a single idle of the main looper; the
        // 100 ms of looper time that follow let delayed posts run.
        Session.waitFor(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the article of this title from the news page, once its sign-up count has come. */
    private static Home_Info_Show openArticle(String title) throws InterruptedException {
        Home news = Robolectric.buildActivity(Home.class).setup().get();
        ListView list = news.findViewById(R.id.zixun_listview);
        Session.waitFor(() -> list.getAdapter() != null);
        // Searches the loaded adapter for the title; item i is clicked with position and id i.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((HomeBean) list.getAdapter().getItem(i)).getHtitle())) {
                list.performItemClick(null, i, i);
                Home_Info_Show article = next(news, Home_Info_Show.class);
                // The count text ends with 人 only once the count has come from the server.
                Session.waitFor(() -> text(article, R.id.tvAlreadySignupNum).endsWith("人"));
                return article;
            }
        }
        // Reached only when no loaded item has the title.
        throw new AssertionError("no article " + title);
    }

    /** Waits for the user's houses on the sign-up form and picks the first after "全部房间". */
    private static CommunityAcitivitySignUpActivity pickHouse(CommunityAcitivitySignUpActivity form) throws InterruptedException {
        HouseCodeView houses = form.findViewById(R.id.house_code_view);
        // houseList fills from the server; the spinner is used only once it holds houses.
        Session.waitFor(() -> !houses.houseList.isEmpty());
        Spinner spinner = houses.findViewById(R.id.spinner_houses);
        // Index 1 is the first real house after 全部房间; the listener is called directly instead of
        // through a selection.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);
        return form;
    }

    /** Fills the sign-up form for this many people and confirms it. */
    private static void submit(CommunityAcitivitySignUpActivity form, String persons) {
        ((EditText) form.findViewById(R.id.etSignUpNum)).setText(persons);
        form.findViewById(R.id.layConfirm).performClick();
    }

    @Test
    public void residentSignsUpForAnActivityAndFindsItAmongTheirSignUps() throws Exception {
        Session.login("zhangwei", "123456");
        Home_Info_Show article = openArticle("业主羽毛球友谊赛报名");
        // The badminton activity starts with no sign-ups, and its open window shows the remaining
        // time.
        assertEquals("0人", text(article, R.id.tvAlreadySignupNum));
        assertTrue(text(article, R.id.tvSignupRemainTime).startsWith("剩余:"));

        article.findViewById(R.id.laySignUp).performClick();
        CommunityAcitivitySignUpActivity form = pickHouse(next(article, CommunityAcitivitySignUpActivity.class));
        assertEquals("张伟", ((EditText) form.findViewById(R.id.etContactName)).getText().toString());
        submit(form, "17");
        // 17 people exceed the 16 places left, so the form refuses with a toast and stays open; 3
        // then succeed.
        assertEquals("剩余可报名人数为16人", ShadowToast.getTextOfLatestToast());
        submit(form, "3");
        Session.waitFor(form::isFinishing);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // The single registration links news 1007, user 1, 3 people and house 101, the house
        // picked first.
        ActivityMethods.Registration signed = server.data().activityRegistrations.get(0);
        assertEquals(1007, signed.newsId);
        assertEquals(1, signed.userId);
        assertEquals(3, signed.personCount);
        assertEquals(101, signed.houseId);

        // The article's pending request is answered with the form's result, so the count shows 3
        // without reloading, and a second tap is refused as already signed up.
        shadowOf(article).receiveResult(shadowOf(article).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertEquals("3人", text(article, R.id.tvAlreadySignupNum));
        article.findViewById(R.id.laySignUp).performClick();
        assertEquals("您已报名", ShadowToast.getTextOfLatestToast());

        // My sign-ups list loads from the server with only this activity; opening it shows the
        // same article marked as signed up, with the count of 3.
        MyActivitySignupActivity mine = Robolectric.buildActivity(MyActivitySignupActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.lvVistorPassHistory);
        Session.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("业主羽毛球友谊赛报名", ((HomeBean) list.getAdapter().getItem(0)).getHtitle());
        list.performItemClick(null, 0, 0);
        Home_Info_Show again = next(mine, Home_Info_Show.class);
        Session.waitFor(() -> "已报名".equals(text(again, R.id.tvIWillSignup)));
        assertEquals("3人", text(again, R.id.tvAlreadySignupNum));
    }

    @Test
    public void signUpIsRefusedToGuestsCompanyMembersAfterItsWindowAndTwice() throws Exception {
        // Without a login, tapping sign up opens RegisterDialog instead of the form.
        Home_Info_Show article = openArticle("业主羽毛球友谊赛报名");
        article.findViewById(R.id.laySignUp).performClick();
        assertEquals(RegisterDialog.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());

        Session.login("lina", "lina2024");
        // The second seeded account is refused with the no-permission toast.
        openArticle("业主羽毛球友谊赛报名").findViewById(R.id.laySignUp).performClick();
        assertEquals("您不能使用该功能，如有疑问请联系管理员", ShadowToast.getTextOfLatestToast());

        // Logging off clears the earlier login before user 1 logs in again.
        CommonUtils.cleanDeviceInfoWhenLogOff(article);
        Session.login("zhangwei", "123456");
        Home_Info_Show ended = openArticle("翠湖花园新春游园会");
        // The second article's sign-up window has closed: its text says so, and a tap gives the
        // same toast.
        assertEquals("报名已结束", text(ended, R.id.tvSignupRemainTime));
        ended.findViewById(R.id.laySignUp).performClick();
        assertEquals("报名已结束", ShadowToast.getTextOfLatestToast());

        article = openArticle("业主羽毛球友谊赛报名");
        article.findViewById(R.id.laySignUp).performClick();
        Intent signUp = shadowOf(article).getNextStartedActivity();
        // The same intent builds the form twice. The toast is reset each round so that waitFor
        // sees that round's answer. The first submission succeeds and the second is refused, so
        // the server holds one registration.
        for (int i = 0; i < 2; i++) {
            CommunityAcitivitySignUpActivity form = pickHouse(
                    Robolectric.buildActivity(CommunityAcitivitySignUpActivity.class, signUp).setup().get());
            ShadowToast.reset();
            submit(form, "2");
            Session.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        assertEquals("您已报名", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.data().activityRegistrations.size());
    }
}
