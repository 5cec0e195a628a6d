/*
 * Stand-in for DBFlow 3.x (not served by any registry here): SQL name quoting with backticks.
 */
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    public static String quoteIfNeeded(String name) {
        if (name != null && !(name.length() > 1 && name.startsWith("`") && name.endsWith("`"))) {
            return "`" + name + "`";
        }
        return name;
    }
}
