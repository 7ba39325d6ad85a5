/*
 * Drives the door screens against a stub server that each test starts: a test logs in, builds a
 * screen with Robolectric, taps its views and then waits on the toasts or on what the server
 * recorded. setUp switches Bluetooth LE on and registers the app's own BluetoothLeService binder,
 * so the door screen's bind reaches a real service instance. doors() then fakes the running task
 * list so that the service's receiver sees the door screen as being in front. Lock plays a door in
 * range: it wraps the GATT callback the phone registered, records every characteristic write and
 * can push notifications back to the phone. tearDown stops the server that setUp started.
 */
package com.mitevia.jzsq.activity.opendoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanvezo.activity.R;
import com.mitevia.jzsq.Session;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;
import java.util.UUID;

import stubserver.DoorMethods;
import stubserver.ResidentMethods;
import stubserver.StubServer;

/** Doors (home 20): open by Bluetooth or remotely, which doors ring, the QR key, the face, the history. */
@RunWith(RobolectricTestRunner.class)
public class OpenDoorJobsTest {

    /**
     * Set in setUp and stopped in tearDown; tests seed its data() lists before acting and read
     * them afterwards to check what the app sent.
     */
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The returned StubServer is the one whose data() later shows the app's requests, so it
        // must exist before any login or screen.
        server = Session.start();
        // A phone with Bluetooth LE switched on; the app's own door service binds as on a phone.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The adapter must report enabled; Lock later fetches devices from this same default
        // adapter, so both sides share one shadow.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Without this registration, Robolectric would not connect the screen's bindService to the
        // service, and no door traffic would run.
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                service.onBind(null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The door screen of a user, once the door list of the code (login) and the screen's list have loaded. */
    private OpenDoorActivity doors(String user, String password) throws Exception {
        // Login fills StaticBean.bleInfoList with the doors; a screen built before that would show
        // an empty grid.
        Session.login(user, password);
        // Polls until the list is non-empty, because login may complete after the call returns.
        Session.waitFor(() -> !StaticBean.bleInfoList.isEmpty());
        return doors();
    }

    private OpenDoorActivity doors() throws Exception {
        // setup() runs create, start and resume; the grid's adapter is set only once the screen's
        // own list has loaded, hence the wait below.
        OpenDoorActivity screen = Robolectric.buildActivity(OpenDoorActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.gridview_QR);
        Session.waitFor(() -> grid.getAdapter() != null);
        // The receiver of the door service acts only while this screen is in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A single running task whose top activity is the door screen; any other top would make
        // the receiver ignore the service's broadcasts.
        task.topActivity = new ComponentName(app, OpenDoorActivity.class);
        ActivityManager tasks = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(tasks).setTasks(Collections.singletonList(task));
        // The screen looks for doors in range first (none here); the user taps once that is over.
        idle(2000);
        // Drops anything started during setup, so later getNextStartedActivity checks see only
        // what the test itself triggers.
        shadowOf(screen).clearNextStartedActivities();
        return screen;
    }

    /** The row of a door in the list. */
    private static View row(OpenDoorActivity screen, String door) {
        GridView grid = screen.findViewById(R.id.gridview_QR);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convertView and is not attached to the grid, so
            // clicks reach the listeners the adapter set on that new view.
            View row = grid.getAdapter().getView(i, null, grid);
            if (door.equals(((TextView) row.findViewById(R.id.tv_myhouse)).getText().toString())) {
                return row;
            }
        }
        // A missing door name fails the test here instead of as a later null pointer.
        throw new AssertionError("no door " + door);
    }

