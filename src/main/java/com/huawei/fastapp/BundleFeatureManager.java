/*
 * Keeps one shared registry that maps feature names to AppInstaller objects. Callers register an
 * installer under a name and later look it up by that name; a lookup for a name never registered
 * returns null and logs a warning.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class BundleFeatureManager {
    public static final String TAG = "BundleFeatureManager";
    public static final String CLOUD_GAME_FEATURE = "CloudGameFeature";
    public static final String CLOUD_GAME_ANDROID_FEATURE = "CloudGameAndroidFeature";

    public static final BundleFeatureManager instance = new BundleFeatureManager();

    /**
     * A plain HashMap without synchronization; registering a name again replaces the earlier
     * installer.
     */
    public Map<String, AppInstaller> features = new HashMap<>();

    public static BundleFeatureManager getInstance() {
        return instance;
    }

    public AppInstaller getFeature(String featureName){
        AppInstaller installer = features.get(featureName);
        if(installer == null){
            AppLogger.warn(TAG,"unknow feature:"+featureName);
        }
        return installer;
    }

    public void registerFeature(String name, @NonNull AppInstaller installer){
        features.put(name,installer);
    }
}
