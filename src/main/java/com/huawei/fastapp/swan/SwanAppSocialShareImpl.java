/*
 * Implements the Swan share interface by turning a share JSON into a two-target share dialog and
 * reporting the outcome to the caller's listener. share validates the input, checks that the share
 * app's package is installed, registers a one-shot broadcast receiver, trims and renames the
 * fields, and then opens SharePlatformsDialogActivity. The result arrives later as an
 * ACTION_SHARE_EVENT_FOR_RESULT broadcast, which the receiver turns into onShareSuccess or
 * onShareFailed before unregistering itself. shareReceiver holds one receiver at a time, so a new
 * share replaces any pending one.
 */
package com.huawei.fastapp.swan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.baidu.pyramid.annotation.Service;
import com.baidu.pyramid.annotation.Singleton;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppSocialShare;
import com.baidu.swan.apps.util.typedbox.TypedCallback;
import com.huawei.fastapp.api.service.share.SharePlatformsDialogActivity;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享
 */
@Service
@Singleton
public class SwanAppSocialShareImpl implements ISwanAppSocialShare {
    public static final String TAG = "SwanAppSocialShareImpl";
    public static final int MAX_CONTENT_LENGTH = 1024;
    public static final int MAX_TITLE_LENGTH = 512;
    /**
     * Holds the receiver for the share in progress; null when none is waiting.
     */
    public BroadcastReceiver shareReceiver;

    @Override
    public void share(Context context, JSONObject jsonObject, final OnShareListener onShareListener) {
        if (jsonObject == null || onShareListener == null) {
            FastLogUtils.eF(TAG, "share error");
            return;
        }
        // optString returns an empty string for absent keys, so the check below treats a missing
        // field like an empty one.
        String title = jsonObject.optString("title");
        String content = jsonObject.optString("content");
        String imageUrl = jsonObject.optString("imageUrl");
        String path = jsonObject.optString("path");
        String linkUrl = jsonObject.optString("linkUrl");
        new StringBuilder().append("title：").append(title).append("，content：").append(content)
            .append("，imageUrl：").append(imageUrl).append("，Path：").append(path).append("，linkUrl：")
            .append(linkUrl);
        // path is not required; title, content, imageUrl and linkUrl must all be non-empty or the
        // listener gets onShareFailed.
        if (TextUtils.isEmpty(title)
            || TextUtils.isEmpty(content)
            || TextUtils.isEmpty(imageUrl)
            || TextUtils.isEmpty(linkUrl)) {
            FastLogUtils.eF(TAG, "share param empty");
            onShareListener.onShareFailed();
            return;
        }
        // Fails early with a toast when the share app is missing, before any receiver is
        // registered.
        if (!isWeChatInstalled(context)) {
            // 提示微信未安装
            Toast.makeText(context, context.getString(1897007304), 0)
                .show();
            FastLogUtils.eF(TAG, "wx is not install");
            onShareListener.onShareFailed();
            return;
        }
        // Registered before the dialog starts, so a result broadcast cannot arrive with no
        // receiver listening.
        registerShareReceiver(context, onShareListener);
        // Limits count Java chars: a 600-char title keeps its first 512, and a 2000-char content
        // keeps its first 1024.
        if (title.length() > MAX_TITLE_LENGTH) {
            title = title.substring(0, MAX_TITLE_LENGTH);
        }
        if (content.length() > MAX_CONTENT_LENGTH) {
            content = content.substring(0, MAX_CONTENT_LENGTH);
        }
        // Keys are renamed for the dialog: content becomes summary, linkUrl becomes targetUrl and
        // imageUrl becomes imagePath.
        JSONObject shareParamObject = new JSONObject();
        try {
            shareParamObject.put("title", title);
            shareParamObject.put("summary", content);
            shareParamObject.put("targetUrl", linkUrl);
            shareParamObject.put("imagePath", imageUrl);
            shareParamObject.put("shareType", 0);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "share JSONException");
            onShareListener.onShareFailed();
            return;
        }
        ArrayList<String> shareWay = new ArrayList<>();
        shareWay.add("WEIXIN");
        shareWay.add("WEIXIN_CIRCLE");
        // The dialog can only be started from an Activity; other contexts report failure here.
        if (context instanceof Activity) {
            SharePlatformsDialogActivity.startFromBaidu(
                (Activity) context, shareWay, shareParamObject.toString());
        } else {
            FastLogUtils.eF(TAG, "context can not cast to activity");
            onShareListener.onShareFailed();
        }
    }

    /**
     * 检测微信应用是否安装
     *
     * @param context 上下文
     * @return true为安装， false为未安装
     */
    public final boolean isWeChatInstalled(Context context) {
        // A null context counts as not installed.
        if (context == null) {
            return false;
        }
        try {
            // getPackageInfo throws when the package is absent, and the catch turns that into
            // false.
            context
                .getPackageManager()
                .getPackageInfo("com.tencent.mm", 16384);
            return true;
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "wx is not install in this phone " + e.getMessage());
            return false;
        }
    }

    public final void registerShareReceiver(final Context context, final OnShareListener onShareListener) {
        // Dropping the earlier receiver means a previous share that never got its broadcast also
        // never gets a listener callback.
        if (shareReceiver != null) {
            context.getApplicationContext().unregisterReceiver(shareReceiver);
            shareReceiver = null;
        }
        shareReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (onShareListener != null) {
                        // A missing extra, or a failure while reading it, leaves -1, which counts
                        // as failure; only 0 means success.
                        int errCode = -1;
                        try {
                            errCode = intent.getIntExtra("__ret_code__", -1);
                        } catch (Throwable ignore) {
                        }
                        if (errCode == 0) {
                            FastLogUtils.iF(TAG, "receive share success");
                            onShareListener.onShareSuccess();
                        } else {
                            FastLogUtils.iF(TAG, "receive share fail:" + errCode);
                            onShareListener.onShareFailed();
                        }
                    } else {
                        FastLogUtils.eF(TAG, "Receive onShareListener is null");
                    }
                    // Unregistering after the first broadcast makes the receiver one-shot, so each
                    // share reports at most once.
                    if (shareReceiver != null) {
                        context.getApplicationContext().unregisterReceiver(shareReceiver);
                        shareReceiver = null;
                    }
                }
            };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_SHARE_EVENT_FOR_RESULT");
        // Registering with this permission means only senders holding it can deliver the result
        // broadcast.
        String baiduPermission = context.getPackageName() + ".permissions.BAIDU_REC_BROADCAST";
        context.getApplicationContext()
            .registerReceiver(shareReceiver, intentFilter, baiduPermission, null);
    }

    @Override
    public void getCurPageShareLink(
        @Nullable TypedCallback<String> stringTypedCallback,
        @Nullable TypedCallback<String> stringTypedCallback1) {
    }

    @Override
    public void startSystemScreenShowShareActivity(
        Context context, String title, Uri parse) {
    }
}
