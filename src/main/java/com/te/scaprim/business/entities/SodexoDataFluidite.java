/*
 * Result of a fluency request: a success flag, an exception message and a SodexoFluidite payload,
 * made Parcelable for passing between Android components. The Parcel constructor and writeToParcel
 * handle these three fields in the same order: success, message, fluency. toString reports the
 * fields by reflection.
 */
package com.te.scaprim.business.entities;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class SodexoDataFluidite extends Component implements Parcelable {
    /**
     * Android finds this CREATOR by name when rebuilding the object from a parcel.
     */
    public static final Creator<SodexoDataFluidite> CREATOR = new Creator<SodexoDataFluidite>() {
        @Override
        public SodexoDataFluidite createFromParcel(Parcel in) {
            return new SodexoDataFluidite(in);
        }

        @Override
        public SodexoDataFluidite[] newArray(int size) {
            return new SodexoDataFluidite[size];
        }
    };

    private boolean success;
    private String exceptionMessage;
    private SodexoFluidite fluency;

    public SodexoDataFluidite() {
    }

    private SodexoDataFluidite(Parcel in) {
        // Reads one byte, treating nonzero as true, to match the byte writeToParcel writes first.
        success = in.readByte() != 0;
        exceptionMessage = in.readString();
        // Uses SodexoFluidite's class loader to rebuild the payload, which writeToParcel wrote
        // with writeParcelable; a null payload comes back as null.
        fluency = in.readParcelable(SodexoFluidite.class.getClassLoader());
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    public SodexoFluidite getFluency() {
        return fluency;
    }

    public void setFluency(SodexoFluidite fluency) {
        this.fluency = fluency;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here (success byte, message, fluency) must stay the same as the reads
        // in the Parcel constructor.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(exceptionMessage);
        dest.writeParcelable(fluency, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Reflection lists every field by name, including those declared in Component.
        return ReflectionToStringBuilder.toString(this);
    }
}
