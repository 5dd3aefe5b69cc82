/*
 * Downloads one URL into the app's external Download directory, starting as soon as the module is
 * constructed, and reports the outcome through the request context's callback. The constructor
 * calls startDownload, which resolves the target directory and checks the dynamic and Android
 * write-storage permissions; once a permission callback grants access, it calls startDownload
 * again. It then enqueues an OkHttp call whose interceptor reports the response headers and wraps
 * the body in ProgressResponseBody, so byte counts reach the progress listener. The asynchronous
 * onResponse chooses a file name, keeps the path inside the directory, streams the body to disk
 * and returns an internal URI with the status and headers. JS can register or clear listeners and
 * call abort at any time, and each event reads the current listener field.
 */
package com.huawei.fastapp.api.module.request.download;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.FileTypeUtils;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.HttpClientManager;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.RequestContext;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.ToastUtils;
import com.huawei.fastapp.UserAgentProvider;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Download module.
 */
public class DownloadModule extends QAModule {
    private static final String TAG = "DownloadModule";

    /**
     * Only values that contain 'attachment;' match, ignoring case;
     * getFileNameFromHeaderDescription takes group 3 as the name, so attachment; filename="a.txt"
     * and attachment; filename=a.txt both yield a.txt.
     */
    private static final String CONTENT_DISPOSITION_REGEX =
            "attachment;\\s*filename[^;\\n]*=(UTF-\\d['\"]*)?(\"?)((['\"]).*?[.]$\\2|[^;\\n]*)\\2.*?";
    private static final Pattern CONTENT_DISPOSITION_PATTERN =
            Pattern.compile(CONTENT_DISPOSITION_REGEX, Pattern.CASE_INSENSITIVE);

    /**
     * Keys of the map sent to the progress listener by processCallBack.
     */
    private static final String PROGRESS = "progress";
    private static final String TOTAL_BYTES_WRITTEN = "totalBytesWritten";
    private static final String TOTAL_BYTES_EXPECTED_TO_WRITE = "totalBytesExpectedToWrite";
    private static final String KEY_USER_AGENT = "user-agent";
    /**
     * Key under which the flattened response headers are placed, both in the header-received
     * payload and in the success result.
     */
    private static final String KEY_HEADERS = "header";
    /**
     * Key of the internal URI of the saved file in the success result.
     */
    private static final String KEY_FILEPATH = "filePath";
    private static final String STATUS_CODE = "statusCode";
    /**
     * Task code passed to checkDynamicPermission and requestDynamicPermission(int); both methods
     * act only when given this value.
     */
    private static final int DOWNLOAD_TASK_TO_EXTERNAL = 38;

    /**
     * Request settings: the URL in method, headers in params, timeout in milliseconds, the result
     * callback, and callbackId, which replaces the derived file name when it is set.
     */
    private final RequestContext mBean;

    /**
     * Shared client; addClientParams derives a per-download client with newBuilder, so the timeout
     * and interceptor are not added to this instance.
     */
    private final OkHttpClient client;
    /**
     * Assigned just before enqueueing, and replaced each time startDownload runs again after a
     * permission grant; abort cancels whichever call is stored.
     */
    private Call mCall;
    /**
     * Created lazily by checkDynamicPermission; requestDynamicPermission(int) does nothing while
     * it is still null.
     */
    private DynamicPermission mDynamicPermission;

    /**
     * Set and cleared from JS; processCallBack copies it into a local before the null check and
     * the call.
     */
    private JSCallback mDownloadProgressCallBack;

    /**
     * Set and cleared from JS; onHeaderReceived copies it into a local before use.
     */
    private JSCallback mDownloadHeaderReceiveCallback;

    /**
     * Set to true by a permission callback right before it calls startDownload again, so that run
     * skips the toast and resets the flag to false.
     */
    private final AtomicBoolean isFirstRequestPermission = new AtomicBoolean(false);

