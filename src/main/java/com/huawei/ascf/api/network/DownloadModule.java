/*
 * Implements the script-callable system.download module. downloadFile validates the request,
 * builds an OkHttp call through OkHttpUtil, records it in a static map keyed by the caller's task
 * id, and enqueues it. The response body is streamed into a sandbox file, and the result or error
 * goes back through the ICallback. Because the map holds one DownloadTaskInfo per id, abort and
 * the on/off listener methods can run before or after downloadFile and still act on the same task.
 * An abort that arrives first leaves an aborted entry, which makes the later downloadFile fail at
 * once.
 */
package com.huawei.ascf.api.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.IOUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.OkHttpUtil;
import com.huawei.ascf.framework.control.domaincontrol.AscfDomainControlHelper;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFile;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileOutputStream;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载任务管理类
 *
 */
@Module(name = "system.download")
public class DownloadModule extends BaseModule {
    /**
     * 最大下载大小200M
     */
    public static final int MAX_DOWNLOAD_SIZE = 200 * 1024 * 1024;
    private static final String TAG = "DownloadModule";
    
    /**
     * Static, so every DownloadModule instance shares these entries, keyed only by the id string.
     * It is concurrent because JS method calls and OkHttp callbacks reach it from different
     * threads.
     */
    private static ConcurrentHashMap<String, DownloadTaskInfo> downloadTaskMap = new ConcurrentHashMap<>();
    
    public DownloadModule(String appInstanceId) {
        super(appInstanceId);
    }
    
    /**
     * Runs before any network work. Every failure throws an AscfException built from ErrorCode,
     * which downloadFile turns into callback.onFail. The order is URL syntax, then domain control,
     * then, for a non-empty filePath, the allowed pattern, a resolvable local path and no existing
     * file, and last the type rules in ParameterRule.downloadFileRules.
     */
    private void checkDownloadFileOption(JSONObject request) {
        String url = request.optString("url");
        String filePath = request.optString("filePath");
        
        if (OkHttpUtil.isInvalidUrl(url)) {
            AscfTrace.e(TAG, "url format is invalid");
            throw ErrorCode.PARAMETER_ERROR.createException("url format is invalid");
        }
        // A true result from checkDomain rejects the URL with DOWNLOAD_FILE_ERROR, not
        // PARAMETER_ERROR.
        if (AscfDomainControlHelper.getInstance().checkDomain(url, 3)) {
            throw ErrorCode.DOWNLOAD_FILE_ERROR.createException("It is not allowed to access this domain");
        }
        if (!TextUtils.isEmpty(filePath)) {
            if (!SandboxFileHelper.matchesAllowedPattern(filePath)) {
                AscfTrace.e(TAG, "filePath is invalid");
                throw ErrorCode.PARAMETER_ERROR.createException("filePath is invalid");
            }
            
            String downloadDestPath = SandboxFileHelper.toLocalPath(filePath);
            if (TextUtils.isEmpty(downloadDestPath)) {
                AscfTrace.e(TAG, "filePath is invalid");
                throw ErrorCode.PARAMETER_ERROR.createException("filePath is invalid");
            }
            File destFile = new File(downloadDestPath);
            // The download never overwrites: an existing destination fails the request before any
            // connection is made.
            if (destFile.exists()) {
                AscfTrace.e(TAG, "filePath is already exist");
                throw ErrorCode.PARAMETER_ERROR.createException("filePath is already exist");
            }
        }
        ParameterValidator.validate(ParameterRule.downloadFileRules, request);
    }
    
