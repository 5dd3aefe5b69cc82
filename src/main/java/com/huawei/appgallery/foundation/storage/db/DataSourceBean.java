package com.huawei.appgallery.foundation.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * Bean数据访问的抽象接口
 *
 */
public interface DataSourceBean {

    /**
     * Table name that DataSourceUtil.getCreateTableSql uses for the create statement.
     */
    String getDefaultTableName();

    /**
     * 获取DB文件的内存表的表结构信息
     *
     * @return DB表结构信息
     */
    String getTableScheme();

    /**
     * 获取插入数据SQLite语句
     *
     * @param tableName 插入表名
     * @return SQLiteStatement对象的Insert语句
     */
    String getInsertSqlStatement(String tableName);

    /**
     * Binds this bean's values in the order of the placeholders from getInsertSqlStatement. Batch
     * insert reuses one statement, so every position must be bound on each call.
     */
    void toRecord(SQLiteStatement statement);

    /**
     * 将Cursor对象转化为Bean对象
     *
     * @param cursor 查询结果
     */
    void toBean(Cursor cursor);

    /**
     * 将Bean对象转化为ContentValues
     *
     * @return 数据库记录值
     */
    ContentValues toRecord();

    /**
     * 字段是否去除后下划线
     *
     * @return true 字段去除后下划线
     */
    boolean isFiledCutUnderline();
}
