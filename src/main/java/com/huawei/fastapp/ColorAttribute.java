/*
 * Skin attribute handler for color and color-state-list values. It loads a ColorStateList through
 * ResFetcherCall and applies it as the view's background tint.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import java.lang.ref.WeakReference;

public class ColorAttribute extends ViewAttributeHandler {
    public ColorAttribute() {
        this.attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean force) {
        // instanceof also rejects a null view, and any other value type name is ignored.
        if (view instanceof View && ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName))) {
            // Both accepted type names are normalized to the same value before loading.
            this.attrValue = "color_state_list";
            Context context = view.getContext();
            ColorAttribute.ColorStateListLoadCallback callback = new ColorAttribute.ColorStateListLoadCallback(view);
            ResFetcherCall.create(context, this, callback).finish3(force);
        }

    }

    public static final class ColorStateListLoadCallback extends ResultCallback12<ViewAttributeHandler, ColorStateList> {

        /**
         * Held weakly so a pending load does not keep the view alive; onSuccess does nothing once
         * the view has been collected.
         */
        public WeakReference<View> viewRef;

        public ColorStateListLoadCallback(View view) {
            this.viewRef = new WeakReference(view);
        }

        @Override
        public void onSuccess(ColorStateList colors) {
            View view = (View) this.viewRef.get();
            if (view != null) {
                SkinBinding.applyBackgroundTint(view, colors);
            }

        }
    }
}
