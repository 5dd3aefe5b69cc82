/*
 * A table row holding one key and value inside a module, where each value is stored as a string.
 * It extends RecordBean, so its three @EnableDatabase fields are mapped to columns by reflection.
 * The save methods only set fields and write nothing to the database.
 */
package com.huawei.appgallery.datastorage.database;

/**
 * 一般性配置表
 */
public class GeneralConfig extends RecordBean {
    /***
     * 模块名
     */
    @EnableDatabase
    private String moduleName;

    /***
     * key
     */
    @EnableDatabase
    private String generalKey;

    /***
     * 值
     */
    @EnableDatabase
    private String generalValue;

    /**
     * "default" matches GeneralConfigDao.DEFAULT_MODULE_NAME.
     */
    public GeneralConfig() {
        moduleName = "default";
    }

    public GeneralConfig(String generalKey, String generalValue) {
        moduleName = "default";
        this.generalKey = generalKey;
        this.generalValue = generalValue;
    }


    /**
     * The module name is taken as given, with no "default" fallback.
     */
    public GeneralConfig(String generalKey, String generalValue, String moduleName) {
        this.generalKey = generalKey;
        this.generalValue = generalValue;
        this.moduleName = moduleName;

    }

    @Override
    public String getDefaultTableName() {
        // Overrides RecordBean's class-name default, which would otherwise give "GeneralConfig".
        return "generalconfig";
    }

    public String getGeneralValue() {
        return generalValue;
    }

    /**
     * 保存int值
     * @param key
     * @param value
     */
    public void saveInt(String key, int value) {
        generalKey = key;
        // For example, saveInt("k", 42) stores "42"; reading it back needs parsing.
        generalValue = String.valueOf(value);
    }

    /**
     * 保存String值
     * @param key
     * @param value
     */
    public void saveString(String key, String value) {
        generalKey = key;
        generalValue = value;
    }

    /**
     * 保存long值
     * @param key
     * @param value
     */
    public void saveLong(String key, long value) {
        generalKey = key;
        generalValue = String.valueOf(value);
    }

    /**
     * 保存布尔值
     * @param key
     * @param value
     */
    public void saveBoolean(String key, boolean value) {
        generalKey = key;
        // Stores "true" or "false", which Boolean.parseBoolean reads back.
        generalValue = String.valueOf(value);
    }

    /**
     * 设置module名
     * @param moduleName
     */
    public void setModuleName(String moduleName){
        this.moduleName = moduleName;
    }

}
