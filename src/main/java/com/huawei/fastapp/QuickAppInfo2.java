/*
 * Process-wide holder of one app's run-time state: package name, open type, tag ids, version code,
 * background and pause flags, timing values, request allow lists, config maps and a jump-reject
 * policy. getInstance creates the shared object lazily, and setInstance can replace it. The
 * remaining methods are plain getters and setters with no locking, so values written by one thread
 * are read by others without ordering guarantees. Null allow lists mean none has been set; the
 * clear methods put them back to null.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;

/**
 * 单例,全局的保存运行态的信息.
 */
public class QuickAppInfo2 {
    /**
     * 代表允许修改任意属性.
     */
    public static final int ALLOW_ALL = 1;

    /**
     * 代表禁止修改任意属性.
     */
    public static final int ALLOW_NONE = 0;

    /**
     * 没有设置允许或者禁止修改任意属性.
     */
    public static final int ALLOW_UNSET = -1;

    public static final String TAG = "QuickAppInfo";
    /**
     * Volatile so that the unlocked first check in getInstance never sees a reference to a
     * half-built object.
     */
    public static volatile QuickAppInfo2 instance;
    /**
     * Created with each instance and returned as the same object by getResultHolder, so all
     * callers share it.
     */
    public final ResultHolder resultHolder = new ResultHolder();
    public String openType;
    public String packageName;
    public String tagIdL2;
    public String tagIdL3;

    /**
     * 获取是否被切换过后台.
     *
     * @return 被切换过后台则为true
     */
    public boolean isToBackground() {
        return toBackground;
    }

    public int userAgreeRecordScreen;

    public int versionCode;

    /**
     * Separate from toBackground; each flag has its own setter and no method keeps the two in
     * step.
     */
    public boolean inBackGround = false;

    /**
     * Set while a module has sent the user to the system camera, so that the engine going to the background then is
     * the camera's doing.
     */
    public boolean cameraLaunching;

    /**
     * The maps are final but are handed out directly by their getters, so callers change the
     * shared maps themselves.
     */
    public final HashMap<String, Integer> intConfigs = new HashMap<>();

    public final HashMap<String, String> stringConfigs = new HashMap<>();

    public boolean recreateOnFolding = true;

    public List<String> webDomainAllowList = null;

    public boolean quickappAssistant = false;

    /**
     * managedValue for allow all
     * 0:fa modified none;
     * 1:fa modified all
     */
    public int allowAllType = ALLOW_UNSET;

    public List<String> httpRequestAllowList = null;

    public List<String> websocketAllowList = null;

    public List<String> uploadAllowList = null;

    public List<String> downloadAllowList = null;

    public long lastPauseTime; // fa前后台切换操作过程需要执行的时间

    public boolean execPause = false;

    public JumpRejectPolicy jumpUserReject;

    public boolean toBackground = false; // fa前后台切换操作记录

    public long lastResumeOrStopTime; // fa启动->fa前后台切换操作过程需要执行的时间

