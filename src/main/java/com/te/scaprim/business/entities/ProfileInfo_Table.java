/*
 * Holds the DBFlow column descriptors for ProfileInfo, whose rows live in the accounts table: one
 * typed property per column, an ordered array of all of them, and a lookup by name. The array
 * order (id, first_name, last_name, birthday, profilePicture, coverPicture) matches the column
 * order of ProfileInfo_Adapter's insert query and its bind indices. PROPERTY_CONVERTER lets
 * BaseContentProvider turn column names into properties through getProperty.
 */
package com.te.scaprim.business.entities;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class ProfileInfo_Table {

    /**
     * The main converter that converts a String to a {@link IProperty} instance. Used in {@link BaseContentProvider}.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String name) {
                // An unknown name makes getProperty throw IllegalArgumentException, and that
                // exception passes straight through here.
                return ProfileInfo_Table.getProperty(name);
        }
    };

    /**
     * id is an IntProperty because the table declares it as the INTEGER primary key; the other
     * five columns are TEXT and use String properties.
     */
    public static final IntProperty id = new IntProperty(ProfileInfo.class, "id");
    public static final Property<String> first_name = new Property<>(ProfileInfo.class, "first_name");
    public static final Property<String> last_name = new Property<>(ProfileInfo.class, "last_name");
    public static final Property<String> birthday = new Property<>(ProfileInfo.class, "birthday");
    public static final Property<String> profilePicture = new Property<>(ProfileInfo.class, "profilePicture");
    public static final Property<String> coverPicture = new Property<>(ProfileInfo.class, "coverPicture");


    /**
     * @return The array of {@link IProperty}
     */
    public static final IProperty[] getAllColumnProperties() {
        // A new array is built on each call, so a caller that edits it does not affect the next
        // caller.
        return new IProperty[]{id, first_name, last_name, birthday, profilePicture, coverPicture};
    }

    /**
     * @return Retrieves a column by its name as a {@link com.raizlabs.android.dbflow.sql.language.property.Property}.
     */
    public static BaseProperty getProperty(String columnName) {
        // Names are backtick-quoted before matching, so "id" and "`id`" both find the id column.
        // Matching is case-sensitive.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`id`":
                return id;
            case "`first_name`":
                return first_name;
            case "`last_name`":
                return last_name;
            case "`birthday`":
                return birthday;
            case "`profilePicture`":
                return profilePicture;
            case "`coverPicture`":
                return coverPicture;
            default:
                // Any other name, including a column from another table, throws rather than
                // returning null.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
