/*
 * Sets a TextView's text colour from a fetched colour resource. applySkin acts only for a TextView
 * whose attribute value type is "color" or "color_state_list". It then sets attrValue to
 * "color_state_list" and starts a ResFetcherCall, whose TextColorCallback hands the ColorStateList
 * to TextViewSkinHelper.setTextColor.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class TextColorSetter extends ViewAttributeHandler {
    public TextColorSetter() {
        attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean useResOpt) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if ("color_state_list".equals(attrValueTypeName)
                    || "color".equals(attrValueTypeName)) {
                attrValue = "color_state_list";
                ResFetcherCall.create(view.getContext(), this, new TextColorCallback(textView))
                    .finish3(useResOpt);
            }
        }
    }

    public static final class TextColorCallback
        extends ResultCallback12<ViewAttributeHandler, ColorStateList> {
        /**
         * Held weakly so a pending fetch does not keep the view alive; once it is collected, the
         * result is dropped.
         */
        public WeakReference<TextView> viewRef;

        public TextColorCallback(TextView view) {
            viewRef = new WeakReference<TextView>(view);
        }

        @Override
        public void onSuccess(ColorStateList result) {
            TextView textView = viewRef.get();
            if (textView != null) {
                TextViewSkinHelper.setTextColor(textView, result);
            }
        }
    }
}
