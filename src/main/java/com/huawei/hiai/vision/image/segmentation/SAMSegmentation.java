/*
 * Runs a two-stage point-prompted segmentation through a vision plugin and manages the model
 * resource packages it needs. extractFeature sends a bitmap whose longer side is exactly 1024
 * (detect type 0). doSegmentation then sends up to two points (detect type 1) and fills a
 * SegResult with masks. Each call hands a fresh lock and condition to getResult, and a binder
 * callback stores a result code in an instance field and signals. The rest queries and downloads
 * the decoder and encoder packages through IResPackageCore, caching the answer in static fields
 * shared by every instance; the query methods re-run a query only when that cache does not hold a
 * success code.
 */
package com.huawei.hiai.vision.image.segmentation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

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
import com.huawei.hiai.vision.visionkit.common.VisionParam;
import com.huawei.hiai.vision.visionkit.image.SAMSegConfiguration;
import com.huawei.hiai.vision.visionkit.image.entity.Point;
import com.huawei.hiai.vision.visionkit.image.entity.SegResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * SAMSegmentation class for model inference.
 *
 */
public class SAMSegmentation extends VisionBase {
    private static final String TAG = "SAMSegmentation";
    /**
     * Plugin id returned by getAPIID and used as the single plugin request in getPluginRequest.
     */
    private static final int PLUGIN_ID = 656486;
    /**
     * Required length of the image's longer side; extractFeature rejects any other size with 200.
     */
    private static final int IMAGE_MAX_LENGTH = 1024;
    /**
     * Wait limit in milliseconds, passed with the lock and condition to each getResult call.
     */
    private static final int MAX_DETECT_TIME = 5000;
    /**
     * Both resource ids are always requested together, in queries and in downloads.
     */
    private static final String CVENGINE_IDS_DECODER = "CvEngine_SAMDecoder_v3_group";
    private static final String CVENGINE_IDS_ENCODER = "CvEngine_SAMEncoder_v3_group";
    /**
     * Per-package success code from the resource service, also stored in mQueryResInfoResultCode
     * to mark the cached query as valid.
     */
    private static final int NETWORK_SUCCESS = 1;
    /**
     * Marker stored in mQueryResInfoResultCode once updateModel has issued a download;
     * isFirstDownload returns it directly while it is set.
     */
    private static final int NETWORK_DOWNLOADING = -500;
    /**
     * Starts at 0, which is not a success code, so the first query method to run performs a real
     * query.
     */
    private static int mQueryResInfoResultCode = 0;
    /**
     * -1 means not yet read, which makes the first isFirstDownload call query even if another
     * method already cached a success.
     */
    private static int mNetWorkType = -1;
    /**
     * Sum in bytes of the sizes of the successful packages from the last query or download result.
     */
    private static int mResSize = 0;
    /**
     * Synchronized because it is written both by query calls and by the download result callback.
     */
    private static List<String> mResUrl = Collections.synchronizedList(new ArrayList<String>());
    private static boolean mIsAlreadyDownload = false;
    private static boolean mIsNewestModel = false;
    /**
     * Size of the last bitmap passed to extractFeature; the segmentation callback copies these
     * into SegResult. Static, so shared by all instances.
     */
    private static int mHeight;
    private static int mWidth;
    /**
     * -1 until a feature callback answers; doSegmentation runs only when this is 0.
     */
    private int mGetFeaturesResultCode = -1;
    private int mDoSegmentationResultCode = -1;
    private SAMSegConfiguration mConfiguration = null;

    /**
     * Default configuration with process mode 0; extractFeature and doSegmentation read their
     * param Bundle and process mode from it.
     */
    public SAMSegmentation(Context context) {
        super(context);
        mConfiguration = new SAMSegConfiguration.Builder()
            .setProcessMode(0)
            .build();
    }

    /**
     * Engine type reported through getEngineType; getConfig compares it with a different value.
     */
    private int getEngineTypeNew() {
        return 131088;
    }

