/*
 * Stand-in for the LiteOrm SQLite ORM: an SQL text with its bind arguments (one per "?").
 */
package com.litesuits.orm.db.assit;

/**
 * This only holds the text and its arguments; LiteOrm's SQLStatement can also run itself against a
 * database, which this stub cannot do.
 */
public class SQLStatement {

    public String sql;
    public Object[] bindArgs;

    public SQLStatement(String sql, Object[] bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }
}
