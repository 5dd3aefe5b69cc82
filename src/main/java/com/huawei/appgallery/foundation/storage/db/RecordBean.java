package com.huawei.appgallery.foundation.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * A table row whose columns are the bean's fields that end in "_", kept under those names (the
 * underline is not cut, so queries name columns such as "pkgName_"). The table is named after the
 * class unless a subclass overrides getDefaultTableName.
 */
public class RecordBean implements DataSourceBean {
    @Override
    public String getDefaultTableName() {
        return getClass().getSimpleName();
    }

    @Override
    public String getTableScheme() {
        return DataSourceUtil.getCreateTableSql(this);
    }

    @Override
    public String getInsertSqlStatement(String tableName) {
        return DataSourceUtil.getInsertSql(tableName, this);
    }

    @Override
    public void toRecord(SQLiteStatement statement) {
        DataSourceUtil.createSQLiteStatement(this, statement);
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
    public boolean isFiledCutUnderline() {
        return false;
    }
}
