/*
 * Hosts an interactive account sign-in through HuaweiIdAuthManager and reports the outcome to a
 * SignInWithIntentApi rebuilt from a string extra. onCreate launches the api's sign-in intent with
 * request code 8888. onActivityResult parses the returned intent, passes the account or an error
 * code to the api, and finishes. onDestroy reports -1002. Each lifecycle method rebuilds the api
 * from the intent, so all three depend on the REQUEST_OBJ extra.
 */
package com.huawei.android.hms.agent.hwid;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.quickgame.quickmodule.hms.agent.common.BaseAgentActivity;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.feature.service.AuthService;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * Feature handle:
 * 1. sign in with [Activity], handle the result sent by the [onActivityResult]
 */
public class HMSSignInAgentActivity extends BaseAgentActivity {
    /**
     * Extra key for the serialized request that getRequesObj turns back into an api.
     */
    public static final String REQUEST_OBJ = "request_obj";

    private static final String TAG = "HwAccount";

    private SignInWithIntentApi getSignInIntentApi() {
        Intent intent = this.getIntent();
        boolean isTest = ActivityUtils.hasTestExtra(intent);
        // A test-marked intent yields null, which makes every lifecycle method skip sign-in work.
        if (isTest) {
            return null;
        }

        SafeIntent safeIntent = new SafeIntent(intent);
        String jsSonReqObj = safeIntent.getStringExtra(REQUEST_OBJ);
        SignInWithIntentApi api = SignInWithIntentApi.getRequesObj(jsSonReqObj);
        return api;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        SignInWithIntentApi api = getSignInIntentApi();
        // With no api there is nothing to report to, so the activity just closes.
        if (null == api) {
            ActivityUtils.finishActivity(this);
            return;
        }
        // Only the request started in onCreate is handled. Other request codes and test-marked
        // result data finish without reporting.
        if (reqCode == 8888) {
            boolean isTest = ActivityUtils.hasTestExtra(data);
            if (!isTest) {
                Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
                if (authHuaweiIdTask.isSuccessful()) {
                    AuthHuaweiId huaweiAccount = authHuaweiIdTask.getResult();
                    api.onSignInIntentResult(0, huaweiAccount);
                    FastLogUtils.iF(TAG, "sign in success.");
                } else {
                    Exception e = authHuaweiIdTask.getException();
                    // An ApiException's status code is forwarded; any other failure is reported as
                    // 1002.
                    if (e instanceof ApiException) {
                        int mErrorCode = ((ApiException) e).getStatusCode();
                        FastLogUtils.eF(TAG, "sign in failed, status: " + mErrorCode);
                        api.onSignInIntentResult(mErrorCode, null);
                    } else {
                        FastLogUtils.eF(TAG, "sign in failed, SIGNIN_AUTH_FAIL 1002 ");
                        api.onSignInIntentResult(1002, null);
                    }
                }
            }
        }
        ActivityUtils.finishActivity(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SignInWithIntentApi api = getSignInIntentApi();
        if (null == api) {
            FastLogUtils.eF(TAG, "sign in failed, SignInWithIntentApi null ");
            finish();
            return;
        }
        AuthService mAuthService = api.getHuaweiIdAuthService();
        // When the api has no auth service, nothing is launched and onCreate returns without
        // finishing the activity.
        if (null != mAuthService) {
            FastLogUtils.iF(TAG, "sign in getSignInIntent.");
            Intent signInIntent = mAuthService.getSignInIntent();
            signInIntent.putExtra("intent.extra.isfullscreen", true);
            ActivityNavigator.startActivityForResult(this, signInIntent, 8888);
        }
    }

    @Override
    public void onDestroy() {
        // Runs on every destroy, including after onActivityResult has already reported, so in that
        // case the api gets a second call with -1002.
        SignInWithIntentApi api = getSignInIntentApi();
        if (null != api) {
            api.onSignInIntentResult(-1002, null);
        }
        super.onDestroy();
    }
}
