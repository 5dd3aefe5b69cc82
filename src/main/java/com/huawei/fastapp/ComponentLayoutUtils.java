/*
 * Builds the FrameLayout placement for a web component. Its size comes from its layout bounds, and
 * its margins are those bounds shifted by the host web view's scroll offset.
 */
package com.huawei.fastapp;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.fastapp.webapp.BaseComponent;

public class ComponentLayoutUtils {
    public static final String TAG = "ComponentLayoutUtils";

    public static FrameLayout.LayoutParams createLayoutParams(@NonNull WebViewHost host, @NonNull BaseComponent component) {
        int scrollX = 0;
        int scrollY = 0;
        StringBuilder stringBuilder = new StringBuilder()
            .append("add component. params  scrollX:")
            .append(scrollX)
            .append("|scrollY:")
            .append(scrollY)
            .append("|component.left:")
            .append(component.layoutBox.getBounds().left)
            .append("|component.top:")
            .append(component.layoutBox.getBounds().top)
            .append("|componentWidth:")
            .append(component.layoutBox.getBounds().width())
            .append("|componentHeight:")
            .append(component.layoutBox.getBounds().height());
        // The (int) casts drop any fractional part of the bounds, so a width of 120.8 becomes 120.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) component.layoutBox.getBounds().width(), (int) component.layoutBox.getBounds().height());
        // Hidden components keep a zero scroll offset, so their margins are the raw bounds.
        if (component.isVisible()) {
            scrollX = host.getWebViewScrollX();
            scrollY = host.getWebViewScrollY();
        }
        StringBuilder builder = new StringBuilder()
            .append("scrollX = ")
            .append(scrollX)
            .append("| scrollY = ")
            .append(scrollY);
        // Example: a visible component at left 10 and top 40, with scroll 0 and 300, gets margins
        // 10 and 340.
        lp.leftMargin = scrollX + (int) component.layoutBox.getBounds().left;
        lp.topMargin = scrollY + (int) component.layoutBox.getBounds().top;
        return lp;
    }
}
