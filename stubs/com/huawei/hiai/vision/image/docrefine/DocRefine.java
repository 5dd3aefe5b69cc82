// Stand-in for the HiAI vision client's document detector and refiner: the on-device AI engine is absent, so
// detection ends with the engine's error code and refining gives no image.
package com.huawei.hiai.vision.image.docrefine;

import android.content.Context;

import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.image.detector.AbsentEngine;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates;

import org.json.JSONObject;

public class DocRefine extends VisionBase {
    private static final String RESULT_KEY = "doc";

    public DocRefine(Context context) {
        super(context);
    }

    @Override
    public int getEngineType() {
        return 0;
    }

    public JSONObject docDetect(Frame frame, IVisionCallback callback) {
        return AbsentEngine.run(this, frame, callback);
    }

    public DocCoordinates convertResult(JSONObject result) {
        return AbsentEngine.parse(this, result, RESULT_KEY, DocCoordinates.class);
    }

    public ImageResult docRefine(Frame frame, DocCoordinates coordinates, IVisionCallback callback) {
        int code = coordinates == null ? 200 : getResultCode(AbsentEngine.run(this, frame, callback));
        return new ImageResult(null, code);
    }
}
