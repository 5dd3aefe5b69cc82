/*
 * Runs head detection on one bitmap through a remote vision plug-in and collects
 * HeadDetectionResult entries. detect rejects bad images, calls prepare, places the bitmap and the
 * JSON of mFaceConfiguration in the configuration's parameter bundle, and hands a binder callback
 * to getResult along with a 5000 ms wait. The callback stores the parsed reply in a list shared
 * with detect and records success or the remote error in a one-element code array. Results reach
 * the caller either through its VisionCallback or, when none is given, through resultLists once
 * the shared condition has been signalled.
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.face.FaceConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceDetectConfiguration;
import com.huawei.hiai.vision.visionkit.face.HeadDetectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class provides the head detection function.
 */
public class HeadDetector extends VisionBase {
    private static final String TAG = "HeadDetector";
    private static final int PLUGINID = 658465;
    /**
     * Images with either side of 10000 pixels or more are refused; 12000 x 800 returns 200, while
     * 800 x 9999 goes on to prepare.
     */
    private static final int MAX_BITMAP = 10000;
    /**
     * Sent as JSON under "face_configuration" on each detect call and never modified in this
     * class.
     */
    private FaceConfiguration mFaceConfiguration = new FaceConfiguration();
    /**
     * Source of both the request bundle and the process mode; replaced only through
     * setVisionConfiguration.
     */
    private FaceDetectConfiguration mVisionConfiguration = new FaceDetectConfiguration.Builder().build();

    public HeadDetector(Context context) {
        super(context);
    }

    /**
     * This interface provides the function of head detection.
     *
     * @param visionImage   Original image.
     * @param resultLists   Result list.
     * @param visionCallback  visionCallback
     * @return return code
     */
    public int detect(VisionImage visionImage, List<HeadDetectionResult> resultLists,
        VisionCallback<List<HeadDetectionResult>> visionCallback) {
        HiAILog.i(TAG, "headdetect detect ");
        // Each failing check yields 200, which also goes to the callback when present; prepare is
        // not called in that case.
        if (visionImage == null || visionImage.getBitmap() == null
            || visionImage.getBitmap().getWidth() >= MAX_BITMAP || visionImage.getBitmap().getHeight() >= MAX_BITMAP) {
            HiAILog.e(TAG, "visionImage is null");
            if (visionCallback != null) {
                visionCallback.onError(200);
            }
            return 200;
        }
        // Any nonzero prepare code stops the request, is passed to the callback if one exists, and
        // is returned as is.
        int prepareCode = prepare();
        HiAILog.i(TAG, "HeadDetector prepare result = " + prepareCode);
        if (prepareCode != 0) {
            if (visionCallback != null) {
                visionCallback.onError(prepareCode);
            }
            return prepareCode;
        }
        Bundle param = mVisionConfiguration.getParam();
        Bitmap bitmap = visionImage.getBitmap();
        HiAILog.d(TAG, "target bitmap is" + bitmap.getWidth() + " * " + bitmap.getHeight());
        // The input bitmap and the configuration JSON share one bundle; the reply comes back under
        // the "faces" key even for head results.
        param.putParcelable("bitmap_input", bitmap);
        param.putString("face_configuration", getGson().toJson(mFaceConfiguration));

        // True exactly when a caller callback exists; otherwise the binder callback signals lock
        // and condition to report completion.
        boolean isSync = visionCallback != null;
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        // Filled only by onResult; it is copied into resultLists by detect or handed directly to
        // the caller's callback.
        List<HeadDetectionResult> asyncResult = new ArrayList(0);
        // The array form lets the anonymous stub write the code back; 101 remains if no reply has
        // come in, so a 0 from getResult before any reply makes detect return 101.
        int[] resultCodeArr = {101};
        IHiAIVisionCallback iVisionCallback = this.createVisionCallback(lock, condition, asyncResult, visionCallback,
            resultCodeArr);
        int resultCode = this.getWaitResultCode(isSync, lock, condition, iVisionCallback, param);
        // resultLists grows only when getResult and the reply both give 0, so it must be non-null
        // then; any failure leaves it as passed in.
        if (resultCode == 0) {
            if (resultCodeArr[0] != 0) {
                return resultCodeArr[0];
            }
            resultLists.addAll(asyncResult);
        }
        return resultCode;
    }

