// Stand-in for DBFlow (com.raizlabs.android.dbflow): a condition or assignment that writes itself into SQL.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

public interface SQLOperator {

    void appendConditionToQuery(QueryBuilder queryBuilder);
}
