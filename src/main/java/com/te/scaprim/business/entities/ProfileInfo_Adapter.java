package com.te.scaprim.business.entities;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * DbFlow adapter for ProfileInfo rows in the accounts table. Column order is id, first_name,
 * last_name, birthday, profilePicture, coverPicture, and it must match the SQL strings and the
 * bind indexes.
 */
public final class ProfileInfo_Adapter extends ModelAdapter<com.te.scaprim.business.entities.ProfileInfo> {

    public ProfileInfo_Adapter(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * @return The Java class that we are generating an Adapter for. This should be a model in your app.
     */
    @Override
    public final Class<ProfileInfo> getModelClass() {
        return ProfileInfo.class;
    }

    /**
     * @return The name of the table in the DB that we save data into.
     */
    @Override
    public final String getTableName() {
        return "`accounts`";
    }

    /**
     * @return The array of {@link com.raizlabs.android.dbflow.sql.language.property.IProperty}
     */
    @Override
    public final IProperty[] getAllColumnProperties() {
        return ProfileInfo_Table.getAllColumnProperties();
    }

    /**
     * Puts every column of the model, primary key included, into the content values.
     *
     * @param contentValues The content values to fill.
     * @param model         The model to get the data from.
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues, ProfileInfo model) {
        // id is always written. Every other column is written as an explicit null when absent, so
        // an update clears stale values.
        contentValues.put(ProfileInfo_Table.id.getCursorKey(), model.getId());
        if (model.getFirstname() != null) {
            contentValues.put(ProfileInfo_Table.first_name.getCursorKey(), model.getFirstname());
        } else {
            contentValues.putNull(ProfileInfo_Table.first_name.getCursorKey());
        }
        if (model.getLastname() != null) {
            contentValues.put(ProfileInfo_Table.last_name.getCursorKey(), model.getLastname());
        } else {
            contentValues.putNull(ProfileInfo_Table.last_name.getCursorKey());
        }
        if (model.getBirthday() != null) {
            contentValues.put(ProfileInfo_Table.birthday.getCursorKey(), model.getBirthday());
        } else {
            contentValues.putNull(ProfileInfo_Table.birthday.getCursorKey());
        }
        if (model.getProfilePicture() != null) {
            contentValues.put(ProfileInfo_Table.profilePicture.getCursorKey(), model.getProfilePicture());
        } else {
            contentValues.putNull(ProfileInfo_Table.profilePicture.getCursorKey());
        }
        if (model.getCoverPicture() != null) {
            contentValues.put(ProfileInfo_Table.coverPicture.getCursorKey(), model.getCoverPicture());
        } else {
            contentValues.putNull(ProfileInfo_Table.coverPicture.getCursorKey());
        }
    }

    /**
     * Same binding as {@link #bindToInsertValues(ContentValues, ProfileInfo)}.
     *
     * @param contentValues The content values to use
     * @param model         The model to bind
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues, ProfileInfo model) {
        // Updates use the same full column set as inserts, primary key included.
        bindToInsertValues(contentValues, model);
    }

    /**
     * Binds the specified statement to the model, starting after the given offset.
     *
     * @param insertStatement The statement we bind to.
     * @param model           The model that has the data
     * @param start           The offset added to each column index
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement insertStatement, ProfileInfo model, int start) {
        // Indexes are 1-based SQLite parameters shifted by start. For example, with start 6 the id
        // binds to 7 and coverPicture binds to 12.
        insertStatement.bindLong(1 + start, model.getId());
        if (model.getFirstname() != null) {
            insertStatement.bindString(2 + start, model.getFirstname());
        } else {
            insertStatement.bindNull(2 + start);
        }
        if (model.getLastname() != null) {
            insertStatement.bindString(3 + start, model.getLastname());
        } else {
            insertStatement.bindNull(3 + start);
        }
        if (model.getBirthday() != null) {
            insertStatement.bindString(4 + start, model.getBirthday());
        } else {
            insertStatement.bindNull(4 + start);
        }
        if (model.getProfilePicture() != null) {
            insertStatement.bindString(5 + start, model.getProfilePicture());
        } else {
            insertStatement.bindNull(5 + start);
        }
        if (model.getCoverPicture() != null) {
            insertStatement.bindString(6 + start, model.getCoverPicture());
        } else {
            insertStatement.bindNull(6 + start);
        }
    }

    /**
     * Binds the values of a {@link ProfileInfo} into a {@link DatabaseStatement}.
     *
     * @param updateStatement The statement to bind to
     * @param model           the model to bind into the statement
     */
    @Override
    public final void bindToStatement(DatabaseStatement updateStatement, ProfileInfo model) {
        // start is 0 here because the statement holds only this model's six placeholders.
        bindToInsertStatement(updateStatement, model, 0);
    }

    /**
     * @return A new {@see String} which represents of the insert statement of this {@link ModelAdapter}.
     */
    @Override
    public final String getInsertStatementQuery() {
        // Placeholder order must match the bind indexes in bindToInsertStatement.
        return "INSERT INTO `accounts`(`id`,`first_name`,`last_name`,`birthday`,`profilePicture`,`coverPicture`) VALUES (?,?,?,?,?,?)";
    }

    /**
     * @return A new {@see String} which represents of the insert statement of this {@link ModelAdapter}.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `accounts`(`id`,`first_name`,`last_name`,`birthday`,`profilePicture`,`coverPicture`) VALUES (?,?,?,?,?,?)";
    }

    /**
     * @return A new {@see String} which represents the create statement of the table
     */
    @Override
    public final String getCreationQuery() {
        // id is an INTEGER primary key, and the other columns are nullable TEXT.
        return "CREATE TABLE IF NOT EXISTS `accounts`(`id` INTEGER,`first_name` TEXT,`last_name` TEXT,`birthday` TEXT,`profilePicture` TEXT,`coverPicture` TEXT, PRIMARY KEY(`id`));";
    }

    /**
     * Binds values from cursor to a non-null {@link ProfileInfo}.
     *
     * @param model  The model to bind to
     * @param cursor the cursor to retrieve from
     */
    @Override
    public final void loadFromCursor(Cursor cursor, ProfileInfo model) {
        // A column absent from the cursor (-1) or a SQL NULL resets the field, to 0 for id and
        // null for the strings. Stale values on a reused model are therefore never kept.
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            model.setId(cursor.getInt(index_id));
        } else {
            model.setId(0);
        }
        int index_first_name = cursor.getColumnIndex("first_name");
        if (index_first_name != -1 && !cursor.isNull(index_first_name)) {
            model.setFirstname(cursor.getString(index_first_name));
        } else {
            model.setFirstname(null);
        }
        int index_last_name = cursor.getColumnIndex("last_name");
        if (index_last_name != -1 && !cursor.isNull(index_last_name)) {
            model.setLastname(cursor.getString(index_last_name));
        } else {
            model.setLastname(null);
        }
        int index_birthday = cursor.getColumnIndex("birthday");
        if (index_birthday != -1 && !cursor.isNull(index_birthday)) {
            model.setBirthday(cursor.getString(index_birthday));
        } else {
            model.setBirthday(null);
        }
        int index_profilePicture = cursor.getColumnIndex("profilePicture");
        if (index_profilePicture != -1 && !cursor.isNull(index_profilePicture)) {
            model.setProfilePicture(cursor.getString(index_profilePicture));
        } else {
            model.setProfilePicture(null);
        }
        int index_coverPicture = cursor.getColumnIndex("coverPicture");
        if (index_coverPicture != -1 && !cursor.isNull(index_coverPicture)) {
            model.setCoverPicture(cursor.getString(index_coverPicture));
        } else {
            model.setCoverPicture(null);
        }
    }

