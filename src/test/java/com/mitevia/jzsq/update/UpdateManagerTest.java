/*
 * Checks UpdateManager against a local HttpServer that serves a fixed byte array as the APK at an
 * OS-chosen port. checkUpdateInfo opens the notice dialog. The update helper clicks the notice's
 * update button and pumps the main looper until the download dialog closes. After that the test
 * checks either the install intent and its downloaded file, or the failure toast and a new notice
 * dialog.
 */
package com.mitevia.jzsq.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The follow-up of the version check: the dialog, the download and the install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	/**
	 * The bytes follow the pattern i*7, wrapped to a byte (for example i = 37 gives 259, which
	 * stores as 3), so that a truncated or reordered download fails the byte-for-byte comparison.
	 */
	private static final byte[] APK = new byte[5000];

	private HttpServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < APK.length; i++) {
			APK[i] = (byte) (i * 7);
		}
		// Port 0 asks the OS for a free port; url() reads back the port it chose.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only /app.apk has a handler; a request for any other path gets a 404, which is how the
		// missing-file test makes the download fail.
		server.createContext("/app.apk", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The exact length is declared, so the body is sent with a fixed length rather
				// than chunked.
				exchange.sendResponseHeaders(200, APK.length);
				OutputStream os = exchange.getResponseBody();
				os.write(APK);
				os.close();
			}
		});
		server.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Clicks the update button, then runs the main looper until the download has ended. */
	private void update(AlertDialog notice) throws InterruptedException {
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper shows the download dialog opened by the click.
		shadowOf(Looper.getMainLooper()).idle();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The download dialog is taken to be the next dialog shown after the notice.
		Dialog downloadDialog = shown.get(shown.indexOf(notice) + 1);
		// The download dialog is polled for at most 500 × 10 ms, so about 5 s, and the looper is
		// run each round so that the download's posted results are handled.
		for (int i = 0; i < 500 && downloadDialog.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(downloadDialog.isShowing());
	}

	@Test
	public void optionalUpdateDownloadsThePathAndHandsTheApkToTheInstaller() throws Exception {
		// With 11, the notice must offer a visible negative button, so the update can be skipped.
		new UpdateManager(activity, url("/app.apk"), 11).checkUpdateInfo();
		AlertDialog notice = latestDialog();
		assertEquals(View.VISIBLE, notice.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		update(notice);

		Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's data URI must point to a file holding exactly the served bytes.
		assertArrayEquals(APK, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void mandatoryUpdateCannotBeSkippedAndIsOfferedAgainWhenTheDownloadFails() throws Exception {
		new UpdateManager(activity, url("/missing.apk"), 1).checkUpdateInfo();
		AlertDialog notice = latestDialog();
		assertFalse(shadowOf(notice).isCancelable());
		// The skip button must be either absent or hidden.
		assertTrue(notice.getButton(DialogInterface.BUTTON_NEGATIVE) == null
				|| notice.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE);
		update(notice);

		assertEquals("下载失败，请检查网络", ShadowToast.getTextOfLatestToast());
		// After a failure a new notice dialog is shown, still not cancelable, and no installer
		// intent is started.
		AlertDialog again = latestDialog();
		assertNotSame(notice, again);
		assertTrue(again.isShowing());
		assertFalse(shadowOf(again).isCancelable());
		assertTrue(shadowOf(activity.getApplication()).getNextStartedActivity() == null);
	}
}
