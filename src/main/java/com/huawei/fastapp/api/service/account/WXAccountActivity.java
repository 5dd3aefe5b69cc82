/*
 * Bridges one authorization request to the WeChat OpenSDK and back. Launched with __is_req__, it
 * reads the extras, creates and registers an IWXAPI, sends a SendAuth.Req and marks accountState
 * SENT. A later intent without __is_req__ arrives in onNewIntent and goes to handleIntent, after
 * which onResp packs the code, state, lang and country, or an error, into the result intent.
 * accountState moves from IDLE to SENT to DONE. While inWxApiCall is set, getPackageName reports
 * the quick app's package, and each resume after the first schedules a timeout while still SENT.
 */
package com.huawei.fastapp.api.service.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.WXAuthResponse;
import com.huawei.fastapp.api.service.share.DelayFinishTask;
import com.huawei.fastapp.utils.FastLogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信账号授权Activity
 */
public class WXAccountActivity extends Activity implements IWXAPIEventHandler {
    public static final String TAG = "WXAccountActivity";

    /**
     * Delay in milliseconds handed to DelayFinishTask on each resume while a request is in flight.
     */
    public static final int TIMEOUT_MS = 2000;

    public static final int STATE_IDLE = 0;

    public static final int STATE_SENT = 1;

    public static final int STATE_DONE = 2;

    /**
     * 接口用来接收请求和响应消息，以及其他交互
     */
    public IWXAPI api;

    public String appId;

    public String instanceId;

    public String callbackId;

    public String packageName;

    public String scope;

    public String state;

    /**
     * IDLE before sending, SENT once sendReq has returned, and DONE after a reply or destruction;
     * it is saved across recreation under __account__state__.
     */
    public int accountState = STATE_IDLE;

    /**
     * True only inside the try blocks around OpenSDK calls, so getPackageName switches back to the
     * real package as soon as each call returns or throws.
     */
    public boolean inWxApiCall = false;

    public DelayFinishTask timeoutHandler = new DelayFinishTask(this);

    /**
     * Skips the resume that directly follows the launch send; only later resumes arm the timeout.
     */
    public boolean skipFirstResume = true;