    /**
     * 获取全局变量.
     *
     * @return 单例实例
     */
    public static QuickAppInfo2 getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (QuickAppInfo2.class) {
                if (instance == null) {
                    instance = new QuickAppInfo2();
                }
            }
        }
        return instance;
    }

    /**
     * 设置内部变量.
     *
     * @param appInfo 单例实例
     */
    public static void setInstance(QuickAppInfo2 appInfo) {
        // Replaces the object every later getInstance returns; passing null makes the next
        // getInstance build a fresh one.
        instance = appInfo;
    }

    /**
     * 判断当前是否为catch.
     *
     * @return quickappAssistant
     */
    public boolean isQuickappAssistant() {
        return quickappAssistant;
    }

    /**
     * 设置当前是否为catch.
     *
     * @param quickappAssistant
     *            boolean
     */
    public void setQuickappAssistant(boolean quickappAssistant) {
        this.quickappAssistant = quickappAssistant;
    }

    /**
     * 设置当前是否在后台.
     *
     * @param toBackground boolean
     */
    public void setToBackground(boolean toBackground) {
        new StringBuilder().append("toBackground:").append(toBackground);
        this.toBackground = toBackground;
    }

    /**
     * Set when the user is sent to the app market's guard page.
     */
    public boolean agGuardFlag;

    public void setAgGuardFlag(boolean agGuardFlag) {
        this.agGuardFlag = agGuardFlag;
    }

    public void setAllowAllType(int allowAllType) {
        this.allowAllType = allowAllType;
    }

    public void setDownloadAllowList(List<String> downloadAllowList) {
        this.downloadAllowList = downloadAllowList;
    }

    public void setExecPause(boolean execPause) {
        this.execPause = execPause;
    }

    public void setHttpRequestAllowList(List<String> httpRequestAllowList) {
        this.httpRequestAllowList = httpRequestAllowList;
    }

    public void setCameraLaunching(boolean cameraLaunching) {
        this.cameraLaunching = cameraLaunching;
    }

    public void setInBackGround(boolean inBackGround) {
        this.inBackGround = inBackGround;
    }

    public void setJumpUserReject(JumpRejectPolicy jumpUserReject) {
        this.jumpUserReject = jumpUserReject;
    }

    public void setLastPauseTime(long lastPauseTime) {
        this.lastPauseTime = lastPauseTime;
    }

    public void setLastResumeOrStopTime(long lastResumeOrStopTime) {
        this.lastResumeOrStopTime = lastResumeOrStopTime;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRecreateOnFolding(boolean recreateOnFolding) {
        this.recreateOnFolding = recreateOnFolding;
    }

    public void setTagIdL2(String tagIdL2) {
        this.tagIdL2 = tagIdL2;
    }

    public void setTagIdL3(String tagIdL3) {
        this.tagIdL3 = tagIdL3;
    }

    public void setUploadAllowList(List<String> uploadAllowList) {
        this.uploadAllowList = uploadAllowList;
    }

    public void setUserAgreeRecordScreen(int userAgreeRecordScreen) {
        this.userAgreeRecordScreen = userAgreeRecordScreen;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setWebDomainAllowList(List<String> webDomainAllowList) {
        this.webDomainAllowList = webDomainAllowList;
    }

    public void setWebsocketAllowList(List<String> websocketAllowList) {
        this.websocketAllowList = websocketAllowList;
    }

    public void clearDownloadAllowList() {
        this.downloadAllowList = null;
    }

    public void clearHttpRequestAllowList() {
        this.httpRequestAllowList = null;
    }

    public void clearUploadAllowList() {
        this.uploadAllowList = null;
    }

    public void clearWebDomainAllowList() {
        this.webDomainAllowList = null;
    }

    public void clearWebsocketAllowList() {
        this.websocketAllowList = null;
    }

    public int getAllowAllType() {
        return allowAllType;
    }

    public HashMap<String, Integer> getIntConfigs() {
        return intConfigs;
    }

    public HashMap<String, String> getStringConfigs() {
        return stringConfigs;
    }

    public ResultHolder getResultHolder() {
        return resultHolder;
    }

    public List<String> getDownloadAllowList() {
        return downloadAllowList;
    }

    public List<String> getHttpRequestAllowList() {
        return httpRequestAllowList;
    }

    public JumpRejectPolicy getJumpUserReject() {
        // When unset, returns a new default policy on every call without storing it, so changes
        // made to it are lost.
        if (jumpUserReject == null) {
            return new JumpRejectPolicy();
        } else {
            return jumpUserReject;
        }
    }

    public String getTagId() {
        // tagIdL3 wins when non-empty, otherwise tagIdL2 is returned even if it is null: L2 "a"
        // with L3 "" gives "a", and L3 "b" gives "b".
        String accessTagId = tagIdL2;
        if (!TextUtils.isEmpty(tagIdL3)) {
            accessTagId = tagIdL3;
        }
        return accessTagId;
    }

    public long getLastPauseTime() {
        return lastPauseTime;
    }

    public long getLastResumeOrStopTime() {
        return lastResumeOrStopTime;
    }

    public String getOpenType() {
        return this.openType;
    }

    /**
     * 获取包名，保证返回值不为null.
     *
     * @return pkg
     */
    public String getPackageName() {
        // Null becomes an empty string, so callers can call String methods on the result without a
        // null check.
        return this.packageName == null ? "" : this.packageName;
    }

    public boolean isRecreateOnFolding() {
        return recreateOnFolding;
    }

    public List<String> getUploadAllowList() {
        return uploadAllowList;
    }

    public int getUserAgreeRecordScreen() {
        return userAgreeRecordScreen;
    }

    public int getVersionCode() {
        return versionCode;
    }

    @Nullable
    public List<String> getWebDomainAllowList() {
        return webDomainAllowList;
    }

    public List<String> getWebsocketAllowList() {
        return websocketAllowList;
    }

    public boolean isExecPause() {
        return execPause;
    }

    public boolean isInBackGround() {
        return inBackGround;
    }
}
