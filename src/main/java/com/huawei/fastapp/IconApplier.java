/*
 * Applies a skinned icon to a SearchView. For a drawable or color attribute type, it sets
 * attrValue to "drawable" and hands the view's context, this handler and an IconLoadCallback to
 * ResFetcherCall, passing asyn to finish3. Other view types and attribute types are ignored.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SearchView;

import java.lang.ref.WeakReference;

public class IconApplier extends ViewAttributeHandler {

    public IconApplier() {
        this.attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean asyn) {
        if (view instanceof SearchView) {
            SearchView drawableView = (SearchView) view;
            // A color type is also fetched as a drawable, because attrValue is overwritten before
            // the call.
            if ("drawable".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "drawable";
                ResFetcherCall.create(view.getContext(), this, new IconLoadCallback(drawableView)).finish3(asyn);
            }
        }
    }

    public static final class IconLoadCallback extends ResultCallback12<ViewAttributeHandler, Drawable> {
        public WeakReference<SearchView> viewRef;

        public IconLoadCallback(SearchView drawableView) {
            // The view is held weakly so a pending fetch does not keep it alive; onSuccess does
            // nothing once it has been collected.
            this.viewRef = new WeakReference<>(drawableView);
        }

        @Override
        public void onSuccess(Drawable drawable) {
            SearchView drawableView = this.viewRef.get();
            if (drawableView != null) {
                DrawableUtils2.setSearchIcon(drawableView, drawable);
            }
        }
    }
}
