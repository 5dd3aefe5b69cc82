/*
 * Builds a popup whose content is a vertical layout holding a single button, with the button text
 * chosen by the media type passed in; every other part of the window's look is fixed in the
 * constructor. Callers use getButton to enable the button or attach a click handler. This works
 * because the constructor installs the layout as the content view before anything else can ask for
 * it.
 */
package com.huawei.ascf.common.widget.previewmeida;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.huawei.ascf.common.utils.DensityUtil;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import huawei.android.widget.HwPopupWindow;

import org.jetbrains.annotations.NotNull;

class MenuWindow extends HwPopupWindow {

    /**
     * Generated once for the class, so every window gives its button the same id and getButton can
     * look it up inside its own content view.
     */
    private static final int buttonId = View.generateViewId();

    public MenuWindow(Context context, @NotNull String type) {
        super(context);

        // 弹出的内容布局
        final int buttonPadding = DensityUtil.dipToPx(context, 5.0f); // 按钮的内边距
        final int layoutPadding = DensityUtil.dipToPx(context, 2.0f); // 布局的内边距

        LinearLayout layout = new LinearLayout(context);
        layout.setMinimumWidth(DensityUtil.dipToPx(context, 224.0f));
        layout.setPadding(
            layoutPadding, layoutPadding, // 左，上
            layoutPadding, layoutPadding); // 右，下
        layout.setOrientation(LinearLayout.VERTICAL);

        HwButton button = new HwButton(context);
        button.setId(buttonId);
        button.setAllCaps(false);
        button.setPadding(0, buttonPadding, 0, buttonPadding);

        // 根据不同的类型，用不同的按钮字符
        if ("image".equals(type)) {
            button.setText(1897005393);
        } else {
            button.setText(1897005395);
        }

        button.setBackgroundResource(1896350815);
        button.setTextColor(ContextCompat.getColorStateList(context, 1896218934));
        button.setHeight(DensityUtil.dipToPx(context, 48.0f));

        layout.addView(button);
        setContentView(layout);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFFFFFFFF);
        drawable.setCornerRadius(context.getResources().getDimension(1896284675));
        setOutsideTouchable(false);
        setBackgroundDrawable(drawable);
        // The elevation reuses the 5dp button padding, converted to pixels.
        setElevation(buttonPadding);
    }

    /**
     * 获取内部按钮
     *
     * @return 按钮控件
     */
    public HwButton getButton() {
        return getContentView().findViewById(buttonId);
    }
}
