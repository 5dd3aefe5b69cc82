/*
 * Lets a page that is being navigated away from supply bitmap snapshots of views that should stay
 * visible during the transition. ShadeItem copies a view's drawing cache into a drawable placed at
 * its on-screen bounds; Util walks a view tree and makes one ShadeItem for each marked, visible
 * and measured view it finds.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit.transition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.uikit.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 表明自己页面被转走时，要继续显示的Drawable列表
 */
public interface ITransitionStartPage {

    /**
     * 页面被转走时，要继续显示的Drawable列表
     *
     * @param context 上下文
     * @return ShadeItem的列表
     */
    List<ShadeItem> getShadeList(Context context);

    /**
     * Snapshot of a single view, taken once in the constructor; the view's later changes do not
     * affect it.
     */
    class ShadeItem {

        private final Drawable shadeDrawable;
        /**
         * True only when the snapshotted view is an HwBottomNavigationView.
         */
        private boolean isBottomNavigationView;

        public ShadeItem(View view) {
            if (view instanceof HwBottomNavigationView) {
                isBottomNavigationView = true;
            }

            // The drawing cache is enabled only long enough to read the bitmap, then destroyed and
            // disabled again, leaving the view's cache setting off.
            view.setDrawingCacheEnabled(true);
            view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
            Bitmap bitmapSrc = view.getDrawingCache();
            Bitmap mapCopy = null;
            // The cache bitmap belongs to the view and is released by destroyDrawingCache, so a
            // copy is made first; a null or recycled cache leaves the copy null.
            if (bitmapSrc != null && !bitmapSrc.isRecycled()) {
                mapCopy = Bitmap.createBitmap(bitmapSrc);
            }
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(false);

            // With a null bitmap the drawable still exists but draws nothing.
            shadeDrawable = new BitmapDrawable(null, mapCopy);
            Rect bound = new Rect();
            // Bounds come from the global visible rect, so a partly clipped view gets only its
            // visible area in window coordinates.
            view.getGlobalVisibleRect(bound);
            shadeDrawable.setBounds(bound);
        }

        public Drawable getShadeDrawable() {
            return shadeDrawable;
        }

        public boolean isBottomNavigationView() {
            return isBottomNavigationView;
        }
    }

    class Util {

        /**
         * Depth-first and in child order; a null view is not handled.
         */
        public static List<ShadeItem> getShadeItemList(View view) {
            List<ShadeItem> result = new ArrayList<>();

            // A Boolean true under this tag marks the view to snapshot; if that view is not
            // visible or has zero measured size, the search goes on into its children.
            Object tag = view.getTag(1896484090);
            if (tag instanceof Boolean && (Boolean) tag) {
                if (view.getVisibility() == View.VISIBLE
                    && view.getMeasuredHeight() > 0
                    && view.getMeasuredWidth() > 0) {
                    result.add(new ShadeItem(view));
                    return result;
                }
            }

            // HwRecyclerView children are never searched, so marked views inside one are not
            // snapshotted.
            if (view instanceof ViewGroup && !(view instanceof HwRecyclerView)) {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    result.addAll(getShadeItemList(viewGroup.getChildAt(i)));
                }
            }

            return result;
        }
    }
}
