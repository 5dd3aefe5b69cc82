/*
 * Applies a skinned drawable to a TextInputLayout: applySkin starts a resource fetch for this
 * handler, and TextInputDrawableCallback passes the fetched Drawable to
 * DrawableUtils3.applyDrawable if the layout is still reachable.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;

public class TextInputDrawableAttribute extends ViewAttributeHandler {

    public TextInputDrawableAttribute() {
        super();
        attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean callbackImmediately) {
        if (!(view instanceof TextInputLayout)) {
            // not textInputLayout
            return;
        }
        final TextInputLayout textInputLayout = (TextInputLayout) view;
        // Both drawable and color value types are fetched as a drawable, since attrValue is
        // overwritten before the fetch; any other type, or a view that is not a TextInputLayout,
        // is left untouched.
        if ("drawable".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
            attrValue = "drawable";
            ResFetcherCall resFetcherCall = ResFetcherCall.create(view.getContext(), this,
                new TextInputDrawableCallback(textInputLayout));
            resFetcherCall.finish3(callbackImmediately);
        }

    }

    public static final class TextInputDrawableCallback extends ResultCallback12<ViewAttributeHandler, Drawable> {

        public WeakReference<TextInputLayout> layoutRef;

        public TextInputDrawableCallback(final TextInputLayout textInputLayout) {
            // Only a weak reference is held, so a pending fetch does not keep the layout alive,
            // and onSuccess skips the update once it is collected.
            layoutRef = new WeakReference<>(textInputLayout);
        }

        @Override
        public void onSuccess(Drawable resValue) {
            TextInputLayout textInputLayout = layoutRef.get();
            if (textInputLayout != null) {
                DrawableUtils3.applyDrawable(textInputLayout, resValue);
            }
        }
    }
}
