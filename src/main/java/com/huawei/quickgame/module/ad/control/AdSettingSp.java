/*
 * Opens the shared-preferences file that caches the ad setting JSON. AdSettingInfo writes it under
 * AD_SETTING_SP_KEY, and AdBlockManager reads it back.
 */
package com.huawei.quickgame.module.ad.control;

import android.content.Context;

import com.huawei.qgbase.storage.SharedPreferencesWrapper;

/**
 * AdSetting Sp 内容类，保存广告相关配置.
 *
 */
public class AdSettingSp extends SharedPreferencesWrapper {
    private static final String AD_SETTING_SP_NAME = "ad_setting_sp_name";
    public static final String AD_SETTING_SP_KEY = "ad_setting_sp_key";

    /**
     * 广告设置这里 本地保存接口.
     */
    public AdSettingSp(Context context) {
        super(context, AD_SETTING_SP_NAME);
    }
}
