/*
 * Exposes HTTP file download to quick-app JavaScript: download validates the URL and target
 * directory, builds a per-task OkHttp client with a progress and header interceptor, enqueues the
 * request and returns a numeric task id at once. The interceptor reports headers and content
 * length and wraps the body in ProgressResponseBody, whose reads feed updateProcessFromCallBack.
 * Scripts attach listeners by task id through onProgressUpdate and onHeadersReceived, which fill
 * two static maps; abort, the size checks and destroy cancel calls through the shared client's
 * dispatcher and clear those maps. The OkHttp Callback streams the body into a file of at most 50
 * MiB and answers with its internal URI, status code and response headers.
 */
package com.huawei.fastapp.webapp.module;

import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.HeaderReceiveListener;
import com.huawei.fastapp.HttpClientManager;
import com.huawei.fastapp.IoUtils5;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.UserAgentProvider;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.QAHashMap;
import com.huawei.quickapp.framework.common.Result;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Download file methods
 *
 */
public class DownloadTaskManager extends QASDKEngine.DestroyableModule {
    private static final String TAG = "DownloadTaskManager";

    private static final String FILEPATH = "filePath";

    private static final String KEY_URL = "url";

    private static final String KEY_FILEPATH = "filePath";

    private static final String KEY_HEADER = "header";

    private static final String KEY_TIMEOUT = "timeout";

    private static final String PROGRESS = "progress";

    private static final String TOTALBYTESWRITTEN = "totalBytesWritten";

    private static final String TOTALBYTESEXPECTEDTOWRITE = "totalBytesExpectedToWrite";

    private static final String STATUS_CODE = "statusCode";

    private static final String TEMP_FILEPATH = "tempFilePath";

    private static final String KEY_HEADERS = "header";

    private static final String DOWNLOAD_ID = "id";

    /**
     * Next task id to hand out; it starts at 0, download returns the current value and then
     * increments it, so ids run 0, 1, 2 across all module instances because the field is static.
     */
    private static long mDownloadTaskId;

    /**
     * Shared base client; every download derives its own client from it, and cancellation in
     * quitDownload and destroy walks this client's dispatcher.
     */
    private static OkHttpClient mOkHttpClient;

    /**
     * Progress listeners keyed by task id; a concurrent map because OkHttp threads read and remove
     * entries while bridge calls add them.
     */
    private static Map<Long, JSCallback> mDownloadCallBack = new ConcurrentHashMap<Long, JSCallback>();

    private static final String KEY_USER_AGENT = "user-agent";

    /**
     * 50 MiB, that is 52,428,800 bytes, checked once against the declared content length and again
     * against the bytes actually written.
     */
    private static final int MAX_DOWNLOAD_SIZE = 50 * 1024 * 1024;

    /**
     * Connect timeout in milliseconds used when the caller gives none or gives 200 ms or less.
     */
    private static final int DEFAULT_TIMEOUT = 10 * 1000;

    /**
     * Match "attachment; filename=example.html" etc.
     */
    private static final String CONTENT_DISPOSITION_REGEX =
        "attachment;\\s*filename[^;\\n]*=(UTF-\\d['\"]*)?(\"?)((['\"]).*?[.]$\\2|[^;\\n]*)\\2.*?";

    /**
     * Group 3 of this pattern is the file name returned by getFileNameFromHeaderDescription.
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN =
        Pattern.compile(CONTENT_DISPOSITION_REGEX, Pattern.CASE_INSENSITIVE);

    /**
     * Header listeners keyed by task id, filled by onHeadersReceived and emptied by
     * offHeadersReceived, quitDownload and destroy.
     */
    private static Map<Long, JSCallback> mHeaderRcvCallbackMap = new ConcurrentHashMap<Long, JSCallback>();

    private static final String FASTAPP_DIR = "fastappEngine";

    /**
     * Because the client field is static, each new instance replaces the client that every
     * instance then uses for cancellation.
     */
    public DownloadTaskManager() {
        /* Use the shared HTTP client */
        setClient(HttpClientManager.getInstance().getClient());
    }

