/*
 * Reacts to the account-removal broadcast by clearing the stored user session in HwidLoginSqlite
 * on a ThreadPoolHelper thread. When the user protocol still needs showing, the session is cleared
 * without asking the provider. Otherwise the provider's has_login row is read first, and the
 * session is cleared only if that row no longer reports 1. A null context or intent, an intent
 * carrying the test extra, or any other action is ignored before any work is queued.
 */
package com.huawei.quickgame.quickmodule.api.service.hmsaccount;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.fastapp.commons.protocol.UserProtocol;
import com.huawei.fastapp.PackageInstallChecker;
import com.huawei.fastapp.IoUtils3;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.ThreadPoolHelper;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.db.HwidLoginSqlite;

/**
 * 账号登出广播接收器
 *
 */
public class HwAccountLogoutReceiver extends BroadcastReceiver {
    private static final String TAG = "HwAccountLogoutReceiver";

    private static final String LOGOUT_ACTION = "com.huawei.hwid.ACTION_REMOVE_ACCOUNT";

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (intent == null) {
            return;
        }
        if (ActivityUtils.hasTestExtra(intent)) {
            return;
        }
        String action = intent.getAction();
        if (!LOGOUT_ACTION.equals(action)) {
            return;
        }

        // This branch returns before any provider query, so in this state the session is cleared
        // even if the account still reports a login.
        if (UserProtocol.isNeedShowProtocol()) {
            ThreadPoolHelper.INSTANCE.execute(new Runnable() {
                @Override
                public void run() {
                    HwidLoginSqlite loginSqlite = new HwidLoginSqlite(context);
                    loginSqlite.clearUserSession();
                    loginSqlite.close();
                }
            });
            return;
        }

        // onReceive returns as soon as the task is queued; the provider check, the query and the
        // database work all happen later on the pool thread.
        ThreadPoolHelper.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                // 检查provider是否安全
                if (!PackageInstallChecker.checkContentProviderTrusted(context.getApplicationContext(),
                    "com.huawei.hwid.api.provider")) {
                    FastLogUtils.eF(TAG, "hwid provider is untrusted!");
                    return;
                }

                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse("content://com.huawei.hwid.api.provider/has_login");
                Cursor result = null;
                try {
                    result = contentResolver.query(uri, null, null, null, null);
                    if (result != null) {
                        if (result.moveToFirst()) {
                            int hasLogin = result.getInt(result.getColumnIndex("hasLogin"));
                            // Only a value other than 1 clears the session. An empty cursor, a
                            // null cursor, a failed provider check or an exception leaves the
                            // session in place.
                            if (1 != hasLogin) {
                                HwidLoginSqlite loginSqlite = new HwidLoginSqlite(context);
                                loginSqlite.clearUserSession();
                                loginSqlite.close();
                            }
                        }
                    }
                } catch (SecurityException e) {
                    FastLogUtils.eF(TAG, "SecurityException " + e.getMessage());
                } catch (Exception e) {
                    FastLogUtils.eF(TAG, new StringBuilder().append("Exception ").append(e.getMessage()).toString());
                } finally {
                    IoUtils3.closeCursor(result);
                }
            }
        });
    }
}
