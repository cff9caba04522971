package com.dorsavia.android.driver.api;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.dorsavia.android.driver.model.DriverProfileData;
import com.dorsavia.fleetstub.FleetServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private FleetServer fleet;

    @Before
    public void startFleet() throws Exception {
        fleet = new FleetServer().start("127.0.0.1", 0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("apiBaseUrl", fleet.getBaseUrl()).commit();
    }

    @After
    public void stopFleet() {
        fleet.stop();
    }

    @Test
    public void signsInThenFetchesAnOfferAndAMissingBooking() throws Exception {
        FleetServer.Driver driver = fleet.createDriver("ana", "4321", "Ana");
        String offerPk = fleet.offerBooking(driver.pk, new JSONObject().put("distance_km", 4)).getString("pk");
        ApiClient api = ApiClient.getInstance(RuntimeEnvironment.getApplication());

        DriverProfileData profile = new DriverProfileData().setLogin("ana").setPin("4321");
        assertEquals(1, api.login(profile).getStatus());
        assertEquals(driver.pk, profile.getPk());
        assertEquals(driver.refreshToken, profile.getRefreshToken());

        ApiResponse offer = api.fetchBooking(profile.getRefreshToken(), offerPk);
        assertEquals(offerPk, offer.getJson().getJSONObject("booking").getString("pk"));

        ApiResponse missing = api.fetchBooking(profile.getRefreshToken(), "404");
        assertEquals(-1, missing.getStatus());
        assertEquals(404, missing.getHttpCode());
        assertEquals("Not Found", missing.getJson().getString("status"));
    }
}
