/*
 * Stand-in for DBFlow 3.x (not served by any registry here): "column = ?" with its value.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Condition implements SQLCondition {

    private final String column;
    private final String operation;
    private final Object value;

    public Condition(String column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        // The value is bound as a string ? argument. DBFlow itself writes the value into the SQL
        // text.
        query.append(column).append(operation).append('?');
        args.add(String.valueOf(value));
    }
}
