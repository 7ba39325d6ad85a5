/*
 * Drives the customer-code screens end to end against a stub server that Session.start brings up
 * fresh for each test. Each test logs in, builds a screen through Robolectric, fills its fields
 * and clicks, then waits with Session.waitFor until a toast, a picker dialog or the screen
 * finishing shows the request is done. It then checks the server's user records and the app's
 * static state (StaticBean, SharedUtil, CommonUtils) against each other. The bind controller is
 * shared between sendCode and tearDown so the binding screen is torn down before the server stops.
 */
package com.mitevia.jzsq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.activity.R;
import com.lanvezo.view.ClientCodeView;
import com.lanvezo.view.SelectDialog;
import com.mitevia.jzsq.Session;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.SharedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.Data;
import stubserver.StubServer;

/** Resident / park-enterprise authentication: binding customer codes, switching and unbinding them. */
@RunWith(RobolectricTestRunner.class)
public class ClientCodeJobsTest {

    /**
     * Replaced in every setUp and stopped in tearDown, so no test sees another's bindings or SMS
     * codes.
     */
    private StubServer server;
    /**
     * Set only by sendCode; tests that build other screens leave it null, which is why tearDown
     * checks it.
     */
    private ActivityController<BindClientCode> bind;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
    }

    @After
    public void tearDown() {
        if (bind != null) {
            // Runs the lifecycle in Android's order, and before server.stop so the screen has no
            // request in flight to a stopped server.
            bind.pause().stop().destroy();
        }
        server.stop();
    }

    /** Asks for the SMS code for the holder's phone on the binding screen and returns the code sent. */
    private BindClientCode sendCode(String phone) throws Exception {
        bind = Robolectric.buildActivity(BindClientCode.class).setup();
        BindClientCode screen = bind.get();
        ((EditText) screen.findViewById(R.id.phone_number)).setText(phone);
        screen.findViewById(R.id.send_yanz_ma).performClick();
        // Waiting for the success toast makes sure the server has stored the code before sentCode
        // reads it.
        Session.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        return screen;
    }

    private String sentCode(String phone) {
        // The stub server keys SMS codes by purpose and phone, here "clientcode:" plus the number;
        // the result is null if no code was sent.
        return server.data().smsCodes.get("clientcode:" + phone);
    }

    @Test
    public void theHoldersOnlyCodeIsBoundWithTheSmsCodeAndGivesTheDoorKey() throws Exception {
        Session.login("zhangwei", "123456");
        BindClientCode screen = sendCode("13800000004");
        EditText code = screen.findViewById(R.id.yanzhengma);
        // Builds a code that is always wrong yet still six digits: add 1, wrap at 1000000,
        // zero-pad. A sent "123456" gives "123457", and "999999" wraps to "000000".
        code.setText(String.format("%06d", (Integer.parseInt(sentCode("13800000004")) + 1) % 1000000));
        screen.clickSubmit(null);
        Session.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code must leave the current code exactly as it was.
        assertEquals("100100010101", server.data().user(1).currentClientCode);

        code.setText(sentCode("13800000004"));
        screen.clickSubmit(null);
        // Finishing is the only sign the bind succeeded, so the toast is read after it.
        Session.waitFor(screen::isFinishing);
        assertEquals("您已成功进行住户认证", ShadowToast.getTextOfLatestToast());
        Data.User user = server.data().user(1);
        // The new code is added after the one already held, and the order is part of the check.
        assertEquals(Arrays.asList("100100010101", "100100030301"), user.clientCodes);
        assertEquals("100100030301", user.currentClientCode);
        assertEquals("-b&-1-2004-", StaticBean.EKey);
        // The door key is checked both as the static field and as read back through the screen's
        // context, so both places must agree.
        assertEquals("-b&-1-2004-", CommonUtils.getBleEKeyString(screen));
        assertEquals(1, SharedUtil.getSharedCurrentPropertyCompanyId(screen, -1));
        assertEquals("王强", StaticBean.NAME);
    }

    @Test
    public void theCodeChosenAmongTheHoldersCodesIsBound() throws Exception {
        Session.login("zhangwei", "123456");
        BindClientCode screen = sendCode("13800000002");
        ((EditText) screen.findViewById(R.id.yanzhengma)).setText(sentCode("13800000002"));
        screen.clickSubmit(null);
        // This phone holds two codes, so the screen shows a picker instead of binding straight
        // away.
        Session.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SelectDialog);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView codes = picker.findViewById(R.id.formcustomspinner_list);
        assertEquals(2, codes.getAdapter().getCount());

        // No row view is needed here; position 1 and id 1 pick the second code in the picker.
        codes.performItemClick(null, 1, 1);
        Session.waitFor(screen::isFinishing);
        assertEquals("100100020202", server.data().user(1).currentClientCode);
        assertEquals("-b&-2-2003-", StaticBean.EKey);
        // lina keeps both codes: one code may serve several users.
        assertTrue(server.data().user(2).clientCodes.contains("100100020202"));
    }

    @Test
    public void aTypedCodeIsBoundOnlyWhenItExists() throws Exception {
        Session.login("zhangwei", "123456");
        // This screen takes a customer number typed in directly, with no SMS step.
        BindCustomerNumActivity screen = Robolectric.buildActivity(BindCustomerNumActivity.class).setup().get();
        EditText number = screen.findViewById(R.id.phone_number);
        number.setText("100100099999");
        screen.findViewById(R.id.btn_bindnum_ab).performClick();
        // The three tries run in order: an unknown number, a number already bound, then a new one
        // that binds and finishes the screen.
        Session.waitFor(() -> "客户号不存在".equals(ShadowToast.getTextOfLatestToast()));

        number.setText("100100010101");
        screen.findViewById(R.id.btn_bindnum_ab).performClick();
        Session.waitFor(() -> "您已绑定该客户号".equals(ShadowToast.getTextOfLatestToast()));

        number.setText("100100020201");
        screen.findViewById(R.id.btn_bindnum_ab).performClick();
        Session.waitFor(screen::isFinishing);
        assertEquals("100100020201", server.data().user(1).currentClientCode);
        assertEquals("-b&-1-2002-", StaticBean.EKey);
    }

    @Test
    public void aFormsCodeViewSwitchesTheCodeTheFormSends() throws Exception {
        Session.login("lina", "lina2024");
        Intent records = new Intent(RuntimeEnvironment.getApplication(), Arr_Prepay_Quiry.class).putExtra("name", "物业缴费记录");
        Arr_Prepay_Quiry form = Robolectric.buildActivity(Arr_Prepay_Quiry.class, records).setup().get();
        ClientCodeView codeView = form.findViewById(R.id.changecode);
        // The view fills in the current code only after its request returns, so the test waits
        // before opening the picker.
        Session.waitFor(() -> "100100020201".equals(codeView.getClientId()));

        codeView.findViewById(R.id.rl_ccode).performClick();
        Session.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SelectDialog);
        ListView codes = ShadowDialog.getLatestDialog().findViewById(R.id.formcustomspinner_list);
        codes.performItemClick(null, 1, 1);
        // Picking a code changes the global StaticBean.ClientCode, and the same switch must reach
        // the server, the view and the door key.
        Session.waitFor(() -> "100100020202".equals(StaticBean.ClientCode));
        assertEquals("100100020202", server.data().user(2).currentClientCode);
        assertEquals("100100020202", codeView.getClientId());
        assertEquals("-b&-2-2003-", StaticBean.EKey);
    }

    @Test
    public void theListSwitchesTheCurrentCodeShowsItsHousesAndUnbinds() throws Exception {
        Session.login("lina", "lina2024");
        ClientCodeList screen = Robolectric.buildActivity(ClientCodeList.class).setup().get();
        ListView list = screen.findViewById(R.id.complaint);
        // The adapter is set only once the user's codes arrive, so both null and a count of 2 are
        // awaited.
        Session.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // With a null convertView each getView call inflates a new row, so every step below
        // fetches row 1 again rather than reusing a view.
        list.getAdapter().getView(1, null, list).findViewById(R.id.cbDefaultClientCode).performClick();
        Session.waitFor(() -> "成功设置为默认的客户号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100100020202", server.data().user(2).currentClientCode);

        View row = list.getAdapter().getView(1, null, list);
        TextView rooms = row.findViewById(R.id.tv_room);
        row.findViewById(R.id.tv_showroom).performClick();
        // Rooms are loaded only when the row's show-rooms control is tapped, so the text is
        // awaited.
        Session.waitFor(() -> "翠湖花园2栋-202".equals(rooms.getText().toString()));

        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_disbind).performClick();
        // The static tvConfirm holds the confirm button of the dialog the unbind tap just opened.
        CommonUtils.tvConfirm.performClick();
        Session.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("100100020201"), server.data().user(2).clientCodes);
        // Once the current code is unbound, the one that remains becomes current and the door key
        // follows it.
        assertEquals("100100020201", server.data().user(2).currentClientCode);
        assertEquals("-b&-1-2002-", StaticBean.EKey);
    }
}
