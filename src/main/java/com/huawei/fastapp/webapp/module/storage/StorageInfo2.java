package com.huawei.fastapp.webapp.module.storage;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * Result of an info query: keys, database file size in bytes and size limit in bytes.
 */
public class StorageInfo2 {
    private ArrayList<String> keys;
    private long currentSize;
    private long limitSize;

    /**
     * the construction of the class
     *
     * @param keys Key array
     * @param currentSize The currentSize in bytes
     * @param limitSize The maxSize of the database
     */
    public StorageInfo2(ArrayList<String> keys, long currentSize, long limitSize) {
        // The list is stored by reference, and getKeys returns that same list.
        this.keys = keys;
        this.currentSize = currentSize;
        this.limitSize = limitSize;
    }

    public ArrayList<String> getKeys() {
        return keys;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getLimitSize() {
        return limitSize;
    }

    /**
     * translate to jsonobject
     *
     * @return JSONObject
     */
    public JSONObject toJSONObject() {
        // Same field names that StorageCallbackAdapter sends to JS.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("keys", keys);
        jsonObject.put("currentSize", currentSize);
        jsonObject.put("limitSize", limitSize);
        return jsonObject;
    }
}
