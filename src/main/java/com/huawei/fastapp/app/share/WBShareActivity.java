/*
 * Shares a text and an image to Weibo through the Weibo SDK's WbShareHandler and closes itself
 * when the share ends. startShare puts both values into extras, and onCreate checks them,
 * registers the handler and calls shareToWeibo. The SDK's answer comes back through
 * onActivityResult or through the second onResume. Both pass an intent to doResultIntent, which
 * reports through the WbShareCallback methods, and each of those finishes the activity.
 */
package com.huawei.fastapp.app.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;

import com.huawei.fastapp.app.base.activity.SafeActivity;
import com.huawei.fastapp.app.helper.StatusBarColor;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * 将APP的内容分享到微博
 */
public class WBShareActivity extends SafeActivity implements WbShareCallback {

    /**
     * Both extras are required; if either is missing, onCreate finishes before any share starts.
     */
    public static final String EXTRA_WB_SHARE_CONTENT = "intent_wb_share_content";

    public static final String EXTRA_WB_SHARE_IMAGE_BYTES = "intent_wb_share_image_bytes";

    private static final String LOG_TAG = "WBShareActivity----------";
    /**
     * False until the first onResume after onCreate; any later resume is treated as the return
     * from the share screen.
     */
    public boolean resumed = false;
    private WbShareHandler wbShareHandler = null;

    /**
     * A null context does nothing; null content or image bytes are still stored, and onCreate then
     * finishes.
     */
    public static void startShare(Context context, String content, byte[] imgBytes) {
        if (context != null) {
            Intent intent = new Intent(context, WBShareActivity.class);
            intent.putExtra(EXTRA_WB_SHARE_CONTENT, content);
            intent.putExtra(EXTRA_WB_SHARE_IMAGE_BYTES, imgBytes);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getWindow()) {
            StatusBarColor.setTranslucentStatusBar(getWindow());
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        Intent intent = getIntent();
        if (intent == null || IntentUtils.isIntentInvalid(intent)) {
            IntentUtils.handleInvalidIntent(this);
            return;
        }
        String content = intent.getStringExtra(EXTRA_WB_SHARE_CONTENT);
        if (content == null) {
            finish();
            return;
        }
        byte[] imgBts = intent.getByteArrayExtra(EXTRA_WB_SHARE_IMAGE_BYTES);
        if (imgBts == null) {
            finish();
            return;
        }

        // A RuntimeException while creating or registering the handler finishes the activity, so
        // shareToWeibo is not reached.
        try {
            wbShareHandler = new WbShareHandler(this);
            wbShareHandler.registerApp();
        } catch (RuntimeException exception) {
            finish();
            FastAppLog.error(LOG_TAG,"ignore");
            return;
        }
        shareToWeibo(content, imgBts);
        FastAppLog.debug(LOG_TAG, "WBShareActivity---------------------------------->onCreate");
    }

    /**
     * Builds a message holding one text object and one image object made from the raw bytes; if
     * shareMessage throws, the activity finishes.
     */
    private void shareToWeibo(String content, byte[] imgBts) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        TextObject textObject = new TextObject();
        textObject.text = content;
        weiboMessage.textObject = textObject;
        ImageObject imageObject = new ImageObject();
        imageObject.imageData = imgBts;
        weiboMessage.imageObject = imageObject;
        try {
            wbShareHandler.shareMessage(weiboMessage, false);
        } catch (Exception e) {
            finish();
            FastAppLog.error(LOG_TAG, "error when share to sina weibo., e");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        FastAppLog.debug(LOG_TAG, "WBShareActivity---------------------------------->onResume");
        // The first resume only sets resumed. On a later one, the launching intent goes to
        // doResultIntent, and then the activity finishes even if a callback has already finished
        // it.
        if (resumed && wbShareHandler != null) {
            wbShareHandler.doResultIntent(getIntent(), this);
        }
        if (resumed) {
            finish();
        }
        resumed = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FastAppLog.debug(LOG_TAG, "WBShareActivity---------------------------------->onNewIntent");
        // wbShareHandler is null when onCreate returned before the handler was constructed.
        if (null != wbShareHandler) {
            wbShareHandler.doResultIntent(data, this);
        } else {
            FastAppLog.error(LOG_TAG, "onNewIntent wbShareApi is null.");
        }
    }

    /**
     * Success, cancel and failure all log and finish, so every SDK outcome closes the activity.
     */
    @Override
    public void onWbShareSuccess() {
        FastAppLog.error(LOG_TAG, "share success ");
        finish();
    }

    @Override
    public void onWbShareCancel() {
        FastAppLog.error(LOG_TAG, "share cancel ");
        finish();
    }

    @Override
    public void onWbShareFail() {
        FastAppLog.error(LOG_TAG, "share fail ");
        finish();
    }
}
