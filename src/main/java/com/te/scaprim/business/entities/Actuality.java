/*
 * News or event post that travels between Android components as a Parcelable: writeToParcel first
 * lets Component write the base fields, then writes this class's fields in a fixed order, and the
 * private Parcel constructor reads them back in exactly that order after super(in). The CREATOR is
 * the entry point Android uses to rebuild instances, and getIntColors turns the stored colour
 * strings into the int array a gradient needs.
 */
package com.te.scaprim.business.entities;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.contentful.java.cda.CDAAsset;

import java.util.List;

/**
 * News or event post. Its own fields follow the base fields in the parcel.
 */
public class Actuality extends Component {
    /**
     * Android looks up this static field by name to rebuild an Actuality from a parcel;
     * createFromParcel delegates to the private constructor, and newArray only allocates an empty
     * array of the requested size.
     */
    public static final Parcelable.Creator<Actuality> CREATOR = new Parcelable.Creator<Actuality>() {
        @Override
        public Actuality createFromParcel(Parcel source) {
            return new Actuality(source);
        }

        @Override
        public Actuality[] newArray(int size) {
            return new Actuality[size];
        }
    };
    private String category;
    private String title;
    private String postType;
    /**
     * "yyyy-MM-dd'T'HH:mm", or null when the post has no date.
     */
    private String date;
    private String shortDescription;
    private String longDescription;
    private CDAAsset image;
    /**
     * Colour strings such as "#FF8800", drawn as a left-to-right gradient.
     */
    private List<String> colors;
    private boolean event;
    private String mail;
    /**
     * Mail template; the KeyWordsEvent keys are replaced before sending.
     */
    private String mailContent;

    public Actuality() {
    }

    private Actuality(Parcel in) {
        // The base fields come first in the stream, so super(in) must run before any field here is
        // read; reading in any other order than writeToParcel writes shifts every later value into
        // the wrong field.
        super(in);
        this.category = in.readString();
        this.title = in.readString();
        this.postType = in.readString();
        this.date = in.readString();
        this.shortDescription = in.readString();
        this.longDescription = in.readString();
        // The image uses Java serialization, like the icons of ServicePlus.
        this.image = (CDAAsset) in.readSerializable();
        this.colors = in.createStringArrayList();
        // The boolean is stored as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        this.event = in.readByte() != 0;
        this.mail = in.readString();
        this.mailContent = in.readString();
    }

    /**
     * Parses each colour string with Color.parseColor, keeping the order.
     */
    public static int[] getIntColors(String[] colors) {
        // Example: {"#FF8800", "#0000FF"} gives {0xFFFF8800, 0xFF0000FF}, since a six-digit colour
        // gets full alpha; Color.parseColor throws IllegalArgumentException on a string it cannot
        // parse, and a null array fails on colors.length.
        int[] intColors = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            intColors[i] = Color.parseColor(colors[i]);
        }
        return intColors;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public CDAAsset getImage() {
        return image;
    }

    public void setImage(CDAAsset image) {
        this.image = image;
    }

    public List<String> getColors() {
        return colors;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    public boolean isEvent() {
        return event;
    }

    public void setEvent(boolean event) {
        this.event = event;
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
        // Every write below must keep the same position as its read in the constructor; adding a
        // field means adding it at the same place on both sides.
        super.writeToParcel(dest, flags);
        dest.writeString(this.category);
        dest.writeString(this.title);
        dest.writeString(this.postType);
        dest.writeString(this.date);
        dest.writeString(this.shortDescription);
        dest.writeString(this.longDescription);
        dest.writeSerializable(this.image);
        // writeStringList accepts a null list, and createStringArrayList on the reading side gives
        // it back as null.
        dest.writeStringList(this.colors);
        dest.writeByte(this.event ? (byte) 1 : (byte) 0);
        dest.writeString(this.mail);
        dest.writeString(this.mailContent);
    }
}
