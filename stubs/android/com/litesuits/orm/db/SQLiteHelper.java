/*
 * Stand-in for the LiteOrm SQLite ORM: holds the database file, opened on first use and closed
 * by close() (closing twice is harmless).
 */
package com.litesuits.orm.db;

import android.database.sqlite.SQLiteDatabase;

public class SQLiteHelper {

    private final String path;
    private SQLiteDatabase database;

    public SQLiteHelper(String path) {
        this.path = path;
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = SQLiteDatabase.openDatabase(path, null,
                    SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
        }
        return database;
    }

    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
