/*
 * Applies a skin resource to a ListView's overscroll footer. The resource is fetched through
 * ResFetcherCall, and the result is delivered to a callback that holds the list only through a
 * weak reference.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import java.lang.ref.WeakReference;

public class OverscrollFooterStyler extends ViewAttributeHandler {
    public static final class OverscrollFooterCallback extends ResultCallback12<ViewAttributeHandler, Drawable> {
        /**
         * A weak reference, so a pending fetch does not keep a list that has since been discarded
         * in memory.
         */
        public WeakReference<ListView> listView;

        public OverscrollFooterCallback(ListView view) {
            this.listView = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Drawable result) {
            ListView clip = this.listView.get();
            // The list may have been collected before the fetch finished; in that case the result
            // is dropped.
            if (clip != null) {
                clip.setOverscrollFooter(result);
            }
        }
    }

    public OverscrollFooterStyler() {
        this.attrId = 0;
    }

    @Override
    public void applySkin(View target, boolean reset) {
        // Only ListView targets are handled, and only when the attribute's resource type is
        // drawable or color.
        if ((target instanceof ListView) && ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName))) {
            ListView clip = (ListView) target;
            // Color values are also fetched as drawables, so the result can be passed to
            // setOverscrollFooter.
            this.attrValue = "drawable";
            ResFetcherCall.create(target.getContext(), this, new OverscrollFooterCallback(clip)).finish3(reset);
        }
    }
}
