package com.dorsavia.android.driver.state;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dorsavia.android.driver.BookingOfferActivity;
import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.config.AppSettings;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.db.BookingDbAdapter;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.model.DriverProfileData;
import com.dorsavia.android.driver.status.BookingPhases;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

import logging.Logger;
import com.cylavik.util.ActivityRedirector;
import com.cylavik.util.AppUtils;

/**
 * Booking manager keeps the driver's bookings: the active one, the
 * offers, and the phase changes sent one at a time to the bookings API.
 * Listeners and callbacks are told of each change on the UI thread.
 */
public final class BookingManager {

    /**
     * Singleton reference
     */
    private static volatile BookingManager instance = null;
    /**
     * The application, also the context of the API client and the database
     */
    final WebnetApplication context;
    /**
     * Main thread handler for delayed work
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The active booking, or null
     */
    volatile BookingData activeBooking = null;
    /**
     * If set, the queue stays blocked after a phase change
     */
    boolean keepQueueBlocked = false;
    /**
     * An update post is in flight
     */
    boolean updateRunning = false;
    /**
     * A fare post is in flight
     */
    boolean fareUpdateRunning = false;
    /**
     * Retries left for the bookings download
     */
    final AtomicInteger retryCounter = new AtomicInteger(0);
    /**
     * Retries of the bookings download after sign-in
     */
    private static final int downloadRetries = 3;
    /**
     * Phase changes waiting for their turn
     */
    private final LinkedList<PendingBookingChange> pendingChanges = new LinkedList<PendingBookingChange>();
    /**
     * The phase change in flight, the queue is blocked while it runs
     */
    private PendingBookingChange currentChange = null;
    private boolean queueBlocked = false;
    /**
     * Booking callbacks and state listeners
     */
    private final ArrayList<BookingCallback> callbacks = new ArrayList<BookingCallback>();
    private final ArrayList<BookingStateListener> stateListeners = new ArrayList<BookingStateListener>();

    private BookingManager(WebnetApplication application) {
        this.context = application;
    }

    /**
     * SINGLETON PATTERN - get class instance
     *
     * @param application WebnetApplication
     * @return instance of booking manager
     */
    public static BookingManager getInstance(WebnetApplication application) {
        if (instance == null) {
            synchronized (BookingManager.class) {
                if (instance == null) {
                    instance = new BookingManager(application);
                }
            }
        }
        return instance;
    }

    /**
     * A booking counts as active in the phases 20 to 60; an accepted
     * booking (15) is kept but not yet active.
     */
    public boolean hasActiveBooking() {
        BookingData booking = activeBooking;
        return booking != null && BookingPhases.isActivePhase(booking.getStatus());
    }

    public BookingData getActiveBooking() {
        return activeBooking;
    }

    /**
     * Make the booking the active one and store it.
     */
    public void setActiveBooking(BookingData booking, boolean notifyListeners) {
        activeBooking = booking;
        storeBooking(booking);
        if (notifyListeners) {
            notifyActiveBookingChanged();
        }
    }

    /**
     * Start the booking sync after login.
     */
    public void onDriverLoggedIn() {
        retryCounter.set(downloadRetries);
        fetchBookings();
    }

    /**
     * Download the booking list in the background.
     */
    public void fetchBookings() {
        AppUtils.executeTask(new FetchBookingsTask(this));
    }

    /**
     * Download and store the booking list of the driver (background thread).
     *
     * @param token    the driver's token
     * @param profile  the driver
     * @param excluded statuses left out of the list
     * @param notify   tell the callbacks of each booking
     */
    void downloadBookings(String token, DriverProfileData profile, String excluded, boolean notify)
        throws Exception {
        ApiResponse response = ApiClient.getInstance(context).getBookings(token, excluded);
        if (response.getStatus() != 1) {
            throw new Exception("Booking list download failed: " + response.getMessage());
        }
        JSONArray bookings = response.getJson().getJSONArray("bookings");
        BookingData active = null;
        for (int i = 0; i < bookings.length(); i++) {
            BookingData booking = new BookingData(bookings.getJSONObject(i));
            booking.setDriverId(profile.getId());
            BookingDbAdapter.getInstance(context).save(booking);
            if (booking.getStatus() == 15 || BookingPhases.isActivePhase(booking.getStatus())) {
                active = booking;
            }
            if (notify) {
                notifyCallbacks(1, booking);
            }
        }
        activeBooking = active;
        Logger.info("[BOOKING MANAGER] Downloaded " + bookings.length() + " bookings");
    }

