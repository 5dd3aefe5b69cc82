/*
 * Applies a switch's tint attribute by fetching a color state list through ResFetcherCall and
 * passing it to SwitchSkinAdapter as the thumb tint.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Switch;

import java.lang.ref.WeakReference;

/**
 * tint property for switch
 */
public class SwitchTintProperty extends ViewAttributeHandler {
    public SwitchTintProperty() {
        attrId = 0;
    }

    /**
     * callback applying the fetched color state list to the switch
     */
    public static final class SwitchTintCallback extends ResultCallback12<ViewAttributeHandler, ColorStateList> {
        /**
         * Held weakly so a pending fetch does not keep the switch alive; if it has been collected,
         * the result is dropped.
         */
        public WeakReference<Switch> switchRef;

        public SwitchTintCallback(Switch v) {
            switchRef = new WeakReference<Switch>(v);
        }

        @Override
        public void onSuccess(ColorStateList tint) {
            Switch v = switchRef.get();
            if (v != null) {
                SwitchSkinAdapter.setThumbTint(v, tint);
            }
        }
    }

    @Override
    public void applySkin(View view, boolean mayReenter) {
        if (!(view instanceof Switch)) {
            return;
        }
        final Switch v = (Switch) view;

        // support color or color_state_list
        if ("color_state_list".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
            attrValue = "color_state_list";

            ResFetcherCall.create(view.getContext(), this, new SwitchTintCallback(v)).finish3(mayReenter);

        }
    }
}
