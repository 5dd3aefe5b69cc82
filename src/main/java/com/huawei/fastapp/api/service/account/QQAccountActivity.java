/*
 * Runs a QQ login for a fast app and returns its outcome as an activity result. The caller fills
 * the intent extras, and onCreate copies them into fields. For type APP it asks the Tencent SDK to
 * log in with loginListener and marks accountState as logging. The SDK's answer comes back through
 * onActivityResult into QQLoginListener, which sets the state to done, builds a result intent
 * carrying callbackId and instanceId, and finishes. If the user returns while the login is still
 * pending, onResume schedules a delayed finish through DelayFinishTask, and tryFinish ends the
 * activity only while the state is still logging.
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
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to get authorities from QQ
 *
 */
public class QQAccountActivity extends Activity {
    private static final String TAG = "QQAccountActivity";
    /**
     * Delay in milliseconds handed to DelayFinishTask when the activity resumes while the login is
     * still pending.
     */
    private static final int FINISH_DELAY_MS = 2000; // 2s

    /**
     * Request values copied from the launching intent and written to the saved-state bundle under
     * the same key names, then read back on recreation. callbackId and instanceId are echoed in
     * every listener result so the caller can find its JS callback.
     */
    private String appId;
    private String instanceId;
    private String callbackId;
    private String redirectUri;
    private String scope;
    private String state;
    private String type;

    /**
     * Created with the activity and holds only a weak reference to it, so a callback that arrives
     * after the activity is gone drops its result.
     */
    private QQLoginListener loginListener = new QQLoginListener(this);
    private DelayFinishTask delayedFinisher = new DelayFinishTask(this);

    /**
     * Login progress: NONE before any login call, LOGGING once the SDK login is started, and DONE
     * after any listener callback or onDestroy. Only LOGGING lets scheduleFinish and tryFinish
     * act.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_LOGGING = 1;
    private static final int STATE_DONE = 2;
    /**
     * Not saved in the bundle, so a recreated activity skips its own first resume again.
     */
    private boolean firstResume = true;
    private int accountState = STATE_NONE;
    private Tencent qqApi;

    /**
     * Does nothing for a null activity. The request code must be the one the caller's
     * onActivityResult checks, which is 103 in ServiceQQAccount.
     */
    public static void launch(Activity activity, Intent intent, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent qqIntent = getIntent();
        // An invalid intent ends the activity at once without calling setResult, so the caller
        // receives the default canceled result.
        if (qqIntent == null || IntentUtils.isInvalid(qqIntent)) {
            finish();
        } else {
            // Restoring here runs before startLogin, which then overwrites every request field
            // from the intent. Of the restored values, only accountState survives, and only until
            // startLogin sets it to LOGGING.
            if (savedInstanceState != null) {
                onRestoreInstanceState(savedInstanceState);
            }
            startLogin(qqIntent);
        }
    }

