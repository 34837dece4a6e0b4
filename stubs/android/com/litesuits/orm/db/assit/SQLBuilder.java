/*
 * Stand-in for the LiteOrm SQLite ORM: builds the SQL for an entity. The table is the class's
 * simple name, the columns are its instance fields (by field name), and a field named "id" is
 * the primary key.
 */
package com.litesuits.orm.db.assit;

import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SQLBuilder {

    public static final String ID = "id";

    private SQLBuilder() {
    }

    public static String tableName(Class<?> type) {
        return type.getSimpleName();
    }

    public static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** The instance fields (non-static, non-transient) of the class and its superclasses. */
    public static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    public static Object valueOf(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The entity's field values in columns() order: the arguments of buildReplaceSql. */
    public static Object[] replaceArgs(Object entity) {
        List<Field> fields = columns(entity.getClass());
        Object[] args = new Object[fields.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = valueOf(fields.get(i), entity);
        }
        return args;
    }

    /** INSERT OR REPLACE INTO "T" ("a","b") VALUES (?,?) with the entity's values. */
    public static SQLStatement buildReplaceSql(Object entity) {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Field field : columns(entity.getClass())) {
            names.append(names.length() == 0 ? "" : ",").append(quote(field.getName()));
            marks.append(marks.length() == 0 ? "?" : ",?");
        }
        String sql = "INSERT OR REPLACE INTO " + quote(tableName(entity.getClass()))
                + " (" + names + ") VALUES (" + marks + ")";
        return new SQLStatement(sql, replaceArgs(entity));
    }

    /**
     * UPDATE [OR algorithm] "T" SET "a"=?,"b"=? WHERE "id"=? with the entity's values: the given
     * columns, or every column but the id when none are given.
     */
    public static SQLStatement buildUpdateSql(Object entity, ColumnsValue cvs, ConflictAlgorithm algorithm) {
        Field idField = null;
        List<Field> set = new ArrayList<Field>();
        boolean chosen = cvs != null && cvs.columns != null && cvs.columns.length > 0;
        for (Field field : columns(entity.getClass())) {
            if (ID.equals(field.getName())) {
                idField = field;
            } else if (!chosen) {
                set.add(field);
            }
        }
        if (idField == null) {
            throw new IllegalArgumentException(entity.getClass().getName() + " has no id field to update by");
        }
        if (chosen) {
            for (String column : cvs.columns) {
                set.add(field(entity.getClass(), column));
            }
        }
        StringBuilder sql = new StringBuilder("UPDATE ");
        if (algorithm != null && algorithm != ConflictAlgorithm.None) {
            sql.append("OR ").append(algorithm.name().toUpperCase(Locale.US)).append(' ');
        }
        sql.append(quote(tableName(entity.getClass()))).append(" SET ");
        Object[] args = new Object[set.size() + 1];
        for (int i = 0; i < set.size(); i++) {
            sql.append(i == 0 ? "" : ",").append(quote(set.get(i).getName())).append("=?");
            args[i] = valueOf(set.get(i), entity);
        }
        sql.append(" WHERE ").append(quote(ID)).append("=?");
        args[set.size()] = valueOf(idField, entity);
        return new SQLStatement(sql.toString(), args);
    }

    private static Field field(Class<?> type, String column) {
        for (Field field : columns(type)) {
            if (field.getName().equals(column)) {
                return field;
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no column " + column);
    }
}
