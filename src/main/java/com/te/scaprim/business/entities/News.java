/*
 * Restaurant news item that crosses Android components as a Parcelable; unlike the Component
 * subclasses it writes no base fields, so the parcel holds only picture, beginDate, endDate and
 * description in that order, and the private constructor reads them in the same order.
 */
package com.te.scaprim.business.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.contentful.java.cda.CDAAsset;

/**
 * News of a restaurant, shown between its begin and end dates ("yyyy-MM-dd").
 */
public class News implements Parcelable {
    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
        @Override
        public News createFromParcel(Parcel source) {
            return new News(source);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
    private CDAAsset picture;
    private String beginDate;
    private String endDate;
    private String description;

    public News() {
    }

    private News(Parcel in) {
        // The Contentful asset goes through Java serialization and is cast back on read; the dates
        // stay raw text, with no parsing and no check that begin precedes end.
        this.picture = (CDAAsset) in.readSerializable();
        this.beginDate = in.readString();
        this.endDate = in.readString();
        this.description = in.readString();
    }

    public CDAAsset getPicture() {
        return picture;
    }

    public void setPicture(CDAAsset picture) {
        this.picture = picture;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to the constructor's reads, since Parcel values carry no keys
        // and a swap would put one string into another field.
        dest.writeSerializable(this.picture);
        dest.writeString(this.beginDate);
        dest.writeString(this.endDate);
        dest.writeString(this.description);
    }
}
