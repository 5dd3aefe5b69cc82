/*
 * Static helpers for device details and display text. They format byte counts, megabyte values and
 * millisecond durations into strings. They read hidden system properties and an optional vendor
 * class by reflection to detect tablets and wifi-only builds, and look up package info, the top
 * task and resource colors. The size formatters share thresholds just under 0.1 MB and 0.01 MB and
 * insert their number into the scan_size string from ApplicationWrapper.d().b(); formatSize
 * memoizes through sizeCache. The activity manager is cached statically after first use.
 */
package com.huawei.fastapp;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

/**
 * 工具类
 *
 */
public final class SystemUtils2 {
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_MEDIUM = 2;
    public static final int LEVEL_HIGH = 3;
    public static final String TAG = "Utils";
    /**
     * Byte counts above this are about 0.1 MB or more (104857 / 1048576 ≈ 0.09999) and get one
     * decimal in formatSize and roundMegabytes.
     */
    public static final int MB_THRESHOLD = 104857;
    /**
     * Byte counts above this (about 0.01 MB) and up to MB_THRESHOLD get two decimals; at or below
     * it formatSize prints the floor 0.01.
     */
    public static final int KB_THRESHOLD = 10485;
    public static final int ROUND_TENS = 10;
    public static final int ROUND_HUNDREDS = 100;
    public static final double EPSILON = 1e-6;
    public static final double TENTH = 0.1;
    public static final double HUNDREDTH = 0.01;
    public static final double KILO = 1024.;
    public static final long MILLIS_PER_SECOND = 1000;
    public static final long MILLIS_PER_MINUTE = MILLIS_PER_SECOND * 60;
    public static final long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;
    public static final long MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;
    public static final long MILLIS_PER_30_DAYS = MILLIS_PER_DAY * 30;
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static ActivityManager activityManager;
    /**
     * Memoizes formatSize by byte count; weak keys and soft values let the collector drop entries,
     * and a miss simply reformats.
     */
    public static WeakHashMap<Long, SoftReference<String>> sizeCache = new WeakHashMap<>();

    public static int toColor(int origin) {
        // Splits origin into four 8-bit channels and repacks them with Color.argb; e.g. 0x7F102030
        // gives a 0x7F, r 0x10, g 0x20, b 0x30.
        int a = (origin & -16777216) >> 24;
        int r = (origin & 16711680) >> 16;
        int g = (origin & 65280) >> 8;
        int b = origin & 255;
        return Color.argb(a, r, g, b);
    }

    public static void cleanMemory(Context context) {
        // Only a missing target activity or a permission denial is logged and swallowed; any other
        // exception propagates to the caller.
        try {
            // 清理内存页面
            Intent nextIntent = new Intent("huawei.intent.action.HSM_WIDGET_ONKEY_CLEAN");
            nextIntent.setPackage(BrandPackageUtils.getBrandPackage("com.huawei.systemmanager"));
            context.startActivity(nextIntent);
        } catch (ActivityNotFoundException e) {
            Logger6.error(TAG, "cleanMemory ActivityNotFoundException " + e.toString());
        } catch (SecurityException e) {
            Logger6.error(TAG, "cleanMemory SecurityException " + e.toString());
        }
    }

    public static String formatMegabytes(long bytes) {
        // Uses Locale.US so the separator is always a dot; dividing by 1024 twice with pattern
        // #.## turns 1572864 bytes into "1.5MB".
        DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        decimalFormat.applyPattern("#.##");
        return decimalFormat.format((double) bytes / KILO / KILO) + "MB";
    }

    public static double roundDouble(double number, int scale) {
        // BigDecimal.valueOf uses the double's shortest decimal string and ROUND_DOWN truncates, so
        // roundDouble(0.29, 2) gives 0.29.
        BigDecimal decimal = BigDecimal.valueOf(number);
        // ROUND_DOWN truncates toward zero, so negatives move up: roundDouble(-1.239, 2) gives
        // -1.23.
        return decimal.setScale(scale, BigDecimal.ROUND_DOWN).doubleValue();
    }

    /**
     * Milliseconds to m:ss or h:mm:ss. Hours appear only when nonzero and are unpadded, minutes
     * and seconds are padded to two digits, and leftover milliseconds are dropped; e.g. 3725000
     * gives "1:02:05" and 65000 gives "01:05".
     */
    public static String formatDuration(long duration) {
        int hours = (int) (duration / MILLIS_PER_HOUR);
        duration = duration % MILLIS_PER_HOUR;

        int minutes = (int) (duration / MILLIS_PER_MINUTE);
        duration = duration % MILLIS_PER_MINUTE;

        int seconds = (int) (duration / MILLIS_PER_SECOND);

        String hh = "";
        if (hours > 0) {
            hh = String.valueOf(hours);
        }

        String mm = String.valueOf(minutes);
        if (minutes < 10) {
            mm = "0" + mm;
        }

        String ss = String.valueOf(seconds);
        if (seconds < 10) {
            ss = "0" + ss;
        }

        StringBuilder time = new StringBuilder();
        if (!TextUtils.isEmpty(hh)) {
            time.append(hh).append(":");
        }

        time.append(mm).append(":").append(ss);
        return time.toString();
    }

