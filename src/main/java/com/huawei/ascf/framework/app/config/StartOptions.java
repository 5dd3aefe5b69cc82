/*
 * Builds launch parameters from a launching Intent. String and boolean extras are read first, then
 * appId and package name are filled from each other. A has-scheme or https data URI can then
 * override appId, and for https also versionId and invitationCode. The constructor pushes
 * versionId and invitationCode into AppInstanceManager as user id and client id, so creating an
 * instance changes global state. isNeedInstall and isValid only read the resulting public fields.
 */
package com.huawei.ascf.framework.app.config;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.ascf.common.utils.UriUtil;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Map;

public class StartOptions {
    public static final String START_MODE_INSTALL_AND_RUN_DEBUG_PKG = "installAndRunDebugPkg";

    public static final String START_MODE_INSTALL_AND_RUN_RELEASE_PKG = "installAndRunReleasePkg";

    public static final String START_MODE_TAB = "START_MODE_TAB";

    public static final String START_MODE_NAVIGATE = "START_MODE_NAVIGATE";

    public static final String START_MODE_AUTO = "START_MODE_AUTO";

    public static final String SCHEMA_HAS = "has";

    public static final String CLIENT_ID_MODE = "clientId";

    public String startMode;

    public String appId;

    public String callerAppId;

    public String pkgUrl;

    public String versionId;

    public String invitationCode;

    public String ascfPackageName;

    public String loginMode;

    public String ascfPackageType;

    public boolean waitForDebugger;

    public boolean forceInstall;

    public boolean isFromFastapp;

    /**
     * 构造函数
     *
     * @param intent intent
     */
    public StartOptions(Intent intent) {
        // 解析启动参数
        SafeIntent safeIntent = new SafeIntent(intent);
        startMode = safeIntent.getStringExtra("startMode");
        callerAppId = safeIntent.getStringExtra("callerAppId");
        pkgUrl = safeIntent.getStringExtra("pkgUrl");
        versionId = safeIntent.getStringExtra("versionId");
        invitationCode = safeIntent.getStringExtra("invitationCode");
        appId = safeIntent.getStringExtra("app_id");
        ascfPackageName = safeIntent.getStringExtra("ascfPackageName");

        // 是否强制安装服务包
        forceInstall = safeIntent.getBooleanExtra("forceInstall", false);

        // 是否ASCF可控断点
        String ascfDebugger = safeIntent.getStringExtra("ascfDebugger");
        // True only when the ascfDebugger extra is exactly "brk"; a missing extra or any other
        // value gives false.
        waitForDebugger = TextUtils.equals(ascfDebugger, "brk");

        loginMode = safeIntent.getStringExtra("loginMode");
        if (TextUtils.isEmpty(loginMode)) {
            // A missing or empty loginMode falls back to "clientId".
            loginMode = StartOptions.CLIENT_ID_MODE;
        }

        // 只有包名时由包名得到appId
        if (!TextUtils.isEmpty(ascfPackageName) && TextUtils.isEmpty(appId)) {
            // Runs only when a package name was given without an appId.
            appId = LaunchOptions.getAppId(ascfPackageName);
        }

        // 只有appId时由appId拼出包名
        if (!TextUtils.isEmpty(appId) && TextUtils.isEmpty(ascfPackageName)) {
            // For example, appId "abc" gives "com.atomicservice.abc". This runs after the previous
            // step, so an appId derived from a package name never reaches it, because the package
            // name is already set.
            ascfPackageName = "com.atomicservice." + appId;
        }

        // has协议的链接以host作为包名
        Uri uri = safeIntent.getData();
        if (uri != null && StartOptions.SCHEMA_HAS.equals(uri.getScheme())) {
            // Replaces appId from the URI host even when the extras supplied one; ascfPackageName
            // keeps its earlier value.
            appId = LaunchOptions.getAppId(uri.getHost());
        }

        // https链接从查询参数中读取启动参数
        if (uri != null && "https".equals(uri.getScheme())) {
            // Each query parameter overrides its field only when non-empty, so an https link
            // without them keeps the values from the extras.
            Map<String, String> uriParams = UriUtil.parseQuery(uri.getEncodedQuery());

            if (!TextUtils.isEmpty(uriParams.get("ascfPackageName"))) {
                appId = LaunchOptions.getAppId(uriParams.get("ascfPackageName"));
            }
            if (!TextUtils.isEmpty(uriParams.get("versionId"))) {
                versionId = uriParams.get("versionId");
            }
            if (!TextUtils.isEmpty(uriParams.get("invitationCode"))) {
                invitationCode = uriParams.get("invitationCode");
            }
        }

        // Runs after the URI overrides, so AppInstanceManager receives the final values, which may
        // be null.
        AppInstanceManager.setUserId(versionId);
        AppInstanceManager.setClientId(invitationCode);
    }

    private boolean parseBooleanExtra(SafeIntent safeIntent, String key) {
        boolean result = false;

        if (safeIntent.hasExtra(key)) {
            String value = safeIntent.getStringExtra(key);
            if (value != null) {
                result = Boolean.parseBoolean(value);
            } else {
                result = safeIntent.getBooleanExtra(key, false);
            }
        }

        return result;
    }

    /**
     * 是否需要下载安装服务包
     *
     * @return boolean
     */
    public boolean isNeedInstall() {
        // Needs both an install start mode and a non-empty pkgUrl; for example,
        // "installAndRunDebugPkg" with an empty pkgUrl gives false.
        return (StartOptions.START_MODE_INSTALL_AND_RUN_DEBUG_PKG.equals(this.startMode)
                || StartOptions.START_MODE_INSTALL_AND_RUN_RELEASE_PKG.equals(this.startMode))
                && !TextUtils.isEmpty(this.pkgUrl);
    }

    /**
     * 是否合法的启动参数
     *
     * @return boolean
     */
    public boolean isValid() {
        // Checks appId only after every derivation and override in the constructor.
        return !TextUtils.isEmpty(this.appId);
    }
}
