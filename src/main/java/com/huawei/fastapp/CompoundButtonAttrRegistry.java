/*
 * Registers, for CompoundButton views, which handler class loads the "button" and "buttonTint"
 * attributes, keyed by attribute name plus view class; existing entries for those keys are
 * replaced.
 */
package com.huawei.fastapp;

import android.widget.CompoundButton;

import java.util.Map;

/**
 * CompoundButton drawableProvider registry
 */
public class CompoundButtonAttrRegistry implements AttrRegistry {
    @Override
    public void register(Map<ResourceCacheManager.ResourceKey, Class<? extends ViewAttributeHandler>> map) {
        map.put(ResourceCacheManager.ResourceKey.create("button", CompoundButton.class), ButtonDrawableLoader.class);
        map.put(ResourceCacheManager.ResourceKey.create("buttonTint", CompoundButton.class),
                ButtonTintDrawableLoader.class);
    }
}
