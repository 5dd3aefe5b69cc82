/*
 * Holds one process-wide AGD client and forwards download, referrer and task requests to AgdApi
 * through it. init builds the client, stores it in the shared static field and connects it.
 * disconnect closes it and clears the field. Every operation reads the field, logs an error and
 * returns if it is null, and otherwise issues the AgdApi call with the caller's callback attached.
 * init must therefore run before any operation, and calls made before init or after disconnect are
 * dropped without the callback ever being invoked.
 */
package com.huawei.fastapp;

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

public class AgdManager2 {

    public static final String TAG = "AgdManager";
    /**
     * Shared by every static method and written only by init and disconnect; volatile so a client
     * stored or cleared on one thread is seen by the others. It is null before init and after
     * disconnect.
     */
    public static volatile AgdApiClient AGD_CLIENT;

    /**
     * 初始化AGD
     *
     * @param context       上下文
     * @param connectionCallbacks 回调
     */
    public static void init(Context context, AgdApiClient.ConnectionCallbacks connectionCallbacks) {
        FastLogUtils.iF(TAG,"init| AGD_CLIENT init");
        AgdApiClient client =
                new AgdApiClient.Builder(context).addConnectionCallbacks(connectionCallbacks).build();
        // The field is set before connect() so getClient and isConnected already see the new
        // client while it is connecting; a repeated init replaces the stored reference and does
        // not disconnect the earlier client here.
        AGD_CLIENT = client;
        client.connect();
    }

    /**
     * isConnected
     *
     * @return AGD_CLIENT是否连接
     */
    public static boolean isConnected() {
        // Reads the volatile field once so the null test and isConnected() act on the same client
        // even if disconnect clears the field meanwhile; returns false before init and after
        // disconnect.
        AgdApiClient client = AGD_CLIENT;
        return client != null && client.isConnected();
    }

    /**
     * disconnect
     *
     * AGD_CLIENT断开连接
     */
    public static void disconnect() {
        // The warning is logged even when there is no client, in which case the method does
        // nothing else.
        FastLogUtils.wF(TAG,"disconnect| AGD_CLIENT disconnect");
        AgdApiClient client = AGD_CLIENT;
        if (client != null) {
            client.disconnect();
            // Cleared after disconnect() so later operations take their null branch and return
            // without calling AgdApi.
            AGD_CLIENT = null;
        }
    }

    /**
     * getClient
     *
     * @return AGD_CLIENT
     */
    public static AgdApiClient getClient() {
        // Returns null before init or after disconnect, so callers must check the result.
        return AGD_CLIENT;
    }

    /**
     * startDownloadTaskV1
     * AgdApi.startDownloadTask
     *
     * @param iPCRequest        调用AGD 开始下载 api
     * @param resultCallback    返回调用AGD 开始下载 response
     */
    public static void startDownloadTask(StartDownloadIPCRequest iPCRequest, ResultCallback<TaskOperationResponse> resultCallback) {
        // Each operation below copies the field into a local first, for the same reason as
        // isConnected; only null is tested, so a client that is built but not yet connected is
        // still passed to AgdApi.
        AgdApiClient client = AGD_CLIENT;
        if (client == null) {
            FastLogUtils.eF(TAG,"startDownloadTaskV1| AGD_CLIENT is null");
            // On this branch the callback is never called, so a caller waiting for it gets no
            // result; the log label here is startDownloadTaskV1.
            return;
        }
        // The AgdApi call returns a pending result and the callback is attached to it, so the
        // response reaches the caller only through the callback, never as a return value.
        com.huawei.appgallery.agd.api.AgdApi.startDownloadTask(client, iPCRequest).setResultCallback(resultCallback);
    }

    /**
     * startDownloadTaskV2
     * AgdApi.startDownloadTaskV2
     *
     * @param iPCRequest     调用AGD 开始下载 api
     * @param resultCallback 返回调用AGD 开始下载 response
     */
    public static void startDownloadTaskV2(StartDownloadV2IPCRequest iPCRequest, ResultCallback<TaskOperationResponse> resultCallback) {
        AgdApiClient client = AGD_CLIENT;
        if (client == null) {
            FastLogUtils.eF(TAG,"startDownloadTaskV2| AGD_CLIENT is null");
            return;
        }
        // Same flow as startDownloadTask, differing only in the V2 request type and the AgdApi
        // method it calls.
        com.huawei.appgallery.agd.api.AgdApi.startDownloadTaskV2(client, iPCRequest).setResultCallback(resultCallback);
    }

    /**
     * getInstallReferrer
     * AgdApi.getInstallReferrer
     *
     * @param iPCRequest        调用AGD 获取推荐 api
     * @param resultCallback    返回调用AGD 获取推荐 response
     */
    public static void getInstallReferrer(QueryReferrerIPCRequest iPCRequest, ResultCallback<QueryReferrerResponse> resultCallback) {
        AgdApiClient client = AGD_CLIENT;
        if (client == null) {
            FastLogUtils.eF(TAG,"getInstallReferrer| AGD_CLIENT is null");
            return;
        }
        // Unlike the task operations, the callback here receives a QueryReferrerResponse.
        com.huawei.appgallery.agd.api.AgdApi.getInstallReferrer(client, iPCRequest).setResultCallback(resultCallback);
    }

