/*
 * Stand-in for the video intercom's signalling server, the one UserLogin names in SignalingServer
 * (http://127.0.0.1:8095 by default). A socket.io server (v2 protocol, as socket.io-client 1.0.2
 * speaks) that lets a client in under the id in its "token" query parameter and tells it so with
 * "server-authenticated" {"uid": id}; then relays each "signaling-message" {"to": id, "data": text}
 * to the client with that id as {"from": sender's id, "data": text}, acknowledging with nothing,
 * or with 2201 (target unreachable) when no client with that id is connected.
 * Start: mvn -q -f stubs/signaling/pom.xml compile exec:java (see README.md); arguments: [port] [host].
 */
package signaling;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SignalingServer {

    static final int TARGET_UNREACHABLE = 2201;

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8095;
        String host = args.length > 1 ? args[1] : "127.0.0.1";
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        // A client without a token is refused at the handshake.
        config.setAuthorizationListener(data -> {
            String token = data.getSingleUrlParam("token");
            return token != null && !token.isEmpty();
        });
        final Map<String, SocketIOClient> clients = new ConcurrentHashMap<>();
        final SocketIOServer server = new SocketIOServer(config);
        // A client that logs in again under the same id takes the place of the earlier one.
        server.addConnectListener(client -> {
            clients.put(uid(client), client);
            client.sendEvent("server-authenticated", Collections.singletonMap("uid", uid(client)));
        });
        server.addDisconnectListener(client -> clients.remove(uid(client), client));
        server.addEventListener("signaling-message", Map.class, (client, message, ack) -> {
            SocketIOClient target = clients.get(String.valueOf(message.get("to")));
            if (target == null) {
                ack.sendAckData(TARGET_UNREACHABLE);
                return;
            }
            Map<String, Object> relayed = new HashMap<>();
            relayed.put("from", uid(client));
            relayed.put("data", message.get("data"));
            target.sendEvent("signaling-message", relayed);
            ack.sendAckData();
        });
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Signaling stand-in listening on http://" + host + ":" + port);
    }

    private static String uid(SocketIOClient client) {
        return client.getHandshakeData().getSingleUrlParam("token");
    }
}
