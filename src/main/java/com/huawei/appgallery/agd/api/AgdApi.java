/*
 * Turns each store operation into a PendingResult: every public method passes the client and its
 * typed request to call, which wraps them in a PendingCall whose outcome is a Status of the
 * response. No request leaves until setResultCallback is called on the returned object. The
 * methods differ only in the request class they accept and the response class they promise. Task
 * operations (start, pause, resume, cancel, callback registration, reservation) answer
 * TaskOperationResponse, while the task query and the install-referrer query have their own
 * response types.
 */
package com.huawei.appgallery.agd.api;

import com.huawei.appgallery.coreservice.api.PendingCall;
import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCRequest;
import com.huawei.appgallery.coreservice.internal.framework.ipc.transport.data.BaseIPCResponse;
import com.huawei.appmarket.framework.coreservice.Status;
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
import com.huawei.appmarket.service.externalservice.distribution.reserve.request.ReserveAppIPCRequest;

/**
 * The AGD calls to the app store: each request is sent through the client's core-service
 * connection when the returned result gets its callback (the store answers with the status code
 * and the response; without a connected client the status is CAUSE_SERVICE_DISCONNECTED).
 */
public final class AgdApi {
    private AgdApi() {
    }

    public static PendingResult<TaskOperationResponse> startDownloadTask(AgdApiClient client,
        StartDownloadIPCRequest request) {
        return call(client, request);
    }

    /**
     * The V2 request takes the same call path as the first start method; only the request class
     * differs.
     */
    public static PendingResult<TaskOperationResponse> startDownloadTaskV2(AgdApiClient client,
        StartDownloadV2IPCRequest request) {
        return call(client, request);
    }

    public static PendingResult<QueryReferrerResponse> getInstallReferrer(AgdApiClient client,
        QueryReferrerIPCRequest request) {
        return call(client, request);
    }

    public static PendingResult<TaskOperationResponse> pauseTask(AgdApiClient client, PauseTaskIPCRequest request) {
        return call(client, request);
    }

    public static PendingResult<TaskOperationResponse> resumeTask(AgdApiClient client, ResumeTaskIPCRequest request) {
        return call(client, request);
    }

    public static PendingResult<TaskOperationResponse> cancelTask(AgdApiClient client, CancelTaskIPCRequest request) {
        return call(client, request);
    }

    public static PendingResult<QueryTaskResponse> queryTasks(AgdApiClient client, QueryTaskIPCRequest request) {
        return call(client, request);
    }

    /**
     * Registering and unregistering the download callback are ordinary requests here, answered
     * with TaskOperationResponse like the other task operations.
     */
    public static PendingResult<TaskOperationResponse> registerDownloadCallback(AgdApiClient client,
        RegisterDownloadCallbackIPCRequest request) {
        return call(client, request);
    }

    public static PendingResult<TaskOperationResponse> unregisterDownloadCallback(AgdApiClient client,
        UnregisterDownloadCallbackIPCRequest request) {
        return call(client, request);
    }

    public static PendingResult<TaskOperationResponse> reserveApp(AgdApiClient client, ReserveAppIPCRequest request) {
        return call(client, request);
    }

    /**
     * T is inferred from the caller's return type, not from the request, so the pairing of request
     * and response exists only in the public signatures; a new operation must declare the response
     * type the store sends for its request.
     */
    private static <T extends BaseIPCResponse> PendingResult<T> call(AgdApiClient client, BaseIPCRequest request) {
        return new PendingResult<>(new PendingCall<Status<T>>(client, request));
    }
}
