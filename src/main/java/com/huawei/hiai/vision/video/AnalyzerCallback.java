/*
 * Adapts an optional user callback to video analysis results and records the error code in a
 * caller-supplied array. When no callback is given, the instance counts as synchronous and only
 * writes the array, so callers read getResultCode() after the call returns. onResult does nothing
 * here.
 */
package com.huawei.hiai.vision.video;

import android.os.Bundle;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.video.VideoAnalyzeResult;

/**
 * AnalyzerCallback
 * base callback of video parse
 * @param <T> callback result type
 */
public abstract class AnalyzerCallback<T> implements VisionCallback<VideoAnalyzeResult> {
    private static final String TAG = "VideoAnalyzer";
    private boolean isAsync;
    private boolean isOnContinue;
    /**
     * Caller-owned array whose slot 0 holds the last error code; it must have at least one element
     * or onError throws.
     */
    private int[] resultCode;
    private int videoType;
    private Bundle videoParameter;
    private VisionCallback<T> cb;


    public AnalyzerCallback(boolean onContinue, Bundle parameter,int[] code,  VisionCallback<T> callback) {
       this(onContinue,parameter,code,callback,0);
    }

    /**
     * AnalyzerCallback constructor
     * @param onContinue true: video file will be parsed pattern of continue
     * @param parameter parameter
     * @param code code
     * @param callback callback
     * @param type parse type
     */
    public AnalyzerCallback(boolean onContinue, Bundle parameter,int[]code,  VisionCallback<T> callback,int type) {
        // A null callback makes the instance synchronous, so onError and onProcessing never
        // dereference it.
        this.isAsync =callback!=null? true:false;
        this.isOnContinue=onContinue;
        this.videoParameter=parameter;
        this.resultCode=code;
        this.cb=callback;
        this.videoType=type;
    }

    public boolean getAsync(){
       return isAsync;
    }
    public boolean getOnContinue(){
        return isOnContinue;
    }

    @Override
    public void onError(int errorCode) {
        HiAILog.e(TAG,"onError");
        // The code is written before forwarding so synchronous callers, who get no callback, can
        // still read it.
        resultCode[0]=errorCode;
        if(isAsync)
        {
            cb.onError(errorCode);
        }
    }

    @Override
    public void onProcessing(float v) {
       if(isAsync)
       {
           cb.onProcessing(v);
       }
    }

    @Override
    public void onResult(VideoAnalyzeResult videoAnalyzeResult) {
        //donothing
    }

    public Bundle getVideoParameter(){
        return videoParameter;
    }
    public int getVideoType(){
        return videoType;
    }
    public int[] getResultCode(){
        return resultCode;
    }
    

}