    /**
     * constructor
     *
     * @param requestContext requestContext
     */
    public DownloadModule(final RequestContext requestContext) {
        this.mBean = requestContext;
        this.client = HttpClientManager.getInstance().getClient();
        // The download starts here, so listeners registered later through onProgressUpdate or
        // onHeadersReceived only get events fired after they are registered; failures found before
        // enqueueing reach mBean.callback synchronously from within the constructor.
        startDownload();
    }

    /**
     * Builds the per-call client with a connect timeout of mBean.timeout milliseconds and an
     * interceptor, added through addInterceptor, that reports headers and replaces the body with a
     * counting wrapper.
     */
    private OkHttpClient addClientParams() {
        Interceptor networkInterceptor = chain -> {
            Response originalResponse = chain.proceed(chain.request());
            Headers headers = originalResponse.headers();
            // Headers are reported before any body byte is read, so the header event comes before
            // every progress event of the same response.
            onHeaderReceived(headers);
            return originalResponse.newBuilder().body(
                new ProgressResponseBody(originalResponse.body(), new ProgressResponseBody.ProgressListener() {
                    @Override
                    public void onProgress(long bytesRead, long contentLength, boolean done) {
                        onProgressUpdate(bytesRead, contentLength, done);
                    }
                })).build();
        };
        return client.newBuilder().connectTimeout(mBean.timeout, TimeUnit.MILLISECONDS)
            .addInterceptor(networkInterceptor).build();
    }

    /**
     * Accepts outDownloadPath only when its canonical path lies strictly below inDownloadPath.
     * Appending the separator rejects the directory itself and siblings that share a prefix: with
     * /a/dl, both /a/dl and /a/dl2/x fail, and a name containing ../ that resolves outside fails
     * too. Null arguments and canonicalisation errors also return false.
     */
    private boolean checkDownloadPath(@Nullable String inDownloadPath, @Nullable String outDownloadPath) {
        if (inDownloadPath == null || outDownloadPath == null) {
            return false;
        }
        File inDownloadFile = new File(inDownloadPath);
        File outDownloadFile = new File(outDownloadPath);
        try {
            if (!outDownloadFile.getCanonicalPath().startsWith(inDownloadFile.getCanonicalPath() + File.separator)) {
                FastLogUtils.eF(TAG, "file not in download dir.");
                return false;
            }
        } catch (IOException e) {
            FastLogUtils.eF(TAG, "check download path exception.");
            return false;
        }
        return true;
    }

    /**
     * Returns false when there is no instance or for any task code other than
     * DOWNLOAD_TASK_TO_EXTERNAL, and startDownload then asks for the permission. appId stays null
     * when the instance is not a FastSDKInstance.
     */
    private boolean checkDynamicPermission(int taskCode) {
        QASDKInstance instance = mBean.instance;
        if (instance == null) {
            return false;
        }
        String appId = null;
        if (instance instanceof FastSDKInstance) {
            FastAppInfo3 info = ((FastSDKInstance) mBean.instance).getPackageInfo();
            appId = info.getPackageName();
        }
        if (mDynamicPermission == null) {
            // Must exist before requestDynamicPermission(int) runs, because that method returns
            // silently on null; startDownload always calls this check first.
            mDynamicPermission = new DynamicPermission(mBean.instance.getContext());
        }
        if (taskCode == DOWNLOAD_TASK_TO_EXTERNAL) {
            return mDynamicPermission.checkPermission(appId, "WRITE_EXTERNAL_STORAGE");
        }
        return false;
    }

