/*
 * Carries a JSON string, serialized as humanJson, plus a map from string keys to lists of
 * HumanRecgFeature records, which has no SerializedName.
 */
package com.huawei.hiai.vision.visionkit.robot;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class RobotHuman {
    @SerializedName("humanJson")
    private String humanJson;
    private Map<String, ArrayList<HumanRecgFeature>> humanRecgFeature;
    public String getHumanJson() {
        return humanJson;
    }

    public void setHumanJson(String humanJson) {
        this.humanJson = humanJson;
    }

    public Map<String, ArrayList<HumanRecgFeature>> getUpdateFeature() {
        // Returns the stored map itself, or null if it was never set. The accessor names say
        // UpdateFeature while the field is humanRecgFeature.
        return humanRecgFeature;
    }

    public void setUpdateFeature(Map<String, ArrayList<HumanRecgFeature>> allFeatures) {
        humanRecgFeature = allFeatures;
    }
}
