/*
 * Stand-in for the LiteOrm SQLite ORM: the data-access object the package's workers
 * (ReplaceWorker, UpdateWorker) run against. It executes their statements with bind arguments.
 */
package com.litesuits.orm.db.a;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.litesuits.orm.db.TableManager;
import com.litesuits.orm.db.assit.SQLBuilder;
import com.litesuits.orm.db.assit.SQLStatement;

import java.util.HashMap;

public class EntityDao {

    final TableManager mTableManager = new TableManager();

    /** The entity's values for a statement from SQLBuilder.buildReplaceSql. */
    static Object[] getReplaceArgs(Object entity) {
        return SQLBuilder.replaceArgs(entity);
    }

    /** Runs an insert-or-replace; records and returns the written row's id. */
    long executeReplace(SQLStatement statement, Object entity, SQLiteDatabase db, HashMap<Object, Long> relateCache) {
        SQLiteStatement compiled = compile(statement, db);
        try {
            long rowId = compiled.executeInsert();
            relateCache.put(entity, rowId);
            return rowId;
        } finally {
            compiled.close();
        }
    }

    /** Runs an update; returns the number of rows changed. The stand-in has no relations to cache. */
    int executeUpdate(SQLStatement statement, Object entity, SQLiteDatabase db, HashMap<Object, Long> relateCache) {
        SQLiteStatement compiled = compile(statement, db);
        try {
            return compiled.executeUpdateDelete();
        } finally {
            compiled.close();
        }
    }

    private static SQLiteStatement compile(SQLStatement statement, SQLiteDatabase db) {
        SQLiteStatement compiled = db.compileStatement(statement.sql);
        Object[] args = statement.bindArgs != null ? statement.bindArgs : new Object[0];
        for (int i = 0; i < args.length; i++) {
            DatabaseUtils.bindObjectToProgram(compiled, i + 1, args[i]);
        }
        return compiled;
    }
}
