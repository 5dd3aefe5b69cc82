/*
 * Runs video parsing, stopping and decreasing by calling the vision service directly, and returns
 * each outcome as a JSONObject instead of through callbacks. detect and detectContinue go through
 * detectAndContinue, which checks the video, prepares the service and the VideoAnalyzer, packs the
 * request with getBundle and calls visionDetectVideoParsingContinue. detectStop and detectDecrease
 * go through detectStopDecrease, which calls visionDetectVideoParsingStop. A service reply is
 * parsed as JSON and gets resultCode 0 when it has none; failures return assemblerResultCode with
 * a status.
 */
package com.huawei.hiai.vision.video;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.video.VideoAnalysisConfiguration;
import com.huawei.hiai.vision.visionkit.video.VideoParsing;
import com.huawei.hiai.vision.visionkit.video.VideoParsingConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoParsingNewDetector extends VisionBase {
    private static final String TAG = "VideoParsingNewDetector";

    private static final int MAX_DETECT_TIME = 10 * 60 * 1000;

    private VideoParsingConfiguration visionConfiguration;

    private VideoAnalyzer videoAnalyzer;

    private int videoType = 0;
    
    private static final int VIDEO_LENGTH_LIMIT_MAX = 60 * 60 * 1000;
    
    private static final int VIDEO_LENGTH_LIMIT_MIN = 0;

    public VideoParsingNewDetector(Context context) {
        super(context);
        mPrivatePluginServiceFlag = true;
        videoAnalyzer = new VideoAnalyzer(context);
    }

    /**
     * Only a video for which checkVideoValid returns 210 goes on; anything else, a null video
     * included, gives 200. The service is prepared first and the analyzer second, and each returns
     * its status on failure. The analyzer always gets process mode 0 and type list [2], whatever
     * visionConfiguration holds.
     */
    private JSONObject detectAndContinue(Video video, VideoParsing videoParsing, 
        boolean isContinue) throws IOException {
        ArrayList<Integer> videoTypeList = new ArrayList<>();
        videoTypeList.add(2);
        if (video != null && video.checkVideoValid(getContext(), VIDEO_LENGTH_LIMIT_MAX, VIDEO_LENGTH_LIMIT_MIN)
            == 210) {
            int status = prepare();

            if (status != 0) {
                HiAILog.e(TAG, TAG + " continueOld service error");
                return assemblerResultCode(status);
            }

            HiAILog.e(TAG, TAG + " status " + status);

            VideoAnalysisConfiguration videoAnalysisConfiguration =
                    new VideoAnalysisConfiguration.Builder().setProcessMode(0)
                            .setDetectTypeList(videoTypeList).build();
            videoAnalyzer.setVideoConfiguration(videoAnalysisConfiguration);

            status = videoAnalyzer.prepare();

            if (status == 0) {
                try {
                    Bundle bundle = getBundle(video, videoParsing, isContinue, videoTypeList);
                    // First and continued parsing use the same service call; the
                    // video_continue_type flag in the bundle tells them apart.
                    AnnotateResult result = service.visionDetectVideoParsingContinue(video.getPath(), bundle, null);

                    if (result != null && result.getResult() != null) {
                        HiAILog.e(TAG, TAG + " result-" + result.getResult());
                        JSONObject rjson = new JSONObject(result.getResult());
                        // A reply without resultCode is taken as success, so a reply holding only
                        // result fields comes back with resultCode 0 added.
                        if (!rjson.has("resultCode")) {
                            HiAILog.e(TAG, TAG + " result code = 0");
                            rjson.put("resultCode", 0);
                        }
                        return rjson;
                    } else {
                        HiAILog.e(TAG, TAG + " result == null");
                        return assemblerResultCode(101);
                    }
                } catch (RemoteException e) {
                    HiAILog.e(TAG, TAG + " error: " + e.getMessage());
                } catch (JSONException e) {
                    HiAILog.e(TAG, "convert json error: " + e.getMessage());
                }
            } else {
                HiAILog.e(TAG, TAG + " analyzerPrepare error");
                return assemblerResultCode(status);
            }

            // Reached only after a RemoteException or JSONException was caught and logged.
            return assemblerResultCode(101);
        } else {
            HiAILog.e(TAG, TAG + " continueOld input error!");
            return assemblerResultCode(200);
        }
    }
    
    /**
     * Stop and decrease send the same request and differ only in video_decrease: true from
     * detectDecrease, false from detectStop. The video check is the same as for detection, but
     * neither prepare nor videoAnalyzer.prepare is called here, so the service field is used as it
     * stands.
     */
    private JSONObject detectStopDecrease(Video video, boolean isDecrease) throws IOException {
        ArrayList<Integer> videoTypeList = new ArrayList<>();
        videoTypeList.add(2);
        if (video != null && video.checkVideoValid(getContext(), VIDEO_LENGTH_LIMIT_MAX, VIDEO_LENGTH_LIMIT_MIN)
            == 210) {
            try {
                Bundle bundle = new Bundle();
                bundle.putIntegerArrayList("video_analysis_type_list", videoTypeList);
                bundle.putString("video_input", video.getPath());
                bundle.putInt("stop_type", 1);
                bundle.putBoolean("video_decrease", isDecrease);
                bundle.putBoolean("video_decrease_type", video.isDecrease());

                AnnotateResult result = service.visionDetectVideoParsingStop(video.getPath(), bundle, null);
                HiAILog.e(TAG, TAG + " onResult" + new Gson().toJson(result));
                if (result != null && result.getResult() != null) {
                    JSONObject rjson = new JSONObject(result.getResult());
                    if (!rjson.has("resultCode")) {
                        HiAILog.e(TAG, TAG + " result code = 0");
                        rjson.put("resultCode", 0);
                    }
                    return rjson;
                } else {
                    HiAILog.e(TAG, TAG + " get null result from service");
                    return assemblerResultCode(101);
                }

            } catch (RemoteException e) {
                HiAILog.e(TAG, TAG + " error: " + e.getMessage());
            } catch (JSONException e) {
                HiAILog.e(TAG, TAG + " convert json error: " + e.getMessage());
            }
            return assemblerResultCode(101);
        } else {
            HiAILog.e(TAG, TAG + " input error!");
            return assemblerResultCode(200);
        }
    }

    /**
     * The previous VideoParsing is serialized only when isContinue is true, so detect can pass
     * null. video_decrease_type comes from the Video itself, and video_parsing_type is fixed at 0.
     */
    private Bundle getBundle(Video video, VideoParsing videoParsing, boolean isContinue,
        ArrayList<Integer> videoTypeList) {
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("video_analysis_type_list", videoTypeList);
        bundle.putBoolean("video_decrease_type", video.isDecrease());
        if (isContinue) {
            bundle.putBundle("video_analyze", videoParsing.toBundle());
        }
        bundle.putBoolean("video_continue_type", isContinue);
        bundle.putString("video_input", video.getPath());
        bundle.putInt("video_parsing_type", 0);
        return bundle;
    }
    
    public JSONObject detect(Video video) throws IOException {
        HiAILog.e(TAG, TAG + " detectNew deprecated");
        return detectAndContinue(video, null, false);
    }
    
    /**
     * A null videoIn is rejected with 200 before the video check, since the continue bundle must
     * serialize it.
     */
    public JSONObject detectContinue(Video video, VideoParsing videoIn) throws IOException {
        HiAILog.e(TAG, TAG + " continueNew deprecated");
        if (videoIn == null) {
            HiAILog.e(TAG, TAG + " videoParsing == null!");
            return assemblerResultCode(200);
        }
        return detectAndContinue(video, videoIn, true);
    }
    
    public JSONObject detectDecrease(Video video) throws IOException {
        HiAILog.e(TAG, TAG + " detectDecrease");
        return detectStopDecrease(video, true);
    }
    
    public JSONObject detectStop(Video video) throws IOException {
        HiAILog.e(TAG, TAG + " detectStop");
        return detectStopDecrease(video, false);
    }

    @Override
    public int getAPIID() {
        HiAILog.d(TAG, TAG + " getAPIID-" + videoType);
        // Always returns this id; videoType only appears in the log line.
        return 662534;
    }

    @Override
    public VisionConfiguration getConfiguration() {
        HiAILog.d(TAG, TAG + " getConfiguration");
        return visionConfiguration;
    }

    @Override
    public int getEngineType() {
        HiAILog.d(TAG, TAG + " getEngineType");
        return 131087;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        HiAILog.d(TAG, TAG + " getPluginRequest");
        List<PluginRequest> pluginRequests = new ArrayList<>(1);
        pluginRequests.add(new PluginRequest(662534));
        return pluginRequests;
    }

    public int getVersion() {
        EngineInfo engineInfo = getEngineInfo();
        if (engineInfo != null) {
            HiAILog.d(TAG, TAG + " getVersion");
            return engineInfo.getVersion();
        } else {
            return 101;
        }
    }

    @Override
    public int prepare() {
        HiAILog.i(TAG, TAG + " prepare");
        if (!initVisionService(getContext())) {
            return 521;
        }
        return super.prepare();
    }

    /**
     * A null configuration is replaced by a default. The stored value is read only by
     * getConfiguration, and videoType only by the getAPIID log line.
     */
    public void setVideoParsingConfig(VideoParsingConfiguration configuration) {
        // default
        if (configuration == null) {
            HiAILog.d(TAG, TAG + " configuration is null ");
            configuration = new VideoParsingConfiguration.Builder().build();
        }
        visionConfiguration = configuration;
        videoType = visionConfiguration.getVideoType();
    }
}
