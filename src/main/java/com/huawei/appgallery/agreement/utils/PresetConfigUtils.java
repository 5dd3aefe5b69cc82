/*
 * Looks up the PresetConfig module in the component repository and asks its IPresetConfigProvider
 * for the package name stored under a fixed key, appmarket or gamebox. Every call repeats the
 * lookup and create chain.
 */
package com.huawei.appgallery.agreement.utils;

import com.huawei.appgallery.presetconfig.api.IPresetConfigProvider;
import com.huawei.hmf.repository.ComponentRepository;

public class PresetConfigUtils {
    public static String getAppMarketPackageName() {
        return ComponentRepository.getRepository().lookup("PresetConfig")
                .create(IPresetConfigProvider.class).getPackageName("appmarket");
    }

    public static String getGameBoxPackageName() {
        return ComponentRepository.getRepository().lookup("PresetConfig")
                .create(IPresetConfigProvider.class).getPackageName("gamebox");
    }
}
