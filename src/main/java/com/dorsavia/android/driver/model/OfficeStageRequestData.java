/*
 * Carries a requested driver stage for one office: its pk, its name and a stage code. The code is
 * set directly or from a stage name through DriverStatusParser, and the object is passed between
 * components as a Parcel.
 */
package com.dorsavia.android.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorsavia.android.driver.status.DriverStatusParser;

/**
 * Store info of current desired stage on office
 */
public class OfficeStageRequestData implements Parcelable {
    protected String pk = null;
    protected String name = null;
    /**
     * 0 until a stage is set.
     */
    protected int stage = 0;

    public OfficeStageRequestData() {
    }

    /**
     * The read order pk, name, stage must match writeToParcel.
     */
    OfficeStageRequestData(Parcel in) {
        setPk(in.readString());
        setName(in.readString());
        setStage(Integer.valueOf(in.readInt()));
    }

    public String getPk() {
        return this.pk;
    }

    public OfficeStageRequestData setPk(String pk) {
        this.pk = pk;
        return this;
    }

    public String getName() {
        return this.name;
    }

    public OfficeStageRequestData setName(String name) {
        this.name = name;
        return this;
    }

    public OfficeStageRequestData setStageByName(String stageName) {
    	return setStage(Integer.valueOf(DriverStatusParser.parseStatus(stageName)));
    }
    
    /**
     * The int field is autoboxed on return; setStage unboxes its argument, so it needs a non-null
     * stage.
     */
    public Integer getStage() {
        return this.stage;
    }

    public OfficeStageRequestData setStage(Integer stage) {
        this.stage = stage.intValue();
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getPk());
        dest.writeString(getName());
        dest.writeInt(getStage());
    }

    public static final Parcelable.Creator CREATOR = new OfficeStageRequestDataCreator();
}
