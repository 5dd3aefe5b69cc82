/*
 * Runs a Weibo OAuth authorization for a caller and returns the outcome as an activity result.
 * onCreate reads the client settings from the launch extras, installs the SDK and starts either
 * client SSO or web authorization. Progress is tracked in accountState (idle, authorizing, done),
 * which the saved bundle carries across recreation. The SDK result goes from onActivityResult into
 * SsoHandler and then into a weakly held AuthListener. The listener puts the token or error
 * fields, plus the echoed callbackId and instanceId, into the result intent and finishes. Each
 * resume after the first arms a delayed check that ends the activity if authorization is still
 * pending.
 */
package com.huawei.fastapp.api.service.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.huawei.fastapp.api.service.share.DelayFinishTask;
import com.huawei.fastapp.utils.AppLogger;
import com.huawei.fastapp.utils.IntentUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.lang.ref.WeakReference;

public class WBAccountActivity extends Activity {

    private static final String TAG = "WBAccountActivity";
    /**
     * Delay handed to resultTimer when a resume arms the result check.
     */
    private static final int CHECK_DELAY_MS = 2000;

    /**
     * accountState only moves forward: startAuthorize sets AUTHORIZING, and each listener callback
     * that produces a result sets DONE.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_AUTHORIZING = 1;
    private static final int STATE_DONE = 2;

    /**
     * Created with the activity so it exists before initAuth; it holds the activity only weakly.
     */
    private AuthListener authListener = new AuthListener(this);
    private SsoHandler ssoHandler;
    private DelayFinishTask resultTimer = new DelayFinishTask(this);

    private String appId;
    private String instanceId;
    private String callbackId;
    private String redirectUri;
    private String scope;

    /**
     * Saved and restored with the bundle, so a recreated activity knows whether a request is
     * already out.
     */
    private int accountState = STATE_IDLE;
    /**
     * The first resume directly follows the onCreate that started authorization, so only later
     * resumes arm the check.
     */
    private boolean firstResume = true;

