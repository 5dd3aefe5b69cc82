/*
 * Runs one upload described by an UploadConfig, starting it from the constructor.
 * sendUploadRequest first checks read permission for each mass-storage uri in files, asks for it
 * if needed, and runs again once it is granted. It then has UploadProcessor fill in the headers
 * and the body, and enqueues the call on a copy of the config's client that carries a connect
 * timeout and an interceptor that reads the response headers. The final result or failure goes to
 * the config callback. Progress and header listeners are held in fields that the script can bind
 * or clear at any time, and each event reads them as it fires. abort cancels the stored call.
 */
package com.huawei.fastapp.api.module.request.upload;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.api.permission.ReadStorageCallback;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.QAHashMap;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * upload module
 */
public class UploadModule extends QAModule {
    private static final String TAG = "UploadModule";

    private static final String KEY_URI = "uri";

    private static final String UPLOAD_PROCESS = "progress";

    private static final String UPLOAD_TOTAL_SEND = "totalBytesSent";

    private static final String UPLOAD_TOTAL_EXPECT = "totalBytesExpectedToSend";

    private static final String KEY_HEADER = "header";

    private final UploadConfig mConfig;

    /**
     * Stays null until the request is enqueued, so abort before then does nothing, for example
     * while a permission request is pending.
     */
    private Call mCall;

    private JSCallback mUpdateCallback;

    private JSCallback mHeaderCallback;

    /**
     * mQASDKInstance must be set before sendUploadRequest, which reads it first. Progress or
     * header events that fire before the script binds a listener are not delivered.
     */
    public UploadModule(UploadConfig builder) {
        mConfig = builder;
        mQASDKInstance = mConfig.instance;
        sendUploadRequest();
    }

