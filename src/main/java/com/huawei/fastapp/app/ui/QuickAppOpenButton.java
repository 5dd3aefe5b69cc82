/*
 * Extends HwButton with auto-sized text and colour handling. applyColorStates turns plain colours
 * into state-aware backgrounds and text colours for the pressed, disabled and default states, and
 * each background is a rounded rectangle from createRoundedDrawable. setParam enables or disables
 * the button from a card bean, and that choice decides which of those states is drawn.
 */
package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.alibaba.weex.R;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.fastapp.ColorUtils;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

/**
 * Customized HwButton supporting pressed, disabled and default color states.
 */
public class QuickAppOpenButton extends HwButton {
    /**
     * Factor passed to ColorUtils.withAlpha to derive the disabled background and text colours.
     */
    public static final float DISABLED_ALPHA_RATIO = 0.38f;

    public QuickAppOpenButton(Context context) {
        this(context, null);
    }

    public QuickAppOpenButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickAppOpenButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAutoText();
    }

    private void initAutoText() {
        // The maximum, minimum and step of the auto text size all come from dimension resources,
        // read as pixel sizes.
        setAutoTextSize(0, getContext().getResources().getDimensionPixelSize(R.dimen.text_max_size));
        setAutoTextInfo(getContext().getResources().getDimensionPixelSize(R.dimen.text_min_size),
            getContext().getResources().getDimensionPixelSize(R.dimen.text_resolution),
            0);
    }

    /**
     * Every state background uses the same corner radius, so the pressed and disabled shapes line
     * up with the default one.
     */
    public final Drawable createRoundedDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(getContext().getResources().getDimension(R.dimen.quick_item_button_corner));
        drawable.setColor(color);
        return drawable;
    }

    /**
     * 设置按钮背景及文字颜色，禁用状态使用38%透明度的颜色；传入0的颜色值不做修改。
     *
     * @param color 颜色值
     * @param fontColor 字体颜色值
     * @param pressedColor 点击颜色值
     */
    public void applyColorStates(int color, int fontColor, int pressedColor) {
        // A colour of 0 leaves the current background untouched, so fully transparent black cannot
        // be requested through this method.
        if (color != 0) {
            Drawable selectedDrawable = createRoundedDrawable(color);
            int selectedPressedColor = pressedColor != 0 ? pressedColor : getContext().getResources().getColor(R.color.fastapp_button_bg_color);
            // The pressed colour is layered over the base colour, so a translucent pressed colour
            // tints the base rather than replacing it. When pressedColor is 0, the
            // fastapp_button_bg_color resource is layered instead.
            LayerDrawable selectedPressedDrawable = new LayerDrawable(new Drawable[]{selectedDrawable, createRoundedDrawable(selectedPressedColor)});
            Drawable disableColorDrawable = createRoundedDrawable(ColorUtils.withAlpha(color, DISABLED_ALPHA_RATIO));

            // StateListDrawable uses the first entry whose states match, so the empty default set
            // must come last or it would hide the pressed and disabled entries. A state that is
            // both pressed and disabled therefore shows the layered pressed drawable.
            StateListDrawable colorDrawable = new StateListDrawable();
            colorDrawable.addState(new int[]{android.R.attr.state_pressed}, selectedPressedDrawable);
            colorDrawable.addState(new int[]{- android.R.attr.state_enabled}, disableColorDrawable);
            // Default
            colorDrawable.addState(new int[]{}, selectedDrawable);
            setBackground(colorDrawable);
        }
        // A fontColor of 0 keeps the current text colours.
        if (fontColor != 0) {
            int disableTextColor = ColorUtils.withAlpha(fontColor, DISABLED_ALPHA_RATIO);
            int[] colorList = new int[]{disableTextColor, fontColor};
            // States and colours pair by index: not-enabled maps to the faded colour, and the
            // empty set matches every other state.
            int[][] states = new int[][]{{- android.R.attr.state_enabled}, {}};
            setTextColor(new ColorStateList(states, colorList));
        }
    }

    /**
     * 更新打开按钮状态
     *
     * @param data 标示卡片信息，nonAdaptType为3时按钮不能点击，其它状态按钮可点
     */
    public void setParam(BaseDistCardBean data) {
        // A null bean leaves the button enabled. Only nonAdaptType 3 disables it.
        if (data != null && data.getNonAdaptType_() == 3) {
            setEnabled(false);
        } else {
            setEnabled(true);
        }
    }
}
