/*
 * Holds the configuration of one app instance, built by initConfig from a manifest merged with
 * __ascf/module.json and its resource index. The manifest comes from a passed JSON string in
 * force-update mode and from manifest.json otherwise. Module data then overrides the manifest's
 * name, version, package and debug flag, fills an empty icon, adds mapped permissions with
 * localized reasons and supplies the client id. Most getters read through the parsed manifest, and
 * several dereference it directly, so they need initConfig to have produced one first. Entry-path
 * resolution combines the held LaunchOptions with the manifest's router pages, and preload
 * settings are read from files under a given source path.
 */
package com.huawei.ascf.framework.app.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.ascf.common.db.permission.PermissionService;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.PathUtil;
import com.huawei.ascf.common.utils.RouterUtil;
import com.huawei.ascf.common.utils.resources.HarmonyResParser;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.capability.preload.PreloadConfig;
import com.huawei.ascf.framework.pkg.config.ManifestConfig;
import com.huawei.ascf.framework.pkg.config.ModuleConfig;
import com.huawei.ascf.framework.pkg.config.PageConfig;
import com.huawei.ascf.framework.pkg.config.PermissionItem;
import com.huawei.ascf.framework.pkg.config.TabItemInfo;
import com.huawei.ascf.framework.pkg.update.ForceUpdateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 原子化服务配置
 */
public class AppConfig {

    private static final String TAG = "AppConfig";

    /**
     * Client id taken from the first module.json metadata entry named client_id, or whatever
     * setClientId last stored; null until either happens.
     */
    private String mClientId;

    private LaunchOptions mLaunchOptions;

    /**
     * Parsed manifest; null before initConfig runs or when parsing fails, and several getters
     * below dereference it without a check.
     */
    private ManifestConfig mManifest;

    /**
     * 判断配置是否已加载完成
     */
    private boolean isConfigInit = false;

    /**
     * app内部id定义
     */
    private String mAppId;

    /**
     * Parsed __ascf/module.json; it is only read inside initConfig.
     */
    private ModuleConfig mModuleConfig;

    private StartOptions mStartOptions;

