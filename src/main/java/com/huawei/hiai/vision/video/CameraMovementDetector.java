/*
 * Detects camera movement in a video by handing the work to a VideoAnalyzer set up for a single
 * detect type, 3, and reading back the matching single result. setCameraConfig supplies the
 * process mode. detect builds the analyzer configuration, calls prepare and starts the analyzer.
 * With a callback it then returns 700 at once; without one it blocks on a per-call lock and
 * condition until the analyzer callback fills the caller's result object. runVideoAnylyzer adapts
 * the analyzer's VideoAnalyzeResult callback into either the caller's callback or a wake-up
 * through signalAll, and every detect overwrites the shared configuration and isAsync fields.
 */
package com.huawei.hiai.vision.video;

import android.content.Context;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.common.CVLog;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.video.CameraMovementResult;
import com.huawei.hiai.vision.visionkit.video.VideoAnalysisConfiguration;
import com.huawei.hiai.vision.visionkit.video.VideoAnalyzeResult;
import com.huawei.hiai.vision.visionkit.video.VideoCameraMovementConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CameraMovementDetector extends VisionBase {
    /**
     * Upper bound in milliseconds handed to waitForResult by a synchronous detect; 600000 ms is
     * ten minutes.
     */
    public static final int MAX_DETECT_TIME = 600000;

    public static final String TAG = "CameraMovementDetector";

    /**
     * Created once in the constructor and shared by every detect and stopDetect call, so each
     * detect replaces its video configuration before starting it.
     */
    public VideoAnalyzer videoAnalyzer;

    /**
     * Stays null until setCameraConfig or the first detect runs, so getConfiguration can return
     * null before either; both fall back to a default built configuration.
     */
    public VideoCameraMovementConfiguration visionConfiguration;

    /**
     * Each detect call sets this from whether a callback was given. The analyzer callbacks decide
     * from their own call's callback instead, so a later detect does not change how an earlier one reports.
     */
    public boolean isAsync = false;

    public CameraMovementDetector(Context context) {
        super(context);
        videoAnalyzer = new VideoAnalyzer(context);
    }

    @Override
    public int getEngineType() {
        return -2;
    }

    @Override
    public int getAPIID() {
        // The same id is used for the single plugin request in getPluginRequest, so the two values
        // must change together.
        return 662532;
    }

    @Override
    public VisionConfiguration getConfiguration() {
        return visionConfiguration;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        PluginRequest pluginRequest = new PluginRequest(662532);
        List<PluginRequest> requestList = new ArrayList<>(1);
        requestList.add(pluginRequest);
        return requestList;
    }

    /**
     * A null argument is replaced by a default built configuration rather than stored, so detect
     * can always read a process mode from it.
     */
    public void setCameraConfig(VideoCameraMovementConfiguration visionConfiguration) {
        if (null == visionConfiguration) {
            CVLog.d(TAG, "setVideoConfiguration configuration is null ");
            this.visionConfiguration = new VideoCameraMovementConfiguration.Builder().build();
        } else {
            this.visionConfiguration = visionConfiguration;
        }
    }

    /**
     * With cb null, results is filled in place and the call returns 0 if the reply came before the
     * check, otherwise the value of waitForResult; with cb set it returns 700 and results is not
     * written.
     */
    public int detect(Video video, final CameraMovementResult results, final VisionCallback<CameraMovementResult> cb) {
        final CameraMovementResult cameraMovementResults = results;
        // Only type 3 is requested, which is the same key onResult reads back with
        // getSingleResult(3).
        ArrayList<Integer> detectTypeList = new ArrayList<Integer>();
        detectTypeList.add(3);
        if (null == this.visionConfiguration) {
            this.visionConfiguration = new VideoCameraMovementConfiguration.Builder().build();
        }
        // The cast restores the VideoAnalysisConfiguration.Builder type after setProcessMode so
        // setDetectTypeList can be chained.
        VideoAnalysisConfiguration config = ((VideoAnalysisConfiguration.Builder) new VideoAnalysisConfiguration.Builder()
                .setProcessMode(this.visionConfiguration.getProcessMode())).setDetectTypeList(detectTypeList).build();

        videoAnalyzer.setVideoConfiguration(config);

        HiAILog.i(TAG, "detect begin!!!");
        final boolean async = (null != cb);
        this.isAsync = async;
        // A non-zero prepare code is returned unchanged, and also passed to cb.onError in async
        // mode, so the analyzer is never started.
        int ret = prepare();
        if (ret != 0) {
            HiAILog.e(TAG, "prepare failed!!!");
            if (async) {
                cb.onError(ret);
            }
            return ret;
        }

        // The lock, condition and flag are local to this call, so two overlapping detect calls
        // each wait on their own signal.
        final Lock callbackLock = new ReentrantLock();
        final Condition condition = callbackLock.newCondition();

        // set under the lock by the sync callbacks, so an answer that comes before the wait is not lost
        final boolean[] answered = new boolean[1];

        HiAILog.d(TAG, "run analyzer");
        runVideoAnylyzer(video, cameraMovementResults, cb, callbackLock, condition, answered);
        // Checking answered under the same lock the callbacks take means a reply delivered before
        // this point is seen here instead of being waited for.
        callbackLock.lock();
        try {
            // asynchronous calls return at once; results arrive through the callback
            return async ? 700 : answered[0] ? 0 : waitForResult(async, callbackLock, condition,
                    MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        } finally {
            callbackLock.unlock();
        }
    }

    /**
     * Stopping is forwarded to the shared analyzer and its return code is passed through
     * unchanged.
     */
    public int stopDetect(Video video) {
        HiAILog.i(TAG, "stopDetect begin!!!");
        return videoAnalyzer.stopDetect(video);
    }

    public int continueDetect(Video video, VideoCameraMovementConfiguration configuration) {
        HiAILog.i(TAG, "continueDetect begin!!!");
        // Continuing is not supported here: both arguments are ignored and -2 is always returned.
        return -2;
    }

    /**
     * In sync mode every path through these callbacks ends in signalAll, so the thread waiting in
     * detect is always woken.
     */
    private int runVideoAnylyzer(Video video, final CameraMovementResult results, final VisionCallback<CameraMovementResult> cb, final Lock callbackLock,
                                 final Condition condition, final boolean[] answered) {
        return videoAnalyzer.detect(video, new VisionCallback<VideoAnalyzeResult>() {

            @Override
            public void onError(int errorCode) {
                HiAILog.e(TAG, "onError");
                // In sync mode the error code is not stored anywhere; the waiting detect is only
                // woken and results keeps whatever it held.
                if (null != cb) {
                    cb.onError(errorCode);
                } else {
                    signalAll(callbackLock, condition, answered);
                }
            }

            @Override
            public void onResult(VideoAnalyzeResult videoAnalyzeResult) {
                HiAILog.i(TAG, "onResult");
                CameraMovementResult cameraMovementResult = new CameraMovementResult();

                // If the entry for type 3 is not a CameraMovementResult, async callers get
                // onError(101) and no result, while sync callers are woken with results unchanged.
                if (videoAnalyzeResult.getSingleResult(3)
                        .get() instanceof CameraMovementResult) {
                    cameraMovementResult = (CameraMovementResult) videoAnalyzeResult
                            .getSingleResult(3).get();
                } else {
                    if (null != cb) {
                        cb.onError(101);
                        return;
                    }
                    cameraMovementResult = null;
                    signalAll(callbackLock, condition, answered);
                }
                if (null != cb) {
                    cb.onResult(cameraMovementResult);
                } else {
                    if (null != cameraMovementResult) {
                        // Fields are copied into the caller's object rather than replacing it,
                        // because the caller only holds that reference.
                        results.setVideoCameraMovements(cameraMovementResult.getVideoCameraMovements());
                        results.setInterval(cameraMovementResult.getInterval());
                    }
                    signalAll(callbackLock, condition, answered);
                }
            }

            @Override
            public void onProcessing(float progress) {
            }
        });
    }

    /**
     * Setting answered and signalling under the lock lets a detect thread that has not yet begun
     * waiting still see the reply.
     */
    private void signalAll(final Lock callbackLock, final Condition condition, final boolean[] answered) {
        callbackLock.lock();
        try {
            answered[0] = true;
            condition.signalAll();
        } finally {
            callbackLock.unlock();
        }
    }
}
