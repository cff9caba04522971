/*
 * Walks an active booking through its later phases on the screens the driver uses: the booking
 * panel of MainActivity, the trip details dialog, the extras list, and the payment and rating
 * panels. Each test creates an office with its settings on the fleet, joins the driver to it,
 * signs in and stores an active booking at a chosen status. It then acts on a screen and waits for
 * the fleet's served status, fare or extras to change. Screens are opened through open so they can
 * be torn down after each test. Panel views are looked up afresh each time, because the panel
 * fragment is replaced as the phase changes.
 */
package com.dorsavia.android.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorsavia.android.driver.event.OfficeUpdatedEvent;
import com.dorsavia.android.driver.fragment.PostPaymentFailedFragment;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.model.OfficeData;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import mx.com.taxiseguro.android.driver.R;

/**
 * Passenger on board, trip details, extras, payment and rating, each from its screen.
 */
public class BookingScreensTwoTest extends ScreenTest {

    /**
     * The office JSON created by the latest booking call; the revoked-override test copies it to
     * post a changed office.
     */
    JSONObject office;

    /**
     * Every controller opened through open, kept in opening order so closeScreens can tear each
     * one down.
     */
    final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    /** The screens go, so that none of them hears the next test's events. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /** The driver signs in with a joined office (tariff 2 + 1.5/km, two extras) and has a booking of it at the phase. */
    BookingData booking(String settings, String fields, int phase) throws Exception {
        // Keys and strings are written in the lenient form org.json accepts; with start 2 and
        // per_km 1.5, a 4 km trip prices at 2 + 1.5 × 4 = $8.00.
        office = fleet.createOffice(new JSONObject("{name:'Norte',settings:" + settings + ",tariff:{start:2,per_km:1.5},extras:["
                + "{pk:'e1',name:'Luggage',value:2},{pk:'e2',name:'Toll',value:0,allow_other_values:true,allow_multiple_per_booking:true}]}"));
        // The driver is joined to the office before signing in, and the booking is tied to that
        // office through office_pk with a USD currency.
        fleet.setOfficeStage(office.getString("pk"), driver.pk, "joined");
        signIn();
        return activeBooking(new JSONObject(fields).put("office_pk", office.getString("pk")).put("currency", "USD").toString(), phase);
    }

    int phase(BookingData b) throws Exception {
        // The status as the fleet holds it: whatever the app last sent, or what the test set
        // directly.
        return fleet.bookings.get(b.getPk()).getInt("current_status");
    }

