package com.huawei.fastapp;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The engine's own context wrapper around a page's context: LayoutInflaterHelper.unwrapContext
 * takes one level of it off, FullScreenUtils.getAppCompatActivity looks through it for the activity.
 */
public class ContextWrapperCompat extends ContextWrapper {
    public ContextWrapperCompat(Context base) {
        super(base);
    }
}
