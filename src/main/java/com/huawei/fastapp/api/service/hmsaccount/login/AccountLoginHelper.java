/*
 * Looks up a numeric login channel for the host package, puts it in a request Bundle and asks
 * CloudAccountManager for accounts, then reports data from the selected account through a
 * callback. The four public entry points share the same checks, parameters and handler logic. They
 * differ only in what they hand back: a SHA-256 hex digest of the user ID, the raw user ID, the
 * service token, or the whole CloudAccount. Input problems found before the request are posted to
 * the main thread by notifyError, while results and service errors are passed on from inside the
 * LoginHandler as it is called. Error codes -1 to -5 are local; other codes come from the
 * service's ErrorStatus.
 */
package com.huawei.fastapp.api.service.hmsaccount.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudAccountManager;
import com.huawei.cloudservice.LoginHandler;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class AccountLoginHelper {
    private static final String LOG_TAG = "AdvancedAccount";

    /**
     * Shared instance; the helper keeps no per-request state, since each call builds its own
     * Bundle and anonymous handler, so calls share nothing but the static channel table.
     */
    public static final AccountLoginHelper INSTANCE = new AccountLoginHelper();

    /**
     * Local error codes are negative and reach the same onError method as codes forwarded from the
     * account service; this one is used when onLogin gets a null or empty array.
     */
    private static final int ERR_ACCOUNTS_INVALID = -1;

    /**
     * Reported when the index passed to onLogin lies outside 0 to length-1.
     */
    private static final int ERR_WRONG_INDEX = -2;

    /**
     * Reported when the service calls onError with a null ErrorStatus.
     */
    private static final int ERR_STATUS_NULL = -3;

    /**
     * Reported when context is null, before any channel lookup.
     */
    private static final int ERR_CONTEXT_NULL = -4;

    /**
     * Reported when the package name has no entry in channelIds or its entry is not all digits.
     */
    private static final int ERR_PACKAGE_NAME = -5;

    // login channel for each host package name
    private static Map<String, String> channelIds = new HashMap<>();
    static {
        // Keys are host package names; values must be non-empty digit strings, because each call
        // parses them with Integer.parseInt after a digit check. A package absent from this table
        // is rejected before any service request.
        channelIds.put("com.huawei.fastapp", "4000500");
        channelIds.put("com.huawei.fastapptv", "4000501");
        channelIds.put("com.huawei.fastappauto", "4000502");
        channelIds.put("com.huawei.fastapp.dev", "4000503");
    }

    /**
     * Fetches accounts for packageName and reports the chosen account's user ID as an uppercase
     * SHA-256 hex string, so the caller receives a digest rather than the raw ID. Validation
     * failures arrive later on the main thread; service results arrive through the handler below.
     */
    public void getHashedUserId(final Context context, final String packageName, final AccountCallback callback) {
        if (context == null) {
            notifyError(callback, ERR_CONTEXT_NULL, "context is null");
            return;
        }

        // A null or unknown packageName yields null here, which TextUtils.isEmpty treats as empty,
        // so it falls to the ERR_PACKAGE_NAME branch; "com.huawei.fastapptv" maps to "4000501",
        // passes the digit check and becomes loginChannel 4000501.
        String channelId = channelIds.get(packageName);
        // Only a non-empty, all-digit channel continues past this block; the regex keeps signs and
        // letters away from parseInt below.
        if (!TextUtils.isEmpty(channelId) && channelId.matches("\\d+")) {

        } else {
            notifyError(callback, ERR_PACKAGE_NAME, "package name is error");
            return;
        }

        Bundle params = new Bundle();
        params.putInt("loginChannel", Integer.parseInt(channelId));
        params.putInt("reqClientType", 7);
        params.putBoolean("AIDL", true);
        params.putBoolean("needAuth", false);  // 参数表示不需验证HUAWEI ID
        // The outcome reaches the caller only from onLogin or onError in this handler; onLogout
        // and onFinish just log.
        CloudAccountManager.getAccountsByType(context, packageName, params, new LoginHandler() {
            @Override
            public void onLogin(final CloudAccount[] accounts, int index) {
                if (accounts == null) {
                    // no accounts returned, report it once
                    callback.onError(ERR_ACCOUNTS_INVALID, "aidl login, mAccounts is invalid");
                    return;
                }

                if (accounts != null && accounts.length > 0) {
                    FastAppLog.info(LOG_TAG, "onLogin: index=" + index);
                    // index picks the account from the array; a value of -1, or one equal to the
                    // array length, is reported as ERR_WRONG_INDEX instead of throwing.
                    if (index >= 0 && index < accounts.length) {
                        String userId = accounts[index].getUserId();
                        // sha256Hex of the UTF-8 user ID gives 32 digest bytes, rendered as 64
                        // uppercase hex characters.
                        callback.onUserId(sha256Hex(userId));
                    } else {
                        FastAppLog.error(LOG_TAG, "wrong index");
                        callback.onError(ERR_WRONG_INDEX, "wrong index");
                    }
                } else {
                    // Reached only for an empty, non-null array, since a null array returned
                    // earlier.
                    FastAppLog.error(LOG_TAG, "aidl login, accounts is invalid");
                    callback.onError(ERR_ACCOUNTS_INVALID, "aidl login, mAccounts is invalid");
                }
            }

            @Override
            public void onLogout(final CloudAccount[] accounts, int index) {
                FastAppLog.info(LOG_TAG, "onLogout");
            }

            @Override
            public void onFinish(final CloudAccount[] accounts) {
                FastAppLog.info(LOG_TAG, "finish");
            }

            @Override
            public void onError(ErrorStatus error) {
                // A null status still produces a callback, so the caller gets a result instead of
                // waiting with none.
                if (error == null) {
                    FastAppLog.error(LOG_TAG, "error is null");
                    callback.onError(ERR_STATUS_NULL, "error is null");
                    return;
                }
                int errorCode = error.getErrorCode();
                String errorReason = error.getErrorReason();
                // Service error codes and reasons pass through unchanged, so callers can see them
                // as well as the local negative codes.
                callback.onError(errorCode, errorReason);
            }
        });
    }

    /**
     * Same flow as getHashedUserId, but hands the selected account's user ID to onUserId without
     * hashing.
     */
    public void getUserId(final Context context, final String packageName, final AccountCallback callback) {
        if (context == null) {
            notifyError(callback, ERR_CONTEXT_NULL, "context is null");
            return;
        }

        String channelId = channelIds.get(packageName);
        if (!TextUtils.isEmpty(channelId) && channelId.matches("\\d+")) {

        } else {
            notifyError(callback, ERR_PACKAGE_NAME, "package name is error");
            return;
        }

        Bundle params = new Bundle();
        params.putInt("loginChannel", Integer.parseInt(channelId));
        params.putInt("reqClientType", 7);
        params.putBoolean("AIDL", true);
        params.putBoolean("needAuth", false);  // 参数表示不需验证HUAWEI ID
        CloudAccountManager.getAccountsByType(context, packageName, params, new LoginHandler() {
            @Override
            public void onLogin(final CloudAccount[] accounts, int index) {
                if (accounts == null) {
                    // no accounts returned, report it once
                    callback.onError(ERR_ACCOUNTS_INVALID, "aidl login, mAccounts is invalid");
                    return;
                }

                if (accounts != null && accounts.length > 0) {
                    FastAppLog.info(LOG_TAG, "onLogin: index=" + index);
                    if (index >= 0 && index < accounts.length) {
                        CloudAccount account = accounts[index];
                        callback.onUserId(account.getUserId());
                    } else {
                        FastAppLog.error(LOG_TAG, "wrong index");
                        callback.onError(ERR_WRONG_INDEX, "wrong index");
                    }
                } else {
                    FastAppLog.error(LOG_TAG, "aidl login, accounts is invalid");
                    callback.onError(ERR_ACCOUNTS_INVALID, "aidl login, mAccounts is invalid");
                }
            }

            @Override
            public void onLogout(final CloudAccount[] accounts, int index) {
                FastAppLog.info(LOG_TAG, "onLogout");
            }

            @Override
            public void onFinish(final CloudAccount[] accounts) {
                FastAppLog.info(LOG_TAG, "finish");
            }

            @Override
            public void onError(ErrorStatus error) {
                if (error == null) {
                    FastAppLog.error(LOG_TAG, "error is null");
                    callback.onError(ERR_STATUS_NULL, "error is null");
                    return;
                }
                int errorCode = error.getErrorCode();
                String errorReason = error.getErrorReason();
                callback.onError(errorCode, errorReason);
            }
        });
    }

    /**
     * Same request as getUserId, but delivers the account's service token through onServiceToken.
     * A null callback makes it return with no request and no error report.
     */
    public void getServiceToken(final Context context, final String packageName, final AccountCallback callback) {
        if (callback == null) {
            return;
        }

        if (context == null) {
            notifyError(callback, ERR_CONTEXT_NULL, "context is null");
            return;
        }

        String channelId = channelIds.get(packageName);
        if (!TextUtils.isEmpty(channelId) && channelId.matches("\\d+")) {

        } else {
            notifyError(callback, ERR_PACKAGE_NAME, "package name is error");
            return;
        }

        Bundle params = new Bundle();
        params.putInt("loginChannel", Integer.parseInt(channelId));
        params.putInt("reqClientType", 7);
        params.putBoolean("AIDL", true);
        params.putBoolean("needAuth", false);  // 参数表示不需验证HUAWEI ID
        CloudAccountManager.getAccountsByType(context, packageName, params, new LoginHandler() {
            @Override
            public void onLogin(final CloudAccount[] accounts, int index) {
                if (accounts == null) {
                    // no accounts returned, report it once
                    callback.onError(ERR_ACCOUNTS_INVALID, "aidl login, mAccounts is invalid");
                    return;
                }

                if (accounts != null && accounts.length > 0) {
                    FastAppLog.info(LOG_TAG, "onLogin: index=" + index);
                    if (index >= 0 && index < accounts.length) {
                        CloudAccount account = accounts[index];
                        callback.onServiceToken(account.getServiceToken());
                    } else {
                        FastAppLog.error(LOG_TAG, "wrong index");
                        callback.onError(ERR_WRONG_INDEX, "wrong index");
                    }
                } else {
                    FastAppLog.error(LOG_TAG, "aidl login, accounts is invalid");
                    callback.onError(ERR_ACCOUNTS_INVALID, "aidl login, mAccounts is invalid");
                }
            }

            @Override
            public void onLogout(final CloudAccount[] accounts, int index) {
                FastAppLog.info(LOG_TAG, "onLogout");
            }

            @Override
            public void onFinish(final CloudAccount[] accounts) {
                FastAppLog.info(LOG_TAG, "finish");
            }

            @Override
            public void onError(ErrorStatus error) {
                if (error == null) {
                    FastAppLog.error(LOG_TAG, "error is null");
                    callback.onError(ERR_STATUS_NULL, "error is null");
                    return;
                }
                int errorCode = error.getErrorCode();
                String errorReason = error.getErrorReason();
                callback.onError(errorCode, errorReason);
            }
        });
    }

    /**
     * Posts the error to the main thread's Looper instead of calling it inline, so failures found
     * before the request reach the callback on the main thread after the public method has
     * returned, whereas handler results are delivered on whichever thread calls the handler.
     */
    private void notifyError(final AccountCallback callback, final int errorCode, final String errorMessage) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Encodes src as UTF-8 and hashes it; returns null if that encoding fails, whereas sha256
     * returns an empty string if the SHA-256 algorithm is unavailable.
     */
    private static String sha256Hex(String src) {
        try {
            return sha256(src.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e("HiPkgSignManager", "UnsupportedEncodingException");
        }
        return null;
    }

    private static String sha256(byte[] data) {
        // Starts empty so a missing algorithm yields an empty string rather than null.
        String result = "";
        try {
            final MessageDigest sha256Digest = MessageDigest.getInstance("SHA-256");
            byte[] digest = sha256Digest.digest(data);
            result = toHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            Log.e("HiPkgSignManager", "NoSuchAlgorithmException" + e.getMessage());
        }
        return result;
    }

    /**
     * Turns each byte into two hex digits and uppercases the result, returning null for a null
     * array. The & 0xFF mask first lifts the signed byte into 0 to 255: byte -1 becomes 255 and
     * prints as FF, while byte 10 is below 16 and gets a leading zero, giving 0A.
     */
    private static String toHexString(byte[] array) {
        if (array == null) {
            return null;
        }
        int len = array.length;
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < len; i++) {
            if ((array[i] & 0xFF) < 16) {
                buf.append("0" + Integer.toHexString(array[i] & 0xFF));
            } else {
                buf.append(Integer.toHexString(array[i] & 0xFF));
            }
        }
        // Locale.ENGLISH keeps the case conversion independent of the device locale.
        return buf.toString().toUpperCase(Locale.ENGLISH);
    }

    /**
     * Same request and checks as the other entry points, but passes the whole CloudAccount to
     * onAccount, using the notifyError overload for CloudAccountCallback.
     */
    public void getAccount(final Context context, final String packageName, final CloudAccountCallback callback) {
        if (context == null) {
            notifyError(callback, ERR_CONTEXT_NULL, "context is null");
            return;
        }

        String channelId = channelIds.get(packageName);
        if (!TextUtils.isEmpty(channelId) && channelId.matches("\\d+")) {
        } else {
            notifyError(callback, ERR_PACKAGE_NAME, "package name is error");
            return;
        }

        Bundle params = new Bundle();
        params.putInt("loginChannel", Integer.parseInt(channelId));
        params.putInt("reqClientType", 7);
        params.putBoolean("AIDL", true);
        params.putBoolean("needAuth", false);  // 参数表示不需验证HUAWEI ID
        CloudAccountManager.getAccountsByType(context, packageName, params, new LoginHandler() {
            @Override
            public void onLogin(final CloudAccount[] accounts, int index) {
                if (accounts == null) {
                    // no accounts returned, report it once
                    callback.onError(ERR_ACCOUNTS_INVALID, "aidl login, mAccounts is invalid");
                    return;
                }

                if (accounts != null && accounts.length > 0) {
                    FastAppLog.info(LOG_TAG, "onLogin: index=" + index);
                    if (index >= 0 && index < accounts.length) {
                        CloudAccount account = accounts[index];
                        callback.onAccount(account);
                    } else {
                        FastAppLog.error(LOG_TAG, "wrong index");
                        callback.onError(ERR_WRONG_INDEX, "wrong index");
                    }
                } else {
                    FastAppLog.error(LOG_TAG, "aidl login, accounts is invalid");
                    callback.onError(ERR_ACCOUNTS_INVALID, "aidl login, mAccounts is invalid");
                }
            }

            @Override
            public void onLogout(final CloudAccount[] accounts, int index) {
                FastAppLog.info(LOG_TAG, "onLogout");
            }

            @Override
            public void onFinish(final CloudAccount[] accounts) {
                FastAppLog.info(LOG_TAG, "finish");
            }

            @Override
            public void onError(ErrorStatus error) {
                if (error == null) {
                    FastAppLog.error(LOG_TAG, "error is null");
                    callback.onError(ERR_STATUS_NULL, "error is null");
                    return;
                }
                int errorCode = error.getErrorCode();
                String errorReason = error.getErrorReason();
                callback.onError(errorCode, errorReason);
            }
        });
    }

    /**
     * Overload for CloudAccountCallback with the same main-thread posting as the AccountCallback
     * version.
     */
    private void notifyError(final CloudAccountCallback callback, final int errorCode, final String errorMessage) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(errorCode, errorMessage);
            }
        });
    }
}
