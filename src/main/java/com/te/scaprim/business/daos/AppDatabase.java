package com.te.scaprim.business.daos;

import com.raizlabs.android.dbflow.annotation.Database;

/**
 * The local DBFlow database; it holds the accounts table of ProfileInfo.
 */
@Database(name = AppDatabase.NAME, version = AppDatabase.VERSION)
public class AppDatabase {

    public static final String NAME = "AppDatabase";

    /**
     * A schema change needs this number raised, with a migration, for databases already installed.
     */
    public static final int VERSION = 1;
}
