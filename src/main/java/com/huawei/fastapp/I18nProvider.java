/*
 * Resolves quick-app i18n placeholders such as {{$t('a.b')}} or ${a.b} to text by walking dotted
 * key paths through JSON files in the app's i18n directory, and reports locale changes to the page
 * bridge. translateInternal parses the placeholder, gets an ordered resource list from
 * collectResources (language-country file, language file, other variants of the language, then
 * defaults.json) and returns the first value found. Static state (lastPkgName, appContext and a
 * cache of resource lists keyed by the locale JSON string) is shared by all calls, and the cache
 * and lastPkgName change under lock. init should run first so that lastPkgName and appContext are
 * set before translation.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.framework.utils.QAFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Instances carry a package name and locate that package's i18n files; the static members use
 * short-lived instances to serve translation.
 */
public class I18nProvider {

    public static final String LOG_TAG = "I18nProvider";
    public static final String LANGUAGE_KEY = "language";
    public static final String COUNTRY_OR_REGION_KEY = "countryOrRegion";
    public static final String LANGUAGE_REGION_KEY = "languageRegion";
    public static final String I18N_DIR = "i18n";
    public static final String LOCALE_KEY = "locale";

    /**
     * Single listener shared by every instance; onConfigurationChanged calls it before the stored
     * locale is updated.
     */
    public static LocaleChangeCallback changeCallback;

    public String packageName;

    public I18nProvider() {
        // Takes a snapshot of lastPkgName; translateInternal later compares this snapshot with
        // lastPkgName to detect a package switch in between.
        this(lastPkgName);
    }

    public I18nProvider(String packageName) {
        this.packageName = packageName;
        LocaleStore.initLocale(packageName, getLocaleJson());
    }

    /**
     * Package that the no-argument constructor and the shared cache belong to; setLastPkgName sets
     * it and also clears the cache.
     */
    public static String lastPkgName;

    public static Context appContext;

    /**
     * Resource lists for lastPkgName keyed by the locale JSON string; a list is stored as loaded,
     * so an empty one is cached too and yields "" until the cache is cleared.
     */
    public static Map<String, List<JSONObject>> cache = new HashMap<>();

    /**
     * Guards cache and lastPkgName together; the IO task in init takes the same object through
     * getLock.
     */
    public static final Object lock = new Object();

    /**
     * Returns true only when a stored locale exists for the current package and its language,
     * country or languageRegion differs from the given locale and the live region; with nothing
     * stored it returns false.
     */
    public static boolean isLocaleChanged(Locale locale) {
        JSONObject localeData = LocaleStore.getLocale(AppInfoUtils.getCurrentPackageName());
        String langugeRegion = getLanguageRegion();
        if (localeData != null && (!locale.getCountry().equals(localeData.get("countryOrRegion"))
                || !locale.getLanguage().equals(localeData.get("language")) || !langugeRegion.equals(localeData.get("languageRegion")))) {
            return true;
        }
        return false;
    }