    /**
     * A null context or an ActivityNotFoundException leaves nothing started and nothing reported.
     */
    public static void startActivityForResultSafe(Activity context, Intent intent, int requestCode) {
        if (context != null) {
            try {
                context.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    /**
     * The transaction is a JSON string holding a fixed tag and the current time in milliseconds,
     * so each request gets a distinct value.
     */
    public final String createTransactionId() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("_WX_ACCOUNT_", "WXAccountActivity");
        jsonObject.put("time", System.currentTimeMillis());
        return jsonObject.toString();

    }

    /**
     * The IWXAPI is created and registered once per activity instance, before either branch needs
     * it.
     */
    public final void handleLaunchIntent(Intent intent) {
        if (api == null) {
            try {
                inWxApiCall = true;
                api = WXAPIFactory.createWXAPI(this, appId, true);
                api.registerApp(appId);
            } finally {
                inWxApiCall = false;
            }
        }
        // accountState becomes SENT only if sendReq returns without throwing.
        if (intent.getBooleanExtra("__is_req__", false)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = scope;
            req.transaction = createTransactionId();
            if (!TextUtils.isEmpty(state)) {
                req.state = state;
            }
            try {
                inWxApiCall = true;
                api.sendReq(req);
                accountState = STATE_SENT;
            } finally {
                inWxApiCall = false;
            }
        } else {
            // Any other intent is treated as a reply and dispatched to onReq or onResp, and finish
            // is called afterwards even if onResp already finished.
            api.handleIntent(intent, this);
            finish();
        }
    }

    public final void readLaunchExtras(Intent intent) {
        appId = intent.getStringExtra("appId");
        scope = intent.getStringExtra("scope");
        state = intent.getStringExtra("state");
        instanceId = intent.getStringExtra("instanceId");
        callbackId = intent.getStringExtra("callbackId");
        packageName = intent.getStringExtra("packageName");
    }

    /**
     * Ends the activity only while a request is still in flight and not already finishing;
     * RESULT_OK without data reaches onActivityResult with no callbackResult.
     */
    public void tryFinish() {
        new StringBuilder().append("tryFinish onState:").append(String.valueOf(accountState));
        if (accountState != STATE_SENT) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Each qualifying resume schedules TIMEOUT_MS again, and no state other than SENT schedules
     * anything.
     */
    public final void scheduleTimeout() {
        if (accountState == STATE_SENT) {
            if (timeoutHandler == null) {
                return;
            }
            timeoutHandler.schedule(TIMEOUT_MS);
        }
    }

    @Override
    public String getPackageName() {
        // While inWxApiCall is set, OpenSDK calls see the package name from the launch extras.
        if (inWxApiCall) {
            return packageName;
        } else {
            return super.getPackageName();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // An absent or invalid launch intent ends the activity before any field is read.
        if (intent == null || IntentUtils.isInvalid(intent)) {
            IntentUtils.finishSafely(this);
            return;
        }
        // Restoring happens before readLaunchExtras, so the intent's extras overwrite restored
        // strings and only accountState is taken from the bundle alone.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
        readLaunchExtras(intent);
        // A recreated activity whose request was already sent waits for the reply instead of
        // sending the request again; its first resume is a return, so it schedules the timeout.
        if (savedInstanceState != null && accountState == STATE_SENT
                && intent.getBooleanExtra("__is_req__", false)) {
            skipFirstResume = false;
            return;
        }
        handleLaunchIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // DONE after destruction means state checks no longer see a request in flight;
        // unregisterApp runs only if the API was created.
        accountState = STATE_DONE;
        if (api != null) {
            api.unregisterApp();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent keeps getIntent in step with the reply being handled.
        handleLaunchIntent(intent);
    }

    /**
     * 微信事件监听
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only responses of type 2 produce a result; other types leave the activity open and its
        // result unset.
        if (baseResp.getType() != 2) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("callbackId", callbackId);
        intent.putExtra("instanceId", instanceId);
        // On success, the fields are read by serializing baseResp to JSON and parsing that JSON as
        // WXAuthResponse.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            accountState = STATE_DONE;
            WXAuthResponse authResp = JSON.parseObject(JSON.toJSONString(baseResp), WXAuthResponse.class);
            intent.putExtra("code", authResp.getCode());
            intent.putExtra("state", authResp.getState());
            intent.putExtra("lang", authResp.getLang());
            intent.putExtra("country", authResp.getCountry());
            intent.putExtra("callbackResult", "success");
        } else {
            accountState = STATE_DONE;
            // A user cancel becomes "cancel", and any other error becomes "fail" with errStr and
            // errCode as strings; errCode 5, for example, gives ErrorCode "5".
            if (baseResp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
                intent.putExtra("callbackResult", "fail");
                intent.putExtra("ErrorMessage", baseResp.errStr);
                intent.putExtra("ErrorCode", String.valueOf(baseResp.errCode));
            } else {
                intent.putExtra("callbackResult", "cancel");
            }
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // accountState falls back to 0, which is STATE_IDLE, when its key is missing.
        if (savedInstanceState != null) {
            appId = savedInstanceState.getString("appId");
            scope = savedInstanceState.getString("scope");
            state = savedInstanceState.getString("state");
            instanceId = savedInstanceState.getString("instanceId");
            callbackId = savedInstanceState.getString("callbackId");
            packageName = savedInstanceState.getString("packageName");
            accountState = savedInstanceState.getInt("__account__state__");
        } else {
            FastLogUtils.eF(TAG, "savedInstanceState is null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only clears the flag, and every later one calls scheduleTimeout.
        if (skipFirstResume) {
            skipFirstResume = false;
            new StringBuilder().append("onResume, skip firstResume at wxAccount_state:").append(String.valueOf(accountState));
        } else {
            new StringBuilder().append("onResume, wcAccount_state:").append(String.valueOf(accountState));
            scheduleTimeout();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("APP", appId);
        outState.putString("state", state);
        outState.putString("scope", scope);
        outState.putString("instanceId", instanceId);
        outState.putString("callbackId", callbackId);
        outState.putString("packageName", packageName);
        // accountState must survive recreation so onCreate can tell an already-sent request from a
        // new one and avoid sending it twice.
        outState.putInt("__account__state__", accountState);
    }
}
