/*
 * Connects the HiAI LabelDetector to a script JSCallback. process runs detect on a VisionFrame and
 * returns the raw org.json result, handleResult turns that result into a success or failure
 * callback, and onRelease frees the detector through release. The callback is fixed at
 * construction, so one instance reports to one script caller.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.hiai.vision.image.detector.LabelDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.image.detector.Label;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.utils.QALogUtils;

import org.json.JSONObject;

public class HiAiLabelDetectorBridge extends LabelDetector implements TextDetectorCallback {
    public static final String LABEL_KEY = "label";
    public static final String TAG = "HiAiLabelDetector";
    public final JSCallback callback;

    public HiAiLabelDetectorBridge(Context context, JSCallback jSCallback) {
        super(context);
        this.callback = jSCallback;
    }

    @Override // com.huawei.fastapp.TextDetectorCallback
    public JSONObject process(VisionFrame visionFrame, IVisionCallback iVisionCallback) {
        QALogUtils.d("HiAiLabelDetector: begin detect label");
        return detect(visionFrame, iVisionCallback);
    }

    @Override // com.huawei.fastapp.TextDetectorCallback
    public void handleResult(JSONObject jSONObject) {
        Label convertResult = convertResult(jSONObject);
        int resultCode = ResultReporter.getResultCode(jSONObject);
        // A failure is reported when the result code is not a success or conversion gives null.
        // The code sent to script is remapped by ErrorCodeMapper.mapLegacyCode.
        if (!ResultReporter.isSuccess(resultCode) || convertResult == null) {
            int mapLegacyCode = ErrorCodeMapper.mapLegacyCode(resultCode);
            QALogUtils.e("HiAiLabelDetector: detect label fail: " + mapLegacyCode);
            ResultReporter.callbackFail(this.callback, "detect label fail", mapLegacyCode);
        } else {
            // The success payload is not the converted Label: the "label" field is read as a
            // string and parsed again with fastjson, so convertResult only decides whether the
            // result counts as a success.
            String labelJson = ResultReporter.getString(jSONObject, "label");
            try {
                JSON parseObject = JSON.parseObject(labelJson);
                ResultReporter.callbackSuccess(this.callback, parseObject);
                QALogUtils.d("HiAiLabelDetector: detect label success: " + parseObject.toString());
            } catch (JSONException e) {
                QALogUtils.e("HiAiLabelDetector: parse exception: " + e.getMessage());
                // A label string that fastjson cannot parse is reported with the fixed code 800,
                // not a code from ErrorCodeMapper.
                ResultReporter.callbackFail(this.callback, "parse exception", 800);
            }
        }
        QALogUtils.d("HiAiLabelDetector: end detect label");
    }

    @Override // com.huawei.fastapp.TextDetectorCallback
    public void onRelease() {
        release();
    }
}
