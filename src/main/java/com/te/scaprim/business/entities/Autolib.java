/*
 * Holds a car-sharing station's state (status, car count, free slot count and position), which can
 * pass between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor must use the same order: status ordinal, cars, slots, position.
 * getAutolibStatusbyStatus maps a raw status string to the enum. The enum's display labels are
 * loaded from app string resources when the enum class is first used.
 */
package com.te.scaprim.business.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;

public class Autolib implements Parcelable {
    public static final Creator<Autolib> CREATOR = new Creator<Autolib>() {
        @Override
        public Autolib createFromParcel(Parcel source) {
            return new Autolib(source);
        }

        @Override
        public Autolib[] newArray(int size) {
            return new Autolib[size];
        }
    };
    private AutolibStatus autolibStatus;
    private int cars;
    private int slots;
    private double[] position;

    public Autolib() {
    }

    private Autolib(Parcel in) {
        int tmpAutolibStatus = in.readInt();
        // A value of -1 marks a null status written by writeToParcel; any other value is taken as
        // an ordinal. Reordering the enum constants would therefore decode existing parcels to
        // different statuses.
        this.autolibStatus = tmpAutolibStatus == -1 ? null : AutolibStatus.values()[tmpAutolibStatus];
        this.cars = in.readInt();
        this.slots = in.readInt();
        this.position = in.createDoubleArray();
    }

    /**
     * Returns null for any string other than "ok", "closed" and "scheduled". A null argument
     * throws NullPointerException from the String switch.
     */
    public static AutolibStatus getAutolibStatusbyStatus(String status) {
        switch (status) {
            case "ok":
                return AutolibStatus.OK;
            case "closed":
                return AutolibStatus.CLOSED;
            case "scheduled":
                return AutolibStatus.SCHEDULED;
        }
        return null;
    }

    public AutolibStatus getAutolibStatus() {
        return autolibStatus;
    }

    public void setAutolibStatus(AutolibStatus autolibStatus) {
        this.autolibStatus = autolibStatus;
    }

    public int getCars() {
        return cars;
    }

    public void setCars(int cars) {
        this.cars = cars;
    }

    public int getSlots() {
        return slots;
    }

    public void setSlots(int slots) {
        this.slots = slots;
    }

    public double[] getPosition() {
        return position;
    }

    public void setPosition(double[] position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.autolibStatus == null ? -1 : this.autolibStatus.ordinal());
        dest.writeInt(this.cars);
        dest.writeInt(this.slots);
        dest.writeDoubleArray(this.position);
    }

    public enum AutolibStatus {
        /**
         * Each label is read through ApplicationController's context during enum initialisation,
         * so that context must be available before AutolibStatus is first touched.
         */
        OK(ApplicationController.getAppContext().getString(R.string.transport_autolib_status_ok)),
        CLOSED(ApplicationController.getAppContext().getString(R.string.transport_status_closed)),
        SCHEDULED(ApplicationController.getAppContext().getString(R.string.transport_autolib_status_scheduled));

        private final String status;

        AutolibStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }
}
