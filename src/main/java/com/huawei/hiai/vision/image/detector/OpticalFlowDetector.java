package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.CVLog;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.image.opticalflow.OpticalFlowConfiguration;
import com.huawei.hiai.vision.visionkit.image.opticalflow.OpticalFlowResult;
import com.huawei.hiai.vision.visionkit.image.opticalflow.VideoOpticalFlow;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Optical Flow Detector
 */
public class OpticalFlowDetector extends VisionBase {
    private static final String TAG = "OpticalFlowDetector";
    private OpticalFlowConfiguration mOpticalFlowConfiguration;

    public OpticalFlowDetector(Context context) {
        super(context);
        this.mOpticalFlowConfiguration = new OpticalFlowConfiguration();
    }

    /**
     * Set optical flow detect configuration.
     *
     * @param configuration optical flow detect configuration.
     */
    public void setOpticalFlowConfiguration(OpticalFlowConfiguration configuration) {
        // A null configuration is replaced by a default one, so this setter never leaves the field
        // null.
        if (configuration == null) {
            CVLog.e(TAG, "setOpticalFlowConfiguration is null ");
            mOpticalFlowConfiguration = new OpticalFlowConfiguration();
            return;
        }
        mOpticalFlowConfiguration = configuration;
    }

    /**
     * Get engine used by the detector.
     *
     * @return engine type.
     */
    @Override
    public int getEngineType() {
        // Type 0 selects the image engine and type 1 the video engine. Any other type gives -1,
        // which both detect methods reject.
        if (mOpticalFlowConfiguration == null) {
            CVLog.e(TAG, "error: optical configuration is null");
            return -1;
        }
        int opticalFlowType = mOpticalFlowConfiguration.getOpticalFlowType();
        switch (opticalFlowType) {
            case 0:
                return 131103;
            case 1:
                return 327693;
            default:
                return -1;
        }
    }

    /**
     * Detect if objects in two pictures move.
     *
     * @param frame1         frame which needs to be detected.
     * @param frame2         frame which needs to be detected.
     * @param visionCallback callback for lib.
     * @return OpticalFlowResult which includes result code and optical flow result.
     */
    public OpticalFlowResult detectImageOpticalFlow(com.huawei.hiai.vision.visionkit.common.Frame frame1,
                                                    com.huawei.hiai.vision.visionkit.common.Frame frame2, IVisionCallback visionCallback) {
        // Image detection runs only with type 0 (engine 131103). Otherwise it returns code 200
        // without touching either frame.
        int type = getEngineType();
        if (type != 131103) {
            return new OpticalFlowResult(null, 200);
        }
        checkThread();
        Bitmap bitmap1 = null;
        Bitmap bitmap2 = null;
        // Each frame is checked on its own. The first one that fails stops the call with its own
        // status.
        int status = checkFrame(frame1);
        // If the frame was resized, use the resized bitmap
        if (status == 211) {
            bitmap1 = frame1.getTargetBitmap();

        } else if (status == 210) {
            bitmap1 = frame1.getBitmap();
        } else {
            return new OpticalFlowResult(null, status);
        }
        status = checkFrame(frame2);
        // If the frame was resized, use the resized bitmap
        if (status == 211) {
            bitmap2 = frame2.getTargetBitmap();

        } else if (status == 210) {
            bitmap2 = frame2.getBitmap();
        } else {
            recyclerBitmap(frame1, bitmap1);
            return new OpticalFlowResult(null, status);
        }
        OpticalFlowResult opticalResult = null;
        status = prepare();
        // Check if engine is readt to use
        if (status != 0) {
            CVLog.e(TAG, "Can't start engine, try restart app, status " + status);
            recyclerBitmap(frame1, bitmap1);
            recyclerBitmap(frame2, bitmap2);
            return new OpticalFlowResult(null, status);
        }
        try {
            Feature feature = new Feature();
            // Input feature type
            feature.addDetectType(type);
            // Convert parameter type config into json formate string
            feature.setParameters(getGson().toJson(mOpticalFlowConfiguration));
            // Put two bitmap into a List
            List<Bitmap> bitmaps = new ArrayList<>(0);
            // The service receives exactly two images, frame1 first and frame2 second.
            bitmaps.add(bitmap1);
            bitmaps.add(bitmap2);
            // Get detect result and convert to OpticalFlowResult
            opticalResult = buildOpticalFlowResult(service.visionDetectImages(bitmaps, feature, visionCallback));
        } catch (RemoteException e) {
            CVLog.e(TAG, "detect optical flow error: " + e.getMessage());
            // A RemoteException gives code 101 with no optical flow result.
            opticalResult = new OpticalFlowResult(null, 101);
        } finally {
            recyclerBitmap(frame1, bitmap1);
            recyclerBitmap(frame2, bitmap2);
        }
        return opticalResult;
    }

