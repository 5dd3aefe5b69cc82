// Stand-in for the HiAI vision client's face attributes detector: the on-device AI engine is absent, so every
// detection ends with the engine's error code.
package com.huawei.hiai.vision.face;

import android.content.Context;

import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.image.detector.AbsentEngine;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.face.FaceAttributesInfo;

import org.json.JSONObject;

public class FaceAttributesDetector extends VisionBase {
    private static final String RESULT_KEY = "faceAttributes";

    public FaceAttributesDetector(Context context) {
        super(context);
    }

    @Override
    public int getEngineType() {
        return 0;
    }

    public JSONObject detectFaceAttributes(Frame frame, IVisionCallback callback) {
        return AbsentEngine.run(this, frame, callback);
    }

    public FaceAttributesInfo convertResult(JSONObject result) {
        return AbsentEngine.parse(this, result, RESULT_KEY, FaceAttributesInfo.class);
    }
}
