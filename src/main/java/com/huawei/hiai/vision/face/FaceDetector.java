/*
 * Detects faces in a bitmap and can also score the detected faces. The work goes either to a
 * plugin-based engine or to an older direct service interface, chosen by
 * VisionBase.sPluginServiceFlag. detect(VisionImage, ...) checks the image and calls prepare(),
 * then uses either detectOld, which reuses the JSON-returning detect(Frame, ...), or runEngine,
 * which sends a Bundle and gets faces back through an IHiAIVisionCallback stub. Sync calls wait on
 * a per-call Lock/Condition pair passed in a VisionParam with a 5000 ms limit; async calls pass
 * results to the caller's VisionCallback. With rating on, runEngine keeps a bitmap copy, and
 * needRating releases the engine and calls detectFaceRating, which switches pluginId and
 * typeFaceDetect to the rating values until runFaceRating switches them back. Those two mutable
 * fields feed getAPIID, getEngineType and getPluginRequest, and every public detect method sets
 * them before calling prepare().
 */
package com.huawei.hiai.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.MathUtils;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.face.Face;
import com.huawei.hiai.vision.visionkit.face.FaceConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceDetectConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceLandmark;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Face detection
 */
public class FaceDetector extends VisionBase {
    private static final String TAG = "FaceDetector";

