package com.huawei.appgallery.datastorage.database.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.appgallery.datastorage.database.DataSourceBean;

import java.lang.reflect.Field;

/**
 * 数据库处理抽象接口
 */
public interface ITypeProcess<T>
{

    /**
     * getColumnType
     * 
     * @return columnType
     */
    String getColumnType();

    /**
     * 放值
     * 
     * @param stmt
     *            SQLiteStatement
     * @param index
     *            位置
     * @param value
     *            值
     */
    void putStatement(SQLiteStatement stmt, int index, T value);

    /**
     * 放值
     * 
     * @param value
     *            ContentValues
     * @param key
     *            key
     * @param object
     *            值
     */
    void putContentValue(ContentValues value, String key, T object);

    /**
     * 取出数据，并赋值给Bean对象
     * 
     * @param beanInstance
     *            Bean对象
     * @param field
     *            字段信息
     * @param cursor
     *            Cursor对象
     * @param columnIndex
     *            字段索引号
     */

    void putValue(DataSourceBean beanInstance, Field field, Cursor cursor, int columnIndex);

}
