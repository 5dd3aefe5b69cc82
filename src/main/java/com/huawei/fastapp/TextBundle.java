/*
 * Bean holding three strings. writeTo forwards them to the bridge's dispatchEvent in the order
 * name, value, type, which differs from the field order. Unset fields are passed as null.
 */
package com.huawei.fastapp;

public final class TextBundle implements ParcelableItem {
    public String type;

    public String name;

    public String value;

    public TextBundle() {
    }

    @Override
    public void writeTo(JsComponentBridge jsComponentBridge) {
        jsComponentBridge.dispatchEvent(name, value, type);
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
