/*
 * Stand-in for the LiteOrm SQLite ORM, over android.database.sqlite: opens a database file by
 * its absolute path and maps the rows of a query to new objects of the entity class (public
 * no-arg constructor; each field set from the column of the same name; table = simple class
 * name). A missing table reads as no rows.
 */
package com.litesuits.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.litesuits.orm.db.SQLiteHelper;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLBuilder;
import com.litesuits.orm.db.assit.SQLStatement;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiteOrm {

    private static final String TAG = "LiteOrm";

    private final SQLiteHelper helper;
    private boolean debugged;

    private LiteOrm(String dbFilePath) {
        helper = new SQLiteHelper(dbFilePath);
    }

    /** A new instance on that database file; the caller closes it when done. */
    public static LiteOrm newSingleInstance(Context context, String dbFilePath) {
        return new LiteOrm(dbFilePath);
    }

    /** true logs each query's SQL and arguments. */
    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    public SQLiteHelper getSQLiteHelper() {
        return helper;
    }

    public void close() {
        helper.close();
    }

    public <T> List<T> query(QueryBuilder<T> builder) {
        Class<T> type = builder.getQueryClass();
        SQLStatement statement = builder.createStatement();
        String[] args = new String[statement.bindArgs.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(statement.bindArgs[i]);
        }
        if (debugged) {
            Log.d(TAG, statement.sql + " " + Arrays.toString(args));
        }
        List<T> rows = new ArrayList<T>();
        SQLiteDatabase db = helper.getDatabase();
        if (!hasTable(db, SQLBuilder.tableName(type))) {
            return rows;
        }
        List<Field> fields = SQLBuilder.columns(type);
        Cursor cursor = db.rawQuery(statement.sql, args);
        try {
            while (cursor.moveToNext()) {
                rows.add(readRow(cursor, type, fields));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static boolean hasTable(SQLiteDatabase db, String table) {
        Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private static <T> T readRow(Cursor cursor, Class<T> type, List<Field> fields) {
        try {
            T entity = type.getConstructor().newInstance();
            for (Field field : fields) {
                int index = cursor.getColumnIndex(field.getName());
                if (index >= 0 && !cursor.isNull(index)) {
                    Object value = read(cursor, index, field.getType());
                    if (value != null) {
                        field.set(entity, value);
                    }
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot map a row to " + type.getName(), e);
        }
    }

    /** The column as the field's type; null for a type the stand-in does not store. */
    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        return null;
    }
}
