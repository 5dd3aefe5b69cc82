package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.face.Face;
import com.huawei.hiai.vision.visionkit.face.FaceFeature;
import com.huawei.hiai.vision.visionkit.face.FaceFeatureConfiguration;
import com.huawei.hiai.vision.visionkit.face.VisionFaceFeatureConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>Class implementing face feature extraction.</p>
 */
public class FaceFeatureExtractor extends VisionBase {
    // tag
    private static final String TAG = "FaceFeatureExtractor";

    // decoded detection image min length
    private static final int DETECT_MIN_LENGTH = 100;

    // decoded detection image max length
    private static final int DETECT_MAX_LENGTH = 10000;

    // for all frame/image,max scale factor
    private static final float FRAME_MAX_SCALE = 1.0f;

    // vision configuration,for plugin
    private VisionFaceFeatureConfiguration mVisionConfiguration;

    // feature configuration for IPC
    private FaceFeatureConfiguration mFeatureConfiguration;

    //request id
    private int requestPluginId = 658493;

    /**
     * <p>Constructor.</p>
     *
     * @param context The application context.
     */
    public FaceFeatureExtractor(Context context) {
        super(context);
        // Both configurations start at their defaults, which have no faces set, so the service
        // path returns 200 until faces are configured.
        mVisionConfiguration = new VisionFaceFeatureConfiguration.Builder().build();
        mFeatureConfiguration = new FaceFeatureConfiguration();
    }

    /**
     * <p>Checks image for bitmap be not null and in rang [min, max].</p>
     *
     * @param img The image to check [may be null].
     *
     * @return true if bitmap be not null and in rang [min, max].
     */
    private boolean checkImage(final VisionImage img) {
        // A null image or a null bitmap fails the check.
        if ((img == null) || (img.getBitmap() == null)) {
            return false;
        }
        final int bmHeight = img.getBitmap().getHeight();
        final int bmWidth = img.getBitmap().getWidth();
        return !(bmHeight < DETECT_MIN_LENGTH || bmWidth < DETECT_MIN_LENGTH
                || bmHeight > DETECT_MAX_LENGTH || bmWidth > DETECT_MAX_LENGTH);
    }

    /**
     * <pre>Get face features by detection image(the bitmap after decode).
     *
     * Bitmap size restriction: 100 * 100 <= size <= 10000 * 10000.</pre>
     *
     * @param frame The input bitmap/bytes wrapper.
     *
     * @return The json string[default result code: 101.]
     */
    private JSONObject extractNew(final Frame frame) {
        List<FaceFeature> faceFeatures = new ArrayList<>(0);
        // A null callback makes extract run synchronously and fill faceFeatures before returning.
        int ret = extract(VisionImage.fromBitmap(frame.getBitmap()), faceFeatures, null);
        if (ret == 0) {
            AnnotateResult result = convertFaceFeatures(faceFeatures);
            try {
                HiAILog.i(TAG, "extract from plugin interface successfully");
                JSONObject jsonObject = new JSONObject(result.getResult());
                return jsonObject;
            } catch (JSONException e) {
                HiAILog.e(TAG, "extract from plugin interface failed. json error: " + e.getMessage());
                // A result string that is not valid JSON is reported as 101.
                return assemblerResultCode(101);
            }
        } else {
            return assemblerResultCode(ret);
        }
    }

    /**
     * <p>Old implementation.</p>
     *
     * @param image    The {@link VisionImage} bitmap wrapper.
     * @param features The output list of extract faces features.
     * @param callback The callback to handle the result.
     *
     * @return The code[0 on success, otherwise an error code].
     */
    private int extractOld(final VisionImage image, final List<FaceFeature> features,
                           VisionCallback<List<FaceFeature>> callback) {
        Frame mFrame = new Frame();
        mFrame.setBitmap(image.getBitmap());
        JSONObject resultObj = extract(mFrame, null);
        int resultCode = getResultCode(resultObj);
        if (resultCode != 0) {
            HiAILog.e(TAG, "extract from non-plugin interface failed. result: " + resultCode);
            if (callback != null) {
                callback.onError(resultCode);
            }
            return resultCode;
        } else {
            HiAILog.i(TAG, "extract from non-plugin interface successfully");
            // With no callback, results go into features. A null list at this point returns 200.
            if (callback == null) {
                if (features != null) {
                    features.addAll(convertResult(resultObj));
                } else {
                    return 200;
                }
            } else {
                callback.onResult(convertResult(resultObj));
                return 0;
            }
        }
        // This is reached only on success with no callback and a non-null features list, so it
        // returns 0.
        return resultCode;
    }