    /**
     * Returns true when the download may go on now. On Android R and later the runtime check is
     * skipped. On earlier versions a missing grant starts a request with code 58 and returns
     * false, and the result callback either calls startDownload again or reports failure code 201.
     */
    private boolean checkWriteExternalStoragePermission() {
        QASDKInstance instance = mBean.instance;
        if (instance == null) {
            return false;
        }
        boolean isNotPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? false
            : !PermissionUtils2.hasPermission(instance.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
        if (isNotPermission) {
            PermissionUtils2.requestPermissions(SystemUtils3.castTo(mBean.instance.getContext(), Activity.class, false),
                new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"},
                58,
                (requestCode, permissions, grantResults) -> {
                    if (grantResults.length == 0) {
                        // No result was delivered; treated as a denial.
                        Context context = mBean.instance.getContext();
                        if (context instanceof Activity) {
                            PermissionUtils2.handlePermissionResult((Activity) context, permissions, grantResults);
                        }
                        handleDownloadFail("user deny FILE_WRITE_STORAGE.", 201);
                        return;
                    }
                    if (requestCode == 58) {
                        // Exactly one permission and one result are expected, matching the
                        // single-element array requested above.
                        if (permissions.length == 1 && grantResults.length == 1) {
                            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                // The file write permission is granted.
                                isFirstRequestPermission.set(true);
                                // Calls startDownload again; the flag set just before this makes
                                // that run skip the toast.
                                startDownload();
                            } else {
                                // The permission demand is rejected by the user.
                                handleDownloadFail("user deny FILE_WRITE_STORAGE.", 201);
                            }
                        } else {
                            // An unexpected error occurs.
                            handleDownloadFail("Error on requesting FILE_WRITE_STORAGE permission.", 201);
                            return;
                        }
                    }
                    // Reached after both the grant and deny branches and for other request codes;
                    // the branch for an unexpected result size returns before this line.
                    PermissionUtils2.handlePermissionResult(
                        SystemUtils3.castTo(mBean.instance.getContext(), Activity.class, false), permissions,
                        grantResults);
                });
            return false;
        }
        return true;
    }

    /**
     * Header names are compared ignoring case, and the value is lower-cased with Locale.US so
     * later comparisons do not depend on the device locale; returns null when no Content-Type
     * header is present.
     */
    private String getContentType(Response response) {
        Headers headers = response.headers();
        for (String name : headers.names()) {
            if ("content-type".equalsIgnoreCase(name)) {
                return response.header(name).toLowerCase(Locale.US);
            }
        }
        return null;
    }

    /**
     * Resolves <external files dir>/fastappEngine/<appId>/Download for a FastSDKInstance and
     * returns its canonical path. It returns null when there is no app id, no external files
     * directory, no write access or a canonicalisation error, and startDownload reports null with
     * code 300.
     */
    private String getDownloadFilePath() {
        String appId = null;
        if (mBean.instance instanceof FastSDKInstance) {
            FastAppInfo3 info = ((FastSDKInstance) mBean.instance).getPackageInfo();
            appId = info.getPackageName();
        }
        if (TextUtils.isEmpty(appId)) {
            return null;
        }

        String srcPath = Environment.DIRECTORY_DOWNLOADS;
        File appData = mBean.instance.getContext()
            .getExternalFilesDir("fastappEngine" + File.separator + appId + File.separator + srcPath);
        if (appData == null) {
            return null;
        }
        String dstPath = null;
        if (appData.canWrite()) {
            try {
                dstPath = appData.getCanonicalPath();
            } catch (IOException e) {
                FastLogUtils.eF(TAG, "appData get path exception:" + e.getMessage());
            }

        }
        return dstPath;

    }

    /**
     * Returns group 3 of the first match; for example attachment; filename=report.pdf gives
     * report.pdf. An empty value, a header without 'attachment;' or a parse exception gives null,
     * and getHeaderFileName then falls back to the URL.
     */
    private String getFileNameFromHeaderDescription(String description) {
        if (TextUtils.isEmpty(description)) {
            return null;
        }
        try {
            Matcher matcher = CONTENT_DISPOSITION_PATTERN.matcher(description);
            if (matcher.find()) {
                return matcher.group(3);
            }
        } catch (IllegalStateException | IndexOutOfBoundsException e) {
            FastLogUtils.eF(TAG, "Cannot parse the header.");
        }
        return null;
    }