    /**
     * Reached through the listener's onSizeCheck with the announced length. Above 209715200 bytes
     * (200 * 1024 * 1024), sizeExceeded is set before the call is cancelled, so onFailure sees the
     * flag and does not report a second failure. If the entry is already gone, nothing is
     * cancelled or reported.
     */
    private void checkDownloadSize(long contentLength, ICallback callback, String taskId) {
        if (contentLength > MAX_DOWNLOAD_SIZE) {
            AscfTrace.i(TAG, "The size of the downloaded file is up to the limit, downTaskId = " + taskId);
            DownloadTaskInfo downloadTaskInfo = downloadTaskMap.get(taskId);
            if (downloadTaskInfo != null) {
                downloadTaskInfo.sizeExceeded = true;
                downloadTaskInfo.getCall().cancel();
                // With the shown constant, the message ends in "limit 200M".
                callback.onFail(ErrorCode.DOWNLOAD_FILE_ERROR.createApiError(
                        String.format(Locale.ENGLISH, "The size of the downloaded file is up to the limit %dM",
                                MAX_DOWNLOAD_SIZE / 1024 / 1024)));
            }
        }
    }
    
    /**
     * The listener is passed to OkHttpUtil.newDownloadCall. It holds this download's callback so a
     * size failure reaches the right caller, while progress goes to JS by task id.
     */
    private ProgressListener getProgressListener(final ICallback callback) {
        return new ProgressListener() {
            @Override
            public void onProgress(long bytesWritten, long totalSize, boolean done, final String taskId) {
                final DownloadTaskInfo downloadTaskInfo = downloadTaskMap.get(taskId);
                // Events go out only after onProgressUpdate has turned listening on for this id,
                // and they stop once the task is aborted or offProgressUpdate has run.
                if ((downloadTaskInfo != null) && downloadTaskInfo.progressListening && !downloadTaskInfo.aborted) {
                    try {
                        JSONObject downResult = new JSONObject();
                        // This is an integer percentage: 512000 of 2048000 bytes gives 51200000 /
                        // 2048000 = 25.
                        downResult.put("progress", bytesWritten * 100 / totalSize);
                        downResult.put("totalBytesWritten", bytesWritten);
                        downResult.put("totalBytesExpectedToWrite", totalSize);
                        triggerCallback("DownloadTaskProgressUpdate", downResult, taskId);
                    } catch (Exception e) {
                        AscfTrace.e(TAG, "DownloadTaskProgressUpdate error" + e.getMessage());
                    }
                }
            }
            
            @Override
            public void onSizeCheck(long contentLength, String taskId) {
                checkDownloadSize(contentLength, callback, taskId);
            }
        };
    }
    
    /**
     * The caller's header object becomes OkHttp Headers. A content-disposition value is first
     * replaced, through JsonUtil.set, by its URL-encoded form.
     */
    private Request getRequest(JSONObject request) {
        String url = request.optString("url");
        JSONObject header = request.optJSONObject("header");
        String contentValue = header == null ? "" : header.optString("content-disposition");
        if (!TextUtils.isEmpty(contentValue)) {
            JsonUtil.set(header, "content-disposition", OkHttpUtil.urlEncode(contentValue));
        }
        Headers headers = Headers.of(OkHttpUtil.jsonToMap(header));
        return new Request.Builder().headers(headers).url(url).build();
    }
    
    private static boolean isTaskIdInMap(String taskId) {
        return (downloadTaskMap.get(taskId) != null);
    }
    
    /**
     * After removal, a later call with the same id starts from a fresh entry with all flags false.
     */
    private static void removeList(String taskId) {
        AscfTrace.d(TAG, "remove DOWNLOAD_TASK : " + taskId);
        downloadTaskMap.remove(taskId);
    }
    
