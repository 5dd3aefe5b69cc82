/*
 * Asks the account content provider whether a user is signed in and maps the answer onto three
 * states: INIT when no answer could be obtained, IS_LOGIN, or NOT_LOGIN. One static call runs the
 * whole query and closes the cursor it opened on every path.
 */
package com.huawei.quickgame.quickmodule.api.service.hmsaccount;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.fastapp.PackageInstallChecker;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * AccountLoginChecker
 *
 */
public class AccountLoginChecker {
    /**
     * contentProvider hasLogin
     */
    private static final String CONTENT_HASLOGIN_URL = "content://com.huawei.hwid.api.provider/has_login";

    private static final String TAG = "HwIdHasLogin";

    /**
     * 初始状态
     */
    public static final int INIT = -1;

    /**
     * 已登录
     */
    public static final int IS_LOGIN = 1;
    /**
     * 未登录
     */
    public static final int NOT_LOGIN = 0;

    /**
     * 是否已登录账号
     *
     * @param context 上下文
     * @return int
     */
    public static int hasHwIdLogin(Context context) {
        // A null context, a failed provider check, a null cursor and any exception all return
        // INIT, so callers can tell "unknown" apart from "signed out".
        if (context == null) {
            FastLogUtils.eF(TAG, "context null");
            return INIT;
        }

        // 检查provider是否安全
        if (!PackageInstallChecker.checkContentProviderTrusted(context.getApplicationContext(),
            "com.huawei.hwid.api.provider")) {
            FastLogUtils.eF(TAG, "hwid provider is untrusted!");
            return INIT;
        }
        Cursor result = null;
        try {
            result = context.getContentResolver().query(Uri.parse(CONTENT_HASLOGIN_URL), null, null, null, null);
            if (result != null) {
                if (result.moveToFirst()) {
                    if (result.getInt(result.getColumnIndex("hasLogin")) == IS_LOGIN) {
                        return IS_LOGIN;
                    }
                }
                // A cursor with no rows, or a hasLogin value other than 1, counts as NOT_LOGIN.
                return NOT_LOGIN;
            }
            return INIT;
        } catch (Exception e) {
            return INIT;
        } finally {
            if (result != null) {
                result.close();
            }
        }
    }
}
