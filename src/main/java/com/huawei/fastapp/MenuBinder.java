/*
 * Both methods have empty bodies, so binding or unbinding a menu has no effect.
 */
package com.huawei.fastapp;

import android.view.Menu;

import androidx.annotation.NonNull;

public final class MenuBinder {
    public static void bindMenu(OptionsMenuHost menuHost, @NonNull Menu menu) {}

    public static void unbindMenu(OptionsMenuHost menuHost, @NonNull Menu menu) {}
}
