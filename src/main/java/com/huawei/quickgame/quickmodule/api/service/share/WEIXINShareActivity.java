/*
 * Takes a share request by intent, builds a WeChat message and sends it through the WeChat open
 * SDK, then reports the outcome to the caller through setResult. The message is a web page, text
 * or image; audio and video are sent as web pages. wxState goes from INIT to SHARING only after
 * sendReq succeeds, and every finish helper sets it to END. WeChat's reply comes back to this same
 * activity as a new intent without NAME_IS_REQ, and processResp routes it to onResp. Thumbnails
 * load synchronously from local paths, or through Glide for paths starting with "http". Ids and
 * state are saved in the bundle, so a recreated activity treats its intent as a reply rather than
 * a new request.
 */
package com.huawei.quickgame.quickmodule.api.service.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.quickgame.quickmodule.api.service.share.handler.ShareConstant;
import com.huawei.secure.android.common.activity.SafeActivity;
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

public final class WEIXINShareActivity extends SafeActivity implements IWXAPIEventHandler {
    /**
     * Boolean intent extra: true marks an incoming share request, while false or absent marks a
     * reply coming back from WeChat.
     */
    public static final String NAME_IS_REQ = "__is_req__";

    private static final int WX_END_STATE = 2;

    private static final int WX_SHARING_STATE = 1;

    /**
     * Delay handed to DelayFinish when the user presses back or returns to this screen while a
     * share is still pending.
     */
    private static final int WX_DELAY_FINISH_MS = 3000;

    /**
     * Starting value of wxState; a share request starts only in this state.
     */
    private static final int INIT_STATE = 0;

    /**
     * Key in the transaction JSON that carries the fast app package name; parsePackageName reads
     * it back.
     */
    private static final String PACKAGE_NAME_IN_TRANSACTION = "__pkg__";

    private static final String TAG = "WXShareActivity";

    private static final String NAME_STATE = "__state__";

    /**
     * WeChat app id from the "__app_id__" extra, used both to create and to register the SDK API.
     */
    private String appShareId;

    /**
     * wxInstanceId and wxCallbackId are copied from the request and echoed into every result
     * intent so the caller can match the result.
     */
    private String wxInstanceId;

    private String wxCallbackId;

    /**
     * Fast app package name; it goes into the transaction and is returned by getPackageName while
     * wxHookPackageName is set.
     */
    private String wxFastapppackagename;

    /**
     * Image path used to build the thumbnail or image; a value starting with "http" is fetched
     * through Glide, and anything else is read locally.
     */
    private String mTransformPath;

    /**
     * The current time makes each transaction string differ between sends, even when the package
     * name is the same.
     */
    private String buildTransaction() {
        JSONObject tr = new JSONObject();
        tr.put(PACKAGE_NAME_IN_TRANSACTION, wxFastapppackagename);
        tr.put("time", System.currentTimeMillis());
        return tr.toString();
    }

    /**
     * Reports a cancelled share with return code 2 and closes.
     */
    private void cancelFinish() {
        wxState = WX_END_STATE;
        Intent fakeData = new Intent();
        fakeData.putExtra("__ret_code__", 2);
        fakeData.putExtra("__instance_id__", wxInstanceId);
        fakeData.putExtra("__callback_id__", wxCallbackId);
        setResult(RESULT_OK, fakeData);
        finish();
    }

