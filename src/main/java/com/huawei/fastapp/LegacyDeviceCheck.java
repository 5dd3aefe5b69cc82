/*
 * Reports a fixed camera config mode of 2 and detects a Nexus 4: Google brand, SDK below M, and an
 * upper-cased (Locale.US) model found in the list.
 */
package com.huawei.fastapp;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The type Legacy device check.
 */
@RequiresApi(21)
public class LegacyDeviceCheck implements CameraConfigProvider {
    public static final List<String> NEXUS4_MODELS =
            Arrays.asList(
                    "NEXUS 4"
            );


    /**
     * Is nexus 4 device boolean.
     *
     * @return the boolean
     */
    public static boolean isNexus4Device() {

        return "GOOGLE".equalsIgnoreCase(Build.BRAND)
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                && NEXUS4_MODELS.contains(Build.MODEL.toUpperCase(Locale.US));
    }


    @Override
    public int getMode() {
        return 2;
    }
}
