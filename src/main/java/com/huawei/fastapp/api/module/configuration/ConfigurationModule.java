/*
 * Exposes to JS screen orientation control, a per-package locale, layout direction and date
 * formatting, and builds the i18n resource bundle the engine uses for translations. Each package's
 * locale is written with bridgeCheckWithArgs and read back with bridgeQuery under the key
 * "locale". A global list of package names with a stored locale is kept under
 * "localeGlobal"/"packageNames". When setLocale or triggerLocaleChanged changes the effective
 * locale, getI18nData reads JSON files from the rpk's i18n folder and the result goes to
 * FastBridgeManager.updateLocale. The package name is taken from the current top page on every
 * call, so all lookups follow whichever page is topmost at that moment.
 */
package com.huawei.fastapp.api.module.configuration;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ThreadPools;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.runtime.AppInfo;
import com.huawei.fastapp.runtime.FastBridgeManager;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.runtime.QuickAppCommon;
import com.huawei.fastapp.utils.EngineFileUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Configuration information
 */
public class ConfigurationModule extends WXModule {

    private static final String TAG = "ConfigurationModule";

    /**
     * Namespace key under which the list of packages that have a stored locale is kept, paired
     * with PACKAGE_NAMES.
     */
    private final String LOCALE_GLOBAL = "localeGlobal";

    private final String PACKAGE_NAMES = "packageNames";

    /**
     * Subfolder of the package's resource directory that holds the i18n JSON files, such as
     * "en-US.json" and "defaults.json".
     */
    private final String FOLDER = "i18n";

    public static final String COUNTRY_OR_REGION = "countryOrRegion";

    public static final String LANGUAGE = "language";

    /**
     * Used both as the storage key for a package's locale JSON and as the "type" value of the
     * onConfigurationChanged event.
     */
    public static final String LOCALE = "locale";

    /**
     * 设置当前应用方向的方法。
     * 注意：卡片页面不支持此接口。
     *
     * @param params 应用屏幕方向，由 orientation 字段表示屏幕方向。
     *               orientation: landscape表示横向显示，portrait表示纵向显示，auto表示自动显示。
     */
    @JSMethod(promise = false, uiThread = false)
    public void setScreenOrientation(String params, JSCallback callback) {
        // The card check comes before parameter validation, so a card gets code 200 even when its
        // params are empty.
        if (isCardEnvironment()) {
            callbackJs(callback, Result.builder()
                    .fail("Card does not support setScreenOrientation method.", 200));
            return;
        }
        if (TextUtils.isEmpty(params)) {
            callbackJs(callback, Result.builder().fail("params list is empty.", 202));
            return;
        }
        if (mWXSDKInstance == null) {
            callbackJs(callback, Result.builder().fail("request is failed for no instance.", 203));
            return;
        }
        Context context = mWXSDKInstance.getUIContext();
        if (!(context instanceof Activity)) {
            callbackJs(callback, Result.builder().fail("request is failed for no activity.", 203));
            return;
        }
        Activity activity = (Activity)context;
        try {
            // Non-JSON input throws and is reported by the catch below as "unknown" with code 200.
            // A missing "orientation" field gives null and falls through to the "error
            // orientation" branch.
            JSONObject paramsList = JSON.parseObject(params);
            String orientation = paramsList.getString("orientation");
            if ("landscape".equals(orientation)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                callbackJs(callback, Result.builder().success("success"));
            } else if ("auto".equals(orientation)) {
                // "auto" maps to UNSPECIFIED, which leaves the orientation to the system instead
                // of fixing it.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                callbackJs(callback, Result.builder().success("success"));
            } else if ("portrait".equals(orientation)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                callbackJs(callback, Result.builder().success("success"));
            } else {
                callbackJs(callback, Result.builder().fail("error orientation", 202));
            }
        } catch (Exception e) {
            callbackJs(callback, Result.builder().fail("unknown", 200));
        }
    }

