package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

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
import com.huawei.hiai.vision.visionkit.face.FaceConfiguration;
import com.huawei.hiai.vision.visionkit.face.HeadPoseConfiguration;
import com.huawei.hiai.vision.visionkit.face.HeadPoseResult;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * the head pose detector. can detect the head pose result(such head pose 45 degrees left. the confidence score)
 *
 */
public class HeadposeDetector extends VisionBase {
    private static final String TAG = "HeadposeDetector";

    /**
     * default max detect time for callback
     */
    private static final int MAX_DETECT_TIME = 2000;

    /**
     * the item from raw image  height * 4 =  width * 3
     * eg: 1920 * 1440  or 1280 * 960  or 640 * 480  or 320 * 240
     */
    private static final int SIZE_THREE = 3;
    private static final int SIZE_FOUR = 4;

    private HeadPoseConfiguration mVisionConfiguration;
    private FaceConfiguration mFaceConfiguration;

    /**
     * the constructor
     *
     * @param context the context of the application
     */
    public HeadposeDetector(Context context) {
        super(context);
        mVisionConfiguration = new HeadPoseConfiguration.Builder().build();
    }

    /**
     * the constructor
     *
     * @param context             the context of the application, this is NotNull
     * @param visionConfiguration the configuration of the detector.
     */
    public HeadposeDetector(Context context, HeadPoseConfiguration visionConfiguration) {
        super(context);
        mVisionConfiguration = visionConfiguration;
    }

