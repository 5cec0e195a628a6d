/*
 * Stand-in for DBFlow 3.x (not served by any registry here): the open SQLite database that
 * queries, counts, inserts, updates and deletes run on.
 */
package com.raizlabs.android.dbflow.structure.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Unlike DBFlow 3.x, where DatabaseWrapper is an interface, this stub is a class that hands each
 * call straight to the SQLiteDatabase it wraps.
 */
public class DatabaseWrapper {

    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String query) {
        database.execSQL(query);
    }

    public Cursor rawQuery(String query, String[] selectionArgs) {
        return database.rawQuery(query, selectionArgs);
    }

    public long insertWithOnConflict(String tableName, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return database.insertWithOnConflict(tableName, nullColumnHack, values, conflictAlgorithm);
    }

    public long updateWithOnConflict(String tableName, ContentValues contentValues, String where, String[] whereArgs, int conflictAlgorithm) {
        return database.updateWithOnConflict(tableName, contentValues, where, whereArgs, conflictAlgorithm);
    }

    public int delete(String tableName, String whereClause, String[] whereArgs) {
        return database.delete(tableName, whereClause, whereArgs);
    }
}
