/*
 * Holds the description of one exposed field: its public name, the class it belongs to, a
 * FieldItem of metadata and a stored name hash, each with a plain getter and setter.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.FieldItem;

public class FieldInfo {
    private Class<?> clazz;
    private FieldItem fieldMetaData;
    private String name;
    /**
     * Starts at 0 and is not derived from name; it changes only through setNameHashCode.
     */
    private int nameHashCode = 0;

    public FieldInfo(String pubName) {
        name = pubName;
    }

    public Class<?> getClzz() {
        return clazz;
    }

    public FieldItem getFieldMetaData() {
        return fieldMetaData;
    }

    public String getName() {
        return name;
    }

    public int getNameHashCode() {
        return nameHashCode;
    }

    public void setClzz(Class<?> pubClass) {
        clazz = pubClass;
    }

    public void setFieldMetaData(FieldItem pubFieldItem) {
        fieldMetaData = pubFieldItem;
    }

    public void setName(String pubName) {
        name = pubName;
    }

    public void setNameHashCode(int pubNameHashCode) {
        nameHashCode = pubNameHashCode;
    }
}
