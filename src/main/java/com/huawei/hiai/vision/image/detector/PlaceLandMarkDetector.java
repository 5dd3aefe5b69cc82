package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.detector.CloudPlaceLandMarkConfiguration;
import com.huawei.hiai.vision.visionkit.image.entity.PlaceLandMark;
import com.huawei.hiai.vision.visionkit.image.entity.PlaceLandMarkConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides the function of detecting landmarks. Format object of landmarks detection.
 */
public class PlaceLandMarkDetector extends VisionBase {
    private static final String TAG = "PlaceLandMarkDetector";

    /**
     * The minimum accepted image size is 300 x 300 pixels, and checkImage enforces both sides.
     */
    private static final int MIN_WIDTH = 300;

    private static final int MIN_HEIGHT = 300;

    /**
     * Used by the plugin path: process mode, request bundle, and the new detect.
     */
    private CloudPlaceLandMarkConfiguration mVisionConfiguration;

    /**
     * Used only by the non-plugin Frame path. It stays null until setPlaceLandMarkConfiguration is
     * called, and the old detect then fails with 200.
     */
    private PlaceLandMarkConfiguration mConfiguration;

    /**
     * Constructor method.
     *
     * @param context Context.
     */
    public PlaceLandMarkDetector(Context context) {
        super(context);
        mVisionConfiguration = new CloudPlaceLandMarkConfiguration.Builder().build();
    }

    /**
     * Config information.
     *
     * @param param Config parameter.
     */
    public void setConfiguration(CloudPlaceLandMarkConfiguration param) {
        // Not null-checked. The new detect and detectEngineStart call getProcessMode on it.
        this.mVisionConfiguration = param;
    }

    /**
     * Set the place landmark configuration used by the non-plugin interface.
     *
     * @param param Parameter of detection.
     */
    public void setPlaceLandMarkConfiguration(PlaceLandMarkConfiguration param) {
        this.mConfiguration = param;
    }

    /**
     * get cloud place landmark detector configuration.
     *
     * @return cloud place landmark detector configuration.
     */
    @Override
    public CloudPlaceLandMarkConfiguration getConfiguration() {
        HiAILog.d(TAG, "PlaceLandMarkDetector getConfiguration");
        return mVisionConfiguration;
    }

    /**
     * get request engine id
     *
     * @return engine id
     */
    @Override
    public int getEngineType() {
        return 131097;
    }

    /**
     * get api ID.API_ID is used to distinguish different functional APIs.
     *
     * @return api id
     */
    @Override
    public int getAPIID() {
        HiAILog.d(TAG, "PlaceLandMarkDetector getAPIID is 656445");
        return 656445;
    }

    /**
     * get plugin request
     *
     * @return plugin request list
     */
    @Override
    public List<PluginRequest> getPluginRequest() {
        PluginRequest pluginRequest = new PluginRequest(656445);
        List<PluginRequest> requests = new ArrayList<>(1);
        requests.add(pluginRequest);
        return  requests;
    }

    /**
     * Verify that the image is acceptable.
     *
     * @param visionImage Accepted image.
     * @return Does it meet image requirements, result screen.
     */
    public boolean checkImage(VisionImage visionImage) {
        // Both visionImage and its bitmap must be non-null. Example: 300 x 299 is rejected, while
        // 300 x 300 passes.
        int height = visionImage.getBitmap().getHeight();
        int width = visionImage.getBitmap().getWidth();
        return height >= MIN_HEIGHT && width >= MIN_WIDTH;
    }

    /**
     * Serves the new VisionImage interface through the Frame-based detect when the plugin service
     * is off. A nonzero resultCode in the JSON goes to the callback when one is given.
     */
    private int detectOld(VisionImage image, List<PlaceLandMark> placeLandMarks, VisionCallback<List<PlaceLandMark>>
        landMarkCallback) {
        Frame frame = new Frame();
        frame.setBitmap(image.getBitmap());
        // A null callback makes the Frame call synchronous, so its JSON is available here.
        JSONObject jsonObject = detect(frame, null);

        int resultCode = getResultCode(jsonObject);
        if (resultCode != 0) {
            HiAILog.e(TAG, "detect from non-plugin interface failed. result: " + resultCode);
            if (landMarkCallback == null) {
                return resultCode;
            }
            landMarkCallback.onError(resultCode);
            return resultCode;
        }
        HiAILog.i(TAG, "detect from non-plugin interface successfully");
        if (landMarkCallback == null) {
            placeLandMarks.addAll(convertResult(jsonObject));
        } else {
            landMarkCallback.onResult(convertResult(jsonObject));
        }
        return 0;
    }

