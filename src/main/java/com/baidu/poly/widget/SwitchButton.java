package com.baidu.poly.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch of the payment panel that can also be flipped back without telling its listener.
 */
public class SwitchButton extends Switch {

    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Toggles the state with the listener detached, so no change event is sent.
     */
    public void toggleNoEvent() {
        OnCheckedChangeListener listener = mListener;
        super.setOnCheckedChangeListener(null);
        toggle();
        super.setOnCheckedChangeListener(listener);
    }
}
