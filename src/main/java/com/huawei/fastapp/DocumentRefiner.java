/*
 * Runs document refinement on a frame through the DocRefine base class, using the DocCoordinates
 * given at construction, and reports the outcome to a JavaScript callback. process does the work
 * and returns a JSON result code; on success it saves the refined bitmap to a cache file and adds
 * its uri. handleResult then reads that JSON and calls the callback with either the uri or a
 * mapped failure code. onRelease frees the base class resources through release.
 */
package com.huawei.fastapp;

import android.net.Uri;

import com.huawei.hbs2.appframe.ai.ResultHandler;
import com.huawei.hiai.vision.image.docrefine.DocRefine;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uses the hiai {@link DocRefine} capability to refine documents
 */
public class DocumentRefiner extends DocRefine implements TextDetectorCallback {
    public static final String TAG = "HiAiDocRefiner";
    public static final String URI_KEY = "uri";
    public JSCallback callback;
    public DocCoordinates coordinates;
    public QASDKInstance instance;

    /**
     * Construct a {@link DocumentRefiner} for the vision service
     *
     * @param instance    {@link QASDKInstance} object
     * @param coordinates {@link DocCoordinates} object
     * @param callback    {@link JSCallback} object
     */
    public DocumentRefiner(QASDKInstance instance, DocCoordinates coordinates, JSCallback callback) {
        // The base class is built from the instance's context, so a null instance fails here with
        // NullPointerException.
        super(instance.getContext());
        this.callback = callback;
        this.coordinates = coordinates;
        this.instance = instance;
    }

    /**
     * 执行文档矫正并保存结果图片
     *
     * @param sFrame  vision input frame
     * @param visionCallback 视觉处理回调
     * @return 处理结果
     */
    @Override
    public JSONObject process(VisionFrame sFrame, IVisionCallback visionCallback) {
        // Every early exit returns a JSON result from assemblerResultCode instead of throwing.
        // Code 0 marks success, and the other codes reach handleResult unchanged.
        if (coordinates == null) {
            QALogUtils.e(TAG + ": coordinates is null");
            return assemblerResultCode(202);
        }
        QALogUtils.d(TAG + ": begin refine doc");
        ImageResult imageResult = docRefine(sFrame, coordinates, visionCallback);
        if (imageResult == null || imageResult.getBitmap() == null) {
            QALogUtils.e(TAG + ": detect error");
            return assemblerResultCode(800);
        }
        // Exactly two uris are required: index 0 is the one reported to script and index 1 names
        // the file the bitmap is written to. Any other count is treated as a failure.
        Uri[] uris = ResultHandler.buildImageUris(instance,"doc");
        if (uris.length != 2) {
            QALogUtils.e(TAG + ": cache path is unavailable");
            return assemblerResultCode(800);
        }
        File localFile = ResultHandler.createOutputFile(uris[1].toString());
        // Fails when the output file cannot be created or the bitmap compression into it returns
        // false. In either case no uri is put in the result.
        if (localFile == null || !ResultHandler.compressBitmap(imageResult.getBitmap(), localFile)) {
            QALogUtils.e(TAG + ": save refiner bitmap fail");
            return assemblerResultCode(800);
        }
        JSONObject result = assemblerResultCode(0);
        ResultHandler.putResultValue(result, URI_KEY, uris[0].toString());
        return result;
    }

    /**
     * 处理矫正结果并回调
     *
     * @param result 处理结果
     */
    @Override
    public void handleResult(JSONObject result) {
        // On success, only the uri is passed to the JS callback. On failure, the code goes through
        // ErrorCodeMapper.mapLegacyCode before the callback.
        int resultCode = ResultReporter.getResultCode(result);
        if (ResultReporter.isSuccess(resultCode)) {
            String uri = ResultReporter.getString(result, URI_KEY);
            QALogUtils.d(TAG + ": doc refine success");
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put(URI_KEY, uri);
            ResultReporter.callbackSuccess(callback, dataMap);
        } else {
            resultCode = ErrorCodeMapper.mapLegacyCode(resultCode);
            ResultReporter.callbackFail(callback,": doc refine fail", resultCode);
            QALogUtils.e(TAG + ": doc refine fail");
        }
        QALogUtils.d(TAG + ": end doc refine");
    }

    @Override
    public void onRelease() {
        release();
    }
}
