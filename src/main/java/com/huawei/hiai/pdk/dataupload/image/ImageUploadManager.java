/*
 * Singleton that runs the image data upload lifecycle on top of an ImageUploadDispatcher. init
 * checks the config and credentials, stores the context, config and callback, increments an init
 * counter and starts the dispatcher's take loop. dataUpload, deleteCloudData and destroy each
 * check isInitSuccess first. If that check fails, they report an error code through the callback
 * and drop it; otherwise they queue lambdas that delegate to ImageUploadHelper. Those lambdas read
 * mContext, mDataUploadConfig and mDataUploadCallback when they run, not when they are queued, so
 * a later init or destroy changes what a pending task sees.
 */
package com.huawei.hiai.pdk.dataupload.image;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.pdk.dataupload.DataCacheManager;
import com.huawei.hiai.pdk.dataupload.DataUploadAuthManager;
import com.huawei.hiai.pdk.dataupload.DataUploadResultCode;
import com.huawei.hiai.pdk.dataupload.IDataUploadCallback;
import com.huawei.hiai.pdk.dataupload.base.IDataUpload;
import com.huawei.hiai.pdk.dataupload.bean.DataUploadConfig;
import com.huawei.hiai.pdk.unifiedaccess.AuthInfo;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.NetworkUtil;

/**
 * 图片上报实现类
 */
public class ImageUploadManager implements IDataUpload<DataUploadConfig, ImageMainData, IDataUploadCallback> {
    /**
     * Log标识
     */
    private static final String TAG = "ImageUploadManager";

    /**
     * 异步上报阈值：工作队列中等待的任务数超过此值时按异步方式上报
     */
    private static final int ASYNCHRONOUS_UPLOAD_QUEUE_SIZE_THRESHOLD = 10;

    /**
     * 是否设置成功的标识位
     */
    private volatile boolean isInitSuccess = false;

    /**
     * 成功初始化的次数，用于识别销毁任务执行前是否已重新初始化
     */
    private volatile int mInitCount = 0;

    /**
     * 初始化上下文
     */
    private Context mContext;

    /**
     * 初始化配置参数
     */
    private DataUploadConfig mDataUploadConfig;

    /**
     * 回调实例
     */
    private IDataUploadCallback mDataUploadCallback;

    /**
    * 工作线程
    */
    private ImageUploadDispatcher mImageUploadDispatcher = new ImageUploadDispatcher();

    /**
     * 私有构造函数
     */
    private ImageUploadManager() {}

    /**
     * 获取单例
     *
     * @return ImageUploadManager 单例ImageUploadManager
     */
    public static ImageUploadManager getInstance() {
        // Holder idiom: INSTANCE is built when InstanceHolder is first loaded, which happens on
        // the first getInstance call, and the JVM's class initialization makes that creation
        // happen once.
        return InstanceHolder.INSTANCE;
    }

    /**
     * 单例holder
     */
    public static final class InstanceHolder {
        /**
         * 单例ImageUploadManager
         */
        private static final ImageUploadManager INSTANCE = new ImageUploadManager();

        private InstanceHolder() {}
    }

    /**
     * Used by both the delete task and the destroy task; it removes the on-disk cache first, then
     * the in-memory auth data.
     */
    private void clearData() {
        // 清除本地缓存文件
        DataCacheManager.getInstance().clearCacheData();
        // 清除内存中的sk、ak等涉及用户隐私数据
        DataUploadAuthManager.getInstance().clearAuthData();
    }

    /**
     * The do-while(false) block lets each failed check break out to a single log-and-return-false
     * point. The method returns true only when context, config and authInfo are non-null, and
     * deviceId, ak, sk and the four app/algorithm strings are all non-empty. For example, an sk of
     * "" or null fails TextUtils.isEmpty and logs "authInfo is invalid".
     */
    private boolean isParameterValid(Context context, DataUploadConfig dataUploadConfig) {
        String errMsg = "";
        do {
            if (context == null) {
                errMsg = "context is invalid";
                break;
            }
            if (dataUploadConfig == null) {
                errMsg = "dataUploadConfig is invalid";
                break;
            }

            AuthInfo authInfo = dataUploadConfig.getAuthInfo();
            if (authInfo == null || TextUtils.isEmpty(authInfo.getDeviceId())
                || TextUtils.isEmpty(authInfo.getAk()) || TextUtils.isEmpty(authInfo.getSk())) {
                errMsg = "authInfo is invalid";
                break;
            }

            if (TextUtils.isEmpty(dataUploadConfig.getAppName())
                || TextUtils.isEmpty(dataUploadConfig.getAppVersion())
                || TextUtils.isEmpty(dataUploadConfig.getAlgorithmName())
                || TextUtils.isEmpty(dataUploadConfig.getAlgorithmVersion())) {
                errMsg = "app or algorithm information is invalid";
                break;
            }

            return true;

        } while (false);

        HiAILog.e(TAG, errMsg);
        return false;
    }

    /**
     * The field is copied to a local first, so a concurrent assignment of null between the check
     * and the call cannot cause a NullPointerException. The second onResult argument is always
     * null here.
     */
    private void onResultCallback(DataUploadResultCode resultCode) {
        IDataUploadCallback dataUploadCallback = mDataUploadCallback;
        if (dataUploadCallback == null) {
            HiAILog.w(TAG, "mDataUploadCallback is null");
            return;
        }

        dataUploadCallback.onResult(resultCode, null);
    }

