/*
 * Keeps the account's session, token, site and user profile in an encrypted preference store named
 * UserAuth.DataStorage, and mirrors each value in a field: getters read memory and setters write
 * both. A single instance is created lazily. Its constructor loads the fields only when the stored
 * cache version is 1, and otherwise deletes a fixed list of files. The version is written only by
 * cacheUserInfo, so until a profile has been cached, each new process takes the delete path.
 * openId and pseudoId live only in memory and are not persisted.
 */
package com.huawei.appgallery.account.userauth.storage;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.account.userauth.AccountServiceLog;
import com.huawei.appgallery.account.userauth.impl.userinfo.UserInfo;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.FileUtil2;
import com.huawei.fastapp.SecretSharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSharedPreference extends SecretSharedPreferences {
    private static final String ACCOUNT_CACHE = "ACCOUNT_CACHE";
    private static final String ACCOUNT_CACHE_VERSION = "ACCOUNT_VERSOIN";
    private static final int ACCOUNT_CURRENT_VERSION = 1;
    private static final String ACCOUNT_SESSION_ID = "ACCOUNT_SESSION_ID";
    /**
     * Files under the app's data directory, with paths built from the package name when the class
     * loads. They are deleted whenever the stored version does not match.
     */
    private static final List<String> ADVANCED_FILE_NAMES = new ArrayList<String>() {
        {
            String packageName = ApplicationWrapper.d().b().getPackageName();
            add("data/data/" + packageName + "/shared_prefs/HwAccount.xml");
            add("data/data/" + packageName + "/files/Log/hwid_advanced_log.txt");
            add("data/data/" + packageName + "/files/accounts.xml");
        }
    };
    private static volatile AccountSharedPreference instance = null;
    private static final Object LOCK = new Object();
    private static final String SESSION_DUE_TIME = "SESSION_DUE_TIME";
    private static final String SESSION_VALIDITY_TIME = "SESSION_VALIDITY_TIME";
    private static final String SITE_ID = "SITE_ID";
    private static final String TAG = "AccountSP";
    private static final String TOKEN_DUE_TIME = "TOKEN_DUE_TIME";
    private static final String TOKEN_VALIDITY_TIME = "TOKEN_VALIDITY_TIME";
    private String mSiteId;
    private UserInfo mUserInfo;
    /**
     * -1 means not loaded. These fields stay -1 on the version-mismatch path, while loadCache sets
     * missing values to 0 or an empty string.
     */
    private long mTokenDueTime = -1;
    private long mSessionDueTime = -1;
    private String mSessionId = null;
    private int mSessionValidityTime = -1;
    private int mTokenValidityTime = -1;
    private String openId;
    private String pseudoId;

    private AccountSharedPreference() {
        super("UserAuth.DataStorage");
        // A missing version reads as 0, so a fresh store goes to the delete path.
        int i = getInt(ACCOUNT_CACHE_VERSION, 0);
        if (1 == i) {
            loadCache();
        } else {
            deleteInvalidCacheFiles();
            AccountServiceLog.LOG.i(TAG, "version unfit:" + i);
        }
    }

    private void deleteInvalidCacheFiles() {
        for (String fileName : ADVANCED_FILE_NAMES) {
            if (!FileUtil2.deleteRecursively(new File(fileName))) {
                AccountServiceLog.LOG.e(TAG, "delete cache file error, file name is: " + fileName);
            }
        }
    }

    /**
     * Double-checked locking: instance is volatile, so other threads see a fully built object.
     */
    public static AccountSharedPreference getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AccountSharedPreference();
                }
            }
        }
        return instance;
    }

    private void loadCache() {
        this.mTokenDueTime = getLong(TOKEN_DUE_TIME, 0L);
        this.mSessionDueTime = getLong(SESSION_DUE_TIME, 0L);
        this.mSessionId = getSecretString(ACCOUNT_SESSION_ID, "");
        this.mTokenValidityTime = getInt(TOKEN_VALIDITY_TIME, 0);
        this.mSessionValidityTime = getInt(SESSION_VALIDITY_TIME, 0);
        this.mSiteId = getString(SITE_ID, "");
        loadCacheUserInfo();
    }

    /**
     * Restores the profile from the encrypted JSON under ACCOUNT_CACHE. Any parse or reflection
     * error from UserInfo.fromJson calls clear(), which clears the store and then reloads every
     * field.
     */
    private void loadCacheUserInfo() {
        String secretString = getSecretString(ACCOUNT_CACHE, "");
        if (!TextUtils.isEmpty(secretString)) {
            try {
                JSONObject jSONObject = new JSONObject(secretString);
                UserInfo userInfo = new UserInfo();
                userInfo.fromJson(jSONObject);
                this.mUserInfo = userInfo;
            } catch (JSONException e) {
                AccountServiceLog.LOG.e(TAG, "cacheUserSessionStr error JSONException");
                clear();
            } catch (IllegalArgumentException e) {
                AccountServiceLog.LOG.e(TAG, "cacheUserSessionStr error IllegalArgumentException");
                clear();
            } catch (IllegalAccessException e) {
                AccountServiceLog.LOG.e(TAG, "cacheUserSessionStr error IllegalAccessException");
                clear();
            } catch (InstantiationException e) {
                AccountServiceLog.LOG.e(TAG, "cacheUserSessionStr error InstantiationException");
                clear();
            } catch (ClassNotFoundException e) {
                AccountServiceLog.LOG.e(TAG, "cacheUserSessionStr error ClassNotFoundException");
                clear();
            }
        } else {
            this.mUserInfo = null;
        }
    }

    /**
     * Writes the profile as encrypted JSON and marks the cache version as 1, so the next process
     * loads it. The in-memory copy changes only after both writes; if toJson throws
     * IllegalAccessException, nothing changes.
     */
    public void cacheUserInfo(@NonNull UserInfo userInfo) {
        try {
            putSecretString(ACCOUNT_CACHE, userInfo.toJson());
            putInt(ACCOUNT_CACHE_VERSION, 1);
            this.mUserInfo = userInfo;
        } catch (IllegalAccessException e) {
            AccountServiceLog.LOG.e(TAG, "cache user failed");
        }
    }

    /**
     * Reloads after clearing, so the fields reflect what remains in the store instead of keeping
     * old values.
     */
    @Override // com.huawei.fastapp.SecretSharedPreferences
    public void clear() {
        super.clear();
        loadCache();
    }

    public String getOpenId() {
        return this.openId;
    }

    public String getPseudoId() {
        return this.pseudoId;
    }

    public long getSessionDueTime() {
        return this.mSessionDueTime;
    }

    public String getSessionId() {
        return this.mSessionId;
    }

    public int getSessionValidityTime() {
        return this.mSessionValidityTime;
    }

    public String getSiteId() {
        return this.mSiteId;
    }

    public long getTokenDueTime() {
        return this.mTokenDueTime;
    }

    public int getTokenValidityTime() {
        return this.mTokenValidityTime;
    }

    public UserInfo getUserInfo() {
        return this.mUserInfo;
    }

    /**
     * Memory only: the value is lost when the process ends.
     */
    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPseudoId(String pseudoId) {
        this.pseudoId = pseudoId;
    }

    /**
     * Stored encrypted, unlike the due and validity times.
     */
    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
        putSecretString(ACCOUNT_SESSION_ID, sessionId);
    }

    /**
     * Validity is in seconds, and null counts as 0. The due time is now plus validity*1000 ms; for
     * example, 3600 gives now + 3,600,000. The long multiplier keeps large validities from
     * overflowing int. A validity of 0 gives a due time of now, which UserInfoUtils already treats
     * as expired.
     */
    public void setSessionValidityTime(@Nullable Integer validity) {
        int intValue = validity != null ? validity.intValue() : 0;
        this.mSessionValidityTime = intValue;
        putInt(SESSION_VALIDITY_TIME, intValue);
        this.mSessionDueTime = System.currentTimeMillis() + (this.mSessionValidityTime * 1000L);
        putLong(SESSION_DUE_TIME, this.mSessionDueTime);
    }

    public void setSiteId(String siteId) {
        this.mSiteId = siteId;
        putString(SITE_ID, siteId);
    }

    /**
     * Uses the same seconds-to-milliseconds due time as the session, but stores only the due time.
     * The token's validity value is set separately by setTokenValidityTime.
     */
    public void setTokenDueTime(int i) {
        this.mTokenDueTime = System.currentTimeMillis() + (i * 1000L);
        putLong(TOKEN_DUE_TIME, this.mTokenDueTime);
    }

    public void setTokenValidityTime(int validityTime) {
        this.mTokenValidityTime = validityTime;
        putInt(TOKEN_VALIDITY_TIME, this.mTokenValidityTime);
    }
}
