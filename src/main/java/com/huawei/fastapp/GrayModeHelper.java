/*
 * Decides whether a page or component should be drawn in grayscale, and supplies the helpers that
 * turn views and colors gray. Two JSON configs live in static fields: the one set by updateConfig
 * wins, and the one from setDefaultConfig is used only while the first is null. A page is gray
 * only when the config's "enable" is true, the page is not in its excluded list, and today's
 * yyyy/MM/dd date appears under "duration", either in "regular" (year-less, given the current
 * year) or in "temporary" (full dates). register stores a callback and a weak activity reference,
 * and updateConfig hands that reference to the callback when a changed config matches today.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.taobao.weex.WXSDKInstance;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GrayModeHelper {
    public static final String TAG = "y23";
    /**
     * Luma weights that sum to 1.0; toGray uses the same values as literals.
     */
    public static final float RED_WEIGHT = 0.213f;
    public static final float GREEN_WEIGHT = 0.715f;
    public static final float BLUE_WEIGHT = 0.072f;
    /**
     * Held weakly so this static field does not keep the activity alive; it stays null until
     * register receives a non-null activity.
     */
    public static WeakReference<Activity> activityRef;
    public static ActivityCallback callback;
    /**
     * Set by updateConfig; while non-null it overrides defaultConfig in isPageGray and
     * isConfigChanged.
     */
    public static JSONObject config;
    public static JSONObject defaultConfig;

    public interface ActivityCallback {
        void onActivityReady(WeakReference<Activity> weakReference);
    }

    // Renders the view through a hardware layer with zero saturation.
    public static void applyGrayscale(View view) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // With a null view the paint is built but nothing is applied.
        if (view != null) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }

    public static int toGray(int color) {
        // The cast truncates: pure red (255,0,0) gives 255*0.213 = 54.315, so gray 54. Alpha is
        // dropped because Color.rgb is opaque.
        int gray = (int) ((((float) Color.red(color)) * 0.213f) + (((float) Color.green(color)) * 0.715f) + (((float) Color.blue(color)) * 0.072f));
        return Color.rgb(gray, gray, gray);
    }

    public static String toGrayHex(String colorStr) {
        // The mask 16777215 keeps the low 24 bits, so exactly six hex digits print; "#FF0000"
        // becomes gray 54, giving "#363636". Color.parseColor throws IllegalArgumentException on
        // strings it does not recognise.
        return String.format("#%06X", new Object[]{Integer.valueOf(toGray(Color.parseColor(colorStr)) & 16777215)});
    }

    public static boolean isDateMatched(JSONObject grayConfig) {
        return isInRegularDuration(grayConfig) || isInTemporaryDuration(grayConfig);
    }

    public static String padNumber(int number, int length) {
        // Builds a pattern such as "%04d"; wider numbers are not cut. Locale.ENGLISH keeps ASCII
        // digits, so the result compares equal to normalized config dates.
        return String.format(Locale.ENGLISH, "%0" + length + "d", new Object[]{Integer.valueOf(number)});
    }

    // Today's date as yyyy/MM/dd.
    public static String getTodayString() {
        return getYear() + "/" + getMonth() + "/" + getDay();
    }

    public static String getDay() {
        // Calendar field 5 is DAY_OF_MONTH, 2 is the zero-based MONTH (hence the +1 below), and 1
        // is YEAR.
        return padNumber(Calendar.getInstance().get(5), 2);
    }

    public static String getMonth() {
        return padNumber(Calendar.getInstance().get(2) + 1, 2);
    }

    public static String getYear() {
        return padNumber(Calendar.getInstance().get(1), 4);
    }

    public static boolean isConfigChanged(JSONObject newConfig) {
        // The comparison is made against whichever config is active. With neither set, only a
        // non-null newConfig counts as a change, so a null stays unchanged.
        boolean changed = true;
        if (config != null) {
            return !config.equals(newConfig);
        }
        if (defaultConfig != null) {
            return !defaultConfig.equals(newConfig);
        }
        if (newConfig == null) {
            changed = false;
        }
        return changed;
    }

    public static boolean isPageGray(String pageName) {
        // A null defaultConfig here makes isEnabled false, so no page is gray.
        return config != null ? isPageGrayEnabled(config, pageName) : isPageGrayEnabled(defaultConfig, pageName);
    }

    public static boolean isPageGrayEnabled(JSONObject grayConfig, String pageName) {
        // Checks run cheapest first and short-circuit, so the date lists are only built for
        // enabled, non-excluded pages.
        return isEnabled(grayConfig) && !isPageExcluded(grayConfig, pageName) && isDateMatched(grayConfig);
    }

    public static boolean isPageExcluded(JSONObject grayConfig, String pageName) {
        if (grayConfig == null) {
            return false;
        }
        // Accepts the plural key first and reads "excludedPage" only when the plural is absent.
        JSONArray excludedPages = grayConfig.getJSONArray("excludedPages");
        if (excludedPages == null) {
            excludedPages = grayConfig.getJSONArray("excludedPage");
        }
        if (excludedPages == null) {
            return false;
        }
        // An entry matches with or without a leading slash, so "pages/home" is excluded by either
        // "pages/home" or "/pages/home".
        return excludedPages.contains(pageName) || excludedPages.contains("/" + pageName);
    }

    public static boolean isEnabled(JSONObject grayConfig) {
        // getBoolean may return null for a missing key; Boolean.TRUE.equals turns that into false.
        return grayConfig != null && Boolean.TRUE.equals(grayConfig.getBoolean("enable"));
    }

    public static boolean isInRegularDuration(JSONObject grayConfig) {
        if (grayConfig == null) {
            return false;
        }
        return getRegularDates(grayConfig.getJSONObject("duration")).contains(getTodayString());
    }

    public static boolean isInTemporaryDuration(JSONObject grayConfig) {
        if (grayConfig == null) {
            return false;
        }
        return getTemporaryDates(grayConfig.getJSONObject("duration")).contains(getTodayString());
    }

    // Returns the date as zero-padded yyyy/MM/dd, or null if it cannot be parsed.
    public static String normalizeDate(String date) {
        Date d = DateUtils2.parseDate(date, "yyyy/MM/dd", Locale.getDefault());
        // A failed parse or a zero epoch time both count as invalid.
        if (d == null || d.getTime() == 0) {
            return null;
        }
        // Re-padding makes the result match getTodayString: "2024/1/5" becomes "2024/01/05".
        String[] dateArray = date.split("/");
        if (dateArray.length != 3) {
            return null;
        }
        return padNumber(Integer.parseInt(dateArray[0]), 4) + "/" + padNumber(Integer.parseInt(dateArray[1]), 2) + "/" + padNumber(Integer.parseInt(dateArray[2]), 2);
    }

    // Regular dates carry no year; the current year is prepended.
    public static List<String> getRegularDates(JSONObject duration) {
        ArrayList<String> resultList = new ArrayList<>();
        if (duration == null) {
            return resultList;
        }
        JSONArray regular = duration.getJSONArray("regular");
        if (regular == null || regular.isEmpty()) {
            return resultList;
        }
        for (int i = 0; i < regular.size(); i++) {
            Object date = regular.get(i);
            if (date != null) {
                // A regular entry "10/1" read in 2024 becomes "2024/10/1", then normalizes to
                // "2024/10/01", so it recurs every year.
                String normalizedDate = normalizeDate(Calendar.getInstance().get(1) + "/" + date.toString());
                if (!TextUtils.isEmpty(normalizedDate)) {
                    resultList.add(normalizedDate);
                }
            }
        }
        return resultList;
    }

    public static List<String> getTemporaryDates(JSONObject duration) {
        ArrayList<String> resultList = new ArrayList<>();
        if (duration == null) {
            return resultList;
        }
        JSONArray temporary = duration.getJSONArray("temporary");
        if (temporary == null || temporary.isEmpty()) {
            return resultList;
        }
        for (int i = 0; i < temporary.size(); i++) {
            Object date = temporary.get(i);
            if (date != null) {
                // Temporary entries must carry their own year and match only that year.
                String normalizedDate = normalizeDate(date.toString());
                if (!TextUtils.isEmpty(normalizedDate)) {
                    resultList.add(normalizedDate);
                }
            }
        }
        return resultList;
    }

    public static void register(Activity activity, ActivityCallback activityCallback) {
        // The callback is replaced even when activity is null; in that case the earlier
        // activityRef is kept.
        callback = activityCallback;
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    public static void updateConfig(JSONObject newConfig) {
        // When nothing changed, the config is not stored and no callback fires.
        if (isConfigChanged(newConfig)) {
            config = newConfig;
            // Only the date is checked here, not "enable", and activityRef may still be null when
            // passed on.
            if (callback != null && isDateMatched(newConfig)) {
                callback.onActivityReady(activityRef);
            }
        }
    }

    public static void setDefaultConfig(JSONObject newDefaultConfig) {
        // Changing the default neither compares configs nor triggers the callback.
        defaultConfig = newDefaultConfig;
    }

    public static boolean isComponentGray(QAComponent comp) {
        WXSDKInstance instance = comp.getInstance();
        // Components flagged as gray-mode-disabled never turn gray, whatever the page config says.
        if (instance == null || comp.isGrayModeDisabledComponent()) {
            return false;
        }
        String pageName = instance.getPageName();
        if (pageName == null) {
            return false;
        }
        return isPageGray(pageName);
    }
}
