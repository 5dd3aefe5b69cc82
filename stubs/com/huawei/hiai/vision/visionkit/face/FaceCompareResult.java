// Stand-in for the HiAI vision client's face comparison result.
package com.huawei.hiai.vision.visionkit.face;

public class FaceCompareResult {
    private boolean isSamePerson;

    private float socre;

    public boolean isSamePerson() {
        return isSamePerson;
    }

    public float getSocre() {
        return socre;
    }
}
