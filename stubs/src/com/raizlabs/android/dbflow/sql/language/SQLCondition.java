/*
 * Stand-in for DBFlow 3.x (not served by any registry here): a piece of a WHERE clause that
 * writes its SQL with ? placeholders and adds its values to the argument list.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLCondition {

    void appendConditionToQuery(StringBuilder query, List<String> args);
}
