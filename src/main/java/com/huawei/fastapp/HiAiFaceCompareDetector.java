/*
 * Compares two pictures carried as the first two sub-frames of one frame. It tells the script's
 * callback whether they show the same person and the score, or fails with a mapped error code.
 * onRelease frees the comparator.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.hiai.vision.face.FaceComparator;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.face.FaceCompareResult;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Face comparison for system.ai faceCompare: the two pictures come as the frames of one VisionFrame (uri1, uri2),
 * the script receives whether they show the same person and the score.
 */
public class HiAiFaceCompareDetector extends FaceComparator implements TextDetectorCallback {
    public static final String TAG = "HiAiFaceCompareDetector";

    public static final String SAME_PERSON_KEY = "samePerson";

    public static final String SCORE_KEY = "score";

    public final JSCallback callback;

    public HiAiFaceCompareDetector(Context context, JSCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public JSONObject process(VisionFrame frame, IVisionCallback visionCallback) {
        QALogUtils.d(TAG + ": begin face compare");
        VisionFrame[] frames = frame == null ? null : frame.getFrames();
        // With no frame or fewer than two sub-frames, code 2 is answered without calling the
        // engine; sub-frames past the second are ignored.
        if (frames == null || frames.length < 2) {
            QALogUtils.e(TAG + ": params error");
            return assemblerResultCode(2);
        }
        return faceCompare(frames[0], frames[1], visionCallback);
    }

    @Override
    public void handleResult(JSONObject result) {
        FaceCompareResult compareResult = convertResult(result);
        int code = ResultReporter.getResultCode(result);
        // A success code without a converted result still takes the fail branch.
        if (ResultReporter.isSuccess(code) && compareResult != null) {
            // A HashMap, so the two keys reach the callback in no fixed order.
            Map<String, Object> data = new HashMap<>();
            data.put(SAME_PERSON_KEY, compareResult.isSamePerson());
            data.put(SCORE_KEY, compareResult.getSocre());
            ResultReporter.callbackSuccess(callback, data);
            QALogUtils.d(TAG + ": face compare success");
        } else {
            // mapLegacyCode turns the engine's code into the code passed to callbackFail.
            int errorCode = ErrorCodeMapper.mapLegacyCode(code);
            QALogUtils.e(TAG + ": face compare fail: " + errorCode);
            ResultReporter.callbackFail(callback, "face compare fail", errorCode);
        }
        QALogUtils.d(TAG + ": end face compare");
    }

    @Override
    public void onRelease() {
        release();
    }
}
