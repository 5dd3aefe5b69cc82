/*
 * Looks up resources by name in the package of the context stored by init, so init must run first;
 * before that every method fails on the null context. Lookups go through Resources.getIdentifier,
 * which gives 0 for an unknown name.
 */
package com.huawei.hms.game;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class ResourceHelper {
    private static Context appContext;
    private static String packageName;

    public static Context getContext() {
        return appContext;
    }

    public static int getDrawableResId(String drawableName) {
        return appContext.getResources().getIdentifier(drawableName, "drawable", packageName);
    }

    public static int getViewId(String viewName) {
        return appContext.getResources().getIdentifier(viewName, "id", packageName);
    }

    public static int getLayoutResId(String drawableName) {
        return appContext.getResources().getIdentifier(drawableName, "layout", packageName);
    }

    public static String getString7(String stringName) {
        // An unknown name gives id 0, for which getString throws Resources.NotFoundException
        // instead of returning a value.
        String thisString = appContext.getResources().getString(getStringResId(stringName));
        return (thisString == null) ? "" : thisString;
    }

    public static int getStringResId(String stringName) {
        return appContext.getResources().getIdentifier(stringName, "string", packageName);
    }

    public static Drawable getDrawable3(String drawableName) {
        return appContext.getResources().getDrawable(getDrawableResId(drawableName));
    }

    /**
     * Keeps the context as passed; the package name read here is used by every later lookup.
     */
    public static void init(Context context) {
        appContext = context;
        packageName = context.getPackageName();
    }
}
