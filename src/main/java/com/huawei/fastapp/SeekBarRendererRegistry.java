package com.huawei.fastapp;

import android.widget.AbsSeekBar;

import java.util.Map;

/**
 * Each key pairs an attribute name with AbsSeekBar. Putting the same key again replaces the
 * earlier class.
 */
public class SeekBarRendererRegistry implements AttributeRegistrar {
    @Override
    public void register(Map<SkinAttrRegistry.PropertyKey, Class<? extends ViewAttributeHandler>> tintTargetMap) {
        tintTargetMap.put(SkinAttrRegistry.PropertyKey.of("thumbTint", AbsSeekBar.class), SeekBarTintTarget.class);
        tintTargetMap.put(SkinAttrRegistry.PropertyKey.of("thumb", AbsSeekBar.class), SeekBarThumbBinder.class);
    }
}
