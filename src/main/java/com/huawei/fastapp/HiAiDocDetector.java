/*
 * Runs document-edge detection through the HiAI DocRefine base class and reports the result to a
 * JavaScript callback. process stores the frame and starts detection. handleResult later converts
 * the result, renames the corner fields to camel case, adds the image size taken from the stored
 * frame, and calls back with success or failure. Because handleResult reads frame, it must run
 * after process has set it. onRelease frees the detector through release.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.hiai.vision.image.docrefine.DocRefine;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.utils.QALogUtils;

import org.json.JSONObject;

/**
 * 文档识别
 *
 */
public class HiAiDocDetector extends DocRefine
        implements TextDetectorCallback {
    public static final String TAG = "HiAiDocDetector";

    /**
     * Result field that holds the document corners as a JSON string.
     */
    public static final String DOC_KEY = "doc";
    /**
     * Keys added to the reported JSON; their values are taken from the frame's options, or 0 when
     * the frame has none.
     */
    public static final String IMAGE_WIDTH_KEY = "imageWidth";
    public static final String IMAGE_HEIGHT_KEY = "imageHeight";

    public VisionFrame frame = null;
    public JSCallback callback;

    public HiAiDocDetector(Context context, JSCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * 文档识别
     *
     * @param frame 待识别的图片帧
     * @param visionCallback 识别回调
     * @return 识别结果
     */
    @Override
    public JSONObject process(VisionFrame frame, IVisionCallback visionCallback) {
        // The frame is saved for handleResult, which reads its bitmap size. A second detect
        // before the first result arrives replaces it.
        this.frame = frame;
        QALogUtils.d(TAG + ": begin detect doc");
        return docDetect(frame, visionCallback);
    }

    /**
     * 文档识别结果回调
     *
     * @param result 识别结果
     */
    @Override
    public void handleResult(JSONObject result) {
        // Success requires both a success code and a non-null converted result; in any other case,
        // the raw code is mapped through ErrorCodeMapper before it is reported.
        DocCoordinates docCoordinates = convertResult(result);
        int code = ResultReporter.getResultCode(result);

        if (ResultReporter.isSuccess(code) && docCoordinates != null) {
            String docStr = ResultReporter.getString(result, DOC_KEY);
            try {
                // 返回结果有一部分字段名要修改一下
                com.alibaba.fastjson.JSONObject docJson = JSON.parseObject(docStr);
                ResultReporter.renameKey(docJson, "top_left", "topLeft");
                ResultReporter.renameKey(docJson, "top_right", "topRight");
                ResultReporter.renameKey(docJson, "bottom_left", "bottomLeft");
                ResultReporter.renameKey(docJson, "bottom_right", "bottomRight");
                // frame must be non-null here; only its options may be missing, which yields 0 for
                // width and height.
                docJson.put(IMAGE_WIDTH_KEY,
                        frame.getOptions() != null ? frame.getOptions().outWidth : 0);
                docJson.put(IMAGE_HEIGHT_KEY,
                        frame.getOptions() != null ? frame.getOptions().outHeight : 0);
                ResultReporter.callbackSuccess(callback, docJson);
                QALogUtils.d(TAG + ": detect doc success: " + docStr);
            } catch (JSONException e) {
                QALogUtils.e(TAG + ": parse exception: " + e.getMessage());
                // A doc string that does not parse is reported with the fixed code 800, not with a
                // mapped detector code.
                ResultReporter.callbackFail(callback, "parse exception", 800);
            }
        } else {
            int errorCode = ErrorCodeMapper.mapLegacyCode(code);
            QALogUtils.e(TAG + ": detect doc fail: " + errorCode);
            ResultReporter.callbackFail(callback, "detect doc fail", errorCode);
        }
        QALogUtils.d(TAG + ": end detect doc");
    }

    @Override
    public void onRelease() {
        release();
    }
}
