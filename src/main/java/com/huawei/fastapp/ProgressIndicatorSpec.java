/*
 * Reads the shared progress-indicator style from theme attributes: sizes, animation direction and
 * behaviour, indicator colours and a track colour. The constructor fills the fields in a fixed
 * order, because trackThickness depends on indicatorSize and initTrackColor depends on
 * indicatorColors already being set. Subclasses implement onAttributesLoaded for their own
 * styling.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.StyleRes;

import com.google.android.material.internal.ThemeEnforcement;

/**
 * 进度条样式。
 *
 */
public abstract class ProgressIndicatorSpec {

    // 指标颜色。
    @NonNull
    public int[] indicatorColors = new int[0];

    // 轨道颜色。
    @ColorInt
    public int trackColor;

    // 厚度。以像素为单位。
    @Px
    public int trackThickness;

    // 指标大小。以像素为单位。
    @Px
    public int indicatorSize;

    // 指示灯动画的方向。
    public int indicatorDirection;

    // 显示动画。
    public int showAnimationBehavior;

    /**
     * @param context    Context.
     * @param attrs      AttributeSet.
     * @param styleAttr  风格Attr。
     * @param defStyleRes 默认样式解决方案。
     */
    public ProgressIndicatorSpec(@NonNull Context context,
        @Nullable AttributeSet attrs,
        @AttrRes int styleAttr,
        @StyleRes int defStyleRes) {
        int defaultTrackThickness = context.getResources().getDimensionPixelSize(1896286288);
        TypedArray a = ThemeEnforcement.obtainStyledAttributes(context, attrs,
            com.alibaba.weex.R.styleable.BaseProgressIndicator, styleAttr, defStyleRes);
        indicatorSize = StyledResourceUtils.getDimensionPixelSize(context, a, 8, defaultTrackThickness);
        // The track is at most half the indicator size; for example, indicatorSize 10 with a
        // styled thickness of 8 gives min(8, 5) = 5.
        trackThickness = Math.min(StyledResourceUtils.getDimensionPixelSize(context, a, 7, defaultTrackThickness),
            indicatorSize / 2);
        indicatorDirection = a.getInt(4, 0);
        showAnimationBehavior = a.getInt(1, 0);
        initIndicatorColors(context, a);
        initTrackColor(context, a);
        // The TypedArray is recycled only after both colour helpers have read from it.
        a.recycle();
    }

    /**
     * 由子类实现的样式处理。
     */
    public abstract void onAttributesLoaded();

    /**
     * 具有显示动画行为。
     *
     * @return 行为
     */
    public boolean hasShowAnimationBehavior() {
        return showAnimationBehavior != 0;
    }

    /**
     * 具有指示器方向。
     *
     * @return 方向
     */
    public boolean hasIndicatorDirection() {
        return indicatorDirection != 0;
    }

    public final void initIndicatorColors(@NonNull Context context, @NonNull TypedArray a) {
        // Three cases: no value gives a one-element array holding the theme colour, a plain colour
        // gives a one-element array of that colour, and a reference is loaded as an int-array
        // resource that must not be empty.
        if (!a.hasValue(2)) {
            // 未设置指示器颜色时，使用主题颜色。
            indicatorColors = new int[] {
                ThemeColorUtils.getColor(context, 1896087839, -1)
            };
        } else if (a.peekValue(2).type
            != TypedValue.TYPE_REFERENCE) {
            // 指示器颜色为单一颜色。
            indicatorColors = new int[] {
                a.getColor(2, -1)
            };
        } else {
            indicatorColors = context.getResources()
                .getIntArray(a.getResourceId(2, -1));
            if (indicatorColors.length == 0) {
                throw new IllegalArgumentException("indicatorColors cannot be empty when indicatorColor "
                    + "is not used.");
            }
        }
    }

    public final void initTrackColor(@NonNull Context context, @NonNull TypedArray a) {
        // Without a track colour, the first indicator colour is reused with the theme's
        // disabledAlpha; for example, the 0.2 fallback gives alpha (int) (0.2 * 255) = 51.
        // indicatorColors always has at least one entry by this point.
        if (a.hasValue(6)) {
            trackColor = a.getColor(6, -1);
        } else {
            // 未设置轨道颜色时，使用第一个指示器颜色并应用 disabledAlpha 透明度。
            trackColor = indicatorColors[0];
            TypedArray themeTypedArray = context.getTheme()
                .obtainStyledAttributes(new int[] { android.R.attr.disabledAlpha });
            float disabledAlpha = themeTypedArray.getFloat(0, 0.2f);
            themeTypedArray.recycle();
            trackColor = ThemeColorUtils.withAlpha(trackColor, (int) (disabledAlpha * 255));
        }
    }
}
