/*
 * Contract for a text detector: process a vision frame into a JSON result, handle that result,
 * then release resources.
 */
package com.huawei.fastapp;

import com.huawei.hiai.vision.visionkit.IVisionCallback;

import org.json.JSONObject;

public interface TextDetectorCallback {

    String RESULT_CODE_KEY = "resultCode";

    JSONObject process(VisionFrame frame, IVisionCallback callback);

    void handleResult(JSONObject result);

    void onRelease();
}
