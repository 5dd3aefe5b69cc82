/*
 * Deprecated interface for a hook that returns a View given a name, parent, context and
 * attributes.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

@Deprecated
public interface ViewFactory {
    View onCreateView(View parent, String name, Context context, AttributeSet attributeSet);
}
