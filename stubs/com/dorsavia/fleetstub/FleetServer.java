/*
 * Stands for the fleet dispatch server: the driver API under /driver/v1/ that api.ApiClient calls
 * (sign-in, status, settings, bookings, messages, offices, pushes' receipts, pongs), the profile
 * picture and the location upload, and the dispatcher's side that creates drivers, offices,
 * booking offers, messages, pings and commands (Java methods of the tests and the start) and
 * queues them as pushes for the driver. All state is in memory.
 */
package com.dorsavia.fleetstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests arrive through handle, which decodes the query, reads the body as JSON (an empty body
 * counts as {}) or, for multipart, splits it into text fields and files, and then calls route
 * while holding this object's lock, the same lock the synchronized dispatcher methods take, so
 * both sides share the driver, office, booking and stage maps one call at a time. route accepts
 * only paths under driver/v1/ and answers auth/token by signIn; every other call needs the query
 * parameter access_token to equal some driver's access or refresh token. Stage actions for offices
 * map in pairs: for example, join sets the stage joining, and confirm sets none. A Reply thrown
 * anywhere becomes its own status code and JSON error body, any other exception becomes a 400, a
 * byte array result is sent as a PNG, and a JSON result gets status OK added. Each push gets a
 * timestamp, is stored on the driver and goes to the listeners while the lock is still held; start
 * must run before getBaseUrl or stop.
 */
public class FleetServer implements HttpHandler {

    /** Told of each push queued for a driver (the push stand-in publishes them). */
    public interface PushListener {
        void onPush(String driverPk, JSONObject push);
    }

    public static class Driver {
        public final String pk;
        public String username, pin, name, licenseExpireDate, refreshToken, accessToken;
        public int status;
        public boolean signedIn;
        public byte[] picture;
        public JSONObject tracking = new JSONObject();
        public final List<JSONObject> vehicles = new ArrayList<JSONObject>(), pushes = new ArrayList<JSONObject>(),
            receipts = new ArrayList<JSONObject>(), pings = new ArrayList<JSONObject>(), pongs = new ArrayList<JSONObject>(),
            messages = new ArrayList<JSONObject>(), locations = new ArrayList<JSONObject>();

        Driver(String pk) {
            this.pk = pk;
        }
    }

    static final List<Integer> COMPLETED = Arrays.asList(81, 100), CANCELLED = Arrays.asList(70, 75, 80);

    public final Map<String, Driver> drivers = new LinkedHashMap<String, Driver>();
    public final Map<String, JSONObject> offices = new LinkedHashMap<String, JSONObject>(), bookings = new LinkedHashMap<String, JSONObject>();
    /** office pk → driver pk → stage ("none", "joined", "joining", "hunting") */
    final Map<String, Map<String, String>> stages = new HashMap<String, Map<String, String>>();
    final List<PushListener> pushListeners = new CopyOnWriteArrayList<PushListener>();
    private int seq = 1000;
    private HttpServer server;

