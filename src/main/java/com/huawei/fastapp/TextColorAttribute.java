/*
 * Applies a skinned text color to a TextView: applySkin starts a resource fetch for this handler,
 * and TextColorCallback hands the fetched ColorStateList to TextViewSkinHelper.setTextColorHint if
 * the view is still alive.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * TextColor属性适配
 *
 */
public class TextColorAttribute extends ViewAttributeHandler {

    public TextColorAttribute() {
        super();
        attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean callbackImmediately) {
        if (!(view instanceof TextView)) {
            return;
        }
        final TextView textView = (TextView) view;
        // Only color and color-state-list types are handled, and both are requested as
        // color_state_list because attrValue is overwritten before the fetch is created.
        if ("color_state_list".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
            attrValue = "color_state_list";
            ResFetcherCall resFetcherCall = ResFetcherCall.create(view.getContext(), this,
                new TextColorCallback(textView));
            resFetcherCall.finish3(callbackImmediately);
        }

    }

    public static final class TextColorCallback extends ResultCallback12<ViewAttributeHandler, ColorStateList> {

        public WeakReference<TextView> viewRef;

        public TextColorCallback(final TextView view) {
            // A weak reference lets the view be collected while a fetch is pending; onSuccess then
            // does nothing.
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(ColorStateList resValue) {
            final TextView view = viewRef.get();
            if (view != null) {
                TextViewSkinHelper.setTextColorHint(view, resValue);
            }
        }
    }

}
