/*
 * Declares the database name and schema version, and the migrations that bring older tables up to
 * date. BaseDatabaseAutoUpdate checks each registered model class against its live table and adds
 * every Column-annotated field that has no column yet. Migration6 and Migration7 each add the same
 * two TEXT columns, to the Login and UserInfo tables.
 */
package com.mm.ict.db;

import android.database.Cursor;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.InvalidDBConfiguration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.lang.reflect.Field;

public class AppDatabase {

    public static final String NAME = "TradeTax";

    /**
     * Schema version that DBFlow compares with the version stored on the device to decide whether
     * to upgrade.
     */
    public static final int VERSION = 7;

    public static abstract class BaseDatabaseAutoUpdate extends BaseMigration {
        @Override
        public void migrate(DatabaseWrapper wrapper) {
            try {
                DatabaseDefinition database = FlowManager.getDatabase(getDatabaseName());
                for (Class<?> modelClass : database.getModelClasses()) {
                    try {
                        // The query only exposes the table's column names through the cursor; the
                        // table is looked up by the class's simple name, and a missing table
                        // throws and is skipped below.
                        Cursor cursor = wrapper.rawQuery("SELECT * FROM " + modelClass.getSimpleName(), null);
                        // add every annotated field that has no column in the table yet
                        for (Field field : modelClass.getDeclaredFields()) {
                            if (field.isAnnotationPresent(Column.class)) {
                                int index = cursor.getColumnIndex(field.getName());
                                if (index < 0) {
                                    // Runs ALTER TABLE <class> ADD COLUMN <field> with no declared
                                    // type; e.g. an annotated field sxqmUrl missing from table
                                    // Login gives ALTER TABLE Login ADD COLUMN sxqmUrl.
                                    wrapper.execSQL(new QueryBuilder()
                                            .append("ALTER").appendSpaceSeparated("TABLE")
                                            .appendSpaceSeparated(modelClass.getSimpleName())
                                            .appendSpaceSeparated("ADD COLUMN")
                                            .appendSpaceSeparated(QueryBuilder.quoteIfNeeded(field.getName()))
                                            .getQuery());
                                }
                            }
                        }
                        cursor.close();
                    } catch (Exception e) { // table cannot be queried: skip it
                    }
                }
            } catch (InvalidDBConfiguration e) {
                // An unknown database name lands here; the stack trace is printed and no table is
                // changed.
                e.printStackTrace();
            }
        }

        protected abstract String getDatabaseName();
    }

    public static class Migration6 extends AlterTableMigration<Login> {

        public Migration6(Class<Login> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Each addColumn is queued and run as ALTER TABLE on the Login table during migrate;
            // SQLite rejects it if the column already exists.
            addColumn(SQLiteType.TEXT, "sxqmUrl");
            addColumn(SQLiteType.TEXT, "sxqmZt");
        }
    }

    public static class Migration7 extends AlterTableMigration<UserInfo> {

        public Migration7(Class<UserInfo> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "sxqmUrl");
            addColumn(SQLiteType.TEXT, "sxqmZt");
        }
    }
}
