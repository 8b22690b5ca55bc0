package com.zenvetro.teraquitaine.alert.businesses.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a favorite object in the model layer.
 * It corresponds to a specific trip (train + start station + end station) and some data :
 * the days (i.e. monday, tuesday, ...) preference and if bank holidays are excluded.
 *
 * @see android.os.Parcelable
 */
public class FavoriteBM implements Parcelable {

    public static final Creator<FavoriteBM> CREATOR = new Creator<FavoriteBM>() {

        public FavoriteBM createFromParcel(final Parcel in) {
            return new FavoriteBM(in);
        }

        public FavoriteBM[] newArray(final int size) {
            return new FavoriteBM[size];
        }
    };
    /**
     * Integer.MIN_VALUE unless set by the copy constructor or by the converter from a stored
     * favorite. It is not written to the parcel, so a favorite rebuilt from a parcel has this
     * default again.
     */
    public int tkmId = Integer.MIN_VALUE;
    public TrainBM train;
    public StationBM startStation;
    public StationBM endStation;
    /**
     * Null until incidents are loaded. Reading from a parcel always gives a list here, which is
     * empty when none were written.
     */
    public List<IncidentBM> incidents;
    /**
     * Day preferences of this favorite, kept apart from the running days held by TrainBM.
     */
    public boolean monday, tuesday, wednesday, thursday, friday, saturday, sunday;
    public boolean bankHolidaysExcluded;
    public int syncstatus;

    /**
     * Instances FavoriteBM.
     */
    public FavoriteBM() {
    }

    /**
     * Instances FavoriteBM from parcel.
     *
     * @param in The parcel.
     */
    public FavoriteBM(final Parcel in) {
        readFromParcel(in);
    }

    /**
     * Instances FavoriteBM from another FavoriteBM.
     *
     * @param favorite The another FavoriteBM.
     */
    public FavoriteBM(final FavoriteBM favorite) {
        // Shallow copy: train, both stations and the incidents list are shared with the source, so
        // a change to one shows in the other. syncstatus is not copied and stays 0.
        this.tkmId = favorite.tkmId;
        this.train = favorite.train;
        this.startStation = favorite.startStation;
        this.endStation = favorite.endStation;
        this.incidents = favorite.incidents;
        this.monday = favorite.monday;
        this.tuesday = favorite.tuesday;
        this.wednesday = favorite.wednesday;
        this.thursday = favorite.thursday;
        this.friday = favorite.friday;
        this.saturday = favorite.saturday;
        this.sunday = favorite.sunday;
        this.bankHolidaysExcluded = favorite.bankHolidaysExcluded;
    }

    /**
     * Instances a FavoriteBM with three arguments.
     *
     * @param train        The train to put as favorite.
     * @param startStation The start station of the trip.
     * @param endStation   The end station of the trip.
     */
    public FavoriteBM(final TrainBM train, final StationBM startStation, final StationBM endStation) {
        super();
        this.train = train;
        this.startStation = startStation;
        this.endStation = endStation;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match readFromParcel exactly. tkmId and syncstatus are not part of the
     * parcel. Booleans go as 1 or 0.
     */
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeParcelable(this.train, flags);
        out.writeParcelable(this.startStation, flags);
        out.writeParcelable(this.endStation, flags);
        out.writeList(this.incidents);
        out.writeInt(this.monday ? 1 : 0);
        out.writeInt(this.tuesday ? 1 : 0);
        out.writeInt(this.wednesday ? 1 : 0);
        out.writeInt(this.thursday ? 1 : 0);
        out.writeInt(this.friday ? 1 : 0);
        out.writeInt(this.saturday ? 1 : 0);
        out.writeInt(this.sunday ? 1 : 0);
        out.writeInt(this.bankHolidaysExcluded ? 1 : 0);
    }

    private void readFromParcel(final Parcel in) {
        this.train = in.readParcelable(TrainBM.class.getClassLoader());
        this.startStation = in.readParcelable(StationBM.class.getClassLoader());
        this.endStation = in.readParcelable(StationBM.class.getClassLoader());
        // readList appends to the list it is given, so a fresh list is created first.
        this.incidents = new ArrayList<IncidentBM>();
        in.readList(this.incidents, IncidentBM.class.getClassLoader());
        this.monday = in.readInt() == 1;
        this.tuesday = in.readInt() == 1;
        this.wednesday = in.readInt() == 1;
        this.thursday = in.readInt() == 1;
        this.friday = in.readInt() == 1;
        this.saturday = in.readInt() == 1;
        this.sunday = in.readInt() == 1;
        this.bankHolidaysExcluded = in.readInt() == 1;
    }

    /**
     * Two favorites are equal when the trip id and both stop ids match, ignoring case. Days, the
     * bank holiday flag and incidents play no part. Train and both stations must be non-null on
     * both sides.
     */
    @Override
    public boolean equals(final Object o) {
        boolean result = false;
        if (o instanceof FavoriteBM) {
            final FavoriteBM favoriteBM = (FavoriteBM) o;
            if (this.train.tripId.equalsIgnoreCase(favoriteBM.train.tripId)
                    && this.startStation.stopId.equalsIgnoreCase(favoriteBM.startStation.stopId)
                    && this.endStation.stopId.equalsIgnoreCase(favoriteBM.endStation.stopId)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Method that retrieve the trip description from a favorite (start station and end station)
     *
     * @return The trip description of the favorite (i.e. "Bordeaux:Marmande")
     */
    public String getTripDescription() {
        // A null description is formatted as "null".
        return String.format("%s:%s", this.startStation.description, this.endStation.description);
    }
}
