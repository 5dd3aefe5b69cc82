package com.huawei.fastapp;

import com.huawei.fastapp.api.module.hwpush.PushTool;

/**
 * The host's push settings as the push message handlers read them. Push is blocked where the
 * host's push function is not available (PushTool.isPushEnabled: EMUI 8 or above, no TV).
 */
public final class PushConfigManager {
    private static final PushConfigManager INSTANCE = new PushConfigManager();

    private final Settings settings = new Settings();

    private PushConfigManager() {
    }

    public static PushConfigManager getInstance() {
        return INSTANCE;
    }

    public Settings getSettings() {
        return settings;
    }

    public static final class Settings {
        public boolean isPushBlocked() {
            return !PushTool.INSTANCE.isPushEnabled();
        }
    }
}
