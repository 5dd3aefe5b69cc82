/*
 * Static helpers for the settings screen: launching it at most once until reopened, filling
 * display tables for permission scopes and results, loading permission status from the database
 * service, and working out the app's display name and icon path. A static settingsOpened flag
 * blocks repeat launches. openSettingsWithCallback saves a callback; reopenSettings later clears
 * the flag and passes fresh permission status to that callback. The tables stay empty until
 * initMaps runs, which needs the framework context.
 */
package com.huawei.ascf.framework.capability.settings;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.db.permission.ApplyResult;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ActivityUtil;
import com.huawei.ascf.common.utils.PathUtil;
import com.huawei.ascf.common.utils.StorageUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.config.AppConfig;
import com.huawei.ascf.framework.capability.settings.activity.SettingsActivity;
import com.huawei.ascf.framework.capability.settings.entity.AppInfo;
import com.huawei.ascf.framework.control.container.ActivityProxyHelper;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.pkg.config.ManifestConfig;
import com.huawei.ascf.framework.pkg.config.PkgInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingsUtils {
    private static final String TAG = "SettingsUtils";
    /**
     * Maps a scope string to its localized title; the table is public, mutable and process-wide,
     * and only initScopeNames fills it.
     */
    public static Map<String, String> scopeNames = new HashMap<>();
    public static Map<String, String> resultNames = new HashMap<>();
    public static Map<String, Integer> scopeCodes = new HashMap<>();

    /**
     * Set after a launch and cleared only by reopenSettings, so every open call in between does
     * nothing.
     */
    private static boolean settingsOpened;
    private static ICallback pendingCallback = null;

    public static void openSettingsActivity(Context context, boolean showRemoveAuthButton, String userId, AppInfo appInfo) {
        if (settingsOpened) {
            return;
        }
        Intent intent = ActivityProxyHelper.newIntent(context, SettingsActivity.class);

        if (intent == null) {
            AscfTrace.e(TAG, "openSettingsActivity intent is null");
            return;
        }

        intent.putExtra("isShowRemoveButton", showRemoveAuthButton);
        // Null values are left out, so SettingLaunchInfo falls back to the account id and the
        // current app's data.
        if (userId != null) {
            intent.putExtra("extra_user_id", userId);
        }
        if (appInfo != null) {
            intent.putExtra("extra_app_info", appInfo);
        }
        ActivityUtil.startActivity(context, intent);
        settingsOpened = true;
    }

    public static void initMaps() {
        initScopeNames();
        initResultNames();
        initScopeCodes();
    }

    public static void reopenSettings(Context context) {
        settingsOpened = false;
        // The status goes to the callback saved by openSettingsWithCallback; if none was saved,
        // fetchPermissionStatus returns without querying.
        fetchPermissionStatus(context, pendingCallback);
    }

    /**
     * Same launch as openSettingsActivity but with no extras, so the screen resolves the user and
     * app from the running instance.
     */
    public static void openSettingsActivityIfClosed(Context context) {
        if (settingsOpened) {
            return;
        }

        Intent intent = ActivityProxyHelper.newIntent(context, SettingsActivity.class);

        if (intent == null) {
            AscfTrace.e(TAG, "openSettingsActivity intent is null");
            return;
        }

        ActivityUtil.startActivity(context, intent);
        settingsOpened = true;
    }

    public static void initScopeNames() {
        Context context = AscfFramework.getContext();
        // The three location scopes share one title, so they show the same name on screen.
        scopeNames.put("scope.userFuzzyLocation", context.getString(R.string.setting_scope_tip_title_location));
        scopeNames.put("scope.userLocation", context.getString(R.string.setting_scope_tip_title_location));
        scopeNames.put("scope.userLocationBackground", context.getString(R.string.setting_scope_tip_title_location));
        scopeNames.put("scope.bluetooth", context.getString(R.string.setting_scope_tip_title_bluetooth));
        scopeNames.put("scope.addPhoneCalendar", context.getString(R.string.setting_scope_tip_title_add_calendar));
        scopeNames.put("scope.camera", context.getString(R.string.setting_scope_tip_title_camera));
        scopeNames.put("scope.record", context.getString(R.string.setting_scope_tip_title_record_audio));
        scopeNames.put("scope.writePhotosAlbum", context.getString(R.string.setting_scope_tip_title_write_photo_album));
    }

    public static void initResultNames() {
        Context context = AscfFramework.getContext();
        // ALLOW_THIS_TIME and ALLOW_THIS_TIME_INVALID map to the same text, so the user sees no
        // difference between them.
        resultNames.put(ApplyResult.ALLOW_THIS_TIME.getValue(), context.getString(R.string.setting_text_result_allow_this_time));
        resultNames.put(ApplyResult.ALLOW_THIS_TIME_INVALID.getValue(), context.getString(R.string.setting_text_result_allow_this_time));
        resultNames.put(ApplyResult.ALLOW.getValue(), context.getString(R.string.setting_text_result_allow));
        resultNames.put(ApplyResult.DENY.getValue(), context.getString(R.string.setting_text_result_deny));
        resultNames.put(ApplyResult.ALLOW_IN_USE.getValue(), context.getString(R.string.setting_text_result_allow_in_use));
    }

    public static void openSettingsWithCallback(Context context, ICallback callback) {
        openSettingsActivityIfClosed(context);
        // The callback is stored even when the screen was already open and nothing was started; a
        // later call replaces an earlier callback.
        pendingCallback = callback;
    }

    public static String getIconPath(Context context) {
        String icon = "";
        AppInstance appInstance = AppInstanceManager.getCurrentInstance();
        if (appInstance == null) {
            return icon;
        }
        PkgInfo pkgInfo = appInstance.getPkgInfo();
        if (pkgInfo != null) {
            icon = pkgInfo.getIcon();
        }
        if (!TextUtils.isEmpty(icon)) {
            return icon;
        }
        AppConfig appConfig = appInstance.getAppConfig();
        if (appConfig == null || appConfig.getManifest() == null) {
            return icon;
        }
        String appId = appConfig.getAppId();
        String path = "";
        try {
            // On IOException the path stays empty, so the join below is skipped.
            path = StorageUtil.getPkgDir(context, appId).getCanonicalPath();
        } catch (IOException ignore) {
            AscfTrace.e(TAG, "get icon canonical path exception: " + ignore.getMessage());
        }
        String manifestIcon = appConfig.getManifest().getIcon();
        // For example, a package directory D and manifest icon "img/logo.png" give D joined with
        // img/logo.png; if either part is empty, icon keeps its earlier empty or null value.
        if (StringUtils.allNotEmpty(path, manifestIcon)) {
            icon = PathUtil.join(path, manifestIcon);
        }
        return icon;
    }

    public static void initScopeCodes() {
        // The three location scopes share code 0; the other scopes take 1 to 5.
        scopeCodes.put("scope.userFuzzyLocation", 0);
        scopeCodes.put("scope.userLocation", 0);
        scopeCodes.put("scope.userLocationBackground", 0);
        scopeCodes.put("scope.bluetooth", 1);
        scopeCodes.put("scope.camera", 2);
        scopeCodes.put("scope.record", 3);
        scopeCodes.put("scope.writePhotosAlbum", 4);
        scopeCodes.put("scope.addPhoneCalendar", 5);
    }

    public static void fetchPermissionStatus(Context context, ICallback callback) {
        if (context == null || callback == null) {
            return;
        }
        AscfDbServiceManager.getInstance().getPermService().getPermissionsStatus(context, new IResult<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> map) {
                // The service's map carries "success", "result" and "exception"; a missing or
                // false success flag counts as failure and reports GET_SETTING_ERROR.
                Boolean result = (Boolean) map.get("success");
                if (Boolean.TRUE.equals(result)) {
                    callback.onSuccess((JSONObject) map.get("result"));
                } else {
                    AscfTrace.e(TAG, "jsonObject is null or get permission faild", (Exception) map.get("exception"));
                    callback.onFail(ErrorCode.GET_SETTING_ERROR.createError("get authSetting fail"));
                }
            }
        });
    }

    public static String getAppDisplayName(Context context) {
        String defaultName = AppConfig.getAppName(context);
        PkgInfo pkgInfo = AppInstanceManager.getPkgInfo();
        String manifestName = getManifestName();
        String name = defaultName;

        // For example, a package app name "abc123" equal to its app id with manifest name
        // "Weather" yields "Weather"; when package info exists, the AppConfig default is never
        // used, even if the package app name is empty.
        if (pkgInfo != null) {
            name = pkgInfo.getAppName();
            // 包信息中的名称与应用ID相同时，改用manifest中的名称
            if (StringUtils.textEquals(name, pkgInfo.getAscfAppId()) && !TextUtils.isEmpty(manifestName)) {
                name = manifestName;
            }
        } else {
            Log.d(TAG, "onViewCreated: PkgInfo is null");
            if (!TextUtils.isEmpty(manifestName)) {
                name = manifestName;
            }
        }
        return name;
    }

    /**
     * Walks the current instance, its config and its manifest, logging and returning null at the
     * first one that is missing.
     */
    private static String getManifestName() {
        AppInstance appInstance = AppInstanceManager.getCurrentInstance();
        if (appInstance == null) {
            AscfTrace.e(TAG, "appInstance is null");
            return null;
        }
        AppConfig config = appInstance.getAppConfig();
        if (config == null) {
            AscfTrace.e(TAG, "config is null");
            return null;
        }
        ManifestConfig manifest = config.getManifest();
        if (manifest == null) {
            AscfTrace.e(TAG, "manifest is null");
            return null;
        }
        return manifest.getName();
    }
}
