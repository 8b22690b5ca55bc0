/*
 * Holds one incident reported against a trip and carries it between Android components as a
 * Parcel. writeToParcel and readFromParcel handle the fields in the same fixed order, so a field
 * added to one must go at the same position in the other. Type and subtype travel only as ids, and
 * reading resolves them back to shared objects through IncidentType, which is why equals can
 * compare them by reference. The delay reason travels as a Serializable enum.
 */
package com.zenvetro.teraquitaine.alert.businesses.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenvetro.teraquitaine.alert.R;

/**
 * This class represents an incident object in the model layer.
 * It's directly affiliated to a trip (train + start station + end station).
 * These are the same attributes as in the server.
 *
 * @see android.os.Parcelable
 */
public class IncidentBM implements Parcelable {

    /**
     * Written in place of a missing subtype. On read, getIncidentSubType finds no subtype with
     * this id unless the JSON defines one, so subType comes back null.
     */
    public static final int NO_SUBTYPE_ID = -1;

    public static final int DELAY_TYPE_ID = 2;
    public static final int NO_DELAY_SUBTYPE_ID = 1;

    public static final Creator<IncidentBM> CREATOR = new Creator<IncidentBM>() {

        public IncidentBM createFromParcel(final Parcel in) {
            return new IncidentBM(in);
        }

        public IncidentBM[] newArray(final int size) {
            return new IncidentBM[size];
        }
    };
    public int id = Integer.MIN_VALUE;

    public IncidentType type;
    public IncidentSubType subType;

    public String tripId;

    public String trainNumber;
    public String desc;
    public String photo;
    public String video;
    public int approvedCount;
    public int disapprovedCount;
    public String createdAt;
    public String updatedAt;
    public String platformNumber;
    public Reason reason;

    /**
     * Instances IncidentBM.
     */
    public IncidentBM() {
    }

    /**
     * Instances an IncidentBM with a parcel.
     *
     * @param in The parcel.
     */
    public IncidentBM(final Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeInt(this.id);
        // type must be set before writing, because its id is read without a null check.
        out.writeInt(this.type.id);
        out.writeInt(this.subType != null ? this.subType.id : NO_SUBTYPE_ID);
        out.writeString(this.tripId);
        out.writeString(this.trainNumber);
        out.writeString(this.desc);
        out.writeString(this.photo);
        out.writeString(this.video);
        out.writeInt(this.approvedCount);
        out.writeInt(this.disapprovedCount);
        out.writeString(this.createdAt);
        out.writeString(this.updatedAt);
        out.writeString(this.platformNumber);
        out.writeSerializable(this.reason);
    }

    private void readFromParcel(final Parcel in) {
        this.id = in.readInt();
        int typeId = in.readInt();
        // Ids map by position: id 3 becomes the third entry of the list IncidentType loads from
        // JSON. An id below 1 or above the list size gives null.
        this.type = IncidentType.getIncidentType(typeId);
        int subTypeId = in.readInt();
        // A null type gives a null subtype, whatever id was stored.
        this.subType = IncidentType.getIncidentSubType(this.type, subTypeId);
        this.tripId = in.readString();
        this.trainNumber = in.readString();
        this.desc = in.readString();
        this.photo = in.readString();
        this.video = in.readString();
        this.approvedCount = in.readInt();
        this.disapprovedCount = in.readInt();
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.platformNumber = in.readString();
        this.reason = (Reason) in.readSerializable();
    }

    @Override
    public boolean equals(final Object o) {
        boolean result = false;
        if (o instanceof IncidentBM) {
            final IncidentBM incidentBM = (IncidentBM) o;
            // TextUtils.equals treats two null trip ids as equal. Type and subType are compared by
            // identity, which holds for instances rebuilt from parcels because both come from the
            // single static list in IncidentType.
            if (TextUtils.equals(this.tripId, incidentBM.tripId) && this.type == incidentBM.type && this.subType == incidentBM.subType) {
                result = true;
            }
        }
        return result;
    }

    public enum Reason {
        /**
         * NO_REASON carries -1 rather than a string resource, so getNameResource returns -1 for
         * it.
         */
        NO_REASON(-1),
        MISSING_STAFF(R.string.motives_delayed_missing_people),
        TRAFFIC(R.string.motives_delayed_traffic),
        STRIKE(R.string.motives_delayed_strike),
        HARDWARE(R.string.motives_delayed_hardware_failure),
        ACCIDENT(R.string.motives_delayed_accident),
        INFRASTRUCTURE(R.string.motives_delayed_infrastructure),
        OTHER(R.string.motives_delayed_otherwise);
        private int nameResource;

        Reason(final int nameResource) {
            this.nameResource = nameResource;
        }

        public int getNameResource() {
            return this.nameResource;
        }
    }
}
