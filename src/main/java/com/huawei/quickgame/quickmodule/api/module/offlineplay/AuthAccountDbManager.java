/*
 * Persists a signed-in account and a real-status integer in local storage, each encrypted with
 * SecurityEncrypt and stored under a type key in AccountInfoRepository. Every read and write runs
 * on the DB executor, and results reach callers through callbacks on that executor thread.
 * getUserId and getEncryptUserId build on getAccount and turn every failure into an empty string.
 * Saves are skipped when context is null or the network is unavailable, so offline sessions only
 * read what an earlier online session stored. Real-status reads report every error as -1 through
 * onSuccess rather than onFail.
 */
package com.huawei.quickgame.quickmodule.api.module.offlineplay;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.app.utils.NetworkUtils;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.qgbase.security.SecurityEncrypt;
import com.huawei.quickgame.quickmodule.api.module.executor.QuickModuleExecutor;
import com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.AccountInfoRepository;

/**
 * 保存账号信息到数据库
 */
public class AuthAccountDbManager {
    private static final String TAG = "AuthAccountDbManager";

    /**
     * Repository type key for the serialized AuthAccount record.
     */
    private static final Integer TYPE_ACCOUNT_INFO = 1;

    /**
     * Repository type key for the real-status record.
     */
    private static final Integer TYPE_ACCOUNT_REAL_STATUS = 2;

    /**
     * Reported for a missing, undecryptable or non-numeric real status, and when context is null.
     */
    private static final int DEFAULT_ACCOUNT_STATUS = -1;

    private static final AccountInfoRepository REPOSITORY = new AccountInfoRepository();

    /**
     * Reads the type-1 record, decrypts it and parses it with AuthAccount.fromJson. An empty
     * record gives "account not exist", and a parse or other exception gives "account invalid",
     * all with code -1. The null-context check runs inside the task, so even that failure arrives
     * asynchronously.
     */
    public static void getAccount(final Context context, final AccountInfoDBCallback callback) {
        QuickModuleExecutor.getDBExecutors().execute(() -> {
            if (context == null) {
                FastLogUtils.iF(TAG, "getAccount: context is null");
                callback.onFail("param invalid", -1);
                return;
            }
            String encryptedAuthAccount = REPOSITORY.queryAccountInfoEntity(context,
                    TYPE_ACCOUNT_INFO);
            if (TextUtils.isEmpty(encryptedAuthAccount)) {
                FastLogUtils.wF(TAG, "account info is not in storage.");
                callback.onFail("account not exist", -1);
                return;
            }
            try {
                AuthAccount authAccount = AuthAccount.fromJson(SecurityEncrypt.getInstance()
                        .decryptByIv(context, encryptedAuthAccount));
                FastLogUtils.iF(TAG, "getAccount, authAccount: " + authAccount);
                callback.onSuccess(authAccount);
            } catch (JSONException e) {
                FastLogUtils.iF(TAG, "account info from storage is invalid JSON string");
                callback.onFail("account invalid", -1);
            } catch (Exception e) {
                FastLogUtils.iF(TAG, "getAccount get Exception");
                callback.onFail("account invalid", -1);
            }
        });
    }

    /**
     * Reads and decrypts the type-2 record and parses it as a decimal integer. Every failure path
     * reports DEFAULT_ACCOUNT_STATUS through onSuccess, so callers never see onFail.
     */
    public static void getAccountRealStatus(final Context context,
            final AccountInfoDBCallback callback) {
        QuickModuleExecutor.getDBExecutors().execute(() -> {
            if (context == null) {
                FastLogUtils.eF(TAG, "getAccountRealStatus: context is null");
                callback.onSuccess(DEFAULT_ACCOUNT_STATUS);
                return;
            }
            try {
                String encryptedRealStatus = REPOSITORY
                        .queryAccountInfoEntity(context, TYPE_ACCOUNT_REAL_STATUS);
                if (TextUtils.isEmpty(encryptedRealStatus)) {
                    FastLogUtils.wF(TAG, "queryAccountInfoEntity get empty");
                    callback.onSuccess(DEFAULT_ACCOUNT_STATUS);
                    return;
                }
                String realStatus = SecurityEncrypt.getInstance()
                        .decryptByIv(context, encryptedRealStatus);
                if (TextUtils.isEmpty(realStatus)) {
                    FastLogUtils.wF(TAG, "decrypt realStatus failed.");
                    callback.onSuccess(DEFAULT_ACCOUNT_STATUS);
                    return;
                }
                // Non-numeric text throws NumberFormatException, which is caught below and becomes
                // -1.
                callback.onSuccess(Integer.parseInt(realStatus));
            } catch (Exception e) {
                FastLogUtils.iF(TAG, "getAccountRealStatus catch exception");
                callback.onSuccess(DEFAULT_ACCOUNT_STATUS);
            }
        });
    }

