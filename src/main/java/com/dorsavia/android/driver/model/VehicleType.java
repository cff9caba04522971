/*
 * Translates vehicle type ids into display names using two fixed tables, and picks the table from
 * the configured API host. The same class is also a Parcelable pair of type id and name.
 * lookupTypeName is static and independent of instances. Instances only carry whatever id and name
 * they were given, written and read in the order id then name.
 */
package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorsavia.android.driver.api.ApiHost;

import java.util.HashMap;

public final class VehicleType implements Parcelable {

    /**
     * Built as an anonymous HashMap subclass; the reference is final but the map itself stays
     * mutable. It is used when the host does not match in lookupTypeName.
     */
    protected static final HashMap legacyTypeNames = new HashMap() {{
        put("5093ccee500cb95cbb000015", "5 DOOR HATCHBACK");
        put("5093cdb6500cb95eb9000003", "5 DOOR HATCHBACK 0");
        put("508ff3e7500cb901400000b2", "COUPE");
        put("51b6dfbec8bf07740e027d0a", "Hatchback");
        put("507e7117500cb9134000001c", "MPV");
        put("51b6dfc5c8bf07740e027d18", "Minivan");
        put("51b6dfb5c8bf07740e027cfc", "Saloon");
        put("51b6df74c8bf07740e027ce8", "Scooter");
        put("509d1daa500cb978f5000001", "Unknown");
    }};


    /**
     * Used only when ApiHost.getHost() equals the host compared in lookupTypeName.
     */
    protected static final HashMap currentTypeNames = new HashMap() {{
        put("521258566e77c363f306e803", "4 Seater");
        put("513a02276e77c301c3001c68", "Accessible Minivan");
        put("513a009a6e77c301c3001b59", "Accessible Van");
        put("5231922a6e77c30d42eebc28", "Bicycle");
        put("5138a6826e77c362a00055d0", "CD");
        put("5086b3086e77c3590400e935", "Coach");
        put("5087c88e6e77c3323f0008db", "Compact");
        put("509bf6b56e77c352e10003f7", "Convertible");
        put("5093aff36e77c305510003a5", "Coupe");
        put("518b7be06e77c30c73ef31e1", "Crossover");
        put("508fec106e77c3190500021b", "Estate");
        put("51f274916e77c3590e295cc7", "Executive / VIP");
        put("509cd1916e77c36996000168", "Hatchback");
        put("5087a1d96e77c3323f000055", "Limo");
        put("5089aa156e77c311fc000bf1", "MPV");
        put("509bb44c6e77c343eb0008d5", "MPV 5");
        put("50c612796e77c3380a00dac9", "MPV 6 ");
        put("50c612946e77c3380a00dae5", "MPV 7");
        put("5099195c6e77c305b9000051", "MPV 8");
        put("51f274e56e77c3590e295db8", "Midi Coach");
        put("5090584a6e77c31905000ce2", "Minibus");
        put("51f274716e77c3590e295c4e", "Minibus (5 to 8 seater)");
        put("5165346f6e77c34453a700f0", "Minivan");
        put("5231921a6e77c30d42eebc00", "Motorbike");
        put("51f274a36e77c3590e295cef", "PSV Minibus (12 to 16 seater)");
        put("5138a6bc6e77c362a0005628", "Pedicab");
        put("515168546e77c36395f177fa", "Rickshaw");
        put("5138a6746e77c362a00055ad", "SUV");
        put("5093f0e76e77c30eed000206", "Saloon");
        put("509b7b456e77c31a9e00295e", "Scooter");
        put("5138a66c6e77c362a000558b", "Sedan");
        put("515033216e77c335796cc3d5", "Sport Wagon");
        put("509b7b336e77c31a9e002950", "Taxi");
        put("509d85536e77c379d9000eab", "Unknown");
        put("513089e26e77c30d26000845", "Van");
        put("5146e5956e77c35b530029f2", "Wagon");
        put("51f274ce6e77c3590e295d75", "Wheelchair Accessible (Electric)");
        put("51f274c06e77c3590e295d4d", "Wheelchair Accessible (Manual)");
        put("51fbd9d36e77c304c0fc4fea", "Wheelchair accessible");
    }};


    protected String typeId;
    protected String typeName;

    // the type table to use depends on the configured API host
    public static final String lookupTypeName(String typePk) {
        // equals is called on the literal, so a null host selects the legacy table. For example,
        // with a matching host "5093f0e76e77c30eed000206" gives "Saloon". Under any other host
        // that id is not in the legacy table, so the result is "???".
        String name = (Boolean.valueOf("api.fleet-service.example".equals(ApiHost.getHost()))) ? (String) currentTypeNames.get(typePk) : (String) legacyTypeNames.get(typePk);
        return (name != null) ? name : "???";
    }

    public VehicleType() { }

    /**
     * Reads in writeToParcel's order: id, then name.
     */
    VehicleType(Parcel in) {
        this.setTypeId(in.readString());
        this.setTypeName(in.readString());
    }


    public String getTypeId() {
        return this.typeId;
    }

    public VehicleType setTypeId(String typeId) {
        this.typeId = typeId;
        return this;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public VehicleType setTypeName(String typeName) {
        this.typeName = typeName;
        return this;
    }

    public static final Creator CREATOR = new VehicleTypeCreator();


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.getTypeId());
        out.writeString(this.getTypeName());
    }

}
