/*
 * Uploads one local sandbox file per task as a multipart form POST through OkHttp and reports
 * progress, response headers and the final result to JavaScript. A static map keyed by the
 * JavaScript task id holds each task's listener flags, its abort flag and its OkHttp call, so
 * every module instance sees the same tasks. The listener methods and abort may run before
 * uploadFile and create the entry that uploadFile then reuses. uploadFile validates the input,
 * builds the request, stores the call in that entry and enqueues it. The entry is removed when the
 * upload succeeds, fails or is aborted before it starts.
 */
package com.huawei.ascf.api.network;

import androidx.annotation.NonNull;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.OkHttpUtil;
import com.huawei.ascf.framework.control.domaincontrol.AscfDomainControlHelper;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

@com.huawei.ascf.annotations.Module(name = "system.upload")
public class UploadModule extends BaseModule {
    private static final String TAG = "UploadModule";

    /**
     * Shared by all instances because the field is static. An entry can exist before any upload
     * starts, created by abort or by onHeadersReceived or onProgressUpdate, so flags set early
     * still apply once uploadFile runs.
     */
    private static ConcurrentHashMap<String, uploadTaskInfo> uploadTaskMap = new ConcurrentHashMap<>();

    public UploadModule(String appInstance) {
        super(appInstance);
    }

    /**
     * Builds a multipart/form-data body: first one text part per formData entry, then a single
     * file part named by the "name" input.
     */
    private RequestBody buildRequestBody(JSONObject jsonObject) {
        MultipartBody.Builder fileBodyBuilder = new MultipartBody.Builder();
        fileBodyBuilder.setType(MultipartBody.FORM);
        try {
            JSONObject formData = jsonObject.optJSONObject("formData");
            if (formData != null) {
                Iterator<String> iterator = formData.keys();
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    // Every value is sent as text through String.valueOf. If reading formData
                    // throws, the remaining fields are skipped and the parts already added stay,
                    // and the file part is still appended below.
                    if (key instanceof String && formData.get((String) key) != null) {
                        fileBodyBuilder.addFormDataPart((String) key, String.valueOf(formData.get((String) key)));
                    }
                }
            }
        } catch (Exception e) {
            AscfTrace.d(TAG, e.getMessage());
        }
        String name = jsonObject.optString("name");
        String path = jsonObject.optString("filePath");

