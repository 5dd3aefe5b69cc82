/*
 * Saves the user session as JSON in secure storage under us_value, with a format version under
 * us_version, and restores it into the shared UserSession. loadUserSession first deletes keys left
 * over from an older cache format. It then removes the cache on a version mismatch, an empty value
 * or any parse failure, and otherwise loads it. The static loaded flag is set at the end of a full
 * pass so that later calls return at once, but the mismatch path returns before setting it.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.account.bean.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSessionCache {
    public static final String PRE_ENCRYPT_PREFIX = "preEncryptStr_";
    public static final String TAG = "UserSessionCacheUtil";
    /**
     * Set only at the end of loadUserSession; the early return on a version mismatch leaves it
     * false, so the next call runs the whole pass again.
     */
    public static boolean loaded = false;

    public static void saveUserSession(UserSession userSession) {
        // A null session is ignored.
        if (userSession != null) {
            try {
                String asString = userSession.toJson();
                // Version 2 is written with every save, so a freshly saved cache always passes
                // isVersionMismatch.
                SecureSettingsStore.getInstance().putInt("us_version", 2);
                SecureSettingsStore.getInstance().putSecretString("us_value", asString);
                AppLogger.info("UserSessionCacheUtil", "cache UserInfo");
            } catch (IllegalAccessException e) {
                AppLogger.error("UserSessionCacheUtil", "cache user session failed IllegalAccessException");
            }
        }
    }

    /**
     * Any value other than 1 counts as old, including 2 and -1.
     */
    public static boolean isOldVersion(int cacheVersion) {
        return cacheVersion != 1;
    }

    /**
     * A mismatch happens only when the version is neither 2 nor 1: both 2 and 1 pass, while -1 or
     * 3 mismatch.
     */
    public static boolean isVersionMismatch(int cacheVersion) {
        int currentVersion = 2;
        return currentVersion != cacheVersion && isOldVersion(cacheVersion);
    }

    /**
     * Only a cache stored as version 1, together with a successful login, sets the
     * hasShowChildProtectProtocol flag.
     */
    public static void markProtocolShown(int cacheVersion) {
        if (cacheVersion == 1 && UserSession.getInstance().isLoginSuccessful()) {
            FlagStore.getInstance().putBoolean("hasShowChildProtectProtocol", true);
        }
    }

    /**
     * Removes only the value; us_version stays stored.
     */
    public static void removeUserSession() {
        SecureSettingsStore.getInstance().remove("us_value");
        AppLogger.info("UserSessionCacheUtil", "Remove user cache.");
    }

    public static void loadUserSession() {
        if (loaded) {
            return;
        }
        FlagStore flagStore = FlagStore.getInstance();
        // Drop the keys written by the previous cache format.
        boolean tempUpdated = false;
        // Each group is removed whole when its first key is present; the other two keys are
        // removed without being checked.
        if (flagStore.contains("cacheServiceToken")) {
            flagStore.remove("cacheServiceToken");
            flagStore.remove("cacheAuthAccount");
            flagStore.remove("cacheDeviceType");
            tempUpdated = true;
        }
        if (flagStore.contains("preEncryptStr_cacheServiceToken")) {
            flagStore.remove("preEncryptStr_cacheServiceToken");
            flagStore.remove("preEncryptStr_cacheAuthAccount");
            flagStore.remove("preEncryptStr_cacheDeviceType");
            tempUpdated = true;
        }
        // commit runs only when something was removed.
        if (tempUpdated) {
            flagStore.commit();
            AppLogger.info("UserSessionCacheUtil", "Delete old version's cache.");
        }
        SecureSettingsStore settingsDb = SecureSettingsStore.getInstance();
        if (settingsDb.contains("us_value")) {
            // A missing version reads as -1, which counts as a mismatch and deletes the value.
            int currentVersion = settingsDb.getInt("us_version", -1);
            if (isVersionMismatch(currentVersion)) {
                AppLogger.info("UserSessionCacheUtil", "cache version mismatch:" + currentVersion + "-" + 2);
                removeUserSession();
                return;
            }
            String cache = settingsDb.getSecretString("us_value", "");
            // An empty or absent value takes the else branch and removes the cache.
            if (!TextUtils.isEmpty(cache)) {
                try {
                    JSONObject cacheJson = new JSONObject(cache);
                    UserSession userSession = new UserSession();
                    userSession.fromJson(cacheJson);
                    UserSession.getInstance().loadCache(userSession);
                    // Runs only after the parsed session has been handed to the shared instance.
                    markProtocolShown(currentVersion);
                } catch (JSONException e) {
                    // Every parse or reflection failure logs its type and removes the cache, so
                    // the next load finds no cache instead of the same bad value.
                    AppLogger.error("UserSessionCacheUtil", "loadUserCache error JSONException");
                    removeUserSession();
                } catch (IllegalArgumentException e) {
                    AppLogger.error("UserSessionCacheUtil", "loadUserCache error IllegalArgumentException");
                    removeUserSession();
                } catch (IllegalAccessException e) {
                    AppLogger.error("UserSessionCacheUtil", "loadUserCache error IllegalAccessException");
                    removeUserSession();
                } catch (InstantiationException e) {
                    AppLogger.error("UserSessionCacheUtil", "loadUserCache error InstantiationException");
                    removeUserSession();
                } catch (ClassNotFoundException e) {
                    AppLogger.error("UserSessionCacheUtil", "loadUserCache error ClassNotFoundException");
                    removeUserSession();
                }
            } else {
                AppLogger.error("UserSessionCacheUtil", "cache value is empty.");
                removeUserSession();
            }
        } else {
            AppLogger.info("UserSessionCacheUtil", "NO user cache.");
        }
        // Reached after a load, a failure or no cache at all, but never after a version mismatch.
        loaded = true;
    }
}
