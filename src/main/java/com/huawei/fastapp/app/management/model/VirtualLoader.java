/*
 * Loads one rpk from a URL and reports success or failure to a LoadCallback. load stores the
 * callback and URL, asks DistributeClient to start a remote download under this instance's request
 * id, then runs RealRpkLoadTask4 with an AppLoadListener. The listener turns app-info-loaded into
 * success and onError or onLoadFailed into failure, ignoring the other events. Callback and URL
 * are fields, so calling load again on the same instance replaces them.
 */
package com.huawei.fastapp.app.management.model;

import android.content.Context;

import androidx.annotation.Nullable;

import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.LoaderInfo;
import com.huawei.fastapp.PageConfig3;
import com.huawei.fastapp.PageInfo;
import com.huawei.fastapp.RealRpkLoadTask4;
import com.huawei.fastapp.RpkLoadListener;
import com.huawei.fastapp.distribute.DistributeClient;
import com.huawei.fastapp.distribute.bean.RpkDownloadRequest;

/**
 * load virtual quick app
 *
 */
public class VirtualLoader {
    public static final String TAG = "VirtualLoader";
    /**
     * "ActivityId_" plus creation time in milliseconds; used as both the download request id and
     * LoaderInfo.reserved, linking the two to this load.
     */
    public String activityId;
    public Context context;
    public String url;
    public LoadCallback callback;
    public RealRpkLoadTask4 loader;
    public AppLoadListener listener;

    /**
     * Reports the stored url, so callers get back exactly the string they passed to load.
     */
    public final void notifyCallback(boolean result) {
        if (callback != null) {
            callback.onResult(this.url, result);
        }
    }

    public final void startDownload(String src) {
        // The request carries this instance's id, the source URL and rpk status 1.
        RpkDownloadRequest request = new RpkDownloadRequest.Builder().withRequestId(activityId).withUrl(
            src).withRpkStatus(1).build();
        DistributeClient.getInstance().startRemoteDownload(request);
    }

    /**
     * Only three of the loader events reach the callback.
     */
    public class AppLoadListener implements RpkLoadListener {
        @Override
        public void onAppInfoLoaded(@Nullable AppInfo2 appInfo) {
            notifyCallback(true);
        }

        @Override
        public void onPageInfoLoaded(@Nullable PageInfo info, @Nullable AppInfo2 appInfo) {
        }


        @Override
        public void onAppBasicInfo(String appId, String appName) {
        }

        @Override
        public void onError(int errorType, @Nullable Object object, @Nullable String description) {
            notifyCallback(false);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onLoadFailed(String appId, int updateType) {
            notifyCallback(false);
        }

        @Override
        public void onDisplayInfo(@Nullable PageConfig3 pageConfig, @Nullable String url) {
        }

        @Override
        public void onCertificateInfo(@Nullable String hapSha256, @Nullable String callUrl) {
        }
    }

    /**
     * 构造
     *
     * @param context 上下文
     */
    public VirtualLoader(Context context) {
        this.context = context;
        // Two loaders created in the same millisecond get the same id.
        this.activityId = "ActivityId_" + System.currentTimeMillis();
    }

    /**
     * 加载回调
     *
     */
    public interface LoadCallback {
        /**
         * 加载结果
         *
         * @param filePath 文件路径
         * @param success 是否成功
         */
        void onResult(String filePath, boolean success);
    }

    /**
     * 加载rpk文件
     *
     * @param filePath 文件路径
     * @param result 加载结果回调
     */
    public void load(String filePath, LoadCallback result) {
        // Callback and url are stored before any work starts so results raised during
        // loader.loadRpk find them set.
        this.callback = result;
        loader = new RealRpkLoadTask4();
        listener = new AppLoadListener();
        url = filePath;
        LoaderInfo loaderInfo = new LoaderInfo();
        loaderInfo.setUri(filePath);
        // Same rpk status 1 as the download request.
        loaderInfo.setRpkStatus(1);
        loaderInfo.reserved = activityId;
        // The download request goes out before the local load task starts.
        startDownload(filePath);
        loader.loadRpk(context, loaderInfo, listener);
    }
}
