/*
 * Hosts one share to WX from a fast app. The launching intent carries the share fields;
 * handleShareRequest validates them and picks a share method by type, and each method builds a
 * WXMediaMessage for sendMessage. Local images are decoded and compressed inline, while http paths
 * go through GlideLoadTask and ImageLoadTarget, which call back into the static helpers here.
 * shareState moves from STATE_INIT to STATE_SHARING once sendReq succeeds, and to STATE_FINISHED
 * in finishWithSuccess, finishCancelled or failAndFinish, each of which sets the activity result,
 * broadcasts when fromBaidu is set and finishes. Intents without the request flag are taken as
 * WX's reply, and resumes or back presses while sharing schedule a timeout.
 */
package com.huawei.fastapp.api.service.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.fastapp.IntentChecker;
import com.huawei.fastapp.ShareParams;
import com.huawei.fastapp.ShareTimeoutTimer;
import com.huawei.fastapp.ShareUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Locale;

public final class WEIXINShareActivity extends Activity implements IWXAPIEventHandler {
    public static final String LOG_TAG = "WXShareActivity";
    /**
     * Intent extra that marks a share request; handleIntent2 treats any intent where it is not
     * true as a reply from WX.
     */
    public static final String EXTRA_IS_REQ = "__is_req__";
    public static final String EXTRA_STATE = "__state__";
    public static final String EXTRA_PKG = "__pkg__";

    /**
     * Values of shareState; only STATE_SHARING lets handleResponse, tryFinish and scheduleTimeout
     * act.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_SHARING = 1;
    public static final int STATE_FINISHED = 2;

    /**
     * Delay in milliseconds that scheduleTimeout passes to timeoutTimer.schedule.
     */
    public static final int TIMEOUT_MS = 3000;

