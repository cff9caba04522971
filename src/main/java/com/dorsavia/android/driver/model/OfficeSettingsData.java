/*
 * Holds an office's display and permission settings, parsed from the office's settings JSON or
 * restored from a Parcel, and exposed through getters only. Every field starts at a default:
 * currency "XXX", distance unit "km", timezone "UTC", the two hide flags true and the rest false
 * or null. parseJson overrides the string and permission fields only for keys present in the JSON.
 * The seven completion options differ: they are assigned on every parse, so an absent key gives
 * false. The Parcel layout is six strings then fourteen ints and must match writeToParcel in both
 * count and order.
 */
package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Office settings.
 */
public class OfficeSettingsData implements Parcelable {
	/**
	 * Null until load or the Parcel constructor sets it.
	 */
	private String officePk = null;
	/**
	 * This default stays when the JSON has no currency key.
	 */
	private String currency = "XXX";
	private String distanceUnit = "km";
	private String timezone = "UTC";
	/**
	 * Null unless the JSON supplies date_format; the same holds for time_format.
	 */
	private String dateFormat = null;
	private String timeFormat = null;
	private boolean allowDriverOverridePrice = false;
	private boolean allowDriverOverrideDuration = false;
	private boolean allowDriverOverrideDistance = false;
	/**
	 * True by default, so fares stay hidden unless the JSON sends false.
	 */
	private boolean hideBookingOfferFare = true;
	private boolean allowDriverInputExtras = false;
	private boolean useDeviceAsMeter = false;
	/**
	 * Also true by default; only an explicit false shows customer contacts.
	 */
	private boolean hideCustomerContacts = true;
	// the completion options: the trip details dialog, its automatic update, the extras' confirmation
	private boolean autoUpdateEnabled = false;
	private boolean forcedUpdate = false;
	private boolean autoConfirmEnabled = false;
	private boolean tripSummaryEnabled = false;
	private boolean fareEntryEnabled = false;
	private boolean gratuityEnabled = false;
	private boolean paymentSelectionEnabled = false;

	/**
	 * Initialize the instance from data.
	 * 
	 * @param oParcel
	 */
	OfficeSettingsData(Parcel oParcel) {
		// Six strings followed by fourteen int flags. Distance comes before duration on both sides,
		// unlike the field order above. Any positive int reads as true.
		this.setOfficePk(oParcel.readString());
		this.setCurrency(oParcel.readString());
		this.setDistanceUnit(oParcel.readString());
		this.setTimezone(oParcel.readString());
		this.setDateFormat(oParcel.readString());
		this.setTimeFormat(oParcel.readString());
		
		this.setAllowDriverOverridePrice(oParcel.readInt() > 0);
		this.setAllowDriverOverrideDistance(oParcel.readInt() > 0);
		this.setAllowDriverOverrideDuration(oParcel.readInt() > 0);
		this.setHideBookingOfferFare(oParcel.readInt() > 0);
		this.setAllowDriverInputExtras(oParcel.readInt() > 0);
		this.setUseDeviceAsMeter(oParcel.readInt() > 0);
		this.setHideCustomerContacts(oParcel.readInt() > 0);
		this.autoUpdateEnabled = oParcel.readInt() > 0;
		this.forcedUpdate = oParcel.readInt() > 0;
		this.autoConfirmEnabled = oParcel.readInt() > 0;
		this.tripSummaryEnabled = oParcel.readInt() > 0;
		this.fareEntryEnabled = oParcel.readInt() > 0;
		this.gratuityEnabled = oParcel.readInt() > 0;
		this.paymentSelectionEnabled = oParcel.readInt() > 0;
	}

	/**
	 * officePk comes from the owning office, not from the settings JSON.
	 */
	public OfficeSettingsData(String officePk, JSONObject oSettings) {
		load(officePk, oSettings);
	}

	private void load(String oOfficePk, JSONObject oSettings) {
		this.officePk = oOfficePk;

		this.parseJson(oSettings);
	}

	public String getOfficePk() {
		return this.officePk;
	}

	/**
	 * The setters are private, so values change only through parseJson and the Parcel constructor.
	 */
	private OfficeSettingsData setOfficePk(String pk) {
		this.officePk = pk;
		return this;
	}

	public String getCurrency() {
		return currency;
	}