    /**
     * 设置语言和地区的方法。
     * 注意：卡片页面不支持此接口。
     *
     * @param pageLocale 设置语言和地区
     */
    @JSMethod(promise = false, uiThread = false)
    public void setLocale(JSONObject pageLocale, JSCallback callback) {
        if (isCardEnvironment()) {
            callbackJs(callback, Result.builder().fail("Card does not support setLocale method."));
            return;
        }
        String packageName = getPackageName();
        if (packageName == null || packageName.trim().equals("")) {
            // 页面不应该走到这
            callbackJs(callback, Result.builder().fail("Package name is empty."));
            return;
        }

        // A null pageLocale returns without a callback. The paths below also end without invoking
        // the callback; only the card and empty-package cases report back.
        if (pageLocale == null) {
            return;
        }

        // The previous locale is read before the new one is stored, so the comparison below is
        // against the old value. Swapping these two lines would make the comparison always see the
        // new value, and no change would ever be detected.
        JSONObject appLocale = getAppLocale();
        // The whole pageLocale replaces the stored value. If a page sets only {"language":"en"},
        // later getAppLocale calls return no countryOrRegion, so the i18n lookup skips the
        // language-country file.
        setPackageLocaleData(packageName, JSON.toJSONString(pageLocale));


        String language = pageLocale.getString(LANGUAGE);
        String countryOrRegion = pageLocale.getString(COUNTRY_OR_REGION);
        //do not judge null, because only set in once param is acceptable
        if ((!isEmpty(language) && !language.equals(appLocale.getString(LANGUAGE)))
                || (!isEmpty(countryOrRegion) && !countryOrRegion.equals(appLocale.getString(COUNTRY_OR_REGION)))) {
            // 地区和语言发生改变的时候，通知engine
            JSONObject i18nData = getI18nData();
            FastBridgeManager.getInstance().updateLocale(mWXSDKInstance.getInstanceId(), packageName, i18nData);

            // 通知页面locale改变
            JSONObject params = new JSONObject();
            params.put("type", LOCALE);
            Map<String, Object> data = new HashMap<>(1);
            data.put("params", params);
            // Fires with the payload {"params": {"type": "locale"}} on the page's root component.
            onConfigurationChanged(mWXSDKInstance.getRootComponent(), mWXSDKInstance.getInstanceId(), data);
        }
    }

