// Stand-in for the HiAI vision client's face attributes result.
package com.huawei.hiai.vision.visionkit.face;

public class FaceAttributesInfo {
    private String sex;

    public String getSex() {
        return sex;
    }
}