    <T extends android.app.Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start and resume; the idle afterwards runs what
        // those steps posted to the main looper, so the views are filled before the test looks at
        // them.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    <T extends android.app.Activity> ActivityController<T> open(Class<T> screen, BookingData b) {
        // The booking travels as the booking extra, which the trip details screen reads back as a
        // parcelable.
        return open(screen, new Intent().putExtra("booking", b));
    }

    MainActivity main() {
        return open(MainActivity.class, new Intent()).get();
    }

    static View panel(MainActivity main, int id) throws Exception {
        final View[] view = new View[1];
        // Polls until the booking_panel fragment exists, has its view and contains the id; the
        // array carries the found view out of the lambda. The view belongs to whichever fragment
        // was shown at that moment, so callers look it up again after a phase change.
        waitFor(() -> {
            android.support.v4.app.Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.booking_panel);
            return shown != null && shown.getView() != null && (view[0] = shown.getView().findViewById(id)) != null;
        });
        return view[0];
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void dropThenCompleteWithoutTripDetailsSendsThePaymentPhase() throws Exception {
        final BookingData b = booking("{}", "{dropoff:{address:'Calle 5'}}", 40);
        MainActivity main = main();
        assertEquals("Calle 5", text(panel(main, R.id.dropoff_address)));
        assertEquals(View.VISIBLE, panel(main, R.id.button_drop).getVisibility());
        // The drop moves the booking from status 40 to 45.
        panel(main, R.id.button_drop).performClick();
        // one message at a time: the panel is checked as the phase change comes back, before it is replaced
        while (bookings.getActiveBooking().getStatus() != 45) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Once status 45 is seen, the drop button of the panel must already be GONE.
        assertEquals(View.GONE, panel(main, R.id.button_drop).getVisibility());
        // Lets the replacement panel come in before the complete button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        panel(main, R.id.button_complete).performClick();
        // Without trip_summary, the complete press sends status 50 straight away instead of
        // opening the trip details.
        waitFor(() -> phase(b) == 50);
    }

    @Test
    public void refusedCompletionLeavesNoPaymentPending() throws Exception {
        final BookingData b = booking("{}", "{}", 40);
        MainActivity main = main();
        // The booking is taken off the fleet so the completion update is refused, and kept so it
        // can be put back later.
        JSONObject served = fleet.bookings.remove(b.getPk());
        // the tasks run when told: the refused update, then what the booking's return starts
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        panel(main, R.id.button_complete).performClick();
        // Runs the refused update; the idle then delivers its result on the main looper.
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // The booking is restored and updated again, and whatever that return starts runs with the
        // second runAll.
        fleet.bookings.put(b.getPk(), served);
        bookings.updateBooking(b, false);
        tasks.runAll();
        // The default executor is restored before the assertion, so a failure cannot leave later
        // tests on the paused one.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Status 40 shows that no status 50 reached the fleet after the refused completion.
        assertEquals(40, phase(b));
    }

    @Test
    public void completeWithTripSummaryOpensTheTripDetails() throws Exception {
        BookingData b = booking("{trip_summary:true}", "{}", 45);
        MainActivity main = main();
        // With no dropoff in the fields, the panel shows its fallback text, and at status 45 the
        // drop button is hidden.
        assertEquals("No drop-off address", text(panel(main, R.id.dropoff_address)));
        assertEquals(View.GONE, panel(main, R.id.button_drop).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        panel(main, R.id.button_complete).performClick();
        Intent details = started(main);
        assertEquals(TripDetailsDialogActivity.class.getName(), details.getComponent().getClassName());
        // The trip details screen receives the booking itself as a parcelable.
        assertEquals(b.getPk(), ((BookingData) details.getParcelableExtra("booking")).getPk());
    }

    @Test
    public void priceOverrideIsConfirmedThenCompletes() throws Exception {
        final BookingData b = booking("{allow_driver_override_price:true}", "{distance_km:4}", 40);
        final TripDetailsDialogActivity details = open(TripDetailsDialogActivity.class, b).get();
        // 2 + 1.5 × 4 km gives the prefilled $8.00.
        assertEquals("$8.00", text(details.findViewById(R.id.price_input)));
        ((EditText) details.findViewById(R.id.price_input)).setText("25");
        details.findViewById(R.id.dialog_button_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The typed 25 is shown as $25.00 in a confirming alert before anything is sent.
        assertTrue(shadowOf(confirm).getMessage().toString().contains("$25.00"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> phase(b) == 100 && details.isFinishing());
        // With the phase at 100, the fare's total_cost equals the typed price.
        assertEquals(25, fleet.bookings.get(b.getPk()).getJSONObject("fare").getDouble("total_cost"), 0.001);
    }

    @Test
    public void distanceOverrideIsRecomputedWhenLeft() throws Exception {
        BookingData b = booking("{allow_driver_override_distance:true}", "{distance_km:4}", 40);
        final TripDetailsDialogActivity details = open(TripDetailsDialogActivity.class, b).get();
        EditText distance = (EditText) details.findViewById(R.id.distance_input);
        // The field is given focus and then loses it, because the recompute happens when the field
        // is left.
        distance.requestFocus();
        distance.setText("10");
        distance.clearFocus();
        // 10 miles are 16.09 km: 2 + 1.5 × 16.09
        waitFor(() -> "$26.14".equals(text(details.findViewById(R.id.price_view))));
        // No busy_spinner fragment remains once the new price is shown.
        assertEquals(null, details.getSupportFragmentManager().findFragmentByTag("busy_spinner"));
    }

    @Test
    public void extrasAreAddedRefusedRemovedAndSaved() throws Exception {
        final BookingData b = booking("{allow_driver_input_extras:true}", "{}", 40);
        final ExtrasActivity extras = open(ExtrasActivity.class, b).get();
        View add = extras.findViewById(R.id.extrasAddButton);
        // The first press adds the spinner's default, Luggage, which may appear only once, so the
        // second press is refused.
        add.performClick();
        add.performClick();
        assertEquals("This extra can be added only once.", toast());
        ((Spinner) extras.findViewById(R.id.extrasSpinner)).setSelection(1);
        // After Toll is selected, which allows other values and several entries per booking, the
        // typed value is checked: -1 is refused and 3.5 is added.
        shadowOf(Looper.getMainLooper()).idle();
        EditText value = (EditText) extras.findViewById(R.id.extrasValueInput);
        value.setText("-1");
        add.performClick();
        assertEquals("The value cannot be negative.", toast());
        value.setText("3.5");
        add.performClick();
        // One Luggage entry and one Toll entry.
        assertEquals(2, extras.extras.size());

        // Removing row 0 leaves only e1 saved, so row 0 holds the Toll entry, which was added
        // last.
        removeFirstRow(extras);
        extras.findViewById(R.id.extrasSaveButton).performClick();
        waitFor(() -> extras.isFinishing());
        // Only the saved list reaches the fleet.
        JSONArray saved = fleet.bookings.get(b.getPk()).getJSONArray("extras");
        assertEquals(1, saved.length());
        assertEquals("e1", saved.getJSONObject(0).getString("pk"));
    }

    static void removeFirstRow(ExtrasActivity extras) {
        ListView list = (ListView) extras.findViewById(R.id.extrasListView);
        // A ListView has no child rows until it is measured and laid out, so an exact 480 by 800
        // pass creates them and getChildAt(0) is not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.extrasEntryRemoveImageButton).performClick();
    }

    @Test
    public void paypalMoreTimeThriceThenChangeToCash() throws Exception {
        final BookingData b = booking("{}", "{payment_method:'paypal'}", 50);
        MainActivity main = main();
        // PaypalOK brings up the prompt offering either more time or a switch to cash.
        panel(main, R.id.PaypalOK).performClick();
        assertEquals(View.VISIBLE, panel(main, R.id.PaypalCashErrorAskContainer).getVisibility());
        View more = panel(main, R.id.PaypalMoreTime);
        more.performClick();
        more.performClick();
        // Two presses of more time leave it available; the third press hides it.
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertEquals(View.GONE, more.getVisibility());
        panel(main, R.id.PaypalChangeToCash).performClick();
        // The switch must reach the active booking, and the panel must go away.
        waitFor(() -> bookings.getActiveBooking().getPaymentMethod() == BookingData.PAYMENT_METHOD.CASH
                && main.getSupportFragmentManager().findFragmentById(R.id.booking_panel) == null);
        assertEquals("cash", fleet.bookings.get(b.getPk()).getString("payment_method"));
    }

    @Test
    public void paymentFailedShowsItsScreenAndDialog() throws Exception {
        final BookingData b = booking("{}", "{}", 50);
        final MainActivity main = main();
        // Status 110 is set on the fleet only; the forced refresh carries it to the app, which
        // swaps in PostPaymentFailedFragment and shows the dialog.
        fleet.bookings.get(b.getPk()).put("current_status", 110);
        bookings.refreshBooking(b, true);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.booking_panel) instanceof PostPaymentFailedFragment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Payment failed", text(dialog.findViewById(R.id.dialog_title)));
        // OK on the dialog opens the booking's details, passing booking_id.
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        Intent details = started(main);
        assertEquals(BookingDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(b.getPk(), details.getStringExtra("booking_id"));
    }

    @Test
    public void ratingCompletesTheBooking() throws Exception {
        final BookingData b = booking("{}", "{}", 60);
        MainActivity main = main();
        // The default label is Excellent; a two-star rating reads Fair.
        assertEquals("Excellent", text(panel(main, R.id.rating)));
        ((RatingBar) panel(main, R.id.ratingbar)).setRating(2);
        assertEquals("Fair", text(panel(main, R.id.rating)));
        panel(main, R.id.button_ok).performClick();
        // Sending the rating sets status 100.
        waitFor(() -> phase(b) == 100);
    }

    // ---- the rules the jobs rest on

    @Test
    public void failedCompletionShowsItsMessageAndCloses() throws Exception {
        BookingData b = booking("{}", "{}", 40);
        final TripDetailsDialogActivity details = open(TripDetailsDialogActivity.class, b).get();
        // Removing driver_pk makes the fleet answer the completion with Booking not found.
        fleet.bookings.get(b.getPk()).remove("driver_pk");
        details.findViewById(R.id.dialog_button_confirm).performClick();
        // The screen closes even though the completion failed, and the error appears in a toast.
        waitFor(() -> details.isFinishing());
        assertTrue(toast().startsWith("Completing the trip failed: Booking not found"));
    }

    @Test
    public void revokedOverrideIsDroppedWithOneAlert() throws Exception {
        BookingData b = booking("{allow_driver_override_price:true}", "{}", 40);
        TripDetailsDialogActivity details = open(TripDetailsDialogActivity.class, b).get();
        // An override is set on the screen's booking before the office loses its settings.
        details.booking.setOverriddenPrice(30.0);
        // The office JSON is copied through its string form, so the emptied settings do not change
        // the stored office.
        OfficeData revoked = new OfficeData(new JSONObject(office.toString()).put("settings", new JSONObject()));
        EventBus.getDefault().post(new OfficeUpdatedEvent(office.getString("pk"), revoked));
        // Posting the same update twice must still show only one dialog.
        EventBus.getDefault().post(new OfficeUpdatedEvent(office.getString("pk"), revoked));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(details.booking.isPriceOverridden());
        assertEquals(View.GONE, details.findViewById(R.id.price_input).getVisibility());
        // Without the override and with no distance_km, the expected price is the start fee alone:
        // 2 + 1.5 × 0 = $2.00.
        assertEquals("$2.00", text(details.findViewById(R.id.price_view)));
    }

    @Test
    public void editedPriceSurvivesRecreation() throws Exception {
        BookingData b = booking("{allow_driver_override_price:true}", "{distance_km:4}", 40);
        ActivityController<TripDetailsDialogActivity> controller = open(TripDetailsDialogActivity.class, b);
        ((EditText) controller.get().findViewById(R.id.price_input)).setText("25");
        // recreate destroys and rebuilds the activity, so the typed 25 has to come back from saved
        // state, unformatted.
        controller.recreate();
        assertEquals("25", text(controller.get().findViewById(R.id.price_input)));
    }

    @Test
    public void durationPickerSurvivesRecreationAndRecomputes() throws Exception {
        BookingData b = booking("{allow_driver_override_duration:true}", "{duration:600}", 40);
        ActivityController<TripDetailsDialogActivity> controller = open(TripDetailsDialogActivity.class, b);
        controller.get().findViewById(R.id.duration_picker_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker stays open across the recreate and is found again by its timePicker tag.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        final TripDetailsDialogActivity details = controller.get();
        Fragment picker = details.getSupportFragmentManager().findFragmentByTag("timePicker");
        TimePickerDialog dialog = (TimePickerDialog) ((DialogFragment) picker).getDialog();
        // 1 hour 30 minutes is 90 × 60 = 5400 seconds, which replaces the booking's 600.
        dialog.updateTime(1, 30);
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> fleet.bookings.get(b.getPk()).getJSONObject("fare").getJSONObject("duration").getInt("raw_duration") == 5400);
        assertEquals("1:30", text(details.findViewById(R.id.duration_view)));
    }

    @Test
    public void extrasReloadedFromTheBookingStayEditableAndUnsavedChangesAskFirst() throws Exception {
        BookingData b = booking("{allow_driver_input_extras:true}", "{}", 40);
        final ExtrasActivity extras = open(ExtrasActivity.class, b).get();
        // 25 Toll entries; the add below shows that 25 is the limit.
        JSONArray full = new JSONArray();
        for (int i = 0; i < 25; i++) {
            full.put(new JSONObject("{pk:'e2',name:'Toll',value:1}"));
        }
        fleet.bookings.get(b.getPk()).put("extras", full);
        // The entries come from the fleet through a refresh, not from the screen.
        bookings.refreshBooking(b);
        waitFor(() -> extras.extras.size() == 25);
        extras.findViewById(R.id.extrasAddButton).performClick();
        assertEquals("At most 25 extras can be added.", toast());

        removeFirstRow(extras);
        // The adapter reflects the removal at once, with nothing saved yet.
        assertEquals(24, extras.adapter.getCount());
        extras.onBackPressed();
        // Choosing No on the unsaved-changes dialog keeps the screen open.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_no).performClick();
        assertFalse(extras.isFinishing());
        extras.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_yes).performClick();
        assertTrue(extras.isFinishing());
        // Yes closes the screen, and the fleet still holds 25 entries, so leaving this way does
        // not send the removal.
        assertEquals(25, fleet.bookings.get(b.getPk()).getJSONArray("extras").length());
    }
}