    /**
     * detect bitmap sync. This function is deprecated.
     *
     * @param frame the frame to detect
     * @param callback the callback passed to the service
     * @return JSONObject
     */
    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback callback) {
        // Runs the non-plugin service path directly and returns its JSON, or an error result built
        // from the status code.
        HiAILog.i(TAG, "headpose detector using non-plugin interface");
        Bitmap bitmap;
        int status = checkFrame(frame);
        // Status 211 selects the frame's target bitmap and 210 the plain bitmap. Any other status
        // from checkFrame becomes an error result before the engine is prepared.
        if (status == 211) {
            bitmap = frame.getTargetBitmap();
        } else if (status == 210) {
            bitmap = frame.getBitmap();
        } else {
            return assemblerResultCode(status);
        }

        status = prepare();
        if (status != 0) {
            HiAILog.e(TAG, "headpose can't start engine, try restart app, status " + status);
            // From here on, the chosen bitmap is recycled before each return of the service path.
            recyclerBitmap(frame, bitmap);
            return assemblerResultCode(status);
        }
        // With the plugin service, the call goes through detectNew, which runs detect(VisionImage)
        // and converts its result back to JSON.
        if (VisionBase.sPluginServiceFlag) {
            return detectNew(frame, callback);
        }

        Feature feature = new Feature();
        // Same engine type value that getEngineType returns.
        feature.addDetectType(65539);
        feature.setParameters(getGson().toJson(mFaceConfiguration));
        try {
            AnnotateResult result = service.visionDetectFaces(bitmap, feature, callback);
            // A null result or a null result string is reported as 101, the same code used for
            // remote and JSON failures.
            if (result == null || result.getResult() == null) {
                HiAILog.e(TAG, "headpose get null result from service");
                recyclerBitmap(frame, bitmap);
                return assemblerResultCode(101);
            }
            recyclerBitmap(frame, bitmap);
            return new JSONObject(result.getResult());
        } catch (RemoteException | JSONException e) {
            HiAILog.e(TAG, "headpose detect error: " + e.getMessage());
            recyclerBitmap(frame, bitmap);
            return assemblerResultCode(101);
        }
    }

    /**
     * detect
     *
     * @param inputImage  the input to detect
     * @param outputObject  the result of the detect .default is null
     * @param visionCallback the call back for the detect result
     * @return the detect result. 0: ok, other: detect error.
     */
    public int detect(VisionImage inputImage, HeadPoseResult outputObject,
                      VisionCallback<HeadPoseResult> visionCallback) {
        HiAILog.i(TAG, "headpose detector unsing plugin interface");
        // Returns 0 when the result went to outputObject or to visionCallback; any other value is
        // an error code. When the plugin service is off, validation also runs the detection
        // through detectOld, and its result, zero or not, ends the call here.
        int status = detectCheckData(inputImage, outputObject, visionCallback);
        if (status != 0 || !VisionBase.sPluginServiceFlag) {
            return status;
        }

        // Each call gets a fresh lock and condition, so concurrent detections never wake each
        // other. They reach getResult through VisionParam with the 2000 ms limit.
        Lock engineLock = new ReentrantLock();
        Condition engineCondition = engineLock.newCondition();
        // One-element array so the binder callback can record a code that this thread reads after
        // getResult. It starts at 0, so if getResult returns 0 and neither handler has run, the
        // output receives the fields of a fresh HeadPoseResult.
        int[] resultCode = new int[] {0};
        HeadPoseResult asyncHeadposeResult = new HeadPoseResult();
        boolean callbackNotNull = (visionCallback != null);
        IHiAIVisionCallback iVisionCallback = createVisionCallback(engineLock,
                engineCondition,
                asyncHeadposeResult,
                visionCallback, resultCode);

        Bundle detectBundle = mVisionConfiguration.getParam();

        Bitmap inputBitmap = getTargetBitmap(inputImage);
        HiAILog.d(TAG, "target bitmap is" + inputBitmap.getWidth() + " * " + inputBitmap.getHeight());
        detectBundle.putParcelable("bitmap_input", inputBitmap);

        VisionParam taskParam = new VisionParam(engineLock, engineCondition, MAX_DETECT_TIME,
                TimeUnit.MILLISECONDS);
        status = getResult(callbackNotNull, detectBundle, mVisionConfiguration.getProcessMode(), iVisionCallback,
                taskParam);
        if (status != 0) {
            return status;
        }
        // getResult can return 0 while the engine reported an error through onError; that error
        // code takes precedence.
        if (resultCode[0] != 0) {
            return resultCode[0];
        }
        // the output object may be null when a callback is given
        if (outputObject != null) {
            // Copied field by field so the caller's own instance is filled in place.
            outputObject.setHeadpose(asyncHeadposeResult.getHeadpose());
            outputObject.setConfidence(asyncHeadposeResult.getConfidence());
        }
        return status;
    }

    private IHiAIVisionCallback createVisionCallback(Lock engineLock,
                                                     Condition engineCondition,
                                                     HeadPoseResult asyncHeadposeResult,
                                                     VisionCallback<HeadPoseResult> visionCallback,
                                                     int[] resultCode) {
        // The waiting thread is signalled only when there is no user callback. With a user
        // callback, the result or error goes straight to it.
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "headpose onInfo");
            }

            @Override
            public void onResult(Bundle resultBundle) throws RemoteException {
                HiAILog.d(TAG, "headpose onResult");
                // The fields are written into the shared result object before the signal, so the
                // woken thread sees them.
                asyncHeadposeResult.setHeadpose(resultBundle.getInt("headpose_pose"));
                asyncHeadposeResult.setConfidence(resultBundle.getFloat("headpose_confidence"));
                resultCode[0] = 0;
                if (visionCallback != null) {
                    visionCallback.onResult(asyncHeadposeResult);
                } else {
                    HeadposeDetector.this.signal(engineLock, engineCondition);
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "headpose onError");
                // Stored before signalling so that detect returns this code instead of 0.
                resultCode[0] = errorCode;
                if (visionCallback != null) {
                    visionCallback.onError(errorCode);
                } else {
                    HeadposeDetector.this.signal(engineLock, engineCondition);
                }
            }
        };
    }

    private int detectCheckData(VisionImage inputImage,
                                HeadPoseResult outputObject,
                                VisionCallback<HeadPoseResult> visionCallback) {
        // Any status other than 210 is reported as 200, not passed through.
        int status = checkVisionImage(inputImage, false);
        if (status != 210) {
            if (visionCallback != null) {
                visionCallback.onError(200);
            }
            return 200;
        }

        // neither an output object nor a callback to deliver the result
        if (outputObject == null && visionCallback == null) {
            return 200;
        }

        // check the height / width ratio of the image
        if (!checkImage(inputImage)) {
            HiAILog.e(TAG, "checkImage fail");
            if (visionCallback != null) {
                visionCallback.onError(200);
            }
            return 200;
        }
        status = prepare();
        if (status != 0) {
            if (visionCallback != null) {
                visionCallback.onError(status);
            }
            return status;
        }
        // Without the plugin service, the detection runs here. Its result, 0 and 700 included,
        // stops detect before the plugin path.
        if (!VisionBase.sPluginServiceFlag) {
            return detectOld(inputImage, outputObject, visionCallback);
        }
        return 0;
    }

    private JSONObject detectNew(Frame frame, IVisionCallback callback) {
        int result;
        HeadPoseResult headPoseResult = new HeadPoseResult();
        // A null callback makes detect synchronous, so headPoseResult is filled on return.
        result = detect(VisionImage.fromBitmap(frame.getBitmap()), headPoseResult, null);
        if (result == 0) {
            // Rewrapped under the headposevl key, the same key convertResult reads.
            AnnotateResult immResult = convertHeadPoseResult(headPoseResult);
            try {
                HiAILog.i(TAG, "headpose detect from plugin interface successfully");
                return new JSONObject(immResult.getResult());
            } catch (JSONException e) {
                HiAILog.e(TAG, "headpose detect from plugin interface failed. json error: " + e.getMessage());
                result = 101;
            }
        } else {
            HiAILog.e(TAG, "headpose detect from plugin interface failed. result: " + result);
        }
        return assemblerResultCode(result);
    }

    private int detectOld(VisionImage inputImage, HeadPoseResult outputObject,
                          VisionCallback<HeadPoseResult> visionCallback) {
        int result;
        // Wraps the image in a Frame, runs the deprecated JSON path, then converts the JSON back.
        Frame frame = new Frame();
        frame.setBitmap(inputImage.getBitmap());
        JSONObject json = detect(frame, null);
        result = getResultCode(json);
        if (result != 0) {
            HiAILog.e(TAG, "headpose detect from non-plugin interface failed. result: " + result);
            if (visionCallback != null) {
                visionCallback.onError(result);
                // the error is delivered through the callback
                return 700;
            }
            return result;
        }
        HiAILog.i(TAG, "headpose detect from non-plugin interface successfully");
        HeadPoseResult msHeadPoseResult = convertResult(json);
        if (visionCallback == null) {
            outputObject.setConfidence(msHeadPoseResult.getConfidence());
            outputObject.setHeadpose(msHeadPoseResult.getHeadpose());
            return 0;
        } else {
            // 700 is returned after delivery so that detect treats the call as finished instead of
            // also running the plugin path.
            visionCallback.onResult(msHeadPoseResult);
            return 700;
        }
    }

    /**
     * detect bitmap, asyn.
     *
     * @param inputImage  the input to detect
     * @param visionCallback the call back for the detect result
     */
    @Deprecated
    public void engineStart(VisionImage inputImage, final IHiAIVisionCallback visionCallback) {
        // Process mode 1 sends the target bitmap to mEngine. Any other mode passes the raw bitmap
        // to a reflective run(Bundle, Object). Failures are only logged and do not reach
        // visionCallback.
        Bundle detectBundle = mVisionConfiguration.getParam();

        if (mVisionConfiguration.getProcessMode() == 1) {
            // Out-built Mode
            HiAILog.d(TAG, "headpose out mode detect");
            Bitmap inputBitmap = getTargetBitmap(inputImage);
            HiAILog.d(TAG, "headpose target bitmap is" + inputBitmap.getWidth() + " * " + inputBitmap.getHeight());
            detectBundle.putParcelable("bitmap_input", inputBitmap);
            try {
                mEngine.run(detectBundle, visionCallback);
            } catch (RemoteException e) {
                HiAILog.e(TAG, "headpose out-built run error" + e.getMessage());
            }
        } else {  // Mix-built Mode
            HiAILog.d(TAG, "headpose in mode detect");
            detectBundle.putParcelable("bitmap_input", inputImage.getBitmap());
            try {
                mReflect.call("run", Bundle.class, Object.class)
                        .invoke(detectBundle, visionCallback);
            } catch (ReflectiveOperationException e) {
                HiAILog.e(TAG, "headpose mix-built run error" + e.getMessage());
            }
        }
    }


    /**
     * check the frame object(include the bitmap and nv12 memory)
     *
     * @param frame the object to check
     * @return the result of the check function.
     */
    @Override
    public int checkFrame(Frame frame) {
        // A 200 from the base check ends here. Otherwise the bitmap must exist and be 3:4, and the
        // base result is returned unchanged so that detect can pick the bitmap by it.
        int result = super.checkFrame(frame);
        if (result == 200) {
            HiAILog.e(TAG, "headpose Input frame or bitmap is null");
            return result;
        }
        Bitmap bitmap = frame.getBitmap();
        if (bitmap == null) {
            HiAILog.e(TAG, "headpose bitmap is null");
            return 200;
        }
        int height = bitmap.getHeight();
        int weight = bitmap.getWidth();
        // Cross-multiplied to stay in integers. For 640 x 480, 480*4 = 1920 = 640*3, so it passes.
        // For 1920 x 1080, 4320 differs from 5760, so it is rejected.
        if (height * SIZE_FOUR != weight * SIZE_THREE) {
            HiAILog.e(TAG, String.format(Locale.ROOT, "Input illegal." +
                    " width = %d, height = %d, height / width != 3/4", weight, height));
            return 200;
        }
        return result;
    }


    /**
     * get current api id
     *
     * @return the unique id
     */
    @Override
    public int getAPIID() {
        HiAILog.d(TAG, "headpose getAPIID is" + " " + 658473);
        return 658473;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        // Same id as getAPIID.
        PluginRequest pluginRequest = new PluginRequest(658473);
        List<PluginRequest> arrayList = new ArrayList<>(1);
        arrayList.add(pluginRequest);
        return arrayList;
    }

    /**
     * get Current Configuration include all config parameters
     *
     * @return the configuration
     */
    @Override
    public HeadPoseConfiguration getConfiguration() {
        HiAILog.d(TAG, "headpose getConfiguration");
        return mVisionConfiguration;
    }

    @Override
    public int getEngineType() {
        return 65539;
    }

    /**
     * set Current Configuration include all config parameters
     * you can reuse the configuration and change them.
     *
     * @param visionConfiguration the configurations
     */
    public void setConfiguration(HeadPoseConfiguration visionConfiguration) {
        this.mVisionConfiguration = visionConfiguration;
    }

    /**
     * set the face configuration passed to the non-plugin service
     * you can reuse the configuration and change them.
     *
     * @param configuration the config to set
     */
    public void setFaceConfiguration(FaceConfiguration configuration) {
        mFaceConfiguration = configuration;
    }

    /**
     * check image format, check raw image.
     * width = height * 4/3.
     *
     * @param visionImage original image
     * @return result
     */

    public boolean checkImage(VisionImage visionImage) {
        // Same 3:4 rule as checkFrame. For example, 320 x 240 passes because 240*4 = 320*3 = 960.
        return visionImage.getBitmap().getHeight() * SIZE_FOUR == visionImage.getBitmap().getWidth() * SIZE_THREE;
    }

    public HeadPoseResult convertResult(JSONObject json) {
        // Returns null when json is null, lacks headposevl, or that entry cannot be read.
        // Otherwise the entry is itself a JSON string that Gson parses.
        if (json == null) {
            HiAILog.e(TAG, "headpose JSONObject is null");
            return null;
        } else if (json.has("headposevl")) {
            Gson gson = getGson();
            try {
                String headPoseJson = json.getString("headposevl");
                if (headPoseJson != null) {
                    return gson.fromJson(headPoseJson, new TypeToken<HeadPoseResult>() {
                    }.getType());
                } else {
                    HiAILog.d(TAG, "There is no headpose in the object(result)");
                    return null;
                }
            } catch (JSONException e) {
                HiAILog.e(TAG, "headpose get json string error: " + e.getMessage());
                return null;
            }
        } else {
            HiAILog.e(TAG, "headpose convertResult no head pose result ");
            return null;
        }
    }

    public AnnotateResult convertHeadPoseResult(HeadPoseResult headPosevalRects) {
        // Inverse of convertResult: writes resultCode 0 plus the Gson-serialized result under
        // headposevl. On a JSON error the result string is set to null.
        AnnotateResult coreResult = new AnnotateResult();
        Gson gson = GsonUtil.getGson();
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("resultCode", 0);
            json.put("headposevl", gson.toJson(headPosevalRects));
            coreResult.setResult(json.toString());
        } catch (JSONException e) {
            HiAILog.e(TAG, "convertHeadPoseResult convert json error: " + e.getMessage());
            coreResult.setResult(null);
        }
        return coreResult;
    }

}
