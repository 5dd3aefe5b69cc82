/*
 * Maps Float and float fields to a REAL column. putValue copies cursor.getFloat into the field by
 * reflection. Both write paths pass the value through getValue, which replaces null with 0.0f, so
 * null and zero are stored the same way.
 */
package com.huawei.appgallery.datastorage.database.impl.process;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.appgallery.datastorage.database.DataSourceBean;
import com.huawei.appgallery.datastorage.database.impl.ITypeProcess;
import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.lang.reflect.Field;

final class FloatProcess implements ITypeProcess<Float> {
    private static final String TAG = "FloatProcess";

    public FloatProcess() {
    }

    private float getValue(Float value) {
        // The null check comes first, so unboxing never sees null.
        return value == null ? 0.0f : value;
    }

    @Override
    public String getColumnType() {
        return "REAL";
    }

    @Override
    public void putValue(DataSourceBean dataSourceBean, Field field, Cursor cursor, int index) {
        try {
            // Autoboxing lets this assign both float and Float fields. Any failure is logged and
            // leaves the field unchanged.
            field.set(dataSourceBean, cursor.getFloat(index));
        } catch (IllegalAccessException e) {
            DataStorageLog.LOG.e(TAG, "put value failed:IllegalAccessException:" + dataSourceBean.getClass().getSimpleName());
        } catch (Exception e) {
            DataStorageLog.LOG.e(TAG, "put value failed:Exception:" + dataSourceBean.getClass().getSimpleName());
        }
    }

    @Override
    public void putContentValue(ContentValues contentValues, String key, Float value) {
        contentValues.put(key, getValue(value));
    }

    @Override
    public void putStatement(SQLiteStatement statement, int index, Float value) {
        // The float widens to double for binding: 0.1f is bound as 0.10000000149011612 but reads
        // back as 0.1f through getFloat.
        statement.bindDouble(index, getValue(value));
    }
}