    /**
     * Fetch a booking (an offer) by its pk and add it.
     */
    public void fetchBooking(String bookingPk) {
        BookingRequest request = new BookingRequest(this);
        request.bookingPk = bookingPk;
        AppUtils.executeTaskParallel(new FetchBookingTask(this, -1), new BookingRequest[]{ request });
    }

    /**
     * A fetched booking is stored; one in an active phase becomes the active booking, an offer
     * (phase 10) is shown on the offer screen.
     */
    void addFetchedBooking(BookingData booking) {
        Logger.info("[BOOKING MANAGER] Adding booking " + booking.getPk());
        storeBooking(booking);
        if (BookingPhases.isActivePhase(booking.getStatus())) {
            activeBooking = booking;
            notifyActiveBookingChanged();
        }
        notifyCallbacks(1, booking);
        if (booking.getStatus() == 10) {
            ActivityRedirector.redirectWithIntent(context, BookingOfferActivity.class, new Intent().putExtra("booking_id", booking.getPk()));
        }
    }

    /**
     * Accept the booking automatically ("auto-accept").
     */
    public void acceptBooking(BookingData booking) {
        AppUtils.executeTaskParallel(new AcceptBookingTask(this), new BookingData[]{ booking });
    }

    /**
     * Decline the booking automatically ("timeout-decline").
     */
    public void declineBooking(BookingData booking) {
        AppUtils.executeTaskParallel(new DeclineBookingTask(this), new BookingData[]{ booking });
    }

    /**
     * Queue a phase change; changes are sent one at a time.
     *
     * @param booking the booking
     * @param phase   the new phase
     * @param payload the wait time (40) or the reason (70, 75), else null
     */
    public void changePhase(BookingData booking, int phase, Object payload) {
        synchronized (pendingChanges) {
            pendingChanges.add(new PendingBookingChange(this, booking, phase, payload));
        }
        checkPending();
    }

    /**
     * Send the next queued phase change unless one is in flight.
     */
    void checkPending() {
        PendingBookingChange change;
        synchronized (pendingChanges) {
            if (queueBlocked || pendingChanges.isEmpty()) {
                return;
            }
            queueBlocked = true;
            change = pendingChanges.removeFirst();
            currentChange = change;
        }
        for (BookingStateListener listener : new ArrayList<BookingStateListener>(stateListeners)) {
            listener.onPhaseChanged(change.phase);
        }
        AppUtils.executeTask(new PhaseChangeTask(this, change.booking.getPk(), AppSettings.isApiEnabled(),
            DriverStateManager.getInstance(context).getDriverToken(), change.phase, change.payload));
    }

    void onPhaseChangeHandled() {
        synchronized (pendingChanges) {
            currentChange = null;
        }
    }

    /**
     * Unblock the queue and send the next change.
     */
    void releaseQueue() {
        synchronized (pendingChanges) {
            queueBlocked = false;
        }
        handler.post(new CheckPendingRunnable(this));
    }

    /**
     * Switch the booking to cash payment.
     */
    public void changePaymentToCash(BookingData booking) {
        updateRunning = true;
        AppUtils.executeTask(new CashBookingTask(this, booking));
    }

    /**
     * Post the edited booking; the server copy comes back to the callbacks.
     */
    public void requestUpdate(BookingData booking, boolean forceUpdate) {
        updateRunning = true;
        AppUtils.executeTask(new PostBookingWithFlagTask(this, booking, forceUpdate));
    }

    /**
     * Post the overridden fare, distance and duration for confirmation.
     */
    public void requestOverrideUpdate(BookingData booking) {
        fareUpdateRunning = true;
        AppUtils.executeTask(new PostBookingUpdateTask(this, booking));
    }

    /**
     * Re-fetch the booking from the server.
     */
    public void refreshBooking(BookingData booking) {
        refreshBooking(booking, false);
    }

    public void refreshBooking(BookingData booking, boolean notifyListeners) {
        if (booking == null) {
            return;
        }
        AppUtils.executeTask(new RefreshBookingTask(this, booking.getPk(), booking.getId(), notifyListeners));
    }

