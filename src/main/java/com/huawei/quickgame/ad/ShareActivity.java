/*
 * Runs a one-shot share flow: onCreate reads shareUrl from the launching intent, and
 * queryShareConfig fetches an optional format string from a client property. doShare then builds a
 * chooser with one text/plain send intent per matching app, each link tagged with that app's
 * package. The chooser result, or an early exit when no app can receive text, is reported to
 * AwardShareManager and the activity finishes. isStopped, set in onStop, tells onActivityResult
 * whether to call onResultAfterStop or onResultWithoutStop.
 */
package com.huawei.quickgame.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.base.os.OSTypeUtils;
import com.huawei.fastapp.AwardShareManager;
import com.huawei.fastapp.ShareConstants;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.quickmodule.api.module.property.ClientPropertyDbManager;
import com.huawei.secure.android.common.activity.SafeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽出分享功能 封装活动
 *
 */
public class ShareActivity extends SafeActivity {
    private static final String logTag = "ShareActivity";
    /**
     * Set in onStop and never cleared; read only in onActivityResult.
     */
    private boolean isStopped = false;

    /**
     * When non-empty, shareContent is a String.format pattern whose %s receives the link. For
     * example, the pattern "Play: %s" with package com.example.chat gives "Play:
     * <shareUrl>?source=awardShare&shareTo=com.example.chat", while an empty pattern sends the
     * bare link.
     */
    private void doShare(String shareContent, String shareUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        PackageManager packageManager = this.getPackageManager();
        if (null == packageManager) {
            FastLogUtils.eF(logTag, "share pm is null return");
            AwardShareManager.getInstance().onResultWithoutStop();
            this.finish();
            return;
        }
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        // With no receiving app, the result is reported at once and no chooser opens.
        if (resolveInfos.isEmpty()) {
            AwardShareManager.getInstance().onResultWithoutStop();
            this.finish();
            return;
        }
        List<LabeledIntent> initialIntentList = new ArrayList<LabeledIntent>();
        for (ResolveInfo info : resolveInfos) {
            ActivityInfo activityInfo = info.activityInfo;
            FastLogUtils.iF(logTag, "doShare, packageName: " + activityInfo.packageName
                + ", className: " + activityInfo.name);
            Intent targetSend = new Intent(Intent.ACTION_SEND);
            targetSend.setType("text/plain");
            // The class name pins each intent to one app, so the shareTo value in its text matches
            // its target; a failure of setPackage is only logged and the class name still applies.
            targetSend.setClassName(activityInfo.packageName, activityInfo.name);
            try {
                targetSend.setPackage(activityInfo.packageName);
            } catch (IllegalArgumentException e) {
                FastLogUtils.eF(logTag, "setPackage throw");
            }
            String content = shareUrl + "?source=awardShare&shareTo=" + activityInfo.packageName;
            if (!StringUtils.isEmpty(shareContent)) {
                content = String.format(shareContent, content);
            }
            FastLogUtils.iF(logTag, "doShare, shareContent: " + content);
            targetSend.putExtra(Intent.EXTRA_TEXT, content);
            initialIntentList.add(new LabeledIntent(targetSend, activityInfo.packageName, info.loadLabel(packageManager), info.icon));
        }

        Intent mainIntent;
        // When OSTypeUtils.isThirdOS() holds above Android P, the main intent is a generic one
        // whose link has an empty shareTo, and every per-app intent stays in the extras.
        // Otherwise, the first per-app intent becomes the main intent and is removed from the
        // list, so it is not listed twice.
        if (OSTypeUtils.isThirdOS() && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            mainIntent = new Intent(Intent.ACTION_SEND);
            mainIntent.setType("text/plain");
            String content = shareUrl + "?source=awardShare&shareTo=";
            if (!StringUtils.isEmpty(shareContent)) {
                content = String.format(shareContent, content);
            }
            mainIntent.putExtra(Intent.EXTRA_TEXT, content);
        } else {
            mainIntent = initialIntentList.remove(0);
        }
        String chooserTitle = this.getResources().getString(1897007521);
        try {
            Intent chooserIntent = Intent.createChooser(mainIntent, chooserTitle);
            if (null == chooserIntent) {
                return;
            }
            // Request code 18 is the one matched in onActivityResult.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntentList.toArray(new LabeledIntent[0]));
            chooserIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, ShareConstants.EXCLUDE_COMPONENTS);
            this.startActivityForResult(chooserIntent, 18);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.eF(logTag, "doShare ActivityNotFoundException: " + e);
        }
    }

    /**
     * Every failure path (callback failure, empty or unparsed result, synchronous exception)
     * shares with an empty pattern, so only the link is sent; on success, the share.content value
     * is passed as it is.
     */
    private void queryShareConfig(Context context, String shareUrl) {
        try {
            ClientPropertyDbManager.getPropertyByKey(context, "oversea_minigame_award_sharecontent", new ClientPropertyDbManager.ClientPropertyDBCallback() {
                @Override
                public void onFail(String errorMsg, int errorCode) {
                    FastLogUtils.eF(logTag, "get db share config catch error: " + errorMsg);
                    doShare("", shareUrl);
                }

                @Override
                public void onSuccess(String strResult) {
                    if (TextUtils.isEmpty(strResult)) {
                        FastLogUtils.eF(logTag, "get db share config result null");
                        doShare("", shareUrl);
                        return;
                    }
                    JSONObject jsonObject = JSON.parseObject(strResult);
                    if (jsonObject == null) {
                        FastLogUtils.eF(logTag, "get db share config parse null");
                        doShare("", shareUrl);
                        return;
                    }
                    String shareContent = jsonObject.getString("share.content");
                    doShare(shareContent, shareUrl);
                }
            });
        } catch (Exception e) {
            FastLogUtils.eF(logTag, "get db share config catch error: " + e);
            doShare("", shareUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FastLogUtils.iF(logTag, " onActivityResult requestCode: "
            + requestCode + " resultCode: " + resultCode + " isStop: " + this.isStopped);
        if (requestCode == 18) {
            if (this.isStopped) {
                AwardShareManager.getInstance().onResultAfterStop();
            } else {
                AwardShareManager.getInstance().onResultWithoutStop();
            }
        }
        this.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
        this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        Intent intent = getIntent();
        // No content view is set; this activity only launches the chooser and reports its result.
        queryShareConfig(this, intent.getStringExtra("shareUrl"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Opening the chooser can stop this activity, so the flag records whether that happened
        // before the result arrives.
        this.isStopped = true;
    }

}
