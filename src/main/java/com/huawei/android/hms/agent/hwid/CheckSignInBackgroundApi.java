/*
 * Runs one background HMS sign-in at a time and delivers its outcome to the caller's SignInHandler
 * on the main thread. checkSignInBackground stores the handler and asks the base agent to connect.
 * onConnect calls signInBackend when the client is connected, or otherwise reports the connect
 * code. The SignInResult is checked for null values and may trigger one reconnect. It is finally
 * passed to onCheckSignInBackgroundResult, which posts the callback, clears the handler and
 * restores the retry budget.
 */
package com.huawei.android.hms.agent.hwid;

import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.ApiClientMgr;
import com.huawei.android.hms.agent.common.BaseApiAgent;
import com.huawei.android.hms.agent.common.CallbackResultRunnable;
import com.huawei.android.hms.agent.common.StrUtils;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.hwid.SignInResult;
import com.huawei.hms.support.hwid.HuaweiIdAuthAPIManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/**
 * Signs in in the background through HMS (signInBackend) and reports the result
 * to a {@link SignInHandler} on the main thread.
 */
public final class CheckSignInBackgroundApi extends BaseApiAgent {
    private static final int MAX_RETRY_TIMES = 1;

    private static final String TAG = "CheckSignInBackgroundApi";

    /**
     * Non-null while a request is in flight; it doubles as the busy flag checked by
     * checkSignInBackground.
     */
    private SignInHandler mSignInHandler;

    /**
     * Counts down from MAX_RETRY_TIMES with each reconnect made for the current request.
     */
    private int mRetryTimes = MAX_RETRY_TIMES;

    private void disposeCheckSignInBackgroundResult(SignInResult result) {
        // A null result gets -1002 and a null status gets -1003, with no retry in either case.
        if (null == result) {
            onCheckSignInBackgroundResult(-1002, null);
            return;
        }
        Status status = result.getStatus();
        if (null == status) {
            onCheckSignInBackgroundResult(-1003, null);
            return;
        }
        int statusCode = status.getStatusCode();
        new StringBuilder().append("status=").append(status);

        // reconnect once when the service connection is dead or overdue
        if (statusCode == 907135006 || statusCode == 907135003) {
            // With a budget of 1, the first such status reconnects and returns without a callback.
            // A second one falls through and is reported with its own status code.
            if (mRetryTimes > 0) {
                mRetryTimes--;
                connect(false);
                return;
            }
        }

        // Only a successful result passes the account; a failure passes its status code with a
        // null account.
        if (result.isSuccess()) {
            AuthHuaweiId authHuaweiId = result.getAuthHuaweiId();
            onCheckSignInBackgroundResult(statusCode, authHuaweiId);
        } else {
            onCheckSignInBackgroundResult(statusCode, null);
        }
    }

    private void onCheckSignInBackgroundResult(int retCode, AuthHuaweiId result) {
        new StringBuilder().append("checkSignInBackground:callback=").append(StrUtils.objDesc(mSignInHandler))
                .append(" retCode=").append(retCode);
        if (null != mSignInHandler) {
            Handler temp = new Handler(Looper.getMainLooper());
            temp.post(new CallbackResultRunnable<AuthHuaweiId>(mSignInHandler, retCode, result));
            // Clearing the handler after posting means a later result reaches no handler, and
            // checkSignInBackground accepts a new request.
            mSignInHandler = null;
        }
        mRetryTimes = MAX_RETRY_TIMES;
    }

    public void checkSignInBackground(SignInHandler handler) {
        new StringBuilder().append("checkSignInBackground:handler=").append(StrUtils.objDesc(handler));
        // A call made while another request is pending is answered at once with -1006 on the main
        // thread, and the pending request is left untouched.
        if (null != mSignInHandler) {
            Handler temp = new Handler(Looper.getMainLooper());
            temp.post(new CallbackResultRunnable<AuthHuaweiId>(handler, -1006, null));
            return;
        }
        mSignInHandler = handler;
        mRetryTimes = MAX_RETRY_TIMES;
        connect(false);
    }

    @Override
    public void onConnect(int rst, HuaweiApiClient client) {
        if (null != client && ApiClientMgr.INSTANCE.isConnect(client)) {
            HuaweiIdAuthAPIManager.HuaweiIdAuthAPIService.signInBackend(client)
                    .setResultCallback(new ResultCallback<SignInResult>() {
                @Override
                public void onResult(SignInResult result) {
                    disposeCheckSignInBackgroundResult(result);
                }
            });
        } else {
            // When there is no connected client, rst from the connect attempt becomes the result
            // code.
            onCheckSignInBackgroundResult(rst, null);
        }
    }
}
