/*
 * Extends Component with restaurant details and moves through a Parcel by chaining to the base
 * class: base fields are written first by super.writeToParcel and read first by super(in), then
 * the fields here follow in one fixed order. Nested values use three mechanisms: Java
 * serialization for the CDAAsset icons, readParcelable with a class loader for single objects, and
 * a typed list for the news. Both methods must change together, because one field out of order
 * shifts every later read.
 */
package com.te.scaprim.business.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.contentful.java.cda.CDAAsset;

import java.util.List;

/**
 * Restaurant with its hours, icons, Sodexo link, menu, dish and news. Its own fields follow the
 * base fields in the parcel.
 */
public class Restaurant extends Component {
    /**
     * Declared here so a parcel written by a Restaurant is rebuilt as a Restaurant, with the extra
     * fields, rather than as the base type.
     */
    public static final Parcelable.Creator<Restaurant> CREATOR = new Parcelable.Creator<Restaurant>() {
        @Override
        public Restaurant createFromParcel(Parcel source) {
            return new Restaurant(source);
        }

        @Override
        public Restaurant[] newArray(int size) {
            return new Restaurant[size];
        }
    };
    private String subtitle;
    /**
     * "HH:mm", like the closing hour.
     */
    private String openingHour;
    private String closingHour;
    /**
     * HTML text.
     */
    private String description;
    private boolean bookable;
    private CDAAsset iconOn;
    private CDAAsset iconOff;
    /**
     * Sodexo restaurant zone id; 0 when the restaurant has no Sodexo link.
     */
    private int sodexoId;
    /**
     * Never null: the screens read its value without a check, and an empty one has no value.
     */
    private SodexoFluidite fluency = new SodexoFluidite();
    private MenuOrDish menu;
    private MenuOrDish dish;
    private List<News> news;
    private String mail;
    /**
     * Mail template; the KeyWordsRestaurant keys are replaced before sending.
     */
    private String mailContent;

    public Restaurant() {
    }

    private Restaurant(Parcel in) {
        // Must stay the first step: it consumes the base fields and leaves the parcel positioned
        // at the subtitle.
        super(in);
        this.subtitle = in.readString();
        this.openingHour = in.readString();
        this.closingHour = in.readString();
        this.description = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        this.bookable = in.readByte() != 0;
        // The icons use Java serialization, like those of ServicePlus.
        this.iconOn = (CDAAsset) in.readSerializable();
        this.iconOff = (CDAAsset) in.readSerializable();
        this.sodexoId = in.readInt();
        // readParcelable needs the class loader to find SodexoFluidite; a null written in its
        // place comes back as null here, replacing the instance created at the field declaration.
        this.fluency = in.readParcelable(SodexoFluidite.class.getClassLoader());
        this.menu = in.readParcelable(MenuOrDish.class.getClassLoader());
        this.dish = in.readParcelable(MenuOrDish.class.getClassLoader());
        // A null news list is written as a count of -1 and comes back null; otherwise a new
        // ArrayList is built with News.CREATOR.
        this.news = in.createTypedArrayList(News.CREATOR);
        this.mail = in.readString();
        this.mailContent = in.readString();
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getOpeningHour() {
        return openingHour;
    }

    public void setOpeningHour(String openingHour) {
        this.openingHour = openingHour;
    }

    public String getClosingHour() {
        return closingHour;
    }

    public void setClosingHour(String closingHour) {
        this.closingHour = closingHour;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isBookable() {
        return bookable;
    }

    public void setBookable(boolean bookable) {
        this.bookable = bookable;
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

    public int getSodexoId() {
        return sodexoId;
    }

    public void setSodexoId(int sodexoId) {
        this.sodexoId = sodexoId;
    }

    public SodexoFluidite getFluency() {
        return fluency;
    }

    public void setFluency(SodexoFluidite fluency) {
        this.fluency = fluency;
    }

    public MenuOrDish getMenu() {
        return menu;
    }

    public void setMenu(MenuOrDish menu) {
        this.menu = menu;
    }

    public MenuOrDish getDish() {
        return dish;
    }

    public void setDish(MenuOrDish dish) {
        this.dish = dish;
    }

    public List<News> getNews() {
        return news;
    }

    public void setNews(List<News> news) {
        this.news = news;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getMailContent() {
        return mailContent;
    }

    public void setMailContent(String mailContent) {
        this.mailContent = mailContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first to match the super(in) call that opens the constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.subtitle);
        dest.writeString(this.openingHour);
        dest.writeString(this.closingHour);
        dest.writeString(this.description);
        dest.writeByte(this.bookable ? (byte) 1 : (byte) 0);
        // writeSerializable accepts null, and the constructor's cast then yields null; a non-null
        // icon has to be serializable to be written.
        dest.writeSerializable(this.iconOn);
        dest.writeSerializable(this.iconOff);
        dest.writeInt(this.sodexoId);
        // The flags are passed on so nested objects are written in the same context as this
        // restaurant.
        dest.writeParcelable(this.fluency, flags);
        dest.writeParcelable(this.menu, flags);
        dest.writeParcelable(this.dish, flags);
        dest.writeTypedList(this.news);
        dest.writeString(this.mail);
        dest.writeString(this.mailContent);
    }
}
