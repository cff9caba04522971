package com.dorsavia.android.driver.state;

import android.os.AsyncTask;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.db.BookingDbAdapter;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.model.BookingData.PAYMENT_METHOD;
import com.dorsavia.android.driver.status.BookingPhases;
import com.dorsavia.android.driver.util.StatusFormatter;

import org.json.JSONObject;

import logging.Logger;

/**
 * Task for requesting a booking phase change from the bookings API.
 */
class PhaseChangeTask extends AsyncTask<Void, Void, ApiResponse> {

    final BookingManager manager;
    
    /**
     * Pk of the booking that is to be changed.
     */
    private String bookingPk = null;
    /**
     * Token of the driver.
     */
    private String authToken = null;
    /**
     * Whether the request is sent to the API.
     */
    private Boolean apiEnabled = false;
    /**
     * The new phase for the booking.
     */
    private int newPhase = 0;
    /**
     * Additional payload sent with the change request.
     */
    private Object payload = null;
    
    /**
     * Create a new task.
     * The actual phase change request is not sent until doInBackground
     * is executed.
     */
    public PhaseChangeTask(BookingManager manager, String bookingPk,
            Boolean apiEnabled, String authToken, int newPhase,
            Object payload) {
        super();
        this.manager = manager;
        this.bookingPk = bookingPk;
        this.apiEnabled = apiEnabled;
        this.authToken = authToken;
        this.newPhase = newPhase;
        this.payload = payload;
    }

    @Override
    protected ApiResponse doInBackground(Void... params) {
        return requestPhaseChange(params);
    }

    @Override
    protected void onPostExecute(ApiResponse response) {
        handleResponse(response);
    }

    /**
     * With the API disabled, no request is sent and the status is forced to 1, so the change is
     * applied locally as if the API accepted it. A thrown exception sets the status to -2, which
     * handleResponse treats as a failure.
     */
    protected ApiResponse requestPhaseChange(Void... params) {
        ApiResponse response = new ApiResponse();

        Logger.debug("[BOOKING MANAGER] Requesting a booking phase change, new phase: "
                + StatusFormatter.formatBookingStatus(newPhase));

        if (apiEnabled) {
            ApiClient apiClient = ApiClient.getInstance(manager.context);
            try {
                response = apiClient.requestPhaseChange(authToken, bookingPk,
                        newPhase, payload);
            } catch (Exception ex) {
                Logger.debug("[BOOKING MANAGER] Requesting a booking phase"
                        + " change Exception", ex);
                response.setStatus(-2);
            }
        } else {
            response.setStatus(1);
        }
        return response;
    }