    /**
     * Runs the rating step of async detection off the callback thread. Core and maximum size are
     * both 1, so tasks run one at a time in submission order. The queue is unbounded, and the 10 s
     * keep-alive never removes the single core thread.
     */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>());

    private static final int PARAMS_INDEX_ZERO = 0;

    private static final int PARAMS_INDEX_FIRST = 1;

    private static final int PARAMS_INDEX_SECOND = 2;

    /**
     * Initial value of faceRatingVersion.
     */
    private static final int VERSION_CODE = 2;

    private static final int PARAMS_NUM = 3;

    /**
     * checkLandmark accepts a face only when it has exactly this many landmarks.
     */
    private static final int LANDMARK_POINTS_NUM = 5;

    /**
     * Plugin id reported by getAPIID and used by getPluginRequest. detect() and runFaceRating set
     * it to the detection value and detectFaceRating sets it to the rating value. getAvailability
     * and getPluginRequest may also overwrite it, and the change stays for later calls.
     */
    private int pluginId = 658463;

    /**
     * Engine type reported by getEngineType. It is switched together with pluginId by detect(),
     * detectFaceRating and runFaceRating.
     */
    private int typeFaceDetect = 65537;

    private int faceRatingVersion = VERSION_CODE;

    /**
     * Mutable ARGB_8888 copy of the input bitmap, stored by runEngine when rating is configured.
     * needRating reads it later, either right after detection or from an EXECUTOR task, and each
     * such runEngine call replaces it.
     */
    private VisionImage faceRatingImg = null;

    /**
     * Serialized with Gson into the face_configuration entry of plugin requests and into the
     * Feature parameters of the old service call.
     */
    private FaceConfiguration mFaceConfiguration = new FaceConfiguration();

    /**
     * Source of the request Bundle, process mode, rating flag, face type and the three rating
     * ratios. setConfiguration replaces it.
     */
    private FaceDetectConfiguration mVisionConfiguration = new FaceDetectConfiguration.Builder().build();

    public FaceDetector(Context context) {
        super(context);
    }

    /**
     * Returns 210 only when the image passes checkVisionImage, the output list is non-null for a
     * sync call, and the face list is non-empty with every face passing checkFaceRect and
     * checkLandmark. Otherwise it returns 200 or the first failing face check's code. Faces are
     * checked in list order and checking stops at the first failure.
     */
    private int checkFace(List<Face> resultCode, List<Face> asyncResult, VisionImage image, boolean isAsync) {
        int result = checkVisionImage(image, false);
        if (result != 210) {
            HiAILog.e(TAG, "Input bitmap is null");
            return 200;
        }
        // A null output list is allowed only in async mode, where results go through the callback
        // instead.
        if (asyncResult == null && !isAsync) {
            return 200;
        }
        if (resultCode == null || resultCode.size() == 0) {
            return 200;
        }
        for (Face face : resultCode) {
            int checkFaceRect = checkFaceRect(face, image.getBitmap().getWidth(),
                    image.getBitmap().getHeight());
            if (checkFaceRect != 210) {
                return checkFaceRect;
            }
            int checkFaceLandmarks = checkLandmark(face.getLandmarks(), image.getBitmap().getWidth(),
                    image.getBitmap().getHeight());
            if (checkFaceLandmarks != 210) {
                return checkFaceLandmarks;
            }
        }
        return 210;
    }

    /**
     * Returns 210 when the face has a rectangle with positive width and height, non-negative left
     * and top, width and height no larger than the bitmap's, and left and top no larger than the
     * bitmap's width and height. Otherwise it returns 200. For example, on a 100x80 bitmap a rect
     * with width 120 gives 200.
     */
    private int checkFaceRect(Face face, int width, int height) {
        if (face.getFaceRect() == null) {
            HiAILog.e(TAG, "no face info");
            return 200;
        }
        if (face.getFaceRect().getWidth() > 0 && face.getFaceRect().getHeight() > 0 && face
                .getFaceRect().getLeft() >= 0 && face.getFaceRect().getTop() >= 0) {
            if (face.getFaceRect().getLeft() == 0 && face.getFaceRect().getTop() == 0 && face.getFaceRect()
                    .getWidth() == 0 && face.getFaceRect().getHeight() == 0) {
                return 200;
            }
            // Each size is compared on its own against the bitmap size; left plus width is not
            // computed.
            if (face.getFaceRect().getWidth() > width || face.getFaceRect()
                    .getHeight() > height) {
                return 200;
            }
            if (face.getFaceRect().getTop() > height) {
                return 200;
            }
            if (face.getFaceRect().getLeft() > width) {
                return 200;
            }
            return 210;
        }
        return 200;
    }

    /**
     * Requires exactly five landmarks, each with a position whose x lies in 0..width and y in
     * 0..height, bounds included. On a 100-wide bitmap x = 100 passes and x = 101 gives 200. A
     * null list, a wrong count or a null position also gives 200.
     */
    private int checkLandmark(List<FaceLandmark> landmarks, int width, int height) {
        if (landmarks == null || landmarks.size() != LANDMARK_POINTS_NUM) {
            return 200;
        }
        int size = landmarks.size();
        for (int i = 0; i < size; i++) {
            if (landmarks.get(i).getPosition() == null) {
                return 200;
            }
            int x = landmarks.get(i).getPosition().x;
            if (x < 0 || x > width) {
                return 200;
            }
            int y = landmarks.get(i).getPosition().y;
            if (y < 0 || y > height) {
                return 200;
            }
        }
        return 210;
    }

    /**
     * Returns 200 when the image fails checkVisionImage or when both the output list and the
     * callback are null. Otherwise it returns prepare()'s code, with 0 meaning ready. It calls
     * onError itself only when isAsync is true.
     */
    private int checkPrepareResult(VisionImage image, List<Face> asyncResult,
            VisionCallback<List<Face>> visionCallBack, boolean isAsync) {
        int resultCode;
        if (checkVisionImage(image, false) != 210 || (asyncResult == null && visionCallBack == null)) {
            if (isAsync) {
                visionCallBack.onError(200);
            }
            return 200;
        }
        resultCode = prepare();
        if (resultCode != 0) {
            if (isAsync) {
                visionCallBack.onError(resultCode);
            }
            return resultCode;
        }
        return 0;
    }

    /**
     * Runs the VisionImage detect path synchronously (null callback) and wraps the faces as
     * {"resultCode": 0, "faces": [...]}. Failures become the code JSON from assemblerResultCode,
     * and a JSON build error becomes 101. There is no loop with detectOld, because detect(Frame)
     * reaches this method only when sPluginServiceFlag is set, and detect(VisionImage) reaches
     * detectOld only when it is clear.
     */
    private JSONObject detectNew(Frame frame) {
        List<Face> result = new ArrayList<Face>(0);
        VisionImage image = VisionImage.fromBitmap(frame.getBitmap());
        int resultCode = detect(image, result, null);
        if (resultCode == 0) {
            JSONObject resultJson = new JSONObject();
            Gson gson = getGson();
            try {
                resultJson.put("resultCode", resultCode);
                resultJson.put("faces", new JSONArray(gson.toJson(result)));
                return resultJson;
            } catch (JSONException e) {
                HiAILog.e(TAG, "face detect convert json error");
                return this.assemblerResultCode(101);
            }
        }
        return this.assemblerResultCode(resultCode);
    }

    /**
     * Face detection through the non-plugin interface
     * @param image input
     * @param result detection result
     * @param visionCallBack callback
     * @return result
     */
    private int detectOld(VisionImage image, List<Face> result, VisionCallback<List<Face>> visionCallBack) {
        // Wraps the bitmap in a Frame so the JSON-returning detect(Frame, ...) can be reused, and
        // reads its resultCode with getResultCode. An error is reported once through the callback
        // if there is one and is also returned.
        Frame frame = new Frame();
        frame.setBitmap(image.getBitmap());
        JSONObject jsonResult = detect(frame, null);
        int resultCode = this.getResultCode(jsonResult);
        if (resultCode != 0) {
            HiAILog.e(TAG, "face detect from non-plugin interface failed. result: " + resultCode);
            if (visionCallBack == null) {
                return resultCode;
            }
            visionCallBack.onError(resultCode);
            return resultCode;
        }
        HiAILog.i(TAG, "face detect from non-plugin interface successfully");
        // "faces" is parsed into the caller's list in sync mode, or delivered through the callback
        // in async mode. A missing key or bad JSON gives 101.
        try {
            Gson gson = getGson();
            List<Face> faceList = gson.fromJson(jsonResult.get("faces").toString(),
                    new TypeToken<List<com.huawei.hiai.vision.visionkit.face.Face>>() {}.getType());
            if (visionCallBack == null) {
                result.addAll(faceList);
            } else {
                visionCallBack.onResult(faceList);
            }
        } catch (JSONException e) {
            HiAILog.e(TAG, "face detect json parse error");
            if (visionCallBack != null) {
                visionCallBack.onError(101);
            }
            return 101;
        }
        return 0;
    }

    /*
     *  Getting Human Face detection interface configuration parameters
     */
    private Bundle getFaceDetectRunBundle(VisionImage image, IHiAIVisionCallback visionCallback) {
        // Fills the Bundle from mVisionConfiguration.getParam() with the bitmap from
        // getTargetBitmap and the Gson form of mFaceConfiguration. The callback argument is not
        // put into the Bundle. Faces returned for this bitmap are later rescaled by
        // resizeResultNew using getScaleX and getScaleY.
        Bundle param = mVisionConfiguration.getParam();
        Bitmap bitmap = getTargetBitmap(image);
        HiAILog.d(TAG, "target bitmap is" + bitmap.getWidth() + " * " + bitmap.getHeight());
        param.putParcelable("bitmap_input", bitmap);
        param.putString("face_configuration", getGson().toJson(mFaceConfiguration));
        return param;
    }

    /**
     * Builds the rating result stub. Each outcome writes resultCode[0] first: 101 for a null
     * bundle, a missing faceRating_info or an empty face list, 0 for rated faces, or the service's
     * own error code. In sync mode it then signals the waiting thread; in async mode it calls the
     * caller's callback instead.
     */
    private IHiAIVisionCallback getFaceRatingVisionCallback(List<Face> asyncResult,
            VisionCallback<List<Face>> visionCallBack, Lock lock, Condition condition, int[] resultCode) {
        boolean isAsync = visionCallBack != null;
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.i(TAG, "Facedetector facerating onResult");
                if (bundle == null || bundle.getString("faceRating_info") == null) {
                    HiAILog.e(TAG, "Facedetector facerating result is null");
                    resultCode[0] = 101;
                    if (isAsync) {
                        visionCallBack.onError(101);
                    } else {
                        signal(lock, condition);
                    }
                    return;
                }

                Gson gson = getGson();
                List<com.huawei.hiai.vision.visionkit.face.Face> faceList = gson.fromJson(
                        bundle.getString("faceRating_info"),
                        new TypeToken<List<com.huawei.hiai.vision.visionkit.face.Face>>() {}.getType());
                if (faceList.size() == 0) {
                    resultCode[0] = 101;
                    if (isAsync) {
                        visionCallBack.onError(101);
                    } else {
                        signal(lock, condition);
                    }
                } else {
                    resultCode[0] = 0;
                    // Rated faces are appended to the shared asyncResult list, and that same list
                    // object is what the async callback receives.
                    asyncResult.addAll(faceList);
                    if (isAsync) {
                        visionCallBack.onResult(asyncResult);
                    } else {
                        signal(lock, condition);
                    }
                }
            }

            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "Facedetector facerating onError");
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.e(TAG, "Facedetector facerating onError");
                resultCode[0] = errorCode;
                if (isAsync) {
                    visionCallBack.onError(errorCode);
                } else {
                    signal(lock, condition);
                }
            }
        };
    }

    /**
     * Wraps the lock and condition in a VisionParam with a 5000 ms limit and requests with the
     * configured process mode.
     */
    private int getResultWait(Lock lock, Condition condition, boolean isAsync, Bundle param,
            IHiAIVisionCallback visionCallback) {
        VisionParam visionParam = new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS);
        return getResult(isAsync, param, mVisionConfiguration.getProcessMode(), visionCallback, visionParam);
    }

    /*
     *  Build the configuration bundle for the facerating interface
     */
    private Bundle getRunFaceRatingBundle(VisionImage image, List<Face> result, IHiAIVisionCallback visionCallback) {
        // If the image fails checkVisionImage, the Bundle is returned without bitmap_input,
        // face_info or face_params, and the request is still sent. Otherwise face_info carries the
        // detected faces as JSON and face_params holds faceRatio, faceTopRatio and aspectRatio in
        // that order.
        Bundle param = mVisionConfiguration.getParam();
        int checkResultCode = checkVisionImage(image, false);
        if (checkResultCode != 210) {
            HiAILog.e(TAG, "input image is null");
            return param;
        }
        param.putParcelable("bitmap_input", image.getBitmap());
        float aspectRatio = mVisionConfiguration.getAspectRatio();
        float faceRatio = mVisionConfiguration.getFaceRatio();
        float faceTopRatio = mVisionConfiguration.getFaceTopRatio();
        float[] faceRatings = new float[] {faceRatio, faceTopRatio, aspectRatio};
        param.putInt("process_mode", mVisionConfiguration.getProcessMode());
        param.putString("face_info", getGson().toJson(result));
        param.putFloatArray("face_params", faceRatings);
        return param;
    }

    /*
     * Create IHiAIVisionCallback interface callback
     * Follow-up service results are handled here
     */
    private IHiAIVisionCallback getVisionCallback(VisionImage image, List<Face> asyncResult,
            VisionCallback<List<Face>> visionCallBack, VisionParam visionParam, int[] errorCode) {
        // Builds the detection result stub. A null face list from the faces entry sets
        // errorCode[0] to 101. Otherwise the faces go into asyncResult, are rescaled to
        // input-image coordinates and errorCode[0] becomes 0. In sync mode the waiting thread is
        // signalled and runEngine does any rating afterwards.
        boolean isAsync = visionCallBack != null;
        IHiAIVisionCallback visionCallback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.i(TAG, "FaceDetector new onResult");
                Gson gson = getGson();
                List<com.huawei.hiai.vision.visionkit.face.Face> faceResultList = gson.fromJson(
                        bundle.getString("faces"),
                        new TypeToken<List<com.huawei.hiai.vision.visionkit.face.Face>>() {}.getType());
                if (faceResultList == null) {
                    HiAILog.e(TAG, "FaceDetector new no data return");
                    errorCode[0] = 101;
                    if (isAsync) {
                        visionCallBack.onError(101);
                    } else {
                        signal(visionParam.getLock(), visionParam.getCondition());
                    }
                    return;
                }
                asyncResult.addAll(faceResultList);
                resizeResultNew(asyncResult);
                errorCode[0] = 0;
                if (!isAsync) {
                    signal(visionParam.getLock(), visionParam.getCondition());
                } else {
                    HiAILog.i(TAG, "!mVisionConfiguration.getIsNeedRating() = "
                            + !mVisionConfiguration.getIsNeedRating());
                    // Async without rating: the rescaled detection list goes straight to the
                    // caller.
                    if (!mVisionConfiguration.getIsNeedRating()) {
                        HiAILog.i(TAG, "visionCallBack != null");
                        visionCallBack.onResult(asyncResult);
                    }
                    if (mVisionConfiguration.getIsNeedRating() && isAsync) {
                        HiAILog.i(TAG, "NeedRating");
                        // Async with rating: needRating runs on EXECUTOR using the stored bitmap
                        // copy, so this onResult returns without waiting for release() and the
                        // rating request. The caller's callback then gets the rated faces or an
                        // error from that task.
                        EXECUTOR.execute(() -> {
                            HiAILog.d(TAG, "need rating code = " +
                                            needRating(faceRatingImg, new ArrayList<>(), asyncResult, visionCallBack, isAsync));
                        });
                    }
                }
                HiAILog.i(TAG, "onResult end");
            }

            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "FaceDetector new onError");
            }

            @Override
            public void onError(int code) throws RemoteException {
                HiAILog.e(TAG, "FaceDetector new onError");
                // The service error code is stored first so a sync waiter sees it after the
                // signal.
                errorCode[0] = code;
                if (isAsync) {
                    visionCallBack.onError(code);
                } else {
                    signal(visionParam.getLock(), visionParam.getCondition());
                }
            }
        };
        return visionCallback;
    }

    /**
     * Calls release() first; a non-zero release code is reported and returned before any rating.
     * An empty face list is passed on as an empty result with code 0. Otherwise detectFaceRating
     * uses asyncResult as the detected faces and resultCopy as its output. In sync mode resultCopy
     * is copied into result; in async mode detectFaceRating reports through the callback.
     */
    private int needRating(VisionImage image, List<Face> result, List<Face> asyncResult,
            VisionCallback<List<Face>> visionCallBack, boolean isAsync) {
        int status;
        HiAILog.d(TAG, "face detect need rating");
        List<Face> resultCopy = new ArrayList<Face>(0);
        status = release();
        if (status != 0) {
            if (visionCallBack != null) {
                visionCallBack.onError(status);
            }
            return status;
        }
        if (asyncResult == null || asyncResult.size() == 0) {
            HiAILog.d(TAG, "asyncFaces is empty");
            result.addAll(asyncResult);
            if (visionCallBack != null) {
                visionCallBack.onResult(result);
            }
            return 0;
        }
        HiAILog.d(TAG, "asyncFaces is not null and empty");
        int needRatingResult = detectFaceRating(image, asyncResult, resultCopy, visionCallBack);
        if (!isAsync) {
            result.addAll(resultCopy);
        }
        return needRatingResult;
    }

    /**
     * Maps faces found on the target bitmap back to input coordinates. It uses the smaller of the
     * two scales for both axes and divides by it. For example, scaleX 0.5 and scaleY 0.25 give
     * scale 0.25, so each face is scaled by 4. Nothing changes when both scales are 1.
     */
    private void resizeResultNew(List<Face> result) {
        HiAILog.d(TAG, "in resizeResultNew");
        if (result == null) {
            return;
        }
        if (getScaleX() != 1f || getScaleY() != 1f) {
            float scale = (getScaleX() > getScaleY()) ? getScaleY() : getScaleX();
            for (Face face : result) {
                face.doScale((float) 1 / scale);
            }
        }
    }

    /**
     * The original face detection interface that needs to be discarded
     * @param frame image to identify
     * @param iVisionCallback callback
     * @return result json
     */
    @Deprecated
    public JSONObject detect(Frame frame, IVisionCallback iVisionCallback) {
        // checkFrame code 211 selects the frame's target bitmap and 210 its own bitmap. Any other
        // code is returned as result JSON without calling prepare().
        HiAILog.d(TAG, "face detector");
        Bitmap bitmap;
        int vCode = this.checkFrame(frame);
        if (vCode == 211) {
            bitmap = frame.getTargetBitmap();
        } else if (vCode == 210) {
            bitmap = frame.getBitmap();
        } else {
            HiAILog.w(TAG, "face detect INPUT VALID");
            return this.assemblerResultCode(vCode);
        }
        int status = this.prepare();
        if (status != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + status);
            this.recyclerBitmap(frame, bitmap);
            return this.assemblerResultCode(status);
        }
        // With the plugin flag set, detection goes through detectNew, and iVisionCallback is not
        // used on that path.
        if (VisionBase.sPluginServiceFlag) {
            return this.detectNew(frame);
        } else {
            try {
                Feature feature = new Feature();
                feature.addDetectType(65537);
                feature.setParameters(getGson().toJson(mFaceConfiguration));
                AnnotateResult result =
                        service.visionDetectFaces(bitmap, feature, iVisionCallback);
                // The bitmap is recycled once the service call returns, before the result is
                // parsed.
                this.recyclerBitmap(frame, bitmap);
                if (result != null && result.getResult() != null) {
                    float frameScale = frame.getScale();
                    // An unscaled frame, or a scale that is zero, negative or NaN (the negated
                    // comparison also catches NaN), keeps the service JSON as is. Otherwise
                    // coordinates are multiplied by 1 / scale; a frame scale of 0.5 doubles them.
                    if (MathUtils.abs(frameScale, 1f) || !(frameScale > 0f)) {
                        return new JSONObject(result.getResult());
                    } else {
                        return this
                                .scaleResult(new JSONObject(result.getResult()), ((float) 1 / frameScale));
                    }
                }
                HiAILog.e(TAG, "get null result from service");
                return this.assemblerResultCode(101);
            } catch (RemoteException e) {
                HiAILog.e(TAG, "face detector error: " + e.getMessage());
            } catch (JSONException e) {
                HiAILog.e(TAG, "face detector result convert json error: " + e.getMessage());
            }
        }
        // Reached only after a RemoteException or JSONException; both end as code 101 after
        // recycling.
        this.recyclerBitmap(frame, bitmap);
        return this.assemblerResultCode(101);
    }

    /**
     * #lizard forgives
     * @param image identify Image
     * @param detectResult Face detection results
     * @param result Human face scoring results
     * @param visionCallback callback
     * @return result code ,0 is success
     */
    public int detectFaceRating(VisionImage image, List<Face> detectResult,
            List<Face> result, VisionCallback<List<Face>> visionCallback) {
        HiAILog.d(TAG, "face score detector in plugin apk");
        // Switches to the rating plugin and engine so prepare(), getAPIID and getEngineType target
        // rating. runFaceRating switches back only when the configuration asks for rating;
        // otherwise the rating values stay until the next detect().
        pluginId = 658474;
        typeFaceDetect = 65543;
        boolean isAsync = visionCallback != null;
        int status;
        if (image == null) {
            HiAILog.e(TAG, "image is null");
            if (visionCallback != null) {
                visionCallback.onError(200);
            }
            return 200;
        }
        // The output list goes into checkFace's asyncResult slot, so a sync call with a null
        // output list is rejected with 200.
        status = checkFace(detectResult, result, image, isAsync);
        HiAILog.d(TAG, "checkFace resultCode = " + status);
        if (status != 210) {
            if (visionCallback != null) {
                visionCallback.onError(status);
            }
            return status;
        }
        status = prepare();
        HiAILog.d(TAG, "prepare result = " + status);
        if (status != 0) {
            if (visionCallback != null) {
                visionCallback.onError(status);
            }
            return status;
        }
        return runFaceRating(image, detectResult, result, visionCallback, isAsync);
    }

    @Override
    public int getAPIID() {
        // Face type 1 always reports the rating plugin id, whatever pluginId holds.
        if (mVisionConfiguration.getFaceType() == 1) {
            return 658474;
        }
        return pluginId;
    }

    @Override
    public int getAvailability() {
        // If the current plugin is not available (non-zero code), pluginId is switched to a second
        // id and availability is checked again. That id stays set for later calls.
        int res = super.getAvailability();
        if (res == 0) {
            return res;
        }
        pluginId = 658464;
        res = super.getAvailability();
        HiAILog.d(TAG, "getAvailability res == " + res);
        return res;
    }

    @Override
    public int getEngineType() {
        // Face type 1 always reports the rating engine type, whatever typeFaceDetect holds.
        if (mVisionConfiguration.getFaceType() == 1) {
            return 65543;
        }
        return typeFaceDetect;
    }

    /**
     * Same as getVersion, so it gives 101 when no engine info is available.
     */
    public int getFaceRatingVersion() {
        return this.getVersion();
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        // Face type 1 makes the rating plugin the main request and stores that id in pluginId.
        // With rating on and face type 0, the rating plugin is added as a second request, so the
        // list holds one or two entries.
        if (mVisionConfiguration.getFaceType() == 1) {
            pluginId = 658474;
        }
        PluginRequest pluginRequest1 = new PluginRequest(pluginId);
        List<PluginRequest> list = new ArrayList<PluginRequest>(1);
        list.add(pluginRequest1);
        if (mVisionConfiguration.getIsNeedRating() && mVisionConfiguration.getFaceType() == 0) {
            PluginRequest pluginRequest2 = new PluginRequest(658474);
            list.add(pluginRequest2);
        }
        return list;
    }

    public int getVersion() {
        EngineInfo engineInfo = this.getEngineInfoNew();
        if (engineInfo != null) {
            HiAILog.d(TAG, "face getversion");
            return engineInfo.getVersion();
        }
        return 101;
    }

    /**
     * Every later call reads the new object, including rating decisions made inside result
     * callbacks that are still pending.
     */
    public void setConfiguration(FaceDetectConfiguration configuration) {
        this.mVisionConfiguration = configuration;
    }

    public void setFaceConfiguration(FaceConfiguration faceConfiguration) {
        this.mFaceConfiguration = faceConfiguration;
    }

    @Override
    public FaceDetectConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    /**
     * Returns an empty list for a null object, a missing or unreadable faces entry, or an empty
     * faces string. Otherwise it parses the faces string with Gson.
     */
    public List<Face> convertResult(JSONObject result) {
        if (result == null) {
            HiAILog.e(TAG, "convertResult object is null ");
            return Collections.emptyList();
        }
        if (!result.has("faces")) {
            HiAILog.e(TAG, "convertResult no faces result ");
            return Collections.emptyList();
        }
        String getJsonString;
        Gson gson = getGson();
        try {
            getJsonString = result.getString("faces");
        } catch (JSONException e) {
            HiAILog.e(TAG, "face detect get json string error: " + e.getMessage());
            return Collections.emptyList();
        }
        if (!TextUtils.isEmpty(getJsonString)) {
            return gson.fromJson(getJsonString, new TypeToken<List<Face>>() {}.getType());
        } else {
            HiAILog.d(TAG, "There is no face in the object(result)");
            return Collections.emptyList();
        }
    }

    /**
     * Uses a fresh lock, condition and result list per call, with resultCode[0] = -1 as a marker
     * that no callback has reported yet. A non-zero request status is returned before any cleanup.
     */
    private int runFaceRating(VisionImage image, List<Face> detectResult,
            List<Face> result, VisionCallback<List<Face>> visionCallback, boolean isAsync) {
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        List<Face> asyncResult = new ArrayList<Face>(0);
        int[] resultCode = new int[] {-1};

        IHiAIVisionCallback visionCallbackNew = getFaceRatingVisionCallback(asyncResult, visionCallback, lock,
                condition, resultCode);
        Bundle param = getRunFaceRatingBundle(image, detectResult, visionCallbackNew);
        int status = getResultWait(lock, condition, isAsync, param, visionCallbackNew);
        HiAILog.d(TAG, "runFaceRating: resultWait = " + status);
        if (status != 0) {
            return status;
        }
        // With rating configured, the rating engine is released and the ids go back to detection
        // values, so the next detect() prepares the detect engine.
        if (mVisionConfiguration.getIsNeedRating()) {
            status = release();
            if (status != 0) {
                return status;
            }
            pluginId = 658463;
            typeFaceDetect = 65537;
        }
        // No callback has set a code and no rated faces arrived, so the unrated detected faces are
        // passed on as the result with code 102.
        if (resultCode[0] == -1 && asyncResult.size() == 0) {
            result.addAll(detectResult);
            return 102;
        }
        result.addAll(asyncResult);
        return resultCode[0];
    }

    /**
     * Scales every parsed face by the given factor and rebuilds {"resultCode": 0, "faces": [...]}.
     * When resultCode is missing or non-zero, or building the new JSON fails, the original object
     * is returned unchanged.
     */
    private JSONObject scaleResult(JSONObject originJson, float scale) {
        List<Face> faces = this.convertResult(originJson);
        if (faces == null) {
            HiAILog.e(TAG, "faces is null, return original result");
            return originJson;
        }
        for (Face face : faces) {
            face.doScale(scale);
        }
        int resultCode;
        try {
            resultCode = originJson.getInt("resultCode");
        } catch (JSONException e) {
            HiAILog.e(TAG, "resizeResult faces result error: " + e.getMessage());
            return originJson;
        }
        if (resultCode != 0) {
            return originJson;
        }
        JSONObject result = new JSONObject();
        Gson gson = getGson();
        try {
            result.put("resultCode", 0);
            result.put("faces", new JSONArray(gson.toJson(faces)));
            return result;
        } catch (JSONException e) {
            HiAILog.e(TAG, "resizeResult faces result error: " + e.getMessage());
            return originJson;
        }
    }

    /**
     * #lizard forgives
     * @param image identify Image
     * @param result Face detection results
     * @param visionCallBack callback
     * @return result code
     */
    public int detect(VisionImage image, List<Face> result,
            VisionCallback<List<Face>> visionCallBack) {
        int status;
        HiAILog.d(TAG, "face detector in plugin apk");
        // Resets to the detection plugin and engine, since detectFaceRating may have left the
        // rating values in place.
        pluginId = 658463;
        typeFaceDetect = 65537;
        boolean isAsync = visionCallBack != null;
        if (image == null) {
            HiAILog.e(TAG, "image is null");
            if (visionCallBack != null) {
                visionCallBack.onError(200);
            }
            return 200;
        }
        // Passing false keeps checkPrepareResult from calling onError, so a failure reaches the
        // callback only once, from the lines below.
        status = checkPrepareResult(image, result, visionCallBack, false);
        HiAILog.d(TAG, "prepare result code = " + status);
        if (status != 0) {
            if (visionCallBack != null) {
                visionCallBack.onError(status);
            }
            return status;
        }
        // The same flag that detect(Frame) checks decides the route, so the two paths never call
        // back into each other.
        if (!VisionBase.sPluginServiceFlag) {
            return detectOld(image, result, visionCallBack);
        } else {
            return runEngine(image, result, visionCallBack, isAsync);
        }
    }

    private int runEngine(VisionImage image, List<Face> result,
            VisionCallback<List<Face>> visionCallBack, boolean isAsync) {
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        List<Face> asyncResult = new ArrayList<Face>(0);
        int[] resultCode = new int[] {-1};
        IHiAIVisionCallback visionCallback =
                getVisionCallback(image, asyncResult, visionCallBack,
                        new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS),
                        resultCode);
        // The copy is mutable ARGB_8888 and independent of the caller's bitmap. The rating step
        // uses it after detection, possibly on the EXECUTOR thread.
        if (mVisionConfiguration.getIsNeedRating()) {
            faceRatingImg = VisionImage.fromBitmap(image.getBitmap()
                    .copy(android.graphics.Bitmap.Config.ARGB_8888, true));
        }
        Bundle param = getFaceDetectRunBundle(image, visionCallback);
        // This VisionParam shares its lock and condition with the one the result callback signals.
        int status = getResult(isAsync, param, mVisionConfiguration.getProcessMode(), visionCallback,
                new VisionParam(lock, condition, 5000, TimeUnit.MILLISECONDS));
        HiAILog.d(TAG, "runEngine, resultCode = " + status + ", resultCodeArr[0] = " + resultCode[0]);
        // In async mode a getResult code of 700 is returned as 0 and any other code is returned
        // unchanged.
        if (isAsync) {
            // the asynchronous result is delivered through the callback
            if (status != 700) {
                return status;
            }
            return 0;
        }
        if (status != 0) {
            return status;
        }
        // A code the callback stored, or -1 if none arrived, takes priority over the faces
        // collected so far.
        if (resultCode[0] != 0) {
            return resultCode[0];
        }

        if (mVisionConfiguration.getIsNeedRating()) {
            // The sync rating runs on this thread with the stored bitmap copy, and its code
            // becomes the method's result.
            status = needRating(faceRatingImg, result, asyncResult, visionCallBack, isAsync);
            HiAILog.d(TAG, "need rating code = " + status);
            return status;
        } else {
            HiAILog.d(TAG, "runEngine, not need rating");
            result.addAll(asyncResult);
        }
        return 0;
    }
}
