/*
 * Applies a skin drawable to a TextView. When the attribute's type name is "drawable" or "color",
 * applySkin marks the value as "drawable" and starts a resource fetch. The callback then sets the
 * fetched drawable as the view's bottom drawable. Views that are not TextViews, and all other type
 * names, are left unchanged.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class DrawableViewBinder extends ViewAttributeHandler {
    public DrawableViewBinder() {
        attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean flag) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                // Color attributes are sent down the same drawable load path as drawable
                // attributes.
                this.attrValue = "drawable";
                ResFetcherCall.create(view.getContext(), this, new DrawableViewBinder.DrawableLoadCallback(textView)).finish3(flag);
            }

        }
    }

    /**
     * Holds the TextView only weakly, so a pending load does not keep the view alive; if the view
     * has been collected, the result is dropped.
     */
    public static final class DrawableLoadCallback extends ResultCallback12<ViewAttributeHandler, Drawable> {
        public WeakReference<TextView> viewRef;

        public DrawableLoadCallback(TextView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Drawable drawable) {
            TextView textView = this.viewRef.get();
            if (textView != null) {
                TextViewSkinHelper.setDrawableBottom(textView, drawable);
            }

        }
    }
}
