/*
 * Exercises the launch, the sign-in flows and the main screen's controls under Robolectric against
 * the in-process fleet server. Tests build each activity themselves, often from the intent the
 * previous screen started, and use waitFor for background sign-in, logout and status requests to
 * land. signInDialog fills and confirms whichever dialog is latest, and tapAccount selects a
 * stored account row, so sign-in is driven the way a driver types it. The checks cover the screens
 * (toasts, dialogs, fragments, colours) and the server's record of the driver.
 */
package com.dorsavia.android.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsavia.android.driver.core.WebnetActivity;
import com.dorsavia.android.driver.gcm.GcmHelper;
import com.dorsavia.android.driver.model.DriverProfileData;
import com.dorsavia.fleetstub.FleetServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import mx.com.taxiseguro.android.driver.R;

/**
 * The launch, the sign-in screens, the main screen's status controls and its menu, as a driver uses
 * them.
 */
public class StartScreensTest extends ScreenTest {

    @Test
    public void launchWaitsForGcmThenOpensTheAccounts() throws Exception {
        // The splash screen waits for a push registration id before starting the accounts screen,
        // so the id is set by the time that start is seen, and the splash finishes itself.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        assertEquals(AccountsActivity.class.getName(), started(splash).getComponent().getClassName());
        assertNotNull(GcmHelper.getRegistrationId(app));
        assertTrue(splash.isFinishing());
        // Pausing the splash, creating the accounts screen and then stopping the splash follows
        // the platform's order for a screen switch; the app must still count as being in the
        // foreground afterwards.
        controller.pause();
        Robolectric.buildActivity(AccountsActivity.class).setup();
        controller.stop().destroy();
        assertTrue(WebnetActivity.isForeground());
    }

