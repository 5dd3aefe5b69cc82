/*
 * Skins an ExpandableListView's child divider with a fetched drawable. applySkin checks the view
 * type and attribute type, then asks ResFetcherCall for the resource. DividerDrawableCallback
 * receives the result and sets it as the divider.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ExpandableListView;

import java.lang.ref.WeakReference;

public class ExpandableListDivider extends ViewAttributeHandler {
    private static final String ATTRIBUTE_TYPE = "drawable";

    public ExpandableListDivider() {
        this.attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean enableCache) {
        if (!(view instanceof ExpandableListView)) {
            return;
        }
        ExpandableListView expandableListView = (ExpandableListView) view;
        // Only "drawable" and "color" attribute types are handled; setting attrValue to "drawable"
        // makes both be fetched as a drawable.
        if (ATTRIBUTE_TYPE.equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
            this.attrValue = ATTRIBUTE_TYPE;
            ResFetcherCall.create(view.getContext(), this, new DividerDrawableCallback(expandableListView)).finish3(enableCache);
        }
    }

    public static final class DividerDrawableCallback extends ResultCallback12<ViewAttributeHandler, Drawable> {
        /**
         * Held weakly so a pending fetch does not keep the view alive; if the view is collected
         * first, the result is dropped.
         */
        public WeakReference<ExpandableListView> viewRef;

        public DividerDrawableCallback(ExpandableListView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Drawable result) {
            ExpandableListView view = this.viewRef.get();
            if (view != null) {
                view.setChildDivider(result);
            }
        }
    }
}
