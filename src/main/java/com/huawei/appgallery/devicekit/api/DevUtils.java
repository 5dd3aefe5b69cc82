/*
 * Public entry point that passes the installed set and split names unchanged to
 * DevUtilsEx.removeInstalledFeature and returns its list.
 */
package com.huawei.appgallery.devicekit.api;

import androidx.annotation.NonNull;

import com.huawei.appgallery.devicekit.impl.bundle.DevUtilsEx;

import java.util.List;
import java.util.Set;

public class DevUtils {
    @NonNull
    public static List<String> removeInstalledFeature(@NonNull Set<String> installed, @NonNull String[] splitNames) {
        return DevUtilsEx.removeInstalledFeature(installed, splitNames);
    }
}
