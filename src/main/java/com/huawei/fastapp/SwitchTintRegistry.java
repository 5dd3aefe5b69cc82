/*
 * Adds to the caller's map which ViewAttributeHandler class processes each of the thumbTint,
 * thumb, trackTint and track attributes on SwitchCompat. Each key pairs the attribute name with
 * SwitchCompat.class, and put replaces any handler already stored under an equal key.
 */
package com.huawei.fastapp;

import androidx.appcompat.widget.SwitchCompat;

import java.util.Map;

public class SwitchTintRegistry implements AttributeRegistrar {

    @Override
    public void registerTints(Map<SkinAttrRegistry.PropertyKey, Class<? extends ViewAttributeHandler>> tintMap) {
        tintMap.put(SkinAttrRegistry.PropertyKey.of("thumbTint", SwitchCompat.class), SwitchTintProcessor.class);
        tintMap.put(SkinAttrRegistry.PropertyKey.of("thumb", SwitchCompat.class), SwitchCompatTinter.class);
        tintMap.put(SkinAttrRegistry.PropertyKey.of("trackTint", SwitchCompat.class), SwitchTintApplier2.class);
        tintMap.put(SkinAttrRegistry.PropertyKey.of("track", SwitchCompat.class), SwitchThemeStyler.class);
    }
}
