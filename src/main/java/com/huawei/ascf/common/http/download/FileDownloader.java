/*
 * Downloads one file from a URL into a directory and returns the saved file's canonical path. The
 * download goes through a lazily built, process-wide download manager. The HTTP client, manager
 * and per-request config are static and built once under a shared lock, either ahead of time
 * through initAsync on a background thread or by the first download. A download builds a GET
 * request carrying the expected SHA-256 and starts it with a DownloadCallback. It counts as
 * successful only when the callback's promise holds RESULT_SUCCESS and a non-empty file exists at
 * the target path.
 */
package com.huawei.ascf.common.http.download;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.network.DomainAddressHelper;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.NumberUtil;
import com.huawei.ascf.common.utils.OkHttpUtil;
import com.huawei.ascf.common.utils.SecureUtils;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.hms.network.file.api.GlobalRequestConfig;
import com.huawei.hms.network.file.api.RequestConfig;
import com.huawei.hms.network.file.api.RequestManager;
import com.huawei.hms.network.file.api.Result;
import com.huawei.hms.network.file.download.api.DownloadManager;
import com.huawei.hms.network.file.download.api.GetRequest;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Interceptor;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class FileDownloader {

    private static DownloadManager downloadManager;
    private static RequestConfig requestConfig;
    private static HttpClient httpClient;
    private static final Object lock = new byte[0];

    /**
     * Builds the client on first use and then reuses it; both callers of this method run inside
     * initDownloadManager's lock.
     */
    private static HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new HttpClient.Builder()
                    .readTimeout(15000)
                    .connectTimeout(15000)
                    .sslSocketFactory(SecureUtils.getSslSocketFactory(), SecureUtils.getTrustManager())
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response<ResponseBody> intercept(Chain chain) throws IOException {
                            // Lets the request run first, so the headers inspected below are those
                            // of the real response.
                            Response<ResponseBody> response = chain.proceed(chain.request());
                            final AtomicLong fileSize = new AtomicLong();
                            final AtomicReference acceptRanges = new AtomicReference();
                            // Scans every header, keeping the content length and the exact name
                            // under which Accept-Ranges arrived.
                            response.getHeaders().forEach((key, value) ->
                                    recordHeader(fileSize, acceptRanges, key, value));
                            // 小于 2MB 的文件不走断点续传
                            if (fileSize.get() < 2097152L
                                    && !StringUtils.isEmpty2((String) acceptRanges.get())) {
                                // Removes the header under the name it arrived with, which
                                // recordHeader stored instead of the header's value.
                                response.getHeaders().remove(acceptRanges.get());
                            }
                            return response;
                        }

                        private void recordHeader(AtomicLong fileSize, AtomicReference acceptRanges, String key,
                            List value) {
                            // Only the first value is parsed; a non-numeric value becomes 0
                            // instead of throwing.
                            if ("content-length".equalsIgnoreCase(key) && !value.isEmpty()) {
                                fileSize.set(NumberUtil.parseLongSafeWithDefault((String) value.get(0), 0L));
                            }
                            if ("accept-ranges".equalsIgnoreCase(key)) {
                                // Stores the header name, not its value, so any Accept-Ranges
                                // header counts as present whatever its value says.
                                acceptRanges.set(key);
                            }
                        }
                    })
                    .build();
        }
        return httpClient;
    }

    /**
     * 异步初始化
     */
    public static void initAsync() {
        // Quick check without the lock; initDownloadManager checks again under it, so racing calls
        // still build the manager once.
        if (downloadManager != null) {
            AscfTrace.i("FileDownloader", "download manager has already init");
            return;
        }
        // Setup runs on a non-UI thread, and this method returns before it finishes.
        ThreadUtil.runOnNotUiThread(FileDownloader::initDownloadManager);
    }

    private static void initDownloadManager() {
        synchronized (lock) {
            if (downloadManager == null) {
                AscfTrace.i("FileDownloader", "start init downloadManager");
                Context context = AscfFramework.getContext();
                // Initialises RequestManager with the app context before its config builders are
                // used below.
                RequestManager.init(context);
                // All downloads share the intercepting client and a pool of 4 threads.
                GlobalRequestConfig globalRequestConfig = RequestManager.newGlobalRequestConfigBuilder()
                        .httpClient(getHttpClient())
                        .threadPoolSize(4)
                        .build();
                downloadManager = new DownloadManager.Builder("downloadManager")
                        .commonConfig(globalRequestConfig)
                        .build(context);
                // Every request built in executeRequest carries this config, which sets 2 retries.
                requestConfig = RequestManager.newRequestConfigBuilder()
                        .retryTimes(2)
                        .build();
                // Opens an early connection to the package download host from properties.json,
                // using the same client.
                setDownloadDomain();
            }
        }
    }

    private static void setDownloadDomain() {
        OkHttpUtil.preConnectHttp(getHttpClient(), DomainAddressHelper.getPkgDownloadDomain());
    }

    /**
     * downloadFile
     *  @param includeFileName directory to save into
     * @param url url
     * @param fileSha sha
     * @return result
     */
    public static String downloadFile(@NonNull String includeFileName, @NonNull String url,
        @NonNull String fileSha) throws IOException {
        // Returns the canonical path on success and null only when the canonical path can't be
        // resolved. Every other failure returns an empty string.
        AscfTrace.i("FileDownloader", "start downloadFile");
        if (includeFileName.isEmpty() || url.isEmpty()) {
            AscfTrace.e("FileDownloader", "param is invalid");
            return "";
        }

        String fileName = extractFileName(url);
        if (fileName.isEmpty()) {
            AscfTrace.e("FileDownloader", "can not find filename");
            return "";
        }
        File file = new File(includeFileName);
        // An existing directory is reused; otherwise all missing parent directories are created.
        if (!file.exists() && !file.mkdirs()) {
            AscfTrace.e("FileDownloader", "create dir path fail");
            return "";
        }

        file = new File(file, fileName);
        // 获取文件的规范路径
        String path;
        try {
            // The canonical path is both the download target and the value returned on success.
            path = file.getCanonicalPath();
        } catch (IOException e) {
            AscfTrace.e("FileDownloader", "Failed to get canonical path", e);
            return null;
        }

        AscfTrace.d("FileDownloader", "download file path: " + path);

        if (!executeRequest(path, url, fileSha)) {
            AscfTrace.e("FileDownloader", "download file fail");
            return "";
        }

        // Success also requires a non-empty file on disk, not only a successful callback.
        if (file.exists() && file.length() > 0L) {
            AscfTrace.i("FileDownloader", "download success");
            return path;
        }

        AscfTrace.i("FileDownloader", "download fail");
        if (file.exists()) {
            // Removes a zero-length leftover; the result of delete is not checked.
            file.delete();
        }
        return "";
    }

    private static boolean executeRequest(String path, String url, String fileSha) {
        // Passes fileSha as the request's expected SHA-256, along with the shared retry config.
        GetRequest request = DownloadManager.newGetRequestBuilder()
                .filePath(path)
                .sha256(fileSha)
                .name("downloadFile")
                .config(requestConfig)
                .url(url)
                .build();

        if (downloadManager == null) {
            // Initialises synchronously on the calling thread when initAsync has not finished or
            // was never called.
            initDownloadManager();
        }
        DownloadCallback callback = new DownloadCallback();
        // A start code other than SUCCESS means the request was not accepted, and the callback's
        // promise is never read.
        if (downloadManager.start(request, callback).getCode() != com.huawei.hms.network.file.api.Result.SUCCESS) {
            AscfTrace.e("FileDownloader", "create request fail");
            return false;
        }

        // True only when the callback completed the promise with RESULT_SUCCESS; onException's
        // RESULT_STATUS_FAILED gives false.
        return callback.getPromise().getValue() == Result.RESULT_SUCCESS;
    }

    private static String extractFileName(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }

        int lastSlashIndex = url.lastIndexOf("/");
        if (lastSlashIndex != -1 && lastSlashIndex < url.length() - 1) {
            return url.substring(lastSlashIndex + 1);
        } else {
            return url;
        }
    }
}
