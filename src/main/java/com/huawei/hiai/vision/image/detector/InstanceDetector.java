/*
 * Runs instance detection on one bitmap through the vision service that VisionBase connects to.
 * The detected count, rectangles, probabilities and labels are copied into a caller-supplied
 * InstanceDetectResult. detect validates the image, calls prepare, fills the configuration's
 * parameter Bundle and hands it with an IHiAIVisionCallback to getResult. With a VisionCallback
 * the outcome goes to that callback. Without one, the service callback stores into a scratch
 * result and signals the lock and condition given to getResult, and detect copies the scratch
 * result out once the code is 0.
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
import com.huawei.hiai.vision.visionkit.image.detector.InstanceConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.InstanceDetectResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class InstanceDetector extends VisionBase {
    private static final String TAG = "InstanceDetector";
    /**
     * Exclusive upper bound on bitmap width and height: detect rejects 10000 pixels or more on
     * either side, so 9999 x 9999 passes and 10000 x 1 fails.
     */
    private static final int MAX_BITMAP = 10000;
    private static final int TEXT_MAX_LENGTH = 20;
    /**
     * Default configuration built with no options. detect reads this field on every call for both
     * the Bundle and the process mode, so a replacement from setVisionConfiguration applies to the
     * next detect.
     */
    private InstanceConfiguration mVisionConfiguration = new InstanceConfiguration.Builder().build();

    public InstanceDetector(Context context) {
        super(context);
    }

    public int detect(VisionImage image, int[] selectedLabelArray, int maxDetectNum, InstanceDetectResult result, VisionCallback<InstanceDetectResult> callback) {
        HiAILog.i(TAG, "detect ");
        // A null image, a null bitmap or an oversized side all give 200, also reported through the
        // callback when one exists, before prepare is called.
        if (null == image || image.getBitmap() == null || image.getBitmap().getWidth() >= MAX_BITMAP || image.getBitmap().getHeight() >= MAX_BITMAP) {
            HiAILog.e(TAG, "visionImage is null");
            if (null != callback) {
                callback.onError(200);
            }
            return 200;
        }
        // prepare must return 0 before the Bundle is built; any other code is passed back
        // unchanged, and through the callback too.
        int prepareResult = prepare();
        HiAILog.i(TAG, "InstanceDetector prepare result = " + prepareResult);
        if (0 != prepareResult) {
            if (null != callback) {
                callback.onError(prepareResult);
            }
            return prepareResult;
        }
        Bundle mVisionConfigurationBundle = mVisionConfiguration.getParam();
        // selectedLabelArray and maxDetectNum go to the service as given with no range check here,
        // so a null array or a negative count reaches it as is.
        mVisionConfigurationBundle.putIntArray("selectedLabelArray", selectedLabelArray);
        mVisionConfigurationBundle.putInt("maxDetectNum", maxDetectNum);
        mVisionConfigurationBundle.putInt("process_mode", mVisionConfiguration.getProcessMode());
        mVisionConfigurationBundle.putParcelable("bitmap_input", image.getBitmap());
        // A non-null callback selects asynchronous mode. Each call gets its own lock, condition,
        // scratch result and result code, which the callback built below closes over.
        boolean async = null != callback;
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        InstanceDetectResult asyncInstanceResult = new InstanceDetectResult();
        // This starts at 101 and only onResult sets it to 0. In synchronous mode, if getResult
        // returns 0 but no callback has run yet, detect returns 101 instead of copying an empty
        // result. In asynchronous mode detect returns the getResult code directly.
        int[] resultCode = new int[]{101};
        IHiAIVisionCallback iHiAIVisionCallback = createVisionCallback(lock, condition, asyncInstanceResult, callback, resultCode);

        int detectResult = getWaitResultCode(async, lock, condition, iHiAIVisionCallback, mVisionConfigurationBundle);
        // A non-zero code from getResult, or any code in asynchronous mode, is returned at once;
        // in asynchronous mode the result arrives later through callback.onResult and result is
        // left untouched.
        if (0 != detectResult || async) {
            return detectResult;
        }
        if (resultCode[0] != 0) {
            return resultCode[0];
        }
        // The four fields are assigned from the scratch object, not cloned.
        result.detectNum = asyncInstanceResult.detectNum;
        result.detectRects = asyncInstanceResult.detectRects;
        result.detectProbs = asyncInstanceResult.detectProbs;
        result.detectLabels = asyncInstanceResult.detectLabels;
        return detectResult;
    }

    /**
     * Builds the service callback that ties one detect call's scratch result, result code and wait
     * objects together.
     */
    private IHiAIVisionCallback createVisionCallback(final Lock lock, final Condition condition, final InstanceDetectResult asyncInstanceResult, final VisionCallback<InstanceDetectResult> callback, final int[] resultCode) {
        IHiAIVisionCallback iHiAIVisionCallback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "InstanceDetector onInfo");
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "InstanceDetector onResult");
                Gson mGson = getGson();
                // The service returns JSON under bytearray_output. If Gson yields null, for
                // example for a null string, the scratch result keeps its defaults but the code
                // still becomes 0, so detect reports success with an empty result.
                String resultString = bundle.getString("bytearray_output");
                HiAILog.i(TAG, "-------resultString-------" + resultString);
                InstanceDetectResult data = mGson.fromJson(resultString, InstanceDetectResult.class);
                if (data != null) {
                    asyncInstanceResult.detectNum = data.detectNum;
                    asyncInstanceResult.detectRects = data.detectRects;
                    asyncInstanceResult.detectProbs = data.detectProbs;
                    asyncInstanceResult.detectLabels = data.detectLabels;
                }
                HiAILog.i(TAG, "-------num-------" + asyncInstanceResult.detectNum);
                // Set before the caller's callback or the signal, so a woken synchronous detect
                // already sees 0.
                resultCode[0] = 0;
                if (callback != null) {
                    callback.onResult(asyncInstanceResult);
                } else {
                    // Only synchronous calls signal, since in asynchronous mode nothing waits on
                    // the condition.
                    signal(lock, condition);
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "InstanceDetector onError");
                // Stores the service error so a synchronous detect returns it instead of copying a
                // result.
                resultCode[0] = errorCode;
                if (callback != null) {
                    callback.onError(errorCode);
                } else {
                    signal(lock, condition);
                }
            }
        };
        HiAILog.d(TAG, "InstanceDetector callback" + iHiAIVisionCallback);
        return iHiAIVisionCallback;
    }

    private int getWaitResultCode(boolean async, Lock lock, Condition condition, IHiAIVisionCallback iHiAIVisionCallback, Bundle mVisionConfigurationBundle) {
        // Gives getResult the same lock and condition the callback signals, with a limit of 5000
        // milliseconds.
        VisionParam params = new VisionParam(lock, condition,  5000, TimeUnit.MILLISECONDS);
        return getResult(async, mVisionConfigurationBundle, mVisionConfiguration.getProcessMode(), iHiAIVisionCallback, params);
    }

    @Override
    public VisionConfiguration getConfiguration() {
        HiAILog.d(TAG, "InstanceDetector getConfiguration");
        return mVisionConfiguration;
    }

    public void setVisionConfiguration(InstanceConfiguration visionConfiguration) {
        mVisionConfiguration = visionConfiguration;
    }

    @Override
    public int getEngineType() {
        return -2;
    }

    @Override
    public int getAPIID() {
        // Fixed API id; getPluginRequest builds its single request from it.
        return 664587;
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
            HiAILog.d(TAG, "InstanceDetector version = " + version);
            return version;
        }
        return 101;
    }

}
