/*
 * Builds equality selections over a SQLiteDatabase for existence checks, inserts, updates and
 * deletes keyed by one or more columns. Column names are joined into the clause text, while the
 * values go only as selection arguments. Every method accepts a null database and answers false,
 * -1 or 0, or does nothing. The alias methods each delegate to one implementation, so they behave
 * identically.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Table helpers shared by the database logic classes: existence checks, insert, update and
 * delete keyed by one or more columns. Values always travel as selection arguments.
 */
public class BaseDbLogic {
    /**
     * Joins each column as "column=?" with " AND ", e.g. ["pkg", "type"] gives "pkg=? AND type=?";
     * the arguments must follow the same order.
     */
    private static String whereOf(List<String> columns) {
        StringBuilder where = new StringBuilder();
        for (String column : columns) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append(column).append("=?");
        }
        return where.toString();
    }

    private static boolean exists(SQLiteDatabase db, String table, String where, String[] args) {
        // A null database counts as no matching row.
        if (db == null) {
            return false;
        }
        // The limit "1" stops the query at the first match, and try-with-resources closes the
        // cursor on every path.
        try (Cursor cursor = db.query(table, null, where, args, null, null, null, "1")) {
            // An empty result leaves moveToFirst false, so the answer is false.
            return cursor != null && cursor.moveToFirst();
        }
    }

    public boolean isRecordExist(SQLiteDatabase db, String table, String column, String value) {
        return exists(db, table, column + "=?", new String[] {value});
    }

    public boolean isExist(SQLiteDatabase db, String table, String column, String value) {
        return isRecordExist(db, table, column, value);
    }

    public boolean isExisted(SQLiteDatabase db, String table, String column, String value) {
        return isRecordExist(db, table, column, value);
    }

    public boolean isExistByTwoColumns(SQLiteDatabase db, String table, String column1, String column2,
        String[] values) {
        // The values array needs two entries: the first for column1, the second for column2.
        return exists(db, table, column1 + "=? AND " + column2 + "=?", values);
    }

    public long insert(SQLiteDatabase db, String table, ContentValues values) {
        // -1 matches what SQLiteDatabase.insert returns when the insert fails.
        return db == null ? -1 : db.insert(table, null, values);
    }

    public long insertValues(SQLiteDatabase db, String table, ContentValues values) {
        return insert(db, table, values);
    }

    public int update(SQLiteDatabase db, String table, String column, String value, ContentValues values) {
        return db == null ? 0 : db.update(table, values, column + "=?", new String[] {value});
    }

    public int updateByColumn(SQLiteDatabase db, String table, String column, String value,
        ContentValues values) {
        return update(db, table, column, value, values);
    }

    public int updateByColumns(SQLiteDatabase db, String table, List<String> columns, String[] values,
        ContentValues contentValues) {
        // The values array needs one entry per column, in the list's order.
        return db == null ? 0 : db.update(table, contentValues, whereOf(columns), values);
    }

    public int delete(SQLiteDatabase db, String table, String column, String value) {
        return db == null ? 0 : db.delete(table, column + "=?", new String[] {value});
    }

    /**
     * Deletes the rows whose columns all hold the given values.
     */
    public int deleteByColumns(SQLiteDatabase db, String table, List<String> columns, String[] values) {
        return db == null ? 0 : db.delete(table, whereOf(columns), values);
    }

    public int deleteByColumn(SQLiteDatabase db, String table, String column, String value) {
        return delete(db, table, column, value);
    }

    public void execSql(SQLiteDatabase db, String sql) {
        if (db != null) {
            db.execSQL(sql);
        }
    }
}
