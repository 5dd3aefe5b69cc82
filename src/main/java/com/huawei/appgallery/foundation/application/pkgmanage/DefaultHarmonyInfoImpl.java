/*
 * Fallback IHarmonyInfo that answers false to both queries for any name, so no package is treated
 * as Harmony.
 */
package com.huawei.appgallery.foundation.application.pkgmanage;

import androidx.annotation.NonNull;

public class DefaultHarmonyInfoImpl implements IHarmonyInfo {

    @Override
    public boolean isHarmonyApp(@NonNull  String pkgName){
        return false;
    }

    @Override
    public boolean isMultiFrameworkBundle(String bundleName) {
        return false;
    }
}
