/*
 * Drives the booking screens the way a driver meets them. An offer is created on the fleet, its
 * push is handed to the app, and the screen the app starts is built from that intent. Each test
 * signs in first, then acts on views and waits until the fleet's served booking JSON, the local
 * booking store or the screen reaches the expected state. Main-looper time moves only when a test
 * idles the looper, so countdowns and timers advance by hand. Screens started for a result are
 * built from the peeked request, and their result is handed back to the screen that started them.
 */
package com.dorsavia.android.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsavia.android.driver.event.CommandEvent;
import com.dorsavia.android.driver.model.BookingData;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import mx.com.taxiseguro.android.driver.R;

/**
 * The booking offer, the booking's details and the drive to the passenger, against the fleet
 * stand-in; offers arrive as the dispatcher's pushes.
 */
public class BookingScreensTest extends ScreenTest {

    /**
     * A JSON fragment without outer braces: callers wrap it as "{" + PASSENGER + fields + "}", so
     * any extra fields must begin with a comma, as in ",\"mode\":0".
     */
    static final String PASSENGER = "\"passenger\":{\"name\":\"Luis\",\"phone\":\"5550101\"},"
            + "\"pickup\":{\"address\":\"Reforma 1\",\"location\":{\"lat\":19.43,\"lng\":-99.13}}";

    /** The dispatcher offers a booking; its push is fetched and the offer screen it opens is shown. */
    BookingOfferActivity offer(String fields) throws Exception {
        // Only the newest push is delivered, so the message built for this offer must be the last
        // entry in the driver's pushes.
        fleet.offerBooking(driver.pk, new JSONObject("{" + PASSENGER + fields + "}"));
        app.onPusherMessage(driver.pushes.get(driver.pushes.size() - 1).toString());
        // The one-element array lets the lambda store the intent it polled; getNextStartedActivity
        // removes the intent it returns, so the loop keeps the first non-null one.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(BookingOfferActivity.class.getName(), next[0].getComponent().getClassName());
        // The offer screen is built from the very intent the app started, so whatever extras the
        // push handler put there reach the screen.
        return Robolectric.buildActivity(BookingOfferActivity.class, next[0]).setup().get();
    }

    /**
     * The fleet's live JSON for the booking, keyed by its pk; tests read it for assertions and
     * also edit it in place to change what the next refresh returns.
     */
    JSONObject served(BookingData b) {
        return fleet.bookings.get(b.getPk());
    }

