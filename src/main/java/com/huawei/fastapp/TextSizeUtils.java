/*
 * Reads the system font scale and uses it to cap or choose TextView sizes so text stays usable at
 * extreme scales. getFontScale feeds every decision and reports 0 when the scale cannot be read.
 * limitTextSize and limitCheckBoxTextSize then do nothing, and isFontScaleLarge answers false.
 * limitTextSizeAndSingleLine combines limitTextSize with a posted singleLineIfWrapped, because the
 * line count is only meaningful after layout.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * 字体大小缩放工具
 *
 */
public class TextSizeUtils {
    public static final float SCALE_DOUBLE = 2.0f;

    public static final String TAG = "TextSizeUtils";

    // 大号字体阈值
    public static final float SCALE_LARGE_THRESHOLD = 1.75f;

    public static final float SCALE_LARGE= 2.35f;

    public static final float SCALE_XLARGE = 3.2f;

    public static final float SCALE_NORMAL = 1.0f;

    public static final int MIN_LINES = 1;

    public static final int MAX_LINES = 3;

    public static Context createContextWithFontScale(@NonNull Activity hostActivity, float targetScale) {
        // The new Configuration carries the requested fontScale; the returned context resolves
        // resources with it while hostActivity keeps its own configuration.
        android.content.res.Configuration ctxConfig = new android.content.res.Configuration();
        ctxConfig.fontScale = targetScale;
        return hostActivity.createConfigurationContext(ctxConfig);
    }

    /**
     * 返回系统字体缩放比例
     *
     * @param ctx ctx
     * @return 缩放比例，获取失败时为0
     */
    public static float getFontScale(Context ctx) {
        float scale = 0;
        // A null ctx or any failure inside the try leaves scale at 0.
        try {
            Resources res = ctx.getResources();
            scale = res.getConfiguration().fontScale;
        } catch (Exception e) {
            // 获取失败时返回0
        }
        return scale;
    }

    /**
     * 是否是大号字体，即缩放比例不小于1.75f
     *
     * @param ctx ctx
     * @return 是否是大号字体
     */
    public static boolean isFontScaleLarge(Context ctx) {
        if (ctx == null) {
            return false;
        }
        // Example: a scale of 2.0 is above 1.75 and returns true; 1.0 returns false, as does an
        // unreadable scale of 0.
        return Float.compare(getFontScale(ctx), SCALE_LARGE_THRESHOLD) >= 0;
    }

    /**
     * 是否字体大小大于等于某个值
     *
     * @param ctx ctx
     * @param threshold 阈值
     * @return 是否不小于阈值
     */
    public static boolean isFontScaleAtLeast(Context ctx, float threshold) {
        if (ctx == null) {
            return false;
        }

        return Float.compare(getFontScale(ctx), threshold) >= 0;
    }

    /**
     * 判断是否是auto自适应布局
     * 优先取实例配置的值，
     * 为空时取全局配置的值
     */
    public static boolean isAutoFontScale(FastSDKInstance instance) {
        if (instance == null) {
            return false;
        }

        // && binds tighter than ||. An instance value of auto wins, and a null instance value
        // falls back to the global default layout mode. Any other instance value returns false,
        // even when the global mode is auto.
        return "auto".equals(instance.getDisplay().getTextSizeAdjust()) || instance.getDisplay()
            .getTextSizeAdjust() == null && "auto".equals(AppContext2.INSTANCE.getDefaultLayoutMode());
    }

    /**
     * 文本换行时改为单行显示
     *
     * @param textView TextView
     */
    public static void singleLineIfWrapped(TextView textView) {
        // getLineCount is 0 before the view is laid out, so calling this too early leaves wrapped
        // text as it is.
        if (textView.getLineCount() > 1) {
            textView.setSingleLine();
            if (textView instanceof HwTextView) {
                HwTextView hwTextView = (HwTextView) textView;
                hwTextView.setAutoTextInfo(3, 1, 2);
            }
        }
    }

    /**
     * 限制字体大小，且单行显示
     *
     * @param ctx ctx
     * @param textView TextView
     * @param initSize 初始字体大小
     * @param scaleThreshold 在字体缩放为此大小时开始限制字体,单行显示
     */
    public static void limitTextSizeAndSingleLine(Context ctx, final TextView textView, float initSize,
        float scaleThreshold) {
        limitTextSize(ctx, textView, initSize, scaleThreshold);

        // Posted to the view's queue so the wrap check runs later, after layout has had a chance
        // to update the line count for the new size.
        textView.post(new Runnable() {
            @Override
            public void run() {
                singleLineIfWrapped(textView);
            }
        });
    }

    /**
     * 通过字体缩放比例，限制字体大小，避免在极端字体情况下显示不正常
     *
     * @param textView TextView
     * @param textSize 初始字体大小
     * @param verifyFontScale 允许的最大字体缩放比例
     */
    public static void limitTextSize(Context ctx, TextView textView, float textSize, float verifyFontScale) {
        if (ctx == null || textView == null || verifyFontScale <= 0) {
            return;
        }

        float fontScale = getFontScale(ctx);
        if (fontScale == 0) {
            return;
        }

        // Caps the size as if the system scale were verifyFontScale. Example: textSize 40,
        // verifyFontScale 1.75 and fontScale 2.0 give 35 px, so a view at 80 px drops to 35 while
        // one at 30 px is left alone; text is never enlarged.
        float scaleSize = verifyFontScale / fontScale * textSize;

        //当现在的字体大小，大于认为应该设置的字体，设置为默认最大字体
        if (textView.getTextSize() > scaleSize) {
            if (textView instanceof HwTextView) {
                HwTextView hwTextView = (HwTextView) textView;
                hwTextView.setAutoTextInfo(2, 0, 0);
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize);
        }
    }

    /**
     * 根据字体缩放大小设置字体
     *
     * @param ctx ctx
     * @param scaleNormalSize 字体缩放为1.0时的大小
     * @param scaleLargeSize 字体缩放为大号字体时的大小
     */
    public static void setTextSizeByScale(Context ctx, TextView textView, float scaleNormalSize,
        float scaleLargeSize) {
        if (ctx == null || textView == null) {
            return;
        }

        // A single threshold, 1.75, picks between the two sizes, and either size is applied in
        // pixels.
        float realSize = isFontScaleLarge(ctx) ? scaleLargeSize : scaleNormalSize;

        if (textView instanceof HwTextView) {
            HwTextView hwTextView = (HwTextView) textView;
            hwTextView.setAutoTextInfo(2, 0, 0);
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSize);
    }

    public static void limitCheckBoxTextSize(Context ctx, CheckBox textView, float textSize, float verifyFontScale) {
        if (ctx == null || textView == null || verifyFontScale <= 0) {
            return;
        }

        float fontScale = getFontScale(ctx);

        // Treats any scale within 0.001 of zero as unreadable, where limitTextSize tests for
        // exactly 0; HwTextView auto sizing is not touched here.
        if (Math.abs(fontScale) < 0.001) {
            return;
        }

        float scaleSize = verifyFontScale / fontScale * textSize;

        // 当现在的字体大小，大于认为应该设置的字体，设置为默认最大字体
        if (textView.getTextSize() > scaleSize) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize);
        }
    }
}
