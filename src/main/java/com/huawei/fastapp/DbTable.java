package com.huawei.fastapp;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A table described by its name and column list: builds its CREATE statement and repairs a table
 * that lacks some of its columns.
 */
public abstract class DbTable {
    private static final String TAG = "DbTable";

    public abstract String getTableName();

    public abstract List<ColumnDefinition> getColumns();

    /**
     * CREATE TABLE IF NOT EXISTS with every column, its type, key and default.
     */
    public String buildCreateTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append(" (");
        List<ColumnDefinition> columns = getColumns();
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sql.append(',');
            }
            sql.append(columnSql(columns.get(i)));
        }
        return sql.append(')').toString();
    }

    /**
     * Creates the table when it is missing and adds each column that the stored table lacks.
     */
    public void repair(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        db.execSQL(buildCreateTableSql());
        Set<String> existing = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + getTableName() + ")", null);
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (ColumnDefinition column : getColumns()) {
            if (!existing.contains(column.getName()) && !column.isPrimaryKey()) {
                FastLogUtils.iF(TAG, "repair: add column " + column.getName() + " to " + getTableName());
                db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN " + columnSql(column));
            }
        }
    }

    private static String columnSql(ColumnDefinition column) {
        StringBuilder sql = new StringBuilder(column.getName()).append(' ').append(column.getType());
        if (column.isPrimaryKey()) {
            sql.append(" PRIMARY KEY");
        }
        if (!TextUtils.isEmpty(column.getDefaultValue())) {
            sql.append(" DEFAULT ").append(column.getDefaultValue());
        }
        return sql.toString();
    }
}
