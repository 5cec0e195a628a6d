/*
 * Holds one meal's title, calorie count and allergen names and moves them through a Parcel in a
 * fixed order: title string, calories int, then the allergen list, which the private constructor
 * reads back in the same order.
 */
package com.te.scaprim.business.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One meal of a menu or dish: its title (HTML), calories (0 when unknown) and allergens.
 */
public class RestaurantMeal implements Parcelable {
    public static final Parcelable.Creator<RestaurantMeal> CREATOR = new Parcelable.Creator<RestaurantMeal>() {
        @Override
        public RestaurantMeal createFromParcel(Parcel source) {
            return new RestaurantMeal(source);
        }

        @Override
        public RestaurantMeal[] newArray(int size) {
            return new RestaurantMeal[size];
        }
    };
    private String title;
    private int calories;
    private List<String> allergies;

    public RestaurantMeal() {
    }

    private RestaurantMeal(Parcel in) {
        this.title = in.readString();
        this.calories = in.readInt();
        // createStringArrayList returns null for a list written as null and otherwise a new
        // ArrayList, so a missing allergen list stays distinct from an empty one.
        this.allergies = in.createStringArrayList();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public List<String> getAllergies() {
        return allergies;
    }

    public void setAllergies(List<String> allergies) {
        this.allergies = allergies;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.calories);
        dest.writeStringList(this.allergies);
    }
}
