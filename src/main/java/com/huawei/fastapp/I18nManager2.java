/*
 * Resolves a quick app's localized strings from JSON files in the app's i18n directory. Files are
 * chosen by a locale record that LocaleStore keeps per package, or by the system locale. A locale
 * record is a JSON object holding language, country and a language-region resource string, and
 * buildResourceList turns it into an ordered file list that lookups search from first to last.
 * translate caches these lists in a static map keyed by the locale's JSON text; the map is valid
 * for one package at a time and guarded by cacheLock. onConfigurationChanged stores a new locale
 * and sends fresh locale data to the bridge.
 */
package com.huawei.fastapp;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.utils.QAFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class I18nManager2 {
    public static final String TAG = "I18nProvider";

    public static final String KEY_LOCALE = "locale";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_LANGUAGE_REGION = "languageRegion";
    public static final String KEY_COUNTRY_OR_REGION = "countryOrRegion";
    public static final String KEY_I18N_DIR = "i18n";

    /**
     * Keyed by a locale record's JSON text. Reads and writes happen under cacheLock, and
     * trimLocaleCache keeps the map small.
     */
    public static Map<String, List<JSONObject>> localeCache = new HashMap<>();

    /**
     * Names the package whose files fill localeCache. When a different package is used, the map is
     * cleared before it is read.
     */
    public static String cachedPackageName;

    public static final Object cacheLock = new Object();

    public String packageName;

    public I18nManager2() {
        this(AppInfoUtils.getCurrentPackageName());
    }

    public I18nManager2(String packageName) {
        this.packageName = packageName;
        // Each construction hands the current system locale snapshot to LocaleStore for this
        // package before any lookup happens.
        LocaleStore.initLocale(packageName, buildLocaleJson());
    }

    public static JSONObject buildLocaleJson() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_LANGUAGE, Locale.getDefault().getLanguage());
        jsonObject.put(KEY_COUNTRY_OR_REGION, Locale.getDefault().getCountry());
        jsonObject.put(KEY_LANGUAGE_REGION, I18nManager2.getLanguageRegion());
        return jsonObject;
    }

    public static boolean isBlank(String data) {
        return data == null || data.trim().equals("");
    }

    public final void removeEmptyEntries(List<JSONObject> jsonObjects) {
        // loadJsonFile returns null for missing or unparsable files. This step removes those
        // nulls, so every entry left is a parsed object.
        jsonObjects.removeAll(Collections.singleton(null));
        jsonObjects.removeAll(Collections.singleton(""));
    }

    public void onConfigurationChanged(String instanceId, Configuration config) {
        String thisPackageName = getEffectivePackageName();
        if (isBlank(thisPackageName)) {
            return;
        }
        // The new language and country come from the configuration. The language region is always
        // read again from resources, not from config.
        Locale newLocale = config.locale;
        String newLanguage = newLocale.getLanguage();
        String newCountry = newLocale.getCountry();
        String newLanguageRegion = I18nManager2.getLanguageRegion();

        JSONObject oldLocale = getCurrentLocale();
        String oldLanguage = oldLocale.getString(KEY_LANGUAGE);
        String oldCountry = oldLocale.getString(KEY_COUNTRY_OR_REGION);
        String oldLanguageRegion = oldLocale.getString(KEY_LANGUAGE_REGION);
        // Any one of the three fields differing is enough. The store is updated before
        // getLocaleDataWithDefaults, so the pushed resources are built for the new locale.
        if (!oldLanguage.equals(newLanguage) || !oldCountry.equals(newCountry) || !oldLanguageRegion.equals(newLanguageRegion)) {
            LocaleStore.updateLocale(thisPackageName, newLanguage, newCountry, newLanguageRegion);
            JSONObject localeUpdateObj = getLocaleDataWithDefaults();
            FastBridgeManager.getInstance().notifyLocaleUpdate(instanceId, thisPackageName, localeUpdateObj);
        }
    }

    public static boolean isLocaleChanged(Locale newLocale) {
        JSONObject oldLocale = LocaleStore.getLocale(AppInfoUtils.getCurrentPackageName());
        String languageRegion = getLanguageRegion();
        // Returns false when no locale record has been stored for the current package, even if the
        // system locale differs.
        return oldLocale != null &&
                (!newLocale.getCountry().equals(oldLocale.get(KEY_COUNTRY_OR_REGION)) ||
                        !newLocale.getLanguage().equals(oldLocale.get(KEY_LANGUAGE)) ||
                        !languageRegion.equals(oldLocale.get(KEY_LANGUAGE_REGION)));
    }

    public static String translate(String key, boolean forceSysLocale) {
        if (TextUtils.isEmpty(key)) {
            return key;
        }
        // All whitespace is removed before the key is parsed. For example, "{{ $t('menu.title')
        // }}" becomes "{{$t('menu.title')}}", and the 6-character prefix and 4-character suffix
        // are then cut off to leave "menu.title".
        String trimmedKey = key.replaceAll("\\s", "");
        String keyWithoutPrefix;
        if ((trimmedKey.startsWith("{{$t('") && trimmedKey.endsWith("')}}"))
                || trimmedKey.startsWith("{{$t(\"") && trimmedKey.endsWith("\")}}")) {
            keyWithoutPrefix = trimmedKey.substring(6, trimmedKey.length() - 4);
        } else if (trimmedKey.startsWith("${") && trimmedKey.endsWith("}")) {
            keyWithoutPrefix = trimmedKey.substring(2, trimmedKey.length() - 1);
        } else {
            // A string in neither form is returned as it was given, with its whitespace intact.
            return key;
        }

        String[] subKeyArray = keyWithoutPrefix.split("\\.");
        // An empty array happens when the inner key has only dots, such as "${.}", because split
        // drops trailing empty strings.
        if (subKeyArray.length == 0) {
            return "";
        }

        // When forceSysLocale is set, the anonymous subclass makes getLocaleResources choose files
        // by the system locale rather than the stored one. This matches the cache key built just
        // below.
        I18nManager2 provider = forceSysLocale ? new I18nManager2() {
            @Override
            public JSONObject getCurrentLocale() {
                return buildLocaleJson();
            }
        } : new I18nManager2();
        String language;
        if (forceSysLocale) {
            language = buildLocaleJson().toJSONString();
        } else {
            language = provider.getCurrentLocale().toJSONString();
        }

        List<JSONObject> languageFilesJsonObject;
        synchronized (cacheLock) {
            // Switching packages throws away every cached list, because the keys hold only locale
            // text and not the package.
            if (!TextUtils.equals(cachedPackageName, provider.packageName)) {
                localeCache.clear();
                cachedPackageName = provider.packageName;
            }
            languageFilesJsonObject = localeCache.get(language);
            if (languageFilesJsonObject == null) {
                // On a miss, files are read while the lock is held. trimLocaleCache runs before
                // the put, so the map ends with at most the system-locale entry plus this one.
                languageFilesJsonObject = provider.getLocaleResources();
                trimLocaleCache();
                localeCache.put(language, languageFilesJsonObject);
            }
        }
        if (languageFilesJsonObject.isEmpty()) {
            return "";
        }
        String value = null;
        // Files are searched in buildResourceList order: region file, language file, other
        // regional files, then defaults.json. The first file that yields a non-null value wins.
        for (JSONObject jsonObject : languageFilesJsonObject) {
            value = lookupKey(jsonObject, subKeyArray);
            if (value != null) {
                break;
            }
        }
        return value == null ? "" : value;
    }

    /**
     * Clears the whole map but keeps the entry for the current system locale when it exists and is
     * non-empty. Callers must hold cacheLock.
     */
    public static void trimLocaleCache() {
        String currentLocale = buildLocaleJson().toJSONString();
        List<JSONObject> currentLocaleJsonObject = localeCache.get(currentLocale);
        localeCache.clear();
        if (currentLocaleJsonObject != null && !currentLocaleJsonObject.isEmpty()) {
            localeCache.put(currentLocale, currentLocaleJsonObject);
        }
    }

    public static String getLanguageRegion() {
        ContextWrapper context = AppContextHolder2.INSTANCE.getContext();
        if (context == null) {
            // Returns an empty string, not null, when no context or resources are available, so
            // the callers' equals checks stay null-free.
            return "";
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return "";
        }
        // 1897006227: language region string resource
        new StringBuilder().append("getLanguageRegion ").append(resources.getString(1897006227));
        return resources.getString(1897006227);
    }

    public static String lookupKey(JSONObject languageFileJsonObject, String[] subKeyArray) {
        if (languageFileJsonObject == null || subKeyArray == null) {
            return null;
        }
        int i = 0;
        // Walks nested objects one sub-key at a time and reads the last sub-key as a string. For
        // example, ["menu","title"] on {"menu":{"title":"Home"}} gives "Home".
        while (i < subKeyArray.length && languageFileJsonObject != null) {
            String subKey = subKeyArray[i];
            if (i == subKeyArray.length - 1) {
                return languageFileJsonObject.getString(subKey);
            }
            try {
                languageFileJsonObject = languageFileJsonObject.getJSONObject(subKey);
            } catch (Exception e) {
                languageFileJsonObject = null;
            }
            i++;
        }
        return null;
    }

    public static void preloadAsync(final String packageName) {
        // Switching the cache to the new package before the background load stops translate from
        // mixing in the previous package's entries.
        synchronized (cacheLock) {
            localeCache.clear();
            cachedPackageName = packageName;
        }
        ThreadPools2.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                I18nManager2 manager = new I18nManager2(packageName);
                String currentLocale = manager.getCurrentLocale().toJSONString();
                List<JSONObject> localeResource = manager.getLocaleResources();
                // The whole map is cleared again before the single entry is stored, so any entries
                // translate added while loading are dropped.
                synchronized (I18nManager2.getCacheLock()) {
                    I18nManager2.getLocaleCache().clear();
                    cachedPackageName = packageName;
                    I18nManager2.getLocaleCache().put(currentLocale, localeResource);
                }
            }
        });
    }

    public static Object getCacheLock() {
        return cacheLock;
    }

    public static Map getLocaleCache() {
        return localeCache;
    }

    public JSONObject getCurrentLocale() {
        String pkgName = getEffectivePackageName();
        JSONObject locale = LocaleStore.getLocale(pkgName);

        // A missing or empty stored record falls back to a fresh system snapshot. A record with no
        // language region gets one filled into the returned object.
        if (locale == null || locale.isEmpty()) {
            locale = buildLocaleJson();
        } else if (TextUtils.isEmpty(locale.getString(KEY_LANGUAGE_REGION))) {
            locale.put(KEY_LANGUAGE_REGION, getLanguageRegion());
        }
        return locale;
    }

    public String getDefaultPackageName() {
        return AppInfoUtils.getCurrentPackageName();
    }

    public final String getEffectivePackageName() {
        // Falls back to the current package only when packageName is null or empty.
        return TextUtils.isEmpty(packageName) ? AppInfoUtils.getCurrentPackageName() : packageName;
    }

    public JSONObject getDefaultResources() {
        return loadJsonFile("defaults.json");
    }

    public List<JSONObject> getLocaleResources() {
        return buildResourceList(true);
    }

    public boolean hasI18nFiles() {
        String i18nDirPath = AppInfoUtils.getAppRootPath(packageName)
                + File.separator + KEY_I18N_DIR;
        File i18nDir = new File(i18nDirPath);
        // Returns true if the i18n directory holds any file ending in ".json", and that includes
        // defaults.json. buildLocaleData reports the result as "_isStandard".
        if (i18nDir.exists() && i18nDir.isDirectory() && i18nDir.isDirectory()) {
            File[] listFiles = i18nDir.listFiles();
            if (listFiles == null) {
                return false;
            }
            for (File listFile : listFiles) {
                String name = listFile.getName();
                if (name.endsWith(".json")) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<JSONObject> buildResourceList(boolean isIncludeDefaultResources) {
        JSONObject locale = getCurrentLocale();
        String language = locale.getString(KEY_LANGUAGE);
        String country = locale.getString(KEY_COUNTRY_OR_REGION);
        new StringBuilder().append("language.").append(language).append(" country ").append(country);
        List<JSONObject> jsonObjectList = new ArrayList<>();
        // The region file needs both language and country. For example, "zh" with "CN" gives
        // zh-CN.json, then zh.json, then other zh-* files sorted, then defaults.json when
        // requested.
        if (!isBlank(language) && !isBlank(country)) {
            jsonObjectList.add(loadRegionJson(language, getEffectiveCountry(country)));
        }
        if (!isBlank(language)) {
            jsonObjectList.add(loadLanguageJson(language));
            jsonObjectList.addAll(loadFallbackJson(language, getEffectiveCountry(country)));
        }
        if (isIncludeDefaultResources) {
            jsonObjectList.add(getDefaultResources());
        }
        removeEmptyEntries(jsonObjectList);
        return jsonObjectList;
    }

    public JSONObject getLocaleDataWithDefaults() {
        return buildLocaleData(true);
    }

    public JSONObject getLocaleDataNoDefaults() {
        return buildLocaleData(false);
    }

    public final JSONObject buildLocaleData(boolean isIncludeDefaultResources) {
        JSONObject localeData = new JSONObject();
        // The pushed object holds "_isStandard", the locale record under "locale", and the ordered
        // file list under "resources".
        localeData.put("_isStandard", hasI18nFiles());
        localeData.put(KEY_LOCALE, getCurrentLocale());
        localeData.put("resources", buildResourceList(isIncludeDefaultResources));
        return localeData;
    }

    @Nullable
    public final JSONObject loadJsonFile(String fileName) {
        String jsonResPath = AppInfoUtils.getAppRootPath(packageName);
        // Returns null when the app root path is empty, the file is missing, its content is blank
        // or the JSON cannot be parsed. Callers must handle a null result.
        if (!jsonResPath.equals("")) {
            String path = jsonResPath + File.separator + KEY_I18N_DIR + File.separator + fileName;
            if (new File(path).exists()) {
                String fileContent = QAFileUtils.loadFileOrAsset(path, null);
                if (!isBlank(fileContent)) {
                    try {
                        return JSON.parseObject(fileContent);
                    } catch (JSONException e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    public final String getEffectiveCountry(String country) {
        String script = Locale.getDefault().getScript();
        String language = Locale.getDefault().getLanguage();
        // For one specific pair of system script and language, the country is replaced by "ZG". In
        // every other case the given country is kept.
        return ("Qaag".equals(script) && "my".equals(language)) ? "ZG" : country;
    }

    public final JSONObject loadRegionJson(String language, String country) {
        isBlank(language);
        isBlank(country);
        // Builds the region file name as language, a hyphen, country and ".json", for example
        // "zh-CN.json".
        String fileName = language + "-" + country + ".json";
        new StringBuilder().append("fileName.").append(fileName);
        return loadJsonFile(fileName);
    }

    public final JSONObject loadLanguageJson(String language) {
        isBlank(language);
        String fileName = language + ".json";
        return loadJsonFile(fileName);
    }

    public final List<JSONObject> loadFallbackJson(String language, String country) {
        List<JSONObject> result = new ArrayList<>();
        List<String> regionalJsonPath = new ArrayList<>();
        String jsonResPath = AppInfoUtils.getAppRootPath(packageName);
        String path = jsonResPath + File.separator + KEY_I18N_DIR;
        File jsonResDir = new File(path);
        if (!jsonResDir.exists()) {
            return result;
        }
        File[] listFiles = jsonResDir.listFiles();
        if (listFiles != null) {
            for (File f : listFiles) {
                // Matches by name prefix only and skips the exact region file that was already
                // loaded. Files whose content does not parse are dropped later, because
                // loadJsonFile returns null for them.
                if (f.isFile() && f.getName().startsWith(language + "-")
                        && !f.getName().equals(language + "-" + country + ".json")) {
                    try {
                        // A file whose canonical path throws IOException is silently skipped.
                        regionalJsonPath.add(f.getCanonicalPath());
                    } catch (IOException e) {
                    }
                }
            }
        }
        // Sorting full canonical paths case-insensitively orders these files by name, because they
        // all sit in the same directory.
        Collections.sort(regionalJsonPath, String.CASE_INSENSITIVE_ORDER);
        for (String jsonPath : regionalJsonPath) {
            // Only the file name is passed on, so loadJsonFile rebuilds the path from this
            // manager's packageName.
            JSONObject jsonObject = loadJsonFile(new File(jsonPath).getName());
            if (jsonObject != null) {
                result.add(jsonObject);
            }
        }
        return result;
    }

    public void saveLocaleData(JSONObject localeData) {
        if (localeData != null) {
            // Fills a missing language region into the caller's own object before saving it. A
            // null argument saves nothing.
            if (TextUtils.isEmpty(localeData.getString(KEY_LANGUAGE_REGION))) {
                localeData.put(KEY_LANGUAGE_REGION, getLanguageRegion());
            }
            LocaleStore.saveLocale(getEffectivePackageName(), localeData);
        }
    }
}
