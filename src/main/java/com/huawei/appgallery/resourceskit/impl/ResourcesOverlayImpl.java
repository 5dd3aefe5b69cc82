/*
 * Answers Resources lookups by first trying an overlay resource and falling back to the requested
 * one. For an id, it reads the resource name and swaps it for an overlay name, taken from
 * ResourcesKitImpl's explicit table or else from its mapping callback with the current suite. It
 * then looks the overlay name up again with the same type and package, and a nonzero id is used
 * instead of the original. String text then has its ${name} variables expanded by Variables, which
 * resolves names through this object's getIdentifier.
 */
package com.huawei.appgallery.resourceskit.impl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.appgallery.resourceskit.api.IResourcesOverlay;

public class ResourcesOverlayImpl implements IResourcesOverlay {

    private final Context            mAppContext;
    private final Resources          mResources;
    private final Variables          mVariables;

    public ResourcesOverlayImpl(Context context, Resources resources) {
        this.mAppContext = context;
        this.mResources = resources;
        this.mVariables = new Variables(context, this);
    }

    /**
     * Ids from the app's own package use the short entry name, e.g. "com.example:string/title"
     * becomes "title" and, with the default mapping and suite "dark", is looked up as
     * "title_rro_dark". Ids from other packages keep the full "package:type/entry" name, which
     * getIdentifier accepts as fully qualified. An unknown id throws NotFoundException here,
     * before any fallback.
     */
    private int getOverlayIdentifier(int id) throws Resources.NotFoundException {
        String name = mResources.getResourceName(id);
        String defType = mResources.getResourceTypeName(id);
        String defPackage = mResources.getResourcePackageName(id);

        if (defType != null && defPackage != null && defPackage.equals(mAppContext.getPackageName())) {
            name = mResources.getResourceEntryName(id);
        }
        return getOverlayIdentifier(name, defType, defPackage);
    }

    @Override
    public int getColor(int id) throws Resources.NotFoundException {
        int overlayId = getOverlayIdentifier(id);
        if (overlayId != 0) {
            return mResources.getColor(overlayId);
        }
        return mResources.getColor(id);
    }

    @Override
    public Drawable getDrawable(int id) throws Resources.NotFoundException {
        int overlayId = getOverlayIdentifier(id);
        if (overlayId != 0) {
            return mResources.getDrawable(overlayId);
        }
        return mResources.getDrawable(id);
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        int overlayId = getOverlayIdentifier(name, defType, defPackage);
        if (overlayId != 0) {
            return overlayId;
        }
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
        int overlayId = getOverlayIdentifier(id);
        CharSequence text;
        if (overlayId != 0) {
            text = mResources.getText(overlayId);
        } else {
            text = mResources.getText(id);
        }

        // Only plain String text is expanded; styled CharSequence text is returned unchanged.
        if (text instanceof String) {
            return mVariables.replaceVariables((String) text);
        }
        return text;
    }

    @Override
    public String getString(int id, Object... formatArgs) throws Resources.NotFoundException {
        // Variables are expanded before formatting, so their values become part of the format
        // string; from Android N on, the first configured locale is used.
        String format = getText(id).toString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return String.format(mResources.getConfiguration().getLocales().get(0), format, formatArgs);
        }
        return String.format(mResources.getConfiguration().locale, format, formatArgs);
    }

    @Override
    public int getColor(int id, Resources.Theme theme) throws Resources.NotFoundException {
        int overlayId = getOverlayIdentifier(id);
        if (overlayId != 0) {
            return getColorCompatible(overlayId, theme);
        }
        return getColorCompatible(id, theme);
    }

    @Override
    public Drawable getDrawable(int id, Resources.Theme theme) throws Resources.NotFoundException {
        int overlayId = getOverlayIdentifier(id);
        if (overlayId != 0) {
            return mResources.getDrawable(overlayId, theme);
        }
        return mResources.getDrawable(id, theme);
    }

    @Override
    public CharSequence getText(int id, CharSequence def) {
        CharSequence text;
        try {
            // Also returns def when the id itself is unknown, since getOverlayIdentifier throws
            // before reaching the fallback.
            text = getText(id);
        } catch (Resources.NotFoundException e) {
            text = def;
        }
        return text;
    }

    private int getColorCompatible(int id, Resources.Theme theme) throws Resources.NotFoundException {
        // The theme is used from Android M on and ignored below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return mResources.getColor(id, theme);
        }
        return mResources.getColor(id);
    }

    private int getOverlayIdentifier(String name, String defType, String defPackage) {
        // The explicit table wins, and the callback runs only when the table has no entry. If both
        // give nothing, the original name is looked up, so a nonzero result can be the requested
        // resource itself.
        String overlay = ResourcesKitImpl.getOverlay(name);
        if (!TextUtils.isEmpty(overlay) || !TextUtils.isEmpty(overlay = ResourcesKitImpl.sOverlayMapping.overlay(
            ResourcesKitImpl.sSuite, name))) {
            name = overlay;
        }
        return mResources.getIdentifier(name, defType, defPackage);
    }

}
