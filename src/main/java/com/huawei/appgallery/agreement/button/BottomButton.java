/*
 * Button whose width is bounded from the moment it is built: at least half the smallest screen
 * width, and at most the screen width minus two 16-unit side margins.
 */
package com.huawei.appgallery.agreement.button;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.support.widget.HwButton;

public class BottomButton extends HwButton {
    public BottomButton(Context context) {
        super(context, null);
        init(context);
    }

    public BottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this after super, so the bounds are set no matter how the button is
     * created.
     */
    void init(Context context) {
        setMinWidth(UiHelper.getSmalllestWidth(context) / 2);
        // The helper's pixel value for 16 is doubled to leave one margin on each side, so the
        // button never spans the full screen width.
        setMaxWidth(UiHelper.getScreenWidth(context) - UiHelper.dp2px(context, 16) * 2);
    }
}
