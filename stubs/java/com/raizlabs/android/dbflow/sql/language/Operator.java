// Stand-in for DBFlow (com.raizlabs.android.dbflow): `column`=value, the value written as an SQL literal.
package com.raizlabs.android.dbflow.sql.language;

import android.database.DatabaseUtils;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

public class Operator<T> implements SQLOperator {

    private final String column;
    private final T value;

    public Operator(String column, T value) {
        this.column = column;
        this.value = value;
    }

    /**
     * Used both in SET and in WHERE; a null value is written as NULL.
     */
    @Override
    public void appendConditionToQuery(QueryBuilder queryBuilder) {
        queryBuilder.append(column).append("=");
        if (value == null) {
            queryBuilder.append("NULL");
        } else if (value instanceof Number) {
            queryBuilder.append(value);
        } else {
            queryBuilder.append(DatabaseUtils.sqlEscapeString(value.toString()));
        }
    }
}
