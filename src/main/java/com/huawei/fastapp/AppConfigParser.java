/*
 * Converts a quick-app manifest, given as JSON text, into an AppInfo2, with helper parsers for
 * display settings, router pages, widgets, features, permissions, sub-packages and domain allow
 * lists. parseAppInfo is the entry point. It first refreshes the static forceFullScreen flag, then
 * takes one of two branches: "webapp" manifests build their config inline and hand the rest to the
 * webapp parser, while every other type goes through parseAppSettings, parseRouter and
 * parseDisplay. Besides filling AppInfo2, parsing writes to process-wide holders such as
 * QuickAppInfo2, UserInfoHolder, AppContext2, PlatformVersionHolder, ThemeModeManager and
 * GrayModeHelper, and it memoizes per-package results in fitOriginalCache. parseWidgetPaths must
 * run before parsePages so that pages can be flagged as widgets.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.utils.QAFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppConfigParser {
    /**
     * Used as the log tag and also passed as the tag argument of every exception report sent from
     * this class.
     */
    public static final String TAG = "ParserRpk";

    /**
     * Manifest root key read by parsePermissionDesc; its value is expected to be an array of
     * {name, desc} objects.
     */
    public static final String PERMISSION_DESC_KEY = "permissionDesc";

    /**
     * Per-package memo of isOriginalFitMode. It is static and nothing in this class removes
     * entries, so the first answer for a package name holds for the rest of the process.
     */
    public static Map<String, Boolean> fitOriginalCache = new HashMap<>();

    /**
     * Recomputed by updateFullScreenFlag at the start of every parseAppInfo call. While it is
     * true, parseDisplay ignores "fullScreen" for the app display and for every page display.
     */
    public static boolean forceFullScreen = false;

    /**
     * Builds the fallback display that parseDisplay uses, and only fast games get anything beyond
     * a bare PageConfig3. The caller passes the manifest root as display and the manifest's
     * "display" object as displayParam. For a game whose root has "orientation":"landscape" and
     * whose display object has no orientation, the result is a landscape default.
     */
    public static PageConfig3 createDisplay(JSONObject display, JSONObject displayParam, String appType) {
        PageConfig3 displayInfo = new PageConfig3(appType);
        if ("fastgame".equals(appType) && (display != null)) {
            // When displayParam is null the test sees "", which counts as empty, so the root
            // orientation is still used.
            if (TextUtils.isEmpty(displayParam != null ? displayParam.getString("orientation") : "")) {
                String screenOrientation = display.getString("orientation");
                if (!TextUtils.isEmpty(screenOrientation)) {
                    displayInfo.setOrientation(screenOrientation);
                }
            }
        }
        return displayInfo;
    }

    /**
     * Writes the "domain" allow lists onto the QuickAppInfo2 singleton. If allowAll is true, only
     * the ALLOW_ALL type is set and the lists are left as they were. Otherwise the type becomes
     * ALLOW_NONE and each of the five categories is either replaced or cleared, so a category
     * missing from this manifest never keeps an earlier list. Any exception is logged and
     * swallowed. Lists handled before the exception keep their new values, and later ones are not
     * touched.
     */
    public static void parseDomainConfig(JSONObject config) {
        try {
            JSONObject domain = config.getJSONObject("domain");
            if (domain == null) {
                FastLogUtils.iF(TAG, "domain is null.");
                return;
            }

            // getBooleanValue gives false when the key is absent, so a missing allowAll takes the
            // per-category path.
            if (domain.getBooleanValue("allowAll")) {
                QuickAppInfo2.getInstance().setAllowAllType(QuickAppInfo2.ALLOW_ALL);
                FastLogUtils.iF(TAG, "allowAll is open.");
                return;
            }

            QuickAppInfo2.getInstance().setAllowAllType(QuickAppInfo2.ALLOW_NONE);
            JSONArray jsonArray;
            jsonArray = domain.getJSONArray("web");
            if (null != jsonArray) {
                // Serializing the array and parsing it back with String.class turns the raw
                // JSONArray into a List<String> for the setter.
                QuickAppInfo2.getInstance().setWebDomainAllowList(JSON.parseArray(jsonArray.toJSONString(), String.class));
            } else {
                QuickAppInfo2.getInstance().clearWebDomainAllowList();
            }
            jsonArray = domain.getJSONArray("httpRequest");
            if (null != jsonArray) {
                QuickAppInfo2.getInstance().setHttpRequestAllowList(
                        JSON.parseArray(jsonArray.toJSONString(), String.class));
            } else {
                QuickAppInfo2.getInstance().clearHttpRequestAllowList();
            }
            jsonArray = domain.getJSONArray("websocket");
            if (null != jsonArray) {
                QuickAppInfo2.getInstance().setWebsocketAllowList(
                        JSON.parseArray(jsonArray.toJSONString(), String.class));
            } else {
                QuickAppInfo2.getInstance().clearWebsocketAllowList();
            }
            jsonArray = domain.getJSONArray("upload");
            if (null != jsonArray) {
                QuickAppInfo2.getInstance().setUploadAllowList(
                        JSON.parseArray(jsonArray.toJSONString(), String.class));
            } else {
                QuickAppInfo2.getInstance().clearUploadAllowList();
            }
            jsonArray = domain.getJSONArray("download");
            if (null != jsonArray) {
                QuickAppInfo2.getInstance().setDownloadAllowList(
                        JSON.parseArray(jsonArray.toJSONString(), String.class));
            } else {
                QuickAppInfo2.getInstance().clearDownloadAllowList();
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "parse config domain exception");
        }
    }

    /**
     * Load the json file from the given path and parse it.
     *
     * @param context  context
     * @param jsonPath the config file path from manifest.json
     * @return the wanted json data
     */
    public static JSONObject loadConfigJson(Context context, String jsonPath) {
        // Returns null for an empty path or an empty file. Content that is present but malformed
        // is not caught here, so the parser's exception reaches the caller.
        if (TextUtils.isEmpty(jsonPath)) {
            return null;
        }

        String content = QAFileUtils.loadFileOrAsset(jsonPath, context);

        if (TextUtils.isEmpty(content)) {
            return null;
        }

        return JSON.parseObject(content);
    }

    /**
     * Get int value from a json object. If the key is not exist, then return 0;
     *
     * @param json json object
     * @param key  the key to get value
     * @return the Integer value
     */
    public static int getIntOrZero(JSONObject json, String key) {
        // A null object, an empty key or an absent key all give 0, so callers cannot tell
        // "missing" from an explicit 0.
        if (json == null || TextUtils.isEmpty(key) || !json.containsKey(key)) {
            return 0;
        } else {
            return json.getInteger(key);
        }
    }

    /**
     * Get string value from a json object. If the key is not exist, then return null;
     *
     * @param json json object
     * @param key  the key to get value
     * @return the String value or null
     */
    public static String getStringOrNull(JSONObject json, String key) {
        // Present values that are not strings come back as their string form from getString. Only
        // a null object, an empty key or an absent key give null.
        if (json == null || TextUtils.isEmpty(key) || !json.containsKey(key)) {
            return null;
        } else {
            return json.getString(key);
        }
    }

    /**
     * A page gets "singleTask" only when the app is untyped or "fastapp" and the page explicitly
     * asks for "singleTask". Every other case yields "standard". For example, a fastgame page
     * declaring singleTask still gets "standard". pageObj must not be null.
     */
    public static String resolveLaunchMode(String appType, JSONObject pageObj) {
        return (TextUtils.isEmpty(appType) || "fastapp".equals(appType)) &&
                "singleTask".equals(pageObj.getString("launchMode")) ?
                "singleTask" : "standard";
    }

    /**
     * Returns null when the text is empty or parses to null, and also when the "package" value
     * fails RpkUtils validation. In the invalid case the failure is first logged and reported
     * along with the rejected name.
     */
    public static String parsePackageName(Context context, String manifest) {
        String pkg = null;
        if (!TextUtils.isEmpty(manifest)) {
            JSONObject manifeastJson = JSON.parseObject(manifest);
            if (manifeastJson != null) {
                pkg = manifeastJson.getString("package");
                if (!RpkUtils.isValidPackageName(pkg)) {
                    FastLogUtils.eF(TAG, "get invalid PackageName From Manifest");
                    reportInvalidPackage(context, pkg, "get invalid packageName from manifest");
                    return null;
                }
            }
        }

        return pkg;
    }

    /**
     * parse app's pages config. if has widget path in pages's path this page is a widget page
     *
     * @param rpkJson       app's rpk config json obj
     * @param pathSetWidget widget's path set
     * @return app's pages
     */
    public static Map<String, PageInfo> parsePages(JSONObject rpkJson, Set<String> pathSetWidget,
            String appType) {
        // Pages are keyed by route name, so a route that appears twice in one object is
        // impossible, but callers merging several maps let later ones win.
        Map<String, PageInfo> pageMap = new HashMap<>(20);
        JSONObject json = rpkJson.getJSONObject("pages");
        if (json == null) {
            return pageMap;
        }

        // Each entry key is the route name and its value is the page's JSON description.
        for (Map.Entry<String, Object> object : json.entrySet()) {
            String route = object.getKey();
            Object page = object.getValue();

            // Entries whose value is not a JSON object are skipped silently and produce no
            // PageInfo.
            if (null == page || !(page instanceof JSONObject)) {
                continue;
            }

            JSONObject pageJson = (JSONObject) page;
            String pageInfo = pageJson.getString("component");

            PageInfo pageObj = new PageInfo();
            pageObj.setName(route);
            pageObj.setComponent(pageInfo);
            String pagePath = pageJson.getString("path");
            // A page without an explicit path defaults to "/" plus its route. For example, route
            // "Detail" becomes "/Detail".
            if (TextUtils.isEmpty(pagePath)) {
                pagePath = "/" + route;
            }
            pageObj.setPath(pagePath);
            // A page is a widget if the widget set holds either its path or its path plus "/" plus
            // its component. With path "/Card" and component "index", either "/Card" or
            // "/Card/index" matches.
            if (pathSetWidget.contains(pagePath) || pathSetWidget.contains(pagePath + "/" + pageInfo)) {
                pageObj.setWidget(true);
            }

            Object filters = pageJson.get("filter");
            if (filters != null && (filters instanceof JSONObject)) {
                pageObj.setFilter((JSONObject) filters);
            }

            // The redirect is stored as-is and may be null when the page declares none.
            pageObj.setRedirect(pageJson.getString("redirect"));

            Object params = pageJson.get("params");
            if (params != null && (params instanceof JSONObject)) {
                pageObj.setParams((JSONObject) params);
            }

            // The launch mode depends on the app type as well as the page, see resolveLaunchMode.
            pageObj.setLaunchMode(resolveLaunchMode(appType, pageJson));

            pageMap.put(route, pageObj);
        }
        // Added after the loop, so it replaces any manifest route also named "*error_page". Every
        // call adds the entry, including those made for sub-packages.
        addErrorPage(pageMap);
        return pageMap;
    }

    /**
     * widget's path will be use to decide page is widget page. because path can distinguish a
     * page obj
     *
     * @param widgetJson app's widget obj
     * @return app's widgets path
     */
    public static Set<String> parseWidgetPaths(JSONArray widgetJson) {
        // Collects non-empty widget paths into a set, so duplicate paths collapse into one entry.
        // A null or empty array yields an empty set.
        Set<String> widgetPathSet = new HashSet<>();
        if (widgetJson == null || widgetJson.size() <= 0) {
            return widgetPathSet;
        }

        int len = widgetJson.size();
        for (int i = 0; i < len; i++) {
            JSONObject widgetInfo = widgetJson.getJSONObject(i);
            String path = widgetInfo.getString("path");
            if (!TextUtils.isEmpty(path)) {
                widgetPathSet.add(path);
            }
        }
        return widgetPathSet;
    }

    /**
     * Builds one WidgetInfo per entry that has a non-empty path, keeping array order. Entries
     * without a path are dropped. A missing minPlatformVersion becomes 0 through getIntOrZero, and
     * other missing fields become null.
     */
    public static ArrayList<WidgetInfo> parseWidgets(JSONArray widgetJson) {
        ArrayList<WidgetInfo> widgets = new ArrayList<>();
        if (widgetJson == null || widgetJson.size() <= 0) {
            return widgets;
        }

        int len = widgetJson.size();
        for (int i = 0; i < len; i++) {
            JSONObject widgetInfo = widgetJson.getJSONObject(i);
            String name = getStringOrNull(widgetInfo, "name");
            String path = getStringOrNull(widgetInfo, "path");
            String distribute = getStringOrNull(widgetInfo, "distribute");
            if (!TextUtils.isEmpty(path)) {
                WidgetInfo widget = new WidgetInfo();
                widget.setName(name);
                widget.setPath(path);
                widget.setDistribute(distribute);
                widget.setId(getStringOrNull(widgetInfo, "id"));
                widget.setComponent(getStringOrNull(widgetInfo, "component"));
                widget.setMinPlatformVersion(getIntOrZero(widgetInfo, "minPlatformVersion"));
                widgets.add(widget);
            }
        }

        return widgets;
    }

    /**
     * Returns null when the text does not parse to an object or when the package name is invalid.
     * The package check comes after the branch work, so by the time it rejects a manifest the
     * platform version, domain lists, dynamic-code flag and FastAppInfo3 type may already have
     * been updated.
     */
    public static AppInfo2 parseAppInfo(Context context, String parseObject) {
        // Must run before parseDisplay, which reads forceFullScreen for the app display and for
        // all page displays.
        updateFullScreenFlag(context);

        JSONObject mainifest = JSON.parseObject(parseObject);

        if (null == mainifest) {
            // The raw text is attached to the report because no package name is known yet.
            MaintainDataReporter.getInstance().reportException(context, "", "", TAG, "parseObject empty", parseObject);
            return null;
        }

        // "appType" takes precedence over the older "type" key. The value may still be null here,
        // and it only becomes "fastapp" when stored on appInfo near the end.
        String appType = mainifest.getString("appType");
        if (appType == null) {
            appType = mainifest.getString("type");
        }

        // Normalizing "game" to "fastgame" lets all later checks, including createDisplay and
        // isOriginalFitMode, compare against a single name.
        if ("game".equals(appType)) {
            appType = "fastgame";
        }

        // FastAppInfo3 receives the normalized type as read, which can be null, unlike appInfo,
        // which gets "fastapp" for an empty type.
        FastAppInfo3 fastAppInfo = AppContext2.INSTANCE.getFastAppInfo();
        if (null != fastAppInfo) {
            fastAppInfo.setAppType(appType);
        }

        // getIntValue gives 0 for an absent key. A NumberFormatException while converting the
        // value also falls back to 0.
        int versionCode = 0;
        try {
            versionCode = mainifest.getIntValue("versionCode");
        } catch (NumberFormatException exception) {
            versionCode = 0;
            FastLogUtils.eF(TAG, "versionCode is NumberFormatException");
        }
        // 1120 is used when the key is absent or cannot be parsed. The value is published to
        // PlatformVersionHolder before either branch runs, and parseDisplay compares it against
        // 1080 when choosing the theme mode.
        int minPlatformVersion = 1120;
        try {
            Integer minPlatformVersionInteger = mainifest.getInteger("minPlatformVersion");
            if (null != minPlatformVersionInteger) {
                minPlatformVersion = minPlatformVersionInteger;
            }
        } catch (NumberFormatException exception) {
            minPlatformVersion = 1120;
            FastLogUtils.eF(TAG, "minPlatformVersion is NumberFormatException");
        }
        PlatformVersionHolder.setMinPlatformVersion(minPlatformVersion);
        String packageName;
        String icon = mainifest.getString("icon");
        packageName = mainifest.getString("package");

        AppInfo2 appInfo = new AppInfo2();
        // Webapp manifests skip parseAppSettings and parseDisplay entirely. Their remaining fields
        // are filled by the webapp-specific parser at the end of this branch.
        if ("webapp".equals(appType)) {
            AppConfig2 fastAppWebConfig = new AppConfig2();
            appInfo.setWebAppInfo(fastAppWebConfig);

            // Only webapp icons are normalized to start with a slash. For example, "img/logo.png"
            // becomes "/img/logo.png".
            if (null != icon && !icon.startsWith("/")) {
                icon = "/" + icon;
            }
            JSONObject config = mainifest.getJSONObject("config");
            AppConfig appConfig = new AppConfig();
            if (null != config) {
                String logLevel = config.getString("logLevel");
                if (null != logLevel) {
                    appConfig.setLogLevel(logLevel);
                }
                Object exit = config.get("exit");
                if (exit instanceof JSONObject) {
                    appConfig.setExitConfig((JSONObject) exit);
                }

                // A true value disables dynamic code. A false or missing value leaves the current
                // setting unchanged, so this line never turns the feature back on.
                if (config.getBooleanValue("disableDynamicCode")) {
                    UserInfoHolder.getInstance().getDynamicCodeConfig().setEnabled(false);
                }

                parseDomainConfig(config);

                // In this branch "queries" is read from the manifest root, but only when a config
                // object exists. parseAppSettings reads the same key from inside config instead.
                JSONArray queries = mainifest.getJSONArray("queries");
                if (null != queries) {
                    appConfig.setQueries(queries);
                }
            }
            appInfo.setConfig(appConfig);

            //获取到router配置对象
            JSONObject router = mainifest.getJSONObject("router");
            // The same array feeds both the widget list and the path set that parsePages uses to
            // flag widget pages.
            JSONArray widgets = mainifest.getJSONArray("widgets");
            appInfo.setWidgetsInfo(parseWidgets(widgets));
            appInfo.setRouter(parseRouter(router, parseWidgetPaths(widgets), appType));

            if (null != router) {
                new StringBuilder().append("routerObj.getString").append(router.getString("entry"));
                // The webapp's entry page is taken directly from router.entry, and it stays unset
                // when there is no router.
                fastAppWebConfig.setEntryPagePath(router.getString("entry"));
            }
            JSONObject wxpay = mainifest.getJSONObject("wxpay");
            if (wxpay != null) {
                // The wxpay object becomes the only feature entry, stored under the key
                // "service.wxpay".
                HashMap<String, JSONObject> params = new HashMap<>();
                params.put("service.wxpay", wxpay);
                appInfo.setFeature(params);
            }
            // Receives the whole manifest so it can read the webapp-specific settings that this
            // branch does not read.
            com.huawei.fastapp.webapp.page.AppConfigParser.parseAppConfig(fastAppWebConfig, mainifest);
        } else {
            JSONArray features = mainifest.getJSONArray("features");
            JSONObject config = mainifest.getJSONObject("config");
            JSONObject router = mainifest.getJSONObject("router");
            JSONArray widgets = mainifest.getJSONArray("widgets");
            // Widget paths are computed before parseRouter so that parsePages can mark widget
            // pages during the same pass.
            appInfo.setUsesPermissions(parseUsesPermissions(mainifest));
            appInfo.setFeature(parseFeatureParams(features));
            appInfo.setWidgetsInfo(parseWidgets(widgets));
            appInfo.setRouter(parseRouter(router, parseWidgetPaths(widgets), appType));
            // A missing config still yields a default AppConfig, because parseAppSettings handles
            // null itself.
            appInfo.setConfig(parseAppSettings(config));

            if (null != config) {
                if (config.getBooleanValue("disableDynamicCode")) {
                    UserInfoHolder.getInstance().getDynamicCodeConfig().setEnabled(false);
                }
                // Domain rules are applied only when a config object exists. Without one,
                // QuickAppInfo2 keeps whatever lists it already holds.
                parseDomainConfig(config);
            }
            JSONObject display = mainifest.getJSONObject("display");
            // 确认game默认值逻辑：如果开发者在display里面配置过一次orientation就不走这里的逻辑
            // 说明开发者配置过一次orientation，在下一步的parseDisplay里面会处理
            PageConfig3 defaultDisplay = createDisplay(mainifest, display, appType);
            if (null != display) {
                // The game default from createDisplay is the fallback for every field parseDisplay
                // inherits.
                appInfo.setDisplay(parseDisplay(packageName, display, defaultDisplay, appType, minPlatformVersion));

                String textSizeAdjust = display.getString("textSizeAdjust");
                if (null != textSizeAdjust) {
                    // textSizeAdjust is also published app-wide through AppContext2, in addition
                    // to being stored on the parsed display.
                    AppContext2.INSTANCE.setDefaultLayoutMode(textSizeAdjust);
                }
            } else {
                // Without a display object, only fast games get a display set. Other types leave
                // the display on appInfo unset.
                if ("fastgame".equals(appType)) {
                    appInfo.setDisplay(defaultDisplay);
                }
            }
        }

        // Permission reasons are parsed for both branches from the root "permissionDesc" array.
        appInfo.setPermissionReasons(parsePermissionDesc(mainifest));

        String appName = mainifest.getString("name");
        String versionName = mainifest.getString("versionName");
        String versionType = mainifest.getString("versionType");
        String exitDesc = mainifest.getString("exitDesc");

        // This check covers both branches. An invalid name is logged and reported, and no AppInfo2
        // is returned.
        if (!RpkUtils.isValidPackageName(packageName)) {
            FastLogUtils.eF(TAG, "parsed packageName is invalid");
            reportInvalidPackage(context, packageName, "parsed packageName is invalid from manifest");
            return null;
        }

        appInfo.setPackageName(packageName);
        appInfo.setAppName(appName);
        // The manifest "name" fills both the appName and the name fields.
        appInfo.setName(appName);
        appInfo.setDescription(mainifest.getString("description"));
        appInfo.setIcon(icon);
        appInfo.setVersionType(versionType);
        appInfo.setVersionName(versionName);
        appInfo.setVersionCode(versionCode);
        appInfo.setMinPlatformVersion(minPlatformVersion);
        appInfo.setExitDesc(exitDesc);

        String processmode = mainifest.getString("processmode");
        // The lower-case "processmode" key wins when it is non-empty. For example, a manifest with
        // only "processMode":"multi" yields "multi".
        processmode = TextUtils.isEmpty(processmode) ? mainifest.getString("processMode") : processmode;
        appInfo.setProcessMode(processmode);
        // The plugin flag is touched only when the key exists, so AppInfo2's own default stays
        // otherwise.
        if (mainifest.containsKey("isPlugin")) {
            appInfo.setPlugin(mainifest.getBoolean("isPlugin"));
        }
        // Root-level "subpackages" map names to resource files. These are different from the
        // router's "subpackage" array, which parseRouter reads for pages.
        appInfo.setSubPackages(parseSubPackages(mainifest.getJSONArray("subpackages")));
        appInfo.setTrustedSslDomains(parseTrustedSslDomains(mainifest.getJSONArray("trustedSslDomains")));

        // An empty or missing type is stored as "fastapp", the same value resolveLaunchMode and
        // isOriginalFitMode treat as the plain app case.
        if (TextUtils.isEmpty(appType)) {
            appInfo.setAppType("fastapp");
        } else {
            appInfo.setAppType(appType);
        }

        if (mainifest.containsKey("debugable")) {
            appInfo.setDebugable(mainifest.getBoolean("debugable"));
        }

        if (mainifest.containsKey("huaweiSplashAdSlotId")) {
            appInfo.setSplashAdSlotId(mainifest.getString("huaweiSplashAdSlotId"));
        }
        // Reached only with a validated package name, so the cache is never updated for a rejected
        // manifest.
        AppPackageCache.update(packageName);
        JSONArray assetStatements = mainifest.getJSONArray("assetStatements");
        if (assetStatements != null) {
            appInfo.setAssetStatements(assetStatements);
        }

        JSON pluginsJson = mainifest.getJSONObject("plugins");
        new StringBuilder().append("pluginsJson = ").append(pluginsJson);
        if (pluginsJson != null) {
            // The plugins object is stored as JSON text rather than as a parsed object.
            appInfo.setPluginsValue(pluginsJson.toJSONString());
        }

        return appInfo;
    }

    /**
     * Returns a default AppConfig for a null config. For a non-null config it also sets several
     * process-wide values: QAEnvironment's apk-loader flag is set to false, QuickAppInfo2's
     * recreate-on-folding flag is updated, and GrayModeHelper's default config is replaced.
     */
    public static AppConfig parseAppSettings(final JSONObject config) {
        AppConfig appConfig = new AppConfig();
        if (null != config) {
            String logLevel = config.getString("logLevel");
            if (null != logLevel) {
                appConfig.setLogLevel(logLevel);
            }
            QAEnvironment.setIsApkLoader(false);
            appConfig.setDesignWidth(config.getString("designWidth"));
            String recreateOnFolding = config.getString("recreateOnFolding");
            appConfig.setRecreateOnFolding(recreateOnFolding);
            // Any value other than the exact string "false" counts as true. An absent key or
            // "FALSE" therefore both enable recreate-on-folding.
            QuickAppInfo2.getInstance().setRecreateOnFolding(!"false".equals(recreateOnFolding));
            JSONArray queries = config.getJSONArray("queries");
            if (queries != null) {
                appConfig.setQueries(queries);
            }
            // Both calls receive the same object, which is null when grayMode is absent, so an
            // earlier GrayModeHelper default is replaced by null.
            appConfig.setGrayModeConfig(config.getJSONObject("grayMode"));
            GrayModeHelper.setDefaultConfig(config.getJSONObject("grayMode"));

            Boolean permissionAdapted = config.getBoolean("permissionAdapted");
            if (null != permissionAdapted) {
                appConfig.setPermissionAdapted(permissionAdapted);
            }
            Object data = config.get("data");
            // data and network are kept only when they are JSON objects. Any other type is
            // ignored.
            if (data != null && data instanceof JSONObject) {
                appConfig.setDataConfig((JSONObject) data);
            }
            Object network = config.get("network");
            if (network != null && network instanceof JSONObject) {
                appConfig.setNetworkConfig((JSONObject) network);
            }
            Object background = config.get("background");
            if (background != null && background instanceof JSONObject) {
                Object features = ((JSONObject) background).get("features");
                if (features != null && features instanceof JSONArray) {
                    // Each background feature is added through its toString form, so non-string
                    // elements are kept as text.
                    for (Object feature : (JSONArray) features) {
                        appConfig.addFeature(feature.toString());
                    }
                }
            }

            JSONArray aboutPageConfig = config.getJSONArray("aboutPageConfig");
            if (aboutPageConfig != null) {
                // Every element is cast to JSONObject, so each entry of aboutPageConfig must be an
                // object.
                for (Object aboutPage : aboutPageConfig) {
                    appConfig.addAboutPage((JSONObject) aboutPage);
                }
            }
            Object exit = config.get("exit");
            if (exit instanceof JSONObject) {
                appConfig.setExitConfig((JSONObject) exit);
            }
        }
        return appConfig;
    }

    /**
     * Builds a new PageConfig3 from one display object, either the app level or a single page.
     * Many fields fall back to defaultDisplay, and applyPageDisplays calls this method again with
     * the app result as the default, so pages inherit app settings. Fields set without a fallback,
     * such as fitCutout, menu, designWidth and the menuBarData values, are not inherited. For
     * example, with app display {"titleBar":false,"menu":true,"pages":{"Home":{}}}, Home inherits
     * titleBar false but not menu.
     */
    public static PageConfig3 parseDisplay(String pkg, final JSONObject display, PageConfig3 defaultDisplay,
            String appType, int minPlatformVersion) {
        // A null default is replaced by a fresh PageConfig3 for the app type, so fields fall back
        // to its initial values.
        if (null == defaultDisplay) {
            defaultDisplay = new PageConfig3(appType);
        }
        if (null == display) {
            return defaultDisplay;
        }

        PageConfig3 displayInfo = new PageConfig3(appType);
        // 背景色
        displayInfo.setBackgroundColorOrDefault(display.getString("backgroundColor"), defaultDisplay.getBackgroundColor());

        // 全屏开关
        if (forceFullScreen) {
            // A forced full screen overrides an explicit "fullScreen":false at every level.
            displayInfo.setFullScreen(true);
        } else {
            Boolean fullScreen = display.getBoolean("fullScreen");
            if (null != fullScreen) {
                displayInfo.setFullScreen(fullScreen);
            } else {
                displayInfo.setFullScreen(defaultDisplay.isFullScreen());
            }
        }

        String fitCutout = display.getString("fitCutout");
        // Stored even when absent, so a page never inherits fitCutout from the app display.
        displayInfo.setFitCutout(fitCutout);

        // 屏幕方向
        String orientation = display.getString("orientation");
        if (null != orientation) {
            displayInfo.setOrientation(orientation);
        } else {
            displayInfo.setOrientation(defaultDisplay.getOrientation());
        }

        // 标题栏设置
        Boolean titleBar = display.getBoolean("titleBar");
        if (null != titleBar) {
            displayInfo.setTitleBar(titleBar);
        } else {
            displayInfo.setTitleBar(defaultDisplay.isTitleBarVisible());
        }

        // 右上角菜单
        Boolean menu = display.getBoolean("menu");
        // A missing menu key leaves PageConfig3's initial value and does not inherit from the
        // default.
        if (null != menu) {
            displayInfo.setMenu(menu);
        }

        JSONObject menuBarData = display.getJSONObject("menuBarData");
        if (null != menuBarData) {
            // menuBarStyle is assigned even when null, while draggable and menuBar change only
            // when present.
            displayInfo.setMenuBarStyle(menuBarData.getString("menuBarStyle"));

            Boolean menuBarDraggable = menuBarData.getBoolean("draggable");
            if (null != menuBarDraggable) {
                displayInfo.setCanMove(menuBarDraggable);
            }

            if (menuBarData.containsKey("menuBar")) {
                displayInfo.setMenuBar(menuBarData.getBoolean("menuBar"));
            }

            String shareTitle = menuBarData.getString("shareTitle");
            if (shareTitle != null) {
                displayInfo.setShareTitle(shareTitle);
            }

            // A value that cannot be converted to a boolean is ignored, leaving usePageParams at
            // its initial value.
            try {
                Boolean usePageParams = menuBarData.getBoolean("usePageParams");
                displayInfo.setUsePageParams(usePageParams);
            } catch (Exception e) {
                // do nothing
            }

            String shareDescription = menuBarData.getString("shareDescription");
            if (shareDescription != null) {
                displayInfo.setShareDescription(shareDescription);
            }

            String shareIcon = menuBarData.getString("shareIcon");
            if (shareIcon != null) {
                displayInfo.setShareIcon(shareIcon);
            }

            String shareUrl = menuBarData.getString("shareUrl");
            if (shareUrl != null) {
                displayInfo.setShareUrl(shareUrl);
            }

            String shareParams = menuBarData.getString("shareParams");
            if (shareParams != null) {
                displayInfo.setShareParams(shareParams);
            }

            // shareCurrentPage becomes true when the key is missing or unconvertible, but only for
            // displays that have menuBarData at all.
            try {
                Boolean shareCurrentPage = menuBarData.getBoolean("shareCurrentPage");
                if (shareCurrentPage != null) {
                    displayInfo.setShareCurrentPage(shareCurrentPage);
                } else {
                    displayInfo.setShareCurrentPage(true);
                }
            } catch (Exception e) {
                displayInfo.setShareCurrentPage(true);
            }
        }

        // 设置文本字大小调节
        String textSizeAdjust = display.getString("textSizeAdjust");
        if (null != textSizeAdjust) {
            displayInfo.setTextSizeAdjust(textSizeAdjust);
        }

        String designWidth = display.getString("designWidth");
        // designWidth is set even when absent, with no fallback to the default display.
        displayInfo.setDesignWidth(designWidth);

        // 顶部文本背景颜色
        displayInfo.setTitleBarBackgroundColorOrDefault(display.getString("titleBarBackgroundColor"),
                defaultDisplay.getTitleBarBackgroundColor());
        // 顶部文本字体颜色
        displayInfo.setTitleBarTextColorOrDefault(display.getString("titleBarTextColor"), defaultDisplay.getTitleBarTextColor());
        // 标题栏文字
        displayInfo.setTitleBarTextOrDefault(display.getString("titleBarText"), defaultDisplay.getTitleBarText());
        // 键盘弹出时对应用窗口的调整策略
        displayInfo.setWindowSoftInputModeOrDefault(display.getString("windowSoftInputMode"),
                defaultDisplay.getWindowSoftInputMode());

        displayInfo.setTitleBarBackgroundOpacityOrDefault(display.getString("titleBarBackgroundOpacity"),
                defaultDisplay.getTitleBarBackgroundOpacity());

        Boolean statusBarImmersive = display.getBoolean("statusBarImmersive");
        if (null != statusBarImmersive) {
            displayInfo.setStatusBarImmersive(statusBarImmersive);
        }

        // 状态栏文字颜色
        displayInfo.setStatusBarTextStyleOrDefault(display.getString("statusBarTextStyle"), defaultDisplay.getStatusBarTextStyle());
        // 状态栏背景色
        displayInfo.setStatusBarBackgroundColorOrDefault(display.getString("statusBarBackgroundColor"),
                defaultDisplay.getStatusBarBackgroundColor());
        // 状态栏背景透明度
        displayInfo.setStatusBarBackgroundOpacityOrDefault(display.getString("statusBarBackgroundOpacity"),
                defaultDisplay.getStatusBarBackgroundOpacity());
        //增强显示模式
        if (HostUtil.isSystemType()) {
            // Read only on a system-type host. An absent key means 1, and any other value
            // collapses to 0. For example, 2 becomes 0.
            Integer enhancedDisplayMode;
            if (display.containsKey("enhancedDisplayMode")) {
                enhancedDisplayMode = display.getInteger("enhancedDisplayMode");
            } else {
                enhancedDisplayMode = 1;
            }
            if (enhancedDisplayMode != 1) {
                displayInfo.setEnhancedDisplayMode(0);
            } else {
                displayInfo.setEnhancedDisplayMode(1);
            }
            // nightMode is also set only on a system-type host, and it defaults to 0 when absent.
            if (display.containsKey("nightMode")) {
                displayInfo.setNightMode(display.getIntValue("nightMode"));
            } else {
                displayInfo.setNightMode(0);
            }
        }
        // An explicit themeMode always wins. Without one, displays inherit the default only when
        // minPlatformVersion is at least 1080, and otherwise get 0. For example, with an app
        // themeMode of 2 and a page lacking the key, the page gets 2 at version 1100 but 0 at
        // 1070.
        if (display.containsKey("themeMode")) {
            displayInfo.setThemeMode(display.getIntValue("themeMode"));
        } else {
            if (minPlatformVersion >= 1080) {
                displayInfo.setThemeMode(defaultDisplay.getThemeMode());
            } else {
                displayInfo.setThemeMode(0);
            }
        }
        // Run before the pages are parsed, so page displays inherit the resolved wide-screen mode.
        applyFitWideScreenMode(pkg, display, defaultDisplay, displayInfo, appType);
        // Pages are parsed after every app-level field is set, so each page uses the finished app
        // display as its default.
        applyPageDisplays(pkg, display, displayInfo, appType, minPlatformVersion);
        // Called for each page display that applyPageDisplays parses, and then for the app-level
        // display, so the app-level value is set last.
        ThemeModeManager.setThemeMode(displayInfo.getThemeMode());

        return displayInfo;
    }

    /**
     * Maps each feature name to its params object, which may be null. Entries without a name, or
     * null entries, are skipped. When a name repeats, the later entry wins.
     */
    public static Map<String, JSONObject> parseFeatureParams(JSONArray features) {
        Map<String, JSONObject> featureParams = new HashMap<>(20);
        if (features == null) {
            return featureParams;
        }

        int len = features.size();
        for (int i = 0; i < len; i++) {
            JSONObject feature = features.getJSONObject(i);
            if (feature == null) {
                continue;
            }
            String name = feature.getString("name");
            if (name == null) {
                continue;
            }
            featureParams.put(name, feature.getJSONObject("params"));
        }
        return featureParams;
    }

    public static void applyFitWideScreenMode(String pkg, final JSONObject display,
            PageConfig3 defaultDisplay, PageConfig3 displayInfo, String appType) {
        // For packages in original-fit mode the manifest value is ignored entirely and "original"
        // is used.
        if (isOriginalFitMode(pkg, displayInfo, appType)) {
            displayInfo.setFitWideScreenMode("original");
            return;
        }

        String fitWideScreenMode = display.getString("fitWideScreenMode");
        if (null != fitWideScreenMode) {
            displayInfo.setFitWideScreenMode(fitWideScreenMode);
        } else {
            // A display without the key takes the value from its default display, which for pages
            // is the app display.
            displayInfo.setFitWideScreenMode(defaultDisplay.getFitWideScreenMode());
        }
    }

    /**
     * Parses each object under display.pages as a page display, using the app-level result as its
     * default. Each result is stored in displayInfo's page map under the page key. Non-object
     * values are skipped, and a "pages" key inside a page display is handled by the same
     * recursion.
     */
    public static void applyPageDisplays(String pkg, final JSONObject display,
            PageConfig3 displayInfo, String appType, int minPlatformVersion) {
        if (!display.containsKey("pages")) {
            return;
        }
        final JSONObject pages = display.getJSONObject("pages");
        if (pages == null) {
            return;
        }
        for (Map.Entry<String, Object> pageEntry : pages.entrySet()) {
            Object pageDisplay = pageEntry.getValue();
            if (pageDisplay instanceof JSONObject) {
                PageConfig3 pageDisplayInfo =
                        parseDisplay(pkg, (JSONObject) pageDisplay, displayInfo, appType, minPlatformVersion);
                displayInfo.getPages().put(pageEntry.getKey(), pageDisplayInfo);
            }
        }
    }

    /**
     * Returns true for any non-empty type other than "fastapp", or for a package on the fit-screen
     * whitelist. For example, "fastgame" gives true. The cache is keyed only by package name, so a
     * later call for the same package with a different type returns the first result.
     */
    public static boolean isOriginalFitMode(String pkg, PageConfig3 displayInfo, String appType) {
        Boolean originalFitMode = fitOriginalCache.get(pkg);
        if (originalFitMode != null) {
            return originalFitMode;
        }

        originalFitMode =
                (!TextUtils.isEmpty(appType) && !"fastapp".equals(appType)) || WhitelistUtils.isFitScreenPackage(pkg);
        fitOriginalCache.put(pkg, originalFitMode);
        return originalFitMode;
    }

    /**
     * Builds a map from permission name to description. It returns an empty map when the key is
     * missing or is not an array. Elements that are not objects, that fail to read, or that lack a
     * name or description are skipped. A repeated name keeps its last description.
     */
    public static Map<String, String> parsePermissionDesc(JSONObject rpkJson) {
        Map<String, String> permissionDescMap = new HashMap<>();
        if (rpkJson == null) {
            return permissionDescMap;
        }
        if (!rpkJson.containsKey(PERMISSION_DESC_KEY)) {
            return permissionDescMap;
        }

        JSONArray permissionDescJson;
        try {
            permissionDescJson = rpkJson.getJSONArray(PERMISSION_DESC_KEY);
        } catch (Exception e) {
            return permissionDescMap;
        }
        if (permissionDescJson == null || permissionDescJson.isEmpty()) {
            return permissionDescMap;
        }

        for (int i = 0; i < permissionDescJson.size(); i++) {
            try {
                JSONObject permissionDesc = permissionDescJson.getJSONObject(i);
                if (permissionDesc == null) {
                    continue;
                }
                String permissionJsonName = permissionDesc.getString("name");
                String descText = permissionDesc.getString("desc");
                if (!TextUtils.isEmpty(permissionJsonName)
                        && !TextUtils.isEmpty(descText)) {
                    permissionDescMap.put(permissionJsonName, descText);
                }
            } catch (Exception e) {
                continue;
            }
        }
        new StringBuilder().append("parsePermissionDesc:").append(permissionDescMap);
        return permissionDescMap;
    }

    /**
     * parse app's router obj.
     *
     * @param routerJson    app's router obj
     * @param pathSetWidget widget's path set
     * @return router base info
     */
    public static PageConfig2 parseRouter(JSONObject routerJson, Set<String> pathSetWidget, String appType) {
        // Reads the entry and error page names, then merges pages from the router's own "pages"
        // object followed by each object in "subpackage". Because putAll is used, a route defined
        // in a later sub-package replaces an earlier one with the same name. A null router yields
        // an empty PageConfig2.
        PageConfig2 routerInfo = new PageConfig2();
        if (routerJson == null) {
            return routerInfo;
        }

        routerInfo.setEntry(routerJson.getString("entry"));
        routerInfo.setErrorPage(routerJson.getString("errorPage"));
        // pages:[主包页面],subpackage:[分包页面]
        routerInfo.getPages().putAll(parsePages(routerJson, pathSetWidget, appType));
        JSONArray subpackages = routerJson.getJSONArray("subpackage");
        if (subpackages != null) {
            for (int i = 0; i < subpackages.size(); i++) {
                routerInfo.getPages().putAll(parsePages(subpackages.getJSONObject(i), pathSetWidget, appType));
            }
        }
        return routerInfo;
    }

    /**
     * Maps each sub-package name to its "resource" path. Entries lacking either value are skipped,
     * and a repeated name keeps the last resource.
     */
    public static Map<String, String> parseSubPackages(JSONArray subpackages) {
        Map<String, String> subPackages = new HashMap<>(20);
        if (subpackages == null) {
            return subPackages;
        }

        int len = subpackages.size();
        for (int i = 0; i < len; i++) {
            JSONObject subpackage = subpackages.getJSONObject(i);
            if (subpackage == null) {
                continue;
            }

            String name = subpackage.getString("name");
            String zipPath = subpackage.getString("resource");
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(zipPath)) {
                continue;
            }
            subPackages.put(name, zipPath);
        }

        return subPackages;
    }

    /**
     * Keeps only string elements, in order. For example, ["a.com", 5, null] becomes ["a.com"].
     */
    public static ArrayList<String> parseTrustedSslDomains(final JSONArray trustedSslDomains) {
        if (trustedSslDomains == null) {
            return new ArrayList<>();
        }
        ArrayList<String> trustedSslDomainList = new ArrayList<>();
        for (int i = 0; i < trustedSslDomains.size(); i++) {
            Object trustedSslDomain = trustedSslDomains.get(i);
            if (trustedSslDomain == null) {
                continue;
            }
            if (!(trustedSslDomain instanceof String)) {
                continue;
            }
            trustedSslDomainList.add((String) trustedSslDomain);
        }
        return trustedSslDomainList;
    }

    /**
     * Returns the string entries of the root "uses-permission" array in order. It returns an empty
     * list for a null manifest or when the key is missing, and drops non-string elements.
     */
    public static ArrayList<String> parseUsesPermissions(JSONObject mainifestObj) {
        if (mainifestObj == null) {
            return new ArrayList<>();
        }

        if (!mainifestObj.containsKey("uses-permission")) {
            return new ArrayList<>();
        }
        JSONArray usesPermissions = mainifestObj.getJSONArray("uses-permission");
        if (usesPermissions == null) {
            return new ArrayList<>();
        }

        ArrayList<String> usesPermissionList = new ArrayList<>();
        for (int i = 0; i < usesPermissions.size(); i++) {
            Object usesPermission = usesPermissions.get(i);
            if (usesPermission == null) {
                continue;
            }
            if (!(usesPermission instanceof String)) {
                continue;
            }
            usesPermissionList.add((String) usesPermission);
        }
        return usesPermissionList;
    }

    public static void addErrorPage(Map<String, PageInfo> pages) {
        if (pages == null) {
            return;
        }
        PageInfo errorPageInfo = new PageInfo();
        errorPageInfo.setName("*error_page");
        errorPageInfo.setComponent("*error_page");
        errorPageInfo.setPath("/*error_page");
        errorPageInfo.setLaunchMode("singleTask");
        pages.put("*error_page", errorPageInfo);
    }

    public static void reportInvalidPackage(Context context, String packageName, String additionalInfo) {
        // The additional info is joined to the package name with no separator, and a null name
        // appends "null".
        MaintainDataReporter.getInstance().reportException(context, packageName, "", TAG,
                "check package name valid",
                additionalInfo + packageName);
    }

    /**
     * Called at the start of each parseAppInfo. The result stays in the static field until the
     * next call.
     */
    public static void updateFullScreenFlag(Context context) {
        // Full screen is forced only when the device has a notch and its notch display setting is
        // not off.
        forceFullScreen = DisplayCutoutUtils.hasHuaweiNotch(context)
                && !DisplayCutoutUtils.isNotchDisabled(context);
    }
}
