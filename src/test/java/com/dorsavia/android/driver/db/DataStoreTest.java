/*
 * Round-trips the driver's models through local storage and through Parcels under Robolectric.
 * Bookings are saved through BookingDbAdapter and loaded back by driver id and pk, and driver
 * profiles are saved and found by id. Several models built without JSON, or from a cursor row, are
 * written to a Parcel and read back. The last test inserts location rows through the
 * ContentResolver into LocationsContentProvider and queries them by booking pk.
 */
package com.dorsavia.android.driver.db;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.model.DriverProfileData;
import com.dorsavia.android.driver.model.ExtraData;
import com.dorsavia.android.driver.model.MessageData;
import com.dorsavia.android.driver.model.OfficeData;
import com.dorsavia.android.driver.model.PingData;
import com.dorsavia.android.driver.model.base.BookingOfficeActionRequestBaseData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

  /**
   * Values set after parsing (driver id, overridden price and distance, extras) must survive the
   * database and then a Parcel. The JSON's own fare and distance differ from them, so the checks
   * tell the two sources apart.
   */
  @Test public void bookingKeepsOverridesAndExtras() throws Exception {
    BookingData b = new BookingData(new JSONObject(
        "{pk:'b1', office_pk:'o1', current_status:40, fare:{total_cost:12.5, distance:{km:3.2}}}"));
    b.setDriverId(7);
    b.setOverriddenPrice(15.0);
    b.setOverriddenDistanceKm(4.0);
    ArrayList<ExtraData> extras = new ArrayList<ExtraData>();
    extras.add(new ExtraData("o1", new JSONObject("{pk:'e1', name:'Bag', value:2.5}")));
    b.setExtras(extras);
    assertTrue(BookingDbAdapter.getInstance(RuntimeEnvironment.getApplication()).save(b));

    // Loading is keyed by driver id and pk. The booking was saved with driver id 7, so the same pk
    // under driver 8 loads null.
    BookingData loaded = BookingData.load(7, "b1");
    assertEquals(b.getId(), loaded.getId());
    assertEquals(40, loaded.getStatus());
    assertEquals(15.0, loaded.getOverriddenPrice(), 0);
    // The fare JSON says 3.2 km, but getDistanceKm gives the overridden 4.0.
    assertEquals(4.0, loaded.getDistanceKm(), 0);
    // Only price and distance were overridden, so the stored duration flag stays false.
    assertFalse(loaded.isDurationOverridden());
    // Replacing the extras marks them modified, and that flag is stored with the booking.
    assertTrue(loaded.isExtrasModified());
    assertEquals(2.5, loaded.getExtras().get(0).getValue(), 0);
    assertNull(BookingData.load(8, "b1"));

    // handed to the trip details screen in a Parcel
    Parcel p = Parcel.obtain();
    p.writeParcelable(loaded, 0);
    // Reading starts at the current data position, which sits after the write, so the Parcel is
    // rewound first.
    p.setDataPosition(0);
    BookingData passed = p.readParcelable(BookingData.class.getClassLoader());
    assertEquals(15.0, passed.getOverriddenPrice(), 0);
    assertEquals("e1", passed.getExtras().get(0).getPk());
  }

  @Test public void bookingWithoutOptionalKeys() throws Exception {
    // Only pk and an empty passenger object are given. Every optional key falls back to a default:
    // cash payment, calling off, no drop-off, no duration, and an empty (not null) extras list.
    BookingData b = new BookingData(new JSONObject("{pk:'b2', passenger:{}}"));
    assertEquals(BookingData.PAYMENT_METHOD.CASH, b.getPaymentMethod());
    assertFalse(b.isCallEnabled());
    assertNull(b.getDropoffLocation());
    assertFalse(b.hasDuration());
    assertTrue(b.getExtras().isEmpty());
  }

  @Test public void driverProfileKeepsItsTokens() throws Exception {
    // The profile is saved with its tokens set. Login reads back the JSON's username and the PIN
    // reads back its email field.
    DriverProfileData d = new DriverProfileData(new JSONObject("{pk:'d1', username:'ann', name:'Ann', email:'ann@example.com'}"));
    d.setAccessToken("access").setRefreshToken("refresh");
    assertTrue(d.save());

    DriverProfileData loaded = DriverProfileData.findById(d.getId());
    assertEquals("access", loaded.getAccessToken());
    assertEquals("refresh", loaded.getRefreshToken());
    assertEquals("ann", loaded.getLogin());
    assertEquals("ann@example.com", loaded.getPin());
  }

  @Test public void modelsWithoutJsonStillParcel() {
    // A one-row in-memory cursor gives OfficeData a row to read. moveToFirst is needed because a
    // new cursor sits before its first row.
    MatrixCursor row = new MatrixCursor(new String[] {"_id", "local_driver_id", "pk", "name", "driver_stage", "json"});
    row.addRow(new Object[] {1, 1, "o1", "Office", 2, ""});
    row.moveToFirst();
    Parcelable[] items = {new MessageData().setText("hi"), new OfficeData(row), new PingData(),
        new PingData("{driver_pk:'d1', ping:'p1'}"), new BookingOfficeActionRequestBaseData()};
    for (Parcelable item : items) {
      Parcel p = Parcel.obtain();
      p.writeParcelable(item, 0);
      p.setDataPosition(0);
      assertNotNull(p.readParcelable(item.getClass().getClassLoader()));
    }
  }

  @Test public void locationsProviderGivesTheBookingsPoints() {
    // The provider has to be created under its authority before the resolver can route CONTENT_URI
    // to it.
    Robolectric.buildContentProvider(LocationsContentProvider.class).create("com.dorsavia.android.driver");
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    // Four inserts are made: b1 twice, b2 once and one with a null booking pk. Each must return a
    // uri.
    for (String pk : new String[] {"b1", "b2", "b1", null}) {
      ContentValues v = new ContentValues();
      v.put("lat", 19.4);
      v.put("lng", -99.1);
      v.put("booking_pk", pk);
      assertNotNull(resolver.insert(LocationsContentProvider.CONTENT_URI, v));
    }
    Cursor c = resolver.query(LocationsContentProvider.CONTENT_URI, new String[] {"lat", "lng"},
        "(booking_pk=?)", new String[] {"b1"}, null);
    // Querying for b1 counts both b1 rows, so repeated rows are not merged and other or null pks
    // are left out.
    assertEquals(2, c.getCount());
    c.close();
  }
}
