/*
 * Classifies the app's current font scale against four thresholds (1.45, 1.75, 2.0 and 3.2) and
 * uses the result to pick paddings and text sizes for TextView, HwTextView, HwButton and
 * HwProgressButton. Every public check goes through getFontScaleMode, which caches each
 * threshold's answer as a "true" or "false" string in CONFIGURATION_MAP under its own key. The
 * first call with a non-null context registers one ConfigComponentCallbacks on the application
 * context. Its onConfigurationChanged empties the map, so the next check recomputes from the new
 * fontScale. The sizing methods test the highest threshold first, because a scale of 3.2 also
 * passes the 2.0 and 1.75 checks.
 */
package com.huawei.appgallery.aguikit.device;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwprogressbutton.widget.HwProgressButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.HashMap;

/**
 * Local device config utility tool.
 *
 */
public class HwConfigurationUtils {
    /**
     * Font scale threshold 1.45.
     */
    public static final float FONT_SCALE_HUGE_LEVEL_145 = 1.45f;

    /**
     * Font scale threshold of the age adapt mode.
     */
    public static final float FONT_SCALE_HUGE_LEVEL_1 = 1.75f;

    /**
     * The font scale level 2 to 2xx%.
     */
    public static final float FONT_SCALE_HUGE_LEVEL_2 = 2.0f;

    /**
     * The font scale level 3 to 3xx%.
     */
    public static final float FONT_SCALE_HUGE_LEVEL_3 = 3.2f;

    private static final String KEY_FONT_SCALE_AGE_ADAPTER_MODE = "font_scale_age_adapter_mode";

    private static final String KEY_FONT_SCALE_HUGE_LEVEL_145 = "font_scale_huge_level_145";

    private static final String KEY_FONT_SCALE_HUGE_LEVEL_2 = "font_scale_huge_level_2";

    private static final String KEY_FONT_SCALE_HUGE_LEVEL_3 = "font_scale_huge_level_3";

    private static final String TAG = "HwConfigurationUtils";

    /**
     * Created lazily by the first getFontScaleMode call that has a non-null context; because it
     * stays non-null afterwards, the callbacks are never registered a second time.
     */
    private static ConfigComponentCallbacks mConfigComponentCallbacks;

    /**
     * Maps each KEY_FONT_SCALE_* key to its cached result string; a missing key means that check
     * has not run since the last configuration change.
     */
    private static final HashMap<String, String> CONFIGURATION_MAP = new HashMap<>();

    private static void clearConfiguration() {
        CONFIGURATION_MAP.clear();
    }

    /**
     * 获取当前的字体大小
     * @param context
     * @return float
     */
    private static float getFontScale(Context context) {
        // Reads the application context's configuration rather than the one of the context passed
        // in.
        Configuration configuration = context.getApplicationContext().getResources().getConfiguration();
        return configuration.fontScale;
    }

    /**
     * 获取当前是否为大字体模式。
     * @param context
     * @param fontScaleKey
     * @param value
     * @return true or false
     */
    private static boolean getFontScaleMode(Context context, String fontScaleKey, float value) {
        boolean isHugeScaleMode = false;
        if (context == null) {
            return false;
        }

        // Registration happens before the cache is read, so any configuration change after the
        // first query clears the cached answers.
        if (mConfigComponentCallbacks == null) {
            mConfigComponentCallbacks = new ConfigComponentCallbacks();
            context.getApplicationContext().registerComponentCallbacks(mConfigComponentCallbacks);
        }
        // A key that is present but holds an empty value counts as a miss and is recomputed, not
        // read as false.
        if (CONFIGURATION_MAP.containsKey(fontScaleKey) && !TextUtils.isEmpty(CONFIGURATION_MAP.get(fontScaleKey))) {
            try {
                isHugeScaleMode = Boolean.parseBoolean(CONFIGURATION_MAP.get(fontScaleKey));
            } catch (Exception e) {
                AGUiKitLog.LOG.e(TAG, "parseBoolean exception.");
            }
        } else {
            isHugeScaleMode = initFontScaleMode(context, fontScaleKey, value);
        }
        return isHugeScaleMode;
    }

    /**
     * 设置列表文件VerticalPadding.
     * 用于处理大字体下卡片列表中字段显示前后间距大小
     *
     * @param context
     * @return ListPaddingVertical DimensionPixelOffset.
     */
    public static int getListPaddingVerticalAgeAdapterHugeLevel(Context context) {
        // With no context, a padding of 0 px is returned and no font-scale check runs.
        if (context == null) {
            return 0;
        }
        // Level 3 is checked first because any scale of 3.2 or more also passes the 2.0 check; a
        // scale of 1.9 falls through to the last, default dimension.
        if (isFontScaleHugeLevel3(context)) {
            return context.getResources().getDimensionPixelOffset(1896284536);
        } else if (isFontScaleHugeLevel2(context)) {
            return context.getResources().getDimensionPixelOffset(1896284535);
        }
        return context.getResources().getDimensionPixelOffset(1896284534);
    }