    /**
     * Detect if moving objects exist in the video, and output the objects that move.
     *
     * @param video          Video which needs to be detected.
     * @param visionCallback Callback for lib.
     * @return An JSONObject that includes deal result, or a result code object on failure.
     */
    public JSONObject detectVideoOpticalFlow(Video video, IVisionCallback visionCallback) {
        CVLog.i(TAG, "detectVideoOpticalFlow");
        int type = getEngineType();
        // Video detection needs type 1 (engine 327693). A mismatch returns 101, whereas the image
        // path returns 200 for a wrong type.
        if (type != 327693) {
            CVLog.e(TAG, "detectVideoOpticalFlow engine type is wrong: "
                    + "expected " + 327693 + " but " + type);
            return assemblerResultCode(101);
        }
        checkThread();
        // Only a video that passes with 210 goes on. No resized variant is handled here.
        int status = checkVideo(video);
        if (status != 210) {
            CVLog.e(TAG, "video invalid");
            return assemblerResultCode(status);
        }
        AnnotateResult annotateResult = null;
        status = prepare();
        if (status != 0) {
            CVLog.e(TAG, "Can't start engine, try restart app, status " + status);
            return assemblerResultCode(status);
        }
        try {
            Feature feature = new Feature();
            feature.addDetectType(type);
            feature.setParameters(getGson().toJson(mOpticalFlowConfiguration));
            // The service receives the video's path rather than decoded frames.
            annotateResult = service.visionDetectVideo(video.getPath(), feature, visionCallback);
            if (annotateResult == null || annotateResult.getResult() == null) {
                CVLog.e(TAG, "get null result from service");
            } else {
                return new JSONObject(annotateResult.getResult());
            }
        } catch (RemoteException e) {
            CVLog.e(TAG, "detect error: " + e.getMessage());
        } catch (JSONException e) {
            CVLog.e(TAG, "convert json error: " + e.getMessage());
        }
        // A null result, a RemoteException and unparsable JSON all end here with code 101.
        return assemblerResultCode(101);
    }

    /**
     * Convert to VideoOpticalFlow object from result.
     *
     * @param result json object.
     * @return VideoOpticalFlow object.
     */
    public VideoOpticalFlow convertVideoOpticalFlowResult(JSONObject result) {
        if (result == null) {
            CVLog.e(TAG, "JSONObject is null");
            return null;
        }
        // A result without the videoOpticalFlow key, such as a result code object, converts to
        // null.
        if (!result.has("videoOpticalFlow")) {

            CVLog.e(TAG, "convertResult no video optical flow result ");
            return null;
        }
        Gson gson = getGson();
        String place = null;
        try {
            place = result.getString("videoOpticalFlow");
        } catch (JSONException e) {
            CVLog.e(TAG, "get json string error: " + e.getMessage());
            return null;
        }
        if (place != null) {

            // The value holds a list, but only its first entry is returned. An empty list or a
            // null first entry gives null.
            List<VideoOpticalFlow> plres = gson.fromJson(place,
                    new TypeToken<List<VideoOpticalFlow>>() {}.getType());
            if (plres == null || plres.isEmpty() || plres.get(0) == null) {
                CVLog.d(TAG, "null object(result) convert from json");
                return null;
            }
            return plres.get(0);
        } else {
            CVLog.d(TAG, "There is no vidoe optical flow in the object(result)");
            return null;
        }
    }

}
