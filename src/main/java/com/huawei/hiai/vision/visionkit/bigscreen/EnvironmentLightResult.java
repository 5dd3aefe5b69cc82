/*
 * Holds a single integer light value; Gson maps it to the key environment_light, while toBundle
 * writes it under a different key, environment_light_result.
 */
package com.huawei.hiai.vision.visionkit.bigscreen;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

public class EnvironmentLightResult {
    @SerializedName(value = "environment_light")
    private int light;

    public EnvironmentLightResult() {
    }

    public EnvironmentLightResult(int light) {
        this.light = light;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    /**
     * Returns a new Bundle each call, with only the one int entry.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("environment_light_result", light);
        return bundle;
    }
}
