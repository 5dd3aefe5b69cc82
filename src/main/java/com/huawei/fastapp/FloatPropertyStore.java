package com.huawei.fastapp;

/**
 * FloatPropertyStore
 *
 */
public interface FloatPropertyStore {

    /**
     * put float
     *
     * @param key key
     * @param value float value
     */
    void putFloat(String key, float value);

    /**
     * get all keys
     *
     * @return all keys
     */
    String[] getKeys();

    /**
     * get
     *
     * @param key key
     * @return float value
     */
    float get(String key);
}
