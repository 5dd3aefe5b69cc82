package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Set;

/**
 * Registry of MediaControl entries by key.
 */
public class ItemRegistry {
    /**
     * Plain HashMap; the shown methods take no lock.
     */
    public HashMap<String, MediaControl> entries = new HashMap<String, MediaControl>();
    /**
     * Single shared registry for the whole process.
     */
    public static final ItemRegistry INSTANCE = new ItemRegistry();

    /**
     * get the shared registry
     * @return ItemRegistry
     */
    public static ItemRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * get the value of the key
     * @param key key
     * @return null if no entry exists for the key, otherwise the value of the key
     */
    public String getValue(String key) {
        MediaControl player = entries.get(key);
        return player != null ? player.getTitle() : null;
    }

    /**
     * get the label of the key
     * @param key key
     * @return the label of the key, or null if no entry exists
     */
    public String getLabel(String key) {
        MediaControl player = entries.get(key);
        return player != null ? player.getUrl() : null;
    }

    /**
     * the expiry time of the key
     * @param key    key
     * @return the expiry time of the key. If key is not exist, return Long.MAX_VALUE
     */
    public long getExpiry(String key) {
        MediaControl player = entries.get(key);
        // A missing key yields Long.MAX_VALUE rather than an exception.
        return player != null ? player.getPosition() : Long.MAX_VALUE;
    }

    /**
     * get keys
     *
     * @return Set<String>
     */
    public Set<String> getKeys() {
        // Live key view: it changes as entries are put or removed, and removing through it removes
        // entries.
        return entries.keySet();
    }

    /**
     * put the key/value pair into memory
     *
     * @param key    key
     * @param player MediaControl
     */
    public void put(String key, MediaControl player) {
        // Replaces any entry already held for the key.
        entries.put(key, player);
    }

    /**
     * set the level
     *
     * @param key key
     * @param level level
     */
    public void setLevel(String key, int level) {
        MediaControl player = entries.get(key);
        // Setters do nothing when the key has no entry.
        if (player != null) {
            player.seekTo(level);
        }
    }

    /**
     * 设置优先级
     *
     * @param key      key
     * @param priority priority
     */
    public void setPriority(String key, int priority) {
        MediaControl player = entries.get(key);
        if (player != null) {
            player.setRepeatMode(priority);
        }
    }

    /**
     * 删除key和它的值
     *
     * @param key    key
     * @param player 未使用
     */
    public void remove(String key, MediaControl player) {
        // The player argument is ignored; removal is by key only.
        entries.remove(key);
    }

    /**
     * 设置text信息
     *
     * @param key  key
     * @param text text信息
     */
    public void setText(String key, String text) {
        MediaControl player = entries.get(key);
        if (player != null) {
            player.setPath(text);
        }
    }

    /**
     * Set Size
     *
     * @param key    key
     * @param width  width
     * @param height height
     */
    public void setSize(String key, int width, int height) {
        MediaControl player = entries.get(key);
        if (player != null) {
            player.setResolution(width, height);
        }
    }

    /**
     * settings缩放比例
     *
     * @param key   key
     * @param scale scale
     */
    public void setScale(String key, float scale) {
        MediaControl player = entries.get(key);
        if (player != null) {
            player.setSpeed(scale);
        }
    }
}
