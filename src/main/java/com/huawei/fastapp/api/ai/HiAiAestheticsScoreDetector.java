/*
 * Wraps the HiAI aesthetics score detector so that a quick-app JS call can score an image. process
 * runs detection on a VisionFrame, and handleResult turns the JSON result into either a success
 * callback with a single score entry or a failure callback with a mapped error code. Both
 * callbacks go to the JSCallback held since construction. setDetectMode sets the model mode before
 * detection, and onRelease frees the detector.
 */
package com.huawei.fastapp.api.ai;

import android.content.Context;

import com.huawei.fastapp.ResultReporter;
import com.huawei.fastapp.ErrorCodeMapper;
import com.huawei.fastapp.VisionFrame;
import com.huawei.fastapp.TextDetectorCallback;
import com.huawei.hiai.vision.image.detector.AestheticsScoreDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.image.detector.AEModelConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.AestheticsScore;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 美图评分组件
 */
public class HiAiAestheticsScoreDetector extends AestheticsScoreDetector implements TextDetectorCallback {
    public static final String TAG = "HiAiAestheticsScoreDetector";

    public static final String SCORE = "score";

    public static final String OSP_SCORE = "ospScore";

    public static final String HFS_SCORE = "hfsScore";

    /**
     * Target for every result from handleResult; it is fixed at construction and is separate from
     * the IVisionCallback passed to process.
     */
    public JSCallback callback;

    public HiAiAestheticsScoreDetector(Context context, JSCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public JSONObject process(VisionFrame frame, IVisionCallback callback) {
        QALogUtils.d("HiAiAestheticsScoreDetector: begin detect aesthetics score");
        // Delegates to the inherited detect with the same frame and vision callback, and returns
        // its JSON unchanged.
        return detect(frame, callback);
    }

    @Override
    public void handleResult(JSONObject result) {
        // A success code alone is not enough. The converted score must also be non-null, or the
        // call is reported as a failure with the code passed through ErrorCodeMapper.mapLegacyCode.
        AestheticsScore aestheticsScore = convertResult(result);
        int resultCode = ResultReporter.getResultCode(result);
        if (ResultReporter.isSuccess(resultCode) && aestheticsScore != null) {
            QALogUtils.d("HiAiAestheticsScoreDetector: detect aesthetics score success: " + aestheticsScore.getScore());
            // A LinkedHashMap keeps insertion order, and the reported data has exactly one key, so
            // a score of 80 is sent as {score=80}.
            Map<String, Object> data = new LinkedHashMap<>();
            data.put(SCORE, aestheticsScore.getScore());
            ResultReporter.callbackSuccess(callback, data);
        } else {
            resultCode = ErrorCodeMapper.mapLegacyCode(resultCode);
            QALogUtils.e("HiAiAestheticsScoreDetector: detectAestheticsScore fail " + resultCode);
            ResultReporter.callbackFail(callback, "detect aesthetics score fail", resultCode);
        }
        QALogUtils.d("HiAiAestheticsScoreDetector: end detect aesthetics score");
    }

    /**
     * 美图模型检测模式
     */
    public enum AestheticsMode {
        /**
         * osp+hfs 全能模式
         */
        FULL_MODE(3),
        /**
         * hfs 模式
         */
        HF_MODE(2),
        /**
         * osp 模式
         */
        OSP_MODE(1);

        /**
         * Numeric mode code given to setDetectMode: 3 selects both osp and hfs, 2 only hfs, and 1
         * only osp.
         */
        public int value;

        AestheticsMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public void setDetectMode(int mode) {
        // A new configuration is built on every call, so it carries only the image detect mode and
        // none of the settings from an earlier call.
        AEModelConfiguration config = new AEModelConfiguration();
        config.getDetectImageConf().setDetectImageMode(mode);
        setAeModelConfiguration(config);
    }

    @Override
    public void onRelease() {
        release();
    }

}
