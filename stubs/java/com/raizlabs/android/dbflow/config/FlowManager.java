// Stand-in for DBFlow (com.raizlabs.android.dbflow): keeps the app's databases, found by name or by model class.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.InvalidDBConfiguration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public class FlowManager {

    private static Context context;

    private static final Map<String, DatabaseDefinition> databases = new HashMap<>();

    /**
     * Registers the databases of GeneratedDatabaseHolder; each opens its file on first use.
     */
    public static synchronized void init(Context context) {
        FlowManager.context = context.getApplicationContext();
        databases.clear();
        for (DatabaseDefinition database : GeneratedDatabaseHolder.createDatabases()) {
            databases.put(database.getDatabaseName(), database);
        }
    }

    static Context getContext() {
        // Null before init, whereas DBFlow's getContext throws IllegalStateException when no
        // config has been set.
        return context;
    }

    public static synchronized DatabaseDefinition getDatabase(String databaseName) {
        DatabaseDefinition database = databases.get(databaseName);
        if (database == null) {
            throw new InvalidDBConfiguration("Database " + databaseName + " is not registered; call FlowManager.init(Context) first");
        }
        return database;
    }

    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        for (DatabaseDefinition database : databases.values()) {
            ModelAdapter<T> adapter = database.getModelAdapterForTable(modelClass);
            if (adapter != null) {
                return adapter;
            }
        }
        throw new InvalidDBConfiguration("Model " + modelClass.getName() + " is not registered in any database");
    }
}
