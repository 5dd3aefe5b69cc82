/*
 * Runs a multi-task video detection through a remote vision service and returns its JSON result.
 * detect checks the configuration and video, calls prepare, serializes the configuration with Gson
 * into a Feature of detect type 327690, and sends the video path to visionDetectVideo. Each
 * failure comes back as a result-code JSON instead. detect stores the path it sends so the
 * no-argument stopDetect can stop the last run. convertResult turns one key of the returned JSON
 * into a typed list.
 */
package com.huawei.hiai.vision.video;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.image.detector.AestheticsScore;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.ErrorResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;
import com.huawei.hiai.vision.visionkit.video.VideoFaceGroup;
import com.huawei.hiai.vision.visionkit.video.VideoMultiConfiguration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * a class for interfaces of video multi detect. Using video detect, users can detect some feature information of video.
 * For example ,use {@link #detect(Video, IVisionCallback)} to detect faces, use {@link #stopDetect(String[])} to stop detect video.
 */
public class VideoMultiDetector extends VisionBase {
    private static final String TAG = "VideoMultiDetector";
    /**
     * Stays null until setVideoMultiConfiguration is called; detect returns code 200 while it is
     * null or its task list is empty.
     */
    private VideoMultiConfiguration mConfiguration;
    /**
     * Set on each detect that gets past prepare, and kept even if the service call then fails;
     * while null, stopDetect() returns false.
     */
    private String mPath;
    private static final int FEATURE_MAP_SIZE = 4;
    /**
     * Lists the same four keys that getTokenType and convertResult accept.
     */
    private static final Map<String, Integer> FEATURE_MAP = new HashMap<String, Integer>(FEATURE_MAP_SIZE) {
        {
            put("faces", 327682);
            put("facefeatures", 327683);
            put("faceCluster", 327684);
            put("aestheticsScoreList", 327685);
        }
    };

    public VideoMultiDetector(Context context) {
        super(context);
        mPrivatePluginServiceFlag = true;
    }

    @Override
    public int getAPIID() {
        return 658503;
    }

    @Override
    public int getEngineType() {
        return 327690;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        // Uses the same id as getAPIID, as the single plugin request.
        PluginRequest request = new PluginRequest(658503);
        List<PluginRequest> list = new ArrayList<>();
        list.add(request);
        return list;
    }

    /**
     * start detect
     * @param video video to detect, contains video url and rotate angle information
     * @param callback see {@link IVisionCallback}.
     * @return A json object for detect results. Refer to {@link AnnotateResult#getResult()} for data structure
     */
    @Deprecated
    public JSONObject detect(Video video, IVisionCallback callback) {
        HiAILog.i(TAG, "detect");
        // The configuration and video checks return early without notifying the callback; only a
        // prepare failure calls onDetectedError.
        if (mConfiguration == null) {
            HiAILog.e(TAG, "configuration null");
            return assemblerResultCode(200);
        }
        if (mConfiguration.getTaskList() == null || mConfiguration.getTaskList().size() == 0) {
            HiAILog.e(TAG, "task list is empty");
            return assemblerResultCode(200);
        }

        // 210 is the only status treated as valid; any other value is returned to the caller
        // unchanged as the result code.
        int status = checkVideo(video);
        if (status != 210) {
            HiAILog.e(TAG, "video invalid");
            return assemblerResultCode(status);
        }

        status = prepare();
        if (status != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + status);
            // The callback may be null. A RemoteException from it is logged and swallowed, so the
            // prepare status is still returned.
            if (callback != null) {
                try {
                    callback.onDetectedError(new ErrorResult(status));
                } catch (RemoteException ignored) {
                    HiAILog.e(TAG, "detector throws RemoteException");
                }
            }
            return assemblerResultCode(status);
        }
        try {
            Feature feature = new Feature();
            feature.addDetectType(327690);
            // The whole configuration travels as one Gson JSON string in the Feature parameters.
            feature.setParameters(getGson().toJson(mConfiguration));
            mPath = video.getPath();
            AnnotateResult annotateResult;
            // A result is returned only when both the AnnotateResult and its result string are
            // non-null; otherwise control falls through to code 101.
            if ((annotateResult = service.visionDetectVideo(mPath, feature, callback)) != null
                    && annotateResult.getResult() != null) {
                return new JSONObject(annotateResult.getResult());
            } else {
                HiAILog.e(TAG, "get null result from service");
            }
        } catch (RemoteException error) {
            HiAILog.e(TAG, "VideoMultiDetect error: " + error.getMessage());
        } catch (JSONException error) {
            HiAILog.e(TAG, "convert json error: " + error.getMessage());
        }
        // A null service result, a RemoteException and a JSON parse error all end here as code
        // 101.
        return assemblerResultCode(101);
    }

    /**
     * The three face keys share the type List<VideoFaceGroup>, and "aestheticsScoreList" maps to
     * List<AestheticsScore>. Any other key yields null, which convertResult reports as
     * unsupported. The anonymous TypeToken subclasses keep the generic type available to Gson at
     * runtime.
     */
    private Type getTokenType(String key) {

        String removePrefix = null;
        Type tokenType;
        HiAILog.d(TAG, "getTokenType: " + removePrefix);
        switch (key) {
            case "faces":
            case "facefeatures":
            case "faceCluster":
                tokenType = new TypeToken<List<VideoFaceGroup>>() {
                }.getType();
                break;
            case "aestheticsScoreList":
                tokenType = new TypeToken<List<AestheticsScore>>() {
                }.getType();
                break;
            default:
                tokenType = null;
        }
        return tokenType;
    }

    /**
     * convert json object into results
     * @param object detect result json object
     * @param key must in [faces,  facefeatures,  faceCluster,  aestheticsScoreList]
     * @param <T> return result type
     * @return result
     */
    public <T> T convertResult(JSONObject object, String key) {
        // A null object, an empty key or a key absent from the object each return null without
        // throwing.
        if (object == null || TextUtils.isEmpty(key)) {
            HiAILog.e(TAG, "convertResult object is null ");
            return null;
        }
        if (!object.has(key)) {
            HiAILog.i(TAG, "no key for " + key);
            return null;
        }
        Gson gson = getGson();
        try {
            // getString gives the entry as JSON text, which Gson then parses with the type chosen
            // for the key.
            String json = object.getString(key);
            Type type = getTokenType(key);
            if (type == null) {
                HiAILog.i(TAG, "unsupported type " + key);
                return null;
            }
            if (json == null) {
                HiAILog.d(TAG, "There is no video face in the object(result)");
                return null;
            } else {
                // T is inferred from the caller's assignment and is not checked here. For example,
                // convertResult(obj, "faces") must be assigned to a List<VideoFaceGroup>, or a
                // ClassCastException occurs at the call site.
                return gson.fromJson(json, type);
            }
        } catch (JSONException e) {
            HiAILog.e(TAG, "get json string error: " + e.getMessage());
            return null;
        }
    }

    /**
     * prepare
     * @return  OK/ERROR
     */
    @Override
    public int prepare() {
        HiAILog.i(TAG, "detect");
        // If the service cannot be initialised, 521 is returned and super.prepare is skipped.
        if (!initVisionService(getContext())) {
            return 521;
        }
        return super.prepare();
    }

    /**
     * configuration
     * @param configuration configuration contains parameters for detect
     */
    public void setVideoMultiConfiguration(VideoMultiConfiguration configuration) {
        mConfiguration = configuration;
    }

    /**
     * stop video detect
     * @return true if stop detect successfully, otherwise return false
     */
    public boolean stopDetect() {
        // Stops only the path stored by the most recent detect.
        if (mPath != null) {
            return stopDetect(new String[]{mPath});
        }
        return false;
    }

    /**
     * stop video detect
     * @param paths paths need be to stop, can't be null.
     * @return  true if stop detect successfully, otherwise return false
     */
    public boolean stopDetect(String[] paths) {
        HiAILog.i(TAG, "stopDetect");
        // Without a service, for example before any successful prepare, the method returns false
        // and makes no remote call.
        if (service == null) {
            HiAILog.e(TAG, "service null");
            return false;
        }
        try {
            Feature feature = new Feature();
            // Uses the same detect type as detect.
            feature.addDetectType(327690);
            return service.visionStopDetectVideo(paths, feature);
        } catch (RemoteException error) {
            // A RemoteException is logged and reported as false.
            HiAILog.e(TAG, "stop detect error: " + error.getMessage());
        }
        return false;
    }
}
