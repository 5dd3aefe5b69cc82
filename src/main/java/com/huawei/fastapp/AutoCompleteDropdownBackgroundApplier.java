/*
 * Sets the dropdown background of an AutoCompleteTextView from a skin attribute. applySkin accepts
 * only drawable or color values and requests the resource through ResFetcherCall. The nested
 * callback then puts the fetched Drawable on the view, if the view still exists.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AutoCompleteTextView;

import java.lang.ref.WeakReference;

/**
 * Apply autcompletetextview dropdown background skin
 *
 */
public class AutoCompleteDropdownBackgroundApplier extends ViewAttributeHandler {
    public AutoCompleteDropdownBackgroundApplier() {
        this.attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean isTryBest) {

        if (view instanceof AutoCompleteTextView) {
            AutoCompleteTextView tempView = (AutoCompleteTextView) view;
            // Views of other types, and attributes of other value types, are ignored; both
            // accepted types set attrValue to "drawable" before the fetch.
            if ("drawable".equals(attrValueTypeName) || "color".equals(attrValueTypeName)) {
                attrValue = "drawable";
                ResFetcherCall.
                    create(view.getContext(), this, new DropdownBackgroundCallback(tempView)).finish3(isTryBest);
            }
        }
    }

    public static final class DropdownBackgroundCallback extends ResultCallback12<ViewAttributeHandler, Drawable> {
        public WeakReference<AutoCompleteTextView> viewRef;

        public DropdownBackgroundCallback(AutoCompleteTextView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSuccess(Drawable value) {
            // The view is held weakly, so a result that arrives after the view has been collected
            // is dropped.
            AutoCompleteTextView view = viewRef.get();
            if (view != null) {
                view.setDropDownBackgroundDrawable(value);
            }
        }
    }

}
