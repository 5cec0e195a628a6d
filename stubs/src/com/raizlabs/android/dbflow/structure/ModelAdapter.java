/*
 * Stand-in for DBFlow 3.x (not served by any registry here): base of the generated
 * <Model>_Adapter classes, which give the table SQL and the column bindings. save() updates the
 * row matched by the primary key condition, or inserts a new one.
 */
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's adapter also offers insert, update and delete through compiled statements. This
 * stub only has save(), which works through ContentValues, so nothing shown here calls
 * bindToInsertStatement, bindToStatement or the statement query methods.
 */
public abstract class ModelAdapter<TModel> {

    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public void save(TModel model) {
        DatabaseWrapper database = databaseDefinition.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (exists(model, database)) {
            bindToContentValues(values, model);
            StringBuilder where = new StringBuilder();
            List<String> args = new ArrayList<>();
            getPrimaryConditionClause(model).appendConditionToQuery(where, args);
            database.updateWithOnConflict(getTableName(), values, where.toString(), args.toArray(new String[0]),
                    SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            bindToInsertValues(values, model);
            if (database.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                throw new IllegalStateException("Could not save into " + getTableName());
            }
        }
    }

    public abstract Class<TModel> getModelClass();

    public abstract String getTableName();

    public abstract IProperty[] getAllColumnProperties();

    public abstract void bindToInsertValues(ContentValues contentValues, TModel model);

    public abstract void bindToContentValues(ContentValues contentValues, TModel model);

    public abstract void bindToInsertStatement(DatabaseStatement insertStatement, TModel model, int start);

    public abstract void bindToStatement(DatabaseStatement statement, TModel model);

    public abstract String getInsertStatementQuery();

    public abstract String getCompiledStatementQuery();

    public abstract String getCreationQuery();

    public abstract void loadFromCursor(Cursor cursor, TModel model);

    public abstract boolean exists(TModel model, DatabaseWrapper wrapper);

    public abstract ConditionGroup getPrimaryConditionClause(TModel model);

    public abstract TModel newInstance();

    public abstract BaseProperty getProperty(String columnName);
}
