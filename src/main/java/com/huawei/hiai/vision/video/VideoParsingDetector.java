/*
 * Runs video parsing on a Video through a VideoAnalyzer. The parsed VideoParsing goes to a
 * VisionCallback, or, when no callback is given, its fields are copied into a VideoParsing the
 * caller passed in. The detect entry points go through videoDetect or detectContinue, which
 * rebuild the analyzer configuration in setVideoConfig, call prepare, and then start the analyzer
 * with a callback made by getAnalyzerCallback. setVideoParsingConfig has to run first, because
 * setVideoConfig reads the stored configuration without a null check.
 */
package com.huawei.hiai.vision.video;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.video.VideoAnalysisConfiguration;
import com.huawei.hiai.vision.visionkit.video.VideoAnalyzeResult;
import com.huawei.hiai.vision.visionkit.video.VideoParsing;
import com.huawei.hiai.vision.visionkit.video.VideoParsingConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoParsingDetector extends VisionBase {
    private static final String TAG = "VideoParsingDetector";

    private static final int MAX_DETECT_TIME = 10 * 60 * 1000;

    private VideoParsingConfiguration visionConfiguration;

    private VideoAnalyzer videoAnalyzer;

    /**
     * Detection variant read only by getAPIID: 0 from detect, 1 from videoSemanticDetect, 2 from
     * videoMultiDetect, or the configured type after setVideoParsingConfig.
     */
    private int videoType = 0;

    public VideoParsingDetector(Context context) {
        super(context);
        videoAnalyzer = new VideoAnalyzer(context);
    }

    /**
     * When isContinue is true the previous VideoParsing is serialized with toBundle for the
     * callback, otherwise an empty Bundle is used. So videoParsing may be null only when
     * isContinue is false and cb is present. resultcode is the one-element array that
     * runVideoAnylyzer reads back.
     */
    private AnalyzerCallback<VideoParsing> getAnalyzerCallback(
        final VideoParsing videoParsing, final VisionCallback<VideoParsing> cb, final boolean isContinue,
        final int[] resultcode, final int videoType) {
        // With a callback the result is delivered to it, otherwise it is copied into videoParsing
        final boolean isAsync = cb != null;
        return new AnalyzerCallback<VideoParsing>(isContinue, (isContinue ? videoParsing.toBundle() : new Bundle()),
            resultcode, cb, videoType) {
            @Override
            public void onResult(VideoAnalyzeResult results) {
                HiAILog.i(TAG, "onResult-");
                if (results != null) {
                    // Reads the result under detect type 2, the only type setVideoConfig requests;
                    // anything that is not a VideoParsing is reported as error 101.
                    Object object = results.getSingleResult(2).get();
                    if (object instanceof VideoParsing) {
                        VideoParsing videoOut = (VideoParsing) object;
                        if (isAsync) {
                            cb.onResult(videoOut);
                        } else {
                            // Without a callback the fields are copied one by one, so the caller's
                            // own object ends up holding the labels, timing, intermediate results,
                            // feature map and face data.
                            videoParsing.setVideoLabels(videoOut.getVideoLabels());
                            videoParsing.setInterval(videoOut.getInterval());
                            videoParsing.setTimeStamp(videoOut.getTimeStamp());
                            videoParsing.setMidResult(videoOut.getMidResult());
                            videoParsing.setMidScore(videoOut.getMidScore());
                            videoParsing.setFeatureMap(videoOut.getFeatureMap());

                            videoParsing.setMidFaceFeatures(videoOut.getMidFaceFeatures());
                            videoParsing.setMidFaceInfos(videoOut.getMidFaceInfos());
                            videoParsing.setFaceCluster(videoOut.getFaceCluster());
                            videoParsing.setFaces(videoOut.getFaces());
                            videoParsing.setFaceFeatures(videoOut.getFaceFeatures());
                        }
                        resultcode[0] = 0;
                    } else {
                        onError(101);
                        HiAILog.i(TAG, "onError-object instanceof VideoParsing");
                    }
                } else {
                    onError(101);
                    HiAILog.i(TAG, "onResult == null");
                }
            }
        };
    }

    /**
     * Returns resultcode[0] as it stands when detect returns: it starts at 0, onResult writes 0 on
     * success, and any other value can only come from the AnalyzerCallback sharing the array.
     */
    private int runVideoAnylyzer(
        Video video, VideoParsing videoIn, VisionCallback<VideoParsing> callBack, boolean isContinue, int videoType)
        throws IOException {
        final int[] resultcode = new int[] {0};
        videoAnalyzer.detect(video, getAnalyzerCallback(videoIn, callBack, isContinue, resultcode, videoType));
        return resultcode[0];
    }

    /**
     * Rebuilt before every call: the process mode comes from visionConfiguration and the detect
     * type list is fixed to the single entry 2, which matches the key read in onResult.
     */
    private void setVideoConfig() {
        HiAILog.d(TAG, "setVideoConfig");
        ArrayList<Integer> videoTypeList = new ArrayList<>();
        videoTypeList.add(2);
        VideoAnalysisConfiguration videoAnalysisConfiguration =
                new VideoAnalysisConfiguration.Builder().setProcessMode(visionConfiguration.getProcessMode())
                        .setDetectTypeList(videoTypeList).build();
        videoAnalyzer.setVideoConfiguration(videoAnalysisConfiguration);
    }

    private int videoDetect(
        Video video, VideoParsing videoIn, VisionCallback<VideoParsing> callBack, int videoType) throws IOException {
        this.videoType = videoType;
        setVideoConfig();

        boolean isSync = callBack != null;

        // Without a callback the result can only be copied into videoIn, so a null videoIn returns
        // 200 before prepare runs; isSync is true exactly when a callback exists.
        if ((!isSync) && (videoIn == null)) {
            return 200;
        }

        int ret = prepare();
        if (ret != 0) {
            if (isSync) {
                HiAILog.e(TAG, "VideoParsingDetector prepare error");
                callBack.onError(ret);
            }
            return ret;
        } else {
            HiAILog.d(TAG, "VideoParsingDetector run analyzer");
            return runVideoAnylyzer(video, videoIn, callBack, false, videoType);
        }
    }

    /**
     * Needs both a callback and a video; the 200 error can be reported only when the callback
     * exists, otherwise the call just returns.
     */
    public void decreaseDetect(Video video, final VisionCallback<VideoParsing> cb) throws IOException {
        HiAILog.i(TAG, "VideoParsingDetector decreaseDetect begin!!!");
        if (cb == null || video == null) {
            if (cb != null) {
                cb.onError(200);
            }
            HiAILog.i(TAG, "VideoParsingDetector decreaseDetect error");
            return;
        }
        // Refused with 101 when no configuration is set or its process mode is 0.
        if (visionConfiguration == null || visionConfiguration.getProcessMode() == 0) {
            cb.onError(101);
            HiAILog.i(TAG, "VideoParsingDetector stopDetect decreaseDetect error");
            return;
        }

        setVideoConfig();
        final int[] resultCode = {-1};
        // onResult ignores analyzeResult and passes null to cb.
        videoAnalyzer.decreaseDetect(video, new AnalyzerCallback<VideoParsing>(false, null, resultCode, cb) {
            @Override
            public void onResult(VideoAnalyzeResult analyzeResult) {
                HiAILog.i(TAG, "decreaseDetect onResult");
                cb.onResult(null);
            }
        });
    }

    public int detect(Video video, VideoParsing videoIn, VisionCallback<VideoParsing> callBack) throws IOException {
        HiAILog.d(TAG, "run detect");
        return videoDetect(video, videoIn, callBack, 0);
    }

    /**
     * Both a callback and the earlier VideoParsing are required, since isContinue makes
     * getAnalyzerCallback serialize videoIn. It passes videoType 0 without storing it, so getAPIID
     * keeps its previous value.
     */
    public int detectContinue(Video video, VideoParsing videoIn, VisionCallback<VideoParsing> callBack)
        throws IOException {
        HiAILog.i(TAG, "continueDetect begin!!!");
        if ((callBack == null) || (videoIn == null)) {
            if (callBack != null) {
                callBack.onError(200);
            }
            HiAILog.i(TAG, "detectContinue error");
            return 200;
        }

        setVideoConfig();

        int ret = prepare();
        if (ret != 0) {
            callBack.onError(ret);
            return ret;
        } else {
            return runVideoAnylyzer(video, videoIn, callBack, true, 0);
        }
    }

    @Override
    public int getAPIID() {
        HiAILog.d(TAG, "getAPIID-" + videoType);
        if (videoType == 1) {
            return 662535;
        } else if (videoType == 2) {
            return 662536;
        } else {
            return 662534;
        }
    }

    @Override
    public VisionConfiguration getConfiguration() {
        HiAILog.d(TAG, "VideoParsingDetector getConfiguration");
        return visionConfiguration;
    }

    @Override
    public int getEngineType() {
        HiAILog.d(TAG, "VideoParsingDetector getEngineType");
        return -2;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        List<PluginRequest> pluginRequests = new ArrayList<>(1);
        pluginRequests.add(new PluginRequest(662534));
        return pluginRequests;
    }

    public int getVersion() {
        EngineInfo engineInfo = getEngineInfo();
        if (engineInfo != null) {
            HiAILog.d(TAG, "VideoParsing getVersion");
            return engineInfo.getVersion();
        } else {
            return 101;
        }
    }

    /**
     * A null configuration is replaced with a default from the builder, so visionConfiguration is
     * non-null afterwards. The videoType it seeds is overwritten by the next videoDetect call.
     */
    public void setVideoParsingConfig(VideoParsingConfiguration configuration) {
        // default
        if (configuration == null) {
            HiAILog.d(TAG, "setVideoConfiguration configuration is null ");
            configuration = new VideoParsingConfiguration.Builder().build();
        }
        visionConfiguration = configuration;
        videoType = visionConfiguration.getVideoType();
    }

    public void stopDetect(Video video, final VisionCallback<VideoParsing> cb) throws IOException {
        HiAILog.i(TAG, "VideoParsingDetector stopDetect begin!!!");
        if (cb == null || video == null) {
            if (cb != null) {
                cb.onError(200);
            }
            HiAILog.i(TAG, "VideoParsingDetector stopDetect error");
            return;
        }
        if (visionConfiguration == null || visionConfiguration.getProcessMode() == 0) {
            cb.onError(101);
            HiAILog.i(TAG, "VideoParsingDetector stopDetect Configuration error");
            return;
        }

        setVideoConfig();
        final int[] resultCode = {0};
        // A null VideoParsing is passed because cb is non-null here, so onResult delivers to the
        // callback and never reaches the copy path.
        videoAnalyzer.stopDetect(video, getAnalyzerCallback(null, cb, false, resultCode, 0));
    }

    public int videoMultiDetect(Video video, VideoParsing videoIn, VisionCallback<VideoParsing> callBack)
        throws IOException {
        HiAILog.d(TAG, "run videoMultiDetect");
        return videoDetect(video, videoIn, callBack, 2);
    }

    public int videoSemanticDetect(Video video, VideoParsing videoIn, VisionCallback<VideoParsing> callBack)
        throws IOException {
        HiAILog.d(TAG, "run videoSemanticDetect");
        return videoDetect(video, videoIn, callBack, 1);
    }
}
