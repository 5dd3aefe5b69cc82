package com.huawei.hiai.vision.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.video.VideoAnalysisConfiguration;
import com.huawei.hiai.vision.visionkit.video.VideoAnalyzeResult;
import com.huawei.hiai.vision.visionkit.video.VideoParsing;
import com.huawei.hiai.vision.visionkit.video.VideoSemantic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * video analysis interface class supporting two kinds of interface calls, 
 * asynchronous and synchronous interface call: detect, stopDetect.
 * set video file for analyze, if the result could not be set, check the return code.
 * Then analysis result can be obtained using asynchronous callback method or after an interface returns.
 **/
@TargetApi(24)
public class VideoAnalyzer extends VisionBase {
    private static final String TAG = "VideoAnalyzer";

    private static final float DEFAULT_PROCESS = 1.0f;

    // detect type
    private static final int DETECT_TYPE = 1;

    private static final int CONTINUE_TYPE = 2;

    /**
     * Read as minutes, because detect pairs it with TimeUnit.MINUTES when building the wait
     * parameters.
     */
    private static final int VIDEO_MAX_TIME = 20;

    //support min duration
    private static final int VIDEO_LENGTH_LIMIT_MIN = 0;

    //support max duration 60 minutes.
    private static final int VIDEO_LENGTH_LIMIT_MAX = 60 * 60 * 1000;

    private static final int PLUGIN_ID = 662533;

    private VideoAnalysisConfiguration mVisionConfiguration;

    /**
     * A present value means a detection is outstanding; getCheckCode rejects a new detect with -7
     * while it is set.
     */
    private Optional<IHiAIVisionCallback> mCvCallback = Optional.empty();

    //current type
    private int currentType = 0;

    public VideoAnalyzer(Context context) {
        super(context);
    }

    /**
     * check whether there are results of all the settings
     * @param sparseResultArray results by detect type
     */
    private void checkResult(SparseArray<Object> sparseResultArray) {
        mVisionConfiguration.getDetectTypeList().forEach(integer -> {
            if (sparseResultArray.get(integer) == null) {
                HiAILog.e(TAG, "do not get " + integer.toString() + "result");
            }
        });
    }

    ///< can not make mCvCallback null  directly
    private void clearMemberCallback() {
        if (mCvCallback.isPresent()) {
            HiAILog.d(TAG, "mCvCallback set null now!");
            mCvCallback = Optional.empty();
        }
    }

