// Stand-in for DBFlow (com.raizlabs.android.dbflow): entry points of the query builder.
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {

    public static <T> Update<T> update(Class<T> table) {
        return new Update<>(table);
    }

    public static Select select() {
        return new Select("SELECT *");
    }

    public static Select selectCountOf() {
        return new Select("SELECT COUNT(*)");
    }

    /**
     * Here delete gives a Where at once, where DBFlow's delete gives a From.
     */
    public static <T> Where<T> delete(Class<T> table) {
        return new Where<>(table, "DELETE FROM", "");
    }
}
