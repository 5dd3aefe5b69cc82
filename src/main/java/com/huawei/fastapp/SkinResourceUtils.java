/*
 * Resolves color, color-state-list, drawable and dimension resources, substituting equivalents
 * from the current skin plugin when plugin skinning is on and the default skin is not selected.
 * getResource and getResourceByName follow the same path: a cached entry first, then a lookup by
 * name and type in the plugin's package or packages, then the app's own resource if the plugin
 * yields nothing. A successful plugin lookup is stored in ResourceCacheManager, so a later call
 * for the same id and type skips the identifier search. Every load ends in getResourceByType,
 * whose color getters can also recolor values that match the theme's default color.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.res.ResourcesCompat;

public class SkinResourceUtils {
    /**
     * Returns null unless the cache has an entry for this id and type recorded under the current
     * skin name. Callers treat null as a miss and search the plugin again.
     */
    public static Object getCachedResource(int originResId, String attrValueType, PluginPackage currentPlugin) {
        ResourceCacheEntry entry = ResourceCacheManager.getEntry(originResId, attrValueType);
        if (entry == null) {
            return null;
        }
        Object resource = null;
        if (TextUtils.equals(entry.getSkinName(), SkinConfig.getCurrentSkinName())) {
            int resType = entry.getResId();
            // In a multi-package skin, only the package whose path equals the cached location is
            // asked for the cached id. Each other package logs a warning, and a null load keeps
            // the scan going.
            if (currentPlugin.isMultiPackage()) {
                for (int i = 0; i < currentPlugin.pluginResources.size(); i++) {
                    if (TextUtils.equals(currentPlugin.packagePaths.get(i), entry.getLocation())) {
                        resource = getResourceByType(attrValueType, currentPlugin.pluginContexts.get(i), resType);
                        if (resource != null) {
                            return resource;
                        }
                    } else {
                        SkinLog.warn("getCachedResource multiplePackages location not match, entry:" + entry);
                    }
                }
            } else if (TextUtils.equals(entry.getLocation(), currentPlugin.getPath())) {
                resource = getResourceByType(attrValueType, currentPlugin.getPluginContext(), resType);
            } else {
                SkinLog.warn("getCachedResource location not match, entry:" + entry);
            }
        }
        return resource;
    }

    public static Integer getColor(Context context, int originResId) {
        // Starts from SkinConstants.DEFAULT_COLOR. That value is kept, and may still be themed,
        // when context is null or the id is missing.
        Integer colorValue = SkinConstants.DEFAULT_COLOR;
        SkinManager skinManager = SkinManager.getInstance(context);
        if (context != null) {
            try {
                colorValue = ResourcesCompat.getColor(context.getResources(), originResId, context.getTheme());
            } catch (Resources.NotFoundException e) {
                SkinLog.error("ResouceUtils.getColor  NotFoundException1 originResId = " + originResId);
            }
        }
        if (skinManager.isThemeColorEnabled() && colorValue != null) {
            ThemeColors resTheme = ThemeManager.getInstance().getThemeColors();
            int defaultColor = resTheme.getDefaultColor();
            // keep the alpha channel and swap the RGB part for the theme color
            if ((colorValue.intValue() & 0xffffff) == (0xffffff & defaultColor)) {
                colorValue = Integer.valueOf((colorValue.intValue() & -16777216) | (resTheme.getThemeColor() & 0xffffff));
            }
        }
        return colorValue;
    }

    public static Integer getDimensionPixelSize(Context context, int originResId) {
        // Returns null when context is null or the dimension is missing; getResource treats that
        // null as a miss and falls back.
        if (context != null) {
            try {
                return context.getResources().getDimensionPixelSize(originResId);
            } catch (Resources.NotFoundException e) {
                SkinLog.error("SkinManager.getDimensionPixelSize NotFoundException1 originResId = " + originResId);
            }
        }
        return null;
    }

    public static Drawable getDrawable(Context context, int originResId) {
        // Returns null when context is null or the drawable is missing, so callers can fall back
        // to the default skin.
        if (context != null) {
            try {
                return ResourcesCompat.getDrawable(context.getResources(), originResId, context.getTheme());
            } catch (Resources.NotFoundException e) {
                SkinLog.error("SkinManager.getDrawable NotFoundException1 originResId=" + originResId);
            }
        }
        return null;
    }

    public static ColorStateList getColorStateList(Context context, int originResId) {
        if (context != null) {
            try {
                return ResourcesCompat.getColorStateList(context.getResources(), originResId, context.getTheme());
            } catch (Resources.NotFoundException e) {
                SkinLog.error("SkinManager.convertToColorStateList NotFoundException1 originResId = " + originResId);
            }
        }
        // Fallback when context is null or the list is missing: a single-color list built from
        // getColor, which already applies theme recoloring.
        Integer color = getColor(context, originResId);
        return color != null ? ColorStateList.valueOf(color.intValue()) : null;
    }

    public static ColorStateList getColorStateListWithSkin(Context context, int originResId) {
        ColorStateList result = getColorStateList(context, originResId);
        // A null list is returned unchanged.
        if (result == null) {
            return result;
        }
        if (context != null && SkinManager.getInstance(context).isThemeColorEnabled()) {
            ThemeColors resTheme = ThemeManager.getInstance().getThemeColors();
            // With theme colors on, ColorStateListUtils.replaceColor is asked to swap the theme's
            // default color for its theme color. The unreplaced list is kept if that returns null.
            ColorStateList skinRes = ColorStateListUtils.replaceColor(result, resTheme.getDefaultColor(), resTheme.getThemeColor());
            if (skinRes != null) {
                return skinRes;
            }
        }
        return result;
    }

    public static Object getResource(Context context, int originResId, String attrValueType) {
        SkinManager skinManager = SkinManager.getInstance(context);
        Context defaultContext = skinManager.getContext();
        // With plugin skinning off or the default skin selected, the original id is loaded from
        // the skin manager's own context and the cache is never used.
        if (!skinManager.isPluginSkinEnabled() || SkinConfig.isDefaultSkin()) {
            SkinLog.info("isDefaultSkin");
            return getResourceByType(attrValueType, defaultContext, originResId);
        }
        PluginPackage currentPlugin = skinManager.getCurrentSkin();
        if (currentPlugin == null) {
            SkinLog.info("currentPlugin is null");
            return getResourceByType(attrValueType, defaultContext, originResId);
        }
        // A cache hit skips the identifier search below.
        Object resource = getCachedResource(originResId, attrValueType, currentPlugin);
        if (resource != null) {
            return resource;
        }
        Context skinContext = null;
        String location = null;
        String resourceEntryName = null;
        String resourceTypeName = null;
        int targetResId = 0;
        if (currentPlugin.isMultiPackage()) {
            SkinLog.info("isMultiplePackages");
            int resSize = currentPlugin.pluginResources.size();
            for (int i = 0; i < resSize; i++) {
                // Each package is searched by the original resource's entry and type names,
                // resolved through the default context. The first package that returns a non-zero
                // identifier supplies the context. A NotFoundException in one package is logged
                // and the next package is tried.
                try {
                    Resources currentSkinResource = currentPlugin.pluginResources.get(i);
                    String currentPackageName = currentPlugin.packageInfos.get(i).packageName;
                    location = currentPlugin.packagePaths.get(i);
                    resourceEntryName = defaultContext.getResources().getResourceEntryName(originResId);
                    resourceTypeName = defaultContext.getResources().getResourceTypeName(originResId);
                    targetResId = currentSkinResource.getIdentifier(resourceEntryName, resourceTypeName, currentPackageName);
                    if (targetResId != 0) {
                        skinContext = currentPlugin.pluginContexts.get(i);
                        break;
                    }
                } catch (Resources.NotFoundException e) {
                    SkinLog.error("getResource  NotFoundException1 originResId = " + originResId);
                }
            }
        } else {
            skinContext = currentPlugin.getPluginContext();
            Resources currentSkinResource = currentPlugin.getResources();
            location = currentPlugin.getPath();
            String currentPackageName = currentPlugin.getPackageName();
            resourceEntryName = defaultContext.getResources().getResourceEntryName(originResId);
            resourceTypeName = defaultContext.getResources().getResourceTypeName(originResId);
            // getIdentifier returns 0 when the skin package has no resource with this name and
            // type.
            targetResId = currentSkinResource.getIdentifier(resourceEntryName, resourceTypeName, currentPackageName);
        }
        // A non-null plugin result is cached with its package location, so getCachedResource can
        // later pick the same package. Otherwise the original id is loaded from the default
        // context.
        Object result = getResourceByType(attrValueType, skinContext, targetResId);
        if (result != null) {
            ResourceCacheManager.putEntry(originResId, targetResId, resourceEntryName, resourceTypeName, location);
        } else {
            SkinLog.info("getResource from DefaultSkin");
            result = getResourceByType(attrValueType, defaultContext, originResId);
        }
        return result;
    }

    /**
     * Same flow as getResource, except the entry and type names come from the caller instead of
     * from originResId. originResId still keys the cache and is used for the default-skin
     * fallback.
     */
    public static Object getResourceByName(Context context, String resourceEntryName, int originResId, String resourceTypeName, String attrValueType) {
        SkinManager skinManager = SkinManager.getInstance(context);
        Context defaultContext = skinManager.getContext();
        if (!skinManager.isPluginSkinEnabled() || SkinConfig.isDefaultSkin()) {
            SkinLog.info("isDefaultSkin");
            return getResourceByType(attrValueType, defaultContext, originResId);
        }
        PluginPackage currentPlugin = skinManager.getCurrentSkin();
        if (currentPlugin == null) {
            SkinLog.info("currentPlugin is null");
            return getResourceByType(attrValueType, defaultContext, originResId);
        }
        Object resource = getCachedResource(originResId, attrValueType, currentPlugin);
        if (resource != null) {
            return resource;
        }
        Context skinContext = null;
        String location = null;
        int targetResId = 0;
        if (currentPlugin.isMultiPackage()) {
            SkinLog.info("isMultiplePackages");
            int resSize = currentPlugin.pluginResources.size();
            for (int i = 0; i < resSize; i++) {
                Resources currentSkinResource = currentPlugin.pluginResources.get(i);
                String currentPackageName = currentPlugin.packageInfos.get(i).packageName;
                location = currentPlugin.packagePaths.get(i);
                targetResId = currentSkinResource.getIdentifier(resourceEntryName, resourceTypeName, currentPackageName);
                if (targetResId != 0) {
                    skinContext = currentPlugin.pluginContexts.get(i);
                    break;
                }
            }
        } else {
            skinContext = currentPlugin.getPluginContext();
            Resources currentSkinResource = currentPlugin.getResources();
            location = currentPlugin.getPath();
            String currentPackageName = currentPlugin.getPackageName();
            targetResId = currentSkinResource.getIdentifier(resourceEntryName, resourceTypeName, currentPackageName);
        }
        Object result = getResourceByType(attrValueType, skinContext, targetResId);
        if (result != null) {
            ResourceCacheManager.putEntry(originResId, targetResId, resourceEntryName, resourceTypeName, location);
        } else {
            SkinLog.info("getResource from DefaultSkin");
            result = getResourceByType(attrValueType, defaultContext, originResId);
        }
        return result;
    }

    /**
     * Dispatches on the type string. color_state_list goes through theme recoloring, and any
     * unrecognised type gives null, which the callers treat as a miss.
     */
    public static Object getResourceByType(String attrValueType, Context context, int originResId) {
        Object result;
        switch (attrValueType) {
            case "color_state_list":
                result = getColorStateListWithSkin(context, originResId);
                break;
            case "drawable":
                result = getDrawable(context, originResId);
                break;
            case "color":
                result = getColor(context, originResId);
                break;
            case "dimen":
                result = getDimensionPixelSize(context, originResId);
                break;
            default:
                result = null;
                break;
        }
        SkinLog.info("getResource result = " + result + " &attrValueType = " + attrValueType + " &originResId = " + originResId);
        return result;
    }
}
