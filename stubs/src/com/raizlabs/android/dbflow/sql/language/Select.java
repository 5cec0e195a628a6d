/*
 * Stand-in for DBFlow 3.x (not served by any registry here): "SELECT <columns or *>".
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {

    private final IProperty[] properties;

    public Select(IProperty... properties) {
        this.properties = properties;
    }

    public <T> From<T> from(Class<T> table) {
        StringBuilder query = new StringBuilder("SELECT ");
        if (properties.length == 0) {
            query.append('*');
        }
        for (int i = 0; i < properties.length; i++) {
            query.append(i > 0 ? "," : "").append(properties[i].getQuery());
        }
        return new From<>(query.toString(), table);
    }
}
