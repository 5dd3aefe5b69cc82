/*
 * Applies a skinned drawable to a SearchView. When the handler's value type is drawable or color,
 * it asks ResFetcherCall for the resource, and a callback then applies the resulting Drawable to
 * the view.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SearchView;

import java.lang.ref.WeakReference;

public class SearchViewSkinner extends ViewAttributeHandler {

    public SearchViewSkinner() {
        this.attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean isIgnoreRes) {
        if (view instanceof SearchView) {
            SearchView searchView = (SearchView) view;
            if ("drawable".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
                this.attrValue = "drawable";
                ResFetcherCall.create(view.getContext(), this, new DrawableTarget(searchView))
                        .finish3(isIgnoreRes);
            }
        }
    }

    public static final class DrawableTarget extends ResultCallback12<ViewAttributeHandler, Drawable> {
        /**
         * Held weakly so that a pending fetch does not keep the view alive; if the view has been
         * collected, onSuccess does nothing.
         */
        public WeakReference<SearchView> viewRef;
        public DrawableTarget(SearchView searchView) {
            viewRef = new WeakReference<>(searchView);
        }
        @Override
        public void onSuccess(Drawable drawable) {
            SearchView searchView = viewRef.get();
            if (null == searchView) {
                return;
            }
            DrawableUtils2.applyDrawable(searchView, drawable);
        }
    }
}