    /** Taps the open button of a door's row. */
    private static void open(OpenDoorActivity screen, String door) {
        row(screen, door).findViewById(R.id.iv_item_myhouse).performClick();
        // Runs the work the click posted, so the caller sees its effects straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given span, running every task due within it in
        // order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A door in range: it connects, offers its data service and keeps what the phone writes. */
    private static class Lock {
        /**
         * Appends each write in order, so several writes show up concatenated in hex().
         */
        final ByteArrayOutputStream written = new ByteArrayOutputStream();
        final BluetoothGatt gatt;
        final BluetoothGattCallback phone;
        /**
         * Write and notify properties only; the permission mask is 0.
         */
        final BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(uuid("ffe1"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);

        Lock(String mac) {
            // Takes the first GATT the phone opened to this address, so a Lock must be built only
            // after the tap has made the phone connect; otherwise get(0) throws.
            gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts().get(0);
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            BluetoothGattService service = new BluetoothGattService(uuid("ffe0"),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(data);
            shadow.addDiscoverableService(service);
            // The callback the app passed when connecting; the wrapper set next forwards the
            // connection, MTU, discovery and write events to it.
            phone = shadow.getGattCallback();
            shadow.setGattCallback(new BluetoothGattCallback() {
                public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                    phone.onConnectionStateChange(g, status, newState);
                }

                public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                    phone.onMtuChanged(g, mtu, status);
                }

                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    phone.onServicesDiscovered(g, status);
                }

                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    // Copies the value as the write is reported, before forwarding it to the
                    // phone.
                    written.write(c.getValue(), 0, c.getValue().length);
                    phone.onCharacteristicWrite(g, c, status);
                }
            });
            // The wrapper is installed before this call, so the connection event and everything
            // after it pass through the wrapper.
            shadow.notifyConnection(mac);
        }

        void reply(String hex) {
            // Two hex digits make one byte; an odd trailing digit is ignored because the length is
            // halved with integer division.
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                // Parses each pair in base 16 and narrows it, e.g. "ff" gives 255, which is stored
                // as byte -1.
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            data.setValue(bytes);
            // Delivered straight to the phone's callback as a notification on the data
            // characteristic.
            phone.onCharacteristicChanged(gatt, data);
        }

        String hex() {
            StringBuilder s = new StringBuilder();
            for (byte b : written.toByteArray()) {
                // A negative byte prints as its unsigned value, e.g. -1 gives "ff", so the output
                // uses the same form reply() reads.
                s.append(String.format("%02x", b));
            }
            return s.toString();
        }

