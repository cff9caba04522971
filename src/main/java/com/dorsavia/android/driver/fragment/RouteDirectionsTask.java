/*
 * Loads a route between two points in the background and hands its polyline points to the main map
 * fragment. When the result arrives, the points are stored under the fragment's route lock and the
 * overlay is refreshed if the map is ready. The fragment's route-running flag is cleared in every
 * case.
 */
package com.dorsavia.android.driver.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.cylavik.util.MapDataLoader;
import com.cylavik.util.PageState;

/**
 * Route directions task.
 *
 */
public class RouteDirectionsTask extends AsyncTask<Void, Void, PageState> {

	final MainMapFragment fragment;
	
	protected LatLng origin;

	protected LatLng destination;

	public RouteDirectionsTask(MainMapFragment parent, LatLng origin, LatLng destination) {
		fragment = parent;
		this.origin = origin;
		this.destination = destination;
	}

	@Override
	protected PageState doInBackground(Void... args) {
		return fetchRoute();
	}

	protected PageState fetchRoute(Void... args) {
		return MapDataLoader.loadRoute(origin, destination);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onPostExecute(PageState ps) {
		applyRoute(ps);
	}

	@SuppressLint("NewApi")
	protected void applyRoute(PageState ps) {

		// extract polyline data if possible
		if (ps != null) {

			// Guards routePoints, since other code holding the same lock reads them.
			synchronized (fragment.routeLock) {
				fragment.routePoints = ps.getItems();
			}

			// if the map is already loaded, update the booking overlay
			if (fragment.isReady()) {
				fragment.refreshOverlay();
			}
		}

		// Cleared even when the load returned null, so the flag never stays set after a failed
		// request.
		fragment.routeRunning.set(false);
	}
}
