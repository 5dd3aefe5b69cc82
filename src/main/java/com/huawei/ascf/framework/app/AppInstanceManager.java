/*
 * Static registry of AppInstance objects keyed by appId, with one appId marked current.
 * createInstance stores a new instance and makes it current. Most lookups resolve through
 * currentAppId, so getContainerActivity, getPkgInfo and getCurrentInstance return null when
 * nothing is registered under it. The class also holds process-wide session values: user id,
 * client id, session version and error type.
 */
package com.huawei.ascf.framework.app;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.capability.hmsservices.AscfAccountService;
import com.huawei.ascf.framework.pkg.config.PkgInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * AppInstance管理
 *
 */
public class AppInstanceManager {
    /**
     * A plain HashMap shared by all the static methods.
     */
    private static final Map<String, AppInstance> instances = new HashMap<>();

    public static volatile String currentAppId = null;

    public static volatile int sessionVersion = 0;

    /** 用户id */
    public static volatile String userId = null;

    public static volatile String clientId = null;

    /** 错误类型 */
    public static volatile String errorType = null;

    public static synchronized void setCurrentAppId(String appId) {
        currentAppId = appId;
    }

    /**
     * 初始化AppInstance
     *
     * @param containerActivity Activity
     * @param appId String
     */
    public static AppInstance createInstance(Activity containerActivity, String appId) {
        AppInstance appInstance = new AppInstance();
        appInstance.setActivity(containerActivity);
        // Replaces any instance already stored under this appId.
        instances.put(appId, appInstance);
        setCurrentAppId(appId);
        return appInstance;
    }

    /**
     * 获取Activity实例
     *
     * @return Activity
     */
    @Nullable
    public static Activity getContainerActivity() {
        AppInstance appInstance = instances.get(getCurrentAppId());
        if (appInstance == null) {
            AscfTrace.w("AppInstanceManager", "container activity is not found");
            return null;
        }
        return appInstance.getActivity();
    }

    /**
     * 获取pkginfo实例
     *
     * @return PkgInfo
     */
    @Nullable
    public static PkgInfo getPkgInfo() {
        AppInstance appInstance = instances.get(getCurrentAppId());
        if (appInstance == null) {
            AscfTrace.w("AppInstanceManager", "pkgInfo is not found");
            return null;
        }

        return appInstance.getPkgInfo();
    }

    /**
     * 根据clientId登录时，appId不一样，需要特殊获取正确的appId
     * @return appId
     */
    public static synchronized String getEffectiveAppId() {
        String appId = currentAppId;
        AppInstance app = AppInstanceManager.getCurrentInstance();
        // In the "clientId" login mode, the config's client id is returned in place of the app id
        // if it is non-empty; otherwise the current app id is returned.
        if (app != null && "clientId".equals(app.getStartOptions().loginMode)) {
            String clientId = app.getAppConfig().getClientId();
            if (!TextUtils.isEmpty(clientId)) {
                appId = clientId;
            }
        }
        return appId;
    }

    public static void removeInstance(AppInstance appInstance) {
        if (appInstance == null) {
            return;
        }

        // 从map中移除
        String appId = instances.entrySet().stream()
                .filter(entry -> isSameInstance(appInstance, entry))
                .findFirst()
                .map(Map.Entry::getKey)
                .orElse(null);
        // The key was found by reference comparison, since only the instance is given; reset is
        // called afterwards whether or not an entry matched.
        instances.remove(appId);

        // 实例销毁之前的工作
        appInstance.reset();
    }

    @Nullable
    public static AppInstance getInstance(String appId) {
        AppInstance appInstance = instances.get(appId);
        if (appInstance == null) {
            AscfTrace.e("AppInstanceManager", "AppInstance is not found for " + appId);
            return null;
        }
        return appInstance;
    }

    @Nullable
    public static AppInstance getCurrentInstance() {
        return AppInstanceManager.getInstance(getCurrentAppId());
    }

    public static String getAccountId() {
        // 1、优先使用 openID
        String code = AscfAccountService.getOpenID();
        // The OpenID is used when present, otherwise the literal "anonymous", so the result is
        // never empty.
        if (!TextUtils.isEmpty(code)) {
            return code;
        }
        // 2、openID 为空时返回匿名标识
        return "anonymous";
    }

    public static synchronized String getCurrentAppId() {
        return currentAppId;
    }

    public static synchronized void setUserId(String userId) {
        AppInstanceManager.userId = userId;
    }

    public static synchronized void setClientId(String clientId) {
        AppInstanceManager.clientId = clientId;
    }

    public static synchronized void setSessionVersion(int sessionVersion) {
        AppInstanceManager.sessionVersion = sessionVersion;
    }

    public static synchronized int getSessionVersion() {
        return AppInstanceManager.sessionVersion;
    }

    public static String getErrorType() {
        return errorType;
    }

    public static void updateErrorType(String type) {
        // The value follows a priority. "pkgNoNetworkConnectErrorType" always wins.
        // "pkgNoNetworkErrorType" replaces anything but that. Any other type is stored only when
        // no type is set or the current one is "pkgNoPermissionType". Example: with
        // "pkgNoNetworkErrorType" current, a new "pkgNoPermissionType" fails all three checks and
        // the value stays.
        if (TextUtils.equals("pkgNoNetworkConnectErrorType", type)) {
            AppInstanceManager.errorType = type;
        } else if (!TextUtils.equals("pkgNoNetworkConnectErrorType", AppInstanceManager.errorType)
                && TextUtils.equals("pkgNoNetworkErrorType", type)) {
            AppInstanceManager.errorType = type;
        } else if (TextUtils.isEmpty(AppInstanceManager.errorType)
                || TextUtils.equals("pkgNoPermissionType", AppInstanceManager.errorType)) {
            AppInstanceManager.errorType = type;
        }
    }

    private static boolean isSameInstance(AppInstance appInstance, Map.Entry entry) {
        // Reference comparison, so an equal-looking but distinct instance does not match.
        return entry.getValue() == appInstance;
    }
}
