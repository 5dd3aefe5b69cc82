/*
 * Runs several image analyses in one service call and unpacks their per-task results. A caller
 * sets a MultiDetectConfiguration, then calls detect, which checks the thread, the configuration
 * and the frame's pixel area, and starts the engine with prepare. It then sends the bitmap with
 * one detect type per configured task name, plus the configuration serialized as JSON. The
 * service's result string comes back as a JSONObject; convertResult hands one task's entry to the
 * class registered for that name in apiClzMap, built by reflection with this detector's Context.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;

import com.huawei.hiai.vision.common.IResultConverter;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.CVLog;
import com.huawei.hiai.vision.visionkit.image.detector.MultiDetectConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiDetector extends VisionBase implements IResultConverter {
    private static final String TAG = "MultiDetector";

    private static final int FEATURE_MAP_SIZE=4;

    // Maps task names from the configuration to detect types
    private static final Map<String, Integer> FEATURE_MAP = new HashMap<String, Integer>(FEATURE_MAP_SIZE) {
        {
            // Keys must match the task-list strings exactly, since detect looks each configured
            // name up here to pick its detect type.
            put("label", 131073);
            put("faces", 65537);
            put("common_text", 196609);
            put("aestheticsScore", 131074);
        }
    };
    /**
     * This is 6,553,600 pixels. checkFrame compares width times height against it, so 2560x2560
     * passes while 2560x2561 (6,556,160) is rejected.
     */
    private static final int PICEL_LIMIT_MULTI = 2560 * 2560;
    /**
     * Null until a caller sets it; detect returns result code 201 instead of running while it is
     * unset.
     */
    private MultiDetectConfiguration mConfig;

    public MultiDetector(Context context) {
        super(context);
    }

    @Override
    protected int getPicelLimit() {
        return PICEL_LIMIT_MULTI;
    }

    /**
     * Get mutil detect configuration.
     *
     * @return mutil detect configuration.
     */
    public MultiDetectConfiguration getMultiDetectConfiguration() {
        return this.mConfig;
    }

    /**
     * Set mutil detect configuration.
     *
     * @param config mutil detect configuration.
     */
    public void setMultiDetectConfiguration(MultiDetectConfiguration config) {
        this.mConfig = config;
    }

    /**
     * Run detection on the image.
     *
     * @param frame frame
     * @param visionCallback IVisionCallback
     * @return An JSONObject that includes deal result, or a result code object on failure.
     */
    public JSONObject detect(com.huawei.hiai.vision.visionkit.common.Frame frame, IVisionCallback visionCallback) {
        CVLog.d(TAG, "detect");
        checkThread();
        if (mConfig == null) {
            return assemblerResultCode(201);
        }
        // Only 210 from checkFrame lets detection go on; any other status is returned to the
        // caller as a result code.
        int status = checkFrame(frame);
        if (status != 210) {
            return assemblerResultCode(status);
        }
        // prepare runs after the cheap local checks, so an invalid frame or missing configuration
        // never starts the engine.
        status = prepare();
        if (status != 0) {
            CVLog.e(TAG, "Can't start engine, try restart app, status " + status);
            return assemblerResultCode(status);
        }
        try {
            Feature feature = new Feature();
            AnnotateResult result;
            CVLog.d(TAG,mConfig.getTaskList().toString());
            // Adds one detect type per task, so a configuration listing label and faces sends two
            // types in a single request.
            for (String item : mConfig.getTaskList()) {
                feature.addDetectType(FEATURE_MAP.get(item));
            }
            // set json config
            feature.setParameters(getGson().toJson(mConfig));
            result = service.visionMultiDetect(frame.getBitmap(), feature, visionCallback);
            // A missing AnnotateResult or result string is only logged and falls through to the
            // same 101 code as a remote or JSON failure.
            if (result == null || result.getResult() == null) {
                CVLog.e(TAG, "get null result from service");
            } else {
                return new JSONObject(result.getResult());
            }
        } catch (RemoteException e) {
            CVLog.e(TAG, "detect error: " + e.getMessage());
        } catch (JSONException e) {
            CVLog.e(TAG, "convert json error: " + e.getMessage());
        }
        return assemblerResultCode(101);
    }

    @Override
    public int checkFrame(com.huawei.hiai.vision.visionkit.common.Frame frame) {
        // Only a base status of 210 survives; every other base status, and any image over the
        // pixel limit, is reported as 200.
        int status = super.checkFrame(frame);
        if (status == 210) {
            Bitmap bitmap = frame.getBitmap();
            int area = bitmap.getHeight() * bitmap.getWidth();
            if (area > getPicelLimit()) {
                CVLog.e(TAG, "Image is too large than " + getPicelLimit());
                return 200;
            }
            return 210;
        }
        return 200;
    }

    @Override
    public int getEngineType() {
        return 131075;
    }

    @Override
    public <T> T convertResult(JSONObject result, String item) {
        String taskResult;
        try {
            // item names both the key in the combined result and the entry in apiClzMap, so the
            // same task string selects the data and its converter.
            taskResult = result.getString(item);
            CVLog.d(TAG, "result : " + taskResult);
            if (taskResult != null) {
                JSONObject taskResultJson = new JSONObject(taskResult);
                // The task's converter is built with a Context constructor and its
                // convertResult(JSONObject) is invoked reflectively; any reflection or JSON
                // failure is logged and null is returned.
                Object object = apiClzMap.get(item).getDeclaredConstructor(Context.class).newInstance(getContext());
                return (T)apiClzMap.get(item).getDeclaredMethod("convertResult",JSONObject.class)
                        .invoke(object,taskResultJson);
            } else {
                CVLog.w(TAG, item + " result is null");
                return null;
            }
        } catch (JSONException e) {
            CVLog.e(TAG, "get json string error: " + e.getMessage());
        } catch (InstantiationException e) {
            CVLog.e(TAG, "get json string error: " + e.getMessage());
        } catch (IllegalAccessException e) {
            CVLog.e(TAG, "get json string error: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            CVLog.e(TAG, "get json string error: " + e.getMessage());
        } catch (InvocationTargetException e) {
            CVLog.e(TAG, "get json string error: " + e.getMessage());
        }
        return null;
    }
}
