/*
 * Mutable key and value pair of strings that can also carry a list of WebSocketMessage items, all
 * reached through public fields or getters and setters.
 */
package com.huawei.fastapp;

import java.util.ArrayList;

/**
 * Key value item
 *
 */
public class KeyValueItem2 {
    public String key;

    public String value;

    /**
     * Starts as null and stays null until setItems is called, so callers of getItems must handle
     * null.
     */
    public ArrayList<WebSocketMessage> items = null;

    /**
     * Only the key and value are set here; items keeps its null default.
     */
    public KeyValueItem2(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public ArrayList<WebSocketMessage> getItems() {
        return items;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setItems(ArrayList<WebSocketMessage> items) {
        this.items = items;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
