/*
 * Samples once, at construction, whether a mode-downgrade plugin or service is available, then
 * maps display modes. Mode 2 becomes 1 when either is present; any other mode passes through
 * unchanged.
 */
package com.huawei.fastapp;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * 设置显示模式适配处理类
 * DisplayModeAdapter
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class DisplayModeAdapter {
    public final boolean pluginPresent;
    public final boolean servicePresent;

    public DisplayModeAdapter(@NonNull ComponentRegistry3 registry) {
        pluginPresent = registry.hasPlugin(ModeDowngradePlugin.class);
        // Presence is checked only here and kept in final fields, so a service registered later is
        // not seen.
        servicePresent = ServiceLocator3.get(ModeDowngradeService.class) != null;
    }

    /**
     * resolveMode
     *
     * @param mode the mode
     * @return int
     */
    public int resolveMode(int mode) {
        // 任一条件满足时将模式2降为模式1
        if ((pluginPresent || servicePresent) && mode == 2) {
            return 1;
        }
        return mode;
    }
}
