/*
 * Runs barcode detection on a frame and reports the barcodes to a JavaScript callback. detectImage
 * returns the kit's raw JSON result. handleResult reads the barcode string from it, parses the
 * string as a fastjson array, renames each entry's geoPoint key to geoLocation, and sends the
 * array under the key barcode. Parse failures and failing result codes are reported as errors
 * instead.
 */
package com.huawei.hbs2.appframe.ai;

import com.huawei.fastapp.ErrorCodeMapper;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.huawei.hiai.vision.barcode.BarcodeDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HiAiBarcodeDetector extends BarcodeDetector implements TextDetectorContract {
    private static final String TAG = "HiAiBarcodeDetector";
    private static final String BARCODE_KEY = "barcode";
    private JSCallback callback;

    public HiAiBarcodeDetector(Context appContext, JSCallback callback) {
        super(appContext);
        this.callback = callback;
    }

    @Override
    public JSONObject detectImage(BitmapFrame frame, IVisionCallback callback) {
        WXLogUtils.d("HiAiBarcodeDetector: begin barcode detect");
        return detect(frame, callback);
    }

    @Override
    public void handleResult(JSONObject returnedResult) {
        int errorCode = ResultHandler.getResultCode(returnedResult);
        if (ResultHandler.isSuccessCode(errorCode)) {
            Map<String, Object> map = new HashMap<>();
            String barcodeResultString = ResultHandler.getStringParam(returnedResult, BARCODE_KEY);
            try {
                // A null array and a JSONException both lead to an error with code 800, sent
                // without going through ErrorCodeMapper.
                JSONArray barcodeResultsJSONArray = JSON.parseArray(barcodeResultString);
                if (barcodeResultsJSONArray != null) {
                    for (int i = 0; i < barcodeResultsJSONArray.size(); i++) {
                        // The rename is done in place on each element, so the array put into the
                        // map below already carries geoLocation.
                        ResultHandler.renameKey((com.alibaba.fastjson.JSONObject) barcodeResultsJSONArray.get(i),
                                "geoPoint", "geoLocation");
                    }
                    map.put(BARCODE_KEY, barcodeResultsJSONArray);
                    ResultHandler.sendResult(callback, map);
                    WXLogUtils.d("HiAiBarcodeDetector: detect barcode success");
                } else {
                    WXLogUtils.e("HiAiBarcodeDetector: parse json error");
                    ResultHandler.sendErrorResult(callback, "parse json error",
                            800);
                }
            } catch (JSONException e) {
                WXLogUtils.e("HiAiBarcodeDetector: parse exception: " + e.getMessage());
                ResultHandler.sendErrorResult(callback, "parse exception",
                        800);
            }
        } else {
            // Only failing detection codes are mapped through ErrorCodeMapper. The parse errors
            // above send 800 directly.
            int showCode = ErrorCodeMapper.mapLegacyCode(errorCode);
            WXLogUtils.e("HiAiBarcodeDetector: detect barcode fail: " + showCode);
            ResultHandler.sendErrorResult(callback, "detect barcode fail", showCode);
        }
        WXLogUtils.d("HiAiBarcodeDetector: end detect face");
    }

    @Override
    public void dispose() {
        release();
    }
}
