package com.te.scaprim.business.entities;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.te.scaprim.business.daos.AppDatabase;
import com.te.scaprim.business.enumerators.NotificationCategory;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Profile of the logged user. Only the id, names, birthday and pictures are stored in the accounts
 * table (see ProfileInfo_Adapter); the other fields come from the server's address and
 * preferences.
 */
@Table(database = AppDatabase.class, name = "accounts")
public class ProfileInfo extends BaseModel implements Cloneable {

    /**
     * Primary key of the accounts table, so there is one stored row per id.
     */
    @PrimaryKey
    @Column
    private int id;

    /**
     * Null until the onboarding gave a first name.
     */
    @Column(name = "first_name")
    private String firstname;

    @Column(name = "last_name")
    private String lastname;

    /**
     * Epoch milliseconds as text when it comes from the server, then "MM/dd/yyyy" or "M/d/yyyy"
     * once rewritten by the screens.
     */
    @Column
    private String birthday;

    /**
     * Picture URI as text.
     */
    @Column
    private String profilePicture;

    @Column
    private String coverPicture;

    private Address address;
    /**
     * Start empty rather than null; a setter call can still put null here.
     */
    private String companyName = "";
    private String companyRole = "";
    /**
     * Three slots, hobby_1 to hobby_3; a slot may be null.
     */
    private String[] hobbies;
    private List<FoodTrend> allergies;
    private String otherAllergies;
    private Transport favoriteTransport;
    /**
     * "HH:mm".
     */
    private String workTime;
    private String tokenPortail;
    /**
     * Null means every category is on.
     */
    private LinkedHashMap<NotificationCategory, Boolean> notificationsResponses;

    /**
     * Shallow copy: the address, lists and transport are shared with the original.
     */
    @Override
    public Object clone() {
        // On CloneNotSupportedException the trace is printed and null is returned, so callers get
        // null instead of an exception.
        Object clone = null;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyRole() {
        return companyRole;
    }

    public void setCompanyRole(String companyRole) {
        this.companyRole = companyRole;
    }

    /**
     * Returns the stored array itself; changing its slots changes this profile and any shallow
     * clone of it.
     */
    public String[] getHobbies() {
        return hobbies;
    }

    /**
     * Expected to hold three slots; the array is kept as given, with no length check.
     */
    public void setHobbies(String[] hobbies) {
        this.hobbies = hobbies;
    }

    public List<FoodTrend> getAllergies() {
        return allergies;
    }

    public void setAllergies(List<FoodTrend> allergies) {
        this.allergies = allergies;
    }

    public String getOtherAllergies() {
        return otherAllergies;
    }

    public void setOtherAllergies(String otherAllergies) {
        this.otherAllergies = otherAllergies;
    }

    public Transport getFavoriteTransport() {
        return favoriteTransport;
    }

    public void setFavoriteTransport(Transport favoriteTransport) {
        this.favoriteTransport = favoriteTransport;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public void setTokenPortail(String tokenPortail) {
        this.tokenPortail = tokenPortail;
    }

    public LinkedHashMap<NotificationCategory, Boolean> getNotificationsResponses() {
        return notificationsResponses;
    }

    /**
     * Passing null turns every category back on.
     */
    public void setNotificationsResponses(LinkedHashMap<NotificationCategory, Boolean> notificationsResponses) {
        this.notificationsResponses = notificationsResponses;
    }
}