    /**
     * Only download calls this, to advance the counter after a request has been enqueued.
     */
    public static void setDownloadTaskId(long id) {
        mDownloadTaskId = id;
    }

    public static void setClient(OkHttpClient client) {
        mOkHttpClient = client;
    }

    private boolean isValidUrl(String url) {
        return !(TextUtils.isEmpty(url) || url.trim().isEmpty()
            || !(url.trim().toLowerCase(Locale.US).startsWith("http://")
            || url.trim().toLowerCase(Locale.US).startsWith("https://")));
    }

    /**
     * Rejects file paths containing "./", "../", "..\\" or "%00".
     *
     * @param fileName file name, include file path, may be absolute path
     * @return valid or not
     */
    private boolean isValidFilePath(String fileName) {
        return !(fileName.contains("./") || fileName.contains("../")
            || fileName.contains("..\\") || fileName.contains("%00"));
    }

    /**
     * Download file
     *
     * @param args JSONObject usually contain url, expected path where file will be restored and header string key eg:
     *             header
     * @param jsCallback handle failure, success and progress info
     * @return id of the download task, or "-1" if it could not be started
     */
    @JSMethod(uiThread = false)
    public String download(Object args, final JSCallback jsCallback) {
        JSONObject jsonObject = SystemUtils3.castTo(args, JSONObject.class, false);
        String url = jsonObject.getString(KEY_URL);

        if (!isValidUrl(url)) {
            handleDownloadFail(jsCallback, "input url is invalid");
            return String.valueOf(-1);
        }

        final String filePath = jsonObject.getString(KEY_FILEPATH);
        final JSONObject headers = jsonObject.getJSONObject(KEY_HEADER);
        int timeout = DEFAULT_TIMEOUT;
        // An explicit timeout replaces the default only if the key is present; an absent key keeps
        // 10,000 ms.
        if (jsonObject.containsKey(KEY_TIMEOUT)) {
            timeout = jsonObject.getInteger(KEY_TIMEOUT);
        }

        /* Timeouts of 200 ms or less fall back to the default */
        if (timeout <= 200) {
            timeout = DEFAULT_TIMEOUT;
        }

        // Captured before enqueueing so the listeners, the request tag and the return value all
        // refer to the same id even after the counter moves on.
        final long downLoadTaskId = mDownloadTaskId;
        String downloadFilePath;
        final String fileName;
        final boolean isFilePath;
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            handleDownloadFail(jsCallback, "mQASDKInstance can not cast to FastSDKInstance");
            return String.valueOf(-1);
        }

        final FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
        // With no path the file goes to the app's download directory and the result reports it
        // under tempFilePath instead of filePath.
        if (TextUtils.isEmpty(filePath)) {
            downloadFilePath = getDownloadFilePath();
            isFilePath = false;
        } else {
            // Traversal markers are rejected here; checkDownloadPath later repeats the check on
            // the final canonical path.
            if (!isValidFilePath(filePath)) {
                handleDownloadFail(jsCallback, "File path contain ../, not permit");
                return String.valueOf(-1);
            }
            downloadFilePath = FileUtils2.resolveInstanceUri(fastSDKInstance, filePath);
            isFilePath = true;
        }

        // Despite its name this holds the directory; onResponse creates it and places the
        // downloaded file inside it.
        fileName = downloadFilePath;