    /**
     * Looks up the extension in MimeTypeMap, then in the small fallback table, and names the file
     * by elapsedRealtimeNanos plus that extension, e.g. image/jpeg gives 123456789.jpg; returns
     * null when neither source knows the type.
     */
    private String getFileNameFromMimeType(String mimeType) {
        mimeType = mimeType.toLowerCase(Locale.US);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String extension = mime.getExtensionFromMimeType(mimeType);
        if (TextUtils.isEmpty(extension)) {
            switch (mimeType) {
                case "image/jpeg":
                    extension = "jpg";
                    break;
                case "audio/mp4":
                    extension = "mp4";
                    break;
                case "audio/mp3":
                    extension = "mp3";
                    break;
                case "audio/silk":
                    extension = "silk";
                    break;
                case "application/json":
                    extension = "json";
                    break;
                default:
                    break;
            }
        }
        if (!TextUtils.isEmpty(extension)) {
            return SystemClock.elapsedRealtimeNanos() + "." + extension;
        }
        return null;
    }

    private String getHeaderFileName(Response response, final String url) {
        String description = response.header("Content-Disposition");
        String contentType = getContentType(response);
        String localFileName = getFileNameFromHeaderDescription(description);
        if (!TextUtils.isEmpty(localFileName)) {
            return localFileName;
        }
        // With no slash, lastIndexOf returns -1 and the whole URL is used as the segment.
        String fileNameWithExt = url.substring(url.lastIndexOf("/") + 1);
        int extIndex = fileNameWithExt.lastIndexOf(".");
        if (extIndex != -1) {
            String ext = fileNameWithExt.substring(extIndex + 1);
            return SystemClock.elapsedRealtimeNanos() + "." + ext;
        }
        if (!TextUtils.isEmpty(contentType)) {
            // Parameters such as charset are dropped. When neither MimeTypeMap nor the fallback
            // switch knows the type, the bare value below is used.
            String mimeFileName = getFileNameFromMimeType(contentType.split(";", 2)[0].trim());
            if (mimeFileName != null) {
                return mimeFileName;
            }
        }
        // No source gave an extension, so the name is only the nanosecond timestamp.
        return String.valueOf(SystemClock.elapsedRealtimeNanos());
    }

