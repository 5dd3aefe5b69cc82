package com.huawei.fastapp;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * scene mode
 */
public enum SceneMode {
    /**
     * the current scene mode is auto mode
     */
    SCENE_MODE_AUTO("auto", 0),

    /**
     * the current scene mode is action mode
     */
    SCENE_MODE_ACTION("action", 2),

    /**
     * the current scene mode is portrait mode
     */
    SCENE_MODE_PORTRAIT("portrait", 3),

    /**
     * the current scene mode is landscape mode
     */
    SCENE_MODE_LANDSCAPE("landscape", 4),

    /**
     * the current scene mode is night mode
     */
    SCENE_MODE_NIGHT("night", 5),

    /**
     * the current scene mode is night portrait
     */
    SCENE_MODE_NIGHT_PORTRAIT("nightportrait", 6),

    /**
     * the current scene mode is theatre mode
     */
    SCENE_MODE_THEATRE("theatre", 7),

    /**
     * the current scene mode is beach mode
     */
    SCENE_MODE_BEACH("beach", 8),

    /**
     * the current scene mode is sunset mode
     */
    SCENE_MODE_SUNSET("sunset", 10),

    /**
     * the current scene mode is steadyphoto mode
     */
    SCENE_MODE_STEADYPHOTO("steadyphoto", 11),

    /**
     * the current scene mode is fireworks mode
     */
    SCENE_MODE_FIREWORKS("fireworks", 12),

    /**
     * current scene mode is sports mode
     */
    SCENE_MODE_SPORTS("sports", 13),

    /**
     * the current scene mode is party mode
     */
    SCENE_MODE_PARTY("party", 14),

    /**
     * the current scene mode is candle light mode
     */
    SCENE_MODE_CANDLELIGHT("candlelight", 15),

    /**
     * the current scene mode is barcode mode
     */
    SCENE_MODE_BARCODE("barcode", 16),

    /**
     * the current scene mode is face priority mode
     */
    SCENE_MODE_FACE_PRIORITY("facepriority", 1),

    /**
     * the current scene mode is snow mode
     */
    SCENE_MODE_SNOW("snow", 9),

    /**
     * the current scene mode is hdr mode
     */
    SCENE_MODE_HDR("hdr", 18);

    /**
     * Filled in the static block after all constants exist. Keys are unique, so each key maps to
     * exactly one mode.
     */
    public static final Map<String, SceneMode> VALUE_BY_KEY = new HashMap<>();

    static {
        for (SceneMode mode : SceneMode.values()) {
            VALUE_BY_KEY.put(mode.getKey(), mode);
        }
    }

    public final String key;

    /**
     * The numeric code is not the ordinal: face priority is 1 but is declared near the end, and 17
     * is unused.
     */
    public final Integer value;

    SceneMode(String key, int value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Get the scene mode value via the key
     *
     * @param key scene mode key
     * @return value
     */
    public static int getValueForKey(String key) {
        // An unknown or null key yields 0, the value of SCENE_MODE_AUTO.
        if (VALUE_BY_KEY.containsKey(key)) {
            return VALUE_BY_KEY.get(key).getValue();
        }
        return 0;
    }

    /**
     * Get the scene mode key via the value
     *
     * @param value scene mode value
     * @return key
     */
    public static String getKeyForValue(int value) {
        // Map iteration order is unspecified, but values are unique, so at most one mode matches.
        // Returns null when none does.
        Collection<SceneMode> set = VALUE_BY_KEY.values();
        for (SceneMode mode : set) {
            if (mode.getValue() == value) {
                return mode.getKey();
            }
        }
        return null;
    }

    public String getKey() {
        return key;
    }

    public Integer getValue() {
        return value;
    }
}