    /**
     * 触发组件app.onConfigurationChanged回调函数，通知开发者配置更新
     *
     * @param component  组件实例
     * @param instanceId instanceId
     * @param data       类型和数据
     */
    public static void onConfigurationChanged(final WXComponent component, final String instanceId, final Map data) {
        // Returns silently when the component or instance id is null; nothing is queued in that
        // case.
        if (component == null || instanceId == null) {
            return;
        }
        // The event is always dispatched on the main thread, even though the JS methods here run
        // with uiThread = false.
        ThreadPools.getInstance().getMainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                //通知fastbridge
                WXBridgeManager.getInstance()
                        .fireEventOnNode(instanceId, component.getRef(), null, "onConfigurationChanged", data, null);
            }
        });
    }

    /**
     * 获取当前的区域和语言信息的方法。
     *
     * @return 区域和语言对象，包括以下字段：
     * countryOrRegion：国家或地区；
     * language：语言名称。
     */
    @JSMethod(promise = false, uiThread = false)
    public JSONObject getLocale() {
        // Cards ignore any stored package locale and always report the device default locale.
        if (isCardEnvironment()) {
            JSONObject pageLocale = new JSONObject();
            Locale locale = Locale.getDefault();
            pageLocale.put(LANGUAGE, locale.getLanguage());
            pageLocale.put(COUNTRY_OR_REGION, locale.getCountry());
            return pageLocale;
        }
        // Returns the stored package locale, or the device default when none is stored.
        return getAppLocale();
    }

    /**
     * 获取布局方向。
     *
     * @return 返回方向
     */
    @JSMethod(promise = false, uiThread = false)
    public String getLayoutDirection() {
        // Returns null when there is no instance, context, resources or configuration; otherwise
        // "rtl" or "ltr" from the resource configuration.
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            return null;
        }
        Resources resources = mWXSDKInstance.getContext().getResources();
        if (resources == null) {
            return null;
        }

        Configuration configuration = resources.getConfiguration();
        if (configuration == null) {
            return null;
        }

        if (View.LAYOUT_DIRECTION_RTL == configuration.getLayoutDirection()) {
            return "rtl";
        }
        return "ltr";
    }

    /**
     * 判断是否按标准目录创建
     *
     * @return true:按标准目录创建
     */
    public boolean isStandard() {
        File file;
        // Returns true only when the i18n folder exists and at least one entry's name ends with
        // ".json". Because listFiles also returns directories, a directory with such a name also
        // counts.
        String i18nDir = getRpkPath() + File.separator + FOLDER;
        file = new File(i18nDir);
        if (!file.exists() || !file.isDirectory()) {
            return false;
        }

        if (file.isDirectory()) {
            boolean isStandardJson = false;
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error, which is treated as not standard.
            if (files == null) {
                return isStandardJson;
            }
            for (File fileItem : files) {
                if (fileItem.getName().endsWith(".json")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Builds {"_isStandard": boolean, "locale": current stored-or-default locale, "resources":
     * ordered list of parsed i18n files}. It is called after the new locale is stored, so it
     * reflects the new value.
     */
    public JSONObject getI18nData() {
        JSONObject i18nData = new JSONObject();
        i18nData.put("_isStandard", isStandard());

        JSONObject appLocale = getAppLocale();
        i18nData.put(LOCALE, appLocale);
        i18nData.put("resources", getI18nCallbackData());
        return i18nData;
    }

    /**
     * 系统语言改变时，通知语言改变对象以及更新rpk包的locale配置。
     *
     * @param instanceId sdkinstance 实例id
     * @param newConfig  改变的配置
     */
    public void triggerLocaleChanged(String instanceId, Configuration newConfig) {
        FastAppLog.info(TAG, "onActivityConfigurationChanged");

        // Reads the legacy Configuration.locale field. Only language and country are kept; other
        // locale parts are dropped.
        Locale locale = newConfig.locale;
        JSONObject params = new JSONObject();
        params.put(LANGUAGE, locale.getLanguage());
        params.put(COUNTRY_OR_REGION, locale.getCountry());
        String paramsJson = JSON.toJSONString(params);
        String packageName = getPackageName();
        // 更新rpks的locale配置。
        updateRpksLocale(packageName, paramsJson);
        if (isEmpty(packageName)) {
            FastAppLog.warn(TAG, "Package name is empty.");
            return;
        }
        // The own-locale flag and appLocale are read before setPackageLocaleData overwrites the
        // stored value, so both describe the previous state.
        boolean isOwnLocale = isRpkHasOwnLocale(getPackageName());
        JSONObject appLocale = getAppLocale();
        String language = appLocale.getString(LANGUAGE);
        String countryOrRegion = appLocale.getString(COUNTRY_OR_REGION);
        setPackageLocaleData(packageName, paramsJson);
        // The engine update is skipped only when the package already had its own stored locale
        // equal to the new system locale. For example, en/US stored and system en/US means skip;
        // system fr/FR means update. With no stored locale the engine is always updated.
        if (isOwnLocale && locale.getCountry().equals(countryOrRegion) && locale.getLanguage().equals(language)) {
            // 配置了自己的locale， 则不需要触发engine的这个回调
            return;
        }
        JSONObject i18nData = getI18nData();
        FastBridgeManager.getInstance().updateLocale(instanceId, packageName, i18nData);
    }

    /**
     * Stores the package's locale JSON, then adds the package to the global list if it is not
     * already there. The list is created with this single entry when absent, and the contains
     * check keeps it free of duplicates.
     */
    private void setPackageLocaleData(String packageName, String paramsJson) {
        QuickAppCommon.INSTANCE.bridgeCheckWithArgs(packageName, LOCALE, paramsJson);

        String data = QuickAppCommon.INSTANCE.bridgeQuery(LOCALE_GLOBAL, PACKAGE_NAMES);
        if (data == null) {
            List<String> packageNames = new ArrayList<>();
            packageNames.add(packageName);
            QuickAppCommon.INSTANCE.bridgeCheckWithArgs(LOCALE_GLOBAL, PACKAGE_NAMES, JSON.toJSONString(packageNames));
        } else {
            List<String> packageNames = JSON.parseArray(data, String.class);
            if (!packageNames.contains(packageName)) {
                packageNames.add(packageName);
                QuickAppCommon.INSTANCE.bridgeCheckWithArgs(LOCALE_GLOBAL, PACKAGE_NAMES, JSON.toJSONString(packageNames));
            }
        }
    }

    public void deleteRpkI18nData(String packageName) {
        // Writes an empty string instead of removing the key. getAppLocale and isRpkHasOwnLocale
        // treat empty as no stored locale, so the package falls back to the device default.
        QuickAppCommon.INSTANCE.bridgeCheckWithArgs(packageName, LOCALE, "");

        String data = QuickAppCommon.INSTANCE.bridgeQuery(LOCALE_GLOBAL, PACKAGE_NAMES);
        if (data == null) {
            return;
        } else {
            // Rewrites the global list only when the package was registered; otherwise the stored
            // list is left untouched.
            List<String> packageNames = JSON.parseArray(data, String.class);
            if (packageNames.contains(packageName)) {
                packageNames.remove(packageName);
                QuickAppCommon.INSTANCE.bridgeCheckWithArgs(LOCALE_GLOBAL, PACKAGE_NAMES, JSON.toJSONString(packageNames));
            }
        }
    }

    /**
     * Pushes a new system locale to every registered package except the given one.
     * triggerLocaleChanged stores the current package separately after reading its previous
     * locale.
     */
    private void updateRpksLocale(String packageName, String paramsJson) {
        String data = QuickAppCommon.INSTANCE.bridgeQuery(LOCALE_GLOBAL, PACKAGE_NAMES);
        if (data == null) {
            return;
        }
        List<String> packageNames = JSON.parseArray(data, String.class);
        for (int i = 0; i < packageNames.size(); i++) {
            String item = packageNames.get(i);
            if (!item.equals(packageName)) {
                QuickAppCommon.INSTANCE.bridgeCheckWithArgs(item, LOCALE, paramsJson);
            }
        }
    }

    /**
     * callback to js
     * @param callback jscallback
     * @param result jspayload
     */
    private static void callbackJs(JSCallback callback, Result.Payload result) {
        // A null callback is ignored, so JS methods may be called without one.
        if (null != callback) {
            callback.invoke(result);
        }
    }

    /**
     * Builds the resource list from most to least specific. For example, zh/CN yields zh-CN.json,
     * zh.json, the remaining zh-*.json files in name order, then defaults.json. Files that are
     * missing or unparsable yield null and are removed by cleanList. With an empty country the
     * first entry is skipped; with an empty language only defaults.json remains.
     */
    private Object getI18nCallbackData() {
        JSONObject appLocale = getAppLocale();
        String language = appLocale.getString(LANGUAGE);
        String countryOrRegion = appLocale.getString(COUNTRY_OR_REGION);
        List<JSONObject> mData = new ArrayList<>();
        if (!isEmpty(language) && !isEmpty(countryOrRegion)) {
            mData.add(getLanguageCountryData(language, countryOrRegion));
        }
        if (!isEmpty(language)) {
            mData.add(getLanguageData(language));
            mData.addAll(getLanguagePreData(language, countryOrRegion));
        }
        mData.add(getDefaultData());
        cleanList(mData);
        return mData;
    }

    /**
     * The emptiness checks only log. The file name is still built, so a null language would look
     * for "null-CN.json"; the caller guards against this case.
     */
    private JSONObject getLanguageCountryData(String language, String countryOrRegion) {
        if (isEmpty(language)) {
            FastAppLog.warn(TAG, "language is empty when get i18n data.");
        }
        if (isEmpty(countryOrRegion)) {
            FastAppLog.warn(TAG, "country is empty when get i18n data.");
        }
        String fileName = language + "-" + countryOrRegion + ".json";
        return getI18nFileContent(fileName);
    }

    private JSONObject getLanguageData(String language) {
        if (isEmpty(language)) {
            FastAppLog.warn(TAG, "language is empty when get i18n data.");
        }
        String fileName = language + ".json";
        return getI18nFileContent(fileName);
    }

    /**
     * Collects the other region files for the language, for example zh-TW.json and zh-HK.json when
     * the locale is zh-CN. The exact language-country file is excluded because
     * getLanguageCountryData already added it.
     */
    private List<JSONObject> getLanguagePreData(String language, String countryOrRegion) {
        List<JSONObject> preList = new ArrayList<>();
        List<String> preFileNameList = new ArrayList<>();
        String i18nDir = getRpkPath() + File.separator + FOLDER;
        File folder = new File(i18nDir);
        if (!folder.exists()) {
            return preList;
        }

        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().startsWith(language + "-")
                        && !file.getName().equals(language + "-" + countryOrRegion + ".json")) {
                    preFileNameList.add(file.getAbsolutePath());
                }
            }
        }
        // All paths share one folder, so a case-insensitive sort on the absolute path orders the
        // files by name and makes the fallback order deterministic.
        Collections.sort(preFileNameList, String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < preFileNameList.size(); i++) {
            File preFile = new File(preFileNameList.get(i));
            // Reads the file again by name through getI18nFileContent, which rebuilds the path
            // from the current rpk path. Files that fail to parse are dropped.
            JSONObject content = getI18nFileContent(preFile.getName());
            if (content != null) {
                preList.add(content);
            }
        }
        return preList;
    }

    private JSONObject getDefaultData() {
        String fileName = "defaults.json";
        return getI18nFileContent(fileName);

    }

    @Nullable
    private JSONObject getI18nFileContent(String fileName) {
        String rpkPath = getRpkPath();
        if (rpkPath.equals("")) {
            return null;
        }

        String filePath = rpkPath + File.separator + FOLDER + File.separator + fileName;
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        String fileContent = WXFileUtils.loadFileOrAsset(filePath, null);
        if (isEmpty(fileContent)) {
            return null;
        }
        try {
            return JSONObject.parseObject(fileContent);
        } catch (JSONException e) {
            FastAppLog.error(TAG, "i18n file content can not cast to JSONObject.");
            return null;
        }
    }

    /**
     * Never returns null: "" when there is no top page or its package name is blank, so callers
     * can call equals on the result.
     */
    private String getPackageName() {
        String packageName = "";
        AppInfo appInfo = QuickAppCommon.INSTANCE.getTopPage();
        if (appInfo != null) {
            packageName = appInfo.getPackageName();
            if (!isEmpty(packageName)) {
                return packageName;
            }
        }
        return "";
    }

    /**
     * Returns "" when the package name or application is missing or the resource directory does
     * not exist. getI18nFileContent uses "" to mean no resources.
     */
    private String getRpkPath() {
        String packageName = getPackageName();
        Application application = QuickAppCommon.INSTANCE.getApplication();
        if (packageName.equals("") || application == null) {
            return "";
        }

        File resourceDir = EngineFileUtils.getResourceDir(application, packageName, false);
        if (resourceDir.exists()) {
            return resourceDir.getAbsolutePath();
        }
        return "";
    }

    /**
     * Treats whitespace-only strings as empty, unlike TextUtils.isEmpty used in the JS entry
     * points.
     */
    private boolean isEmpty(String str) {
        return str == null || str.trim().equals("");
    }

    private void cleanList(List<JSONObject> list) {
        // Removes every null entry that missing or unparsable i18n files left in the list.
        list.removeAll(Collections.singleton(null));
        list.removeAll(Collections.singleton(""));
    }

    /**
     * Unlike getAppLocale, this returns an empty object when nothing is stored, with no fallback
     * to the device locale.
     */
    public JSONObject getAppStoreLocale() {
        JSONObject appLocale = new JSONObject();
        String packageName = getPackageName();
        if (isEmpty(packageName)) {
            FastAppLog.warn(TAG, "ConfigurationModule:getLocale Package name is empty.");
        } else {
            String localeStr = QuickAppCommon.INSTANCE.bridgeQuery(packageName, LOCALE);
            if (!isEmpty(localeStr)) {
                appLocale = JSON.parseObject(localeStr);
            }
        }
        return appLocale;
    }

    private JSONObject getAppLocale() {
        String packageName = getPackageName();
        // With no top page this queries the key "" with LOCALE and normally ends in the
        // default-locale branch.
        String localeJsonStr = QuickAppCommon.INSTANCE.bridgeQuery(packageName, LOCALE);
        if (!isEmpty(localeJsonStr)) {
            return JSON.parseObject(localeJsonStr);
        } else {
            String language = Locale.getDefault().getLanguage();
            String countryOrRegion = Locale.getDefault().getCountry();

            JSONObject appLocale = new JSONObject();
            appLocale.put(LANGUAGE, language);
            appLocale.put(COUNTRY_OR_REGION, countryOrRegion);
            return appLocale;
        }
    }

    private boolean isCardEnvironment() {
        // Only a FastSDKInstance whose "cardCreate" render param is exactly Boolean.TRUE counts as
        // a card; a string "true" does not.
        return (mWXSDKInstance instanceof FastSDKInstance)
                && (Boolean.TRUE.equals(((FastSDKInstance)mWXSDKInstance).getRenderParam("cardCreate")));
    }

    private boolean isRpkHasOwnLocale(String packageName) {
        String data = QuickAppCommon.INSTANCE.bridgeQuery(packageName, LOCALE);
        // An empty stored value, as written by deleteRpkI18nData, counts as having no own locale.
        return !isEmpty(data);
    }

    @JSMethod
    public void formatDateAndTime(String params, JSCallback callback) {
        FastAppLog.debug(TAG, "formatDateAndTime");
        if (TextUtils.isEmpty(params)) {
            callbackJs(callback, Result.builder().fail("formatDateAndTime: param is null", 202));
            return;
        }
        Context context = (mWXSDKInstance == null) ? null : mWXSDKInstance.getContext();
        if (context == null) {
            callbackJs(callback, Result.builder().fail("formatDateAndTime: can not getContext", 203));
            return;
        }

        try {
            JSONObject formatDateParams = JSONObject.parseObject(params);
            // Expects {"timeStamp": epoch millis, "flag": int}. The flag is passed unchanged as
            // the DateUtils.formatDateTime bit mask, for example FORMAT_SHOW_DATE combined with
            // FORMAT_SHOW_TIME.
            Long timeStamp = formatDateParams.getLong("timeStamp");
            Integer flag = formatDateParams.getInteger("flag");
            // Missing or non-convertible fields are reported with code 202. Only JSONException is
            // caught below.
            if (null ==  timeStamp || null == flag) {
                callbackJs(callback, Result.builder().fail("formatDateAndTime: has empty param", 202));
                return;
            }
            String ret = DateUtils.formatDateTime(context, timeStamp, flag);
            Map<String, Object> callbackData = new LinkedHashMap<>();
            callbackData.put("dateStr", ret);
            callbackJs(callback, Result.builder().success(callbackData));
        } catch (JSONException jsonException) {
            callbackJs(callback, Result.builder().fail("formatDateAndTime: JSONException", 200));
        }
    }

    @JSMethod
    public void simpleFormatDate(String params, JSCallback callback) {
        FastAppLog.debug(TAG, "simpleFormatDate");
        if (TextUtils.isEmpty(params)) {
            callbackJs(callback, Result.builder().fail("simpleFormatDate: param is null", 202));
            return;
        }
        Context context = (mWXSDKInstance == null) ? null : mWXSDKInstance.getContext();
        if (context == null) {
            callbackJs(callback, Result.builder().fail("simpleFormatDate: can not getContext", 203));
            return;
        }

        try {
            JSONObject formatDateParams = JSONObject.parseObject(params);
            Long timeStamp = formatDateParams.getLong("timeStamp");
            String format = formatDateParams.getString("format");
            if (null ==  timeStamp || null == format) {
                callbackJs(callback, Result.builder().fail("formatDateAndTime: has empty param", 202));
                return;
            }
            // The format is treated as a skeleton and localized for the default locale. For
            // example, "MMMd" becomes a pattern such as "MMM d" for en-US, so field order and
            // separators follow the locale.
            String formatStr = DateFormat.getBestDateTimePattern(Locale.getDefault(), format);
            // SimpleDateFormat uses the default locale, and Format.format accepts the Long
            // timestamp as epoch milliseconds.
            String ret = new SimpleDateFormat(formatStr).format(timeStamp);
            Map<String, Object> callbackData = new LinkedHashMap<>();
            callbackData.put("dateStr", ret);
            callbackJs(callback, Result.builder().success(callbackData));
        } catch (JSONException jsonException) {
            callbackJs(callback, Result.builder().fail("formatDateAndTime: JSONException", 200));
        }
    }
}