        // Keeps only the last path segment as the upload file name, for example "dir/photo.JPG"
        // gives "photo.JPG". A path with no '/' gives lastIndexOf -1, so the whole path is used.
        String fileName = path.substring(path.lastIndexOf('/') + 1);
        File file = new File(SandboxFileHelper.toLocalPath(path));
        // MediaType.parse returns null for an unparsable string, so the octet-stream fallback
        // below keeps the file part typed.
        MediaType mediaType = MediaType.parse(getMimeTypeByExtension(fileName));
        if (mediaType == null) {
            mediaType = MediaType.parse("application/octet-stream");
        }
        RequestBody fileBody = RequestBody.create(mediaType, file);
        fileBodyBuilder.addFormDataPart(name, fileName, fileBody);
        return fileBodyBuilder.build();
    }

    /**
     * Any AscfException raised here, including the UPLOAD_FILE_ERROR from the domain check, is
     * rethrown as PARAMETER_ERROR with the same message, so callers see only that one code.
     */
    private void checkUploadInput(JSONObject input) {
        try {
            ParameterValidator.validate(ParameterRule.uploadFileRules, input);
            String url = input.optString("url");
            String path = input.optString("filePath");

            if (OkHttpUtil.isInvalidUrl(url)) {
                AscfTrace.e(TAG, "url format is invalid");
                throw ErrorCode.PARAMETER_ERROR.createException("url format is invalid");
            }
            AscfDomainControlHelper helper = AscfDomainControlHelper.getInstance();
            // A true result from checkDomain means the URL's domain is refused.
            if (helper.checkDomain(url, 4)) {
                throw ErrorCode.UPLOAD_FILE_ERROR.createException("It is not allowed to access this domain");
            }
            // The file path must match the sandbox's allowed patterns before it is turned into a
            // local path in buildRequestBody.
            if (!SandboxFileHelper.matchesAllowedPattern(path)) {
                AscfTrace.e(TAG, "filePath is invalid");
                throw ErrorCode.PARAMETER_ERROR.createException("filePath is invalid");
            }
        } catch (AscfException exception) {
            throw ErrorCode.PARAMETER_ERROR.createException(exception.getMessage());
        }
    }

    /**
     * Matches on the lowercased name, so "REPORT.PDF" gives application/pdf. Any extension not
     * listed, or no extension, falls back to application/octet-stream, so the result is never
     * null.
     */
    private String getMimeTypeByExtension(String fileName) {
        String lowerFileName = fileName.toLowerCase(Locale.ENGLISH);

        if (lowerFileName.endsWith(".jpg") || lowerFileName.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lowerFileName.endsWith(".png")) {
            return "image/png";
        } else if (lowerFileName.endsWith(".pdf")) {
            return "application/pdf";
        } else if (lowerFileName.endsWith(".txt")) {
            return "text/plain";
        } else if (lowerFileName.endsWith(".mp4")) {
            return "video/mp4";
        } else if (lowerFileName.endsWith(".xls")) {
            return "application/vnd.ms-excel";
        } else if (lowerFileName.endsWith((".xlsx"))) {
            return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        } else {
            return "application/octet-stream";
        }
    }

    /**
     * Builds the listener that ProgressRequestBody calls as the body is written. It turns byte
     * counts into a percentage event for the task, but only while progress updates are enabled in
     * the task's entry.
     */
    private ProgressListener getProgressListener() {
        return new ProgressListener() {

            @Override
            public void onProgress(long totalBytesSent, long contentLength, boolean useCache, String taskId) {
                uploadTaskInfo taskInfo = uploadTaskMap.get(taskId);
                if (!taskInfo.progressEnabled) {
                    return;
                }
                long progressValue = 0;
                try {
                    // The percentage uses integer division and truncates, for example 512 of 2048
                    // bytes gives 25. When contentLength is 0 the progress stays 0 and is still
                    // reported.
                    if (contentLength != 0) {
                        progressValue = (100 * totalBytesSent) / contentLength;
                    } else {
                        AscfTrace.e(TAG, "upload method get process contentLength is zero");
                    }
                    AscfTrace.d(TAG, "progress: " + progressValue + "; totalBytesSent: " + totalBytesSent +
                            "; totalBytesExpectedToSend: " + contentLength);

                    JSONObject result = new JSONObject();
                    result.put("progress", progressValue);
                    result.put("totalBytesSent", totalBytesSent);
                    result.put("totalBytesExpectedToSend", contentLength);
                    triggerCallback("UploadTaskProgressUpdate", result, taskId);
                } catch (Exception e) {
                    AscfTrace.e(TAG, "UploadTaskProgressUpdate error");
                }
            }

            @Override
            public void onSizeCheck(long byteCount, String url) { }
        };
    }

    /**
     * Takes headers from the optional "header" object and wraps the multipart body in
     * ProgressRequestBody with the task id, so progress events can be routed back to this task.
     */
    private Request getRequest(JSONObject input) {
        String taskId = input.optString("id");
        String url = input.optString("url");
        Headers header = Headers.of(OkHttpUtil.jsonToMap(input.optJSONObject("header")));
        RequestBody postBody = buildRequestBody(input);
        ProgressListener progressListener = getProgressListener();
        RequestBody fileBody = new ProgressRequestBody(postBody, progressListener, taskId);
        return new Request.Builder().headers(header).post(fileBody).url(url).build();
    }

    private static boolean isTaskIdInMap(String taskId) {
        return uploadTaskMap.get(taskId) != null;
    }

    private static void removeList(String taskId) {
        AscfTrace.d(TAG, "remove uploadTaskMap : " + taskId);
        uploadTaskMap.remove(taskId);
    }

    /**
     * keepAlive keeps the JavaScript listener registered after each event, since progress fires
     * many times. The task id as event id routes the event to that task's listener.
     */
    private void triggerCallback(String event, JSONObject result, String taskId) {
        CallbackListenerOption option = new CallbackListenerOption();
        option.setKeepAlive(true);
        option.setEventId(taskId);
        mAppInstance.getAppService().callJsListenerWithObject(event, result, option);
    }

    /**
     * When the call already exists it is cancelled, and OkHttp then reports onFailure with
     * isCanceled true. When the task is unknown, an entry marked aborted is stored so a later
     * uploadFile with this id fails at once without sending.
     */
    @JSMethod(uiThread = false)
    public void abort(JSONObject input) {
        AscfTrace.d(TAG, "abort:" + input.toString());
        String taskId = input.optString("id");
        if (isTaskIdInMap(taskId)) {
            uploadTaskInfo taskInfo = uploadTaskMap.get(taskId);
            taskInfo.aborted = true;

            if (taskInfo.call != null) {
                AscfTrace.d(TAG, "call cancel");
                taskInfo.call.cancel();
            } else {
                AscfTrace.e(TAG, "no call");
            }
        } else {
            uploadTaskInfo taskInfo = new uploadTaskInfo();
            taskInfo.aborted = true;
            uploadTaskMap.put(taskId, taskInfo);
        }
    }

    /**
     * Only changes an existing entry. For an unknown id nothing is stored, so a later upload keeps
     * the default of no header events.
     */
    @JSMethod(uiThread = false)
    public void offHeadersReceived(JSONObject input) {
        AscfTrace.d(TAG, "offHeadersReceived:" + input.toString());
        String taskId = input.optString("id");
        if (isTaskIdInMap(taskId)) {
            uploadTaskMap.get(taskId).headersReceivedEnabled = false;
        }
    }

    @JSMethod(uiThread = false)
    public void offProgressUpdate(JSONObject input) {
        AscfTrace.d(TAG, "offProgressUpdate:" + input.toString());
        String taskId = input.optString("id");
        if (isTaskIdInMap(taskId)) {
            uploadTaskMap.get(taskId).progressEnabled = false;
        }
    }

    /**
     * Creates the entry when needed, so the flag is already set when uploadFile later reuses the
     * entry.
     */
    @JSMethod(uiThread = false)
    public void onHeadersReceived(JSONObject input) {
        AscfTrace.d(TAG, "onHeadersReceived:" + input.toString());
        String taskId = input.optString("id");
        if (isTaskIdInMap(taskId)) {
            uploadTaskMap.get(taskId).headersReceivedEnabled = true;
        } else {
            uploadTaskInfo taskInfo = new uploadTaskInfo();
            taskInfo.headersReceivedEnabled = true;
            uploadTaskMap.put(taskId, taskInfo);
        }
    }

    @JSMethod(uiThread = false)
    public void onProgressUpdate(JSONObject input) {
        AscfTrace.d(TAG, "onProgressUpdate:" + input.toString());
        String taskId = input.optString("id");
        if (isTaskIdInMap(taskId)) {
            uploadTaskMap.get(taskId).progressEnabled = true;
        } else {
            uploadTaskInfo taskInfo = new uploadTaskInfo();
            taskInfo.progressEnabled = true;
            uploadTaskMap.put(taskId, taskInfo);
        }
    }

    /**
     * Order matters: the call is stored in the entry before the aborted flag is checked, so an
     * abort arriving after this point can cancel the call. An abort that came earlier makes the
     * upload fail before enqueue and removes the entry.
     */
    @JSMethod(uiThread = false)
    public void uploadFile(JSONObject input, ICallback callback) {
        try {
            ParameterValidator.validate(ParameterRule.uploadFileRules, input);
            checkUploadInput(input);
            Request request = getRequest(input);
            String taskId = input.optString("id");
            Call call = OkHttpUtil.newCallWithOption(request, null);

            uploadTaskInfo uploadTask;
            if (isTaskIdInMap(taskId)) {
                uploadTask = uploadTaskMap.get(taskId);
                uploadTask.call = call;
            } else {
                uploadTask = new uploadTaskInfo();
                uploadTask.call = call;
                uploadTaskMap.put(taskId, uploadTask);
            }

            if (uploadTask.aborted) {
                AscfTrace.d(TAG, "upload abort");
                callback.onFail(ErrorCode.UPLOAD_FILE_ERROR.createApiError("upload abort"));
                removeList(taskId);
                return;
            }

            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    // A cancel from abort is reported as "upload abort" and any other I/O failure
                    // as a generic upload error. The entry is removed in both cases.
                    if (call.isCanceled()) {
                        AscfTrace.d(TAG, "upload abort");
                        callback.onFail(ErrorCode.UPLOAD_FILE_ERROR.createApiError("upload abort"));
                    } else {
                        AscfTrace.e(TAG, "uploadFile error");
                        callback.onFail(ErrorCode.UPLOAD_FILE_ERROR.createApiError("uploadFile error"));
                    }
                    removeList(taskId);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    // The try-with-resources closes the response after the body has been read as a
                    // string.
                    try (Response resp = response) {
                        if (uploadTaskMap.get(taskId).headersReceivedEnabled) {
                            triggerCallback("UploadTaskHeadersReceived",
                                OkHttpUtil.headersToJson(response.headers().toMultimap()), taskId);
                        }
                        JSONObject result = new JSONObject();
                        int responseCode = resp.code();
                        // A 302 that OkHttp flags as a redirect is reported to JavaScript as
                        // statusCode 200. Any other code, for example 404, is passed through
                        // unchanged.
                        if (responseCode == 302 && resp.isRedirect()) {
                            responseCode = 200;
                        }
                        result.put("statusCode", responseCode);
                        result.put("data", resp.body().string());
                        callback.onSuccess(result);
                        removeList(taskId);
                    } catch (Exception e) {
                        AscfTrace.e(TAG, "uploadFile assemble result exception!");
                        callback.onFail(ErrorCode.UPLOAD_FILE_ERROR.createApiError(
                            "uploadFile assemble result exception!"));
                        removeList(taskId);
                    }
                }
            });
        } catch (AscfException e) {
            // Validation and input-check failures keep their own error code and message, and
            // nothing is enqueued.
            callback.onFail(e.getErrorCode().createApiError(e.getMessage()));
        }
    }

    /**
     * Per-task state in uploadTaskMap. call is set by uploadFile and used by abort. The three
     * flags all start false, so events stay off until a listener method turns them on.
     */
    private static final class uploadTaskInfo {
        public Call call = null;

        public boolean aborted = false;

        public boolean headersReceivedEnabled = false;

        public boolean progressEnabled = false;
    }
}
