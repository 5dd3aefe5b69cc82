/*
 * Clears the locally stored account login records when the account service announces that an
 * account was removed. The broadcast is first filtered: null inputs, test intents, any other
 * action, and a config that does not require the user agreement all end it early. A passing
 * broadcast is reported to analytics, and the rest runs on the shared executor rather than on the
 * receiver's thread. There the account content provider must pass a trust check and must report
 * that no one is logged in before every row in HwidLoginSqlite is deleted.
 */
package com.huawei.fastapp.api.service.hmsaccount;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.IoUtils3;
import com.huawei.fastapp.PackageInstallChecker;
import com.huawei.fastapp.api.service.hmsaccount.db.HwidLoginSqlite;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKManager;

/**
 *  监听帐号登出广播，清除帐号登录时间戳。
 *
 */
public class HwAccountLogoutReceiver extends BroadcastReceiver {
    /**
     * The one action that leads to clearing; other actions return before any reporting or work.
     */
    private static final String LOGOUT_ACTION = "com.huawei.hwid.ACTION_REMOVE_ACCOUNT";

    private static final String TAG = "HwAccountLogoutReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {

        if (context == null) {
            return;
        }

        if (null == intent) {
            return;
        }
        // Intents that carry the test extra are ignored entirely.
        if(ActivityUtils.hasTestExtra(intent)) {
            return;
        }
        String action = intent.getAction();
        if (null == action || !LOGOUT_ACTION.equals(action)) {
            return;
        }

        // When the config does not require the agreement, the broadcast is dropped and stored
        // login records are left untouched.
        if (!FastAppConfigHolder.INSTANCE.isAgreementRequired()) {
            return;
        }
        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (biNormAdapter != null) {
            biNormAdapter.reportEvent(context, "accountLogoutReceive", "", "");
        }
        // The provider query and the database delete run on the executor, so the context captured
        // here is used after onReceive has returned.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The provider's trust is checked before it is queried; an untrusted provider is
                // logged and nothing is cleared.
                if (!PackageInstallChecker
                        .checkContentProviderTrusted(context.getApplicationContext(), "com.huawei.hwid.api.provider")) {
                    FastLogUtils.eF(TAG, "hwid provider is untrusted!");
                    return;
                }
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse("content://com.huawei.hwid.api.provider/has_login");
                Cursor cursor = null;
                try {
                    cursor = contentResolver.query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // Only a first row whose hasLogin is not 1 clears the records. An empty or
                        // null cursor leaves them in place, and any exception from the query or
                        // the column read is swallowed without clearing.
                        if (1 != cursor.getInt(cursor.getColumnIndex("hasLogin"))) {
                            HwidLoginSqlite sqlite = new HwidLoginSqlite(context);
                            sqlite.clearAll();
                            sqlite.close();
                        }
                    }
                } catch (SecurityException e) {
                    // 无权限访问帐号Provider时忽略
                } catch (Exception e) {
                    // 查询失败时忽略
                } finally {
                    // The cursor is closed on every path, including when the query threw and
                    // cursor is still null.
                    IoUtils3.closeQuietly(cursor);
                }
            }
        });
    }
}