    /**
     * Used to check if a {@link ProfileInfo} exists within the DB by querying and retrieving a count of rows.
     *
     * @param model    The model to check
     * @param wrapper  the database instance to check
     * @return True if exists
     */
    @Override
    public final boolean exists(ProfileInfo model, DatabaseWrapper wrapper) {
        // Counts rows that match this model's id; any count above 0 means the row exists.
        return new Select(Method.count())
        .from(ProfileInfo.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0L;
    }


    /**
     * Returns the condition for the primary key for an existing model.
     *
     * @param model The model whose primary key is used
     */
    @Override
    public final ConditionGroup getPrimaryConditionClause(ProfileInfo model) {
        ConditionGroup clause = ConditionGroup.clause();
        // The clause uses only id, so two models with the same id match the same row.
        clause.and(ProfileInfo_Table.id.eq(model.getId()));
        return clause;
    }

    /**
     * @return A new instance of the model class that this {@link ModelAdapter} uses.
     */
    @Override
    public final ProfileInfo newInstance() {
        return new ProfileInfo();
    }

    /**
     * @return Retrieves a column by its name as a {@link com.raizlabs.android.dbflow.sql.language.property.Property}.
     */
    @Override
    public final BaseProperty getProperty(String columnName) {
        return ProfileInfo_Table.getProperty(columnName);
    }

}
