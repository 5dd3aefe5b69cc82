package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Switch;

import java.lang.ref.WeakReference;

/**
 * Skin attribute handler that applies a drawable or color resource to a Switch. applySkin accepts
 * only those two resource types and sets attrValue to "drawable". It then fetches the resource
 * through ResFetcherCall, and the callback passes the result to SwitchSkinAdapter.setTrack, so the
 * track changes, not the thumb.
 */
public class SwitchThumbApplier extends ViewAttributeHandler {

    public SwitchThumbApplier() {
        // attrId starts at 0 for every instance.
        attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean enableCache) {
        if (!(view instanceof Switch)) {
            return;
        }

        Switch switchView = (Switch) view;

        // Any other resource type leaves the view unchanged.
        if (!"drawable".equals(attrValueTypeName) && !"color".equals(attrValueTypeName)) {
            // Only drawable or color resources are handled
            return;
        }

        // attrValue becomes "drawable" for both drawable and color types before the fetch starts.
        this.attrValue = "drawable";
        // Apply the drawable to the Switch
        ResFetcherCall.create(view.getContext(), this, new SwitchThumbCallback(switchView))
                .finish3(enableCache);
    }

    public static final class SwitchThumbCallback extends ResultCallback12<ViewAttributeHandler, Drawable> {
        /**
         * A weak reference keeps a pending fetch from holding the Switch in memory; if the view is
         * collected first, the result is dropped.
         */
        public WeakReference<Switch> switchRef;

        public SwitchThumbCallback(Switch switchView) {
            switchRef = new WeakReference<Switch>(switchView);
        }

        @Override
        public void onSuccess(Drawable data) {
            Switch switchView = switchRef.get();
            if (switchView != null) {
                SwitchSkinAdapter.setTrack(switchView, data);
            }
        }
    }
}
