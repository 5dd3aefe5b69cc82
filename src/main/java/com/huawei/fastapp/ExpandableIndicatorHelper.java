/*
 * Sets a skin resource as the group indicator of an ExpandableListView. applySkin ignores other
 * views and any attribute type other than drawable or color. It then starts a resource fetch
 * through ResFetcherCall with a callback that holds the list weakly. On success, the callback
 * installs the fetched Drawable as the group indicator.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ExpandableListView;

import java.lang.ref.WeakReference;

public class ExpandableIndicatorHelper extends ViewAttributeHandler {

    public ExpandableIndicatorHelper() {
        attrId = 0;
    }
    @Override
    public void applySkin(View view, boolean needCacheColor) {
        if (!(view instanceof ExpandableListView)) {
            return;
        }
        ExpandableListView listView = (ExpandableListView) view;
        // Only drawable and color attribute types go on to a fetch; any other type leaves the
        // indicator unchanged.
        if (!"drawable".equals(attrValueTypeName) && !"color".equals(attrValueTypeName)) {
            return;
        }
        // Both accepted types are requested as a drawable, because setGroupIndicator only takes a
        // Drawable.
        attrValue = "drawable";
        ResFetcherCall.create(view.getContext(), this, new IndicatorDrawableCallback(listView))
                .finish3(needCacheColor);
    }

    public static final class IndicatorDrawableCallback extends ResultCallback12<ViewAttributeHandler, Drawable> {
        /**
         * Held weakly so that a pending fetch does not keep the list view alive.
         */
        public WeakReference<ExpandableListView> viewRef;

        public IndicatorDrawableCallback(ExpandableListView listView) {
            viewRef = new WeakReference<>(listView);
        }

        @Override
        public void onSuccess(Drawable drawable) {
            ExpandableListView listView = viewRef.get();
            // If the view was collected before the fetch finished, the result is dropped.
            if (listView == null) {
                return;
            }
            listView.setGroupIndicator(drawable);
        }
    }
}
