/*
 * Stand-in for DBFlow 3.x (not served by any registry here): SQL functions used as selected
 * columns; only COUNT(*).
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Method implements IProperty {

    private final String query;

    private Method(String query) {
        this.query = query;
    }

    public static Method count() {
        return new Method("COUNT(*)");
    }

    @Override
    public String getQuery() {
        return query;
    }
}
