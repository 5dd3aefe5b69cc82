package com.huawei.qrcode.camera;

import android.content.SharedPreferences;

/**
 * The front light setting of the scanner: on, automatic (by the ambient light sensor) or off.
 */
public enum LightMode {
    ON,
    AUTO,
    OFF;

    public static final String KEY_FRONT_LIGHT_MODE = "preferences_front_light_mode";

    /**
     * The mode saved under KEY_FRONT_LIGHT_MODE; OFF when none or an unknown one is saved.
     */
    public static LightMode fromPreferences(SharedPreferences sharedPrefs) {
        String saved = sharedPrefs.getString(KEY_FRONT_LIGHT_MODE, OFF.name());
        for (LightMode mode : values()) {
            if (mode.name().equals(saved)) {
                return mode;
            }
        }
        return OFF;
    }
}