    /**
     * Store the booking and hand it to the callbacks.
     *
     * @param notifyListeners also tell the state listeners of its phase
     */
    public void updateBooking(BookingData booking, boolean notifyListeners) {
        storeBooking(booking);
        BookingData active = activeBooking;
        if (active != null && active.getPk() != null && active.getPk().equals(booking.getPk())) {
            activeBooking = booking;
        }
        notifyCallbacks(1, booking);
        if (notifyListeners) {
            for (BookingStateListener listener : new ArrayList<BookingStateListener>(stateListeners)) {
                listener.onPhaseChangedWithBooking(booking.getStatus(), booking);
            }
        }
    }

    /**
     * Delete the booking locally and tell the callbacks.
     */
    public void removeBooking(BookingData booking) {
        BookingDbAdapter.getInstance(context).deleteBooking(
            DriverStateManager.getInstance(context).getDriverId(), booking);
        BookingData active = activeBooking;
        if (active != null && active.getPk() != null && active.getPk().equals(booking.getPk())) {
            activeBooking = null;
        }
        notifyCallbacks(4, booking);
    }

    /**
     * The server no longer has the booking for the driver (unknown, or cancelled by the office):
     * drop it; the state listeners hear that no booking is active.
     */
    public void markBookingNotFound(BookingData booking) {
        Logger.warn("[BOOKING MANAGER] Booking gone from the server: " + booking.getPk());
        BookingData active = activeBooking;
        boolean wasActive = active != null && booking.getPk().equals(active.getPk());
        removeBooking(booking);
        if (wasActive) {
            notifyActiveBookingChanged();
            finishBooking(booking);
        }
    }

    /**
     * Deferred cleanup of a completed booking.
     */
    void removeCompletedBooking(String bookingPk, String bookingToken) {
        Logger.debug("[BOOKING MANAGER] Removing completed booking " + bookingToken);
        BookingData booking = BookingData.load(DriverStateManager.getInstance(context).getDriverId(), bookingPk);
        if (booking != null) {
            removeBooking(booking);
        }
    }

    /**
     * End of the active booking.
     */
    void finishBooking(BookingData booking) {
        Logger.info("[BOOKING MANAGER] Active booking finished: " + (booking != null ? booking.getPk() : null));
        notifyCallbacks(0, null);
    }

    /**
     * Tell the state listeners of the active booking's phase.
     */
    void notifyActiveBookingChanged() {
        BookingData booking = activeBooking;
        int phase = booking != null ? booking.getStatus() : 0;
        for (BookingStateListener listener : new ArrayList<BookingStateListener>(stateListeners)) {
            listener.onPhaseChangedWithBooking(phase, booking);
        }
    }

    /**
     * Tell the state listeners of a failed operation.
     */
    void notifyError(String message) {
        PendingBookingChange change = currentChange;
        for (BookingStateListener listener : new ArrayList<BookingStateListener>(stateListeners)) {
            listener.onBookingUpdated(change != null ? change.booking : activeBooking, message);
            listener.onError(change != null ? change.phase : 0);
        }
    }

    /**
     * Tell the booking callbacks.
     *
     * @param code 0 cleared, 1 added, 2 changed, 3 reset, 4 removed
     * @param booking the booking, null for 0 and 3
     */
    void notifyCallbacks(int code, BookingData booking) {
        for (BookingCallback callback : new ArrayList<BookingCallback>(callbacks)) {
            switch (code) {
                case 0:
                    callback.onBookingCleared();
                    break;
                case 1:
                    callback.onBookingAdded(booking);
                    break;
                case 2:
                    callback.onBookingChanged(booking);
                    break;
                case 3:
                    callback.onBookingsReset();
                    break;
                case 4:
                    callback.onBookingRemoved(booking);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Add a state listener.
     *
     * @param flags bit 1 sends the active booking's phase at once
     */
    public void addStateListener(BookingStateListener listener, int flags) {
        if (stateListeners.contains(listener)) {
            return;
        }
        stateListeners.add(listener);
        BookingData booking = activeBooking;
        if ((flags & 1) != 0 && booking != null) {
            listener.onPhaseChangedWithBooking(booking.getStatus(), booking);
        }
    }

    public void removeStateListener(BookingStateListener listener) {
        stateListeners.remove(listener);
    }

    public void addBookingCallback(BookingCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeBookingCallback(BookingCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Save the booking for the logged-in driver.
     */
    private void storeBooking(BookingData booking) {
        if (booking == null) {
            return;
        }
        booking.setDriverId(DriverStateManager.getInstance(context).getDriverId());
        BookingDbAdapter.getInstance(context).save(booking);
    }
}
