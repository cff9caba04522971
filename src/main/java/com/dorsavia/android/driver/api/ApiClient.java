package com.dorsavia.android.driver.api;

import android.content.Context;

import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.model.DriverProfileData;
import com.dorsavia.android.driver.model.MessageData;
import com.dorsavia.android.driver.model.OfficeData;
import com.dorsavia.android.driver.model.PongData;
import com.cylavik.util.JsonUtils;

import org.json.JSONObject;

/**
 * The fleet API's endpoints, one method each. Every call goes to
 * {@link ApiHost#getBaseUrl(Context)} + "/driver/v1/...", carries the driver's token as the
 * access_token query parameter and returns the {@link ApiResponse} that HttpApiClient reads
 * from the server's envelope.
 */
public final class ApiClient {

    /**
     * Singleton instance of the client
     */
    private volatile static ApiClient instance = null;

    /**
     * Context the base url setting is read from.
     */
    protected final Context context;

    /**
     * Returns the singleton instance of the client.
     *
     * @param context any context; its application context is kept
     * @return the shared client
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private ApiClient(Context context) {
        this.context = context;
    }

    /**
     * Builds the request for a path under /driver/v1/.
     */
    protected ApiRequest request(String path, String token) {
        return new ApiRequest(ApiHost.getBaseUrl(context) + "/driver/v1/" + path, token);
    }

    /**
     * Signs the driver in with the login and PIN, or with the refresh token of a stored
     * profile. On success the profile gets the tokens, the driver's data and the tracking
     * settings from the response. A wrong login answers error "access_denied", which
     * the raw post reports as HTTP 401.
     */
    public ApiResponse login(DriverProfileData profile) throws Exception {
        ApiRequest params = request("auth/token", null);
        params.putPostParam("client_id", profile.getClientId());
        params.putPostParam("username", profile.getLogin());
        params.putPostParam("pin", profile.getPin());
        params.putPostParam("refresh_token", profile.getRefreshToken());
        ApiResponse response = params.executeRawPost();
        if (response.getStatus() == 1) {
            JSONObject json = response.getJson();
            profile.setAccessToken(json.getString("access_token"))
                .setRefreshToken(json.getString("refresh_token"))
                .fromJson(json.getJSONObject("driver"));
            JSONObject tracking = JsonUtils.getJSONObject(json, "tracking");
            if (tracking != null) {
                profile.setTrackingSource(JsonUtils.getString(tracking, "engine"))
                    .setFrequencyUnit(JsonUtils.getString(tracking, "measure"))
                    .setFrequency(JsonUtils.optInt(tracking, "frequency", 10))
                    .setTrackingInterval(JsonUtils.optInt(tracking, "frequency_idle", 0));
            }
        }
        return response;
    }

    public ApiResponse logout(String token) {
        return request("driver/logout", token).executePostJson();
    }

    /**
     * @param mode app mode: 1 available, 2 on a break, 3 end of shift, 4 flag down
     */
    public ApiResponse setDriverStatus(String token, int mode) {
        ApiRequest params = request("driver/status", token);
        params.putPostParam("status", mode);
        return params.executePostJson();
    }

    public ApiResponse getDriverSettings(String token) {
        return request("driver/settings", token).executeGet();
    }

    public ApiResponse sendPong(String token, PongData pong) {
        ApiRequest params = request("driver/pong", token);
        params.putPostParam("ping", pong.getPongKey());
        params.putPostParam("status", pong.getPongValue());
        return params.executePostJson();
    }

    public ApiResponse confirmPushMessage(String token, String type, String pk, String status, String channel) {
        return pushRequest("push/confirm", token, type, pk, status, channel).executePostJson();
    }

    public ApiResponse countPushMessage(String token, String type, String pk, String status, String channel) {
        return pushRequest("push/count", token, type, pk, status, channel).executePostJson();
    }

    protected ApiRequest pushRequest(String path, String token, String type, String pk, String status, String channel) {
        ApiRequest params = request(path, token);
        params.putPostParam("type", type);
        params.putPostParam("pk", pk);
        params.putPostParam("status", status);
        params.putPostParam("channel", channel);
        return params;
    }

    /**
     * The driver's bookings, except those whose status is in the comma-separated list.
     */
    public ApiResponse getBookings(String token, String excludeStatuses) {
        ApiRequest params = request("bookings", token);
        params.putQueryParam("exclude_status", excludeStatuses);
        return params.executeGet();
    }

