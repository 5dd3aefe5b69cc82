package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds shared string parameters.
 *
 */
public class ExtraParamsStore {
    /**
     * Shared parameter map
     */
    public static final Map<String, String> TAG_MAP = new HashMap<>();

    /**
     * Returns the shared parameter map
     *
     * @return the shared parameter map
     */
    public static Map<String, String> getTagMap() {
        // Returns the shared instance itself, so any write is seen by every caller.
        return TAG_MAP;
    }
}
