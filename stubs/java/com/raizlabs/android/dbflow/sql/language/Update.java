// Stand-in for DBFlow (com.raizlabs.android.dbflow): UPDATE of a model's table, waiting for its SET values.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

public class Update<T> {

    private final Class<T> table;

    Update(Class<T> table) {
        this.table = table;
    }

    public Where<T> set(SQLOperator... values) {
        QueryBuilder set = new QueryBuilder().append(" SET ");
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                set.append(",");
            }
            values[i].appendConditionToQuery(set);
        }
        return new Where<>(table, "UPDATE", set.getQuery());
    }
}
