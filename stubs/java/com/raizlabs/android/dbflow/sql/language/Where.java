// Stand-in for DBFlow (com.raizlabs.android.dbflow): a statement on one model's table with its WHERE
// conditions and ORDER BY, run against the table's database.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Where<T> {

    private final Class<T> table;
    private final String verb;
    private final String afterTable;
    private final List<SQLOperator> conditions = new ArrayList<>();
    private String orderBy = "";

    Where(Class<T> table, String verb, String afterTable) {
        this.table = table;
        this.verb = verb;
        this.afterTable = afterTable;
    }

    public Where<T> where(SQLOperator... conditions) {
        Collections.addAll(this.conditions, conditions);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy = " ORDER BY " + property.getQuery() + (ascending ? " ASC" : " DESC");
        return this;
    }

    public String getQuery() {
        QueryBuilder query = new QueryBuilder().append(verb).append(" ")
                .append(adapter().getTableName()).append(afterTable);
        for (int i = 0; i < conditions.size(); i++) {
            query.append(i == 0 ? " WHERE " : " AND ");
            conditions.get(i).appendConditionToQuery(query);
        }
        return query.append(orderBy).getQuery();
    }

    /**
     * Runs an UPDATE or DELETE.
     */
    public void execute() {
        adapter().getDatabaseDefinition().getWritableDatabase().execSQL(getQuery());
    }

    /**
     * DBFlow queues the statement on its background transaction thread; this stand-in runs it on
     * the calling thread when execute() is called, so the change is written when that returns.
     */
    public Where<T> async() {
        return this;
    }

    /**
     * For a selectCountOf() query: true when the count is above 0.
     */
    public boolean hasData(DatabaseWrapper wrapper) {
        FlowCursor cursor = wrapper.rawQuery(getQuery(), null);
        try {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The first row as a model, or null when there is none.
     */
    public T querySingle() {
        ModelAdapter<T> adapter = adapter();
        FlowCursor cursor = adapter.getDatabaseDefinition().getWritableDatabase().rawQuery(getQuery() + " LIMIT 1", null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        } finally {
            cursor.close();
        }
    }

    private ModelAdapter<T> adapter() {
        return FlowManager.getModelAdapter(table);
    }
}
