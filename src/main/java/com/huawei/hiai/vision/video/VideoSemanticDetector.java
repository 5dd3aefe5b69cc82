/*
 * Runs video semantic detection through a VideoAnalyzer and either hands results to a
 * VisionCallback or copies them into a VideoSemantic supplied by the caller. Detection proceeds
 * only after setVideoSemanticConfig has stored a configuration whose process mode is not 0;
 * otherwise detect returns -2 and stopDetect reports 101. Each of detect, detectContinue and
 * stopDetect builds a VideoAnalysisConfiguration that requests analysis type 1 with the stored
 * process mode, and installs it on the shared analyzer before calling it. detect and
 * detectContinue call prepare and then go through runVideoAnylyzer, which unpacks the type-1
 * result inside an AnalyzerCallback.
 */
package com.huawei.hiai.vision.video;

import android.content.Context;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.video.VideoAnalysisConfiguration;
import com.huawei.hiai.vision.visionkit.video.VideoAnalyzeResult;
import com.huawei.hiai.vision.visionkit.video.VideoSemantic;
import com.huawei.hiai.vision.visionkit.video.VideoSemanticConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoSemanticDetector extends VisionBase {
    private static final int MAX_DETECT_TIME = 600000;
    private static final String TAG = "VideoSemanticDetector";
    /**
     * Set only by setVideoSemanticConfig. While it is null or has process mode 0, detect returns
     * -2 and stopDetect reports 101 to its callback.
     */
    private VideoSemanticConfiguration visionConfiguration;
    /**
     * Created once in the constructor and reused by every call. Each public call overwrites the
     * analyzer's configuration before it uses the analyzer.
     */
    private VideoAnalyzer videoAnalyzer;

    public VideoSemanticDetector(Context context) {
        super(context);
        videoAnalyzer = new VideoAnalyzer(context);
    }

    /**
     * Builds an AnalyzerCallback from isContinue, the current result as a Bundle (only when
     * continuing, otherwise null), the one-element resultCode array and the caller's callback. The
     * array lets the anonymous callback write a status, and the method returns whatever the array
     * holds when videoAnalyzer.detect returns.
     */
    private int runVideoAnylyzer(Video video, VideoSemantic videoSemantic, VisionCallback<VideoSemantic> cb,
            boolean isContinue, boolean isAsync) throws IOException {
        int[] resultCode = { 0 };
        videoAnalyzer.detect(video, new AnalyzerCallback<VideoSemantic>(isContinue,
                isContinue ? videoSemantic.toBundle() : null, resultCode, cb) {
            @Override
            public void onResult(VideoAnalyzeResult result) {
                // A null result, or one whose type-1 entry is not a VideoSemantic, goes to the
                // callback's onError with 101.
                if (result == null) {
                    onError(101);
                    return;
                }
                // analysis type 1 carries the semantic result
                if (result.getSingleResult(1).get() instanceof VideoSemantic) {
                    VideoSemantic semantic = (VideoSemantic) result
                        .getSingleResult(1).get();
                    // Async callers receive the analyzer's own VideoSemantic object. Sync callers
                    // keep their own instance, and its fields are overwritten one by one, so a
                    // reference the caller already holds sees the new values.
                    if (isAsync) {
                        cb.onResult(semantic);
                    } else {
                        videoSemantic.setVideoLabels(semantic.getVideoLabels());
                        videoSemantic.setInterval(semantic.getInterval());
                        videoSemantic.setTimeStamp(semantic.getTimeStamp());
                        videoSemantic.setMidResult(semantic.getMidResult());
                        videoSemantic.setMidScore(semantic.getMidScore());
                        videoSemantic.setFeatureMap(semantic.getFeatureMap());
                        videoSemantic.setVideoTimeIntervals(semantic.getVideoTimeIntervals());
                    }
                    resultCode[0] = 0;
                    HiAILog.e(TAG, "detect: runVideoOnResult-" + resultCode[0]);
                } else {
                    onError(101);
                }
            }
        });
        return resultCode[0];
    }

    /**
     * Returns 101 when no engine info is available, otherwise the version reported by the engine.
     */
    public int getVersion() {
        EngineInfo engineInfo = getEngineInfo();
        if (engineInfo == null) {
            return 101;
        }
        HiAILog.d(TAG, "VideoSemantic getVersion");
        return engineInfo.getVersion();
    }

    /**
     * Checks run in this order: configuration (reported to cb and returned as -2), then analyzer
     * setup, then output object, then prepare. A non-null cb makes the call asynchronous, so
     * detect(video, null, cb) is allowed because results go to cb, while detect(video, null, null)
     * returns 200 without calling anything.
     */
    public int detect(Video video, VideoSemantic videoSemantic, VisionCallback<VideoSemantic> cb) throws IOException {
        if (visionConfiguration == null || visionConfiguration.getProcessMode() == 0) {
            HiAILog.e(TAG, "detect MODE_IN");
            if (cb != null) {
                cb.onError(-2);
            }
            return -2;
        }
        ArrayList<Integer> typeList = new ArrayList<>();
        typeList.add(1);
        VideoAnalysisConfiguration configuration = ((VideoAnalysisConfiguration.Builder) new VideoAnalysisConfiguration.Builder()
            .setProcessMode(visionConfiguration.getProcessMode())).setDetectTypeList(typeList).build();
        videoAnalyzer.setVideoConfiguration(configuration);
        boolean isAsync = (cb != null);
        if (!isAsync && videoSemantic == null) {
            return 200;
        }
        // A nonzero prepare status is passed to cb only in async mode. Both modes return it.
        int ret = prepare();
        if (ret != 0) {
            if (isAsync) {
                HiAILog.e(TAG, "prepare error");
                cb.onError(ret);
            }
            return ret;
        }
        HiAILog.d(TAG, "run analyzer");
        return runVideoAnylyzer(video, videoSemantic, cb, false, isAsync);
    }

    /**
     * Continuation is always asynchronous and needs both cb and videoSemantic, because the
     * existing videoSemantic is sent back to the analyzer as a Bundle with isContinue set to true.
     * A missing argument returns 200, and cb is told when it is present.
     */
    public int detectContinue(Video video, VideoSemantic videoSemantic, VisionCallback<VideoSemantic> cb) throws IOException {
        HiAILog.i(TAG, "continueDetect begin!!!");
        if (cb == null || videoSemantic == null) {
            if (cb != null) {
                cb.onError(200);
            }
            return 200;
        }
        ArrayList<Integer> typeList = new ArrayList<>();
        typeList.add(1);
        VideoAnalysisConfiguration configuration = ((VideoAnalysisConfiguration.Builder) new VideoAnalysisConfiguration.Builder()
            .setProcessMode(visionConfiguration.getProcessMode())).setDetectTypeList(typeList).build();
        videoAnalyzer.setVideoConfiguration(configuration);
        int ret = prepare();
        if (ret != 0) {
            HiAILog.e(TAG, "prepare error");
            cb.onError(ret);
            return ret;
        }
        return runVideoAnylyzer(video, videoSemantic, cb, true, true);
    }

    /**
     * A null argument stores a configuration from a default Builder instead of clearing the field.
     * Whether detection then proceeds depends on that default's process mode.
     */
    public void setVideoSemanticConfig(VideoSemanticConfiguration configuration) {
        if (configuration == null) {
            HiAILog.d(TAG, "setVideoConfiguration configuration is null ");
            visionConfiguration = new VideoSemanticConfiguration.Builder().build();
        } else {
            visionConfiguration = configuration;
        }
    }

    /**
     * Results arrive only through cb, and nothing is returned, so a null cb ends the call silently
     * and a null video with a cb gets 200. The stop callback has continuation off and no prior
     * result, and a type-1 result that is not a VideoSemantic is reported as -1, not 101 as in
     * detect.
     */
    public void stopDetect(Video video, VisionCallback<VideoSemantic> cb) throws IOException {
        HiAILog.i(TAG, "stopDetect begin!!!");
        if (cb == null || video == null) {
            if (cb != null) {
                cb.onError(200);
            }
            return;
        }
        if (visionConfiguration == null || visionConfiguration.getProcessMode() == 0) {
            cb.onError(101);
            return;
        }
        ArrayList<Integer> typeList = new ArrayList<>();
        typeList.add(1);
        VideoAnalysisConfiguration configuration = ((VideoAnalysisConfiguration.Builder) new VideoAnalysisConfiguration.Builder()
            .setProcessMode(visionConfiguration.getProcessMode())).setDetectTypeList(typeList).build();
        videoAnalyzer.setVideoConfiguration(configuration);
        int[] resultCode = { 0 };
        videoAnalyzer.stopDetect(video, new AnalyzerCallback<VideoSemantic>(false, null, resultCode, cb) {
            @Override
            public void onResult(VideoAnalyzeResult result) {
                HiAILog.i(TAG, "onResult");
                if (result == null) {
                    onError(101);
                    return;
                }
                if (result.getSingleResult(1).get() instanceof VideoSemantic) {
                    VideoSemantic semantic = (VideoSemantic) result
                        .getSingleResult(1).get();
                    cb.onResult(semantic);
                } else {
                    onError(-1);
                }
            }
        });
    }

    /**
     * Matches the ID of the single PluginRequest built in getPluginRequest.
     */
    @Override
    public int getAPIID() {
        return 662529;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        List<PluginRequest> pluginRequests = new ArrayList<>(1);
        pluginRequests.add(
            new PluginRequest(662529));
        return pluginRequests;
    }

    @Override
    public int getEngineType() {
        return -2;
    }

    /**
     * Returns null until setVideoSemanticConfig has been called.
     */
    @Override
    public VisionConfiguration getConfiguration() {
        return visionConfiguration;
    }
}
