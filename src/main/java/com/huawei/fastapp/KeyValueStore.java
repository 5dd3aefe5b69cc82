package com.huawei.fastapp;

/**
 * The general interface of key-value store.
 *
 */

public interface KeyValueStore {

    /**
     * Checks whether the specified key exists.
     *
     * @param key specified key
     * @return true for exists other false
     */

    boolean contains(String key);

    /**
     * Removes the entry for the specified key.
     *
     * @param key specified key
     */

    void remove(String key);

    /**
     * Stores the value of a float type corresponding to the specified key.
     *
     * @param key specified key
     * @param value float value should be stored
     */

    void putFloat(String key, float value);

    /**
     * Obtains the values of a float type corresponding to the specified key.
     *
     * @param key specified key
     * @param defValue default float value
     * @return float value fetched
     */
    float getFloat(String key, float defValue);

    /**
     * Stores the value of an integer type corresponding to the specified key.
     *
     * @param key specified key
     * @param value int value should be stored
     */
    void putInt(String key, int value);

    /**
     * Obtains the values of an integer type corresponding to the specified key.
     *
     * @param key specified key
     * @param defValue default int value
     * @return int value fetched
     */
    int getInt(String key, int defValue);

    /**
     * Stores the value of an Boolean type corresponding to the specified key.
     *
     * @param key specified key
     * @param value Boolean value should be stored
     */
    void putBoolean(String key, boolean value);

    /**
     * Obtains the value of an Boolean type corresponding to the specified key.
     *
     * @param key specified key
     * @param defValue default Boolean value
     * @return Boolean value fetched
     */
    boolean getBoolean(String key, boolean defValue);

    /**
     * Stores the value of an Long type corresponding to the specified key.
     *
     * @param key specified key
     * @param value long value should be stored
     */
    void putLong(String key, long value);

    /**
     * Obtains the value of an Long type corresponding to the specified key.
     *
     * @param key specified key
     * @param defValue default long value
     * @return long value fetched
     */
    long getLong(String key, long defValue);

    /**
     * Saves the value of a string type corresponding to the specified key.
     *
     * @param key specified key
     * @param value String value should be stored
     */
    void putString(String key, String value);

    /**
     * Obtains the value of a string type corresponding to the specified key.
     *
     * @param key specified key
     * @param defValue default String value
     * @return String value fetched
     */
    String getString(String key, String defValue);

    /**
     * The store of the given id (an app's package name, an account id), kept across processes.
     *
     * @param id store id
     * @return the store of that id
     */
    static KeyValueStore getStore(String id) {
        return new MmkvKeyValueStore(id);
    }
}