    /**
     * 只保留当前系统语言环境对应的缓存
     */
    public static void retainCurrentLocaleCache() {
        // The list is read before clear() so it can be put back, and only the entry for the live
        // system locale survives. This runs on a cache miss just before the new list is inserted,
        // so afterwards the cache holds at most that entry and the new one.
        String localeKey = getLocaleJson().toJSONString();
        List<JSONObject> localeListInCache = cache.get(localeKey);
        cache.clear();
        if (localeListInCache != null && !localeListInCache.isEmpty()) {
            cache.put(localeKey, localeListInCache);
        }
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * registerChangeCallback 注册语言环境变更回调接口
     *
     * @param callback 回调接口
     */
    public static void setChangeCallback(LocaleChangeCallback callback) {
        changeCallback = callback;
    }

    public static void setLastPkgName(String pkgName) {
        synchronized (lock) {
            // Entries are keyed only by locale, so the previous package's lists would otherwise be
            // served for the new one; clearing and reassigning under one lock keeps readers from
            // seeing the new name with old lists.
            cache.clear();
            lastPkgName = pkgName;
        }
    }

    public static String translate(String i18nString, boolean isDefaultLanguage, boolean isIconText) {
        return translateInternal(i18nString, isDefaultLanguage, isIconText, null, false);
    }

    public static String translateForPackage(String i18nString, boolean isDefaultLanguage, boolean isIconText, String fastAppPkg) {
        return translateInternal(i18nString, isDefaultLanguage, isIconText, fastAppPkg, false);
    }

    public static String translateWithDefault(String i18nString, boolean isDefaultLanguage, boolean isIconText, boolean isDefaultPackage) {
        return translateInternal(i18nString, isDefaultLanguage, isIconText, null, isDefaultPackage);
    }

    /**
     * Returns the input unchanged when it is empty or is plain non-icon text, an app name for
     * app-icon requests, "" when the key path yields nothing, and otherwise the first value found,
     * with icon text then passed through AppNameResolver.
     */
    public static String translateInternal(String i18nString, boolean isDefaultLanguage, boolean isIconText, String fastAppPkg, boolean isDefaultPackage) {
        FastLogUtils.iF(LOG_TAG, "transformI18nString:" + i18nString);
        String keyString;
        String[] keys;
        if (TextUtils.isEmpty(i18nString)) {
            return i18nString;
        }

        IFastAppWhiteList instance = FastAppWhiteListProvider.getWhiteList();
        boolean isTransSwitch = false;
        // The switch is looked up for the explicit package when one is given, else for
        // lastPkgName; without a whitelist instance it stays off.
        if (instance != null) {
            if (!TextUtils.isEmpty(fastAppPkg)) {
                isTransSwitch = instance.checkInListByKey("f_r_a_i", fastAppPkg);
            } else {
                isTransSwitch = instance.checkInListByKey("f_r_a_i", lastPkgName);
            }
        }

        // appicon
        if ("{_inner_appicon_}".equals(i18nString) || (!isDefaultPackage && isIconText && isTransSwitch)) {
            return TextUtils.isEmpty(fastAppPkg) ? getDefaultTranslations() : getPackageTranslations(fastAppPkg);
        }

        // All whitespace is removed before matching, so "{{ $t( 'msg.hi' ) }}" becomes
        // "{{$t('msg.hi')}}", substring(6, length - 4) yields "msg.hi", and split gives ["msg",
        // "hi"]; spaces inside keys are lost too.
        String i18nStringTrim = i18nString.replaceAll("\\s", "");
        if ((i18nStringTrim.startsWith("{{$t('") && i18nStringTrim.endsWith("')}}")) || (i18nStringTrim.startsWith("{{$t(\"") && i18nStringTrim.endsWith("\")}}"))) {
            keyString = i18nStringTrim.substring(6, i18nStringTrim.length() - 4);
            keys = keyString.split("\\.");
        } else if (i18nStringTrim.startsWith("${") && i18nStringTrim.endsWith("}")) {
            keyString = i18nStringTrim.substring(2, i18nStringTrim.length() - 1);
            keys = keyString.split("\\.");
        } else if (isIconText) {
            return AppNameResolver.resolveText(appContext, TextUtils.isEmpty(fastAppPkg) ? lastPkgName : fastAppPkg, i18nString);
        } else {
            return i18nString;
        }

        // split drops trailing empty strings, so a key string of "." gives an empty array; "${.}"
        // therefore resolves to "".
        if (keys.length == 0) {
            return "";
        }

        // For the default language the anonymous subclass reads the live system locale instead of
        // the locale stored for the package, so both the lookup and the cache key follow the
        // device setting.
        I18nProvider i18nProvider = isDefaultLanguage ? new I18nProvider() {
            @Override
            public JSONObject getLocaleData() {
                return getLocaleJson();
            }
        } : new I18nProvider();

        String localeKey = isDefaultLanguage ? getLocaleJson().toJSONString() : i18nProvider.getLocaleData().toJSONString();

        List<JSONObject> resourceList;
        // An explicit package bypasses the cache, which only holds lists for lastPkgName, and so
        // reloads files on every call.
        if (!TextUtils.isEmpty(fastAppPkg)) {
            i18nProvider.setPackageName(fastAppPkg);
            resourceList = i18nProvider.getResourceList();
        } else {
            synchronized (lock) {
                // packageName was copied from lastPkgName at construction. If another thread has
                // changed lastPkgName since then, the cached lists belong to a different package,
                // so this call loads its own list and leaves the cache and lastPkgName alone.
                if (!TextUtils.equals(lastPkgName, i18nProvider.packageName)) {
                    resourceList = i18nProvider.getResourceList();
                } else {
                    resourceList = cache.get(localeKey);
                    // On a miss the files are read while lock is held, so concurrent translations
                    // wait for this load.
                    if (resourceList == null) {
                        resourceList = i18nProvider.getResourceList();
                        retainCurrentLocaleCache();
                        cache.put(localeKey, resourceList);
                    }
                }
            }
        }

        if (resourceList.isEmpty()) {
            return "";
        }
        String result = null;
        // The list runs from most to least specific, so a key in zh-CN.json wins over the same key
        // in zh.json or defaults.json; a key missing from every file gives "".
        for (JSONObject resourceJson : resourceList) {
            result = lookupKey(resourceJson, keys);
            if (result != null) {
                break;
            }
        }
        if (result == null) {
            return "";
        }
        // Icon text has its resolved value passed through AppNameResolver for the same package
        // chosen above.
        return isIconText ? AppNameResolver.resolveText(appContext, TextUtils.isEmpty(fastAppPkg) ? lastPkgName : fastAppPkg, result) : result;
    }

    public static Object getLock() {
        return lock;
    }

    public static Map getCache() {
        return cache;
    }

    /**
     * zh-Hant-TW becomes "zh_Hant_TW" so Traditional Chinese keeps its script; any other locale
     * uses language_country, for example "en_US", or "fr_" when no country is set.
     */
    public static String getCurrentLocaleKey() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String languageTag = Locale.getDefault().toLanguageTag();
        if (!TextUtils.isEmpty(languageTag) && languageTag.contains("zh-Hant")) {
            return languageTag.replaceAll("-", "_");
        } else {
            return language + "_" + country;
        }
    }

