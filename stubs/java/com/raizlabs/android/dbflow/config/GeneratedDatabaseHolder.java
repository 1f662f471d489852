// Stand-in for DBFlow (com.raizlabs.android.dbflow): what its annotation processor generates for this app,
// the database AppDatabase with the adapters of its tables and the migrations AppDatabase defines.
package com.raizlabs.android.dbflow.config;

import com.mm.ict.db.AppDatabase;
import com.mm.ict.db.Login;
import com.mm.ict.db.Login_Table;
import com.mm.ict.db.UserInfo;
import com.mm.ict.db.UserInfo_Table;

import java.util.Collections;
import java.util.List;

final class GeneratedDatabaseHolder {

    static List<DatabaseDefinition> createDatabases() {
        DatabaseDefinition appDatabase = new DatabaseDefinition(AppDatabase.NAME, AppDatabase.VERSION);
        appDatabase.addModelAdapter(new Login_Table(appDatabase));
        appDatabase.addModelAdapter(new UserInfo_Table(appDatabase));
        appDatabase.addMigration(6, new AppDatabase.Migration6(Login.class));
        appDatabase.addMigration(7, new AppDatabase.Migration7(UserInfo.class));
        return Collections.singletonList(appDatabase);
    }
}
