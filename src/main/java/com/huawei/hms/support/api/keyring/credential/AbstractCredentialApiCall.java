/*
 * Runs one HMS task call and turns its raw reply into the task's outcome, optionally bracketed by
 * HiAnalytics entry and exit reports. The constructor reports entry when asked. doExecute
 * completes the TaskCompletionSource, and its finally block reports exit with the status and error
 * codes it settled on. A reply whose error and status codes are both 0 goes to the subclass's
 * parseResponse. Any other reply fails the task with an ApiException.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.HmsClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base task call that optionally reports entry and exit events to HiAnalytics.
 *
 */
public abstract class AbstractCredentialApiCall<T> extends TaskApiCall<HmsClient, T> {
    private final boolean isReportAnalytics;

    private final Context context;

    public AbstractCredentialApiCall(Context context, String uri, String transId, boolean isReportAnalytics) {
        // Entry is reported here at construction, and exit is reported in doExecute only under the
        // same flag. With the flag off, the base class gets null.
        super(uri, transId, isReportAnalytics ? HiAnalyticsClient.reportEntry(context, uri, 60900302) : null);
        this.context = context;
        this.isReportAnalytics = isReportAnalytics;
    }

    @Override
    public int getApiLevel() {
        return 610;
    }

    @Override
    public void doExecute(HmsClient client, ResponseErrorCode code, String responseBody, TaskCompletionSource<T> taskCompletionSource) {
        // 1 marks a failed call, 0 a successful one
        int statusCode = 1;
        int errorCode = 0;
        try {
            if (code == null) {
                HMSLog.i("AbstractTaskApiCall", getUri() + " response is null");
                // The return still runs the finally block, so an exit is reported with status 1
                // and error code 0.
                taskCompletionSource.setException(new ApiException(new Status(CredentialErrorCode.SYSTEM_INNER_ERROR.getCode(), getUri() + " response is null")));
                return;
            }
            HMSLog.i("AbstractTaskApiCall",
                    "doExecute. StatusCode=" + code.getStatusCode() + "|ErrorCode=" + code.getErrorCode() + "|ErrorReason="
                            + code.getErrorReason());
            if (code.getErrorCode() == 0 && code.getStatusCode() == 0) {
                statusCode = 0;
                errorCode = code.getErrorCode();
                T result = parseResponse(responseBody, code.getErrorCode(), code.getErrorReason());
                taskCompletionSource.setResult(result);
            } else {
                errorCode = code.getErrorCode();
                if (!TextUtils.isEmpty(responseBody)) {
                    // Status stays 1 when the body is empty; otherwise it comes from the body, so
                    // {"statusCode":5} reports 5.
                    statusCode = parseStatusCode(responseBody, statusCode);
                }
                taskCompletionSource.setException(new ApiException(
                        buildStatus(code.getErrorCode(), code.getErrorReason(), responseBody)));
            }
        } finally {
            if (isReportAnalytics) {
                HiAnalyticsClient.reportExit(context, getUri(), getTransactionId(), statusCode, errorCode,
                        60900302);
            }
        }
    }

    /**
     * Prefers the body's statusCode and statusMsg. If the body is empty, is not JSON, or lacks
     * either key (getInt and getString throw), it uses the reply's own error code and reason.
     */
    private Status buildStatus(int errorCode, String errorReason, String originData) {
        if (originData == null || originData.isEmpty()) {
            return new Status(errorCode, errorReason);
        }
        try {
            JSONObject jsonObject = new JSONObject(originData);
            int statCode = jsonObject.getInt("statusCode");
            String statMsg = jsonObject.getString("statusMsg");
            return new Status(statCode, statMsg);
        } catch (JSONException e) {
            return new Status(errorCode, errorReason);
        }
    }

    public abstract T parseResponse(String json, int errorCode, String errorReason);

    /**
     * Returns the body's statusCode, or 1 when that key is absent. When the body is not JSON, it
     * logs and returns the caller's value unchanged.
     */
    private int parseStatusCode(String json, int statusCode) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            statusCode = jsonObject.optInt("statusCode", 1);
        } catch (JSONException e) {
            HMSLog.e("AbstractTaskApiCall", getUri() + " Get Status Code Error : " + e.getMessage());
        }
        return statusCode;
    }
}
