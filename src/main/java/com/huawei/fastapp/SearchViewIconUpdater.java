/*
 * Applies a skin resource to a SearchView: it accepts only drawable or color values, fetches the
 * drawable asynchronously, and sets it on the view through a callback that holds the view weakly.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SearchView;

import java.lang.ref.WeakReference;

public class SearchViewIconUpdater extends ViewAttributeHandler {
    public SearchViewIconUpdater() {
        // The attribute id is fixed at zero for this handler.
        attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean isSkinDefault) {
        // Any other kind of view is ignored.
        if (!(view instanceof SearchView)) {
            return;
        }

        SearchView searchView = (SearchView) view;

        // Values of any other resource type are ignored.
        if (!("drawable".equals(attrValueTypeName) || "color".equals(attrValueTypeName))) {
            return;
        }

        // Forces the value to "drawable" before fetching, so color values are also fetched as
        // drawables.
        attrValue = "drawable";
        ResFetcherCall.create(view.getContext(), this, new DrawableCallback(searchView)).finish3(isSkinDefault);
    }

    public static final class DrawableCallback extends ResultCallback12<ViewAttributeHandler, Drawable> {
        /**
         * A weak reference, so a pending fetch does not keep the view alive.
         */
        public WeakReference<SearchView> viewRef;

        public DrawableCallback(SearchView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Drawable newDrawable) {
            SearchView view = viewRef.get();
            // The view may have been collected before the fetch finished; then the drawable is
            // dropped.
            if (view != null) {
                DrawableUtils.applyDrawable(view, newDrawable);
            }
        }
    }
}