    public int shareState = STATE_INIT;
    public String appShareId;
    public String fastAppPackageName;
    public IWXAPI wxApi;
    /**
     * Read from the request's isFromBaidu extra; it enables result broadcasts and the
     * default-image fallback when a remote image fails to load.
     */
    public boolean fromBaidu = false;
    /**
     * Decodes to ARGB_8888 without hardware bitmaps so ShareUtils can read the pixels for
     * compression, and caches the source data on disk.
     */
    public RequestOptions requestOptions = RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888)
            .disallowHardwareConfig()
            .diskCacheStrategy(DiskCacheStrategy.DATA);
    /**
     * Created lazily by loadImageAsync on the main looper and reused afterwards.
     */
    public Handler mainHandler;

    /**
     * True only while calling into the WX SDK, so getPackageName can report the fast app package
     * during those calls.
     */
    public boolean inWxCall = false;

    public String instanceId;
    public String callbackId;
    public String imagePath;

    public boolean firstResume = true;

    /**
     * Armed by scheduleTimeout and cancelled in onPause; onDestroy clears it, and scheduleTimeout
     * checks for that.
     */
    public ShareTimeoutTimer timeoutTimer = new ShareTimeoutTimer(this);

    /**
     * These static accessors let ImageLoadTarget and GlideLoadTask reach this activity's state and
     * share methods.
     */
    public static boolean isFromBaidu(WEIXINShareActivity activity) {
        return activity.fromBaidu;
    }

    public static void shareDefaultImageOf(WEIXINShareActivity activity, ShareParams params, String targetPlatform) {
        activity.shareDefaultImage(params, targetPlatform);
    }

    public static void failWithError(WEIXINShareActivity activity, int errCode, String errStr) {
        activity.failAndFinish(errCode, errStr);
    }

    public static String getImagePath(WEIXINShareActivity activity) {
        return activity.imagePath;
    }

    public static void shareWebpageBytes(WEIXINShareActivity activity, ShareParams params, String targetPlatform,
                                         byte[] bitmapSource, boolean isDefaultImage) {
        activity.shareWebpage(params, targetPlatform, bitmapSource, isDefaultImage);
    }

    public static void shareImageBytes(WEIXINShareActivity activity, ShareParams params, String targetPlatform,
                                       byte[] bitmapSource) {
        activity.shareImage(params, targetPlatform, bitmapSource);
    }

    public static RequestOptions getRequestOptions(WEIXINShareActivity activity) {
        return activity.requestOptions;
    }

    /**
     * Encodes the fast app package and the current time as JSON, e.g.
     * {"__pkg__":"a.b","time":...}; parsePackageName reads the package back out of the same shape.
     */
    private String buildTransaction() {
        JSONObject obj = new JSONObject();
        obj.put(EXTRA_PKG, fastAppPackageName);
        obj.put("time", System.currentTimeMillis());
        return obj.toString();
    }

    /**
     * Routes every incoming intent: a missing or unsupported intent fails with 200, an intent with
     * EXTRA_IS_REQ true goes to dispatchRequest, and any other intent is handled as a reply from
     * WX.
     */
    private void handleIntent2(Intent intent) {
        new StringBuilder("handleIntent on State:").append(String.valueOf(shareState));

        if (intent == null || IntentChecker.isUnsupportedIntent(intent)) {
            failAndFinish(200, "handIntent, null intent");
            return;
        }
        if (intent.getBooleanExtra(EXTRA_IS_REQ, false)) {
            dispatchRequest(intent);
            return;
        }

        handleResponse(intent);
    }

    /**
     * Parse packageName from transaction
     *
     * @param txt transaction string
     * @return packageName when transaction validate, null otherwise
     */
    public static String parsePackageName(String txt) {
        if (txt == null) {
            return null;
        }

        // A parse error, a missing key or a non-string value all yield null, e.g. {"__pkg__":5}
        // returns null.
        try {
            JSONObject obj = JSON.parseObject(txt);
            if (!obj.containsKey(EXTRA_PKG)) {
                return null;
            }
            Object pkg = obj.get(EXTRA_PKG);
            if (!(pkg instanceof String)) {
                return null;
            }
            return (String) pkg;
        } catch (Exception e) {
            new StringBuilder("parsePackageName Exception:").append(e);
        }
        return null;
    }

    /**
     * Shares the picture itself: a local path is decoded and compressed here, while an http path
     * is loaded by Glide and, through shareType 2, ends in shareImageBytes.
     */
    public final void shareLocalImage(@NonNull ShareParams params, @NonNull String targetPlatform) {
        // Both the base path and the transformed imagePath must be non-empty, which also keeps
        // isLocalPath from being called on null.
        if (TextUtils.isEmpty(params.getImageBasePath()) || TextUtils.isEmpty(imagePath)) {
            failAndFinish(202, "Image Share Failed, null imagePath");
            return;
        }

        // imagePath is local path.
        if (isLocalPath(imagePath)) {
            Bitmap bitmap = loadBitmap(imagePath);
            byte[] bitmapStream = ShareUtils
                    .compressBitmap(bitmap, ShareUtils.isPngPath(imagePath));

            if (bitmap != null) {
                shareImage(params, targetPlatform, bitmapStream);
            } else {
                failAndFinish(202, " bitmap is null");
            }
        } else {
            // Judge if the network is available, if it is not, call back failAndFinish.
            if (ShareUtils.isNetworkAvailable(this)) {
                // imagePath is network path. We need to load it asynchronously.
                loadImageAsync(params, targetPlatform, params.getShareType());
            } else {
                failAndFinish(200,  " network  is not available. ");
            }
        }
    }

    public final void shareText(@NonNull ShareParams params, @NonNull String targetPlatform) {
        // A text share needs only a title, which becomes both the text object and the message
        // title; the summary may be null.
        if (TextUtils.isEmpty(params.getTitle())) {
            failAndFinish(202, "Text Share Failed, null title");
            return;
        }

        WXTextObject textObject = new WXTextObject();
        textObject.text = params.getTitle();

        WXMediaMessage mediaMsg = new WXMediaMessage(textObject);
        mediaMsg.title = params.getTitle();
        mediaMsg.description = params.getSummary();

        sendMessage(mediaMsg, targetPlatform);
    }

    public final void shareVideo(@NonNull ShareParams params, @NonNull String targetPlatform) {
        // Video and audio take the same path; ImageLoadTarget also treats types 3 and 4 alike, so
        // the shareType kept in params does not change the result.
        shareMedia(params, targetPlatform);
    }

    public final void shareMedia(@NonNull ShareParams params, @NonNull String targetPlatform) {
        // Checks run in this order and stop at the first failure, each reporting 202: title,
        // targetUrl, image paths, then mediaUrl.
        if (TextUtils.isEmpty(params.getTitle())) {
            failAndFinish(202, "Audio Share Failed, null title");
            return;
        }

        if (TextUtils.isEmpty(params.getTargetUrl())) {
            failAndFinish(202, "Audio Share Failed, null targetUrl");
            return;
        }

        if (TextUtils.isEmpty(params.getImageBasePath()) || TextUtils.isEmpty(imagePath)) {
            failAndFinish(202, "Audio Share Failed, null imagePath");
            return;
        }

        if (TextUtils.isEmpty(params.getMediaUrl())) {
            failAndFinish(202, "Audio Share Failed, null mediaUrl");
            return;
        }

        // imagePath is local path.
        if (isLocalPath(imagePath)) {
            Bitmap bitmap = loadBitmap(imagePath);
            byte[] bitmapStream = ShareUtils
                    .compressBitmap(bitmap, ShareUtils.isPngPath(imagePath));

            // A local image is sent as a webpage linking to mediaUrl (isDefaultImage false), the
            // same outcome the remote path gives for types 3 and 4.
            if (bitmapStream != null) {
                shareWebpage(params, targetPlatform, bitmapStream, false);
            } else {
                failAndFinish(202, " bitmap is null");
            }
        } else {
            // Judge if the network is available, if it is not, call back failAndFinish.
            if (ShareUtils.isNetworkAvailable(this)) {
                // imagePath is network path. We need to load it asynchronously.
                loadImageAsync(params, targetPlatform, params.getShareType());
            } else {
                failAndFinish(200,  " network  is not available. ");
            }
        }
    }

    public final void finishWithSuccess() {
        // Ret code 0 means success, 2 cancelled and 1 failed (see finishCancelled and
        // failAndFinish). Setting STATE_FINISHED first is what handleResponse checks after onResp
        // has run.
        shareState = STATE_FINISHED;

        Intent share2Intent = new Intent();
        share2Intent.putExtra("__ret_code__", 0);
        share2Intent.putExtra("__instance_id__", instanceId);
        share2Intent.putExtra("__callback_id__", callbackId);
        setResult(Activity.RESULT_OK, share2Intent);

        sendResultBroadcast(0);
        finish();
    }

    /**
     * Finishes the activity while a share is still in progress.
     */
    public void tryFinish() {
        new StringBuilder("tryFinish onState:").append(String.valueOf(shareState));

        if (shareState != STATE_SHARING) {
            return;
        }

        /*
         * WXEntry processed this resp/back don't finish self again.
         */
        if (isFinishing()) {
            return;
        }

        // Unlike the finish methods, this sets RESULT_OK with no result extras, sends no broadcast
        // and leaves shareState unchanged.
        setResult(RESULT_OK);

        finish();
    }

    /**
     * Outside SDK calls this is the normal package. Inside them, the fast app package is reported
     * when ShareUtils.isEmuiVersion() allows it.
     */
    @Override
    public String getPackageName() {
        if (!inWxCall) {
            return super.getPackageName();
        }

        String callingPackage = ShareUtils.isEmuiVersion()
                ? fastAppPackageName : super.getPackageName();
        return callingPackage;
    }

    public final void finishCancelled() {
        shareState = STATE_FINISHED;

        Intent share2Intent = new Intent();
        share2Intent.putExtra("__ret_code__", 2);
        share2Intent.putExtra("__instance_id__", instanceId);
        share2Intent.putExtra("__callback_id__", callbackId);
        setResult(Activity.RESULT_OK, share2Intent);

        sendResultBroadcast(2);
        finish();
    }

    public final void sendMessage(@NonNull WXMediaMessage mediaMsg,
        @NonNull String targetPlatform) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction();
        req.message = mediaMsg;
        // Any other platform string leaves scene at the request's default value.
        if (targetPlatform.equalsIgnoreCase("WEIXIN")) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (targetPlatform.equalsIgnoreCase("WEIXIN_CIRCLE")) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        // inWxCall is reset in finally so getPackageName stops reporting the fast app package even
        // if sendReq throws; shareState becomes STATE_SHARING only after WX accepts the request.
        try {
            inWxCall = true;
            if (!wxApi.sendReq(req)) {
                failAndFinish(200, "wxShareAPI.sendReq return false");
                return;
            }
            shareState = STATE_SHARING;
        } finally {
            inWxCall = false;
        }
    }

    public final void failAndFinish(int errCode, String errStr) {
        new StringBuilder("share fail, errCode:")
                .append(String.valueOf(errCode))
                .append(" errStr:")
                .append(String.valueOf(errStr));

        // The error code and string reach the caller only through the result intent extras; the
        // broadcast carries just ret code 1.
        shareState = STATE_FINISHED;
        Intent share2Intent = new Intent();

        share2Intent.putExtra("__ret_code__", 1);
        share2Intent.putExtra("__instance_id__", instanceId);
        share2Intent.putExtra("__callback_id__", callbackId);
        share2Intent.putExtra("__err_code__", errCode);
        share2Intent.putExtra("__err_str", errStr);

        setResult(Activity.RESULT_OK, share2Intent);

        sendResultBroadcast(1);
        finish();
    }

    public final Bitmap loadBitmap(String path) {
        // A null path returns null without decoding.
        return path == null ? null : ShareUtils.decodeSampledBitmap(path, "wx");
    }

    /**
     * return null if init Success,  failReason otherwise
     * including initWXAPI if never inited
     * @return null if init success,  failReason otherwise
     */
    public final String initWxApi() {
        // An existing wxApi is reused. Otherwise the API is created with appShareId and kept only
        // if registerApp succeeds; e.g. a null appShareId returns "null appShareId", and
        // handleShareRequest then fails with "initWXAPI Fail:null appShareId".
        if (wxApi != null) {
            return null;
        }

        if (appShareId == null) {
            return "null appShareId";
        }

        try {
            inWxCall = true;
            IWXAPI api = WXAPIFactory.createWXAPI(this, appShareId);

            if (!api.registerApp(appShareId)) {
                return "registerApp Fail";
            }
            wxApi = api;
        } finally {
            inWxCall = false;
        }

        return null;
    }

    public final boolean isLocalPath(String imagePath) {
        return !imagePath.toLowerCase(Locale.US).trim().startsWith("http");
    }

    @Override
    public void onBackPressed() {
        // Back does not close the activity directly: while sharing it only arms the timeout, and
        // in any other state it does nothing.
        scheduleTimeout();
    }

    /*
     * When recreated from saved state, the intent is handled as a response
     * from WX instead of as a new share request.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        if (savedInstanceState != null) {
            // Restoring first brings back the saved shareState, so handleResponse can tell whether
            // a share was in progress before recreation.
            onRestoreInstanceState(savedInstanceState);
            if (intent != null && !IntentChecker.isUnsupportedIntent(intent)) {
                intent.putExtra(EXTRA_IS_REQ, false);
            }
        }
        handleIntent2(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timeoutTimer = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // Later intents delivered to this activity go through the same routing as the first one.
        handleIntent2(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing cancels any pending timeout, so it only runs while this activity stays in the
        // foreground.
        timeoutTimer.cancel();
    }

    @Override
    public void onReq(BaseReq req) {
        // requests from WX are ignored
    }

    /**
     * Process resp from WX.
     * In any cases it better finish self.
     * @param resp response from WX
     */
    @Override
    public void onResp(BaseResp resp) {
        // Only send-message responses are handled; other types leave shareState unchanged, so
        // handleResponse then fails the share.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            return;
        }
        if (shareState != STATE_SHARING) {
            new StringBuilder("onResp, SHARE_STATE != wxState:")
                .append(String.valueOf(shareState));
        }

        new StringBuilder("onResp, errCode:")
                .append(String.valueOf(resp.errCode))
                .append(" errStr:")
                .append(String.valueOf(resp.errStr));
        // ERR_OK gives ret code 0, ERR_USER_CANCEL gives 2, and any other code is passed on as the
        // error code with ret code 1.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                finishWithSuccess();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finishCancelled();
                break;
            default:
                failAndFinish(resp.errCode, String.valueOf(resp.errStr));
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Each key mirrors onSaveInstanceState; state, app id and package fall back to the
            // current field values when absent, while the other three become null.
            shareState = savedInstanceState.getInt(EXTRA_STATE, shareState);
            appShareId = savedInstanceState.getString("__app_id__", appShareId);
            fastAppPackageName = savedInstanceState.getString("__fast_app_package_name__",
                    fastAppPackageName);
            imagePath = savedInstanceState.getString("__share_image_transform_path__");
            // restore callbackId and instanceId
            instanceId = savedInstanceState.getString("__instance_id__");
            callbackId = savedInstanceState.getString("__callback_id__");
        } else {
            FastLogUtils.eF(LOG_TAG, "savedInstanceState is null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows creation and is skipped; later resumes
        // schedule the timeout while a share is in progress.
        if (firstResume) {
            firstResume = false;
            new StringBuilder("onResume, skip firstResume at wxState:")
                .append(String.valueOf(shareState));
            return;
        }

        new StringBuilder("onResume, wxState:")
            .append(String.valueOf(shareState));
        scheduleTimeout();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // These keys must match the ones read in onRestoreInstanceState.
            outState.putInt(EXTRA_STATE, shareState);
            outState.putString("__app_id__", appShareId);
            outState.putString("__fast_app_package_name__", fastAppPackageName);
            // save callbackId and instanceId
            outState.putString("__instance_id__", instanceId);
            outState.putString("__callback_id__", callbackId);
            outState.putString("__share_image_transform_path__", imagePath);
        } else {
            FastLogUtils.eF(LOG_TAG, "savedInstanceState is null");
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void dispatchRequest(Intent intent) {
        // A request in STATE_INIT starts the share, a new request while one is in progress cancels
        // it with ret code 2, and after a finished share the activity just closes.
        switch (shareState) {
            case STATE_INIT:
                handleShareRequest(intent);
                break;
            case STATE_SHARING:
                finishCancelled();
                break;
            default:
                finish();
                break;
        }
    }

    public final void handleResponse(Intent intent) {
        // Without an in-progress share the reply is ignored. Otherwise the WX API parses the
        // intent and dispatches to onResp; if shareState is still STATE_SHARING afterwards, the
        // intent was not a valid send-message response and the share fails with 200.
        if (shareState != STATE_SHARING) {
            finish();
            return;
        }
        // After recreation wxApi is null, so an API instance with no app id is built just to parse
        // the intent.
        IWXAPI api = wxApi == null ? WXAPIFactory.createWXAPI(this, null) : wxApi;
        api.handleIntent(intent, this);

        if (shareState != STATE_SHARING) {
            return;
        }
        failAndFinish(200, "invalid resp from wx");
    }

    /**
     * the image is a remote image. Use Glide to load it asynchronously.
     */
    public final void loadImageAsync(ShareParams params, String targetPlatform, int shareType) {
        // Glide requests are started from the main looper; the handler is created once and reused.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new GlideLoadTask(this, params, targetPlatform, shareType));
    }

    public final void handleShareRequest(Intent intent) {
        // The fast app package is required before anything else, because transactions and
        // getPackageName use it.
        fastAppPackageName = intent.getStringExtra("__fast_app_package_name__");
        if (fastAppPackageName == null) {
            failAndFinish(200, "null wxFastapppackagename");
            return;
        }

        appShareId = intent.getStringExtra("__app_id__");
        String initWxAPIFailReason = initWxApi();
        if (initWxAPIFailReason != null) {
            failAndFinish(200, "initWXAPI Fail:" + initWxAPIFailReason);
            return;
        }
        // fromBaidu, the ids and imagePath are read only after the WX API is ready, so earlier
        // failures report with fromBaidu false and with no instance or callback id.
        fromBaidu = intent.getBooleanExtra("isFromBaidu", false);
        instanceId = intent.getStringExtra("__instance_id__");
        callbackId = intent.getStringExtra("__callback_id__");
        imagePath = intent.getStringExtra("__share_image_transform_path__");
        // A missing type defaults to -1, which reaches the default branch and fails with "invalid
        // wx_shareType:-1".
        int shareType = intent.getIntExtra("__share_type__", -1);
        String title = intent.getStringExtra("__share_title__");
        String summary = intent.getStringExtra("__share_summary__");
        String targetUrl = intent.getStringExtra("__share_target_url__");
        String imageBasePath = intent.getStringExtra("__share_image_base_path__");
        String mediaUrl = intent.getStringExtra("__share_media_url__");
        String targetPlatform = intent.getStringExtra("__share_platform__");

        ShareParams params = new ShareParams(shareType, title, summary, targetUrl,
                imageBasePath, mediaUrl);

        // 0 is link, 1 text, 2 image, 3 audio and 4 video; every type except text may go through
        // the image loading path.
        switch (params.getShareType()) {
            case 0:
                shareLink(params, targetPlatform);
                break;
            case 1:
                shareText(params, targetPlatform);
                break;
            case 2:
                shareLocalImage(params, targetPlatform);
                break;
            case 3:
                shareAudio(params, targetPlatform);
                break;
            case 4:
                shareVideo(params, targetPlatform);
                break;
            default:
                failAndFinish(202,
                        "invalid wx_shareType:" + String.valueOf(params.getShareType()));
        }
    }

    public final void sendResultBroadcast(int retCode) {
        // Only fromBaidu shares get a broadcast; it carries the ret code, and receivers must hold
        // the permission named from getPackageName() plus ".permissions.BAIDU_REC_BROADCAST".
        if (fromBaidu) {
            Intent intent = new Intent("ACTION_SHARE_EVENT_FOR_RESULT");
            intent.putExtra("__ret_code__", retCode);

            String sendPermission =
                    getPackageName() + ".permissions.BAIDU_REC_BROADCAST";
            getApplicationContext().sendBroadcast(intent, sendPermission);
        }
    }

    public final void shareWebpage(@NonNull ShareParams params, @NonNull String targetPlatform,
                              byte[] bitmapSource, boolean isDefaultImage) {
        String title = params.getTitle();
        // A missing summary becomes an empty description, while the title is passed on unchanged.
        String description = TextUtils.isEmpty(params.getSummary()) ? "" : params.getSummary();

        WXWebpageObject webpage = new WXWebpageObject();
        // True uses targetUrl (link shares and the default-image fallback); false uses mediaUrl
        // (audio and video shares).
        if (isDefaultImage) {
            webpage.webpageUrl = params.getTargetUrl();
        } else {
            webpage.webpageUrl = params.getMediaUrl();
        }

        WXMediaMessage mediaMsg = new WXMediaMessage(webpage);
        mediaMsg.title = title;
        mediaMsg.description = description;
        mediaMsg.thumbData = bitmapSource;
        sendMessage(mediaMsg, targetPlatform);
    }

    public final void shareImage(ShareParams params, String targetPlatform, byte[] bitmapSource) {
        // The compressed bytes are the shared image itself, not a thumbnail.
        WXImageObject imageObject = new WXImageObject(bitmapSource);

        WXMediaMessage mediaMsg = new WXMediaMessage(imageObject);
        mediaMsg.title = params.getTitle();
        mediaMsg.description = params.getSummary();

        sendMessage(mediaMsg, targetPlatform);
    }

    /**
     * Share audio.
     * @param params share params.
     * @param targetPlatform share target platform.
     */
    public final void shareAudio(@NonNull ShareParams params, @NonNull String targetPlatform) {
        shareMedia(params, targetPlatform);
    }

    public final void shareDefaultImage(ShareParams params, String targetPlatform) {
        // The fallback is an app drawable; only a BitmapDrawable with a bitmap can be used, and
        // anything else fails with 200. It is compressed as non-PNG and sent as a webpage linking
        // to targetUrl.
        Drawable drawable = ContextCompat.getDrawable(this, 1896351614);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                byte[] bitmapStream = ShareUtils.compressBitmap(bitmap, false);
                shareWebpage(params, targetPlatform, bitmapStream, true);
            } else {
                failAndFinish(200, "Image Share Failed, get default bitmap error.");
            }
        } else {
            failAndFinish(200, "Image Share Failed, get default bitmap error.");
        }
    }

    public final void shareLink(@NonNull ShareParams params, @NonNull String targetPlatform) {
        if (TextUtils.isEmpty(params.getTitle())) {
            failAndFinish(202, "null title on shareType:" + params.getShareType());
            return;
        }

        if (TextUtils.isEmpty(params.getTargetUrl())) {
            failAndFinish(202, "null targetUrl on shareType:" + params.getShareType());
            return;
        }

        // An empty or local imagePath is decoded inline, and the || order keeps isLocalPath from
        // seeing null; only an http path is loaded through Glide, which needs the network.
        if (TextUtils.isEmpty(imagePath) || isLocalPath(imagePath)) {
            Bitmap bitmap = ShareUtils.decodeSampledBitmap(imagePath, "wx");
            byte[] bitmapStream = ShareUtils
                    .compressBitmap(bitmap, ShareUtils.isPngPath(imagePath));

            shareWebpage(params, targetPlatform, bitmapStream, true);
        } else {
            // Judge if the network is available, if it is not, call back failAndFinish.
            if (ShareUtils.isNetworkAvailable(this)) {
                // imagePath is network path. We need to load it asynchronously.
                loadImageAsync(params, targetPlatform, params.getShareType());
            } else {
                failAndFinish(200,  " network  is not available. ");
            }
        }
    }

    private void scheduleTimeout() {
        // Schedules only while a share is in progress and the timer still exists, that is, before
        // onDestroy.
        if (shareState != STATE_SHARING || timeoutTimer == null) {
            return;
        }

        timeoutTimer.schedule(TIMEOUT_MS);
    }
}
