/*
 * Applies a themed color state list to a CompoundButton: when the attribute type is a color or
 * color state list, a resource fetch is started whose callback tints the button. Views of any
 * other type and any other value types are ignored.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.CompoundButton;

import java.lang.ref.WeakReference;

/**
 * compound button hook
 */
public class CompoundButtonTintHelper extends ViewAttributeHandler {
    public CompoundButtonTintHelper() {
        attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean parseColorFromUriString) {
        if (view instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) view;
            if ("color_state_list".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
                // Both accepted types are requested as a color state list, which matches the
                // ColorStateList the callback receives.
                attrValue = "color_state_list";
                ResFetcherCall.create(view.getContext(), this, new ColorStateListCallback(button))
                        .finish3(parseColorFromUriString);
            }
        }
    }

    public static final class ColorStateListCallback extends ResultCallback12
            <ViewAttributeHandler, ColorStateList> {
        /**
         * Held weakly so a pending fetch does not keep the button alive; onSuccess does nothing
         * once the button has been collected.
         */
        public WeakReference<CompoundButton> buttonRef;

        public ColorStateListCallback(CompoundButton button) {
            buttonRef = new WeakReference<CompoundButton>(button);
        }

        @Override
        public void onSuccess(ColorStateList result) {
            CompoundButton button = buttonRef.get();
            if (button != null) {
                ColorTinter.applyTint(button, result);
            }
        }
    }
}