    private static boolean initFontScaleMode(Context context, String fontScaleKey, float value) {
        // Float.compare(...) >= 0 makes the threshold inclusive, so a font scale of exactly 2.0
        // counts as level 2. The result is stored before it is returned, so later calls for this
        // key skip the configuration read.
        boolean isHugeScaleMode = Float.compare(getFontScale(context), value) >= 0;
        CONFIGURATION_MAP.put(fontScaleKey, String.valueOf(isHugeScaleMode));
        return isHugeScaleMode;
    }

    /**
     * 获取当前字体缩放是否不小于1.75（适老化模式）.
     *
     * @param context
     * @return true or false
     */
    public static boolean isAgeAdaptMode(Context context) {
        return getFontScaleMode(context, KEY_FONT_SCALE_AGE_ADAPTER_MODE, FONT_SCALE_HUGE_LEVEL_1);
    }

    /**
     * 获取当前字体缩放是否不小于1.45.
     *
     * @param context
     * @return true or false
     */
    public static boolean isFontScaleHugeLevel145(Context context) {
        return getFontScaleMode(context, KEY_FONT_SCALE_HUGE_LEVEL_145, FONT_SCALE_HUGE_LEVEL_145);
    }

    /**
     * 获取当前字体缩放是否不小于2.
     *
     * @param context
     * @return true or false
     */
    public static boolean isFontScaleHugeLevel2(Context context) {
        return getFontScaleMode(context, KEY_FONT_SCALE_HUGE_LEVEL_2, FONT_SCALE_HUGE_LEVEL_2);
    }

    /**
     * 获取当前字体缩放是否不小于3.2.
     *
     * @param context
     * @return true or false
     */
    public static boolean isFontScaleHugeLevel3(Context context) {
        return getFontScaleMode(context, KEY_FONT_SCALE_HUGE_LEVEL_3, FONT_SCALE_HUGE_LEVEL_3);
    }

