// Stand-in for the vision kit's face feature result, as the engine returns it (no member of it is read here).
package com.huawei.hiai.vision.visionkit.face;

public class FaceFeature {
}