    /**
     * Takes the uid from the stored account and encrypts it again with encryptByIv before handing
     * it over. A null account, an empty uid or a failed read all finish with an empty string.
     */
    public static void getEncryptUserId(Context context, UidDBCallback callback) {
        getAccount(context, new AccountInfoDBCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object == null) {
                    callback.onFinish("");
                    return;
                }
                AuthAccount authAccount = (AuthAccount) object;
                String userId = authAccount.getUid();
                if (TextUtils.isEmpty(userId)) {
                    callback.onFinish("");
                    return;
                }
                callback.onFinish(SecurityEncrypt.getInstance().encryptByIv(context, userId));
            }

            @Override
            public void onFail(String msg, int code) {
                callback.onFinish("");
            }
        });
    }

    /**
     * Same flow as getEncryptUserId, but it returns the plain uid.
     */
    public static void getUserId(Context context, UidDBCallback callback) {
        getAccount(context, new AccountInfoDBCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object == null) {
                    callback.onFinish("");
                    return;
                }
                AuthAccount authAccount = (AuthAccount) object;
                String userId = authAccount.getUid();
                if (TextUtils.isEmpty(userId)) {
                    callback.onFinish("");
                    return;
                }
                callback.onFinish(userId);
            }

            @Override
            public void onFail(String msg, int code) {
                callback.onFinish("");
            }
        });
    }

    /**
     * The null-context and network checks run on the calling thread; the null-account and
     * empty-uid checks run in the task. The account is serialized with fastjson, encrypted and
     * upserted under type 1, so getAccount can read it back with fromJson.
     */
    public static void saveAccount(final Context context, final AuthAccount authAccount) {
        if (context == null) {
            FastLogUtils.iF(TAG, "saveAccount: context is null");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            FastLogUtils.iF(TAG, "saveAccount: Network is not available, ignore here");
            return;
        }
        QuickModuleExecutor.getDBExecutors().execute(() -> {
            if (authAccount == null) {
                FastLogUtils.iF(TAG, "saveAccount: account is null");
                return;
            }
            FastLogUtils.iF(TAG, "saveAccount: " + authAccount);
            if (TextUtils.isEmpty(authAccount.getUid())) {
                FastLogUtils.iF(TAG, "saveAccount: uid is null");
                return;
            }
            String encryptAccount = SecurityEncrypt.getInstance()
                    .encryptByIv(context, JSON.toJSONString(authAccount));
            REPOSITORY.insertOrUpdateAccountInfoEntity(context, TYPE_ACCOUNT_INFO, encryptAccount);
            FastLogUtils.iF(TAG, "saveAccount finish.");
        });
    }

    /**
     * Stores the value as a decimal string, for example 1 becomes "1", so getAccountRealStatus can
     * parse it back with parseInt.
     */
    public static void saveAccountRealStatus(Context context, Integer realStatus) {
        if (context == null) {
            FastLogUtils.iF(TAG, "saveAccountRealStatus: context is null");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            FastLogUtils.iF(TAG,
                    "saveAccountRealStatus: Network is not available, ignore here");
            return;
        }
        QuickModuleExecutor.getDBExecutors().execute(() -> {
            if (realStatus == null) {
                FastLogUtils.iF(TAG, "saveAccountRealStatus: realStatus is null");
                return;
            }
            FastLogUtils.iF(TAG, "saveAccountRealStatus: " + realStatus);
            String encryptAccountRealStatus = SecurityEncrypt.getInstance()
                    .encryptByIv(context, String.valueOf(realStatus));
            REPOSITORY.insertOrUpdateAccountInfoEntity(context, TYPE_ACCOUNT_REAL_STATUS,
                    encryptAccountRealStatus);
        });
    }

    /**
     * From getAccount, onSuccess receives an AuthAccount; from getAccountRealStatus, it receives
     * an Integer.
     */
    public interface AccountInfoDBCallback {
        void onSuccess(Object object);

        void onFail(String msg, int code);
    }

    /**
     * Receives an empty string on every failure path instead of null.
     */
    public interface UidDBCallback {
        void onFinish(String userId);
    }
}
