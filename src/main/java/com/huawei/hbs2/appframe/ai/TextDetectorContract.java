package com.huawei.hbs2.appframe.ai;

import org.json.JSONObject;

/**
 * A detector that HiAiModule runs on a frame: detectImage returns the engine's result JSON,
 * handleResult reports it to JS, dispose releases the detector.
 */
public interface TextDetectorContract {
    JSONObject detectImage(BitmapFrame frame, com.huawei.hiai.vision.visionkit.IVisionCallback callback);

    void handleResult(JSONObject returnedResult);

    void dispose();
}