    /**
     * Both app-name lookups use the same locale key and differ only in using lastPkgName or the
     * given package.
     */
    public static String getDefaultTranslations() {
        return AppNameResolver.getAppName(appContext, lastPkgName, getCurrentLocaleKey());
    }

    public static String getPackageTranslations(String packageName) {
        return AppNameResolver.getAppName(appContext, packageName, getCurrentLocaleKey());
    }

    /**
     * Returns "" when no context wrapper or resources are available, and callers comparing regions
     * treat that "" as the region value.
     */
    public static String getLanguageRegion() {
        ContextWrapper activityContext = AppContextHolder2.INSTANCE.getContextWrapper();
        if (activityContext == null) {
            return "";
        }
        Resources resource = activityContext.getResources();
        String resultValue = "";
        if (resource == null) {
            return resultValue;
        }
        resultValue = resource.getString(R.string.language_region);
        return resultValue;
    }

    /**
     * Builds a new object on every call; its JSON string serves as the cache key, so two calls
     * match only while language, country and region are unchanged.
     */
    public static JSONObject getLocaleJson() {
        JSONObject json = new JSONObject();
        json.put(LANGUAGE_KEY, Locale.getDefault().getLanguage());
        json.put(COUNTRY_OR_REGION_KEY, Locale.getDefault().getCountry());
        json.put(LANGUAGE_REGION_KEY, getLanguageRegion());
        return json;
    }

    /**
     * Walks one nested object per key and reads the last key as a string: keys ["a", "b"] on
     * {"a":{"b":"Hi"}} return "Hi". If an intermediate value is missing or getJSONObject throws,
     * object becomes null and the next step returns null; a null file, null keys or an empty key
     * array also give null.
     */
    public static String lookupKey(JSONObject languageFileJsonObject, String[] keys) {
        String result = null;
        if (languageFileJsonObject == null || keys == null) {
            result = null;
        } else {
            JSONObject object = languageFileJsonObject;
            for (int i = 0; i < keys.length; ++i) {
                if (object == null) { // 无此对象，也以为无对应key
                    result = null;
                    break;
                } else if (i == keys.length - 1) {
                    result = object.getString(keys[i]);
                    break;
                }
                String key = keys[i];
                try {
                    object = object.getJSONObject(key);
                } catch (Exception e) {
                    object = null;
                }
            }
        }
        return result;
    }

