package com.huawei.fastapp.api.module.resident;

import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.HashSet;
import java.util.Set;

/**
 * ResidentFeatureManager supporting resident features.
 */
public class ResidentFeatureManager implements ResidentFeatureListener {

    private static final String TAG = "ResidentFeatureManager";

    /**
     * Eager singleton, so the feature set and flag are shared by every caller without
     * synchronization.
     */
    private static ResidentFeatureManager instance = new ResidentFeatureManager();

    private Set<String> features = new HashSet<String>();
    private boolean resident = false;

    private ResidentFeatureManager() {

    }

    /**
     * Get the instance of ResidentFeatureManager.
     *
     * @return ResidentFeatureManager.
     */
    public static ResidentFeatureManager getInstance() {
        return instance;
    }

    @Override
    public void registerFeature(FastSDKInstance instance, String rule, String feature) {

        // A feature is recorded only when the page config lists the rule. Duplicates are skipped.
        if (instance.getPackageInfo().getBackgroundFeature().contains(rule) && !features.contains(feature)) {
            features.add(feature);
            FastAppLog.debug(TAG, "registerFeature api:" + feature);
        }
    }

    @Override
    public void unregisterFeature(FastSDKInstance instance, String rule, String feature) {

        // Removing a feature never clears resident. Only reset does.
        if (instance.getPackageInfo().getBackgroundFeature().contains(rule) && features.contains(feature)) {
            features.remove(feature);
            FastAppLog.debug(TAG, "unregisterFeature api:" + feature);
        }
    }

    /**
     * Marks the manager resident when the feature is registered.
     * Note: the feature should be registered before to make sense.
     *
     * @param feature String.
     * @return resident.
     */
    public boolean activateIfRegistered(String feature) {
        // Once set, resident stays true, so the result can be true for an unregistered feature
        // after an earlier activation.
        if (features.contains(feature)) {
            resident = true;
        }
        return resident;
    }

    /**
     * Returns whether a registered feature has been activated.
     *
     * @return resident.
     */
    public boolean isResident() {
        return resident;
    }

    /**
     * Reset method of resident resource.
     */
    public void reset() {
        // Clears the flag only. Registered features remain in the set.
        resident = false;
    }
}
