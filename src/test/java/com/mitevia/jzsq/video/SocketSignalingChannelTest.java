/*
 * Runs two PeerClients, an app and a door unit, through SocketSignalingChannel against a
 * signalling server started as a separate Java process on a free local port. startServer launches
 * and waits for that process once for the class, each test logs clients in through connect, and
 * Result turns the clients' asynchronous callbacks into blocking waits with a ten-second limit.
 * Ids are made from the clock so runs never reuse a name the server already holds.
 */
package com.mitevia.jzsq.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.intel.webrtc.base.ActionCallback;
import com.intel.webrtc.base.ClientContext;
import com.intel.webrtc.base.MediaCodec;
import com.intel.webrtc.base.RemoteStream;
import com.intel.webrtc.base.WoogeenException;
import com.intel.webrtc.p2p.PeerClient;
import com.intel.webrtc.p2p.PeerClientConfiguration;
import com.intel.webrtc.p2p.WoogeenP2PException;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.PeerConnection;

/**
 * A video call's signalling, as VideoActivity runs it: PeerClient over SocketSignalingChannel
 * against the signalling stand-in (stubs/signaling), which the tests start on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketSignalingChannelTest {

	/**
	 * One process shared by all tests in the class; stopServer ends it.
	 */
	private static Process server;
	private static String serverUrl;

	@BeforeClass
	public static void startServer() throws Exception {
		int port;
		// Binding port 0 asks the OS for a free port; the socket is closed before the child
		// process binds the same number.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = socket.getLocalPort();
		}
		File log = new File("target/signaling-stub.log");
		// Runs the server from its source file with the java launcher of the running JVM and the
		// test class path, so it sees the same libraries as the tests.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"),
				"stubs/signaling/src/main/java/signaling/SignalingServer.java", String.valueOf(port))
				.redirectErrorStream(true).redirectOutput(log).start();
		serverUrl = "http://127.0.0.1:" + port;
		// Polls for up to a minute, 100 ms apart, until a plain TCP connect succeeds, giving the
		// child time to compile and bind.
		long deadline = System.currentTimeMillis() + 60000;
		while (true) {
			try (Socket probe = new Socket("127.0.0.1", port)) {
				break;
			} catch (IOException e) {
				// Fails at once if the process has already exited, rather than waiting out the
				// full minute; the merged output in the log shows why.
				if (!server.isAlive() || System.currentTimeMillis() > deadline) {
					throw new IllegalStateException("The signalling stand-in did not start; see " + log);
				}
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopServer() throws InterruptedException {
		server.destroy();
		// Waits up to ten seconds for the process to exit so the next test class does not find the
		// port still taken.
		server.waitFor(10, TimeUnit.SECONDS);
	}

	/** The caller (the app) invites the door unit, whose client accepts, as VideoActivity's observer does. */
	@Test
	public void theDoorUnitAcceptsTheAppsInvitation() throws Exception {
		// Sets the Robolectric application on ClientContext before any PeerClient in this test is
		// built.
		ClientContext.setApplicationContext(RuntimeEnvironment.getApplication());
		// nanoTime keeps the door id distinct across tests and runs against the same server.
		String doorId = "door-" + System.nanoTime();
		final PeerClient door = newPeerClient();
		final BlockingQueue<String> inviters = new ArrayBlockingQueue<String>(1);
		// Accepting inside onInvited means the door answers without a further step from the test,
		// as the app's own observer does.
		door.addObserver(new Observer() {
			@Override
			public void onInvited(String peerId) {
				// The queue holds one entry, so a second invitation would make add throw.
				inviters.add(peerId);
				door.accept(peerId, null);
			}
		});
		// The server must report back the very token used to log in as the client's uid.
		assertEquals(doorId, connect(door, doorId));

		PeerClient app = newPeerClient();
		final BlockingQueue<String> acceptors = new ArrayBlockingQueue<String>(1);
		app.addObserver(new Observer() {
			@Override
			public void onAccepted(String peerId) {
				acceptors.add(peerId);
			}
		});
		String selfId = "" + System.currentTimeMillis();
		assertEquals(selfId, connect(app, selfId));
		Result<Void> invitation = new Result<Void>();
		// invite returns at once; its outcome arrives through the Result callback.
		app.invite(doorId, invitation);

		assertNull(invitation.failure());
		// The door sees the app's id as the inviter, and the app below sees the door's id as the
		// acceptor; a poll that times out gives null and fails the comparison.
		assertEquals(selfId, inviters.poll(10, TimeUnit.SECONDS));
		assertEquals(doorId, acceptors.poll(10, TimeUnit.SECONDS));

		// Both clients log out and each logout must succeed, so the ids are released on the
		// server.
		Result<Void> appLogout = new Result<Void>();
		app.disconnect(appLogout);
		assertNull(appLogout.failure());
		Result<Void> doorLogout = new Result<Void>();
		door.disconnect(doorLogout);
		assertNull(doorLogout.failure());
	}

	/** The server answers a message to a client that isn't connected with "target unreachable". */
	@Test
	public void anInvitationToAnAbsentDoorUnitFails() throws Exception {
		PeerClient app = newPeerClient();
		connect(app, "" + System.currentTimeMillis());
		Result<Void> invitation = new Result<Void>();
		// No client ever connected under this id, so the server rejects the invitation.
		app.invite("absent-door", invitation);

		WoogeenException failure = invitation.failure();
		assertTrue(failure instanceof WoogeenP2PException);
		assertEquals(WoogeenP2PException.Code.P2P_MESSAGING_TARGET_UNREACHABLE, ((WoogeenP2PException) failure).getCode());
		// A null callback means the test does not wait for the logout to finish.
		app.disconnect(null);
	}

	/** As VideoActivity.initPeerClient makes it. */
	private static PeerClient newPeerClient() throws WoogeenException {
		List<PeerConnection.IceServer> iceServers = new ArrayList<PeerConnection.IceServer>();
		iceServers.add(new PeerConnection.IceServer("turn:127.0.0.1:3478", "intercom", "intercom-turn"));
		PeerClientConfiguration config = new PeerClientConfiguration();
		config.setIceServers(iceServers);
		config.setVideoCodec(MediaCodec.VideoCodec.VP8);
		// Each client gets its own SocketSignalingChannel.
		return new PeerClient(config, new SocketSignalingChannel());
	}

	/** Logs in with VideoActivity's login object and gives back the id the server knows it by. */
	private static String connect(PeerClient client, String selfId) throws Exception {
		JSONObject loginObject = new JSONObject();
		loginObject.put("host", serverUrl);
		loginObject.put("token", selfId);
		Result<String> login = new Result<String>();
		// The login object carries the server address and the token as JSON text.
		client.connect(loginObject.toString(), login);
		assertNull(login.failure());
		// value is written before the success marker is queued, and the queue hand-off makes that
		// write visible here after failure returns; the success text is JSON holding the uid.
		return new JSONObject(login.value).getString("uid");
	}

	/**
	 * Single-use holder for one asynchronous outcome; a second callback on the same instance would
	 * overflow the one-slot queue and throw.
	 */
	private static class Result<T> implements ActionCallback<T> {
		private final BlockingQueue<Object> outcome = new ArrayBlockingQueue<Object>(1);
		private T value;

		@Override
		public void onSuccess(T result) {
			value = result;
			outcome.add("success");
		}

		@Override
		public void onFailure(WoogeenException e) {
			outcome.add(e);
		}

		/** Waits for the outcome: null on success. */
		WoogeenException failure() throws InterruptedException {
			// Waits at most ten seconds; no callback in that time fails the test with "no answer".
			Object o = outcome.poll(10, TimeUnit.SECONDS);
			assertTrue("no answer", o != null);
			return o instanceof WoogeenException ? (WoogeenException) o : null;
		}
	}

	/**
	 * Base observer whose methods all do nothing, so each test overrides only the events it waits
	 * for.
	 */
	private static class Observer implements PeerClient.PeerClientObserver {
		@Override
		public void onInvited(String peerId) {
		}

		@Override
		public void onDenied(String peerId) {
		}

		@Override
		public void onAccepted(String peerId) {
		}

		@Override
		public void onChatStarted(String peerId) {
		}

		@Override
		public void onChatStopped(String peerId) {
		}

		@Override
		public void onDataReceived(String peerId, String message) {
		}

		@Override
		public void onStreamAdded(RemoteStream stream) {
		}

		@Override
		public void onStreamRemoved(RemoteStream stream) {
		}

		@Override
		public void onServerDisconnected() {
		}
	}
}
