package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.TooltipCompat;

/**
 * Gives an icon-only title button its tip: the text is shown when the button is long-pressed or
 * hovered, and read out by accessibility services.
 */
public class ButtonTipHelper {
    private final View view;

    private final String tip;

    public ButtonTipHelper(View view, Drawable icon, String tip) {
        this.view = view;
        this.tip = tip;
    }

    public void attach() {
        if (view == null) {
            return;
        }
        view.setContentDescription(tip);
        TooltipCompat.setTooltipText(view, tip);
    }

    public void show() {
        attach();
    }
}