    /**
     * Gets the activity manager.
     *
     * @param context the context
     * @return the activity manager
     */
    public static ActivityManager getActivityManager(Context context) {
        // Cached on the first call; later calls ignore their context and return the cached
        // manager.
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        return activityManager;
    }

    public static PackageInfo getPackageInfo(PackageManager packageManager, String appPackageName) {
        PackageInfo packageInfo = null;
        // A null manager or empty name returns null without querying; an unknown package is logged
        // and also yields null.
        if (packageManager == null || StringUtils5.isEmpty(appPackageName)) {
            return packageInfo;
        }
        try {
            packageInfo = packageManager.getPackageInfo(appPackageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Logger6.warn(TAG, "Utils error is: " + e.toString());
        } catch (Exception e) {
            Logger6.warn(TAG, "getPackageInfo exception: " + e.toString());
            packageInfo = null;
        }
        return packageInfo;
    }

    /**
     * Byte count through the scan_size string. 0 gives "0". Above MB_THRESHOLD it shows one
     * decimal of megabytes, e.g. 1572864 gives "1.5". Above KB_THRESHOLD it shows two decimals,
     * e.g. 20000 gives "0.02". Anything smaller, negatives included, gives "0.01". DecimalFormat
     * here uses the default locale.
     */
    public static String formatSize(long size) {
        Context context = ApplicationWrapper.d().b();
        if (size == 0) {
            return context.getString(R.string.scan_size, "0");
        }

        // A hit needs the soft reference to still hold its string; the zero case above is never
        // cached.
        SoftReference<String> resultRef = sizeCache.get(size);
        String cached = resultRef != null ? resultRef.get() : null;
        if (cached != null) {
            return cached;
        }

        DecimalFormat decimalFormat = null;
        if (size > MB_THRESHOLD) {
            decimalFormat = new DecimalFormat("###.#");
        } else if (size > KB_THRESHOLD) {
            decimalFormat = new DecimalFormat("###.##");
        } else {
            decimalFormat = null;
        }

        String result;
        if (decimalFormat != null) {
            result = context.getString(R.string.scan_size,
                decimalFormat.format((double) size / KILO / KILO));
        } else {
            result = context.getString(R.string.scan_size, "0.01");
        }

        sizeCache.put(size, new SoftReference<String>(result));
        return result;
    }

    public static String formatSizeString(String decSize) {
        long size;
        try {
            // Unparsable input, null included, is logged and formatted as size 0.
            size = Long.parseLong(decSize);
        } catch (NumberFormatException e) {
            size = 0;
            Logger6.error(TAG, "size is not long: " + e.toString());
        }
        return formatSize(size);
    }

    /**
     * Megabytes rounded to tenths above MB_THRESHOLD and at or below KB_THRESHOLD, to hundredths
     * in between; e.g. 1572864 gives 1.5, 20000 gives 0.02, 5000 gives 0.0.
     */
    public static double roundMegabytes(long size) {
        if (size == 0) {
            return 0;
        }

        int decimalPlace = ROUND_TENS;
        if (size > MB_THRESHOLD) {
        } else if (size > KB_THRESHOLD) {
            decimalPlace = ROUND_HUNDREDS;
        }
        return Math.round((double) size / KILO / KILO * decimalPlace) / (double) decimalPlace;
    }

    /**
     * Values within EPSILON of 0 print "0". Above 0.1 they get one decimal (0.256 rounds to 0.3)
     * and above 0.01 two decimals (0.034 gives 0.03). Anything else, negatives included, prints
     * "0.01".
     */
    public static String formatSizeDouble(double size) {
        Context context = ApplicationWrapper.d().b();
        if (Math.abs(size - 0) < EPSILON) {
            return context.getString(R.string.scan_size, "0");
        }

        NumberFormat decimalFormat;
        int decimalPlace;
        if (size - TENTH > EPSILON) {
            decimalFormat = new DecimalFormat("###.#");
            decimalPlace = ROUND_TENS;
        } else if (size - HUNDREDTH > EPSILON) {
            decimalFormat = new DecimalFormat("###.##");
            decimalPlace = ROUND_HUNDREDS;
        } else {
            decimalFormat = null;
            decimalPlace = ROUND_TENS;
        }

        // Math.round rounds half up before formatting, so the pattern only trims trailing zeros.
        size = Math.round(size * decimalPlace) / (double) decimalPlace;
        if (decimalFormat != null) {
            return context.getString(R.string.scan_size, decimalFormat.format(size));
        } else {
            // set the min is 0.01
            return context.getString(R.string.scan_size, "0.01");
        }
    }

    @SuppressWarnings("unchecked")
    public static String getSystemProperty(String propertyName, String defaultVal) {
        String value = defaultVal;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", new Class[]{String.class, String.class});
            value = (String) get.invoke(c, new Object[]{propertyName, defaultVal});
        } catch (Exception e) {
            Logger6.error(TAG, "Exception while getting system property: " + e.toString());
        }
        return value;
    }

