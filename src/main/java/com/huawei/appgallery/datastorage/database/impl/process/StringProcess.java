/*
 * Maps String fields to a TEXT column. Unlike the numeric processors, it has no getValue
 * conversion, so values reach ContentValues and statements exactly as given. putValue copies
 * cursor.getString straight into the field, which gives null for a NULL column.
 */
package com.huawei.appgallery.datastorage.database.impl.process;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.appgallery.datastorage.database.DataSourceBean;
import com.huawei.appgallery.datastorage.database.impl.ITypeProcess;
import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.lang.reflect.Field;

final class StringProcess implements ITypeProcess<String> {
    private static final String TAG = "StringProcess";

    public StringProcess() {
    }

    @Override
    public String getColumnType() {
        return "TEXT";
    }

    @Override
    public void putValue(DataSourceBean dataSourceBean, Field field, Cursor cursor, int index) {
        try {
            // A failure is logged with only the bean's class name, and the field keeps its
            // previous value.
            field.set(dataSourceBean, cursor.getString(index));
        } catch (IllegalAccessException e) {
            DataStorageLog.LOG.e(TAG, "put value failed:IllegalAccessException:" + dataSourceBean.getClass().getSimpleName());
        } catch (Exception e) {
            DataStorageLog.LOG.e(TAG, "put value failed:Exception:" + dataSourceBean.getClass().getSimpleName());
        }
    }

    @Override
    public void putContentValue(ContentValues contentValues, String key, String value) {
        // A null value is stored as SQL NULL through ContentValues.
        contentValues.put(key, value);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void putStatement(SQLiteStatement statement, int index, String value) {
        statement.bindString(index, value);
    }
}
