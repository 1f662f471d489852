// Stand-in for DBFlow (com.raizlabs.android.dbflow): a column as it is written in SQL.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {

    /**
     * The column name in backticks.
     */
    String getQuery();
}
