/*
 * Registers handler classes for six ProgressBar attributes covering tints and drawables. Each key
 * pairs an attribute name with ProgressBar.class.
 */
package com.huawei.fastapp;

import android.widget.ProgressBar;

import java.util.Map;

public class ProgressBarTintMappings implements AttributeRegistrar {
    @Override
    public void registerMappings(Map<AttributeHelper.AttributeKey, Class<? extends ViewAttributeHandler>> map) {
        map.put(AttributeHelper.AttributeKey.of("progressBackgroundTint", ProgressBar.class), ProgressBackgroundTintAdapter.class);
        map.put(AttributeHelper.AttributeKey.of("progressDrawable", ProgressBar.class), ProgressBarBinding.class);
        map.put(AttributeHelper.AttributeKey.of("progressTint", ProgressBar.class), ProgressBarTintSetter.class);
        map.put(AttributeHelper.AttributeKey.of("indeterminateDrawable", ProgressBar.class), IndeterminateDrawableAdapter.class);
        map.put(AttributeHelper.AttributeKey.of("secondaryProgressTint", ProgressBar.class), ProgressBarTintAttr.class);
        map.put(AttributeHelper.AttributeKey.of("indeterminateTint", ProgressBar.class), ProgressBarTintHandler.class);
    }
}
