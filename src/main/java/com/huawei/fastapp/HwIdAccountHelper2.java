/*
 * Answers HUAWEI ID questions through the com.huawei.hwid.api.provider content provider. Login
 * state comes from the has_login row, falling back to AccountManager accounts whose type is the
 * HMS package name. The account brand is queried on a pool thread, and only after three gates in
 * turn: HMS version, provider trust and login. showPrompt starts auto-login and then runs the
 * caller's follow-up.
 */
package com.huawei.fastapp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.utils.HMSPackageManager;

public class HwIdAccountHelper2 {
    public static final String TAG = "QuickAppHiAnalyticsHelper";

    public static final String HWID_PROVIDER_AUTHORITY = "com.huawei.hwid.api.provider";

    /**
     * Both URIs share the provider authority; a change to that authority affects both queries and
     * the trust check.
     */
    public static final String QUERY_BRAND_URI =
            "content://" + HWID_PROVIDER_AUTHORITY + "/queryAccountBrand";

    public static final String HAS_LOGIN_URI = "content://" + HWID_PROVIDER_AUTHORITY + "/has_login";

    /**
     * Returns true only when the provider row holds the value 1, or, when there is no row, when
     * the account fallback finds at least one account. A null context returns false.
     */
    @SuppressLint("MissingPermission")
    public final boolean hasLoggedInAccount(Context context) {
        if (context == null) {
            return false;
        }
        boolean loggedIn = false;
        ContentResolver contentResolver = context.getContentResolver();
        Uri loginUri = Uri.parse(HAS_LOGIN_URI);
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(loginUri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // A missing column gives index -1, and reading it throws; that lands in the
                // generic catch and falls through to the account lookup.
                int columnIndex = cursor.getColumnIndex("hasLogin");
                int value = cursor.getInt(columnIndex);
                new StringBuilder()
                        .append("isLogin:")
                        .append(value);
                // Any value other than 1, including 0, means not logged in.
                loggedIn = value == 1;
            } else {
                // This branch runs when the cursor is null or empty. Without GET_ACCOUNTS
                // permission, loggedIn stays false.
                int hasPermission =
                        PermissionChecker2.checkSelfPermission(context, "android.permission.GET_ACCOUNTS");
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    AccountManager accountManager = AccountManager.get(context);
                    String packageName = HMSPackageManager
                            .getInstance(context)
                            .getHMSPackageName();
                    // The account type queried is the HMS package name reported by
                    // HMSPackageManager.
                    Account[] accounts = accountManager.getAccountsByType(packageName);
                    loggedIn = accounts != null && accounts.length > 0;
                }
            }
        } catch (SecurityException exception) {
            // Return false when lacking IPC permission to query the HUAWEI ID account login state.
        } catch (Exception exception) {
            // Same account lookup as the no-row branch; its own failures are swallowed, which
            // leaves the result false.
            try {
                int hasPermission =
                        PermissionChecker2.checkSelfPermission(context, "android.permission.GET_ACCOUNTS");
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    AccountManager accountManager = AccountManager.get(context);
                    String packageName = HMSPackageManager
                            .getInstance(context)
                            .getHMSPackageName();
                    Account[] accounts = accountManager.getAccountsByType(packageName);
                    loggedIn = accounts != null && accounts.length > 0;
                }
            } catch (Exception ignored) {
            }
        } finally {
            // Closed in finally so every path, including both catches, releases the cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
        return loggedIn;
    }

    /**
     * False when the HMS package can't be looked up or anything throws; otherwise the result of
     * comparing its version against 50008100.
     */
    public final boolean isHmsVersionSupported(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    HMSPackageManager.getInstance(context).getHMSPackageName(),
                    16384);
            return AppUtils2.isVersionCodeAtLeast(packageInfo, 50008100L, true);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The sign-in prompt for a device without a signed-in HUAWEI ID (the mine page's login button, source names the
     * entry): it starts the account sign-in, then calls onResult so the page lays itself out for the account state.
     */
    public void showPrompt(Activity activity, boolean showLoading, String source, Runnable onResult) {
        // With a null activity, neither auto-login nor onResult runs.
        if (activity == null) {
            return;
        }
        FastLogUtils.iF(TAG, "login prompt from " + source);
        AutoLoginHelper.autoLogin(activity, showLoading);
        // Runs on the calling thread as soon as autoLogin returns.
        if (onResult != null) {
            onResult.run();
        }
    }

    public interface Callback2<T> {
        void onResult(T result);
    }

    /**
     * With a null context, the callback gets "" synchronously on the caller's thread. Otherwise it
     * is called exactly once on an executor thread.
     */
    public void queryAccountBrand(
            final Context context,
            @NonNull final Callback2<String> callback) {
        if (context == null) {
            callback.onResult("");
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The gates run cheapest-first, and each failure reports "". The login check
                // itself queries the provider again.
                if (!isHmsVersionSupported(context)) {
                    callback.onResult("");
                    return;
                }
                if (!PackageInstallChecker.checkContentProviderTrusted(
                        context.getApplicationContext(), HWID_PROVIDER_AUTHORITY)) {
                    callback.onResult("");
                    return;
                }
                if (!hasLoggedInAccount(context)) {
                    callback.onResult("");
                    return;
                }

                ContentResolver contentResolver = context.getContentResolver();
                Uri brandUri = Uri.parse(QUERY_BRAND_URI);
                // Stays null when the cursor is null or empty, or when the query throws, so the
                // callback can receive either "" or null.
                String accountBrand = null;
                Cursor cursor = null;
                try {
                    cursor = contentResolver.query(brandUri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // The brand is read from the first column of the first row.
                        int columnIndex = 0;
                        accountBrand = cursor.getString(columnIndex);
                        new StringBuilder()
                                .append("accountBrand success:")
                                .append(accountBrand);
                    }
                } catch (SecurityException securityException) {
                    // Return empty brand when lacking IPC permission to query the HUAWEI ID account brand.
                } catch (Exception ignored) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Reached after the cursor is closed, whether the query succeeded or not.
                callback.onResult(accountBrand);
            }
        };
        ThreadPools2.getExecutor().execute(r);
    }
}
