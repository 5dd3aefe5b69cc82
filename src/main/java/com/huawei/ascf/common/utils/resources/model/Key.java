package com.huawei.ascf.common.utils.resources.model;

/**
 * One qualifier of a resource folder: its KeyType code and value. type/keyType and value/keyValue
 * are the same fields under the names the two index readers use.
 */
public class Key {
    private int keyType;

    private int keyValue;

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public int getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(int keyValue) {
        this.keyValue = keyValue;
    }

    public int getType() {
        return keyType;
    }

    public void setType(int type) {
        this.keyType = type;
    }

    public int getValue() {
        return keyValue;
    }

    public void setValue(int value) {
        this.keyValue = value;
    }
}
