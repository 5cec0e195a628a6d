/*
 * Stand-in for DBFlow 3.x (not served by any registry here): a column of a model's table,
 * named with backticks.
 */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

public class BaseProperty implements IProperty {

    private final String columnName;

    public BaseProperty(Class<?> table, String columnName) {
        this.columnName = QueryBuilder.quoteIfNeeded(columnName);
    }

    @Override
    public String getQuery() {
        return columnName;
    }

    /**
     * @return the key the column has in content values.
     */
    public String getCursorKey() {
        return columnName;
    }
}
