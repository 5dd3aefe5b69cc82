package com.huawei.fastapp;

import android.graphics.drawable.Drawable;

import com.google.android.material.navigation.NavigationView;
import com.huawei.skinner.annotation.SkinAdapter;
import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

/**
 * Skin attributes itemIconTint and itemTextColor are applied by calling the named NavigationView
 * setters.
 */
@SkinMethods({@SkinMethod(attribute = "itemIconTint", method = "setItemIconTintList", type = NavigationView.class), @SkinMethod(attribute = "itemTextColor", method = "setItemTextColor", type = NavigationView.class)})
public class SkinNavigationView {
    // itemBackground goes through this adapter, which passes the drawable straight to
    // NavigationView.
    @SkinAdapter("itemBackground")
    public static void setItemBackground(NavigationView navigationView, Drawable drawable) {
        navigationView.setItemBackground(drawable);
    }
}
