/*
 * Keeps per-package login options and coordinates a one-shot wait for whether a game needs user
 * info. Options are persisted as JSON strings under a fixed prefix plus the sub-package name, and
 * the most recently processed options are cached in memory. setCurrentAppPermConfReq arms a
 * one-count latch and records the pending package; setIsNeedUserInfo stores the answer and
 * releases the latch. getProcessedLoginOptions and waitCountDownLatch wait on that latch for up to
 * 2 and 10 seconds. getProcessedLoginOptions then applies the answer to the stored options, caches
 * them, and resets the flag and pending package.
 */
package com.huawei.quickgame.quickmodule.api.module.gameaccount;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastAppPreferencesUtil;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class GameLoginOptionManager {
    private static final String TAG = "GameLoginOptionManager";
    private static final String PREFIX = "game_login_pptions_";
    private static final int TIME_OUT_QUERY_CP_NEED_USER_INFO = 10;
    private static final int TIME_OUT_QUERY_SWITCH = 2;
    /**
     * Lazy singleton with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    private static volatile GameLoginOptionManager instance;
    /**
     * Answer supplied by setIsNeedUserInfo; starts false and is reset to false after each
     * processing, so a wait that times out without an answer falls back to default user info.
     */
    private Boolean isNeedUserInfo = false;
    /**
     * Package whose permission-config request is pending; isNeedReqAppPermConf reports false for
     * it, and it is emptied after processing.
     */
    private String currentReqPkgName = "";
    private JSONObject currentLoginOptions;
    private final Map<String, String> loginOptionsStrMap = new HashMap<>();
    /**
     * Null when no request is pending; replaced by each setCurrentAppPermConfReq and set back to
     * null once released.
     */
    private volatile CountDownLatch latch;

    public static GameLoginOptionManager getInstance() {
        if (instance == null) {
            synchronized (GameLoginOptionManager.class) {
                if (instance == null) {
                    instance = new GameLoginOptionManager();
                }
            }
        }
        return instance;
    }

    /**
     * The flag must be non-null because it is unboxed here. For example,
     * {AnonymousDisplayName:"Guest", DefaultAvatar:"a.png", subPackageName:"p"} with false becomes
     * {subPackageName:"p", displayName:"Guest", avatar:"a.png", isNeedUserInfo:false}. With true,
     * no display fields are added and the internal keys are still removed. The mutated object
     * becomes the cached current options.
     */
    private JSONObject processUserInfo(Boolean isCPNeedUserInfo, JSONObject options) {
        if (!isCPNeedUserInfo) {
            // 不需要获取用户信息时，使用默认用户信息
            String displayName = options.getString("AnonymousDisplayName");
            options.put("displayName", displayName);
            options.put("avatar", options.getString("DefaultAvatar"));
            FastLogUtils.iF(TAG, "use default user info");
        }
        options.put("isNeedUserInfo", isCPNeedUserInfo);
        options.remove("DefaultAvatar");
        options.remove("AnonymousDisplayName");
        options.remove("gesUrl");
        options.remove("appId");
        FastLogUtils.iF(TAG, "processUserInfo options : " + options.toString());
        currentLoginOptions = options;
        // 用完后清空 + reset is need reqAppPermConf
        isNeedUserInfo = false;
        currentReqPkgName = "";
        return options;
    }

    /**
     * Deletes only the persisted entry for the package; empty names are ignored.
     */
    public static void removeLoginOptions(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        IFastAppPreferences preferences = FastAppPreferencesUtil.getPreferences();
        if (preferences != null) {
            preferences.removeByProvider(PREFIX + pkgName);
        }
    }

    /**
     * The storage key is taken from the options' own subPackageName field.
     */
    public static void saveLoginOptions(JSONObject options) {
        if (options == null) {
            return;
        }
        IFastAppPreferences preferences = FastAppPreferencesUtil.getPreferences();
        if (preferences != null) {
            preferences.putStringByProvider(PREFIX + options.getString("subPackageName"),
                options.toJSONString());
        }
    }

    public synchronized void clearCountDownLatch() {
        CountDownLatch currentLatch = latch;
        if (currentLatch == null) {
            FastLogUtils.wF(TAG, "clearCountDownLatch latch == null");
            return;
        }
        currentLatch.countDown();
        latch = null;
        FastLogUtils.iF(TAG, "clearCountDownLatch");
    }

    /**
     * Counts down the latch the caller waited on, even after a timeout, so other waiters on it
     * proceed; the field is cleared only if no newer request has replaced it, leaving a newer
     * latch armed.
     */
    private synchronized void clearCountDownLatch(CountDownLatch expected) {
        expected.countDown();
        if (latch == expected) {
            latch = null;
        }
        FastLogUtils.iF(TAG, "clearCountDownLatch");
    }

    public JSONObject getLoginOptions(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        // Cached options are reused only for a matching subPackageName; otherwise the persisted
        // string is parsed, with an empty default when nothing is stored.
        if (currentLoginOptions != null && currentLoginOptions.getString("subPackageName").equals(pkgName)) {
            FastLogUtils.iF(TAG, "loginOptions != null loginOptions=" + currentLoginOptions.toString());
            return currentLoginOptions;
        }
        IFastAppPreferences preferences = FastAppPreferencesUtil.getPreferences();
        if (preferences != null) {
            JSONObject loginOptions = JSON.parseObject(preferences.getStringByProvider(PREFIX + pkgName, ""));
            StringBuilder builder = new StringBuilder();
            builder.append("getLoginOptions result:");
            builder.append(loginOptions != null ? loginOptions.getString("subPackageName") : "failed'");
            return loginOptions;
        }
        return null;
    }

    public String getLoginOptionsStr(String pkgName) {
        return loginOptionsStrMap.get(pkgName);
    }

    /**
     * Works like getLoginOptions but combines freshly read options with the need-user-info answer.
     * It waits up to 2 seconds for a pending request. Because the result is cached, a later call
     * for the same package returns it at once without waiting.
     */
    public JSONObject getProcessedLoginOptions(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        if (currentLoginOptions != null && currentLoginOptions.getString("subPackageName").equals(pkgName)) {
            FastLogUtils.iF(TAG, "loginOptions != null loginOptions=" + currentLoginOptions.toString());
            return currentLoginOptions;
        }
        IFastAppPreferences preferences = FastAppPreferencesUtil.getPreferences();
        if (preferences != null) {
            JSONObject loginOptions = JSON.parseObject(preferences.getStringByProvider(PREFIX + pkgName, ""));
            if (loginOptions == null) {
                return null;
            }
            // 获取switch总耗时2s
            CountDownLatch currentLatch = latch;
            try {
                if (currentLatch != null) {
                    boolean released = currentLatch.await(TIME_OUT_QUERY_SWITCH, TimeUnit.SECONDS);
                    StringBuilder builder = new StringBuilder();
                    builder.append("release latch  isNeedUserInfo latch result: ");
                    builder.append(released);
                    clearCountDownLatch(currentLatch);
                }
            } catch (InterruptedException e) {
                StringBuilder builder = new StringBuilder();
                builder.append("isNeedUserInfo meet InterruptedException: ");
                builder.append(e.getMessage());
                FastLogUtils.wF(TAG, builder.toString());
                clearCountDownLatch(currentLatch);
                // The interrupt flag is restored after the latch is released, and the options are
                // still processed with the current flag value.
                Thread.currentThread().interrupt();
            }
            return processUserInfo(isNeedUserInfo, loginOptions);
        }
        return null;
    }

    /**
     * pkgName must be non-null. Returns false when options for it are already processed and cached
     * or when a request for it is pending, and true otherwise.
     */
    public boolean isNeedReqAppPermConf(String pkgName) {
        if (currentLoginOptions != null && currentLoginOptions.getString("subPackageName").equals(pkgName)) {
            FastLogUtils.iF(TAG, "currentLoginOptions != null subPackageName:" + pkgName);
            return false;
        } else if (pkgName.equals(currentReqPkgName)) {
            FastLogUtils.iF(TAG, "ReqAppPermConf req ing, pkgName:" + currentReqPkgName);
            return false;
        }
        return true;
    }

    public Boolean isNeedUserInfo() {
        return isNeedUserInfo;
    }

    public void saveLoginOptionsStr(String pkgName, String loginOptions) {
        loginOptionsStrMap.put(pkgName, loginOptions);
        StringBuilder builder = new StringBuilder();
        builder.append("saveLoginOptionsStr: ");
        builder.append(pkgName);
    }

    /**
     * Arms a fresh latch; a previously armed latch is dropped without a count-down, so anything
     * still waiting on it ends only by timeout.
     */
    public synchronized void setCurrentAppPermConfReq(String cppkgName) {
        latch = new CountDownLatch(1);
        currentReqPkgName = cppkgName;
        FastLogUtils.iF(TAG, "setCurrentAppPermConfReq:" + cppkgName);
    }

    /**
     * The value is stored before the latch is released, so a woken waiter reads the new answer.
     */
    public void setIsNeedUserInfo(Boolean isNeedUserInfo) {
        this.isNeedUserInfo = isNeedUserInfo;
        clearCountDownLatch();
        FastLogUtils.iF(TAG, "setIsNeedUserInfo: " + this.isNeedUserInfo);
    }

    /**
     * Waits up to 10 seconds for the answer and returns at once if nothing is armed; release and
     * timeout are treated the same, since the await result is not checked.
     */
    public void waitCountDownLatch() {
        CountDownLatch currentLatch = latch;
        if (currentLatch == null) {
            FastLogUtils.wF(TAG, "setCountDownLatch latch == null");
            return;
        }
        try {
            // 获取游戏是否需要用户信息的耗时10s，
            currentLatch.await(TIME_OUT_QUERY_CP_NEED_USER_INFO, TimeUnit.SECONDS);
            clearCountDownLatch(currentLatch);
        } catch (InterruptedException e) {
            StringBuilder builder = new StringBuilder();
            builder.append("setCountDownLatch InterruptedException: ");
            builder.append(e.getMessage());
            FastLogUtils.wF(TAG, builder.toString());
            clearCountDownLatch(currentLatch);
            Thread.currentThread().interrupt();
        }
        FastLogUtils.iF(TAG, "setCountDownLatch");
    }
}
