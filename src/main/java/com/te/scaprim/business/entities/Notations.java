/*
 * Carries the rating summary of one content (count, average and per-user ratings) and moves it
 * between Android components through a Parcel. writeToParcel and the private Parcel constructor
 * must keep the same field order: content marker, then total, rating and the user list, with each
 * User writing its own six fields through its CREATOR. Only part of the content is transported, so
 * a Notations rebuilt from a parcel holds a fresh Content with just two fields set.
 */
package com.te.scaprim.business.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Ratings of one content from every user: their count, their average and the users. Parcelled
 * inside Component.
 */
public class Notations implements Parcelable {
    /**
     * Used to rebuild instances from a parcel; newArray only allocates an empty array of the
     * requested size.
     */
    public static final Parcelable.Creator<Notations> CREATOR = new Parcelable.Creator<Notations>() {
        @Override
        public Notations createFromParcel(Parcel source) {
            return new Notations(source);
        }

        @Override
        public Notations[] newArray(int size) {
            return new Notations[size];
        }
    };
    private Content content;
    private int total;
    private float rating;
    private List<User> users;

    public Notations() {
    }

    /**
     * Read order must match writeToParcel. The content travels as a presence byte, then its id and
     * item id.
     */
    private Notations(Parcel in) {
        // A zero byte means the writer had no content, so the field stays null and no content
        // fields are read; any non-zero byte is taken as present.
        if (in.readByte() != 0) {
            this.content = new Content();
            this.content.setId(in.readInt());
            this.content.setItemId(in.readString());
        }
        this.total = in.readInt();
        this.rating = in.readFloat();
        // A list written as null comes back as null and an empty list as an empty ArrayList, so
        // callers still need a null check.
        this.users = in.createTypedArrayList(User.CREATOR);
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: a content with id 7 and item id "abc" writes byte 1, int 7, string "abc"; a
        // null content writes only byte 0, which lets the reader skip the two reads. Other Content
        // fields are not written.
        dest.writeByte(this.content != null ? (byte) 1 : (byte) 0);
        if (this.content != null) {
            dest.writeInt(this.content.getId());
            dest.writeString(this.content.getItemId());
        }
        dest.writeInt(this.total);
        dest.writeFloat(this.rating);
        dest.writeTypedList(this.users);
    }

    /**
     * One user who rated the content.
     */
    public static class User implements Parcelable {
        public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
            @Override
            public User createFromParcel(Parcel source) {
                return new User(source);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };
        private int id;
        private String email;
        private String firstname;
        private String lastname;
        private float rating;
        private String ratingDate;

        public User() {
        }

        /**
         * Reads the six fields in the exact order writeToParcel writes them (id, email, first
         * name, last name, rating, rating date); adding a field means changing both methods at the
         * same position.
         */
        private User(Parcel in) {
            this.id = in.readInt();
            this.email = in.readString();
            this.firstname = in.readString();
            this.lastname = in.readString();
            this.rating = in.readFloat();
            this.ratingDate = in.readString();
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getFirstname() {
            return firstname;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public float getRating() {
            return rating;
        }

        public void setRating(float rating) {
            this.rating = rating;
        }

        public String getRatingDate() {
            return ratingDate;
        }

        public void setRatingDate(String ratingDate) {
            this.ratingDate = ratingDate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.email);
            dest.writeString(this.firstname);
            dest.writeString(this.lastname);
            dest.writeFloat(this.rating);
            dest.writeString(this.ratingDate);
        }
    }
}
