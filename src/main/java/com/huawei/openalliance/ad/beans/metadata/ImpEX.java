/*
 * Serializable key-value pair for one extension field, built either empty and then filled through
 * setters, or in one step through the two-argument constructor.
 */
package com.huawei.openalliance.ad.beans.metadata;

import com.huawei.openalliance.ad.annotations.DataKeep;

import java.io.Serializable;

@DataKeep
public class ImpEX implements Serializable {
    /**
     * Fixed so the serialized form stays readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = 6214247551210205893L;

    /**
     * 扩展字段数据的唯一标识符
     */
    private String key;

    /**
     * 扩展字段的字段值
     */
    private String value;

    public ImpEX() {

    }

    public ImpEX(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
