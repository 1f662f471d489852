// Stand-in for DBFlow (com.raizlabs.android.dbflow): SQLite column types, written as their names.
package com.raizlabs.android.dbflow.sql;

public enum SQLiteType {
    TEXT
}
