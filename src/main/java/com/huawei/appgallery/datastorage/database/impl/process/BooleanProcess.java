/*
 * Maps a Boolean bean field to a SQLite INTEGER column. putValue reads the column back into the
 * field by reflection. putContentValue and putStatement both write through getValue, which turns
 * the value into 1 or 0, so null and false are stored the same way.
 */
package com.huawei.appgallery.datastorage.database.impl.process;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.appgallery.datastorage.database.DataSourceBean;
import com.huawei.appgallery.datastorage.database.impl.ITypeProcess;
import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.lang.reflect.Field;

final class BooleanProcess implements ITypeProcess<Boolean> {
    private static final String TAG = "BooleanProcess";

    public BooleanProcess() {
    }

    /**
     * Null becomes 0, so a null Boolean reads back as false rather than null.
     */
    private int getValue(Boolean value) {
        return value == null ? 0 : (value ? 1 : 0);
    }

    @Override
    public String getColumnType() {
        return "INTEGER";
    }

    @Override
    public void putValue(DataSourceBean dataSourceBean, Field field, Cursor cursor, int index) {
        try {
            // Only exactly 1 reads as true, so a stored 2 or -1 yields false. Autoboxing lets this
            // assign both a boolean and a Boolean field.
            field.set(dataSourceBean, cursor.getInt(index) == 1);
        } catch (IllegalAccessException e) {
            DataStorageLog.LOG.e(TAG, "put value failed:IllegalAccessException:" + dataSourceBean.getClass().getSimpleName());
        } catch (Exception e) {
            DataStorageLog.LOG.e(TAG, "put value failed:Exception:" + dataSourceBean.getClass().getSimpleName());
        }
    }

    @Override
    public void putContentValue(ContentValues contentValues, String key, Boolean value) {
        contentValues.put(key, getValue(value));
    }

    @Override
    public void putStatement(SQLiteStatement statement, int index, Boolean value) {
        statement.bindLong(index, getValue(value));
    }
}