    private File saveToTemp(Response response, JSONObject request) {
        String filePath = request.optString("filePath");
        String tmpPath;
        
        if (TextUtils.isEmpty(filePath)) {
            String fileName = System.currentTimeMillis() + OkHttpUtil.getFileName(response);
            tmpPath = "internal://tmp" + File.separator + fileName;
        } else {
            tmpPath = filePath;
        }
        
        InputStream is = null;
        SandboxFileOutputStream fos = null;
        SandboxFile tmpFile = new SandboxFile(tmpPath);
        try {
            if (response.body() != null) {
                is = response.body().byteStream();
            }
            // The output stream is opened before the body is checked, so the null-body branch
            // below deletes any file that opening may have created.
            fos = new SandboxFileOutputStream(tmpFile);
            if (is == null) {
                AscfTrace.e(TAG, "input stream is null");
                boolean exists = tmpFile.exists();
                if (exists) {
                    tmpFile.delete();
                }
                return null;
            }
            final int bufferSize = 4096;
            final byte[] buf = new byte[bufferSize];
            int len;
            // read returns -1 at end of stream. A failed read, for example after the call is
            // cancelled, ends in the catch below and yields null.
            while ((len = is.read(buf)) >= 0) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } catch (IOException e) {
            boolean exists = tmpFile.exists();
            if (exists) {
                tmpFile.delete();
            }
            return null;
        } finally {
            // Both streams are closed on every path, including the early returns.
            IOUtil.closeQuietly(is, fos);
        }
        return tmpFile;
    }
    
    /**
     * The event id is the task id, so JS listeners can tell which download each progress or header
     * event belongs to.
     */
    private void triggerCallback(String callbackName, JSONObject callbackMessage, String taskId) {
        CallbackListenerOption downProgressOption = new CallbackListenerOption();
        downProgressOption.setKeepAlive(true);
        downProgressOption.setEventId(taskId);
        mAppInstance.getAppService().callJsListenerWithObject(callbackName, callbackMessage, downProgressOption);
    }
    
    /**
     * Abort method
     *
     * @param request request containing the task id
     */
    @JSMethod(uiThread = false)
    public void abort(JSONObject request) {
        // There are three cases. A task with a live call is flagged, has progress turned off and
        // has its call cancelled, which leads to a "download abort" failure in onFailure or
        // onResponse. A known task with no call, or one already aborted, is only flagged. An
        // unknown id gets a new aborted entry, so a later downloadFile with that id fails
        // immediately.
        AscfTrace.d(TAG, "abort:" + request.toString());
        String taskId = request.optString("id");
        
        if (isTaskIdInMap(taskId)) {
            DownloadTaskInfo downloadTaskInfo = downloadTaskMap.get(taskId);
            if ((downloadTaskInfo.getCall() == null) || downloadTaskInfo.aborted) {
                AscfTrace.e(TAG, "no call");
                downloadTaskInfo.aborted = true;
            } else {
                AscfTrace.i(TAG, "call cancel");
                downloadTaskInfo.aborted = true;
                // offProgressUpdate reads the same "id", so progress events for this task stop
                // before cancellation.
                offProgressUpdate(request);
                downloadTaskInfo.getCall().cancel();
            }
        } else {
            DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
            downloadTaskInfo.aborted = true;
            downloadTaskMap.put(taskId, downloadTaskInfo);
        }
    }
    
