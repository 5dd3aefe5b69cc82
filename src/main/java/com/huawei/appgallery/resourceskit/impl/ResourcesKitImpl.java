/*
 * Holds the static state every overlay object shares: the suite from setEnabled, the
 * name-to-overlay table and the mapping callback. ResourcesOverlayImpl reads this state on each
 * lookup, so later changes reach existing objects. The suite, however, is tested only when
 * newResourcesOverlay builds an object.
 */
package com.huawei.appgallery.resourceskit.impl;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.huawei.appgallery.resourceskit.api.IOverlayMapping;
import com.huawei.appgallery.resourceskit.api.IResourcesOverlay;

import java.util.HashMap;
import java.util.Map;

public final class ResourcesKitImpl {

    static        String                sSuite          = "";
    static        IOverlayMapping       sOverlayMapping = new OverlayMappingDefault();
    private static Map<String, String> sOverlays = new HashMap<>();

    public static void setEnabled(String suite) {
        sSuite = suite;
    }

    public static void setOverlayMapping(IOverlayMapping mapping) {
        // A null mapping is ignored, keeping the previous or default one.
        if (mapping != null) {
            sOverlayMapping = mapping;
        }
    }

    public static void addOverlay(String name, String overlay) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(overlay)) {
            sOverlays.put(name, overlay);
        }
    }

    public static String getOverlay(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Unregistered names give null and empty names give an empty string; the caller treats
            // both as having no explicit overlay.
            return sOverlays.get(name);
        }
        return "";
    }

    public static IResourcesOverlay newResourcesOverlay(Context context, Resources resources) {
        if (context == null || resources == null) {
            throw new NullPointerException("context or resources must not be null.");
        }
        // With no suite set, the returned object skips overlay lookup and only expands variables;
        // both kinds receive the application context.
        if (TextUtils.isEmpty(sSuite)) {
            return new ResourcesWrapper(context.getApplicationContext(), resources);
        } else {
            return new ResourcesOverlayImpl(context.getApplicationContext(), resources);
        }
    }
}
