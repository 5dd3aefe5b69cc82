/*
 * Skin handler that applies a drawable or color resource as a ListView divider. The resource is
 * fetched through ResFetcherCall and delivered to DividerDrawableTarget, which sets it on the view
 * if the view still exists.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import java.lang.ref.WeakReference;

public class ListViewDividerDecorator extends ViewAttributeHandler {

    public ListViewDividerDecorator() {
        super.attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean resetToDefault) {
        if (view instanceof ListView) {
            ListView v = (ListView) view;
            // Other value types and non-ListView views are left unchanged; color values are
            // fetched as a drawable as well.
            if ("drawable".equals(super.attrValueTypeName) || "color".equals(super.attrValueTypeName)) {
                super.attrValue = "drawable";
                ResFetcherCall.create(view.getContext(), this, new DividerDrawableTarget(v)).finish3(resetToDefault);
            }
        }
    }


    public static final class DividerDrawableTarget extends ResultCallback12<ViewAttributeHandler, Drawable> {
        /**
         * A weak reference, so a pending fetch does not keep the view alive.
         */
        public WeakReference<ListView> viewRef;

        public DividerDrawableTarget(ListView v) {
            viewRef = new WeakReference<>(v);
        }

        @Override
        public void onSuccess(Drawable drawable) {
            ListView v = viewRef.get();
            if (v != null) {
                v.setDivider(drawable);
            }
        }
    }
}
