/*
 * Does nothing for any type: it offers no column type and ignores all three read and write calls,
 * so a field handled by it is neither stored nor loaded.
 */
package com.huawei.appgallery.datastorage.database.impl.process;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.appgallery.datastorage.database.DataSourceBean;
import com.huawei.appgallery.datastorage.database.impl.ITypeProcess;

import java.lang.reflect.Field;

public class DefaultProcess implements ITypeProcess {
    @Override
    public String getColumnType() {
        // Null instead of a SQL type name, so no column type is offered.
        return null;
    }

    @Override
    public void putValue(DataSourceBean dataSourceBean, Field field, Cursor cursor, int index) {

    }

    @Override
    public void putContentValue(ContentValues contentValues, String key, Object value) {

    }

    @Override
    public void putStatement(SQLiteStatement statement, int index, Object value) {

    }
}
