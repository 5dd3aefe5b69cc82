package com.huawei.quickgame.quickmodule.api.module.property.bean;

/**
 * One client property the game server sends: its key and value (set by the response's JSON parse).
 */
public class ConfigItem {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
