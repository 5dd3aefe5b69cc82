package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.TooltipCompat;

/**
 * The tip of an icon-only button (the search buttons of the home title bar, the action bar and
 * "mine"): once attached, a long press or hover shows the button's name, and screen readers read
 * it. The icon argument is the one the button shows; the platform tip shows the name only.
 */
public class ButtonTipHelper {
    private final View view;

    private final String tipText;

    public ButtonTipHelper(View view, Drawable icon, String tipText) {
        this.view = view;
        this.tipText = tipText;
    }

    /**
     * Gives the button its name as tooltip and content description; nothing without a view or a
     * name.
     */
    public void attach() {
        if (view == null || TextUtils.isEmpty(tipText)) {
            return;
        }
        view.setContentDescription(tipText);
        TooltipCompat.setTooltipText(view, tipText);
    }
}
