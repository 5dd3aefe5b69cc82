// Stand-in for the HiAI vision client's face comparator: the on-device AI engine is absent, so every comparison
// ends with the engine's error code.
package com.huawei.hiai.vision.face;

import android.content.Context;

import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.image.detector.AbsentEngine;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.face.FaceCompareResult;

import org.json.JSONObject;

public class FaceComparator extends VisionBase {
    private static final String RESULT_KEY = "faceCompareResult";

    public FaceComparator(Context context) {
        super(context);
    }

    @Override
    public int getEngineType() {
        return 0;
    }

    public JSONObject faceCompare(Frame first, Frame second, IVisionCallback callback) {
        int code = checkFrame(second);
        if (code != 210 && code != 211) {
            return assemblerResultCode(code);
        }
        return AbsentEngine.run(this, first, callback);
    }

    public FaceCompareResult convertResult(JSONObject result) {
        return AbsentEngine.parse(this, result, RESULT_KEY, FaceCompareResult.class);
    }
}
