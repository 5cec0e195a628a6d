/*
 * Stand-in for DBFlow 3.x (not served by any registry here): "... FROM <model's table>".
 */
package com.raizlabs.android.dbflow.sql.language;

public class From<T> {

    final String statement;
    final Class<T> table;

    From(String statement, Class<T> table) {
        this.statement = statement;
        this.table = table;
    }

    public Where<T> where(SQLCondition... conditions) {
        return new Where<>(this, conditions);
    }
}
