/*
 * Check box whose toggle only moves from unchecked to checked, so taps can select it but never
 * clear it.
 */
package com.huawei.ascf.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox;

/**
 * A check box that cannot be unchecked by toggling once it is checked.
 */
@KeepNotProguard
public class NonDeselectableCheckBox extends HwCheckBox {
    public NonDeselectableCheckBox(Context context) {
        super(context);
    }

    public NonDeselectableCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonDeselectableCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void toggle() {
        // Only toggle is overridden, so setChecked(false) from code still unchecks the box.
        if (isChecked() == false) {
            super.toggle();
        }
    }
}
