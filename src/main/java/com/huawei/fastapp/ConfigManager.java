package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The message config of the engine: whether the quick-app notifications that are posted (subscribe
 * and push messages) are also kept in the message store (MsgStorageHelper). Storing is on unless
 * the config says otherwise.
 */
public final class ConfigManager {
    private static final String PREFERENCES_NAME = "fastapp_message_config";

    private static final String KEY_MSG_SAVE_ENABLED = "msg_save_enabled";

    private static final String KEY_GUIDE_DISABLED = "notification_guide_disabled";

    private static volatile ConfigManager instance;

    private final SharedPreferences preferences;

    private ConfigManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isMsgSaveEnabled() {
        return preferences.getBoolean(KEY_MSG_SAVE_ENABLED, true);
    }

    /**
     * NotificationTool's name for the same switch.
     */
    public boolean isEnabled() {
        return isMsgSaveEnabled();
    }

    /**
     * Whether the config turns the notification-permission guide off (NotificationGuideHelper); on unless the
     * config says otherwise.
     */
    public boolean isGuideDisabled() {
        return preferences.getBoolean(KEY_GUIDE_DISABLED, false);
    }
}
