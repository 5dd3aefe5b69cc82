/*
 * Collects device facts (memory size, locale parts, display metrics, screen size class, model and
 * version strings, user id) and keeps most of them in static fields or the shared cache map, so
 * later reads skip the system query. Locale parts live in cache under the Lang, Script and Country
 * keys: loadLocaleInfo fills them, the getters reload on a miss, and clearLocaleInfo blanks them
 * to force a reload. Total memory is cached both in cache under "TotalMem" and in
 * cachedTotalMemory, which the 3 GB and 5 GB checks also fill lazily. Display metrics and the
 * screen size name sit in static fields refreshed by the IfNeeded methods, and initDeviceInfo
 * warms memory and locale up front.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.appgallery.thirdromadapter.api.RomAdapter;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceUtil {
    /**
     * Shared across threads, hence a ConcurrentHashMap. The locale keys hold Strings and
     * "TotalMem" holds a Long, and the getters cast to those types.
     */
    public static Map<String, Object> cache = new ConcurrentHashMap<>();

    /**
     * Zero means not yet known. A failed query also leaves zero here, so the next memory check
     * queries again.
     */
    public static long cachedTotalMemory;
    public static final String TAG = "DeviceUtil";
    public static final String SCRIPT_KEY = "Script";
    public static final String LANG_KEY = "Lang";
    public static final String COUNTRY_KEY = "Country";
    public static final String DEFAULT_DEVICE_ID = "000000000000000";
    public static final String CHINA_COUNTRY_CODE = "CN";
    /**
     * The int product 3 * 1024 * 1024 is widened by the long literal before the last multiply, so
     * the result, 3,221,225,472 bytes, cannot overflow int. FIVE_GB_BYTES is built the same way.
     */
    public static final long THREE_GB_BYTES = 3 * 1024 * 1024 * 1024L;
    public static final long FIVE_GB_BYTES = 5 * 1024 * 1024 * 1024L;
    public static final String UNDEFINED_SCREEN_SIZE = "undefined";
    public static String channel = "";
    public static DisplayMetrics displayMetrics;
    public static String screenSizeName;
    /**
     * When true, refreshDisplayMetricsIfNeeded keeps already cached metrics instead of querying
     * again. It is set through setMetricsOverridden.
     */
    public static boolean screenOrientationChanged = false;
    public static final String DEFAULT_LANGUAGE = "en";
    public static final String DEFAULT_COUNTRY = "US";
    public static final String EMPTY_VALUE = "";

    /**
     * The comparison is inclusive, so a device reporting exactly 3,221,225,472 bytes counts as
     * less than 3 GB. Total memory is fetched only while the cached value is zero.
     */
    public static boolean isMemoryLessThan3Gb(Context context) {
        if (cachedTotalMemory == 0) {
            cachedTotalMemory = queryTotalMemoryFromActivityManager(context);
        }
        return cachedTotalMemory <= THREE_GB_BYTES;
    }

    public static boolean isMemoryLessThan5Gb(Context context) {
        if (cachedTotalMemory == 0) {
            cachedTotalMemory = queryTotalMemoryFromActivityManager(context);
        }
        return cachedTotalMemory <= FIVE_GB_BYTES;
    }

    public static void refreshDisplayMetrics(Context context) {
        displayMetrics = queryDisplayMetrics(context);
    }

    public static void refreshScreenSize(Context context) {
        screenSizeName = getScreenSizeName(context);
    }

    /**
     * load locale info
     */
    public static void loadLocaleInfo() {
        // Each part falls back on its own: an empty language becomes "en", an empty country
        // becomes "US", and an empty script stays "". A locale with language "zh" and no country
        // therefore stores Country "US".
        Locale locale = Locale.getDefault();
        String language = DEFAULT_LANGUAGE;
        String script = EMPTY_VALUE;
        String country = DEFAULT_COUNTRY;
        if (locale != null) {
            language = locale.getLanguage();
            script = locale.getScript();
            country = locale.getCountry();
        }
        language = TextUtils.isEmpty(language) ? DEFAULT_LANGUAGE : language;
        script = TextUtils.isEmpty(script) ? EMPTY_VALUE : script;
        country = TextUtils.isEmpty(country) ? DEFAULT_COUNTRY : country;
        cache.put(LANG_KEY, language);
        cache.put(SCRIPT_KEY, script);
        cache.put(COUNTRY_KEY, country);
    }

    public static void setChannel(String channel) {
        DeviceUtil.channel = channel;
    }

    /**
     * set Metrics update flag
     */
    public static void setMetricsOverridden(boolean overridden) {
        screenOrientationChanged = overridden;
    }

    /**
     * clear locale info
     */
    public static void clearLocaleInfo() {
        // Values are set to empty strings rather than removed. getLanguage and getCountry treat
        // empty as a miss and reload; getScript checks only for null, so after clearing it returns
        // "" without reloading.
        cache.put(LANG_KEY, EMPTY_VALUE);
        cache.put(SCRIPT_KEY, EMPTY_VALUE);
        cache.put(COUNTRY_KEY, EMPTY_VALUE);
    }

    public static String formatAvailableMemory(Context context) {
        // Reads availMem from ActivityManager.MemoryInfo and returns it as a localized size string
        // from Formatter.formatFileSize.
        android.app.ActivityManager am = (android.app.ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return Formatter.formatFileSize(context, mi.availMem);
    }

    /**
     * get rom display version
     *
     * @return rom display version
     */
    public static String getRomDisplayVersion() {
        try {
            // Loading the class by reflection means a device without it still gets a result. Every
            // caught reflective failure, and a null field value, falls back to Build.DISPLAY.
            Class buildExClazz =
                    Class.forName(RomAdapter.getClassPath("com.huawei.system.BuildEx"));

            // get(null) reads a static field, so no instance is needed.
            Object display = buildExClazz.getField("DISPLAY").get(null);
            if (display != null) {
                return display.toString();
            }
            return Build.DISPLAY;
        } catch (IllegalAccessException e) {
            return Build.DISPLAY;
        } catch (NoSuchFieldException e) {
            return Build.DISPLAY;
        } catch (ClassNotFoundException e) {
            return Build.DISPLAY;
        }
    }

    /**
     * get country
     *
     * @return country
     *****/
    public static String getCountry() {
        // An empty or missing value triggers loadLocaleInfo, which always writes a non-empty
        // country.
        String country = (String) cache.get(COUNTRY_KEY);
        if (TextUtils.isEmpty(country)) {
            loadLocaleInfo();
            country = (String) cache.get(COUNTRY_KEY);
        }
        return country;
    }

    /**
     * return the device density in Dots Per Inch (DPI)
     *
     * @return the device density in DPI
     *****/
    public static int getDensityDpi() {
        // Falls back to 320 when no display metrics can be obtained.
        DisplayMetrics dm = getCachedDisplayMetrics(ApplicationWrapper.getInstance().getContext());
        if (dm != null) {
            return dm.densityDpi;
        }
        return 320;
    }

    /**
     * Queries and returns the current displayMetric
     *
     * @param context
     * @return a new displayMetric
     *****/
    public static DisplayMetrics queryDisplayMetrics(Context context) {
        // Returns null when either the window service or its default display is missing, and
        // callers treat null as unknown. getRealMetrics reports the full display size.
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                DisplayMetrics dm = new DisplayMetrics();
                display.getRealMetrics(dm);
                return dm;
            }
        }

        return null;
    }

    public static String getDeviceModel() {
        // Tries two system properties in order and uses Build.MODEL only when both are empty.
        String deviceModel = SystemPropertyUtils.get("ro.product.hw_model");
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = SystemPropertyUtils.get("ro.product.hn_model");
        }
        return TextUtils.isEmpty(deviceModel) ? Build.MODEL : deviceModel;
    }

    public static String getScreenSizeName(Context context) {
        if (context == null) {
            return UNDEFINED_SCREEN_SIZE;
        }
        Configuration configuration = context.getResources().getConfiguration();
        // The mask isolates the size bits of screenLayout. Any value other than the four known
        // sizes, and a null context, map to "undefined".
        int screenSize = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                return UNDEFINED_SCREEN_SIZE;
        }
    }

    public static DisplayMetrics getCachedDisplayMetrics(Context context) {
        refreshDisplayMetricsIfNeeded(context);
        return displayMetrics;
    }

    public static int getUserId() {
        int uid = 0;
        try {
            Class<?> clazz = Class.forName("android.os.UserHandle");
            Method method = clazz.getMethod("myUserId");
            // The method is static, so the receiver passed to invoke is ignored. Any reflective
            // failure is logged and the user id stays 0.
            uid = (Integer) method.invoke(clazz);
        } catch (IllegalArgumentException iae) {
            AppLogger.error(TAG, "get current uid IllegalArgumentException! " + iae.toString());
        } catch (ClassNotFoundException cnfe) {
            AppLogger.error(TAG, "get current uid ClassNotFoundException! " + cnfe.toString());
        } catch (NoSuchMethodException nsme) {
            AppLogger.error(TAG, "get current uid NoSuchMethodException! " + nsme.toString());
        } catch (InvocationTargetException ite) {
            AppLogger.error(TAG, "get current uid InvocationTargetException! " + ite.toString());
        } catch (IllegalAccessException iae) {
            AppLogger.error(TAG, "get current uid IllegalAccessException! " + iae.toString());
        }
        return uid;
    }

    /**
     * get language
     *
     * @return language
     *****/
    public static String getLanguage() {
        String language = (String) cache.get(LANG_KEY);
        if (TextUtils.isEmpty(language)) {
            loadLocaleInfo();
            language = (String) cache.get(LANG_KEY);
        }
        return language;
    }

    public static String getChannel() {
        return DeviceUtil.channel;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getScreenResolution() {
        DisplayMetrics dm = getCachedDisplayMetrics(ApplicationWrapper.getInstance().getContext());
        // A 1080 by 2340 display yields "1080_2340"; without metrics the result is "".
        return dm != null
                ? String.valueOf(dm.widthPixels) + "_" + String.valueOf(dm.heightPixels) : "";
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getScreenDensity() {
        DisplayMetrics dm = getCachedDisplayMetrics(ApplicationWrapper.getInstance().getContext());
        return dm != null ? String.valueOf(dm.densityDpi) : "";
    }

    public static String getScreenSize(Context context) {
        refreshScreenSizeIfNeeded(context);
        return screenSizeName;
    }


    public static String getScript() {
        String script = (String) cache.get(SCRIPT_KEY);
        // Only null triggers a reload here, because "" is a valid stored script.
        if (script == null) {
            loadLocaleInfo();
            script = (String) cache.get(SCRIPT_KEY);
        }
        return script;
    }

    public static long getTotalMemory(Context context) {
        // A cache hit returns without querying. Otherwise BuildVersion.isSupported picks the
        // ActivityManager path or the /proc/meminfo path.
        Long totalMem = (Long) cache.get("TotalMem");
        if (totalMem == null) {
            if (BuildVersion.isSupported()) {
                totalMem = queryTotalMemoryFromActivityManager(context);
            } else {
                totalMem = readTotalMemoryFromFile(context);
            }

            // Only a positive result is cached, so a zero from a failed read is retried on the
            // next call.
            if (totalMem > 0) {
                cache.put("TotalMem", totalMem);
                cachedTotalMemory = totalMem;
            }

            AppLogger.info(TAG, "getTotalMem: " + totalMem);

        }
        return totalMem;
    }

    public static long readTotalMemoryFromFile(Context context) {
        BufferedReader reader = null;
        long totalMemory = 0;
        try {
            // The first line of /proc/meminfo is split on whitespace and token 1 is the size in
            // kB. For example, "MemTotal: 3688876 kB" gives 3688876, which the return multiplies
            // by 1024 into 3,777,409,024 bytes. Any caught failure is logged and leaves 0.
            reader = new BufferedReader(
                new InputStreamReader(new FileInputStream("/proc/meminfo"), "UTF-8"));
            // The first line should be like following.
            // MemTotal:        3688876 kB
            String memInfo = reader.readLine();
            if (memInfo != null) {
                String[] strs = memInfo.split("\\s+");
                totalMemory = Long.parseLong(strs[1]);
            }
        } catch (NumberFormatException ne) {
            AppLogger.error(TAG, ne.getMessage());
        } catch (UnsupportedEncodingException ue) {
            AppLogger.error(TAG, ue.getMessage());
        } catch (FileNotFoundException e) {
            AppLogger.error(TAG, "getTotalMemFromFile FileNotFoundException");
        } catch (IOException e) {
            AppLogger.error(TAG, e.getMessage());
        } finally {
            try {
                // Closing in finally releases the file whether or not parsing succeeded.
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ie) {
                AppLogger.error(TAG, ie.getMessage());
            }
        }
        return 1024 * totalMemory;
    }

    public static long queryTotalMemoryFromActivityManager(Context context) {
        long totalMemory = 0;
        try {
            android.app.ActivityManager am = (android.app.ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // Any exception, including one from a missing service, is logged and the method
            // returns 0.
            totalMemory = mi.totalMem;
        } catch (Exception ex) {
            AppLogger.error(TAG, ex.getMessage());
        }
        return totalMemory;
    }

    public static void initDeviceInfo(Context context) {
        getTotalMemory(context);
        loadLocaleInfo();
    }

    public static void refreshDisplayMetricsIfNeeded(Context context) {
        // Queries again when nothing is cached or when the override flag is off. Only with the
        // flag on and a cached value does it return the old metrics.
        if (DeviceUtil.displayMetrics == null
                || DeviceUtil.screenOrientationChanged == false) {
            DeviceUtil.displayMetrics = DeviceUtil.queryDisplayMetrics(context);
        }
    }

    public static void refreshScreenSizeIfNeeded(Context context) {
        // A cached name is kept unless it is empty or "undefined", so an "undefined" result from a
        // null context is retried on the next call.
        if (TextUtils.isEmpty(screenSizeName) ||
                UNDEFINED_SCREEN_SIZE.equals(screenSizeName)) {
            screenSizeName = DeviceUtil.getScreenSizeName(context);
        }
    }

    @Deprecated
    public static boolean isHuaweiRom() {
        return EmuiVersionUtil.getInstance().getEmuiLevel() > 0;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