    /**
     * Get features callback.
     *
     * @param callbackLock lock, condition lock.
     * @param condition condition, condition lock.
     * @return callback, IHiAIVisionCallback.Stub.
     */
    private IHiAIVisionCallback getFeatureCallback(final Lock callbackLock, final Condition condition) {
        // On error or a null bundle it records 101; in both cases, as on success, it signals the
        // condition that getResult was given. onInfo only logs.
        IHiAIVisionCallback callback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onError(int errCode) throws RemoteException {
                HiAILog.e(TAG, "SAMSegmentation getFeatureCallback: onError");
                mGetFeaturesResultCode = 101;
                signal(callbackLock, condition);
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "SAMSegmentation getFeatureCallback: onResult");
                if (bundle == null) {
                    HiAILog.d(TAG, "SAMSegmentation getFeatureCallback: bundle == null");
                    mGetFeaturesResultCode = 101;
                    signal(callbackLock, condition);
                    return;
                }
                // The service's own code becomes what extractFeature returns; 0 enables
                // doSegmentation.
                mGetFeaturesResultCode = bundle.getInt("result_code");
                signal(callbackLock, condition);
            }

            @Override
            public void onInfo(Bundle info) throws RemoteException {
                HiAILog.i(TAG, "SAMSegmentation getFeatureCallback: onInfo");
            }
        };
        HiAILog.i(TAG, "Segmentation getFeatureCallback: icvCallback" + callback);
        return callback;
    }

    /**
     * Get segmentation callback.
     *
     * @param segResult segmentation result, SegResult.
     * @param callbackLock lock, condition lock.
     * @param condition condition, condition lock.
     * @return callback, IHiAIVisionCallback.Stub.
     */
    private IHiAIVisionCallback getSegmentationCallback(final SegResult segResult, final Lock callbackLock,
        final Condition condition) {
        // Writes into the caller's SegResult before recording the result code, so the masks are in
        // place when the waiting call resumes.
        IHiAIVisionCallback callback = new IHiAIVisionCallback.Stub() {
            @Override
            public void onError(int errCode) throws RemoteException {
                HiAILog.e(TAG, "SAMSegmentation doSegmentation: onError");
                mDoSegmentationResultCode = 101;
                signal(callbackLock, condition);
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                HiAILog.d(TAG, "SAMSegmentation doSegmentation: onResult");
                if (bundle == null) {
                    HiAILog.d(TAG, "SAMSegmentation doSegmentation: bundle == null");
                    mDoSegmentationResultCode = 101;
                    signal(callbackLock, condition);
                    return;
                }
                // The masks arrive as one flat byte array plus a mask count, which
                // unflattenByteArray splits back apart.
                byte[] segmentationArr = bundle.getByteArray("sam_segmentation");
                int segmentationArrLen = bundle.getInt("sam_segmentation_length");
                List<byte[]> segmentationByteArr = unflattenByteArray(segmentationArr, segmentationArrLen);
                segResult.setMaskResult(segmentationByteArr);
                // The dimensions come from the last extractFeature call, not from this response.
                segResult.setHeight(mHeight);
                segResult.setWidth(mWidth);

                mDoSegmentationResultCode = bundle.getInt("result_code");
                signal(callbackLock, condition);
            }

            @Override
            public void onInfo(Bundle info) throws RemoteException {
                HiAILog.i(TAG, "SAMSegmentation doSegmentation: onInfo");
            }
        };
        HiAILog.i(TAG, "Segmentation doSegmentation: icvCallback" + callback);
        return callback;
    }

    @Override
    public SAMSegConfiguration getConfiguration() {
        return mConfiguration;
    }

    /**
     * Initialize segmentation engine.
     *
     * @return Int, errorCode. If it is 0, segmentation engine initialize success, otherwise an error code.
     *
     */
    public int segmentationInit() {
        // Same prepare step that extractFeature and doSegmentation run themselves before each
        // request.
        HiAILog.i(TAG, "segmentationInit");
        return super.prepare();
    }

    /**
     * Extract image features.
     *
     * @param image input image, VisionImage.
     * @return Int, errorCode. If it is 0, extract image features success, otherwise an error code.
     *
     */
    public int extractFeature(VisionImage image) {
        // A null image, null bitmap or zero-sized bitmap is rejected with 200 before any field
        // changes.
        if (image == null || image.getBitmap() == null || image.getBitmap().getWidth() == 0
            || image.getBitmap().getHeight() == 0) {
            HiAILog.e(TAG, "extractFeature image illegal.");
            return 200;
        }
        Bitmap bitmap = image.getBitmap();
        // The dimensions and the reset to -1 happen before the 1024 check. A rejected size such as
        // 2048x1024 therefore still blocks doSegmentation until a later extraction succeeds;
        // 1024x768 passes.
        mHeight = bitmap.getHeight();
        mWidth = bitmap.getWidth();
        mGetFeaturesResultCode = -1;

        // The longer side of the image must be exactly 1024.
        if (Math.max(mHeight, mWidth) != IMAGE_MAX_LENGTH) {
            HiAILog.e(TAG, "extractFeature image illegal, not 1024.");
            return 200;
        }

        // A nonzero prepare status is returned unchanged and no request is sent.
        int status = prepare();
        if (status != 0) {
            HiAILog.e(TAG, "extractFeature prepare, status: " + status);
            return status;
        }
        Lock callbackLock = new ReentrantLock();
        final Condition condition = callbackLock.newCondition();
        IHiAIVisionCallback callback = getFeatureCallback(callbackLock, condition);
        // Detect type 0 selects feature extraction on the service side; type 1 in doSegmentation
        // selects mask output.
        Bundle param = mConfiguration.getParam();
        param.putInt("sam_detect_type", 0);
        param.putParcelable("bitmap_input", bitmap);
        VisionParam visionParam = new VisionParam(callbackLock, condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        // A nonzero status from getResult wins; otherwise the code left by the callback is
        // returned, still -1 if none arrived.
        int detectStatus = getResult(false, param, mConfiguration.getProcessMode(), callback, visionParam);
        if (detectStatus != 0) {
            return detectStatus;
        }
        HiAILog.d(TAG, "extractFeature result");
        return mGetFeaturesResultCode;
    }

    /**
     * Do segmentation. Requires a successful extractFeature call first.
     *
     * @param point coordinates(x and y values) used to create the segmentation, at most two, Point[].
     * @param segResult segmentation result, SegResult.
     * @return Int, errorCode. If it is 0, do segmentation success, otherwise an error code.
     *
     */
    public int doSegmentation(Point[] point, SegResult segResult) {
        // The extraction code stays 0 after success, so several doSegmentation calls can reuse one
        // extraction until the next extractFeature resets it.
        if (mGetFeaturesResultCode != 0) {
            HiAILog.e(TAG, "doSegmentation point illegal.");
            return 200;
        }
        // Zero, one or two points pass; an empty array sends an empty point list.
        if (point == null || point.length < 0 || point.length > 2) {
            HiAILog.e(TAG, "doSegmentation point illegal.");
            return 200;
        }
        int status = prepare();
        if (status != 0) {
            HiAILog.e(TAG, "doSegmentation prepare, status: " + status);
            return status;
        }
        // Points are flattened as x0, y0, x1, y1; for example (10,20) and (30,40) become [10, 20,
        // 30, 40].
        int[] inputPointArr = new int[point.length * 2];
        for (int i = 0; i < point.length; i++) {
            Point pointItem = point[i];
            int x = pointItem.getX();
            int y = pointItem.getY();
            inputPointArr[i * 2] = x;
            inputPointArr[i * 2 + 1] = y;
        }
        Lock callbackLock = new ReentrantLock();
        final Condition condition = callbackLock.newCondition();
        IHiAIVisionCallback callback = getSegmentationCallback(segResult, callbackLock, condition);
        Bundle param = mConfiguration.getParam();
        param.putInt("sam_detect_type", 1);
        param.putIntArray("sam_points", inputPointArr);
        VisionParam visionParam = new VisionParam(callbackLock, condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        int detectStatus = getResult(false, param, mConfiguration.getProcessMode(), callback, visionParam);
        if (detectStatus != 0) {
            return detectStatus;
        }
        HiAILog.d(TAG, "doSegmentation result");
        // Returns the callback's code, or -1 if the callback never set it.
        return mDoSegmentationResultCode;
    }

    /**
     * Unflatten byte array.
     *
     * @param byteArray byteArray data.
     * @param arrLen arrLen, length.
     * @return mask, List<byte[]>.
     */
    private List<byte[]> unflattenByteArray(byte[] byteArray, int arrLen) {
        // Split the flat buffer into arrLen equally sized masks.
        List<byte[]> mask = new ArrayList<>();
        // Each mask gets byteArray.length / arrLen bytes. For example, 300 bytes with arrLen 3
        // give three 100-byte masks, and with 301 bytes the last byte is dropped. An arrLen of 0
        // or less yields an empty list without dividing.
        for (int i = 0; i < arrLen; i++) {
            int typeItemLen = byteArray.length / arrLen;
            byte[] extractItem = new byte[typeItemLen];
            System.arraycopy(byteArray, i * typeItemLen, extractItem, 0, typeItemLen);
            mask.add(extractItem);
        }
        return mask;
    }

    /**
     * Get engine type.
     *
     * @return engine type, int.
     */
    @Override
    public int getEngineType() {
        return getEngineTypeNew();
    }

    /**
     * Get configuration bitmap config.
     *
     * @return config, Bitmap.Config.
     */
    @Override
    public Bitmap.Config getConfig() {
        // getEngineType returns 131088, so this comparison fails and the base class bitmap config
        // is used.
        int engineType = getEngineType();
        if (engineType == 131099) {
            return Bitmap.Config.RGB_565;
        } else {
            return super.getConfig();
        }
    }

    /**
     * Get plugin request.
     *
     * @return plugin request, PluginRequest.
     */
    @Override
    public List<PluginRequest> getPluginRequest() {
        PluginRequest pluginRequest = new PluginRequest(getAPIID());
        List<PluginRequest> requests = new ArrayList<>(1);
        requests.add(pluginRequest);
        return requests;
    }

    @Override
    public int getAPIID() {
        return PLUGIN_ID;
    }

    /**
     * Queries both packages for the calling app's package name. It returns 500 when the service is
     * unavailable, -1 on a RemoteException, and 101 on an empty answer. An empty answer also
     * resets the cached code to 0, so later calls query again. Otherwise it returns the status
     * from setRespackageInfoMsg.
     */
    private int queryResInfoTask() {
        List<ResPackageLoadRequest> requests = new ArrayList<>();
        ResPackageLoadRequest request1 = new ResPackageLoadRequest();
        request1.setResId(CVENGINE_IDS_DECODER);
        request1.setDomain("CvEngine");
        ResPackageLoadRequest request2 = new ResPackageLoadRequest();
        request2.setResId(CVENGINE_IDS_ENCODER);
        request2.setDomain("CvEngine");
        requests.add(request1);
        requests.add(request2);

        String packageName = getContext().getPackageName();
        HiAILog.i(TAG, "resPackageInfos packageName = " + packageName);
        try {
            int status;
            IResPackageCore iResPackageCore = getResPackageCoreService();
            if (iResPackageCore == null) {
                HiAILog.i(TAG, "resLists iResPackageCore == null ");
                return 500;
            }
            List<ResPackageInfo> resPackageInfos = iResPackageCore.queryResInfo(requests, packageName);

            if (resPackageInfos == null || resPackageInfos.size() == 0) {
                HiAILog.e(TAG, "resLists == null");
                mQueryResInfoResultCode = 0;
                mResSize = 0;
                return 101;
            } else {
                // Cached values are reset before accumulating so that a repeated query does not
                // add sizes or URLs twice.
                mResSize = 0;
                mResUrl.clear();
                mIsAlreadyDownload = false;
                mIsNewestModel = false;
                status = setRespackageInfoMsg(resPackageInfos);
            }
            return status;
        } catch (RemoteException e) {
            HiAILog.e(TAG, "queryResInfoTask e:" + e.getLocalizedMessage());
            return -1;
        }
    }

    /**
     * The returned status is the result code of the last package. Size accumulates only from
     * successful packages. The newest and loaded flags and the cached code are overwritten per
     * package, so the last package decides them. Example: decoder code 1 with 100 bytes and
     * encoder code 1 with 200 bytes gives mResSize 300 and status 1.
     */
    private int setRespackageInfoMsg(List<ResPackageInfo> resPackageInfos) {
        int status = NETWORK_SUCCESS;
        for (ResPackageInfo resPackageInfo : resPackageInfos) {
            status = resPackageInfo.getResultCode();
            if (status != NETWORK_SUCCESS) {
                HiAILog.e(TAG, "queryResInfoTask ResultCode() == " + resPackageInfo.getResultCode());
                mIsNewestModel = false;
            } else {
                mResSize += (int) resPackageInfo.getResSize();
                mIsNewestModel = Boolean.parseBoolean(resPackageInfo.getIsNewest());
                HiAILog.i(TAG, "queryResInfoTask mResSize:" + mResSize + ", " + mIsNewestModel);
            }
            if (resPackageInfo.getResUrl() != null) {
                mResUrl.addAll(resPackageInfo.getResUrl());
                // Any package that carries URLs sets the cached code to success, whatever its own
                // result code.
                mQueryResInfoResultCode = 1;
            } else {
                mQueryResInfoResultCode = resPackageInfo.getResultCode();
            }
            mIsAlreadyDownload = Boolean.parseBoolean(resPackageInfo.getIsLoaded());
        }
        return status;
    }

    /**
     * Update model if a new model is available.
     *
     * @param cb callback;
     * @return result code.
     */
    public int updateModel(final IGetResPackageCallback cb) {
        // Starts an asynchronous download of both packages and returns 0 as soon as the request is
        // handed over. Progress and the final result are forwarded to cb.
        HiAILog.i(TAG, "updateModel in");
        List<ResPackageLoadRequest> requests = new ArrayList<>();
        ResPackageLoadRequest request1 = new ResPackageLoadRequest();
        request1.setResId(CVENGINE_IDS_DECODER);
        request1.setDomain("CvEngine");

        ResPackageLoadRequest request2 = new ResPackageLoadRequest();
        request2.setResId(CVENGINE_IDS_ENCODER);
        request2.setDomain("CvEngine");
        requests.add(request1);
        requests.add(request2);

        try {
            IResPackageCore iResPackageCore = getResPackageCoreService();
            if (iResPackageCore == null) {
                HiAILog.i(TAG, "updateModel iResPackageCore == null ");
                return 500;
            }
            iResPackageCore.getResPackage(requests, getContext().getPackageName(),
                new IGetResPackageCallback.Stub() {
                @Override
                public void onResult(int resultCode, List<ResPackageGetResult> resPackageResult)
                    throws RemoteException {
                    updateModelOnResult(cb, resultCode, resPackageResult);
                }

                @Override
                public void onProgress(int i) throws RemoteException {
                    HiAILog.e(TAG, "updateModel onProgress i == " + i);
                    cb.onProgress(i);
                }
            });
        } catch (RemoteException e) {
            HiAILog.e(TAG, "queryResInfo e:" + e.getLocalizedMessage());
            return -1;
        }
        // Set only after the download request succeeds, so a RemoteException or a missing service
        // leaves the cached code unchanged.
        mQueryResInfoResultCode = NETWORK_DOWNLOADING;
        return 0;
    }

    /**
     * Stores the download result code as the cached code. An empty result resets it to 0 so the
     * next call queries again. Otherwise the packages are marked newest and downloaded, their URLs
     * are merged and their sizes summed. cb always receives the original resultCode and list.
     */
    private void updateModelOnResult(IGetResPackageCallback cb, int resultCode, List<ResPackageGetResult> result)
        throws RemoteException {
        HiAILog.i(TAG, "updateModel onResult");
        mQueryResInfoResultCode = resultCode;
        mResSize = 0;
        if (result == null || result.size() == 0) {
            mQueryResInfoResultCode = 0;
            cb.onResult(resultCode, result);
            HiAILog.e(TAG, "resPackageResult == null");
        } else {
            for (ResPackageGetResult resPackageGetResult : result) {
                HiAILog.i(TAG, "updateModel resultCode:" + resultCode);
                mIsNewestModel = true;
                mIsAlreadyDownload = true;
                for (String str : resPackageGetResult.getResUrl()) {
                    // URLs may already be cached by an earlier query, so duplicates are skipped.
                    if (!mResUrl.contains(str)) {
                        mResUrl.add(str);
                    }
                }
                mResSize += (int) resPackageGetResult.getResSize();
            }
            cb.onResult(resultCode, result);
        }
    }

    /**
     * Check if first download.
     *
     * @return Int, 0 if the model is already downloaded, 1 if not, -1 if the query failed.
     */
    public int isFirstDownload() {
        // Returns -500 while a download is marked, 500 if the service is missing, and -1 if no
        // valid query result is cached. Otherwise it returns 0 when the last package reported
        // loaded and 1 when it did not.
        HiAILog.i(TAG, "isFirstDownload");
        if (mQueryResInfoResultCode == NETWORK_DOWNLOADING) {
            HiAILog.i(TAG, "isFirstDownload mQueryResInfoResultCode = " + mQueryResInfoResultCode);
            return NETWORK_DOWNLOADING;
        }
        int status = 0;
        if (mQueryResInfoResultCode != NETWORK_SUCCESS || mNetWorkType < 0) {
            // Recording the network type makes later calls skip the query while the cache holds
            // success.
            mNetWorkType = NetworkUtil.getNetworkType(getContext());
            status = queryResInfoTask();
        }
        if (status == 500 || status == NETWORK_DOWNLOADING) {
            return status;
        }
        if (mQueryResInfoResultCode != NETWORK_SUCCESS) {
            // ResultCode of get res package
            // info from model manager.
            return -1;
        }
        boolean isAlreadyDownload = mIsAlreadyDownload;
        return isAlreadyDownload ? 0 : 1;
    }

    /**
     * Check if need update model.
     *
     * @return Int.
     */
    public int isNeedUpdateModel() {
        // Returns 1 when the cached newest flag is false and 0 when it is true, -1 without a valid
        // cached query, and 500 if the service is missing.
        HiAILog.i(TAG, "isNeedUpdateModel in");
        int status = 0;
        if (mQueryResInfoResultCode != NETWORK_SUCCESS) {
            status = queryResInfoTask();
        }
        if (status == 500) {
            return status;
        }
        HiAILog.i(TAG, "isNeedUpdateModel end");
        if (mQueryResInfoResultCode != NETWORK_SUCCESS) {
            return -1;
        }
        boolean isNeedUpdate = !mIsNewestModel;
        return isNeedUpdate ? 1 : 0;
    }

    /**
     * Get the resource size of a model.
     *
     * @return getResSize model size, unit:byte; if the model is abnormal, return -1.
     */
    public int getResSize() {
        // The query's own status is ignored; only the cached code decides between -1 and the
        // cached size.
        HiAILog.i(TAG, "updateModel");
        if (mQueryResInfoResultCode != NETWORK_SUCCESS) {
            queryResInfoTask();
        }
        if (mQueryResInfoResultCode != NETWORK_SUCCESS) {
            return -1;
        }
        return mResSize;
    }

    /**
     * Get model path.
     *
     * @param contentPaths receives the model paths, List<String>.
     * @return 1 if paths were found, -1 if none, or an error code.
     */
    public int getModel(List<String> contentPaths) {
        // Replaces the contents of the caller's list with the cached URLs. It returns 1 if any URL
        // was copied and -1 otherwise, including for a null list. The cached code is not checked
        // after the query, so URLs from an earlier result can still be returned.
        HiAILog.i(TAG, "getModel in");
        int status = 0;
        if (mQueryResInfoResultCode != NETWORK_SUCCESS) {
            status = queryResInfoTask();
        }
        if (status == 500) {
            return status;
        }
        if (contentPaths == null) {
            HiAILog.i(TAG, "getModel input contentPaths == null");
            return -1;
        }
        contentPaths.clear();
        contentPaths.addAll(mResUrl);
        HiAILog.i(TAG, "getModel end");
        return contentPaths.size() == 0 ? -1 : 1;
    }
}
