/*
 * Stores enum fields as TEXT by constant name. Writes go through getValue, which turns a constant
 * into name() and null into an empty string. putValue reverses this with Enum.valueOf on the
 * field's declared type. Because the stored text is the constant's name, renaming a constant makes
 * rows written earlier fail to load.
 */
package com.huawei.appgallery.datastorage.database.impl.process;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.huawei.appgallery.datastorage.database.DataSourceBean;
import com.huawei.appgallery.datastorage.database.impl.ITypeProcess;
import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.lang.reflect.Field;

final class EnumProcess implements ITypeProcess<Enum> {
    private static final String TAG = "EnumProcess";

    public EnumProcess() {
    }

    private String getValue(Enum value) {
        // The empty string stands for null, and putValue skips it on read.
        return value == null ? "" : value.name();
    }

    @Override
    public String getColumnType() {
        return "TEXT";
    }

    @Override
    public void putValue(DataSourceBean dataSourceBean, Field field, Cursor cursor, int index) {
        String rawValue = cursor.getString(index);
        // Null or empty text leaves the field at whatever value the bean already holds.
        if (!TextUtils.isEmpty(rawValue)) {
            try {
                // The raw Class cast lets valueOf look the name up in the field's own enum type.
                // An unknown name throws IllegalArgumentException, which the generic catch below
                // logs.
                field.set(dataSourceBean, Enum.valueOf((Class) field.getType(), rawValue));
            } catch (IllegalAccessException e) {
                DataStorageLog.LOG.e(TAG, "put value failed:IllegalAccessException:" + dataSourceBean.getClass().getSimpleName());
            } catch (NullPointerException e) {
                DataStorageLog.LOG.e(TAG, "put value failed:NullPointerException:" + dataSourceBean.getClass().getSimpleName());
            } catch (Exception e) {
                DataStorageLog.LOG.e(TAG, "put value failed:Exception:" + dataSourceBean.getClass().getSimpleName());
            }
        }
    }


    @Override
    public void putContentValue(ContentValues contentValues, String key, Enum value) {
        contentValues.put(key, getValue(value));
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void putStatement(SQLiteStatement statement, int index, Enum value) {
        statement.bindString(index, getValue(value));
    }
}
