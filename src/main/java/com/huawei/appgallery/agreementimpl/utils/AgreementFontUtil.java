/*
 * Pins the font scale of a Resources object to 1.0 so the system font size setting does not resize
 * text drawn from it.
 */
package com.huawei.appgallery.agreementimpl.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

public class AgreementFontUtil {

    public static void disabledFontChange(Resources res) {
        Configuration config = res.getConfiguration();
        // The update runs only when the scale differs, so a scale already at 1.0 triggers no
        // configuration update.
        if (res.getConfiguration().fontScale != 1.0f) {
            config.fontScale = 1.0f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