    /**
     * Binder stub shared by detect and stopDetect. Both onResult and onError reset currentType to
     * 0 and drop mCvCallback, so one terminal event ends the detection. The lock and condition are
     * only signalled for a non-async callback.
     */
    private <T> IHiAIVisionCallback getCallback(final VideoAnalyzeResult bundleResult, final AnalyzerCallback<T> callback,
                                                final Lock callbackLock, final Condition condition) {
        return new IHiAIVisionCallback.Stub() {

            @Override
            public void onResult(@NonNull Bundle bundle) throws RemoteException {
                currentType = 0;
                HiAILog.i(TAG,"onResult currentType: 0");
                SparseArray<Object> sparseArray = getObjectSparseArray(bundle);
                bundleResult.setResultMap(sparseArray);
                // Cleared before forwarding, so detect's later check of code[0] sees success.
                callback.getResultCode()[0]=0;
                callback.onResult(new VideoAnalyzeResult(sparseArray));
                // Must run before signalling, so the woken sync caller can start another detect
                // without hitting -7.
                clearMemberCallback();

                if(!callback.getAsync())
                    signal(callbackLock,condition);

            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                currentType = 0;
                HiAILog.e(TAG, "videoAnalyser: onError,currentType: 0");
                callback.onError(errorCode);
                clearMemberCallback();

                if(!callback.getAsync())
                    signal(callbackLock,condition);
            }

            @Override
            public void onInfo(@NonNull Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "videoAnalyser: onInfo");
                // When the engine sends no progress value, this reports 1.0 (complete).
                callback.onProcessing(bundle.getFloat("progress_callback", DEFAULT_PROCESS));
            }
        };
    }

    /**
     * check the valid of parameters
     * @param video parameter for detect
     * @param callback callback for detect
     * @param <T> call type
     * @return 0 if ok;200 if input invalid;-7 if another callback is present;other failed
     * @throws IOException
     */
    private <T> int getCheckCode(Video video, AnalyzerCallback<T> callback) throws IOException {
        int checkCode;
        HiAILog.e(TAG,"getCheckCode");
        // Only a return of 210 from checkVideoValid counts as a valid video. Length must lie
        // within 0 to 3,600,000 ms, and at least one detect type must be configured.
        if (video == null || video.checkVideoValid(getContext(), VIDEO_LENGTH_LIMIT_MAX, VIDEO_LENGTH_LIMIT_MIN) != 210
                || mVisionConfiguration.getDetectTypeList() == null || mVisionConfiguration.getDetectTypeList().isEmpty()){
            HiAILog.e(TAG, "input error!");
            checkCode= 200;
        }
        else if (mCvCallback.isPresent()){
            HiAILog.e(TAG, "isPresent error!");
            checkCode=-7;
        }
        else if((checkCode=prepare())!=0)
            HiAILog.e(TAG,"prepare error!");

        // Every failure also goes through callback.onError, so async callers see it as well as the
        // return value.
        if(checkCode!=0){
            callback.onError(checkCode);
        }

        return checkCode;
    }

    /**
     * transfer the parameters info to bundle
     * @param video parameter for detect
     * @param callback callback for detect
     * @param bundle info bundle
     * @param <T>
     * @return true if already in continue;false if ok
     */
    private <T> boolean getInputBundle(Video video, AnalyzerCallback<T> callback, Bundle bundle){
        // The continue parameters are attached before the state check, so a rejected request still
        // leaves them in the bundle.
        if(callback.getOnContinue()) {
            bundle.putBundle("video_analyze", callback.getVideoParameter());
            HiAILog.i(TAG,"continue begin currentType:"+currentType);

            // A second continue request while one runs sends nothing and reports 101. currentType
            // stays CONTINUE_TYPE.
            if(currentType==CONTINUE_TYPE){
                //already in continue,nothig to do
                callback.onError(101);
                return true;
            }
            // Recording the mode here is what later allows stopDetect or decreaseDetect to
            // proceed.
            currentType=CONTINUE_TYPE;
        }
        else currentType= DETECT_TYPE;

        bundle.putBoolean("video_continue_type",callback.getOnContinue());
        bundle.putString("video_input", video.getPath());
        bundle.putInt("video_parsing_type" ,callback.getVideoType());
        return false;
    }


    @Override
    public int getAPIID() {
        return PLUGIN_ID;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        // PLUGIN_ID is the input api id
        PluginRequest pluginRequest = new PluginRequest(PLUGIN_ID);
        List<PluginRequest> pluginRequestList = new ArrayList<PluginRequest>(1);
        pluginRequestList.add(pluginRequest);
        return pluginRequestList;
    }

    @Override
    public int getEngineType() {
        return -2;
    }

    private SparseArray<Object> getObjectSparseArray(@NonNull Bundle bundle) {
        SparseArray<Object> resultSparseArray = new SparseArray<>();
        List<Integer> types = mVisionConfiguration.getDetectTypeList();
        HiAILog.d(TAG,"detectTypeList-"+types.toString());

        // One entry per configured type. A missing sub-bundle is stored as null so checkResult can
        // log it, and unknown types are logged and skipped.
        for (Integer detectType : types) {
            switch (detectType) {
                case 1:
                    HiAILog.d(TAG,"mCvCallback set null now!VideoAnalysisConstraint.VIDEO_SEMANTIC:"+(bundle.getBundle("video_semantic") == null));
                    if (bundle.getBundle("video_semantic") == null) {
                        resultSparseArray.put(1, null);
                    } else {
                        resultSparseArray.put(1, VideoSemantic.fromBundle(bundle.getBundle("video_semantic")));
                    }
                    break;
                case 2:
                    HiAILog.d(TAG,"mCvCallback set null now!VideoAnalysisConstraint.VIDEO_PARSING:"+(bundle.getBundle("video_parsing") == null));
                    if (bundle.getBundle("video_parsing") == null) {
                        resultSparseArray.put(2, null);
                    } else {
                        resultSparseArray.put(2, VideoParsing.fromBundle(bundle.getBundle("video_parsing")));
                    }
                    break;
                default:
                    HiAILog.e(TAG, "getObjectSparseArray error:"+detectType);
                    break;
            }
        }
        return resultSparseArray;
    }

    /**
     * set video configuration
     * @param videoAnalysisConfiguration configuration for video detect
     */
    public void setVideoConfiguration(VideoAnalysisConfiguration videoAnalysisConfiguration) {
        // A null argument is swapped for a default configuration, so later calls never dereference
        // a null mVisionConfiguration. An empty type list still fails with 200.
        if (videoAnalysisConfiguration == null) {
            HiAILog.d(TAG, "setVideoConfiguration configuration is null ");
            videoAnalysisConfiguration = new VideoAnalysisConfiguration.Builder().build();
        }
        mVisionConfiguration = videoAnalysisConfiguration;
    }

    @Override
    public VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    /**
     * start detect,
     * the continue flag will affect running mode
     * @param video parameter for detect
     * @param callback callback
     * @param <T>
     * @return  0 if detect success
     *          101 if in continue flag resend detect
     *          other error code if failed
     * @throws IOException
     */
    public <T> int detect(final Video video, final AnalyzerCallback<T> callback) throws IOException {
        HiAILog.e(TAG,"VideoAnalyzer detect");

        int checkCode;

        //first check input's validation
        if((checkCode=getCheckCode(video,callback))!=0)
            return checkCode;

        //construct a VisionCallback face to ivision callback
        final Condition condition;
        final Lock callbackLock;
        final VideoAnalyzeResult bundleResult = new VideoAnalyzeResult();

        //if calling in sync mode,then use lock,if in async,then dont need
        callbackLock= new ReentrantLock();
        condition = callbackLock.newCondition();
        mCvCallback = Optional.ofNullable(getCallback(bundleResult, callback,callbackLock,condition));
        Bundle visionEngineInput = mVisionConfiguration.getParam();

        visionEngineInput.putBoolean("video_decrease_type", video.isDecrease());
        ///< can not set null to mCvCallback directly
        if(getInputBundle(video,callback,visionEngineInput)){
            HiAILog.e(TAG,"getInputBundle == true");
            clearMemberCallback();
            return 101;
        }

        // A sync caller waits at most 20 minutes for the stub to signal.
        VisionParam param  = new VisionParam(callbackLock,condition,VIDEO_MAX_TIME,TimeUnit.MINUTES);
        ///< there may be several results excepted
        checkCode=getResult(callback.getAsync(),visionEngineInput,mVisionConfiguration.getProcessMode(),mCvCallback.get(),param);

        //first handle the result in call back,if got resultcode's failed then return it
        int[] code = callback.getResultCode();
        // The call itself succeeded but the stub reported an error into the shared array; that
        // code wins.
        if(checkCode==0&&code[0]!=0){
            HiAILog.e(TAG,"final result");
            clearMemberCallback();
            callback.onError(code[0]);
            return code[0];
        }
        // 700 is not treated as failure here. Any other nonzero code drops the pending callback
        // and is reported.
        if(checkCode!=700&&checkCode!=0){
            //details are ignored;
            clearMemberCallback();
            HiAILog.e(TAG,"onResultCode final result");
            callback.onError(checkCode);
        }
        return checkCode;
    }

    /**
     * call detect with size=0 to decrease decoder cache
     * the continue flag will affect running mode
     * decrease should be after detect
     * only use in sync
     * @param video parameter for detect
     * @param callback callback for detect
     * @param <T> callback type
     * @return 0 if allright, error code otherwise
     * @throws IOException
     */
    public <T> int decreaseDetect(final Video video, final AnalyzerCallback<T> callback) throws IOException {
        // Valid only after a detect has set currentType; otherwise the result is 101. Sends
        // stop_type 1 with video_decrease true through the stop path.
        int resultCode;

        if (video.checkVideoValid(getContext(), VIDEO_LENGTH_LIMIT_MAX, VIDEO_LENGTH_LIMIT_MIN) != 210
                || mVisionConfiguration.getDetectTypeList() == null || mVisionConfiguration.getDetectTypeList().isEmpty()){
            resultCode= 200;
        }
        else{
            HiAILog.i(TAG, "decreaseDetect currentType:" + currentType);

            if (currentType == DETECT_TYPE || currentType == CONTINUE_TYPE) {
                Bundle visionEngineInput = mVisionConfiguration.getParam();
                visionEngineInput.putString("video_input", video.getPath());
                visionEngineInput.putInt("stop_type", 1);
                visionEngineInput.putBoolean("video_decrease", true);
                visionEngineInput.putBoolean("video_decrease_type",video.isDecrease());
                //init
                final int[] resultCodeArray = {-1};
                //call engine directly
                int checkCode = super.stop(visionEngineInput, new IHiAIVisionCallback.Stub() {
                    @Override
                    public void onResult(@NonNull Bundle bundle) throws RemoteException {
                        //output the result
                        resultCodeArray[0] = 0;
                        // No analysis data comes back from a decrease, so the callback receives
                        // null.
                        callback.onResult(null);
                        HiAILog.i(TAG,"decreaseDetect:onResult");
                    }

                    @Override
                    public void onError(int errorCode) throws RemoteException {
                        resultCodeArray[0] = errorCode;
                        HiAILog.i(TAG,"decreaseDetect:onError");
                    }

                    @Override
                    public void onInfo(@NonNull Bundle bundle) throws RemoteException {
                        //donothing
                    }
                });

                // The code returned by super.stop is only logged. The returned value is the one
                // the stub recorded.
                if (resultCodeArray[0] != 0) {
                    ///< callback error process with resultCodeArray
                    HiAILog.i(TAG, "decreaseDetect error:" + checkCode + " resultCode:" + resultCodeArray[0]);
                    callback.onError(resultCodeArray[0]);
                }
                return resultCodeArray[0];
            }
            else resultCode= 101;
        }

        //if there is input error
        callback.onError(resultCode);

        return resultCode;
    }

    /**
     * only use in sync,even the continue set true;
     * @param video parameter for detect
     * @param callback callback for detect
     * @param <T> callback type
     * @return 0 if ok, error code otherwise
     * @throws IOException
     */
    public <T> int stopDetect(final Video video, final AnalyzerCallback<T> callback) throws IOException {
       int resultCode;

        if (video.checkVideoValid(getContext(), VIDEO_LENGTH_LIMIT_MAX, VIDEO_LENGTH_LIMIT_MIN) != 210
                || mVisionConfiguration.getDetectTypeList() == null || mVisionConfiguration.getDetectTypeList().isEmpty()){
            resultCode= 200;
        }
        else{

            HiAILog.i(TAG,"stopDetect currentType:"+currentType);

            if (currentType == DETECT_TYPE || currentType == CONTINUE_TYPE) {
                Bundle visionEngineInput = mVisionConfiguration.getParam();
                visionEngineInput.putString("video_input", video.getPath());
                visionEngineInput.putInt("stop_type", 1);
                visionEngineInput.putBoolean("video_decrease", false);
                final VideoAnalyzeResult bundleResult = new VideoAnalyzeResult();

                // This is the caller's own array: the stub's onResult sets it to 0, and onError
                // writes it through callback.onError. If neither has run when stop returns, it
                // keeps its earlier value.
                final int[] resultCodeArray = callback.getResultCode();
                // No lock is passed, because this path does not wait on a condition after
                // super.stop.
                mCvCallback = Optional.ofNullable(getCallback(bundleResult, callback, null, null));
                //call engine directly
                int checkCode = super.stop(visionEngineInput, mCvCallback.get());

                if (resultCodeArray[0] != 0) {
                    HiAILog.i(TAG, "stopDetect error:" + checkCode + " resultCode:" + resultCodeArray[0]);
                    callback.onError(resultCodeArray[0]);
                }
                return resultCodeArray[0];
            }
            else resultCode= 101;
        }

        //if there is input error
        callback.onError(resultCode);

        return resultCode;
    }


}
