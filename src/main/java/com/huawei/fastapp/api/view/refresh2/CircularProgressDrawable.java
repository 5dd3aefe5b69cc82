package com.huawei.fastapp.api.view.refresh2;

import android.content.Context;

/**
 * The spinning ring of the refresh2 header: androidx's progress ring, drawn in one colour.
 */
public class CircularProgressDrawable extends androidx.swiperefreshlayout.widget.CircularProgressDrawable {
    public CircularProgressDrawable(Context context) {
        super(context);
    }

    public void setColor(int color) {
        setColorSchemeColors(color);
    }
}
