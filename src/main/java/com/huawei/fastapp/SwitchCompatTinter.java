package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import java.lang.ref.WeakReference;

/**
 * Applies skin drawables to a switch element.
 */
public class SwitchCompatTinter extends ViewAttributeHandler {
    public SwitchCompatTinter() {
        attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean isWithinSkin) {
        // Views other than SwitchCompat are ignored.
        if (!(view instanceof SwitchCompat)) {
            return;
        }
        SwitchCompat switchCompat = (SwitchCompat) view;
        // Only drawable and color values are handled; any other type is left alone.
        if (!("drawable".equals(attrValueTypeName) || "color"
                .equals(attrValueTypeName))) {
            return;
        }
        // color values are also loaded as drawables
        attrValue = "drawable";
        // The callback holds the switch weakly, so a pending load does not keep the view alive.
        ResFetcherCall.create(view.getContext(), this, new SwitchDrawableCallback(switchCompat))
                .finish3(isWithinSkin);
    }

    /**
     * The resource acquisition listener of the switch component.
     *
     */
    public static final class SwitchDrawableCallback
            extends ResultCallback12<ViewAttributeHandler, Drawable> {
        /**
         * weak reference to the switch.
         */
        public WeakReference<SwitchCompat> switchRef;

        /**
         * the constructor of the SwitchDrawableCallback.
         *
         * @param switchCompat the instance of the switch
         */
        public SwitchDrawableCallback(SwitchCompat switchCompat) {
            switchRef = new WeakReference<>(switchCompat);
        }

        @Override
        public void onSuccess(Drawable drawable) {
            SwitchCompat switchCompat = switchRef.get();
            // If the switch has been collected, the loaded drawable is dropped.
            if (switchCompat != null) {
                ViewDrawableUtil.applyDrawable(switchCompat, drawable);
            }
        }
    }
}
