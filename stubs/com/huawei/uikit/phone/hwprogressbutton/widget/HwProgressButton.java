// Stand-in for the phone flavour of the maker's UI kit progress button (outside code): the same widget.
package com.huawei.uikit.phone.hwprogressbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwProgressButton extends com.huawei.uikit.hwprogressbutton.widget.HwProgressButton {
    public HwProgressButton(Context context) {
        super(context);
    }

    public HwProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
