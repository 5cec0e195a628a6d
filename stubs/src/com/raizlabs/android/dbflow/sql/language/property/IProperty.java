/*
 * Stand-in for DBFlow 3.x (not served by any registry here): a selectable column or expression.
 */
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {

    /**
     * @return the SQL text of the column, e.g. `id`.
     */
    String getQuery();
}
