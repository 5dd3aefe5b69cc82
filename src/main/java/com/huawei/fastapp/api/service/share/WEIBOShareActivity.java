/*
 * Runs a share to Weibo on behalf of a quick app and reports the outcome to the activity that
 * started it. A launch intent flagged with IS_REQ_KEY is read into a ShareInfo and checked by a
 * per-type validator. It is then built into a text message, with an optional image, and handed to
 * the Weibo SDK. A later intent or activity result without the flag is treated as the SDK's
 * response and passed to WbShareHandler.doResultIntent, which can call back into the three
 * WbShareCallback methods. A three-value wbState (idle, sharing, done) decides how each incoming
 * intent is handled and whether a fallback finish is armed on resume, and the ids and paths it
 * needs are saved across recreation.
 */
package com.huawei.fastapp.api.service.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.fastapp.AssetConfigUtils;
import com.huawei.fastapp.ShareUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.quickgame.quickmodule.api.service.share.ShareInfo;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.util.Locale;

/**
 * The three WbShareCallback methods map SDK outcomes to __ret_code__ 0, 1 and 2; every result is
 * sent with RESULT_OK, so callers must read __ret_code__ rather than the activity result code to
 * learn the outcome.
 */
public class WEIBOShareActivity extends Activity implements WbShareCallback {
    /**
     * Boolean extra marking an intent as a share request; absent or false means the intent is
     * handled as a Weibo response, and the activity forces it to false on restored and returned
     * intents.
     */
    public static final String IS_REQ_KEY = "__is_req__";

    private static final String TAG = "WBShareActivity";

    /**
     * Bundle key for wbState, so a recreated activity knows whether a message was already sent.
     */
    private static final String STATE_KEY = "__state__";

    /**
     * Nothing sent yet; only in this state does a request intent start a share.
     */
    private static final int STATE_IDLE = 0;

    /**
     * Set by sendMessage only after shareMessage returns without throwing, and left when any
     * finishWith method runs.
     */
    private static final int STATE_SHARING = 1;

    /**
     * Set by every finishWith method; afterwards tryFinish and scheduleDelayFinish do nothing and
     * incoming intents just finish the activity.
     */
    private static final int STATE_DONE = 2;

    private static final String NEW_LINE = "\n";

    /**
     * Error code returned when the SDK reports onWbShareFail; other failures in this class use 200
     * or 202.
     */
    private static final int WB_FAIL_CODE = -100001;

    private static final String WB_FAIL_MESSAGE = "WEIBO_SHARE_FAIL";

    /**
     * Milliseconds the delayed finisher is given when the activity resumes while still sharing.
     */
    private static final int DELAY_FINISH_MS = 3000;
    /**
     * 记录快应用appId 及fastapp，主叫测包名
     */
    private String fastAppPackageName;

    /**
     * Weibo app key from the request intent; initWbApi refuses to run without it and
     * handleResponse needs it to rebuild a share handler after recreation.
     */
    private String appId;

    /**
     * 快应用实例id
     */
    private String instanceId;

    /**
     * 快应用调用回调Id
     */
    private String callbackId;

    /**
     * 快应用分享接口中入参分享媒体地址
     */
    private String shareImagePath;

    /**
     * States
     */
    private int wbState = STATE_IDLE;

    /**
     * Main-looper handler, created lazily in loadImageThenSend, used to start Glide loads.
     */
    private Handler mainHandler;

    /**
     * Delay finish when shared success but no respond callback occurred
     */
    private DelayFinishTask delayFinisher;

    /**
     * 回调
     */
    private WbShareHandler shareHandler;

    /**
     * True only inside initWbApi and sendMessage and reset in their finally blocks, so the package
     * overrides apply just during SDK calls.
     */
    private boolean isCallingWb = false;

    /**
     * Lets onResume ignore the resume that follows creation, so the fallback finish is only armed
     * when the activity comes back to the front later.
     */
    private boolean skipFirstResume = true;

    private String wbPackageName;

