/*
 * Applies a skin resource to a SearchView. When the attribute's value type is drawable or color,
 * it starts a resource fetch whose callback sets the fetched Drawable on the view. The callback
 * holds the view weakly, so a view that is collected before the fetch ends is skipped.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SearchView;

import java.lang.ref.WeakReference;

public class SearchViewTinter2 extends ViewAttributeHandler {

    public SearchViewTinter2() {
        this.attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean parserAttr) {
        // Views of any other type are left unchanged.
        if (!(view instanceof SearchView)) {
            return;
        }

        SearchView searchView = (SearchView) view;

        if ("drawable".equals(attrValueTypeName)
                || "color".equals(attrValueTypeName)) {
            // attrValue is set to "drawable" for both the drawable and the color type before the
            // fetch starts.
            attrValue = "drawable";
            ResFetcherCall.create(view.getContext(), this, new SearchViewDrawableCallback(searchView))
                    .finish3(parserAttr);
        }
    }

    public final static class SearchViewDrawableCallback extends ResultCallback12<ViewAttributeHandler, Drawable> {

        public WeakReference<SearchView> viewRef;

        private SearchViewDrawableCallback(SearchView view) {
            this.viewRef = new WeakReference(view);
        }

        @Override
        public void onSuccess(Drawable value) {
            SearchView view = this.viewRef.get();
            // The weak reference is empty once the view has been collected.
            if (view == null) {
                return;
            }

            DrawableUtils2.setDrawable(view, value);
        }
    }
}
