/*
 * Restaurant menu or dish of the day that crosses Android components as a Parcelable: the base
 * Component fields are written and read first, then the title, then the meals as a typed list
 * rebuilt through RestaurantMeal.CREATOR.
 */
package com.te.scaprim.business.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Menu or dish of the day of a restaurant: a title (HTML) and its meals. Its own fields follow the
 * base fields in the parcel.
 */
public class MenuOrDish extends Component {
    public static final Parcelable.Creator<MenuOrDish> CREATOR = new Parcelable.Creator<MenuOrDish>() {
        @Override
        public MenuOrDish createFromParcel(Parcel source) {
            return new MenuOrDish(source);
        }

        @Override
        public MenuOrDish[] newArray(int size) {
            return new MenuOrDish[size];
        }
    };
    private String title;
    private List<RestaurantMeal> meals;

    public MenuOrDish() {
    }

    private MenuOrDish(Parcel in) {
        // super(in) must run first because writeToParcel writes the base fields before title and
        // meals.
        super(in);
        this.title = in.readString();
        // createTypedArrayList pairs with writeTypedList below and gives back null for a list
        // written as null, so meals may be null after a round trip.
        this.meals = in.createTypedArrayList(RestaurantMeal.CREATOR);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<RestaurantMeal> getMeals() {
        return meals;
    }

    public void setMeals(List<RestaurantMeal> meals) {
        this.meals = meals;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeTypedList(this.meals);
    }
}
