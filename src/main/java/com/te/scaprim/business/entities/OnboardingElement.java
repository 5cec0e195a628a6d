/*
 * Describes one onboarding step and can travel in a Parcel: the type goes as an int, the key as a
 * string and the mandatory flag as a byte, read back in that same order by the private
 * constructor.
 */
package com.te.scaprim.business.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.te.scaprim.business.enumerators.OnboardingElementType;

/**
 * One page of the onboarding wizard: its kind, the key of the answer and whether it must be filled.
 */
public class OnboardingElement implements Parcelable {
    public static final Parcelable.Creator<OnboardingElement> CREATOR = new Parcelable.Creator<OnboardingElement>() {
        @Override
        public OnboardingElement createFromParcel(Parcel source) {
            return new OnboardingElement(source);
        }

        @Override
        public OnboardingElement[] newArray(int size) {
            return new OnboardingElement[size];
        }
    };
    private OnboardingElementType type;
    private String key;
    private boolean mandatory;

    public OnboardingElement() {
    }

    private OnboardingElement(Parcel in) {
        int tmpType = in.readInt();
        // -1 stands for a null type; other values are ordinals into OnboardingElementType.values().
        this.type = tmpType == -1 ? null : OnboardingElementType.values()[tmpType];
        this.key = in.readString();
        this.mandatory = in.readByte() != 0;
    }

    public OnboardingElementType getType() {
        return type;
    }

    public void setType(OnboardingElementType type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: a type whose ordinal is 2 is written as 2 and rebuilt as values()[2]; this
        // relies on both sides having the same enum constant order, and a number outside the array
        // throws ArrayIndexOutOfBoundsException on read.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.key);
        // Written as 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.mandatory ? (byte) 1 : (byte) 0);
    }
}
