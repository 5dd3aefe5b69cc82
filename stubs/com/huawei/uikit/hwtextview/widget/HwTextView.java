// Stand-in for the maker's UI kit text view (outside code): the ROM's text view (huawei.widget.HwTextView, which the
// search history casts the same view to) that keeps its auto-size settings.
package com.huawei.uikit.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwTextView extends huawei.widget.HwTextView {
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
