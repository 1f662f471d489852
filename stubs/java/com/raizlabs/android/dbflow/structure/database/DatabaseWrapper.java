// Stand-in for DBFlow (com.raizlabs.android.dbflow): an open android SQLiteDatabase.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * In DBFlow, DatabaseWrapper is an interface, and its Android implementation wraps a
 * SQLiteDatabase. This stub is a class with only execSQL, rawQuery and compileStatement. It has
 * none of the transaction, version, insert, update or delete methods of the real interface.
 */
public class DatabaseWrapper {

    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String query) {
        database.execSQL(query);
    }

    public FlowCursor rawQuery(String query, String[] selectionArgs) {
        return new FlowCursor(database.rawQuery(query, selectionArgs));
    }

    public DatabaseStatement compileStatement(String query) {
        return new DatabaseStatement(database.compileStatement(query));
    }
}
