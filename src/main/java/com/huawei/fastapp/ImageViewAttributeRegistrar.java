/*
 * Maps the src and tint attributes of ImageView to the handler classes ImageDrawableEffect and
 * ImageTintTask. An existing entry under the same key is replaced.
 */
package com.huawei.fastapp;

import android.widget.ImageView;

import java.util.Map;

public class ImageViewAttributeRegistrar implements AttributeRegistrar {

    @Override
    public void registerAttributes(Map<SkinAttrRegistry.PropertyKey, Class<? extends ViewAttributeHandler>> attributesMap) {
        attributesMap.put(SkinAttrRegistry.PropertyKey.of("src", ImageView.class), ImageDrawableEffect.class);
        attributesMap.put(SkinAttrRegistry.PropertyKey.of("tint", ImageView.class), ImageTintTask.class);
    }
}
