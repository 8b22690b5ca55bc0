/*
 * Plain account data that can travel between components inside a Parcel. The parcel constructor
 * reads the six strings in exactly the order writeToParcel writes them. A field added to one of
 * them must be added to the other at the same position, or every later field is read into the
 * wrong member.
 */
package com.zenvetro.teraquitaine.alert.businesses.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class represents a user account in the model layer.
 *
 * @see android.os.Parcelable
 */
public class UserBM implements Parcelable {

    /**
     * Android uses this to rebuild instances from a parcel, for example when reading them back
     * from intent extras.
     */
    public static final Creator<UserBM> CREATOR = new Creator<UserBM>() {

        public UserBM createFromParcel(final Parcel in) {
            return new UserBM(in);
        }

        public UserBM[] newArray(final int size) {
            return new UserBM[size];
        }
    };

    public String firstName;
    public String lastName;
    public String email;
    public String password;
    public String phone;
    public String parseInstallationId;

    /**
     * Instances empty UserBM.
     */
    public UserBM() {
    }

    /**
     * Instances UserBM from parcel.
     *
     * @param in The parcel.
     */
    public UserBM(final Parcel in) {
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.email = in.readString();
        this.password = in.readString();
        this.phone = in.readString();
        this.parseInstallationId = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(this.firstName);
        out.writeString(this.lastName);
        out.writeString(this.email);
        out.writeString(this.password);
        out.writeString(this.phone);
        // The last field written is the last one read, which matches the constructor above.
        out.writeString(this.parseInstallationId);
    }
}
