/*
 * Lets a quick app upload one file with optional form fields to a URL and follow the upload by id.
 * upload turns its JSON argument (url, header, formData, name, filePath, timeout) into a multipart
 * POST, sends it on its own OkHttp client and returns the id as a string, or "-1" when it fails.
 * Three static maps keyed by that id are shared by every instance: the live Call, the progress
 * callback and the header callback. ProgressRequestBody reports bytes as they are written, and an
 * interceptor reports response headers. The final callback carries the status code, the message
 * and the data. Callbacks are looked up by id at each event, so one registered after upload
 * returns still gets the events that come later.
 */
package com.huawei.fastapp.webapp.module;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FileInfo2;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.FilePathResolver;
import com.huawei.fastapp.HeaderReceiveListener;
import com.huawei.fastapp.HttpClientManager;
import com.huawei.fastapp.IoUtils3;
import com.huawei.fastapp.NetworkInspectorInterceptor;
import com.huawei.fastapp.UserAgentProvider;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.QAHashMap;
import com.huawei.quickapp.framework.common.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Runs as a bridge module, and its JSMethod entry points are called off the UI thread.
 */
public class UploadTaskManager extends QASDKEngine.DestroyableModule {
    private static final String TAG = "UploadTaskManager";
    private static final String KEY_USER_AGENT = "user-agent";
    private static final String CONTENT_TYPE_TEXT = "text/";
    private static final String CONTENT_TYPE_XML = "application/xml";
    private static final String CONTENT_TYPE_JSON = "application/json";
    private static final String CONTENT_TYPE_JAVASCRIPT = "application/javascript";
    private static final String UPLOAD_PROCESS = "progress";
    private static final String UPLOAD_TOTAL_SEND = "totalBytesSent";
    private static final String UPLOAD_TOTAL_EXPECT = "totalBytesExpectedToSend";
    /**
     * Next id to hand out, shared by all instances: the first upload gets 0 and leaves the counter
     * at 1.
     */
    private static long uploadId = 0;
    /**
     * Maps an id to its live Call so abort can cancel it. The entry is removed on response,
     * failure, a setup exception or abort.
     */
    private static Map<Long, Call> uploadMap = new ConcurrentHashMap<>();
    /**
     * Maps an id to the progress callback set by onProgressUpdate. It is removed when the last
     * byte is reported, when the upload finishes or fails, or by offProgressUpdate.
     */
    private static Map<Long, JSCallback> uploadCallBackMap = new ConcurrentHashMap<>();
    /**
     * Maps an id to the header callback set by onHeadersReceived. Only offHeadersReceived and
     * abort remove entries.
     */
    private static Map<Long, JSCallback> headerRcvCallbackMap = new ConcurrentHashMap<>();

    // Keys
    private static final String KEY_URL = "url";
    private static final String KEY_TIMEOUT = "timeout";
    private static final String KEY_HEADER = "header";
    private static final String KEY_FORM_DATA = "formData";
    private static final String KEY_NAME = "name";
    private static final String KEY_DATA = "data";
    private static final String KEY_RETURN_CODE = "statusCode";
    private static final String ERR_MSG = "errMsg";
    private static final String KEY_FILEPATH = "filePath";
    private static final String KEY_URI = "uri";
    private static final String UPLOAD_ID = "id";
    /**
     * Base client for this module. Each upload derives another client from it that carries its own
     * interceptor and timeout.
     */
    private OkHttpClient mClient;

    public UploadTaskManager() {
        super();
        // newBuilder keeps the shared client's connection pool and dispatcher, so adding
        // interceptors here leaves the shared client unchanged.
        OkHttpClient.Builder builder = HttpClientManager.getInstance().getClient().newBuilder();
        // The inspector goes in as a network interceptor only when it reports itself available.
        if (NetworkInspectorInterceptor.isInspectorAvailable()) {
            builder.addNetworkInterceptor(new NetworkInspectorInterceptor());
        }
        mClient = builder.build();
    }


