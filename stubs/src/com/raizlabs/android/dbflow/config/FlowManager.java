/*
 * Stand-in for DBFlow 3.x (not served by any registry here): finds the database of a model from
 * its @Table(database = X.class) and X's @Database(name, version), and loads the model's
 * generated <Model>_Adapter by name, creating its table with the adapter's creation query.
 */
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public class FlowManager {

    private static FlowConfig config;
    private static final DatabaseHolder holder = new DatabaseHolder();
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();

    public static synchronized void init(FlowConfig flowConfig) {
        // A new configuration (a new application context) reopens every database.
        config = flowConfig;
        databases.clear();
        adapters.clear();
    }

    public static synchronized DatabaseDefinition getDatabaseForTable(Class<?> table) {
        Class<?> databaseClass = table.getAnnotation(Table.class).database();
        DatabaseDefinition definition = databases.get(databaseClass);
        if (definition == null) {
            Database database = databaseClass.getAnnotation(Database.class);
            definition = new DatabaseDefinition(config.context, database.name(), database.version());
            databases.put(databaseClass, definition);
        }
        return definition;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) adapters.get(table);
        if (adapter == null) {
            DatabaseDefinition definition = getDatabaseForTable(table);
            try {
                adapter = (ModelAdapter<T>) Class.forName(table.getName() + "_Adapter")
                        .getConstructor(DatabaseHolder.class, DatabaseDefinition.class)
                        .newInstance(holder, definition);
            } catch (ReflectiveOperationException e) {
                // A model with no adapter fails with IllegalArgumentException here, and one
                // without @Table fails with NullPointerException. DBFlow itself reports both as
                // InvalidDBConfiguration.
                throw new IllegalArgumentException("No adapter " + table.getName() + "_Adapter", e);
            }
            definition.getWritableDatabase().execSQL(adapter.getCreationQuery());
            adapters.put(table, adapter);
        }
        return adapter;
    }
}