    public AppConfig(String appId) {
        this.mAppId = appId;
        // The id is stored before this check, but a null or empty id still aborts construction
        // with IllegalArgumentException.
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId must be not null!");
        }
    }

    /**
     * Builds the manifest permission map from module.json permission requests, looking up each
     * reason text by locale and reason resource id.
     */
    private Map<String, PermissionItem> convertPermission(String locale,
            ModuleConfig.Module.RequestPermission[] requestPermissions, HarmonyResParser resParser) {
        Map<String, PermissionItem> map = new HashMap<>();

        for (ModuleConfig.Module.RequestPermission rp : requestPermissions) {
            String scope = rp.getName();
            String reason = resParser.getPermissionReason(locale, rp.getReasonId());
            if (TextUtils.isEmpty(scope)) {
                continue;
            }
            // Names that mapOhOsScope maps to an empty string are dropped. Kept entries are keyed
            // by the mapped scope, so two names mapping to one scope leave only the later reason.
            if (TextUtils.isEmpty(PermissionService.mapOhOsScope(scope))) {
                continue;
            }
            PermissionItem permissionItem = new PermissionItem(reason);
            String mappedScope = PermissionService.mapOhOsScope(scope);

            map.put(mappedScope, permissionItem);
        }

        return map;
    }

    /**
     * Returns the host package's application label from PackageManager, or "" when the context is
     * null or the lookup throws.
     */
    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo pkgInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageManager.getApplicationLabel(pkgInfo.applicationInfo).toString();
        } catch (Exception e) {
            AscfTrace.i(TAG, e.getMessage());
            return "";
        }
    }

    /**
     * 从给定的JSONArray解析预加载配置
     * 
     * @param dataArray 预加载配置数组
     * @return 解析后的PreloadConfig列表
     */
    private List<PreloadConfig> parsePreloadConfigArray(JSONArray dataArray) {
        List<PreloadConfig> configList = new ArrayList<>();

        // A null or empty array gives an empty list, never null.
        if (dataArray == null || dataArray.length() == 0) {
            return configList;
        }

        for (int i = 0; i < dataArray.length(); i++) {
            try {
                // A non-object element throws here; the catch logs it and skips only that element,
                // so the rest still parse.
                JSONObject configJson = dataArray.getJSONObject(i);
                PreloadConfig config = new PreloadConfig();
                // Defaults: method "GET", dataType "json", other strings empty, and data and
                // headers null when absent.
                config.fetchType = configJson.optString("fetchType", "");
                config.url = configJson.optString("url", "");
                config.method = configJson.optString("method", "GET");
                config.data = configJson.optJSONObject("data");
                config.headers = configJson.optJSONObject("headers");
                config.dataType = configJson.optString("dataType", "json");
                config.tokenKey = configJson.optString("tokenKey", "");
                configList.add(config);
            } catch (Exception e) {
                AscfTrace.e(TAG, "parsePreloadConfigArray error: " + e.getMessage());
            }
        }

        return configList;
    }

    /**
     * 从文件读取预加载配置
     * 
     * @param configFile 配置文件
     * @param isExtConfig 是否为扩展配置文件
     * @return 解析后的预加载配置列表
     */
    private List<PreloadConfig> readPreloadConfigFromFile(File configFile, boolean isExtConfig) {
        // Returns null for an empty file, for missing ext or preload keys, or when anything
        // throws, and a possibly empty list otherwise.
        try {
            String configJson = FileUtil.readFileAsString(configFile);
            if (TextUtils.isEmpty(configJson)) {
                AscfTrace.e(TAG, "preload config file is empty: " + configFile.getPath());
                return null;
            }

            if (isExtConfig) {
                // extConfig.json keeps its list under ext.preload; a parse failure gives null and
                // falls through to the null return.
                JSONObject extConfig = JsonUtil.parseJsonSafe(configJson, JSONObject.class, null);
                if (extConfig != null && extConfig.has("ext")) {
                    JSONObject ext = extConfig.getJSONObject("ext");
                    if (ext != null && ext.has("preload")) {
                        return parsePreloadConfigArray(ext.getJSONArray("preload"));
                    }
                }
            } else {
                // preload.json holds a bare array; a parse failure gives null, which
                // parsePreloadConfigArray turns into an empty list.
                return parsePreloadConfigArray(JsonUtil.parseJsonSafe(configJson, JSONArray.class, null));
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, "readPreloadConfigFromFile error: " + e.getMessage());
        }

        return null;
    }

    public String getAppId() {
        return this.mAppId;
    }

    public String getClientId() {
        return this.mClientId;
    }

    public String getEntryPath() {
        return getEntryPath(false);
    }

    /**
     * 获取应用配置的入口页面路径，如果entryPagePath配置为空，则使用entry
     *
     * @return 应用第一个访问的页面
     */
    public String getFirstPath() {
        // Falls back to router.entry when entryPagePath is empty; returns "" when there is no
        // manifest.
        String path = mManifest != null ? mManifest.getEntryPagePath() : "";

        if (TextUtils.isEmpty(path)) {
            if (mManifest != null) {
                if (mManifest.getRouter() != null) {
                    path = mManifest.getRouter().entry;
                }
            }
        }

        return path;
    }

    public LaunchOptions getLaunchOptions() {
        return this.mLaunchOptions;
    }

    public ManifestConfig getManifest() {
        return this.mManifest;
    }

    public String getPackageName() {
        return mManifest != null ? mManifest.getPackage() : null;
    }

    /**
     * Requires a parsed manifest; route lookup is left to ManifestConfig.
     */
    public PageConfig getPageConfig(String route) {
        return this.mManifest.getPageConfig(route);
    }

    public String getPermissionDesc(String scope) {
        // Logs whether the manifest exists; a null manifest throws inside the try, so the caller
        // gets "" instead of an exception.
        AscfTrace.i("STEP--> ",
            "pre scope:" + scope + ", is mManifest initial:" + (mManifest != null));
        try {
            return this.mManifest.getPermissionDesc(scope);
        } catch (Exception e) {
            AscfTrace.e("STEP-->", e);
            return "";
        }
    }

    /**
     * 获取预加载配置
     * 
     * @param sourcePath 源文件路径
     * @return 预加载配置列表
     */
    public List<PreloadConfig> getPreloadConfig(String sourcePath) {
        List<PreloadConfig> configArr = new ArrayList<>();

        // An empty source path gives an empty list without touching the file system.
        if (TextUtils.isEmpty(sourcePath)) {
            return configArr;
        }

        // 优先尝试从extConfig.json读取
        File extConfigFile = new File(sourcePath, "extConfig.json");
        if (extConfigFile.exists()) {
            List<PreloadConfig> extConfigArr = readPreloadConfigFromFile(extConfigFile, true);
            // An extConfig.json that parses to no entries does not stop the fallback, so
            // preload.json is still tried.
            if (extConfigArr != null && !extConfigArr.isEmpty()) {
                return extConfigArr;
            }
        }

        // 如果extConfig.json不存在或未解析出配置，则尝试从preload.json读取
        File preloadFile = new File(sourcePath, "preload.json");
        if (preloadFile.exists()) {
            List<PreloadConfig> preloadArr = readPreloadConfigFromFile(preloadFile, false);
            // A null result here leaves the returned list empty rather than null.
            if (preloadArr != null) {
                configArr.addAll(preloadArr);
            }
        }

        return configArr;
    }

    public StartOptions getStartOptions() {
        return mStartOptions;
    }

    /**
     * The tab bar getters below require a parsed manifest.
     */
    public String getTabBarBackgroundColor() {
        return this.mManifest.getTabBarBackgroundColor();
    }

    public String getTabBarBorderColor() {
        return this.mManifest.getTabBarBorderColor();
    }

    public String getTabBarSelectedColor() {
        return this.mManifest.getTabBarSelectedColor();
    }

    public String getTabBarTextColor() {
        return this.mManifest.getTabBarTextColor();
    }

    public List<TabItemInfo> getTabItemList() {
        return this.mManifest.getTabItemList();
    }

    public int getVersionCode() {
        // 0 means no manifest has been loaded.
        if (mManifest == null) {
            return 0;
        }
        return mManifest.getVersionCode();
    }

    /**
     * isConfigInit becomes true on an empty force-update string, on a missing manifest.json, or
     * once module.json parses. It stays false when the manifest or module.json fails to parse and
     * when module.json is missing.
     */
    public void initConfig(AppInstance appInstance, String jsonStr) {
        String sourcePath = appInstance.getSourcePath();
        // The force-update flag picks the manifest source: the given string when set,
        // manifest.json under the source path otherwise.
        boolean isForceUpdate = ForceUpdateManager.getInstance().getForceUpdate();
        if (isForceUpdate) {
            if (TextUtils.isEmpty(jsonStr)) {
                AscfTrace.e(TAG, "Config string is null or empty!");
                isConfigInit = true;
                return;
            }
            this.mManifest = JsonUtil.parseJsonSafe(jsonStr, ManifestConfig.class, null);
        } else {
            File configFile = new File(sourcePath, "manifest.json");
            if (!configFile.exists()) {
                AscfTrace.e(TAG, "manifest.json is not found!");
                isConfigInit = true;
                return;
            }
            String configStr = FileUtil.readFileAsString(configFile);
            this.mManifest = JsonUtil.parseJsonSafe(configStr, ManifestConfig.class, null);
        }
        // A null manifest returns without setting isConfigInit, unlike the two early returns
        // above.
        if (this.mManifest == null) {
            AscfTrace.e(TAG, "manifest.json is not initialized!");
            return;
        }

        // Missing or empty pages is only logged; initialization continues and initSubPackageMap
        // still runs.
        if (this.mManifest.getRouter() == null || this.mManifest.getRouter().pages == null
                || this.mManifest.getRouter().pages.isEmpty()) {
            AscfTrace.e(TAG, "pages is null or empty!");
        }
        this.mManifest.initSubPackageMap();
        File modFile = new File(sourcePath, "/__ascf/module.json");
        // Without module.json the manifest stays as parsed, with none of the module overrides
        // applied.
        if (!modFile.exists()) {
            AscfTrace.e(TAG, "module.json is not found! App initialization information is incomplete.");
            return;
        }
        String modStr = FileUtil.readFileAsString(modFile);

        this.mModuleConfig = JsonUtil.parseJsonSafe(modStr, ModuleConfig.class, null);
        if (this.mModuleConfig == null) {
            AscfTrace.e(TAG, "module.json is not initialized!");
            return;
        }

        // Set before resource parsing, so an exception in the try block below still leaves the
        // config marked initialized with whatever fields were already applied.
        isConfigInit = true;
        try {
            File resourceIndex = new File(sourcePath, "/__ascf/resources.index");
            HarmonyResParser oppoResParser = HarmonyResParser.buildResParser(resourceIndex);
            ModuleConfig.App app = this.mModuleConfig.getApp();
            if (app == null) {
                return;
            }
            int iconId = app.getIconId();
            // The icon is filled only when the manifest has none, as a resource value joined under
            // "__ascf".
            if(TextUtils.isEmpty(this.mManifest.getIcon())){
                this.mManifest.setIcon(PathUtil.join("__ascf", oppoResParser.getValueByResId(iconId)));
            }

            int labelId = app.getLabelId();
            // The label from resources replaces any manifest name unconditionally.
            String labelStr = oppoResParser.getValueByResId(labelId);
            this.mManifest.setName(labelStr);

            this.mManifest.setVersionCode(app.getVersionCode());
            this.mManifest.setVersionName(app.getVersionName());
            this.mManifest.setPackage(app.getBundleName());
            this.mManifest.setDebug(app.isDebug());


            ModuleConfig.Module module = this.mModuleConfig.getModule();
            if (module == null) {
                return;
            }

            ModuleConfig.Module.RequestPermission[] requestPermissions = module.getRequestPermissions();
            if (requestPermissions != null) {
                // "en" is used when the context's first locale cannot be read.
                String currentLocale = "en";
                try {
                    currentLocale = appInstance.getContext().getResources().getConfiguration().getLocales().get(0).getLanguage();
                } catch (Exception e) {
                    AscfTrace.e(TAG, "get language fail.");
                }
                this.mManifest.setPermission(
                    convertPermission(currentLocale, module.getRequestPermissions(), oppoResParser));
            }

            ModuleConfig.Module.Metadata[] metadata = module.getMetadata();
            if (metadata == null || metadata.length == 0) {
                return;
            }
            // Only the first metadata entry named client_id is used; later ones are ignored.
            for (ModuleConfig.Module.Metadata md : metadata) {
                if ("client_id".equals(md.getName())) {
                    setClientId(md.getValue());
                    break;
                }
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, "module.json is not complete!");
        }
    }

    public boolean isConfigInit(){
        return this.isConfigInit;
    }

    public boolean isCustomTabPage() {
        return mManifest.isCustomTabPage();
    }

    public boolean isDebug() {
        // Uses the debug flag copied from module.json; isDebugApp below checks the manifest's
        // versionType instead.
        return mManifest != null && mManifest.isDebug();
    }

    public boolean isDebugApp(){
        return mManifest != null && "debug".equals(mManifest.getVersionType());
    }

    public boolean isFixTaroStyle() {
        // False when the manifest or its features block is absent.
        return mManifest != null ? (mManifest.getFeatures() != null ? mManifest.getFeatures().fixTaroStyle : false) : false;
    }

    public boolean isLazyInjection() {
        // Both conditions are needed: lazyCodeLoading "requiredComponents" and features.lazyCode
        // "v2".
        return mManifest != null && "requiredComponents".equals(mManifest.getLazyCodeLoading())
                && mManifest.getFeatures() != null && "v2".equals(mManifest.getFeatures().lazyCode);
    }

    public boolean isPageInfoNotFound(String path) {
        // Requires a parsed manifest. A null router or path counts as not found.
        if (mManifest.getRouter() == null || path == null) {
            return true;
        }
        String curPath = RouterUtil.getRoutePath(path);
        // Exact key lookup after RouterUtil normalizes the path, unlike the substring match in
        // getEntryPath.
        return mManifest.getRouter().pages == null || !mManifest.getRouter().pages.containsKey(curPath);
    }

    public boolean isTabPage(String route) {
        return mManifest.isTabPage(route);
    }

    public boolean isTopTabBar() {
        return this.mManifest.isTopTabBar();
    }

    public void setCliOptions(StartOptions startOptions) {
        this.mStartOptions = startOptions;
    }

    public void setClientId(String clientId) {
        this.mClientId = clientId;
    }

    public void setLaunchOptions(LaunchOptions launchOptions) {
        // The argument is dereferenced for logging, so it must not be null.
        this.mLaunchOptions = launchOptions;
        AscfTrace.i(TAG, "setLaunchOptions mLaunchOptions.query: " + mLaunchOptions.getQuery());
    }

    /**
     * Resolves the start page from the enter-time snapshot when forEnter is true, otherwise from
     * the current launch options, which must already be set. A path matching no page falls back to
     * entryPagePath, and an empty result then falls back to router.entry.
     */
    public String getEntryPath(boolean forEnter){
        LaunchOptions ops = forEnter ? mLaunchOptions.getEnterOptions() : mLaunchOptions;
        String path = ops.getPath();
        if (!TextUtils.isEmpty(path) && mManifest != null) {
            ManifestConfig.RouterConfig router = mManifest.getRouter();
            if(router != null){
                // Page keys have no leading slash, so "/pages/index" is compared as "pages/index";
                // the returned path keeps its slash.
                String s = path.startsWith("/") ? path.substring(1) : path;
                boolean containsPathKey = router.pages.containsKey(s);
                boolean isMatch = false;
                // Substring match keeps paths carrying extra text, e.g. "pages/index?x=1" contains
                // key "pages/index" and is kept.
                for(String key : router.pages.keySet()){
                    if(s.contains(key)){
                        isMatch = true;
                        break;
                    }
                }
                if(!containsPathKey && !isMatch){
                    path = mManifest.getEntryPagePath();
                }
            }
        }
        // Covers an empty launch path and an entryPagePath that was itself empty after the
        // replacement above.
        if(TextUtils.isEmpty(path) && mManifest != null){
            path = mManifest.getEntryPagePath();
        }
        if (TextUtils.isEmpty(path) && mManifest != null) {
            if (mManifest.getRouter() != null) {
                path = mManifest.getRouter().entry;
            }
        }
        return path;
    }
}