    private void startLogin(Intent qqIntent) {
        appId = qqIntent.getStringExtra("appId");
        instanceId = qqIntent.getStringExtra("instanceId");
        callbackId = qqIntent.getStringExtra("callbackId");
        redirectUri = qqIntent.getStringExtra("redirectUri");
        scope = qqIntent.getStringExtra("scope");
        state = qqIntent.getStringExtra("state");
        type = qqIntent.getStringExtra("type");
        // The SDK instance is created from the appId extra. With a null instance nothing is
        // started and accountState keeps its current value.
        qqApi = Tencent.createInstance(appId, getApplicationContext());
        if (qqApi == null) {
            AppLogger.debug(TAG, " qq api init fail ");
        } else if (type.equalsIgnoreCase("APP")) {
            // Login starts only when qqApi.c() returns false; otherwise accountState is left
            // unchanged and no result is produced here.
            if (!qqApi.c()) {
                accountState = STATE_LOGGING;
                // The state is set before the call so that a resume during the QQ flow finds
                // LOGGING and schedules the delayed finish.
                qqApi.a(this, scope, loginListener);
            }
        } else if (type.equalsIgnoreCase("WEB")) {
            // For WEB only a log line is written; no login starts and accountState stays
            // unchanged.
            AppLogger.debug(TAG, " 执行web登陆 ");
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
        state = savedInstanceState.getString("state");
        type = savedInstanceState.getString("type");
        // Keys match those written in onSaveInstanceState. A missing state key reads as 0, which
        // is STATE_NONE.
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
        outState.putString("state", state);
        outState.putString("type", type);
        // accountState is saved so a recreated activity still knows a login was in progress.
        outState.putInt("__account__state__", accountState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            // the first resume directly follows onCreate, so it is skipped
            firstResume = false;
            AppLogger.debug(TAG, "onResume, skip firstResume at qqAccount_state:" + String.valueOf(accountState));
            return;
        }
        AppLogger.debug(TAG, "onResume, qqAccount_state:" + String.valueOf(accountState));
        // Reached on every resume after the first one.
        scheduleFinish();
    }

    private void scheduleFinish() { // finish later if the login is still pending when we come back
        // Once a listener callback has set DONE, the activity is already finishing, so nothing is
        // scheduled.
        if (accountState != STATE_LOGGING) {
            return;
        }
        if (delayedFinisher != null) {
            delayedFinisher.schedule(FINISH_DELAY_MS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the SDK together with loginListener, so the outcome of the
        // login started in startLogin reaches onComplete, onError or onCancel.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting DONE makes any tryFinish that runs after destruction return without acting.
        accountState = STATE_DONE;
        if (qqApi != null) {
            qqApi.b();
        }
    }

    /**
     * Ends a login that is still pending. It acts only in LOGGING and only when the activity is
     * not already finishing.
     */
    public void tryFinish() {
        AppLogger.debug(TAG, "tryFinish onState:" + String.valueOf(accountState));

        if (accountState != STATE_LOGGING || isFinishing()) {
            return;
        }

        // The result carries no data intent, so ServiceQQAccount.onActivityResult returns at its
        // null-data check and no JS callback is invoked.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Turns the SDK's complete, error and cancel callbacks into the activity's result intent. All
     * three report RESULT_OK, and the callbackResult extra ("success", "fail" or "cancel") tells
     * the outcomes apart.
     */
    private static class QQLoginListener implements IUiListener {
        private final WeakReference<QQAccountActivity> activityRef;

        private QQLoginListener(QQAccountActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onComplete(Object response) {
            try {
                // The response is parsed from its string form. A parse error is only logged, which
                // leaves no result set and the activity open.
                JSONObject jsonObject = new JSONObject(response.toString());
                handleLoginJson(jsonObject);
            } catch (JSONException e) {
                AppLogger.debug(TAG, " onComplete-----: parse json error " + e);
            }
        }

        private void handleLoginJson(JSONObject jsonObject) {
            try {
                // Each getString throws when its key is absent, and the catch below logs it. A
                // response whose access_token, expires_in and openid are all non-empty produces a
                // success result; otherwise nothing is set and the activity stays open.
                String token = jsonObject.getString("access_token");
                String expires = jsonObject.getString("expires_in");
                String openId = jsonObject.getString("openid");
                boolean dataAvailable =
                        !TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId);

                QQAccountActivity qqAccountActivity = activityRef.get();
                if (dataAvailable && qqAccountActivity != null) {
                    // DONE is set first so tryFinish and scheduleFinish ignore this activity from
                    // now on.
                    qqAccountActivity.accountState = STATE_DONE;
                    Intent intent = new Intent();
                    intent.putExtra("openId", openId);
                    intent.putExtra("accessToken", token);
                    intent.putExtra("expiresIn", expires);
                    intent.putExtra("callbackResult", "success");
                    // The fixed type lets ServiceQQAccount pick the APP keys when building the JS
                    // result.
                    intent.putExtra("type", "APP");
                    intent.putExtra("callbackId", qqAccountActivity.callbackId);
                    intent.putExtra("instanceId", qqAccountActivity.instanceId);
                    qqAccountActivity.setResult(RESULT_OK, intent);
                    qqAccountActivity.finish();
                }
            } catch (Exception e) {
                AppLogger.debug(TAG, " initOpenidAndToken ---: parse json error " + e);
            }
        }

        @Override
        public void onError(UiError uiError) {
            AppLogger.debug(TAG, " onError ---: call back from app");
            QQAccountActivity qqAccountActivity = activityRef.get();
            if (qqAccountActivity != null) {
                qqAccountActivity.accountState = STATE_DONE;
                Intent intent = new Intent();
                intent.putExtra("callbackResult", "fail");
                // The error message and code come straight from the SDK's UiError.
                intent.putExtra("ErrorMessage", uiError.errorMessage);
                intent.putExtra("ErrorCode", uiError.errorCode);
                intent.putExtra("callbackId", qqAccountActivity.callbackId);
                intent.putExtra("instanceId", qqAccountActivity.instanceId);
                qqAccountActivity.setResult(RESULT_OK, intent);
                qqAccountActivity.finish();
            }
        }

        @Override
        public void onCancel() {
            AppLogger.debug(TAG, " onCancel ---: call back from app");
            Intent intent = new Intent();
            QQAccountActivity qqAccountActivity = activityRef.get();
            if (qqAccountActivity != null) {
                qqAccountActivity.accountState = STATE_DONE;
                intent.putExtra("callbackResult", "cancel");
                intent.putExtra("callbackId", qqAccountActivity.callbackId);
                intent.putExtra("instanceId", qqAccountActivity.instanceId);
                qqAccountActivity.setResult(RESULT_OK, intent);
                qqAccountActivity.finish();
            }
        }
    }
}
