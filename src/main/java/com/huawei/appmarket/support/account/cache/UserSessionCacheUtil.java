/*
 * Saves the UserSession as JSON in UserCache and loads it back into the UserSession singleton, at
 * most once per process. cacheSession writes the format number and then the secret string.
 * restoreCache first removes some FlagStore keys, then checks the stored number, parses the JSON
 * and hands the result to UserSession.getInstance().loadCache. A version mismatch, an empty value
 * or any parse or reflection failure removes the stored value through clearCache.
 */
package com.huawei.appmarket.support.account.cache;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appmarket.sdk.log.AppLogger;
import com.huawei.fastapp.FlagStore;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSessionCacheUtil {

    private static final String TAG = "UserSessionCacheUtil";

    /**
     * The cache has been loaded
     */
    private static boolean loaded;
    private static final String PRE_ENCRYPT_PREFIX = "preEncryptStr_";

    public static void cacheSession(UserSession userSession) {
        if (userSession != null) {
            try {
                String sessionStr = userSession.toJson();
                // The version goes in before the value, so any stored value can be checked against
                // VERSION at restore.
                UserCache.getInstance().putInt(UserCache.KEY_VERSION, UserCache.VERSION);
                UserCache.getInstance().putSecretString(UserCache.KEY_VALUE, sessionStr);
                AppLogger.printInfo(TAG, "cache UserInfo");
            } catch (IllegalAccessException e) {
                // The failure is only logged; the caller gets no signal.
                AppLogger.printError(TAG, "cache user session failed IllegalAccessException");
            }
        }
    }

    public static void restoreCache() {
        // Later calls after a finished restore return at once and do not reread preferences.
        if (loaded) {
            return;
        }
        boolean needRemove = false;

        // delete old version cache
        FlagStore flagPref = FlagStore.getInstance();
        if (flagPref.contains("cacheServiceToken")) {
            flagPref.remove("cacheServiceToken");
            flagPref.remove("cacheAuthAccount");
            flagPref.remove("cacheDeviceType");
            // The flag makes the single commit below happen only when some key was actually
            // removed.
            needRemove = true;
        }
        if (flagPref.contains(PRE_ENCRYPT_PREFIX + "cacheServiceToken")) {
            flagPref.remove(PRE_ENCRYPT_PREFIX + "cacheServiceToken");
            flagPref.remove(PRE_ENCRYPT_PREFIX + "cacheAuthAccount");
            flagPref.remove(PRE_ENCRYPT_PREFIX + "cacheDeviceType");
            needRemove = true;
        }
        if (needRemove) {
            flagPref.commit();
            AppLogger.printInfo(TAG, "Delete old version's cache.");
        }
        UserCache cache = UserCache.getInstance();
        // load cache
        if (cache.contains(UserCache.KEY_VALUE)) {
            // A value stored without a version reads as -1 and never equals VERSION (1), so it is
            // dropped.
            int version = cache.getInt(UserCache.KEY_VERSION, -1);
            if (version != UserCache.VERSION) {
                AppLogger.printInfo(TAG, "cache version mismatch:" + version + "-" + UserCache.VERSION);
                clearCache();
                // This returns before loaded is set, so a later call runs again; the value is gone
                // by then, so that call logs "NO user cache" and sets the flag.
                return;
            }
            String value = cache.getSecretString(UserCache.KEY_VALUE, "");
            if (!TextUtils.isEmpty(value)) {
                try {
                    JSONObject jsonObj = new JSONObject(value);
                    UserSession cacheSession = new UserSession();
                    cacheSession.fromJson(jsonObj);
                    // Each failure below clears the value, so a payload that cannot be read is not
                    // tried again on the next restore.
                    UserSession.getInstance().loadCache(cacheSession);
                } catch (JSONException e) {
                    AppLogger.printError(TAG, "cacheUserSessionStr error JSONException");
                    clearCache();
                } catch (IllegalArgumentException e) {
                    AppLogger.printError(TAG, "cacheUserSessionStr error IllegalArgumentException");
                    clearCache();
                } catch (IllegalAccessException e) {
                    AppLogger.printError(TAG, "cacheUserSessionStr error IllegalAccessException");
                    clearCache();
                } catch (InstantiationException e) {
                    AppLogger.printError(TAG, "cacheUserSessionStr error InstantiationException");
                    clearCache();
                } catch (ClassNotFoundException e) {
                    AppLogger.printError(TAG, "cacheUserSessionStr error ClassNotFoundException");
                    clearCache();
                }
            } else {
                AppLogger.printError(TAG, "cache value is empty.");
                clearCache();
            }
        } else {
            AppLogger.printInfo(TAG, "NO user cache.");
        }
        // Reached after a successful load, a cleared bad value or no cache at all.
        loaded = true;
    }

    public static void clearCache() {
        // KEY_VERSION is left in place; restore ignores it because it checks contains(KEY_VALUE)
        // first.
        UserCache.getInstance().remove(UserCache.KEY_VALUE);
        AppLogger.printInfo(TAG, "Remove user cache.");
    }
}