    public ApiResponse fetchBooking(String token, String bookingPk) {
        return request("bookings/" + bookingPk, token).executeGet();
    }

    public ApiResponse acceptBooking(String token, String bookingPk, String reason, int origin) {
        return offerAnswer("accept", token, bookingPk, reason, origin);
    }

    public ApiResponse declineBooking(String token, String bookingPk, String reason, int origin) {
        return offerAnswer("decline", token, bookingPk, reason, origin);
    }

    protected ApiResponse offerAnswer(String answer, String token, String bookingPk, String reason, int origin) {
        ApiRequest params = request("bookings/" + bookingPk + "/" + answer, token);
        params.putPostParam("reason", reason);
        params.putPostParam("origin", origin);
        return params.executePostJson();
    }

    /**
     * @param payload null, the wait time in ms (phase 40) or the reason code (phases 70, 75)
     */
    public ApiResponse requestPhaseChange(String token, String bookingPk, int newPhase, Object payload) {
        ApiRequest params = request("bookings/" + bookingPk + "/phase", token);
        params.putPostParam("phase", newPhase);
        if (payload != null) {
            params.putPostParam(newPhase == 40 ? "wait_time" : "reason", payload);
        }
        return params.executePostJson();
    }

    /**
     * Posts the booking for the server to recompute its fare; the answer holds "fare".
     */
    public ApiResponse postBooking(String token, BookingData booking) {
        return postBookingWithFlag(token, booking, false);
    }

    /**
     * Posts the booking with the distance, duration and price the driver's copy holds (its
     * overrides if any); the answer holds the server's copy under "booking" and its "fare".
     */
    public ApiResponse postBookingWithFlag(String token, BookingData booking, boolean forceUpdate) {
        ApiRequest params = request("bookings/" + booking.getPk(), token);
        params.putPostParam("booking", booking.toJson());
        params.putPostParam("distance", booking.getDistanceKm());
        if (booking.hasDuration()) {
            params.putPostParam("duration", booking.getDurationSeconds());
        }
        params.putPostParam("price", booking.getOverriddenPrice());
        params.putPostParam("force_update", forceUpdate);
        return params.executePostJson();
    }

    public ApiResponse changeToCash(String token, String bookingPk) {
        return request("bookings/" + bookingPk + "/cash", token).executePostJson();
    }

    public ApiResponse sendPredefinedMessage(String token, String bookingPk, int messageId) {
        ApiRequest params = request("bookings/" + bookingPk + "/sms", token);
        params.putPostParam("message_id", messageId);
        return params.executePostJson();
    }

    public ApiResponse sendMessage(String token, String bookingPk, String text) {
        ApiRequest params = request("bookings/" + bookingPk + "/sms", token);
        params.putPostParam("text", text);
        return params.executePostJson();
    }

    /**
     * Sends a message in reply to another one (null when it starts a thread).
     */
    public ApiResponse sendMessage(String token, MessageData message, MessageData replyTo) {
        ApiRequest params = request("messages", token);
        params.putPostParam("message", message.toJson());
        if (replyTo != null) {
            params.putPostParam("reply_to", replyTo.getPk());
        }
        return params.executePostJson();
    }

    /**
     * The offices the driver has joined, under "offices".
     */
    public ApiResponse getJoinedOffices(String token) {
        return request("driver/offices", token).executeGet();
    }

    public ApiResponse findOffices(String token, String query) {
        ApiRequest params = request("offices", token);
        params.putQueryParam("q", query);
        return params.executeGet();
    }

    public ApiResponse getOffice(String token, String officePk) {
        return request("offices/" + officePk, token).executeGet();
    }

    public ApiResponse joinOffice(String token, OfficeData office) {
        return officeAction("join", token, office);
    }

    public ApiResponse leaveOffice(String token, OfficeData office) {
        return officeAction("leave", token, office);
    }

    public ApiResponse confirmOffice(String token, OfficeData office) {
        return officeAction("confirm", token, office);
    }

    public ApiResponse forceJoinOffice(String token, OfficeData office) {
        return officeAction("force-join", token, office);
    }

    public ApiResponse requestJoinOffice(String token, OfficeData office) {
        return officeAction("request-join", token, office);
    }

    protected ApiResponse officeAction(String action, String token, OfficeData office) {
        return request("offices/" + office.getPk() + "/" + action, token).executePostJson();
    }
}
