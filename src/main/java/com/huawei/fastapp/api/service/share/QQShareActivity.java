/*
 * Shares content to QQ through the Tencent SDK on behalf of a fast app and returns the outcome as
 * an activity result. handleIntent acts only on launch intents flagged with IS_REQ_KEY. readIntent
 * then creates the SDK instance, builds a ShareInfo and routes it by share type to a validator,
 * which either fails with code 202 or fills a Bundle and sends it. shareState (idle, sending,
 * done) is saved across recreation, and recreation clears the request flag so nothing is sent
 * twice. The SDK answers through onActivityResult and the IUiListener callbacks, and each answer
 * ends in onShareSuccess, onShareFail or onShareCancel, which set the result and finish.
 */
package com.huawei.fastapp.api.service.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;

import com.huawei.quickgame.quickmodule.api.service.share.ShareInfo;
import com.huawei.fastapp.ShareUtils;
import com.huawei.fastapp.utils.AppLogger;
import com.huawei.fastapp.utils.IntentUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Locale;

public class QQShareActivity extends Activity implements IUiListener {
    private static final String TAG = "QQShareActivity";
    /**
     * The launch intent must carry this extra as true for a share to be dispatched; onCreate sets
     * it to false on recreation.
     */
    public static final String IS_REQ_KEY = "__is_req__";

    /**
     * Bundle key for shareState; the other saved fields reuse the launch extra keys.
     */
    private static final String STATE_KEY = "__state__";

    // idle state
    private static final int STATE_IDLE = 0;
    // send request to QQ
    private static final int STATE_SENDING = 1;
    // response received
    private static final int STATE_DONE = 2;

    // delay time for result check
    private static final int RESULT_CHECK_DELAY_MS = 3000;

    /**
     * Created once, lazily, by initApi.
     */
    private Tencent tencentApi;
    private int shareState = STATE_IDLE;
    /**
     * Required: readIntent fails with code 200 when it is missing. getPackageName reports it
     * during SDK calls.
     */
    private String fastAppPackageName;
    private String appId;
    private String instanceId;
    private String callbackId;
    /**
     * The transformed image path from the intent. fillParams sends this value, not the base path
     * kept in ShareInfo.
     */
    private String imagePath;

    /**
     * True only for the length of an SDK call in initApi or sendRequest; finally blocks reset it
     * even when the call throws.
     */
    private boolean inSdkCall = false;
    private boolean firstResume = true;

