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
        implements VisionDetector {
    public static final String TAG = "HiAiDocDetector";

    public static final String DOC_KEY = "doc";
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
    public JSONObject detect(VisionFrame frame, IVisionCallback visionCallback) {
        // The frame is saved for onDetectResult, which reads its bitmap size. A second detect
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
    public void onDetectResult(JSONObject result) {
        DocCoordinates docCoordinates = convertResult(result);
        int code = HiAiResultHelper.getResultCode(result);

        // Success needs both a success code and non-null coordinates. Anything else is reported
        // with the converted HiAI error code.
        if (HiAiResultHelper.isSuccess(code) && docCoordinates != null) {
            String docStr = HiAiResultHelper.getString(result, DOC_KEY);
            try {
                // 返回结果有一部分字段名要修改一下
                com.alibaba.fastjson.JSONObject docJson = JSON.parseObject(docStr);
                // Snake-case corner names become camelCase before the result is returned to JS.
                HiAiResultHelper.renameKey(docJson, "top_left", "topLeft");
                HiAiResultHelper.renameKey(docJson, "top_right", "topRight");
                HiAiResultHelper.renameKey(docJson, "bottom_left", "bottomLeft");
                HiAiResultHelper.renameKey(docJson, "bottom_right", "bottomRight");
                // Width and height are sent as 0 when the frame has no bitmap options.
                docJson.put(IMAGE_WIDTH_KEY,
                        frame.getBitmapOptions() != null ? frame.getBitmapOptions().outWidth : 0);
                docJson.put(IMAGE_HEIGHT_KEY,
                        frame.getBitmapOptions() != null ? frame.getBitmapOptions().outHeight : 0);
                HiAiResultHelper.callbackSuccess(callback, docJson);
                QALogUtils.d(TAG + ": detect doc success: " + docStr);
            } catch (JSONException e) {
                QALogUtils.e(TAG + ": parse exception: " + e.getMessage());
                // Malformed doc JSON is reported with code 800 instead of a HiAI error code.
                HiAiResultHelper.callbackFail(callback, "parse exception", 800);
            }
        } else {
            int errorCode = HiAiErrorCode.convert(code);
            QALogUtils.e(TAG + ": detect doc fail: " + errorCode);
            HiAiResultHelper.callbackFail(callback, "detect doc fail", errorCode);
        }
        QALogUtils.d(TAG + ": end detect doc");
    }

    @Override
    public void onRelease() {
        release();
    }
}