        private static UUID uuid(String shortId) {
            // Expands a 16-bit id into the Bluetooth base UUID, e.g. "ffe1" gives
            // 0000ffe1-0000-1000-8000-00805f9b34fb.
            return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
        }
    }

    @Test
    public void theFaceGateOfTheListOpensRemotelyAndTheOpeningIsRecorded() throws Exception {
        OpenDoorActivity screen = doors("zhangwei", "123456");
        GridView grid = screen.findViewById(R.id.gridview_QR);
        // 张伟 (building 1) may open the three gates and his own building's door.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_opendoor).getVisibility());
        open(screen, "翠湖花园东门人脸通道");
        // This gate needs no Lock; the test waits until the server holds exactly one opening
        // record.
        Session.waitFor(() -> server.data().openDoorRecords.size() == 1);
        assertEquals("开门成功", ShadowToast.getTextOfLatestToast());
        DoorMethods.OpenRecord record = server.data().openDoorRecords.get(0);
        assertEquals("JZZH00010003", record.doorNumber);
        // Both type codes are pinned for this gate; the keypad-lock test below expects connect
        // type 3 instead.
        assertEquals(4, record.openDoorType);
        assertEquals(4, record.connectType);
    }

    @Test
    public void aKeypadLockLearnsTheVisitorPasswordsAndConfirmsThemWhenItOpens() throws Exception {
        ResidentMethods.Authorization visitor = new ResidentMethods.Authorization();
        visitor.id = 7;
        visitor.userId = 1;
        visitor.houseId = 101;
        // Built from today's date, so the authorization falls on the day the test runs.
        visitor.visitTime = LocalDate.now() + " 18:00";
        visitor.visitPwd = "135790";
        server.data().authorizations.add(visitor);
        OpenDoorActivity screen = doors("zhangwei", "123456");
        open(screen, "翠湖花园北门");
        // Built after the tap, because the phone must already have opened a GATT to this address.
        Lock lock = new Lock("C8:FD:19:4A:00:02");
        // Waits for the first bytes; the two checks below then search the whole written stream.
        Session.waitFor(() -> lock.written.size() > 0);
        // Password order 03: the visitor's password and its day; then the open order 020102.
        assertTrue(lock.hex(), lock.hex().contains("030b135790"));
        assertTrue(lock.hex(), lock.hex().contains("020102"));

        // After this notification the server must get both a password sync for this door and one
        // opening record.
        lock.reply("0101fe09010008");
        Session.waitFor(() -> server.data().doorAuthSyncs.size() == 1 && server.data().openDoorRecords.size() == 1);
        assertEquals("JZ00010002", server.data().doorAuthSyncs.get(0).doorNumber);
        assertEquals(3, server.data().openDoorRecords.get(0).connectType);
    }

    @Test
    public void aBluetoothGateGetsTheKeyOfTheCodeNeverThePlaceholder() throws Exception {
        OpenDoorActivity screen = doors("zhangwei", "123456");
        // Overwritten after login, so the check below shows the bytes written come from elsewhere
        // and not from this value.
        StaticBean.EKey = "-b&-0-0-";
        open(screen, "翠湖花园南门");
        Lock lock = new Lock("C8:FD:19:4A:00:01");
        // Lets the posted Bluetooth steps run before the wait on the server.
        idle(500);
        Session.waitFor(() -> server.data().openDoorRecords.size() == 1);
        // The whole written stream, read as text, must equal this key exactly.
        assertEquals("-b&-1-2001-", new String(lock.written.toByteArray()));
        assertEquals("JZ00010001", server.data().openDoorRecords.get(0).doorNumber);
    }

    @Test
    public void companyMembersMayNotInviteVisitors() throws Exception {
        // A different account from the resident used in the other tests.
        OpenDoorActivity screen = doors("lina", "lina2024");
        screen.findViewById(R.id.layout_authormanager).performClick();
        assertEquals("您不能使用该功能，如有疑问请联系管理员", ShadowToast.getTextOfLatestToast());
        // The tap only shows the toast; no screen is started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aDoorChosenToRingThePhoneStaysChosen() throws Exception {
        OpenDoorActivity screen = doors("zhangwei", "123456");
        CheckBox ring = row(screen, "1栋单元门").findViewById(R.id.cb_item_myhouse);
        ring.performClick();
        // Waits for the server to record the choice before checking the door number and the listen
        // flag.
        Session.waitFor(() -> !server.data().doorListens.isEmpty());
        assertEquals("JZ00010101", server.data().doorListens.get(0).doorNumber);
        assertTrue(server.data().doorListens.get(0).listen);

        // A second screen is built without a new login, so the check state must come from what was
        // stored, not from the first screen's views.
        OpenDoorActivity again = doors();
        assertTrue(((CheckBox) row(again, "1栋单元门").findViewById(R.id.cb_item_myhouse)).isChecked());
        assertFalse(((CheckBox) row(again, "翠湖花园南门").findViewById(R.id.cb_item_myhouse)).isChecked());
    }

    /** The text of the QR code an image shows. */
    private static String qr(ImageView view) throws Exception {
        // The cast assumes a BitmapDrawable; the ARGB pixels are copied row by row for ZXing.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // decode throws when no code is found, which is why the polling caller below catches
        // exceptions.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void theQrKeyIsReplacedEveryTenSeconds() throws Exception {
        Session.login("zhangwei", "123456");
        QRCode screen = Robolectric.buildActivity(QRCode.class).setup().get();
        ImageView image = screen.findViewById(R.id.iv_QRCode);
        Session.waitFor(() -> image.getDrawable() != null);
        // The first entry of doorQrCodes is read as the current code, both now and after the
        // refresh.
        String first = server.data().doorQrCodes.get(0).code;
        assertEquals(first, qr(image));

        // Ten seconds of looper time is what the refresh needs; the waits after it then follow the
        // server and the image.
        idle(10000);
        Session.waitFor(() -> !first.equals(server.data().doorQrCodes.get(0).code));
        Session.waitFor(() -> {
            try {
                // Checked against the server's latest code, not just against a change from the
                // first one.
                return server.data().doorQrCodes.get(0).code.equals(qr(image));
            } catch (Exception e) {
                // While the image is still the old one or cannot be read yet, polling goes on.
                return false;
            }
        });
    }

    @Test
    public void aChosenPictureIsRegisteredAsTheFace() throws Exception {
        Session.login("zhangwei", "123456");
        DoorFace face = Robolectric.buildActivity(DoorFace.class).setup().get();
        // Waits until no dialog is showing, so the clicks below do not race a loading dialog.
        Session.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        face.findViewById(R.id.layConfirm).performClick();
        // Confirming before any picture is chosen only gives this toast.
        assertEquals("请重新选择图片", ShadowToast.getTextOfLatestToast());

        face.findViewById(R.id.tv_edit).performClick();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_mobilephone)).performClick();
        // The phone's gallery is asked for a picture by ACTION_PICK, for a result.
        assertEquals(Intent.ACTION_PICK, shadowOf(face).getNextStartedActivityForResult().intent.getAction());
        // Robolectric cannot show a picture file in an ImageView, so the chosen picture is taken
        // up as the screen's result handler does after showing it.
        File picture = new File(app.getCacheDir(), "face.png");
        // A 60 by 80 picture filled with one colour, saved losslessly as PNG in the cache
        // directory.
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(230, 190, 160));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // HeadStr is set directly to the picture's Base64 text, the value the confirm button
        // sends.
        face.HeadStr = CommonUtils.getBase64(picture.getPath());
        face.findViewById(R.id.layConfirm).performClick();
        Session.waitFor(face::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The server recorded the upload with a png extension.
        assertEquals("png", server.data().doorFaces.get(0).extension);

        DoorFace again = Robolectric.buildActivity(DoorFace.class).setup().get();
        ImageView head = again.findViewById(R.id.iv_head);
        Session.waitFor(() -> head.getDrawable() != null);
        // A new screen loads the stored face; a width of 60 shows the same picture came back.
        assertEquals(60, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void theHistoryComesTwentyOpeningsAtATime() throws Exception {
        for (int i = 1; i <= 25; i++) {
            DoorMethods.OpenRecord r = new DoorMethods.OpenRecord();
            r.id = i;
            r.userId = 1;
            r.doorNumber = "JZ00010001";
            // Only the last record has type 4 and connect type 4, so the newest row differs from
            // the rest.
            r.openDoorType = i == 25 ? 4 : 1;
            r.connectType = i == 25 ? 4 : 1;
            // The day of the month equals the id, so the higher the id, the newer the record.
            r.openDoorTime = String.format("2024-06-%02d 08:00:00", i);
            server.data().openDoorRecords.add(r);
        }
        Session.login("zhangwei", "123456");
        OpenDoorHistoryActivity history = Robolectric.buildActivity(OpenDoorHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.lvRealList);
        Session.waitFor(() -> list.getAdapter() != null);
        // Only the first page of 20 is shown at first, although the server holds 25.
        assertEquals(20, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        // Newest first, with the seconds cut from the time shown.
        assertEquals("2024-06-25 08:00", ((TextView) newest.findViewById(R.id.tvVisitTime)).getText().toString());

        // Pulling up at the end of the list loads the five older ones.
        View refresh = history.findViewById(R.id.pullToRefresh);
        // The pull-up needs the last row selected and real sizes, so the view is measured and laid
        // out at 480 by 800 before any touch.
        list.setSelection(19);
        refresh.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        refresh.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves go up by 100 each: i = 1 gives y 500 and i = 5 gives y 100, a 500 pixel
            // drag from the down point at 600.
            int y = 600 - i * 100;
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 100, 0));
        // The five older records are appended after the first 20, so the oldest lands at position
        // 24.
        Session.waitFor(() -> list.getAdapter().getCount() == 25);
        View oldest = list.getAdapter().getView(24, null, list);
        assertEquals("2024-06-01 08:00", ((TextView) oldest.findViewById(R.id.tvVisitTime)).getText().toString());
    }
}
