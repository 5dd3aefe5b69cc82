/*
 * Runs image segmentation for a quick-app JS call, writes the segmented bitmap to a cache file and
 * hands its uri back to JS. buildConfiguration turns the JS options into a
 * SegmentationConfiguration, and setSegmentationConfiguration stores it in both the superclass and
 * the configuration field. process segments a frame and saves the bitmap, and handleResult turns
 * the result JSON into a success or failure callback. The configuration must be set before
 * process, because saving reads its type to choose the output folder and returns code 2 without
 * it.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hiai.vision.image.segmentation.ImageSegmentation;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.segmentation.SegmentationConfiguration;
import com.huawei.hbs2.appframe.ai.ResultHandler;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * ImageSegmentation 扩展类，用于图像分割
 *
 */
public class HiAiImageSegmentation extends ImageSegmentation implements TextDetectorCallback {
    public static final String TAG = "HiAiImageSegmentation";

    public static final String URI_KEY = "uri";

    public static final String TYPE_KEY = "type";

    public static final String PORTRAIT = "portrait";

    public static final String SEMANTIC = "semantic";

    /**
     * Null until setSegmentationConfiguration runs; buildConfiguration does not set it.
     */
    public SegmentationConfiguration configuration;

    public final JSCallback callback;

    public QASDKInstance instance;

    public HiAiImageSegmentation(QASDKInstance instance, JSCallback callback) {
        super(instance.getContext());
        this.instance = instance;
        this.callback = callback;
    }

    /**
     * 组建配置项, e.g. {"type" : 1}
     * @param options 配置项
     * @return SegmentationConfiguration
     */
    public static SegmentationConfiguration buildConfiguration(JSONObject options) {
        SegmentationConfiguration configuration = new SegmentationConfiguration();
        // The default type 1 is kept when options is null, has no type, or reading the type throws
        // one of the caught exceptions. For example, {"type": 0} gives 0 and {} gives 1.
        int type = 1;
        if (options != null) {
            try {
                Integer number = options.getInteger(TYPE_KEY);
                type = number != null ? number : type;
            } catch (JSONException | NumberFormatException ignore) {
                QALogUtils.w(TAG + ": please show me a string value which can be cast to number");
            }
        }
        QALogUtils.d(TAG + ": segmentation type: " + type);
        configuration.setSegmentationType(type);
        return configuration;
    }

    /**
     * 图像分割
     * @param frame frame
     * @param visionCallback callback
     * @return 执行结果
     */
    @Override
    public org.json.JSONObject process(VisionFrame frame, IVisionCallback visionCallback) {
        QALogUtils.d(TAG + ": begin do super resolution");
        ImageResult imageResult = doSegmentation(frame, visionCallback);
        // A missing result and a result without a bitmap both end as code 800; only a bitmap goes
        // on to be saved.
        if (imageResult == null || imageResult.getBitmap() == null) {
            QALogUtils.e(TAG + ": unknown error");
            return assemblerResultCode(800);
        }
        return saveBitmapResult(imageResult.getBitmap());
    }

    /**
     * 回调
     * @param result 执行结果
     */
    @Override
    public void handleResult(org.json.JSONObject result) {
        // On failure, the code is passed through ErrorCodeMapper.mapLegacyCode before it reaches JS.
        // On success, only the uri is returned.
        int rc = ResultReporter.getResultCode(result);
        if (ResultReporter.isSuccess(rc)) {
            // On success the callback map carries only the uri that saveBitmapResult put under
            // URI_KEY.
            String filenameWithScheme = ResultReporter.getString(result, URI_KEY);
            Map<String, String> success = new HashMap<>();
            success.put(URI_KEY, filenameWithScheme);
            ResultReporter.callbackSuccess(callback, success);
        } else {
            rc = ErrorCodeMapper.mapLegacyCode(rc);
            ResultReporter.callbackFail(callback, "image segmentation fail", rc);
            QALogUtils.e(TAG + ": do super resolution fail: " + rc);
        }
        QALogUtils.d(TAG + ": end super resolution success");
    }

    public final org.json.JSONObject saveBitmapResult(Bitmap resultBitmap) {
        if (configuration == null) {
            QALogUtils.e(TAG + ": segmentationConfiguration is null");
            return assemblerResultCode(2);
        }
        final String dir;
        // Type 0 saves under the portrait folder; every other value, including the default 1, goes
        // to semantic.
        if (configuration.getSegmentationType() == 0) {
            dir = PORTRAIT;
        } else {
            dir = SEMANTIC;
        }
        // Two Uris are expected. Index 1 becomes the file to write and index 0 is what JS
        // receives, so a result of any other length is treated as code 800.
        Uri[] paths = ResultHandler.buildImageUris(instance, dir);
        if (paths.length != 2) {
            QALogUtils.w(TAG + ": cache path is unavailable");
            return assemblerResultCode(800);
        }
        final File filename = ResultHandler.createOutputFile(paths[1].toString());
        // A file that cannot be created and a bitmap that fails to compress both give code 800.
        if (filename == null || !ResultHandler.compressBitmap(resultBitmap, filename)) {
            QALogUtils.e(TAG + ": save super bitmap fail");
            return assemblerResultCode(800);
        }

        org.json.JSONObject result = assemblerResultCode(0);
        ResultHandler.putResultValue(result, URI_KEY, paths[0].toString());
        return result;
    }

    @Override
    public void onRelease() {
        release();
    }

    @Override
    public void setSegmentationConfiguration(SegmentationConfiguration segmentationConfiguration) {
        super.setSegmentationConfiguration(segmentationConfiguration);
        // Keeping a local copy lets saveBitmapResult read the segmentation type after the
        // superclass has been configured.
        this.configuration = segmentationConfiguration;
    }
}
