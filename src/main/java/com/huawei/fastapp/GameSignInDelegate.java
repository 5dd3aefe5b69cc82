/*
 * Runs the game sign-in flow inside a bridge activity and reports the outcome to a registered
 * callback. onBridgeActivityCreate reads the game package name and app id from the launching
 * intent, starts the sign-in intent and looks up the callback. The sign-in result then arrives
 * through onBridgeActivityResult and is parsed in handleSignInResult. Accounts whose service
 * country is "CN" go through the anti-addiction checks, which may include an asynchronous
 * play-time query. Every path ends in finishWithError or finishWithAccount, and both of these
 * close the activity.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.huawei.hms.activity.IBridgeActivityDelegate;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AccountAuthResult;
import com.huawei.hms.support.account.result.AuthAccount;

import org.json.JSONException;

public class GameSignInDelegate implements IBridgeActivityDelegate {
    public static final String TAG = "GameSignInDelegate";

    public static final String EXTRA_GAME_PACKAGE_NAME = "gamePackageName";

    public static final String EXTRA_GAME_APP_ID = "gameAppId";

    public static final String EXTRA_SIGN_IN_RESULT = "HUAWEIID_SIGNIN_RESULT";

    /**
     * Only a result carrying this request code and RESULT_OK is parsed; any other code is reported
     * as error -2.
     */
    public static final int REQUEST_CODE_SIGN_IN = 8888;

    public String gamePackageName;

    public String gameAppId;

    public Activity activity;

    public GameBridge.AuthCallback callback;

    @Override
    public void onBridgeConfigurationChanged() {

    }

    @Override
    public void onBridgeActivityCreate(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }

        // The activity is stored only when an intent exists, and every later finish call uses this
        // field.
        this.activity = activity;
        try {
            gamePackageName = intent.getStringExtra(EXTRA_GAME_PACKAGE_NAME);
            gameAppId = intent.getStringExtra(EXTRA_GAME_APP_ID);
        } catch (Exception e) {
            AntiAddictionLog.INSTANCE.i(TAG, "get extra error");
            // Error code -2 marks local processing failures throughout this class, unlike the
            // status codes forwarded from sign-in results.
            finishWithError("processor error", -2);
            return;
        }
        // after get params, start sign in
        activity.startActivityForResult(AccountAuthAgent.getGameService(activity, gameAppId)
            .getSignInIntent(), REQUEST_CODE_SIGN_IN);
        // The callback is resolved after the sign-in screen has been launched, since its result
        // comes back later through onBridgeActivityResult. If no service is registered for the
        // package, callback stays null and the finish methods only log.
        BaseAntiAddictionService service = ServiceLocator.INSTANCE.findService(gamePackageName);
        callback = service == null ? null : service.getCallback();
    }

    @Override
    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK
            && REQUEST_CODE_SIGN_IN == requestCode) {
            handleSignInResult(intent);
        } else {
            AntiAddictionLog.INSTANCE.e(TAG, "onBridgeActivityResult error");
            finishWithError("processor error" + requestCode, -2);
        }
        // Returns true for every result, including the error paths.
        return true;
    }

    @Override
    public int getRequestCode() {
        return 0;
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {

    }

    @Override
    public void onBridgeActivityDestroy() {

    }

    public final void handleSignInResult(Intent signInIntent) {
        if (signInIntent == null) {
            AntiAddictionLog.INSTANCE.e(TAG, "onBridgeActivityResult error");
            finishWithError("processor error", -2);
            return;
        }
        String jsonSignInResult = signInIntent.getStringExtra(EXTRA_SIGN_IN_RESULT);
        // Covers both a missing extra (null) and an empty string.
        if (TextUtils.isEmpty(jsonSignInResult)) {
            AntiAddictionLog.INSTANCE.e(TAG, "SignInResult is empty");
            finishWithError("processor error", -2);
            return;
        }
        try {
            AccountAuthResult signInResult;
            signInResult = new AccountAuthResult().fromJson(jsonSignInResult);
            int status = signInResult.getStatus().getStatusCode();
            // Status 0 is the only success; any other status is forwarded unchanged as the error
            // code, for example 2001 becomes onError("SignInResult not sign in", 2001).
            if (status == 0) {
                AuthAccount authAccount = signInResult.getAccount();
                if (authAccount == null) {
                    AntiAddictionLog.INSTANCE.e(TAG, "authAccount == null");
                    finishWithError("sign in fail", status);
                } else if (!"CN".equals(authAccount.getServiceCountryCode())) {
                    finishWithAccount(authAccount, null);
                } else {
                    // The account is stored before the check so that later manager queries can use
                    // it.
                    AntiAddictionManager.getInstance().setAuthAccount(authAccount);
                    // When the manager already reports this flag for the activity, the remote
                    // query is skipped and 1 is reported straight away.
                    if (AntiAddictionManager.getInstance().isAntiAddictionEnabled(activity)) {
                        AntiAddictionLog.INSTANCE.i(TAG, "player is Adult, not check play time");
                        finishWithAccount(authAccount, 1);
                    } else {
                        // This runs asynchronously, so the activity stays open until one of the
                        // two listeners calls a finish method.
                        GameClientProvider.getPlayersClient(activity, gameAppId).isAllowContinuePlayGames()
                            .addOnSuccessListener(playTimeIsAdult -> onPlayTimeChecked(authAccount, playTimeIsAdult))
                            .addOnFailureListener(exception -> onPlayTimeCheckFailed(exception));
                    }
                }
            } else {
                AntiAddictionLog.INSTANCE.e(TAG, "SignInResult not sign in " + status);
                finishWithError("SignInResult not sign in", status);
            }
        } catch (JSONException e) {
            AntiAddictionLog.INSTANCE.e(TAG, "SignInResult JSONException");
            finishWithError("processor error", -2);
        }
    }

    /**
     * Caches the queried flag in the manager, then maps true to 1 and false to 0 for the callback.
     */
    public final void onPlayTimeChecked(AuthAccount account, Boolean antiAddictionEnabled) {
        AntiAddictionManager.getInstance().setAntiAddictionEnabled(activity, antiAddictionEnabled);
        if (antiAddictionEnabled) {
            finishWithAccount(account, 1);
        } else {
            finishWithAccount(account, 0);
        }
    }

    public final void onPlayTimeCheckFailed(Exception e) {
        // An ApiException forwards its status code; any other exception is reported as -1.
        if (e instanceof ApiException) {
            int errorCode = ((ApiException) e).getStatusCode();
            AntiAddictionLog.INSTANCE.e(TAG, "isAllowContinuePlayGames fail: " + errorCode);
            finishWithError("isAllowContinuePlayGames fail", errorCode);
        } else {
            finishWithError("isAllowContinuePlayGames fail", -1);
        }
    }

    public final void finishWithError(String message, int errorCode) {
        AntiAddictionLog.INSTANCE.i(TAG, "onBreak: " + message + ", " + errorCode);
        if (callback != null) {
            callback.onError(message, errorCode);
        } else {
            AntiAddictionLog.INSTANCE.e(TAG, "error, empty StartGameCallBack !");
        }
        // The activity is finished after the callback runs, whether or not a callback was found.
        activity.finish();
    }

    public final void finishWithAccount(AuthAccount authAccount, Integer isAdult) {
        AntiAddictionLog.INSTANCE.i(TAG, "onContinue");
        if (callback != null) {
            callback.onSuccess(authAccount, isAdult);
        } else {
            AntiAddictionLog.INSTANCE.e(TAG, "error, empty StartGameCallBack !");
        }
        activity.finish();
    }

}
