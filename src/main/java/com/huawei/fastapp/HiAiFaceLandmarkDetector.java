/*
 * Runs face landmark detection on a vision frame and reports the outcome to a JavaScript callback.
 * process starts detection through the inherited detector, and handleResult turns the returned
 * JSON into a list of landmarks. On a failed status or a missing list it reports a mapped error
 * code; otherwise it sends the landmarks under the marks key. onRelease frees the detector's
 * resources.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.google.gson.Gson;
import com.huawei.hiai.vision.face.FaceLandMarkDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.face.FaceLandmark;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * ai face landmark detect
 */
public class HiAiFaceLandmarkDetector extends FaceLandMarkDetector implements TextDetectorCallback {
    public static final String TAG = "HiAiFaceLandMarkDetector";

    public static final String MARKS_KEY = "marks";

    public final JSCallback callback;

    /**
     * init hiAi Face Landmark Detector
     *
     * @param context context
     * @param callback callback
     */
    public HiAiFaceLandmarkDetector(Context context, JSCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public JSONObject process(VisionFrame visionFrame, IVisionCallback iVisionCallback) {
        QALogUtils.d("HiAiFaceLandMarkDetector: begin detect face land marks");
        return detectLandMark(visionFrame, iVisionCallback);
    }

    @Override
    public void handleResult(JSONObject resultJSON) {
        List<FaceLandmark> faceLandMarks = convertResult(resultJSON);
        int statusCode = ResultReporter.getResultCode(resultJSON);
        // A success code alone is not enough: a null landmark list is also reported as a failure.
        if (!ResultReporter.isSuccess(statusCode) || faceLandMarks == null) {
            final int mappedErrorCode = ErrorCodeMapper.mapLegacyCode(statusCode);
            QALogUtils.e("HiAiFaceLandMarkDetector: detect face land marks fail" + mappedErrorCode);
            ResultReporter.callbackFail(callback, "detect face land marks fail", mappedErrorCode);
        } else {
            Map<String, Object> resultMap = new LinkedHashMap<>();
            try {
                // Landmarks are serialized with Gson and re-parsed with fastjson's
                // JSON.parseArray, giving a JSON array to store under marks in an
                // insertion-ordered map.
                String resultJSONString = new Gson().toJson(faceLandMarks);
                resultMap.put(MARKS_KEY, JSON.parseArray(resultJSONString));
                ResultReporter.callbackSuccess(callback, resultMap);
                QALogUtils.d("HiAiFaceLandMarkDetector: detect face land marks success");
            } catch (JSONException e) {
                QALogUtils.e("HiAiFaceLandMarkDetector: parse exception: " + e.getMessage());
                // A parse failure is reported with code 800 instead of a mapped detector code.
                ResultReporter.callbackFail(callback, "parse exception", 800);
            }
        }
        QALogUtils.d("HiAiFaceLandMarkDetector: end detect face land marks");
    }

    @Override
    public void onRelease() {
        release();
    }
}
