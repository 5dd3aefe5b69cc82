package com.huawei.fastapp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The hw_shortcut_policy deep-link values and the shortcut types they stand for (as
 * TransitBaseActivity maps them): "not_when_quit"/"0" is 0, "1" is 1, "2" is 2, "none"/"3" is 3.
 * SHORTCUT_POLICIES adds "4", which its reader (DeepLinkBaseActivity) grants only to a launcher
 * caller; SHORTCUT_TYPES, read without a caller check, leaves it out.
 */
public final class PolicyRegistry {
    public static final Map<String, Integer> SHORTCUT_TYPES;

    public static final Map<String, Integer> SHORTCUT_POLICIES;

    static {
        Map<String, Integer> types = new HashMap<>();
        types.put("not_when_quit", 0);
        types.put("0", 0);
        types.put("1", 1);
        types.put("2", 2);
        types.put("none", 3);
        types.put("3", 3);
        SHORTCUT_TYPES = Collections.unmodifiableMap(types);
        Map<String, Integer> policies = new HashMap<>(types);
        policies.put("4", 4);
        SHORTCUT_POLICIES = Collections.unmodifiableMap(policies);
    }

    private PolicyRegistry() {
    }
}
