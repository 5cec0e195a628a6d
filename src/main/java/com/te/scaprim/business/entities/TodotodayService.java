package com.te.scaprim.business.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Concierge service point: its name, phone, opening days and the services it offers.
 */
public class TodotodayService implements Parcelable {
    public static final Parcelable.Creator<TodotodayService> CREATOR = new Parcelable.Creator<TodotodayService>() {
        @Override
        public TodotodayService createFromParcel(Parcel source) {
            return new TodotodayService(source);
        }

        @Override
        public TodotodayService[] newArray(int size) {
            return new TodotodayService[size];
        }
    };
    private String name;
    private String phoneNumber;
    private String openingDays;
    private List<String> services;

    public TodotodayService() {
    }

    private TodotodayService(Parcel in) {
        this.name = in.readString();
        this.phoneNumber = in.readString();
        this.openingDays = in.readString();
        this.services = in.createStringArrayList();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getOpeningDays() {
        return openingDays;
    }

    public void setOpeningDays(String openingDays) {
        this.openingDays = openingDays;
    }

    public List<String> getServices() {
        return services;
    }

    public void setServices(List<String> services) {
        this.services = services;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.openingDays);
        dest.writeStringList(this.services);
    }
}
