/*
 * Opens a game through a deep link handled by the com.huawei.hwid package. openGame first checks
 * that the context and params are present and that package name, app id and gep code are
 * non-empty, which otherwise gives 1001. It then checks that the installed package's versionCode
 * is at least the minimum, which otherwise gives 1002. Only then does it build the link from a
 * string-resource prefix and start an ACTION_VIEW activity. Every path logs the result code,
 * reports it under event 0201001 and returns it. The shared INSTANCE holds no state.
 */
package com.huawei.gamecenter.gepsdk.gamecomponentlite;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.StatisticsReporter;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.GEPLog;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.opengame.IOpenGameClient;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.opengame.OpenGameParams;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * Open game implement
 */
public class OpenGameImpl implements IOpenGameClient {
    /**
     * Lowest versionCode of com.huawei.hwid that isHmsCoreUpToDate accepts; a lower version or a
     * missing package counts as outdated.
     */
    private static final int OPEN_GAME_MIN_VERSION_CODE = 60800000;

    private static final String TAG = "OpenGameImpl";

    public static final OpenGameImpl INSTANCE = new OpenGameImpl();

    /**
     * Returns 0 when startActivity does not throw, 1002 when no activity handles the intent, and
     * 1004 for any other Throwable. The 1002 code is the same one openGame returns for an outdated
     * version.
     */
    public final int openDeepLink(Context context, String uri) {
        GEPLog.d(TAG, "openGame deepLink：" + uri);
        int result;
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(uri));
        intent.setPackage("com.huawei.hwid");
        intent.putExtra("link_kit_name", "game");
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        try {
            context.startActivity(safeIntent);
            result = 0;
        } catch (ActivityNotFoundException ignore) {
            GEPLog.e(TAG, "ActivityNotFoundException deepLink failed");
            result = 1002;
        } catch (Throwable e) {
            GEPLog.e(TAG, "Throwable deepLink failed: " + e.getMessage());
            result = 1004;
        }
        return result;
    }

    /**
     * A NameNotFoundException, meaning the package is not installed, is logged and yields false.
     */
    public final boolean isHmsCoreUpToDate(Context context) {
        boolean isUpToDate = false;
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo("com.huawei.hwid", 0);
            if (info != null && info.versionCode >= OPEN_GAME_MIN_VERSION_CODE) {
                isUpToDate = true;
            }
        } catch (PackageManager.NameNotFoundException ignoreExp) {
            GEPLog.e(TAG, "HmsCore check failed:" + ignoreExp.getMessage());
        }
        return isUpToDate;
    }

    /**
     * params must be non-null; openGame checks for null before calling this, relying on
     * short-circuit evaluation.
     */
    public final boolean isParamsInvalid(OpenGameParams params) {
        return TextUtils.isEmpty(params.getGamePkgName())
                || TextUtils.isEmpty(params.getGameAppId())
                || TextUtils.isEmpty(params.getGepCode());
    }

    public final String getDeepLinkPrefix(Context context) {
        return context.getString(1897007200);
    }

    @Override
    public int openGame(Context context, OpenGameParams params) {
        int result;
        if (params == null || context == null || isParamsInvalid(params)) {
            GEPLog.i(TAG, "OpenGameParams check failed");
            result = 1001;
        } else if (!isHmsCoreUpToDate(context)) {
            GEPLog.i(TAG, "HMS core is outdated version");
            result = 1002;
        } else {
            GEPLog.d(TAG, "openGame params appId:" + params.getGameAppId()
                    + " pkgName:" + params.getGamePkgName() + " gepCode:"
                    + params.getGepCode());
            // The app id is appended directly after the resource prefix, followed by the other two
            // parts. For example, appId "123", package "com.x" and gepCode "g" give prefix +
            // "123&packageName=com.x&gepCode=g", with the values inserted as given.
            result = openDeepLink(context,
                    getDeepLinkPrefix(context) + params.getGameAppId()
                            + "&packageName=" + params.getGamePkgName()
                            + "&gepCode=" + params.getGepCode());
        }
        GEPLog.i(TAG, "callback result:" + result);
        // Runs on every path, including validation failure; the package name is reported as null
        // when params is null.
        StatisticsReporter.reportResult("0201001", result,
                params == null ? null : params.getGamePkgName());
        return result;
    }
}
