/*
 * Finds a document's four corners in a frame and reports them together with the frame's decoded
 * size. detectImage stores the frame in a field before running detection, and handleResult later
 * reads that field, so handleResult must follow a detectImage call on the same instance. The
 * corner JSON has its snake_case keys renamed to camelCase and gains imageWidth and imageHeight
 * before it is sent to the callback.
 */
package com.huawei.hbs2.appframe.ai;

import com.huawei.fastapp.ErrorCodeMapper;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.hiai.vision.image.docrefine.DocRefine;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import org.json.JSONObject;

public class HiAiDocDetector extends DocRefine implements TextDetectorContract {
    private static final String TAG = "HiAiDocDetector";

    private static final String DOC_KEY = "doc";
    private static final String IMAGE_WIDTH_KEY = "imageWidth";
    private static final String IMAGE_HEIGHT_KEY = "imageHeight";

    /**
     * Frame from the latest detectImage call. Its decode options supply the reported image size.
     */
    private BitmapFrame image;
    private JSCallback callback;

    public HiAiDocDetector(Context appContext, JSCallback callback) {
        super(appContext);
        this.callback = callback;
    }

    @Override
    public JSONObject detectImage(BitmapFrame image, IVisionCallback callback) {
        this.image = image;
        WXLogUtils.d("HiAiDocDetector: begin detect doc");
        return docDetect(image, callback);
    }

    @Override
    public void handleResult(JSONObject returnedResult) {
        // The converted coordinates serve only as a validity check. The corners sent to the caller
        // come from the raw doc string, not from this object.
        DocCoordinates coordinates = convertResult(returnedResult);
        int errorCode = ResultHandler.getResultCode(returnedResult);
        if (ResultHandler.isSuccessCode(errorCode) && coordinates != null) {
            String docString = ResultHandler.getStringParam(returnedResult, DOC_KEY);
            try {
                com.alibaba.fastjson.JSONObject json = JSON.parseObject(docString);
                ResultHandler.renameKey(json, "top_left", "topLeft");
                ResultHandler.renameKey(json, "top_right", "topRight");
                ResultHandler.renameKey(json, "bottom_left", "bottomLeft");
                ResultHandler.renameKey(json, "bottom_right", "bottomRight");
                // Without decode options both sizes are reported as 0. Options decoded with
                // outWidth 1080 and outHeight 1920 give imageWidth 1080 and imageHeight 1920.
                json.put(IMAGE_WIDTH_KEY, image.getOptions() != null ? image.getOptions().outWidth : 0);
                json.put(IMAGE_HEIGHT_KEY, image.getOptions() != null ? image.getOptions().outHeight : 0);
                ResultHandler.sendResult(callback, json);
                WXLogUtils.d("HiAiDocDetector: detect doc success: " + docString);
            } catch (JSONException e) {
                WXLogUtils.e("HiAiDocDetector: parse exception: " + e.getMessage());
                ResultHandler.sendErrorResult(callback, "parse exception",
                        800);
            }
        } else {
            // Reached when the code fails or the coordinates could not be converted. The code is
            // mapped before being sent.
            int showCode = ErrorCodeMapper.mapLegacyCode(errorCode);
            WXLogUtils.e("HiAiDocDetector: detect doc fail: " + showCode);
            ResultHandler.sendErrorResult(callback, "detect doc fail", showCode);
        }
        WXLogUtils.d("HiAiDocDetector: end detect doc");
    }

    @Override
    public void dispose() {
        release();
    }
}