    /**
     * lastPkgName and appContext are set synchronously so translations can run at once; the IO
     * task then replaces the whole cache with one list keyed by the package's stored locale. Until
     * that task finishes, translateInternal loads the files itself on a miss.
     */
    public static void init(final Context context, final String packageName) {
        setLastPkgName(packageName);
        appContext = context;

        class InitiRunnable implements Runnable {

            @Override
            public void run() {
                I18nProvider i18nProvider = new I18nProvider(packageName);
                String localeKey = i18nProvider.getLocaleData().toJSONString();
                List<JSONObject> localeListInFile = i18nProvider.getResourceList();
                synchronized (getLock()) {
                    getCache().clear();
                    getCache().put(localeKey, localeListInFile);
                }
            }
        }
        BackgroundExecutor.getIoExecutor().execute(new InitiRunnable());
    }

    public static boolean isBlank(String data) {
        return data == null || data.trim().equals("");
    }

    /**
     * Reports whether the package's i18n directory holds at least one .json file; buildInfo sends
     * this as "_isStandard".
     */
    public boolean hasJsonFiles() {
        File i18nDirectory = new File (AppInfoUtils.getAppRootPath(packageName) + File.separator + I18N_DIR);
        if (!i18nDirectory.exists() || !i18nDirectory.isDirectory() || !i18nDirectory.isDirectory()) {
            return false;
        }
        File[] files = i18nDirectory.listFiles();
        if (files == null) {
            return false;
        }
        for (File file: files) {
            String fileName = file.getName();
            if (fileName.endsWith(".json")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prefers the locale stored for the effective package and falls back to the live system locale
     * when nothing or an empty object is stored; a stored entry without languageRegion gets the
     * live region put into the returned object.
     */
    public JSONObject getLocaleData() {
        JSONObject localeJsonObject = LocaleStore.getLocale(getEffectivePackage());
        if (localeJsonObject == null || localeJsonObject.isEmpty()) {
            localeJsonObject = getLocaleJson();
        } else if (TextUtils.isEmpty(localeJsonObject.getString(LANGUAGE_REGION_KEY))) {
            localeJsonObject.put(LANGUAGE_REGION_KEY, getLanguageRegion());
        }

        return localeJsonObject;
    }

    public JSONObject getDefaultsJson() {
        return loadJson("defaults.json");
    }

    public List<JSONObject> getResourceList() {
        return collectResources(true);
    }

    /**
     * The order sets lookup priority: for language zh and country CN it is zh-CN.json, zh.json,
     * the other zh-* files sorted by path ignoring case, then defaults.json when includeDefault is
     * set. A blank language skips everything but defaults; a blank country skips only the
     * language-country file.
     */
    public List<JSONObject> collectResources(boolean includeDefault) {
        JSONObject system = getLocaleData();
        String language = system.getString(LANGUAGE_KEY);
        String country = system.getString(COUNTRY_OR_REGION_KEY);
        List<JSONObject> list = new ArrayList<>();
        if (!isBlank(language) && !isBlank(country)) {
            list.add(loadLanguageCountryFile(language, mapCountry(country)));
        }
        if (!isBlank(language)) {
            list.add(loadLanguageFile(language));
            list.addAll(loadVariantFiles(language, mapCountry(country)));
        }
        if (includeDefault) {
            list.add(getDefaultsJson());
        }
        // Files that are missing, blank or fail to parse load as null and are dropped here, so the
        // list may end up empty.
        removeEmptyEntries(list);
        return list;
    }

    public JSONObject getFullInfo() {
        return buildInfo(true);
    }

    public JSONObject getInfoWithoutDefaults() {
        return buildInfo(false);
    }

    /**
     * Removes the null results of loadJson from the list in place.
     */
    public final void removeEmptyEntries(List<JSONObject> collection) {
        collection.removeAll(Collections.singleton(null));
        collection.removeAll(Collections.singleton(""));
    }

    /**
     * Bundles the standard-layout flag, the current locale data and the resources;
     * onConfigurationChanged sends the full form to the bridge.
     */
    public final JSONObject buildInfo(boolean includeDefault) {
        JSONObject info = new JSONObject();
        info.put("_isStandard", hasJsonFiles());
        info.put(LOCALE_KEY, getLocaleData());
        info.put("resources", collectResources(includeDefault));
        return info;
    }

    @Nullable
    public final JSONObject loadJson(String name) {
        // An empty app root path gives null without touching the file system, and so do a missing
        // file, blank content or a JSONException while parsing.
        String path = AppInfoUtils.getAppRootPath(packageName);
        if (!path.equals("")) {
            path += File.separator + I18N_DIR + File.separator + name;
            File file = new File(path);
            if (file.exists()) {
                String json = QAFileUtils.loadFileOrAsset(path, null);
                if (!isBlank(json)) {
                    try {
                        return JSON.parseObject(json);
                    } catch (JSONException e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * When the default locale has script "Qaag" and language "my", the country is replaced by
     * "ZG", so my-ZG.json is the file looked up; otherwise the country is returned as given.
     */
    public final String mapCountry(String country) {
        String script = Locale.getDefault().getScript();
        String languge = Locale.getDefault().getLanguage();
        if ("Qaag".equals(script) && "my".equals(languge)) {
            country = "ZG";
        }
        return country;
    }

    public final JSONObject loadLanguageCountryFile(String language, String country) {
        String fileName = language + "-" + country + ".json";
        return loadJson(fileName);
    }

    public final JSONObject loadLanguageFile(String language) {
        String fileName = language + ".json";
        return loadJson(fileName);
    }

    /**
     * Collects files named language-*, leaving out the language-country file that collectResources
     * already loaded so it is not searched twice. Paths are sorted case-insensitively for a stable
     * priority and each file is reloaded by bare name from the i18n directory; a file whose
     * canonical path fails, or for which loadJson returns null, is left out.
     */
    public final List<JSONObject> loadVariantFiles(String language, String country) {
        List<JSONObject> list = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        File i18nDirectory = new File (AppInfoUtils.getAppRootPath(packageName) + File.separator + I18N_DIR);
        if (!i18nDirectory.exists()) {
            return list;
        }
        File [] files = i18nDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isFile() || !file.getName().startsWith(language + "-") ||
                    file.getName().equals(language + "-" + country + ".json")) {
                    continue;
                }
                try {
                    paths.add(file.getCanonicalPath());
                } catch (IOException ioException) {
                    // ignored
                }
            }
        }
        Collections.sort(paths, String.CASE_INSENSITIVE_ORDER);
        for (String path : paths) {
            JSONObject json = loadJson(new File(path).getName());
            if (json != null) {
                list.add(json);
            }
        }
        return list;
    }

    public String getDefaultPackageName() {
        return AppInfoUtils.getCurrentPackageName();
    }

    /**
     * Falls back to the current package when this instance has no name; every LocaleStore read and
     * write in this class uses this key.
     */
    public final String getEffectivePackage() {
        return TextUtils.isEmpty(packageName) ? AppInfoUtils.getCurrentPackageName() : packageName;
    }

    /**
     * A null locale is ignored; otherwise a missing languageRegion is filled from the live
     * resources before the locale is stored.
     */
    public void saveLocaleData(JSONObject locale) {
        if (locale != null) {
            if (TextUtils.isEmpty(locale.getString(LANGUAGE_REGION_KEY))) {
                locale.put(LANGUAGE_REGION_KEY, getLanguageRegion());
            }
            LocaleStore.saveLocale(getEffectivePackage(), locale);
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Does nothing for a blank package or when language, country and region all equal the stored
     * locale data. Otherwise the callback fires first, then the store is updated, and only after
     * that is getFullInfo built, so its getLocaleData call reads the store after updateLocale when
     * collecting resources for the bridge.
     */
    public void onConfigurationChanged(String pageId, Configuration configuration) {
        String fastAppPkgName = getEffectivePackage();
        if (isBlank(fastAppPkgName)) {
            return;
        }

        Locale locale = configuration.locale;
        String newLanguage = locale.getLanguage();
        String newCountry = locale.getCountry();
        // The region comes from the live resources rather than from the configuration, so it
        // reflects whatever those resources return at this moment.
        String newLanguageRegion = I18nProvider.getLanguageRegion();

        JSONObject json = getLocaleData();
        String oldLanguage = json.getString(LANGUAGE_KEY);
        String oldCountry = json.getString(COUNTRY_OR_REGION_KEY);
        String oldLanguageRegion = json.getString(LANGUAGE_REGION_KEY);

        if (oldLanguage.equals(newLanguage) && oldCountry.equals(newCountry) &&
                oldLanguageRegion.equals(newLanguageRegion)) {
            return;
        }

        if (changeCallback != null) {
            changeCallback.onLocaleChanged();
        }
        LocaleStore.updateLocale(fastAppPkgName, newLanguage, newCountry, newLanguageRegion);

        JSONObject info = getFullInfo();

        FastBridgeManager.getInstance().notifyLocaleUpdate(pageId, fastAppPkgName, info);
    }
}
