/*
 * Carries one registration request, made of a service path and a JSON string, to the HMS framework
 * and turns the reply into the outcome of the task that SourceRegistrar listens to. doExecute
 * sorts the reply by error code: 0 completes the task with a result. 3 also completes it with a
 * result, but first stores the response body as a freezing deadline that RegisterSourceTask reads
 * before later registrations. Any other code fails the task with an ApiException.
 */
package com.huawei.hms.attribution.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;

public class RegisterSourceApiCall extends TaskApiCall {
    public RegisterSourceApiCall(String path, String param) {
        super(path, param, null);
    }

    @Override
    public void doExecute(AnyClient anyClient, ResponseErrorCode errorCode, String respBody,
            TaskCompletionSource taskCompletionSource) {

        AttributionClient client = (AttributionClient) anyClient;

        // With either argument null this call completes nothing, so the task is left pending and
        // no listener runs.
        if (errorCode == null || taskCompletionSource == null) {
            Log.w("AttributionKit-Sour", "HMS API call failed. header or taskCompletionSource is null");
            return;
        }

        // 注册成功数据回调处理
        if (errorCode.getErrorCode() == 0) {
            Log.d("AttributionKit-Sour", "HMS API call succeed." + respBody);
            taskCompletionSource.setResult("HMS API call succeed.");
            return;
        }

        // 注册源非法，保存冻结期数据
        if (errorCode.getErrorCode() == 3) {
            Context context = ContextHelper.getAppContext();
            try {
                // The body must be a decimal long. RegisterSourceTask compares it with
                // System.currentTimeMillis(), so it acts as an epoch-millisecond deadline; for
                // example, a value 60000 above the current time blocks registration for one
                // minute. A non-numeric body throws here, is logged, and nothing is stored.
                long freezingTime = Long.parseLong(respBody);
                if (context != null && !TextUtils.isEmpty("freezing") && !TextUtils.isEmpty("freezing_period")) {
                    SharedPreferences preferences = ContextHelper.getPreferences(context, "freezing");
                    if (preferences != null) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putLong("freezing_period", freezingTime);
                        // commit() writes synchronously, so the deadline is saved before the task
                        // is completed below.
                        editor.commit();
                    }
                } else {
                    Log.e("SharedPreTools", "context is null or spName empty or spkey is empty.");
                }
            } catch (Throwable e) {
                Log.e("AttributionKit-Sour", "An exception occurs when the freezing period is stored.");
            }

            Log.w("AttributionKit-Sour", "HMS API call failed, source is invalid.");
            // Code 3 still completes with a result, so SourceRegistrar's success listener runs,
            // not its failure listener.
            taskCompletionSource.setResult("HMS API call failed, source is invalid.");
            return;
        }

        Log.e("AttributionKit-Sour", "HMS API call failed. ErrorCode = " + errorCode.getErrorCode());
        taskCompletionSource.setException(
                new ApiException(new Status(errorCode.getErrorCode(), errorCode.getErrorReason())));
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

}
