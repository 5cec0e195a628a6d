/*
 * Abstract base for content items. Each item carries a name, an error, a subtype, entry and
 * content-type ids, notations, like and dislike totals, and the user's own mark. As a Parcelable,
 * the package-private Parcel constructor reads fields in exactly the order writeToParcel writes
 * them; subclasses call super first on both sides and then append their own fields. countMark
 * adjusts the totals from the user's new mark and has to run before setLike, because it compares
 * against the old like flag.
 */
package com.te.scaprim.business.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.te.scaprim.business.enumerators.ComponentSubType;

public abstract class Component implements Parcelable {
    private String name;
    private Throwable throwable;
    private ComponentSubType subType;
    private String entryId;
    private String contentTypeId;
    private Notations notations;
    private Integer totalLikes;
    private Integer totalDislikes;
    private boolean like;
    /**
     * The user's own mark is a dislike; with like, it tells a dislike from no mark at all.
     */
    private boolean dislike;

    Component() {
    }

    Component(Parcel in) {
        this.name = in.readString();
        // Read back through Java serialization, matching writeSerializable in writeToParcel.
        this.throwable = (Throwable) in.readSerializable();
        int tmpSubType = in.readInt();
        // A value of -1 stands for a null subtype; any other value is used as a ComponentSubType
        // ordinal.
        this.subType = tmpSubType == -1 ? null : ComponentSubType.values()[tmpSubType];
        this.entryId = in.readString();
        this.contentTypeId = in.readString();
        this.notations = in.readParcelable(Notations.class.getClassLoader());
        // readValue pairs with writeValue, so a null total comes back as null; readInt would lose
        // that.
        this.totalLikes = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalDislikes = (Integer) in.readValue(Integer.class.getClassLoader());
        // Each boolean is stored as one byte, and any nonzero byte reads as true.
        this.like = in.readByte() != 0;
        this.dislike = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public ComponentSubType getSubType() {
        return subType;
    }

    public void setSubType(ComponentSubType subType) {
        this.subType = subType;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getContentTypeId() {
        return contentTypeId;
    }

    public void setContentTypeId(String contentTypeId) {
        this.contentTypeId = contentTypeId;
    }

    public Notations getNotations() {
        return notations;
    }

    public void setNotations(Notations notations) {
        this.notations = notations;
    }

    public Integer getTotalLikes() {
        return totalLikes;
    }

    public void setTotalLikes(Integer totalLikes) {
        this.totalLikes = totalLikes;
    }

    public Integer getTotalDislikes() {
        return totalDislikes;
    }

    public void setTotalDislikes(Integer totalDislikes) {
        this.totalDislikes = totalDislikes;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    /**
     * Counts the user's new mark, before setLike takes it: a like or a dislike counts once, and
     * takes away the user's own opposite mark. With likes 3 and dislikes 2, a like replacing the
     * user's dislike gives 4 and 1.
     */
    public void countMark(boolean like) {
        if (like) {
            // Both totals must be non-null here, since incrementing or decrementing a null Integer
            // throws NullPointerException. If the user already liked and setLike(true) followed, a
            // repeated like leaves the totals unchanged.
            if (!this.like) {
                totalLikes++;
            }
            if (dislike) {
                totalDislikes--;
            }
        } else {
            // Dislike after the user's like: likes 3 and dislikes 2 become 2 and 3.
            if (this.like) {
                totalLikes--;
            }
            if (!dislike) {
                totalDislikes++;
            }
        }
        // Records the new mark as a dislike or clears it; the like flag is left for setLike to
        // update.
        dislike = !like;
    }

    public void setDislike(boolean dislike) {
        this.dislike = dislike;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeSerializable(this.throwable);
        dest.writeInt(this.subType == null ? -1 : this.subType.ordinal());
        dest.writeString(this.entryId);
        dest.writeString(this.contentTypeId);
        dest.writeParcelable(this.notations, flags);
        // writeValue keeps nulls, so these totals survive parceling even when unset.
        dest.writeValue(this.totalLikes);
        dest.writeValue(this.totalDislikes);
        dest.writeByte(this.like ? (byte) 1 : (byte) 0);
        dest.writeByte(this.dislike ? (byte) 1 : (byte) 0);
    }
}
