/*
 * Covers the member list screen of the enterprise the logged-in user administers. setUp starts the
 * server and logs in. The tests drive MemberListActivity and MemberAddActivity through their
 * buttons and check the server's users' companyMember flags after each change, rebuilding rows
 * with name to read the list. Each server-side change is waited on before the next step.
 */
package com.mitevia.jzsq.activity.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.activity.R;
import com.mitevia.jzsq.Session;
import com.mitevia.jzsq.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Managing the members of the park enterprise the user administers (Mine 42). */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        Session.login("zhangwei", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String name(ListView list, int position) {
        // Builds a new row with getView and a null convertView, so a name can be read without the
        // ListView having laid out any rows.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void aMemberIsAddedAndRemovedAndBecomesACompanyMemberMeanwhile() throws Exception {
        ActivityController<MemberListActivity> controller = Robolectric.buildActivity(MemberListActivity.class).setup();
        MemberListActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.mListView);
        // The list starts with one member once its asynchronous load sets the adapter.
        Session.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("赵敏", name(list, 0));

        screen.findViewById(R.id.btAddMonthCard).performClick();
        // The add button, btAddMonthCard, opens the add form; the form is built from that intent.
        Intent add = shadowOf(screen).getNextStartedActivity();
        MemberAddActivity form = Robolectric.buildActivity(MemberAddActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.etName)).setText("孙丽");
        ((EditText) form.findViewById(R.id.etPhone)).setText("13800000003");
        form.findViewById(R.id.layConfirm).performClick();
        // The form finishes itself after a successful submit. User 3 on the server is then a
        // company member.
        Session.waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.data().user(3).companyMember);

        // Pausing and resuming the list reloads it, and the new member appears second.
        controller.pause().resume();
        Session.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("孙丽", name(list, 1));

        list.getAdapter().getView(1, null, list).findViewById(R.id.layRemove).performClick();
        // The remove button asks for confirmation. CommonUtils.tvConfirm is clicked directly, and
        // the member's companyMember flag goes back to false.
        CommonUtils.tvConfirm.performClick();
        Session.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(server.data().user(3).companyMember);
    }

    @Test
    public void withoutACustomerCodeThereIsNoCompanyToManage() throws Exception {
        // With an empty customer code for user 1, opening the list shows this toast instead of
        // members.
        server.data().user(1).currentClientCode = "";
        Robolectric.buildActivity(MemberListActivity.class).setup();
        Session.waitFor(() -> "没有进行住户认证".equals(ShadowToast.getTextOfLatestToast()));
    }
}