    /** A tap in the middle of the round button. */
    static void tap(View button) {
        // Half the shorter side, so the point (c, c) lies inside the circle of a square button;
        // for a 100 by 60 button c is 30 and the touch lands at (30, 30).
        float c = Math.min(button.getWidth(), button.getHeight()) / 2f;
        // A down and an up at the same point and time go through the view's touch handling, which
        // a plain performClick would not.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c, c, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, c, c, 0));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void idle(int seconds) {
        // Advances the main looper's clock and runs every task that falls due within that span,
        // which is what moves the countdowns and timers below.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** The result of a screen started for a result, handed back to the screen that started it. */
    static void answer(Activity from, Activity screen) {
        // This takes the start-for-result request and removes it, so callers must only have peeked
        // at it; the child screen must already be finishing for its result to be final.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void anOfferPushedIsShownWithItsCountdownAndHeartbeat() throws Exception {
        signIn();
        BookingOfferActivity offer = offer("");
        assertEquals("Luis", text(offer, R.id.fullname));
        // The countdown starts at 30, and three idled seconds bring it down to 27.
        assertEquals("30 s left to answer", text(offer, R.id.countdown));
        idle(3);
        assertEquals("27 s left to answer", text(offer, R.id.countdown));
        // While the offer is shown, the sticky CommandEvent carries the heartbeat command.
        assertEquals("heartbeat", EventBus.getDefault().getStickyEvent(CommandEvent.class).getCommand());
        assertFalse(offer.isFinishing());
    }

    @Test
    public void acceptedTheOfferOpensItsDetails() throws Exception {
        signIn();
        BookingOfferActivity offer = offer("");
        BookingData b = offer.booking;
        tap(offer.findViewById(R.id.button_accept));
        Intent details = started(offer);
        assertEquals(BookingDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen receives the booking by its pk in the booking_id extra.
        assertEquals(b.getPk(), details.getStringExtra("booking_id"));
        assertTrue(offer.isFinishing());
        // After the accept, both the fleet's copy and the active booking must show status 15.
        assertEquals(15, served(b).getInt("current_status"));
        assertEquals(15, bookings.getActiveBooking().getStatus());
    }

    @Test
    public void declinedByTheDriver() throws Exception {
        signIn();
        BookingOfferActivity offer = offer("");
        BookingData b = offer.booking;
        // The decline button is clicked directly rather than tapped.
        offer.findViewById(R.id.button_decline).performClick();
        waitFor(() -> offer.isFinishing());
        assertEquals("user-decline", served(b).getJSONArray("declined_by").getJSONObject(0).getString("reason"));
        // Once declined, the booking is no longer stored for the signed-in driver.
        assertNull(BookingData.load(drivers.getDriverId(), b.getPk()));
    }

    @Test
    public void atTheTimeoutTheModeAcceptsOrDeclines() throws Exception {
        signIn();
        // Paired with modes by index: mode 10 must be recorded as timeout-decline and mode 3 as
        // user-decline, while mode 0, run after the loop, ends in status 15 instead.
        String[] reasons = {"timeout-decline", "user-decline"};
        int[] modes = {10, 3};
        for (int i = 0; i < modes.length; i++) {
            BookingOfferActivity offer = offer(",\"mode\":" + modes[i]);
            // 31 seconds carry the offer past its 30-second countdown.
            idle(31);
            waitFor(() -> offer.isFinishing());
            assertEquals(reasons[i], served(offer.booking).getJSONArray("declined_by").getJSONObject(0).getString("reason"));
        }
        BookingOfferActivity offer = offer(",\"mode\":0");
        idle(31);
        waitFor(() -> offer.isFinishing());
        assertEquals(15, served(offer.booking).getInt("current_status"));
    }

    @Test
    public void answersToAnOfferTheServerNoLongerHas() throws Exception {
        signIn();
        BookingOfferActivity offer = offer("");
        // The booking is cancelled on the fleet after the offer is shown, so the accept reaches a
        // server that no longer has it.
        fleet.cancelBooking(offer.booking.getPk());
        tap(offer.findViewById(R.id.button_accept));
        // actionPending turns false once the accept's answer has been handled, whatever the
        // outcome.
        waitFor(() -> !offer.actionPending);
        assertEquals("Accept booking failed! Please check network coverage. ", toast());
        assertNull(BookingData.load(drivers.getDriverId(), offer.booking.getPk()));
        // A failed accept leaves the offer screen open and stores nothing locally.
        assertFalse(offer.isFinishing());

        // a 404 on decline closes the screen quietly
        BookingOfferActivity second = offer("");
        // Removing the entry outright, instead of cancelling it, is what makes the fleet answer
        // the decline with a 404.
        fleet.bookings.remove(second.booking.getPk());
        second.findViewById(R.id.button_decline).performClick();
        waitFor(() -> second.isFinishing());
        assertNull(BookingData.load(drivers.getDriverId(), second.booking.getPk()));
    }

    @Test
    public void theDetailsRefreshOnAChangeAndCloseOnTheOfficesCancel() throws Exception {
        signIn();
        BookingData b = activeBooking("{" + PASSENGER + "}", 15);
        // MainActivity is kept alive so the test can check that the office's cancel also removes
        // its booking panel.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BookingDetailsActivity details = Robolectric.buildActivity(BookingDetailsActivity.class,
                new Intent().putExtra("booking_id", b.getPk())).setup().get();
        assertEquals("Luis", text(details, R.id.fullname));

        // Only the fleet's JSON changes here; refreshBooking fetches it again, and the screen
        // follows.
        served(b).getJSONObject("passenger").put("name", "Luis Mora");
        bookings.refreshBooking(b);
        waitFor(() -> "Luis Mora".equals(text(details, R.id.fullname)));
        View banner = details.findViewById(R.id.booking_updated_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The update banner is visible after the refresh and gone once five seconds have been
        // idled.
        idle(5);
        assertEquals(View.GONE, banner.getVisibility());

        fleet.cancelBooking(b.getPk());
        // cancelBooking queues a push, and delivering that newest push is what tells the app about
        // the cancel.
        app.onPusherMessage(driver.pushes.get(driver.pushes.size() - 1).toString());
        waitFor(() -> details.isFinishing());
        // The details screen closes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertTrue(toast().endsWith("was cancelled by the office"));
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.booking_panel));
    }