    /**
     * Nulled in onDestroy, which is why startResultCheck tests it for null.
     */
    private DelayFinishTask resultTimer = new DelayFinishTask(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        AppLogger.info(TAG, TAG + " onCreate");
        Intent qqShareIntent = getIntent();
        // On recreation the restored state is kept and the request flag is cleared, so
        // handleIntent ignores the intent instead of sending again. Example: an activity recreated
        // in state 1 (SENDING) waits for onActivityResult.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
            if (qqShareIntent != null && !IntentUtils.isInvalid(qqShareIntent)) {
                qqShareIntent.putExtra(IS_REQ_KEY, false);
            }
        }
        handleIntent(qqShareIntent);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt(STATE_KEY, shareState);
        savedInstanceState.putString("__app_id__", appId);
        savedInstanceState.putString("__fast_app_package_name__", fastAppPackageName);
        savedInstanceState.putString("__instance_id__", instanceId);
        savedInstanceState.putString("__callback_id__", callbackId);
        savedInstanceState.putString("__share_image_transform_path__", imagePath);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a pending check when the activity leaves the foreground; the next resume arms it
        // again if the share is still sending.
        resultTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resultTimer = null;
        if (tencentApi != null) {
            tencentApi.b();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes the activity directly; it only arms the
        // delayed check, which acts only while SENDING.
        startResultCheck();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Missing keys keep the current state, appId and package name, while the ids and the image
        // path become null.
        shareState = savedInstanceState.getInt(STATE_KEY, shareState);
        appId = savedInstanceState.getString("__app_id__", appId);
        fastAppPackageName = savedInstanceState.getString("__fast_app_package_name__", fastAppPackageName);
        instanceId = savedInstanceState.getString("__instance_id__");
        callbackId = savedInstanceState.getString("__callback_id__");
        imagePath = savedInstanceState.getString("__share_image_transform_path__");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            AppLogger.debug(TAG, "onResume, skip qqShare_firstResume at qq_state:" + shareState);
        } else {
            AppLogger.debug(TAG, "onResume, qq_state:" + shareState);
            startResultCheck();
        }
    }

    private void startResultCheck() {
        if (shareState == STATE_SENDING && resultTimer != null) {
            resultTimer.schedule(RESULT_CHECK_DELAY_MS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request codes used by the QQ SDK
        boolean isReq = requestCode == 10100
                || requestCode == 10103
                || requestCode == 10104;

        if (isReq) {
            // This activity is passed as the listener; handleResult runs afterwards, so it sees
            // any state change those callbacks made.
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
            handleResult(data);
        }

    }

    /**
     * If the state is no longer SENDING, it just finishes. Otherwise the SDK gets the data once
     * more, and a state still SENDING after that means no callback gave an outcome, so the share
     * fails with code 200.
     */
    private void handleResult(Intent data) {
        if (shareState != STATE_SENDING) {
            finish();
        } else {
            Tencent.handleResultData(data, this);

            if (shareState == STATE_SENDING) {
                onShareFail(200, "invalid resp from wx");
            }
        }
    }

    // err desc
    private String initApi() {
        // Creates the SDK instance once. Error text is returned for a missing appId or a failed
        // creation; otherwise the result is null.
        if (tencentApi == null) {
            // Only null is rejected here; an empty appId is passed on to createInstance.
            if (appId == null) {
                return "null appId";
            }

            try {
                // Set so that getPackageName answers with the fast app's name while the SDK
                // instance is created.
                inSdkCall = true;
                Tencent tencent = Tencent.createInstance(appId, getApplicationContext());
                if (tencent == null) {
                    return "null tencentApi";
                }
                tencentApi = tencent;
                AppLogger.debug(TAG, "initWXAPI success");
            } finally {
                inSdkCall = false;
            }
        }
        return null;

    }

    private void onShareSuccess() {
        AppLogger.debug(TAG, "share success");
        shareState = STATE_DONE;
        Intent qqShareIntent = new Intent();
        // Return codes are 0 for success, 1 for failure and 2 for cancel, all under RESULT_OK; the
        // echoed ids let the caller match the result to its request.
        qqShareIntent.putExtra("__ret_code__", 0);
        qqShareIntent.putExtra("__instance_id__", instanceId);
        qqShareIntent.putExtra("__callback_id__", callbackId);
        setResult(RESULT_OK, qqShareIntent);
        finish();
    }

    private void onShareFail(int errCode, String errStr) {
        AppLogger.debug(TAG, "share fail, errCode:" + errCode + " errStr:" + errStr);
        // Codes that reach here are 200 for setup or response problems, 202 for bad share
        // parameters, or the SDK's own error code.
        shareState = STATE_DONE;
        Intent qqShareIntent = new Intent();
        qqShareIntent.putExtra("__ret_code__", 1);
        qqShareIntent.putExtra("__instance_id__", instanceId);
        qqShareIntent.putExtra("__callback_id__", callbackId);
        qqShareIntent.putExtra("__err_code__", errCode);
        qqShareIntent.putExtra("__err_str", errStr);
        setResult(RESULT_OK, qqShareIntent);

        finish();
    }

    private void onShareCancel() {
        AppLogger.info(TAG, "share cancel");
        shareState = STATE_DONE;
        Intent qqShareIntent = new Intent();
        qqShareIntent.putExtra("__ret_code__", 2);
        qqShareIntent.putExtra("__instance_id__", instanceId);
        qqShareIntent.putExtra("__callback_id__", callbackId);

        setResult(RESULT_OK, qqShareIntent);

        finish();
    }

    /**
     * tencentApi is set here because readIntent reaches a share only after initApi succeeds. The
     * state becomes SENDING only when the call returns; if the call throws, the exception
     * propagates and the state stays IDLE.
     */
    private void sendRequest(@NonNull Bundle msg) {
        try {
            inSdkCall = true;

            tencentApi.e(this, msg, this);
            shareState = STATE_SENDING;
            AppLogger.debug(TAG, "wxAPI.sendReq return true");
        } finally {
            inSdkCall = false;
        }
    }


    /**
     * News needs a title and a target URL; a missing one fails with 202 and nothing is sent.
     */
    private void shareNews(@NonNull ShareInfo qqShareInfo) {
        if (TextUtils.isEmpty(qqShareInfo.getTitle())) {
            onShareFail(202, "null title on shareType:" + qqShareInfo.getShareType());
        } else if (TextUtils.isEmpty(qqShareInfo.getTargetUrl())) {
            onShareFail(202, "null targetUrl on shareType:" + qqShareInfo.getShareType());
        } else {
            Bundle msg = new Bundle();
            msg.putInt("req_type", 1);
            fillParams(qqShareInfo, msg);
        }
    }

    private void shareText(@NonNull ShareInfo qqShareInfo) {
        if (TextUtils.isEmpty(qqShareInfo.getTitle())) {
            onShareFail(202, "Text Share Failed, null title");
        }else {
            Bundle msg = new Bundle();
            msg.putInt("req_type", 1);
            fillParams(qqShareInfo, msg);
        }
    }

    /**
     * Checks the ShareInfo image path, while fillParams sends the separately stored transformed
     * path.
     */
    private void shareImage(@NonNull ShareInfo qqShareInfo) {
        if (TextUtils.isEmpty(qqShareInfo.getImagePath())) {
            onShareFail(202, "Image Share Failed, null imagePath");
        }else {
            Bundle msg = new Bundle();
            msg.putInt("req_type", 5);
            fillParams(qqShareInfo, msg);
        }
    }

    /**
     * Needs a title, target URL, image path and media URL; the first empty one, in that order,
     * sets the error text.
     */
    private void shareMusic(@NonNull ShareInfo qqShareInfo) {
        if (TextUtils.isEmpty(qqShareInfo.getTitle())) {
            onShareFail(202, "Audio Share Failed, null title");
        } else if (TextUtils.isEmpty(qqShareInfo.getTargetUrl())) {
            onShareFail(202, "Audio Share Failed, null targetUrl");
        } else if (TextUtils.isEmpty(qqShareInfo.getImagePath())) {
            onShareFail(202, "Audio Share Failed, null imagePath");
        } else if (TextUtils.isEmpty(qqShareInfo.getMediaUrl())) {
            onShareFail(202, "Audio Share Failed, null mediaUrl");
        }else {
            Bundle msg = new Bundle();
            msg.putInt("req_type", 2);
            fillParams(qqShareInfo, msg);
        }
    }

    /**
     * Same four checks and the same req_type as shareMusic.
     */
    private void shareVideo(@NonNull ShareInfo qqShareInfo) {
        if (TextUtils.isEmpty(qqShareInfo.getTitle())) {
            onShareFail(202, "Audio Share Failed, null title");
        } else if (TextUtils.isEmpty(qqShareInfo.getTargetUrl())) {
            onShareFail(202, "Audio Share Failed, null targetUrl");
        } else if (TextUtils.isEmpty(qqShareInfo.getImagePath())) {
            onShareFail(202, "Audio Share Failed, null imagePath");
        } else if (TextUtils.isEmpty(qqShareInfo.getMediaUrl())) {
            onShareFail(202, "Audio Share Failed, null mediaUrl");
        }else {
            Bundle msg = new Bundle();
            msg.putInt("req_type", 2);
            fillParams(qqShareInfo, msg);
        }
    }

    /**
     * Empty values are left out of the bundle. The image goes under imageLocalUrl or imageUrl as
     * isLocalPath decides, cflag is always added, and then the bundle is sent.
     */
    private void fillParams(@NonNull ShareInfo qqShareInfo, Bundle msg) {
        if (!TextUtils.isEmpty(qqShareInfo.getTitle())) {
            msg.putString("title", qqShareInfo.getTitle());
        }

        if (!TextUtils.isEmpty(qqShareInfo.getSummary())) {
            msg.putString("summary", qqShareInfo.getSummary());
        }

        if (!TextUtils.isEmpty(qqShareInfo.getTargetUrl())) {
            msg.putString("targetUrl", qqShareInfo.getTargetUrl());
        }

        if (!TextUtils.isEmpty(imagePath)) {
            if (isLocalPath(imagePath)) {
                msg.putString("imageLocalUrl", imagePath);
            } else {
                msg.putString("imageUrl", imagePath);
            }
        }

        if (!TextUtils.isEmpty(qqShareInfo.getMediaUrl())) {
            msg.putString("audio_url", qqShareInfo.getMediaUrl());
        }

        msg.putInt("cflag", 2);

        sendRequest(msg);
    }

    private boolean isLocalPath(String path) {
        return !path.toLowerCase(Locale.getDefault()).trim().startsWith("http");
    }


    /**
     * Steps run in order, and each failure ends the activity. The package name comes first, then
     * appId and SDK creation (code 200 on failure), then the ids and share fields. An early
     * failure therefore returns null ids.
     */
    private void readIntent(Intent qqIntent) {
        fastAppPackageName = qqIntent.getStringExtra("__fast_app_package_name__");
        if (fastAppPackageName == null) {
            onShareFail(200, "null qq_fastAppPackageName");
        } else {
            appId = qqIntent.getStringExtra("__app_id__");
            String errDesc = initApi();
            if (errDesc != null) {
                onShareFail(200, "initWXAPI Fail:" + errDesc);
            } else {
                instanceId = qqIntent.getStringExtra("__instance_id__");
                callbackId = qqIntent.getStringExtra("__callback_id__");

                // share param
                int qq_shareType = qqIntent.getIntExtra("__share_type__", -1);
                String qq_title = qqIntent.getStringExtra("__share_title__");
                String qq_summary = qqIntent.getStringExtra("__share_summary__");
                String qq_targetUrl = qqIntent.getStringExtra("__share_target_url__");
                String qq_imagePath = qqIntent.getStringExtra("__share_image_base_path__");
                imagePath = qqIntent.getStringExtra("__share_image_transform_path__");
                String qq_mediaUrl = qqIntent.getStringExtra("__share_media_url__");

                ShareInfo qq_shareInfo = new ShareInfo(qq_shareType, qq_title, qq_summary, qq_targetUrl, qq_imagePath, qq_mediaUrl);

                switch (qq_shareInfo.getShareType()) {
                    case 0:
                        shareNews(qq_shareInfo);
                        break;
                    case 1:
                        shareText(qq_shareInfo);
                        break;
                    case 2:
                        shareImage(qq_shareInfo);
                        break;
                    case 3:
                        shareMusic(qq_shareInfo);
                        break;
                    case 4:
                        shareVideo(qq_shareInfo);
                        break;
                    default:
                        onShareFail(202, "invalid shareType:" + qq_shareInfo.getShareType());
                }
            }
        }
    }


    /**
     * Only IDLE reads and sends; a request already SENDING is reported as a cancel, and DONE just
     * finishes.
     */
    private void dispatchIntent(Intent qqIntent) {
        if (shareState == STATE_IDLE) {
            readIntent(qqIntent);
        } else if (shareState == STATE_SENDING) {
            // request already sent, treat as cancelled
            onShareCancel();
        } else {
            // finish immediately
            finish();
        }
    }

    private void handleIntent(Intent qqIntent) {
        AppLogger.debug(TAG, "handleIntent on State:" + shareState);
        // The failure result here carries null ids, since none have been read yet.
        if (qqIntent == null || IntentUtils.isInvalid(qqIntent)) {
            onShareFail(200, "handIntent, null intent");
        } else {
            // only handle intents marked as a share request
            if (qqIntent.getBooleanExtra(IS_REQ_KEY, false)) {
                // An unflagged intent leaves the activity open without sending anything or setting
                // a result.
                dispatchIntent(qqIntent);
            }
        }
    }

    /**
     * Finishes with RESULT_OK and no data only while still SENDING; once an outcome is set the
     * state is DONE and this does nothing.
     */
    public void tryFinish() {
        AppLogger.debug(TAG, "tryFinish onState:" + shareState);
        if (shareState == STATE_SENDING && !isFinishing()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public String getPackageName() {
        // The fast app's package name is reported only during SDK calls, and only on EMUI (as the
        // WeChat share decides). At all other times the real package name is returned.
        if (inSdkCall) {
            return ShareUtils.isEmuiVersion() ? fastAppPackageName : super.getPackageName();
        }
        return super.getPackageName();
    }

    @Override
    public void onComplete(Object object) {
        // The SDK's response object is ignored; any completion counts as success.
        onShareSuccess();
    }

    @Override
    public void onError(UiError uiError) {
        // The SDK's error code and message become the failure's error code and error string.
        onShareFail(uiError.errorCode, uiError.errorMessage);
    }

    @Override
    public void onCancel() {
        onShareCancel();
    }
}
