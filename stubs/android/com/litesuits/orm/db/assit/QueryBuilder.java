/*
 * Stand-in for the LiteOrm SQLite ORM: a SELECT of every column of an entity's table (the class's
 * simple name), with optional column = value conditions joined by AND. Values are passed as
 * bind arguments, never put into the SQL text.
 */
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder<T> {

    private final Class<T> queryClass;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> whereArgs = new ArrayList<Object>();

    private QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
    }

    public static <T> QueryBuilder<T> create(Class<T> queryClass) {
        return new QueryBuilder<T>(queryClass);
    }

    /** Adds "column = value"; a null value matches NULL. */
    public QueryBuilder<T> whereEquals(String column, Object value) {
        where.append(where.length() == 0 ? " WHERE " : " AND ").append(SQLBuilder.quote(column));
        if (value == null) {
            where.append(" IS NULL");
        } else {
            where.append(" = ?");
            whereArgs.add(value);
        }
        return this;
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public SQLStatement createStatement() {
        return new SQLStatement("SELECT * FROM " + SQLBuilder.quote(SQLBuilder.tableName(queryClass)) + where,
                whereArgs.toArray());
    }
}
