/*
 * Runs one app-reservation request through AgdConnectManager and delivers its outcome. onConnected
 * and onCancel build a ReserveAppIPCRequest from ReserveParams and send it with a callback.
 * handleStatus then routes on the status code: 0 checks the response result, where 10000 means
 * success. Codes 2, 6, 15 and 20 launch AgdTransparentActivity with the status resolution. Code 7
 * shows its own message, and any other code fails with a toast. endSuccessful and endFailed report
 * statistics, remove the task from TaskManager by hashCode, show a message and notify the
 * listener. Toasts raised off the main thread are posted through a main-looper Handler.
 */
package com.huawei.gamecenter.gepsdk.gamecomponentlite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agd.api.ConnectionResult;
import com.huawei.appgallery.agd.api.ResultCallback;
import com.huawei.appmarket.framework.coreservice.Status;
import com.huawei.appmarket.service.externalservice.distribution.download.response.TaskOperationResponse;
import com.huawei.appmarket.service.externalservice.distribution.reserve.request.ReserveAppIPCRequest;
import com.huawei.fastapp.AgdConnectManager;
import com.huawei.fastapp.AgdConnectionListener;
import com.huawei.fastapp.ApplicationContextHolder;
import com.huawei.fastapp.StatisticsReporter;
import com.huawei.fastapp.TaskManager;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.agd.AgdTransparentActivity;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.GEPLog;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.reserve.IImResultListener;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.reserve.ReserveParams;

import java.lang.ref.WeakReference;

public class ReserveRequestTask implements AgdConnectionListener {

    public ReserveParams reserveParams;

    public IImResultListener resultListener;

    /**
     * Held weakly so a pending task does not keep the caller's context alive; startResolution
     * falls back to the application context once this is cleared.
     */
    public WeakReference<Context> contextRef;

    /**
     * Bound to the main looper so toasts raised from other threads run on the UI thread.
     */
    public Handler handler;

