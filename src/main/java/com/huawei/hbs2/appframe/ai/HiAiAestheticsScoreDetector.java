/*
 * Wraps the vision kit's aesthetics score detector so that a JavaScript caller receives a score.
 * detectImage runs detection and returns the kit's raw JSON. handleResult turns that JSON into
 * either a success map holding the score or an error with a mapped code, and sends it to the
 * callback stored at construction. dispose releases the detector.
 */
package com.huawei.hbs2.appframe.ai;

import com.huawei.fastapp.ErrorCodeMapper;
import android.content.Context;

import com.huawei.hiai.vision.image.detector.AestheticsScoreDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.image.detector.AestheticsScore;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class HiAiAestheticsScoreDetector extends AestheticsScoreDetector implements TextDetectorContract {

    private static final String TAG = "HiAiAestheticsScoreDetector";
    private static final String SCORE_KEY = "score";
    /**
     * Callback given at construction. handleResult reports to it, not to the IVisionCallback
     * passed to detectImage.
     */
    private JSCallback callback;

    public HiAiAestheticsScoreDetector(Context appContext, JSCallback callback) {
        super(appContext);
        this.callback = callback;
    }

    @Override
    public JSONObject detectImage(BitmapFrame image, IVisionCallback callback) {
        WXLogUtils.d("HiAiAestheticsScoreDetector: begin detect aesthetics score");
        return detect(image, callback);
    }

    @Override
    public void handleResult(JSONObject returnedResult) {
        AestheticsScore aestheticsScore = convertResult(returnedResult);
        int errorCode = ResultHandler.getResultCode(returnedResult);
        // Success needs both a success code and a converted score. A success code whose result
        // cannot be converted is still reported as a failure, with that code passed through
        // ErrorCodeMapper.
        if (ResultHandler.isSuccessCode(errorCode) && aestheticsScore != null) {
            WXLogUtils.d("HiAiAestheticsScoreDetector: detect aesthetics score success: " + aestheticsScore.getScore());
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(SCORE_KEY, aestheticsScore.getScore());
            ResultHandler.sendResult(callback, map);
        } else {
            int showCode = ErrorCodeMapper.mapLegacyCode(errorCode);
            WXLogUtils.e("HiAiAestheticsScoreDetector: detectAestheticsScore fail " + showCode);
            ResultHandler.sendErrorResult(callback, "detect aesthetics score fail", showCode);
        }
        WXLogUtils.d("HiAiAestheticsScoreDetector: end detect aesthetics score");
    }

    @Override
    public void dispose() {
        release();
    }
}
