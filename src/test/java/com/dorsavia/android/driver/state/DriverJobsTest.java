/*
 * Runs the driver-status and booking jobs against the `fleet` server and records their callbacks
 * in order. Every test except the first signs in, then creates bookings with `offer` (fetched
 * after a dispatcher offer) or `activeBooking`. It drives them through `bookings` (accept,
 * decline, phase changes, payment switch, refresh, removal) and compares the callbacks with the
 * server's `current_status` and local storage. Phase changes go through a queue that a test can
 * hold and release.
 */
package com.dorsavia.android.driver.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorsavia.android.driver.ScreenTest;
import com.dorsavia.android.driver.db.BookingDbAdapter;
import com.dorsavia.android.driver.listener.StateListener;
import com.dorsavia.android.driver.model.BookingData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign-in, status and booking jobs against the fleet stand-in, and the rules they rest on.
 */
public class DriverJobsTest extends ScreenTest {

    /**
     * Callbacks in arrival order. A phase change adds "phase N", an update message adds "error …",
     * and the booking callbacks add "added", "removed", "cleared" or "reset".
     */
    final List<String> seen = new ArrayList<String>();

    @Before
    public void listen() {
        bookings.addStateListener(new BookingStateListener() {
            public void onPhaseChanged(int phase) { }
            public void onPhaseChangedWithBooking(int phase, BookingData b) { seen.add("phase " + phase); }
            public void onBookingUpdated(BookingData b, String message) { seen.add("error " + message); }
            public void onError(int phase) { }
        }, 0);
        bookings.addBookingCallback(new BookingCallback() {
            public void onBookingCleared() { seen.add("cleared"); }
            public void onBookingAdded(BookingData b) { seen.add("added " + b.getPk()); }
            public void onBookingsReset() { seen.add("reset"); }
            public void onBookingRemoved(BookingData b) { seen.add("removed " + b.getPk()); }
            public void onBookingChanged(BookingData b) { }
        });
    }

    /** A booking offered by the dispatcher and fetched by the driver. */
    BookingData offer(String fields) throws Exception {
        // The offer exists on the server, and fetching it stores it locally and fires "added". The
        // booking is loaded only after that callback.
        final String pk = fleet.offerBooking(driver.pk, new JSONObject(fields)).getString("pk");
        bookings.fetchBooking(pk);
        waitFor(() -> seen.contains("added " + pk));
        return BookingData.load(drivers.getDriverId(), pk);
    }

    int serverPhase(BookingData b) {
        // optInt gives 0 when the server's booking has no status key.
        return fleet.bookings.get(b.getPk()).optInt("current_status");
    }

    @Test
    public void statusChangeRefusedSignedOut() throws Exception {
        final List<String> told = new ArrayList<String>();
        drivers.addStatusListener(new StateListener() {
            public void onStateChanged(int mode, boolean changed) { told.add(mode + " " + changed); }
        });
        // Without sign-in, the status change is refused: the listener hears mode 0, unchanged.
        drivers.setDriverStatus(2, false);
        assertEquals("[0 false]", told.toString());
    }

    @Test
    public void refreshAnsweredAfterTheRemovalBringsNothingBack() throws Exception {
        signIn();
        final BookingData b = offer("{}");
        seen.clear();

        // A refresh is started and the booking is removed at once. Once every task is done, only
        // the removal was reported and nothing was stored again.
        bookings.refreshBooking(b);
        bookings.removeBooking(b);
        awaitTasks();
        assertEquals("[removed " + b.getPk() + "]", seen.toString());
        assertNull(BookingData.load(drivers.getDriverId(), b.getPk()));
    }

    @Test
    public void offerAcceptedAndOneDeclined() throws Exception {
        signIn();
        final BookingData taken = offer("{}");
        final BookingData refused = offer("{}");

        bookings.acceptBooking(taken);
        bookings.declineBooking(refused);
        // Accepting raises the server's status to 15. Declining removes the booking locally and
        // leaves it without a driver on the server.
        waitFor(() -> serverPhase(taken) == 15 && seen.contains("removed " + refused.getPk()));
        assertFalse(fleet.bookings.get(refused.getPk()).has("driver_pk"));
        assertNull(BookingData.load(drivers.getDriverId(), refused.getPk()));
    }

