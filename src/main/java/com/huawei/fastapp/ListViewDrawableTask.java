/*
 * Applies skin drawables to list views. applySkin ignores any view that is not an AbsListView. For
 * drawable or color attribute types, it fetches the resource as a drawable through ResFetcherCall.
 * The result reaches ViewDrawableCallback, which sets it on the list view if that view still
 * exists.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

import java.lang.ref.WeakReference;

/**
 * 作用对象是listview相关类型，用来设置listview的相关属性的ResTasks
 *
 *
 */
public class ListViewDrawableTask extends ViewAttributeHandler {
    /**
     * constructor
     */
    public ListViewDrawableTask() {
        attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean skipTimeCheck) {
        if (!(view instanceof AbsListView)) {
            return;
        }
        AbsListView listViewObj = (AbsListView) view;
        // 若为drawable或color，则均按drawable获取
        if ("drawable".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
            // Color values are also requested as a drawable, so one callback type serves both
            // cases.
            attrValue = "drawable";
            ResFetcherCall.create(view.getContext(), this, new ViewDrawableCallback(listViewObj)).finish3(skipTimeCheck);
        }
    }

    /**
     * 作用于background相关
     *
     * @see ViewUtils2#setViewDrawable(View, Drawable)
     */
    public static final class ViewDrawableCallback extends ResultCallback12<ViewAttributeHandler, Drawable> {
        /**
         * Weak so a pending fetch does not keep a discarded list view alive.
         */
        public WeakReference<AbsListView> viewRef;

        /**
         * constructor
         *
         * @param view view
         */
        public ViewDrawableCallback(AbsListView view) {
            this.viewRef = new WeakReference<AbsListView>(view);
        }

        @Override
        public void onSuccess(Drawable drawable) {
            AbsListView view = viewRef.get();
            // Null once the view has been collected; the drawable is then dropped.
            if (view != null) {
                ViewUtils2.setViewDrawable(view, drawable);
            }
        }
    }

}
