/*
 * Passes every lookup straight to the wrapped Resources with no overlay step; newResourcesOverlay
 * returns it when no suite is set. Its only addition is ${name} expansion of String text by
 * Variables, which resolves names through this object and so without overlays.
 */
package com.huawei.appgallery.resourceskit.impl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.huawei.appgallery.resourceskit.api.IResourcesOverlay;

public class ResourcesWrapper implements IResourcesOverlay {

    private final Resources mResources;
    private final Variables mVariables;

    public ResourcesWrapper(Context context, Resources resources) {
        this.mResources = resources;
        this.mVariables = new Variables(context, this);
    }

    @Override
    public int getColor(int id) throws Resources.NotFoundException {
        return mResources.getColor(id);
    }

    @Override
    public Drawable getDrawable(int id) throws Resources.NotFoundException {
        return mResources.getDrawable(id);
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        // Returns 0 when no resource matches, which Variables treats as an undefined variable.
        return mResources.getIdentifier(name, defType, defPackage);
    }

    @Override
    public Resources getResources() {
        return mResources;
    }

    @Override
    public String getString(int id) throws Resources.NotFoundException {
        return getText(id).toString();
    }

    @Override
    public CharSequence getText(int id) throws Resources.NotFoundException {
        CharSequence text;
        text = mResources.getText(id);
        // Styled, non-String text is returned without expansion.
        if (text instanceof String) {
            return mVariables.replaceVariables((String) text);
        }
        return text;
    }

    @Override
    public CharSequence getText(int id, CharSequence def) {
        CharSequence text;
        try {
            // Any NotFoundException from the lookup gives def instead.
            text = getText(id);
        } catch (Resources.NotFoundException e) {
            text = def;
        }
        return text;
    }

    @Override
    public String getString(int id, Object... formatArgs) throws Resources.NotFoundException {
        // Expansion happens before formatting, so variable values become part of the format
        // string. Android N and later use the first configured locale; older versions use the
        // single locale field.
        String format = getText(id).toString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return String.format(mResources.getConfiguration().getLocales().get(0), format, formatArgs);
        }
        return String.format(mResources.getConfiguration().locale, format, formatArgs);
    }

    @Override
    public int getColor(int id, Resources.Theme theme) throws Resources.NotFoundException {
        int color = 0;
        // Before Android M the theme is ignored and the color comes from the unthemed lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = mResources.getColor(id, theme);
        } else {
            color = mResources.getColor(id);
        }
        return color;
    }

    @Override
    public Drawable getDrawable(int id, Resources.Theme theme) throws Resources.NotFoundException {
        return mResources.getDrawable(id, theme);
    }
}
