/*
 * Static helpers that tolerate bad input. They read package version info, unwrap varargs extras
 * and weak references, and parse numbers, JSON and booleans. They also adjust view margins and
 * parents and wrap substrings and lists. The methods share no state, and most of them catch
 * failures and return "", zero, null, false or a caller-given default instead of throwing.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BooleanParser {

    public static final String PERMISSION_POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    public static final int SDK_TIRAMISU = 33;

    public static final int MODE_SINGLE = 1;

    public static final int MODE_DOUBLE = 2;

    public static final int MODE_TRIPLE = 3;

    public static final int MODE_QUAD = 4;

    public static final String TAG = "FastUtils";

    /**
     * Returns "" for a null context. If the lookup throws NameNotFoundException or
     * NullPointerException, versionName keeps its initial "". A package with no version name
     * yields null.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }

        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 16384);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NullPointerException e) {
        }
        return versionName;
    }

    /**
     * Only an Application or an Activity gives a result; any other Context type gives null.
     */
    public static Application toApplication(Context context) {
        if (context instanceof Application) {
            return (Application) context;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.getApplication();
        }
        return null;
    }

    /**
     * Returns the first vararg, or null when the array is null or empty, since MODE_SINGLE (1)
     * serves as the minimum length.
     */
    public static Object firstExtra(Object... extra) {
        if (extra != null && extra.length >= MODE_SINGLE) {
            return extra[0];
        }
        return null;
    }

    /**
     * Because T is erased, the cast does not check the type; a mismatch shows up as a
     * ClassCastException where the caller assigns the result.
     */
    public static <T> T firstExtraAs(Object... extra) {
        if (extra == null || extra.length < MODE_SINGLE) {
            return null;
        }
        try {
            return (T) extra[0];
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Yields "" for a null intent, an empty key or any exception. An absent key yields null from
     * getStringExtra.
     */
    public static String getStringExtra(Intent intent, String key) {
        if (intent == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            return intent.getStringExtra(key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same lookup as getVersionName but returns the int versionCode, with 0 for a null context or
     * a failed lookup.
     */
    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }

        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 16384);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NullPointerException e) {
        }
        return versionCode;
    }

    public static <T> T getReferent(WeakReference<T> weakReference) {
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    /**
     * Example: extraAt(1, "a", "b") gives "b", while an index of -1 or 2 gives null. As in
     * firstExtraAs, the cast is unchecked against T.
     */
    @SuppressWarnings("all")
    public static <T> T extraAt(int index, Object... extra) {
        if (extra == null || index < 0 || index >= extra.length) {
            return null;
        }
        try {
            return (T) extra[index];
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null and false both give false; calling equals on Boolean.TRUE avoids unboxing a null.
     */
    public static boolean isTrue(Boolean value) {
        return Boolean.valueOf(true).equals(value);
    }

    public static boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean hasValidPackageName(Context context) {
        if (context == null) {
            return false;
        }
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return
            "".equals(packageName)
                || "".equals(packageName);
    }

    public static boolean isTrueString(String value) {
        return "true".equals(value);
    }

    /**
     * Returns resultOnError for null packageInfo. From Android P the 64-bit getLongVersionCode is
     * compared; older releases use the int versionCode. Example: code 120 against minVersion 100
     * gives true, and equal values also give true.
     */
    public static boolean isVersionCodeAtLeast(PackageInfo packageInfo, long minVersion, boolean resultOnError) {
        if (packageInfo == null) {
            return resultOnError;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            long longVersion = packageInfo.getLongVersionCode();
            boolean result = longVersion >= minVersion;
            new StringBuilder().append("isVersionCodeAbove:,packageName:").append(packageInfo.packageName)
                .append(",longVersion:").append(longVersion).append(",target:").append(minVersion)
                .append(",result:").append(result);
            return result;
        } else {
            boolean result = packageInfo.versionCode >= minVersion;
            new StringBuilder().append("isVersionCodeAbove:,packageName:").append(packageInfo.packageName)
                .append(",versionCode:").append(packageInfo.versionCode).append(",target:").append(minVersion)
                .append(",result:").append(result);
            return result;
        }
    }

    /**
     * Gives an empty map for null, "" or "{}", for text that fails to parse, and for JSON that is
     * not an object, such as an array. A parsed object is returned as is, so its values keep the
     * types fastjson gave them.
     */
    public static Map<String, String> parseJsonMap(String json) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(json) || "{}".equals(json)) {
            return result;
        }

        try {
            Object object = JSON.parse(json);
            if (object instanceof Map) {
                Map<String, String> stringStringMap = (Map<String, String>) object;
                return stringStringMap;
            }
        } catch (JSONException e) {
        } catch (ClassCastException e) {
        }
        return result;
    }

    /**
     * True only when both strings are non-empty and of equal length and sourceA sorts before
     * sourceB. For digit strings this follows numeric order: "099" vs "100" gives true, but "99"
     * vs "100" gives false because the lengths differ.
     */
    public static boolean isLessThanSameLength(String sourceA, String sourceB) {
        if (TextUtils.isEmpty(sourceA) || TextUtils.isEmpty(sourceB)) {
            return false;
        }
        if (sourceA.length() != sourceB.length()) {
            return false;
        }
        return sourceA.compareTo(sourceB) < 0;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Parses the value's String form, so Integer 5 and "5" both give 5, while "5.0" or " 5" fall
     * back to def.
     */
    public static int parseIntOrDefault(Object value, int def) {
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException ex) {
            new StringBuilder().append("parseInt exception:").append(value);
            return def;
        }
    }

    public static long parseLongOrDefault(String value, long def) {
        if (value == null) {
            return def;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException ex) {
            FastLogUtils.eF(TAG, "parseLong exception:" + value);
            return def;
        }
    }

    // Remove from parent
    public static void removeFromParent(View child) {
        // Does nothing for a null child or one whose parent is not a ViewGroup, such as a detached
        // view; errors during removal are swallowed.
        if (child == null) {
            return;
        }
        ViewParent parent = child.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        try {
            group.removeView(child);
        } catch (Exception e) {
            // There may be errors, remove failed
        }
    }

    /**
     * Only views with MarginLayoutParams are changed. setLayoutParams is called again so the new
     * margin causes a relayout.
     */
    public static void setBottomMargin(View view, int bottomMargin) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        marginLayoutParams.bottomMargin = bottomMargin;
        view.setLayoutParams(marginLayoutParams);
    }

    public static void setMargins(View view, int startMargin, int topMargin, int rightMargin, int bottomMargin) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        // Start and end margins are set, so the third argument becomes the end margin and flips
        // under right-to-left layout.
        marginLayoutParams.setMarginStart(startMargin);
        marginLayoutParams.topMargin = topMargin;
        marginLayoutParams.setMarginEnd(rightMargin);
        marginLayoutParams.bottomMargin = bottomMargin;
        view.setLayoutParams(marginLayoutParams);
    }

    /**
     * Example: ("hello", 1, 3) gives "el", and out-of-range ("hello", 3, 9) gives "" instead of
     * throwing.
     */
    public static String safeSubstring(String string, int beginIndex, int endIndex) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        try {
            return string.substring(beginIndex, endIndex);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A null object gives an empty mutable list rather than a list holding null.
     */
    public static <T> List<T> wrapInList(T object) {
        if (object == null) {
            return new ArrayList<>();
        }
        List<T> list = new ArrayList<T>();
        list.add(object);
        return list;
    }

    public static String toJsonString(Object object) {
        if (object == null) {
            return "";
        }

        try {
            return JSON.toJSONString(object);
        } catch (JSONException e) {
            return "";
        }
    }
}
