/*
 * Runs face attribute detection on a frame and answers the script's callback once per result. The
 * answer is a success carrying the sex value, or a fail carrying an error code mapped from the
 * engine's code. onRelease frees the detector.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.hiai.vision.face.FaceAttributesDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.face.FaceAttributesInfo;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Face attribute detection for system.ai detectFaceAttributes: the script receives the sex attribute.
 */
public class HiAiFaceAttributesDetector extends FaceAttributesDetector implements TextDetectorCallback {
    public static final String TAG = "HiAiFaceAttributesDetector";

    public static final String SEX_KEY = "sex";

    public final JSCallback callback;

    public HiAiFaceAttributesDetector(Context context, JSCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public JSONObject process(VisionFrame frame, IVisionCallback visionCallback) {
        QALogUtils.d(TAG + ": begin face attributes detect");
        // The engine's JSON is returned unchanged; handleResult later reads its code and converts
        // it.
        return detectFaceAttributes(frame, visionCallback);
    }

    @Override
    public void handleResult(JSONObject result) {
        FaceAttributesInfo info = convertResult(result);
        int code = ResultReporter.getResultCode(result);
        // A sex that is null or only whitespace counts as no answer.
        boolean hasSex = info != null && info.getSex() != null && info.getSex().trim().length() != 0;
        if (ResultReporter.isSuccess(code) && hasSex) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put(SEX_KEY, info.getSex());
            ResultReporter.callbackSuccess(callback, data);
            QALogUtils.d(TAG + ": detect face attributes success");
        } else {
            int errorCode = ErrorCodeMapper.mapLegacyCode(code);
            QALogUtils.e(TAG + ": detect face attributes fail: " + errorCode);
            ResultReporter.callbackFail(callback, "detect face attributes fail", errorCode);
        }
        QALogUtils.d(TAG + ": end face attributes detect");
    }

    @Override
    public void onRelease() {
        release();
    }
}
