/*
 * Runs text detection on a vision frame and reports the outcome to the JS callback given at
 * construction. buildConfiguration turns an optional JSON settings object into a
 * TextConfiguration, and process hands a frame to the inherited detect. handleResult converts the
 * raw result and chooses success or failure from its result code. On success it parses the
 * common_text field with fastjson before calling back. onRelease frees the inherited detector.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Rect;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hiai.vision.text.TextDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.config.TextConfiguration;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.utils.QALogUtils;

/**
 * Text detector that reports its results to a JS callback.
 */
public class FastAppTextDetector extends TextDetector implements TextDetectorCallback {
    public static final String TAG = "HiAiTextDetector";

    public JSCallback callback;

    public FastAppTextDetector(Context context, JSCallback callback) {
        super(context);
        this.callback = callback;
    }

    public static TextConfiguration buildConfiguration(JSONObject configuration) {
        TextConfiguration textConfiguration = new TextConfiguration();
        // The engine type is set before the null check, so a null configuration still gets this
        // engine type, with no ROI and the default level.
        textConfiguration.setEngineType(196611);
        if (configuration == null) {
            return textConfiguration;
        }
        // A null roi value is skipped. Missing edge keys read as 0 through getIntValue, so
        // {"left":10} gives Rect(10,0,0,0).
        if (configuration.containsKey("roi")) {
            // Obtain the ROI settings.
            JSONObject region = configuration.getJSONObject("roi");
            if (region != null) {
                textConfiguration.setROI(
                    new Rect(region.getIntValue("left"), region.getIntValue("top"), region.getIntValue("right"),
                        region.getIntValue("bottom")));
            }
        }
        if (configuration.containsKey("level")) {
            textConfiguration.setLevel(configuration.getIntValue("level"));
        }
        QALogUtils.d(TAG + ": TextConfiguration: setLevel " + textConfiguration.getLevel());
        return textConfiguration;
    }

    @Override
    public void onRelease() {
        this.release();
    }

    @Override
    public org.json.JSONObject process(VisionFrame frame, IVisionCallback callback) {
        return detect(frame, callback);
    }

    @Override
    public void handleResult(org.json.JSONObject data) {
        Text text = convertResult(data);
        int errorCode = ResultReporter.getResultCode(data);
        // The call fails if no Text can be converted or the code is not a success code. The raw
        // code is then mapped before it is logged and passed to the failure callback.
        if (text == null || !ResultReporter.isSuccess(errorCode)) {
            errorCode = ErrorCodeMapper.mapLegacyCode(errorCode);
            QALogUtils.e(TAG + ": detect text fail: " + errorCode);
            ResultReporter.callbackFail(callback, "detect text fail", errorCode);
        } else {
            String common_text = ResultReporter.getString(data, "common_text");
            try {
                JSONObject result = JSON.parseObject(common_text);
                ResultReporter.callbackSuccess(callback, result);
                QALogUtils.d(TAG + ": detect text success: " + common_text);
            } catch (JSONException e) {
                QALogUtils.e(TAG + ": parse exception: " + e.getMessage());
                // Malformed common_text becomes a failure callback with code 800, so the parse
                // exception does not escape handleResult.
                ResultReporter.callbackFail(callback, "parse exception", 800);
            }
        }
        QALogUtils.d(TAG + ": end detect text");
    }
}
