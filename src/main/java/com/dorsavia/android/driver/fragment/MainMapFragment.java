package com.dorsavia.android.driver.fragment;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.listener.BookingStateListener;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.state.BookingManager;
import com.cylavik.util.AppUtils;
import com.cylavik.util.PageState;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The main screen's map: the driver's own position, the active booking's overlay and, on the way
 * to the pickup (status 20), the route there.
 */
public class MainMapFragment extends SupportMapFragment implements GoogleMap.OnCameraChangeListener,
		BookingStateListener {

	/**
	 * The booking's overlay, loaded by BookingDetailsTask
	 */
	PageState pageState = null;

	/**
	 * The active booking, null when there is none
	 */
	BookingData booking = null;

	Handler handler = new Handler();

	/**
	 * Set by MapReadyListener once the map is loaded
	 */
	GoogleMap map = null;

	/**
	 * The driver's own position
	 */
	MarkerOptions marker = new MarkerOptions();

	/**
	 * Guards routePoints, written by RouteDirectionsTask
	 */
	final Object routeLock = new Object();

	List routePoints = null;

	AtomicBoolean routeRunning = new AtomicBoolean(false);

	private BookingEventListener bookingEventListener = new BookingEventListener(this);

	private MapLocationRefresher locationRefresher = new MapLocationRefresher(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getMapAsync(new MapReadyListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		BookingManager.getInstance(WebnetApplication.getInstance()).addStateListener(bookingEventListener, 1);
		handler.post(locationRefresher);
	}

	@Override
	public void onPause() {
		BookingManager.getInstance(WebnetApplication.getInstance()).removeStateListener(bookingEventListener);
		handler.removeCallbacks(locationRefresher);
		super.onPause();
	}

	boolean isReady() {
		return map != null;
	}

	/**
	 * Draws the own position, the booking's overlay and the route anew.
	 */
	void refreshOverlay() {
		if (map == null) {
			return;
		}
		map.clear();
		if (marker.getPosition() != null) {
			map.addMarker(marker);
		}
		if (pageState != null) {
			for (Object position : pageState.getItems()) {
				map.addMarker(new MarkerOptions().position((LatLng) position));
			}
		}
		synchronized (routeLock) {
			if (routePoints != null) {
				map.addPolyline(new PolylineOptions().addAll(routePoints));
			}
		}
	}

	/**
	 * Moves the own position and the camera there.
	 */
	void updateLocation(Location loc) {
		LatLng position = new LatLng(loc.getLatitude(), loc.getLongitude());
		marker.position(position);
		if (map != null) {
			map.moveCamera(CameraUpdateFactory.newLatLng(position));
			refreshOverlay();
		}
	}

	/**
	 * Loads the route from the last known location to the booking's pickup, one load at a time.
	 */
	void showRoute() {
		Location loc = EventBus.getDefault().getStickyEvent(Location.class);
		if (booking == null || loc == null || booking.getPickupLocation() == null) {
			return;
		}
		if (routeRunning.compareAndSet(false, true)) {
			AppUtils.executeTask(new RouteDirectionsTask(this, new LatLng(loc.getLatitude(), loc.getLongitude()),
					booking.getPickupLocation().toLatLng()));
		}
	}

	void hideRoute() {
		synchronized (routeLock) {
			routePoints = null;
		}
		refreshOverlay();
	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}

	@Override
	public void onBookingSet(BookingData b) {
		booking = b;
		if (b == null) {
			pageState = null;
			hideRoute();
			return;
		}
		AppUtils.executeTask(new BookingDetailsTask(this, b));
		if (b.getStatus() == 20) {
			showRoute();
		} else {
			hideRoute();
		}
	}

	@Override
	public void onBookingStateSet(BookingData b, int state) {
		onBookingSet(b);
	}

	@Override
	public void onBookingCleared() {
		onBookingSet(null);
	}

	@Override
	public void onBookingRefresh() {
		onBookingSet(booking);
	}

	@Override
	public void onBookingNone() {
		onBookingSet(null);
	}

	/**
	 * The map has no accept, decline or online controls.
	 */
	@Override
	public void setAccepting(Boolean accepting) {
	}

	@Override
	public void setDeclining(Boolean declining) {
	}

	@Override
	public void setOnline(Boolean online) {
	}

	@Override
	public BookingData getBooking() {
		return booking;
	}
}
