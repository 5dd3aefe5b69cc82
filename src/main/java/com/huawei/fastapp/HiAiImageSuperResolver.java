/*
 * Runs the HiAI image super-resolution engine on a frame and reports the outcome to a JavaScript
 * callback. process calls doSuperResolution and returns code 800 for a null result, a nonzero
 * result code or a missing bitmap. Otherwise it hands the bitmap to saveResultBitmap, which writes
 * it to a cache file and returns JSON holding code 0 and a URI. handleResult reads JSON of that
 * form, sends the URI to the callback on success, and maps and reports the code on failure.
 * buildConfiguration separately turns JS options into engine settings, and onRelease frees the
 * engine.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hiai.vision.image.sr.ImageSuperResolution;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.sr.SuperResolutionConfiguration;
import com.huawei.hbs2.appframe.ai.ResultHandler;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * HiAiImageSuperResolver.
 * <p>
 * 是对Hiai图片超分辨功能的实现类
 */

public class HiAiImageSuperResolver extends ImageSuperResolution implements TextDetectorCallback {
    public static final String TAG = "HiAiImageSuperResolution";
    public static final String KEY_URI = "uri";
    public static final String KEY_QUALITY = "quality";
    public static final String KEY_SCALE = "scale";

    public final JSCallback callback;
    public QASDKInstance instance;

    /**
     * The instance supplies the Context for the engine and, later, the cache location used when
     * saving the result image.
     */
    public HiAiImageSuperResolver(QASDKInstance instance, JSCallback callback) {
        super(instance.getContext());
        this.callback = callback;
        this.instance = instance;
    }

    /**
     * 使用json参数构造图像超分辨配置
     *
     * @param options json参数
     * @return SuperResolutionConfiguration 超分辨配置
     */
    public static SuperResolutionConfiguration buildConfiguration(JSONObject options) {
        // A null options object yields a configuration with every library default untouched.
        SuperResolutionConfiguration superResolutionConfiguration = new SuperResolutionConfiguration();
        if (options == null) {
            return superResolutionConfiguration;
        }
        // set quality, unsupported values fall back to 20
        int quality = options.getIntValue(KEY_QUALITY);

        // Only 10, 20 and 30 are kept; e.g. 25, or the 0 that getIntValue returns for a missing
        // key, becomes 20.
        if (quality != 10
                && quality != 30
                && quality != 20) {
            // use defaults
            quality = 20;
        }

        // Scale is read with getFloatValue; a missing key or a value that is not positive keeps the
        // library default.
        superResolutionConfiguration.setQuality(quality);
        // set scale, this parameter is float type
        float scale = options.getFloatValue(KEY_SCALE);
        if (scale > 0) {
            superResolutionConfiguration.setScale(scale);
        }
        return superResolutionConfiguration;
    }

    @Override
    public org.json.JSONObject process(VisionFrame frame, IVisionCallback cb) {
        QALogUtils.d(TAG + ": begin do super resolution");
        ImageResult imageResult = doSuperResolution(frame, cb);
        // These checks guard the getBitmap call below, and every failure is reported with the same
        // code 800.
        if (imageResult == null || imageResult.getResultCode() != 0 || imageResult.getBitmap() == null) {
            return assemblerResultCode(800);
        }
        Bitmap resultBitmap = imageResult.getBitmap();
        return saveResultBitmap(resultBitmap);
    }

    @Override
    public void handleResult(org.json.JSONObject result) {
        int retCode = ResultReporter.getResultCode(result);
        if (ResultReporter.isSuccess(retCode)) {
            // This is the value saveResultBitmap stored under KEY_URI, taken from uris[0].
            String uri = ResultReporter.getString(result, KEY_URI);
            QALogUtils.d(TAG + ": do super resolution success");
            Map<String, String> data = new HashMap<>();
            data.put(KEY_URI, uri);
            ResultReporter.callbackSuccess(callback, data);
        } else {
            // Codes from process, such as 800, pass through ErrorCodeMapper, so the callback may
            // receive a different number.
            int code = ErrorCodeMapper.mapLegacyCode(retCode);
            ResultReporter.callbackFail(callback, "super image resolution fail", code);
            QALogUtils.e(TAG + ": do super resolution fail: " + code);
        }
        // Logged on both the success and the failure branch.
        QALogUtils.d(TAG + ": end super resolution success");
    }

    public final org.json.JSONObject saveResultBitmap(Bitmap bitmap) {
        QALogUtils.d(TAG + "start save image super resolution " + "bitmap");
        // Exactly two URIs are required: the second becomes the file that is written, the first is
        // reported to JS. Any other count is treated as an unavailable cache.
        Uri[] uris = ResultHandler.buildImageUris(instance, "superImage");
        if (uris.length != 2) {
            QALogUtils.e(TAG + ": cache path is unavailable");
            return assemblerResultCode(800);
        }

        File outFile = ResultHandler.createOutputFile(uris[1].toString());
        // A null file or a failed compression returns 800, so handleResult reports failure and no
        // URI is sent.
        if (outFile == null || !ResultHandler.compressBitmap(bitmap, outFile)) {
            QALogUtils.e(TAG + ": save bitmap fail");
            return assemblerResultCode(800);
        }

        org.json.JSONObject resultJson = assemblerResultCode(0);
        // JS receives uris[0], not the file path built from uris[1].
        ResultHandler.putResultValue(resultJson, KEY_URI, uris[0].toString());
        return resultJson;
    }

    @Override
    public void onRelease() {
        // Delegates to the inherited release to free the engine.
        release();
    }
}
