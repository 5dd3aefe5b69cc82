/*
 * Carries one AppGallery download operation (start, pause, resume or cancel) for a package through
 * connection and result callbacks. When onConnected or onCancel fires, dispatchTask checks the
 * type and the package and sends the matching AgdApi request, with this object as the result
 * callback. onResult then maps the returned status. Status 0 is reported as success. Codes 2, 6,
 * 15 and 20 start AgdTransparentActivity when they carry a resolution. Any other code is reported
 * as a failure. All reports go through reportStat, which picks a statistics event id by task type.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agd.api.AgdApi;
import com.huawei.appgallery.agd.api.ConnectionResult;
import com.huawei.appgallery.agd.api.ResultCallback;
import com.huawei.appmarket.framework.coreservice.Status;
import com.huawei.appmarket.service.externalservice.distribution.download.request.CancelTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.PauseTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.ResumeTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.response.TaskOperationResponse;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.agd.AgdTransparentActivity;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.GEPLog;

public class DownloadRequestTask
    implements AgdConnectionListener, ResultCallback<TaskOperationResponse> {
    public final String packageName;

    public final TaskType taskType;

    /**
     * Sent only with start requests; it stays null unless setDownloadParams is called before
     * dispatch.
     */
    public String downloadParams;


    public DownloadRequestTask(TaskType taskType, String packageName) {
        this.taskType = taskType;
        this.packageName = packageName;
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected() {
        dispatchTask();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        GEPLog.w("DownLoadRequestTask", "download task connect failed");
        // A connection failure is reported with code -2, and no request is sent.
        reportFailure(-2, false);
    }

    @Override
    public void onCancel() {
        dispatchTask();
    }

    @Override
    public void onResult(Status<TaskOperationResponse> status) {
        // A null status is only logged; no statistic is reported for it.
        if (status == null) {
            GEPLog.e("DownLoadRequestTask", " ResultCallback: Status is null");
            return;
        }
        int statusCode = status.getStatusCode();
        GEPLog.i("DownLoadRequestTask", "statusCode : " + statusCode);

        if (statusCode != 0) {
            // these codes may carry a resolution that has to be started
            if (statusCode == 2 || statusCode == 6
                || statusCode == 15
                || statusCode == 20) {
                // Without a resolution these codes are only logged, so no statistic is reported
                // for them either.
                if (status.hasResolution()) {
                    startTransparentActivity(status);
                } else {
                    GEPLog.w("DownLoadRequestTask", "PendingIntent is null, can not start");
                }
            } else {
                reportFailure(statusCode, false);
            }
        } else {
            reportSuccess(statusCode);
        }
    }

    public void reportSuccess(int code) {
        reportStat(0, code);
    }

    public void reportFailure(int code, boolean resume) {
        reportStat(2, code);
    }

    /**
     * Callers pass operationResult 0 from reportSuccess, 2 from reportFailure and 1 from
     * dispatchTask for an empty package name. The event id follows taskType, for example a
     * PAUSE_DOWNLOAD failure with code 7 is reported as id 0403001, result 2, code 7.
     */
    public final void reportStat(int operationResult, int resultCode) {
        String id;
        switch (taskType) {
            case DOWNLOAD:
                id = "0402001";
                break;
            case PAUSE_DOWNLOAD:
                id = "0403001";
                break;
            case RESUME_DOWNLOAD:
                id = "0404001";
                break;
            case CANCEL_DOWNLOAD:
                id = "0405001";
                break;
            default:
                return;
        }
        StatisticsReporter.reportAgdResult(id, operationResult, resultCode, packageName);
    }

    public final void startTransparentActivity(Status<TaskOperationResponse> status) {
        int statusCode = status.getStatusCode();
        Context context = ApplicationContextHolder.getInstance().getAppContext();
        if (context != null) {
            Intent intent = new Intent(context, AgdTransparentActivity.class);
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The activity receives the status code, the resolution PendingIntent and this task's
            // hashCode, under "StatusCode", "pendingintent" and "RequestTask".
            intent.putExtra("StatusCode", statusCode);
            intent.putExtra("pendingintent", status.getResolution());
            intent.putExtra("RequestTask", hashCode());
            context.startActivity(intent);
        } else {
            GEPLog.e("DownLoadRequestTask", "context is null");
        }
    }

    public void setDownloadParams(String downloadParams) {
        this.downloadParams = downloadParams;
    }

    public final void cancel() {
        CancelTaskIPCRequest cancelRequest = new CancelTaskIPCRequest();
        cancelRequest.setPackageName(packageName);
        AgdApi.cancelTask(AgdConnectManager.getInstance().getClient(), cancelRequest).setResultCallback(this);
    }

    public final void startDownload() {
        StartDownloadV2IPCRequest request = new StartDownloadV2IPCRequest();
        request.setPackageName(packageName);
        request.setDownloadParams(downloadParams);
        request.setInstallType("0110");
        AgdApi.startDownloadTaskV2(AgdConnectManager.getInstance().getClient(), request).setResultCallback(this);
    }

    public final void pause() {
        PauseTaskIPCRequest pauseTaskIPCRequest = new PauseTaskIPCRequest();
        pauseTaskIPCRequest.setPackageName(packageName);
        AgdApi.pauseTask(AgdConnectManager.getInstance().getClient(), pauseTaskIPCRequest).setResultCallback(this);
    }

    public final void resume() {
        ResumeTaskIPCRequest resumeRequest = new ResumeTaskIPCRequest();
        // dispatchTask has already rejected empty names; a null name is simply left unset on the
        // request.
        if (packageName != null) {
            resumeRequest.setPackageName(packageName);
        }
        AgdApi.resumeTask(AgdConnectManager.getInstance().getClient(), resumeRequest).setResultCallback(this);
    }

    public final void dispatchTask() {
        String msg;
        // A null type is only logged. An empty package is logged and reported with operationResult
        // 1 and code -1. Otherwise the matching request is sent, and the return skips the error
        // log.
        if (taskType == null) {
            msg = "type is null";
        } else if (TextUtils.isEmpty(packageName)) {
            msg = "packageName is null";
            reportStat(1, -1);
        } else {
            switch (taskType) {
                case DOWNLOAD:
                    startDownload();
                    break;
                case PAUSE_DOWNLOAD:
                    pause();
                    break;
                case RESUME_DOWNLOAD:
                    resume();
                    break;
                case CANCEL_DOWNLOAD:
                    cancel();
                    break;
                default:
                    break;
            }
            return;
        }
        GEPLog.e("DownLoadRequestTask", msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 @Nullable Intent data) {
        // ignore the resultCode & data
    }

    @Override
    public void onCompleted(boolean isLogin) {
        // After a successful login a REGISTER RegisterTask is submitted to TaskManager, and this
        // task sends nothing itself. A failed login is reported with code -3.
        if (isLogin) {
            // register
            RegisterTask gameRegisterTask = new RegisterTask(
                RegisterTask.Type.REGISTER);
            TaskManager.getInstance().submitTask(gameRegisterTask);
        } else {
            reportFailure(-3, false);
        }
    }

    /**
     * Each value selects one request method in dispatchTask and one event id in reportStat.
     */
    public enum TaskType {
        DOWNLOAD, PAUSE_DOWNLOAD, RESUME_DOWNLOAD, CANCEL_DOWNLOAD;
    }
}
