/*
 * Drives the office menu, office search, office details, profile and vehicle screens under
 * Robolectric against the in-process fleet server that ScreenTest starts, and checks both what
 * each screen shows and what ends up stored locally or on the server. Each test seeds the server
 * first (offices, office stages, vehicles), then signs in so the driver's data is downloaded, then
 * builds a screen and taps it. Server answers arrive on background threads, so each check after a
 * tap either idles the main looper or polls with waitFor until the screen or the store has
 * changed. The helpers below create offices, open an office's details and read a stored stage for
 * the tests.
 */
package com.dorsavia.android.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsavia.android.driver.db.QueryResult;
import com.dorsavia.android.driver.model.OfficeData;
import com.dorsavia.android.driver.model.VehicleData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import mx.com.taxiseguro.android.driver.R;

/**
 * The office menu, search and details, the driver's profile and the vehicle, as a driver uses them.
 */
public class OfficeScreensTest extends ScreenTest {

    /**
     * Reads a TextView's current text as a plain string; the cast fails if the id belongs to some
     * other kind of view.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Creates an office on the server with empty settings and returns the primary key the server
     * assigned to it.
     */
    String office(String name) throws Exception {
        return fleet.createOffice(new JSONObject().put("name", name).put("settings", new JSONObject())).getString("pk");
    }

    /** The details of an office as the search lists it, loaded from the server. */
    OfficeDetailsActivity details(String pk) throws Exception {
        // Opens the details from a placeholder office named "?" with stage "none", so the real
        // name and stage shown later can only have come from the server.
        Intent intent = new Intent().putExtra("office", new OfficeData(new JSONObject().put("pk", pk).put("name", "?").put("driver_stage", "none")));
        final OfficeDetailsActivity details = Robolectric.buildActivity(OfficeDetailsActivity.class, intent).setup().get();
        // The name leaving "?" shows the server's answer has been applied, so callers can read the
        // stage and the buttons straight away.
        waitFor(() -> !"?".equals(text(details, R.id.name)));
        return details;
    }

    /**
     * Reads the stage from the local store rather than from the screen, so a passing check proves
     * the change was saved.
     */
    int storedStage(String pk) {
        return OfficeData.findByPk(drivers.getDriverId(), pk).getDriverStage();
    }

    @Test
    public void menuShowsTheCountsAndOpensEachListAndTheSearch() throws Exception {
        // The driver is marked as joined before sign-in, so the office list downloaded at sign-in
        // holds one joined office and no invitations.
        fleet.setOfficeStage(office("North Cabs"), driver.pk, "joined");
        signIn();
        OfficeMenuActivity menu = Robolectric.buildActivity(OfficeMenuActivity.class).setup().get();
        assertEquals("My offices (1)", text(menu, R.id.button_office_joined));
        assertEquals("Invitations (0)", text(menu, R.id.button_office_hunting));

        // With no invitations, the list shows its empty-state container instead of rows.
        menu.findViewById(R.id.button_office_hunting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.list_empty_container).getVisibility());