    /**
     * The reverse bridge turns the new interface's list back into the old JSON shape. A JSON
     * failure maps to 101, and other failures return their own code as JSON.
     */
    private JSONObject detectNew(Frame frame) {
        JSONObject json;
        List<PlaceLandMark> result = new ArrayList<>();
        VisionImage image = VisionImage.fromBitmap(frame.getBitmap());
        // A null callback runs the new interface synchronously, filling result before it returns.
        int resultCode = detect(image, result, null);
        if (resultCode == 0) {
            AnnotateResult annotateResult = convertLandmarkResult(result);
            try {
                HiAILog.i(TAG, "detect from plugin interface successfully");
                json = new JSONObject(annotateResult.getResult());
                return json;
            } catch (JSONException e) {
                HiAILog.e(TAG, "detect from plugin interface failed. json error: " + e.getLocalizedMessage());
                return assemblerResultCode(101);
            }
        }
        HiAILog.e(TAG, "detect from plugin interface failed. result: " + resultCode);
        return assemblerResultCode(resultCode);
    }

    /**
     * old interface of detector
     *
     * @param frame The frame to be detected
     * @param callback Asynchronous callback function
     * @return PlaceLandMark json result.
     */
    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback callback) {
        HiAILog.d(TAG, "PlaceLandMarkDetector detect");
        int checkCode = checkFrame(frame);
        Bitmap targetBitmap;
        // if input not null and has allocate bitmap
        if (checkCode == 211) {
            targetBitmap = frame.getTargetBitmap();
            // if input not null
        } else if (checkCode == 210) {
            targetBitmap = frame.getBitmap();
        } else {
            return assemblerResultCode(checkCode);
        }

        // prepare runs only after a usable bitmap was chosen, so a frame check error returns
        // without starting the engine.
        int status = prepare();
        if (status != 0) {
            HiAILog.e(TAG, "PlaceLandMarkDetector Can't start engine, try restart app, status " + status);
            // The chosen bitmap is released before the error is returned.
            recyclerBitmap(frame, targetBitmap);
            return assemblerResultCode(status);
        }

        // Using the plugin interface
        if (VisionBase.sPluginServiceFlag) {
            return detectNew(frame);
        }

        JSONObject json;
        Gson gson = getGson();
        try {
            Feature featureRequest = new Feature();
            featureRequest.addDetectType(131097);
            if (mConfiguration != null) {
                // The non-plugin service receives the configuration serialized as JSON parameters.
                featureRequest.setParameters(gson.toJson(mConfiguration));
            } else {
                HiAILog.e(TAG, "mConfiguration IS NULL,please setPlaceLandMarkConfiguration");
                return assemblerResultCode(200);
            }
            AnnotateResult result = service.visionDetectImage(targetBitmap, featureRequest, callback);
            // The bitmap is released right after the service call, before the result is checked.
            recyclerBitmap(frame, targetBitmap);
            // A missing result object and a missing result string both map to 101.
            if (result == null || result.getResult() == null) {
                HiAILog.e(TAG, "detect error: result is null");
                return assemblerResultCode(101);
            }
            json = new JSONObject(result.getResult());
            return json;
        } catch (RemoteException e) {
            HiAILog.e(TAG, "RemoteException error: " + e.getLocalizedMessage());
        } catch (JSONException e) {
            HiAILog.e(TAG, "JSONException error: " + e.getLocalizedMessage());
        }
        recyclerBitmap(frame, targetBitmap);
        // A RemoteException and a JSONException from parsing both end here as 101.
        return assemblerResultCode(101);
    }

    /**
     * New interface of detector
     *
     * @param visionImage The visionImage to be detected.
     * @param placeLandMarks list that receives the detected landmarks.
     * @param landMarkCallback Asynchronous callback function.
     * @return result code;
     */
    public int detect(VisionImage visionImage, List<PlaceLandMark> placeLandMarks, VisionCallback<List<PlaceLandMark>>
        landMarkCallback) {
        // Process mode 0 is refused with -2. The callback is told as well when given.
        if (mVisionConfiguration.getProcessMode() == 0) {
            if (landMarkCallback != null) {
                landMarkCallback.onError(-2);
            }
            return -2;
        }
        HiAILog.i(TAG, "PlaceLandMark detector unsing plugin interface");
        int waitResultCode;
        if (visionImage == null) {
            HiAILog.e(TAG, "PlaceLandMark detect: image is null");
            if (landMarkCallback != null) {
                landMarkCallback.onError(200);
            }
            return 200;
        }

        // Verifying the input image
        int checkCode = checkVisionImage(visionImage);
        HiAILog.d(TAG, "checkVisionImage code = " + checkCode);
        // error in checkVisionImage
        if (checkCode != 210) {
            if (landMarkCallback != null) {
                landMarkCallback.onError(checkCode);
            }
            return checkCode;
        }

        // A result list or a callback is required, otherwise the call fails with 200. This check
        // runs after the image checks, so an image error is reported first.
        if (placeLandMarks == null && landMarkCallback == null) {
            HiAILog.e(TAG, "placeLandMarks and landMarkCallback is null");
            return 200;
        }

        // The size check runs only after checkVisionImage has returned 210.
        if (!checkImage(visionImage)) {
            HiAILog.e(TAG, "PlaceLandMark detector Input illegal");
            if (landMarkCallback != null) {
                landMarkCallback.onError(200);
            }
            return 200;
        }

        int prepareResult = prepare();
        HiAILog.d(TAG, "PlaceLandMarkDetector prepare result = " + prepareResult);
        if (prepareResult != 0) {
            if (landMarkCallback != null) {
                landMarkCallback.onError(prepareResult);
            }
            return prepareResult;
        }

        // The plugin flag chooses the path. Without it the call goes through the Frame interface.
        if (!VisionBase.sPluginServiceFlag) {
            waitResultCode = detectOld(visionImage, placeLandMarks, landMarkCallback);
        } else {
            waitResultCode = detectEngineStart(visionImage, placeLandMarks, landMarkCallback);
        }

        return waitResultCode;
    }

    /**
     * Convert landmark result to AnnotateResult class.
     *
     * @param placeLandMarkList input place landmark result.
     * @return AnnotateResult.
     */
    public AnnotateResult convertLandmarkResult(List<PlaceLandMark> placeLandMarkList) {
        AnnotateResult result = new AnnotateResult();
        Gson gson = GsonUtil.getGson();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resultCode", 0);
            // placeLandMarks is stored as a JSON string inside the object. convertResult reads it
            // back with getString and parses it with Gson.
            jsonObject.put("placeLandMarks", gson.toJson(placeLandMarkList));
            result.setResult(jsonObject.toString());
        } catch (JSONException e) {
            HiAILog.e(TAG, "convertLandmarkResult convert json error: " + e.getLocalizedMessage());
            result.setResult(null);
        }
        return result;
    }

    /**
     * Convert results from Json to PlaceLandMark.
     *
     * @param jsonObject json input
     * @return PlaceLandMark defined class
     */
    public List<PlaceLandMark> convertResult(JSONObject jsonObject) {
        // Returns an empty list for null input, a missing key, an empty string or a JSON error.
        // The Gson parse can still return null, for example for the literal "null", which
        // onSuccess checks.
        if (null == jsonObject) {
            HiAILog.e(TAG, "convertResult object is null ");
            return Collections.emptyList();
        }
        if (!jsonObject.has("placeLandMarks")) {
            HiAILog.e(TAG, "convertResult no placeLandMark result ");
            return Collections.emptyList();
        }
        Gson gson = getGson();
        try {
            String stringResult = jsonObject.getString("placeLandMarks");
            if (!TextUtils.isEmpty(stringResult)) {
                return gson.fromJson(stringResult, new TypeToken<List<PlaceLandMark>>() {}.getType());
            }
            HiAILog.d(TAG, "There is no value in the object(result)");
            return Collections.emptyList();
        } catch (JSONException e) {
            HiAILog.e(TAG, "get json string error: " + e.getLocalizedMessage());
        }
        return Collections.emptyList();
    }

    /**
     * New method for detect place landmark.
     *
     * @param visionImage The visionImage to be detected
     * @param placeLandMarkList list that receives the detected landmarks.
     * @param localCallBack Asynchronous callback function.
     * @return 0 if success, otherwise failed.
     */
    public int detectEngineStart(VisionImage visionImage, List<PlaceLandMark> placeLandMarkList,
        final VisionCallback<List<PlaceLandMark>> localCallBack) {
        Bitmap bitmap = visionImage.getBitmap();
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        List<PlaceLandMark> result = new ArrayList<>();
        IHiAIVisionCallback callback = getCallBack(result, lock, localCallBack, condition);

        int resultCode;
        // In both modes the bitmap goes into the configuration bundle under "bitmap_input". Only
        // the logging differs.
        Bundle bundle = mVisionConfiguration.getParam();
        if (mVisionConfiguration.getProcessMode() == 1) {
            HiAILog.d(TAG, "out mode detect");
            HiAILog.d(TAG, "target bitmap is" + bitmap.getWidth() + " * " + bitmap.getHeight());
            bundle.putParcelable("bitmap_input", bitmap);
        } else {
            HiAILog.d(TAG, "in mode detect");
            bundle.putParcelable("bitmap_input", bitmap);
        }

        boolean needAsync = localCallBack != null;
        // The engine result wait is bounded at 5000 ms.
        VisionParam visionParam = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);
        resultCode = getResult(needAsync, bundle, mVisionConfiguration.getProcessMode(), callback, visionParam);
        HiAILog.d(TAG, "waitResultCode = " + resultCode);
        // Landmarks are copied only when getResult returns 0. placeLandMarkList must then be
        // non-null.
        if (resultCode == 0) {
            for (PlaceLandMark landMark : result) {
                placeLandMarkList.add(landMark);
            }
        }
        return resultCode;
    }

    /**
     * Get callback when waiting for return from engine.
     *
     * @param result asynchronous logic set false, synchronous mode result.
     * @param lock the lock for synchronous blocking processing.
     * @param localCallBack Asynchronous callback function, not callback;
     * @param condition condition to manager lock.
     * @return engine callback.
     */
    public IHiAIVisionCallback getCallBack(final List<PlaceLandMark> result, final Lock lock,
        final VisionCallback<List<PlaceLandMark>> localCallBack, final Condition condition) {
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "PlaceLandMarkDetector onInfo");
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.i(TAG, "PlaceLandMarkDetector onResult");
                onSuccess(bundle, result, lock, localCallBack, condition);
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.e(TAG, "PlaceLandMarkDetector onError");
                if (localCallBack != null) {
                    localCallBack.onError(errorCode);
                } else {
                    // In sync mode the error code is not recorded. The waiting thread is only
                    // woken.
                    signal(lock, condition);
                }
            }
        };
    }

    /**
     * do something when create callback success.
     *
     * @param bundle input data, include the return result.
     * @param result asynchronous logic set false, synchronous mode result.
     * @param lock the lock for synchronous blocking processing.
     * @param localCallBack Asynchronous callback function, not callback.
     * @param condition condition manager lock
     */
    public void onSuccess(Bundle bundle, List<PlaceLandMark> result, Lock lock,
        final VisionCallback<List<PlaceLandMark>> localCallBack, Condition condition) {
        List<PlaceLandMark> landmarks;
        // A missing bundle or missing "cloud_result" reports 101 to the callback, or wakes the
        // waiting thread in sync mode. The same applies to a JSON failure or a null parse.
        if (bundle == null || bundle.getString("cloud_result") == null) {
            HiAILog.e(TAG, "result is null!");
            onFailure(lock, localCallBack, condition);
            return;
        }
        String resultJson = bundle.getString("cloud_result");
        try {
            landmarks = convertResult(new JSONObject(resultJson));
        } catch (JSONException e) {
            HiAILog.e(TAG, "convert json result failed! " + e.getLocalizedMessage());
            onFailure(lock, localCallBack, condition);
            return;
        }
        if (landmarks == null) {
            HiAILog.e(TAG, "result is null!");
            onFailure(lock, localCallBack, condition);
            return;
        }
        // Landmarks are added to the shared list before the signal, so the woken thread finds them
        // in place.
        for (PlaceLandMark landMark : landmarks) {
            result.add(landMark);
            HiAILog.d(TAG, "placeLandMark data = " + landMark.toString());
        }
        if (localCallBack != null) {
            // The async callback receives the same list that detectEngineStart created.
            localCallBack.onResult(result);
        } else {
            signal(lock, condition);
        }
    }

    private void onFailure(Lock lock, VisionCallback<List<PlaceLandMark>> localCallBack, Condition condition) {
        if (localCallBack != null) {
            localCallBack.onError(101);
        } else {
            signal(lock, condition);
        }
    }
}
