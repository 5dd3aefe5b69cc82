/*
 * Registers view attribute handlers in a map supplied by the caller: background on View maps to
 * DrawableBinder, and backgroundTint on View maps to ColorAttribute.
 */
package com.huawei.fastapp;

import android.view.View;

import java.util.Map;

public class ViewAttributeMapper implements AttributeRegistrar {

    private static final String ATTR_ANDROID_BACKGROUND = "background";

    private static final String ATTR_ANDROID_BACKGROUND_TINT = "backgroundTint";

    public ViewAttributeMapper() {
    }

    @Override
    public void registerBindings(Map<AttributeMapping.PropertyKey, Class<? extends ViewAttributeHandler>> propertiesMap) {
        // put replaces any handler already bound to the same key, so the last registrar to run
        // decides the binding.
        propertiesMap.put(AttributeMapping.PropertyKey.of(ATTR_ANDROID_BACKGROUND, View.class), DrawableBinder.class);
        propertiesMap.put(AttributeMapping.PropertyKey.of(ATTR_ANDROID_BACKGROUND_TINT, View.class), ColorAttribute.class);
    }
}
