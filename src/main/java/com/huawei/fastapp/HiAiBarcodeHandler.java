/*
 * Runs barcode detection on a vision frame and reports the outcome to a JS callback. process only
 * logs and calls detect from the detector base class; handleResult reads the result code through
 * ResultReporter and, on success, parses the "barcode" string as a JSON array, renames each
 * element's geoPoint field to geoLocation and returns the array under the same key. A null array
 * or a JSONException gives code 800, and a failed detection has its code passed through
 * ErrorCodeMapper.mapLegacyCode first. onRelease frees the detector through release.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.huawei.hiai.vision.barcode.BarcodeDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HiAiBarcodeHandler extends BarcodeDetector implements TextDetectorCallback {
    public static final String TAG = "HiAiBarcodeDetector";
    public static final String BARCODE_KEY = "barcode";
    /**
     * Each of the three paths in handleResult, the success and both failure kinds, ends in a call
     * on this callback.
     */
    public JSCallback callback;

    public HiAiBarcodeHandler(Context context, JSCallback jsCallback) {
        super(context);
        this.callback = jsCallback;
    }

    @Override
    public JSONObject process(VisionFrame visionFrame, IVisionCallback iVisionCallback) {
        QALogUtils.d("HiAiBarcodeDetector: begin barcode detect");
        return detect(visionFrame, iVisionCallback);
    }

    @Override
    public void handleResult(JSONObject resultInfo) {
        int errorCode = ResultReporter.getResultCode(resultInfo);
        if (ResultReporter.isSuccess(errorCode)) {
            Map<String, Object> data = new HashMap<>();
            String barcodeData = ResultReporter.getString(resultInfo, BARCODE_KEY);
            try {
                JSONArray dataArray = JSON.parseArray(barcodeData);
                if (dataArray != null) {
                    for (int i = 0; i < dataArray.size(); i++) {
                        // Elements are renamed in place, so the array placed into data already
                        // carries geoLocation keys.
                        ResultReporter.renameKey((com.alibaba.fastjson.JSONObject) dataArray.get(i),
                            "geoPoint", "geoLocation");
                    }
                    data.put(BARCODE_KEY, dataArray);
                    ResultReporter.callbackSuccess(callback, data);
                    QALogUtils.d("HiAiBarcodeDetector: detect barcode success");
                } else {
                    QALogUtils.e("HiAiBarcodeDetector: parse json error");
                    ResultReporter.callbackFail(callback, "parse json error", 800);
                }
            } catch (JSONException e) {
                QALogUtils.e("HiAiBarcodeDetector: parse exception: " + e.getMessage());
                ResultReporter.callbackFail(callback, "parse exception", 800);
            }
        } else {
            // Only failure codes are mapped; a success code is used no further than the isSuccess
            // check.
            errorCode = ErrorCodeMapper.mapLegacyCode(errorCode);
            QALogUtils.e("HiAiBarcodeDetector: detect barcode fail: " + errorCode);
            ResultReporter.callbackFail(callback, "detect barcode fail", errorCode);
        }
        QALogUtils.d("HiAiBarcodeDetector: end detect face");
    }

    @Override
    public void onRelease() {
        release();
    }

}
