/*
 * An empty View with only the code constructor, so it cannot be inflated from XML.
 */
package com.huawei.fastapp.utils;

import android.content.Context;
import android.view.View;

/**
 * view placeholder.
 */
public class PlaceholderView extends View {
    public PlaceholderView(Context context) {
        super(context);
    }
}
