// Stand-in for DBFlow (com.raizlabs.android.dbflow): SELECT ..., waiting for its table.
package com.raizlabs.android.dbflow.sql.language;

public class Select {

    private final String select;

    Select(String select) {
        this.select = select;
    }

    public <T> Where<T> from(Class<T> table) {
        return new Where<>(table, select + " FROM", "");
    }
}
