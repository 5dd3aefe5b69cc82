/*
 * Transparent proxy activity that turns an eventId extra into one account action: 1001 sign-in,
 * 1002 service-country change, 1003 account settings page, 1004 password verification. Each action
 * started for a result uses its eventId as request code; onActivityResult hands the wrapped
 * result, callback and start time to JumpHwIdPageHelper, then finishes. Launch failures report
 * through onStartActivityFailed and finish. onDestroy dispatches a code-1 event for every event
 * but 1004, and the pending-auth flag is saved and restored so recreation does not start a second
 * verification.
 */
package com.huawei.fastapp.accountsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.huawei.fastapp.JumpHwIdPageHelper;
import com.huawei.fastapp.ActivityLauncher2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;

public class LoginProxyActivity extends Activity {
    public static final String TAG = "LoginProxyActivity";

    public static final String AUTH_PENDING_KEY = "is_auth_request_pending";

    public int eventId;

    public String callback;

    public long startTime;

    public JumpHwIdPageHelper sdkHelper = new JumpHwIdPageHelper();

    // Whether an authorization request has been started; kept across activity recreation.
    public boolean authRequestPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolves an EMUI translucent theme from system resources; getIdentifier returns 0 when
        // the platform lacks it, and the default theme is then kept.
        int themeId = Resources.getSystem()
            .getIdentifier("androidhwext:style/Theme.Emui.Translucent.NoTitleBar", null,
                null);
        if (themeId != 0) {
            setTheme(themeId);
        }

        SafeIntent intent = new SafeIntent(getIntent());
        eventId = intent.getIntExtra("eventId", -1);
        callback = intent.getStringExtra("callback");
        startTime = System.currentTimeMillis();
        // Restored before the switch so case 1004 can see whether a verification was already
        // started before recreation.
        if (savedInstanceState != null) {
            authRequestPending = savedInstanceState.getBoolean(AUTH_PENDING_KEY);
        }
        switch (eventId) {
            case 1001:
                startLoginRequest();
                break;
            case 1002:
                ArrayList<String> serviceCountryCodeList =
                    intent.getStringArrayListExtra("serviceCountryCodeList");
                startCountryCodeRequest(serviceCountryCodeList);
                break;
            case 1003:
                startAccountPage();
                break;
            case 1004:
                // Only 1004 is guarded; with the flag true after recreation, the activity waits
                // for the existing result instead of launching again.
                if (!authRequestPending) {
                    startAuthRequest();
                    authRequestPending = true;
                }
                break;
            default:
                FastLogUtils.eF(TAG, "unknown event");
                finish();
                break;
        }
    }

    /**
     * Launched without a result, so the activity finishes right away on success as well as on
     * failure.
     */
    public final void startAccountPage() {
        try {
            ActivityLauncher2.launch(this,
                sdkHelper.createMainSettingsIntent(getApplicationContext()));
            finish();
        } catch (RuntimeException exper) {
            sdkHelper.onStartActivityFailed(getApplicationContext(), eventId, callback);
            finish();
        }
    }

    public final void startLoginRequest() {
        try {
            ActivityLauncher2.launchForResult(this,
                sdkHelper.createSignInIntent(getApplicationContext()),
                1001);
        } catch (RuntimeException exper) {
            sdkHelper.onStartActivityFailed(getApplicationContext(), eventId, callback);
            finish();
        }
    }

    public final void startAuthRequest() {
        try {
            ActivityLauncher2.launchForResult(this,
                sdkHelper.createVerifyPasswordIntent(getApplicationContext()),
                1004);
        } catch (RuntimeException exper) {
            sdkHelper.onStartActivityFailed(getApplicationContext(), eventId, callback);
            finish();
        }
    }

    public final void startCountryCodeRequest(ArrayList<String> serviceCountryCodeList) {
        try {
            ActivityLauncher2.launchForResult(this,
                sdkHelper.createServiceCountryIntent(getApplicationContext(), serviceCountryCodeList),
                1002);
        } catch (RuntimeException exper) {
            sdkHelper.onStartActivityFailed(getApplicationContext(), eventId, callback);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SafeIntent safeIntent = null;
        // Result data can be null; safeIntent then stays null and is passed on as null to both
        // super and the helper.
        if (data != null) {
            safeIntent = new SafeIntent(data);
        }
        super.onActivityResult(requestCode, resultCode, safeIntent);
        switch (requestCode) {
            case 1001:
                sdkHelper.onSignInResult(getApplicationContext(), safeIntent, callback, startTime);
                break;
            case 1002:
                sdkHelper.onChangeServiceCountryResult(getApplicationContext(), safeIntent, resultCode,
                    callback, startTime);
                break;
            case 1004:
                // Cleared once the verification result arrives, so the saved state no longer marks
                // a request in flight.
                authRequestPending = false;
                sdkHelper.onVerifyPasswordResult(getApplicationContext(), safeIntent, resultCode, callback,
                    startTime);
                break;
            default:
                FastLogUtils.eF(TAG, "onActivityResult unknown code");
                break;
        }
        // Every request code, known or not, ends the proxy once its result is handled.
        finish();
    }

    @Override
    public void onDestroy() {
        // 1004 gets no destroy event; its outcome goes through onVerifyPasswordResult or
        // onStartActivityFailed instead.
        if (1004 != eventId) {
            sdkHelper.dispatchEvent(eventId, callback, 1, "LoginProxyActivity destroy");
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(AUTH_PENDING_KEY, authRequestPending);
    }
}
