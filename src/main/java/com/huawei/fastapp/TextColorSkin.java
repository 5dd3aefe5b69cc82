/*
 * A skin attribute handler that re-applies a text color to TextViews. For TextViews whose
 * attribute type is color_state_list or color, it starts a resource fetch through ResFetcherCall.
 * On success, a weakly held callback passes the resulting ColorStateList to
 * TextViewSkinHelper.setDrawableTint.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class TextColorSkin extends ViewAttributeHandler {
    public TextColorSkin() {
        this.attrId = 0;
    }

    /**
     * Views that are not TextViews, and other attribute types, are ignored without any error.
     */
    @Override
    public void applySkin(View view, boolean flag) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // Sets attrValue on this handler before it is given to ResFetcherCall.create.
                this.attrValue = "color_state_list";
                ResFetcherCall.create(view.getContext(), this, new TextColorCallback(textView)).finish3(flag);
            }
        }
    }

    /**
     * Holds the view weakly, so a pending fetch does not keep the TextView alive.
     */
    public static final class TextColorCallback extends ResultCallback12<ViewAttributeHandler, ColorStateList> {
        public WeakReference<TextView> viewRef;

        public TextColorCallback(TextView textView) {
            this.viewRef = new WeakReference<>(textView);
        }

        @Override
        public void onSuccess(ColorStateList colorStateList) {
            TextView textView = this.viewRef.get();
            // If the view has already been collected, the fetched colors are dropped.
            if (textView != null) {
                TextViewSkinHelper.setDrawableTint(textView, colorStateList);
            }
        }
    }
}
