/*
 * Turns an image batch into cached upload records, drains the cache to a cloud endpoint, and can
 * ask that endpoint to delete this device's data. processImageUploadRequest encodes Bitmaps if
 * needed and writes the images to DataCacheManager, either as one correlated group or one image at
 * a time. It then calls executeDataUpload repeatedly until that returns false. Each
 * executeDataUpload reads one cached group, checks network, URL and access token, adds device and
 * app metadata, and sends the group synchronously or on a shared 16-thread pool. Final outcomes go
 * to the callback's onResult; entries skipped during conversion go to onIntermediateResult.
 */
package com.huawei.hiai.pdk.dataupload.image;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.pdk.cloudstrategy.CloudStrategyManager;
import com.huawei.hiai.pdk.dataupload.DataCacheManager;
import com.huawei.hiai.pdk.dataupload.DataUploadAuthManager;
import com.huawei.hiai.pdk.dataupload.DataUploadRequest;
import com.huawei.hiai.pdk.dataupload.DataUploadResultCode;
import com.huawei.hiai.pdk.dataupload.IDataUploadCallback;
import com.huawei.hiai.pdk.dataupload.bean.DataCacheBean;
import com.huawei.hiai.pdk.dataupload.bean.DataContentBean;
import com.huawei.hiai.pdk.dataupload.bean.DataDeleteBean;
import com.huawei.hiai.pdk.dataupload.bean.DataUploadBean;
import com.huawei.hiai.pdk.dataupload.bean.DataUploadConfig;
import com.huawei.hiai.pdk.unifiedaccess.AuthInfo;
import com.huawei.hiai.pdk.utils.BitmapUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.NetworkUtil;
import com.huawei.hiai.pdk.utils.ProductTypeUtil;
import com.huawei.hiai.pdk.utils.RandomUtil;
import com.huawei.hiai.pdk.utils.SystemPropertiesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageUploadHelper {
    private static final String TAG = "ImageUploadHelper";
    private static final String UPLOAD_GRS_SERVICE_NAME = "dataReportService";
    private static final String UPLOAD_GRS_SERVICE_KEY = "ROOT";
    private static final String UPLOAD_GRS_SERVICE_KEY_TV = "ROOTTV";
    private static final String PRODUCT_TYPE_TABLET = "tablet";
    private static final String PRODUCT_TYPE_PHONE = "phone";
    private static final String PRODUCT_TYPE_TV = "tv";
    private static final String PRODUCT_TYPE_DEFAULT = "default";
    private static final String DEVICE_CATEGORY_TYPE_PAD = "pad";
    private static final String DEVICE_CATEGORY_TYPE_HD = "hd";
    private static final String DEVICE_CATEGORY_TYPE_PHONE = "phone";
    private static final String SEPARATOR = "_";
    private static final String UPLOAD_URL_SUFFIX = "/datahub/v1/gesture/upload";
    private static final String DELETE_URL_SUFFIX = "/datahub/v1/gesture/delete";
    private static final int CORRELATIVE_ID_LENGTH = 24;
    private static final int FILE_NAME_LENGTH = 32;
    private static final int BITMAP_QUALITY = 100;
    /**
     * Counts attempts, not retries: an async upload or a delete makes at most three requests.
     */
    private static final int RETRY_MAX_COUNT = 3;
    private static final int THREAD_POOL_SIZE = 16;
    /**
     * Shared by every async upload from every caller, since the helper is a single process-wide
     * instance.
     */
    private ExecutorService mFixedThreadPool = Executors.newFixedThreadPool(THREAD_POOL_SIZE);

    private ImageUploadHelper() {
    }

    /**
     * The holder idiom creates INSTANCE when getInstance first touches this class, and JVM class
     * initialization makes that happen once even across threads.
     */
    public static final class ImageUploadHelperHolder {
        private static final ImageUploadHelper INSTANCE = new ImageUploadHelper();

        private ImageUploadHelperHolder() {
        }
    }

    public static ImageUploadHelper getInstance() {
        return ImageUploadHelperHolder.INSTANCE;
    }

    public void processImageUploadRequest(Context context, ImageMainData imageMainData, boolean isAsync,
                                          DataUploadConfig dataUploadConfig, IDataUploadCallback dataUploadCallback) {
        // Null data and null config are rejected before any conversion, so nothing is cached and
        // no Bitmap is recycled for them.
        if (imageMainData == null) {
            HiAILog.e(TAG, "imageMainData is null.");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_UPLOAD_PARAMETER, dataUploadCallback);
            return;
        }

        if (dataUploadConfig == null) {
            HiAILog.e(TAG, "dataUploadConfig is null.");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_UPLOAD_PARAMETER, dataUploadCallback);
            return;
        }

        // Returns an empty list for any invalid batch. Entries dropped one by one were already
        // reported through onIntermediateResult.
        List<ImageMainData.ImageBytesBean> imageBytesBeanList = getImageBytesBeanList(imageMainData, dataUploadCallback);
        if (imageBytesBeanList.isEmpty()) {
            onResultCallback(DataUploadResultCode.ERROR_INVALID_UPLOAD_PARAMETER, dataUploadCallback);
            return;
        }

        // Correlative path: all images are cached as one group. The loop then sends cached groups
        // until executeDataUpload returns false, for an empty cache or any failed step.
        if (imageMainData.isCorrelative()) {
            writeDataToCache(imageBytesBeanList, dataUploadCallback);
            while (executeDataUpload(context, dataUploadConfig, dataUploadConfig.getUploadMode(), isAsync,
                    dataUploadCallback)) {
                HiAILog.d(TAG, "isCorrelative is true, upload successfully when dataUpload was invoked");
            }
        } else {
            // Non-correlative path: each image is written as a group of one, and the drain loop
            // runs after each write, so image 1 is sent before image 2 is cached.
            for (int i = 0, size = imageBytesBeanList.size(); i < size; i++) {
                List<ImageMainData.ImageBytesBean> imageBytesBeanList1 = new ArrayList<ImageMainData.ImageBytesBean>();
                imageBytesBeanList1.add(imageBytesBeanList.get(i));
                writeDataToCache(imageBytesBeanList1, dataUploadCallback);
                while (executeDataUpload(context, dataUploadConfig, dataUploadConfig.getUploadMode(), isAsync,
                        dataUploadCallback)) {
                    HiAILog.d(TAG, "isCorrelative is false, upload successfully when dataUpload was invoked");
                }
            }
        }
    }

    /**
     * Data upload
     *
     * @param context           context
     * @param dataUploadConfig  data upload config
     * @param uploadMode upload mode
     * @param isAsync   whether to upload asynchronously
     * @param dataUploadCallback   callback
     * @return upload result
     */
    public boolean executeDataUpload(Context context, DataUploadConfig dataUploadConfig,
                                     DataUploadConfig.UploadMode uploadMode, boolean isAsync,
                                     IDataUploadCallback dataUploadCallback) {
        // Stays false only on the network branch, the one path that reaches the final return
        // without trying an upload.
        boolean isExecuteDataUploadSuccess = false;

        if (dataUploadConfig == null) {
            HiAILog.e(TAG, "dataUploadConfig is null when executeDataUpload is invoked");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_UPLOAD_PARAMETER, dataUploadCallback);
            return false;
        }

        // The cache is read before anything else. An empty cache reports ERROR_NO_DATA_UPLOAD and
        // returns false, which is how the drain loops in processImageUploadRequest end.
        Optional<DataUploadBean.Builder> dataUploadBeanBuilder = DataCacheManager.getInstance().readData(uploadMode);
        DataUploadBean.Builder builder = dataUploadBeanBuilder.orElse(null);
        if (builder == null) {
            onResultCallback(DataUploadResultCode.ERROR_NO_DATA_UPLOAD, dataUploadCallback);
            return false;
        }

        // Sends only over Wi-Fi while NetworkUtil.isHotSpotConnected is false, or over a wired
        // link. Any other state reports ERROR_UPLOAD_NETWORK_EXCEPTION and leaves the cached group
        // in place.
        if ((NetworkUtil.isWifiConnected(context) && !NetworkUtil.isHotSpotConnected(context)) ||
                NetworkUtil.isWiredConnected(context)) {
            String dataUploadUrl = getDataUploadUrl(dataUploadConfig);
            if (TextUtils.isEmpty(dataUploadUrl)) {
                HiAILog.e(TAG, "dataUploadUrl is null when executeDataUpload is invoked");
                onResultCallback(DataUploadResultCode.ERROR_INVALID_UPLOAD_PARAMETER, dataUploadCallback);
                return false;
            }

            // The configured or looked-up value serves as the root, and the suffix is appended as
            // is with no separator added.
            String url = dataUploadUrl + UPLOAD_URL_SUFFIX;
            AuthInfo authInfo = dataUploadConfig.getAuthInfo();
            String accessToken = DataUploadAuthManager.getInstance().getAccessToken(context, authInfo,
                    dataUploadConfig.getAuthenticationUrl());

            // A token is requested for every cached group. If the token is empty, the call reports
            // ERROR_TOKEN_EXCEPTION and leaves the group cached.
            if (TextUtils.isEmpty(accessToken)) {
                HiAILog.e(TAG, "accessToken is null when executeDataUpload is invoked");
                onResultCallback(DataUploadResultCode.ERROR_TOKEN_EXCEPTION, dataUploadCallback);
                return false;
            }

            // The cached builder supplies the payload. The fields set here are filled at send
            // time, so clientTime is the moment of this call in milliseconds, not the moment of
            // caching.
            DataUploadBean dataUploadBean = builder
                    .setDeviceId(authInfo.getDeviceId())
                    .setAppName(dataUploadConfig.getAppName())
                    .setAppVersion(dataUploadConfig.getAppVersion())
                    .setAlgorithmName(dataUploadConfig.getAlgorithmName())
                    .setAlgorithmVersion(dataUploadConfig.getAlgorithmVersion())
                    .setClientTime(System.currentTimeMillis())  // ms
                    .setDeviceCategory(changeDeviceCategory(ProductTypeUtil.getProductType()))
                    .setDeviceModel(SystemPropertiesUtil.getDeviceModel())
                    .setDeviceBrand(dataUploadConfig.getDeviceBrand())
                    .setChipPlatform(dataUploadConfig.getChipPlatform())
                    .setRomVersion(dataUploadConfig.getRomVersion())
                    .setOsVersion(dataUploadConfig.getOsVersion())
                    .build();

            if (isAsync) {
                isExecuteDataUploadSuccess = asyncUploadDataToCloud(context, url, accessToken, dataUploadBean,
                        dataUploadCallback);
            } else {
                isExecuteDataUploadSuccess = syncUploadDataToCloud(context, url, accessToken, dataUploadBean,
                        dataUploadCallback);
            }
        } else {
            HiAILog.w(TAG, "it's network problem when executeDataUpload is invoked");
            onResultCallback(DataUploadResultCode.ERROR_UPLOAD_NETWORK_EXCEPTION, dataUploadCallback);
        }

        return isExecuteDataUploadSuccess;
    }

    /**
     * Data upload asynchronous operation
     *
     * @param context           context
     * @param url               url
     * @param accessToken       accessToken
     * @param dataUploadBean    data upload bean
     * @param iDataUploadCallback   callback
     * @return upload result
     */
    private boolean asyncUploadDataToCloud(Context context, String url, String accessToken,
                                           DataUploadBean dataUploadBean, IDataUploadCallback iDataUploadCallback) {
        // Returned as true: the request's outcome arrives later through the callback, so the
        // caller's drain loop moves on to the next cached group.
        boolean isSuccess = true;

        // Delete the data to be uploaded asynchronously from the cache
        HiAILog.i(TAG, "Delete the data to be uploaded asynchronously from the cache.");
        // The group is removed before sending, so the next readData does not return it while this
        // upload is in flight. If all three attempts fail, the group is no longer in the cache.
        DataCacheManager.getInstance().deleteData(dataUploadBean.getUploadGroupCount());

        // Runs on a pool thread, so this group's callback fires on that thread and can arrive
        // after callbacks for groups sent later.
        mFixedThreadPool.execute(() -> {
            boolean isUploadDataToCloudSuccess = false;
            // For example, a failure then a success makes two requests and reports
            // SUCCESS_UPLOAD_DATA; three failures report ERROR_UPLOAD_DATA.
            for (int i = 0; i < RETRY_MAX_COUNT; i++) {
                isUploadDataToCloudSuccess = DataUploadRequest.uploadData(context, url, accessToken, dataUploadBean);
                if (isUploadDataToCloudSuccess) {
                    break;
                }
            }
            onResultCallback(isUploadDataToCloudSuccess ? DataUploadResultCode.SUCCESS_UPLOAD_DATA :
                    DataUploadResultCode.ERROR_UPLOAD_DATA, iDataUploadCallback);
        });

        return isSuccess;
    }

    /**
     * Data upload synchronous operation
     *
     * @param context           context
     * @param url               url
     * @param accessToken       accessToken
     * @param dataUploadBean    data upload bean
     * @param iDataUploadCallback   callback
     * @return upload result
     */
    private boolean syncUploadDataToCloud(Context context, String url, String accessToken,
                                          DataUploadBean dataUploadBean, IDataUploadCallback iDataUploadCallback) {
        boolean isUploadDataToCloudSuccess;

        // A single attempt on the caller's thread, with no retry loop.
        isUploadDataToCloudSuccess = DataUploadRequest.uploadData(context, url, accessToken, dataUploadBean);

        // On failure the group stays cached for a later executeDataUpload, and the false return
        // stops the current drain loop.
        if (isUploadDataToCloudSuccess) {
            // Delete successful data from the cache
            DataCacheManager.getInstance().deleteData(dataUploadBean.getUploadGroupCount());
        }

        onResultCallback(isUploadDataToCloudSuccess ? DataUploadResultCode.SUCCESS_UPLOAD_DATA :
                DataUploadResultCode.ERROR_UPLOAD_DATA, iDataUploadCallback);

        return isUploadDataToCloudSuccess;
    }

    /**
     * Write data to the cache
     *
     * @param imageBytesBeanList   image data list
     * @param dataUploadCallback   callback
     */
    private void writeDataToCache(List<ImageMainData.ImageBytesBean> imageBytesBeanList,
                                  IDataUploadCallback dataUploadCallback) {
        // For example, three images give file names A_1, A_2 and A_3, each with correlative id
        // B_3. The non-correlative path always gives A_1 and B_1, with fresh random parts on each
        // call.
        int size = imageBytesBeanList.size();
        // Both random parts are drawn once per call, so every record in one write shares the same
        // two prefixes.
        String fileSection1 = RandomUtil.getRandomString(FILE_NAME_LENGTH);
        String fileSection2 = RandomUtil.getRandomString(CORRELATIVE_ID_LENGTH);
        List<DataCacheBean> dataCacheBeanList = new ArrayList<>(size);
        int fileNumber = 0;

        for (int i = 0; i < size; i++) {
            fileNumber++;
            DataContentBean dataContentBean = new DataContentBean.Builder()
                    .setFileName(fileSection1 + SEPARATOR + fileNumber)
                    .setDataLabel(imageBytesBeanList.get(i).getDataLabel())
                    .setCorrelativeId(fileSection2 + SEPARATOR + imageBytesBeanList.size())
                    .setCostTime(imageBytesBeanList.get(i).getCostTime())
                    .build();

            dataCacheBeanList.add(new DataCacheBean.Builder()
                    .setDataValue(imageBytesBeanList.get(i).getImageBytes())
                    .setDataContentBean(dataContentBean)
                    .build());
        }

        DataCacheManager.getInstance().writeData(dataCacheBeanList, dataUploadCallback);
    }

    private List<ImageMainData.ImageBytesBean> getImageBytesBeanList(ImageMainData imageMainData,
                                                                     IDataUploadCallback dataUploadCallback) {
        ImageMainData.ImageDataTypeEnum imageDataTypeEnum = imageMainData.getImageDataTypeEnum();

        // A null type, from an unset builder, fails this check and yields an empty list, which the
        // caller reports as ERROR_INVALID_UPLOAD_PARAMETER.
        if (imageDataTypeEnum != ImageMainData.ImageDataTypeEnum.TYPE_BYTES &&
                imageDataTypeEnum != ImageMainData.ImageDataTypeEnum.TYPE_BITMAP) {
            HiAILog.e(TAG, "imageDataTypeEnum is invalid");
            return new ArrayList<ImageMainData.ImageBytesBean>(0);
        }

        List<ImageMainData.ImageBytesBean> imageBytesBeanList = new ArrayList<ImageMainData.ImageBytesBean>();
        if (imageDataTypeEnum == ImageMainData.ImageDataTypeEnum.TYPE_BYTES) {
            List<ImageMainData.ImageBytesBean> imageBytesBeanListTmp =
                    imageMainData.getImageBytesBeanList();
            if (imageBytesBeanListTmp == null || imageBytesBeanListTmp.isEmpty()) {
                HiAILog.e(TAG, "imageBytesBeanList is invalid.");
                return new ArrayList<ImageMainData.ImageBytesBean>(0);
            }

            // Null entries and empty byte arrays are skipped one by one, each with an intermediate
            // ERROR_INVALID_PARAMETER. A batch of three with one bad entry goes on with two.
            for (ImageMainData.ImageBytesBean imageBytesBean : imageBytesBeanListTmp) {
                if (imageBytesBean == null) {
                    HiAILog.e(TAG, "imageBytesBean is null");
                    onIntermediateResultCallback(DataUploadResultCode.ERROR_INVALID_PARAMETER, dataUploadCallback);
                    continue;
                }

                byte[] imageBytes = imageBytesBean.getImageBytes();
                if (imageBytes == null || imageBytes.length == 0) {
                    HiAILog.e(TAG, "imageBytesBean bytes is invalid");
                    onIntermediateResultCallback(DataUploadResultCode.ERROR_INVALID_PARAMETER, dataUploadCallback);
                    continue;
                }

                imageBytesBeanList.add(imageBytesBean);
            }
        } else {
            List<ImageMainData.ImageBean> imageBeanList = imageMainData.getImageBeanList();
            if (imageBeanList == null || imageBeanList.isEmpty()) {
                HiAILog.e(TAG, "imageBeanList is invalid.");
                return new ArrayList<ImageMainData.ImageBytesBean>(0);
            }
            // Bitmap entries are encoded here, and any that fail are left out of the returned
            // list.
            imageBytesBeanList.addAll(getImageBytesFromImageBean(imageBeanList, dataUploadCallback));
        }

        return imageBytesBeanList;
    }

    /**
     * Convert ImageBean List to ImageBytesBean List
     *
     * @param imageBeanList   the ImageBean List
     * @param dataUploadCallback   callback
     * @return the ImageBytesBean List
     */
    private List<ImageMainData.ImageBytesBean> getImageBytesFromImageBean(List<ImageMainData.ImageBean> imageBeanList,
                                                                          IDataUploadCallback dataUploadCallback) {
        List<ImageMainData.ImageBytesBean> imageBytesBeanList;

        int size = imageBeanList.size();
        // Keyed by list position, so the loop below can pair each encoding with its own label and
        // cost time even when earlier entries were skipped. For example, with entries 0 and 2
        // valid and 1 null, the keys are {0, 2} and the output holds two beans.
        Map<Integer, byte[]> imageBytesMap = convertBitmapToBytes(imageBeanList, dataUploadCallback);
        Set<Integer> imageKeys = imageBytesMap.keySet();
        imageBytesBeanList = new ArrayList<ImageMainData.ImageBytesBean>();

        for (int i = 0; i < size; i++) {
            // A missing index was already reported through onIntermediateResult during encoding,
            // so here it is only logged.
            if (!imageKeys.contains(i)) {
                HiAILog.w(TAG, "image is invalid");
            } else {
                ImageMainData.ImageBytesBean.Builder builder = new ImageMainData.ImageBytesBean.Builder();
                ImageMainData.ImageBytesBean imageBytesBean = builder.setImageBytes(imageBytesMap.get(i))
                        .setDataLabel(imageBeanList.get(i).getDataLabel()).setCostTime(imageBeanList.get(i)
                                .getCostTime()).build();
                imageBytesBeanList.add(imageBytesBean);
            }
        }

        return imageBytesBeanList;
    }

    /**
     * Convert bitmap lists to byte lists
     *
     * @param imageBeanList   bitmap List
     * @param dataUploadCallback   callback
     * @return map
     */
    private Map<Integer, byte[]> convertBitmapToBytes(List<ImageMainData.ImageBean> imageBeanList,
                                                      IDataUploadCallback dataUploadCallback) {
        Map<Integer, byte[]> imageBytesMap = new HashMap<Integer, byte[]>(imageBeanList.size());

        int size = imageBeanList.size();
        for (int i = 0; i < size; i++) {
            ImageMainData.ImageBean imageBean = imageBeanList.get(i);
            // Null beans, null Bitmaps and already recycled Bitmaps are skipped with an
            // intermediate ERROR_UPLOAD_IMAGE_INVALID.
            if (imageBean == null || imageBean.getImage() == null || imageBean.getImage().isRecycled()) {
                HiAILog.e(TAG, "imageBean or image is invalid");
                onIntermediateResultCallback(DataUploadResultCode.ERROR_UPLOAD_IMAGE_INVALID, dataUploadCallback);
                continue;
            }

            // A Bitmap is recycled only after it encodes to a non-empty result. One that fails to
            // encode is skipped and left intact.
            byte[] imageByte = BitmapUtil.convertBitmapToBytes(imageBean.getImage(), BITMAP_QUALITY);
            if (imageByte == null || imageByte.length == 0) {
                HiAILog.e(TAG, "imageByte is invalid");
                onIntermediateResultCallback(DataUploadResultCode.ERROR_UPLOAD_IMAGE_INVALID, dataUploadCallback);
                continue;
            }
            // Recycle Bitmap storage space
            BitmapUtil.recycleBitmap(imageBean.getImage());
            //Put the byte into the map
            imageBytesMap.put(i, imageByte);
        }
        return imageBytesMap;
    }

    public void deleteCloudData(Context context, DataUploadConfig dataUploadConfig,
                                IDataUploadCallback dataUploadCallback) {
        boolean isSuccess = false;
        if (dataUploadConfig == null) {
            HiAILog.e(TAG, "dataUploadConfig is null when deleteCloudData is invoked");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_DELETE_PARAMETER, dataUploadCallback);
            return;
        }

        // Its device id names whose cloud data is deleted, so a missing authInfo is rejected
        // before any request.
        AuthInfo authInfo = dataUploadConfig.getAuthInfo();
        if (authInfo == null) {
            HiAILog.e(TAG, "authInfo is null when deleteCloudData is invoked");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_DELETE_PARAMETER, dataUploadCallback);
            return;
        }

        String dataUploadUrl = getDataUploadUrl(dataUploadConfig);

        if (TextUtils.isEmpty(dataUploadUrl)) {
            HiAILog.e(TAG, "dataUploadUrl is null when deleteCloudData is invoked");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_DELETE_PARAMETER, dataUploadCallback);
            return;
        }

        String url = dataUploadUrl + DELETE_URL_SUFFIX;
        String productType = ProductTypeUtil.getProductType();
        DataDeleteBean dataDeleteBean = new DataDeleteBean.Builder()
                .setDeviceId(authInfo.getDeviceId())
                .setDeviceCategory(changeDeviceCategory(productType))
                .build();

        // Up to three attempts run back to back on the calling thread and stop at the first
        // success.
        for (int i = 0; i < RETRY_MAX_COUNT; i++) {
            isSuccess = DataUploadRequest.deleteCloudData(context, url, dataDeleteBean);
            if (isSuccess) {
                break;
            }
        }

        onResultCallback(isSuccess ? DataUploadResultCode.SUCCESS_DELETE_DATA : DataUploadResultCode.ERROR_DELETE_DATA,
                dataUploadCallback);
    }

    /**
     * Both callback helpers pass null as the second argument and only log when no callback was
     * given, so every path accepts a null callback.
     */
    private void onResultCallback(DataUploadResultCode dataUploadResultCode, IDataUploadCallback iDataUploadCallback) {
        if (iDataUploadCallback == null) {
            HiAILog.w(TAG, "mDataUploadCallback is null");
            return;
        }

        iDataUploadCallback.onResult(dataUploadResultCode, null);
    }

    private void onIntermediateResultCallback(DataUploadResultCode dataUploadResultCode,
                                              IDataUploadCallback iDataUploadCallback) {
        if (iDataUploadCallback == null) {
            HiAILog.w(TAG, "mDataUploadCallback is null");
            return;
        }

        iDataUploadCallback.onIntermediateResult(dataUploadResultCode, null);
    }

    /**
     * An explicit URL in the config wins. Otherwise the root comes from
     * CloudStrategyManager.grsSyncProcess for service dataReportService, with key ROOTTV where
     * ProductTypeUtil.isHomeVision is true and ROOT elsewhere. An empty result makes each caller
     * report an invalid-parameter code.
     */
    private String getDataUploadUrl(DataUploadConfig config) {
        String dataUploadUrl = config.getDataUploadUrl();
        if (!TextUtils.isEmpty(dataUploadUrl)) {
            return dataUploadUrl;
        }

        String grsServiceKey = ProductTypeUtil.isHomeVision() ? UPLOAD_GRS_SERVICE_KEY_TV : UPLOAD_GRS_SERVICE_KEY;
        return CloudStrategyManager.getInstance().grsSyncProcess(UPLOAD_GRS_SERVICE_NAME, grsServiceKey);
    }

    /**
     * Maps product types to category names: tablet gives pad, tv gives hd, and default or phone
     * gives phone. A switch on a null String throws NullPointerException, so productType must not
     * be null.
     */
    private String changeDeviceCategory(String productType) {
        String deviceCategory;
        switch (productType) {
            case PRODUCT_TYPE_TABLET:
                deviceCategory = DEVICE_CATEGORY_TYPE_PAD;
                break;
            case PRODUCT_TYPE_TV:
                deviceCategory = DEVICE_CATEGORY_TYPE_HD;
                break;
            case PRODUCT_TYPE_DEFAULT:
            case PRODUCT_TYPE_PHONE:
                deviceCategory = DEVICE_CATEGORY_TYPE_PHONE;
                break;
            default:
                // Unknown product types are passed through unchanged
                deviceCategory = productType;
                break;
        }
        return deviceCategory;
    }
}