    /**
     * Creates the binder stub for the reply; each outcome either reaches the caller's callback or
     * signals the condition, never both.
     */
    private IHiAIVisionCallback createVisionCallback(Lock lock, Condition condition,
        List<HeadDetectionResult> asyncResult, VisionCallback<List<HeadDetectionResult>> visionCallback,
        int[] resultCodeArr) {
        IHiAIVisionCallback.Stub callback = new IHiAIVisionCallback.Stub() {
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(HeadDetector.TAG, "HeadDetector onInfo");
            }

            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(HeadDetector.TAG, "HeadDetector onResult");
                Gson gson = getGson();
                HiAILog.d(HeadDetector.TAG, "HeadDetector onResult: " + bundle.getString("faces"));
                // Parses a JSON array of HeadDetectionResult from "faces"; a null parse result
                // leaves the list empty but still records code 0.
                List<HeadDetectionResult> faces = (List) gson.fromJson(bundle.getString("faces"),
                    (new TypeToken<List<HeadDetectionResult>>() {
                    }).getType());
                if (faces == null) {
                    HiAILog.e(HeadDetector.TAG, "HeadDetector new no data return");
                } else {
                    asyncResult.addAll(faces);
                }
                // Set before notifying, so code 0 is already in place when the caller's callback
                // runs or the signal is sent.
                resultCodeArr[0] = 0;
                if (visionCallback != null) {
                    visionCallback.onResult(asyncResult);
                } else {
                    // When no caller callback exists, this signal is how completion is reported
                    // through lock and condition.
                    signal(lock, condition);
                }
            }

            public void onError(int error) throws RemoteException {
                HiAILog.d(HeadDetector.TAG, "HeadDetector onError");
                // Overwrites the default 101, so detect returns this remote code when getResult
                // itself reports 0.
                resultCodeArr[0] = error;
                if (visionCallback != null) {
                    visionCallback.onError(error);
                } else {
                    signal(lock, condition);
                }
            }
        };
        HiAILog.d(TAG, "HeadDetector callback" + callback);
        return callback;
    }

    private int getWaitResultCode(boolean isSync, Lock lock, Condition condition, IHiAIVisionCallback iVisionCallback,
        Bundle param) {
        // The 5000 ms limit is attached to the same lock and condition used by the stub's signal
        // calls.
        VisionParam visionParam = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);
        return getResult(isSync, param, mVisionConfiguration.getProcessMode(), iVisionCallback, visionParam);
    }

    @Override
    public int getAPIID() {
        // Matches PLUGINID and serves as the request id in getPluginRequest.
        return 658465;
    }

    @Override
    public int getEngineType() {
        return -2;
    }

    @Override
    public VisionConfiguration getConfiguration() {
        HiAILog.d(TAG, "HeadDetector getConfiguration");
        return mVisionConfiguration;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        // Only one plug-in request, keyed by this detector's API id, is produced.
        PluginRequest pluginRequest = new PluginRequest(this.getAPIID());
        List<PluginRequest> pluginRequestList = new ArrayList(1);
        pluginRequestList.add(pluginRequest);
        return pluginRequestList;
    }

    /**
     * Get the version of the plug-in.
     *
     * @return return value
     */
    public int getVersion() {
        // Gives the engine's version, or 101 when no engine info can be obtained.
        EngineInfo info = getEngineInfoNew();
        if (info != null) {
            int version = info.getVersion();
            HiAILog.d(TAG, "HeadDetector version = " + version);
            return version;
        } else {
            return 101;
        }
    }

    /**
     * Configuration.
     *
     * @param configuration configuration
     */
    public void setVisionConfiguration(FaceDetectConfiguration configuration) {
        // The new configuration takes effect on the next detect; passing null makes that call
        // throw a NullPointerException at getParam.
        this.mVisionConfiguration = configuration;
    }
}