    /**
     * Builds a per-upload copy of the client so the shared client is not changed. addInterceptor
     * adds an application interceptor, which sees the final response after redirects and passes
     * its headers on before the body is read. Only the connect timeout is set, in milliseconds;
     * read and write timeouts come from the given client.
     */
    private OkHttpClient addClientParams(OkHttpClient httpClient) {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                Response response = chain.proceed(original);
                Headers responseHeaders = response.headers();
                headerReceiveCallBack(responseHeaders);
                return response.newBuilder().build();
            }
        };
        OkHttpClient newClient =
            httpClient.newBuilder().addInterceptor(interceptor).connectTimeout(mConfig.timeout, TimeUnit.MILLISECONDS)
                .build();
        return newClient;
    }

    /**
     * Sends the given fail code with a single errMsg entry; nothing is sent when callback is null.
     */
    private void handleFail(JSCallback callback, int code, String msg) {
        if (callback != null) {
            Map<String, String> errMap = new HashMap<>(1);
            errMap.put("errMsg", msg);
            callback.invoke(Result.builder().fail(errMap, code));
        }
    }

    /**
     * Abort upload
     */
    @JSMethod(uiThread = false)
    public void abort() {
        // Cancelling an already cancelled call is skipped. Cancelling a call that is in flight
        // leads OkHttp to call onFailure with an IOException.
        if (mCall == null) {
            return;
        }
        if (!mCall.isCanceled()) {
            mCall.cancel();
        }
    }

    private void headerReceiveCallBack(Headers headers) {
        // Reads the field once into a local, so an offHeadersReceived call on another thread
        // cannot null it between the check and the invoke.
        JSCallback headerCallback = mHeaderCallback;
        if (headerCallback == null) {
            return;
        }
        // With null headers the payload is sent without a header key.
        Map data = new QAHashMap();
        JSONObject headJson = null;
        if (headers != null) {
            headJson = new JSONObject();
            Set headKey = new HashSet();
            int headerSize = headers.size();
            for (int i = 0; i < headerSize; i++) {
                String name = headers.name(i);
                // A repeated name is kept as a single string on its first occurrence. On its
                // second occurrence the value is replaced by the list from headers.values and the
                // name is recorded, so later duplicates are skipped. For example, Set-Cookie a and
                // Set-Cookie b give ["a","b"].
                if (headKey.contains(name)) {
                    continue;
                }
                if (headJson.containsKey(name)) {
                    headKey.add(name);
                    headJson.put(name, headers.values(name));
                    continue;
                }
                headJson.put(name, headers.value(i));
            }
            data.put(KEY_HEADER, headJson);
        }
        // invokeAndKeepAlive keeps the script callback usable for further events.
        headerCallback.invokeAndKeepAlive(data);
    }

    /**
     * Off(unbind) the callback when the header is received
     *
     * @param callback unused
     */
    @JSMethod(uiThread = false)
    public void offHeadersReceived(JSCallback callback) {
        // The argument is ignored; whatever listener is bound is cleared.
        mHeaderCallback = null;
    }

    /**
     * Off(unbind) the callback when progress update
     *
     * @param callback unused
     */
    @JSMethod(uiThread = false)
    public void offProgressUpdate(JSCallback callback) {
        // The argument is ignored; whatever listener is bound is cleared.
        mUpdateCallback = null;
    }

    /**
     * Bind the callback when the header is received
     *
     * @param callback callback receiving the response headers
     */
    @JSMethod(uiThread = false)
    public void onHeadersReceived(JSCallback callback) {
        // Replaces any previously bound header listener.
        mHeaderCallback = callback;
    }

    /**
     * Bind the callback when progress update
     *
     * @param callback callback receiving the upload progress
     */
    @JSMethod(uiThread = false)
    public void onProgressUpdate(JSCallback callback) {
        // Replaces any previously bound progress listener.
        mUpdateCallback = callback;
    }

    private void sendUploadRequest() {
        final JSONArray files = mConfig.files;
        final JSCallback callback = mConfig.callback;
        // With no instance there is nothing to check permission against, so the upload fails with
        // code 200 before any work is done.
        if (mQASDKInstance == null) {
            handleFail(callback, 200, "upload error");
            return;
        }

        ReadStorageCallback storageCallback = mQASDKInstance.getReadStorageDynamicPermission();
        // The first mass-storage uri that lacks permission triggers a request covering the whole
        // files list, and this run stops. A grant re-enters this method, which checks every file
        // again; a denial reports code 201.
        if (!CollectionUtils.isEmpty(files)) {
            for (int i = 0; i < files.size(); i++) {
                String uri = files.getJSONObject(i).getString(KEY_URI);
                if (FileUtils2.isMassUri(uri)) {
                    String path = FileUtils2.resolveUri(mQASDKInstance, uri);
                    if (!storageCallback.hasPermission(mQASDKInstance.getPackageName(), path)) {
                        storageCallback.requestPermission(mQASDKInstance, files.toJavaList(JSONObject.class),
                            isGranted -> {
                                if (isGranted) {
                                    sendUploadRequest();
                                } else {
                                    handleFail(callback, 201, "permission denied");
                                }
                            });
                        return;
                    }
                }
            }
        }

        final Request.Builder mBuilder = new Request.Builder();
        final UploadProcessor processor = new UploadProcessor(mQASDKInstance);
        processor.addHeaders(mConfig.header, mBuilder);
        UploadRequestBody.ProgressListener progressListener = new UploadRequestBody.ProgressListener() {
            @Override
            public void onProgress(long currentBytes, long contentLength, boolean isDone) {
                String.format("currentBytes = %s  contentLength = %s  isDone = %b", currentBytes, contentLength,
                    isDone);
                // Reads the field once so that clearing it concurrently cannot null it
                // mid-callback.
                JSCallback updateCallback = mUpdateCallback;
                if (updateCallback == null) {
                    return;
                }
                // Skipping a zero length avoids division by zero. The percentage uses integer
                // division, so 1500 of 2048 bytes gives 73.
                if (contentLength != 0) {
                    long progress = 100 * currentBytes / contentLength;
                    JSONObject data = new JSONObject();
                    data.put(UPLOAD_PROCESS, progress);
                    data.put(UPLOAD_TOTAL_SEND, currentBytes);
                    data.put(UPLOAD_TOTAL_EXPECT, contentLength);
                    updateCallback.invokeAndKeepAlive(data);
                }
            }
        };
        try {
            // Throws if the url, method or files cannot form a request; the catch blocks below
            // turn that into code 202.
            processor.fillRequest(mBuilder, mConfig.url, mConfig.method, mConfig.files, mConfig.data, progressListener);
            Callback callbackHandler = new Callback() {
                @Override
                public void onFailure(@NotNull Call call, IOException e) {
                    // A missing file is reported with a fixed message; other I/O errors append
                    // their own message.
                    String message = e instanceof FileNotFoundException
                        ? "upload failed: No files found to upload"
                        : "upload failed:" + e.getMessage();
                    handleFail(mConfig.callback, 200, message);
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) {
                    // buildResult receives the response. When there is no callback the response is
                    // closed, because OkHttp needs each response closed to release its connection.
                    if (mConfig.callback != null) {
                        Result.Payload result = processor.buildResult(response, true);
                        mConfig.callback.invoke(result);
                    } else {
                        response.close();
                    }
                }
            };

            // set connect time out
            OkHttpClient okHttpClient = addClientParams(mConfig.client);
            Request request = mBuilder.build();
            Call call = okHttpClient.newCall(request);
            // The call is stored before enqueue so that abort can cancel it as soon as it exists.
            mCall = call;
            call.enqueue(callbackHandler);
        } catch (RuntimeException e) {
            // Runtime failures are logged with their message and reported with the same code 202
            // as checked exceptions.
            FastLogUtils.eF(TAG, "upload failed, runtime exception:" + e.getMessage());
            FastLogUtils.print2Ide(Log.ERROR, "upload failed, runtime exception.");
            handleFail(mConfig.callback, 202, "Exception occurred during processing upload.");
        } catch (Exception e) {
            // Checked exceptions from fillRequest end here and are reported to the callback with
            // code 202.
            FastLogUtils.eF("upload: buildRequestBody exception.");
            FastLogUtils.print2Ide(Log.ERROR, "upload: buildRequestBody exception.");
            handleFail(mConfig.callback, 202, "Exception occurred during processing upload.");
        }
    }
}
