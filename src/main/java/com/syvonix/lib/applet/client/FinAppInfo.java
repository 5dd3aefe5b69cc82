/*
 * Holds everything needed to open one applet: store metadata, launch parameters, display overrides
 * and package settings, mostly as plain fields behind getters and setters. A few accessors derive
 * their result instead of returning a field: title and avatar prefer non-empty custom overrides,
 * avatars starting with "/" get the store's API server prefixed, and API and menu info are parsed
 * on demand from a store JSON string kept in the info map. setStartParams also overwrites
 * fromAppId with the appId found in the referrer JSON. The nested StartParams moves any query in
 * its page URL into its launch params, and toFinApplet flattens the data into a FinApplet.
 */
package com.syvonix.lib.applet.client;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.db.entity.FinApplet;
import com.syvonix.lib.applet.model.DebugInfo;
import com.syvonix.lib.applet.modules.common.CommonKt;
import com.syvonix.lib.applet.modules.log.FLog;
import com.syvonix.lib.applet.rest.model.CustomData;
import com.syvonix.lib.applet.rest.model.FinStoreApp;
import com.syvonix.lib.applet.rest.model.FrameworkInfo;
import com.syvonix.lib.applet.rest.model.MenuInfo;
import com.syvonix.lib.applet.rest.model.GrayAppletVersionConfig;
import com.syvonix.lib.applet.rest.model.PackageConfig;
import com.syvonix.lib.applet.rest.model.WechatLoginInfo;
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class FinAppInfo {
    /**
     * Log tag passed to FLog when getApiInfo fails.
     */
    private static final String TAG = "FinAppInfo"; // 小程序的item数据结构,包括：小程序信息，用户信息，打开小程序需要的数据等

    /**
     * Values for projectType; isApplet, isGame, isComponent and isOfflineWeb each compare
     * projectType against one of these four.
     */
    public static final int PROJECT_TYPE_APPLET = 0;
    public static final int PROJECT_TYPE_GAME = 1;
    public static final int PROJECT_TYPE_COMPONENT = 2;
    public static final int PROJECT_TYPE_OFFLINE_WEB = 3;

    public boolean _componentAllowLoadApplet = false;
    private String appAvatar;//小程序头像
    private String appDescription;//小程序描述
    private String appId;//小程序唯一标识id
    private String appJson;
    private String appPath;//小程序主页
    private String appRunId;//小程序运行ID（用来做内存中不同小程序的隔离，保证不同小程序访问自己独立的内存空间 ）
    private List<String> appTag;//小程序包含的标签
    private String appThumbnail;//小程序缩略图
    private String appTitle;//小程序名称
    private String appType;//小程序类型
    private String appVersion;//小程序版本号
    private String appVersionDescription;//小程序版本描述
    private String codeId;//小程序唯一id
    private String coreDescription;//小程序核心描述
    private String createdBy;//小程序创建者信息
    private long createdTime;//小程序创建时间
    private int developerStatus;//开发者状态
    private String fromAppId;//入口APPID
    private String groupId;//subtitle，副标题
    private String groupName;//tag
    private long launchTime;//小程序 --激活时--初始化的时间
    /**
     * Dereferenced without a null check by convertAvatar (for avatars starting with "/"),
     * isLocalApplet and isLocalAssetsApplet, so it must be set before those run; toFinApplet alone
     * checks it for null.
     */
    private FinStoreConfig finStoreConfig;//小程序配置信息
    private FrameworkInfo frameworkInfo;//小程序 frameworkVersion基础库信息
    /**
     * Kept in step with frameworkInfo by setFrameworkInfo; neither setter lets a null clear it.
     */
    private String frameworkVersion;//小程序 frameworkVersion基础库版本
    private long startTime;//小程序启动时初始化的时间
    private String url;//小程序服务端地址
    private String userId;//小程序创建用户
    /**
     * getApiInfo and getStoreCustomData both expect a JSON string value in this map holding the
     * store answer for the applet.
     */
    private Map<String, Object> info;//小程序信息（包含小程序具体的内容）
    private String md5;//小程序包内容md5值
    private List<com.syvonix.lib.applet.rest.model.Package> packages;//小程序支持的子包信息
    private int privacySettingType;//隐私保护设置
    private int projectType;// 工程类型，0：Applet，1：Game，2：Component，3：OfflineWeb
    private StartParams startParams;//小程序启动参数
    private WechatLoginInfo wechatLoginInfo;//微信登录信息
    private Map<String, Object> extraData;
    private boolean isFromManager;
    /**
     * Boxed, so it can be null meaning unknown; toFinApplet passes it on unchanged.
     */
    private Boolean isGrayVersion;
    private Boolean isWakeUnlock;
    private boolean forceUpdate;
    private PackageConfig packageConfig;
    private String requestType;
    private String ftpkgUrl;
    private String ftpkgSha256;
    @Nullable
    private String qrCode;
    @Nullable
    private String cryptInfo;
    private Integer sequence;
    private Map<String, String> replaceUrlMap;
    /**
     * Starts null; only setReLaunchMode assigns it, so getReLaunchMode returns null until that
     * call.
     */
    private String reLaunchMode;
    private String preFetchUrl;
    private String backgroundFetchUrl;
    private Boolean enableAccessibility;
    private Boolean disableTbs;
    private Boolean enableHoleRender;
    private String[] schemes;
    private DebugInfo debugInfo;
    /**
     * Boxed; getPendingRecordAppletLaunch reads null as false.
     */
    private Boolean pendingRecordAppletLaunch;
    private int from;

    private List<GrayAppletVersionConfig> grayAppletVersionConfigs;

    private boolean hideMiniProgramMoreButton;
    private boolean hideMiniProgramCloseButton;

    private Integer themeStyle;
    private Integer backgroundColorContent;

    /**
     * When non-empty, replaces appTitle in getAppTitle and therefore in toFinApplet.
     */
    @Nullable
    private String customAppTitle;
    /**
     * When non-empty, replaces appAvatar in getAppAvatar and therefore in toFinApplet.
     */
    @Nullable
    private String customAppAvatar;

    /**
     * Launch request for one page: path, query string, scene, referrer JSON and share depth. Every
     * constructor ends in one of the two five-argument constructors, which call
     * recombinePathAndLaunchParams, so a query after the first "?" in pageURL is moved into
     * launchParams at construction. The fields are public and mutable, and assigning them later
     * skips that normalization.
     */
    public static class StartParams {
        public String pageURL;
        public String launchParams;
        public String scene;
        public JsonElement referrerInfo;

        /**
         * Zero unless a constructor is given a value, or the map constructor parses one.
         */
        public int shareDepth;

        public StartParams(String pageURL, String launchParams) {
            this(pageURL, launchParams, null);
        }

        public StartParams(String pageURL, String launchParams, String scene) {
            // The cast picks the JsonElement overload; a bare null would match both four-argument
            // constructors and not compile.
            this(pageURL, launchParams, scene, (JsonElement) null);
        }

        public StartParams(String pageURL, String launchParams, String scene, JsonElement referrerInfo) {
            this(pageURL, launchParams, scene, referrerInfo, 0);
        }

        public StartParams(String pageURL, String launchParams, String scene, String referrerInfo) {
            this(pageURL, launchParams, scene, referrerInfo, 0);
        }

        public StartParams(String pageURL, String launchParams, String scene, JsonElement referrerInfo, int shareDepth) {
            this.pageURL = pageURL;
            this.launchParams = launchParams;
            this.scene = scene;
            this.referrerInfo = referrerInfo;
            this.shareDepth = shareDepth;
            recombinePathAndLaunchParams();
        }

        /**
         * Parses the referrer string with Gson; a null string yields null, and malformed JSON is
         * caught, printed and leaves referrerInfo null while construction still completes.
         */
        public StartParams(String pageURL, String launchParams, String scene, String referrerInfo, int shareDepth) {
            this.pageURL = pageURL;
            this.launchParams = launchParams;
            this.scene = scene;
            try {
                this.referrerInfo = CommonKt.getGSon().fromJson(referrerInfo, JsonElement.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            this.shareDepth = shareDepth;
            recombinePathAndLaunchParams();
        }

        /**
         * Reads the keys "path", "query", "scene", "referrerInfo" and "shareDepth". Example: path
         * "pages/a?x=1" with query "y=2" gives pageURL "pages/a" and launchParams "x=1&y=2".
         */
        public StartParams(Map<String, String> params) {
            this(params.get("path"),
                    params.get("query"),
                    params.get("scene"),
                    params.get("referrerInfo"));
            // Parsed after the chained constructor because this(...) must come first; a missing,
            // empty or non-numeric value leaves shareDepth at 0.
            String shareDepthStr = params.get("shareDepth");
            if (shareDepthStr != null && !shareDepthStr.isEmpty()) {
                try {
                    this.shareDepth = Integer.parseInt(shareDepthStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Moves a query string embedded in pageURL into launchParams
        private void recombinePathAndLaunchParams() {
            // A null or empty pageURL is left as is and launchParams stays untouched.
            if (TextUtils.isEmpty(pageURL)) {
                return;
            }

            String path = pageURL;
            String query = null;
            int q = pageURL.indexOf("?");
            // Only a "?" after the first character splits: "?a=1" stays whole in pageURL. Later
            // "?" characters stay inside the query.
            if (q > 0) {
                path = pageURL.substring(0, q);
                query = pageURL.substring(q + 1);
            }

            // The "?" is dropped even when nothing follows it, so "pages/a?" becomes "pages/a"
            // with launchParams unchanged.
            pageURL = path;

            if (TextUtils.isEmpty(query)) {
                return;
            }

            // The query taken from the URL always goes in front of existing launchParams.
            if (TextUtils.isEmpty(launchParams)) {
                launchParams = query;
            } else {
                // Joins with exactly one "&": "a=1&" and "&b=2" give "a=1&b=2"; "a=1&" and "b=2",
                // or "a=1" and "&b=2", are concatenated; "a=1" and "b=2" give "a=1&b=2".
                boolean qTail = query.endsWith("&");
                boolean lParamsHead = launchParams.startsWith("&");
                if (qTail && lParamsHead) {
                    launchParams = query + launchParams.substring(1);
                } else if (qTail || lParamsHead) {
                    launchParams = query + launchParams;
                } else {
                    launchParams = query + "&" + launchParams;
                }
            }
        }

        /**
         * Strings are immutable, but the referrerInfo JsonElement is passed by reference, so the
         * copy shares that JSON tree with the original. Re-running recombine changes nothing on
         * already split fields; if pageURL was reassigned with a query, the copy gets normalized
         * and will not equal the original.
         */
        public StartParams deepCopy() {
            return new StartParams(this.pageURL, this.launchParams, this.scene, this.referrerInfo, this.shareDepth);
        }

        /**
         * Requires the exact class, so a subclass instance never equals a StartParams;
         * referrerInfo is compared with JsonElement.equals, which compares JSON content.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || StartParams.class != o.getClass()) {
                return false;
            }
            StartParams that = (StartParams) o;
            return Objects.equals(pageURL, that.pageURL) &&
                    Objects.equals(launchParams, that.launchParams) &&
                    Objects.equals(scene, that.scene) &&
                    Objects.equals(referrerInfo, that.referrerInfo) &&
                    Integer.valueOf(shareDepth).equals(that.shareDepth);
        }

        @Override
        public int hashCode() {
            // Hashes the same five fields that equals compares, so equal objects hash alike.
            return Objects.hash(pageURL, launchParams, scene, referrerInfo, shareDepth);
        }
    }

    /**
     * A path starting with "/" is treated as relative to the store: with API server S,
     * "/img/a.png" becomes S + "/img/a.png". Null and other strings pass through unchanged.
     */
    private String convertAvatar(String appAvatar) {
        if (appAvatar != null && appAvatar.startsWith("/")) {
            return finStoreConfig.getApiServer() + appAvatar;
        }
        return appAvatar;
    }

    /**
     * Reads "appId" from a referrer JSON object; returns null for no params, no referrer, a
     * non-object referrer or a missing key. The value must be a JSON primitive, since getAsString
     * throws for an object, an array or a JSON null.
     */
    private String getAppIdFromStartParams(StartParams startParams) {
        if (startParams == null) {
            return null;
        }

        JsonElement referrerInfo = startParams.referrerInfo;
        if (referrerInfo == null || !referrerInfo.isJsonObject()) {
            return null;
        }

        JsonObject referrerInfoObj = referrerInfo.getAsJsonObject();
        if (referrerInfoObj.has("appId")) {
            return referrerInfoObj.get("appId").getAsString();
        }
        return null;
    }

    /**
     * Pulls customData.apiInfo out of the JSON string under "finStoreApp" in info. A missing key,
     * a non-string value, bad JSON or missing objects are all caught and logged, so the result is
     * an empty array, never null.
     */
    @Nullable
    public JSONArray getApiInfo() {
        if (info == null) {
            return new JSONArray();
        }
        try {
            String finStoreApp = (String) info.get("finStoreApp");

            JSONObject json = new JSONObject(finStoreApp);

            return json
                    .getJSONObject("customData")
                    .getJSONArray("apiInfo");
        } catch (Exception e) {
            FLog.e(TAG, "getApiInfo", e);
        }
        return new JSONArray();
    }

    /**
     * A non-empty custom avatar wins; either value then goes through convertAvatar for the "/"
     * prefix rule.
     */
    public String getAppAvatar() {
        if (!TextUtils.isEmpty(customAppAvatar)) {
            return convertAvatar(customAppAvatar);

        } else {
            return convertAvatar(appAvatar);

        }
    }

    public String getAppDescription() {
        return appDescription;
    }

    public String getAppId() {
        return appId;
    }

    @Nullable
    public String getAppJson() {
        return appJson;
    }

    public String getAppPath() {
        return appPath;
    }

    public String getAppRunId() {
        return appRunId;
    }

    public List<String> getAppTag() {
        return appTag;
    }

    public String getAppThumbnail() {
        return appThumbnail;
    }

    /**
     * A non-empty custom title wins over the store title.
     */
    public String getAppTitle() {
        if (!TextUtils.isEmpty(customAppTitle)) {
            return customAppTitle;

        } else {
            return appTitle;

        }
    }

    public String getAppType() {
        return appType;
    }

    /**
     * Maps appType to a localized label; "development" and "remoteDebug" share one string, and any
     * other value returns null. A null appType makes the String switch throw NullPointerException.
     */
    public String getAppTypeText(@NonNull Context context) {
        String text = null;
        switch (appType) {
            case "development":
            case "remoteDebug":
                text = context.getString(R.string.fin_applet_type_development);
                break;
            case "review":
                text = context.getString(R.string.fin_applet_type_review);
                break;
            case "release":
                text = context.getString(R.string.fin_applet_type_release);
                break;
            case "trial":
                text = context.getString(R.string.fin_applet_type_trial);
                break;
            case "temporary":
                text = context.getString(R.string.fin_applet_type_temporary);
                break;
        }
        return text;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppVersionDescription() {
        return appVersionDescription;
    }

    @Nullable
    public Integer getBackgroundColorContent() {
        return this.backgroundColorContent;
    }

    public String getBackgroundFetchUrl() {
        return backgroundFetchUrl;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getCoreDescription() {
        return coreDescription;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    @Nullable
    public String getCryptInfo() {
        return cryptInfo;
    }

    @Nullable
    public String getCustomAppAvatar() {
        return customAppAvatar;
    }

    @Nullable
    public String getCustomAppTitle() {
        return customAppTitle;
    }

    public DebugInfo getDebugInfo() {
        return debugInfo;
    }

    public int getDeveloperStatus() {
        return developerStatus;
    }

    @Nullable
    public Boolean getEnableAccessibility() {
        return this.enableAccessibility;
    }

    /**
     * Null when no package config is set.
     */
    public String getEntryPagePath() {
        PackageConfig packageConfig = getPackageConfig();
        if (packageConfig == null) return null;
        return packageConfig.getEntryPagePath();
    }

    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public FinStoreConfig getFinStoreConfig() {
        return finStoreConfig;
    }

    public FrameworkInfo getFrameworkInfo() {
        return frameworkInfo;
    }

    public String getFrameworkVersion() {
        return frameworkVersion;
    }

    public int getFrom() {
        return from;
    }

    public String getFromAppId() {
        return fromAppId;
    }

    public String getFtpkgSha256() {
        return ftpkgSha256;
    }

    public String getFtpkgUrl() {
        return ftpkgUrl;
    }

    public List<GrayAppletVersionConfig> getGrayAppletVersionConfigs() {
        return grayAppletVersionConfigs;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public Map<String, Object> getInfo() {
        return info;
    }

    /** The applet's more-menu items from its store info (the stored store answer's customData.menuInfo); null when none. */
    @Nullable
    public MenuInfo getMenuInfo() {
        // Parses the store JSON again on every call; nothing is cached.
        CustomData customData = getStoreCustomData();
        return customData == null ? null : customData.getMenuInfo();
    }

    /** As getMenuInfo, the store's second menu form (customData.menuInfoV2); null when none. */
    @Nullable
    public MenuInfo getMenuInfoV2() {
        CustomData customData = getStoreCustomData();
        return customData == null ? null : customData.getMenuInfoV2();
    }

    // The store answer that FinApplet keeps as JSON under INFO_MAP_KEY_FIN_STORE_APP (FinStoreApp.toFinApplet).
    private CustomData getStoreCustomData() {
        // Missing info, a missing key or a value that is not a String all give null.
        Object json = info == null ? null : info.get(FinApplet.INFO_MAP_KEY_FIN_STORE_APP);
        if (!(json instanceof String)) {
            return null;
        }
        try {
            // Malformed JSON is logged with the appId and gives null instead of throwing.
            FinStoreApp storeApp = CommonKt.getGSon().fromJson((String) json, FinStoreApp.class);
            return storeApp == null ? null : storeApp.getCustomData();
        } catch (JsonSyntaxException e) {
            FLog.e("FinAppInfo", "bad store info of " + appId, e);
            return null;
        }
    }

    public long getLaunchTime() {
        return launchTime;
    }

    public String getMd5() {
        return md5;
    }

    public PackageConfig getPackageConfig() {
        return packageConfig;
    }

    public List<com.syvonix.lib.applet.rest.model.Package> getPackages() {
        return packages;
    }

    /**
     * Null counts as false.
     */
    public boolean getPendingRecordAppletLaunch() {
        return pendingRecordAppletLaunch != null && pendingRecordAppletLaunch;
    }

    public String getPreFetchUrl() {
        return preFetchUrl;
    }

    public int getPrivacySettingType() {
        return privacySettingType;
    }

    public int getProjectType() {
        return projectType;
    }

    @Nullable
    public String getQrCode() {
        return qrCode;
    }

    @NonNull
    public String getReLaunchMode() {
        return reLaunchMode;
    }

    public Map<String, String> getReplaceUrlMap() {
        return replaceUrlMap;
    }

    public String getRequestType() {
        return requestType;
    }

    public String[] getSchemes() {
        return schemes;
    }

    public Integer getSequence() {
        return sequence;
    }

    public StartParams getStartParams() {
        return startParams;
    }

    public long getStartTime() {
        return startTime;
    }

    public Integer getThemeStyle() {
        return this.themeStyle;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public WechatLoginInfo getWechatLoginInfo() {
        return wechatLoginInfo;
    }

    /**
     * True only when both appVersion and frameworkInfo are set; frameworkInfo can only become
     * non-null through setFrameworkInfo.
     */
    public boolean hasAppletBasicInfo() {
        return appVersion != null && frameworkInfo != null;
    }

    public boolean isApplet() {
        return projectType == PROJECT_TYPE_APPLET;
    }

    public boolean isComponent() {
        return projectType == PROJECT_TYPE_COMPONENT;
    }

    @Nullable
    public Boolean isDisableTbs() {
        return this.disableTbs;
    }

    @Nullable
    public Boolean isEnableHoleRender() {
        return this.enableHoleRender;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isFromManager() {
        return isFromManager;
    }

    public boolean isGame() {
        return projectType == PROJECT_TYPE_GAME;
    }

    public Boolean isGrayVersion() {
        return isGrayVersion;
    }

    public boolean isHideMiniProgramCloseButton() {
        return hideMiniProgramCloseButton;
    }

    public boolean isHideMiniProgramMoreButton() {
        return hideMiniProgramMoreButton;
    }

    /**
     * Null config or a null lazy-loading flag counts as false.
     */
    public boolean isLazyLoading() {
        PackageConfig packageConfig = getPackageConfig();
        return packageConfig != null && Boolean.TRUE.equals(packageConfig.isLazyLoading());
    }

    /**
     * Compares the store name against a fixed constant; finStoreConfig must be set first.
     */
    public boolean isLocalApplet() {
        return FinStoreConfig.LOCAL_FIN_STORE_NAME_MD5.equals(finStoreConfig.getStoreName());
    }

    public boolean isLocalAssetsApplet() {
        return FinStoreConfig.LOCAL_ASSETS_FIN_STORE_NAME_MD5.equals(finStoreConfig.getStoreName());
    }

    public boolean isLocalInterfaceApplet() {
        // Compares requestType with the enum constant's name; a null requestType gives false.
        return IFinAppletRequest.Type.LOCAL_INTERFACE.name().equals(requestType);
    }

    /**
     * Checked in order, local store, local assets store, then request type, and stops at the first
     * true; the first two require finStoreConfig to be set.
     */
    public boolean isOfflineApplet() {
        return isLocalApplet() || isLocalAssetsApplet() || isLocalInterfaceApplet();
    }

    public boolean isOfflineWeb() {
        return projectType == PROJECT_TYPE_OFFLINE_WEB;
    }

    @Nullable
    public Boolean isWakeUnlock() {
        return this.isWakeUnlock;
    }

    public void setAppAvatar(String appAvatar) {
        this.appAvatar = appAvatar;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppJson(String appJson) {
        this.appJson = appJson;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public void setAppRunId(String appRunId) {
        this.appRunId = appRunId;
    }

    public void setAppTag(List<String> appTag) {
        this.appTag = appTag;
    }

    public void setAppThumbnail(String appThumbnail) {
        this.appThumbnail = appThumbnail;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionDescription(String appVersionDescription) {
        this.appVersionDescription = appVersionDescription;
    }

    public void setBackgroundColorContent(Integer backgroundColorContent) {
        this.backgroundColorContent = backgroundColorContent;
    }

    public void setBackgroundFetchUrl(String backgroundFetchUrl) {
        this.backgroundFetchUrl = backgroundFetchUrl;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setCoreDescription(String coreDescription) {
        this.coreDescription = coreDescription;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setCryptInfo(@Nullable String cryptInfo) {
        this.cryptInfo = cryptInfo;
    }

    public void setCustomAppAvatar(@Nullable String customAppAvatar) {
        this.customAppAvatar = customAppAvatar;
    }

    public void setCustomAppTitle(@Nullable String customAppTitle) {
        this.customAppTitle = customAppTitle;
    }

    public void setDebugInfo(DebugInfo debugInfo) {
        this.debugInfo = debugInfo;
    }

    public void setDeveloperStatus(int developerStatus) {
        this.developerStatus = developerStatus;
    }

    public void setDisableTbs(Boolean disableTbs) {
        this.disableTbs = disableTbs;
    }

    public void setEnableAccessibility(Boolean enableAccessibility) {
        this.enableAccessibility = enableAccessibility;
    }

    public void setEnableHoleRender(Boolean enableHoleRender) {
        this.enableHoleRender = enableHoleRender;
    }

    public void setExtraData(Map<String, Object> extraData) {
        this.extraData = extraData;
    }

    public void setFinStoreConfig(FinStoreConfig finStoreConfig) {
        this.finStoreConfig = finStoreConfig;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * A null argument is ignored rather than clearing the fields. Otherwise frameworkVersion is
     * overwritten with the info's version, so whichever of setFrameworkInfo and
     * setFrameworkVersion runs last decides the version.
     */
    public void setFrameworkInfo(FrameworkInfo frameworkInfo) {
        if (frameworkInfo != null) {
            this.frameworkInfo = frameworkInfo;
            this.frameworkVersion = frameworkInfo.getVersion();
        }
    }

    /**
     * A null argument is ignored, so the version can never be reset to null here.
     */
    public void setFrameworkVersion(String frameworkVersion) {
        if (frameworkVersion != null) {
            this.frameworkVersion = frameworkVersion;
        }
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setFromAppId(String fromAppId) {
        this.fromAppId = fromAppId;
    }

    public void setFromManager(boolean fromManager) {
        isFromManager = fromManager;
    }

    public void setFtpkgSha256(String ftpkgSha256) {
        this.ftpkgSha256 = ftpkgSha256;
    }

    public void setFtpkgUrl(String ftpkgUrl) {
        this.ftpkgUrl = ftpkgUrl;
    }

    public void setGrayAppletVersionConfigs(List<GrayAppletVersionConfig> grayAppletVersionConfigs) {
        this.grayAppletVersionConfigs = grayAppletVersionConfigs;
    }

    public void setGrayVersion(Boolean grayVersion) {
        isGrayVersion = grayVersion;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHideMiniProgramCloseButton(boolean hideMiniProgramCloseButton) {
        this.hideMiniProgramCloseButton = hideMiniProgramCloseButton;
    }

    public void setHideMiniProgramMoreButton(boolean hideMiniProgramMoreButton) {
        this.hideMiniProgramMoreButton = hideMiniProgramMoreButton;
    }

    public void setInfo(Map<String, Object> info) {
        this.info = info;
    }

    public void setLaunchTime(long launchTime) {
        this.launchTime = launchTime;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPackageConfig(PackageConfig packageConfig) {
        this.packageConfig = packageConfig;
    }

    public void setPackages(List<com.syvonix.lib.applet.rest.model.Package> packages) {
        this.packages = packages;
    }

    public void setPendingRecordAppletLaunch(boolean pendingRecordAppletLaunch) {
        this.pendingRecordAppletLaunch = pendingRecordAppletLaunch;
    }

    public void setPreFetchUrl(String preFetchUrl) {
        this.preFetchUrl = preFetchUrl;
    }

    public void setPrivacySettingType(int privacySettingType) {
        this.privacySettingType = privacySettingType;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public void setQrCode(@Nullable String qrCode) {
        this.qrCode = qrCode;
    }

    public void setReLaunchMode(@NonNull String reLaunchMode) {
        this.reLaunchMode = reLaunchMode;
    }

    public void setReplaceUrlMap(Map<String, String> replaceUrlMap) {
        this.replaceUrlMap = replaceUrlMap;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setSchemes(String[] schemes) {
        this.schemes = schemes;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    /**
     * Also overwrites fromAppId with the referrer's appId, or null when there is none, so any
     * earlier setFromAppId value is lost; call setFromAppId afterwards to keep one.
     */
    public void setStartParams(StartParams startParams) {
        this.startParams = startParams;
        this.fromAppId = getAppIdFromStartParams(startParams);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setThemeStyle(Integer themeStyle) {
        this.themeStyle = themeStyle;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWakeUnlock(Boolean isWakeUnlock) {
        this.isWakeUnlock = isWakeUnlock;
    }

    public void setWechatLoginInfo(WechatLoginInfo wechatLoginInfo) {
        this.wechatLoginInfo = wechatLoginInfo;
    }

    /**
     * Arguments are positional and must follow the FinApplet constructor order. Title and avatar
     * come from the getters, so custom overrides and the "/" prefix rule end up in the record, and
     * getAppAvatar still needs finStoreConfig for relative avatars. Four arguments are fixed
     * constants rather than fields of this object, and fields such as startParams, qrCode and the
     * display flags are not passed.
     */
    public FinApplet toFinApplet() {
        return new FinApplet(requestType,
                appId,
                codeId,
                getAppTitle(),
                appType,
                getAppAvatar(),
                appDescription,
                coreDescription,
                url,
                userId,
                developerStatus,
                groupId,
                groupName,
                appPath,
                appVersion,
                appVersionDescription,
                sequence,
                isGrayVersion,
                md5,
                finStoreConfig != null ? finStoreConfig.getApiServer() : null,
                frameworkVersion,
                frameworkInfo,
                packages,
                info,
                0L,
                0,
                null,
                false,
                createdBy,
                createdTime,
                wechatLoginInfo,
                appTag,
                privacySettingType,
                projectType,
                packageConfig,
                extraData,
                ftpkgUrl,
                ftpkgSha256,
                preFetchUrl,
                backgroundFetchUrl);
    }
}
