// Stand-in for the maker's UI kit text view (outside code): a plain TextView that keeps its auto-size settings.
package com.huawei.uikit.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HwTextView extends TextView {
    private int autoMinTextSize;
    private int autoStepGranularity;
    private int autoUnit;

    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAutoTextInfo(int minTextSize, int stepGranularity, int unit) {
        autoMinTextSize = minTextSize;
        autoStepGranularity = stepGranularity;
        autoUnit = unit;
    }

    public void setAutoTextSize(int unit, float size) {
        setTextSize(unit, size);
    }
}
