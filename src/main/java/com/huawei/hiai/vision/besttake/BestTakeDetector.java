/*
 * Runs a best-take face workflow on a remote vision engine and manages the engine's downloadable
 * model resource. Each public detect method fills a Bundle with a "type" string and its inputs,
 * then sends it through detect(). detect() blocks on a lock and condition until the engine
 * callback stores a result code and the reply under "resultBundle". Replies are unpacked into
 * BestTakeFace objects or an ImageResult. The usual order is: detectFace or detectFaces find
 * faces, detectGen builds a face or head swap and records its status, then detectUpdate or
 * detectUpdateOri compose the final image. The model methods query or download the resource
 * through the resource package service and keep the outcome in static fields shared by every
 * instance.
 */
package com.huawei.hiai.vision.besttake;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.aimodel.IResPackageCore;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.respackage.IGetResPackageCallback;
import com.huawei.hiai.pdk.respackage.ResPackageGetResult;
import com.huawei.hiai.pdk.respackage.ResPackageInfo;
import com.huawei.hiai.pdk.respackage.ResPackageLoadRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.NetworkUtil;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.face.FaceDetector;
import com.huawei.hiai.vision.face.FaceFeatureExtractor;
import com.huawei.hiai.vision.face.FaceLandMarkDetector;
import com.huawei.hiai.vision.visionkit.besttake.BestTakeConfiguration;
import com.huawei.hiai.vision.visionkit.besttake.BestTakeFace;
import com.huawei.hiai.vision.visionkit.besttake.BestTakeSwapBean;
import com.huawei.hiai.vision.visionkit.besttake.BestTakeVisionImage;
import com.huawei.hiai.vision.visionkit.common.BoundingBox;
import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.face.Face;
import com.huawei.hiai.vision.visionkit.face.FaceDetectConfiguration;
import com.huawei.hiai.vision.visionkit.face.FaceLandMarkConfiguration;
import com.huawei.hiai.vision.visionkit.face.VisionFaceFeatureConfiguration;
import com.huawei.hiai.vision.visionkit.image.ImageResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Relies on VisionBase for prepare, getResult, signal, getContext, the resource service lookup and
 * engine info; the engine is reached through the single plugin request built in getPluginRequest.
 */
public class BestTakeDetector extends VisionBase {
    private static final String TAG = "BestTakeDetector";

    /**
     * Query state for a successful resource query; it equals RES_PACKAGE_AUTH_RESULT_OK, and both
     * constants are compared against mQueryResInfoResultCode.
     */
    private static final int NETWORK_SUCCESS = 1;

    /**
     * Held in mQueryResInfoResultCode while updateModel's asynchronous download runs;
     * isFirstDownload returns this value unchanged in that state.
     */
    private static final int NETWORK_DOWNLOADING = -500;

    /**
     * Passed to VisionParam in milliseconds, so each engine call waits at most 300000 ms, which is
     * five minutes.
     */
    private static final int DETECT_TIME = 300000;

    /**
     * Each helper detector is released and recreated on its prepare path and released again in
     * release(), so at most one instance of each is held.
     */
    private FaceDetector faceDetector;

    private FaceFeatureExtractor faceFeatureExtractor;

    private FaceLandMarkDetector mLandMark;

    /**
     * Model resource URLs, static like the fields below, so all instances read and write the same
     * values; queryResInfoTask rebuilds the list, updateModelOnResult appends to it and getModel
     * copies it out.
     */
    private static List<String> mResUrl = new ArrayList<>();

    /**
     * Total resource size, summed over the entries of the last query or download result.
     */
    private static int mResSize;


    /**
     * Outcome of the last query or download; any value other than 1 makes getModel,
     * isNeedUpdateModel, isFirstDownload and getResSize query again before answering.
     */
    private static int mQueryResInfoResultCode;

    private static boolean mIsNewestModel = false;

    private static boolean mIsAlreadyDownload = false;

    /**
     * Starts at -1, meaning not yet read; while it is negative, isFirstDownload queries again even
     * after a successful query.
     */
    private static int mNetWorkType = -1;


    /**
     * Crop factors read by getFace: X widens the crop about the face centre, Up sets how far the
     * top edge rises above the centre, and Y sets the crop height.
     */
    private float enlargedScaleX = 1.5f;

    private float enlargedScaleY = 1.5f;

    private float enlargedScaleUp = 1.5f;

    public BestTakeDetector(Context context) {
        super(context);
        // A default configuration is built so that getConfiguration and every getParam call have
        // an object before setVisionConfiguration is used.
        mBestTakeConfiguration = new BestTakeConfiguration.Builder().build();
    }

    /**
     * Resource id sent with every model query and download request, under the CvEngine domain.
     */
    private String bestTakeModelV = "CvEngine_BestTake_v5_group";

    private BestTakeConfiguration mBestTakeConfiguration;


    @Override
    protected VisionConfiguration getConfiguration() {
        HiAILog.d(TAG, "BestTakeDetector getConfiguration");
        return mBestTakeConfiguration;
    }

    /**
     * Replaces the configuration for all later calls; its getParam supplies the base bundle of
     * every engine request and its process mode is used in detect.
     */
    public void setVisionConfiguration(BestTakeConfiguration bestTakeConfiguration) {
        mBestTakeConfiguration = bestTakeConfiguration;
    }

    @Override
    protected int getEngineType() {
        return -2;
    }

    @Override
    public int release() {
        // Helpers are released before the base class, and each one is released only if it was
        // created.
        if (faceDetector != null) {
            faceDetector.release();
        }

        if (faceFeatureExtractor != null) {
            faceFeatureExtractor.release();
        }

        if (mLandMark != null) {
            mLandMark.release();
        }

        return super.release();
    }


    @Override
    protected int getAPIID() {
        return 664585;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        // A single request keyed by the API id from getAPIID.
        PluginRequest pluginRequest = new PluginRequest(getAPIID());
        List<PluginRequest> pluginRequestList = new ArrayList<>();
        pluginRequestList.add(pluginRequest);
        return pluginRequestList;
    }

