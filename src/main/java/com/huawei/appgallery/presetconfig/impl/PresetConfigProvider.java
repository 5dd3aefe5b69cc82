/*
 * Answers every IPresetConfigProvider query except the no-argument channel number and zip code by
 * reading the PresetConfigHolder singleton. Those two are left to subclasses such as
 * CommonConfigProvider.
 */
package com.huawei.appgallery.presetconfig.impl;

import com.huawei.appgallery.presetconfig.api.IPresetConfigProvider;

public abstract class PresetConfigProvider implements IPresetConfigProvider {
    /**
     * Treats both values as bit flags. With a holder type of 3, checkAppType(2) gives 3 & 2 = 2,
     * so true, while checkAppType(4) gives 0, so false. A holder type of 0 makes every check
     * false.
     */
    @Override
    public boolean checkAppType(int appType) {
        return (appType & PresetConfigHolder.getInstance().getAppType()) > 0;
    }

    @Override
    public String getAppId(String appName) {
        return PresetConfigHolder.getInstance().getConfig(appName).getAppId();
    }

    @Override
    public String getChannelNo(String appName) {
        return PresetConfigHolder.getInstance().getConfig(appName).getCno();
    }

    @Override
    public String getGameBoxPkgName() {
        return PresetConfigHolder.getInstance().getGameBoxPkgName();
    }

    @Override
    public String getHttpZipCode(String appName) {
        return PresetConfigHolder.getInstance().getConfig(appName).getHttpZipCode();
    }

    @Override
    public String getPackageName(String appName) {
        return PresetConfigHolder.getInstance().getConfig(appName).getPackageName();
    }

    @Override
    public int getServiceType(String appName) {
        return PresetConfigHolder.getInstance().getConfig(appName).getServiceType();
    }
}
