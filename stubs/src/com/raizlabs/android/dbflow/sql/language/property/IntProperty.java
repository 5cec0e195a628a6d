/*
 * Stand-in for DBFlow 3.x (not served by any registry here): an int column and its equality
 * condition.
 */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class IntProperty extends BaseProperty {

    public IntProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Condition is(int value) {
        return new Condition(getQuery(), "=", value);
    }

    public Condition eq(int value) {
        return is(value);
    }
}
