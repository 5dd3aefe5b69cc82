package com.huawei.fastapp;

import java.util.Map;

/**
 * An extension of the skin library: the attribute handlers it adds, keyed by attribute name and view class.
 */
public interface SkinModule {
    void registerHandlers(Map<AttributeHelper.AttributeKey, Class<? extends ViewAttributeHandler>> handlers);
}
