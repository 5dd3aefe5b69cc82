/*
 * A plain View that adds nothing to the platform View.
 */
package com.huawei.fastapp.api.view.video;

import android.content.Context;
import android.view.View;

/**
 * PlaceholderView
 */
public class PlaceholderView extends View {
    public PlaceholderView(Context context) {
        super(context);
    }
}
