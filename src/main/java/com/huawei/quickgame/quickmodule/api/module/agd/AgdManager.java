/*
 * Holds one shared AgdApiClient for the process and routes download, task and referrer requests
 * through it. init builds the client with the caller's connection callbacks and starts connecting.
 * disconnect closes the client and clears the field, and isConnected reports whether a client
 * exists and is connected. Each request method reads the client once; when none exists it logs and
 * returns without invoking the result callback, and otherwise it passes the request to the
 * matching AgdApi call and attaches the callback to the pending result. init must run before any
 * request, and requests made after disconnect are dropped.
 */
package com.huawei.quickgame.quickmodule.api.module.agd;

import android.content.Context;

import com.huawei.appgallery.agd.api.AgdApi;
import com.huawei.appgallery.agd.api.AgdApiClient;
import com.huawei.appgallery.agd.api.ResultCallback;
import com.huawei.appmarket.service.externalservice.distribution.download.request.CancelTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.PauseTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.QueryTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.RegisterDownloadCallbackIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.ResumeTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.UnregisterDownloadCallbackIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.response.QueryTaskResponse;
import com.huawei.appmarket.service.externalservice.distribution.download.response.TaskOperationResponse;
import com.huawei.appmarket.service.externalservice.distribution.referrer.request.QueryReferrerIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.referrer.response.QueryReferrerResponse;
import com.huawei.fastapp.utils.FastLogUtils;

public class AgdManager {
    private static final String TAG = "AgdManager";
    /**
     * Volatile so that a client stored by init or cleared by disconnect on one thread is seen by
     * other threads; every method copies it into a local before use.
     */
    private static volatile AgdApiClient agdClient;

    /**
     * cancel task to agd
     *
     * @param request         request
     * @param resultCallback response callback
     */
    public static void cancelTask(CancelTaskIPCRequest request,
                                  ResultCallback<TaskOperationResponse> resultCallback) {
        // Reading the field once keeps the null check and the call on the same client, even if
        // disconnect clears the field between them.
        AgdApiClient client = agdClient;
        if (!(client != null)) {
            FastLogUtils.eF(TAG, "cancelTask| AGD_CLIENT is null");
            return;
        }
        // The response arrives later through resultCallback; in the null-client branch above that
        // callback is never called, so the caller receives no failure notice.
        AgdApi.cancelTask(client, request).setResultCallback(resultCallback);
    }

    /**
     * disconnect client to agd
     */
    public static void disconnect() {
        FastLogUtils.wF(TAG, "disconnect| AGD_CLIENT disconnect");
        // With no client this only logs; clearing the field makes isConnected return false and
        // makes request methods drop calls until init runs again.
        AgdApiClient client = agdClient;
        if (client != null) {
            client.disconnect();
            agdClient = null;
        }
    }

    /**
     * get client to agd
     *
     * @return client to agd
     */
    public static AgdApiClient getClient() {
        // Returns null before init and after disconnect.
        return agdClient;
    }

    /**
     * query install referrer to agd
     *
     * @param request         request
     * @param resultCallback response callback
     */
    public static void getInstallReferrer(QueryReferrerIPCRequest request,
                                          ResultCallback<QueryReferrerResponse> resultCallback) {
        AgdApiClient client = agdClient;
        if (!(client != null)) {
            FastLogUtils.eF(TAG, "getInstallReferrer| AGD_CLIENT is null");
            return;
        }
        // Same pattern as cancelTask: the referrer response comes back only through
        // resultCallback.
        AgdApi.getInstallReferrer(client, request).setResultCallback(resultCallback);
    }

    /**
     * init client to agd
     *
     * @param context   context
     * @param callbacks client callback
     */
    public static void init(final Context context,
                            final AgdApiClient.ConnectionCallbacks callbacks) {
        FastLogUtils.iF(TAG, "init| AGD_CLIENT init");
        // The field is set before connect is called, so request methods can reach the client while
        // it is still connecting; a second init overwrites the stored reference, so disconnect
        // acts only on the newest client.
        AgdApiClient client = new AgdApiClient.Builder(context).addConnectionCallbacks(callbacks).build();
        agdClient = client;
        client.connect();
    }

    /**
     * check whether client is connected to agd
     *
     * @return connect result
     */
    public static boolean isConnected() {
        AgdApiClient client = agdClient;
        // False both when init never ran and when a client exists but is not yet connected.
        return client != null && client.isConnected();
    }

