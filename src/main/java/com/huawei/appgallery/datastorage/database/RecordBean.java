/*
 * Default DataSourceBean whose every method hands this instance to DataSourceUtil, so subclasses
 * only declare @EnableDatabase fields.
 */
package com.huawei.appgallery.datastorage.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.appgallery.datastorage.database.impl.DataSourceUtil;

public class RecordBean extends DataSourceBean {
    @Override
    public String getDefaultTableName() {
        // Uses the runtime subclass name, so each subclass gets its own table unless it overrides
        // this.
        return getClass().getSimpleName();
    }

    @Override
    public String getInsertSqlStatement(String tableName) {
        return DataSourceUtil.getInsertSql(tableName, this);
    }

    @Override
    public String getTableScheme() {
        return DataSourceUtil.getCreateTableSql(this);
    }

    @Override
    public void toBean(Cursor cursor) {
        DataSourceUtil.cursorToBean(this, cursor);
    }

    @Override
    public ContentValues toRecord() {
        return DataSourceUtil.beanToContentValues(this);
    }

    @Override
    public void toRecord(SQLiteStatement statement) {
        // Binds this bean's values onto an already prepared statement.
        DataSourceUtil.createSQLiteStatement(this, statement);
    }
}
