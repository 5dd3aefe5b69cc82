package com.huawei.fastapp;

import android.text.TextUtils;

/**
 * What this process knows of the running app and its user: the applet ids and the values its
 * start extras carried (kind info, eyelash type), the package in front, and the loader's
 * pause/stop state. Each process holds its own copy; AppLifetimeManager hands the start values on
 * to the main process in its broadcast.
 */
public final class UserInfoHolder {
    private static final UserInfoHolder INSTANCE = new UserInfoHolder();

    private volatile String appId = "";

    private volatile String currentAppId = "";

    private volatile String kindInfo = "";

    private volatile int usingEyelashType = 0;

    private volatile String packageName = "";

    private volatile String currentPackageName = "";

    private volatile boolean routerJump = false;

    private volatile boolean paused = false;

    private volatile boolean background = false;

    private volatile boolean stopped = false;

    private volatile boolean needRefresh = false;

    private volatile boolean pendingExit = false;

    private volatile long pauseTime = 0L;

    private volatile long startTime = 0L;

    private volatile String userId = "";

    private volatile String userKey = "";

    private volatile String openId = "";

    private volatile String channelId = "";

    private volatile String launchKey = "";

    private volatile String runtimeMode = "";

    private volatile int runMode = 0;

    private volatile int refreshIconMode = 0;

    private volatile boolean deviceMode = false;

    private final DynamicCodeConfig dynamicCodeConfig = new DynamicCodeConfig();

    private UserInfoHolder() {
    }

    public static UserInfoHolder getInstance() {
        return INSTANCE;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCurrentAppId(String currentAppId) {
        this.currentAppId = currentAppId;
    }

    /**
     * True when the app is the FinClip applet that this process was handed (setAppId, from the
     * applet's start).
     */
    public boolean isFinClipApp(String appIdentifier) {
        return !TextUtils.isEmpty(appIdentifier) && appIdentifier.equals(appId);
    }

    /**
     * True when the app opens half-screen over its caller, which needs the translucent theme: the
     * loader info that this process's entry set (AppContext2) is this app's and is half-screen.
     */
    public boolean isTranslucentTheme(String appIdentifier) {
        Object data = AppContext2.INSTANCE.getLoaderInfo();
        if (TextUtils.isEmpty(appIdentifier) || !(data instanceof LoaderInfo)) {
            return false;
        }
        LoaderInfo loaderInfo = (LoaderInfo) data;
        return appIdentifier.equals(loaderInfo.getAppId()) && loaderInfo.isHalfScreen();
    }

    public String getKindInfo() {
        return kindInfo;
    }

    public void setKindInfo(String kindInfo) {
        this.kindInfo = kindInfo;
    }

    public int getUsingEyelashType() {
        return usingEyelashType;
    }

    public void setUsingEyelashType(int usingEyelashType) {
        this.usingEyelashType = usingEyelashType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getCurrentPackageName() {
        return currentPackageName;
    }

    /**
     * A null package reads back as "", so callers can compare without a check.
     */
    public void setCurrentPackage(String currentPackageName) {
        this.currentPackageName = currentPackageName == null ? "" : currentPackageName;
    }

    public void setRouterJump(boolean routerJump) {
        this.routerJump = routerJump;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setPendingExit(boolean pendingExit) {
        this.pendingExit = pendingExit;
    }

    /**
     * Whether the back-to-hosted-app exit (BaseLoaderActivity.onBackToFastApp) still waits for its move to the
     * background; AbstractWeexActivity does that move when its last page goes back.
     */
    public boolean isPendingExit() {
        return pendingExit;
    }

    public void setPauseTime(long pauseTime) {
        this.pauseTime = pauseTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getOpenId() {
        return openId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getLaunchKey() {
        return launchKey;
    }

    public String getRuntimeMode() {
        return runtimeMode;
    }

    public int getRunMode() {
        return runMode;
    }

    public int getRefreshIconMode() {
        return refreshIconMode;
    }

    public boolean getDeviceMode() {
        return deviceMode;
    }

    public DynamicCodeConfig getDynamicCodeConfig() {
        return dynamicCodeConfig;
    }

    /**
     * Whether the running app may use dynamic code. A switch turns it on or off outright; an
     * effective time (the whitelist time of this package first) turns it off for app releases
     * made at or after that time. -1 means no time is set.
     */
    public static final class DynamicCodeConfig {
        private volatile boolean enabled = true;

        private volatile long effectiveTime = -1L;

        private volatile long whitelistEffectiveTime = -1L;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setEffectiveTime(long effectiveTime) {
            this.effectiveTime = effectiveTime;
        }

        public void setWhitelistEffectiveTime(long whitelistEffectiveTime) {
            this.whitelistEffectiveTime = whitelistEffectiveTime;
        }

        public boolean isDisabled(long releaseTime) {
            if (!enabled) {
                return true;
            }
            long time = whitelistEffectiveTime != -1L ? whitelistEffectiveTime : effectiveTime;
            return time != -1L && releaseTime >= time;
        }
    }
}
