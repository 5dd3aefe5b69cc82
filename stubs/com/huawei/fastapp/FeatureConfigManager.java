// Stand-in for the system host's feature configuration (the host program is not rebuilt).
package com.huawei.fastapp;

import android.app.Activity;
import android.os.Build;

/**
 * The feature configuration of a system-type host (HostUtil.isSystemType), which DeviceUtils3 asks
 * for the device model, the host flag and whether the host is enabled. This build carries no such
 * configuration: the model is Build.MODEL, no host flag is set, the host is not enabled, and there
 * is no fast-app center to start.
 */
public final class FeatureConfigManager {
    private static final FeatureConfigManager INSTANCE = new FeatureConfigManager();

    private FeatureConfigManager() {
    }

    public static FeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public boolean hasHostFlag() {
        return false;
    }

    public boolean isHostEnabled() {
        return false;
    }

    /**
     * No fast-app center in this build: nothing is started.
     */
    public void startFastAppCenter(Activity activity, boolean fromFastAppCenter) {
    }
    public boolean isPluginEnabled() {
        return false;
    }

    public boolean isConfigAllowed(android.content.Context context) {
        return false;
    }

    public boolean isConfigEnabled(android.content.Context context) {
        return false;
    }

    public boolean isHostFeatureEnabled() {
        return false;
    }

    /**
     * Whether an input hides the soft keyboard when it loses focus: no such feature is configured here.
     */
    public boolean isHideSoftInputOnFocusChange() {
        return false;
    }

    /**
     * Whether setting an empty value only empties the input: no such feature is configured here.
     */
    public boolean isClearEmptyText() {
        return false;
    }

    /**
     * Whether a starting video pauses the hosted app's background audio: no such feature is configured here.
     */
    public boolean isBackgroundAudioEnabled() {
        return false;
    }

    /**
     * Whether a player that is still preparing is kept when its page pauses: no such feature is configured here.
     */
    public boolean isKeepPlayerEnabled() {
        return false;
    }
}