    @Test
    public void launchPastItsDeadlineShowsTheError() throws Exception {
        // Only created here, so the registration can finish and then be removed before the splash
        // resumes and starts waiting for it.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        waitFor(() -> GcmHelper.getRegistrationId(app) != null);
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("gcm_registration_id").commit();
        SplashActivity splash = controller.start().resume().visible().get();
        // A deadline of 0 has already passed, so advancing 250 ms of looper time lets the splash
        // show its error dialog instead of starting a screen.
        splash.deadline = 0;
        shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
        assertNotNull(splash.getSupportFragmentManager().findFragmentByTag("genericdialog"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Fills the latest dialog's login and PIN fields and presses its positive button; the caller
     * must already have opened the dialog.
     */
    AlertDialog signInDialog(String login, String pin) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.login)).setText(login);
        ((EditText) dialog.findViewById(R.id.pin)).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void signInWithWrongThenRightCredentials() throws Exception {
        AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        accounts.findViewById(R.id.button_sign_in).performClick();
        signInDialog("ana", "9999");
        // The failed sign-in ends with driver state 4 and a toast, and no screen is started.
        waitFor(() -> drivers.getState() == 4 && ShadowToast.getLatestToast() != null);
        assertTrue(toast().contains("Wrong username or PIN"));
        assertNull(shadowOf(accounts).getNextStartedActivity());

        accounts.findViewById(R.id.button_sign_in).performClick();
        signInDialog("ana", "1234");
        // The right PIN signs in on the server and opens the main screen.
        assertEquals(MainActivity.class.getName(), started(accounts).getComponent().getClassName());
        assertTrue(driver.signedIn);
    }

    /** A tap on the stored account's row (a sign-in stores its profile again, as the last row). */
    static void tapAccount(ListView list, String login) {
        // Looks each row's id up in the stored profiles and taps every row whose login matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (login.equals(DriverProfileData.findById(list.getAdapter().getItemId(i)).getLogin())) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
            }
        }
    }

    @Test
    public void signedOutAccountsStayListedAndSignInAgainWithTheirPin() throws Exception {
        fleet.createDriver("ben", "5678", "Ben");
        // Signs each of the two drivers in and then out, so both accounts are stored; each logout
        // returns to the accounts screen.
        for (String[] who : new String[][]{{"ana", "1234"}, {"ben", "5678"}}) {
            AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class).setup().get();
            accounts.findViewById(R.id.button_sign_in).performClick();
            signInDialog(who[0], who[1]);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, started(accounts)).setup().get();
            main.findViewById(R.id.button_logout).performClick();
            assertEquals(AccountsActivity.class.getName(), started(main).getComponent().getClassName());
            waitFor(() -> drivers.isLoggedOut());
        }
        AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        ListView list = (ListView) accounts.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());

        tapAccount(list, "ana");
        // A stored account's dialog is answered with an empty login and only the PIN; a wrong PIN
        // shows the wrong_pin fragment and does not sign in on the server.
        signInDialog("", "0000");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(accounts.getSupportFragmentManager().findFragmentByTag("wrong_pin"));
        assertFalse(driver.signedIn);

        tapAccount(list, "ana");
        signInDialog("", "1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(accounts)).setup().get();
        // Lock returns to the accounts screen and signs the driver out; the stored account then
        // signs in again with its PIN alone.
        main.findViewById(R.id.button_lock).performClick();
        AccountsActivity locked = Robolectric.buildActivity(AccountsActivity.class, started(main)).setup().get();
        waitFor(() -> drivers.isLoggedOut());
        tapAccount((ListView) locked.findViewById(R.id.list), "ana");
        signInDialog("", "1234");
        assertEquals(MainActivity.class.getName(), started(locked).getComponent().getClassName());
        assertTrue(driver.signedIn);
    }

    @Test
    public void statusButtonChangesTheActionBarAndColourBar() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView status = (TextView) main.findViewById(R.id.status);
        assertEquals("Available", status.getText().toString());

        // On a break is sent to the server, which records status 2, and changes both the status
        // text and the colour bar's background.
        main.findViewById(R.id.button_status_on_a_break).performClick();
        waitFor(() -> driver.status == 2 && "On a break".equals(status.getText().toString()));
        assertEquals(main.getResources().getColor(R.color.driverStatusOnABreak),
                ((ColorDrawable) main.findViewById(R.id.driver_status_color_bar_fragment_container).getBackground()).getColor());
    }

    @Test
    public void logoutRefusedWithAnActiveBookingUnlessForcedAndTheBookingLeftBehind() throws Exception {
        signIn();
        // A booking active at phase 20 makes a plain logout tap show a dialog and keep the driver
        // signed in.
        activeBooking("{}", 20);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.button_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("genericdialog"));
        assertTrue(drivers.isLoggedIn());

        // A long press forces the logout even though a booking is active.
        main.findViewById(R.id.button_logout).performLongClick();
        Intent next = started(main);
        assertEquals(AccountsActivity.class.getName(), next.getComponent().getClassName());
        waitFor(() -> drivers.isLoggedOut());

        // the next driver's status, sent at sign-in, reaches the server
        final FleetServer.Driver ben = fleet.createDriver("ben", "5678", "Ben");
        // The accounts screen is built from the intent the logout started, and the next driver's
        // sign-in must reach the server as status 1.
        AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class, next).setup().get();
        accounts.findViewById(R.id.button_sign_in).performClick();
        signInDialog("ben", "5678");
        assertEquals(MainActivity.class.getName(), started(accounts).getComponent().getClassName());
        waitFor(() -> ben.status == 1);
    }

    @Test
    public void gpsOffOffersLogoutOnlyWithoutAnActiveBooking() throws Exception {
        signIn();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS turned off, the main screen opens a dialog at once; its negative button reads
        // Logout, since no booking is active.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Logout", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Taking that button signs the driver out and returns to the accounts screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(AccountsActivity.class.getName(), started(main).getComponent().getClassName());
        waitFor(() -> drivers.isLoggedOut());
    }

    @Test
    public void expiredLicenceIsWarnedOnTheMainScreen() throws Exception {
        // A licence expiry date in the past makes the main screen show the expiry warning as soon
        // as it opens.
        driver.licenseExpireDate = "2020-01-01T00:00:00+0000";
        signIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.warning_license_expired), shadowOf(dialog).getMessage().toString());
    }
}
