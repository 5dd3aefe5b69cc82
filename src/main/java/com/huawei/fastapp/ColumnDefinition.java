/*
 * Describes one table column by name, type string and optional default value, plus a primary-key
 * flag; each value stays mutable through the public fields or the setters.
 */
package com.huawei.fastapp;

/**
 * table filed definition
 */
public class ColumnDefinition {
    public String name;
    public String type;
    public String defaultValue;
    /**
     * Starts false under every constructor; only setPrimaryKey or a direct field write turns it
     * on.
     */
    public boolean primaryKey = false;

    /**
     * filed constructor
     * 
     * @param name 字段名
     * @param type 字段类型
     */
    public ColumnDefinition(String name, String type) {
        this.name = name;
        this.type = type;
    }

    /**
     * The name-only form fixes the type to "TEXT" and, like the two-argument form, leaves
     * defaultValue null.
     */
    public ColumnDefinition(String name) {
        this.type = "TEXT";
        this.name = name;
    }

    public ColumnDefinition(String name, String type, String defaultValue) {
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isPrimaryKey() {
        return this.primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }
}