	private OfficeSettingsData setCurrency(String currency) {
		this.currency = currency;
		return this;
	}

	public String getDistanceUnit() {
		return distanceUnit;
	}
	
	private OfficeSettingsData setDistanceUnit(String distanceUnit) {
		this.distanceUnit = distanceUnit;
		return this;
	}

	public String getTimezone() {
		return timezone;
	}

	private OfficeSettingsData setTimezone(String timezone) {
		this.timezone = timezone;
		return this;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	private OfficeSettingsData setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
		return this;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	private OfficeSettingsData setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
		return this;
	}

	public boolean isAllowDriverOverridePrice() {
		return this.allowDriverOverridePrice;
	}

	private OfficeSettingsData setAllowDriverOverridePrice(boolean allowDriverOverridePrice) {
		this.allowDriverOverridePrice = allowDriverOverridePrice;
		return this;
	}

	public boolean isAllowDriverOverrideDistance() {
		return this.allowDriverOverrideDistance;
	}

	private OfficeSettingsData setAllowDriverOverrideDistance(boolean allowDriverOverrideDistance) {
		this.allowDriverOverrideDistance = allowDriverOverrideDistance;
		return this;
	}

	public boolean isAllowDriverOverrideDuration() {
		return this.allowDriverOverrideDuration;
	}

	private OfficeSettingsData setAllowDriverOverrideDuration(boolean allowDriverOverrideDuration) {
		this.allowDriverOverrideDuration = allowDriverOverrideDuration;
		return this;
	}

	public boolean isHideBookingOfferFare() {
		return this.hideBookingOfferFare;
	}

	private OfficeSettingsData setHideBookingOfferFare(boolean hideBookingOfferFare) {
		this.hideBookingOfferFare = hideBookingOfferFare;
		return this;
	}

	public boolean isUseDeviceAsMeter() {
		return this.useDeviceAsMeter;
	}

	private OfficeSettingsData setUseDeviceAsMeter(boolean useDeviceAsMeter) {
		this.useDeviceAsMeter = useDeviceAsMeter;
		return this;
	}
	
	public boolean isAllowDriverInputExtras() {
		return allowDriverInputExtras;
	}

	private OfficeSettingsData setAllowDriverInputExtras(boolean allowDriverInputExtras) {
		this.allowDriverInputExtras = allowDriverInputExtras;
		return this;
	}

	public boolean isHideCustomerContacts() {
		return hideCustomerContacts;
	}
	
	private OfficeSettingsData setHideCustomerContacts(boolean hideCustomerContacts) {
		this.hideCustomerContacts = hideCustomerContacts;
		return this;
	}

	/**
	 * The completion options have getters only; parseJson and the Parcel constructor assign their
	 * fields directly.
	 */
	public boolean isAutoUpdateEnabled() { return autoUpdateEnabled; }
	public boolean isForcedUpdate() { return forcedUpdate; }
	public boolean isAutoConfirmEnabled() { return autoConfirmEnabled; }
	public boolean isTripSummaryEnabled() { return tripSummaryEnabled; }
	public boolean isFareEntryEnabled() { return fareEntryEnabled; }
	public boolean isGratuityEnabled() { return gratuityEnabled; }
	public boolean isPaymentSelectionEnabled() { return paymentSelectionEnabled; }