    /**
     * pauseTask
     * AgdApi.pauseTask
     *
     * @param iPCRequest     调用AGD 暂停下载 api
     * @param resultCallback 返回调用AGD 暂停下载 response
     */
    public static void pauseTask(PauseTaskIPCRequest iPCRequest, ResultCallback<TaskOperationResponse> resultCallback) {
        AgdApiClient client = AGD_CLIENT;
        if (client == null) {
            FastLogUtils.eF(TAG,"pauseTask| AGD_CLIENT is null");
            return;
        }
        // Pause, resume and cancel each hand their request to the matching AgdApi method and
        // report a TaskOperationResponse.
        com.huawei.appgallery.agd.api.AgdApi.pauseTask(client, iPCRequest).setResultCallback(resultCallback);
    }

    /**
     * resumeTask
     * AgdApi.resumeTask
     *
     * @param iPCRequest     调用AGD 恢复下载 api
     * @param resultCallback 返回调用AGD 恢复下载 response
     */
    public static void resumeTask(ResumeTaskIPCRequest iPCRequest, ResultCallback<TaskOperationResponse> resultCallback) {
        AgdApiClient client = AGD_CLIENT;
        if (client == null) {
            FastLogUtils.eF(TAG,"resumeTask| AGD_CLIENT is null");
            return;
        }
        com.huawei.appgallery.agd.api.AgdApi.resumeTask(client, iPCRequest).setResultCallback(resultCallback);
    }

    /**
     * cancelTask
     * AgdApi.cancelTask
     *
     * @param iPCRequest     调用AGD 取消下载 api
     * @param resultCallback 返回调用AGD 取消下载 response
     */
    public static void cancelTask(CancelTaskIPCRequest iPCRequest, ResultCallback<TaskOperationResponse> resultCallback) {
        AgdApiClient client = AGD_CLIENT;
        if (client == null) {
            FastLogUtils.eF(TAG,"cancelTask| AGD_CLIENT is null");
            return;
        }
        com.huawei.appgallery.agd.api.AgdApi.cancelTask(client, iPCRequest).setResultCallback(resultCallback);
    }

    /**
     * queryTasks
     * AgdApi.queryTasks
     *
     * @param iPCRequest     调用AGD 查询全部下载任务 api
     * @param resultCallback 返回调用AGD 查询全部下载任务 response
     */
    public static void queryTasks(QueryTaskIPCRequest iPCRequest, ResultCallback<QueryTaskResponse> resultCallback) {
        AgdApiClient client = AGD_CLIENT;
        if (client == null) {
            FastLogUtils.eF(TAG,"queryTasks| AGD_CLIENT is null");
            return;
        }
        // The callback receives a QueryTaskResponse instead of a TaskOperationResponse.
        com.huawei.appgallery.agd.api.AgdApi.queryTasks(client, iPCRequest).setResultCallback(resultCallback);
    }

    /**
     * registerDownloadCallback
     * AgdApi.registerDownloadCallback
     *
     * @param iPCRequest     调用AGD 注册下载任务回调 api
     * @param resultCallback 返回调用AGD 注册下载任务回调 response
     */
    public static void registerDownloadCallback(RegisterDownloadCallbackIPCRequest iPCRequest, ResultCallback<TaskOperationResponse> resultCallback) {
        AgdApiClient client = AGD_CLIENT;
        if (client == null) {
            FastLogUtils.eF(TAG,"registerDownloadCallback| AGD_CLIENT is null");
            return;
        }
        // Registration and unregistration go through whichever client is stored at call time; this
        // class keeps no record of registered callbacks.
        com.huawei.appgallery.agd.api.AgdApi.registerDownloadCallback(client, iPCRequest).setResultCallback(resultCallback);
    }

    /**
     * unregisterDownloadCallback
     * AgdApi.unregisterDownloadCallback
     *
     * @param iPCRequest     调用AGD 取消注册下载任务回调 api
     * @param resultCallback 返回调用AGD 取消注册下载任务回调 response
     */
    public static void unregisterDownloadCallback(UnregisterDownloadCallbackIPCRequest iPCRequest, ResultCallback<TaskOperationResponse> resultCallback) {
        AgdApiClient client = AGD_CLIENT;
        if (client == null) {
            FastLogUtils.eF(TAG,"unregisterDownloadCallback| AGD_CLIENT is null");
            return;
        }
        com.huawei.appgallery.agd.api.AgdApi.unregisterDownloadCallback(client, iPCRequest).setResultCallback(resultCallback);
    }
}
