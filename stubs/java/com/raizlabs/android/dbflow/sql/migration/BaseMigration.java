// Stand-in for DBFlow (com.raizlabs.android.dbflow): one step of a database upgrade; DatabaseDefinition
// calls onPreMigrate and then migrate when the file's version rises past the step's version.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public abstract class BaseMigration {

    public void onPreMigrate() {
    }

    public abstract void migrate(DatabaseWrapper database);
}
