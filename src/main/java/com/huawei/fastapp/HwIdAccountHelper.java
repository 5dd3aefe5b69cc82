/*
 * Answers two questions about the HUAWEI ID account on the device: whether an account is logged
 * in, and, asynchronously, which account brand the provider reports. queryAccountBrand hands a
 * task to AsyncTasks. That task checks the HMS version, then that the provider authority is
 * trusted, then login status through hasLoggedInAccount, and only then queries the brand URI. The
 * two static check methods simply forward to the instance methods. A failed check yields an empty
 * string to the callback, while a brand query that returns no row or throws yields null.
 */
package com.huawei.fastapp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.huawei.hms.utils.HMSPackageManager;

public class HwIdAccountHelper {

    public static final String TAG = "QuickAppHiAnalyticsHelper";
    /**
     * This is the authority checked with PackageInstallChecker before any query; both URIs below
     * live on it.
     */
    public static final String HWID_AUTHORITY = "com.huawei.hwid.api.provider";
    public static final String HAS_LOGIN_URI = "content://com.huawei.hwid.api.provider/has_login";
    public static final String ACCOUNT_BRAND_URI = "content://com.huawei.hwid.api.provider/queryAccountBrand";

    /**
     * Callback that receives the result of an asynchronous query.
     */
    public interface ResultCallback2<T> {

        /**
         * Delivers the result of the operation.
         *
         * @param result The result of the operation.
         */
        void onResult(T result);
    }

    /**
     * Asynchronously queries the account brand from the HUAWEI ID provider.
     *
     * @param context the context you use
     * @param callback the callback method
     */
    public void queryAccountBrand(final Context context, @NonNull final ResultCallback2<String> callback) {
        // With no context, the callback is answered directly with an empty string and no task is
        // queued.
        if (context == null) {
            callback.onResult("");
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The checks run in this order and each failure ends the task early with an empty
                // string. So the brand URI is queried only after the version, provider trust and
                // login checks have all passed.
                if (!checkHmsVersion(HwIdAccountHelper.this, context)) {
                    callback.onResult("");
                    return;
                }
                if (!PackageInstallChecker.isContentProviderTrusted(context.getApplicationContext(), HWID_AUTHORITY)) {
                    callback.onResult("");
                    return;
                }
                if (!checkLoginStatus(HwIdAccountHelper.this, context)) {
                    callback.onResult("");
                    return;
                }
                String accountBrand = null;
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse(ACCOUNT_BRAND_URI);
                Cursor cursor = null;
                try {
                    cursor = contentResolver.query(uri, null, null, null, null);
                    // Only the first row is read, and only column 0 of it.
                    if (cursor != null && cursor.moveToFirst()) {
                        accountBrand = cursor.getString(0);
                        new StringBuilder().append("accountBrand success:").append(accountBrand);
                    }
                } catch (SecurityException ignore) {
                    // do not throw
                } catch (Exception e) {
                    // do not throw
                } finally {
                    // The cursor is closed on every path, including after a caught exception.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // accountBrand is still null here if the cursor was null or empty, or if the query
                // threw.
                callback.onResult(accountBrand);
            }
        };
        AsyncTasks.INSTANCE.execute(task);
    }

    /**
     * Static forwarders that take the helper explicitly; the task above calls them with the
     * enclosing instance.
     */
    public static boolean checkHmsVersion(HwIdAccountHelper instance, Context context) {
        return instance.isHmsVersionSupported(context);
    }

    public static boolean checkLoginStatus(HwIdAccountHelper instance, Context context) {
        return instance.hasLoggedInAccount(context);
    }

    /**
     * Looks up the installed HMS package and requires a version code of at least 50008100. Any
     * exception, for example when the package is not installed, counts as unsupported.
     */
    public final boolean isHmsVersionSupported(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    HMSPackageManager.getInstance(context).getHMSPackageName(), PackageManager.GET_CONFIGURATIONS);
            return BooleanParser.isVersionCodeAtLeast(packageInfo, 50008100L, true);
        } catch (Exception exp) {
            return false;
        }
    }

    /**
     * GET_ACCOUNTS is checked by hand before getAccountsByType is called, which is why the lint
     * warning is suppressed.
     */
    @SuppressLint("MissingPermission")
    public final boolean hasLoggedInAccount(Context context) {
        if (context == null) {
            return false;
        }
        boolean isLogin = false;
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.parse(HAS_LOGIN_URI);
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            // When the provider returns a row, its hasLogin column alone decides the result: only
            // the value 1 counts as logged in.
            if (cursor != null && cursor.moveToFirst()) {
                int hasLoginColumn = cursor.getColumnIndex("hasLogin");
                int hasLogin = cursor.getInt(hasLoginColumn);
                new StringBuilder().append("isLogin:").append(hasLogin);
                if (1 != hasLogin) {
                    return false;
                }
            } else {
                // When the provider returns no row, the code falls back to the account list. This
                // needs GET_ACCOUNTS, where 0 is Android's granted value, and at least one account
                // whose type is the HMS package name.
                if (PermissionChecker2.checkSelfPermission(context, "android.permission.GET_ACCOUNTS") != 0) {
                    return false;
                }
                AccountManager accountManager = AccountManager.get(context);

                String accountType = HMSPackageManager.getInstance(context).getHMSPackageName();

                Account[] hmsAccount = accountManager.getAccountsByType(accountType);
                if (hmsAccount == null || hmsAccount.length <= 0) {
                    return false;
                }
            }
            // Reached only when the row said 1 or at least one HMS account exists. The early
            // returns above still pass through finally, so the cursor is closed.
            isLogin = true;
        } catch (SecurityException ignore) {
            // do not throw
        } catch (Exception e) {
            // Any exception other than SecurityException gets one more try through the
            // account-list fallback. A failure there leaves the result false.
            try {
                if (PermissionChecker2.checkSelfPermission(context, "android.permission.GET_ACCOUNTS") == 0) {
                    AccountManager accountManager = AccountManager.get(context);

                    String accountType = HMSPackageManager.getInstance(context).getHMSPackageName();

                    Account[] hmsAccount = accountManager.getAccountsByType(accountType);
                    if (hmsAccount != null && hmsAccount.length > 0) {
                        isLogin = true;
                    }
                }
            } catch (Exception ee) {
                // do not throw
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isLogin;
    }
}