    /**
     * Does nothing when context is null; otherwise the result comes back to the caller's
     * onActivityResult under requestCode.
     */
    public static void startAuthForResult(Activity context, Intent intent, int requestCode) {
        if (context != null) {
            context.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent wbAuthIntent = getIntent();
        // A missing or invalid launch intent finishes without setResult, so the caller gets the
        // default canceled result with no extras.
        if (wbAuthIntent == null || IntentUtils.isInvalid(wbAuthIntent)) {
            finish();
        } else {
            // Restoring first lets the restored accountState decide below; initAuth then reads the
            // string fields from the intent again. Example: a recreation with state 1
            // (AUTHORIZING) starts no second authorization.
            if (savedInstanceState != null) {
                onRestoreInstanceState(savedInstanceState);
            }
            initAuth(wbAuthIntent);
            if (accountState == STATE_IDLE) {
                startAuthorize(wbAuthIntent);
            } else {
                // A request from before recreation is still outstanding, so wait for its
                // result and let the next resume arm the result check.
                firstResume = false;
            }
        }
    }

    /**
     * Must run on every creation, recreation included, because ssoHandler is not saved and
     * onActivityResult needs it to route the SDK result to authListener.
     */
    private void initAuth(Intent wbAuthIntent) {
        appId = wbAuthIntent.getStringExtra("appId");
        instanceId = wbAuthIntent.getStringExtra("instanceId");
        callbackId = wbAuthIntent.getStringExtra("callbackId");
        redirectUri = wbAuthIntent.getStringExtra("redirectUri");
        scope = wbAuthIntent.getStringExtra("scope");
        WbSdk.install(this, new AuthInfo(this, this.appId, redirectUri, scope));
        ssoHandler = new SsoHandler(this);
    }

    /**
     * The type is compared without regard to case. A missing or unknown type starts nothing and
     * leaves the state IDLE, so the resume check never finishes the activity.
     */
    private void startAuthorize(Intent wbAuthIntent) {
        if (!TextUtils.isEmpty(wbAuthIntent.getStringExtra("type"))) {
            String type = wbAuthIntent.getStringExtra("type");
            if(type.equalsIgnoreCase("APP")){
                // The state is set before the SDK call, so a callback delivered during the call is
                // not overwritten back to AUTHORIZING.
                accountState = STATE_AUTHORIZING;
                ssoHandler.authorizeClientSso(authListener);
            }else if(type.equalsIgnoreCase("WEB")){
                accountState = STATE_AUTHORIZING;
                ssoHandler.authorizeWeb(authListener);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        appId = savedInstanceState.getString("appId");
        instanceId = savedInstanceState.getString("instanceId");
        callbackId = savedInstanceState.getString("callbackId");
        redirectUri = savedInstanceState.getString("redirectUri");
        scope = savedInstanceState.getString("scope");
        // A bundle without this key yields 0, which is STATE_IDLE, so onCreate starts a fresh
        // authorization.
        accountState = savedInstanceState.getInt("__account__state__");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("appId", appId);
        outState.putString("instanceId", instanceId);
        outState.putString("callbackId", callbackId);
        outState.putString("redirectUri", redirectUri);
        outState.putString("scope", scope);
        outState.putInt("__account__state__", accountState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            AppLogger.debug(TAG, "onResume, skip firstResume at wxAccount_state:" + accountState);
        } else {
            AppLogger.debug(TAG, "onResume, wcAccount_state:" + accountState);
            startResultCheck();
        }
    }

    private void startResultCheck() {
        // Armed only while a request is outstanding; once a callback has set DONE, resumes do
        // nothing.
        if (accountState == STATE_AUTHORIZING && resultTimer != null) {
            resultTimer.schedule(CHECK_DELAY_MS);
        }
    }

    /**
     * Finishes with RESULT_OK and no data, but only while still AUTHORIZING and not already
     * finishing, so it never replaces a result that a callback has set.
     */
    public void tryFinish() {
        AppLogger.debug(TAG, "tryFinish onState:" + accountState);
        if (accountState == STATE_AUTHORIZING && !isFinishing()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SsoHandler turns the raw result into a call on authListener; it is null when onCreate
        // finished early on a bad intent.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public String getPackageName(){
        return super.getPackageName();
    }

    /**
     * A WeakReference keeps a pending SDK callback from holding a destroyed activity alive; once
     * the activity has been collected, every callback is ignored.
     */
    private static class AuthListener implements WbAuthListener {
        private WeakReference<WBAccountActivity> activityRef;

        private AuthListener(WBAccountActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
            WBAccountActivity account = activityRef.get();
            // A token whose session is not valid produces no result: the state stays AUTHORIZING
            // and the activity stays open.
            if (oauth2AccessToken.isSessionValid() && account != null) {
                AppLogger.debug(TAG, " call back success ");
                account.accountState = STATE_DONE;

                Intent intent = new Intent();
                intent.putExtra("accessToken", oauth2AccessToken.getToken());
                intent.putExtra("expiresIn", oauth2AccessToken.getExpiresTime());
                intent.putExtra("uid", oauth2AccessToken.getUid());
                intent.putExtra("refreshToken", oauth2AccessToken.getRefreshToken());
                intent.putExtra("phone", oauth2AccessToken.getPhoneNum());
                intent.putExtra("callbackResult", "success");
                intent.putExtra("callbackId", account.callbackId);
                intent.putExtra("instanceId", account.instanceId);

                // All three outcomes use RESULT_OK. The caller tells them apart by callbackResult
                // and matches the request through the echoed callbackId and instanceId.
                account.setResult(RESULT_OK, intent);
                account.finish();
            }
        }

        @Override
        public void cancel() {
            WBAccountActivity account = activityRef.get();
            if (account != null) {
                AppLogger.debug(TAG, " call back cancel ");
                account.accountState = STATE_DONE;

                Intent intent = new Intent();
                intent.putExtra("callbackResult", "cancel");
                intent.putExtra("callbackId", account.callbackId);
                intent.putExtra("instanceId", account.instanceId);

                account.setResult(RESULT_OK, intent);
                account.finish();
            }
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            WBAccountActivity account = activityRef.get();
            // A null errorMessage is ignored in the same way, leaving the request pending.
            if (errorMessage != null && account != null) {
                AppLogger.debug(TAG, " call back fail ");
                account.accountState = STATE_DONE;

                Intent intent = new Intent();
                intent.putExtra("callbackResult", "fail");
                intent.putExtra("ErrorMessage", errorMessage.getErrorMessage());
                intent.putExtra("ErrorCode", errorMessage.getErrorCode());
                intent.putExtra("callbackId", account.callbackId);
                intent.putExtra("instanceId", account.instanceId);
                account.setResult(RESULT_OK, intent);
                account.finish();
            }
        }
    }
}
