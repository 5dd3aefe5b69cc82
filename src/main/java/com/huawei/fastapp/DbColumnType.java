/*
 * Groups three string constants naming database column types, for use wherever a column type
 * string is needed.
 */
package com.huawei.fastapp;

/**
 * 数据库列类型
 */
public interface DbColumnType {
    public static final String TYPE_TEXT = "TEXT";

    public static final String TYPE_INTEGER = "INTEGER";

    public static final String TYPE_LONG = "LONG";

}
