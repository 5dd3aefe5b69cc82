/*
 * Holds the state of one app load: its identity (package name, app id, uri, hash), where the
 * request came from, load options, launch and timing values, and a status trail. A nested
 * LoaderInfoLocal holds cached package data, and two nested interfaces hold constants. Nearly
 * every field is public and has plain getters and setters that do no checks. The exceptions are
 * setExtraParams, which sanitizes and normalizes its argument, the two appendOpenStatus overloads,
 * which add to one shared builder, and isDownloadFinished, which checks the file system. toString
 * prints only a subset of fields, for logging.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

public class LoaderInfo {
    /**
     * Plain int constants 0 to 4, declared in the order 0, 1, 2, 4, 3; none of this class's field
     * defaults uses them, so their meaning lies with the code comparing against them.
     */
    public static final int VALUE_0 = 0;

    public static final int VALUE_1 = 1;

    public static final int VALUE_2 = 2;

    public static final int VALUE_4 = 4;

    public static final int VALUE_3 = 3;

    /**
     * 快应用包名
     */
    public String packageName;

    /**
     * 快应用app id
     */
    public String appId;

    /**
     * 打开快应用uri
     */
    public String uri;

    /**
     * 跳转源信息
     */
    public String source = "";

    /**
     * Starts as null, unlike source, which starts as an empty string, so getSource returns ""
     * until set while getDeeplinkSrc returns null.
     */
    public String deeplinkSrc;

    /**
     * 快应用hash
     */
    public String hash;

    /**
     * 应用携带参数
     */
    public JSONObject extraParams;

    /**
     * 是否需要检查
     */
    public boolean needCheck = true;

    /**
     * 加载快应用类型
     */
    public int loadType = -1;

    /**
     * Zero until setMode is called; toString prints it as mode=.
     */
    public int mode;

    /**
     * pageUri, originalUri and localUri are separate from uri: setUri writes only uri, and none of
     * these setters changes another field.
     */
    public String pageUri;

    public String originalUri;

    /**
     * Starts at 2, not 0, so getNeedShortcut returns 2 for an object whose setNeedShortcut was
     * never called.
     */
    public int needShortcut = 2;

    public boolean hintFastAppCenter = false;

    /**
     * Null until setRpkPageInfo; toString prints it through its own toString, or as "null".
     */
    public RpkPageInfo rpkPageInfo;

    /**
     * Starts at 0 and changes only through setRpkType or direct assignment; rpkTypeFixed is a
     * separate field, and setRpkType does not check it.
     */
    public int rpkType = 0;

    public boolean loadCache = false;

    /**
     * isDownloadFinished tests uri, not this field, so setting localUri alone never makes a load
     * count as downloaded.
     */
    public String localUri;

    public String type;

    /**
     * toString labels detailType, showDetailUrl, exemptionType, nonAdaptType and
     * needConfirmPassword as mDetailType, mShowDetailUrl, mExemptionType, mNonAdaptType and
     * mIsNeedConfirmPassword, so logs have to be searched by those labels.
     */
    public int detailType;
    public String showDetailUrl;
    public int exemptionType;
    /**
     * Starts at -1, the value of IntConstants.INVALID, while detailType and exemptionType start at
     * 0, the value of IntConstants.NONE.
     */
    public int nonAdaptType = -1;
    public boolean needConfirmPassword;

    public String taskDescriptionTitle;
    /**
     * 快应用是否是游戏
     */
    public int isGame = -1;
    /**
     * 卡片图标
     */
    public String iconUrl;
    /**
     * 快应用名称
     */
    public String rpkName;
    /**
     * 是否强制更新
     */
    public boolean forceUpdate = false;
    /**
     * 是否卸载再安装
     */
    public boolean uninstallAndRestartApp = false;
    /**
     * 是否重新打开
     */
    public boolean reopen = false;

    /**
     * Null until setAppInfo; toString writes its own toString output into the log line.
     */
    public AppInfo2 appInfo;
    /**
     * 联盟标记Id
     */
    public String leagueAppId;
    /**
     * 闪屏广告位
     */
    public String splashAdSlotId;
    /**
     * tagIdL2 and tagIdL3 are set and read independently, and both are left out of toString.
     */
    public String tagIdL2;
    public String tagIdL3;

    /**
     * Null by default, so getLocalRpkInfo can return null, and toString prints "null" until
     * setLocalRpkInfo supplies an instance.
     */
    public LoaderInfoLocal localRpkInfo = null;

    /**
     * The running app's launch parameters (FastAppInfo3.launchParams), copied into a shortcut's load info.
     */
    public String launchParams;

    /**
     * The installed app's extra data (InstalledAppItem.extra), copied into a shortcut's load info.
     */
    public String appExtras;

    /**
     * Starts at 0; toString prints it as mRpkStatus.
     */
    public int rpkStatus = 0;
    /**
     * recreating, pressBack, userPressBack and userPressBackTwice are separate flags: setting one
     * never sets another, so setUserPressBackTwice(true) leaves userPressBack as it was.
     */
    public boolean recreating;
    /**
     * Created once with the object and never replaced. Both appendOpenStatus overloads add to it,
     * and getOpenStatus returns this same builder, so text a caller appends also appears in
     * toString.
     */
    public StringBuilder openStatus = new StringBuilder();
    /**
     * Read with getVirtualPackageName; kept apart from packageName, launchPackageName and
     * loadedPackageName, each of which has its own field.
     */
    public String virtualPackageName;
    public boolean pressBack;
    public boolean userPressBack;
    public boolean userPressBackTwice;
    /**
     * versionName is a string with a getter and a setter; versionCode further down is also a
     * string but has only a getter.
     */
    public String versionName;
    public boolean halfScreen;
    public String stringUnused;

    /**
     * 标记是否需要进行mtf连接
     */
    public boolean hasMtfFlag;

    /**
     * A string, not a boolean; getAdShow returns null until setAdShow is called.
     */
    public String adShow;

    /**
     * The loaded app's type ("fastapp", "webapp" ...), set once its info is read.
     */
    public String appType;

    /**
     * agDetailID has a getter and a setter but is left out of toString.
     */
    public String agDetailID;
    /**
     * Printed by toString as isBindFail.
     */
    public boolean bindFail;

    /**
     * jumpType is a free string; its value is never checked here.
     */
    public String jumpType;

    /**
     * 快应用uri
     */
    public int launchType;
    /**
     * launchId through statusBarStyle, plus callerPackage and launchFlags, have getters but no
     * setters in this class, so they change only by direct assignment and otherwise keep 0 or
     * null.
     */
    public String launchId;
    public String channel;
    public String appKey;
    public long openTime;
    /**
     * duration is a field of its own; nothing here derives it from startTime and endTime, so it
     * stays 0 unless assigned.
     */
    public long duration;
    public long startTime;
    public long endTime;
    public String pageId;
    public String sessionId;
    public String statusBarStyle;
    public String launchPackageName;
    /**
     * loadedPackageName has a setter but no getter, the reverse of callerPackage below.
     */
    public String loadedPackageName;
    public String callerPackage;
    public int launchFlags;
    /**
     * Set by reportError and cleared with setErrorCode(0) before a full reload.
     */
    public int errorCode;
    /**
     * downloadSource, versionCode and sceneType have getters only.
     */
    public String downloadSource;
    public String versionCode;
    public String sceneType;
    /**
     * loadMode has a setter but no getter; startMode and sourceType have getters but no setters.
     */
    public int loadMode;
    public int startMode;
    public int sourceType;
    /**
     * targetPageName, fromHistory and fromShortcut are read through getters only; both flags start
     * false.
     */
    public String targetPageName;
    public boolean fromHistory;
    public boolean fromShortcut;
    /**
     * Free tag for the one who starts the load: the starting activity's id or the package name.
     */
    public String reserved;

    /**
     * Sets only uri; every other field keeps its declared default, such as source "", needCheck
     * true, loadType -1 and needShortcut 2.
     */
    public LoaderInfo(String uri) {
        this.uri = uri;
    }

    /**
     * Leaves uri null, so isDownloadFinished returns false until setUri gives it a path.
     */
    public LoaderInfo() {}

    public RpkPageInfo getRpkPageInfo() {
        return rpkPageInfo;
    }

    public void setNonAdaptType(int nonAdaptType) {
        this.nonAdaptType = nonAdaptType;
    }

    public int getRpkStatus() {
        return this.rpkStatus;
    }

    /**
     * Adds a trailing comma after each number: appendOpenStatus(1) then appendOpenStatus(2) leaves
     * "1,2,".
     */
    public void appendOpenStatus(int status) {
        this.openStatus.append(status).append(",");
    }

    /**
     * Keeps the stored row's rpk type when the row is stored again (RpkInstallStore); nothing on the
     * launch path sets it yet.
     */
    public boolean rpkTypeFixed;

    /**
     * rpkTypeFixed has a getter but no setter here.
     */
    public boolean isRpkTypeFixed() {
        return rpkTypeFixed;
    }

    public int getRpkType() {
        return this.rpkType;
    }

    /**
     * Appends the text with no separator, so after "1,2," a call with "x" gives "1,2,x".
     */
    public void appendOpenStatus(String status) {
        this.openStatus.append(status);
    }

    public String getShowDetailUrl() {
        return showDetailUrl;
    }

    public void setOriginalUri(String originalUri) {
        this.originalUri = originalUri;
    }

    public String getSource() {
        return this.source;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSplashAdSlotId() {
        return this.splashAdSlotId;
    }

    public void setPageUri(String pageUri) {
        this.pageUri = pageUri;
    }

    public String getTagIdL2() {
        return this.tagIdL2;
    }

    public void setPressBack(boolean pressBack) {
        this.pressBack = pressBack;
    }

    public String getTagIdL3() {
        return this.tagIdL3;
    }

    public void setRecreating(boolean recreating) {
        this.recreating = recreating;
    }

    public String getTaskDescriptionTitle() {
        return this.taskDescriptionTitle;
    }

    public void setReopen(boolean reopen) {
        this.reopen = reopen;
    }

    public String getType() {
        return this.type;
    }

    public void setLaunchParams(String launchParams) {
        this.launchParams = launchParams;
    }

    public void setAppExtras(String appExtras) {
        this.appExtras = appExtras;
    }

    public void setRpkName(String rpkName) {
        this.rpkName = rpkName;
    }

    public String getUri() {
        return this.uri;
    }

    /**
     * True once the rpk of this load is on the device: its load path (the rpk file or its unpacked
     * folder, "rpk_load_path") exists.
     */
    public boolean isDownloadFinished() {
        // A null or empty uri gives false before any file access; otherwise File.exists is true
        // for a file or a directory, and a relative path is resolved against the process's working
        // directory.
        return !TextUtils.isEmpty(this.uri) && new File(this.uri).exists();
    }

    public void setRpkPageInfo(RpkPageInfo rpkPageInfo) {
        this.rpkPageInfo = rpkPageInfo;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setRpkStatus(int rpkStatus) {
        this.rpkStatus = rpkStatus;
    }

    public String getVirtualPackageName() {
        return this.virtualPackageName;
    }

    public void setRpkType(int rpkType) {
        this.rpkType = rpkType;
    }

    public boolean isHintFastAppCenter() {
        return this.hintFastAppCenter;
    }

    public void setShowDetailUrl(String showDetailUrl) {
        this.showDetailUrl = showDetailUrl;
    }

    public boolean isHasMtfFlag() {
        return this.hasMtfFlag;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isBindFail() {
        return this.bindFail;
    }

    public void setSplashAdSlotId(String splashAdSlotId) {
        this.splashAdSlotId = splashAdSlotId;
    }

    public boolean isForceUpdate() {
        return this.forceUpdate;
    }

    public void setTagIdL2(String tagIdL2) {
        this.tagIdL2 = tagIdL2;
    }

    public boolean isLoadCache() {
        return this.loadCache;
    }

    public void setTagIdL3(String tagIdL3) {
        this.tagIdL3 = tagIdL3;
    }

    public boolean isNeedCheck() {
        return this.needCheck;
    }

    public void setTaskDescriptionTitle(String taskDescriptionTitle) {
        this.taskDescriptionTitle = taskDescriptionTitle;
    }

    public int getNeedShortcut() {
        return this.needShortcut;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isPressBack() {
        return this.pressBack;
    }

    public void setUninstallAndRestartApp(boolean uninstallAndRestartApp) {
        this.uninstallAndRestartApp = uninstallAndRestartApp;
    }

    public boolean isRecreating() {
        return this.recreating;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean isReopen() {
        return this.reopen;
    }

    public void setUserPressBack(boolean isFromUser) {
        this.userPressBack = isFromUser;
    }

    public boolean isUninstallAndRestartApp() {
        return this.uninstallAndRestartApp;
    }

    public void setUserPressBackTwice(boolean isFromUser) {
        this.userPressBackTwice = isFromUser;
    }

    public boolean isUserPressBack() {
        return this.userPressBack;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isUserPressBackTwice() {
        return this.userPressBackTwice;
    }

    public void setVirtualPackageName(String virtualPackageName) {
        this.virtualPackageName = virtualPackageName;
    }

    public String getAppType() {
        return this.appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAdShow() {
        return this.adShow;
    }

    public void setAdShow(String adShow) {
        this.adShow = adShow;
    }

    /**
     * Mutates the argument: the "__SC__" key is removed from the caller's own object before the
     * object goes to JsonParamsUtils.normalize, whose return value is what setExtraParams stores.
     */
    public final JSONObject sanitizeExtraParams(JSONObject input) {
        // getString returns null for a missing key, so the removal runs only when the key is
        // present with a non-empty value.
        if (input != null && !TextUtils.isEmpty(input.getString("__SC__"))) {
            input.remove("__SC__");
        }
        // A null input skips the removal and still goes to normalize.
        return JsonParamsUtils.normalize(input);
    }

    public void setAgDetailID(String agDetailID) {
        this.agDetailID = agDetailID;
    }

    public String getAgDetailID() {
        return this.agDetailID;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppInfo(AppInfo2 appInfo) {
        this.appInfo = appInfo;
    }

    public AppInfo2 getAppInfo() {
        return this.appInfo;
    }

    public void setBindFail(boolean bindFail) {
        this.bindFail = bindFail;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getDeeplinkSrc() {
        return this.deeplinkSrc;
    }

    public void setDeeplinkSrc(String deeplinkSrc) {
        this.deeplinkSrc = deeplinkSrc;
    }

    public int getDetailType() {
        return this.detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public int getExemptionType() {
        return this.exemptionType;
    }

    public void setExemptionType(int exemptionType) {
        this.exemptionType = exemptionType;
    }

    public JSONObject getExtraParams() {
        return this.extraParams;
    }

    public void setExtraParams(JSONObject extraParams) {
        // The stored object is the result of normalize, so getExtraParams may not return the same
        // argument passed here.
        this.extraParams = sanitizeExtraParams(extraParams);
    }

    public String getHash() {
        return this.hash;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setHasMtfFlag(boolean hasMtfFlag) {
        this.hasMtfFlag = hasMtfFlag;
    }

    public int getIsGame() {
        return this.isGame;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public boolean isHalfScreen() {
        return this.halfScreen;
    }

    public void setHintFastAppCenter(boolean hintFastAppCenter) {
        this.hintFastAppCenter = hintFastAppCenter;
    }

    public String getJumpType() {
        return this.jumpType;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLeagueAppId() {
        return this.leagueAppId;
    }

    public void setIsGame(int isGame) {
        this.isGame = isGame;
    }

    public int getLoadType() {
        return this.loadType;
    }

    public void setHalfScreen(boolean halfScreen) {
        this.halfScreen = halfScreen;
    }

    public LoaderInfoLocal getLocalRpkInfo() {
        return this.localRpkInfo;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getLocalUri() {
        return this.localUri;
    }

    public void setLeagueAppId(String leagueAppId) {
        this.leagueAppId = leagueAppId;
    }

    public boolean isNeedConfirmPassword() {
        return this.needConfirmPassword;
    }

    public void setLoadCache(boolean loadCache) {
        this.loadCache = loadCache;
    }

    @Override
    public String toString() {
        // Prints a subset of fields for logs: timing, launch-tracking and error fields are left
        // out, and nested objects such as extraParams, appInfo and localRpkInfo are printed
        // through their own toString.
        return new StringBuffer("LoaderInfo{")
                .append("packageName='").append(this.packageName).append('\'')
                .append(", appId='").append(this.appId).append('\'')
                .append(", uri='").append(this.uri).append('\'')
                .append(", source='").append(this.source).append('\'')
                .append(", deeplinkSrc='").append(this.deeplinkSrc).append('\'')
                .append(", hash='").append(this.hash).append('\'')
                .append(", extraParams=").append(this.extraParams)
                .append(", needCheck=").append(this.needCheck)
                .append(", loadType=").append(this.loadType)
                .append(", mode=").append(this.mode)
                .append(", pageUri='").append(this.pageUri).append('\'')
                .append(", originalUri='").append(this.originalUri).append('\'')
                .append(", needShortcut=").append(this.needShortcut)
                .append(", hintFastAppCenter=").append(this.hintFastAppCenter)
                .append(", rpkPageInfo=").append(this.rpkPageInfo)
                .append(", rpkType=").append(this.rpkType)
                .append(", loadCache=").append(this.loadCache)
                .append(", localUri='").append(this.localUri).append('\'')
                .append(", type='").append(this.type).append('\'')
                .append(", mDetailType=").append(this.detailType)
                .append(", mShowDetailUrl='").append(this.showDetailUrl).append('\'')
                .append(", mExemptionType=").append(this.exemptionType)
                .append(", mNonAdaptType=").append(this.nonAdaptType)
                .append(", mIsNeedConfirmPassword=").append(this.needConfirmPassword)
                .append(", taskDescriptionTitle='").append(this.taskDescriptionTitle).append('\'')
                .append(", isGame=").append(this.isGame)
                .append(", iconUrl='").append(this.iconUrl).append('\'')
                .append(", rpkName='").append(this.rpkName).append('\'')
                .append(", appInfo=").append(this.appInfo)
                .append(", leagueAppId='").append(this.leagueAppId).append('\'')
                .append(", splashAdSlotId='").append(this.splashAdSlotId).append('\'')
                .append(", localRpkInfo=").append(this.localRpkInfo)
                .append(", mRpkStatus=").append(this.rpkStatus)
                .append(", virtualPackageName=").append(this.virtualPackageName).append('\'')
                .append(", openStatus=").append(this.openStatus).append('\'')
                .append(", isBindFail=").append(this.bindFail).append('\'')
                .append('}')
                .toString();
    }

    public int getNonAdaptType() {
        return this.nonAdaptType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public StringBuilder getOpenStatus() {
        return this.openStatus;
    }

    public void setLocalRpkInfo(LoaderInfoLocal localRpkInfo) {
        this.localRpkInfo = localRpkInfo;
    }

    public String getOriginalUri() {
        return this.originalUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
    }

    public String getPageUri() {
        return this.pageUri;
    }

    public void setNeedConfirmPassword(boolean needConfirmPassword) {
        this.needConfirmPassword = needConfirmPassword;
    }

    public String getRpkName() {
        return this.rpkName;
    }

    public void setNeedShortcut(int needShortcut) {
        this.needShortcut = needShortcut;
    }

    public int getLaunchType() {
        return this.launchType;
    }

    public String getLaunchId() {
        return this.launchId;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public long getOpenTime() {
        return this.openTime;
    }

    public long getDuration() {
        return this.duration;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public String getPageId() {
        return this.pageId;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getStatusBarStyle() {
        return this.statusBarStyle;
    }

    public String getLaunchPackageName() {
        return this.launchPackageName;
    }

    public String getCallerPackage() {
        return this.callerPackage;
    }

    public int getLaunchFlags() {
        return this.launchFlags;
    }

    public String getDownloadSource() {
        return this.downloadSource;
    }

    public String getVersionCode() {
        return this.versionCode;
    }

    public String getSceneType() {
        return this.sceneType;
    }

    /**
     * Returns the same extraParams object as getExtraParams.
     */
    public JSONObject getLoadParams() {
        return this.extraParams;
    }

    public int getStartMode() {
        return this.startMode;
    }

    public int getSourceType() {
        return this.sourceType;
    }

    public String getTargetPageName() {
        return this.targetPageName;
    }

    public boolean isFromHistory() {
        return this.fromHistory;
    }

    public boolean isFromShortcut() {
        return this.fromShortcut;
    }

    public void setLaunchPackageName(String launchPackageName) {
        this.launchPackageName = launchPackageName;
    }

    public void setLoadedPackageName(String loadedPackageName) {
        this.loadedPackageName = loadedPackageName;
    }

    /**
     * setErrorCode and reportError both write errorCode the same way; neither keeps the previous
     * value.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    public void reportError(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Launch details that RpkInstallManager.saveInstalledApp copies onto the installed-app row.
     * Nothing on the launch path fills them yet, so they keep their defaults.
     */
    public String referrer;
    public String startUrl;
    public String launchSource;
    public String certificateHash;
    /**
     * versionState, fileSize and cardType start at 0 and backgroundLaunch at false; of these, only
     * backgroundLaunch has a getter here.
     */
    public int versionState;
    public long fileSize;
    public int cardType;
    public boolean backgroundLaunch;
    /**
     * Rewrites the shortcut's name and icon on every store, even when neither changed
     * (RpkInstallStore.storeInstallAppInfo, RpkInstallManager.saveInstalledApp).
     */
    public boolean forceUpdateShortcut;

    public boolean isBackgroundLaunch() {
        return backgroundLaunch;
    }

    public boolean isForceUpdateShortcut() {
        return forceUpdateShortcut;
    }

    /**
     * Cached package data for a local load: cache path, certificate, signature, certificate
     * validity time and a firstType number, all defaulting to null or 0 and set through plain
     * setters.
     */
    public static class LoaderInfoLocal {
        public String cachePath = null;
        public String certificate = null;
        public String signature = null;
        public long certificateValidityTime = 0;
        public int firstType = 0;

        public String getCachePath() {
            return cachePath;
        }

        public String getCertificate() {
            return certificate;
        }

        public long getCertificateValidityTime() {
            return this.certificateValidityTime;
        }

        public int getFirstType() {
            return firstType;
        }

        public String getSignature() {
            return signature;
        }

        public void setCachePath(String mCachePath) {
            this.cachePath = mCachePath;
        }

        public void setCertificate(String certificate) {
            this.certificate = certificate;
        }

        public void setCertificateValidityTime(long certificateValidityTime) {
            this.certificateValidityTime = certificateValidityTime;
        }

        public void setFirstType(int firstType) {
            this.firstType = firstType;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        @Override
        public String toString() {
            // Writes only cachePath (under the label mCachePath), certificateValidityTime and
            // firstType; certificate and signature are not printed.
            return new StringBuffer("LoaderInfoLocal{")
                    .append("mCachePath='").append(this.cachePath).append('\'')
                    .append(", certificateValidityTime='").append(this.certificateValidityTime).append('\'')
                    .append(", firstType='").append(this.firstType).append('\'')
                    .append('}')
                    .toString();
        }
    }

    /**
     * INVALID matches the -1 that loadType, nonAdaptType and isGame start with, and NONE matches
     * the 0 of rpkType and rpkStatus; those fields use literals, not these names.
     */
    public interface IntConstants {
        int INVALID = -1;
        int NONE = 0;
    }

    /**
     * Page-name strings; the ones ending in "_", and those whose comment shows an example, are
     * followed by more text in real ids. Several are prefixes of others: "unifiedmenu_" starts the
     * commonly-used, hot-service, operation and recents names, "unifiedmenu_hotservice_" starts
     * its detail-page name, and likewise "searchRecommend" and "pushNotification" start longer
     * names. A startsWith test therefore has to try the longest name first to tell them apart.
     */
    public interface PageNameConstants {
        /**
         * 负一屏卡片管理详情页面
         */
        String CUSTOM_WIDGET_MANAGER_PAGE = "customWidgetManagerPage";
        /**
         * 负一屏中的卡片容器
         */
        String CUSTOM_WIDGET = "customWidget";
        /**
         * 魔方接口类型快捷方式列表id前缀
         */
        String UNIFIED_MENU_PREFIX = "unifiedmenu_";
        /**
         * 魔方接口类型常用快捷方式列表id前缀
         */
        String UNIFIED_MENU_COMMONLY_USED_PREFIX = "unifiedmenu_commonlyused_";
        /**
         * 热门服务前缀
         */
        String UNIFIED_MENU_HOT_SERVICE_PREFIX = "unifiedmenu_hotservice_";
        /**
         * 热门服务详情页前缀
         */
        String UNIFIED_MENU_HOT_SERVICE_DETAIL_PAGE_PREFIX = "unifiedmenu_hotservice_detailpage_";
        /**
         * Also starts with "unifiedmenu_", like the prefixes above.
         */
        String UNIFIED_MENU_OPERATION_ENTRY = "unifiedmenu_operation_entry";
        /**
         * 多任务面板
         */
        String UNIFIED_MENU_RECENTS_PANEL = "unifiedmenu_recents_pannel";
        /**
         * 多任务面板详情页
         */
        String UNIFIED_MENU_RECENTS_DETAIL = "unifiedmenu_recents_detail";
        /**
         * 快捷方式接口类型添加快捷方式弹框，e.g:shortcut_dialog_9899f7b9-92fe-4feb-8b30-6f494b2eaf4b
         */
        String SHORTCUT_DIALOG = "shortcut_dialog";
        /**
         * 快捷方式接口类型添加快捷方式api
         */
        String SHORTCUT_API = "shortcut_api";
        /**
         * 快捷方式接口类型添加快捷方式其他
         */
        String SHORTCUT_INTERFACE = "shortcut_interface";
        /**
         * 搜索历史 e.g:history_other_9899f7b9-92fe-4feb-8b30-6f494b2eaf4b
         */
        String HISTORY_OTHER = "history_other";
        /**
         * 搜索历史列表
         */
        String HISTORY_LIST = "historyList";
        /**
         * 快应用中心 e.g:fastappList_other_9899f7b9-92fe-4feb-8b30-6f494b2eaf4b
         */
        String FASTAPP_LIST_OTHER = "fastappList_other";
        /**
         * 搜索推荐 e.g:searchRecommend_9899f7b9-92fe-4feb-8b30-6f494b2eaf4b
         */
        String SEARCH_RECOMMEND = "searchRecommend";
        /**
         * 搜索推荐列表 e.g:searchRecommendList_9899f7b9-92fe-4feb-8b30-6f494b2eaf4b
         */
        String SEARCH_RECOMMEND_LIST = "searchRecommendList";
        /**
         * e.g:com.huawei.fastapp_other_9899f7b9-92fe-4feb-8b30-6f494b2eaf4b
         */
        String FASTAPP_OTHER = "com.huawei.fastapp_other";
        /**
         * 搜索配置url e.g:search_url_XXcardsearchXX
         */
        String SEARCH_URL = "search_url";
        /**
         * 快速搜索
         */
        String QUICK_SEARCH = "quickSearch";
        /**
         * "discovery" is also the start of DISCOVERY_CARD_APPS, so a startsWith test on it matches
         * both.
         */
        String DISCOVERY = "discovery";
        /**
         * 应用列表
         */
        String MY_APPS = "myapps";
        /**
         * Case matters: "searchCardapps" and "discoveryCardapps" contain "Cardapps", so a
         * case-sensitive contains or endsWith test for "cardapps" matches neither.
         */
        String CARD_APPS = "cardapps";
        String SEARCH_CARD_APPS = "searchCardapps";
        String DISCOVERY_CARD_APPS = "discoveryCardapps";
        /**
         * PWA+s 搜索
         */
        String PLUGIN_OTHER = "plugin_other";
        /**
         * PWA+s 工具栏
         */
        String PWA_BROWSER = "pwa_browser";
        /**
         * 微服务推荐
         */
        String NOTIFICATION = "notification";
        /**
         * 点击推送
         */
        String PUSH_NOTIFICATION = "pushNotification";
        /**
         * 应用内点击推送
         */
        String PUSH_NOTIFICATION_APK = "pushNotificationapk";
        /**
         * 应用通知栏消息推送
         */
        String NOTIFICATION_APK = "notificationApk";
        /**
         * 详情页跳转微服务
         */
        String DETAIL_PAGE = "detailPage";
        /**
         * 历史推荐
         */
        String HISTORY_RECOMMEND = "historyRecommend";
        /**
         * 历史记录列表
         */
        String HOME_HISTORY = "homeHistory";
        /**
         * 应用列表
         */
        String HOME_MYAPPS = "homeMyapps";
    }

}