    /**
     * <p>Gets visionCallback of plugin.</p>
     *
     * @param resultList     the resultList.
     * @param visionCallBack the visionCallBack.
     * @param lock           the lock
     * @param condition      the condition
     * @param resultCode     the resultCode/
     *
     * @return the IHiAIVisionCallback.
     */
    private IHiAIVisionCallback getVisionCallback(final List<FaceFeature> resultList,
                                                  VisionCallback<List<FaceFeature>> visionCallBack, final Lock lock,
                                                  final Condition condition, final int[] resultCode) {
        // Decided once per request: a non-null caller callback means async delivery for both
        // results and errors.
        final boolean isAsyncFlag = null != visionCallBack;
        IHiAIVisionCallback cb = new IHiAIVisionCallback.Stub() {
            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "FaceFeatureExtractor onInfo");
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "FaceFeatureExtractor onResult");
                List<FaceFeature> faceFeatures = GsonUtil.getGson().fromJson(bundle.getString("face_features"),
                        new TypeToken<List<FaceFeature>>() {
                        }.getType());
                // Results are gathered here. The synchronous caller copies them into its own list
                // only after getResult returns 0 and resultCode[0] is 0.
                resultList.addAll(faceFeatures);
                resultCode[0] = 0;
                // Async callers get the results through their own callback. Nothing waits on the
                // condition then, so it is not signalled.
                if (isAsyncFlag) {
                    visionCallBack.onResult(resultList);
                } else {
                    // Synchronous calls block in getResult on this lock and condition, so the
                    // waiting thread must be signalled. resultCode[0] is written first so the
                    // woken thread reads the final value.
                    FaceFeatureExtractor.this.signal(lock, condition);
                }
            }

            @Override
            public void onError(int errCode) throws RemoteException {
                HiAILog.d(TAG, "FaceFeatureExtractor onError");
                resultCode[0] = errCode;
                if (isAsyncFlag) {
                    visionCallBack.onError(errCode);
                } else {
                    // The error code is stored before signalling so the waiting thread sees it
                    // rather than the default -1.
                    FaceFeatureExtractor.this.signal(lock, condition);
                }
            }
        };
        return cb;
    }

    /**
     * <p>new resize result</p>
     *
     * <p>Clones the faces and scales them by the smaller of the X and Y scale factors.</p>
     *
     * @param faces list of {@link Face}
     *
     * @return the scaled copies, or the input list when no scaling applies.
     */
    private List<Face> resizeResultNew(final List<Face> faces) {
        if (faces == null) {
            return faces;
        }
        List<Face> cloneFaces = new ArrayList<>();
        // This is an exact float comparison. Only when both factors equal 1.0 is the original list
        // returned uncloned.
        if (getScaleX() == FRAME_MAX_SCALE && getScaleY() == FRAME_MAX_SCALE) {
            return faces;
        }
        float scaleFactor;
        // The smaller factor is applied to both axes. For example, scaleX 0.5 and scaleY 0.25 give
        // 0.25.
        if (getScaleX() > getScaleY()) {
            scaleFactor = getScaleY();
        } else {
            scaleFactor = getScaleX();
        }

        // Null entries stay null at the same index, so positions match the input list. A clone
        // that yields nothing also becomes null.
        cloneFaces = faces.stream().map(item -> Optional.ofNullable(item).isPresent()
                ? item.clone().orElse(null) : null).collect(Collectors.toList());

        cloneFaces.forEach(item -> Optional.ofNullable(item).ifPresent(value -> value.doScale(scaleFactor)));

        // An empty input produces an empty clone list, so the input list itself is returned.
        return cloneFaces.size() == 0 ? faces : cloneFaces;
    }

    /**
     * <p>Convert image result to annotate result</p>
     *
     * @param faces list of {@link FaceFeature}
     *
     * @return AnnotateResult
     */
    public AnnotateResult convertFaceFeatures(final List<FaceFeature> faces) {
        AnnotateResult result = new AnnotateResult();
        Gson gson = GsonUtil.getGson();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resultCode", 0);
            // The feature list is stored as a JSON string inside the object, not as a JSON array.
            // convertResult reads it back with getString and parses it again with Gson.
            jsonObject.put("facefeatures",gson.toJson(faces));
            result.setResult(jsonObject.toString());
        } catch (JSONException e) {
            HiAILog.e(TAG, "convertFaceClusterResults convert json error: " + e.getMessage());
            result.setResult(assemblerResultCode(101).toString());
        }
        return result;
    }

    /**
     * <p>Converts the image return object to the list.</p>
     *
     * @param object The result to convert to list.
     *
     * @return The converted list.
     */
    public List<FaceFeature> convertResult(final JSONObject object) {
        String errLog = "";
        if (object == null) {
            errLog = "convertResult object is null ";
        } else if (!object.has("facefeatures")) {
            errLog = "convertResult no face features result ";
        } else {
            Gson gson = getGson();
            try {
                String result = object.getString("facefeatures");
                if (result != null) {
                    return gson.fromJson(result, new TypeToken<List<FaceFeature>>() {
                    }.getType());
                } else {
                    HiAILog.d(TAG, "There is no face features in the object(result)");
                    return Collections.emptyList();
                }
            } catch (JSONException e) {
                errLog = "get json string error: " + e.getMessage();
            }
        }
        HiAILog.e(TAG, errLog);
        // A null object, a missing "facefeatures" key or a JSON error all end here with an empty
        // list.
        return Collections.emptyList();
    }

    /**
     * <p>Extracts face features from the image.</p>
     *
     * @param image    The reference of {@link VisionImage} with the incoming image.
     * @param features The resulting list object.
     * @param callback The incoming VisionCallBack instance.
     *
     * @return An int[maybe 0 on success or other error value.]
     */
    public int extract(VisionImage image, List<FaceFeature> features,
                       VisionCallback<List<FaceFeature>> callback) {
        HiAILog.d(TAG, "extract face features in plugin");
        // The result is 200 when checkVisionImage returns anything other than 210, or when there
        // is neither an output list nor a callback to receive results.
        if ((checkVisionImage(image) != 210)
                || (features == null && callback == null)) {
            return 200;
        }
        // Both sides must lie within 100 to 10000 pixels, inclusive at both ends. A 99 x 500
        // bitmap is rejected.
        if (!checkImage(image)) {
            return 200;
        }
        // Without the plugin service, the Frame-based service path is used instead.
        if (!sPluginServiceFlag) {
            return extractOld(image, features, callback);
        }

        int ret = prepare();
        // internal error for prepare engine
        if (ret != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + ret);
            return ret;
        }
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();

        List<FaceFeature> resultList = new ArrayList<>();
        // "-1" default;"0" is ok;others are error,from service
        int[] resultCode = {-1};
        IHiAIVisionCallback cb = getVisionCallback(resultList, callback, lock, condition, resultCode);

        // convert VisionImage to Bitmap
        Bitmap targetImage = getTargetBitmap(image);

        // Faces are re-derived from mFeatureConfiguration on every call. Scaled copies go only
        // into mVisionConfiguration, so repeated calls never scale the same faces twice.
        mVisionConfiguration.setFaces(resizeResultNew(mFeatureConfiguration.getFaces()));
        Bundle configBundle = mVisionConfiguration.getParam();
        configBundle.putParcelable("bitmap_input", targetImage);

        boolean isAsync = (callback != null);
        ret = getResult(isAsync, configBundle, mVisionConfiguration.getProcessMode(), cb,
                new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS));
        // getResult can return 0 while the service reported an error through onError. That service
        // code wins, and features is left untouched.
        if (ret == 0 && !isAsync) {
            if (resultCode[0] != 0) {
                return resultCode[0];
            } else if (features != null) {
                features.addAll(resultList);
            }
        }
        return ret;
    }

    /**
     * <p>Extracts the image face feature.</p>
     *
     * @param frame    The input bitmap/bytes wrapper.
     * @param callback The IVisionCallback instance.
     *
     * @return The json string[default result code: 101.]
     */
    public JSONObject extract(final Frame frame, final IVisionCallback callback) {
        HiAILog.d(TAG, "extract");
        int ret = checkFrame(frame);
        // Either 200 or 201 from checkFrame is reported as 200.
        if ((ret == 200) || (ret == 201)) {
            return assemblerResultCode(200);
        } else if (sPluginServiceFlag) {
            // No visionEngine interface used
            return extractNew(frame);
        } else {
            // visionEngine interface used
            Bitmap bitmap = ((ret == 211)
                    ? frame.getTargetBitmap() : frame.getBitmap());
            // The service path needs at least one configured face; otherwise the result is 200.
            if (mFeatureConfiguration == null || mFeatureConfiguration.getFaces() == null
                    || mFeatureConfiguration.getFaces().size() == 0) {
                return assemblerResultCode(200);
            }

            int retCode = 101;
            ret = prepare();
            if (ret == 0) {
                try {
                    Feature feature = new Feature();
                    // This is the same value getEngineType returns.
                    feature.addDetectType(65541);
                    List<Face> faces = mFeatureConfiguration.getFaces();
                    FaceFeatureConfiguration configuration = new FaceFeatureConfiguration();
                    // Faces are scaled only when the frame itself was rescaled.
                    if (frame.getScale() != 1.0f) {
                        configuration.setFaces(resizeResultNew(faces));
                    } else {
                        configuration.setFaces(faces);
                    }
                    feature.setParameters(getGson().toJson(configuration));

                    // call inner service
                    AnnotateResult annotateResult = service.visionDetectFaces(bitmap, feature, callback);
                    // A null result or a null result string is reported as 101.
                    if ((annotateResult != null) && (annotateResult.getResult() != null)) {
                        return new JSONObject(annotateResult.getResult());
                    } else {
                        HiAILog.e(TAG, "get null result from service");
                        return assemblerResultCode(101);
                    }
                } catch (RemoteException | JSONException e) {
                    HiAILog.e(TAG, "extract error: " + e.getMessage());
                    // Remote and JSON failures both collapse to 101.
                    retCode = 101;
                }
            } else {
                HiAILog.e(TAG, "Can't start engine, try restart app, status " + ret);
                // internal error for prepare engine
                retCode = ret;
            }
            return assemblerResultCode(retCode);
        }
    }

    @Override
    public int getAPIID() {
        HiAILog.e(TAG, "FaceFeatureExtractor getAPIID");

        return requestPluginId;
    }

    @Override
    public int getAvailability() {
        int res = super.getAvailability();
        if (res == 0) {
            return res;
        } else {
            // If the first id is not available, the second plugin id is tried. The switch
            // persists, so later getAPIID and getPluginRequest calls use it, and nothing here
            // switches back.
            requestPluginId = 658495;
            res = super.getAvailability();
            HiAILog.d(TAG, "getAvailability res == " + res);
            return res;
        }
    }

    @Override
    public VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    @Override
    public int getEngineType() {
        return 65541;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        // The request uses getAPIID, so it follows any id switch made in getAvailability.
        PluginRequest request = new PluginRequest(getAPIID());
        List<PluginRequest> list = new ArrayList<>(1);
        list.add(request);
        return list;
    }

    /**
     * <p>Gets the engine version.</p>
     *
     * @return The version number, or 101 if no engine info is available.
     */
    public int getVersion() {
        EngineInfo engineInfo = getEngineInfo();
        if (engineInfo != null) {
            return engineInfo.getVersion();
        }
        // 101 is returned when no engine info is available.
        return 101;
    }

    /**
     * <p>Sets the face feature configuration.</p>
     *
     * @param configuration The configuration to be set[must not be null].
     */
    public void setConfiguration(final VisionFaceFeatureConfiguration configuration) {
        // reset
        this.mVisionConfiguration = configuration;

        // Both configuration forms are replaced together so the plugin and service paths see the
        // same faces.
        FaceFeatureConfiguration fc = VisionFaceFeatureConfiguration.toFaceFeatureConfiguration(configuration);
        mFeatureConfiguration = fc;
    }

    /**
     * <p>Sets the face feature configuration.</p>
     *
     * @param configuration The configuration to be set[must not be null].
     */
    public void setFaceFeatureConfiguration(final FaceFeatureConfiguration configuration) {
        // reset
        this.mFeatureConfiguration = configuration;

        // This keeps mVisionConfiguration in step with the newly set FaceFeatureConfiguration.
        VisionFaceFeatureConfiguration visionConfig
                = VisionFaceFeatureConfiguration.fromFaceFeatureConfiguration(configuration);
        mVisionConfiguration = visionConfig;
    }
}
