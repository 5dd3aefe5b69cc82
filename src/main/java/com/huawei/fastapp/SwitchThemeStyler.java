/*
 * Re-skins a SwitchCompat by requesting a drawable for this attribute and, once the request
 * succeeds, applying it to the switch through a callback that holds the switch only weakly.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import java.lang.ref.WeakReference;

public class SwitchThemeStyler extends ViewAttributeHandler {

    public SwitchThemeStyler(){
        attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean shallBeDimOrWhite) {
        if (!(view instanceof SwitchCompat)) {
            return;
        }
        SwitchCompat switchCompat = (SwitchCompat)view;
        // Views of other types and attributes that are neither drawable nor color references are
        // ignored; both accepted kinds are requested as a drawable by setting attrValue before the
        // call.
        if (!"drawable".equals(attrValueTypeName) && !"color".equals(attrValueTypeName)) {
            return;
        }
        attrValue = "drawable";
        ResFetcherCall.create(view.getContext(), this, new DrawableCallback(switchCompat))
                .finish3(shallBeDimOrWhite);
    }

    public static final class DrawableCallback extends ResultCallback12<ViewAttributeHandler, Drawable> {
        /**
         * The weak reference lets the switch be collected while the request is pending; onSuccess
         * then finds null and drops the result.
         */
        public WeakReference<SwitchCompat> compatRef;

        public DrawableCallback(SwitchCompat compat) {
            compatRef = new WeakReference<>(compat);
        }

        @Override
        public void onSuccess(Drawable data) {
            SwitchCompat switchCompat = compatRef.get();
            if (switchCompat == null) {
                return;
            }
            ViewDrawableUtil.applyDrawable(switchCompat, data);
        }
    }
}
