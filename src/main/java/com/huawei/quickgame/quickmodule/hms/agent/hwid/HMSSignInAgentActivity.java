/*
 * Runs a HUAWEI ID sign-in for a SignInRequest carried as a string extra, which getRequest parses
 * again each time it is needed. onCreate launches the request's sign-in intent with request code
 * 8888, or finishes if the request or its auth service is missing. onActivityResult turns the
 * returned intent into a callback and then finishes: 0 with the account on success, the
 * ApiException status code, or 1002 for other failures. onDestroy sends -1002 to a parsable
 * request whenever no result was delivered.
 */
package com.huawei.quickgame.quickmodule.hms.agent.hwid;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.fastapp.CommonUtils;
import com.huawei.fastapp.SignInRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.feature.service.AuthService;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.quickgame.quickmodule.hms.agent.common.BaseAgentActivity;

/**
 * Agent activity that starts the HwId sign-in intent and passes the result to the sign-in request.
 */
public class HMSSignInAgentActivity extends BaseAgentActivity {
    public static final String LOG_TAG = "HwAccount";

    public static final String EXTRA_REQUEST = "request_obj";

    /**
     * Set only when onActivityResult parses a result, whether success or failure; onDestroy reads
     * it to avoid a second callback.
     */
    private boolean resultDelivered = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SignInRequest request = getRequest();
        if (request == null) {
            CommonUtils.finishActivity(this);
            return;
        }

        // Other request codes or a null data intent skip the callback and fall through to finish,
        // leaving onDestroy to report -1002.
        if (requestCode == 8888 && !CommonUtils.isNull(data)) {
            resultDelivered = true;
            Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            if(authHuaweiIdTask.isSuccessful()) {
                request.callback(0, authHuaweiIdTask.getResult());
                FastLogUtils.iF(LOG_TAG, "sign in success.");
            } else {
                Exception signInException = authHuaweiIdTask.getException();
                // For example, an ApiException with status 2001 reaches the callback as 2001,
                // while any other exception type is reported as 1002.
                if (signInException instanceof ApiException) {
                    int ret = ((ApiException) signInException).getStatusCode();
                    FastLogUtils.eF(LOG_TAG, "sign in failed, status: " + ret);
                    request.callback(ret, null);
                } else {
                    FastLogUtils.eF(LOG_TAG, "sign in failed, SIGNIN_AUTH_FAIL 1002 ");
                    request.callback(1002, null);
                }
            }
        }

        CommonUtils.finishActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SignInRequest request = getRequest();
        // A missing or unparsable request ends here without any callback, because onDestroy also
        // finds no request.
        if (request == null) {
            FastLogUtils.eF(LOG_TAG, "sign in failed, SignInWithIntentApi null " );
            finish();
            return;
        }
        AuthService authService = request.getAuthService();
        if (authService != null) {
            FastLogUtils.iF(LOG_TAG, "sign in getSignInIntent.");
            Intent signInIntent = authService.getSignInIntent();
            // launch the sign-in intent for result
            CommonUtils.startActivityForResultSafely(this, signInIntent, 8888);
        } else {
            // Finishing here still produces the -1002 callback from onDestroy, since no result was
            // delivered.
            FastLogUtils.eF(LOG_TAG, "sign in failed, auth service null ");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // This runs whenever the activity is destroyed with a parsable request. When
        // onActivityResult has already delivered a result, no -1002 callback is made.
        SignInRequest request = getRequest();
        if (request != null && !resultDelivered) {
            request.callback(-1002, null);
        }

        super.onDestroy();
    }

    /**
     * Rebuilds the request from the EXTRA_REQUEST string on every call instead of caching it; a
     * null intent yields null.
     */
    public final SignInRequest getRequest() {
        Intent intent = getIntent();
        if (CommonUtils.isNull(intent)) {
            return null;
        }
        return SignInRequest.parse(intent.getStringExtra(EXTRA_REQUEST));
    }

}
