/*
 * Stand-in for DBFlow 3.x (not served by any registry here): one SQLite database, opened
 * through an SQLiteOpenHelper under the name and version of its @Database class.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class DatabaseDefinition {

    private final SQLiteOpenHelper helper;

    DatabaseDefinition(Context context, String name, int version) {
        // Tables are created when their adapter is first loaded (FlowManager), and no migration
        // exists, so the helper itself has nothing to do on create or upgrade.
        helper = new SQLiteOpenHelper(context, name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // Empty in this stub, so an upgrade keeps the old tables. DBFlow itself runs the
            // database's migrations on an upgrade.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public DatabaseWrapper getWritableDatabase() {
        return new DatabaseWrapper(helper.getWritableDatabase());
    }
}
