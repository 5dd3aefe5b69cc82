package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;

/**
 * Callback receiving two JSON arrays.
 */
public interface ArrayPairListener {
    /**
     * Called with two JSON arrays.
     *
     * @param oldData first array
     * @param newData second array
     */
    void onArraysChanged(JSONArray oldData, JSONArray newData);
}
