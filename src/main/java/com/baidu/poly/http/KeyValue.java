package com.baidu.poly.http;

import com.baidu.poly.util.MapUtil;

import java.util.Map;

/**
 * 键值对的父对象
 *
 * @param <K>
 * @param <V>
 */
public abstract class KeyValue<K, V> {
    /**
     * 内部的键值对
     */
    private Map<K, V> map = MapUtil.newMap();

    /**
     * 在内部的键值对中根据键获取其值
     *
     * @param key 键
     * @return 对应的值
     */
    public V get(K key) {
        return map.get(key);
    }

    /**
     * Both getMap and map return the live internal map, so changes made through it affect this
     * object.
     */
    public Map<K, V> getMap() {
        return map;
    }

    public Map<K, V> map() {
        return map;
    }

    /**
     * 将键值对放入内部的键值对
     *
     * @param key   键
     * @param value 值
     */
    public void put(K key, V value) {
        map.put(key, value);
    }

    /**
     * 设置内部的键值对
     *
     * @param map 内部的键值对
     */
    public void setMap(Map<K, V> map) {
        // Replaces the map outright, and a null map makes get, put and size throw.
        this.map = map;
    }

    public int size() {
        return map.size();
    }
}
