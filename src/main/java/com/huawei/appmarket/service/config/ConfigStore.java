package com.huawei.appmarket.service.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide store behind ConfigManager: release() drops whatever it holds. Inferred from
 * ConfigManager.release (the only caller); nothing in the tree puts values in yet.
 */
final class ConfigStore {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    private ConfigStore() {
    }

    static void release() {
        VALUES.clear();
    }
}
