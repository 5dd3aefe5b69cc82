/*
 * Tracks which APIs of the running app belong to its declared background features and sets one
 * shared resident flag when such an API is activated.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.resident.ResidentFeatureListener;
import com.huawei.fastapp.core.FastSDKInstance;

import java.util.HashSet;
import java.util.Set;

/**
 * Manager of resident feature
 *
 * <p>Keeps the APIs registered as resident features and marks the app as resident once
 * {@link #activateIfRegistered} is called with one of them. {@link #isResident} reads the
 * status and {@link #resetResident} clears it.
 */
public class ResidentFeatureManager2 implements ResidentFeatureListener {
    public static final String RESIDENT_FEATURE_TAG = "ResidentFeatureManager";
    public static ResidentFeatureManager2 INSTANCE = new ResidentFeatureManager2();
    public boolean resident = false;
    public Set<String> registeredApis = new HashSet<>();

    public static ResidentFeatureManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * Only ever sets the flag. An unregistered api returns the flag as earlier calls left it,
     * which may already be true; only resetResident clears it.
     */
    public boolean activateIfRegistered(String api) {
        if (registeredApis.contains(api)) {
            resident = true;
        }
        return resident;
    }

    public boolean isResident() {
        return resident;
    }

    public void resetResident() {
        resident = false;
    }

    @Override
    public void registerFeature(FastSDKInstance fastSDKInstance, String feature, String fullApi) {
        // Only features listed in the package's background features are tracked, keyed by full API
        // name, so registering the same API twice keeps one entry.
        if (fastSDKInstance.getPackageInfo().getBackgroundFeature().contains(feature)) {
            if (!registeredApis.contains(fullApi)) {
                registeredApis.add(fullApi);
                new StringBuilder().append("registerFeature api:").append(fullApi);
            }
        }
    }

    @Override
    public void unregisterFeature(FastSDKInstance fastSDKInstance, String feature, String fullApi) {
        // Removing an API leaves the resident flag unchanged, even if that API set it.
        if (fastSDKInstance.getPackageInfo().getBackgroundFeature().contains(feature)) {
            if (registeredApis.contains(fullApi)) {
                registeredApis.remove(fullApi);
                new StringBuilder().append("unregisterFeature api:").append(fullApi);
            }
        }
    }
}