    /**
     * 大字体下设置字体大小，大字体模式下使用固定字号，否则使用传入的字号.
     *
     * @param context
     * @param textView
     * @param textSize
     */
    public static void setFontSizeHugeLevelNoAutoMinTextSize(Context context, TextView textView, float textSize) {
        if (context == null || textView == null) {
            AGUiKitLog.LOG.e(TAG, "the context or textView is null");
            return;
        }
        // Any scale of 1.75 or more ends with the same fixed resource dimension, whichever branch
        // matches. Below 1.75 the caller's textSize is applied as pixels, so a scale of 1.45 keeps
        // it.
        if (isFontScaleHugeLevel3(context) || isFontScaleHugeLevel2(context)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
                1896284452));
            return;
        } else if (isAgeAdaptMode(context)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
                1896284452));
            return;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * 大字体下设置文字大小和最小文字大小.
     *
     * @param context
     * @param textView
     * @param textSize
     */
    public static void setFontSizeHugeLevelWithAutoMinTextSize(Context context, TextView textView, float textSize) {
        if (context == null || textView == null) {
            AGUiKitLog.LOG.e(TAG, "the context or textView is null");
            return;
        }

        // maxSize comes from a resource and is shrunk only at levels 2 and 3, by the ratio 1.75 /
        // threshold. At level 3 a 64 px maximum becomes 64 / 3.2 * 1.75 = 35 px, and at level 2 it
        // becomes 56 px.
        float maxSize = context.getResources().getDimension(1896285378);
        if (isFontScaleHugeLevel3(context)) {
            maxSize = maxSize / FONT_SCALE_HUGE_LEVEL_3 * FONT_SCALE_HUGE_LEVEL_1;
            textSize = context.getResources().getDimension(1896284451);
        } else if (isFontScaleHugeLevel2(context)) {
            maxSize = maxSize / FONT_SCALE_HUGE_LEVEL_2 * FONT_SCALE_HUGE_LEVEL_1;
            textSize = context.getResources().getDimension(1896284451);
        } else if (isAgeAdaptMode(context)) {
            textSize = context.getResources().getDimension(1896284451);
        }
        // Only an HwTextView receives the sizes; any other TextView is left unchanged, even though
        // the dimensions were already read.
        if (textView instanceof HwTextView) {
            HwTextView hwTextView = (HwTextView) textView;
            hwTextView.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The int cast truncates the maximum to whole pixels; the minimum comes from a second
            // resource as a pixel size.
            hwTextView.setAutoTextInfo((int) maxSize, context.getResources().getDimensionPixelSize(
                1896285381), 0);
        }
    }

    /**
     * 字体缩放不小于3.2时，将HwButton字体大小缩放为原来的0.625倍.
     *
     * @param context
     * @param button
     * @param textSize
     */
    public static void setButtonTextSizeHugeLevel2(Context context, HwButton button, float textSize) {
        // NaN is rejected here because it would pass through the 0.625 multiply unchanged and
        // reach the button.
        if (context == null || button == null || Float.isNaN(textSize)) {
            AGUiKitLog.LOG.e(TAG, "the context or button is null, or the textSize is NaN");
            return;
        }
        if (isFontScaleHugeLevel3(context)) {
            // 0.625 equals 2.0 / 3.2, which brings level-3 text back to the level-2 size: a 40 px
            // minimum becomes 25 px and a 48 px textSize becomes 30 px. Below level 3 the button
            // is left as it is.
            int mimTextSize = (int) (context.getResources().getDimensionPixelSize(1896285422) * 0.625F);
            button.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.625F);
            button.setAutoTextInfo(mimTextSize, context.getResources().getDimensionPixelSize(1896285423), 0);
        }
    }

    /**
     * 字体缩放不小于3.2时，将HwButton默认字体大小缩放为原来的0.625倍.
     *
     * @param context
     * @param button
     */
    public static void setButtonTextSizeHugeLevel2(Context context, HwButton button) {
        if (context == null || button == null) {
            AGUiKitLog.LOG.e(TAG, "the context or button is null");
            return;
        }
        if (isFontScaleHugeLevel3(context)) {
            // Uses the same scaling as the three-argument overload, but the base text size comes
            // from a resource instead of from the caller.
            float textSize = context.getResources().getDimensionPixelSize(1896284575) * 0.625F;
            int mimTextSize = (int) (context.getResources().getDimensionPixelSize(1896285422) * 0.625F);
            button.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            button.setAutoTextInfo(mimTextSize, context.getResources().getDimensionPixelSize(1896285423), 0);
        }
    }

    /**
     * 字体缩放不小于3.2时，将HwProgressButton字体大小缩放为原来的0.625倍.
     *
     * @param context
     * @param button
     */
    public static void setDownloadButtonTextSizeHugeLevel2(Context context, HwProgressButton button) {
        // The sizes are applied to the view returned by getPercentage, so a null there ends the
        // call before any font-scale check.
        if (context == null || button == null || button.getPercentage() == null) {
            AGUiKitLog.LOG.e(TAG, "the context or button or getPercentage is null");
            return;
        }
        if (isFontScaleHugeLevel3(context)) {
            // Both the size and the minimum of the percentage view are scaled by 0.625 (2.0 /
            // 3.2), and only at level 3.
            float textSize = context.getResources().getDimensionPixelSize(1896284572) * 0.625F;
            int mimTextSize = (int) (context.getResources().getDimensionPixelSize(1896285630) * 0.625F);
            button.getPercentage().setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            button.getPercentage().setAutoTextInfo(mimTextSize, context.getResources().getDimensionPixelSize(
                    1896284449), 0);
        }
    }

    /**
     * 字体缩放不小于3.2时，将字体大小按2/3.2缩放.
     *
     * @param context
     * @param textView
     * @param textSize
     */
    public static void setFontSizeHugeLevel2(Context context, TextView textView, float textSize) {
        // Returns silently on null input, while the other setters log an error first.
        if (context == null || textView == null) {
            return;
        }
        if (isFontScaleHugeLevel3(context)) {
            // Computes textSize / 3.2 * 2.0, so a 32 px size becomes 20 px. Below 3.2 the TextView
            // keeps whatever size it already had.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize / FONT_SCALE_HUGE_LEVEL_3 * FONT_SCALE_HUGE_LEVEL_2);
        }
    }

    /**
     * getFontScaleMode registers this on the application context. Its only effect is to drop every
     * cached font-scale answer when the configuration changes, and its private constructor means
     * only this class can create it.
     */
    public static class ConfigComponentCallbacks implements ComponentCallbacks {
        private ConfigComponentCallbacks() {

        }

        @Override
        public void onConfigurationChanged(@NonNull Configuration newConfig) {
            clearConfiguration();
        }

        /**
         * Low-memory events leave the cache untouched.
         */
        @Override
        public void onLowMemory() {

        }
    }
}
