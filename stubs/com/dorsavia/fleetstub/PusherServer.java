/*
 * Stands for the Pusher service: the part of its websocket protocol that the pusher-java-client
 * uses (pusher:connection_established with a socket_id, pusher:subscribe answered by
 * pusher_internal:subscription_succeeded, pusher:ping answered by pusher:pong, events on a
 * channel), publishing each push that the fleet stand-in queues for a driver as event "driver" on
 * the driver's channel, named by the driver's pk. The app reaches it through the setting "pusherHost"
 * (host:port).
 */
package com.dorsavia.fleetstub;

import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class PusherServer extends WebSocketServer implements FleetServer.PushListener {

    /** The channels each open connection subscribed to. */
    final Map<WebSocket, Set<String>> subscriptions = new ConcurrentHashMap<WebSocket, Set<String>>();
    /** Every message received from the clients, in order, added once it is answered. */
    public final List<JSONObject> received = new CopyOnWriteArrayList<JSONObject>();
    private final AtomicInteger sockets = new AtomicInteger(1000);

    public PusherServer(String host, int port) {
        super(new InetSocketAddress(host, port));
    }

    /** Starts and waits until the port is bound. */
    public PusherServer begin() throws InterruptedException {
        start();
        for (int i = 0; i < 500 && getPort() <= 0; i++) {
            Thread.sleep(10);
        }
        return this;
    }

    public static String channelOf(String driverPk) {
        return driverPk;
    }

    @Override
    public void onPush(String driverPk, JSONObject push) {
        publish(channelOf(driverPk), "driver", push.toString());
    }

    /** Sends the event to every connection subscribed to the channel; returns how many got it. */
    public int publish(String channel, String event, String data) {
        int count = 0;
        for (Map.Entry<WebSocket, Set<String>> each : subscriptions.entrySet()) {
            if (each.getValue().contains(channel)) {
                send(each.getKey(), event, channel, data);
                count++;
            }
        }
        return count;
    }

    /** Pusher sends data as JSON text inside the JSON message. */
    void send(WebSocket conn, String event, String channel, String data) {
        JSONObject message = new JSONObject();
        try {
            message.put("event", event).put("data", data);
            if (channel != null) {
                message.put("channel", channel);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        conn.send(message.toString());
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        subscriptions.put(conn, new CopyOnWriteArraySet<String>());
        send(conn, "pusher:connection_established", null, "{\"socket_id\":\"" + sockets.incrementAndGet() + ".1\",\"activity_timeout\":120}");
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        try {
            JSONObject message = new JSONObject(text);
            Object data = message.opt("data");
            JSONObject body = data instanceof JSONObject ? (JSONObject) data : new JSONObject(data == null ? "{}" : data.toString());
            String event = message.optString("event");
            if (event.equals("pusher:subscribe")) {
                subscriptions.get(conn).add(body.getString("channel"));
                send(conn, "pusher_internal:subscription_succeeded", body.getString("channel"), "{}");
            } else if (event.equals("pusher:unsubscribe")) {
                subscriptions.get(conn).remove(body.getString("channel"));
            } else if (event.equals("pusher:ping")) {
                send(conn, "pusher:pong", null, "{}");
            }
            received.add(message);
        } catch (Exception e) {
            send(conn, "pusher:error", null, "{\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + ",\"code\":4200}");
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        subscriptions.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        if (conn != null) {
            subscriptions.remove(conn);
        }
    }
}
