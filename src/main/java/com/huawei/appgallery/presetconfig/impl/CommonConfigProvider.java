package com.huawei.appgallery.presetconfig.impl;

import com.huawei.appgallery.presetconfig.ConfigHelper;
import com.huawei.appgallery.presetconfig.api.IPresetConfigProvider;
import com.huawei.hmf.annotation.ApiDefine;

/**
 * used for common infrastructure cross business.<br/>
 * Default channel no and zip code come from ConfigHelper.
 *
 *
 */
@ApiDefine(uri = IPresetConfigProvider.class)
public class CommonConfigProvider extends PresetConfigProvider {
    private static final String TAG = "PresetConfigProvider";

    /**
     * Unlike the per-app overloads, the default channel number and zip code come from
     * ConfigHelper, not from PresetConfigHolder.
     */
    @Override
    public String getChannelNo() {
        return ConfigHelper.getInstance().getChannelNo();
    }

    @Override
    public String getHttpZipCode() {
        return ConfigHelper.getInstance().getHttpZipCode();
    }
}
