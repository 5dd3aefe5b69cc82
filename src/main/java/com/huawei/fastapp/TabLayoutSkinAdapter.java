/*
 * Lets the skinning framework recolor a TabLayout. The class annotation maps tabIndicatorColor
 * straight onto setSelectedTabIndicatorColor, and the two static adapters handle the text colors.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;

import com.google.android.material.tabs.TabLayout;
import com.huawei.skinner.annotation.SkinAdapter;
import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

@SkinMethods({
        @SkinMethod(attribute = "tabIndicatorColor", method = "setSelectedTabIndicatorColor", type = TabLayout.class),
})
public class TabLayoutSkinAdapter {
    @SkinAdapter("tabSelectedTextColor")
    public static void setTabSelectedTextColor(TabLayout instance, int color) {
        // Keeps the current default text color and replaces only the selected one.
        instance.setTabTextColors(instance.getTabTextColors().getDefaultColor(), color);
    }

    @SkinAdapter("tabTextColor")
    public static void setTabTextColor(TabLayout instance, ColorStateList colors) {
        instance.setTabTextColors(colors);
    }
}
