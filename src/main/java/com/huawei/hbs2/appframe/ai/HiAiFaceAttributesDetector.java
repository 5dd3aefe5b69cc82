/*
 * Detects face attributes in a frame and reports the detected sex to a JavaScript callback.
 * detectImage returns the kit's raw JSON. handleResult converts that JSON, validates it, and sends
 * either a map with the sex value or an error with a mapped code.
 */
package com.huawei.hbs2.appframe.ai;

import com.huawei.fastapp.ErrorCodeMapper;
import android.content.Context;

import com.huawei.hiai.vision.face.FaceAttributesDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.face.FaceAttributesInfo;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class HiAiFaceAttributesDetector extends FaceAttributesDetector implements TextDetectorContract {
    private static final String TAG = "HiAiFaceAttributesDetector";
    private static final String SEX_KEY = "sex";
    /**
     * Final, so every result of this instance goes to the same callback.
     */
    private final JSCallback callback;

    public HiAiFaceAttributesDetector(Context appContext, JSCallback callback) {
        super(appContext);
        this.callback = callback;
    }

    @Override
    public JSONObject detectImage(BitmapFrame image, IVisionCallback callback) {
        WXLogUtils.d("HiAiFaceAttributesDetector: begin face attributes detect");
        return detectFaceAttributes(image, callback);
    }

    @Override
    public void handleResult(JSONObject returnedResult) {
        FaceAttributesInfo faceAttributesInfo = convertResult(returnedResult);
        int errorCode = ResultHandler.getResultCode(returnedResult);
        // A result is valid only if the sex string is present and not blank. A sex of "  " trims
        // to length 0 and is reported as a failure even when the code signals success.
        boolean valid = (null != faceAttributesInfo && null != faceAttributesInfo.getSex()
                && faceAttributesInfo.getSex().trim().length() != 0);
        if (ResultHandler.isSuccessCode(errorCode) && valid) {
            WXLogUtils.d("HiAiFaceAttributesDetector: detect face attributes success: " + faceAttributesInfo.getSex());
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(SEX_KEY, faceAttributesInfo.getSex());
            ResultHandler.sendResult(callback, map);
        } else {
            int showCode = ErrorCodeMapper.mapLegacyCode(errorCode);
            WXLogUtils.e("HiAiFaceAttributesDetector: detect face attributes: " + showCode);
            ResultHandler.sendErrorResult(callback, "detect face attributes fail", showCode);
        }
        WXLogUtils.d("HiAiFaceAttributesDetector: end face attributes detect");
    }

    @Override
    public void dispose() {
        release();
    }
}
