package com.zenvetro.teraquitaine.alert.businesses.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * This class represents a train object in the model layer.
 * These are the same attributes as in the database.
 *
 * @see android.os.Parcelable
 */
public class TrainBM implements Parcelable {

    public static final Creator<TrainBM> CREATOR = new Creator<TrainBM>() {

        public TrainBM createFromParcel(final Parcel in) {
            return new TrainBM(in);
        }

        public TrainBM[] newArray(final int size) {
            return new TrainBM[size];
        }
    };

    public String departureTime;
    public String arrivalTime;
    public String tripId;
    public String trainNumber;
    public boolean monday, tuesday, wednesday, thursday, friday, saturday, sunday;
    public boolean fav;

    /**
     * Instances empty TrainBM.
     */
    public TrainBM() {
    }

    /**
     * Instances TrainBM with ID.
     *
     * @param tripId The trip ID who is associated with the train.
     */
    public TrainBM(final String tripId) {
        this.tripId = tripId;
    }

    /**
     * Instances TrainBM from parcel.
     *
     * @param in The parcel.
     */
    public TrainBM(final Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match readFromParcel. Booleans are written as 1 or 0.
     */
    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(this.departureTime);
        out.writeString(this.arrivalTime);
        out.writeString(this.tripId);
        out.writeString(this.trainNumber);
        out.writeInt(this.monday ? 1 : 0);
        out.writeInt(this.tuesday ? 1 : 0);
        out.writeInt(this.wednesday ? 1 : 0);
        out.writeInt(this.thursday ? 1 : 0);
        out.writeInt(this.friday ? 1 : 0);
        out.writeInt(this.saturday ? 1 : 0);
        out.writeInt(this.sunday ? 1 : 0);
        out.writeInt(this.fav ? 1 : 0);
    }

    private void readFromParcel(final Parcel in) {
        this.departureTime = in.readString();
        this.arrivalTime = in.readString();
        this.tripId = in.readString();
        this.trainNumber = in.readString();
        this.monday = in.readInt() == 1;
        this.tuesday = in.readInt() == 1;
        this.wednesday = in.readInt() == 1;
        this.thursday = in.readInt() == 1;
        this.friday = in.readInt() == 1;
        this.saturday = in.readInt() == 1;
        this.sunday = in.readInt() == 1;
        this.fav = in.readInt() == 1;
    }

    /**
     * Equality is the trip id, ignoring case. This object's tripId must be non-null.
     */
    @Override
    public boolean equals(final Object object) {
        boolean equals = false;
        if (object instanceof TrainBM) {
            final TrainBM trainBM = (TrainBM) object;
            equals = this.tripId.equalsIgnoreCase(trainBM.tripId);
        }
        return equals;
    }

    /**
     * Consistent with equals: the trip id, ignoring case.
     */
    @Override
    public int hashCode() {
        return this.tripId.toLowerCase(Locale.ROOT).hashCode();
    }

    /**
     * Method that get the train number.
     *
     * @return The train number.
     */
    public String getTrainNumber() {
        String trainNumber;
        if (this.trainNumber != null) {
            trainNumber = this.trainNumber;
        } else {
            // Without a stored number, the number is cut from tripId between the first 5
            // characters and the first "F": "OCESN12345F..." gives "12345". The first "F" must be
            // at index 5 or later, otherwise substring throws.
            final int start = "OCESN".length();
            final int end = this.tripId.indexOf("F");
            trainNumber = this.tripId.substring(start, end);
        }
        return trainNumber;
    }

    /**
     * Method that check if the trip is valid.
     *
     * @return True if it is valid, else false.
     */
    public boolean isValid() {
        // Only the stored number counts. A train whose number getTrainNumber would derive from
        // tripId is still not valid.
        return this.trainNumber != null;
    }

}
