package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Switch;

import java.lang.ref.WeakReference;

/**
 * switch attribute handler.
 * Sets the thumb drawable of a Switch when a skin is applied.
 */
public class SwitchTintApplier extends ViewAttributeHandler {
    /**
     * Constructor of SwitchTintApplier.
     */
    public SwitchTintApplier() {
        attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean enableCache) {
        if (!(view instanceof Switch)) {
            return;
        }

        Switch switchView = (Switch) view;

        if (!"drawable".equals(attrValueTypeName) && !"color".equals(attrValueTypeName)) {
            // Only drawable or color resources are handled
            return;
        }

        // Color and drawable types both get here. attrValue is then forced to "drawable" before
        // the fetch, whatever it held.
        this.attrValue = "drawable";

        // Apply the drawable to the Switch
        ResFetcherCall.create(view.getContext(), this, new SwitchDrawableCallback(switchView))
                .finish3(enableCache);
    }

    public static final class SwitchDrawableCallback extends ResultCallback12<ViewAttributeHandler, Drawable> {
        public WeakReference<Switch> switchRef;

        public SwitchDrawableCallback(Switch switchView) {
            // Held weakly so a pending fetch does not keep the Switch alive. If the view has been
            // collected, the result is dropped.
            switchRef = new WeakReference<Switch>(switchView);
        }

        @Override
        public void onSuccess(Drawable data) {
            Switch switchView = switchRef.get();
            if (switchView != null) {
                SwitchSkinAdapter.setThumb(switchView, data);
            }
        }
    }
}
