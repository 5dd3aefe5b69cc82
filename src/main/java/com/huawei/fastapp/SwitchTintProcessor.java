/*
 * A skin handler that applies a thumb tint to SwitchCompat views. When the attribute's value type
 * is color or color_state_list, it fetches a ColorStateList through ResFetcherCall and sets it as
 * the thumb tint. Other views and value types are left untouched.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import java.lang.ref.WeakReference;

/**
 * Applies the thumb tint of a SwitchCompat
 */
public class SwitchTintProcessor extends ViewAttributeHandler {
    public SwitchTintProcessor() {
        attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean forced) {
        if (view instanceof SwitchCompat) {
            SwitchCompat switchCompat = (SwitchCompat) view;
            if ("color_state_list".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
                attrValue = "color_state_list";
                ResFetcherCall.create(view.getContext(), this, new ThumbTintCallback(switchCompat)).finish3(forced);
            }
        }
    }

    public static final class ThumbTintCallback extends ResultCallback12<ViewAttributeHandler, ColorStateList> {
        public WeakReference<SwitchCompat> thumbRef;

        public ThumbTintCallback(SwitchCompat switchCompat) {
            // A weak reference keeps a pending resource fetch from holding the switch in memory.
            thumbRef = new WeakReference<>(switchCompat);
        }

        @Override
        public void onSuccess(ColorStateList value) {
            SwitchCompat switchCompat = thumbRef.get();
            // If the switch has already been collected, the fetched colors are dropped.
            if (switchCompat == null) {
                return;
            }
            switchCompat.setThumbTintList(value);
        }
    }
}
