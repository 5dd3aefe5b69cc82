/*
 * Registers handler classes for the titleTextColor and subtitleTextColor attributes of
 * android.widget.Toolbar in the given map; Map.put replaces any entry already held under an equal
 * key.
 */
package com.huawei.fastapp;

import android.widget.Toolbar;

import java.util.Map;

public class ToolbarStyleRegistry implements AttrHandlerRegistry {
    @Override
    public void register(Map<ResourceCacheManager.Key, Class<? extends ViewAttributeHandler>> registry) {
        registry.put(ResourceCacheManager.Key.create("titleTextColor", Toolbar.class), ToolbarTitleTextColorLoader.class);
        registry.put(ResourceCacheManager.Key.create("subtitleTextColor", Toolbar.class), ToolbarSubtitleTextColorLoader.class);
    }
}
