/*
 * Crops and corrects a document image using corner coordinates fixed at construction, saves the
 * result as an image file, and reports the file's uri to a JavaScript callback. Unlike the other
 * detectors, detectImage does the saving itself and builds its own result JSON holding a code and
 * a uri. handleResult only reads that JSON back. The WXSDKInstance supplies both the context for
 * the kit and the location of the output file.
 */
package com.huawei.hbs2.appframe.ai;

import com.huawei.fastapp.ErrorCodeMapper;
import android.net.Uri;

import com.huawei.hiai.vision.image.docrefine.DocRefine;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HiAiDocRefiner extends DocRefine implements TextDetectorContract {
    private static final String TAG = "HiAiDocRefiner";
    private static final String URI_KEY = "uri";
    private JSCallback callback;
    /**
     * Corners to refine against. If null, detectImage returns code 202 without calling the kit.
     */
    private DocCoordinates coordinates;
    private WXSDKInstance sdkInstance;

    public HiAiDocRefiner(WXSDKInstance sdkInstance, DocCoordinates coordinates, JSCallback callback) {
        super(sdkInstance.getContext());
        this.callback = callback;
        this.coordinates = coordinates;
        this.sdkInstance = sdkInstance;
    }

    @Override
    public JSONObject detectImage(BitmapFrame image, IVisionCallback callback) {
        if (coordinates == null) {
            WXLogUtils.e("HiAiDocRefiner: coordinates is null");
            return assemblerResultCode(202);
        }
        WXLogUtils.d("HiAiDocRefiner: begin refine doc");
        // A null ImageResult, or one without a bitmap, falls to the final else branch and returns
        // code 800.
        ImageResult imageResult = docRefine(image, coordinates, callback);
        if (imageResult != null && imageResult.getBitmap() != null) {
            // uris[0] is returned to the caller, uris[1] is where the bitmap is written
            Uri[] uris = ResultHandler.buildImageUris(sdkInstance, "doc");
            // Any count other than exactly two uris means there is no usable cache location, so
            // nothing is written.
            if (uris.length != 2) {
                WXLogUtils.e("HiAiDocRefiner: cache path is unavailable");
                return assemblerResultCode(800);
            }
            File output = ResultHandler.createOutputFile(uris[1].toString());
            // The short-circuit order matters: compressBitmap runs only once an output file has
            // been created.
            if (output == null || !ResultHandler.compressBitmap(imageResult.getBitmap(), output)) {
                WXLogUtils.e("HiAiDocRefiner: save refiner bitmap fail");
                return assemblerResultCode(800);
            }
            // The success JSON carries code 0 and the caller-facing uris[0], which handleResult
            // reads back under the uri key.
            JSONObject returnedResult = assemblerResultCode(0);
            ResultHandler.putResultValue(returnedResult, URI_KEY, uris[0].toString());
            return returnedResult;
        } else {
            WXLogUtils.e("HiAiDocRefiner: detect error");
            return assemblerResultCode(800);
        }
    }

    @Override
    public void handleResult(JSONObject returnedResult) {
        int errorCode = ResultHandler.getResultCode(returnedResult);
        if (ResultHandler.isSuccessCode(errorCode)) {
            String docRefinerImageUri = ResultHandler.getStringParam(returnedResult, URI_KEY);
            WXLogUtils.d("HiAiDocRefiner: doc refine success");
            Map<String, Object> map = new HashMap<>();
            map.put(URI_KEY, docRefinerImageUri);
            ResultHandler.sendResult(callback, map);
        } else {
            // Codes that detectImage built itself, such as 202 or 800, are mapped through
            // ErrorCodeMapper here like kit codes.
            int showCode = ErrorCodeMapper.mapLegacyCode(errorCode);
            ResultHandler.sendErrorResult(callback, ": doc refine fail", showCode);
            WXLogUtils.e("HiAiDocRefiner: doc refine fail");
        }
        WXLogUtils.d("HiAiDocRefiner: end doc refine");
    }

    @Override
    public void dispose() {
        release();
    }
}
