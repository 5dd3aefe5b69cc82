/*
 * Loads a drawable or color resource and sets it as a ListView's overscroll header. loadInto skips
 * views that are not ListViews and loader types other than "drawable" or "color". It then forces a
 * drawable result and passes the request to ResFetcherCall, whose callback applies the drawable
 * through a weak reference to the list.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import java.lang.ref.WeakReference;

public class ListViewOverscrollLoader extends ViewAttributeHandler {
    private static final String PARAM_DRAWABLE = "drawable";
    private static final String PARAM_COLOR = "color";

    public ListViewOverscrollLoader() {
        super.loadMode = 0;
    }

    @Override
    public void loadInto(View view, boolean mayKeep) {
        if (!(view instanceof ListView)) {
            return;
        }

        ListView listView = (ListView) view;
        if (!PARAM_DRAWABLE.equals(loaderType) && !PARAM_COLOR.equals(loaderType)) {
            return;
        }

        // Color requests are fetched as a drawable too, because setOverscrollHeader takes a
        // Drawable.
        resultType = PARAM_DRAWABLE;
        ResFetcherCall.create(view.getContext(), this, new OverscrollHeaderCallback(listView)).finish3(mayKeep);
    }

    public static final class OverscrollHeaderCallback extends ResultCallback12<ViewAttributeHandler, Drawable> {
        /**
         * Weak reference, so a pending fetch does not keep the ListView alive. If the view has
         * been collected, onSuccess drops the result.
         */
        public WeakReference<ListView> viewRef;

        private OverscrollHeaderCallback(ListView listView) {
            viewRef = new WeakReference<ListView>(listView);
        }

        @Override
        public void onSuccess(Drawable drawable) {
            ListView listView = viewRef.get();
            if (listView != null) {
                listView.setOverscrollHeader(drawable);
            }
        }
    }
}
