/*
 * Wraps one JSON string that callers set and read back unchanged.
 */
package com.huawei.hiai.vision.visionkit.robot;

public class RobotFewShot {
    private String fewShotJson;

    public String getFewShotJson() {
        return fewShotJson;
    }

    public void setFewShotJson(String json) {
        fewShotJson = json;
    }
}
