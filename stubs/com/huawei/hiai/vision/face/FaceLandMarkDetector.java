// Stand-in for the HiAI vision client's face landmark detector: the on-device AI engine is absent, so every
// detection ends with the engine's error code.
package com.huawei.hiai.vision.face;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.image.detector.AbsentEngine;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.face.FaceLandmark;

import java.util.List;

import org.json.JSONObject;

public class FaceLandMarkDetector extends VisionBase {
    private static final String RESULT_KEY = "faceLandmark";

    public FaceLandMarkDetector(Context context) {
        super(context);
    }

    @Override
    public int getEngineType() {
        return 0;
    }

    public JSONObject detectLandMark(Frame frame, IVisionCallback callback) {
        return AbsentEngine.run(this, frame, callback);
    }

    public List<FaceLandmark> convertResult(JSONObject result) {
        if (result == null || !result.has(RESULT_KEY)) {
            return null;
        }
        try {
            return getGson().fromJson(result.optString(RESULT_KEY), new TypeToken<List<FaceLandmark>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