    public FleetServer start(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "fleet-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return this;
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void addPushListener(PushListener listener) {
        pushListeners.add(listener);
    }

    // ---- the dispatcher's side

    public synchronized Driver createDriver(String username, String pin, String name) {
        Driver d = new Driver(nextPk());
        d.username = username;
        d.pin = pin;
        d.name = name;
        d.licenseExpireDate = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx").withZone(ZoneOffset.UTC)
                .format(Instant.now().plus(365, ChronoUnit.DAYS)); // the "+0000" offset form the app parses
        d.refreshToken = token();
        put(d.tracking, "engine", "api", "measure", "seconds", "frequency", 10, "frequency_idle", 0);
        drivers.put(d.pk, d);
        return d;
    }

    /** An office with its settings, extras and tariff {start, per_km, per_minute}. */
    public synchronized JSONObject createOffice(JSONObject office) {
        put(office, "pk", nextPk());
        offices.put(office.optString("pk"), office);
        return office;
    }

    /** Sets the driver's stage in the office and tells the driver. */
    public synchronized void setOfficeStage(String officePk, String driverPk, String stage) {
        stageMap(officePk).put(driverPk, stage);
        push(driverPk, put(new JSONObject(), "type", "office-stage", "office_pk", officePk, "driver_pk", driverPk, "stage", stage));
    }

    /** Offers a booking (any booking fields; fare from its distance_km, duration and extras) to the driver. */
    public synchronized JSONObject offerBooking(String driverPk, JSONObject booking) {
        put(booking, "pk", nextPk(), "driver_pk", driverPk, "current_status", 10);
        if (!booking.has("payment_method")) {
            put(booking, "payment_method", "cash");
        }
        updateFare(booking, booking.optDouble("distance_km", 0), booking.has("duration") ? booking.optInt("duration") : null, null);
        bookings.put(booking.optString("pk"), booking);
        push(driverPk, put(new JSONObject(), "type", "booking-offer", "pk", booking.optString("pk"), "office_pk", booking.optString("office_pk", null)));
        return booking;
    }

    public synchronized void cancelBooking(String bookingPk) {
        JSONObject booking = bookings.get(bookingPk);
        put(booking, "current_status", 80);
        push(booking.optString("driver_pk"), put(new JSONObject(), "type", "cancelled-booking", "pk", bookingPk));
    }

    public synchronized JSONObject sendMessage(String driverPk, String text) {
        return sendMessage(driverPk, "dispatch-" + driverPk, text);
    }

    /** A dispatcher's message in the thread (context) given. */
    public synchronized JSONObject sendMessage(String driverPk, String context, String text) {
        JSONObject message = put(new JSONObject(), "pk", nextPk(), "type", "operator/driver", "text", text, "read", false,
            "when", now(), "driver_pk", driverPk, "context", context, "sender", put(new JSONObject(), "pk", "dispatch", "name", "Dispatch"));
        drivers.get(driverPk).messages.add(message);
        push(driverPk, put(new JSONObject(), "type", "message", "message", message.toString()));
        return message;
    }

    public synchronized JSONObject ping(String driverPk) {
        JSONObject ping = put(new JSONObject(), "ping", nextPk(), "driver_pk", driverPk, "creation", now());
        drivers.get(driverPk).pings.add(ping);
        push(driverPk, put(copy(ping), "type", "ping"));
        return ping;
    }

    public synchronized void sendCommand(String driverPk, String command) {
        push(driverPk, put(new JSONObject(), "type", "command", "pk", command, "driver_pk", driverPk));
    }

    void push(String driverPk, JSONObject push) {
        put(push, "timestamp", Instant.now().toString());
        drivers.get(driverPk).pushes.add(push);
        for (PushListener listener : pushListeners) {
            listener.onPush(driverPk, push);
        }
    }

    // ---- HTTP

    static class Reply extends Exception {
        final int code;
        final JSONObject body;

        Reply(int code, String status, String text) {
            super(text);
            this.code = code;
            this.body = put(new JSONObject(), "status", status, "status_code", code, "message", put(new JSONObject(), "text", text));
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] raw = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> files = new HashMap<String, byte[]>();
            JSONObject body = contentType != null && contentType.startsWith("multipart/")
                ? parseMultipart(raw, contentType.replaceAll(".*boundary=", ""), files)
                : new JSONObject(raw.length == 0 ? "{}" : new String(raw, StandardCharsets.UTF_8));
            List<String> path = new ArrayList<String>(Arrays.asList(ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/")));
            Object result;
            synchronized (this) {
                result = route(ex.getRequestMethod(), path, query, body, files);
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = "image/png";
            } else {
                out = put((JSONObject) result, "status", "OK").toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Reply r) {
            code = r.code;
            out = r.body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 400;
            out = new Reply(400, "Bad Request", String.valueOf(e)).body.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    Object route(String method, List<String> p, Map<String, String> query, JSONObject body, Map<String, byte[]> files) throws Exception {
        String route = method + " " + String.join("/", p);
        if (!route.matches("[A-Z]+ driver/v1/.*")) {
            throw new Reply(404, "Not Found", "No such path");
        }
        p = p.subList(2, p.size());
        route = method + " " + String.join("/", p);
        if (route.equals("POST auth/token")) {
            return signIn(body);
        }
        Driver d = null;
        for (Driver each : drivers.values()) {
            String token = query.get("access_token");
            if (token != null && (token.equals(each.accessToken) || token.equals(each.refreshToken))) {
                d = each;
            }
        }
        if (d == null) {
            throw accessDenied("Invalid access token");
        }
        JSONObject ok = new JSONObject();
        switch (route) {
            case "POST driver/logout":
                d.signedIn = false;
                d.status = 0;
                return ok;
            case "POST driver/status":
                d.status = body.getInt("status");
                return put(ok, "driver_status", d.status);
            case "GET driver/settings":
                return put(ok, "tracking", d.tracking, "vehicles", new JSONArray(d.vehicles));
            case "POST driver/pong":
                for (JSONObject ping : d.pings) {
                    if (ping.optString("ping").equals(body.optString("ping"))) {
                        d.pongs.add(body);
                        return ok;
                    }
                }
                throw new Reply(404, "Not Found", "No such ping");
            case "POST push/confirm":
            case "POST push/count":
                d.receipts.add(put(body, "receipt", p.get(1)));
                return ok;
            case "POST driver/location":
                d.locations.add(body);
                return ok;
            case "GET driver/profile/picture":
                if (d.picture == null) {
                    throw new Reply(404, "Not Found", "No picture");
                }
                return d.picture;
            case "POST driver/profile/picture":
                d.picture = files.values().iterator().next();
                return ok;
            case "GET bookings":
                JSONArray list = new JSONArray();
                List<String> excluded = Arrays.asList(query.getOrDefault("exclude_status", "").split(","));
                for (JSONObject b : bookings.values()) {
                    int phase = b.optInt("current_status");
                    if (d.pk.equals(b.optString("driver_pk")) && !(excluded.contains("completed") && COMPLETED.contains(phase))
                            && !(excluded.contains("cancelled") && CANCELLED.contains(phase))) {
                        list.put(b);
                    }
                }
                return put(ok, "bookings", list);
            case "POST messages":
                JSONObject message = put(body.getJSONObject("message"), "pk", nextPk(), "driver_pk", d.pk, "when", now(), "reply_to", body.optString("reply_to", null));
                d.messages.add(message);
                return put(ok, "pk", message.optString("pk"));
            case "GET driver/offices":
            case "GET offices":
                JSONArray found = new JSONArray();
                for (JSONObject office : offices.values()) {
                    boolean match = p.size() == 2 ? "joined".equals(stageMap(office.optString("pk")).get(d.pk))
                        : office.optString("name").toLowerCase().contains(query.getOrDefault("q", "").toLowerCase());
                    if (match) {
                        found.put(officeFor(office, d));
                    }
                }
                return put(ok, "offices", found);
        }
        if (p.get(0).equals("bookings")) {
            return booking(method, p, body, d, ok);
        }
        if (p.get(0).equals("offices") && offices.containsKey(p.get(1))) {
            String pk = p.get(1);
            if (p.size() == 2 && method.equals("GET")) {
                return put(ok, "office", officeFor(offices.get(pk), d));
            }
            String[] actions = {"join", "joining", "leave", "none", "confirm", "none", "force-join", "joined", "request-join", "none"};
            for (int i = 0; i < actions.length; i += 2) {
                if (p.get(2).equals(actions[i])) {
                    stageMap(pk).put(d.pk, actions[i + 1]);
                    return put(ok, "office", officeFor(offices.get(pk), d));
                }
            }
        }
        throw new Reply(404, "Not Found", "No such path");
    }

    Object booking(String method, List<String> p, JSONObject body, Driver d, JSONObject ok) throws Exception {
        JSONObject b = bookings.get(p.get(1));
        if (b == null || !d.pk.equals(b.optString("driver_pk"))) {
            throw new Reply(404, "Not Found", "Booking not found");
        }
        String action = p.size() > 2 ? p.get(2) : method;
        switch (action) {
            case "GET":
                break;
            case "POST":
                // The driver's copy: its extras, and the distance, duration and price to charge.
                JSONObject posted = body.getJSONObject("booking");
                if (posted.has("extras")) {
                    put(b, "extras", posted.getJSONArray("extras"));
                }
                JSONObject settings = offices.containsKey(b.optString("office_pk"))
                    ? offices.get(b.optString("office_pk")).optJSONObject("settings") : null;
                boolean priceAllowed = body.optBoolean("force_update") || (settings != null && settings.optBoolean("allow_driver_override_price"));
                updateFare(b, body.optDouble("distance", 0), body.has("duration") ? body.getInt("duration") : null,
                    priceAllowed && body.has("price") ? body.getDouble("price") : null);
                return put(ok, "booking", b, "fare", b.getJSONObject("fare"));
            case "accept":
                if (b.optInt("current_status") != 10) {
                    throw new Reply(404, "Not Found", "Booking not found");
                }
                put(b, "current_status", 15);
                break;
            case "decline":
                b.remove("driver_pk");
                add(b, "declined_by", put(new JSONObject(), "driver_pk", d.pk, "reason", body.optString("reason")));
                return ok;
            case "phase":
                put(b, "current_status", body.getInt("phase"), "wait_time", body.opt("wait_time"), "reason", body.opt("reason"));
                break;
            case "cash":
                put(b, "payment_method", "cash");
                break;
            case "sms":
                add(b, "sms", put(body, "when", now()));
                break;
            default:
                throw new Reply(404, "Not Found", "No such path");
        }
        return put(ok, "booking", b);
    }

    JSONObject signIn(JSONObject body) throws Exception {
        for (Driver d : drivers.values()) {
            boolean byPin = d.username.equals(body.optString("username")) && d.pin.equals(body.optString("pin"));
            String refresh = body.optString("refresh_token");
            if (byPin || refresh.equals(d.refreshToken)) {
                d.accessToken = token();
                d.signedIn = true;
                JSONObject driver = put(new JSONObject(), "pk", d.pk, "username", d.username, "name", d.name, "email", d.pin,
                    "tracking_entity_id", "tracking-" + d.pk, "license_expire_date", d.licenseExpireDate);
                return put(new JSONObject(), "access_token", d.accessToken, "refresh_token", d.refreshToken, "driver", driver, "tracking", d.tracking);
            }
        }
        throw accessDenied("Wrong username or PIN");
    }

    // ---- helpers

    /** Fare from the office's tariff: start + per_km × km + per_minute × minutes + the extras. */
    void updateFare(JSONObject booking, double km, Integer seconds, Double price) {
        JSONObject office = offices.get(booking.optString("office_pk"));
        JSONObject tariff = office != null && office.has("tariff") ? office.optJSONObject("tariff") : new JSONObject();
        double total = tariff.optDouble("start", 0) + tariff.optDouble("per_km", 0) * km
            + tariff.optDouble("per_minute", 0) * (seconds == null ? 0 : seconds) / 60.0;
        JSONArray extras = booking.optJSONArray("extras");
        for (int i = 0; extras != null && i < extras.length(); i++) {
            total += extras.optJSONObject(i).optDouble("value", 0);
        }
        JSONObject fare = put(new JSONObject(), "total_cost", price != null ? price : Math.round(total * 100) / 100.0,
            "distance", put(new JSONObject(), "km", km));
        if (seconds != null) {
            put(fare, "duration", put(new JSONObject(), "raw_duration", seconds));
        }
        put(booking, "fare", fare);
    }

    JSONObject officeFor(JSONObject office, Driver d) throws JSONException {
        return put(copy(office), "driver_stage", stageMap(office.optString("pk")).getOrDefault(d.pk, "none"));
    }

    Map<String, String> stageMap(String officePk) {
        return stages.computeIfAbsent(officePk, k -> new HashMap<String, String>());
    }

    static Reply accessDenied(String text) {
        Reply r = new Reply(401, "Unauthorized", text);
        put(r.body, "error", "access_denied");
        return r;
    }

    synchronized String nextPk() {
        return String.valueOf(++seq);
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    static JSONObject copy(JSONObject json) {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject put(JSONObject json, Object... pairs) {
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    static void add(JSONObject json, String key, Object value) throws JSONException {
        if (!json.has(key)) {
            json.put(key, new JSONArray());
        }
        json.getJSONArray(key).put(value);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return query;
    }

    /** Text parts become the fields of the result; parts with a file name go to files. */
    static JSONObject parseMultipart(byte[] raw, String boundary, Map<String, byte[]> files) {
        JSONObject fields = new JSONObject();
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                files.put(name, value);
            } else {
                put(fields, name, new String(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
