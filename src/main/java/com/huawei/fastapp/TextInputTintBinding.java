/*
 * Applies a skin color to the password visibility toggle tint of a TextInputLayout. applySkin
 * ignores other views and any attribute type other than color or color_state_list. It forces
 * attrValue to color_state_list and asks ResFetcherCall to resolve it for the given night mode.
 * TintCallback then sets the resolved ColorStateList on the layout.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;

public class TextInputTintBinding extends ViewAttributeHandler {

    public TextInputTintBinding() {
        attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean isNightMode) {
        if (!(view instanceof TextInputLayout)) {
            return;
        }
        TextInputLayout v = (TextInputLayout) view;

        if ("color_state_list".equals(attrValueTypeName)
            || "color".equals(attrValueTypeName)) {
            // Both accepted types are fetched as a color state list, since the tint setter takes a
            // ColorStateList.
            attrValue = "color_state_list";
            ResFetcherCall
                .create(view.getContext(), this, new TintCallback(v))
                .finish3(isNightMode);
        }
    }

    public static final class TintCallback
        extends ResultCallback12<ViewAttributeHandler, ColorStateList> {

        /**
         * Weak so a pending fetch does not keep the layout reachable; a layout that has been
         * collected is skipped.
         */
        public WeakReference<TextInputLayout> layoutRef;

        public TintCallback(TextInputLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void onSuccess(ColorStateList ts) {
            TextInputLayout layout = layoutRef.get();
            if (layout != null) {
                layout.setPasswordVisibilityToggleTintList(ts);
            }
        }
    }
}
