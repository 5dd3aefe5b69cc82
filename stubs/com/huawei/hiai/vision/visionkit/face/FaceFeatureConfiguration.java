// Stand-in for the vision kit's face feature configuration: the faces whose features are asked for.
package com.huawei.hiai.vision.visionkit.face;

import java.util.List;

public class FaceFeatureConfiguration {
    private List<Face> mFaces;

    public List<Face> getFaces() {
        return mFaces;
    }

    public void setFaces(List<Face> faces) {
        mFaces = faces;
    }
}
