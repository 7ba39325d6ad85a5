/*
 * Feeds synthetic NV21 preview frames straight into CaptureActivity.onPreviewFrame and checks
 * whether the activity finishes with the decoded text under "bar_code". setUp opens the shadow
 * camera with a 640 by 480 preview; frame() builds frames of that size from the width and height
 * fields, so those must match the preview set there. A frame is all white with the code's dark
 * modules drawn into the luminance plane at a given offset.
 */
package com.mitevia.jzsq.activity.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.mitevia.jzsq.controller.AppStatusManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scanner reads a code out of the camera's preview frames and hands it back as "bar_code". */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private Camera camera;
    private int width;
    private int height;

    @Before
    public void setUp() {
        // Set before any activity is built; the camera is released again in tearDown.
        AppStatusManager.getInstance().setAppStatus(2);
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(640, 480);
        camera.setParameters(parameters);
        width = 640;
        height = 480;
    }

    @After
    public void tearDown() {
        camera.release();
    }

    /** An NV21 frame: white luminance with the code's dark modules drawn at (left, top). */
    private byte[] frame(BitMatrix code, int left, int top) {
        // NV21 is a full luminance plane followed by half as many chroma bytes: 640 × 480 × 3 / 2
        // = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 0xFF);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Row-major index into the luminance plane; nothing checks bounds, so the code
                    // must fit inside the frame at the offset given.
                    nv21[(top + y) * width + left + x] = 0;
                }
            }
        }
        return nv21;
    }

    private CaptureActivity scan(byte[] frame) {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        activity.onPreviewFrame(frame, camera);
        return activity;
    }

    @Test
    public void qrCodeInAFrameIsReturnedWithResultCodeZero() throws Exception {
        String text = "ScanSelOpenDoor?DoorNumber=0101&IPAddress=10.0.0.8&Port=5000&CodeTime=20300101100000";
        BitMatrix qr = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // Centred: (640 − 300) / 2 = 170 across and (480 − 300) / 2 = 90 down.
        CaptureActivity scanner = scan(frame(qr, (width - 300) / 2, (height - 300) / 2));
        assertTrue(scanner.isFinishing());
        assertEquals(0, shadowOf(scanner).getResultCode());
        assertEquals(text, shadowOf(scanner).getResultIntent().getStringExtra("bar_code"));
    }

    /** Held upright, the phone sees a horizontal bar code turned a quarter in the landscape frame. */
    @Test
    public void barCodeTurnedAQuarterIsReadToo() throws Exception {
        BitMatrix bars = new MultiFormatWriter().encode("TMP20240501007", BarcodeFormat.CODE_128, 300, 80);
        BitMatrix turned = new BitMatrix(bars.getHeight(), bars.getWidth());
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                if (bars.get(x, y)) {
                    // Module (x, y) moves to (height − 1 − y, x), a quarter turn, so an 80 by 300
                    // pattern is drawn at (280, 90).
                    turned.set(bars.getHeight() - 1 - y, x);
                }
            }
        }
        CaptureActivity scanner = scan(frame(turned, (width - 80) / 2, (height - 300) / 2));
        assertEquals("TMP20240501007", shadowOf(scanner).getResultIntent().getStringExtra("bar_code"));
    }

    @Test
    public void frameWithoutACodeKeepsScanning() {
        // A one-module matrix with nothing set, so the frame stays blank.
        CaptureActivity scanner = scan(frame(new BitMatrix(1), 0, 0));
        assertFalse(scanner.isFinishing());
    }
}