    @Test
    public void arrivedWaitedAndPassengerOnBoard() throws Exception {
        signIn();
        BookingData b = activeBooking("{" + PASSENGER + "}", 20);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.fullname) != null);
        assertEquals("Luis", text(main, R.id.fullname));
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_call).getVisibility());

        // At status 20, the first press of button_pause_timer moves the served booking to 30 and
        // brings up button_cancel; the wait polls for both because the cancel button may not exist
        // yet.
        main.findViewById(R.id.button_pause_timer).performClick();
        waitFor(() -> served(b).getInt("current_status") == 30 && main.findViewById(R.id.button_cancel) != null
                && main.findViewById(R.id.button_cancel).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.waiting_timer_container).getVisibility());
        // A second press pauses the wait, which shows as the Resume wait label.
        main.findViewById(R.id.button_pause_timer).performClick();
        assertEquals("Resume wait", ((Button) main.findViewById(R.id.button_pause_timer)).getText().toString());

        main.findViewById(R.id.button_passenger_on_board).performClick();
        waitFor(() -> served(b).getInt("current_status") == 40);
        // The time spent waiting is sent along with the status 40 change.
        assertTrue(served(b).getLong("wait_time") > 0);
    }

    @Test
    public void waitDotsBlinkOncePerTickAfterAResume() throws Exception {
        signIn();
        activeBooking("{" + PASSENGER + "}", 30);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> screen.get().findViewById(R.id.button_pause_timer) != null);
        screen.get().findViewById(R.id.button_pause_timer).performClick();
        // At one and a quarter seconds in, the blink is between ticks when the screen is paused
        // and resumed.
        idle(1);
        shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
        screen.pause().resume();
        View dots = screen.get().findViewById(R.id.counter_dots);
        int shown = dots.getVisibility();
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        // Half a second after the resume, the dots must show a different visibility, so the
        // assertion fails if the blinks in that window cancel each other out or none happens.
        assertFalse(shown == dots.getVisibility());
    }

    @Test
    public void cancelledAndGivenBackWithAReason() throws Exception {
        signIn();
        BookingData b = activeBooking("{" + PASSENGER + "}", 30);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.button_cancel) != null);
        main.findViewById(R.id.button_cancel).performClick();
        // The request is peeked, not taken, so answer can later take the same request and hand
        // back the result.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        BookingActiveCancelReasonActivity cancel = Robolectric.buildActivity(BookingActiveCancelReasonActivity.class, request).setup().get();
        ListView reasons = (ListView) cancel.findViewById(R.id.list);
        // Clicking position 1 sends reason 1; below, position 2 of the deallocate list sends
        // reason 2.
        reasons.performItemClick(null, 1, 1);
        answer(main, cancel);
        // The cancel ends with status 70 on the fleet.
        waitFor(() -> served(b).getInt("current_status") == 70);
        assertEquals(1, served(b).getInt("reason"));

        // A second active booking, this time at status 15, where the deallocate button is offered.
        BookingData c = activeBooking("{" + PASSENGER + "}", 15);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> again.findViewById(R.id.button_deallocate) != null);
        again.findViewById(R.id.button_deallocate).performClick();
        request = shadowOf(again).peekNextStartedActivityForResult().intent;
        BookingDeallocateReasonActivity deallocate = Robolectric.buildActivity(BookingDeallocateReasonActivity.class, request).setup().get();
        ((ListView) deallocate.findViewById(R.id.list)).performItemClick(null, 2, 2);
        answer(again, deallocate);
        // Deallocation must set status 75 and also clear the active booking before the checks
        // below run.
        waitFor(() -> served(c).getInt("current_status") == 75 && bookings.getActiveBooking() == null);
        assertEquals(2, served(c).getInt("reason"));
        assertNull(BookingData.load(drivers.getDriverId(), c.getPk()));
        assertNull(again.getSupportFragmentManager().findFragmentById(R.id.booking_panel));
    }

    @Test
    public void smsSentToThePassenger() throws Exception {
        signIn();
        BookingData b = activeBooking("{" + PASSENGER + "}", 20);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.button_message) != null);
        // At status 20 the message button is GONE, yet performClick still runs its listener
        // because it does not check visibility.
        assertEquals(View.GONE, main.findViewById(R.id.button_message).getVisibility());

        main.findViewById(R.id.button_message).performClick();
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        BookingSendSMSActivity sms = Robolectric.buildActivity(BookingSendSMSActivity.class, request).setup().get();
        ListView list = (ListView) sms.findViewById(R.id.list);
        // The row view is taken from the adapter and clicked directly, which needs no layout pass;
        // row 1 sends message_id 1.
        list.getAdapter().getView(1, null, list).performClick();
        answer(main, sms);
        waitFor(() -> served(b).has("sms"));
        assertEquals(1, served(b).getJSONArray("sms").getJSONObject(0).getInt("message_id"));

        main.findViewById(R.id.button_message).performClick();
        request = shadowOf(main).peekNextStartedActivityForResult().intent;
        BookingSendSMSActivity text = Robolectric.buildActivity(BookingSendSMSActivity.class, request).setup().get();
        ((EditText) text.findViewById(R.id.message)).setText("Blue car");
        // Free text typed into the message field goes out as the second sms entry, under text.
        text.findViewById(R.id.button_send).performClick();
        answer(main, text);
        waitFor(() -> served(b).getJSONArray("sms").length() == 2);
        assertEquals("Blue car", served(b).getJSONArray("sms").getJSONObject(1).getString("text"));
    }
}
