/*
 * Applies a skinned child indicator to an ExpandableListView. applySkin ignores any other view and
 * acts only when the attribute value type is drawable or color; it then hands itself and an
 * IndicatorCallback to ResFetcherCall to fetch the resource. The callback receives the resulting
 * Drawable and sets it as the child indicator. It holds the list only through a weak reference, so
 * a pending fetch does not keep the view alive.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ExpandableListView;

import java.lang.ref.WeakReference;

/**
 * 为 ExpandableListView 加载子项指示器的皮肤资源
 */
public class ExpandableIndicatorLoader extends ViewAttributeHandler {

    public ExpandableIndicatorLoader() {
        this.attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean openSkin) {
        if (!(view instanceof ExpandableListView)) {
            return;
        }

        ExpandableListView viewTmp = (ExpandableListView) view;
        if ("drawable".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
            // Color values are also requested as a drawable, because setChildIndicator accepts
            // only a Drawable.
            attrValue = "drawable";

            ResFetcherCall.create(view.getContext(),
                    this,
                    new IndicatorCallback(viewTmp))
                    .finish3(openSkin);
        }
    }

    public static final class IndicatorCallback extends ResultCallback12<ViewAttributeHandler, Drawable> {

        public WeakReference<ExpandableListView> viewRef;

        public IndicatorCallback(ExpandableListView viewTmp) {
            this.viewRef = new WeakReference<ExpandableListView>(viewTmp);
        }

        @Override
        public void onSuccess(Drawable drawable) {
            // If the view was collected before the fetch completed, the drawable is dropped.
            ExpandableListView viewTmp = viewRef.get();
            if (viewTmp != null) {
                viewTmp.setChildIndicator(drawable);
            }
        }


    }
}
