/*
 * Runs face detection on a VisionFrame and reports the outcome to a JavaScript callback. process
 * stores the frame and delegates to the inherited detect call. handleResult later reads that
 * stored frame for the image size, so if no frame was stored the result is reported as a failure
 * even when detection succeeded. On success the faces JSON text is parsed into an array and sent
 * together with imageWidth and imageHeight. A parse error is reported with code 800, and any other
 * failure code is translated by ErrorCodeMapper.mapLegacyCode before being reported.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.hiai.vision.face.FaceDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HiAiFaceDetectorImpl extends FaceDetector implements TextDetectorCallback {
    public static final String TAG = "HiAiFaceDetector";
    public static final String KEY_FACES = "faces";
    public static final String KEY_IMAGE_WIDTH = "imageWidth";
    public static final String KEY_IMAGE_HEIGHT = "imageHeight";
    public JSCallback jsCallback;
    /**
     * Written by process and read by handleResult, so a second process call before the first
     * result arrives replaces the frame whose size gets reported.
     */
    public VisionFrame frame;

    public HiAiFaceDetectorImpl(Context context, JSCallback callback) {
        super(context);
        this.jsCallback = callback;
    }

    @Override
    public JSONObject process(VisionFrame visionFrame, IVisionCallback iVisionCallback) {
        QALogUtils.d(TAG + ": begin detect face");
        this.frame = visionFrame;
        return this.detect(visionFrame, iVisionCallback);
    }

    @Override
    public void handleResult(JSONObject result) {
        int code = ResultReporter.getResultCode(result);

        if (ResultReporter.isSuccess(code) && this.frame != null) {
            Map<String, Object> resultMap = new HashMap<>();
            String faces = ResultReporter.getString(result, KEY_FACES);
            try {
                // JSON.parseArray throws JSONException on malformed text, and the catch below
                // turns that into a parse failure with code 800.
                resultMap.put(KEY_FACES, JSON.parseArray(faces));
                // Width and height fall back to 0 when the frame has no options; for example, null
                // options give imageWidth 0 and imageHeight 0.
                resultMap.put(KEY_IMAGE_WIDTH,
                        this.frame.getOptions() != null ? this.frame.getOptions().outWidth : 0);
                resultMap.put(KEY_IMAGE_HEIGHT,
                        this.frame.getOptions() != null ? this.frame.getOptions().outHeight : 0);
                ResultReporter.callbackSuccess(this.jsCallback, resultMap);
                QALogUtils.d(TAG + ": detect face success: " + faces);
            } catch (JSONException e) {
                QALogUtils.e(TAG + ": parse exception: " + e.getMessage());
                ResultReporter.callbackFail(this.jsCallback, "parse exception", 800);
            }
        } else {
            // Reached both when the code is not a success and when no frame was stored; in each
            // case the raw code is mapped before it is reported.
            int errCode = ErrorCodeMapper.mapLegacyCode(code);
            QALogUtils.e(TAG + ": detect face fail: " + errCode);
            ResultReporter.callbackFail(this.jsCallback, "detect face fail", errCode);
        }

        QALogUtils.d(TAG + ": end detect face");
    }

    @Override
    public void onRelease() {
        this.release();
    }

}
