/*
 * Applies a drawable or color attribute value to a SearchView through a resource fetch. The result
 * is applied by SearchViewDrawableTarget through ViewDrawableUtils.applyDrawable. The view is held
 * only weakly while loading.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SearchView;

import java.lang.ref.WeakReference;

/**
 * 搜索框drawable/颜色应用者
 */
public class SearchViewDrawableApplier extends ViewAttributeHandler {

    public SearchViewDrawableApplier() {
        this.mViewPart = 0;
    }

    @Override
    public void apply(View view, boolean isAsyncLoad) {
        // Views other than SearchView are ignored.
        if (!(view instanceof SearchView)) {
            return;
        }
        final SearchView searchView = (SearchView) view;
        if ("drawable".equals(mValueType)
                || "color".equals(mValueType)) {
            // Colors are requested as drawables too, so the one target handles both value types.
            mResourceType = "drawable";
            ResFetcherCall.create(view.getContext(), SearchViewDrawableApplier.this,
                    new SearchViewDrawableTarget(searchView)).finish3(isAsyncLoad);
        }
    }

    /**
     * 加载完成后将drawable设置到搜索框的回调
     */
    public static final class SearchViewDrawableTarget extends ResultCallback12<ViewAttributeHandler, Drawable> {

        public WeakReference<SearchView> viewRef;

        public SearchViewDrawableTarget(SearchView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Drawable result) {
            SearchView view = viewRef.get();
            // A collected view means the result is discarded.
            if (view != null) {
                ViewDrawableUtils.applyDrawable(view, result);
            }
        }
    }

}
