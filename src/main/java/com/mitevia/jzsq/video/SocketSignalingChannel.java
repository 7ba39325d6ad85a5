/*
 * Implements the P2P signalling interface over socket.io. connect() parses the login JSON, opens a
 * fresh socket that does not reconnect, registers handlers for authentication, connection error,
 * incoming message and disconnect, and then connects. The callbacks kept in connectCallback and
 * disconnectCallback are each taken and cleared by the event that answers them, so each caller is
 * answered at most once. sendMessage emits only while connected. disconnect() either cancels a
 * pending connection at once or waits for the disconnect event. Observers receive incoming
 * messages and disconnects that no caller asked for.
 */
package com.mitevia.jzsq.video;

import android.util.Log;

import com.intel.webrtc.base.ActionCallback;
import com.intel.webrtc.p2p.SignalingChannelInterface;
import com.intel.webrtc.p2p.WoogeenP2PException;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * The video call's signalling channel: a socket.io connection to the signalling server.
 * connect() takes {"host": server URL, "token": this client's id}; the server answers
 * "server-authenticated" with {"uid": id}. A message to another client goes out as a
 * "signaling-message" event {"to": id, "data": message}, acknowledged with nothing or with an
 * error code; one from another client comes in as {"from": id, "data": message}.
 */
public class SocketSignalingChannel implements SignalingChannelInterface {
	private static final String TAG = "SocketSignalingChannel";
	private static final String AUTHENTICATED_EVENT = "server-authenticated";
	private static final String MESSAGE_EVENT = "signaling-message";
	/**
	 * Duplicates are kept, so an observer added twice is notified twice, and each remove drops
	 * only one copy.
	 */
	private List<SignalingChannelObserver> observers = new ArrayList<SignalingChannelObserver>();
	private Socket socket;
	private ActionCallback<String> connectCallback;//连接结果未返回前不为空
	private ActionCallback<Void> disconnectCallback;//主动断开时不为空

	@Override
	public void addObserver(SignalingChannelObserver observer) {
		observers.add(observer);
	}

	@Override
	public void removeObserver(SignalingChannelObserver observer) {
		observers.remove(observer);
	}

	@Override
	public void connect(final String token, final ActionCallback<String> callback) {
		try {
			JSONObject loginObject = new JSONObject(token);
			IO.Options opt = new IO.Options();
			// forceNew gives this connection its own manager instead of one shared for the same
			// host; with reconnection off, a dropped link ends in EVENT_DISCONNECT rather than in
			// retries.
			opt.forceNew = true;
			opt.reconnection = false;
			// The token goes URL-encoded in the query string; for example, a token "a b" is sent
			// as token=a+b.
			opt.query = "token=" + URLEncoder.encode(loginObject.getString("token"), "UTF-8");
			socket = IO.socket(loginObject.getString("host"), opt);
		} catch (JSONException | UnsupportedEncodingException | URISyntaxException e) {
			// Bad JSON, a missing "host" or "token", or a malformed URL fail here, before any
			// handler is registered or callback stored.
			callback.onFailure(new WoogeenP2PException("Invalid signaling server or token: " + e.getMessage(),
					WoogeenP2PException.Code.P2P_CONN_SERVER_UNKNOWN));
			return;
		}
		// Stored before connect(), so whichever of authentication or connect error comes first
		// answers the caller.
		connectCallback = callback;
		socket.on(AUTHENTICATED_EVENT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				// Taking the field into a local and clearing it before calling out means a
				// repeated authentication event answers no one.
				ActionCallback<String> cb = connectCallback;
				connectCallback = null;
				if (cb != null) {
					// The first event argument is passed on as its toString() text.
					cb.onSuccess(args[0].toString());
				}
			}
		});
		socket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				Log.e(TAG, "Failed to connect the signaling server: " + (args.length > 0 ? args[0] : ""));
				ActionCallback<String> cb = connectCallback;
				connectCallback = null;
				// off() removes every listener before the field is cleared, so no later event from
				// this socket reaches these handlers.
				socket.off();
				socket = null;
				if (cb != null) {
					cb.onFailure(new WoogeenP2PException("Failed to connect the signaling server.",
							WoogeenP2PException.Code.P2P_CONN_SERVER_UNKNOWN));
				}
			}
		});
		socket.on(MESSAGE_EVENT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				try {
					// The payload is cast to JSONObject; a message lacking "from" or "data" throws
					// before any observer is called and is only printed.
					JSONObject msg = (JSONObject) args[0];
					for (SignalingChannelObserver observer : observers) {
						observer.onMessage(msg.getString("from"), msg.getString("data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				// A non-null disconnectCallback means disconnect() asked for this, so only that
				// caller is told; otherwise observers get onServerDisconnected.
				ActionCallback<Void> cb = disconnectCallback;
				disconnectCallback = null;
				socket.off();
				socket = null;
				if (cb != null) {
					cb.onSuccess(null);
				} else {
					for (SignalingChannelObserver observer : observers) {
						observer.onServerDisconnected();
					}
				}
			}
		});
		socket.connect();
	}

	@Override
	public void sendMessage(String message, String receiver, final ActionCallback<Void> callback) {
		// Fails at once without emitting before connect(), after the socket was cleared, or while
		// a connection is still being made.
		if (socket == null || !socket.connected()) {
			if (callback != null) {
				callback.onFailure(new WoogeenP2PException("Not connected to the signaling server.",
						WoogeenP2PException.Code.P2P_CLIENT_INVALID_STATE));
			}
			return;
		}
		JSONObject msg = new JSONObject();
		try {
			msg.put("to", receiver);
			msg.put("data", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The ack runs once the server has handled the message; no argument or a null first
		// argument counts as delivered.
		socket.emit(MESSAGE_EVENT, msg, new Ack() {
			@Override
			public void call(Object... args) {
				if (callback == null) {
					return;
				}
				// 服务器以错误码应答表示未送达，如对方未连接时为2201
				if (args.length > 0 && args[0] != null) {
					callback.onFailure(new WoogeenP2PException(
							WoogeenP2PException.Code.valueOf(Integer.parseInt(args[0].toString()))));
				} else {
					callback.onSuccess(null);
				}
			}
		});
	}

	@Override
	public void disconnect(ActionCallback<Void> callback) {
		if (socket == null || !socket.connected()) {
			// 尚未连上(或已断开)：取消连接即可
			if (socket != null) {
				// Listeners are removed before disconnect(), so cancelling fires neither the
				// disconnect handler nor the observer notice.
				socket.off();
				socket.disconnect();
				socket = null;
			}
			// A connect still in progress is then never answered; only this callback is told of
			// success.
			connectCallback = null;
			if (callback != null) {
				callback.onSuccess(null);
			}
			return;
		}
		// Answered later by the EVENT_DISCONNECT handler, which also clears the socket.
		disconnectCallback = callback;
		socket.disconnect();
	}
}