    @Test
    public void bookingTakenThroughItsPhasesToCompleted() throws Exception {
        signIn();
        final BookingData b = activeBooking("{}", 15);
        seen.clear();

        for (int phase : new int[]{20, 30, 40, 45, 50, 100}) {
            // Each phase is requested in turn, and only phase 40 passes a value (90000).
            bookings.changePhase(b, phase, phase == 40 ? Long.valueOf(90000) : null);
        }
        waitFor(() -> seen.contains("cleared"));
        // Fetches during the run may add "added" entries, so those are dropped before the order is
        // compared.
        seen.removeIf(s -> s.startsWith("added"));
        assertEquals("[phase 20, phase 30, phase 40, phase 45, phase 50, phase 100, cleared]", seen.toString());
        assertEquals(100, serverPhase(b));
        assertNull(bookings.getActiveBooking());
    }

    @Test
    public void secondBookingStartedLeavesTheRunningOneActive() throws Exception {
        signIn();
        final BookingData other = activeBooking("{}", 15);
        final BookingData running = activeBooking("{}", 30);

        // Starting a second booking while another at status 30 is active changes the server but
        // leaves the running one active.
        bookings.changePhase(other, 20, null);
        waitFor(() -> serverPhase(other) == 20);
        awaitTasks();
        assertEquals(running.getPk(), bookings.getActiveBooking().getPk());
    }

    @Test
    public void completedBookingNoLongerStoredIsFinished() throws Exception {
        signIn();
        final BookingData b = activeBooking("{}", 50);
        // The stored copy is deleted first; completing the booking still clears it.
        BookingDbAdapter.getInstance(app).deleteBooking(drivers.getDriverId(), b);

        bookings.changePhase(b, 100, null);
        waitFor(() -> seen.contains("cleared"));
        assertNull(bookings.getActiveBooking());
    }

    @Test
    public void switchToCashKeepsThePhase() throws Exception {
        signIn();
        final BookingData b = activeBooking("{\"payment_method\":\"paypal\"}", 40);

        bookings.changePaymentToCash(b);
        // The switch is finished once updateRunning goes false. The stored booking is then cash
        // and still at status 40.
        waitFor(() -> !bookings.updateRunning);
        BookingData stored = BookingData.load(drivers.getDriverId(), b.getPk());
        assertEquals(BookingData.PAYMENT_METHOD.CASH, stored.getPaymentMethod());
        assertEquals(40, stored.getStatus());
    }

    @Test
    public void pendingChangesWaitForTheQueue() throws Exception {
        signIn();
        final BookingData b = activeBooking("{}", 15);
        // While the queue is held, only the first change reaches the server. The sleep and idle
        // show that 30 is not sent until the queue is released.
        bookings.keepQueueBlocked = true;

        bookings.changePhase(b, 20, null);
        bookings.changePhase(b, 30, null);
        waitFor(() -> seen.contains("phase 20"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, serverPhase(b));

        bookings.keepQueueBlocked = false;
        bookings.releaseQueue();
        waitFor(() -> serverPhase(b) == 30);
    }

    @Test
    public void unknownBookingRemovedOn404AndActiveOneReported() throws Exception {
        signIn();
        final BookingData gone = offer("{}");
        fleet.bookings.remove(gone.getPk());

        // The server no longer knows the offered booking, so the change fails and the booking is
        // removed locally.
        bookings.changePhase(gone, 70, 1);
        waitFor(() -> seen.contains("removed " + gone.getPk()));
        assertNull(BookingData.load(drivers.getDriverId(), gone.getPk()));

        final BookingData active = activeBooking("{}", 20);
        fleet.bookings.remove(active.getPk());
        // For the active booking the same failure is reported as "Booking not found", and the
        // booking stays active.
        bookings.changePhase(active, 30, null);
        waitFor(() -> seen.stream().anyMatch(s -> s.startsWith("error Booking not found")));
        assertEquals(active.getPk(), bookings.getActiveBooking().getPk());
    }

    @Test
    public void paypalBookingCompletedAt40BecomesProcessing() throws Exception {
        signIn();
        final BookingData b = activeBooking("{\"payment_method\":\"paypal\"}", 40);

        // Completing a non-cash booking at status 40 sets the server to 100. Locally phase 55 is
        // reported and the booking is not cleared.
        bookings.changePhase(b, 100, null);
        waitFor(() -> seen.contains("phase 55"));
        assertEquals(100, serverPhase(b));
        assertFalse(seen.contains("cleared"));
    }
}
