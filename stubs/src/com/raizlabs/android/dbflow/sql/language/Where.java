/*
 * Stand-in for DBFlow 3.x (not served by any registry here): runs the built statement with its
 * WHERE clause; every value goes to SQLite as a ? argument.
 */
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {

    private final From<T> from;
    private final StringBuilder clause = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    Where(From<T> from, SQLCondition... conditions) {
        this.from = from;
        for (SQLCondition condition : conditions) {
            if (clause.length() > 0) {
                clause.append(" AND ");
            }
            condition.appendConditionToQuery(clause, args);
        }
    }

    private String getQuery(ModelAdapter<T> adapter) {
        return from.statement + " FROM " + adapter.getTableName() + (clause.length() > 0 ? " WHERE " + clause : "");
    }

    private String[] getArgs() {
        return args.toArray(new String[0]);
    }

    /**
     * @return the first matching row as a model, or null when none matches.
     */
    public T querySingle() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        DatabaseWrapper database = FlowManager.getDatabaseForTable(from.table).getWritableDatabase();
        Cursor cursor = database.rawQuery(getQuery(adapter) + " LIMIT 1", getArgs());
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        } finally {
            cursor.close();
        }
    }

    public long count(DatabaseWrapper database) {
        Cursor cursor = database.rawQuery(getQuery(FlowManager.getModelAdapter(from.table)), getArgs());
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs a DELETE built with SQLite.delete(); a SELECT has nothing to execute.
     */
    public void execute() {
        if (from.statement.equals("DELETE")) {
            ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
            FlowManager.getDatabaseForTable(from.table).getWritableDatabase()
                    .delete(adapter.getTableName(), clause.length() > 0 ? clause.toString() : null, getArgs());
        }
    }
}
