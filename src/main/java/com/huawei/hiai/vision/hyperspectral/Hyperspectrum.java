/*
 * Runs hyperspectral detection on one spectrum through the vision engine, either blocking for the
 * result or handing it to the caller's callback. mapping validates two 301-element float lists
 * (raw data at index 0, wavelengths at index 1) and calls prepare. It then packs the lists into
 * the configuration's Bundle and starts the engine over binder or by reflection, depending on
 * process mode. The engine callback from createVisionCallback writes the result arrays and a code
 * into objects that mapping created for that call. It then either forwards them to the caller's
 * callback or sets a done flag and signals a condition under the lock that mapping holds while it
 * runs and waits.
 */
package com.huawei.hiai.vision.hyperspectral;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionData;
import com.huawei.hiai.vision.visionkit.hyperspectral.HyperspectralConfiguration;
import com.huawei.hiai.vision.visionkit.hyperspectral.HyperspectralResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Description: Hyperspectrum hyperspectrum 类
 */

public class Hyperspectrum extends VisionBase {
    public static final String TAG = "Hyperspectrum";

    /**
     * Exact length each input list must have; checked in checkInput and again in mapping after the
     * element type test.
     */
    public static final int MODEL_INPUT_SIZE = 301;

    /**
     * Wait limit passed with TimeUnit.MILLISECONDS, so 1000 is one second.
     */
    public static final int MAX_DETECT_TIME = 1000;

    public static final int RAW_DATA_POS = 0;

    public static final int WAVE_LENGTH_POS = 1;

    /**
     * Minimum number of entries in the input list: raw data plus wavelengths.
     */
    public static final int DATA_ARRAY_SIZE = 2;


    /**
     * Read on each run for the parameter Bundle and the process mode, so it must be non-null when
     * mapping is called.
     */
    public HyperspectralConfiguration mVisionConfiguration;

    /**
     * Description context and configuration
     *
     * @param context VisionBase基类参数
     * @param mVisionConfiguration 配置规则类
     */
    public Hyperspectrum(Context context, HyperspectralConfiguration mVisionConfiguration) {
        super(context);
        this.mVisionConfiguration = mVisionConfiguration;

    }


    /**
     * Description context
     *
     * @param context VisionBase基类参数
     */
    public Hyperspectrum(Context context) {
        super(context);
        // Default configuration from an empty builder when the caller gives none.
        mVisionConfiguration = new HyperspectralConfiguration.Builder().build();
    }

    /**
     * 设置配置项
     *
     * @param configuration 配置
     */
    public void setConfiguration(HyperspectralConfiguration configuration) {
        // Takes effect on the next mapping call, since hyperspectralDataProcess reads the field
        // each time.
        mVisionConfiguration = configuration;
    }

    /**
     * return configuration
     *
     * @return HyperspectralConfiguration 配置类
     */
    @Override
    public HyperspectralConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    /**
     * Carries the lock, condition, result holder, one-slot code array and caller callback from
     * mapping into createVisionCallback. mIsDone is written by the engine callback under the lock
     * and read by mapping to decide whether to wait.
     */
    public class InputParametersForVisionCallback {
        public boolean mIsAsync;
        public Lock mCallbackLock;
        public Condition mCondition;
        public HyperspectralResult asyncHyperspectralResult;
        public VisionCallback<HyperspectralResult> mVisionCallback;
        public int[] mResultCodeArr;
        private boolean mIsDone;

        private InputParametersForVisionCallback() {
        }

        public VisionCallback<HyperspectralResult> getVisionCallBack() {
            return mVisionCallback;
        }

        public int[] getResultCodeArr() {
            return mResultCodeArr;
        }

        public HyperspectralResult getAsyncResult() {
            return asyncHyperspectralResult;
        }

        public Condition getCondition() {
            return mCondition;
        }

        public Lock getCallbackLock() {
            return mCallbackLock;
        }

