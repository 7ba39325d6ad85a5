/*
 * Drives the parking screens under Robolectric against a stub server that is started and logged
 * into before each test, checking both what the screens show and what the server stored. Each test
 * builds a list screen with an ActivityController and follows clicks to the next screen with
 * Screens.next. Plates are entered with type, and confirms are read back as toasts. After work
 * done on another screen, the list screen is paused, stopped and restarted so it loads again.
 * Session.waitFor polls for each asynchronous load. The helpers car and card read rows straight
 * from server.data() to prove what was bound, removed or locked.
 */
package com.mitevia.jzsq.activity.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import stubserver.MonthCardMethods;
import stubserver.ParkMethods;
import stubserver.StubServer;

/** 张伟 (user 1) binds and removes cars and month cards, and locks a car. */
@RunWith(RobolectricTestRunner.class)
public class CarAndCardJobsTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        // The login happens before any activity is built, because every test's screens load this
        // user's cars or cards as soon as they are set up.
        Session.login("zhangwei", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Types on the screen's plate keyboard key by key; each character must be on the keyboard shown. */
    private static void type(Activity screen, String plate) throws Exception {
        KeyboardView keyboard = screen.findViewById(R.id.keyboard_view);
        // The keyboard's listener getter is not public, so it is reached by reflection. Pressing
        // keys through that listener runs the screen's own key handling, as a tap would.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) listener.invoke(keyboard);
        for (char c : plate.toCharArray()) {
            Keyboard.Key pressed = null;
            // Scans every key of the keyboard currently shown and keeps the last one whose label
            // equals the character. A key with a null label becomes the text "null", which never
            // equals a single character.
            for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
                if (String.valueOf(c).equals(String.valueOf(key.label))) {
                    pressed = key;
                }
            }
            assertNotNull("no key " + c, pressed);
            // Sends the key's first code along with its whole codes array, the same arguments a
            // real key press delivers.
            keys.onKey(pressed.codes[0], pressed.codes);
        }
    }

    private static TextView cell(ListView list, int row, int id) {
        // Asks the adapter for a new row view at this position, without a recycled view. The cell
        // therefore carries that row's data and the click listeners the adapter sets on it.
        return (TextView) list.getAdapter().getView(row, null, list).findViewById(id);
    }

    /**
     * Returns user 1's car with this plate from the server's data, or null. Tests use null to
     * confirm that a removal reached the server.
     */
    private ParkMethods.Car car(String carNo) {
        for (ParkMethods.Car c : server.data().parking.cars) {
            if (c.userId == 1 && c.carNo.equals(carNo)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Unlike car, this lookup ignores the owner and fails outright when the card number is
     * unknown. Ownership is then read from userId, where 0 means unbound.
     */
    private MonthCardMethods.MonthCard card(String cardNo) {
        for (MonthCardMethods.MonthCard c : server.data().parking.monthCards) {
            if (c.cardNo.equals(cardNo)) {
                return c;
            }
        }
        throw new AssertionError(cardNo);
    }

    @Test
    public void carsAreBoundByThePlateKeyboardOrAsSpecialPlatesAndRemoved() throws Exception {
        ActivityController<MyCarManageActivity> controller =
                Robolectric.buildActivity(MyCarManageActivity.class).setup();
        MyCarManageActivity cars = controller.get();
        ListView list = cars.findViewById(R.id.mListView);
        // The seeded data gives this user two cars, so the wait ends once both rows have loaded.
        Session.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        cars.findViewById(R.id.btAddMonthCard).performClick();
        BindCarNumActivity bind = Screens.next(cars, BindCarNumActivity.class);
        // Five characters are too few for a plate, so confirming is refused with the format toast.
        type(bind, "粤B123");
        bind.findViewById(R.id.layConfirm).performClick();
        assertEquals("车牌号格式不正确", ShadowToast.getTextOfLatestToast());
        // The keyboard appends to what is already entered. Adding "88" to the five characters
        // makes the seven-character plate that is then bound.
        type(bind, "88");
        assertEquals("车牌绑定成功", Screens.toastOf(bind.findViewById(R.id.layConfirm)));
        assertTrue(bind.isFinishing());
        assertNotNull(car("粤B12388"));

        cars.findViewById(R.id.btAddMonthCard).performClick();
        // Plates the keyboard can't type are entered on a separate screen reached from the bind
        // screen. There the plate is free text in etCarNum.
        Screens.next(cars, BindCarNumActivity.class).findViewById(R.id.tvSpecialCarNum).performClick();
        BindSpecialCarNumActivity special = Screens.next(cars, BindSpecialCarNumActivity.class);
        TextView plate = special.findViewById(R.id.etCarNum);
        plate.setText("粤B12345");
        // This plate is already one of the user's two seeded cars, so the server refuses it.
        assertEquals("该车辆已绑定", Screens.toastOf(special.findViewById(R.id.layConfirm)));
        plate.setText("WJ粤01234");
        assertEquals("车牌绑定成功", Screens.toastOf(special.findViewById(R.id.layConfirm)));
        assertNotNull(car("WJ粤01234"));

        // Restarting the list screen makes it load again. Two seeded cars plus the two just bound
        // give four rows.
        controller.pause().stop().restart();
        Session.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("粤B12345", cell(list, 0, R.id.tvCarNum).getText().toString());
        // Row 0 holds the seeded plate. Its delete opens a confirm dialog whose confirm view is
        // kept in the static CommonUtils.tvConfirm.
        cell(list, 0, R.id.tvDelete).performClick();
        CommonUtils.tvConfirm.performClick();
        Session.waitFor(() -> car("粤B12345") == null);
        // Four rows minus the removed one leaves three.
        assertEquals(3, list.getAdapter().getCount());

        // the cars removed elsewhere: the list reloads empty
        server.data().parking.cars.removeIf(c -> c.userId == 1);
        CommonUtils.isBindSuccess = true;
        controller.pause().stop().restart();
        Session.waitFor(() -> "您还没有绑定车辆".equals(ShadowToast.getTextOfLatestToast()));
        // getCount on the ListView itself is 0 once the reload finds no cars.
        assertEquals(0, list.getCount());
    }

    @Test
    public void monthCardsAreFoundByPlateOrNumberBoundOnceAndRemoved() throws Exception {
        ActivityController<MyMonthCardActivity> controller =
                Robolectric.buildActivity(MyMonthCardActivity.class).setup();
        MyMonthCardActivity cards = controller.get();
        ListView list = cards.findViewById(R.id.mListView);
        // One card is seeded for this user, and its row shows the end date with a prefix.
        Session.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("有效期至2024-12-31", cell(list, 0, R.id.tvEndTime).getText().toString());

        // A plate with cards in both car parks: the user picks one.
        cards.findViewById(R.id.btAddMonthCard).performClick();
        BindMonthCardActivity bind = Screens.next(cards, BindMonthCardActivity.class);
        type(bind, "粤B88888");
        bind.findViewById(R.id.layConfirm).performClick();
        Session.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Two items, one for each car park that has a card on this plate.
        assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        // Clears earlier toasts so that the wait below ends only on the toast from picking an
        // item.
        ShadowToast.reset();
        // Picking the first item binds YK1002 to user 1. YK2001 stays at 0, so only the chosen
        // card is bound.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Session.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("月卡绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, card("YK1002").userId);
        assertEquals(0, card("YK2001").userId);

        // A card number with one card binds it at once, unless another user has it.
        cards.findViewById(R.id.btAddMonthCard).performClick();
        BindMonthCardActivity byNumber = Screens.next(cards, BindMonthCardActivity.class);
        // Switches the bind screen from plate entry to card-number entry.
        byNumber.findViewById(R.id.rbMonthCardNo).performClick();
        ((TextView) byNumber.findViewById(R.id.etMonthCardNo)).setText("YK1003");
        assertEquals("该月卡已被其他用户绑定", Screens.toastOf(byNumber.findViewById(R.id.layConfirm)));
        // The refusal leaves the card with its owner, user 2.
        assertEquals(2, card("YK1003").userId);

        // After the reload there are two rows: one seeded card and YK1002. The seeded YK1001 comes
        // first.
        controller.pause().stop().restart();
        Session.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("YK1001", cell(list, 0, R.id.tvCardName).getText().toString());
        cell(list, 0, R.id.tvDelete).performClick();
        CommonUtils.tvConfirm.performClick();
        // Removing a card sets its userId back to 0 rather than deleting it. The list drops from
        // two rows to one.
        Session.waitFor(() -> card("YK1001").userId == 0);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aCarIsLockedOnlyWithTheCodeSentToTheOwnersPhone() throws Exception {
        MyCarManageActivity cars = Robolectric.buildActivity(MyCarManageActivity.class).setup().get();
        ListView list = cars.findViewById(R.id.mListView);
        Session.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 0 is the seeded car, which starts unlocked, so its button offers to lock.
        TextView lock = cell(list, 0, R.id.tvLockCar);
        assertEquals("锁车", lock.getText().toString());
        lock.performClick();
        LockUnlockCarActivity screen = Screens.next(cars, LockUnlockCarActivity.class);
        TextView phone = screen.findViewById(R.id.tvAlreadyBindMobile);
        // The lock screen fetches the owner's bound phone asynchronously, so the test waits until
        // the number shows.
        Session.waitFor(() -> phone.getText().toString().endsWith("13800000001"));
        assertEquals("锁车", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("粤B12345", ((TextView) screen.findViewById(R.id.tvCarNum)).getText().toString());

        screen.findViewById(R.id.tvSendVerifyCode).performClick();
        // The server keeps each sent code under its phone number in smsCodes, so the test reads
        // the code there instead of from a message.
        Session.waitFor(() -> server.data().smsCodes.get("13800000001") != null);
        String code = server.data().smsCodes.get("13800000001");
        TextView entered = screen.findViewById(R.id.etVerifyCode);
        // Enters whichever of two fixed codes differs from the one sent, so this entry is always
        // wrong.
        entered.setText(code.equals("123456") ? "654321" : "123456");
        assertEquals("验证码错误", Screens.toastOf(screen.findViewById(R.id.layConfirm)));
        // A wrong code leaves the car unlocked on the server.
        assertFalse(car("粤B12345").locked);

        entered.setText(code);
        assertEquals("锁车成功", Screens.toastOf(screen.findViewById(R.id.layConfirm)));
        assertTrue(car("粤B12345").locked);
        // After locking, the screen hands RESULT_OK back to the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
