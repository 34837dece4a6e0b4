/*
 * Stand-in for the LiteOrm SQLite ORM: the unit of work run inside one database transaction.
 */
package com.litesuits.orm.db.assit;

import android.database.sqlite.SQLiteDatabase;

public class Transaction {

    public interface Worker<T> {
        T doTransaction(SQLiteDatabase db) throws Exception;
    }
}
