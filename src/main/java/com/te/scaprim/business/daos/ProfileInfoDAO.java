/*
 * Looks up and deletes ProfileInfo rows by their id column with DBFlow queries.
 */
package com.te.scaprim.business.daos;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.te.scaprim.business.entities.ProfileInfo;
import com.te.scaprim.business.entities.ProfileInfo_Table;

public class ProfileInfoDAO extends DatabaseDAO<ProfileInfo> {

    /**
     * Public here although the base declares it protected, so callers can fetch synchronously
     * without load.
     */
    @Override
    public ProfileInfo get(int id) {
        // querySingle gives null when no row matches, and load then wraps that null.
        return SQLite.select().from(ProfileInfo.class).where(ProfileInfo_Table.id.is(id)).querySingle();
    }

    @Override
    public void delete(int id) {
        SQLite.delete().from(ProfileInfo.class).where(ProfileInfo_Table.id.is(id)).execute();
    }
}
