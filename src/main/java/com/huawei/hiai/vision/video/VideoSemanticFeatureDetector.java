/*
 * Runs video semantic analysis synchronously by calling the bound vision service directly, then
 * merges the JSON reply into a VideoSemantic supplied by the caller. detect and detectContinue
 * check the stored configuration and then share runVideoAnylyzer. That method validates the video,
 * prepares both this detector and its VideoAnalyzer, sends a Bundle requesting analysis type 1,
 * parses the reply with Gson, and regroups its labels by interval before copying interval data
 * into the caller's object. stopDetect sends a stop request and copies its reply without that
 * regrouping. A configuration with a nonzero process mode must be set through
 * setVideoSemanticConfig before detect, detectContinue or stopDetect will proceed.
 */
package com.huawei.hiai.vision.video;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.video.VideoAnalysisConfiguration;
import com.huawei.hiai.vision.visionkit.video.VideoLabel;
import com.huawei.hiai.vision.visionkit.video.VideoLabelContents;
import com.huawei.hiai.vision.visionkit.video.VideoSemantic;
import com.huawei.hiai.vision.visionkit.video.VideoSemanticConfiguration;
import com.huawei.hiai.vision.visionkit.video.VideoTimeInterval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoSemanticFeatureDetector extends VisionBase {
    private static final String TAG = "VideoSemanticFeatureDetector";
    /**
     * Upper and lower bounds handed to Video.checkVideoValid in runVideoAnylyzer.
     */
    private static final int VIDEO_LENGTH_LIMIT_MAX = 600000;
    private static final int VIDEO_LENGTH_LIMIT_MIN = 0;
    /**
     * In this class the analyzer only receives an initial configuration and runs its prepare step.
     * Detection requests go to the service directly.
     */
    private VideoAnalyzer videoAnalyzer;
    private VideoSemanticConfiguration visionConfiguration;

    /**
     * Gives the analyzer process mode 1 and an empty type list, and sets the inherited
     * mPrivatePluginServiceFlag to true before any call can reach prepare.
     */
    public VideoSemanticFeatureDetector(Context context) {
        super(context);
        HiAILog.i(TAG, "VideoSemanticFeatureDetector");
        videoAnalyzer = new VideoAnalyzer(context);
        ArrayList<Integer> typeList = new ArrayList<>();
        VideoAnalysisConfiguration configuration = ((VideoAnalysisConfiguration.Builder) new VideoAnalysisConfiguration.Builder()
            .setProcessMode(1)).setDetectTypeList(typeList).build();
        videoAnalyzer.setVideoConfiguration(configuration);
        mPrivatePluginServiceFlag = true;
    }

    public int getVersion() {
        EngineInfo engineInfo = getEngineInfo();
        if (engineInfo == null) {
            return 101;
        }
        HiAILog.d(TAG, "VideoSemanticFeatureDetector getVersion");
        return engineInfo.getVersion();
    }

    /**
     * Appends a new VideoLabel that carries only category, sub-category and their two
     * probabilities. Fields not set here, such as the label contents, keep VideoLabel's defaults
     * in the copy.
     */
    private static void addCategory(List<VideoLabel> videoLabels, VideoLabel object) {
        VideoLabel labelNew = new VideoLabel();
        labelNew.setCategory(object.getCategory());
        labelNew.setSubCategory(object.getSubCategory());
        labelNew.setProbability(object.getProbability());
        labelNew.setSubProbability(object.getSubProbability());
        videoLabels.add(labelNew);
    }

    /**
     * Appends a new VideoLabelContents holding only label id, label type and probability. The
     * source's time intervals are not copied.
     */
    private static void addLabelId(List<VideoLabelContents> labelContentsList, VideoLabelContents object) {
        VideoLabelContents labelContentsNew = new VideoLabelContents();
        labelContentsNew.setLabelId(object.getLabelId());
        labelContentsNew.setLabelType(object.getLabelType());
        labelContentsNew.setProbability(object.getProbability());
        labelContentsList.add(labelContentsNew);
    }

    /**
     * Keeps the first label met for each category and uses intSet to record categories already
     * taken. For example, labels with categories 3, 3 and 5 produce two copies. Because the input
     * is a HashSet, which label wins for a repeated category follows the set's iteration order.
     */
    private static void initVideoCategoryId(Set<VideoLabel> videoLabelSet, List<VideoLabel> arrayList,
        Set<Integer> intSet) {
        for (VideoLabel object : videoLabelSet) {
            if (!intSet.contains(object.getCategory())) {
                intSet.add(object.getCategory());
                addCategory(arrayList, object);
            }
        }
    }

    /**
     * Indexes the label and its content under the begin frame of every interval in the content. It
     * adds to the set already stored for that frame or starts a new one. For example, a content
     * with intervals starting at frames 0 and 120 puts videoLabel into the sets for keys 0 and
     * 120. The sets use equals and hashCode, so equal entries that reach the same frame are kept
     * once.
     */
    private static void initVideoTimeIntervals(Map<Integer, Set<VideoLabel>> labelListMap,
        Map<Integer, Set<VideoLabelContents>> labelContentsListMap, VideoLabel videoLabel,
        VideoLabelContents videoLabelContents) {
        for (VideoTimeInterval interval : videoLabelContents.getVideoTimeIntervals()) {
            int beginFrame = interval.getBeginFrame();
            Set<VideoLabel> videoLabels = labelListMap.get(beginFrame);
            if (videoLabels == null) {
                videoLabels = new HashSet<>();
            }
            videoLabels.add(videoLabel);
            labelListMap.put(beginFrame, videoLabels);
            Set<VideoLabelContents> labelContents = labelContentsListMap.get(beginFrame);
            if (labelContents == null) {
                labelContents = new HashSet<>();
            }
            labelContents.add(videoLabelContents);
            labelContentsListMap.put(beginFrame, labelContents);
        }
    }

    /**
     * Works in two passes. The first builds frame-keyed maps from every label's contents. The
     * second looks up each top-level interval's begin frame and attaches copies of the matching
     * labels (one per category) and label contents to it. Matching uses only the begin frame, so a
     * content interval whose begin frame matches no top-level interval is attached nowhere.
     */
    private void resultProcessing(VideoSemantic videoSemantic) {
        HiAILog.i(TAG, "VideoSemanticFeatureDetector resultProcessing");
        ArrayList<VideoLabel> videoLabels = videoSemantic.getVideoLabels();
        Map<Integer, Set<VideoLabel>> videoLabelsMap = new HashMap<>();
        Map<Integer, Set<VideoLabelContents>> videoLabelContentsMap = new HashMap<>();
        for (VideoLabel videoLabel : videoLabels) {
            List<VideoLabelContents> videoLabelContents = videoLabel.getVideoLabelContents();
            for (VideoLabelContents videoLabelContent : videoLabelContents) {
                initVideoTimeIntervals(videoLabelsMap, videoLabelContentsMap, videoLabel, videoLabelContent);
            }
        }
        List<VideoTimeInterval> videoIntervals = videoSemantic.getVideoTimeIntervals();
        for (VideoTimeInterval videoTimeInterval : videoIntervals) {
            int beginFrame = videoTimeInterval.getBeginFrame();
            // A top-level interval with no entry under its begin frame gets empty lists, not null.
            Set<VideoLabel> videoLabelSet = videoLabelsMap.getOrDefault(beginFrame, new HashSet<>());
            ArrayList<VideoLabel> arrayList = new ArrayList<>();
            Set<Integer> categorySet = new HashSet<>();
            initVideoCategoryId(videoLabelSet, arrayList, categorySet);
            videoTimeInterval.setVideoLabels(arrayList);
            Set<VideoLabelContents> set = videoLabelContentsMap.getOrDefault(beginFrame, new HashSet<>());
            ArrayList<VideoLabelContents> labelContentsList = new ArrayList<>();
            for (VideoLabelContents labelContents : set) {
                addLabelId(labelContentsList, labelContents);
            }
            videoTimeInterval.setVideoLabelContents(labelContentsList);
        }
    }

    /**
     * Returns 0 on success, otherwise the first failing status: 200 for a null or invalid video, a
     * nonzero status from either prepare, 521 when no service is bound, the reply's result code
     * when its JSON carries a nonzero resultCode, and 101 for a missing reply or a remote or JSON
     * failure. flag selects continuation, and only then is the caller's current result included in
     * the request.
     */
    private int runVideoAnylyzer(Video video, VideoSemantic videoSemantic, boolean flag) {
        // 210 marks a valid video
        if (video == null || video.checkVideoValid(getContext(), VIDEO_LENGTH_LIMIT_MAX,
            VIDEO_LENGTH_LIMIT_MIN) != 210) {
            HiAILog.e(TAG, "VideoSemanticFeatureDetector runVideoAnylyzer input error!");
            return 200;
        }
        int ret = prepare();
        if (ret != 0) {
            HiAILog.e(TAG, "VideoSemanticFeatureDetector runVideoAnylyzer prepare error");
            return ret;
        }
        ret = videoAnalyzer.prepare();
        if (ret != 0) {
            HiAILog.e(TAG, "VideoSemanticFeatureDetector runVideoAnylyzer analyzerPrepare error");
            return ret;
        }
        if (service == null) {
            return 521;
        }
        try {
            Bundle typeList = new Bundle();
            ArrayList<Integer> arrayList = new ArrayList<>();
            // analysis type 1 requests the semantic result
            arrayList.add(1);
            typeList.putIntegerArrayList("video_analysis_type_list", arrayList);
            if (flag) {
                typeList.putBundle("video_analyze", videoSemantic.toBundle());
            }
            typeList.putBoolean("video_continue_type", flag);
            typeList.putString("video_input", video.getPath());
            // The service call returns its reply directly. The reply's result string is parsed
            // below as JSON in the VideoSemantic shape.
            AnnotateResult jsonString = service.visionDetectVideoAnalysisContinue(video.getPath(), typeList, null);
            if (jsonString != null && jsonString.getResult() != null) {
                JSONObject resultCode = new JSONObject(jsonString.getResult());
                // Only a resultCode that is present and nonzero counts as failure, so a reply
                // without that key is parsed as a result. The value returned is AnnotateResult's
                // own result code, not the number read from the JSON.
                if (resultCode.has("resultCode") && resultCode.getInt("resultCode") != 0) {
                    HiAILog.e(TAG, "result code = " + jsonString.getResultCode());
                    return jsonString.getResultCode();
                }
                HiAILog.e(TAG,
                    "VideoSemanticFeatureDetector runVideoAnylyzer result-" + jsonString.getResult());
                VideoSemantic semanticNew = (VideoSemantic) GsonUtil.getGson().fromJson(jsonString.getResult(),
                    new TypeToken<VideoSemantic>() {}.getType());
                // Regrouping runs on the parsed copy. Then only its interval and interval list are
                // copied into the caller's object, and other fields such as its labels stay as
                // they were.
                resultProcessing(semanticNew);
                videoSemantic.setInterval(semanticNew.getInterval());
                videoSemantic.setVideoTimeIntervals(semanticNew.getVideoTimeIntervals());
                return 0;
            } else {
                HiAILog.e(TAG, "VideoSemanticFeatureDetector runVideoAnylyzer result == null");
                return 101;
            }
        } catch (RemoteException | JSONException e) {
            HiAILog.e(TAG, "VideoSemanticFeatureDetector runVideoAnylyzer error: " + e.getMessage());
            return 101;
        }
    }

    /**
     * The configuration is checked before the output object: a missing configuration or process
     * mode 0 returns -2, and a null semantic returns 200. The video is checked later in
     * runVideoAnylyzer.
     */
    public int detect(Video video, VideoSemantic semantic) {
        if (visionConfiguration == null || visionConfiguration.getProcessMode() == 0) {
            HiAILog.e(TAG, "VideoSemanticFeatureDetector detect MODE_IN");
            return -2;
        }
        if (semantic == null) {
            HiAILog.e(TAG, "VideoSemanticFeatureDetector detect videoSemantic = null");
            return 200;
        }
        HiAILog.d(TAG, "VideoSemanticFeatureDetector run detect");
        return runVideoAnylyzer(video, semantic, false);
    }

    /**
     * Same checks as detect, but semantic's current contents are sent with the request as a
     * continuation.
     */
    public int detectContinue(Video video, VideoSemantic semantic) {
        if (visionConfiguration == null || visionConfiguration.getProcessMode() == 0) {
            HiAILog.e(TAG, "VideoSemanticFeatureDetector detectContinue MODE_IN");
            return -2;
        }
        if (semantic == null) {
            HiAILog.e(TAG, "VideoSemanticFeatureDetector detectContinue videoSemantic = null");
            return 200;
        }
        HiAILog.d(TAG, "VideoSemanticFeatureDetector run detectContinue");
        return runVideoAnylyzer(video, semantic, true);
    }

    /**
     * A null argument stores a configuration from a default Builder, so the field is non-null
     * after any call here.
     */
    public void setVideoSemanticConfig(VideoSemanticConfiguration configuration) {
        if (configuration == null) {
            HiAILog.d(TAG, "VideoSemanticFeatureDetector setVideoConfiguration configuration is null ");
            visionConfiguration = new VideoSemanticConfiguration.Builder().build();
        } else {
            visionConfiguration = configuration;
        }
    }

    /**
     * Checks run in order: a missing argument returns 200, a missing configuration or process mode
     * 0 returns 101, and an unbound service returns 521. prepare is not called here, so this
     * method relies on service already being set.
     */
    public int stopDetect(Video video, VideoSemantic videoSemantic) {
        HiAILog.i(TAG, "VideoSemanticFeatureDetector stopDetect begin!!!");
        if (video == null || videoSemantic == null) {
            HiAILog.e(TAG, "stopDetect video = null");
            return 200;
        }
        if (visionConfiguration == null || visionConfiguration.getProcessMode() == 0) {
            HiAILog.e(TAG, "VideoSemanticFeatureDetector stopDetect visionConfiguration = null");
            return 101;
        }
        if (service == null) {
            HiAILog.e(TAG, "Bind service Failed.");
            return 521;
        }
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(1);
        try {
            Bundle typeList = new Bundle();
            typeList.putIntegerArrayList("video_analysis_type_list", arrayList);
            typeList.putString("video_input", video.getPath());
            typeList.putInt("stop_type", 1);
            AnnotateResult jsonString = service.visionDetectVideoAnalysisStop(video.getPath(), typeList, null);
            if (jsonString != null && jsonString.getResult() != null) {
                HiAILog.e(TAG, "VideoSemanticFeatureDetector stopDetect result-" + jsonString.getResult());
                // The reply is neither checked for a resultCode nor regrouped by resultProcessing.
                // Only its interval and interval list reach the caller's object.
                VideoSemantic semanticNew = (VideoSemantic) GsonUtil.getGson().fromJson(jsonString.getResult(),
                    new TypeToken<VideoSemantic>() {}.getType());
                videoSemantic.setInterval(semanticNew.getInterval());
                videoSemantic.setVideoTimeIntervals(semanticNew.getVideoTimeIntervals());
                return 0;
            } else {
                HiAILog.e(TAG, "VideoSemanticFeatureDetector stopDetect result == null");
                return 101;
            }
        } catch (RemoteException e) {
            // Only RemoteException is caught, since this path parses no JSONObject. The failure
            // returns 101.
            HiAILog.e(TAG, "stopDetect error: " + e.getMessage());
            return 101;
        }
    }

    @Override
    public int getAPIID() {
        return 662529;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        HiAILog.d(TAG, "VideoSemanticNewDetector getPluginRequest");
        List<PluginRequest> pluginRequests = new ArrayList<>(1);
        pluginRequests.add(new PluginRequest(662529));
        return pluginRequests;
    }

    @Override
    public int getEngineType() {
        HiAILog.d(TAG, "VideoSemanticFeatureDetector getEngineType");
        return 131088;
    }

    @Override
    public VisionConfiguration getConfiguration() {
        return visionConfiguration;
    }

    /**
     * Binds the vision service before the inherited prepare. When binding fails it returns 521
     * without calling super.prepare.
     */
    @Override
    public int prepare() {
        HiAILog.i(TAG, "VideoSemanticFeatureDetector prepare");
        if (!initVisionService(getContext())) {
            return 521;
        }
        return super.prepare();
    }
}