	private OfficeSettingsData parseJson(JSONObject oSettings) {
		if (oSettings.has("currency")) {
			// has() guards each string key, so an absent key keeps the field default and a present
			// key replaces it with optString's value.
			this.setCurrency(oSettings.optString("currency"));
		}

		if (oSettings.has("distance_unit")) {
			setDistanceUnit(oSettings.optString("distance_unit"));
		}

		if (oSettings.has("timezone")) {
			this.setTimezone(oSettings.optString("timezone"));
		}

		if (oSettings.has("date_format")) {
			this.setDateFormat(oSettings.optString("date_format"));
		}

		if (oSettings.has("time_format")) {
			this.setTimeFormat(oSettings.optString("time_format"));
		}

		if (oSettings.has("allow_driver_override_price")) {
			// This parameter is optional, defaulting to false
			if (oSettings.optBoolean("allow_driver_override_price", false)) {
				this.setAllowDriverOverridePrice(true);
			} else {
				this.setAllowDriverOverridePrice(false);
			}
		}

		if (oSettings.has("allow_driver_input_extras")) {
			// This parameter is optional, defaulting to false
			if (oSettings.optBoolean("allow_driver_input_extras", false)) {
				this.setAllowDriverInputExtras(true);
			} else {
				this.setAllowDriverInputExtras(false);
			}
		}
		
		if (oSettings.has("hide_booking_offer_fare_for_driver")) {
			// This parameter is optional, defaulting to true
			if (oSettings.optBoolean("hide_booking_offer_fare_for_driver", true)) {
				this.setHideBookingOfferFare(true);
			} else {
				this.setHideBookingOfferFare(false);
			}
		}

		if (oSettings.has("allow_driver_override_duration")) {
			// This parameter is optional, defaulting to false
			if (oSettings.optBoolean("allow_driver_override_duration", false)) {
				this.setAllowDriverOverrideDuration(true);
			} else {
				this.setAllowDriverOverrideDuration(false);
			}
		}

		if (oSettings.has("allow_driver_override_distance")) {
			// This parameter is optional, defaulting to false
			if (oSettings.optBoolean("allow_driver_override_distance", false)) {
				this.setAllowDriverOverrideDistance(true);
			} else {
				this.setAllowDriverOverrideDistance(false);
			}
		}

		if (oSettings.has("use_device_as_meter")) {
			// This parameter is optional, defaulting to false
			if (oSettings.optBoolean("use_device_as_meter", false)) {
				this.setUseDeviceAsMeter(true);
			} else {
				this.setUseDeviceAsMeter(false);
			}
		}
		
		if (oSettings.has("hide_customer_contacts_for_drivers")) {
			// This parameter is optional, defaulting to true, so only false "negates" it
			if (oSettings.optBoolean("hide_customer_contacts_for_drivers", true)) {
				this.setHideCustomerContacts(true);
			} else {
				this.setHideCustomerContacts(false);
			}
		}
		
		// These parameters are optional, defaulting to false
		this.autoUpdateEnabled = oSettings.optBoolean("auto_update", false);
		this.forcedUpdate = oSettings.optBoolean("forced_update", false);
		this.autoConfirmEnabled = oSettings.optBoolean("auto_confirm", false);
		this.tripSummaryEnabled = oSettings.optBoolean("trip_summary", false);
		this.fareEntryEnabled = oSettings.optBoolean("fare_entry", false);
		this.gratuityEnabled = oSettings.optBoolean("gratuity", false);
		this.paymentSelectionEnabled = oSettings.optBoolean("payment_selection", false);

		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must equal the reads in the Parcel constructor; a new setting has
		// to go in at the same position on both sides.
		dest.writeString(this.getOfficePk());
		dest.writeString(this.getCurrency());
		dest.writeString(this.getDistanceUnit());
		dest.writeString(this.getTimezone());
		dest.writeString(this.getDateFormat());
		dest.writeString(this.getTimeFormat());

		// Booleans go out as 1 or 0 and are read back as "greater than zero".
		dest.writeInt(this.isAllowDriverOverridePrice() ? 1 : 0);
		dest.writeInt(this.isAllowDriverOverrideDistance() ? 1 : 0);
		dest.writeInt(this.isAllowDriverOverrideDuration() ? 1 : 0);
		dest.writeInt(this.isHideBookingOfferFare() ? 1 : 0);
		dest.writeInt(this.isAllowDriverInputExtras() ? 1 : 0);
		dest.writeInt(this.isUseDeviceAsMeter() ? 1 : 0);
		dest.writeInt(this.isHideCustomerContacts() ? 1 : 0);
		dest.writeInt(this.autoUpdateEnabled ? 1 : 0);
		dest.writeInt(this.forcedUpdate ? 1 : 0);
		dest.writeInt(this.autoConfirmEnabled ? 1 : 0);
		dest.writeInt(this.tripSummaryEnabled ? 1 : 0);
		dest.writeInt(this.fareEntryEnabled ? 1 : 0);
		dest.writeInt(this.gratuityEnabled ? 1 : 0);
		dest.writeInt(this.paymentSelectionEnabled ? 1 : 0);
	}
	
	public static final Parcelable.Creator CREATOR = new OfficeSettingsDataCreator();
}
