/*
 * Sharpens a text picture, writes it as a file in the app's cache, and answers the script with the
 * picture's internal uri. process does the work and puts the uri in its result JSON. handleResult
 * reads the code and uri back and calls success or fail once. A failure along the way becomes code
 * 800 unless the engine gave its own non-zero code.
 */
package com.huawei.fastapp;

import android.net.Uri;

import com.huawei.hbs2.appframe.ai.ResultHandler;
import com.huawei.hiai.vision.image.sr.TxtImageSuperResolution;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Text image super-resolution for system.ai superTextImageResolution: the sharpened picture is saved in the app's
 * cache and the script receives its internal uri (as HiAiImageSuperResolver does for pictures).
 */
public class HiAiTextImageResolver extends TxtImageSuperResolution implements TextDetectorCallback {
    public static final String TAG = "HiAiTextImageResolver";

    public static final String KEY_URI = "uri";

    public final JSCallback callback;

    public QASDKInstance instance;

    /**
     * instance must be non-null: its context is read before either field is set.
     */
    public HiAiTextImageResolver(QASDKInstance instance, JSCallback callback) {
        super(instance.getContext());
        this.instance = instance;
        this.callback = callback;
    }

    @Override
    public JSONObject process(VisionFrame frame, IVisionCallback visionCallback) {
        QALogUtils.d(TAG + ": begin text image super resolution");
        ImageResult imageResult = doSuperResolution(frame, visionCallback);
        if (imageResult == null || imageResult.getBitmap() == null) {
            // A missing result gives 800, and a result without a bitmap keeps its own code unless
            // that is 0, so a failure never reads as success. Example: no bitmap with code 0 gives
            // 800, with code 5 gives 5.
            int code = imageResult == null ? 800 : imageResult.getResultCode();
            return assemblerResultCode(code == 0 ? 800 : code);
        }
        Uri[] uris = ResultHandler.buildImageUris(instance, "superTextImage");
        // Two uris are needed: [0] is the internal uri given to the script, and [1] is the path
        // the file is written to.
        if (uris.length != 2) {
            QALogUtils.e(TAG + ": cache path is unavailable");
            return assemblerResultCode(800);
        }
        File outFile = ResultHandler.createOutputFile(uris[1].toString());
        if (outFile == null || !ResultHandler.compressBitmap(imageResult.getBitmap(), outFile)) {
            QALogUtils.e(TAG + ": save text image fail");
            return assemblerResultCode(800);
        }
        JSONObject result = assemblerResultCode(0);
        ResultHandler.putResultValue(result, KEY_URI, uris[0].toString());
        return result;
    }

    @Override
    public void handleResult(JSONObject result) {
        int code = ResultReporter.getResultCode(result);
        if (ResultReporter.isSuccess(code)) {
            Map<String, String> data = new HashMap<>();
            data.put(KEY_URI, ResultReporter.getString(result, KEY_URI));
            ResultReporter.callbackSuccess(callback, data);
            QALogUtils.d(TAG + ": text image super resolution success");
        } else {
            int errorCode = ErrorCodeMapper.mapLegacyCode(code);
            QALogUtils.e(TAG + ": text image super resolution fail: " + errorCode);
            ResultReporter.callbackFail(callback, "super text image resolution fail", errorCode);
        }
    }

    @Override
    public void onRelease() {
        release();
    }
}