        menu.findViewById(R.id.button_office_joined).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) menu.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // A row tap hands the office to the next screen as a parcelable; the joined stage arrives
        // there as 2.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        OfficeData opened = started(menu).getParcelableExtra("office");
        assertEquals("North Cabs", opened.getName());
        assertEquals(2, (int) opened.getDriverStage());

        // The join button opens the search screen instead of joining an office directly.
        menu.findViewById(R.id.button_join).performClick();
        assertEquals(OfficeSearchActivity.class.getName(), started(menu).getComponent().getClassName());
    }

    @Test
    public void searchListsTheServersOfficesAndOpensOne() throws Exception {
        // Two of the three names contain "Cabs", so a count of 2 for the query "cabs" shows the
        // server filtered the list and ignored case.
        office("North Cabs");
        office("Airport Line");
        office("South Cabs");
        signIn();
        final OfficeSearchActivity search = Robolectric.buildActivity(OfficeSearchActivity.class).setup().get();
        EditText query = (EditText) search.findViewById(R.id.query);
        query.setText("cabs");
        // The keyboard's search action runs the query; the adapter stays null until the answer
        // arrives, which is what the wait below watches.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.adapter != null);

        ListView list = (ListView) search.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // With North Cabs listed first, index 1 is South Cabs; the row view is built and clicked
        // itself, so its own click handler starts the details screen.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("South Cabs", ((OfficeData) started(search).getParcelableExtra("office")).getName());
    }

    @Test
    public void joinAndLeaveAreStored() throws Exception {
        String pk = office("North Cabs");
        signIn();
        final OfficeDetailsActivity details = details(pk);
        // With no stage on the server the button offers Join; a join is stored as stage 3 and
        // shown as "Request sent".
        assertEquals("Join", text(details, R.id.button_action));
        details.findViewById(R.id.button_action).performClick();
        waitFor(() -> "Request sent".equals(text(details, R.id.stage)));
        assertEquals(3, storedStage(pk));

        // Once the server reports the driver as joined, a freshly loaded screen offers Leave,
        // which stores stage 1 and shows "Not a member".
        fleet.setOfficeStage(pk, driver.pk, "joined");
        final OfficeDetailsActivity again = details(pk);
        assertEquals("Leave", text(again, R.id.button_action));
        again.findViewById(R.id.button_action).performClick();
        waitFor(() -> "Not a member".equals(text(again, R.id.stage)));
        assertEquals(1, storedStage(pk));
    }

    /** Confirm (3 → 1), force join (4 → 2) and request (4 → 1); a refused action keeps the stage. */
    @Test
    public void stageTransitionsAndARefusedAction() throws Exception {
        String pk = office("North Cabs");
        signIn();
        // Each step holds the server stage to start from, the button to tap and the stage expected
        // afterwards, which also indexes the office_stages labels the screen shows.
        Object[][] steps = {{"joining", R.id.button_action, 1}, {"hunting", R.id.button_action, 2}, {"hunting", R.id.button_action_second, 1}};
        for (final Object[] step : steps) {
            fleet.setOfficeStage(pk, driver.pk, (String) step[0]);
            // A new screen for each step, so each one loads the stage that was just set on the
            // server.
            final OfficeDetailsActivity details = details(pk);
            details.findViewById((Integer) step[1]).performClick();
            waitFor(() -> details.getResources().getStringArray(R.array.office_stages)[(Integer) step[2]].equals(text(details, R.id.stage)));
            assertEquals(step[2], storedStage(pk));
        }

        // The last step left the stage at 1; the screen loads before the office is removed from
        // the server, so the tap's request is refused.
        final OfficeDetailsActivity refused = details(pk);
        fleet.offices.remove(pk);
        refused.findViewById(R.id.button_action).performClick();
        // A refused request shows a toast and leaves both the shown and the stored stage at 1.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertTrue(toast().startsWith("The office request failed"));
        assertEquals("Not a member", text(refused, R.id.stage));
        assertEquals(1, storedStage(pk));
    }

    @Test
    public void profileShownAndANewAvatarUploaded() throws Exception {
        signIn();
        // The profile button switches the main screen to the profile, which shows the name, the
        // stored profile's PIN in the email field and the expiry section.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ana", text(main, R.id.name));
        assertEquals(drivers.getDriverProfile().getPin(), text(main, R.id.email));
        assertEquals(View.VISIBLE, main.findViewById(R.id.expirycontainer).getVisibility());

        // Registers an app for the image-capture intent so the avatar tap finds a camera to start;
        // the capture result is then fed back with a 4 by 4 bitmap in its data extra.
        Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "camera";
        app.activityInfo.name = "Camera";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(camera, app);
        main.findViewById(R.id.avatar).performClick();
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // the profile is left before the upload is answered; the answer reloads the picture
        final ImageView avatar = (ImageView) main.findViewById(R.id.avatar);
        // Leaving the profile before the upload is answered checks that the answer is still
        // handled; the drawable no longer holding the captured bitmap shows the picture was
        // reloaded.
        main.onBackPressed();
        waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap() != picture);
        // The server keeps the uploaded bytes; the first one is masked to an unsigned value and
        // compared with 0x89.
        assertEquals(0x89, driver.picture[0] & 0xff);
    }

    @Test
    public void secondVehicleActivatedFromTheList() throws Exception {
        // Two vehicles on the server, v1 active and v2 not, with the same colour, year and empty
        // expiry dates.
        for (String vehicle : new String[] { "\"pk\":\"v1\",\"registration\":\"ABC 123\",\"is_active\":true", "\"pk\":\"v2\",\"registration\":\"XYZ 789\",\"is_active\":false" }) {
            driver.vehicles.add(new JSONObject("{" + vehicle + ",\"color\":\"red\",\"year\":2015,"
                    + "\"license_expiry_date\":\"\",\"road_tax_expiry\":\"\",\"insurance_expiry_date\":\"\",\"mot_expiry_date\":\"\"}"));
        }
        signIn();
        // Sign-in stores the vehicles in the background, so the local table is polled until both
        // rows exist, closing the query each time.
        waitFor(() -> {
            QueryResult stored = VehicleData.findAllForDriver(drivers.getDriverId());
            int count = stored.getCursor().getCount();
            stored.close();
            return count == 2;
        });
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_vehicles).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // The active vehicle, row 0, starts out checked.
        assertEquals(0, list.getCheckedItemPosition());

        // Selecting row 1 shows the inactive vehicle; activating it hides the activate button and
        // shows the active marker once the server answers.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("XYZ 789", text(main, R.id.registration_number));
        main.findViewById(R.id.button_activate).performClick();
        waitFor(() -> main.findViewById(R.id.vehicle_is_active).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.button_activate).getVisibility());

        // Back returns to the list, where the check has moved to the newly active row 1.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) main.findViewById(R.id.list)).getCheckedItemPosition());
    }
}
