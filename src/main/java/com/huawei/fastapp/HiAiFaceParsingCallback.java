/*
 * Runs HiAI face parsing on a frame, writes the resulting bitmap to a cache file and reports that
 * file's uri to a JavaScript callback. process builds a JSON result that holds code 0 and the uri
 * on success, or code 800 on any failure. handleResult then turns that JSON into a success or fail
 * callback on jsCallback. onRelease frees the parser through release.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;

import com.huawei.hiai.vision.face.FaceParsing;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hbs2.appframe.ai.ResultHandler;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * HiAI face parsing that saves the parsed image to the cache and reports its uri.
 */
public class HiAiFaceParsingCallback extends FaceParsing implements TextDetectorCallback {
    public static final String TAG = "HiAiFaceParsing";

    public static final String URI_KEY = "uri";

    public JSCallback jsCallback;

    public QASDKInstance instance;

    public HiAiFaceParsingCallback(Context context, QASDKInstance instance, JSCallback jsCallback) {
        super(context);
        this.jsCallback = jsCallback;
        this.instance = instance;
    }

    @Override
    public JSONObject process(VisionFrame visionFrame, IVisionCallback callback) {
        QALogUtils.d(TAG + ": begin face parsing");
        ImageResult imageResult = doFaceParsing(visionFrame, callback);
        // A missing result is treated the same as a detection error, and so is a result without a
        // bitmap.
        if (imageResult == null || imageResult.getBitmap() == null) {
            QALogUtils.e(TAG + ": detect error");
            return assemblerResultCode(800);
        }

        // Exactly two uris are expected. The first is the one returned to JavaScript, and the
        // second is turned into the path of the file the bitmap is written to.
        Uri[] selectedFileUris = ResultHandler.buildImageUris(instance, "image");
        if (selectedFileUris.length != 2) {
            QALogUtils.e(TAG + ": cache path is unavailable");
            return assemblerResultCode(800);
        }

        File outPutFile = ResultHandler.createOutputFile(selectedFileUris[1].toString());
        // Fails when the output file cannot be created or the bitmap cannot be compressed into it.
        if (outPutFile == null || !ResultHandler.compressBitmap(imageResult.getBitmap(), outPutFile)) {
            QALogUtils.e(TAG + ": save face parse bitmap fail");
            return assemblerResultCode(800);
        }

        JSONObject resultObject = assemblerResultCode(0);
        // The success result holds code 0 and the first uri under the "uri" key, which
        // handleResult reads back.
        ResultHandler.putResultValue(resultObject, URI_KEY, selectedFileUris[0].toString());
        return resultObject;
    }

    @Override
    public void handleResult(JSONObject result) {
        // Failure codes are converted by ErrorCodeMapper before reaching the JS callback, so the
        // caller never sees the raw 800.
        int resultCode = ResultReporter.getResultCode(result);
        if (!ResultReporter.isSuccess(resultCode)) {
            int mediaResultCode = ErrorCodeMapper.mapLegacyCode(resultCode);
            ResultReporter.callbackFail(jsCallback, "face parsing fail", mediaResultCode);
            QALogUtils.e(TAG + ": face parsing fail: " + mediaResultCode);
        } else {
            // On success only the uri is passed to JavaScript; any other fields of the result are
            // dropped.
            String uri = ResultReporter.getString(result, URI_KEY);
            QALogUtils.d(TAG + ": face parsing success");
            Map<String, Object> success = new HashMap<>();
            success.put(URI_KEY, uri);
            ResultReporter.callbackSuccess(jsCallback, success);
        }
        QALogUtils.d(TAG + ": end face parsing");
    }

    @Override
    public void onRelease() {
        release();
    }
}
