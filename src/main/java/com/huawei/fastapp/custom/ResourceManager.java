/*
 * Static map from integer resource keys to integer values, returning a caller-supplied default for
 * keys never put; a later put for the same key replaces the earlier value.
 */
package com.huawei.fastapp.custom;

import java.util.HashMap;
import java.util.Map;

public class ResourceManager {

    public static final int RESOURCE_ONE = 1;
    public static final int RESOURCE_TWO = 2;
    public static final int RESOURCE_THREE = 3;

    public static final Map<Integer, Integer> resources = new HashMap<>();

    public static void putResource(@ResourceKey int key, int value) {
        ResourceManager.resources.put(key, value);
    }

    public static int getResource(@ResourceKey int key, int defaultValue) {
        if (ResourceManager.resources.containsKey(key)) {
            return resources.get(key);
        }
        return defaultValue;
    }

    public @interface ResourceKey {
    }
}
