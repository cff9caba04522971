/*
 * Resolves a vehicle color name to a VehicleAppearance that holds an index and a color resource.
 * Names are lower-cased with Locale.US and looked up in a static map. Each construction from a
 * String refills that map, so it is shared by every instance and each entry points at the instance
 * that last filled it. An unknown name falls back to the "other" appearance with index 0. Only the
 * name is parceled. The Parcel constructor does not call initColors, so its lookup finds entries
 * only if a String constructor has already run.
 */
package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Locale;

import mx.com.taxiseguro.android.driver.R;

public final class VehicleColor implements Parcelable {

    /**
     * Static and shared by every instance; it is keyed by lower-case name.
     */
    protected static HashMap colorsByName = new HashMap();
    /**
     * Placeholder that setName replaces during every construction.
     */
    protected VehicleAppearance appearance = new VehicleAppearance(this, 0, R.color.vehicleOther);
    protected String name;


    VehicleColor(Parcel in) {
        this.setName(in.readString());
    }

    public VehicleColor(String name) {
        this.initColors();
        this.setName(name);
    }

    protected void initColors() {
        this.colorsByName.put("other", new VehicleAppearance(this, 0, R.color.vehicleOther));
        this.colorsByName.put("silver", new VehicleAppearance(this, 1, R.color.vehicleSilver));
        this.colorsByName.put("black", new VehicleAppearance(this, 2, R.color.vehicleBlack));
        this.colorsByName.put("white", new VehicleAppearance(this, 3, R.color.vehicleWhite));
        this.colorsByName.put("gray", new VehicleAppearance(this, 4, R.color.vehicleGray));
        this.colorsByName.put("red", new VehicleAppearance(this, 5, R.color.vehicleRed));
        this.colorsByName.put("blue", new VehicleAppearance(this, 6, R.color.vehicleBlue));
        this.colorsByName.put("beige", new VehicleAppearance(this, 7, R.color.vehicleBeige));
        this.colorsByName.put("brown", new VehicleAppearance(this, 8, R.color.vehicleBrown));
        this.colorsByName.put("yellow", new VehicleAppearance(this, 9, R.color.vehicleYellow));
        this.colorsByName.put("gold", new VehicleAppearance(this, 10, R.color.vehicleGold));
        this.colorsByName.put("green", new VehicleAppearance(this, 11, R.color.vehicleGreen));
        this.colorsByName.put("orange", new VehicleAppearance(this, 12, R.color.vehicleOrange));
    }

    public String getName() {
        return this.name;
    }

    public VehicleColor setName(String name) {
        // A null name throws NullPointerException here. For example, "Silver" becomes "silver" and
        // resolves to vehicleSilver, while "Teal" has no entry and gets a new "other" appearance.
        this.name = name.toLowerCase(Locale.US);
        VehicleAppearance appearance = (VehicleAppearance)this.colorsByName.get(this.name);
        this.appearance = appearance != null ? appearance : new VehicleAppearance(this, 0, R.color.vehicleOther);
        return this;
    }

    /**
     * Returns whatever the current appearance reports through getColorRes; the appearance was
     * built from an R.color entry.
     */
    public int getColorValue() {
        return this.appearance.getColorRes();
    }

    public static final Creator CREATOR = new VehicleColorCreator();

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.getName());
    }

}
