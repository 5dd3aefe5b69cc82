/*
 * Process-wide store of A/B experiment results and cloud-control switches, each kept as string key
 * to string value in its own map, which is created on the first write.
 */
package com.baidu.poly.controller;

import android.util.ArrayMap;

public class CloudAndAbExperimentManager {

    private static volatile CloudAndAbExperimentManager instance = null;

    /**
     * Double-checked locking; instance is volatile so other threads never see a half-built object.
     */
    public static CloudAndAbExperimentManager getInstance() {
        if (instance == null) {
            synchronized (CloudAndAbExperimentManager.class) {
                if (instance == null) {
                    instance = new CloudAndAbExperimentManager();
                }
            }
        }

        return instance;
    }

    private CloudAndAbExperimentManager() {
    }

    /**
     * Both maps stay null until their first add call, and the getters treat null as empty.
     */
    private volatile ArrayMap<String, String> mABExperimentMap;
    private volatile ArrayMap<String, String> mCloudControlMap;

    public void addAbExperiment(String key, String result) {
        if (mABExperimentMap == null) {
            mABExperimentMap = new ArrayMap<>();
        }

        mABExperimentMap.put(key, result);
    }

    public void addCloudControl(String key, String result) {
        if (mCloudControlMap == null) {
            mCloudControlMap = new ArrayMap<>();
        }

        mCloudControlMap.put(key, result);
    }

    /**
     * Returns "" when the key is absent or nothing was ever added; a key stored with a null value
     * returns null, because containsKey is true for it.
     */
    public String getAbExperimentResult(String key) {

        if (mABExperimentMap != null && mABExperimentMap.containsKey(key)) {
            return mABExperimentMap.get(key);
        }

        return "";
    }

    public String getCloudControlResult(String key) {

        if (mCloudControlMap != null && mCloudControlMap.containsKey(key)) {
            return mCloudControlMap.get(key);
        }

        return "";
    }
}