    protected void handleResponse(ApiResponse response) {
        
        // Because && binds tighter than ||, this is true when the pk matches the active booking
        // (an accepted one at 15 too), or when newPhase is an active phase and no
        // booking is running. In both cases the rest of this method treats the change as
        // concerning the active booking.
        boolean concernsActiveBooking = false;
        if(manager.activeBooking != null &&
                manager.activeBooking.getPk() != null && 
                manager.activeBooking.getPk().equals(this.bookingPk) || BookingPhases.isActivePhase(newPhase) && !manager.hasActiveBooking()) {
            concernsActiveBooking = true;
        }

        if (response.getStatus() == 1) {
            Logger.info("[BOOKING MANAGER] OK. Booking status request processed successfully");
            
            BookingData booking = null;
            
            // Read and update the booking while holding the database lock
            synchronized (BookingDbAdapter.getInstance(manager.context)) {
                booking = BookingData.load(DriverStateManager.getInstance(manager.context).getDriverId(), 
                        this.bookingPk);
                if (booking != null) {
                    int previousPhase = booking.getStatus();
                    
                    // PayPal bookings moving from phase 40 to 100 go to phase 55 instead
                    if(booking.getPaymentMethod().equals(PAYMENT_METHOD.PAYPAL) && newPhase == 100
                            && previousPhase == 40) {
                        booking.setStatus(55, true);
                    }
                    else {
                        booking.setStatus(newPhase, true);
                    }
                }
    
                if (concernsActiveBooking) {
                    // This becomes null if no stored booking matched the pk.
                    manager.activeBooking= booking;
                }
            }

            // Called even when the booking is null.
            manager.refreshBooking(booking);
            
            if (concernsActiveBooking) {
                manager.notifyActiveBookingChanged();
            }

            if (booking != null) {
                manager.notifyCallbacks(2, booking);
            }
            
            // Action for what booking phase code we got
            if (concernsActiveBooking && newPhase != 0) {

                // This switches on the requested newPhase, not on the status actually stored.
                switch (newPhase) {

                    // Ignore illegal changes
                    case 10:
                    case 15:
                    case 60:
                        Logger.warn("[BOOKING MANAGER] Ignoring illegal "
                                + "phase change, and thus not removing the active booking, " 
                                + "mNewPhase=" + newPhase);
                        break;

                    case 20:
                        WebnetApplication.getBookingAlert().stop();
                        break;

                    case 55:
                        WebnetApplication.playSound(1, true);
                        // PayPal bookings stay active here and are not finished. One no longer
                        // stored is finished.
                        if(booking == null || !booking.getPaymentMethod().equals(PAYMENT_METHOD.PAYPAL)) {
                            manager.activeBooking = null;
                            manager.finishBooking(booking);
                        }
                        break;

                    case 70:
                        manager.activeBooking = null;
                        manager.finishBooking(booking);
                        break;

                    case 75:
                        // The booking is removed before finishBooking. finishBooking still runs
                        // when nothing was loaded.
                        if (booking != null) {
                            manager.removeBooking(booking);
                        }
                        manager.activeBooking = null;
                        manager.finishBooking(booking);
                        break;

                    case 80:
                    case 81:
                        WebnetApplication.playSound(1, true);
                        manager.activeBooking = null;
                        manager.finishBooking(booking);
                        break;

                    case 100:
                        
                        // Pk and token are read before activeBooking is cleared, so the delayed
                        // remover still has them. A booking no longer stored has no token, and is
                        // finished.
                        String oldPk = this.bookingPk;
                        String oldToken = booking != null ? booking.getToken() : null;

                        if(booking == null || !booking.getPaymentMethod().equals(PAYMENT_METHOD.PAYPAL)) {
                            // Hand the completed booking back to the manager after a delay
                            manager.handler.postDelayed(new CompletedBookingRemover(this, oldPk, oldToken), 15 * 1000);

                            manager.activeBooking = null;
                            manager.finishBooking(booking);
                        }

                        break;

                    case 110:
                        WebnetApplication.playSound(1, true);
                        manager.activeBooking = null;
                        manager.finishBooking(booking);
                        break;

                    default:
                        break;
                }
            }
        } else {

            // Both the status text and a status_code of 404 must match for the booking to count as
            // gone.
            boolean bookingNotFound = false;
            
            if(response != null) {
                JSONObject json = response.getJson();
                if(json != null && 
                        "Not Found".equals(json.optString("status"))
                        && json.has("status_code") && json.optInt("status_code") == 404) {
                    bookingNotFound = true;
                }
            }
            // For the active booking, report the error
            if(concernsActiveBooking) {
                manager.notifyError(response.getMessage());
            }
            // Otherwise remove the booking if the API no longer knows it
            else {
                if(bookingNotFound) {
                    BookingData booking = BookingData.load(DriverStateManager.getInstance(
                            manager.context).getDriverId(), this.bookingPk);
                    if(booking != null) {
                        manager.removeBooking(booking);
                    }
                }
                else {
                    Logger.warn("[BOOKING MANAGER] FAILED to update booking status with API");
                }
            }

        }
        // Runs after both success and failure.
        manager.onPhaseChangeHandled();

        // Release the queue unless it is to stay blocked
        if (!manager.keepQueueBlocked) {
            manager.releaseQueue();
        }
    }
}
