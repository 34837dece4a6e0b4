/*
 * Stand-in for the LiteOrm SQLite ORM: the columns an update writes (their values come from the
 * entity). Null or empty means every column but the id.
 */
package com.litesuits.orm.db.model;

/**
 * This takes column names only; LiteOrm's ColumnsValue can also carry values that replace the
 * entity's, which this stub cannot express.
 */
public class ColumnsValue {

    public final String[] columns;

    public ColumnsValue(String[] columns) {
        this.columns = columns;
    }
}
