/*
 * Opaque activity with a progress spinner that handles only the service-country event 1002,
 * optionally signing the user in first. If is_force_login is set and AccountInfo2 reports no
 * login, it starts sign-in with request code 1000; a successful sign-in shows the spinner and
 * starts the country request 1002, while a failed one dispatches 90001 and finishes. The country
 * result goes to onChangeServiceCountryResult and the activity finishes; onDestroy always
 * dispatches 90008.
 */
package com.huawei.fastapp.accountsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.huawei.fastapp.JumpHwIdPageHelper;
import com.huawei.fastapp.AccountInfo2;
import com.huawei.fastapp.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.util.ArrayList;

public class OpaqueJumpActivity extends Activity {
    public static final String TAG = "OpaqueJumpActivity";

    public int eventId;

    public String callback;

    /**
     * Starts empty and is replaced in onCreate by the serviceCountryCodeList extra, which is
     * passed to the helper unchanged.
     */
    public ArrayList<String> countryCodes = new ArrayList<>();

    public JumpHwIdPageHelper sdkHelper = new JumpHwIdPageHelper();

    public HwProgressBar progressBar;

    public long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int themeId = Resources.getSystem()
                .getIdentifier("androidhwext:style/Theme.Emui.NoTitleBar", null,
                        null);
        if (themeId != 0) {
            setTheme(themeId);
        }
        // The layout must contain loading_icon, since onStop and showProgress use progressBar
        // without a null check.
        setContentView(R.layout.progress_widget);

        progressBar = findViewById(R.id.loading_icon);

        SafeIntent intent = new SafeIntent(getIntent());
        eventId = intent.getIntExtra("eventId", -1);
        callback = intent.getStringExtra("callback");
        startTime = System.currentTimeMillis();

        // Any other event finishes before reading further extras; onDestroy still dispatches 90008
        // for it.
        if (eventId != 1002) {
            FastLogUtils.eF(TAG, "unknown event");
            finish();
            return;
        }

        countryCodes = intent.getStringArrayListExtra("serviceCountryCodeList");

        boolean isForceLogin = intent.getBooleanExtra("is_force_login", false);
        if (isForceLogin && !AccountInfo2.getInstance().isLoggedIn()) {
            startLoginRequest();
        } else {
            startCountryCodeRequest();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the spinner whenever the activity stops, such as while the started country page
        // covers it.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        sdkHelper.dispatchEvent(eventId, callback, 90008, "LoginProxtActivity destroy");
        super.onDestroy();
    }

    /**
     * Called after a successful sign-in; the eventId check repeats the onCreate guard before
     * starting the country request.
     */
    public final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        if (eventId == 1002) {
            startCountryCodeRequest();
        }
    }

    public final void startLoginRequest() {
        try {
            startActivityForResult(sdkHelper.createSignInIntent(getApplicationContext()),
                    1000);
        } catch (RuntimeException exper) {
            sdkHelper.onStartActivityFailed(getApplicationContext(), eventId, callback);
            finish();
        }
    }

    public final void startCountryCodeRequest() {
        try {
            startActivityForResult(
                    sdkHelper.createServiceCountryIntent(getApplicationContext(), countryCodes),
                    1002);
        } catch (RuntimeException exper) {
            sdkHelper.onStartActivityFailed(getApplicationContext(), eventId, callback);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SafeIntent safeIntent = null;
        if (data != null) {
            safeIntent = new SafeIntent(data);
        }
        super.onActivityResult(requestCode, resultCode, safeIntent);
        switch (requestCode) {
            case 1000:
                // A true result from handleSignInResult counts as logged in; the activity then
                // continues to the country request instead of finishing.
                if (sdkHelper.handleSignInResult(getApplicationContext(), safeIntent, startTime)) {
                    showProgress();
                } else {
                    String failMsg = "jump fail: not login, eventId: " + eventId;
                    sdkHelper.dispatchEvent(eventId, callback, 90001, failMsg);
                    finish();
                }
                break;
            case 1002:
                sdkHelper.onChangeServiceCountryResult(getApplicationContext(), safeIntent, resultCode,
                        callback, startTime);
                finish();
                break;
            default:
                FastLogUtils.eF(TAG, "onActivityResult unknown code");
                finish();
                break;
        }
    }
}
