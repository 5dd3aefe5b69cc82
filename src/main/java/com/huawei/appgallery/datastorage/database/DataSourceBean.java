package com.huawei.appgallery.datastorage.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * 通用数据库表结构定义。具体实体表格
 * 继承改类，即可按照预期生成表格。
 * 此类不可直接使用。
 *
 * 依赖 {@link EnableDatabase} 注解生成数据表。
 */
public abstract class DataSourceBean{

    /**
     * 定义默认表名。用于快速定义批量操作表格。
     *
     * @return 默认表名
     */
    public abstract String getDefaultTableName();

    /**
     * 创建表格尽量使用此方法避免异常
     *
     * @return 建表语句
     */
    public abstract String getTableScheme();

    /**
     * 提取需要插入的语句
     *
     * @param tableName 表名
     * @return 插入语句
     */
    public abstract String getInsertSqlStatement(String tableName);


    /**
     * 提供了带index的SqlStatement生成功能
     * @param statement 待绑定的语句
     */
    public abstract void toRecord(SQLiteStatement statement);

    /**将当前对象中有{@link EnableDatabase}标注的字段存入ContentValues
     * @return 字段值集合
     */
    public abstract ContentValues toRecord();

    /**
     * 将cursor中的值转换并且存入当前对象的字段中
     * @param cursor 查询结果
     */
    public abstract void toBean(Cursor cursor);

}