    public static String getStringWithArg(Context context, int id, String arg) {
        String pattern = context.getResources().getString(id);
        // Locale.ENGLISH keeps numbers formatted into the pattern in ASCII digits whatever the
        // device locale.
        return String.format(Locale.ENGLISH, pattern, arg);
    }

    public static String getStringWithArgs(Context context, int id, Object... args) {
        String pattern = context.getResources().getString(id);
        return String.format(Locale.ENGLISH, pattern, args);
    }

    public static int getPrimaryColor() {
        // Masks off the alpha byte, leaving 0xRRGGBB; e.g. 0xFF3366CC becomes 0x3366CC.
        return ApplicationWrapper.d().b().getResources().getColor(R.color.hiapp_primary) & 0xFFFFFF;
    }

    public static boolean hasCustomColor() {
        Context context = ApplicationWrapper.d().b();
        // True when the custom color resource is anything but opaque black; a null context or
        // resources gives false.
        return context != null && context.getResources() != null
            && context.getResources().getColor(R.color.hiapp_custom_color) != Color.BLACK;
    }

    public static boolean isWifiOnly() {
        // The empty default makes an absent property read as not wifi-only.
        String carrier = getSystemProperty("ro.carrier", "");
        return carrier.equals("wifi-only");
    }

    public static boolean isTabletDevice() {
        return isTabletBoard() || isTablet();
    }

    public static boolean isTabletBoard() {
        String product = getSystemProperty("ro.product.board", "");
        String name = getSystemProperty("ro.product.name", "");
        String characteristics = getSystemProperty("ro.build.characteristics", "");

        // Tablet if the name is MediaPad or SpringBoard (any case) and the board contains s7 or
        // s10 in either case, or if characteristics say tablet or tv; only when both fail is the
        // model checked.
        boolean isTablet = ("MediaPad".equalsIgnoreCase(name)
            || "SpringBoard".equalsIgnoreCase(name))
            && (product.contains("s7") || product.contains("s10")
            || product.contains("S7") || product.contains("S10"));
        isTablet = isTablet ||
            "tablet".equalsIgnoreCase(characteristics) ||
            "tv".equalsIgnoreCase(characteristics);
        if (!isTablet) {
            String model = SystemUtils2.getSystemProperty("ro.product.model", "");
            isTablet = "Ideos S7".equalsIgnoreCase(model)
                || "S7".equalsIgnoreCase(model);
        }
        return isTablet;
    }

    public static boolean isTopActivity(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Only the first running task is inspected. Null context, empty name, no tasks or no top
        // activity all give false.
        List<ActivityManager.RunningTaskInfo> taskList =
            getActivityManager(context).getRunningTasks(1);
        if (taskList != null && !taskList.isEmpty()) {
            ComponentName cn = taskList.get(0).topActivity;
            if (cn == null) {
                return false;
            }
            String topPackageName = cn.getPackageName();
            if (!TextUtils.isEmpty(topPackageName) && topPackageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTablet() {
        boolean isTablet = false;
        try {
            // Asks the vendor class com.huawei.pad.Product by reflection; if the class or method
            // is absent or the call fails, it logs and returns false.
            Class<?> classType = Class.forName("com.huawei.pad.Product");
            Method method = classType.getMethod("isTablet");
            isTablet = (Boolean) method.invoke(null);
        } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException |
                 IllegalArgumentException | InvocationTargetException ignored) {
            Logger6.e(TAG, "isTablet exception");
        }
        return isTablet;
    }

    public static String formatSizePair(long usedSize, long totalSize) {
        // Each side goes through formatSize and its cache; the parts are joined with " / ".
        return formatSize(usedSize) + " / " + formatSize(totalSize);
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object o) {
        // Unchecked due to erasure: a wrong target type is not caught here but throws
        // ClassCastException where the result is used.
        return (T) o;
    }
}
