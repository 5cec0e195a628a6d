/*
 * Stand-in for DBFlow 3.x (not served by any registry here): a compiled statement that an
 * _Adapter binds model values into (1-based indexes, as in SQLiteStatement).
 */
package com.raizlabs.android.dbflow.structure.database;

/**
 * Only binding is declared here, while DBFlow's own statement also executes, inserts and closes.
 */
public interface DatabaseStatement {

    void bindLong(int index, long value);

    void bindString(int index, String value);

    void bindNull(int index);
}