    @JSMethod(uiThread = false)
    public String upload(JSONObject obj, final JSCallback callback) {
        // Rejects an empty url or filePath, or one holding a relative or %00 segment, before any
        // request is built.
        if (!checkUploadInput(obj, callback)) {
            handleFail(callback, 202, "input error");
            return String.valueOf(-1);
        }
        String url = obj.getString(KEY_URL);
        if (url == null) {
            handleFail(callback, 202, "input url is null");
            return String.valueOf(-1);
        }
        // The value is in milliseconds. A missing timeout, or any value of 200 or less, becomes
        // 10000: 150 gives 10000, 5000 stays 5000. It is used only as the connect timeout.
        long timeout = obj.containsKey(KEY_TIMEOUT) ?
                obj.getLongValue(KEY_TIMEOUT) : 10000L;
        timeout = timeout > 200 ? timeout : 10000L;
        JSONObject headers = obj.getJSONObject(KEY_HEADER);

        Request.Builder requestBuilder = new Request.Builder();
        extractHeaders(headers, requestBuilder);
        // The id is taken before the counter moves on, so the callbacks and cleanup below always
        // refer to this upload.
        final long currentUploadId = uploadId;
        try {
            //upload process Count
            UploadProgressListener iProgressUpdate = new UploadProgressListener() {
                @Override
                public void onProgress(long downloadSize, long contentLength, boolean done, long currentUploadId) {
                    final JSCallback callBackInvoke = uploadCallBackMap.get(currentUploadId);
                    if (callBackInvoke == null) {
                        return;
                    }
                    long process = 0;
                    // The zero check avoids division by zero, and the progress then stays at 0.
                    if (contentLength != 0) {
                        process = (downloadSize * 100) / contentLength;
                    } else {
                        FastLogUtils.eF(TAG, "upload method get process contentLength is zero");
                    }
                    JSONObject result = new JSONObject();
                    result.put(UPLOAD_PROCESS, process);
                    result.put(UPLOAD_TOTAL_SEND, downloadSize);
                    result.put(UPLOAD_TOTAL_EXPECT, contentLength);
                    StringBuilder processBuilder = new StringBuilder();
                    processBuilder.append("Receive upload progress:")
                            .append(process)
                            .append("|")
                            .append(downloadSize)
                            .append("|")
                            .append(contentLength);
                    // On the last byte the callback is invoked for a final time and dropped from
                    // the map. Earlier calls use invokeAndKeepAlive so the same JS callback can
                    // fire again.
                    if (done) {
                        callBackInvoke.invoke(Result.builder().callback(result));
                        uploadCallBackMap.remove(currentUploadId);
                        return;
                    }
                    callBackInvoke.invokeAndKeepAlive(Result.builder().callback(result));
                }
            };
            // Called from the interceptor built in addClientParams once the response headers
            // arrive, before the Callback below runs.
            HeaderReceiveListener headerListener = new HeaderReceiveListener() {
                @Override
                public void onHeadersReceived(Headers headers, long uploadID) {
                    headerReceiveCallBack(headers, uploadID);
                }
            };
            // Can throw IllegalArgumentException for bad formData, or when the multipart body has
            // no parts. The catch below turns either into "-1".
            buildRequest(requestBuilder, obj, url, iProgressUpdate, uploadId);
            // OkHttp runs these methods on a dispatcher thread after enqueue.
            Callback iCallback = new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    String msg = "upload failed:" + e.getClass().getName();
                    StringBuilder falBuilder = new StringBuilder();
                    falBuilder.append("upload failed. Reason = ")
                            .append(msg);
                    handleFail(callback, 200, msg);
                    uploadMap.remove(currentUploadId);
                    uploadCallBackMap.remove(currentUploadId);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (callback != null) {
                        Result.Payload payload = buildUploadPayload(response);
                        callback.invoke(payload);
                        uploadMap.remove(currentUploadId);
                        uploadCallBackMap.remove(currentUploadId);
                    }
                }
            };
            // A per-call client binds the header interceptor to this id and keeps the timeout from
            // affecting other uploads.
            OkHttpClient client = addClientParams(mClient, headerListener, uploadId, timeout);
            Call call = client.newCall(requestBuilder.build());
            call.enqueue(iCallback);
            // The Call is stored before the counter is bumped, so abort can find it under the id
            // that is returned.
            uploadMap.put(uploadId, call);
            setUploadId(uploadId + 1);
        } catch (Exception e) {
            handleFail(callback, 202, "Exception occurred during processing upload.");
            uploadMap.remove(currentUploadId);
            uploadCallBackMap.remove(currentUploadId);
            return String.valueOf(-1);
        }
        // The counter was just bumped, so this is the id used above: an upload made with counter 0
        // returns "0".
        return String.valueOf(uploadId - 1);
    }

    /**
     * An application interceptor sees the final response once per call, after any redirects, so
     * headers are reported before the Callback gets the response. Only the connect timeout is
     * changed, and the read and write timeouts come from the base client.
     */
    private  OkHttpClient addClientParams(OkHttpClient client, final HeaderReceiveListener listener, final long uploadId, long timeout) {
        Interceptor mInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                Headers headers = response.headers();
                if (listener != null) {
                    listener.onHeadersReceived(headers, uploadId);
                }
                // Rebuilding gives an equal response, and the body is not read here, so the
                // Callback can still consume it.
                return response.newBuilder()
                        .build();
            }
        };
        return client
                .newBuilder()
                .addInterceptor(mInterceptor)
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();

    }

    // extract headers from the upload request.
    private void extractHeaders(JSONObject headers, Request.Builder builder) {
        boolean isContainUserAgent = false;
        UserAgentProvider userAgentProvider = new UserAgentProvider();
        String userAgent = userAgentProvider.getUserAgent(mQASDKInstance);
        if (headers != null) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                if (key != null && headers.get(key) != null) {
                    if (KEY_USER_AGENT.equalsIgnoreCase(key)) {
                        isContainUserAgent = true;
                    }
                    builder.addHeader(key, headers.getString(key));
                }
            }
        }
        if (!isContainUserAgent) {
            builder.addHeader(KEY_USER_AGENT, userAgent);
        }
    }

    /**
     * Any HTTP status counts as success, so a 404 comes back through success with statusCode 404.
     * Only a null response (203) or a body that fails to read (200) is reported as a failure.
     */
    private Result.Payload buildUploadPayload(Response response) {
        Result.Payload payload;
        Map<String, Object> map = new HashMap<>();
        if (response == null) {
            map.put(ERR_MSG, "ERR_CONNECT_FAILED");
            payload = Result.builder().fail(map, 203);
        } else {
            int code = response.code();
            map.put(KEY_RETURN_CODE, code);
            map.put(ERR_MSG, response.message());
            try {
                map.put(KEY_DATA, getResData(response));
                payload = Result.builder().success(map);
            } catch (Exception e) {
                map.put(ERR_MSG, "Data parse failed!");
                payload = Result.builder().fail(map, 200);
            }
        }
        return payload;
    }

    /**
     * Sends the fixed ERR_INVALID_REQUEST message with status 202 when input fails validation.
     */
    private void handleFailCallBack(final JSCallback callback) {
        if (callback != null) {
            Map<String, Object> map = new HashMap<>();
            map.put(ERR_MSG, "ERR_INVALID_REQUEST");
            callback.invoke(Result.builder().fail(map, 202));
        }
    }

    /**
     * Does nothing when the callback is null, so callers need not check for it.
     */
    private void handleFail(final JSCallback callback, int statusCode, String errMsg) {
        if (callback != null) {
            Map<String, Object> map = new HashMap<>();
            map.put(ERR_MSG, errMsg);
            callback.invoke(Result.builder().fail(map, statusCode));
        }
    }

    /**
     * Wrapping the multipart body is what lets progress events fire while OkHttp writes the
     * request.
     */
    private void buildRequest(Request.Builder requestBuilder, JSONObject param, String url, UploadProgressListener iProgressUpdate, long uploadId) throws IllegalArgumentException {
        RequestBody body;
        body = buildRequestBody(param);
        final ProgressRequestBody progressRequestBody = new ProgressRequestBody(body, iProgressUpdate, uploadId);
        requestBuilder.post(progressRequestBody);
        requestBuilder.url(url);
    }

    /**
     * Form fields go in first, then the file part. Each value is turned to text with
     * String.valueOf, so numbers and nested objects are sent as their string form, and null values
     * are skipped. MultipartBody.Builder.build throws IllegalStateException when no part was
     * added.
     */
    private RequestBody buildRequestBody(JSONObject obj) throws JSONException {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // 设置额外参数
        try {
            // getJSONObject throws when formData is not an object, and the catch reports that as
            // IllegalArgumentException.
            JSONObject formData = obj.getJSONObject(KEY_FORM_DATA);
            if (formData != null) {
                Set<String> keys = formData.keySet();
                for (Object key : keys) {
                    if (key instanceof String && formData.get((String) key) != null) {
                        builder.addFormDataPart((String) key, String.valueOf(formData.get((String) key)));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("formData is invalid", e);
        }
        FileInfo2 file = parseFile2MultiPart(obj);
        RequestBody fileBody = requestFileBody(file);
        // The part is named by the request's `name`, and its filename is the one requestFileBody
        // put in path. When no file body could be made, the part is left out.
        if ((fileBody != null) && (file.getType() != null) && (file.getPath() != null)) {
            builder.addFormDataPart(file.getType(), file.getPath(), fileBody);
        }
        return builder.build();
    }

    /**
     * FileInfo2 holds values here under other names. setType takes the form field name and setName
     * takes filePath. requestFileBody later fills setPath with the file's own name.
     */
    private FileInfo2 parseFile2MultiPart(JSONObject obj) {
        if (obj != null) {
            FileInfo2 file = new FileInfo2();
            file.setType(obj.getString(KEY_NAME));
            file.setName(obj.getString(KEY_FILEPATH));
            return file;
        } else {
            return null;
        }
    }

    private RequestBody requestFileBody(FileInfo2 fileInfo) {
        if (fileInfo == null) {
            return null;
        }
        final FastSDKInstance instance;
        final String filePath;
        if (mQASDKInstance instanceof FastSDKInstance) {
            instance = (FastSDKInstance) mQASDKInstance;
            filePath = fileInfo.getName();

        } else {
            return null;
        }
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        final String compatibleUri = FileUtils2
                .resolveInstanceUri(instance, fileInfo.getName());
        if (compatibleUri != null) {
            String uri;
            // Convert a content URI to a file path
            if (compatibleUri.startsWith("content://")) {
                uri = FileUtils2.getFilePathFromUri(Uri.parse(compatibleUri), instance.getContext());
            } else {
                uri = compatibleUri;
            }
            File file = new File(uri);
            final String fileName = file.getName();
            // Prefers the resolved file's name and falls back to the last segment of the resolved
            // filePath.
            if (!TextUtils.isEmpty(fileName)) {
                fileInfo.setPath(fileName);
            } else {
                final String name = getFileNameFromUri(filePath);
                if (!TextUtils.isEmpty(name)) {
                    fileInfo.setPath(name);
                }
            }
            // The file is streamed only when OkHttp writes the body, and its length sets the
            // request's contentLength.
            return RequestBody.create(getMediaType(fileInfo), file);

        }
        return null;
    }

    /**
     * Tries the stored extension first, then the filename's extension, then an extension parsed
     * from the original path. For example, "report.pdf" gives application/pdf. An unknown
     * extension gives application/octet-stream.
     */
    private MediaType getMediaType(FileInfo2 file) {
        if (file == null) {
            return null;
        }
        String type = file.getExtension();
        if (!TextUtils.isEmpty(type)) {
            return MediaType.parse(getMimeType(type));
        }
        type = file.getPath();
        if (!TextUtils.isEmpty(type)) {
            return MediaType.parse(getMimeType(getExtension(type)));
        }
        type = file.getName();
        if (!TextUtils.isEmpty(type)) {
            return MediaType.parse(getMimeType(MimeTypeMap.getFileExtensionFromUrl(type)));
        }
        return null;

    }

    /**
     * Returns the text after the last dot, but only when the dot is not the first character:
     * "a.tar.gz" gives "gz", ".bashrc" and "noext" give "".
     */
    private static String getExtension(String path) {
        String extension = "";

        int i = path.lastIndexOf(".");
        if (i > 0) {
            extension = path.substring(i + 1);
        }

        return extension;
    }

    private String getMimeType(String ext) {
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String type = mimeTypeMap.getMimeTypeFromExtension(ext);
        if (TextUtils.isEmpty(type)) {
            type = "application/octet-stream";
        }
        return type;
    }

    /**
     * Returns the last path segment of the resolved URI: "/x/y/img.png" gives "img.png". A path
     * without a slash is kept whole, because lastIndexOf returns -1. An unresolvable URI gives "".
     */
    private String getFileNameFromUri(String uri) {
        String fileName = "";
        String path = FileUtils2.resolveUri(mQASDKInstance, uri);
        if (path != null) {
            fileName = path.substring(path.lastIndexOf("/") + 1);
            StringBuilder fileNameBuilder = new StringBuilder();
            fileNameBuilder.append("getFileNameFromUri: fileName = ")
                    .append(fileName);
        }
        return fileName;
    }

    /**
     * Text-like bodies are returned as strings. A content type passes when it contains json, xml
     * or javascript anywhere, so "application/json; charset=utf-8" qualifies. Any other body is
     * saved to a cache file, and its internal URI is returned. In every failing case the result is
     * "", never null.
     */
    private String getResData(Response response) {
        String res = null;
        ResponseBody body = response.body();
        if (body == null) {
            return "";
        }
        MediaType type = body.contentType();
        if (type != null) {
            String contentType = type.toString();
            contentType = contentType != null ? contentType.toLowerCase(Locale.US) : contentType;
            if ((contentType != null) && (contentType.startsWith(CONTENT_TYPE_TEXT) || contentType.contains(CONTENT_TYPE_XML)
                    || contentType.contains(CONTENT_TYPE_JSON) || contentType.contains(CONTENT_TYPE_JAVASCRIPT))) {
                try {
                    // string() reads the whole body and closes it.
                    res = body.string();
                } catch (IOException e) {
                    return "";
                }
                return res != null ? res : "";
            }
        }
        // Non-text bodies are saved to a temporary file
        if (mQASDKInstance instanceof FastSDKInstance) {
            // Without a package name no file is written, and the data is empty.
            if (TextUtils.isEmpty(((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName())) {
                return "";
            }
            // Reads the response stream to the end, so the body cannot be read again afterwards.
            File file = getTmpFile(((FastSDKInstance) mQASDKInstance), response);
            if (file != null) {
                try {
                    res = FileUtils2.toInternalUri(((FastSDKInstance) mQASDKInstance).getNativeBridge(), file.getCanonicalPath());
                } catch (IOException e) {
                    res = "";
                    e.toString();
                }
            } else {
                res = "";
            }
        } else {
            res = "";
        }
        return res != null ? res : "";
    }

    /**
     * Reads the first 2048-byte chunk before creating the file, so an empty body leaves no file
     * behind. The name is request_upload_<millis>.<ext>. createNewFile returns false when that
     * name already exists, and the method then returns null. On an exception a partly written file
     * is deleted, and both streams are closed in finally.
     */
    private File getTmpFile(FastSDKInstance instance, Response response) {
        File tmpFile = null;
        InputStream is = null;
        byte[] buf = new byte[2048];
        FileOutputStream fos = null;
        try {

            if (response.body() != null) {
                is = response.body().byteStream();
            }
            if (is == null) {
                return null;
            }
            int len = is.read(buf);
            if (len == -1) {
                return null;
            }
            tmpFile = new File(new FilePathResolver(instance).getCacheDir(), "request_upload_" + System.currentTimeMillis() + "." + getFileEnd(response));
            if (tmpFile.createNewFile()) {
                fos = new FileOutputStream(tmpFile);
                fos.write(buf, 0, len);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                return tmpFile;
            } else {
                return null;
            }
        } catch (RuntimeException e) {
            if (tmpFile != null) {
                tmpFile.delete();
            }
            return null;
        } catch (Exception ignore) {
            if (tmpFile != null) {
                tmpFile.delete();
            }
            return null;
        } finally {
            IoUtils3.closeQuietly(is);
            IoUtils3.closeQuietly(fos);
        }
    }

    /**
     * Takes the extension from the Content-Type ("image/png" gives "png"), then from the request
     * URL, and uses "tmp" when neither yields one.
     */
    private String getFileEnd(Response response) {
        String contentType = getContentType(response);
        String ext = null;
        if (!TextUtils.isEmpty(contentType)) {
            ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
        }
        if (TextUtils.isEmpty(ext)) {
            ext = MimeTypeMap.getFileExtensionFromUrl(response.request().url().toString());
        }
        return TextUtils.isEmpty(ext) ? "tmp" : ext;
    }

    /**
     * Scans the header names ignoring case and returns the first Content-Type value in lowercase,
     * or null when there is none.
     */
    private String getContentType(Response response) {
        Set<String> headerNames = response.headers().names();
        String contentTypeKey = "content-type";
        for (String key : headerNames) {
            if (contentTypeKey.equalsIgnoreCase(key)) {
                return response.header(key).toLowerCase(Locale.US);
            }
        }
        return null;
    }

    /**
     * Sets the counter shared by every instance. upload calls it after each enqueue.
     */
    public static void setUploadId(long id) {
        uploadId = id;
    }

    private boolean checkUploadInput(JSONObject obj, final JSCallback callback) {
        String url = obj.getString(KEY_URL);
        String filePath = obj.getString(KEY_FILEPATH);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)
                || isInvalidPath(url) || isInvalidPath(filePath)) {
            handleFailCallBack(callback);
            return false;
        }
        return true;
    }

    private boolean isInvalidPath(final String url) {
        return url.contains("./") || url.contains("../") || url.contains("..\\") || url.contains("%00");
    }

    /**
     * Registers or replaces the header callback for the id, using 0 when no id is given. It stays
     * registered after it fires, because headerReceiveCallBack keeps it alive.
     */
    @JSMethod(uiThread = false)
    public void onHeadersReceived(JSONObject obj, final JSCallback callback) {
        long uploadID = obj.containsKey(UPLOAD_ID) ?
                obj.getLong(UPLOAD_ID) : 0;
        StringBuilder falBuilder = new StringBuilder();
        falBuilder.append("onHeadersReceived Receive uploadID id:")
                .append(uploadID);
        headerRcvCallbackMap.put(uploadID, callback);
    }

    /**
     * The first value of a header is stored as a string. When the same name comes again, the entry
     * becomes the list of all its values and later repeats are skipped: three Set-Cookie lines a,
     * b, c give ["a","b","c"].
     */
    private void headerReceiveCallBack(Headers headers, long uploadID) {
        final JSCallback callBackInvoke = headerRcvCallbackMap.get(uploadID);
        if (callBackInvoke == null) {
            return;
        }
        Map<String, Object> map = new QAHashMap<>();
        if (headers != null) {
            JSONObject headerMap = new JSONObject();
            Set<String> appendKey = new HashSet<>();
            int size = headers.size();
            for (int i = 0; i < size; i++) {
                String key = headers.name(i);
                if (appendKey.contains(key)) {
                    continue;
                }
                if (!headerMap.containsKey(key)) {
                    headerMap.put(key, headers.value(i));
                } else {
                    appendKey.add(key);
                    headerMap.put(key, headers.values(key));
                }
            }
            map.put(KEY_HEADER, headerMap);
        }

        callBackInvoke.invokeAndKeepAlive(Result.builder().callback(map));
    }

    /**
     * Replaces any earlier progress callback for the id, using 0 when no id is given. Remove then
     * put has the same result as a single put.
     */
    @JSMethod(uiThread = false)
    public void onProgressUpdate(JSONObject obj, final JSCallback callback) {
        long uploadID = obj.containsKey(UPLOAD_ID) ?
                obj.getLong(UPLOAD_ID) : 0;
        if (uploadCallBackMap.get(uploadID) != null) {
            uploadCallBackMap.remove(uploadID);
            uploadCallBackMap.put(uploadID, callback);
            return;
        }
        uploadCallBackMap.put(uploadID, callback);

    }

    /**
     * Removes the header callback and always answers the given callback, which must therefore be
     * non-null.
     */
    @JSMethod(uiThread = false)
    public void offHeadersReceived(JSONObject obj, final JSCallback callback) {
        long uploadID = obj.containsKey(UPLOAD_ID) ?
                obj.getLong(UPLOAD_ID) : 0;
        StringBuilder falBuilder = new StringBuilder();
        falBuilder.append("offHeadersReceived Receive uploadID id:")
                .append(uploadID);
        if (headerRcvCallbackMap.get(uploadID) != null) {
            headerRcvCallbackMap.remove(uploadID);
        }
        callback.invoke(Result.builder().callback());
    }

    /**
     * The callback argument is not used, and only the progress registration is dropped.
     */
    @JSMethod(uiThread = false)
    public void offProgressUpdate(JSONObject obj, final JSCallback callback) {
        long uploadId = obj.containsKey(UPLOAD_ID) ?
                obj.getLong(UPLOAD_ID) : 0;
        uploadCallBackMap.remove(uploadId);

    }

    /**
     * Cancelling makes OkHttp call onFailure, which sends status 200 and clears the progress
     * entry. This method clears the Call and header entries. An id that has already finished or is
     * unknown changes nothing.
     */
    @JSMethod(uiThread = false)
    public void abort(JSONObject obj) {
        long uploadId = obj.containsKey(UPLOAD_ID) ?
                obj.getLong(UPLOAD_ID) : 0;
        Call call = uploadMap.get(uploadId);
        if (call != null) {
            call.cancel();
        }
        uploadMap.remove(uploadId);
        headerRcvCallbackMap.remove(uploadId);
    }

    /**
     * Does nothing, so entries in the static maps outlive this module instance.
     */
    @Override
    public void destroy() {
    }

    /**
     * Passes type and length through to the wrapped body and counts the bytes as they pass toward
     * the network.
     */
    public static class ProgressRequestBody extends RequestBody {
        public final RequestBody body;
        public long uploadId;
        public final UploadProgressListener listener;
        public BufferedSink bufferedSink;

        public ProgressRequestBody(RequestBody body, UploadProgressListener listener, long uploadId) {
            this.body = body;
            this.listener = listener;
            this.uploadId = uploadId;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(@NonNull BufferedSink sink) throws IOException {
            // Each writeTo wraps the sink it is given, so a body written again (a retry or a
            // redirect) goes to the new sink with a fresh byte count.
            bufferedSink = Okio.buffer(wrapSink(sink));
            body.writeTo(bufferedSink);
            // Bytes left in the buffer would otherwise never reach the real sink, and the last
            // progress event with done set would not fire.
            bufferedSink.flush();
        }

        /**
         * Each wrapper keeps its own count and reads the total on its first write. A 20000-byte
         * body written as 8192, 8192 and 3616 bytes reports 40, 81, then 100 with done set.
         */
        private Sink wrapSink(Sink sink) {
            return new ForwardingSink(sink) {

                public long bytesWritten = 0;
                public long totalBytes = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    if (totalBytes == 0) {
                        totalBytes = contentLength();
                    }
                    bytesWritten += byteCount;
                    if (listener != null) {
                        listener.onProgress(bytesWritten, totalBytes, bytesWritten == totalBytes, uploadId);
                    }
                }
            };
        }
    }

    /**
     * downloadSize is the number of bytes sent so far. done is true when it equals contentLength.
     */
    public interface UploadProgressListener {
        void onProgress(long downloadSize, long contentLength, boolean done, long uploadID);
    }
}