        /* Reports download progress and checks the content length */
        ProgressListener listenr = new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done, long downloadID) {
                /* Download progress callback */
                updateProcessFromCallBack(downloadID, bytesRead, contentLength, done);
            }

            /* File length callback */
            @Override
            public void onContentLength(final long contentLength) {
                // Runs on the OkHttp thread from the interceptor, before the body is read, so an
                // oversized declared length stops the task early.
                checkDownloadSize(contentLength, downLoadTaskId, jsCallback);
            }
        };

        /* Listening to callbacks to receive header packets */
        HeaderReceiveListener headerReceiveListener = new HeaderReceiveListener() {
            @Override
            public void onHeadersReceived(Headers headers, long downloadID) {
                headerReceiveCallBack(headers, downloadID);
            }
        };

        // Exactly one of onFailure or onResponse runs per enqueued call, always on an OkHttp
        // worker thread.
        Callback callback = new Callback() {
            @Override
            public void onFailure(@NonNull Call call, final IOException e) {
                // Network errors and cancellations made by abort or quitDownload arrive here and
                // reach the script as a failure with the exception message.
                Map<String, Object> resMap = new HashMap<String, Object>();
                resMap.put("errMsg", e.getMessage());
                jsCallback.invoke(Result.builder().fail(resMap));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull final Response response) {
                Map<String, Object> resMap = new HashMap<>();
                FileOutputStream fos = null;
                BufferedInputStream bis = null;
                String destPath;
                try {
                    // The directory is created on demand; if the path is null the File constructor
                    // throws and the catch block reports the failure.
                    File dirFile = new File(fileName);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    // The name comes from the response itself, so it is checked next to keep a
                    // header-supplied name from escaping the directory.
                    destPath = fileName + File.separator + getHeaderFileName(response, url);

                    if (!checkDownloadPath(fileName, destPath)) {
                        handleDownloadFail(jsCallback, "get dest file name failed.");
                        return;
                    }
                    File file = new File(destPath);
                    // A non-successful response gives a null stream; reading from the
                    // BufferedInputStream then throws and ends in the catch block with a failure.
                    InputStream is = getInputStreamFromResponse(response);
                    bis = new BufferedInputStream(is);
                    // save file
                    fos = new FileOutputStream(file.getCanonicalPath());
                    // 10 KiB chunks; each read also drives ProgressResponseBody, so progress
                    // updates follow this loop.
                    byte[] buffer = new byte[10 * 1024];
                    int len;
                    long totalWritten = 0L;
                    while ((len = bis.read(buffer)) != -1) {
                        totalWritten += len;
                        // Counted on bytes actually read, which also covers responses whose length
                        // was unknown (-1) and skipped the interceptor check; the partial file is
                        // deleted before failing.
                        if (totalWritten > MAX_DOWNLOAD_SIZE) {
                            IoUtils5.closeQuietly(fos);
                            fos = null;
                            file.delete();
                            handleDownloadFail(jsCallback, "The size of the downloaded file is up to the limit.");
                            return;
                        }
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    bis.close();
                } catch (Exception e) {
                    handleDownloadFail(jsCallback, e.getMessage());
                    return;
                } finally {
                    // Runs on success, on the size limit and on errors, so the streams and the
                    // response body are released on every path out of the try.
                    IoUtils5.closeQuietly(fos);
                    IoUtils5.closeQuietly(bis);
                    if (response.body() != null) {
                        response.body().close();
                    }
                }

                // Converts the native file path into the URI form the script can use; a null
                // result is reported as a failure instead of success.
                String uri = FileUtils2.toInternalUri(fastSDKInstance.getNativeBridge(), destPath);
                if (uri == null) {
                    resMap.put("errMsg", "trans to internal path fail");
                    jsCallback.invoke(Result.builder().fail(resMap));
                    return;
                }

                if (isFilePath) {
                    resMap.put(FILEPATH, uri);
                } else {
                    resMap.put(TEMP_FILEPATH, uri);
                }
                // Reported on success even for non-2xx codes only if the stream copy above did not
                // fail.
                resMap.put(STATUS_CODE, response.code());

                Headers responseheaders = response.headers();
                if (responseheaders != null) {
                    JSONObject jo = new JSONObject();
                    Set<String> duplicateHeaders = new HashSet<String>();
                    int c = responseheaders.size();
                    // Repeated header names are folded: for Set-Cookie a, b, c the first pass
                    // stores "a", the second replaces it with the list [a, b, c] and marks the
                    // name, and the third is skipped.
                    for (int i = 0; i < c; i++) {
                        String key = responseheaders.name(i);

                        if (duplicateHeaders.contains(key)) {
                            continue;
                        }

                        if (jo.containsKey(key)) {
                            duplicateHeaders.add(key);

                            // Support for multiple headers of same name
                            List<String> headerValues = responseheaders.values(key);
                            jo.put(key, headerValues);
                        } else {
                            String value = responseheaders.value(i);
                            jo.put(key, value);
                        }
                    }
                    resMap.put(KEY_HEADERS, jo);
                }

                jsCallback.invoke(Result.builder().success(resMap));
            }
        };
        OkHttpClient client;
        // A fresh client per task carries this task's id in its interceptor; it is built from the
        // shared client, so it shares its dispatcher.
        client = addClientParams(mOkHttpClient, listenr, timeout, headerReceiveListener, downLoadTaskId);

        // The request is tagged with the task id, which is how quitDownload finds it among queued
        // and running calls.
        client.newCall(getRequest(url, headers, downLoadTaskId))
            .enqueue(callback);

        // The id is returned even though the response has not arrived; results come later through
        // jsCallback.
        setDownloadTaskId(mDownloadTaskId + 1);
        return String.valueOf(downLoadTaskId);
    }

    private void updateProcessFromCallBack(long downloadID, long
            bytesRead, final long contentLength, boolean
            finish) {
        // Nothing is reported unless a script registered onProgressUpdate for this id.
        JSCallback jsCallback = mDownloadCallBack.get(downloadID);
        if (jsCallback == null) {
            return;
        }
        // A zero or unknown (-1) length gives no percentage, so no progress is reported.
        if (contentLength <= 0) {
            return;
        }
        // Integer percentage: 5,000 of 20,000 bytes gives 25, and 19,990 of 20,000 gives 99, since
        // only the full length reaches 100.
        long progress = (100 * bytesRead / contentLength);
        // Reaching 100% counts as finished even before the source reports end of stream.
        if (progress == 100) {
            finish = true;
        }
        JSONObject resMap = new JSONObject();
        resMap.put(PROGRESS, progress);
        resMap.put(TOTALBYTESWRITTEN, bytesRead);
        resMap.put(TOTALBYTESEXPECTEDTOWRITE, contentLength);
        // The final update uses invoke and drops the listener, so later reads for this id find no
        // callback and report nothing.
        if (finish) {
            jsCallback.invoke(Result.builder().callback(resMap));
            mDownloadCallBack.remove(downloadID);
            return;
        }

        // Intermediate updates keep the callback registered so it can be called again on the next
        // read.
        jsCallback.invokeAndKeepAlive(Result.builder().callback(resMap));
    }

    /**
     * Called from the interceptor, so only a listener registered by the time the headers arrive
     * receives them.
     */
    private void headerReceiveCallBack(final Headers headers, long downloadID) {
        JSCallback jsCallback = mHeaderRcvCallbackMap.get(downloadID);
        if (jsCallback == null) {
            return;
        }

        Map<String, Object> map = new QAHashMap<String, Object>();
        // Uses the same folding of repeated header names as onResponse; the listener stays
        // registered after each call.
        if (headers != null) {
            JSONObject jo = new JSONObject();
            Set<String> duplicateHeaders = new HashSet<String>();
            int c = headers.size();
            for (int i = 0; i < c; i++) {
                String key = headers.name(i);
                if (duplicateHeaders.contains(key)) {
                    continue;
                }

                if (jo.containsKey(key)) {
                    duplicateHeaders.add(key);

                    // Support for multiple headers of same name
                    List<String> headerValues = headers.values(key);
                    jo.put(key, headerValues);
                } else {
                    String value = headers.value(i);
                    jo.put(key, value);
                }
            }
            map.put(KEY_HEADERS, jo);
        }

        jsCallback.invokeAndKeepAlive(Result.builder().callback(map));
    }

    /**
     * Returns false for a null directory, which is what getDownloadFilePath yields when no
     * writable download directory exists.
     */
    private boolean checkDownloadPath(String fileName, String destPath) {
        if ((fileName == null) || (destPath == null)) {
            return false;
        }
        /* Call to getCanonicalPath() to resolve path, preventing such
            /..././..././abc from bypassing file path check. */
        File dirFile = new File(fileName);
        File file = new File(destPath);
        try {
            // The trailing separator matters: with directory /data/dl, /data/dl/../x resolves to
            // /data/x and fails, and /data/dl2/x also fails because it does not start with
            // "/data/dl/".
            if (!file.getCanonicalPath().startsWith(dirFile.getCanonicalPath() + File.separator)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    private void checkDownloadSize(final long contentLength, final long downloadTaskId,
                                   final JSCallback jsCallback) {
        // A length of -1 (unknown) never exceeds the limit here; such bodies are limited by the
        // byte count in onResponse.
        if (contentLength > MAX_DOWNLOAD_SIZE) {
            // Targets the task whose response declared this length.
            quitDownload(downloadTaskId);
            Map<String, Object> resMap = new HashMap<String, Object>();
            resMap.put("errMsg", "The size of the downloaded file is up to the limit.");
            jsCallback.invoke(Result.builder().fail(resMap));
        }
    }

    private InputStream getInputStreamFromResponse(Response response) {
        if (response != null && response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body != null) {
                return body.byteStream();
            }
        }
        return null;
    }

    private String getHeaderFileName(Response response, String url) {
        String headerDescription = response.header("Content-Disposition");
        String contentType = getContentType(response);

        // Name order: Content-Disposition filename, then the URL's extension, then an extension
        // from the content type, then a bare timestamp.
        String downloadFileName = getFileNameFromHeaderDescription(headerDescription);
        if (!TextUtils.isEmpty(downloadFileName)) {
            return downloadFileName;
        }
        String lastSegment = url.substring(url.lastIndexOf("/") + 1);
        int pos = lastSegment.lastIndexOf(".");

        if (pos != -1) {
            String suffix = lastSegment.substring(pos + 1);
            // Elapsed nanoseconds since boot give a different name on each call, so repeated
            // downloads of one URL do not overwrite each other.
            return SystemClock.elapsedRealtimeNanos() + "." + suffix;
        }

        if (!TextUtils.isEmpty(contentType)) {
            String mimeFileName = getFileNameFromMimeType(contentType);
            if (mimeFileName != null) {
                return mimeFileName;
            }
        }

        String defaultFileName = String.valueOf(SystemClock.elapsedRealtimeNanos());

        return defaultFileName;
    }

    private String getFileNameFromHeaderDescription(String headerDescription) {
        if (TextUtils.isEmpty(headerDescription)) {
            return null;
        }

        try {
            Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(headerDescription);
            // find rather than matches, so the disposition may carry other parameters before or
            // after the filename.
            if (m.find()) {
                return m.group(3);
            }
        } catch (IllegalStateException e/* Pattern didn't match */) {
            // Do nothing.
        } catch (IndexOutOfBoundsException e /* Invalid regexp */) {
            // Do nothing.
        }
        return null;
    }

    /**
     * Returns File name map according mimeType
     *
     * @param mime mimeType
     * @return file name, or null if the mimeType is not supported
     */
    private String getFileNameFromMimeType(String mime) {
        String suffix = null;
        String lowerCaseMime = mime.toLowerCase(Locale.ROOT);
        // The platform MIME table is asked first; the switch below adds extensions for types it
        // may not map.
        suffix = MimeTypeMap.getSingleton().getExtensionFromMimeType(lowerCaseMime);
        if (TextUtils.isEmpty(suffix)) {
            switch (lowerCaseMime) {
                case "application/json":
                    suffix = "json";
                    break;
                case "image/jpeg":
                    suffix = "jpg";
                    break;
                case "audio/mp3":
                    suffix = "mp3";
                    break;
                case "audio/mp4":
                    suffix = "mp4";
                    break;
                case "audio/silk":
                    suffix = "silk";
                    break;
                default:
                    break;
            }
        }

        // A MIME type with no known extension returns null, so the caller falls back to a bare
        // timestamp name.
        if (!TextUtils.isEmpty(suffix)) {
            return SystemClock.elapsedRealtimeNanos() + "." + suffix;
        }
        return null;
    }

    private String getContentType(Response response) {
        String contentType = null;
        // Header names are compared case-insensitively, and the value is lowercased for the MIME
        // lookup.
        Set<String> headerNames = response.headers().names();
        Iterator<String> it = headerNames.iterator();
        while (it.hasNext()) {
            String headerName = it.next().toString();
            if ("content-type".equalsIgnoreCase(headerName)) {
                contentType = response.header(headerName).toLowerCase(Locale.US);
                break;
            }
        }
        return contentType;
    }

    private String getDownloadFilePath() {
        String appVersion = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            appVersion = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getVersionName();
        }
        if (TextUtils.isEmpty(appVersion)) {
            return null;
        }

        // Resolves to the app's external files directory plus fastappEngine, the package version
        // name and the standard downloads folder name.
        File file = mQASDKInstance.getContext().getExternalFilesDir(FASTAPP_DIR + File.separator + appVersion
            + File.separator + Environment.DIRECTORY_DOWNLOADS);
        if (file == null) {
            return null;
        }

        String filePath = null;
        // A directory that is not writable or whose canonical path fails yields null, which later
        // fails the download.
        if (file.canWrite()) {
            try {
                filePath = file.getCanonicalPath();
            } catch (IOException e) {
                e.toString();
            }
        }
        return filePath;
    }

    /**
     * Handle failure message
     *
     * @param jsCallback jscallback
     * @param message error
     */
    private void handleDownloadFail(JSCallback jsCallback, String message) {
        // A null callback means the failure is dropped silently.
        if (null != jsCallback) {
            Map<String, Object> errorMap = new HashMap<>();
            errorMap.put("errMsg", message);
            jsCallback.invoke(Result.builder().fail(errorMap));
        }
    }

    private Request getRequest(String url, JSONObject headers, long downLoadID) {
        Request.Builder builder = new Request.Builder();
        // The tag is the boxed task id, matched by Long.equals in quitDownload.
        builder.url(url).tag(downLoadID);
        UserAgentProvider userAgentProvider = new UserAgentProvider();
        String userAgent = userAgentProvider.getUserAgent(mQASDKInstance);
        boolean setUserAgent = false;
        if (headers != null) {
            for (String key : headers.keySet()) {
                // Entries with null keys or values are skipped; every other value is sent as its
                // string form.
                if ((key != null) && (headers.get(key) != null)) {
                    if (KEY_USER_AGENT.equalsIgnoreCase(key)) {
                        setUserAgent = true;
                    }
                    builder.addHeader(key, headers.getString(key));
                }
            }
        }
        // The engine's user agent is added only if the caller supplied none under any letter case.
        if (!setUserAgent) {
            builder.addHeader(KEY_USER_AGENT, userAgent);
        }
        return builder.build();
    }

    @Override
    public void destroy() {
        // Queued calls are cancelled only if they carry a tag, while every running call on the
        // shared dispatcher is cancelled whatever its tag.
        for (Call call : mOkHttpClient.dispatcher()
            .queuedCalls()) {
            if (call.request()
                .tag() != null) {
                call.cancel();
            }

        }
        for (Call call : mOkHttpClient.dispatcher()
            .runningCalls()) {
            call.cancel();
        }
        // The listener maps are static, so clearing them drops listeners registered through every
        // instance.
        mDownloadCallBack.clear();
        mHeaderRcvCallbackMap.clear();
    }

    /**
     * Listener of headers
     *
     * @param args object containing the downloadTask id
     * @param jsCallback headers received
     */
    @JSMethod(uiThread = false)
    public void onHeadersReceived(JSONObject args, JSCallback jsCallback) {
        // A missing id means task 0, the first task handed out.
        long downloadTaskID = 0;
        if (args.containsKey(DOWNLOAD_ID)) {
            downloadTaskID = args.getLong(DOWNLOAD_ID);
        }

        if (mHeaderRcvCallbackMap.get(downloadTaskID) != null) {
            mHeaderRcvCallbackMap.remove(downloadTaskID);
        }
        // One listener per task id; registering again replaces the earlier callback.
        mHeaderRcvCallbackMap.put(downloadTaskID, jsCallback);
    }

    /**
     * Un-listener headers
     *
     * @param args downloadTask id
     * @param jsCallback headers received callback
     */
    @JSMethod(uiThread = false)
    public void offHeadersReceived(JSONObject args, JSCallback jsCallback) {
        long downloadTaskID = 0;
        if (args.containsKey("id")) {
            downloadTaskID = args.getLong("id");
        }

        if (mHeaderRcvCallbackMap.get(downloadTaskID) != null) {
            mHeaderRcvCallbackMap.remove(downloadTaskID);
        }

        // Always answers, even if no listener was registered for the id.
        jsCallback.invoke(Result.builder().callback());
    }

    /**
     * Rm and add progress listener according args
     *
     * @param args object containing the downloadTask id
     * @param jsCallback downloadTask callback
     */
    @JSMethod(uiThread = false)
    public void onProgressUpdate(JSONObject args, JSCallback jsCallback) {
        long downloadTaskID = 0;
        if (args.containsKey("id")) {
            downloadTaskID = args.getLong("id");
        }

        if (mDownloadCallBack.get(downloadTaskID) != null) {
            mDownloadCallBack.remove(downloadTaskID);
        }
        // The listener only fires for reads that happen after it is put here, so early progress
        // can be missed.
        mDownloadCallBack.put(downloadTaskID, jsCallback);
    }

    /**
     * Remove progress listener
     *
     * @param args object containing the downloadTask id
     * @param jsCallback downloadTask callback
     */
    @JSMethod(uiThread = false)
    public void offProgressUpdate(JSONObject args, JSCallback jsCallback) {
        long downloadTaskID = 0;
        if (args.containsKey(DOWNLOAD_ID)) {
            downloadTaskID = args.getLong(DOWNLOAD_ID);
        }

        if (mDownloadCallBack.get(downloadTaskID) != null) {
            mDownloadCallBack.remove(downloadTaskID);
        }
        // Always answers, even if no progress listener was registered for the id.
        jsCallback.invoke(Result.builder().callback());
    }

    /**
     * Abort the download task specified by id, id defaults to 0.
     *
     * @param args object containing the downloadTask id
     *
     */
    @JSMethod(uiThread = false)
    public void abort(JSONObject args) {
        long downLoadId = 0;
        if (args.containsKey(DOWNLOAD_ID)) {
            downLoadId = args.getLong(DOWNLOAD_ID);
        }
        // Cancelled calls end in the Callback's onFailure, which reports the cancellation to the
        // download's callback.
        quitDownload(downLoadId);
    }

    /**
     * OkHttp's newBuilder keeps the dispatcher and connection pool, changing only the connect
     * timeout and adding the interceptor for this task.
     */
    private OkHttpClient addClientParams(OkHttpClient client, final ProgressListener
        progressListener, int timeout, final HeaderReceiveListener headerListener, final long downLoadTaskID) {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Runs as an application interceptor, so the headers and length seen are those of
                // the final response after redirects.
                Response originalResponse = chain.proceed(chain.request());

                Headers headers = originalResponse.headers();
                if (headerListener != null) {
                    headerListener.onHeadersReceived(headers, downLoadTaskID);
                }

                // The length is the declared Content-Length, or -1 when the server did not send
                // one.
                if (originalResponse.body() != null) {
                    long length = originalResponse.body()
                        .contentLength();
                    progressListener.onContentLength(length);
                }
                /* Wrap the body so progress is reported with the downloadTaskID */
                return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), progressListener, downLoadTaskID))
                    .build();
            }
        };

        /* Add custom interceptor, then build a new okHttpClient */
        OkHttpClient clientNew = client.newBuilder()
            .connectTimeout(timeout, TimeUnit.MILLISECONDS)
            .addInterceptor(interceptor)
            .build();
        return clientNew;
    }

    /**
     * Response body that reports read progress to a listener
     */
    public static class ProgressResponseBody extends ResponseBody {
        /**
         * Wrapped body whose length, type and bytes are forwarded unchanged.
         */
        public final ResponseBody responseBody;

        public final ProgressListener listener;

        /**
         * Created on the first source call and reused, so all reads share one buffer and one
         * running byte count.
         */
        public BufferedSource bufferedSource;

        /**
         * Id passed to each progress report so updateProcessFromCallBack finds this task's
         * listener.
         */
        public long taskId;

        /**
         * Constructor
         *
         * @param responseBody response body
         * @param listener progress listener
         * @param taskId download task id
         */
        public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener, long taskId) {
            this.responseBody = responseBody;
            this.listener = listener;
            this.taskId = taskId;
        }

        /**
         * Returns the progress listener of the given body
         *
         * @param progressResponseBody body
         * @return ProgressListener
         */
        public static ProgressListener getListener(ProgressResponseBody progressResponseBody) {
            return progressResponseBody.listener;
        }

        /**
         * Returns the wrapped response body
         *
         * @param progressResponseBody body
         * @return ResponseBody
         */
        public static ResponseBody getResponseBody(ProgressResponseBody progressResponseBody) {
            return progressResponseBody.responseBody;
        }

        /**
         * Returns the download task id
         *
         * @param progressResponseBody body
         * @return long
         */
        public static long getTaskId(ProgressResponseBody progressResponseBody) {
            return progressResponseBody.taskId;
        }

        /**
         * Return content length, overwritten properties
         *
         * @return content lenth
         */
        @Override
        public long contentLength() {
            // Can be -1 when unknown, which makes updateProcessFromCallBack skip its reports.
            return responseBody.contentLength();
        }

        /**
         * Return media type, overwritten properties
         *
         * @return content type
         */
        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        /**
         * Overwritten properties
         *
         * @return BufferedSource buffer cache file transmitted over the network
         */
        @Override
        public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                // Running total across reads; the -1 at end of stream is not added.
                public long totalBytesRead = 0L;

                /**
                 * Reads from the source and reports the total bytes read, overwritten properties
                 *
                 * @param sink Buffer read
                 * @param byteCount bytes count
                 * @return bytes read, or -1 at the end
                 * @throws IOException IOException
                 */
                @Override
                public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // add the bytesRead when read not finished
                    totalBytesRead += (bytesRead != -1) ? bytesRead : 0;
                    // Reports after every read, with done true only when the wrapped source
                    // returns -1.
                    if (getListener(ProgressResponseBody.this) != null) {
                        getListener(ProgressResponseBody.this).onProgress(totalBytesRead,
                            getResponseBody(ProgressResponseBody.this).contentLength(), bytesRead == -1,
                            getTaskId(ProgressResponseBody.this));
                    }

                    return bytesRead;
                }
            };
        }
    }

    private void quitDownload(long downloadTaskID) {
        // Walks the shared client's dispatcher, which per-task clients built by addClientParams
        // also use.
        for (Call call : mOkHttpClient.dispatcher()
            .queuedCalls()) {
            if (Long.valueOf(downloadTaskID).equals(call.request()
                .tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher()
            .runningCalls()) {
            if (Long.valueOf(downloadTaskID).equals(call.request()
                .tag())) {
                call.cancel();
            }
        }
        // Listeners are removed even if no call with this id was found, so late callbacks for the
        // task are not delivered.
        mDownloadCallBack.remove(downloadTaskID);
        mHeaderRcvCallbackMap.remove(downloadTaskID);
    }

    /**
     * Listen for http download status
     */
    public interface ProgressListener {
        /**
         * bytesWritten is the running total read so far, and totalBytes is the declared length or
         * -1.
         */
        void onProgress(long bytesWritten, long totalBytes, boolean done, long downloadID);

        void onContentLength(long fileLength);
    }
}
