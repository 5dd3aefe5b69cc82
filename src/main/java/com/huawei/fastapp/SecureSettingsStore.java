package com.huawei.fastapp;

/**
 * The store's encrypted settings (the cached user session and its format version).
 */
public final class SecureSettingsStore extends SecretSharedPreferences {
    private static SecureSettingsStore instance;

    private SecureSettingsStore() {
        super("secure_settings");
    }

    public static synchronized SecureSettingsStore getInstance() {
        if (instance == null) {
            instance = new SecureSettingsStore();
        }
        return instance;
    }
}