    /**
     * 下载文件 DownFile.
     * <p>
     * 请求参数：id、url、header（可选）、filePath（可选）
     * <p>
     * 响应参数：statusCode，以及 tempFilePath（未指定 filePath 时）或 filePath
     *
     * @param request  请求参数
     * @param callback 回调
     */
    @JSMethod(uiThread = false)
    public void downloadFile(final JSONObject request, final ICallback callback) {
        // Validation, request building and call creation run on the calling thread, and any
        // AscfException from them reaches the catch at the end. The call is stored in the entry
        // before the abort check, so flags set earlier by abort or the on methods are kept.
        try {
            checkDownloadFileOption(request);
            Request call = getRequest(request);
            
            ProgressListener progressListener = getProgressListener(callback);
            DownloadTaskInfo downloadTaskInfo;
            final String taskId = request.optString("id");
            Call downCall = OkHttpUtil.newDownloadCall(call, progressListener, taskId);
            if (isTaskIdInMap(taskId)) {
                downloadTaskInfo = downloadTaskMap.get(taskId);
                downloadTaskInfo.setCall(downCall);
            } else {
                downloadTaskInfo = new DownloadTaskInfo();
                downloadTaskInfo.setCall(downCall);
                downloadTaskMap.put(taskId, downloadTaskInfo);
            }
            // An abort arrived before this download started: the call is never enqueued and the
            // entry is dropped.
            if (downloadTaskInfo.aborted) {
                AscfTrace.i(TAG, "download abort");
                callback.onFail(ErrorCode.DOWNLOAD_FILE_ERROR.createApiError("download abort"));
                removeList(taskId);
                return;
            }
            
            // OkHttp runs one of these two methods on its own thread. Every path through them ends
            // by removing the task entry.
            downCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call downCall, IOException ex) {
                    // A cancelled call comes either from abort or from the size check, and
                    // sizeExceeded picks the message. The size check has already reported its
                    // failure, so only an abort is reported here.
                    if (downCall.isCanceled()) {
                        DownloadTaskInfo downTaskInfo = downloadTaskMap.get(taskId);
                        // With sizeExceeded the text is "size > 200". It is only logged, because
                        // the size check has already called onFail.
                        String errorMsg = ((downTaskInfo != null) && downTaskInfo.sizeExceeded)
                                ? String.format(Locale.ENGLISH, "size > %d", MAX_DOWNLOAD_SIZE / 1024 / 1024)
                                : "download abort";
                        AscfTrace.e(TAG, errorMsg);
                        if ((downTaskInfo == null) || !downTaskInfo.sizeExceeded) {
                            callback.onFail(ErrorCode.DOWNLOAD_FILE_ERROR.createApiError(errorMsg));
                        }
                    } else {
                        AscfTrace.e(TAG, "downloadFile error");
                        callback.onFail(ErrorCode.DOWNLOAD_FILE_ERROR.createApiError("downloadFile error"));
                    }
                    removeList(taskId);
                }
                
                @Override
                public void onResponse(@NonNull Call downCall, @NonNull Response response) {
                    // Try-with-resources closes the response and its body once the file is saved
                    // or the failure is handled.
                    try (Response resp = response) {
                        File tempFile = saveToTemp(response, request);
                        
                        String tempFilePath = null;
                        if (tempFile != null) {
                            try {
                                // The canonical local path is turned back into a sandbox path. If
                                // that fails, tempFilePath stays null and the download is reported
                                // as "downloadFile error" below.
                                tempFilePath = SandboxFileHelper.toSandboxPath(tempFile.getCanonicalPath());
                            } catch (IOException e) {
                                AscfTrace.e(TAG, "get temp file name exception: " + e.getMessage());
                            }
                        } else if (downCall.isCanceled()) {
                            DownloadTaskInfo downTaskInfo = downloadTaskMap.get(taskId);
                            if ((downTaskInfo == null) || !downTaskInfo.sizeExceeded) {
                                callback.onFail(ErrorCode.DOWNLOAD_FILE_ERROR.createApiError("download abort"));
                            }
                            removeList(taskId);
                            return;
                        }
                        String filePath = request.optString("filePath");
                        if (!TextUtils.isEmpty(tempFilePath)) {
                            try {
                                // Headers are sent just before success, and only if
                                // onHeadersReceived turned listening on for this id.
                                if ((downloadTaskMap.get(taskId) != null)
                                        && downloadTaskMap.get(taskId).headersListening) {
                                    JSONObject headerResult = OkHttpUtil.headersToJson(resp.headers().toMultimap());
                                    triggerCallback("DownloadTaskHeadersReceived", headerResult, taskId);
                                }
                                JSONObject result = new JSONObject();
                                // Any HTTP status counts as success here. A 404 still saves the
                                // body and returns statusCode 404.
                                result.put("statusCode", resp.code());
                                // With no filePath the generated tempFilePath is returned.
                                // Otherwise the caller's filePath is echoed as given.
                                if (TextUtils.isEmpty(filePath)) {
                                    result.put("tempFilePath", tempFilePath);
                                } else {
                                    result.put("filePath", filePath);
                                }
                                callback.onSuccess(result);
                                // Returning here skips the shared removeList below, which the
                                // failure branches reach instead.
                                removeList(taskId);
                                return;
                            } catch (JSONException e) {
                                AscfTrace.e(TAG, "downloadFile assemble result exception!");
                                callback.onFail(ErrorCode.DOWNLOAD_FILE_ERROR
                                        .createApiError("downloadFile assemble result exception!"));
                            }
                        } else {
                            AscfTrace.e(TAG, "downloadFile error");
                            callback.onFail(ErrorCode.DOWNLOAD_FILE_ERROR.createApiError("downloadFile error"));
                        }
                        removeList(taskId);
                    }
                }
            });
        } catch (AscfException e) {
            // The error code and message of the validation or setup failure are kept in the API
            // error.
            callback.onFail(e.getErrorCode().createApiError(e.getMessage()));
        }
    }
    
    /**
     * offHeadersReceived method
     *
     * @param request request containing the task id
     */
    @JSMethod(uiThread = false)
    public void offHeadersReceived(JSONObject request) {
        AscfTrace.d(TAG, "offHeadersReceived:" + request.toString());
        String taskId = request.optString("id");
        // Unlike the on methods, an unknown id is ignored here rather than creating an entry.
        if (isTaskIdInMap(taskId)) {
            downloadTaskMap.get(taskId).headersListening = false;
        }
    }
    
    /**
     * offProgressUpdate method
     *
     * @param request request containing the task id
     */
    @JSMethod(uiThread = false)
    public void offProgressUpdate(JSONObject request) {
        AscfTrace.d(TAG, "offProgressUpdate:" + request.toString());
        String taskId = request.optString("id");
        if (isTaskIdInMap(taskId)) {
            downloadTaskMap.get(taskId).progressListening = false;
        }
    }
    
    /**
     * onHeadersReceived method
     *
     * @param request request containing the task id
     */
    @JSMethod(uiThread = false)
    public void onHeadersReceived(JSONObject request) {
        AscfTrace.d(TAG, "onHeadersReceived:" + request.toString());
        String taskId = request.optString("id");
        // An unknown id gets a new entry, so header events can be requested before downloadFile
        // creates the task.
        if (isTaskIdInMap(taskId)) {
            downloadTaskMap.get(taskId).headersListening = true;
        } else {
            DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
            downloadTaskInfo.headersListening = true;
            downloadTaskMap.put(taskId, downloadTaskInfo);
        }
    }
    
    /**
     * onProgressUpdate method
     *
     * @param request request containing the task id
     */
    @JSMethod(uiThread = false)
    public void onProgressUpdate(JSONObject request) {
        AscfTrace.d(TAG, "onProgressUpdate:" + request.toString());
        String taskId = request.optString("id");
        // As with headers, listening can be turned on before the download exists.
        if (isTaskIdInMap(taskId)) {
            downloadTaskMap.get(taskId).progressListening = true;
        } else {
            DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
            downloadTaskInfo.progressListening = true;
            downloadTaskMap.put(taskId, downloadTaskInfo);
        }
    }
    
    /**
     * Per-id state shared by the JS methods and the OkHttp callbacks. call stays null until
     * downloadFile sets it, while the flags can be set at any time.
     */
    private static final class DownloadTaskInfo {
        public Call call = null;
        public boolean aborted = false;
        public boolean headersListening = false;
        public boolean progressListening = false;
        public boolean sizeExceeded = false;
        
        public Call getCall() {
            return this.call;
        }
        
        public void setCall(Call call) {
            this.call = call;
        }
    }
}