    public ReserveRequestTask(ReserveParams reserveParams, IImResultListener callback, Context context) {
        this.handler = new Handler(Looper.getMainLooper());
        this.reserveParams = reserveParams;
        this.resultListener = callback;
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Must run on the main thread; msg is a string resource id resolved through the given context.
     */
    public static void showToast(Context context, int msg) {
        String text = context.getResources().getString(msg);
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null status reports -1 and returns without calling endSuccessful or endFailed.
     */
    private void handleStatus(Status status) {
        if (status == null) {
            GEPLog.e("ReserveRequestTask", " ResultCallback: Status is null");
            StatisticsReporter.reportResult("0301001", -1, reserveParams.getPackageName());
            return;
        }

        // Any non-null status counts as a successful call for event 0301001, whatever its code.
        StatisticsReporter.reportResult("0301001", 0, reserveParams.getPackageName());

        int statusCode = status.getStatusCode();
        GEPLog.i("ReserveRequestTask", "statusCode : " + statusCode);
        if (status.getResponse() != null) {
            GEPLog.i("ReserveRequestTask",
                    "result : " + ((TaskOperationResponse) status.getResponse()).getResult());
        }
        switch (statusCode) {
            case 0:
                // handleResponse does nothing when the response is null.
                handleResponse((TaskOperationResponse) status.getResponse());
                break;
            case 2:
            case 6:
            case 15:
            case 20:
                // These codes are sent to AgdTransparentActivity only if the status carries a
                // resolution; without one they end as a failure with a toast.
                if (status.hasResolution()) {
                    startResolution(status);
                } else {
                    GEPLog.w("ReserveRequestTask", "PendingIntent is null, can not start");
                    endFailed(statusCode, true);
                }
                break;
            case 7:
                // Code 7 shows its own message, and endFailed is told not to add the generic
                // failure toast, so only one message appears.
                showMessage(1897005963);
                endFailed(statusCode, false);
                break;
            default:
                endFailed(statusCode, true);
                break;
        }
    }

    /**
     * Uses the caller's context when it is still alive and otherwise the application context; if
     * both are null it logs and returns without ending the task. this.hashCode() is the same key
     * that endSuccessful and endFailed use with TaskManager.removeTask.
     */
    private void startResolution(Status<TaskOperationResponse> status) {
        int statusCode = status.getStatusCode();
        Context context;
        if (contextRef != null && contextRef.get() != null) {
            context = contextRef.get();
        } else {
            context = ApplicationContextHolder.getInstance().getAppContext();
        }
        if (context == null) {
            GEPLog.e("ReserveRequestTask", "context is null");
            return;
        }
        Intent intent = new Intent(context, AgdTransparentActivity.class);
        if (!(context instanceof Activity)) {
            // FLAG_ACTIVITY_NEW_TASK is required when starting an
            // activity from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("StatusCode", statusCode);
        intent.putExtra("pendingintent",
                status.getResolution());
        intent.putExtra("RequestTask", this.hashCode());
        context.startActivity(intent);
    }

    /**
     * A null argument yields a request with no fields set rather than null.
     */
    public final ReserveAppIPCRequest buildRequest(ReserveParams reserveParams) {

        ReserveAppIPCRequest request = new ReserveAppIPCRequest();
        if (reserveParams == null) {
            return request;
        }
        request.setPackageName(reserveParams.getPackageName());
        request.setMediaPkg(reserveParams.getMediaPkg());
        request.setMediaPkgSign(reserveParams.getMediaPkgSign());
        request.setDownloadParams(reserveParams.getDownloadParams());
        request.setReferrer(reserveParams.getReferrer());
        request.setAdvInfo(reserveParams.getAdvInfo());
        request.setInstallType(reserveParams.getInstallType());

        return request;
    }

    /**
     * Steps run in this order: report, remove from TaskManager, show the success message, then
     * pass the result to the listener.
     */
    public void endSuccessful(int result) {
        StatisticsReporter.reportAgdResult("0301002", 0, result,
                this.reserveParams.getPackageName());
        TaskManager.getInstance().removeTask(this.hashCode());
        showMessage(1897005965);
        if (resultListener != null && reserveParams != null) {
            resultListener.onResult(reserveParams.getPackageName(), result);
        } else {
            GEPLog.e("ReserveRequestTask",
                    "endSuccessful : IImResultListener or ReserveParams is null");
        }
    }

    /**
     * isNeedShowToast is false where another message was already shown (code 7) or on the
     * login-result paths.
     */
    public void endFailed(int result, boolean isNeedShowToast) {
        StatisticsReporter.reportAgdResult("0301002", 1, result,
                this.reserveParams.getPackageName());
        TaskManager.getInstance().removeTask(this.hashCode());
        if (isNeedShowToast) {
            showMessage(1897005964);
        }
        if (resultListener != null && reserveParams != null) {
            resultListener.onResult(reserveParams.getPackageName(), result);
        } else {
            GEPLog.e("ReserveRequestTask",
                    "endFailed : IImResultListener or ReserveParams is null");
        }
    }

    /**
     * 10000 is the only success value; any other result is passed to the listener unchanged as a
     * failure. For example, result 10000 calls onResult(pkg, 10000), while 10001 calls
     * endFailed(10001, true).
     */
    public final void handleResponse(TaskOperationResponse response) {
        if (response != null) {
            int result = response.getResult();
            if (result == 10000) {
                endSuccessful(result);
            } else {
                endFailed(result, true);
            }
        }
    }

    /**
     * The callback may arrive on any thread, which is why showMessage checks the current thread
     * before showing a toast.
     */
    public final ResultCallback<TaskOperationResponse> createResultCallback() {
        return status -> {
            handleStatus(status);
        };
    }

    /**
     * Uses the application context instead of contextRef, so the message can still be shown after
     * the caller's context is gone.
     */
    public final void showMessage(int msg) {
        Context context = ApplicationContextHolder.getInstance().getAppContext();

        if (context == null) {
            GEPLog.e("ReserveRequestTask", "context is null");
            return;
        }

        if (isMainThread()) {
            String text = context.getResources().getString(msg);
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            this.handler.post(() -> {
                showToast(context, msg);
            });
        }
    }

    public final boolean isMainThread() {
        return Thread.currentThread().equals(Looper.getMainLooper().getThread());
    }

    /**
     * onConnected sends the request by delegating to onCancel, so both callbacks issue the same
     * reserveApp call.
     */
    @Override
    public void onConnected() {
        GEPLog.i("ReserveRequestTask", "reserve app connect");
        onCancel();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        GEPLog.w("ReserveRequestTask", "reserve app connect failed");
        // Reports code 1 for event 0301001; the listener is not called here.
        StatisticsReporter.reportResult("0301001", 1, reserveParams.getPackageName());
    }

    @Override
    public void onConnectionSuspended(int errorCode) {
        GEPLog.w("ReserveRequestTask", "reserve app connect suspended");
    }

    @Override
    public void onCancel() {
        AgdConnectManager.getInstance()
                .reserveApp(buildRequest(this.reserveParams), createResultCallback());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // For request code 20, result 10100 resubmits this same task to TaskManager. Any other
        // result ends it as a failure without a toast, using the result code. Other request codes
        // are only reported, with -1.
        if (requestCode == 20) {
            if (resultCode == 10100) {
                TaskManager.getInstance().submitTask(this);
            } else {
                endFailed(resultCode, false);
                GEPLog.i("ReserveRequestTask", "onActivityResult NOT LOGIN:" + resultCode);
            }
        } else {
            StatisticsReporter.reportAgdResult("0301002", -1, requestCode,
                    reserveParams.getPackageName());
            GEPLog.i("ReserveRequestTask",
                    "onActivityResult not handle, requestCode: " + requestCode + ", resultCode: "
                            + resultCode);
        }
    }

    @Override
    public void onCompleted(boolean isLogin) {
        // A true value does nothing here.
        if (!isLogin) {
            endFailed(-3, false);
        }
    }
}
