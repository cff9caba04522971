/*
 * Holds an address, a postcode and a latitude/longitude pair, filled from JSON, from a Parcel or
 * through fluent setters. It converts the point to a map LatLng or an Android Location. In the
 * JSON the coordinates sit in a nested "location" object, while address and postcode are top-level
 * keys.
 */
package com.dorsavia.android.driver.model;

import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.cylavik.util.JsonUtils;

import org.json.JSONObject;

/**
 * Location
 */
public class LocationData implements Parcelable {
	
	private String address;
	private String postcode;
	private double lat;
	private double lng;
	
	public LocationData() {
	}
	public LocationData(JSONObject json) {
		fromJson(json);
	}
	LocationData(Parcel in)
	{
		// The read order must match writeToParcel: address, postcode, lat, lng.
		setAddress(in.readString());
		setPostcode(in.readString());
		setLat(in.readDouble());
		setLng(in.readDouble());
	}
	
	public String getAddress() { return address; }
	public LocationData setAddress(String address) {
		this.address = address;
		return this;
	}
	
	public String getPostcode() { return postcode; }
	public LocationData setPostcode(String postcode) {
		this.postcode = postcode;
		return this;
	}
	
	public double getLat() { return lat; }
	public LocationData setLat(double lat) {
		this.lat = lat;
		return this;
	}
	public double getLng() { return lng; }
	public LocationData setLng(double lng) {
		this.lng = lng;
		return this;
	}
	
	public LocationData fromJson(JSONObject json) {
		setAddress(JsonUtils.getString(json, "address"));
		setPostcode(JsonUtils.getString(json, "postcode"));
		// The coordinates come from the nested object, e.g. {"address": ..., "location": {"lat":
		// 51.5, "lng": -0.1}} gives lat 51.5 and lng -0.1.
		final JSONObject location = JsonUtils.getJSONObject(json, "location");
		setLat(JsonUtils.getDoubleOrZero(location, "lat").doubleValue());
		setLng(JsonUtils.getDoubleOrZero(location, "lng").doubleValue());
		return this;
	}
	
	public LatLng toLatLng() {
		return new LatLng(getLat(), getLng());
	}
	
	public Location toLocation() {
		// GPS_PROVIDER only labels the Location; no fix is requested, and only latitude and
		// longitude are set.
		final Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(getLat());
		location.setLongitude(getLng());
		return location;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getAddress());
		dest.writeString(getPostcode());
		dest.writeDouble(getLat());
		dest.writeDouble(getLng());
	}
	
	public static final Parcelable.Creator CREATOR = new LocationDataCreator();
}
