package com.zenvetro.teraquitaine.alert.businesses.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class represents a station (a GTFS stop) in the model layer.
 *
 * @see android.os.Parcelable
 */
public class StationBM implements Parcelable {

    public static final Creator<StationBM> CREATOR = new Creator<StationBM>() {

        public StationBM createFromParcel(final Parcel in) {
            return new StationBM(in);
        }

        public StationBM[] newArray(final int size) {
            return new StationBM[size];
        }
    };

    public String stopId;
    public String name;
    public String description;
    public double latitude;
    public double longitude;

    /**
     * Instances empty StationBM.
     */
    public StationBM() {
    }

    /**
     * Instances StationBM with ID.
     *
     * @param stopId The stop ID of the station.
     */
    public StationBM(final String stopId) {
        this.stopId = stopId;
    }

    /**
     * Instances StationBM from parcel.
     *
     * @param in The parcel.
     */
    public StationBM(final Parcel in) {
        this.stopId = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(this.stopId);
        out.writeString(this.name);
        out.writeString(this.description);
        out.writeDouble(this.latitude);
        out.writeDouble(this.longitude);
    }

    /**
     * Equality is the stop id.
     */
    @Override
    public boolean equals(final Object object) {
        return object instanceof StationBM && this.stopId != null && this.stopId.equals(((StationBM) object).stopId);
    }

    @Override
    public int hashCode() {
        return this.stopId == null ? 0 : this.stopId.hashCode();
    }
}