    /**
     * pause download task to agd
     *
     * @param request         request
     * @param resultCallback response callback
     */
    public static void pauseTask(PauseTaskIPCRequest request,
                                 ResultCallback<TaskOperationResponse> resultCallback) {
        AgdApiClient client = agdClient;
        if (!(client != null)) {
            FastLogUtils.eF(TAG, "pauseTask| AGD_CLIENT is null");
            return;
        }
        // Same flow as cancelTask, but the request goes to AgdApi.pauseTask.
        AgdApi.pauseTask(client, request).setResultCallback(resultCallback);
    }

    /**
     * query task from agd
     *
     * @param request         request
     * @param resultCallback response callback
     */
    public static void queryTasks(QueryTaskIPCRequest request,
                                  ResultCallback<QueryTaskResponse> resultCallback) {
        AgdApiClient client = agdClient;
        if (!(client != null)) {
            FastLogUtils.eF(TAG, "queryTasks| AGD_CLIENT is null");
            return;
        }
        // Unlike the task operations, the result here is a QueryTaskResponse delivered through
        // resultCallback.
        AgdApi.queryTasks(client, request).setResultCallback(resultCallback);
    }

    /**
     * register download callback
     *
     * @param request         request
     * @param resultCallback response callback
     */
    public static void registerDownloadCallback(RegisterDownloadCallbackIPCRequest request,
                                                ResultCallback<TaskOperationResponse> resultCallback) {
        AgdApiClient client = agdClient;
        if (!(client != null)) {
            FastLogUtils.eF(TAG, "registerDownloadCallback| AGD_CLIENT is null");
            return;
        }

        // Registering uses the same TaskOperationResponse callback type as the task operations;
        // unregisterDownloadCallback below removes the registration the same way.
        AgdApi.registerDownloadCallback(client, request).setResultCallback(resultCallback);
    }

    /**
     * resume download task from agd
     *
     * @param request         request
     * @param resultCallback response callback
     */
    public static void resumeTask(ResumeTaskIPCRequest request,
                                  ResultCallback<TaskOperationResponse> resultCallback) {
        AgdApiClient client = agdClient;
        if (!(client != null)) {
            FastLogUtils.eF(TAG, "resumeTask| AGD_CLIENT is null");
            return;
        }
        // Same flow as pauseTask, with the request sent to AgdApi.resumeTask.
        AgdApi.resumeTask(client, request).setResultCallback(resultCallback);
    }

    /**
     * start download task by v1 to agd
     *
     * @param request         request
     * @param resultCallback response callback
     */
    public static void startDownloadTaskV1(StartDownloadIPCRequest request,
                                           ResultCallback<TaskOperationResponse> resultCallback) {
        AgdApiClient client = agdClient;
        if (!(client != null)) {
            FastLogUtils.eF(TAG, "startDownloadTaskV1| AGD_CLIENT is null");
            return;
        }
        // The v1 request goes to AgdApi.startDownloadTask; startDownloadTaskV2 below takes its own
        // request type and AgdApi call.
        AgdApi.startDownloadTask(client, request).setResultCallback(resultCallback);
    }

    /**
     * start download task by v2 to agd
     *
     * @param request         request
     * @param resultCallback response callback
     */
    public static void startDownloadTaskV2(StartDownloadV2IPCRequest request,
                                           ResultCallback<TaskOperationResponse> resultCallback) {
        AgdApiClient client = agdClient;
        if (!(client != null)) {
            FastLogUtils.eF(TAG, "startDownloadTaskV2| AGD_CLIENT is null");
            return;
        }
        // Same null-client handling as v1: with no client the request is dropped and the callback
        // is not called.
        AgdApi.startDownloadTaskV2(client, request).setResultCallback(resultCallback);
    }

    /**
     * unregister download task callback
     *
     * @param request         request
     * @param resultCallback response callback
     */
    public static void unregisterDownloadCallback(UnregisterDownloadCallbackIPCRequest request,
                                                  ResultCallback<TaskOperationResponse> resultCallback) {
        AgdApiClient client = agdClient;
        if (!(client != null)) {
            FastLogUtils.eF(TAG, "unregisterDownloadCallback| AGD_CLIENT is null");
            return;
        }
        // Sent through the same stored client, so unregistering after disconnect is dropped like
        // any other request.
        AgdApi.unregisterDownloadCallback(client, request).setResultCallback(resultCallback);
    }
}