    /**
     * Returns null for an unsuccessful response or a missing body; onResponse has already rejected
     * unsuccessful responses before calling this.
     */
    private InputStream getInputStreamFromResponse(Response response) {
        if (response != null && response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body != null) {
                return body.byteStream();
            }
        }
        return null;
    }

    /**
     * The URL comes from mBean.method. Each params entry with a non-null key and value becomes a
     * header through getString. A user-agent header from UserAgentProvider is added only when no
     * key equals 'user-agent' ignoring case.
     */
    private Request getRequest() {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(mBean.method);
        boolean hasUserAgent = false;
        JSONObject headers = mBean.params;
        if (headers != null) {
            Set<String> keySet = headers.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (next == null || mBean.params.get(next) == null) {
                    continue;
                }
                if (KEY_USER_AGENT.equalsIgnoreCase(next)) {
                    hasUserAgent = true;
                }
                requestBuilder.addHeader(next, mBean.params.getString(next));
            }
        }

        if (!hasUserAgent) {
            requestBuilder.addHeader(KEY_USER_AGENT, new UserAgentProvider().getUserAgent(mBean.instance));
        }

        return requestBuilder.build();
    }

    /**
     * Reports only when a result callback exists; the map carries errMsg, and the code goes to
     * Result.fail.
     */
    private void handleDownloadFail(String errorMsg, int errorCode) {
        if (mBean.callback != null) {
            Map<String, Object> errorObj = new HashMap<>();
            errorObj.put("errMsg", errorMsg);
            mBean.callback.invoke(Result.builder().fail(errorObj, errorCode));
        }
    }

    /**
     * Sends the three values with invokeAndKeepAlive, as every repeated event in this module does,
     * while the final result uses invoke.
     */
    private void processCallBack(long totalBytesWritten, long totalBytesExpectedToWrite, long progress) {
        Map<String, Object> map = new HashMap<>();
        map.put(PROGRESS, progress);
        map.put(TOTAL_BYTES_WRITTEN, totalBytesWritten);
        map.put(TOTAL_BYTES_EXPECTED_TO_WRITE, totalBytesExpectedToWrite);
        JSCallback progressCallBack = mDownloadProgressCallBack;
        if (progressCallBack != null) {
            progressCallBack.invokeAndKeepAlive(map);
        }
    }

    /**
     * Shows the permission dialog only for DOWNLOAD_TASK_TO_EXTERNAL, and only after
     * checkDynamicPermission has created mDynamicPermission.
     */
    private void requestDynamicPermission(int taskCode) {
        if (mDynamicPermission == null) {
            return;
        }
        if (taskCode == DOWNLOAD_TASK_TO_EXTERNAL) {
            requestDynamicPermission();
        }
    }

    /**
     * Runs from the constructor and again from the permission callbacks. The checks run in order:
     * directory, instance, dynamic permission, Android permission. Each early return has either
     * reported a failure or is waiting for a permission callback that calls this method again.
     */
    private void startDownload() {
        String downloadDir = getDownloadFilePath();
        final String downloadFilePath = downloadDir;
        if (downloadDir == null) {
            handleDownloadFail("Cannot create download dir.", 300);
            return;
        }
        if (mBean.instance == null) {
            handleDownloadFail("Cannot download.", 200);
            return;
        }
        // When ToastUtils.isReadStorageNoDialogAllowed() is true the dynamic dialog is skipped
        // even without the permission, and the Android permission check below still runs.
        if (!checkDynamicPermission(DOWNLOAD_TASK_TO_EXTERNAL) && !ToastUtils.isReadStorageNoDialogAllowed()) {
            requestDynamicPermission(DOWNLOAD_TASK_TO_EXTERNAL);
            return;
        }

        if (!checkWriteExternalStoragePermission()) {
            return;
        }

        // The toast is shown only when the permission was not just granted through a dialog,
        // HostUtil.isSystemType() is false and no-dialog mode is off.
        if (!isFirstRequestPermission.get() && !HostUtil.isSystemType()
                && !ToastUtils.isReadStorageNoDialogAllowed()) {
            FastSDKInstance fastInstance = null;
            if (mBean.instance instanceof FastSDKInstance) {
                fastInstance = (FastSDKInstance) mBean.instance;
            }
            if (fastInstance != null) {
                FastAppInfo3 appInfo = fastInstance.getPackageInfo();
                if (appInfo != null) {
                    ToastUtils.showToastSecond(fastInstance.getAppContext(), appInfo.getName());
                }
            }
        } else {
            // Clears the flag after a dialog grant, so the next run without a new grant shows the
            // toast again.
            isFirstRequestPermission.set(false);
        }

        // OkHttp runs these methods on its dispatcher thread, not on the UI thread.
        Callback callback = new Callback() {
            @Override
            public void onFailure(@NonNull Call call, IOException e) {
                // Also reached when abort cancels the call before a response arrives.
                handleDownloadFail(e.getMessage(), 200);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                Map<String, Object> resultMap = new HashMap<>();
                // Uses the path resolved before enqueueing and creates the directory again if it
                // is missing by now.
                File downFileDir = new File(downloadFilePath);
                if (!downFileDir.exists()) {
                    if (!downFileDir.mkdirs()) {
                        handleDownloadFail("create download file failed.", 300);
                        response.close();
                        return;
                    }
                }
                // mBean.method is the request URL, which supplies the fallback name.
                String fileName = getHeaderFileName(response, mBean.method);
                // When callbackId is set it serves as the file name, and its type, not that of the
                // derived name, decides specifyFile.
                FileTypeUtils.FileInfo info =
                    FileTypeUtils.getFileInfo(TextUtils.isEmpty(mBean.callbackId) ? fileName : mBean.callbackId);
                boolean specifyFile = info != null
                    && (FileTypeUtils.isImageType(info.mimeType) || FileTypeUtils.isVideoType(
                            info.mimeType));

                final String downloadPath;
                if (!TextUtils.isEmpty(mBean.callbackId)) {

                    // Images and videos get the package name plus '-' as a prefix unless the name
                    // already starts with it, e.g. package com.x and a.jpg give com.x-a.jpg; other
                    // types keep their name.
                    if (specifyFile && !mBean.callbackId.startsWith((mBean.instance.getPackageName()))) {
                        downloadPath = downloadFilePath + File.separator + mBean.instance.getPackageName() + "-"
                            + mBean.callbackId;
                    } else {
                        downloadPath = downloadFilePath + File.separator + mBean.callbackId;
                    }
                } else {
                    if (specifyFile && !fileName.startsWith((mBean.instance.getPackageName()))) {
                        downloadPath = downloadFilePath + File.separator + mBean.instance.getPackageName() + "-"
                            + fileName;
                    } else {
                        downloadPath = downloadFilePath + File.separator + fileName;
                    }
                }

                // Runs before anything is written, so a name from the header or callbackId that
                // contains separators or '..' and resolves outside the directory is rejected with
                // code 202.
                if (!checkDownloadPath(downloadFilePath, downloadPath)) {
                    handleDownloadFail("dest file check failed.", 202);
                    response.close();
                    return;
                }

                // The status is checked after naming; a non-2xx response is closed and reported as
                // 'HTTP status <code>' with code 200.
                if (!response.isSuccessful()) {
                    handleDownloadFail("HTTP status " + response.code(), 200);
                    response.close();
                    return;
                }

                File outFile = new File(downloadPath);
                // Reading bis pulls data through the ProgressResponseBody source, so a progress
                // event fires for each chunk; closing the streams in try-with-resources also
                // closes the body.
                try (InputStream is = getInputStreamFromResponse(response);
                     BufferedInputStream bis = new BufferedInputStream(is);
                     FileOutputStream fos = new FileOutputStream(outFile.getCanonicalPath())) {
                    // 10 KiB copy buffer; the loop ends on the -1 end marker, which also produces
                    // the done=true progress event.
                    byte[] buffer = new byte[10 * 1024];

                    int length;
                    while ((length = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                    }
                    fos.flush();
                } catch (IOException e) {
                    FastLogUtils.eF(TAG, "save download file error:" + e.getMessage());
                    // Read and write errors, including a cancel during the copy, report code 300
                    // and skip the success result.
                    handleDownloadFail(e.getMessage(), 300);
                    return;
                }

                // A success result is built only for a FastSDKInstance, because its native bridge
                // turns the path into an internal URI; for other instance types the method ends
                // without invoking the callback.
                if (mBean.instance instanceof FastSDKInstance) {
                    QASDKInstance instance = mBean.instance;
                    String fileUri =
                        FileUtils2.toInternalUri(((FastSDKInstance) instance).getNativeBridge(), downloadPath);
                    if (fileUri == null) {
                        handleDownloadFail("trans to internal path fail", 300);
                        return;
                    } else {
                        resultMap.put(KEY_FILEPATH, fileUri);
                    }
                    resultMap.put(STATUS_CODE, response.code());
                    Headers headers = response.headers();
                    JSONObject headerInfos = new JSONObject();
                    Set<String> headerSet = new HashSet<>();
                    int size = headers.size();
                    // Flattens the headers: the first occurrence of a name stores one string. When
                    // the name repeats, the entry becomes the list of all its values and the name
                    // is recorded so later repeats are skipped; two Set-Cookie lines, for example,
                    // give a two-element list.
                    for (int i = 0; i < size; i++) {
                        String name = headers.name(i);
                        if (!headerSet.contains(name)) {
                            if (headerInfos.containsKey(name)) {
                                headerSet.add(name);
                                headerInfos.put(name, headers.values(name));
                            } else {
                                headerInfos.put(name, headers.value(i));
                            }
                        }
                    }
                    resultMap.put(KEY_HEADERS, headerInfos);
                    if (mBean.callback != null) {
                        mBean.callback.invoke(Result.builder().success(resultMap));
                    }
                }
            }
        };

        // Built for each call so the timeout and interceptor come from the current mBean.
        OkHttpClient client = addClientParams();
        FastLogUtils.iF(TAG, "start Download.");
        mCall = client.newCall(getRequest());
        // Asynchronous; the caller returns before any response arrives.
        mCall.enqueue(callback);
    }

    /**
     * Abort.
     */
    @JSMethod(uiThread = false)
    public void abort() {
        // A cancel before the response ends in onFailure with code 200; one during the copy loop
        // ends in its IOException branch with code 300.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
    }

    @JSMethod(uiThread = false)
    public void offHeadersReceived(JSCallback callback) {
        // The argument is ignored; the registered header listener is removed whatever is passed.
        mDownloadHeaderReceiveCallback = null;
    }

    @JSMethod(uiThread = false)
    public void offProgressUpdate(JSCallback callback) {
        // The argument is ignored; the registered progress listener is removed whatever is passed.
        this.mDownloadProgressCallBack = null;
    }

    /**
     * onHeaderReceived.
     *
     * @param headers response headers
     */
    public void onHeaderReceived(Headers headers) {
        // Called from the interceptor on an OkHttp thread once the response is available. The
        // headers are flattened like the success result and nested under 'header', and a null
        // headers value sends an empty object.
        JSCallback headerReceiveCallback = mDownloadHeaderReceiveCallback;
        if (headerReceiveCallback != null) {
            JSONObject headerObj = new JSONObject();
            if (headers != null) {
                JSONObject headerInfo = new JSONObject();
                Set<String> headerSet = new HashSet<>();
                int size = headers.size();
                for (int i = 0; i < size; i++) {
                    String name = headers.name(i);
                    if (!headerSet.contains(name)) {
                        if (headerInfo.containsKey(name)) {
                            headerSet.add(name);
                            headerInfo.put(name, headers.values(name));
                        } else {
                            headerInfo.put(name, headers.value(i));
                        }
                    }
                }
                headerObj.put(KEY_HEADERS, headerInfo);
            }
            headerReceiveCallback.invokeAndKeepAlive(headerObj);
        }
    }

    /**
     * onHeadersReceived.
     *
     * @param callback callback for received headers
     */
    @JSMethod(uiThread = false)
    public void onHeadersReceived(final JSCallback callback) {
        // Replaces any earlier listener; only headers received after registration are delivered.
        this.mDownloadHeaderReceiveCallback = callback;
    }

    /**
     * onProgressUpdate.
     *
     * @param callback callback for download progress
     */
    @JSMethod(uiThread = false)
    public void onProgressUpdate(final JSCallback callback) {
        // Replaces any earlier listener; only progress reported after registration is delivered.
        this.mDownloadProgressCallBack = callback;
    }

    /**
     * onProgressUpdate.
     *
     * @param totalBytesWritten          totalBytesWritten
     * @param totalBytesExpectedToWrite totalBytesExpectedToWrite
     * @param done                       done
     */
    public void onProgressUpdate(long totalBytesWritten, long totalBytesExpectedToWrite, boolean done) {
        // done reports 100. Otherwise the percentage uses integer division, so 2500 of 10000 bytes
        // gives 25 and 2599 of 10000 also gives 25. A length of zero sends nothing, which avoids
        // dividing by zero.
        if (mDownloadProgressCallBack != null) {
            if (done) {
                processCallBack(totalBytesWritten, totalBytesExpectedToWrite, 100);
            } else if (totalBytesExpectedToWrite != 0) {
                processCallBack(
                    totalBytesWritten, totalBytesExpectedToWrite, (100 * totalBytesWritten) / totalBytesExpectedToWrite);
            }
        }
    }

    private void requestDynamicPermission() {
        // A grant sets the flag before calling startDownload again; a denial reports code 201.
        mDynamicPermission.requestDynamicPermission(mBean.instance, (isGranted) -> {
            if (isGranted) {
                isFirstRequestPermission.set(true);
                startDownload();
            } else {
                handleDownloadFail(" user reject write storage permission", 201);
            }
        }, "WRITE_EXTERNAL_STORAGE");
    }
}
