/*
 * Runs pose detection on one bitmap through the vision service, filling a caller-supplied
 * PoseResult with detection count, rectangles, probabilities, key points and point probabilities.
 * detect rejects null or oversized images and calls prepare. It then adds the process mode and the
 * bitmap to the configuration Bundle and passes it with an IHiAIVisionCallback to getResult under
 * a 5000 ms limit. The service callback parses JSON from bytearray_output into a scratch
 * PoseResult. It then either forwards that result to the caller's VisionCallback or signals the
 * lock and condition given to getResult. In synchronous mode detect copies the scratch fields out
 * only when the callback stored code 0.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.detector.PoseResult;
import com.huawei.hiai.vision.visionkit.image.detector.SkeletonConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SkeletonDetectDetector extends VisionBase {
    private static final String TAG = "SkeletonDetectDetector";
    /**
     * Exclusive upper bound on width and height: 9999 x 9999 passes, 10000 x 1 fails.
     */
    private static final int MAX_BITMAP = 10000;
    /**
     * Default configuration; detect reads this field each call, so setVisionConfiguration affects
     * the next detect.
     */
    private SkeletonConfiguration mVisionConfiguration = new SkeletonConfiguration.Builder().build();

    public SkeletonDetectDetector(Context context) {
        super(context);
    }

    public int detect(VisionImage image, PoseResult result, VisionCallback<PoseResult> callback) {
        HiAILog.i(TAG, "detect");
        // A null image, a null bitmap or an oversized side gives 200, also sent to onError when a
        // callback exists, before prepare is called.
        if (null == image || image.getBitmap() == null || image.getBitmap().getWidth() >= MAX_BITMAP || image.getBitmap().getHeight() >= MAX_BITMAP) {
            HiAILog.e(TAG, "visionImage is null");
            if (null != callback) {
                callback.onError(200);
            }
            return 200;
        }
        // prepare must return 0; any other code is returned unchanged and passed to the callback.
        int prepareResult = prepare();
        HiAILog.i(TAG, "SkeletonDetectDetector prepare result = " + prepareResult);
        if (0 != prepareResult) {
            if (null != callback) {
                callback.onError(prepareResult);
            }
            return prepareResult;
        }
        Bundle mVisionConfigurationBundle = mVisionConfiguration.getParam();
        // The process mode is sent as an int under the selectedLabelArray key, and the bitmap is
        // sent as is.
        mVisionConfigurationBundle.putInt("selectedLabelArray", mVisionConfiguration.getProcessMode());
        mVisionConfigurationBundle.putParcelable("bitmap_input", image.getBitmap());
        boolean async = null != callback;
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        PoseResult asyncPoseResult = new PoseResult();
        // Starts at 101; onResult sets 0 and onError stores the service code, so if getResult
        // returns 0 before either callback ran, detect returns 101.
        int[] resultCode = new int[]{101};
        IHiAIVisionCallback iHiAIVisionCallback = createVisionCallback(lock, condition, asyncPoseResult, callback, resultCode);

        int detectResult = getWaitResultCode(async, lock, condition, iHiAIVisionCallback, mVisionConfigurationBundle);
        if (0 != detectResult) {
            return detectResult;
        }
        // Asynchronous callers get only getResult's code; the PoseResult arrives later through
        // callback.onResult and result is not filled.
        if (async) {
            return detectResult;
        }
        if (resultCode[0] != 0) {
            return resultCode[0];
        }
        // Fields are assigned from the scratch object, not cloned.
        result.detectNum = asyncPoseResult.detectNum;
        result.detectRects = asyncPoseResult.detectRects;
        result.detectProbs = asyncPoseResult.detectProbs;
        result.keyPoints = asyncPoseResult.keyPoints;
        result.pointProbs = asyncPoseResult.pointProbs;
        return detectResult;
    }

    private IHiAIVisionCallback createVisionCallback(final Lock lock, final Condition condition, final PoseResult asyncInstanceResult, final VisionCallback<PoseResult> callback, final int[] resultCode) {
        IHiAIVisionCallback iHiAIVisionCallback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "SkeletonDetectDetector onInfo");
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "SkeletonDetectDetector onResult");
                Gson mGson = getGson();
                String resultString = bundle.getString("bytearray_output");
                // If Gson yields null, for example for a null string, the scratch result keeps its
                // defaults but the code still becomes 0, so detect reports success with empty
                // fields.
                PoseResult mData = mGson.fromJson(resultString, PoseResult.class);
                if (mData != null) {
                    asyncInstanceResult.detectNum = mData.detectNum;
                    asyncInstanceResult.detectRects = mData.detectRects;
                    asyncInstanceResult.detectProbs = mData.detectProbs;
                    asyncInstanceResult.keyPoints = mData.keyPoints;
                    asyncInstanceResult.pointProbs = mData.pointProbs;
                }
                // Set before the callback or signal so a woken synchronous detect already sees 0.
                resultCode[0] = 0;
                if (callback != null) {
                    callback.onResult(asyncInstanceResult);
                } else {
                    // Only synchronous calls signal; in asynchronous mode nothing waits on the
                    // condition.
                    signal(lock, condition);
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "SkeletonDetectDetector onError");
                // Stores the service error so the synchronous detect returns it instead of copying
                // fields.
                resultCode[0] = errorCode;
                if (callback != null) {
                    callback.onError(errorCode);
                } else {
                    signal(lock, condition);
                }
            }
        };
        HiAILog.d(TAG, "SkeletonDetectDetector callback" + iHiAIVisionCallback);
        return iHiAIVisionCallback;
    }

    private int getWaitResultCode(boolean async, Lock lock, Condition condition, IHiAIVisionCallback iHiAIVisionCallback, Bundle mVisionConfigurationBundle) {
        // Gives getResult the same lock and condition the callback signals, with a limit of 5000
        // milliseconds.
        VisionParam params = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);
        return getResult(async, mVisionConfigurationBundle, mVisionConfiguration.getProcessMode(), iHiAIVisionCallback, params);
    }

    @Override
    public VisionConfiguration getConfiguration() {
        HiAILog.d(TAG, "SkeletonDetectDetector getConfiguration");
        return mVisionConfiguration;
    }

    public void setVisionConfiguration(SkeletonConfiguration visionConfiguration) {
        mVisionConfiguration = visionConfiguration;
    }

    @Override
    public int getEngineType() {
        return -2;
    }

    @Override
    public int getAPIID() {
        // Fixed API id; getPluginRequest builds its single request from it.
        return 664588;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        PluginRequest pluginRequest = new PluginRequest(this.getAPIID());
        List<PluginRequest> list = new ArrayList<>(1);
        list.add(pluginRequest);
        return list;
    }

    public int getVersion() {
        // Returns the engine's version, or 101 when getEngineInfoNew yields no engine info.
        EngineInfo mEngineInfo = getEngineInfoNew();
        if (null != mEngineInfo) {
            int version = mEngineInfo.getVersion();
            HiAILog.d(TAG, "SkeletonDetectDetector version = " + version);
            return version;
        }
        return 101;
    }
}
