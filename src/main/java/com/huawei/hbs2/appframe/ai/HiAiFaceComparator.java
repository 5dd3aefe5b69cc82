/*
 * Compares the faces in two images and reports whether they belong to the same person, along with
 * a score. The frame passed to detectImage acts only as a container: its first two sub frames are
 * compared and any further ones are ignored. handleResult sends samePerson and score, or an error
 * with a mapped code.
 */
package com.huawei.hbs2.appframe.ai;

import com.huawei.fastapp.ErrorCodeMapper;
import android.content.Context;

import com.huawei.hiai.vision.face.FaceComparator;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.face.FaceCompareResult;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HiAiFaceComparator extends FaceComparator implements TextDetectorContract {
    private static final String TAG = "HiAiFaceComparator";
    private static final String SAME_PERSON_KEY = "samePerson";
    private static final String SCORE_KEY = "score";
    private final JSCallback callback;

    public HiAiFaceComparator(Context appContext, JSCallback callback) {
        super(appContext);
        this.callback = callback;
    }

    @Override
    public JSONObject detectImage(BitmapFrame image, IVisionCallback callback) {
        WXLogUtils.d("HiAiFaceComparator: begin face compare");
        // A null frame, no sub frames, or fewer than two returns code 2 without calling the kit.
        // getSubFrames clones the array on every call, so each check here works on a fresh copy.
        if (image == null || image.getSubFrames() == null || image.getSubFrames().length < 2) {
            WXLogUtils.e("HiAiFaceComparator: params error");
            return assemblerResultCode(2);
        }
        return faceCompare(image.getSubFrames()[0], image.getSubFrames()[1], callback);
    }

    @Override
    public void handleResult(JSONObject returnedResult) {
        FaceCompareResult faceCompareResult = convertResult(returnedResult);
        int errorCode = ResultHandler.getResultCode(returnedResult);
        // Both the success code and a converted result are required. Otherwise the code is mapped
        // and sent as an error.
        if (ResultHandler.isSuccessCode(errorCode) && faceCompareResult != null) {
            WXLogUtils.d("HiAiFaceComparator: face compare success");
            Map<String, Object> map = new HashMap<>();
            map.put(SAME_PERSON_KEY, faceCompareResult.isSamePerson());
            map.put(SCORE_KEY, faceCompareResult.getSocre());
            ResultHandler.sendResult(callback, map);
        } else {
            int showCode = ErrorCodeMapper.mapLegacyCode(errorCode);
            WXLogUtils.e("HiAiFaceComparator: face compare fail: " + showCode);
            ResultHandler.sendErrorResult(callback, "face compare fail", showCode);
        }
        WXLogUtils.d("HiAiFaceComparator: end face compare");
    }

    @Override
    public void dispose() {
        release();
    }

}
