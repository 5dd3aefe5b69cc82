// Stand-in for the maker's UI kit widget (outside code): the plain Android widget it extends.
package com.huawei.uikit.hwadvancednumberpicker.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class HwAdvancedNumberPicker extends NumberPicker {
    /** Told when the selected value changes. */
    public interface OnValueChangeListener {
        void onValueChange(HwAdvancedNumberPicker picker, int oldVal, int newVal);
    }

    public HwAdvancedNumberPicker(Context context) {
        super(context);
    }

    public HwAdvancedNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        super.setOnValueChangedListener(listener == null ? null
            : (picker, oldVal, newVal) -> listener.onValueChange(this, oldVal, newVal));
    }

    /** The plain picker shows its fixed number of rows. */
    public void updateSelectorItemCount(boolean more) {
    }

    /** The plain picker draws its own divider; the kit's drawable is not used. */
    public void setSelectionDivider(Drawable divider) {
    }
}