    private void doShare(@NonNull WXMediaMessage message, @NonNull String sharePlatform) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction();
        req.message = message;
        // A platform other than these two names leaves scene at the SDK default.
        if (sharePlatform.equalsIgnoreCase("WEIXIN")) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (sharePlatform.equalsIgnoreCase("WEIXIN_CIRCLE")) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        try {
            // The flag must be set during sendReq so the SDK sees the fast app package name; the
            // finally block clears it even if sendReq throws.
            wxHookPackageName = true;
            boolean sendResult = wxShareAPI.sendReq(req);
            if (!sendResult) {
                failFinish(200, "wxShareAPI.sendReq return false");
            } else {
                // Only a successful send enters SHARING; replies and delayed finishes act only in
                // that state.
                wxState = WX_SHARING_STATE;
            }
        } finally {
            wxHookPackageName = false;
        }

    }

    /**
     * Reports a failure with return code 1, plus an error code and text; 200 is used for setup and
     * network problems, and 202 for invalid share data.
     */
    private void failFinish(int errCode, String errStr) {
        wxState = WX_END_STATE;
        Intent fakeData = new Intent();
        fakeData.putExtra("__ret_code__", 1);
        fakeData.putExtra("__instance_id__", wxInstanceId);
        fakeData.putExtra("__callback_id__", wxCallbackId);
        fakeData.putExtra("__err_code__", errCode);
        fakeData.putExtra("__err_str", errStr);
        setResult(RESULT_OK, fakeData);
        finish();
    }

    /**
     * Returns null for a null path without calling ShareConstant.
     */
    private Bitmap getThumbData(String path) {
        if (path == null) {
            return null;
        }
        return ShareConstant.getSuitableBmp(path, "wx");
    }

    private void handleIntent(Intent intent) {
        // A null intent, or one that SystemUtils3 flags, ends the share as a failure.
        if ((intent == null) || SystemUtils3.hasTestExtra(intent)) {
            failFinish(200, "handIntent, null intent");
            return;
        }
        if (intent.getBooleanExtra(NAME_IS_REQ, false)) {
            processRequest(intent);
        } else {
            processResp(intent);
        }
    }

    /**
     * Returns null on success or when the API already exists, and otherwise returns a reason
     * string. A failed registerApp leaves wxShareAPI null, so the next call retries.
     */
    private String initWXAPI() {
        if (wxShareAPI != null) {
            return null;
        }
        if (appShareId == null) {
            return "null appShareId";
        }
        try {
            // createWXAPI and registerApp run with the package-name hook on, the same as sendReq.
            wxHookPackageName = true;
            IWXAPI api = WXAPIFactory.createWXAPI(this, appShareId);
            if (!api.registerApp(appShareId)) {
                return "registerApp Fail";
            }
            wxShareAPI = api;
        } finally {
            wxHookPackageName = false;
        }
        return null;
    }

    private boolean isLocalImage(String transformImagePath) {
        String dstLowerStr = transformImagePath.toLowerCase(Locale.US).trim();
        if (dstLowerStr.startsWith("http")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Inverse of buildTransaction. Returns null for null input, unparsable JSON, a missing key or
     * a non-string value, because any parse exception is swallowed.
     */
    public static String parsePackageName(String tr) {
        if (tr == null) {
            return null;
        }
        try {
            JSONObject trObj = JSON.parseObject(tr);
            if (!trObj.containsKey(PACKAGE_NAME_IN_TRANSACTION)) {
                return null;
            }
            Object pkgObj = trObj.get(PACKAGE_NAME_IN_TRANSACTION);
            if (!(pkgObj instanceof String)) {
                return null;
            }
            return (String) pkgObj;
        } catch (Exception lastE) {
            return null;
        }
    }

    /**
     * A request in SHARING means a new share arrived before WeChat replied, so the pending one is
     * reported as cancelled. A request after END just closes.
     */
    private void processRequest(Intent intent) {
        if (wxState == INIT_STATE) {
            requestShare(intent);
        } else if (wxState == WX_SHARING_STATE) {
            cancelFinish();
        } else {
            finish();
        }
    }

    /**
     * Replies are ignored unless a share is pending. handleIntent hands a valid reply to onResp,
     * whose finish helper moves the state to END.
     */
    private void processResp(Intent intent) {
        if (wxState != WX_SHARING_STATE) {
            finish();
        } else {
            IWXAPI api = wxShareAPI;
            if (api == null) {
                // After recreation wxShareAPI is null, so a fresh API with a null app id is used
                // just to parse the reply intent.
                api = WXAPIFactory.createWXAPI(this, null);
            }
            api.handleIntent(intent, this);
            // If the state is still SHARING, the SDK did not deliver a usable send response, so
            // the share fails.
            if (wxState != WX_SHARING_STATE) {
                return;
            }
            failFinish(200, "invalid resp from wx");
        }
    }

    /**
     * Main-thread handler, created on first network load and reused afterwards.
     */
    private Handler mHandle;

    /**
     * type picks the message: 0 builds a web page linking targetUrl, 2 builds an image message,
     * and 3 or 4 build a web page linking mediaUrl. Any other type does nothing once the bitmap
     * arrives.
     */
    private void requestNetworkBitmap(final ShareInfo shareInfo, final String sharePlatform, final int type) {
        if (mHandle == null) {
            mHandle = new Handler(Looper.getMainLooper());
        }
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                // Glide loads mTransformPath with mWXOptions and calls back on the main thread; a
                // failed load ends the share with code 200.
                Glide.with(WEIXINShareActivity.this).asBitmap().load(mTransformPath).apply(mWXOptions)
                        .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        failFinish(200, "Image Share Failed, imagePath may be invalid.");
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The downloaded bitmap is resized for WeChat before compression; PNG or
                        // not is decided from the path's extension check.
                        Bitmap bitmap = ShareConstant.getSuitableBmp(resource, "wx");
                        if (bitmap != null) {
                            byte[] bytes = ShareConstant.getBmpBytes(bitmap, ShareConstant.isPng(mTransformPath));
                            if (type == 0) {
                                shareAfterGetBitmapDefault(shareInfo, sharePlatform, bytes, true);
                            } else if (type == 2) {
                                shareAfterGetBitmapImage(shareInfo, sharePlatform, bytes);
                            } else if (type == 3) {
                                shareAfterGetBitmapDefault(shareInfo, sharePlatform, bytes, false);
                            } else if (type == 4) {
                                shareAfterGetBitmapDefault(shareInfo, sharePlatform, bytes, false);
                            }
                        } else {
                            failFinish(202, " bitmap is null");
                        }
                    }
                });
            }
        });
    }

    /**
     * The package name must be read before initWXAPI, because getPackageName may return it while
     * the SDK is being created and registered.
     */
    private void requestShare(Intent intent) {
        this.wxFastapppackagename = intent.getStringExtra("__fast_app_package_name__");
        if (wxFastapppackagename == null) {
            failFinish(200, "null wxFastapppackagename");
            return;
        }
        appShareId = intent.getStringExtra("__app_id__");
        String initCheck = initWXAPI();
        if (initCheck != null) {
            failFinish(200, "initWXAPI Fail:" + initCheck);
            return;
        }
        wxInstanceId = intent.getStringExtra("__instance_id__");
        wxCallbackId = intent.getStringExtra("__callback_id__");
        mTransformPath = intent.getStringExtra("__share_image_transform_path__");
        // A missing share type becomes -1 and falls to the default branch, failing with 202.
        int shareType = intent.getIntExtra("__share_type__", -1);
        String title = intent.getStringExtra("__share_title__");
        String summary = intent.getStringExtra("__share_summary__");
        String targetUrl = intent.getStringExtra("__share_target_url__");
        String imagePath = intent.getStringExtra("__share_image_base_path__");
        String mediaUrl = intent.getStringExtra("__share_media_url__");
        String sharePlatform = intent.getStringExtra("__share_platform__");
        final ShareInfo shareInfo = new ShareInfo(shareType, title, summary, targetUrl, imagePath, mediaUrl);

        // 0: default web page, 1: text, 2: image, 3: audio, 4: video
        switch (shareInfo.getShareType()) {
            case 1:
                shareText(shareInfo, sharePlatform);
                break;
            case 2:
                shareImage(shareInfo, sharePlatform);
                break;
            case 3:
                shareAudio(shareInfo, sharePlatform);
                break;
            case 4:
                shareVideo(shareInfo, sharePlatform);
                break;
            case 0:
                shareDefault(shareInfo, sharePlatform);
                break;
            default:
                failFinish(202, "invalid wx_shareType:" + String.valueOf(shareInfo.getShareType()));
                break;
        }
    }

    /**
     * A null or empty summary is sent as "". isUseTargetUrl picks targetUrl for plain web shares
     * and mediaUrl for audio or video.
     */
    private void shareAfterGetBitmapDefault(@NonNull ShareInfo shareInfo, @NonNull String sharePlatform, byte[] thumbData, boolean isUseTargetUrl) {
        String title = shareInfo.getTitle();
        String summary = TextUtils.isEmpty(shareInfo.getSummary()) ? "" : shareInfo.getSummary();
        WXWebpageObject webpageObject = new WXWebpageObject();
        if (isUseTargetUrl) {
            webpageObject.webpageUrl = shareInfo.getTargetUrl();
        } else {
            webpageObject.webpageUrl = shareInfo.getMediaUrl();
        }
        WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = title;
        message.description = summary;
        message.thumbData = thumbData;
        doShare(message, sharePlatform);
    }

    private void shareAfterGetBitmapImage(ShareInfo shareInfo, String sharePlatform, byte[] thumbData) {
        // The compressed, resized bitmap is itself the shared image, not only a preview.
        WXImageObject imageObject = new WXImageObject(thumbData);
        WXMediaMessage message = new WXMediaMessage(imageObject);
        message.title = shareInfo.getTitle();
        message.description = shareInfo.getSummary();
        doShare(message, sharePlatform);
    }

    private void shareAudio(@NonNull ShareInfo shareInfo, @NonNull String sharePlatform) {
        shareVideoAndVideo(shareInfo, sharePlatform);
    }

    /**
     * Needs a title and targetUrl. An empty image path takes the local branch and is passed to
     * getSuitableBmp as is, with no null check on the result.
     */
    private void shareDefault(@NonNull ShareInfo shareInfo, @NonNull String sharePlatform) {
        if (TextUtils.isEmpty(shareInfo.getTitle())) {
            failFinish(202, "null title on shareType:" + shareInfo.getShareType());
            return;
        }
        if (TextUtils.isEmpty(shareInfo.getTargetUrl())) {
            failFinish(202, "null targetUrl on shareType:" + shareInfo.getShareType());
            return;
        }
        if (TextUtils.isEmpty(mTransformPath) || isLocalImage(mTransformPath)) {
            // use local bitmap
            Bitmap bitmap = ShareConstant.getSuitableBmp(mTransformPath, "wx");
            byte[] bytes = ShareConstant.getBmpBytes(bitmap, ShareConstant.isPng(mTransformPath));
            shareAfterGetBitmapDefault(shareInfo, sharePlatform, bytes, true);
        } else {
            // Remote thumbnails are only attempted when ShareConstant reports a network
            // connection; otherwise the share fails with 200.
            if (ShareConstant.isNetworkAvailable(WEIXINShareActivity.this)) {
                requestNetworkBitmap(shareInfo,sharePlatform, shareInfo.getShareType());
            } else {
                failFinish(200, " network  is not available. ");
            }
        }
    }

    /**
     * Both the base path and the transform path must be present, but only the transform path is
     * loaded.
     */
    private void shareImage(@NonNull ShareInfo shareInfo, @NonNull String sharePlatform) {
        if (TextUtils.isEmpty(shareInfo.getImagePath()) || TextUtils.isEmpty(mTransformPath)) {
            failFinish(202, "Image Share Failed, null imagePath");
        } else {
            if (isLocalImage(mTransformPath)) {
                Bitmap bitmap = getThumbData(mTransformPath);
                byte[] bytes = ShareConstant.getBmpBytes(bitmap, ShareConstant.isPng(mTransformPath));
                if (bitmap != null) {
                    shareAfterGetBitmapImage(shareInfo, sharePlatform, bytes);
                } else {
                    failFinish(202, " bitmap is null");
                }
            } else {
                if (ShareConstant.isNetworkAvailable(WEIXINShareActivity.this)) {
                    requestNetworkBitmap(shareInfo,sharePlatform, shareInfo.getShareType());
                } else {
                    failFinish(200, " network  is not available. ");
                }
            }
        }
    }

    /**
     * The title is used as the text body, so the title is required and the summary is optional.
     */
    private void shareText(@NonNull ShareInfo shareInfo, @NonNull String sharePlatform) {
        if (TextUtils.isEmpty(shareInfo.getTitle())) {
            failFinish(202, "Text Share Failed, null title");
            return;
        }
        WXTextObject textObject = new WXTextObject();
        textObject.text = shareInfo.getTitle();
        WXMediaMessage message = new WXMediaMessage(textObject);
        message.title = shareInfo.getTitle();
        message.description = shareInfo.getSummary();
        doShare(message, sharePlatform);
    }

    private void shareVideo(@NonNull ShareInfo shareInfo, @NonNull String sharePlatform) {
        shareVideoAndVideo(shareInfo, sharePlatform);
    }

    /**
     * Audio and video share this path. It requires a title, targetUrl, both image paths and
     * mediaUrl, checked in that order, and the message is a web page linking mediaUrl. The failure
     * texts say "Audio" for both types.
     */
    private void shareVideoAndVideo(@NonNull ShareInfo shareInfo, @NonNull String sharePlatform) {
        if (TextUtils.isEmpty(shareInfo.getTitle())) {
            failFinish(202, "Audio Share Failed, null title");
            return;
        }
        if (TextUtils.isEmpty(shareInfo.getTargetUrl())) {
            failFinish(202, "Audio Share Failed, null targetUrl");
            return;
        }
        if (TextUtils.isEmpty(shareInfo.getImagePath()) || TextUtils.isEmpty(mTransformPath)) {
            failFinish(202, "Audio Share Failed, null imagePath");
        } else {
            if (TextUtils.isEmpty(shareInfo.getMediaUrl())) {
                failFinish(202, "Audio Share Failed, null mediaUrl");
            } else {
                byte[] bytes;
                if (isLocalImage(mTransformPath)) {
                    Bitmap bitmap = getThumbData(mTransformPath);
                    bytes = ShareConstant.getBmpBytes(bitmap, ShareConstant.isPng(mTransformPath));
                    // Null bytes stand for a missing or unreadable local image.
                    if (bytes == null) {
                        failFinish(202, " bitmap is null");
                        return;
                    }
                    shareAfterGetBitmapDefault(shareInfo, sharePlatform, bytes,false);
                } else {
                    if (ShareConstant.isNetworkAvailable(WEIXINShareActivity.this)) {
                        requestNetworkBitmap(shareInfo, sharePlatform, shareInfo.getShareType());
                    } else {
                        failFinish(200, " network  is not available. ");
                    }
                }
            }
        }
    }

    /**
     * Reports success with return code 0.
     */
    private void successFinish() {
        wxState = WX_END_STATE;
        Intent fakeData = new Intent();
        fakeData.putExtra("__ret_code__", 0);
        fakeData.putExtra("__instance_id__", wxInstanceId);
        fakeData.putExtra("__callback_id__", wxCallbackId);
        setResult(RESULT_OK, fakeData);
        finish();
    }

    /**
     * ARGB_8888 without hardware bitmaps keeps the pixels readable on the CPU for scaling and
     * compression; DATA caches the downloaded source bytes.
     */
    private RequestOptions mWXOptions = RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888).disallowHardwareConfig().diskCacheStrategy(DiskCacheStrategy.DATA);

    /**
     * Runs only while a share is pending and the DelayFinish task still exists.
     */
    private void tryScheduleDelayFinish() {
        if (wxState != WX_SHARING_STATE) {
            return;
        }
        DelayFinish task = delayFinishTask;
        if (task == null) {
            return;
        }
        task.scheduleRun(WX_DELAY_FINISH_MS);
    }

    //====================================actual vars============================================
    private int wxState = INIT_STATE;

    private IWXAPI wxShareAPI;

    private DelayFinish delayFinishTask;

    /**
     * The delayed-finish task lives from construction until onDestroy clears it.
     */
    public WEIXINShareActivity() {
        delayFinishTask = new DelayFinish(this);
    }

    /**
     * Closes with RESULT_OK and no result data, but only while a share is pending and the activity
     * is not already finishing.
     */
    public void tryFinishWXShare() {
        if (wxState != WX_SHARING_STATE) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        setResult(RESULT_OK);
        finish();
        return;
    }


    //======================================overrides============================================
    @Override
    public String getPackageName() {
        // while talking to the WeChat SDK, report the fast app's package name where supported
        if (wxHookPackageName) {
            // On unsupported EMUI versions, the real host package name is reported even during SDK
            // calls.
            if (ShareConstant.isEmUIVersionSupportForShare()) {
                return wxFastapppackagename;
            } else {
                return super.getPackageName();
            }
        }
        return super.getPackageName();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the activity directly; it only schedules a delayed finish while a
        // share is pending.
        tryScheduleDelayFinish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        // On recreation, state is restored and the intent is forced to count as a reply, so the
        // original request is not sent a second time.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
            if ((intent != null) && !SystemUtils3.hasTestExtra(intent)) {
                intent.putExtra(NAME_IS_REQ, false);
            }
        }
        if ((intent == null) || SystemUtils3.hasTestExtra(intent)) {
            failFinish(200, "handIntent, null intent");
            return;
        }
        handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so tryScheduleDelayFinish skips scheduling after destruction.
        delayFinishTask = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground, for example to WeChat, cancels any delayed finish that was
        // scheduled.
        delayFinishTask.cancelSchedule();
    }

    /**
     * Incoming requests from WeChat are ignored; this activity only handles responses.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        int type = resp.getType();
        // only handle responses to a send-message request
        if (type != 2) {
            return;
        }
        int errCode = resp.errCode;
        // 0 means success and -2 means the user cancelled; any other code is passed through as a
        // failure with WeChat's error code and text.
        if (errCode == 0) {
            successFinish();
        } else if (errCode == -2) {
            cancelFinish();
        } else {
            failFinish(errCode, String.valueOf(resp.errStr));
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Missing keys keep the current values for state, app id and package name; the other
            // fields become null.
            this.wxState = savedInstanceState.getInt(NAME_STATE, wxState);
            this.appShareId = savedInstanceState.getString("__app_id__", appShareId);
            this.wxFastapppackagename = savedInstanceState.getString("__fast_app_package_name__", wxFastapppackagename);
            this.mTransformPath = savedInstanceState.getString("__share_image_transform_path__");
            this.wxInstanceId = savedInstanceState.getString("__instance_id__");
            this.wxCallbackId = savedInstanceState.getString("__callback_id__");
        } else {
            FastLogUtils.eF(TAG, "savedInstanceState is null");
        }
    }

    /**
     * Set only around SDK calls so getPackageName can report the fast app package name during
     * them.
     */
    private boolean wxHookPackageName = false;

    /**
     * The first onResume follows the initial launch. Later resumes, such as returning from WeChat,
     * schedule the delayed finish.
     */
    private boolean firstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            return;
        }
        tryScheduleDelayFinish();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Saves the fields that onRestoreInstanceState reads back, under the same keys.
            savedInstanceState.putInt(NAME_STATE, wxState);
            savedInstanceState.putString("__app_id__", appShareId);
            savedInstanceState.putString("__fast_app_package_name__", wxFastapppackagename);
            savedInstanceState.putString("__instance_id__", wxInstanceId);
            savedInstanceState.putString("__callback_id__", wxCallbackId);
            savedInstanceState.putString("__share_image_transform_path__", mTransformPath);
        } else {
            FastLogUtils.eF(TAG, "savedInstanceState is null");
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

}
