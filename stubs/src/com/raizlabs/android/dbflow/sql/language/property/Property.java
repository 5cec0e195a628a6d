/*
 * Stand-in for DBFlow 3.x (not served by any registry here): a column holding T values.
 */
package com.raizlabs.android.dbflow.sql.language.property;

public class Property<T> extends BaseProperty {

    public Property(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
