/*
 * Runs head pose detection on a frame and tells the script's callback the pose code and its
 * confidence. When detection fails, it reports a fail with an error code mapped from the engine's
 * code. onRelease frees the detector.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.hiai.vision.face.HeadposeDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.face.HeadPoseResult;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Head pose detection for system.ai detectHeadPose: the script receives the pose code and its confidence.
 */
public class HiAiHeadPoseDetector extends HeadposeDetector implements TextDetectorCallback {
    public static final String TAG = "HiAiHeadPoseDetector";

    public static final String HEAD_POSE_KEY = "headpose";

    public static final String CONFIDENCE_KEY = "confidence";

    public final JSCallback callback;

    public HiAiHeadPoseDetector(Context context, JSCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public JSONObject process(VisionFrame frame, IVisionCallback visionCallback) {
        QALogUtils.d(TAG + ": begin detect head pose");
        // The engine's JSON is returned unchanged; handleResult later reads its code and converts
        // it.
        return detect(frame, visionCallback);
    }

    @Override
    public void handleResult(JSONObject result) {
        HeadPoseResult headPose = convertResult(result);
        int code = ResultReporter.getResultCode(result);
        // Success needs both a success code and a converted result; anything else runs the fail
        // branch.
        if (ResultReporter.isSuccess(code) && headPose != null) {
            // A LinkedHashMap keeps headpose before confidence in the data handed to the callback.
            Map<String, Object> data = new LinkedHashMap<>();
            data.put(HEAD_POSE_KEY, headPose.getHeadpose());
            data.put(CONFIDENCE_KEY, headPose.getConfidence());
            ResultReporter.callbackSuccess(callback, data);
            QALogUtils.d(TAG + ": detect head pose success");
        } else {
            int errorCode = ErrorCodeMapper.mapLegacyCode(code);
            QALogUtils.e(TAG + ": detect head pose fail: " + errorCode);
            ResultReporter.callbackFail(callback, "detect head pose fail", errorCode);
        }
        QALogUtils.d(TAG + ": end detect head pose");
    }

    @Override
    public void onRelease() {
        release();
    }
}
