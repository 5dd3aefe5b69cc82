/*
 * Detects the shot type of either a single image or a video. For an image, detect calls prepare
 * and passes the bitmap in the configuration's parameter bundle to getAsyncResult. A binder
 * callback built by imageDetectCallback then unpacks the reply Bundle into an ImageShotTypeResult.
 * For a video, detect sets the shared VideoAnalyzer to detect type 2, and runVideoAnylyzer turns
 * its VideoAnalyzeResult into a VideoShotTypeResult. Both paths return 700 at once when a callback
 * is given, and otherwise block on a per-call lock, condition and answered flag until a callback
 * fills the caller's result object. The configuration's getType chooses between two API and plugin
 * ids.
 */
package com.huawei.hiai.vision.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.ImageShotTypeResult;
import com.huawei.hiai.vision.visionkit.video.VideoAnalysisConfiguration;
import com.huawei.hiai.vision.visionkit.video.VideoAnalyzeResult;
import com.huawei.hiai.vision.visionkit.video.VideoShotTypeConfiguration;
import com.huawei.hiai.vision.visionkit.video.VideoShotTypeResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VideoShotTypeDetector extends VisionBase {
    /**
     * Upper bound in milliseconds handed to waitForResult by either synchronous detect; 600000 ms
     * is ten minutes.
     */
    public static final int MAX_DETECT_TIME = 600000;

    public static final String TAG = "VideoShotTypeDetector";

    /**
     * Used only by the video path; the image path goes through getAsyncResult instead.
     */
    public VideoAnalyzer videoAnalyzer;

    /**
     * getAPIID, getPluginRequest and runImageShot read this directly, so call setVideoShotConfig
     * or the video detect first; only the video detect fills in a default when it is null.
     */
    public VideoShotTypeConfiguration visionConfiguration;

    /**
     * Each detect call sets this from whether a callback was given. Callbacks built here decide
     * their mode from their own cb instead.
     */
    public boolean isAsync = false;

    public VideoShotTypeDetector(Context context) {
        super(context);
        videoAnalyzer = new VideoAnalyzer(context);
    }

    @Override
    public int getEngineType() {
        return -2;
    }

    @Override
    public int getAPIID() {
        // getType true selects 662531 and false selects 662530; getPluginRequest makes the same
        // split, so the two methods must agree.
        if (visionConfiguration.getType()) {
            return 662531;
        } else {
            return 662530;
        }
    }

    @Override
    public VisionConfiguration getConfiguration() {
        return visionConfiguration;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        PluginRequest pluginRequest;
        List<PluginRequest> requestList;
        // One request is built with the same id getAPIID reports for the current getType value.
        if (visionConfiguration.getType()) {
            pluginRequest = new PluginRequest(662531);
        } else {
            pluginRequest = new PluginRequest(662530);
        }
        requestList = new ArrayList<>(1);
        requestList.add(pluginRequest);
        return requestList;
    }

    /**
     * A null argument is replaced by a default built configuration rather than stored.
     */
    public void setVideoShotConfig(VideoShotTypeConfiguration visionConfiguration) {
        if (null == visionConfiguration) {
            HiAILog.d(TAG, "setVideoConfiguration configuration is null ");
            this.visionConfiguration = new VideoShotTypeConfiguration.Builder().build();
        } else {
            this.visionConfiguration = visionConfiguration;
        }
    }

    /**
     * With cb null, results receives shot type and probability and the call returns 0 if the reply
     * came before the check, otherwise the value of waitForResult; with cb set it returns 700 and
     * results is not written.
     */
    public int detect(VisionImage image, final ImageShotTypeResult results, final VisionCallback<ImageShotTypeResult> cb) {
        final ImageShotTypeResult shotTypeResult = results;
        HiAILog.i(TAG, "detect begin!!!");
        this.isAsync = null != cb;
        int ret = prepare();
        // A non-zero prepare code is returned unchanged, and in async mode also sent to
        // cb.onError, so no request is sent.
        if (ret != 0) {
            if (null != cb) {
                HiAILog.e(TAG, "prepare error");
                cb.onError(ret);
            }
            return ret;
        }

        Bitmap bitmap = image.getBitmap();
        // With a callback, a missing bitmap is reported as 200 through both cb.onError and the
        // return value.
        if ((null == bitmap) && null != cb) {
            cb.onError(200);
            return 200;
        }

        // The lock, condition and flag are local to this call, so overlapping detect calls each
        // wait on their own signal.
        final Lock callbackLock = new ReentrantLock();
        final Condition condition = callbackLock.newCondition();

        // set under the lock by the sync callbacks, so a reply that comes before the wait is not lost
        final boolean[] answered = new boolean[1];

        IHiAIVisionCallback visionCallback = imageDetectCallback(shotTypeResult, cb, callbackLock, condition, answered);
        // The request is sent before the lock is taken, so the reply can arrive first; the
        // answered flag records that case.
        runImageShot(image, visionCallback);
        // Checking answered under the lock the callbacks also take means an early reply is seen
        // here instead of being waited for.
        callbackLock.lock();
        try {
            // asynchronous calls return at once; results arrive through the callback
            return null != cb ? 700 : answered[0] ? 0 : waitForResult(null != cb, callbackLock, condition,
                    MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        } finally {
            callbackLock.unlock();
        }
    }

    public int stopDetect(Video video) {
        HiAILog.i(TAG, "stopDetect no support!!!");
        // Stopping is not supported for shot type: the video is ignored and -2 is always returned.
        return -2;
    }

    /**
     * Continuing is not supported: both arguments are ignored and -2 is always returned.
     */
    public int continueDetect(Video video, VideoShotTypeConfiguration configuration) {
        HiAILog.i(TAG, "continueDetect no support!!!");
        return -2;
    }

    /**
     * The video path asks the analyzer for type 2 only, the key that onResult later reads with
     * getSingleResult(2); return values follow the same 700, 0 or waitForResult rule as the image
     * detect.
     */
    public int detect(Video video, final VideoShotTypeResult results, final VisionCallback<VideoShotTypeResult> cb) {
        final VideoShotTypeResult videoShotTypeResults = results;
        ArrayList<Integer> detectTypeList = new ArrayList<Integer>();
        detectTypeList.add(2);
        if (null == this.visionConfiguration) {
            this.visionConfiguration = new VideoShotTypeConfiguration.Builder().build();
        }
        // The cast restores the VideoAnalysisConfiguration.Builder type after setProcessMode so
        // setDetectTypeList can be chained.
        VideoAnalysisConfiguration config = ((VideoAnalysisConfiguration.Builder) new VideoAnalysisConfiguration.Builder()
                .setProcessMode(this.visionConfiguration.getProcessMode())).setDetectTypeList(detectTypeList).build();

        videoAnalyzer.setVideoConfiguration(config);
        
        HiAILog.i(TAG, "detect begin!!!");
        this.isAsync = null != cb;
        // prepare runs after the analyzer is configured; a non-zero code is returned and, in async
        // mode, also sent to cb.onError.
        int ret = prepare();
        if (ret != 0) {
            HiAILog.e(TAG, "prepare error" + ret);
            if (null != cb) {
                cb.onError(ret);
            }
            return ret;
        }

        final Lock callbackLock = new ReentrantLock();
        final Condition condition = callbackLock.newCondition();
        // Plays the same role as in the image detect, letting a reply that arrives before the wait
        // be seen.
        final boolean[] answered = new boolean[1];

        HiAILog.d(TAG, "run analyzer");
        runVideoAnylyzer(video, videoShotTypeResults, cb, callbackLock, condition, answered);
        callbackLock.lock();
        try {
            return null != cb ? 700 : answered[0] ? 0 : waitForResult(null != cb, callbackLock, condition,
                    MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        } finally {
            callbackLock.unlock();
        }
    }

    /**
     * Async replies build a fresh ImageShotTypeResult for cb, so the results argument is only
     * written in sync mode, where the reply also wakes detect.
     */
    private IHiAIVisionCallback imageDetectCallback(final ImageShotTypeResult results, final VisionCallback<ImageShotTypeResult> cb, final Lock callbackLock,
                                                    final Condition condition, final boolean[] answered) {
        return new IHiAIVisionCallback.Stub() {

            @Override
            public void onResult(Bundle result) throws RemoteException {
                HiAILog.d(TAG, "onResult image");
                // A null Bundle is turned into error 101 through this stub's own onError, so async
                // callers see cb.onError(101) and sync waiters are woken with results unchanged.
                if (null == result) {
                    HiAILog.d(TAG, "detectImage result is null!!");
                    this.onError(101);
                    signalAll(callbackLock, condition, answered);
                    return;
                }

                if (null != cb) {
                    HiAILog.d(TAG, "isAsync!!");
                    ImageShotTypeResult asyncResult = new ImageShotTypeResult();
                    asyncResult.setShotType(ImageShotTypeResult.fromBundle(result).getShotType());
                    asyncResult.setProbability(ImageShotTypeResult.fromBundle(result)
                            .getProbability());
                    cb.onResult(asyncResult);
                } else {
                    // Fields are copied into the caller's object because the waiting detect
                    // returns no result object of its own.
                    results.setShotType(ImageShotTypeResult.fromBundle(result).getShotType());
                    results.setProbability(ImageShotTypeResult.fromBundle(result)
                            .getProbability());

                    // Setting answered and signalling under the lock lets a detect thread that has
                    // not yet begun waiting still see the reply.
                    callbackLock.lock();
                    try {
                        answered[0] = true;
                        condition.signalAll();
                    } finally {
                        callbackLock.unlock();
                    }
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.e(TAG, "detectImage: onError");
                // In sync mode the error code is not stored; the waiting detect is only woken and
                // results keeps its earlier contents.
                if (null != cb) {
                    cb.onError(errorCode);
                } else {
                    callbackLock.lock();
                    try {
                        answered[0] = true;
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
     * The bitmap is placed under the key bitmap_input in the bundle from getParam, and
     * getAsyncResult sends it with the configuration's process mode.
     */
    private void runImageShot(VisionImage image, IHiAIVisionCallback visionCallback) {

        Bitmap bitmap = image.getBitmap();
        Bundle bundle = visionConfiguration.getParam();
        bundle.putParcelable("bitmap_input", bitmap);
        getAsyncResult(bundle, visionConfiguration.getProcessMode(), visionCallback);
    }

    /**
     * Shared by the video callbacks to set answered and wake the waiting detect under the lock.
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

    /**
     * In sync mode every path through these callbacks ends in signalAll, so the thread waiting in
     * the video detect is always woken.
     */
    private int runVideoAnylyzer(Video video, final VideoShotTypeResult results, final VisionCallback<VideoShotTypeResult> cb, final Lock callbackLock,
                                 final Condition condition, final boolean[] answered) {

        return videoAnalyzer.detect(video, new VisionCallback<VideoAnalyzeResult>() {

            @Override
            public void onError(int errorCode) {
                HiAILog.e(TAG, "onError");
                // In sync mode the error code is dropped; the waiter is only woken and results is
                // left as it was.
                if (null != cb) {
                    cb.onError(errorCode);
                } else {
                    signalAll(callbackLock, condition, answered);
                }
            }

            @Override
            public void onResult(VideoAnalyzeResult videoAnalyzeResult) {
                HiAILog.i(TAG, "onResult");
                VideoShotTypeResult videoShotTypeResults = new VideoShotTypeResult();

                // If the entry for type 2 is not a VideoShotTypeResult, async callers get
                // onError(101) and no result, while sync callers are woken with results unchanged.
                if (videoAnalyzeResult.getSingleResult(2).get() instanceof VideoShotTypeResult) {
                    videoShotTypeResults = (VideoShotTypeResult) videoAnalyzeResult.getSingleResult(2).get();
                } else if (null != cb) {
                    cb.onError(101);
                    return;
                } else {
                    videoShotTypeResults = null;
                    signalAll(callbackLock, condition, answered);
                }

                if (null != cb) {
                    cb.onResult(videoShotTypeResults);
                } else {
                    if (null != videoShotTypeResults) {
                        // Shot types and interval are copied into the caller's object rather than
                        // replacing the reference the caller holds.
                        results.setVideoShotTypes(videoShotTypeResults.getVideoShotTypes());
                        results.setInterval(videoShotTypeResults.getInterval());
                    }

                    signalAll(callbackLock, condition, answered);
                }
            }

            @Override
            public void onProcessing(float progress) {
            }
        });
    }
}
