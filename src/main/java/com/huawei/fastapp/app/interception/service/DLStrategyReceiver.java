/*
 * Reacts to a broadcast reporting a detected APK download URL. It checks the action, the extras
 * bundle, a downloadId equal to "999" and a numeric uid, then resolves the first package for that
 * uid. It confirms that DeepLinkUtil can translate the URL for that package and opens
 * WebJumpActivity with the URL and source package. Each failed check logs and returns without
 * starting anything.
 */
package com.huawei.fastapp.app.interception.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.DeepLinkUtil;
import com.huawei.fastapp.app.webpagejump.WebJumpActivity;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Receive DL Strategy Message
 *
 */
public class DLStrategyReceiver extends BroadcastReceiver {

    private static final String TAG = DLStrategyReceiver.class.getSimpleName();
    private static final String DL_STRATEGY_ACTION = "com.huawei.intent.action.apkdl_url_detected";
    /**
     * Only broadcasts carrying this exact downloadId are handled; any other id, or none, is
     * rejected.
     */
    private static final String DOWNLOAD_ID_DELTA_START = "999";
    private static final String APP_HUAWEI_FAST_APP_CENTER = "com.huawei.fastapp";

    @Override
    public void onReceive(Context context, Intent intent) {
        FastLogUtils.iF(TAG, "onReceive");
        if (intent == null || context == null) {
            FastLogUtils.eF(TAG, "push receive error param");
            return;
        }
        if (!DL_STRATEGY_ACTION.equals(intent.getAction())) {
            FastLogUtils.eF(TAG, "action not match");
            return;
        }
        try {
            // Reading any extra forces the extras to be unparcelled, so malformed extras throw
            // here and are caught before getExtras and getString touch them.
            intent.getStringExtra("TestIntent");
        } catch (Throwable t) {
            FastLogUtils.eF(TAG, "push receive dirty param");
            return;
        }
        BaseBundle bundle = intent.getExtras();
        if (bundle == null) {
            FastLogUtils.eF(TAG, "extras is null");
            return;
        }
        String downloadId = bundle.getString("downloadId");
        String url = bundle.getString("url");
        String uid = bundle.getString("uid");
        // A null downloadId fails equals, and a null uid is rejected before parsing.
        if (!DOWNLOAD_ID_DELTA_START.equals(downloadId) || uid == null) {
            FastLogUtils.eF(TAG, "validate downloadId failed.");
            return;
        }
        int uidTemp;
        try {
            // A non-numeric uid such as "abc" ends handling here.
            uidTemp = Integer.parseInt(uid);
        } catch (NumberFormatException e) {
            FastLogUtils.eF(TAG, "NumberFormatException");
            return;
        }

        String srcPackageName = getFistPackageName(context, uidTemp);
        if (TextUtils.isEmpty(srcPackageName)) {
            FastLogUtils.wF(TAG, "get srcPackageName by uid fail.");
            return;
        }
        // The translation only gates the launch; the untranslated url is what gets passed on.
        if (DeepLinkUtil.translateDeepLink(context, url, srcPackageName) == null) {
            FastLogUtils.iF(TAG, "rpkPageInfo is null");
            return;
        }
        startWebJumpActivity(context, url, srcPackageName);
    }

    /**
     * 获取uid对应的包名
     * @param context 上下文
     * @param uid 应用的identity
     * @return 应用包名
     */
    private String getFistPackageName(Context context, int uid) {
        String packageName = "";
        if (context == null) {
            return packageName;
        }

        // Several packages can share one uid; the first entry PackageManager returns is used, and
        // null or empty results become "".
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        packageName = isArrayEmpty(packages) ? "" : packages[0];
        if (null == packageName) {
            packageName = "";
        }
        return packageName;
    }

    /**
     * 唤起web跳转页
     * @param context 上下文
     * @param url uri
     * @param sourcePackageName 来源包名
     */
    private void startWebJumpActivity(Context context, String url, String sourcePackageName) {
        Intent intent = new Intent(context, WebJumpActivity.class);
        intent.putExtra("web_jump_url", url);
        intent.putExtra("web_jump_source_package_name", sourcePackageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Launches from any source other than the fast app center package also clear the existing
        // task, so the jump page starts a fresh task.
        if (!APP_HUAWEI_FAST_APP_CENTER.equals(sourcePackageName)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        ActivityNavigator.startContextActivity(context, intent);
    }

    private boolean isArrayEmpty(String[] arrays) {
        return (arrays == null || arrays.length <= 0);
    }
}
