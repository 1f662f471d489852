// Stand-in for DBFlow (com.raizlabs.android.dbflow): builds SQL text piece by piece.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    private final StringBuilder query = new StringBuilder();

    public QueryBuilder append(Object object) {
        query.append(object);
        return this;
    }

    /**
     * Appends object with one space on each side (no second space after one already there).
     */
    public QueryBuilder appendSpaceSeparated(Object object) {
        if (query.length() > 0 && query.charAt(query.length() - 1) != ' ') {
            query.append(' ');
        }
        query.append(object).append(' ');
        return this;
    }

    public String getQuery() {
        return query.toString();
    }

    @Override
    public String toString() {
        return getQuery();
    }

    /**
     * Wraps a column or table name in backticks unless it already is.
     */
    public static String quoteIfNeeded(String name) {
        if (name.startsWith("`") && name.endsWith("`") && name.length() > 1) {
            return name;
        }
        return "`" + name + "`";
    }
}
