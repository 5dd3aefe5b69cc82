// Stand-in for the HiAI vision client's aesthetics score detector: the on-device AI engine is absent, so every
// detection ends with the engine's error code (521 from VisionBase.prepare when no vision service is bound).
package com.huawei.hiai.vision.image.detector;

import android.content.Context;

import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.detector.AEModelConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.AestheticsScore;

import org.json.JSONObject;

public class AestheticsScoreDetector extends VisionBase {
    private static final String RESULT_KEY = "aestheticsScore";

    public AestheticsScoreDetector(Context context) {
        super(context);
    }

    @Override
    public int getEngineType() {
        return 0;
    }

    private AEModelConfiguration aeModelConfiguration;

    public void setAeModelConfiguration(AEModelConfiguration configuration) {
        aeModelConfiguration = configuration;
    }

    public JSONObject detect(Frame frame, IVisionCallback callback) {
        return AbsentEngine.run(this, frame, callback);
    }

    public AestheticsScore convertResult(JSONObject result) {
        return AbsentEngine.parse(this, result, RESULT_KEY, AestheticsScore.class);
    }
}
