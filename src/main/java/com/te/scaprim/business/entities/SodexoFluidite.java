/*
 * Holds one optional FluidityValue and carries it across Android Parcels. The setter maps incoming
 * text to a constant by comparing without regard to case. The value is written as the enum
 * ordinal, or -1 for null, and the private Parcel constructor reverses that, so both ends must
 * share the same constant order.
 */
package com.te.scaprim.business.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.te.scaprim.business.enumerators.FluidityValue;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class SodexoFluidite implements Parcelable {

    private FluidityValue fluidityValue;

    public SodexoFluidite() {
    }

    private SodexoFluidite(Parcel in) {
        int tmpFluidityValue = in.readInt();
        // -1 restores null; any other int indexes values(), so reordering the FluidityValue
        // constants changes what a stored ordinal decodes to.
        fluidityValue = tmpFluidityValue == -1 ? null : FluidityValue.values()[tmpFluidityValue];
    }

    public FluidityValue getFluidityValue() {
        return fluidityValue;
    }

    /**
     * Scans every constant without breaking, so if two getValue() texts match ignoring case, the
     * last one wins; no match, or a null argument, leaves the field null.
     */
    public void setFluidityValue(String fluidityValue) {
        FluidityValue fluidite = null;
        for(FluidityValue fluidity : FluidityValue.values()){
            if(fluidity.getValue().equalsIgnoreCase(fluidityValue)){
                fluidite = fluidity;
            }
        }
        this.fluidityValue = fluidite;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fluidityValue == null ? -1 : fluidityValue.ordinal());
    }

    public static final Parcelable.Creator<SodexoFluidite> CREATOR =
            new Parcelable.Creator<SodexoFluidite>() {
                @Override
                public SodexoFluidite createFromParcel(Parcel source) {
                    return new SodexoFluidite(source);
                }

                @Override
                public SodexoFluidite[] newArray(int size) {
                    return new SodexoFluidite[size];
                }
            };
}
