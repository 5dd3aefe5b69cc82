package com.huawei.fastapp;

/**
 * Settings of the shortcut interface, through which another app asks the center to put a quick app on the home
 * screen (CreateShortCutActivity, the create-shortcut service). The interface runs without the center being
 * opened, so its result is reported only once the user has agreed to the service.
 */
public final class ShortcutInterfaceConfig {
    public static final ShortcutInterfaceConfig INSTANCE = new ShortcutInterfaceConfig();

    private ShortcutInterfaceConfig() {
    }

    public boolean isReportEnabled() {
        return ProtocolStorage.isAgreed();
    }
}