    @Override
    public boolean init(Context context, DataUploadConfig dataUploadConfig,
                        IDataUploadCallback dataUploadCallback) {
        HiAILog.i(TAG, "init");

        // The callback is stored before validation, so after a failed init, later dataUpload,
        // deleteCloudData or destroy calls can still report their error code to it.
        mDataUploadCallback = dataUploadCallback;

        // 参数校验
        if (!isParameterValid(context, dataUploadConfig)) {
            // 仅做记录的作用
            isInitSuccess = false;
            return false;
        }

        HiAILog.i(TAG, "upload model is:" + dataUploadConfig.getUploadMode());

        mContext = context;
        mDataUploadConfig = dataUploadConfig;
        // The counter rises only on a valid init; destroy compares against it to detect a re-init
        // that happened while its task was queued.
        mInitCount++;

        isInitSuccess = true;

        // The take loop is started on every successful init, including a re-init after destroy
        // stopped it.
        mImageUploadDispatcher.startTakeLoop();

        return true;
    }

    @Override
    public void dataUpload(final ImageMainData mainData) {
        HiAILog.i(TAG, "dataUpload");

        if (!isInitSuccess) {
            HiAILog.e(TAG, "initialization failed when dataUpload was invoked");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_UPLOAD_PARAMETER);
            // After one error report the callback is dropped, so further calls made before the
            // next init only log the "mDataUploadCallback is null" warning.
            mDataUploadCallback = null;
            return;
        }

        mImageUploadDispatcher.put(() -> {
            HiAILog.i(TAG, "do deleteCloudData task");

            // The queue size is read when the task runs, not when it is queued. With 11 tasks
            // still waiting the upload is asynchronous; with exactly 10 it is not, because the
            // test is strictly greater than.
            boolean isAsynchronousUpload = mImageUploadDispatcher.getQueueSize() > ASYNCHRONOUS_UPLOAD_QUEUE_SIZE_THRESHOLD;

            ImageUploadHelper.getInstance()
                    .processImageUploadRequest(mContext,
                            mainData,
                            isAsynchronousUpload,
                            mDataUploadConfig,
                            mDataUploadCallback);
        });
    }

    @Override
    public void deleteCloudData() {
        HiAILog.i(TAG, "deleteCloudData");

        if (!isInitSuccess) {
            HiAILog.e(TAG, "initialization failed when deleteCloudData was invoked");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_DELETE_PARAMETER);
            mDataUploadCallback = null;
            return;
        }

        // 强制删除,清空等待任务清掉所有的本地缓存数据
        mImageUploadDispatcher.clear();
        // Because clear runs before put, uploads queued earlier are discarded and do not run after
        // the delete task.
        mImageUploadDispatcher.put(() -> {
                    HiAILog.i(TAG, "do deleteCloudData task");

                    // Local cache and auth data are cleared before the network check. With no
                    // connection, the local data is therefore already gone when
                    // ERROR_DELETE_NETWORK_EXCEPTION is reported.
                    clearData();

                    if (!NetworkUtil.isNetworkConnected(mContext)) {
                        HiAILog.w(TAG, "it's network problem when deleteCloudData was invoked");
                        onResultCallback(DataUploadResultCode.ERROR_DELETE_NETWORK_EXCEPTION);
                        return;
                    }

                    ImageUploadHelper.getInstance().deleteCloudData(mContext,
                            mDataUploadConfig,
                            mDataUploadCallback);
        });
    }

    @Override
    public void destroy() {
        HiAILog.i(TAG, "destroy");

        if (!isInitSuccess) {
            HiAILog.e(TAG, "initialization failed when destroy was invoked");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_DESTROY_PARAMETER);
            mDataUploadCallback = null;
            return;
        }

        // The flag is cleared at once, not inside the task, so calls made after destroy fail fast
        // even while the destroy task is still queued.
        isInitSuccess = false;

        // This snapshots the init count at destroy time; the task compares it with mInitCount when
        // it runs.
        final int initCount = mInitCount;
        mImageUploadDispatcher.put(() -> {
            HiAILog.i(TAG, "do destroy task");

            boolean uploadDataResult = true;
            // executeDataUpload is called repeatedly in EFFICIENCY mode until it returns false, so
            // any remaining cached data is uploaded before teardown.
            while (uploadDataResult) {
                uploadDataResult =
                        ImageUploadHelper.getInstance().executeDataUpload(
                                mContext, mDataUploadConfig, DataUploadConfig.UploadMode.EFFICIENCY,
                                false, mDataUploadCallback);
                if (uploadDataResult) {
                    HiAILog.d(TAG, "upload successfully when destroy was invoked");
                }
            }

            // 销毁任务执行前已重新初始化，保留新的状态
            if (initCount != mInitCount) {
                HiAILog.w(TAG, "reinitialized before destroy task ran");
                return;
            }

            // Teardown order: clear the queue, stop the loop, clear the data, then report
            // SUCCESS_DESTROY_SERVICE. The fields are nulled last because onResultCallback reads
            // mDataUploadCallback.
            mImageUploadDispatcher.clear();
            mImageUploadDispatcher.stopTakeLoop();

            clearData();

            onResultCallback(DataUploadResultCode.SUCCESS_DESTROY_SERVICE);

            mContext = null;
            mDataUploadConfig = null;
            mDataUploadCallback = null;
        });
    }
}
