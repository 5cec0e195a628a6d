/*
 * A Component that adds two icon assets, for the on and off states, and a description. Parceling
 * appends these three fields after Component's own: the private constructor calls super(in) first,
 * then reads them in the order writeToParcel writes them. Both assets go through Java
 * serialization, so they must be serializable when written.
 */
package com.te.scaprim.business.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.contentful.java.cda.CDAAsset;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class ServicePlus extends Component {
    /**
     * Android looks up this static CREATOR field by name to rebuild ServicePlus instances from a
     * parcel.
     */
    public static final Parcelable.Creator<ServicePlus> CREATOR = new Parcelable.Creator<ServicePlus>() {
        @Override
        public ServicePlus createFromParcel(Parcel source) {
            return new ServicePlus(source);
        }

        @Override
        public ServicePlus[] newArray(int size) {
            return new ServicePlus[size];
        }
    };
    private CDAAsset iconOn;
    private CDAAsset iconOff;
    private String description;

    public ServicePlus() {
    }

    private ServicePlus(Parcel in) {
        super(in);
        // The order is iconOn, then iconOff, then description, all after everything Component
        // wrote.
        this.iconOn = (CDAAsset) in.readSerializable();
        this.iconOff = (CDAAsset) in.readSerializable();
        this.description = in.readString();
    }

    public CDAAsset getIconOn() {
        return iconOn;
    }

    public void setIconOn(CDAAsset iconOn) {
        this.iconOn = iconOn;
    }

    public CDAAsset getIconOff() {
        return iconOff;
    }

    public void setIconOff(CDAAsset iconOff) {
        this.iconOff = iconOff;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Built by reflection, so the output names each field, including those inherited from
        // Component, with its current value.
        return ReflectionToStringBuilder.toString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.iconOn);
        dest.writeSerializable(this.iconOff);
        dest.writeString(this.description);
    }
}