    /**
     * Builds the callback for one detect call. It writes a result code into result[0] and, on
     * success, stores the engine reply under "resultBundle" in outBundle. It then signals the
     * condition so that the thread waiting in getResult resumes.
     */
    private IHiAIVisionCallback callback(Lock countDownLatchLock, Bundle outBundle, Condition condition, int[] result) {
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "BestTakeGenDetector onResult");
                // A null reply is reported as 101 and nothing is stored in outBundle.
                if (bundle == null) {
                    result[0] = 101;
                    signal(countDownLatchLock, condition);
                    return;
                }
                outBundle.putBundle("resultBundle", bundle);
                // The code is set to 0 only after the reply is stored, so the waiting thread finds
                // both when it wakes.
                result[0] = 0;
                signal(countDownLatchLock, condition);
            }

            @Override
            public void onInfo(Bundle bundle) throws RemoteException {
                // onInfo only logs and does not signal, so the wait continues until onResult,
                // onError or the timeout.
                HiAILog.d(TAG, "BestTakeGenDetector onInfo");
            }

            @Override
            public void onError(int i) throws RemoteException {
                HiAILog.d(TAG, "BestTakeGenDetector onError");
                // The engine's error code is passed through unchanged and becomes detect's return
                // value.
                result[0] = i;
                signal(countDownLatchLock, condition);
            }
        };
    }

    /**
     * 检测图像中的人脸信息。用于检测传入的包含人脸的图像，并识别出人脸，结果以人脸列表的形式返回并存入BestTakeFace中
     *
     * @param bitmap 待检测的图像
     * @param bestTakeFaceList 存放检测到的人脸
     * @return 结果码，0 表示成功
     */
    public int detectFace(BestTakeVisionImage bitmap, List<BestTakeFace> bestTakeFaceList) {
        HiAILog.i(TAG, "detectFace");

        if (bitmap == null || bestTakeFaceList == null) {
            HiAILog.e(TAG, "detectFace null");
            return 200;
        }

        // The engine is prepared first, and a nonzero code is returned as it is.
        int prepare = prepare();
        if (prepare != 0) {
            HiAILog.e(TAG, "detectFace prepare = " + prepare);
            return prepare;
        }

        // A new face detector with process mode 1 must prepare successfully before the engine
        // call; it is released right after the call, whatever code the call returns.
        if (faceDetector != null) {
            faceDetector.release();
        }
        faceDetector = new FaceDetector(getContext());
        FaceDetectConfiguration configuration = new FaceDetectConfiguration.Builder()
                .setProcessMode(1)
                .build();
        faceDetector.setConfiguration(configuration);
        int facePrepare = faceDetector.prepare();
        if (facePrepare != 0) {
            HiAILog.e(TAG, "detectFace facePrepare = " + facePrepare);
            return facePrepare;
        }

        // The request type is "detectFace" and the image goes under bitmap_input.
        Bundle data = mBestTakeConfiguration.getParam();
        data.putString("type", "detectFace");
        data.putParcelable("bitmap_input", bitmap.getBitmap());

        Bundle outBundle = new Bundle();
        int detectCode = detect(data, outBundle);
        HiAILog.i(TAG, "detectFaceCode code = " + detectCode);

        faceDetector.release();

        if (detectCode != 0) {
            return detectCode;
        }

        // The reply holds the faces as a JSON string under "faces", which Gson parses into a list
        // of Face.
        outBundle = outBundle.getBundle("resultBundle");

        Gson gson = new Gson();
        List<Face> faceList = gson.fromJson(outBundle.getString("faces"), new TypeToken<List<Face>>() {
        }.getType());
        // Gson returns null when the "faces" string is absent, so the method returns 0 and adds
        // nothing to the caller's list.
        if (faceList == null) {
            HiAILog.e(TAG, "detectFace face = 0");
            return 0;
        }

        // Every BestTakeFace built from this image gets the same copied list data1 as its face
        // list, and the bitmap's hash code tags which image it came from.
        List<Face> data1 = new ArrayList<>(faceList);
        HiAILog.i(TAG, "detectFace faceList size = " + data1.size());
        for (int i = 0; i < data1.size(); i++) {
            Face engineFace = data1.get(i);
            BestTakeFace bestTakeFace = new BestTakeFace();

            bestTakeFace.setHashCode(bitmap.getBitmap().hashCode());
            bestTakeFace.setFace(engineFace);
            bestTakeFace.setFaceList(data1);
            bestTakeFace.setUrl(bitmap.getUrl());
            bestTakeFaceList.add(bestTakeFace);

            // The enlarged crop is attached after the entry is added, so the swap bean ends up on
            // the object already in the caller's list.
            getFace(bitmap.getBitmap(), bestTakeFace);
        }
        return 0;
    }

    /**
     * Shared path for every engine request. It prepares again, builds a fresh lock, condition and
     * result slot for this call only, and waits in getResult using the configured process mode and
     * the DETECT_TIME limit.
     */
    private int detect(Bundle data, Bundle outBundle) {
        HiAILog.i(TAG, "detect " + data.getString("type"));

        int detectorPrepare = prepare();
        if (detectorPrepare != 0) {
            HiAILog.e(TAG, "detect prepare = " + detectorPrepare);
            return detectorPrepare;
        }

        Lock countDownLatchLock = new ReentrantLock();
        Condition condition = countDownLatchLock.newCondition();
        int[] result = new int[1];
        VisionParam param = new VisionParam(countDownLatchLock, condition, DETECT_TIME, TimeUnit.MILLISECONDS);
        int processMode = mBestTakeConfiguration.getProcessMode();

        IHiAIVisionCallback callBack = callback(countDownLatchLock, outBundle, condition, result);
        int resultCode = getResult(false, data, processMode, callBack, param);
        HiAILog.d(TAG, "detect waitResultCode = " + resultCode);
        // If getResult returns 102, that code replaces the callback's value; otherwise the method
        // returns what the callback stored, and the slot starts at 0.
        if (resultCode == 102) {
            result[0] = resultCode;
        }
        HiAILog.d(TAG, "detect resultCode = " + result[0]);
        return result[0];
    }

    /**
     * Prepares the engine, then the face detector, the feature extractor and the landmark
     * detector, in that order. The first nonzero code stops the sequence and is returned. Helpers
     * prepared before it stay held until the next call or release(). Each step's time is logged.
     */
    private int detectFacesPrepare() {
        long start = System.currentTimeMillis();

        int bestTakePrepare = prepare();
        long end = System.currentTimeMillis();
        HiAILog.i(TAG, "detectFacesPrepare bestTakeCode = " + bestTakePrepare + ", prepare time bestTake = " + (end - start));
        if (bestTakePrepare != 0) {
            HiAILog.e(TAG, "detectFaces prepare = " + bestTakePrepare);
            return bestTakePrepare;
        }

        // facedetect prepare
        if (faceDetector != null) {
            faceDetector.release();
        }
        faceDetector = new FaceDetector(getContext());
        FaceDetectConfiguration configuration = new FaceDetectConfiguration.Builder()
                .setProcessMode(1)
                .build();
        faceDetector.setConfiguration(configuration);
        int facePrepare = faceDetector.prepare();
        long end1 = System.currentTimeMillis();
        HiAILog.i(TAG, "detectFacesPrepare faceDetectCode = " + facePrepare + ", prepare time faceDetect = " + (end1 - end));
        if (facePrepare != 0) {
            HiAILog.e(TAG, "detectFaces facePrepare = " + facePrepare);
            return facePrepare;
        }

        // face feature extractor prepare
        if (faceFeatureExtractor != null) {
            faceFeatureExtractor.release();
        }
        faceFeatureExtractor = new FaceFeatureExtractor(getContext());
        VisionFaceFeatureConfiguration configuration2 = new VisionFaceFeatureConfiguration.Builder()
                .setProcessMode(1)
                .build();
        faceFeatureExtractor.setConfiguration(configuration2);
        int faceFeaturePrepare = faceFeatureExtractor.prepare();
        long end2 = System.currentTimeMillis();
        HiAILog.i(TAG, "detectFacesPrepare faceFeatureCode = " + faceFeaturePrepare + ", prepare time faceFeatureDetect = " + (end2 - end1));
        if (faceFeaturePrepare != 0) {
            return faceFeaturePrepare;
        }

        // landmark prepare
        if (mLandMark != null) {
            mLandMark.release();
        }
        mLandMark = new FaceLandMarkDetector(getContext());
        FaceLandMarkConfiguration configuration1 = new FaceLandMarkConfiguration.Builder()
                .setProcessMode(1)
                .build();
        mLandMark.setConfiguration(configuration1);
        int landmarkPrepare = mLandMark.prepare();
        long end3 = System.currentTimeMillis();
        HiAILog.i(TAG, "detectFacesPrepare landmarkCode = " + landmarkPrepare + ", prepare time landmarkDetect = " + (end3 - end2));
        if (landmarkPrepare != 0) {
            return landmarkPrepare;
        }
        HiAILog.i(TAG, "detectFacesPrepare prepare time = " + (end2 - start));
        return 0;
    }

    /**
     * Requires a non-empty list and an imageId below its size; otherwise it returns 200. All four
     * components must prepare before the request is sent.
     */
    public int detectFaceId(List<BestTakeFace> bestTakeFaceList, int imageId) {
        HiAILog.i(TAG, "detectFaceId");

        if (bestTakeFaceList == null || bestTakeFaceList.size() == 0 || (imageId >= bestTakeFaceList.size())) {
            HiAILog.e(TAG, "detectFaceId bestTakeFaceList null");
            return 200;
        }
        int prepare = detectFacesPrepare();
        if (prepare != 0) {
            return prepare;
        }

        Bundle data = mBestTakeConfiguration.getParam();
        data.putString("type", "detectFaceId");
        data.putInt("faceId", imageId);

        Bundle faceList = new Bundle();
        // The whole list is serialized under "data" by BestTakeFace's bundle helper, and the
        // chosen index is sent as "faceId".
        BestTakeFace.bestTakeFaceListToBundle(bestTakeFaceList, faceList);
        data.putBundle("data", faceList);

        Bundle outBundle = new Bundle();
        int detectCode = detect(data, outBundle);
        HiAILog.i(TAG, "detectFaceIdCode code = " + detectCode);
        if (detectCode != 0) {
            return detectCode;
        }

        List<BestTakeFace> bestTakeFaceList1 = new ArrayList<>();
        // The reply is parsed with an empty url into a new list.
        BestTakeFace.bundleToBestTakeFaceList("", bestTakeFaceList1, outBundle.getBundle("resultBundle"));

        // 清空 bestTakeFaceList.get(imageId) 的人脸列表后填入新结果
        List<BestTakeFace> faceList1 = bestTakeFaceList.get(imageId).getBestTakeFaceList();
        faceList1.clear();
        // The entry at imageId is refilled from the entry at the same index of the parsed reply,
        // so the reply must hold at least imageId + 1 entries.
        faceList1.addAll(bestTakeFaceList1.get(imageId).getBestTakeFaceList());

        return 0;
    }

    /**
     * Matches the source image's faces into each destination image. It returns 200 if the source
     * image is null, the source face list is null or empty, the destination list is null or empty,
     * or the output list is null.
     */
    public int detectFaces(BestTakeVisionImage srcImage, List<BestTakeFace> srcBestTakeFaceList, List<BestTakeVisionImage> dstImages, List<BestTakeFace> bestTakeFaceList) {
        HiAILog.i(TAG, "detectFaces");

        if (srcImage == null || srcBestTakeFaceList == null || srcBestTakeFaceList.size() == 0) {
            HiAILog.e(TAG, "detectFaces face null");
            return 200;
        }

        if (dstImages == null || dstImages.size() == 0 || bestTakeFaceList == null) {
            HiAILog.e(TAG, "detectFaces null");
            return 200;
        }

        int prepare = detectFacesPrepare();
        if (prepare != 0) {
            return prepare;
        }

        // Parallel arrays: index i of both holds the bitmap and url of dstImages entry i.
        Bitmap[] bitmapList = new Bitmap[dstImages.size()];
        String[] urlList = new String[dstImages.size()];
        for (int i = 0; i < dstImages.size(); i++) {
            bitmapList[i] = dstImages.get(i).getBitmap();
            urlList[i] = dstImages.get(i).getUrl();
        }

        Bundle param = mBestTakeConfiguration.getParam();
        param.putString("type", "detectFaces");
        // Only the first source entry's face list is sent, as Gson JSON. Entries produced by
        // detectFace for one image all hold the same list of that image's faces.
        String faceList = new Gson().toJson(srcBestTakeFaceList.get(0).getFaceList());
        param.putString("faceList", faceList);
        // The source bitmap goes under dstVisionImage and the destination bitmaps under
        // bitmap_input; the key names are used as they stand.
        param.putParcelable("dstVisionImage", srcImage.getBitmap());
        param.putParcelableArray("bitmap_input", bitmapList);
        param.putStringArray("urlArray", urlList);

        Bundle outBundle = new Bundle();
        int detectCode = detect(param, outBundle);
        HiAILog.i(TAG, "detectFacesCode code = " + detectCode);
        if (detectCode != 0) {
            return detectCode;
        }

        outBundle = outBundle.getBundle("resultBundle");
        // Parsed faces are appended to the caller's list and tagged with the source image's url.
        BestTakeFace.bundleToBestTakeFaceList(srcImage.getUrl(), bestTakeFaceList, outBundle);

        return 0;
    }

    /**
     * Crops an enlarged region around the face rectangle and stores it, with its bounds, in a new
     * swap bean on the face. The rectangle's width and height are read into the variables right
     * and bottom.
     */
    private void getFace(Bitmap srcBitmap, BestTakeFace bestTakeFace) {
        Face face = bestTakeFace.getFace();
        HiAILog.i(TAG, "getFace");
        BoundingBox faceRect = face.getFaceRect();
        float left = faceRect.getLeft();
        float top = faceRect.getTop();
        float right = faceRect.getWidth();
        float bottom = faceRect.getHeight();

        // Worked example: left 100, top 80, width 200, height 240 in a 1000x800 bitmap gives start
        // x = 100 + 100 - 150 = 50 and start y = 80 + 120 - 180 = 20.
        float start_x1 = Math.max(0, left + right / 2.0f - enlargedScaleX * right / 2.0f);
        float start_y1 = Math.max(0, top + bottom / 2.0f - enlargedScaleUp * bottom / 2.0f);
        // Continuing the example: crop width = min(300, 950) = 300 and height = min(360, 780) =
        // 360. max(0) clamps the left and top edges, and these min calls keep the crop inside the
        // right and bottom edges.
        float face_region_width = Math.min(right * enlargedScaleX, srcBitmap.getWidth() - start_x1);
        float face_region_height = Math.min(bottom * enlargedScaleY, srcBitmap.getHeight() - start_y1);

        Bitmap subBitmap = Bitmap.createBitmap(srcBitmap, (int) start_x1, (int) start_y1, (int) face_region_width, (int) face_region_height);
        BestTakeSwapBean bestTakeSwapBean = new BestTakeSwapBean();
        // Bounds are stored as left, right, top and bottom after int truncation, here 50, 350, 20
        // and 380.
        bestTakeSwapBean.setEnlarged(subBitmap, (int) start_x1, (int) start_x1 + (int) face_region_width, (int) start_y1, (int) start_y1 + (int) face_region_height);
        bestTakeFace.setBestTakeSwapBean(bestTakeSwapBean);
    }

    /**
     * Builds a swap for dstBestTakeFace from srcBestTakeFace. It returns 200 if either face is
     * null, returns any nonzero prepare code, and requires dst's replace status to be 1.
     */
    public int detectGen(BestTakeFace srcBestTakeFace, BestTakeFace dstBestTakeFace) {
        long startTime = System.currentTimeMillis();
        HiAILog.i(TAG, "detectGen");
        if (srcBestTakeFace == null || dstBestTakeFace == null) {
            HiAILog.i(TAG, "detectGen null");
            return 200;
        }

        int prepare = prepare();
        HiAILog.e(TAG, "detectGen prepare = " + prepare);
        if (prepare != 0) {
            return prepare;
        }

        // After the call, the status holds the returned code. A successful face therefore has
        // status 0, which is what detectUpdate selects, and a second detectGen on it returns 200
        // until the status is set to 1 again.
        if (dstBestTakeFace.getReplaceStatus() != 1) {
            HiAILog.i(TAG, "detectGen status = " + dstBestTakeFace.getReplaceStatus());
            return 200;
        }

        // The variable names are crossed: dstBestTakeSwapBean comes from the src face and
        // srcBestTakeSwapBean from the dst face, and both are passed to headSwap under these
        // names.
        BestTakeSwapBean dstBestTakeSwapBean = srcBestTakeFace.getBestTakeSwapBean();
        BestTakeSwapBean srcBestTakeSwapBean = dstBestTakeFace.getBestTakeSwapBean();

        int code;
        ImageResult imageResult = new ImageResult();
        // The dst face's isHeadSwap flag chooses the head path or the face path.
        if (dstBestTakeFace.isHeadSwap()) {
            code = headSwap(dstBestTakeFace, dstBestTakeSwapBean, srcBestTakeSwapBean, imageResult);
        } else {
            code = faceSwap(srcBestTakeFace, dstBestTakeFace, dstBestTakeSwapBean, imageResult);
        }
        // The bitmap and status are stored even when the code is nonzero; on faceSwap's 101 from
        // its mats check, the bitmap is still the engine output.
        dstBestTakeFace.setReplaceBitmap(imageResult.getBitmap());
        dstBestTakeFace.setReplaceStatus(code);

        long endTime = System.currentTimeMillis();
        HiAILog.i(TAG, "BestTake time detectGen time = " + (endTime - startTime) + ",  " + (dstBestTakeFace.isHeadSwap() ? "换头" : "换脸"));

        return code;
    }

    /**
     * Composes the source image from matched faces. Each map key is a dst face and its value is
     * the src face paired with it. It returns 200 on any null argument or empty map; detect
     * prepares the engine.
     */
    public int detectUpdateOri(BestTakeVisionImage srcImage, Map<BestTakeFace, BestTakeFace> bestTakeFaceBestTakeFaceMap, Map<String, BestTakeVisionImage> dstVisionImageList, ImageResult imageResult) {
        long startTime = System.currentTimeMillis();
        HiAILog.i(TAG, "detectUpdateOriNew");
        if (srcImage == null || imageResult == null) {
            HiAILog.i(TAG, "detectUpdateOriNew null");
            return 200;
        }
        if (bestTakeFaceBestTakeFaceMap == null || bestTakeFaceBestTakeFaceMap.size() == 0 ||
                dstVisionImageList == null || dstVisionImageList.size() == 0) {
            HiAILog.i(TAG, "detectUpdateOriNew 2 null");
            return 200;
        }

        Bundle data = mBestTakeConfiguration.getParam();
        data.putString("type", "detectUpdateOri");
        data.putParcelable("bitmap_input", srcImage.getBitmap());

        // The key array is taken once, and both the url array and the bitmap array are built from
        // it, so index i in each refers to the same image.
        Set<String> srcBitmapKeySet = dstVisionImageList.keySet();
        String[] srcBitmapHashCodeList = srcBitmapKeySet.toArray(new String[0]);
        data.putStringArray("urlList", srcBitmapHashCodeList);

        Bitmap[] bitmapList = new Bitmap[srcBitmapHashCodeList.length];
        for (int i = 0; i < srcBitmapHashCodeList.length; i++) {
            BestTakeVisionImage bestTakeVisionImage = dstVisionImageList.get(srcBitmapHashCodeList[i]);
            bitmapList[i] = bestTakeVisionImage.getBitmap();
        }
        data.putParcelableArray("bitmaps", bitmapList);

        // The map is split into two parallel lists in key iteration order, so the i-th dst face
        // pairs with the i-th src face in the two bundles.
        Set<BestTakeFace> dstBestTakeFaceList = bestTakeFaceBestTakeFaceMap.keySet();
        List<BestTakeFace> dstSquareMatrixList = new ArrayList<>();
        List<BestTakeFace> srcSquareMatrixList = new ArrayList<>();
        for (BestTakeFace dstSquareMatrix : dstBestTakeFaceList) {
            dstSquareMatrixList.add(dstSquareMatrix);
            BestTakeFace srcBest = bestTakeFaceBestTakeFaceMap.get(dstSquareMatrix);
            srcSquareMatrixList.add(srcBest);
        }

        Bundle dstSquareMatrixBundle = new Bundle();
        BestTakeFace.bestTakeFaceListToBundle(dstSquareMatrixList, dstSquareMatrixBundle);

        Bundle srcSquareMatrixBundle = new Bundle();
        BestTakeFace.bestTakeFaceListToBundle(srcSquareMatrixList, srcSquareMatrixBundle);

        data.putBundle("dstBundle", dstSquareMatrixBundle);
        data.putBundle("srcBundle", srcSquareMatrixBundle);

        Bundle outBundle = new Bundle();
        int detectCode = detect(data, outBundle);
        HiAILog.i(TAG, "detect detectUpdate code = " + detectCode);
        if (detectCode != 0) {
            return detectCode;
        }
        Bundle bitmapBundle = outBundle.getBundle("resultBundle");
        // The composed image arrives under bitmap_output.
        imageResult.setBitmap((Bitmap) bitmapBundle.getParcelable("bitmap_output"));

        long endTime = System.currentTimeMillis();
        HiAILog.i(TAG, "BestTake time detectUpdate time = " + (endTime - startTime));

        return detectCode;
    }

    /**
     * Pastes each face's replacement bitmap back into the image. It returns 200 on a null argument
     * or empty list, and any nonzero prepare code.
     */
    public int detectUpdate(VisionImage bitmap, List<BestTakeFace> bestTakeFaceList, ImageResult imageResult) {
        long startTime = System.currentTimeMillis();
        HiAILog.i(TAG, "detectUpdate");
        if (bitmap == null || bestTakeFaceList == null || bestTakeFaceList.size() == 0 || imageResult == null) {
            HiAILog.i(TAG, "detectUpdate null");
            return 200;
        }

        int prepare = prepare();
        if (prepare != 0) {
            HiAILog.e(TAG, "detectUpdateOri prepare = " + prepare);
            return prepare;
        }

        // Four ints per face at offset i * 4, in the order leftX, rightX, topY, bottomY; for
        // example, the face at i = 2 fills positions 8 to 11.
        int[] faceBoxes = new int[bestTakeFaceList.size() * 4];
        Bitmap[] replaceBitmaps = new Bitmap[bestTakeFaceList.size()];
        for (int i = 0; i < bestTakeFaceList.size(); i++) {
            BestTakeFace bestTakeFace = bestTakeFaceList.get(i);
            // Only faces with status 0, as set by a successful detectGen, are filled in. Others
            // keep four zeros and a null bitmap, and both arrays keep the list's length so their
            // indices line up.
            if (bestTakeFace.getReplaceStatus() != 0) {
                HiAILog.e(TAG, "detectUpdateOri src index = " + i);
                continue;
            }
            int[] faceBox = new int[]{bestTakeFace.getLeftX(), bestTakeFace.getRightX(), bestTakeFace.getTopY(), bestTakeFace.getBottomY()};
            System.arraycopy(faceBox, 0, faceBoxes, i * 4, 4);
            replaceBitmaps[i] = bestTakeFace.getReplaceBitmap();
        }

        Bundle data = mBestTakeConfiguration.getParam();
        data.putString("type", "detectUpdate");
        data.putParcelable("bitmap_input", bitmap.getBitmap());
        data.putParcelableArray("replaceBitmaps", replaceBitmaps);
        data.putIntArray("faceBoxes", faceBoxes);

        Bundle outBundle = new Bundle();
        int detectCode = detect(data, outBundle);
        HiAILog.i(TAG, "detect detectUpdate code = " + detectCode);
        if (detectCode != 0) {
            return detectCode;
        }
        Bundle bundle = outBundle.getBundle("resultBundle");
        imageResult.setBitmap((Bitmap) bundle.getParcelable("bitmap_output"));

        long endTime = System.currentTimeMillis();
        HiAILog.i(TAG, "BestTake time detectUpdate time = " + (endTime - startTime));

        return detectCode;
    }

    /**
     * Head path: on success it stores the reply's headMats on srcFace, which is the dst face from
     * detectGen, and the output bitmap in imageResult. On a nonzero code neither is set.
     */
    private int headSwap(BestTakeFace srcFace, BestTakeSwapBean dstBestTakeSwapBean, BestTakeSwapBean srcBestTakeSwapBean, ImageResult imageResult) {
        long startTime = System.currentTimeMillis();
        HiAILog.i(TAG, "headSwap");
        Bundle outBundle = new Bundle();
        int code = getSwapHead(dstBestTakeSwapBean, srcBestTakeSwapBean, outBundle);
        long endTime = System.currentTimeMillis();
        HiAILog.i(TAG, "BestTake time headSwap time = " + (endTime - startTime));
        HiAILog.e(TAG, "detect swapHead code = " + code);
        if (code != 0) {
            return code;
        }
        Bundle bundle = outBundle.getBundle("resultBundle");
        Bitmap finalBitmap = bundle.getParcelable("bitmap_output");

        long[] headMats = bundle.getLongArray("headMats");
        srcFace.setMats(headMats);

        imageResult.setBitmap(finalBitmap);
        return code;
    }

    /**
     * Builds the "swapHead" request. The matrix address, the resize flag and the src images come
     * from srcBestTakeSwapBean. The original segmentation goes under "dst" and the remaining dst
     * images come from dstBestTakeSwapBean.
     */
    private int getSwapHead(BestTakeSwapBean dstBestTakeSwapBean, BestTakeSwapBean srcBestTakeSwapBean, Bundle outBundle) {
        HiAILog.i(TAG, "getSwapHead");
        Bundle data = mBestTakeConfiguration.getParam();
        data.putString("type", "swapHead");
        data.putLong("transformationMatAddr", srcBestTakeSwapBean.getTransformationMatAddr());
        data.putBoolean("needResize", srcBestTakeSwapBean.isNeedResize());
        data.putParcelable("srcBmp", srcBestTakeSwapBean.getBigEnlargedFace());
        data.putParcelable("srcMaskHead", srcBestTakeSwapBean.getMaskHead());
        data.putParcelable("srcHeadClothes", srcBestTakeSwapBean.getHeadClothes());
        data.putParcelable("imageAfull", srcBestTakeSwapBean.getImageAFullMask());
        data.putParcelable("dst", dstBestTakeSwapBean.getOriginalSeg());
        data.putParcelable("dstBmp", dstBestTakeSwapBean.getBigEnlargedFace());
        data.putParcelable("dstMaskHead", dstBestTakeSwapBean.getMaskHead());
        data.putParcelable("dstHeadClothes", dstBestTakeSwapBean.getHeadClothes());


        return detect(data, outBundle);
    }

    private int faceSwap(BestTakeFace srcFace, BestTakeFace dstFace, BestTakeSwapBean dstBestTakeSwapBean, ImageResult imageResult) {
        HiAILog.i(TAG, "faceSwap");

        // Crossed naming as in detectGen: the "dst" area and masked bitmap come from srcFace and
        // the "src" ones from dstFace.
        double dstFaceBlockArea = srcFace.getMlFaceBlockArea();
        Bitmap dstFaceBlockMaskedBitmap = srcFace.getMlFaceMaskedBM();
        double srcFaceBlockArea = dstFace.getMlFaceBlockArea();
        Bitmap srcFaceBlockMaskedBitmap = dstFace.getMlFaceMaskedBM();
        // If either masked bitmap is missing, both sides fall back to their unmasked face bitmaps
        // with areas 0, so the engine always receives a matching pair.
        if (dstFaceBlockMaskedBitmap == null || srcFaceBlockMaskedBitmap == null) {
            HiAILog.i(TAG, "faceSwap srcFaceBlockArea = 0");
            srcFaceBlockMaskedBitmap = dstFace.getMlFaceBM();
            dstFaceBlockMaskedBitmap = srcFace.getMlFaceBM();
            srcFaceBlockArea = 0;
            dstFaceBlockArea = 0;
        }

        Bundle data = getFaceSwap3DBundle(srcFace, dstFace);
        data.putDouble("srcFaceBlockArea", srcFaceBlockArea);
        data.putDouble("dstFaceBlockArea", dstFaceBlockArea);
        data.putParcelable("srcFaceBlockMaskedBitmap", srcFaceBlockMaskedBitmap);
        data.putParcelable("dstFaceBlockMaskedBitmap", dstFaceBlockMaskedBitmap);

        Bundle outBundle = new Bundle();
        int detectCode = detect(data, outBundle);
        HiAILog.i(TAG, "detect faceSwap3D code = " + detectCode);
        if (detectCode != 0) {
            return detectCode;
        }

        outBundle = outBundle.getBundle("resultBundle");
        Bitmap finalResult = outBundle.getParcelable("bitmap_output");
        // Mats are stored on dstFace and the bitmap on imageResult before the check, so both
        // remain set when 101 is returned for a mats array that is null or does not have exactly
        // two entries.
        long[] mats = outBundle.getLongArray("mats");
        dstFace.setMats(mats);

        imageResult.setBitmap(finalResult);

        if (mats == null || mats.length != 2) {
            HiAILog.i(TAG, "faceSwap mats = null");
            return 101;
        }

        return detectCode;
    }

    /**
     * Builds the faceSwap3D request: each "src" key is read from the dstBestTakeFace argument and
     * each "dst" key from srcBestTakeFace, which matches faceSwap's crossed naming.
     */
    private Bundle getFaceSwap3DBundle(BestTakeFace srcBestTakeFace, BestTakeFace dstBestTakeFace) {
        Bundle data = mBestTakeConfiguration.getParam();
        data.putString("type", "faceSwap3D");
        data.putParcelable("srcBitmap", dstBestTakeFace.getMlFaceBM());
        data.putParcelable("dstBitmap", srcBestTakeFace.getMlFaceBM());
        data.putParcelable("dstMlFaceBMSeg", srcBestTakeFace.getMlFaceBMSeg());
        data.putParcelable("srcMlFaceBMSeg", dstBestTakeFace.getMlFaceBMSeg());
        data.putParcelableArray("dstLandmarkAlign", srcBestTakeFace.getInLandmarksAlign());
        data.putParcelableArray("srcLandmarkAlign", dstBestTakeFace.getInLandmarksAlign());
        data.putParcelableArray("dstLandmarkOnFace", srcBestTakeFace.getInLandmarksOnFace());
        data.putParcelableArray("srcLandmarkOnFace", dstBestTakeFace.getInLandmarksOnFace());
        data.putParcelableArray("dstLandmarkLeftEye", srcBestTakeFace.getInLandmarksLeftEye());
        data.putParcelableArray("srcLandmarkLeftEye", dstBestTakeFace.getInLandmarksLeftEye());
        data.putParcelableArray("dstLandmarkRightEye", srcBestTakeFace.getInLandmarksRightEye());
        data.putParcelableArray("srcLandmarkRightEye", dstBestTakeFace.getInLandmarksRightEye());
        data.putParcelableArray("srcLandmarkPoints", dstBestTakeFace.getMlFacePoints());
        data.putParcelableArray("dstLandmarkPoints", srcBestTakeFace.getMlFacePoints());
        return data;
    }

    private static final String DOMAIN_CV_ENGINE = "CvEngine";

    /**
     * 模型状态查询出错返回值
     */
    private static final int GET_MODEL_STATUS_ERROR = -1;

    /**
     * 错误返回值
     */
    private static final int ERROR = 101;

    /**
     * 查询结果码 RES_PACKAGE_AUTH_RESULT_OK 为 1
     */
    private static final int RES_PACKAGE_AUTH_RESULT_OK = 1;


    /**
     * Queries the resource service synchronously for bestTakeModelV. It returns 500 when the
     * service is missing and -1 on RemoteException. For an empty result it returns 101 and sets
     * the state code to 0 and the size to 0. Otherwise it returns setRespackageInfoMsg's result.
     */
    private int queryResInfoTask() {
        List<ResPackageLoadRequest> reqPkgInfoList = new ArrayList<>();

        ResPackageLoadRequest resPackageInfo = new ResPackageLoadRequest();
        resPackageInfo.setResId(bestTakeModelV);
        resPackageInfo.setDomain(DOMAIN_CV_ENGINE);
        reqPkgInfoList.add(resPackageInfo);
        String packageName = getContext().getPackageName();
        HiAILog.i(TAG, "best resPackageInfos packageName = " + packageName);
        try {
            IResPackageCore iResPackageCore = getResPackageCoreService();
            if (iResPackageCore == null) {
                HiAILog.i(TAG, "best resLists iResPackageCore == null ");
                return 500;
            }
            List<ResPackageInfo> resLists = iResPackageCore.queryResInfo(reqPkgInfoList, packageName);
            if (resLists == null || resLists.size() == 0) {
                HiAILog.e(TAG, "best resLists == null");
                mQueryResInfoResultCode = 0;
                mResSize = 0;
                return ERROR;
            } else {
                // The size, url list and flags are reset first because setRespackageInfoMsg adds
                // to the size and the list rather than replacing them.
                mResSize = 0;
                mResUrl.clear();
                mIsAlreadyDownload = false;
                mIsNewestModel = false;
                return setRespackageInfoMsg(resLists);
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "best queryResInfoTask e:" + e.getLocalizedMessage());
            return -1;
        }
    }

    /**
     * Copies the known URLs into contentPaths, querying first unless the state is 1. It returns
     * 500 when the service is missing, -1 for a null list or no URLs, and 1 otherwise; other query
     * codes are not returned.
     */
    public int getModel(List<String> contentPaths) {
        HiAILog.i(TAG, "best getModel in");
        int resultCode = 0;
        if (mQueryResInfoResultCode != NETWORK_SUCCESS) {
            resultCode = queryResInfoTask();
        }
        if (resultCode == 500) {
            return resultCode;
        }

        if (contentPaths == null) {
            HiAILog.i(TAG, "best getModel input contentPaths == null");
            return -1;
        }
        // The caller's list is replaced wholesale by the current URLs.
        contentPaths.clear();
        contentPaths.addAll(mResUrl);

        HiAILog.i(TAG, "best getModel end");
        return contentPaths.size() == 0 ? -1 : 1;
    }

    /**
     * Returns 0 when the model is newest and 1 when it is not; it returns -1 if the state is still
     * not 1 after a possible query, and 500 when the service is missing.
     */
    public int isNeedUpdateModel() {
        HiAILog.i(TAG, "best isNeedUpdateModel in");
        int resultCode = 0;
        if (mQueryResInfoResultCode != NETWORK_SUCCESS) {
            resultCode = queryResInfoTask();
        }
        if (resultCode == 500) {
            return resultCode;
        }

        HiAILog.i(TAG, "best isNeedUpdateModel end");
        if (mQueryResInfoResultCode != NETWORK_SUCCESS) {
            return -1;
        }
        return mIsNewestModel ? 0 : 1;
    }

    /**
     * Sends the request asynchronously and returns 0 once it is sent. The query state is set to
     * NETWORK_DOWNLOADING just before sending, until updateModelOnResult overwrites it.
     */
    public int updateModel(IGetResPackageCallback callback) {
        HiAILog.i(TAG, "best updateModel in");
        List<ResPackageLoadRequest> reqPkgInfoList = new ArrayList<>();

        ResPackageLoadRequest resPackageInfo = new ResPackageLoadRequest();
        resPackageInfo.setResId(bestTakeModelV);
        resPackageInfo.setDomain(DOMAIN_CV_ENGINE);
        reqPkgInfoList.add(resPackageInfo);

        // The earlier state is saved so that a RemoteException restores it; the 500 path returns
        // before the state changes.
        int previousCode = mQueryResInfoResultCode;
        try {
            IResPackageCore iResPackageCore = getResPackageCoreService();
            if (iResPackageCore == null) {
                HiAILog.i(TAG, "best updateModel iResPackageCore == null ");
                return 500;
            }
            mQueryResInfoResultCode = NETWORK_DOWNLOADING;
            iResPackageCore.getResPackage(reqPkgInfoList, getContext().getPackageName(), new IGetResPackageCallback.Stub() {
                @Override
                public void onProgress(int i) throws RemoteException {
                    HiAILog.e(TAG, "best updateModel onProgress i == " + i);
                    // Progress values are forwarded to the caller's callback unchanged.
                    callback.onProgress(i);
                }

                @Override
                public void onResult(int i, List<ResPackageGetResult> results) throws RemoteException {
                    updateModelOnResult(callback, i, results);
                }
            });

        } catch (RemoteException e) {
            HiAILog.e(TAG, "best updateModel e:" + e.getLocalizedMessage());
            mQueryResInfoResultCode = previousCode;
            return -1;
        }
        return 0;
    }

    /**
     * Records the download result in the static state, then forwards it to the caller's callback;
     * both branches end with that call.
     */
    private void updateModelOnResult(IGetResPackageCallback callback, int i, List<ResPackageGetResult> results) throws RemoteException {
        HiAILog.i(TAG, "best updateModelOnResult onResult");
        mQueryResInfoResultCode = i;
        mResSize = 0;
        if (results == null || results.size() == 0) {
            // An empty result sets the state to 0, so later calls query again; the known URLs are
            // kept.
            mQueryResInfoResultCode = 0;
            callback.onResult(i, results);
            HiAILog.e(TAG, "best updateModelOnResult results == null");
            return;
        }
        //记录新的模型url 信息等
        for (ResPackageGetResult result : results) {
            HiAILog.i(TAG, "best updateModelOnResult resultCode:" + i);
            mIsNewestModel = true;
            mIsAlreadyDownload = true;
            // URLs are merged without duplicates, and the size is summed anew from 0. For example,
            // an existing list [a] and a result with [a, b] give [a, b].
            for (String url : result.getResUrl()) {
                if (!mResUrl.contains(url)) {
                    mResUrl.add(url);
                }
            }
            mResSize += result.getResSize();
        }
        callback.onResult(i, results);
    }


    /**
     * Folds the query entries into the static state. The size sums only entries whose code is 1.
     * The newest flag stays true only while every entry has code 1 and reports "true"; once false
     * it stays false. For example, two OK entries reporting "true" then "false" give false. The
     * returned code, the state code and the downloaded flag come from the last entry.
     */
    private int setRespackageInfoMsg(List<ResPackageInfo> resLists) {
        boolean isNewestAllLabels = true;
        int resultCode = RES_PACKAGE_AUTH_RESULT_OK;
        for (ResPackageInfo resPackageInfo : resLists) {
            resultCode = resPackageInfo.getResultCode();
            boolean isNewest = false;
            if (resultCode != RES_PACKAGE_AUTH_RESULT_OK) {
                HiAILog.e(TAG, "queryResInfoTask ResultCode() == " + resPackageInfo.getResultCode());
            } else {
                //mIsNewestModel 必须确认全部都是最新的模型才是true
                mResSize += resPackageInfo.getResSize();
                isNewest = isNewestAllLabels && Boolean.parseBoolean(resPackageInfo.getIsNewest());
                HiAILog.i(TAG, "queryResInfoTask mResSize:" + mResSize + ", " + isNewest);
            }
            isNewestAllLabels = isNewest;
            // The state becomes 1 whenever an entry carries a URL list, otherwise the entry's own
            // code; the last entry decides.
            if (resPackageInfo.getResUrl() != null) {
                mResUrl.addAll(resPackageInfo.getResUrl());
                mQueryResInfoResultCode = RES_PACKAGE_AUTH_RESULT_OK;
            } else {
                mQueryResInfoResultCode = resPackageInfo.getResultCode();
            }
            mIsAlreadyDownload = Boolean.parseBoolean(resPackageInfo.getIsLoaded());
        }
        mIsNewestModel = isNewestAllLabels;
        return resultCode;
    }

    /**
     * Returns -500 while a download runs, 0 if the resource is already downloaded, 1 if it is not,
     * -1 when the state is not 1, and 500 when the service is missing.
     */
    public int isFirstDownload() {
        HiAILog.i(TAG, "best isFirstDownload");
        if (mQueryResInfoResultCode == NETWORK_DOWNLOADING) {
            HiAILog.i(TAG, "best isFirstDownload mQueryResInfoResultCode = " + mQueryResInfoResultCode);
            return NETWORK_DOWNLOADING;
        }

        int resultCode = 0;
        if (mQueryResInfoResultCode != NETWORK_SUCCESS || mNetWorkType < 0) {
            // The network type is read before the query and only stored; its non-negative value
            // stops this condition from forcing queries later.
            mNetWorkType = NetworkUtil.getNetworkType(getContext());
            resultCode = queryResInfoTask();
        }
        if (resultCode == NETWORK_DOWNLOADING || resultCode == 500) {
            return resultCode;
        }

        if (mQueryResInfoResultCode == NETWORK_SUCCESS) {
            return mIsAlreadyDownload ? 0 : 1;
        } else {
            return GET_MODEL_STATUS_ERROR;
        }
    }

    /**
     * Returns the summed size, querying first unless the state is 1, and -1 if the state is still
     * not 1.
     */
    public int getResSize() {
        HiAILog.i(TAG, "getResSize");
        if (mQueryResInfoResultCode != RES_PACKAGE_AUTH_RESULT_OK) {
            queryResInfoTask();
        }
        if (mQueryResInfoResultCode != RES_PACKAGE_AUTH_RESULT_OK) {
            return GET_MODEL_STATUS_ERROR;
        }
        return mResSize;
    }

    public String getBestTakeModelV() {
        return bestTakeModelV;
    }

    /**
     * Returns the engine's version, or 101 when no engine info is available.
     */
    public int getVersion() {
        EngineInfo engineInfo = getEngineInfoNew();
        if (engineInfo != null) {
            HiAILog.d(TAG, "BestTakeDetector getVersion");
            return engineInfo.getVersion();
        } else {
            return ERROR;
        }
    }
}
