/*
 * Describes one bike-sharing station: its open or closed status, free stands, free bikes and a
 * position array, and moves these through Android Parcels. The status is written as the enum
 * ordinal, or -1 for null, and the position as a double array, and both are read back in the same
 * order.
 */
package com.te.scaprim.business.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;

public class Velib implements Parcelable {

    /**
     * Each constant's display text is read from string resources when the enum is first
     * initialised, so the application context must exist by then, and a later locale change does
     * not refresh it.
     */
    public enum VelibStatus {
        OPEN(ApplicationController.getAppContext().getString(R.string.transport_velib_status_open)),
        CLOSED(ApplicationController.getAppContext().getString(R.string.transport_status_closed));

        private final String status;

        VelibStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }

    private VelibStatus velibStatus;
    private int availableBikeStands;
    private int availableBikes;
    private double[] position;


    public Velib() {
    }

    /**
     * Maps the exact uppercase text OPEN or CLOSED to a constant; any other text gives null, and a
     * null argument throws NullPointerException because a switch on a String dereferences it.
     */
    public static VelibStatus getVelibStatusbyStatus(String status) {
        VelibStatus velibStatus = null;
        switch (status) {
            case "OPEN":
                velibStatus = VelibStatus.OPEN;
                break;
            case "CLOSED":
                velibStatus = VelibStatus.CLOSED;
                break;
        }
        return velibStatus;
    }

    public VelibStatus getVelibStatus() {
        return velibStatus;
    }

    public void setVelibStatus(VelibStatus velibStatus) {
        this.velibStatus = velibStatus;
    }

    public int getAvailableBikeStands() {
        return availableBikeStands;
    }

    public void setAvailableBikeStands(int availableBikeStands) {
        this.availableBikeStands = availableBikeStands;
    }

    public int getAvailableBikes() {
        return availableBikes;
    }

    public void setAvailableBikes(int availableBikes) {
        this.availableBikes = availableBikes;
    }

    public double[] getPosition() {
        return position;
    }

    public void setPosition(double[] position) {
        this.position = position;
    }

    // Parcelable

    private Velib(Parcel in) {
        int tmpVelibStatus = in.readInt();
        velibStatus = tmpVelibStatus == -1 ? null : VelibStatus.values()[tmpVelibStatus];
        availableBikeStands = in.readInt();
        availableBikes = in.readInt();
        // createDoubleArray returns null when a null array was written, so a missing position
        // survives the round trip.
        position = in.createDoubleArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(velibStatus == null ? -1 : velibStatus.ordinal());
        dest.writeInt(availableBikeStands);
        dest.writeInt(availableBikes);
        dest.writeDoubleArray(position);
    }

    public static final Parcelable.Creator<Velib> CREATOR =
            new Parcelable.Creator<Velib>() {
                @Override
                public Velib createFromParcel(Parcel source) {
                    return new Velib(source);
                }

                @Override
                public Velib[] newArray(int size) {
                    return new Velib[size];
                }
            };
}
