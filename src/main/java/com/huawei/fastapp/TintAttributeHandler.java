/*
 * Applies a color tint attribute to ImageViews. For a color or color state list value it requests
 * a ColorStateList through ResFetcherCall, and the callback tints the view only if it still
 * exists.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 解析tint属性
 */
public class TintAttributeHandler extends ViewAttributeHandler{
    public TintAttributeHandler() {
        attrId = 0;
    }

    /**
     * 对ImageView应用颜色类型的tint
     * @param view           传入的view
     * @param changeFontFile
     */
    @Override
    public void applySkin(View view, boolean changeFontFile) {

        // Views that are not ImageViews are left untouched, as are values with any other type
        // name.
        if (!(view instanceof ImageView)) {
            return;
        }
        ImageView imageView = (ImageView) view;

        if ("color_state_list".equals(attrValueTypeName)
                || "color".equals(attrValueTypeName)) {
            // attrValue is set to "color_state_list" for both accepted type names before the fetch
            // is started.
            attrValue = "color_state_list";

            ResFetcherCall.create(view.getContext(), this,
                            new ColorStateListCallback(imageView))
                    .execute(changeFontFile);
        }
    }

    public static final class ColorStateListCallback
            extends ResultCallback12<ViewAttributeHandler, ColorStateList> {
        /**
         * Held weakly so a pending fetch does not keep the view alive; onSuccess does nothing once
         * the view is gone.
         */
        public WeakReference<ImageView> viewRef;

        public ColorStateListCallback(ImageView imageView) {
            viewRef = new WeakReference<>(imageView);
        }

        @Override
        public void onSuccess(ColorStateList colorStateList) {
            ImageView imageView = viewRef.get();
            if (imageView != null) {
                 SkinImageViewAdapter.applyTint(imageView, colorStateList);
            }
        }
    }
}
