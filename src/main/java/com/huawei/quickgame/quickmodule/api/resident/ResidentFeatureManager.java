package com.huawei.quickgame.quickmodule.api.resident;

import com.huawei.fastapp.core.FastSDKInstance;

import java.util.HashSet;
import java.util.Set;

/**
 * decide the app whether need run in background
 */
public class ResidentFeatureManager implements ResidentListener {
    private static final String TAG = "ResidentFeatureManager";
    private static ResidentFeatureManager instance = new ResidentFeatureManager();
    private boolean mNeedResidentRun = false;
    private Set<String> mResidentFeature = new HashSet<>();

    private ResidentFeatureManager() {
    }

    /**
     * get singleton instance
     *
     * @return the singleton instance
     */
    public static ResidentFeatureManager getInstance() {
        return instance;
    }

    /**
     * decide app whether need run in background
     *
     * @param apiName string api name
     * @return true : need resident in background,  false : no need
     */
    public boolean decideIsNeedRunInBackground(String apiName) {
        // The flag is sticky: once any registered api name is seen it stays true, even for later
        // calls with unregistered names, until setNONeedRunInResident clears it.
        if (mResidentFeature.contains(apiName)) {
            mNeedResidentRun = true;
        }
        return mNeedResidentRun;
    }

    public boolean needRunInBackground() {
        return mNeedResidentRun;
    }

    @Override
    public void registerFeature(FastSDKInstance instance, String featureName, String apiName) {
        // An api is tracked only if its feature is among the package's declared feature names. A
        // repeated registration of the same api is ignored.
        if (instance.getPackageInfo().getBackgroundFeature().contains(featureName) && !mResidentFeature.contains(apiName)) {
            mResidentFeature.add(apiName);
            new StringBuilder().append("registerFeature api:").append(apiName);
        }
    }

    /**
     * set the flag need resident run to be false
     */
    public void setNONeedRunInResident() {
        mNeedResidentRun = false;
    }

    @Override
    public void unregisterFeature(FastSDKInstance instance, String featureName, String apiName) {
        // Removal is gated on the same declared-feature check.
        if (instance.getPackageInfo().getBackgroundFeature().contains(featureName) && mResidentFeature.contains(apiName)) {
            mResidentFeature.remove(apiName);
            new StringBuilder().append("unregisterFeature api:").append(apiName);
        }
    }

}
