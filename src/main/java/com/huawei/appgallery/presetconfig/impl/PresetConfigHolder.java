/*
 * Keeps process-wide preset state in one lazily created singleton: a map from app name to
 * PresetConfigEntity, a shared game box package name, and an app type read from the manifest
 * meta-data. Builders write entries through addConfig, and providers read them through getConfig.
 * For names never added, getConfig falls back to built-in defaults and caches them, so a later
 * addConfig for the same name replaces the cached default.
 */
package com.huawei.appgallery.presetconfig.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.appgallery.presetconfig.PresetConfigAppLog;
import com.huawei.appgallery.presetconfig.PresetConfigDefine;
import com.huawei.appgallery.presetconfig.api.PresetConfigConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds preset configs; the app type is read from the "ag_app_type" meta-data in AndroidManifest.xml
 */
public class PresetConfigHolder {
    public static final String AG_APP_TYPE = "ag_app_type";

    public static final int DEFAULT_APP_TYPE = 0;

    private static final String TAG = "PresetConfigHolder";

    private final Map<String, PresetConfigEntity> configMap = new HashMap<>();
    /**
     * Zero means not yet resolved, and getAppType retries the manifest lookup while it stays zero.
     */
    private int appType = DEFAULT_APP_TYPE;
    private String gameBoxPkgName = "com.huawei.gamebox";

    private PresetConfigEntity buildDefaultAppMarketConfig() {
        PresetConfigEntity config = new PresetConfigEntity();
        config.setPackageName("com.huawei.appmarket");
        config.setAppId("1027162");
        config.setCno("4010001");
        config.setHttpZipCode("0200");
        config.setServiceType(0);
        return config;
    }

    private PresetConfigEntity buildDefaultGameBoxConfig() {
        PresetConfigEntity config = new PresetConfigEntity();
        config.setPackageName("com.huawei.gamebox");
        config.setAppId("10059090");
        config.setCno("4010002");
        config.setHttpZipCode("0200");
        config.setServiceType(5);
        return config;
    }

    /**
     * Only the game box name gets its own defaults; the appmarket name and any other name, such as
     * "foo", get the market defaults. A null name throws NullPointerException from the string
     * switch.
     */
    private PresetConfigEntity getDefaultConfig(String appName) {
        switch (appName) {
            case PresetConfigConstants.BUSINESS_TYPE_GAMEBOX:
                return buildDefaultGameBoxConfig();
            case PresetConfigConstants.BUSINESS_TYPE_APPMARKET:
            default:
                return buildDefaultAppMarketConfig();
        }
    }

    public static PresetConfigHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns DEFAULT_APP_TYPE when no context is registered, when the package lookup fails, when
     * there is no meta-data, or when the ag_app_type entry is missing or not stored as an Integer.
     */
    private int initAppType() {
        Context context = PresetConfigDefine.getPresetConfigContext();
        if (context == null) {
            return DEFAULT_APP_TYPE;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;

            if (metaData == null) {
                return DEFAULT_APP_TYPE;
            }

            Object appType = metaData.get(AG_APP_TYPE);

            if (appType instanceof Integer) {
                return (int) appType;
            }

            return DEFAULT_APP_TYPE;
        } catch (PackageManager.NameNotFoundException e) {
            PresetConfigAppLog.LOG.e(TAG, "can not find package " + context.getPackageName());
            return DEFAULT_APP_TYPE;
        }
    }

    public void addConfig(String appName, PresetConfigEntity config) {
        configMap.put(appName, config);
    }

    /**
     * A manifest value of 0 or a failed lookup leaves the field at zero, so every call repeats the
     * lookup; any other value is cached for the life of the process.
     */
    public int getAppType() {
        if (appType == DEFAULT_APP_TYPE) {
            appType = initAppType();
        }
        return appType;
    }

    /**
     * Example: getConfig("foo") with no entry stores the market defaults under "foo" and returns
     * them, and later calls return that same instance.
     */
    public PresetConfigEntity getConfig(String appName) {
        if (configMap.containsKey(appName)) {
            return configMap.get(appName);
        }

        PresetConfigEntity config = getDefaultConfig(appName);
        configMap.put(appName, config);
        return config;
    }

    public String getGameBoxPkgName() {
        return gameBoxPkgName;
    }

    public void setGameBoxPkgName(String gameBoxPkgName) {
        this.gameBoxPkgName = gameBoxPkgName;
    }

    private PresetConfigHolder() {
    }

    /**
     * The JVM creates INSTANCE once, when getInstance first touches this nested class.
     */
    public static class InstanceHolder {
        public static final PresetConfigHolder INSTANCE = new PresetConfigHolder();

        private InstanceHolder() {
        }
    }
}