    /**
     * Decodes to ARGB_8888 without hardware bitmaps, which keeps pixels readable in memory for
     * compression, and caches only the original source data on disk.
     */
    private RequestOptions glideOptions = RequestOptions
            .formatOf(DecodeFormat.PREFER_ARGB_8888)
            .disallowHardwareConfig()
            .diskCacheStrategy(DiskCacheStrategy.DATA);

    public WEIBOShareActivity() {
        // Created at construction so onPause can cancel it without a null check; onDestroy clears
        // it and scheduleDelayFinish guards against that.
        delayFinisher = new DelayFinishTask(this);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this follows
        // super.onCreate directly.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        FastAppLog.warn(TAG, "onCreate");
        Intent intent = getIntent();
        if (savedInstanceState != null) {
            // On recreation the saved state is restored first; when IntentUtils.isValid is false
            // the launch intent's request flag is then cleared, so it is routed as a response
            // instead of starting a second share.
            onRestoreInstanceState(savedInstanceState);
            if (intent != null && !IntentUtils.isValid(intent)) {
                intent.putExtra(IS_REQ_KEY, false);
            }
        }
        //非法调用返回
        if (intent == null || IntentUtils.isValid(intent)) {
            // Ends with code 200 when the intent is null or IntentUtils.isValid returns true;
            // unless state was restored, the result then carries null ids.
            finishWithError(200, "handIntent, null intent");
            return;
        }
        // Ids are read before handleIntent so that a validation error can already echo them back
        // to the caller.
        instanceId = intent.getStringExtra("__instance_id__");
        callbackId = intent.getStringExtra("__callback_id__");
        handleIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves everything a later result intent or response needs, since the activity may be
        // recreated while the Weibo app is in front.
        outState.putInt(STATE_KEY, wbState);
        outState.putString("__app_id__", appId);
        outState.putString("__fast_app_package_name__", fastAppPackageName);
        outState.putString("__instance_id__", instanceId);
        outState.putString("__callback_id__", callbackId);
        outState.putString("__share_image_transform_path__", shareImagePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any pending fallback finish whenever the activity leaves the foreground.
        delayFinisher.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FastAppLog.info(TAG, " ondestory ");
        // Cleared so scheduleDelayFinish does nothing after destruction.
        delayFinisher = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // These getters fall back to the current field value when a key is missing; the ids and
        // image path instead become null.
        wbState = savedInstanceState.getInt(STATE_KEY, wbState);
        appId = savedInstanceState.getString("__app_id__", appId);
        fastAppPackageName =
                savedInstanceState.getString("__fast_app_package_name__",
                        fastAppPackageName);
        instanceId = savedInstanceState.getString("__instance_id__");
        callbackId = savedInstanceState.getString("__callback_id__");
        shareImagePath = savedInstanceState.getString("__share_image_transform_path__");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (skipFirstResume) {
            skipFirstResume = false;
            FastAppLog.info(TAG, "onResume, skip firstResume at wbState:" + String.valueOf(wbState));
            return;
        }
        FastAppLog.info(TAG, "onResume, wbState:" + String.valueOf(wbState));

        // After the first resume, each return to this screen while still sharing arms the
        // fallback; a callback that finishes the activity first leads to onPause, which cancels
        // it.
        scheduleDelayFinish();
    }

    private void scheduleDelayFinish() {
        FastAppLog.info(TAG, " tryScheduleDelayFinish at wbState:" + String.valueOf(wbState));
        // Only a share in progress needs the fallback; idle or done states return at once.
        if (wbState != STATE_SHARING) {
            return;
        }
        if (delayFinisher == null) {
            return;
        }
        delayFinisher.schedule(DELAY_FINISH_MS);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When IntentUtils.isValid is false, the returned data becomes the current intent with the
        // request flag cleared, so handleIntent routes it to handleResponse rather than starting a
        // new share.
        if (data != null && !IntentUtils.isValid(data)) {
            data.putExtra(IS_REQ_KEY, false);
            setIntent(data);
            handleIntent(getIntent());
        }
    }

    /**
     * 初始化WeiboAPI
     *
     * @return 错误信息，成功时为 null
     */
    private String initWbApi() {
        // Returns null on success and an error text otherwise; an existing handler is reused as
        // is.
        if (shareHandler != null) {
            return null;
        }
        if (appId == null) {
            return "null appId";
        }
        try {
            //调用微博 SDK 期间，getPackageManager/getPackageName 返回替换值
            isCallingWb = true;
            // The redirect URL comes from the bundled asset config and is passed to AuthInfo with
            // appId and an empty last argument.
            String sinaRedirectUrl = AssetConfigUtils.readAssetJsonValue(this,
                    "fast_sdk_server_config.json", "sinaWeiboRedirect");
            WbSdk.install(this, new AuthInfo(this, appId, sinaRedirectUrl, ""));

            WbShareHandler shareHandler = new WbShareHandler(this);
            shareHandler.registerApp();
            shareHandler.setProgressColor(0xFF33B5E5);
            if (!shareHandler.registerApp()) {
                return "registerApp Fail";
            }
            // Stored only after registration succeeds, so a failed attempt leaves shareHandler
            // null and a later call tries again.
            this.shareHandler = shareHandler;
            FastAppLog.info(TAG, "initWbAPI success");
        } finally {
            // Reset in finally so an exception from the SDK cannot leave the package overrides
            // active.
            isCallingWb = false;
        }
        return null;
    }


    @Override
    public void onWbShareSuccess() {
        finishWithSuccess();
    }

    @Override
    public void onWbShareFail() {
        finishWithError(WB_FAIL_CODE, WB_FAIL_MESSAGE);
    }

    @Override
    public void onWbShareCancel() {
        finishWithCancel();
    }

    /**
     * Success result: code 0 with the ids only; like the other finishWith methods it sets DONE
     * before finishing.
     */
    private void finishWithSuccess() {
        FastAppLog.info(TAG, "share success");
        wbState = STATE_DONE;
        Intent intent = new Intent();
        intent.putExtra("__ret_code__", 0);
        intent.putExtra("__instance_id__", instanceId);
        intent.putExtra("__callback_id__", callbackId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Error result: code 1 plus the error code and text, stored under the keys __err_code__ and
     * __err_str.
     */
    private void finishWithError(int errCode, String errStr) {
        FastAppLog.info(TAG, "share fail, errCode:" + String.valueOf(errCode) + " errStr:" + errStr);
        wbState = STATE_DONE;
        Intent intent = new Intent();
        intent.putExtra("__ret_code__", 1);
        intent.putExtra("__instance_id__", instanceId);
        intent.putExtra("__callback_id__", callbackId);
        intent.putExtra("__err_code__", errCode);
        intent.putExtra("__err_str", errStr);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Cancel result: code 2 with the ids only; also used when a second request arrives while a
     * share is pending.
     */
    private void finishWithCancel() {
        FastAppLog.warn(TAG, "share cancel");
        wbState = STATE_DONE;
        Intent intent = new Intent();
        intent.putExtra("__ret_code__", 2);
        intent.putExtra("__instance_id__", instanceId);
        intent.putExtra("__callback_id__", callbackId);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void sendMessage(@NonNull WeiboMultiMessage weiboMessage) {
        try {
            isCallingWb = true;
            // If shareMessage throws, the finally block still resets isCallingWb but wbState stays
            // unchanged.
            shareHandler.shareMessage(weiboMessage, false);
            wbState = STATE_SHARING;
            FastAppLog.info(TAG, "wbAPI.sendReq return true");
        } finally {
            isCallingWb = false;
        }
    }

    private void buildAndSend(@NonNull ShareInfo wbShareInfo) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        // Joins the non-empty parts in the order title, summary, target URL, media URL, each later
        // part prefixed by a newline; for example title "Hi", empty summary and target URL "u"
        // give "Hi\nu", while an empty title with a summary starts with a newline.
        textObject.text = (TextUtils.isEmpty(wbShareInfo.getTitle()) ? "" : wbShareInfo.getTitle())
                + (TextUtils.isEmpty(wbShareInfo.getSummary()) ? "" : NEW_LINE + wbShareInfo.getSummary())
                + (TextUtils.isEmpty(wbShareInfo.getTargetUrl()) ? "" : NEW_LINE + wbShareInfo.getTargetUrl())
                + (TextUtils.isEmpty(wbShareInfo.getMediaUrl()) ? "" : NEW_LINE + wbShareInfo.getMediaUrl());
        ImageObject imageObject = null;
        // The attached image comes from the shareImagePath field, which holds the transform path.
        // It is not the getImagePath value checked by the validators.
        if (!TextUtils.isEmpty(shareImagePath)) {
            imageObject = new ImageObject();
            // Local files are decoded, sampled and compressed synchronously on this thread before
            // sending.
            if (isLocalPath(shareImagePath)) {
                Bitmap bitmap = ShareUtils.decodeSampledBitmap(shareImagePath, "wb");
                if (bitmap != null) {
                    boolean isPng = ShareUtils.isPngPath(shareImagePath);
                    imageObject.imageData = ShareUtils.compressBitmap(bitmap, isPng);
                } else {
                    // An undecodable file aborts with 202 instead of sending the text alone.
                    finishWithError(202, " bitmap is null");
                    return;
                }
                sendWithObjects(weiboMessage, textObject, imageObject);
                return;
            } else if (ShareUtils.isNetworkAvailable(this)) {
                FastAppLog.info(TAG, " network image sharing is supported ");
                loadImageThenSend(weiboMessage, textObject, imageObject);
                return;
            } else {
                finishWithError(200,
                        " network  is not available. ");
                return;
            }
        }

        // Reached only when no image path was given, so the message carries text alone.
        sendWithObjects(weiboMessage, textObject, imageObject);

    }

    /**
     * 校验微博参数，ShareType.WEBESITE 类型，title和targetUrl不可以为null
     *
     * @param wbShareInfo ShareInfo
     */
    private void validateWebpageShare(@NonNull ShareInfo wbShareInfo) {
        // Each check returns after finishWithError because finishing does not stop the rest of
        // this method from running.
        if (TextUtils.isEmpty(wbShareInfo.getTitle())) {
            finishWithError(202,
                    "null title on shareType:" + wbShareInfo.getShareType());
            return;
        }
        if (TextUtils.isEmpty(wbShareInfo.getTargetUrl())) {
            finishWithError(202,
                    "null targetUrl on shareType:" + wbShareInfo.getShareType());
            return;
        }
        buildAndSend(wbShareInfo);
    }

    private void validateTextShare(@NonNull ShareInfo wbShareInfo) {
        if (TextUtils.isEmpty(wbShareInfo.getTitle())) {
            finishWithError(202, "Text Share Failed, null title");
            return;
        }
        buildAndSend(wbShareInfo);
    }

    private void validateImageShare(@NonNull ShareInfo wbShareInfo) {
        // Only the presence of the base image path is checked; no text field is required for an
        // image share.
        if (TextUtils.isEmpty(wbShareInfo.getImagePath())) {
            finishWithError(202,
                    "Image Share Failed, null imagePath");
            return;
        }
        buildAndSend(wbShareInfo);
    }

    private void validateAudioShare(@NonNull ShareInfo wbShareInfo) {
        // All four of title, targetUrl, imagePath and mediaUrl are required; the first missing one
        // decides the error text.
        if (TextUtils.isEmpty(wbShareInfo.getTitle())) {
            finishWithError(202,
                    "Audio Share Failed, null title");
            return;
        }
        if (TextUtils.isEmpty(wbShareInfo.getTargetUrl())) {
            finishWithError(202,
                    "Audio Share Failed, null targetUrl");
            return;
        }
        if (TextUtils.isEmpty(wbShareInfo.getImagePath())) {
            finishWithError(202,
                    "Audio Share Failed, null imagePath");
            return;
        }
        if (TextUtils.isEmpty(wbShareInfo.getMediaUrl())) {
            finishWithError(202, "Audio Share Failed, null mediaUrl");
            return;
        }
        buildAndSend(wbShareInfo);
    }

    /**
     * 调用微博 SDK 期间对 PackageManager 做兼容和适配
     *
     * @return PackageManager
     */
    @Override
    public PackageManager getPackageManager() {
        // 是否正在调用微博 SDK
        if (isCallingWb) {
            // 是华为
            if (ShareUtils.isEmuiVersion()) {
                // On EMUI during an SDK call the real manager is wrapped in PackageManagerDelegate
                // with wbPackageName; every other case returns the unwrapped manager.
                return new PackageManagerDelegate(super.getPackageManager(), wbPackageName);
            } else {
                super.getPackageManager();
            }
        }
        return super.getPackageManager();
    }

    @Override
    public String getPackageName() {
        // 调用微博 SDK 期间，华为上返回快应用包名
        if (isCallingWb) {
            // 是华为
            if (ShareUtils.isEmuiVersion()) {
                // On EMUI during an SDK call the SDK sees the quick app's package name taken from
                // the request.
                return fastAppPackageName;
            } else {
                super.getPackageName();
            }
        }
        return super.getPackageName();
    }

    /**
     * 校验快应用微博分享 api 参数
     *
     * @param intent 分享请求
     */
    private void handleShareRequest(Intent intent) {
        //获取Fast 包名
        fastAppPackageName = intent.getStringExtra("__fast_app_package_name__");
        // Checked before initWbApi, which calls into the SDK while getPackageName may return this
        // value.
        if (fastAppPackageName == null) {
            finishWithError(200, "null wbFastapppackagename");
            return;
        }
        appId = intent.getStringExtra("__app_id__");
        FastAppLog.info(TAG, " wbFastapppackagename " + fastAppPackageName + " appId " + appId);
        //初始化InitWBApi
        String errorMsg = initWbApi();
        if (errorMsg != null) {
            finishWithError(200, "initWBAPI Fail:" + errorMsg);
            return;
        }
        // Read again here, replacing the values taken in onCreate with the same extras.
        instanceId = intent.getStringExtra("__instance_id__");
        callbackId = intent.getStringExtra("__callback_id__");
        // The field receives the transform path used for the attached image, while the local
        // shareImagePath below shadows it with the base path stored in ShareInfo for validation.
        shareImagePath = intent.getStringExtra("__share_image_transform_path__");
        // A missing type defaults to -1, which falls to the default branch with error 202.
        int shareType = intent.getIntExtra("__share_type__", -1);
        String shareTitle = intent.getStringExtra("__share_title__");
        String shareSummery = intent.getStringExtra("__share_summary__");
        String shareTargetUrl = intent.getStringExtra("__share_target_url__");
        String shareImagePath = intent.getStringExtra("__share_image_base_path__");
        String shareMediaUrl = intent.getStringExtra("__share_media_url__");

        ShareInfo wbShareInfo = new ShareInfo(shareType, shareTitle, shareSummery,
                shareTargetUrl, shareImagePath, shareMediaUrl);
        // Each validator either finishes with error 202 or calls buildAndSend, so every branch
        // ends in a result or a send.
        switch (wbShareInfo.getShareType()) {
            case 0:
                validateWebpageShare(wbShareInfo);
                break;
            case 1:
                validateTextShare(wbShareInfo);
                break;
            case 2:
                validateImageShare(wbShareInfo);
                break;
            case 3:
                validateAudioShare(wbShareInfo);
                break;
            case 4:
                validateVideoShare(wbShareInfo);
                break;

            default:
                finishWithError(202, "invalid shareType:" +
                        String.valueOf(wbShareInfo.getShareType()));
                break;
        }
    }

    private boolean isLocalPath(String finalPath) {
        // Anything starting with http after trimming and lower-casing counts as remote, so both
        // http and https URLs load through Glide and any other string is decoded as a file path.
        return !finalPath.toLowerCase(Locale.US).trim().startsWith("http");
    }

    private void loadImageThenSend(final WeiboMultiMessage weiboMessage, final TextObject textObject,
                                   final ImageObject imageObject) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // The Glide request is posted to the main looper, which also runs it after the current
        // call returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(WEIBOShareActivity.this).asBitmap().load(shareImagePath).apply(
                        glideOptions).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition) {
                        // If limitBitmapSize returns null the message is still sent, with an
                        // ImageObject holding no image data.
                        Bitmap bitmap = ShareUtils.limitBitmapSize(resource, "wb");
                        if (bitmap != null) {
                            boolean isPng = ShareUtils.isPngPath(shareImagePath);
                            imageObject.imageData = ShareUtils.compressBitmap(bitmap, isPng);
                        }
                        sendWithObjects(weiboMessage, textObject, imageObject);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A failed download ends with 200 and nothing is sent.
                        finishWithError(200, " network image load failed. ");
                    }
                });
            }
        });
    }

    private void sendWithObjects(WeiboMultiMessage weiboMessage, TextObject textObject,
                          ImageObject imageObject) {
        // buildAndSend passes null when there is no image, leaving the message's imageObject
        // unset.
        if (imageObject != null) {
            weiboMessage.imageObject = imageObject;
        }
        weiboMessage.textObject = textObject;
        sendMessage(weiboMessage);
    }

    private void validateVideoShare(@NonNull ShareInfo wbShareInfo) {
        // Video shares require the same four fields as audio, so their error texts mention audio.
        validateAudioShare(wbShareInfo);
    }

    private void dispatchRequest(Intent intent) {
        // Only an idle activity starts a share; a request arriving while sharing cancels the
        // pending one, and one after completion just closes the activity.
        if (wbState == STATE_IDLE) {
            handleShareRequest(intent);
        } else if (wbState == STATE_SHARING) {
            finishWithCancel();
        } else {
            finish();
        }
    }

    private void handleResponse(Intent intent) {
        // A response only matters while sharing; otherwise the activity closes with whatever
        // result was set before.
        if (wbState != STATE_SHARING) {
            finish();
            return;
        }
        WbShareHandler shareHandler = this.shareHandler;
        // After recreation the handler field is null, so one is rebuilt from the restored appId to
        // parse the response.
        if (shareHandler == null && appId != null) {
            shareHandler = new WbShareHandler(this);
            shareHandler.registerApp();
            shareHandler.setProgressColor(0xFF33B5E5);
        }
        if (shareHandler != null) {
            // doResultIntent may call a WbShareCallback method right away, which sets wbState to
            // DONE and finishes the activity.
            shareHandler.doResultIntent(intent, this);
        }
        // If no callback changed the state, the response was not recognised and error 200 is
        // returned.
        if (wbState != STATE_SHARING) {
            return;
        }
        finishWithError(200, "invalid resp from wb");
    }

    private void handleIntent(Intent intent) {
        FastAppLog.info(TAG, "handleIntent on State:" + String.valueOf(wbState));
        // The flag defaults to false, so any intent without an explicit true is handled as a
        // response.
        if (intent.getBooleanExtra(IS_REQ_KEY, false)) {
            dispatchRequest(intent);
        } else {
            handleResponse(intent);
        }
    }

    /**
     * 分享中仍未收到回调时的兜底结束
     */
    public void tryFinish() {
        FastAppLog.info(TAG, "tryFinish onState:" + String.valueOf(wbState));
        // Acts only while a share is pending and the activity is not already finishing.
        if (wbState != STATE_SHARING) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        // Sets RESULT_OK with no data intent, so the caller receives no __ret_code__ or ids in
        // this case.
        setResult(RESULT_OK);
        finish();
    }
}
