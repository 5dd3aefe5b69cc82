/*
 * Fills the given map with handler classes for nine TextView attributes, each keyed by the
 * attribute name paired with TextView.class, so a lookup by name and view class finds the handler
 * type. Each put replaces any handler already mapped to the same key.
 */
package com.huawei.fastapp;

import android.widget.TextView;

import java.util.Map;

/**
 * Registers the attribute handlers for TextView.
 */
public class TextViewAttributeRegistry implements AttributeRegistrar {
    @Override
    public void registerHandlers(Map<AttributeHelper.AttributeKey, Class<? extends ViewAttributeHandler>> map) {
        map.put(AttributeHelper.AttributeKey.of("drawableEnd", TextView.class), DrawableEndHandler.class);
        map.put(AttributeHelper.AttributeKey.of("textColorHint", TextView.class), TextColorAttribute.class);
        map.put(AttributeHelper.AttributeKey.of("drawableLeft", TextView.class), DrawableLeftHandler.class);
        map.put(AttributeHelper.AttributeKey.of("drawableRight", TextView.class), DrawableRightHandler.class);
        map.put(AttributeHelper.AttributeKey.of("drawableTop", TextView.class), DrawableTopHandler.class);
        map.put(AttributeHelper.AttributeKey.of("drawableStart", TextView.class), DrawableStartHandler.class);
        map.put(AttributeHelper.AttributeKey.of("textColor", TextView.class), TextColorSetter.class);
        map.put(AttributeHelper.AttributeKey.of("drawableBottom", TextView.class), DrawableViewBinder.class);
        map.put(AttributeHelper.AttributeKey.of("drawableTint", TextView.class), TextColorSkin.class);
    }
}