        public boolean getIsAsync() {
            return mIsAsync;
        }

        public void setVisionCallBack(VisionCallback<HyperspectralResult> visionCallback) {
            this.mVisionCallback = visionCallback;
        }

        public void setResultCodeArr(int[] resultCodeArr) {
            this.mResultCodeArr = resultCodeArr;
        }

        public void setAsyncResult(HyperspectralResult asyncHyperspectralResult) {
            this.asyncHyperspectralResult = asyncHyperspectralResult;
        }

        public void setCondition(Condition condition) {
            this.mCondition = condition;
        }

        public void setCallbackLock(Lock callbackLock) {
            this.mCallbackLock = callbackLock;
        }

        public void setAsync(boolean async) {
            mIsAsync = async;
        }
    }

    /**
     * 光谱检测接口
     * Hyperspectral detection interface
     *
     * @param inputData1        入参对象
     * @param hyperspectralResult 出参对象
     * @param visionCallback    回调接口
     * @return 错误码 - 光谱检测接口
     */
    public int mapping(List<VisionData> inputData1, HyperspectralResult hyperspectralResult,
                       VisionCallback<HyperspectralResult> visionCallback) {
        // 200: invalid parameter
        if (!checkInput(inputData1, hyperspectralResult, visionCallback)) {
            // Returns 200 when there is neither a result object nor a callback, when fewer than
            // two entries are given, or when either entry or its array is null or not 301 long,
            // all before any engine work.
            return 200;
        }
        VisionData rawData = inputData1.get(RAW_DATA_POS);
        VisionData wavelength = inputData1.get(WAVE_LENGTH_POS);
        List<Float> rawDatas = new ArrayList<>();
        List<Float> waveLengths = new ArrayList<>();
        // Only element 0 is tested for Float. If that test fails the list stays an empty
        // ArrayList, and the 301-size check below returns 200.
        if (rawData.getArray().get(0) instanceof Float) {
            rawDatas = rawData.getArray();
        }
        if (wavelength.getArray().get(0) instanceof Float) {
            waveLengths = wavelength.getArray();
        }
        if (rawDatas == null || waveLengths == null) {
            return 200;
        }
        if (rawDatas.size() != MODEL_INPUT_SIZE || waveLengths.size() != MODEL_INPUT_SIZE) {
            return 200;
        }
        // 预处理
        int preRes = prepare();
        // A nonzero code from prepare is returned as is and no detection runs.
        if (preRes != 0) {
            return preRes;
        }
        // A caller callback selects async mode. Without one, the result is copied into
        // hyperspectralResult after the wait.
        boolean isAsync = visionCallback != null;
        Lock callbackLock = new ReentrantLock();
        Condition condition = callbackLock.newCondition();
        HyperspectralResult asyncHyperspectralResult = new HyperspectralResult();
        // One-slot array so the anonymous engine callback can store the result code that mapping
        // reads afterwards; it starts at 0.
        int[] resultCodeArr = new int[1];
        Hyperspectrum.InputParametersForVisionCallback inputParametersForVisionCallback =
                new Hyperspectrum.InputParametersForVisionCallback();
        inputParametersForVisionCallback.setAsync(isAsync);
        inputParametersForVisionCallback.setCallbackLock(callbackLock);
        inputParametersForVisionCallback.setCondition(condition);
        inputParametersForVisionCallback.setAsyncResult(asyncHyperspectralResult);
        inputParametersForVisionCallback.setResultCodeArr(resultCodeArr);
        inputParametersForVisionCallback.setVisionCallBack(visionCallback);
        IHiAIVisionCallback visionCallback1 = createVisionCallback(inputParametersForVisionCallback);
        int returnCode = 0;
        // The lock is held from the run until the wait, so a result cannot be signalled before the
        // wait begins. A result already delivered on this thread skips the wait.
        callbackLock.lock();
        try {
            hyperspectralDataProcess(rawDatas,waveLengths,visionCallback1);
            // The callback's own lock call succeeds on this thread because ReentrantLock is
            // reentrant, so a result delivered during run has already set mIsDone. In async mode
            // waitForResult is called regardless of mIsDone.
            if (isAsync || !inputParametersForVisionCallback.mIsDone) {
                returnCode = waitForResult(isAsync, callbackLock, condition,
                        MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
            }
        } finally {
            callbackLock.unlock();
        }
        // Only a zero from the wait defers to the engine's code. For example, an onError(101) from
        // reportError makes mapping return 101 and leaves hyperspectralResult untouched.
        if (returnCode == 0) {
            if (resultCodeArr[0] != 0) {
                return resultCodeArr[0];
            }
            // Copies both arrays that the engine callback stored in the holder into the caller's
            // result object.
            hyperspectralResult.setHyperspectralResult(asyncHyperspectralResult.getHyperspectralResult());
            hyperspectralResult.setHyperspectralWavelength(asyncHyperspectralResult.getHyperspectralWavelength());
        }
        return returnCode;
    }


    /**
     * Checks only presence and shape. Any false result is mapped to 200 by mapping; element types
     * are checked there.
     */
    private boolean checkInput(List<VisionData> inputData1, HyperspectralResult hyperspectralResult,
                               VisionCallback<HyperspectralResult> visionCallback) {
        if (hyperspectralResult == null && visionCallback == null) {
            return false;
        }

        if (inputData1 == null || inputData1.isEmpty()) {
            HiAILog.e(TAG, "input data is empty");
            return false;
        }
        if (inputData1.size() < DATA_ARRAY_SIZE) {
            HiAILog.e(TAG, "out of bounds");
            return false;
        }
        VisionData rawData = inputData1.get(RAW_DATA_POS);
        VisionData wavelength = inputData1.get(WAVE_LENGTH_POS);
        if (rawData == null || wavelength == null) {
            return false;
        }

        if (rawData.getArray() == null || wavelength.getArray() == null) {
            return false;
        }

        if (rawData.getArray().size() != MODEL_INPUT_SIZE || wavelength.getArray().size() != MODEL_INPUT_SIZE) {
            return false;
        }
        return true;
    }

    /**
     * Unboxes each Float into a primitive array of the same length for Bundle.putFloatArray; a
     * null element would throw on unboxing.
     */
    private float[] convertFloatArray(List<Float> listData) {
        float[] floatData = new float[listData.size()];
        for (int i = 0; i < listData.size(); i++) {
            floatData[i] = listData.get(i);
        }
        return floatData;
    }

    @Override
    public int getAPIID() {
        HiAILog.d(TAG, "get api id is 663553");
        // Same id that getPluginRequest uses for its single plugin request.
        return 663553;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        // Exactly one plugin is requested, keyed by the id that getAPIID returns.
        PluginRequest pluginRequest = new PluginRequest(663553);
        List<PluginRequest> pluginRequestList = new ArrayList<>(1);
        pluginRequestList.add(pluginRequest);
        return pluginRequestList;
    }
    @Override
    public int getEngineType() {
        return -2;
    }
    /**
     * Each mapping call builds its own callback around its own lock, condition and result slot, so
     * concurrent calls do not share wake-ups or results.
     */
    private IHiAIVisionCallback createVisionCallback(
            final Hyperspectrum.InputParametersForVisionCallback parametersForVisionCallback) {

        final boolean isAsync = parametersForVisionCallback.getIsAsync();
        final Lock callbackLock = parametersForVisionCallback.getCallbackLock();
        final int[] resultCodeArr = parametersForVisionCallback.getResultCodeArr();
        final Condition condition = parametersForVisionCallback.getCondition();
        final HyperspectralResult asyncHyperspectralResult = parametersForVisionCallback.getAsyncResult();
        final VisionCallback<HyperspectralResult> hyperspectralCallback =
                parametersForVisionCallback.getVisionCallBack();
        return new IHiAIVisionCallback.Stub() {

            @Override
            public void onResult(Bundle result) throws RemoteException {
                HiAILog.d(TAG, "onResult");
                // Keys are the Bundle names the engine writes; a missing key yields a null array
                // in the holder.
                asyncHyperspectralResult.setHyperspectralResult(result.getFloatArray("hyperspectral_detect_result"));
                asyncHyperspectralResult.setHyperspectralWavelength(result.getFloatArray("hyperspectral_wavelength_result"));
                resultCodeArr[0] = 0;
                // Async results go straight to the caller's callback; sync results only wake
                // mapping, which then copies the holder.
                if (isAsync) {
                    hyperspectralCallback.onResult(asyncHyperspectralResult);
                } else {
                    // Setting mIsDone under the lock makes it visible to mapping whether the
                    // callback ran on mapping's thread during run or arrives later on another
                    // thread.
                    callbackLock.lock();
                    try {
                        parametersForVisionCallback.mIsDone = true;
                        condition.signalAll();
                    } finally {
                        callbackLock.unlock();
                    }
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.d(TAG, "onError");
                // The code is stored before waking mapping, so a sync call returns errorCode
                // instead of copying result arrays.
                resultCodeArr[0] = errorCode;
                if (isAsync) {
                    hyperspectralCallback.onError(errorCode);
                } else {
                    callbackLock.lock();
                    try {
                        parametersForVisionCallback.mIsDone = true;
                        condition.signalAll();
                    } finally {
                        callbackLock.unlock();
                    }
                }
            }

            @Override
            public void onInfo(Bundle info) throws RemoteException {
            }
        };
    }
    /**
     * Converts both lists, adds them to the configuration's Bundle under the engine's input keys,
     * and starts the run. Run failures reach visionCallback.onError rather than being thrown to
     * mapping.
     */
    private void hyperspectralDataProcess(List<Float> rawDatas, List<Float> waveLengths, IHiAIVisionCallback visionCallback) {
        float[] rawDataconvert = convertFloatArray(rawDatas);
        float[] waveLengthconvert = convertFloatArray(waveLengths);

        Bundle param = mVisionConfiguration.getParam();
        param.putFloatArray("hyperspectral_rawdata_input", rawDataconvert);
        param.putFloatArray("hyperspectral_wavelength_input", waveLengthconvert);

        // 1: out-of-process run mode
        if (mVisionConfiguration.getProcessMode() == 1) {
            HiAILog.i(TAG, "out mode hyperspectral detect");
            HiAILog.i(TAG,"input raw data array length is" + rawDatas.size());
            try {
                // A RemoteException is reported to the callback as error 101.
                mEngine.run(param, visionCallback);
            } catch (RemoteException e) {
                HiAILog.e(TAG, "out-built run error" + e.getMessage());
                reportError(visionCallback);
            }
        } else {
            HiAILog.i(TAG, "in mode hyperspectral detect");
            HiAILog.i(TAG, "input raw data array length is" + rawDatas.size());
            try {
                // Any process mode other than 1 calls run(Bundle, Object) through reflection.
                // Failures are reported as in the binder path.
                mReflect.call("run", Bundle.class, Object.class)
                        .invoke(param, (Object) visionCallback);
            } catch (ReflectiveOperationException e) {
                HiAILog.e(TAG, "mix-built run error" + e.getMessage());
                reportError(visionCallback);
            }
        }
    }

    /**
     * Calls onError on the local callback object. In sync mode this sets mIsDone and code 101 on
     * mapping's own thread, so mapping skips the wait. A RemoteException from that call is only
     * logged.
     */
    private void reportError(IHiAIVisionCallback callback) {
        try {
            callback.onError(101);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "report run error failed" + e.getMessage());
        }
    }

}
