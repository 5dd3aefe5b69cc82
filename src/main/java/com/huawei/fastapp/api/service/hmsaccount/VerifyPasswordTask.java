/*
 * Background step of verifyPassword: it checks the HMS account content provider package, reads the
 * provider's has_login row and, when an account is signed in, starts the host's silentLogin with a
 * SilentLoginCallback that continues the password flow. Every other outcome answers the JS
 * callback with error 200.
 */
package com.huawei.fastapp.api.service.hmsaccount;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.fastapp.PackageInstallChecker;
import com.huawei.fastapp.IoUtils3;
import com.huawei.fastsdk.IFastAppAccount;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

/**
 * VerifyPasswordTask
 */
class VerifyPasswordTask implements Runnable {
    /**
     * Owner module; SilentLoginCallback reaches the password launchers, the callback and the
     * account through these fields.
     */
    final HwAccount hwAccount;

    final JSCallback callback;

    final IFastAppAccount appAccount;

    final Context context;

    VerifyPasswordTask(HwAccount hwAccount, Context context, JSCallback callback, IFastAppAccount appAccount) {
        this.hwAccount = hwAccount;
        this.context = context;
        this.callback = callback;
        this.appAccount = appAccount;
    }

    /**
     * Runs on BackgroundExecutor. The provider package must pass PackageInstallChecker before it is
     * queried.
     */
    @Override
    public void run() {
        // The provider package check runs before the query; if it fails, the provider is not read
        // at all.
        boolean result = PackageInstallChecker.checkContentProviderTrusted(context.getApplicationContext(),
                "com.huawei.hwid.api.provider");
        if (!result) {
            callback.invoke(Result.builder().fail("hwid provider is untrusted!", 200));
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri accountUri = Uri.parse("content://com.huawei.hwid.api.provider/has_login");
        Cursor cursor = null;
        try {
            cursor = resolver.query(accountUri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // hasLogin 1 means signed in; 0 or any other value answers No login account.
                int hasLogin = cursor.getInt(cursor.getColumnIndex("hasLogin"));
                // have login account
                if (1 == hasLogin) {
                    appAccount.silentLogin(new SilentLoginCallback(this));
                } else {
                    callback.invoke(Result.builder().fail("No login account.", 200));
                }
            } else {
                // 接入方无法访问
                callback.invoke(Result.builder().fail("HMS is not installed on the device!", 200));
            }
        } catch (SecurityException e) {
            // |ContentProvider SecurityException|
            callback.invoke(Result.builder().fail("ContentProvider SecurityException", 200));
        } finally {
            // Closes the cursor on every path through the try.
            IoUtils3.closeQuietly(cursor);
        }
    }
}
