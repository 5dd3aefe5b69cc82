package com.huawei.quickgame.quickmodule.api.module.property.bean;

/**
 * One client property the game server sends: its key and value.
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
}
