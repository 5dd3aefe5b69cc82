/*
 * Maps Integer and int fields to an INTEGER column. putValue reads cursor.getInt into the field by
 * reflection. putContentValue and putStatement write through getValue, which turns null into 0, so
 * a null Integer reads back as 0.
 */
package com.huawei.appgallery.datastorage.database.impl.process;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.appgallery.datastorage.database.DataSourceBean;
import com.huawei.appgallery.datastorage.database.impl.ITypeProcess;
import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.lang.reflect.Field;

final class IntegerProcess implements ITypeProcess<Integer> {
    private static final String TAG = "IntegerProcess";

    public IntegerProcess() {
    }

    private int getValue(Integer value) {
        return value == null ? 0 : value;
    }

    @Override
    public String getColumnType() {
        return "INTEGER";
    }

    @Override
    public void putValue(DataSourceBean dataSourceBean, Field field, Cursor cursor, int index) {
        try {
            // Autoboxing lets this assign both int and Integer fields. A mismatched field type
            // throws IllegalArgumentException, which the generic catch logs, leaving the field
            // unchanged.
            field.set(dataSourceBean, cursor.getInt(index));
        } catch (IllegalAccessException e) {
            DataStorageLog.LOG.e(TAG, "put value failed:IllegalAccessException:" + dataSourceBean.getClass().getSimpleName());
        } catch (Exception e) {
            DataStorageLog.LOG.e(TAG, "put value failed:Exception:" + dataSourceBean.getClass().getSimpleName());
        }
    }

    @Override
    public void putContentValue(ContentValues contentValues, String key, Integer value) {
        contentValues.put(key, getValue(value));
    }

    @Override
    public void putStatement(SQLiteStatement statement, int index, Integer value) {
        // The int widens to long without loss for bindLong.
        statement.bindLong(index, getValue(value));
    }
}
