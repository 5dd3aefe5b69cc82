/*
 * Tints the track of a SwitchCompat from a skin colour resource. applySkin ignores other views and
 * value types other than "color_state_list" or "color". ResFetcherCall then fetches the resource
 * and hands the ColorStateList to SwitchTintCallback, which applies it as the track tint.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import java.lang.ref.WeakReference;

/**
 * \u8bbe\u7f6ESwitch\u7684\u6837\u5f0f
 */
public class SwitchTintApplier2 extends ViewAttributeHandler {
    public SwitchTintApplier2() {
        attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean isColorChanged) {
        if (!(view instanceof SwitchCompat)) {
            return;
        }

        SwitchCompat switchCompat = (SwitchCompat) view;

        if (!"color_state_list".equals(attrValueTypeName) && !"color".equals(attrValueTypeName)) {
            return;
        }

        // A "color" value is also requested as a colour state list.
        attrValue = "color_state_list";
        ResFetcherCall.create(view.getContext(), this,
                new SwitchTintCallback(switchCompat)).finish3(isColorChanged);
    }

    public static final class SwitchTintCallback extends ResultCallback12<ViewAttributeHandler, ColorStateList> {
        /**
         * Held weakly so a pending fetch does not keep the view alive. If the view has been
         * collected, the result is dropped.
         */
        public WeakReference<SwitchCompat> compatRef;

        public SwitchTintCallback(SwitchCompat switchCompat) {
            compatRef = new WeakReference<>(switchCompat);
        }

        @Override
        public void onSuccess(ColorStateList result) {
            SwitchCompat switchCompat = compatRef.get();
            if (switchCompat != null) {
                switchCompat.setTrackTintList(result);
            }
        }
    }
}
