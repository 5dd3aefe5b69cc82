/*
 * Line-height span that widens or narrows each line's font metrics by the same amount above and
 * below, so that descent minus ascent reaches the fixed height.
 */
package com.huawei.fastapp;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class FixedLineHeightSpan implements LineHeightSpan {

    public final int height;

    public FixedLineHeightSpan(int height) {
        this.height = height;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        int originHeight = fm.descent - fm.ascent;
        // Example: height 41, ascent -15 and descent 5 give an origin of 20 and a diff of 10 after
        // integer division, so the line ends up 40 high.
        int diff = (height - originHeight) / 2;
        fm.top -= diff;
        fm.ascent -= diff;
        fm.descent += diff;
        fm.bottom += diff;
    }
}
