// Stand-in for the maker's UI kit widget (outside code): the plain Android widget it extends.
package com.huawei.uikit.phone.hwcheckbox.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwCheckBox extends com.huawei.uikit.hwcheckbox.widget.HwCheckBox {
    public HwCheckBox(Context context) {
        super(context);
    }

    public HwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
